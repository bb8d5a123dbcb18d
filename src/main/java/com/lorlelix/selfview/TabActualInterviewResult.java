/*
 * Shows one answer set in two tabs: the answers, shown by ListResultsToTakeDetail, and the
 * selection result, shown by SelectedResult. onCreate reads the "mode", "answersetseq" and "name"
 * extras. In mode "mypage" the "list" extra is read as DaoResultPreview items and passed on to the
 * answer tab. The refresh button broadcasts the "BR_REFRESH" action and is shown only while the
 * selection tab is active. The back button simply finishes the activity.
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
import com.lorlelix.util.Log2;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class TabActualInterviewResult extends TabActivity {
	private ArrayList<QuestionInfo> List;

	String mode;
	String answersetseq;
	String name;	
	TabHost tab_host;		
	int tabHeight=100;
	ArrayList<DaoResultPreview> daoResultPreviews;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_actualinterviewresult);

		// The return value is not kept; the call only makes sure the store instance exists.
		LocalDataStore.getInstance(this);

		Intent i = getIntent();
		mode = i.getStringExtra("mode");
		answersetseq = i.getStringExtra("answersetseq");
		name = i.getStringExtra("name");
		// With a mode other than "mypage", neither list is read, so daoResultPreviews stays null
		// and the answer tab gets a null "list" extra.
		if(mode != null) {
			if(mode.equals("mypage")) {
				// The unchecked cast throws ClassCastException if the extra is not an ArrayList.
				daoResultPreviews = (ArrayList<DaoResultPreview>) i.getSerializableExtra("list");
			}	
		} else {
			List = (ArrayList<QuestionInfo>) i.getSerializableExtra("list");
		}

		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The broadcast carries only the action and no data, so any receiver registered
				// for "BR_REFRESH" must reload on its own.
				intent.setAction("BR_REFRESH");
				sendBroadcast(intent);
			}
		});


		tab_host = getTabHost();
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
			public void onTabChanged(String tabId) {
				Log2.i(tabId);
				
				// Refresh is hidden on the answer tab and shown on the selection tab.
				if (tabId.equals("tab_my_answer")) {
					btnRefresh.setVisibility(View.INVISIBLE);
					
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				} else 	if (tabId.equals("tab_selected_results")) {
					btnRefresh.setVisibility(View.VISIBLE);
					
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				}
				
				findViewById(R.id.third_tab).setVisibility(View.GONE);
				findViewById(R.id.fourth_tab).setVisibility(View.GONE);
			}
		});


		ImageButton btn = (ImageButton) findViewById(R.id.back_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
		findViewById(R.id.third_tab).setVisibility(View.GONE);
		findViewById(R.id.fourth_tab).setVisibility(View.GONE);
		
		setTabs();
	
	}
	
	private void setTabs() {
		// The answer tab gets daoResultPreviews. The QuestionInfo list read when no mode is given
		// is not passed on.
		Intent intent = new Intent(this,  ListResultsToTakeDetail.class);
		intent.putExtra("list", daoResultPreviews);				
		addTab("답변", "tab_my_answer", intent);
		
		Intent intent2 = new Intent(this,  SelectedResult.class);
		// SelectedResult gets the answer set sequence and name exactly as they arrived in this
		// activity's extras.
		intent2.putExtra("answersetseq", answersetseq).putExtra("name", name);				
		addTab("선정결과", "tab_selected_results", intent2);
	}
	
	private void addTab(String label, String tabId, Intent intent) {
        TabHost.TabSpec spec = tab_host.newTabSpec(tabId);
        
        LayoutInflater inflater = LayoutInflater.from(this);
	    View indicator = inflater.inflate(R.layout.tab_indicator2, getTabWidget(), false);

	    TextView tv = (TextView)indicator.findViewById(R.id.title);
	    tv.setText(label);      
	    tv.setTextColor(getResources().getColor(R.color.main_theme_color3));
	    
	    spec.setIndicator(indicator);      
	    // addFlags changes the caller's own Intent object before the tab takes it.
	    spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	    tab_host.addTab(spec);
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
}
