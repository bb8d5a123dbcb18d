/*
 * Shows the consultant request screen as a two-tab host, where each tab runs its own list activity
 * (to-do and completed) embedded through the local activity manager. onCreate wires the back
 * button, sets the starting marker state, installs a tab-change listener and then adds the tabs
 * through setTabs, which hands each tab's tag to addTab. The listener matches on those same tag
 * strings to decide which of four marker views is visible, so a tag changed in setTabs must be
 * changed in onTabChanged too.
 */
package com.lorlelix.selfview.consultant;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class TabRequestConsultant extends TabActivity  {

    TabHost tab_host;
    int tabHeight = 100;
    LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_requestconsultant);
		localDataStore = LocalDataStore.getInstance(this);

        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });

        // The starting state matches the to-do tab, the first one added; INVISIBLE keeps the
        // second marker's space in the layout, while GONE removes the third and fourth markers
        // from it entirely.
        findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
        findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
        findViewById(R.id.third_tab).setVisibility(View.GONE);
        findViewById(R.id.fourth_tab).setVisibility(View.GONE);

        tab_host = getTabHost();
		// Passing the local activity manager is what lets a tab's content be an Intent;
		// setContent(Intent) in addTab depends on this setup call.
		tab_host.setup(this.getLocalActivityManager());
        tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tag other than these two leaves the markers as they were.
                if(tabId.equals("Tabinside_ListRequestConsultantTodo")){
                    findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
                    findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
                    findViewById(R.id.third_tab).setVisibility(View.GONE);
                    findViewById(R.id.fourth_tab).setVisibility(View.GONE);
                } else if(tabId.equals("Tabinside_ListRequestConsultantCompleted")){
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

        Intent list_spa_todo = new Intent(this, Tabinside_ListRequestConsultantTodo.class);        //Todo
        addTab(getString(R.string.Consultant_Todo), "Tabinside_ListRequestConsultantTodo", list_spa_todo);

        Intent list_spa_completed = new Intent(this, Tabinside_ListRequestConsultantCompleted.class);        //Complete
        addTab(getString(R.string.Consultant_Completed), "Tabinside_ListRequestConsultantCompleted", list_spa_completed);

    }

    /**
     * label is the text shown. tag is the value onTabChanged compares
     * against.
     */
    private void addTab(String label, String tag, Intent intent) {

        TabHost.TabSpec spec = tab_host.newTabSpec(tag);

	    // Inflated against the tab widget so it gets that parent's layout parameters, but not
	    // attached; the TabHost adds the indicator itself when the spec is added.
	    View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator2, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(label);
        title.setTextColor(getResources().getColor(R.color.main_theme_color3));

        spec.setIndicator(tabIndicator);
		spec.setContent(intent);

        tab_host.addTab(spec);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log2.i("KEYCODE_BACK");		
		}
		// The back key is only logged; delegating to super keeps the default back behaviour of
		// closing the activity.
		return super.onKeyDown(keyCode, event);
	}

}
