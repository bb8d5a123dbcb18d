/*
 * Shows the second review tab as a paged list built by ReviewListSearchAdapter, reporting taps to
 * the ReviewList activity as tab 2 plus the row position. Scrolling to the end asks the activity
 * for the next page and locks further requests; the next non-empty list passed to setAdapter
 * rebuilds the adapter, unlocks paging and scrolls back to the saved position. A list given before
 * the view exists is only stored until onCreateView.
 */
package com.lorlelix.selfview.review;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.itemAdapter.BaseAdapter;
import com.lorlelix.util.Log2;

import java.util.ArrayList;

public class TabListFragment2 extends Fragment implements AbsListView.OnScrollListener
{
	private ListView mListView = null;
	private BaseAdapter	m_ItemAdp = null;
	private ArrayList<BaseContainer> arrItemList = null;
	private ReviewList rootActivity;
	private View m_CurrentSelectView = null;
	/**
	 * First visible row saved when the next page was requested, or -1 when there is no position to
	 * restore.
	 */
	private int mScrollPosition;
	/**
	 * True while a page request is pending, so continued scrolling at the end does not request the
	 * same page again.
	 */
	private boolean mLockListView;

	public TabListFragment2(ReviewList context)
	{
		this.rootActivity = context;
	}

	public TabListFragment2()
	{
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (rootActivity == null && context instanceof ReviewList)
			rootActivity = (ReviewList) context;
	}

	public static Fragment newInstance(ReviewList context, ArrayList<BaseContainer> list)
	{
		TabListFragment2 ret = new TabListFragment2(context);
		ret.setAdapter(list);
		return ret;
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
			rootActivity.setSelectItem(2, position);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.review_list_secondpager, null);

		mListView = (ListView) root.findViewById(R.id.listview);
		mListView.setOnItemClickListener(onListClick);

		mListView.setOnScrollListener(this);
		// A new view starts with no saved position, so the first list is shown from the top.
		mScrollPosition = -1;

		if (arrItemList != null && arrItemList.size() > 0) {
			m_ItemAdp = new ReviewListSearchAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList);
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
			if (arrItemList != null && arrItemList.size() > 0) {
				m_ItemAdp = new ReviewListSearchAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList);
				mListView.setAdapter(m_ItemAdp);
				m_ItemAdp.SetListItem();
				m_ItemAdp.notifyDataSetChanged();
				// Unlocked only when a non-empty list arrives; a null or empty list leaves the
				// lock set and no further page is requested.
				mLockListView = false;
				if (mScrollPosition != -1) {
					mListView.setSelection(mScrollPosition);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int i) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log2.e("firstVisibleItem:" + firstVisibleItem);
		Log2.e("visibleItemCount:" + visibleItemCount);
		Log2.e("totalItemCount:" + totalItemCount);
		// End of the list reached: remember the position and request the next page once
		if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !mLockListView) {
			// Reached when, say, 20 rows with 8 visible are scrolled until the first visible row
			// is 12; a total of 0 never gets here.
			mScrollPosition = mListView.getFirstVisiblePosition();
			mLockListView = true;
			rootActivity.loadNextReviewList();
		}
	}

	/**
	 * Forgets the saved position so the next list is shown from the top instead of the old scroll
	 * point.
	 */
	public void clearScrollPosition() {
		mScrollPosition = -1;
	}

	public void clearList() {
		if (mListView != null && m_ItemAdp != null) {
			m_ItemAdp.ItemClear();
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
			mScrollPosition = -1;
		}
	}
}
