/*
 * Feeds the user-guide pager: page i is a fragment built from drawable CONTENT[i] and caption
 * index i. CONTENT and the fragment's USER_GUIDE must therefore keep the same length and matching
 * order.
 */
package com.lorlelix.selfview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

class InterviewUserGuideFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    protected static final int[] CONTENT = new int[] {
    	R.drawable.userguide04,R.drawable.userguide05,R.drawable.userguide06,
    	R.drawable.userguide03,R.drawable.userguide01
    };

    private int mCount = CONTENT.length;

    public InterviewUserGuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return InterviewUserGuideFragment.newInstance(CONTENT[position],position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the drawable's resource id written as decimal text; the modulo keeps an
        // out-of-range position inside the array.
        return "" + CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        // No page has an icon, so 0 is returned for every index.
        return 0;
    }
}
