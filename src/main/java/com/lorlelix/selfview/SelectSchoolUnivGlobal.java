package com.lorlelix.selfview;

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
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * School picker for countries other than KR: only the university list from the launching intent,
 * as one page of SelectSchoolFragment (index 1, plain list). The fragment returns initial, name,
 * grade, second and third as RESULT_OK, which LoginAccountActivity, Join and FindAccount read
 * under request code 0.
 */
public class SelectSchoolUnivGlobal extends FragmentActivity {
	ArrayList<SchoolCode> univCodes;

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

		univCodes = (ArrayList<SchoolCode>) getIntent().getSerializableExtra(Config.UNIV_CODES_KEY);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyViewpagerAdapter(getSupportFragmentManager()));

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	private class MyViewpagerAdapter extends FragmentPagerAdapter {

		public MyViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Index 1 is the university page. A country code other than "KR" gives the plain list.
			return SelectSchoolFragment.newInstance(1, univCodes, null, null, "");
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(R.string.SelectSchool_univ);
		}

		@Override
		public int getCount() {
			return 1;
		}
	}
}
