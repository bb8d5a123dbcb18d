/*
 * Turns review entries into list rows for the first tab, each labelled with the entry's college
 * and its interview time in parentheses.
 */
package com.lorlelix.selfview.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.container.ReviewListInfoContainer;
import com.lorlelix.selfview.itemAdapter.BaseAdapter;

import java.util.ArrayList;

public class ReviewListFirstAdapter extends BaseAdapter {

	public ReviewListFirstAdapter(Context context, int resourceId, ArrayList<BaseContainer> items) {
		super(context, resourceId, items);
	}

	@Override
	public void SetListItem() {
		View view;
		TextView txtview;
		LayoutInflater inflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ReviewListInfoContainer item;
		// Starts at the number of rows already built, so a repeat call only adds rows for new
		// entries; with 10 rows and 25 entries, entries 10 to 24 are inflated.
		for (int i = m_ListView.size(); i < m_Items.size(); i++) {
			item = (ReviewListInfoContainer)m_Items.get(i);
			view = inflater.inflate(R.layout.listitem_ncscategory, null);
			txtview = (TextView)view.findViewById(R.id.txtName);
			txtview.setText(String.format("%s(%s)", item.college, item.interviewtime));
			m_ListView.add(view);
		}
	}
}
