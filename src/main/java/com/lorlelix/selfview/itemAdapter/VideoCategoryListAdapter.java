/*
 * Builds prebuilt rows for the video interview lists, choosing the item type by mode. Mode 1 shows
 * each DaoVideoInterviewCategory's name and mode 2 each DaoVideoInterview's subject, both in the
 * same row layout.
 */
package com.lorlelix.selfview.itemAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.dao.DaoVideoInterview;
import com.lorlelix.selfview.dao.DaoVideoInterviewCategory;

import java.util.ArrayList;

public class VideoCategoryListAdapter extends BaseAdapter {
	/**
	 * Any value other than 1 or 2 makes SetListItem add no rows.
	 */
	private int mode = 1;
	
	public VideoCategoryListAdapter(Context context, int layoutResID, ArrayList<BaseContainer> arItems, int mode) {
		super(context, layoutResID, arItems);
		this.mode = mode;
	}

	@Override
	public void SetListItem()
	{
		LayoutInflater inf = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mode == 1)
		{
			// Begins after the rows already built, so a second call only adds rows for items
			// appended since; after ItemClear both counts are zero and nothing is built.
			for(int i=m_ListView.size();i<m_Items.size();i++)
			{
				DaoVideoInterviewCategory item = (DaoVideoInterviewCategory) m_Items.get(i);
				View row = inf.inflate(R.layout.listitem_category_question, null);
	
				
				TextView txtName = (TextView) row.findViewById(R.id.txtName);
				txtName.setText(item.getName());
	
	
				m_ListView.add(row);
			}
		}
		else if(mode == 2)
		{
			for(int i=m_ListView.size();i<m_Items.size();i++)
			{
				// In mode 2 every item must be a DaoVideoInterview for this cast.
				DaoVideoInterview item = (DaoVideoInterview) m_Items.get(i);
				View row = inf.inflate(R.layout.listitem_category_question, null);
	
				
				TextView txtName = (TextView) row.findViewById(R.id.txtName);
				txtName.setText(item.getSubject());
	
	
				m_ListView.add(row);
			}
		}
	}
}
