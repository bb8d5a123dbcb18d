/*
 * Feeds a ViewPager two fragments built once in the constructor: QuestTabFragment2 at position 0
 * and QuestTabFragment1 at position 1. getItem returns those same instances every time. The public
 * setters forward category lists, list visibility and uncheck requests to the position-0 fragment
 * only.
 */
package com.lorlelix.selfview.projectmanagement.add;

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
	private ArrayList<Fragment> arrTabList = new ArrayList();
	private Context _context;
	
	public AddQuestionPagerAdapter(AddQuestion context, FragmentManager fm, ArrayList<BaseContainer> questList) {
		super(fm);
		this._context = context;
		arrTabList.add(QuestTabFragment2.newInstance(context));
		arrTabList.add(QuestTabFragment1.newInstance(context));

	}

	@Override
	public Fragment getItem(int position) {
		return arrTabList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Tab fragments are kept alive; nothing is destroyed here.
	}

	@Override
	public int getCount() {
		return arrTabList.size();
	}
	
	/**
	 * Each forwarding method casts position 0 to QuestTabFragment2; the cast holds only while the
	 * constructor adds that fragment first, and reordering them would throw ClassCastException.
	 */
	public void setAdapter1(ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s) {
		QuestTabFragment2 tab3 = (QuestTabFragment2) arrTabList.get(0);
		tab3.setAdapter1(daoPracticeInterviewCategory1s);
	}

	public void setAdapter2(ArrayList<DaoPracticeInterviewCategory2> daoPracticeInterviewCategory2s) {
		QuestTabFragment2 tab3 = (QuestTabFragment2) arrTabList.get(0);
		tab3.setAdapter2(daoPracticeInterviewCategory2s);
	}

	public void setAdapter3(ArrayList<DaoPracticeInterviewCategory3> daoPracticeInterviewCategory3s) {
		QuestTabFragment2 tab3 = (QuestTabFragment2) arrTabList.get(0);
		tab3.setAdapter3(daoPracticeInterviewCategory3s);

	}

	public void setListViewVisible(int tabIndex) {
		QuestTabFragment2 tab3 = (QuestTabFragment2) arrTabList.get(0);
		tab3.setListViewVisible(tabIndex);
	}

	public void setUnCheck(String text) {
		QuestTabFragment2 tab3 = (QuestTabFragment2) arrTabList.get(0);
		tab3.setUnCheck(text);
	}
}
