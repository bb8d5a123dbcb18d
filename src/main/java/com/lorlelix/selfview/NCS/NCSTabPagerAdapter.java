/*
 * Holds the four category-list tab fragments for a pager and routes list updates to them. The
 * constructor builds all four fragments at once and gives only the first one the starting list.
 * After that, the pager gets the same fragment instances by position. setAdapter and clearList
 * take a 1-based tab number and cast the fragment at index number-1 to its own class, so the list
 * order must match the classes.
 */
package com.lorlelix.selfview.NCS;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.container.BaseContainer;

import java.util.ArrayList;

public class NCSTabPagerAdapter extends FragmentPagerAdapter {

	private Context _context;
	public int tabCount = 1;
	/**
	 * Index i holds TabMenuFragment(i+1). The casts in setAdapter and clearList depend on this
	 * order.
	 */
	private ArrayList<Fragment> arrTabList = new ArrayList<Fragment>();

	public NCSTabPagerAdapter(NCSMainActivity activity, FragmentManager fm, ArrayList<BaseContainer> arrList) {
		super(fm);	 
		this._context = activity;
		arrTabList.add(TabMenuFragment1.newInstance(activity,arrList));
		// Tabs 2 to 4 start with a null list, so they show no adapter until setAdapter fills them.
		arrTabList.add(TabMenuFragment2.newInstance(activity,null));
		arrTabList.add(TabMenuFragment3.newInstance(activity,null));
		arrTabList.add(TabMenuFragment4.newInstance(activity,null));
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the prebuilt instance rather than creating a new one. Only positions 0 to 3
		// exist, and any other position makes the ArrayList throw IndexOutOfBoundsException.
		return arrTabList.get(position);
	}

	@Override
	public int getCount() {
		return arrTabList.size();
	}

	/**
	 * The empty body skips the base class's detach, so a page's fragment stays attached when it
	 * scrolls out of range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
	}
	
	/**
	 * For example, selectTab 3 reaches index 2, a TabMenuFragment3. Values outside 1 to 4 do
	 * nothing.
	 */
	public void setAdapter(int selectTab,ArrayList<BaseContainer> arrList){
		if(selectTab == 1)
			((TabMenuFragment1)arrTabList.get(0)).setAdapter(arrList);
		else if(selectTab == 2)
			((TabMenuFragment2)arrTabList.get(1)).setAdapter(arrList);
		else if(selectTab == 3)
			((TabMenuFragment3)arrTabList.get(2)).setAdapter(arrList);
		else if(selectTab == 4)
			((TabMenuFragment4)arrTabList.get(3)).setAdapter(arrList);
	}
	
	/**
	 * Uses the same 1-based mapping as setAdapter, and other values are ignored.
	 */
	public void clearList(int selectTab){
		if(selectTab == 1)
			((TabMenuFragment1)arrTabList.get(0)).clearList();
		else if(selectTab == 2)
			((TabMenuFragment2)arrTabList.get(1)).clearList();
		else if(selectTab == 3)
			((TabMenuFragment3)arrTabList.get(2)).clearList();
		else if(selectTab == 4)
			((TabMenuFragment4)arrTabList.get(3)).clearList();
	}
}
