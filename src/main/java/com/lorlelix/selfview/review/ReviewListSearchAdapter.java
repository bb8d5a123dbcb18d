/*
 * Builds list rows for the second tab's review entries: the top line shows the college and the
 * bottom line the major with the process type. Like the other review adapters, it only inflates
 * rows for entries added since the last call.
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

public class ReviewListSearchAdapter extends BaseAdapter {

	public ReviewListSearchAdapter(Context context, int resourceId, ArrayList<BaseContainer> items) {
		super(context, resourceId, items);
	}

	@Override
	public void SetListItem() {
		View view;
		TextView txtMajor;
		TextView txtProcess;
		LayoutInflater inflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ReviewListInfoContainer item;
		for (int i = m_ListView.size(); i < m_Items.size(); i++) {
			item = (ReviewListInfoContainer)m_Items.get(i);
			view = inflater.inflate(R.layout.listitem_review2, null);
			txtMajor = (TextView)view.findViewById(R.id.major);
			txtProcess = (TextView)view.findViewById(R.id.processtype);
			String major = item.college;
			// The practice suffix is added only when questions, wait times and answer times are
			// all non-null and non-empty; one missing field leaves the plain college name.
			if (item.questions != null && item.questions.length() > 0 &&
				item.waittimes != null && item.waittimes.length() > 0 &&
				item.answertimes != null && item.answertimes.length() > 0)
			{
				major = String.format("%s(%s)", major, m_Context.getString(R.string.review_practice));
			}
			txtMajor.setText(major);
			// Without a process type the second line shows only the major, so no separator is left
			// hanging.
			if (item.processtype != null && item.processtype.length() > 0)
			{
				txtProcess.setText(String.format("%s - %s", item.major, item.processtype));
			}
			else
			{
				txtProcess.setText(item.major);
			}
			m_ListView.add(view);
		}
	}
}
