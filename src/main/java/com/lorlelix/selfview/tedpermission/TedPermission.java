/*
 * Builds a permission request step by step and, in check, splits the permissions into those
 * already granted and those still needed. If none are needed, the listener is called right away on
 * the calling thread. Otherwise the still-needed permissions go to TedPermissionActivity in an
 * Intent, and the listener is handed over through that activity's static field.
 */
package com.lorlelix.selfview.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks for runtime permissions: TedPermission.with(context).setPermissionListener(..)
 * .setRationaleMessage(..).setDeniedMessage(..).setPermissions(..).check(). When every permission
 * is already granted the listener hears onPermissionGranted at once; otherwise
 * TedPermissionActivity shows the rationale, asks the system, and reports the outcome.
 */
public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	/**
	 * Empty by default, so check with no permissions set reports granted at once.
	 */
	private String[] permissions = new String[0];
	private String rationaleMessage;
	private String deniedMessage;

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public TedPermission setRationaleMessage(String rationaleMessage) {
		this.rationaleMessage = rationaleMessage;
		return this;
	}

	public TedPermission setDeniedMessage(String deniedMessage) {
		this.deniedMessage = deniedMessage;
		return this;
	}

	public void check() {
		if (listener == null)
			throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");

		ArrayList<String> needed = new ArrayList<String>();
		// Before Android 6 permissions are granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				// Only permissions not yet granted are passed on; with camera granted and
				// microphone not, for example, the screen asks only for the microphone.
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
					needed.add(permission);
			}
		}
		if (needed.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}

		// A listener cannot travel in an Intent, so it goes through a static field that the
		// activity reads and then clears.
		TedPermissionActivity.listener = listener;
		Intent intent = new Intent(context, TedPermissionActivity.class);
		intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, needed.toArray(new String[needed.size()]));
		intent.putExtra(TedPermissionActivity.EXTRA_RATIONALE_MESSAGE, rationaleMessage);
		intent.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage);
		// Starting an activity from a context that is not an Activity needs a new task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
