/*
 * Hosts three embedded activities (interview results, game practice results and settings) as tabs
 * of one TabActivity. onCreate turns on account login mode, clears the auto-select sequence in
 * LocalDataStore, prepares a spinner progress dialog and registers the tab-change listener before
 * setTabs adds the tabs. On each change the listener saves the tag in selectedTab and
 * LocalDataStore and toggles four indicator views. onRestart maps selectedTab back to a tab
 * position.
 */
package com.lorlelix.selfview.mypage;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.util.LocalDataStore;

public class TabMypage extends TabActivity {

    TabHost tab_host;
    ProgressDialog progressDialog;
    LocalDataStore localDataStore;
    String selectedTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_mypage);

        localDataStore = LocalDataStore.getInstance(this);
        localDataStore.setIsAccountLoginMode(true);
        localDataStore.setAutoSelectSeq(null);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        tab_host = getTabHost();

        // setup must receive the local activity manager, because the tabs' content is given as
        // intents to launch activities.
        tab_host.setup(this.getLocalActivityManager());
        // Registered before setTabs, so any tab change made while tabs are added is recorded too.
        tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
            	selectedTab = tabId;
                localDataStore.setTabPracticeIndex(tabId);
                // One of the first three views is made VISIBLE and the other two INVISIBLE, which
                // keeps their space; the fourth view is always GONE, and an unknown tag changes
                // nothing.
                if (tabId.equals("interview_result")) {
                    findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
                    findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.fourth_tab).setVisibility(View.GONE);
                } else if (tabId.equals("game_result")) {
                    findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
                    findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.fourth_tab).setVisibility(View.GONE);
                } else if (tabId.equals("setting")) {
                    findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.third_tab).setVisibility(View.VISIBLE);
                    findViewById(R.id.fourth_tab).setVisibility(View.GONE);
                }
            }
        });

        setTabs();
    }

    private void setTabs() {

        // The order of the addTab calls gives positions 0, 1 and 2, which onRestart relies on.
        Intent intentInterviewResult = new Intent(this, ListInterviewResult.class);
        addTab(getString(R.string.InterviewResult_Title), "interview_result", intentInterviewResult);
        
        Intent intentGameResult = new Intent(this, MyGameResultActivity.class);
        // This label is a literal string, not a string resource like the other two tabs.
        addTab("게임연습 결과", "game_result", intentGameResult);
        
        Intent intentSetting = new Intent(this, Setting.class);
        addTab(getString(R.string.Setting_Title), "setting", intentSetting);

        tab_host.setCurrentTabByTag("tab_Live");
    }

    private void addTab(String label, String tag, Intent intent) {
        // The tag identifies the tab to the change listener and to lookups by tag.
        TabHost.TabSpec spec = tab_host.newTabSpec(tag);

        // Inflated with the tab widget as parent for layout parameters but not attached, because
        // addTab attaches it.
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
        // Stores index 2 in the static TabMain.G_TAB_INDEX each time this screen resumes.
        TabMain.G_TAB_INDEX = 2;
    }

	@Override
	protected void onRestart() {
		// Example: a saved tag of "game_result" selects position 1; a tag that matches none of the
		// three leaves the current tab as it is.
		if(selectedTab.equals("interview_result")){
			tab_host.setCurrentTab(0);
		}else if(selectedTab.equals("game_result")){
			tab_host.setCurrentTab(1);
		}else if(selectedTab.equals("setting")){
			tab_host.setCurrentTab(2);
		}
		super.onRestart();
	}
}
