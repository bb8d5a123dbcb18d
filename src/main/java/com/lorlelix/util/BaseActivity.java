package com.lorlelix.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Base of the app's screens. A screen that calls addActivity is kept in a shared list until it
 * is destroyed, and finishedAllActivity closes every screen in that list at once (logout, a
 * finished join or UCC setting).
 */
public class BaseActivity extends Activity {
	private static final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity))
			activityList.add(activity);
	}

	/**
	 * Finishes every tracked screen that is still open and empties the list.
	 */
	public static void finishedAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activityList.clear();
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}
}
