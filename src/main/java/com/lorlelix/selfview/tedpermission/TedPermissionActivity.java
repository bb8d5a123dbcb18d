/*
 * Asks the system for the permissions given in its Intent, once per check, and turns the
 * per-permission results into one call on the listener before closing without animation. On first
 * creation the listener is taken from the static field that TedPermission fills; after a rotation
 * it comes from the retained non-configuration instance. The requested flag, saved in the instance
 * state, keeps a recreated screen from asking twice.
 */
package com.lorlelix.selfview.tedpermission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorlelix.selfview.R;

import java.util.ArrayList;

/**
 * Transparent screen started by TedPermission for permissions not yet granted. It shows the
 * rationale (if any), asks the system, and then calls the listener: onPermissionGranted when all
 * were granted, else onPermissionDenied with the denied ones after the denied message (if any).
 */
@TargetApi(Build.VERSION_CODES.M)
public class TedPermissionActivity extends Activity {
	static final String EXTRA_PERMISSIONS = "permissions";
	static final String EXTRA_RATIONALE_MESSAGE = "rationale_message";
	static final String EXTRA_DENIED_MESSAGE = "denied_message";
	/**
	 * Tells this screen's permission result apart from results for any other request code.
	 */
	private static final int REQ_CODE_REQUEST_PERMISSION = 10;
	private static final String STATE_REQUESTED = "requested";

	/** The listener of the check that started this screen. */
	static PermissionListener listener;

	private String[] permissions;
	private String deniedMessage;
	private PermissionListener permissionListener;
	private boolean requested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object retained = getLastNonConfigurationInstance();
		// After a configuration change the static field has already been cleared, so the listener
		// retained by onRetainNonConfigurationInstance is used instead.
		permissionListener = retained instanceof PermissionListener ? (PermissionListener) retained : listener;
		// Cleared at once so that a later check cannot pick up this listener from the static
		// field.
		listener = null;
		permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		deniedMessage = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
		String rationaleMessage = getIntent().getStringExtra(EXTRA_RATIONALE_MESSAGE);

		// The request was already made before recreation, and its result still arrives in
		// onRequestPermissionsResult, so nothing is asked again.
		if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_REQUESTED)) {
			requested = true;
			return;
		}
		if (TextUtils.isEmpty(rationaleMessage)) {
			requested = true;
			requestPermissions(permissions, REQ_CODE_REQUEST_PERMISSION);
		} else {
			// The rationale cannot be dismissed without confirming, so the request always follows
			// it.
			new AlertDialog.Builder(this)
					.setMessage(rationaleMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.button_Confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requested = true;
							requestPermissions(permissions, REQ_CODE_REQUEST_PERMISSION);
						}
					})
					.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_REQUESTED, requested);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return permissionListener;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
		if (requestCode != REQ_CODE_REQUEST_PERMISSION)
			return;
		final ArrayList<String> denied = new ArrayList<String>();
		for (int i = 0; i < requested.length; i++) {
			// A missing result for an index counts as denied; asking for camera and microphone
			// with results granted and denied gives a denied list holding just the microphone.
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)
				denied.add(requested[i]);
		}
		// An interrupted request returns empty arrays: every permission asked counts as denied.
		if (requested.length == 0 && permissions != null) {
			for (String p : permissions)
				denied.add(p);
		}
		if (denied.isEmpty()) {
			if (permissionListener != null)
				permissionListener.onPermissionGranted();
			finishQuietly();
		} else if (TextUtils.isEmpty(deniedMessage)) {
			permissionDenied(denied);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(deniedMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							permissionDenied(denied);
						}
					})
					.show();
		}
	}

	/**
	 * Every denial path ends here, calling the listener at most once and then closing the screen.
	 */
	private void permissionDenied(ArrayList<String> denied) {
		if (permissionListener != null)
			permissionListener.onPermissionDenied(denied);
		finishQuietly();
	}

	private void finishQuietly() {
		finish();
		// Zero animations make the closing invisible.
		overridePendingTransition(0, 0);
	}
}
