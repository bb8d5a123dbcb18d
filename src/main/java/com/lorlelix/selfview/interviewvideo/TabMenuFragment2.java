/*
 * Shows either video interview categories (mode 1) or interview questions (mode 2) in one list and
 * reports taps to the hosting ListVideoInterview. setAdapter records both the list and the mode.
 * If the view already exists, it rebuilds a VideoCategoryListAdapter with that mode; otherwise
 * onCreateView builds it later from the stored values. A tap moves the row highlight and calls
 * setSelectCategory with the mode and position. The category item is passed only in mode 1.
 */
package com.lorlelix.selfview.interviewvideo;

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
import com.lorlelix.selfview.dao.DaoVideoInterviewCategory;
import com.lorlelix.selfview.itemAdapter.BaseAdapter;
import com.lorlelix.selfview.itemAdapter.VideoCategoryListAdapter;

import java.util.ArrayList;

public class TabMenuFragment2 extends Fragment {

	/**
	 * Null when the no-argument constructor is used; the click listener then looks up the host
	 * activity instead.
	 */
	private ListVideoInterview rootActivity;
	
	private ListView mListView = null;
	
	private BaseAdapter m_ItemAdp = null;
	
	private ArrayList<BaseContainer> arrItemList = null;
	
	private View m_CurrentSelectView = null;
	
	// mode 1 : 카테고리 , mode 2 : 면접질문 리스트
	private int mode = 1;
	
	public TabMenuFragment2() {
		super();
	}
	
	public TabMenuFragment2(ListVideoInterview rootActivity) {
		super();
		this.rootActivity = rootActivity;
	}
	
    // when using static instances, no need to use 'new TabMenuFragment()
    public static TabMenuFragment2 newInstance(ListVideoInterview rootActivity, int mode, ArrayList<BaseContainer> arrItemList) {
    	TabMenuFragment2 f = new TabMenuFragment2(rootActivity);
    	// Called before the view exists, so this only records the list and mode for onCreateView.
    	f.setAdapter(mode, arrItemList);
        return f;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ncs_large_scale_classification, null);
		
		mListView = (ListView) viewGroup.findViewById(R.id.listview);
		mListView.setOnItemClickListener(onListClick);
		if(arrItemList != null && arrItemList.size() > 0)
		{
			// The mode tells the adapter which item type to cast to and which text to show in each
			// row.
			m_ItemAdp = new VideoCategoryListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList, mode);
			mListView.setAdapter(m_ItemAdp);
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
		}
		
		return viewGroup;
	}

    /**
     * Click event listener for list
     */
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	if(m_CurrentSelectView != null)
        		m_CurrentSelectView.findViewById(R.id.cell_background).setBackgroundColor(Color.TRANSPARENT);
        	
        	view.findViewById(R.id.cell_background).setBackgroundColor(0xffe3e3e3);
        	
        	m_CurrentSelectView = view;
        	
        	if(rootActivity == null && getActivity() instanceof ListVideoInterview)
        		rootActivity = (ListVideoInterview) getActivity();
        	
        	if(mode == 1)
        	{
    			// Mode 1 items must be categories; the item is cast from the same list the adapter
    			// was built from.
    			DaoVideoInterviewCategory item = (DaoVideoInterviewCategory) arrItemList.get(position);
            	rootActivity.setSelectCategory(mode, position, item);
        	}
        	else if(mode == 2)
            	rootActivity.setSelectCategory(mode, position, null);
        }
    };
    
    public void setAdapter(int mode, ArrayList<BaseContainer> arrItemList)
    {
    	this.arrItemList = arrItemList;
    	// The mode is stored even when the view doesn't exist yet, so a later onCreateView builds
    	// the adapter with the matching mode.
    	this.mode = mode;
    	
    	if(mListView != null && this.arrItemList != null && this.arrItemList.size() > 0)
    	{
    		m_ItemAdp = new VideoCategoryListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, this.arrItemList, mode);
			mListView.setAdapter(m_ItemAdp);
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
    	}
    	else if(mListView != null)
    	{
    		// A null or empty list with a live view detaches the adapter so the list shows no
    		// rows.
    		mListView.setAdapter(null);
    		m_ItemAdp = null;
    	}
    }
    
    public void clearList()
    {
    	if(mListView != null && m_ItemAdp != null)
    	{
			// ItemClear empties the list shared with this fragment's arrItemList, then rebuilding
			// yields zero rows before the refresh.
			m_ItemAdp.ItemClear();
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
    	}
    }
}
