package com.lorlelix.selfview.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host set-up: replaces Robolectric's fake TabActivity shadow so the real framework runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
