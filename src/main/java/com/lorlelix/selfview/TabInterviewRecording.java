/*
 * Hosts two tabs, one for recording interview answers and one listing recording results, each
 * filled by its own embedded activity. Each tab switch writes a start mode into the shared
 * LocalDataStore and toggles which of four marker views is visible. onCreate keeps a stored result
 * mode alive through tab setup, and onResume reads that mode back to open the results tab.
 * Analytics tracking follows the activity's start and stop.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.google.analytics.tracking.android.EasyTracker;

public class TabInterviewRecording extends TabActivity{
	TabHost 		tab_host;
	LocalDataStore	localDataStore;
	int 	tabHeight = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_interview_recording);
		
		localDataStore = LocalDataStore.getInstance(this);

		
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


		
		tab_host = this.getTabHost();
		// Binds the host to this activity's local activity manager, which launches the activities
		// given as Intent tab content.
		tab_host.setup(this.getLocalActivityManager());

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log2.i(tabId);
				// Only the two tags added in setTabs match; any other tag leaves the start mode
				// and the first two markers unchanged, though the third and fourth are still
				// hidden.
				if (tabId.equals("tab_interviewrecording")) {

					localDataStore.setStartMode("INTERVIEW_RECORD");
					
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				}
				else if (tabId.equals("tab_recordingresult")) {

					localDataStore.setStartMode("INTERVIEW_RECORDING_RESULT");
					
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				}
				
				findViewById(R.id.third_tab).setVisibility(View.GONE);
				findViewById(R.id.fourth_tab).setVisibility(View.GONE);
			}

		});
		
		// Sets the markers to match the first tab being selected.
		findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
		findViewById(R.id.third_tab).setVisibility(View.GONE);
		findViewById(R.id.fourth_tab).setVisibility(View.GONE);
		
		
		// Read before setTabs because adding the first tab makes it current and fires the change
		// listener, which overwrites the start mode with INTERVIEW_RECORD.
		String startMode = localDataStore.getStartMode();
		setTabs();
		if ("INTERVIEW_RECORDING_RESULT".equals(startMode))
		{
			// Restores the overwritten mode. For example, a stored INTERVIEW_RECORDING_RESULT
			// becomes INTERVIEW_RECORD during setTabs and is put back here, so onResume then
			// selects the results tab.
			localDataStore.setStartMode(startMode);
		}
	}

	protected void onResume()
	{
		if (localDataStore.getStartMode().equals("INTERVIEW_RECORDING_RESULT"))
		{
			// Index 1 is the results tab, the second one added in setTabs. Selecting it fires the
			// listener, which rewrites the same mode and swaps the markers.
			tab_host.setCurrentTab(1);
		}
		
		super.onResume();		
	}

	private void setTabs()
	{
		// The order of these calls fixes the tab indexes: 0 is recording and 1 is results.
		Intent intent = new Intent(this, TabInside_InterviewRecording.class);
		addTab(getString(R.string.InterviewRecordLandscape_Title), "tab_interviewrecording", intent);
		
		intent = new Intent(this, TabInside_InterviewRecordingResultList.class);
		addTab(getString(R.string.InterviewRecordLandscape_InterviewResultDetail_Title), "tab_recordingresult", intent);
	}

	private void addTab(String label, String tag, Intent intent)
	{
		TabHost.TabSpec spec = tab_host.newTabSpec(tag);

		// Inflated against the tab widget for layout params but not attached; addTab attaches it.
		View indicatorView = (LayoutInflater.from(this)).inflate(R.layout.tab_indicator2, getTabWidget(), false);		
		TextView title = (TextView) indicatorView.findViewById(R.id.title);
		title.setText(label);		
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));
		
		spec.setIndicator(indicatorView);
		spec.setContent(intent);
		tab_host.addTab(spec);
	}
	
	@Override
	protected void onStart ()
	{
		// Paired with activityStop in onStop so analytics sees each visible session.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop ()
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}	
}
