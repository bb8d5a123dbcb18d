/*
 * Hosts two tabs inside a TabActivity: the live room list and InterviewLiveStart with its top
 * hidden. onCreate turns on account login mode and clears the auto-select seq in LocalDataStore,
 * shows the back button only to ADMIN and PROFESSOR members, and registers the tab change listener
 * before setTabs adds the tabs, so the first selection also runs it. Each tab change saves the tag
 * with setTabPracticeIndex and toggles four tab views. Activity results are handed to
 * ListInterviewLiveRoom.ActivityResult.
 */
package com.lorlelix.selfview.live;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class TabMockinterview extends TabActivity {

	TabHost tab_host;

	LocalDataStore localDataStore;

	String selectedTab;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_mockinterview);

		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);
		localDataStore.setAutoSelectSeq(null);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		
		// Any other member type gets no back button, and the hidden button takes no space.
		if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")){
			back_btn.setVisibility(View.VISIBLE);
		}else{
			back_btn.setVisibility(View.GONE);
		}
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		tab_host = getTabHost();
		// Setup with the local activity manager is needed because each tab's content is an
		// activity started from an intent.
		tab_host.setup(getLocalActivityManager());

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				selectedTab = tabId;
				localDataStore.setTabPracticeIndex(selectedTab);

				// first_tab and second_tab swap between visible and invisible, keeping their
				// space, while third_tab and fourth_tab stay gone; any other tag leaves the views
				// unchanged.
				if (tabId.equals("tab_Live")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.GONE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				} else if (tabId.equals("tab_GroupLive")) {
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.GONE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				}  
			} 
		});
		setTabs();
	}

	private void setTabs() {

		Intent intent1 = new Intent(this, ListInterviewLiveRoom.class); 
		addTab(getString(R.string.new_main_tab2_1), "tab_Live", intent1);

		Intent intent2 = new Intent(this, InterviewLiveStart.class);
		intent2.putExtra("hidetop", true);
		addTab(getString(R.string.new_main_tab2_2), "tab_GroupLive", intent2);

		
		// Opens on the live room list.
		tab_host.setCurrentTabByTag("tab_Live");
	}

	private void addTab(String label, String tag, Intent intent) {
		TabHost.TabSpec spec = tab_host.newTabSpec(tag);

		// Inflated against the tab widget with attachToRoot false, so it gets that parent's layout
		// params while the TabSpec attaches the view.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator2, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tab_host.addTab(spec);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sets TabMain's shared static index to 3 on every resume.
		TabMain.G_TAB_INDEX = 3;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log2.i("onActivityResult resultCode:" + resultCode + ",resultCode:" + resultCode);
		
		// Every result delivered here is passed on with this activity as the first argument.
		ListInterviewLiveRoom.ActivityResult(this, requestCode, resultCode, data);  
		
	}
}
