/*
 * Feeds the guide pager three pages from CONTENT, each a LiveInterviewUserGuideFragment built with
 * the drawable at that position and the position itself, which picks its text. Page count, items
 * and titles all come from the same array.
 */
package com.lorlelix.selfview.live;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.R;
import com.viewpagerindicator.IconPagerAdapter;

class LiveInterviewUserGuideFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter  {
    protected static final int[] CONTENT = new int[] {  
    		R.drawable.userguide01,R.drawable.userguide03, R.drawable.userguide04
    		};
    
 
    /**
     * Fixed at the array length, three, when the adapter is created.
     */
    private int mCount = CONTENT.length;
 
    public LiveInterviewUserGuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
 
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager has no fragment for the position
        // yet.
        return LiveInterviewUserGuideFragment.newInstance(CONTENT[position], position);
    }
 
    @Override
    public int getCount() {
        return mCount;
    }
 
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the drawable id printed as a number; the modulo wraps positions of 3 or
        // more back into the array.
        return ""+CONTENT[position % CONTENT.length];
    }

	@Override
	public int getIconResId(int index) {
		// 0 for every index, so no page has an icon.
		return 0;
	}
}
