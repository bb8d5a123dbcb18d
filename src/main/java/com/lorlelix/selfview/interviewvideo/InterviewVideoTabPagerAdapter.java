/*
 * Holds a fixed set of three tab fragments for a pager. Position 0 is a TabMenuFragment1 given the
 * initial containers; positions 1 and 2 are TabMenuFragment2 instances created with types 1 and 2
 * and no data. setItem sends new containers to the tab for its type, and clearList empties tab 2.
 */
package com.lorlelix.selfview.interviewvideo;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.container.BaseContainer;

import java.util.ArrayList;

public class InterviewVideoTabPagerAdapter extends FragmentPagerAdapter{

	private Context _context;
	private ArrayList<Fragment> arrTabList = new ArrayList<Fragment>();
	
	public InterviewVideoTabPagerAdapter(ListVideoInterview activity, FragmentManager fm, ArrayList<BaseContainer> arrContainer) {
		super(fm);
		_context = activity;
		TabMenuFragment1 myFragment = TabMenuFragment1.newInstance(activity, arrContainer);
		arrTabList.add(myFragment);
		TabMenuFragment2 myFragment2 = TabMenuFragment2.newInstance(activity, 1, null);
		TabMenuFragment2 myFragment3 = TabMenuFragment2.newInstance(activity, 2, null);
		arrTabList.add(myFragment2);
		arrTabList.add(myFragment3);
	}

	@Override
	public Fragment getItem(int position) {
		return arrTabList.get(position);
	}

	@Override
	public int getCount() {
		return arrTabList.size();
	}
	
	/**
	 * Left empty, so the base class never detaches a fragment when its page leaves the pager's
	 * range; every tab keeps its view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * Type 1 goes to index 1 and type 2 to index 2; any other type is ignored.
	 */
	public void setItem(int type, int position, ArrayList<BaseContainer> arrContainer) {
		if(type == 1)
		{
			((TabMenuFragment2)arrTabList.get(1)).setAdapter(position,arrContainer);
		}
		else if(type == 2)
		{
			((TabMenuFragment2)arrTabList.get(2)).setAdapter(position,arrContainer);
		}
	}
	
	public void clearList()
	{
		((TabMenuFragment2)arrTabList.get(2)).clearList();
	}
}
