/*
 * Reads the "univ" and "college" lists from the intent and shows them as two ViewPager pages with
 * a tab indicator above them. Each page is a SelectSchoolFragment2 created with its page position
 * and both lists. The page count and tab titles both come from CONTENT.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Two-tab university picker of AutomaticSelectionQuestionsChs: "univ" on page 0 and "college" on
 * page 1. SelectSchoolFragment2 returns the chosen item's seq and name as RESULT_OK.
 */
public class SelectSchoolTabsStyled2 extends FragmentActivity {
	/**
	 * Its length sets the page count, so adding a title adds a page that the fragment must handle.
	 */
	private String[] CONTENT;
	ArrayList<DaoAutoSelectionMenu> univList, collegeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_tabs);

		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The order must match SelectSchoolFragment2's index order: 0 first list, 1 second list.
		CONTENT = new String[] {getString(R.string.SelectSchool_univ), getString(R.string.select_school2_college)};

		Intent intent = getIntent();
		// Unchecked casts. A missing extra gives null, which is passed to the fragment unchanged.
		univList = (ArrayList<DaoAutoSelectionMenu>) intent.getSerializableExtra("univ");
		collegeList = (ArrayList<DaoAutoSelectionMenu>) intent.getSerializableExtra("college");

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyViewpagerAdapter(getSupportFragmentManager()));

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// setViewPager needs the pager's adapter already set, so this must come after setAdapter.
		indicator.setViewPager(pager);
	}

	private class MyViewpagerAdapter extends FragmentPagerAdapter {

		public MyViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position.
			// Each fragment gets the lists as they are at that moment.
			return SelectSchoolFragment2.newInstance(position, univList, collegeList);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
