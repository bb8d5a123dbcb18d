/*
 * Hosts two tabs, each running a child activity inside a TabHost: a list of interviews in progress
 * and a list of results. The tab listener swaps the visibility of the first_tab and second_tab
 * strips, and the third and fourth strips are always hidden. The back button returns to TabMain.
 * When the activity restarts with the stored start mode "ACTUAL_INTERVIEW_RESULT", the results tab
 * is selected. Analytics tracking starts and stops with the activity.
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

import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class TabActualInterviewMain extends TabActivity {
	private ArrayList<QuestionInfo> List;
	
	TabHost tab_host;		
	int tabHeight=100;
	LocalDataStore localDataStore;
	ArrayList<DaoResultPreview> daoResultPreviews;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_actualinterviewmain);

		localDataStore = LocalDataStore.getInstance(this);

		ImageButton btn = (ImageButton) findViewById(R.id.back_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent i = new Intent(TabActualInterviewMain.this, TabMain.class);
                // With CLEAR_TOP and SINGLE_TOP, if TabMain is already in the task, the activities
                // above it are removed and the existing instance gets the intent instead of a new
                // one being made.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
			}
		});


		tab_host = getTabHost();
		// The host uses the local activity manager because each tab's content is an Intent that
		// starts a child activity.
		tab_host.setup(getLocalActivityManager());

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("tab_InterviewInProgress")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				} else 	if (tabId.equals("tab_ResultsToTake")) {
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				}
				// Both extra strips stay hidden whichever tab is chosen.
				findViewById(R.id.third_tab).setVisibility(View.GONE);
				findViewById(R.id.fourth_tab).setVisibility(View.GONE);
			}
		});

		// The starting state matches the first tab, which is the tab shown after setTabs.
		findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
		findViewById(R.id.third_tab).setVisibility(View.GONE);
		findViewById(R.id.fourth_tab).setVisibility(View.GONE);

		setTabs();
	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();

	}

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

	@Override
	protected void onRestart() {
		// Index 1 is the results tab, because it is the second tab added in setTabs. The switch is
		// made before super.onRestart runs.
		if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW_RESULT")) {
			tab_host.setCurrentTab(1);
		}
		
		super.onRestart();
	}


	private void setTabs() {
		// Call order fixes the tab indexes: 0 is interviews in progress and 1 is results.
		addTab("진행중인 면접", "tab_InterviewInProgress", new Intent(this, ListInterviewInProgress.class));
		addTab("응시결과", "tab_ResultsToTake", new Intent(this, ListResultsToTake.class));
	}

	/**
	 * The indicator is inflated with attachToRoot false so that the TabHost can attach it itself.
	 * The Intent starts the tab's child activity when the tab is first shown.
	 */
	private void addTab(String label, String tabId, Intent intent) {
		TabHost.TabSpec spec = tab_host.newTabSpec(tabId);
		LayoutInflater inflater = LayoutInflater.from(this);
		View indicator = inflater.inflate(R.layout.tab_indicator2, getTabWidget(), false);

		TextView tv = (TextView) indicator.findViewById(R.id.title);
		tv.setText(label);
		tv.setTextColor(getResources().getColor(R.color.main_theme_color3));
		spec.setIndicator(indicator);
		spec.setContent(intent);
		tab_host.addTab(spec);
	}

}
