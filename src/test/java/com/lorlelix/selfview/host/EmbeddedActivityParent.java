package com.lorlelix.selfview.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up: an activity embedded in a tab (LocalActivityManager) gets its parent from the
 * framework, as on a device; Robolectric's default shadow answers only what setParent stored.
 */
@Implements(Activity.class)
public class EmbeddedActivityParent extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
