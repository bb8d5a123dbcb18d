/*
 * Shows a list of named entries passed in the intent and returns the one the user taps. The list
 * arrives as a serializable ArrayList under the "list" extra. A tap puts that entry's seq and name
 * into the result intent with RESULT_OK and finishes. The stored country code picks the
 * presentation: for KR, MyListAdapter shows section headers and supports fast-scroll indexing over
 * mSections, while other countries get MyListAdapter2, a plain list with no headers and fast
 * scroll turned off.
 */
package com.lorlelix.selfview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.woozzu.android.util.HangulUtils;
import com.woozzu.android.util.StringMatcher;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;

public class ListAutoSelectionMenu extends BaseActivity
{
    ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus;

    String language;
    
    /**
     * Index labels for the fast-scroll bar. Position 0 is '#', which getPositionForSection treats
     * as the digit section. onCreate replaces the value based on the country code.
     */
    private String mSections = "#ADGJMPSVXZㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";
    
    LocalDataStore localDataStore;
    
    
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.list_autoselectionmenu);
        
        localDataStore	= LocalDataStore.getInstance(this);
        if(localDataStore.getCountryCode().equals("KR"))
        {
        	 mSections = "#ADGJMPSVXZㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";	//Korean
        }
        else
        {
        	mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";	//English
        }
        
        // The "list" extra must be present and hold an ArrayList, since both adapters call size()
        // on it.
        daoAutoSelectionMenus = (ArrayList<DaoAutoSelectionMenu>) getIntent().getSerializableExtra("list");

        IndexableListView list = (IndexableListView) findViewById(R.id.listMenu);
        
        if (localDataStore.getCountryCode().equals("KR")) 
        {
			list.setFastScrollEnabled(true);
		}
        else
        {
	        list.setFastScrollEnabled(false);
        }

        // setFastScrollAlwaysVisible needs API level 11 or newer, hence the SDK check.
        if (Build.VERSION.SDK_INT > 10 && localDataStore.getCountryCode().equals("KR")) 
        {
        	list.setFastScrollAlwaysVisible(true);
		}
        if(localDataStore.getCountryCode().equals("KR"))
        {
        	list.setAdapter(new MyListAdapter(this, daoAutoSelectionMenus));
        	list.setOnItemClickListener(mItemClickListener);
        }
        else
        {
        	list.setAdapter(new MyListAdapter2(this, daoAutoSelectionMenus));
        	list.setOnItemClickListener(mItemClickListener);
        }
        ImageButton btnPrevious = (ImageButton) findViewById(R.id.back_btn);
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListAutoSelectionMenu.this.finish();
			}
		});
			
		
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
    	 @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
    		 
    		 Intent intent = new Intent();
             // position indexes the same list the adapter shows, so the returned seq and name
             // belong to the tapped row.
             intent.putExtra("seq", daoAutoSelectionMenus.get(position).getSeq());
             intent.putExtra("name",daoAutoSelectionMenus.get(position).getName());
             setResult(Activity.RESULT_OK, intent);
           
             ListAutoSelectionMenu.this.finish();
            
             
         }
    };
    
    /**
     * Adapter used outside KR: every row hides its section header and shows only the name.
     */
    private class MyListAdapter2 extends BaseAdapter
    {
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus;

        public MyListAdapter2(Context context, ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus)
        {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.daoAutoSelectionMenus = daoAutoSelectionMenus;
        }

        public int getCount()
        {
            return daoAutoSelectionMenus.size();
        }

        public Object getItem(int position)
        {
            // Names must be non-empty, because charAt(0) throws otherwise; the returned value is a
            // Character.
            return daoAutoSelectionMenus.get(position).getName().charAt(0);
        }

        public long getItemId(int position)
        {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null)
            {
                v = inflater.inflate(R.layout.listitem_school, parent, false);
            }
            
            TextView txtName = (TextView) v.findViewById(R.id.txtSchoolName);
           TextView section = (TextView) v.findViewById(R.id.txtSection);
        
            section.setVisibility(View.GONE);
            
            txtName.setText(daoAutoSelectionMenus.get(position).getName());
                  
            return v;
        }
    }

    /**
     * Adapter used for KR: rows flagged as separators show a header label, and the SectionIndexer
     * methods let the index bar jump to positions.
     */
    private class MyListAdapter extends BaseAdapter implements SectionIndexer 
    {
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus;

        public MyListAdapter(Context context, ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus)
        {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.daoAutoSelectionMenus = daoAutoSelectionMenus;
        }
        
        /**
         * Styles and labels the header only when the country code is KR; otherwise the TextView is
         * left as inflated.
         */
        private void setSection(TextView tv, String label) {
    		if (localDataStore.getCountryCode().equals("KR")) 
            {
    			Log2.i("setSection:" + label);
    			tv.setBackgroundColor(0xFFAABBCC);
	        	tv.setTextColor(Color.WHITE);
	        	
	            tv.setText(label);
	            tv.setTextSize(20.0f);
	            tv.setPadding(5, 0, 0, 0);
	    		tv.setGravity(Gravity.CENTER_VERTICAL);
			}
    		
    	}
        public int getCount()
        {
            return daoAutoSelectionMenus.size();
        }

        public Object getItem(int position)
        {
            return daoAutoSelectionMenus.get(position).getName().charAt(0);
        }

        public long getItemId(int position)
        {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null)
            {
                v = inflater.inflate(R.layout.listitem_school, parent, false);
            }
            
            TextView txtName = (TextView) v.findViewById(R.id.txtSchoolName);
            TextView section = (TextView) v.findViewById(R.id.txtSection);
            
            // The header label is HangulUtils.getHangulInitialSound applied to the name's first
            // character, uppercased first so Latin letters compare against the uppercase section
            // labels.
            String initial = HangulUtils.getHangulInitialSound(daoAutoSelectionMenus.get(position).getName().substring(0, 1).toUpperCase());
            
            // Visibility is set on both branches because convertView may be a recycled row whose
            // header was shown or hidden.
            if (daoAutoSelectionMenus.get(position).isSeparator()) 
            {				
            	setSection(section, initial);
            	section.setVisibility(View.VISIBLE);
			}
            else
            {
            	section.setVisibility(View.GONE);
            }
            
            txtName.setText(daoAutoSelectionMenus.get(position).getName());
                  
            return v;
        }
        
        /**
         * Returns the first row whose first character StringMatcher.match accepts for the section
         * label, scanning from the requested section down to section 0 until one matches. For
         * example, with the KR labels section 3 is 'G'; if no name matches 'G', section 2 'D' is
         * tried, then 'A', then '#', where any digit 0 to 9 counts. Outside KR, or when nothing
         * matches, it returns 0.
         */
        public int getPositionForSection(int section)
        {
        	if (!localDataStore.getCountryCode().equals("KR")) 
            {
            	return 0;
			}
        	for (int i = section; i >= 0; i--) 
        	{
            	for (int j = 0; j < getCount(); j++)
            	{
            		 if            		 
					      (i == 0){
					          // For numeric section
						         for (int k = 0; k <= 9; k++)
						         {
						          if (StringMatcher.match(String.valueOf(getItem(j)), String.valueOf(k)))
						         return j;
						         }
					     }else {
					         if (StringMatcher.match(String.valueOf(getItem(j)), String.valueOf(mSections.charAt(i)))){
					          return j;
					         }
					     }
            	}
			}
        	return 0;
        }

        public int getSectionForPosition(int position) 
        { 
            // Every position reports section 0.
            return 0; 
        }


        public Object[] getSections() 
        { 
        	// Outside KR the array keeps its full length, but every entry stays null.
        	String[] sections = new String[mSections.length()];
        	
        	if (!localDataStore.getCountryCode().equals("KR")) 
            {
				return sections;
			}
        	for (int i = 0; i < mSections.length(); i++){
                sections[i] = String.valueOf(mSections.charAt(i));
            }
            return sections;
        }
    }
}
