/*
 * Shows a start screen whose button opens the interview ratings screen, but only for the "college"
 * and "kiup" school types stored in LocalDataStore. The Back key is intercepted and asks the user
 * to confirm exiting the whole app. On confirm, the shared StatusTimer is released and then the
 * app's process is killed.
 */
package com.lorlelix.selfview.interviewrating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

public class TabInside_ParticipationRateStart extends BaseActivity {
	LocalDataStore localDataStore;
	ImageView imgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_participation_rate);
		localDataStore = LocalDataStore.getInstance(this);
		// Only these two school types get a click listener. For any other type the layout is still
		// shown, but the button does nothing.
		if (localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("kiup")) {

		} else {
			return;
		}
		Button btnStart=(Button)findViewById(R.id.btnStart);

		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i=new Intent(TabInside_ParticipationRateStart.this, TabInside_ParticipationRatings.class);
				startActivity(i);			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The dialog is built on the parent activity's context rather than on this activity.
			AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
			alert.setTitle(getString(R.string.notifications));
			alert.setMessage(getString(R.string.exit));
			alert.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The timer is released first because killProcess ends the process at once, so
					// nothing placed after it would run.
					StatusTimer.getInstance(localDataStore).release();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			alert.setNegativeButton(getString(R.string.button_No), null);
			alert.show();
			// Returning true consumes Back, so the activity is never finished here. Choosing No
			// only dismisses the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
