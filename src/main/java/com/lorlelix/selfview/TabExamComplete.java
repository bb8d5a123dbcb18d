/*
 * Shows the result screen after a practice exam in two tabs. The answer tab gets the "list" extra
 * of ExampleQuestionInfo items. The recommended-reading tab never stays selected: picking it
 * switches back to tab 0 and opens a web page in an external viewer. The page host depends on the
 * login language. "CN" uses a fixed host, and every other language uses the school-code subdomain;
 * both use the same path and query. The home button returns to LoginAccountActivity and removes
 * the screens above it.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.dao.ExampleQuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class TabExamComplete extends TabActivity {
	private ArrayList<ExampleQuestionInfo> List;
	TabHost tab_host;		
	int tabHeight=100;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_exam_interviewresult);

		// The store is held in a final local so the anonymous tab listener can read it.
		final LocalDataStore localDataStore = LocalDataStore.getInstance(this);

		Intent i = getIntent();
		// The unchecked cast yields null when the extra is absent, and that null is passed on to
		// the answer tab.
		List = (ArrayList<ExampleQuestionInfo>) i.getSerializableExtra("list");

		tab_host = getTabHost();
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log2.i(tabId);

				if (tabId.equals("tab_my_answer")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				} else 	if (tabId.equals("tab_recommended_reading")) {
					// Stay on the answer tab and open the reading material in a browser instead
					tab_host.setCurrentTab(0);

					// setCurrentTab(0) above calls this listener again with "tab_my_answer" before
					// the page is opened, so the strip updates below repeat what that call already
					// set.
					String sUrl = "";
					if(localDataStore.getSelectLoginLanguage().equals("CN")) {
						sUrl = "https://203.0.113.10/member/app.my_view_relateinformation.webview.html?qulist=1|38|357&answersetseq=1";
					} else {
						sUrl = "https://" + localDataStore.getSchoolCode() + ".interview-portal.example/member/app.my_view_relateinformation.webview.html?qulist=1|38|357&answersetseq=1";
					}
					// ACTION_VIEW goes to whatever app handles https links; startActivity throws
					// ActivityNotFoundException when no app does.
					Intent sintent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
					startActivity(sintent);

					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				}

				findViewById(R.id.third_tab).setVisibility(View.GONE);
				findViewById(R.id.fourth_tab).setVisibility(View.GONE);
			}
		});

		ImageButton btn = (ImageButton) findViewById(R.id.gofirst);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TabExamComplete.this, LoginAccountActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing LoginAccountActivity and drops
				// everything above it, and finish removes this screen as well.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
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
		// Call order fixes the indexes: 0 is the answer tab, which the listener switches back to,
		// and 1 is the reading tab.
		Intent intent = new Intent(this,  TabInside_ExamResultPreview.class);
		intent.putExtra("list", List);				
		addTab("답변", "tab_my_answer", intent);
		

		// No extras are attached, because the listener moves away from this tab as soon as it is
		// picked.
		Intent intent2 = new Intent(this,  TabInside_RecommendedReading.class);				
		addTab("추천자료", "tab_recommended_reading", intent2);
	}

	private void addTab(String label, String tabId, Intent intent) {
        TabHost.TabSpec spec = tab_host.newTabSpec(tabId);
        
        LayoutInflater inflater = LayoutInflater.from(this);
	    View indicator = inflater.inflate(R.layout.tab_indicator2, getTabWidget(), false);

	    TextView tv = (TextView)indicator.findViewById(R.id.title);
	    tv.setText(label);      
	    tv.setTextColor(getResources().getColor(R.color.main_theme_color3));
	    
	    spec.setIndicator(indicator);      
	    // The flag is added to the caller's own Intent before the tab takes it.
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
