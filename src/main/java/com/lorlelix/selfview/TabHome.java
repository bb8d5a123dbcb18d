/*
 * Shows the home screen as a single hidden tab running InterviewClassroom, with
 * "is_display_public_interviewroom" set to true. The tab bar and indicator layout are hidden, so
 * the child activity fills the screen like a plain page. onCreate clears the stored experience
 * flag, and each onResume resets the stored start point to an empty string. CategoryListAdapter
 * maps a list of strings onto listitem_category rows.
 */
package com.lorlelix.selfview;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlelix.selfview.interviewroom.InterviewClassroom;
import com.lorlelix.util.LocalDataStore;

import java.util.ArrayList;

public class TabHome extends TabActivity {
	TabHost tab_host;		
	int tabHeight=100;
	LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	 

		localDataStore = LocalDataStore.getInstance(this);
		// The flag is cleared each time this screen is created, before any tab content starts.
		localDataStore.setIsExperience(false);

		setContentView(R.layout.tab_home);

		tab_host = getTabHost();
		// The local activity manager is needed because the tab content is an Intent that starts a
		// child activity.
		tab_host.setup(getLocalActivityManager());

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("tab_InterviewClassroom")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.GONE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				} else 	if (tabId.equals("tab_ucc")) {
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.GONE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				}
			}
		});

		setTabs();
	}
	
	@Override
	protected void onResume() {
		// This runs on every resume, including returns from other screens, so a start point set
		// elsewhere lasts only until this screen comes back.
		localDataStore.setStartPoint(""); // 초기화해주자.			
		super.onResume();
	}
	
	private void setTabs() {
		Intent intent = new Intent(this,  InterviewClassroom.class);				
		intent.putExtra("is_display_public_interviewroom", true);
		addTab(getString(R.string.tab_home_interviewroom), "tab_InterviewClassroom", intent);

		// Index 0 is the only tab. Hiding its indicator and the indicator layout leaves no visible
		// tab bar.
		tab_host.getTabWidget().getChildAt(0).setVisibility(View.GONE);
		findViewById(R.id.indicator_layout).setVisibility(View.GONE);

		// Selecting by tag makes sure the classroom tab is current, so its child activity is
		// shown.
		tab_host.setCurrentTabByTag("tab_InterviewClassroom");
	}

	private void addTab(String label, String tabId, Intent intent) {
        TabHost.TabSpec spec = tab_host.newTabSpec(tabId);
        
        LayoutInflater inflater = LayoutInflater.from(this);
	    View indicator = inflater.inflate(R.layout.tab_indicator2, getTabWidget(), false);

	    TextView tv = (TextView)indicator.findViewById(R.id.title);
	    tv.setText(label);      
	    tv.setTextColor(getResources().getColor(R.color.main_theme_color3));
	    
	    spec.setIndicator(indicator);      
	    spec.setContent(intent);
	    tab_host.addTab(spec);
	}


	/**
	 * Row text and getItem both come from toString of each string, and getItemId is just the
	 * position.
	 */
	private class CategoryListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<String> categoryArrayList;
		private int selectedPos = -1;

		public CategoryListAdapter(Context context,
				ArrayList<String> categoryArrayList) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.categoryArrayList = categoryArrayList;
		}

		/**
		 * Stores the position and calls notifyDataSetChanged so the list redraws its rows.
		 */
		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			 notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return categoryArrayList.size();
		}

		@Override
		public Object getItem(int position) {

			return categoryArrayList.get(position).toString();
		}

		@Override
		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; every field is set again below, so old content does not
			// carry over.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listitem_category, parent, false);

			LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.linearRoot);
			TextView txtCategory =(TextView) convertView.findViewById(R.id.txtCategory);
			ImageView imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);

			txtCategory.setText(categoryArrayList.get(position).toString());
			// The check image is hidden on every row, whatever the stored selection is.
			imgCheck.setVisibility(View.INVISIBLE);
			return convertView;
		}
	}
}
