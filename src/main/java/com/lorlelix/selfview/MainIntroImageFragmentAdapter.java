/*
 * Supplies the intro pager with one MainIntroImageFragment per drawable in CONTENT, creating each
 * by its resource id; the page count is fixed at the array's length, three.
 */
package com.lorlelix.selfview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

class MainIntroImageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    protected static final int[] CONTENT = new int[] {
    		R.drawable.app_main01a,R.drawable.app_main02,
    		R.drawable.app_main03,
	};
    private int mCount = CONTENT.length;
    
    public MainIntroImageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MainIntroImageFragment.newInstance(CONTENT[position]);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the resource id printed as a number; the modulo keeps any position in
        // range, so position 4 maps to index 1.
        return "" + CONTENT[position % CONTENT.length];
    }

	@Override 
    public int getIconResId(int index) {
        return 0;
    }
}
