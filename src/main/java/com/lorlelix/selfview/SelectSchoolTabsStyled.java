/*
 * Hosts the school picker as three swipeable tabs under a tab indicator. onCreate reads the high
 * school, university and company lists and the country code from the launching intent, and each
 * page is a SelectSchoolFragment built with all of them plus its page index, which decides which
 * list it shows. The chosen entry is returned by the fragment; the back button finishes with no
 * result set here.
 */
package com.lorlelix.selfview;

import android.annotation.SuppressLint;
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

import com.lorlelix.selfview.dao.SchoolCode;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class SelectSchoolTabsStyled extends FragmentActivity {
	private String[] CONTENT;
	ArrayList<SchoolCode> univCodes, highschoolCodes, companyCodes;
	String countrycode;
	LocalDataStore localDataStore;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_tabs);
		
		localDataStore = LocalDataStore.getInstance(this);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tab order here must match the index switch in SelectSchoolFragment: 0 high school, 1
		// university, 2 company.
		CONTENT = new String[] {getString(R.string.SelectSchool_highschool), getString(R.string.SelectSchool_univ), getString(R.string.SelectSchool_company)};
		
		Intent intent = getIntent();
		univCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.UNIV_CODES_KEY);
		highschoolCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.HIGHSCHOOL_CODES_KEY);
		companyCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.COMPANY_CODES_KEY);
		countrycode = intent.getStringExtra("countrycode");

		MyViewpagerAdapter adapter = new MyViewpagerAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);

	}

	private class MyViewpagerAdapter extends FragmentPagerAdapter {


		public MyViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}


		
		@Override
		public Fragment getItem(int position) {
			return SelectSchoolFragment.newInstance(position, univCodes, highschoolCodes, companyCodes, countrycode);
		}		
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any index inside the three titles; toUpperCase() uses the default
			// locale.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// Three pages, one per title.
			return CONTENT.length;
		}
	}

}
