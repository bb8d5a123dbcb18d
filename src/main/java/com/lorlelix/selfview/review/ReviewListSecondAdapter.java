/*
 * Builds list rows for review entries, each showing the major on the top line and the process type
 * below it, and only inflates rows for entries beyond those already built.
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

public class ReviewListSecondAdapter extends BaseAdapter {

	public ReviewListSecondAdapter(Context context, int resourceId, ArrayList<BaseContainer> items) {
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
			view = inflater.inflate(R.layout.listitem_review, null);
			txtMajor = (TextView)view.findViewById(R.id.major);
			txtProcess = (TextView)view.findViewById(R.id.processtype);
			String major = item.major;
			// Marks the major with the practice label only when all three practice fields
			// (questions, wait times, answer times) are non-null and non-empty.
			if (item.questions != null && item.questions.length() > 0 &&
				item.waittimes != null && item.waittimes.length() > 0 &&
				item.answertimes != null && item.answertimes.length() > 0)
			{
				major = String.format("%s(%s)", major, m_Context.getString(R.string.review_practice));
			}
			txtMajor.setText(major);
			// Process type is set as is, so a null or empty value leaves that line blank.
			txtProcess.setText(item.processtype);
			m_ListView.add(view);
		}
	}
}
