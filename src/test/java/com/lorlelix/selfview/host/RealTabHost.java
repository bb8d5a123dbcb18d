package com.lorlelix.selfview.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host set-up: replaces Robolectric's fake TabHost shadow so the real tabs run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
