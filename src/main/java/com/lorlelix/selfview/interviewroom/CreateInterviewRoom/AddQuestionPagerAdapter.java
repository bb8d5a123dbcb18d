/*
 * Supplies the two tabs of the add-question pager and routes category data to the first one. Both
 * fragments are built once in the constructor: position 0 is QuestTabFragment2 and position 1 is
 * QuestTabFragment1. Each setter casts position 0 to QuestTabFragment2 and forwards to it, so that
 * order must not change.
 */
package com.lorlelix.selfview.interviewroom.CreateInterviewRoom;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;

import java.util.ArrayList;

public class AddQuestionPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> arrTabList;
	private Context _context;
	
	public AddQuestionPagerAdapter(AddQuestion context, FragmentManager fm, ArrayList<BaseContainer> arrContainer) {
		super(fm);
		arrTabList = new ArrayList<Fragment>();
		_context = context;
        arrTabList.add(QuestTabFragment2.newInstance(context));
        arrTabList.add(QuestTabFragment1.newInstance(context));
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
	 * The empty override skips the base class's detach, so a tab paged out of range stays
	 * attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
    }
	
	public void setAdapter1(ArrayList<DaoPracticeInterviewCategory1> arr)
	{
		((QuestTabFragment2)arrTabList.get(0)).setAdapter1(arr);
	}
	
	public void setAdapter2(ArrayList<DaoPracticeInterviewCategory2> arr)
	{
		((QuestTabFragment2)arrTabList.get(0)).setAdapter2(arr);
	}
	
	public void setAdapter3(ArrayList<DaoPracticeInterviewCategory3> arr)
	{
		((QuestTabFragment2)arrTabList.get(0)).setAdapter3(arr);
	}
	
	public void setListViewVisible(int nVisible)
	{
		((QuestTabFragment2)arrTabList.get(0)).setListViewVisible(nVisible);
	}
	
	public void setUnCheck(String count)
	{
		((QuestTabFragment2)arrTabList.get(0)).setUnCheck(count);
	}
}
