/*
 * Shows the first review tab as a list built by ReviewListFirstAdapter and reports each tap to the
 * ReviewList activity as tab 1 plus the row position, after highlighting that row. A list passed
 * to setAdapter before onCreateView is only stored; once the ListView exists, each non-empty list
 * rebuilds the adapter at once.
 */
package com.lorlelix.selfview.review;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.itemAdapter.BaseAdapter;

import java.util.ArrayList;

public class TabListFragment1 extends Fragment
{
	private ListView mListView = null;
	private BaseAdapter	m_ItemAdp = null;
	private ArrayList<BaseContainer> arrItemList = null;
	private ReviewList rootActivity;
	private View m_CurrentSelectView = null;

	public TabListFragment1(ReviewList context)
	{
		this.rootActivity = context;
	}

	public TabListFragment1()
	{
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Keeps a reference given to the constructor and only falls back to the attaching context
		// when it is a ReviewList.
		if (rootActivity == null && context instanceof ReviewList)
			rootActivity = (ReviewList) context;
	}

	public static Fragment newInstance(ReviewList context, ArrayList<BaseContainer> list)
	{
		TabListFragment1 ret = new TabListFragment1(context);
		// The view does not exist yet here, so this only stores the list for onCreateView.
		ret.setAdapter(list);
		return ret;
	}

	public void reset()
	{
		// Scrolls back to the first row and removes the highlight from the last tapped row.
		if (mListView != null) mListView.setSelection(0);
		if (m_CurrentSelectView != null) {
			View cellBackView = m_CurrentSelectView.findViewById(R.id.cell_background);
			cellBackView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (m_CurrentSelectView != null) {
				View cellBackView = m_CurrentSelectView.findViewById(R.id.cell_background);
				cellBackView.setBackgroundColor(Color.TRANSPARENT);
			}
			View cellBackView = view.findViewById(R.id.cell_background);
			cellBackView.setBackgroundColor(0xffd4d4d4);
			m_CurrentSelectView = view;
			// Tab number 1 tells the activity which list the position belongs to.
			rootActivity.setSelectItem(1, position);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.review_list_firstpager, null);

		mListView = (ListView) root.findViewById(R.id.listview);
		mListView.setOnItemClickListener(onListClick);

		// An empty or null list leaves the ListView without an adapter.
		if (arrItemList != null && arrItemList.size() > 0) {
			m_ItemAdp = new ReviewListFirstAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList);
			mListView.setAdapter(m_ItemAdp);
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
		}
		return root;
	}

	public void setAdapter(ArrayList<BaseContainer> list)
	{
		this.arrItemList = list;
		if (mListView != null) {
			// An empty or null list keeps whatever adapter is already shown.
			if (arrItemList != null && arrItemList.size() > 0) {
				m_ItemAdp = new ReviewListFirstAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList);
				mListView.setAdapter(m_ItemAdp);
				m_ItemAdp.SetListItem();
				m_ItemAdp.notifyDataSetChanged();
			}
		}
	}

	public void clearList() {
		// Does nothing before the view and an adapter exist; afterwards SetListItem rebuilds rows
		// from whatever items remain after ItemClear.
		if (mListView != null && m_ItemAdp != null) {
			m_ItemAdp.ItemClear();
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
		}
	}
}
