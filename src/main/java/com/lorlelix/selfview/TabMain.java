/*
 * Builds the app's main tab bar and resets session flags in the shared LocalDataStore when
 * created. Practice, home and my-page tabs are always added. A mock-interview tab is added for
 * college or kiup schools when the member is neither ADMIN nor PROFESSOR, and a more tab is added
 * for ADMIN or PROFESSOR. Each tab change records a start mode and a lastTab index, and the
 * ratings tag is refused for other school types by switching back to lastTab. The host is kept
 * static for getMainTabHost, and onStart clears an update folder on a background thread.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.live.TabMockinterview;
import com.lorlelix.selfview.mypage.TabMore;
import com.lorlelix.selfview.mypage.TabMypage;
import com.lorlelix.selfview.practice.TabPracticeSelectMain;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.File;

public class TabMain extends TabActivity {
	/**
	 * Static so other screens can reach it; it holds the host of the most recently created
	 * instance and is null before the first onCreate.
	 */
	private static TabHost tab_host;
	LocalDataStore	localDataStore;
	int 	tabHeight = 100;
	int 	lastTab = 0;
	public static int G_TAB_INDEX;
	
	public static TabHost getMainTabHost()
	{
		return tab_host;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_layout);
		
		localDataStore = LocalDataStore.getInstance(this);
		
		StatusTimer.getInstance(localDataStore);
		// Clears the refresh flags, recording step and practice index so each creation of the main
		// tabs starts from a fresh state.
		localDataStore.setRCRefresh(false);
		localDataStore.setCTRefresh(false);
		localDataStore.setPRRefresh(false);
		localDataStore.setATRefresh(false);
		
		localDataStore.setCompletedRecordingStep(0);
		
		localDataStore.setIsAccountLoginMode(true);
		
		localDataStore.setTabPracticeIndex(null);
		
		tab_host = this.getTabHost();

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged (String tabId) {
				
				// Reset on every change, including a refused ratings change.
				localDataStore.setASeq("-1");
				
				if (tabId.equals("tab_home")) {
					localDataStore.setStartMode("HOME");
					lastTab = 0;
				}
				else if (tabId.equals("tab_interview_practice")) {
					localDataStore.setStartMode("INTERVIEW_PRACTICE");
					lastTab = 1;
				}
				else if (tabId.equals("tab_videointerview")) {
					localDataStore.setStartMode("VIDEO_INTERVIEW");
					lastTab = 2;
				}
				else if (tabId.equals("tab_mypage")) {
					localDataStore.setStartMode("MY_PAGE");
					lastTab = 3;
				}				
				else if (tabId.equals("tab_interview_ratings")) {
					Log2.i("type:" + localDataStore.getSchoolType());
					if(localDataStore.getSchoolType().equals("college") || 
							localDataStore.getSchoolType().equals("kiup"))
					{
						localDataStore.setStartMode("INTERVIEW_RATINGS");
						lastTab = 4;
					}
					else
					{
						// Not available for this school type: go back to the previous tab
						tab_host.setCurrentTab(lastTab);
						Toast.makeText(TabMain.this, "면접평가는 준비중입니다.\n빠른 시일내에 오픈하겠습니다.", Toast.LENGTH_SHORT).show();
						return;
					}
					
				}	
				else if (tabId.equals("tab_request_consultant")) {
					localDataStore.setStartMode("REQUEST_CONSULTANT");
					// lastTab 0 here means a refused ratings change would return to index 0.
					lastTab = 0;
				}
				else {
				    // Any other tag lands here, including tab_interview_live and tab_more, which
				    // both become MORE with lastTab 5.
				    localDataStore.setStartMode("MORE");
				    lastTab = 5;
				}
			}
		});

		// Adding the first tab makes it current and fires the listener, so the start mode begins
		// as INTERVIEW_PRACTICE with lastTab 1.
		setTabs();
	}

	protected void onResume()
	{
		Log2.i("onResume");
    	// Runs on every return to this activity, so these per-visit values are reset each time.
    	localDataStore.setStartPoint("QR_CODE");
    	localDataStore.setHomeworkType("");
    	localDataStore.setAnswersetSeq("");
    	localDataStore.setHideInterviewerVideo(false);
    	localDataStore.setPersonalityTestChecked(false);
		super.onResume();
	}

	protected void onRestart()
	{
		localDataStore.setASeq("-1");
		
		if (localDataStore.getStartMode().equals("MY_PAGE"))
		{
			// Index 2 is tab_mypage, the third tab added in setTabs.
			tab_host.setCurrentTab(2);
		}
		super.onRestart();		
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log2.i("onNewIntent");
		super.onNewIntent(intent);
	}

	private void setTabs()
	{
		// Call order fixes the indexes: 0 practice, 1 home, 2 my page, then mock interview if
		// added, then more.
		addTab(getString(R.string.new_main_tab3), "tab_interview_practice", R.drawable.tab_interviewpractice, TabPracticeSelectMain.class);
		
		addTab(getString(R.string.tab_home), "tab_home", R.drawable.tab_home, TabHome.class);
		
		addTab(getString(R.string.new_main_tab4), "tab_mypage", R.drawable.tab_mypage, TabMypage.class);
		// 모의면접
		
		if((localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("kiup")) 
				&& !localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR")
				)
		{
			// Excludes ADMIN and PROFESSOR, who get the more tab below instead, so no member gets
			// both.
			addTab(getString(R.string.new_main_tab2), "tab_interview_live", R.drawable.tab_interviewpractice, TabMockinterview.class);
		}
		
		if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR"))
			addTab(getString(R.string.new_main_tab5), "tab_more", R.drawable.tab_more, TabMore.class);
	}

	private void addTab(String label, String tag, int drawableId, Class<?> c)
	{
		Intent intent = new Intent(this, c);

		TabHost.TabSpec spec = tab_host.newTabSpec(tag);

		View tabIndicator = null;
		
		// Only tab_more uses the other indicator layout; both layouts must contain the title and
		// icon ids looked up below.
		if(!tag.equals("tab_more")) tabIndicator = (LayoutInflater.from(this)).inflate(R.layout.tab_indicator3, getTabWidget(), false);
		else tabIndicator = (LayoutInflater.from(this)).inflate(R.layout.tab_indicator, getTabWidget(), false);
		
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);
		// FLAG_ACTIVITY_CLEAR_TOP is set on each tab's launch intent; addFlags returns the same
		// intent.
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tab_host.addTab(spec);
	}
	
	@Override
	protected void onStart ()
	{
		// Remove leftover update files in the background
		File dir = new File(getExternalFilesDir(null).getAbsolutePath() + "/update/");

		// Deletion only starts if the folder exists. It runs on a new thread so the file work does
		// not hold up onStart, and the thread recomputes the path itself.
		if(dir.exists())
		{
			new Thread(new Runnable() {
				public void run()
				{
					GeneralUtils.getInstance().deleteDir(getExternalFilesDir(null).getAbsolutePath() + "/update/");
				}
			}).start();
		}
		
		super.onStart();
	}
}
