/*
 * Supplies the five guide pages. Page i gets image CONTENT[i] and index i, so each image and its
 * guide text line up by position. The page count is the number of images, and the icon part
 * returns no icon.
 */
package com.lorlelix.selfview.practice;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.R;
import com.viewpagerindicator.IconPagerAdapter;

public class InterviewUserGuideFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{

	protected static final int[] CONTENT = new int[] { 
	    R.drawable.userguide01,
	    R.drawable.userguide02,
	    R.drawable.userguide03,
	    R.drawable.userguide04,
	    R.drawable.userguide05
	};
	
	private int mCount = CONTENT.length;
	
	public InterviewUserGuideFragmentAdapter(FragmentManager fm){
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		return InterviewUserGuideFragment.newInstance(CONTENT[position], position);
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is just the drawable's resource id as text; the modulo keeps any index inside
		// the array.
		return "" + CONTENT[position % CONTENT.length];
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}
}
