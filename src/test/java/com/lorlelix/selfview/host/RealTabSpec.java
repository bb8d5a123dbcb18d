package com.lorlelix.selfview.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host set-up: replaces Robolectric's fake TabSpec shadow so the real tab content is launched. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
