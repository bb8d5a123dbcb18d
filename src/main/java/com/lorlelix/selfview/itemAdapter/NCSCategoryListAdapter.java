/*
 * Builds one prebuilt row per NCSCategoryContainer, showing its title, for BaseAdapter's
 * by-position lookup.
 */
package com.lorlelix.selfview.itemAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.container.NCSCategoryContainer;

import java.util.ArrayList;

public class NCSCategoryListAdapter extends BaseAdapter {
	private ArrayList<BaseContainer> m_arrSelectList= new ArrayList<BaseContainer>();

	
	public NCSCategoryListAdapter(Context context, int layoutResID, ArrayList<BaseContainer> arItems) {
		super(context, layoutResID, arItems);
	}

	@Override
	public void SetListItem()
	{
		LayoutInflater inf = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts after the rows already built, so repeated calls only add rows for newly appended
		// items; with 3 rows and 5 items, items 3 and 4 are inflated.
		for(int i=m_ListView.size();i<m_Items.size();i++)
		{
			// Every item in this adapter must be an NCSCategoryContainer for the cast.
			NCSCategoryContainer item = (NCSCategoryContainer) m_Items.get(i);
			View row = inf.inflate(R.layout.listitem_ncscategory, null);

			
			
			
			TextView txtName = (TextView) row.findViewById(R.id.txtName);
			txtName.setText(item.title);


			m_ListView.add(row);
		}
	}
}
