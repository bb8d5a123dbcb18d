/*
 * Holds the two review tabs as fixed fragments created up front: the first gets the initial list
 * and the second starts empty. The activity sends list updates, clears and scroll resets to a tab
 * by a 1-based index, the same tab number the fragments report on item clicks.
 */
package com.lorlelix.selfview.review;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.container.BaseContainer;

import java.util.ArrayList;

public class ReviewListPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> arrTabList = new ArrayList<Fragment>();

	public ReviewListPagerAdapter(ReviewList context, FragmentManager fm, ArrayList<BaseContainer> list) {
		super (fm);
		arrTabList.add(TabListFragment1.newInstance(context, list));
		arrTabList.add(TabListFragment2.newInstance(context, null));
	}

	/**
	 * Skips the superclass call, so a page that leaves the pager is not detached by the adapter.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return arrTabList.size();
	}

	@Override
	public Fragment getItem(int position) {
		if (position > arrTabList.size()) {
			return null;
		}
		return arrTabList.get(position);
	}

	/**
	 * Index 1 targets the first tab and 2 the second; any other value does nothing.
	 */
	public void setAdapter(int index, ArrayList<BaseContainer> list) {
		if (index == 1) {
			((TabListFragment1)arrTabList.get(0)).setAdapter(list);
		} else if (index == 2) {
			((TabListFragment2)arrTabList.get(1)).setAdapter(list);
		}
	}

	public void clearList(int index) {
		if (index == 1) {
			((TabListFragment1)arrTabList.get(0)).clearList();
		} else if (index == 2) {
			((TabListFragment2)arrTabList.get(1)).clearList();
		}
	}

	public void clearScrollPosition() {
		((TabListFragment2)arrTabList.get(1)).clearScrollPosition();
	}
}
