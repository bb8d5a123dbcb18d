/*
 * Shows a list of video interview categories and reports the tapped one to the hosting
 * ListVideoInterview. The list can arrive before or after the view exists. setAdapter stores it,
 * and once onCreateView has run, it is wrapped in a VideoCategoryListAdapter in mode 1. That
 * adapter's rows are prebuilt by SetListItem and then shown through notifyDataSetChanged. A tap
 * moves the row highlight and passes mode 1, the position and the category item to
 * setSelectCategory.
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

public class TabMenuFragment1 extends Fragment {

	/**
	 * Stays null when the no-argument constructor is used; the click listener then falls back to
	 * the host activity.
	 */
	private ListVideoInterview rootActivity;
	
	private ListView mListView = null;
	
	private BaseAdapter m_ItemAdp = null;
	
	private ArrayList<BaseContainer> arrItemList = null;
	
	/**
	 * Row view that was last highlighted, kept so its background can be reset on the next tap.
	 */
	private View m_CurrentSelectView = null;
	
	public TabMenuFragment1() {
		super();
	}
	
	public TabMenuFragment1(ListVideoInterview rootActivity) {
		super();
		this.rootActivity = rootActivity;
	}
	
    // when using static instances, no need to use 'new TabMenuFragment()
    public static TabMenuFragment1 newInstance(ListVideoInterview rootActivity, ArrayList<BaseContainer> arrItemList) {
    	// mListView is still null here, so setAdapter only stores the list and onCreateView builds
    	// the adapter later.
    	TabMenuFragment1 f = new TabMenuFragment1(rootActivity);
    	f.setAdapter(arrItemList);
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
			m_ItemAdp = new VideoCategoryListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList, 1);
			mListView.setAdapter(m_ItemAdp);
			// getView only returns views prebuilt by SetListItem, so the rows must exist before
			// the list asks for them.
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
        	
			// Position indexes the same list the adapter was built from, and every entry must be a
			// category for this cast.
			DaoVideoInterviewCategory item = (DaoVideoInterviewCategory) arrItemList.get(position);
        	
        	if(rootActivity == null && getActivity() instanceof ListVideoInterview)
        		rootActivity = (ListVideoInterview) getActivity();
        	
        	rootActivity.setSelectCategory(1, position, item);
        }
    };
    
    public void setAdapter(ArrayList<BaseContainer> arrItemList)
    {
    	this.arrItemList = arrItemList;
    	
    	if(mListView != null && this.arrItemList != null && this.arrItemList.size() > 0)
    	{
    		m_ItemAdp = new VideoCategoryListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, this.arrItemList, 1);
			mListView.setAdapter(m_ItemAdp);
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
    	}
    	else if(mListView != null)
    	{
    		// A null or empty list with a live view detaches the adapter and forgets the
    		// highlighted row.
    		m_ItemAdp = null;
    		m_CurrentSelectView = null;
    		mListView.setAdapter(null);
    	}
    }
    
    public void clearList()
    {
    	if(mListView != null && m_ItemAdp != null)
    	{
			// ItemClear empties the very list the adapter was given, which is this fragment's
			// arrItemList, so both data and prebuilt rows drop to zero before the refresh.
			m_ItemAdp.ItemClear();
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
    	}
    }
}
