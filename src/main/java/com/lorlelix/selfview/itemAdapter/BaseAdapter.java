/*
 * Base for list adapters that inflate every row view up front into m_ListView and hand them back
 * by position, instead of building rows inside getView. Subclasses fill m_ListView from m_Items in
 * SetListItem.
 */
package com.lorlelix.selfview.itemAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorlelix.selfview.container.BaseContainer;

import java.util.ArrayList;

public abstract class BaseAdapter extends ArrayAdapter<BaseContainer> {
	protected Context m_Context;
	protected ArrayList<BaseContainer> m_Items;
	protected ArrayList<View> m_ListView;
	
	public int m_iMaxCount = 0;
	
	public BaseAdapter(Context context, int layoutResID, ArrayList<BaseContainer> arItems)
	{
		super(context, layoutResID, arItems);
		m_Context = context;
		m_Items = arItems;
		m_ListView = new ArrayList<View>();
	}
	
	public void ItemClear()
	{
		// m_Items is the same list object the caller passed in, so clearing it also empties the
		// caller's list.
		m_Items.clear();
		m_ListView.clear();
	}
	
	public abstract void SetListItem();
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Position indexes the prebuilt rows, so SetListItem must have created a row for every
		// item first.
		return m_ListView.get(position);
	}
	
	public int getMaxCount()
	{
		return m_iMaxCount;
	}
}
