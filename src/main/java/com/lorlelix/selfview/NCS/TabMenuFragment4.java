/*
 * Shows the tab-4 category list and passes each tapped row to the activity. setAdapter keeps the
 * list until onCreateView has built the ListView. From then on, it installs a new
 * NCSCategoryListAdapter at once. When the no-argument constructor is used, onCreateView fills in
 * the activity from getActivity.
 */
package com.lorlelix.selfview.NCS;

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
import com.lorlelix.selfview.itemAdapter.NCSCategoryListAdapter;

import java.util.ArrayList;

public class TabMenuFragment4 extends Fragment{
	  
	private NCSMainActivity rootActivity = null;
	private ListView mListView = null; 
	private BaseAdapter m_ItemAdp = null;
	private ArrayList<BaseContainer> arrItemList = null;
	/**
	 * The row tapped last. Its background is reset on the next tap.
	 */
	private View m_CurrentSelectView = null;
	
	public TabMenuFragment4(NCSMainActivity activity){
		rootActivity = activity;
	}
	
	public TabMenuFragment4(){
	}
	
	public static Fragment newInstance(NCSMainActivity activity, ArrayList<BaseContainer> arrList) {        
	    TabMenuFragment4 f = new TabMenuFragment4(activity);       
	    // The view does not exist yet, so the list is only stored.
	    f.setAdapter(arrList);      
	    return f;
	}
  
 	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.ncs_medium_scale_classification, null);
    	// Only sets rootActivity when it is unset and the host is an NCSMainActivity. The click
    	// handler depends on it.
    	if(rootActivity == null && getActivity() instanceof NCSMainActivity)
    		rootActivity = (NCSMainActivity) getActivity();


    	mListView = (ListView) rootView.findViewById(R.id.listview);
		mListView.setOnItemClickListener(onListClick);
		
		// A null or empty list leaves no adapter, and clearList stays a no-op.
		if(arrItemList != null && arrItemList.size() > 0){
			m_ItemAdp = new NCSCategoryListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList);
	        mListView.setAdapter(m_ItemAdp);
	        m_ItemAdp.SetListItem();
	        m_ItemAdp.notifyDataSetChanged();
		}
     
     return rootView;
 	}
 	
 	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clears the earlier highlight first, so only the latest row is grey.
			if(m_CurrentSelectView != null)
				m_CurrentSelectView.findViewById(R.id.cell_background).setBackgroundColor(Color.TRANSPARENT);
			view.findViewById(R.id.cell_background).setBackgroundColor(0xffD4D4D4);
			m_CurrentSelectView = view;
			
			// Reports tab number 4 and the row position.
			rootActivity.selectCategory(4, position);
		}
	};

 	
 	public void setAdapter(ArrayList<BaseContainer> arrList){
 		arrItemList = arrList;
 		// mListView is null before onCreateView, so earlier calls only store the list and never
 		// reach getActivity.
 		if(mListView != null && arrItemList != null && arrItemList.size() > 0){ 	
 			m_ItemAdp = new NCSCategoryListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrItemList);
	        mListView.setAdapter(m_ItemAdp);
	        m_ItemAdp.SetListItem();
	        m_ItemAdp.notifyDataSetChanged();
		}		
 	}
 	
 	public void clearList(){
 		// Acts only once an adapter exists. It clears and rebuilds the items, then notifies the
 		// ListView.
 		if(mListView != null && m_ItemAdp != null){
 			m_ItemAdp.ItemClear();
 			m_ItemAdp.SetListItem();
 			m_ItemAdp.notifyDataSetChanged();
 		}
 	}
}
