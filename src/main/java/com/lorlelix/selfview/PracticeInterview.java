/*
 * Opening screen of the practice flow. It switches the shared store into account login mode, opens
 * TabInterviewPractice from its next button, and turns the back key into an exit prompt.
 * Confirming the exit releases the StatusTimer built from the same store and then kills the app's
 * process.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.lorlelix.selfview.practice.TabInterviewPractice;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class PracticeInterview extends BaseActivity {
	LocalDataStore localDataStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_interview);
		
		Log2.i("onCreate");
		
		localDataStore = LocalDataStore.getInstance(this);
		// Set on every creation; Poll.moveHome reads this flag to route by start mode instead of
		// going straight to LoginAccountActivity.
		localDataStore.setIsAccountLoginMode(true);
		
		ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
		
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PracticeInterview.this, TabInterviewPractice.class);										
				// This screen is not finished, so backing out of the practice screen returns here.
				startActivity(intent);						
			}
		});
	}	
	
	@Override
	protected void onPause() {
		Log2.i("onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log2.i("onResume");
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.notifications))
			.setMessage(getString(R.string.exit))
			.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Released first because killing the process ends execution at once, leaving
					// no later point to clean up the timer.
					StatusTimer.getInstance(localDataStore).release();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton(getString(R.string.button_No), null)
			.show();			
			// Consumed, so the default back handling never closes this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
