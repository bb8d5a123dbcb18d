/*
 * Same list-and-pick flow as SelectSchoolFragment but over DaoAutoSelectionMenu items and two
 * tabs, with the sectioned adapter in every case. newInstance or the saved bundle gives the tab
 * index and both lists; onCreateView shows univCodes on tab 0 and highschoolCodes on tab 1, and
 * the adapter constructor copies that list into mSchoolCodes. Tapping a row returns its seq and
 * name with RESULT_OK and finishes the host activity.
 */
package com.lorlelix.selfview;

import android.annotation.SuppressLint;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.lorlelix.util.Log2;
import com.woozzu.android.util.HangulUtils;
import com.woozzu.android.util.StringMatcher;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;

public final class SelectSchoolFragment2 extends Fragment {
	ArrayList<DaoAutoSelectionMenu> univCodes, highschoolCodes;
	private static final String KEY_CONTENT = "TestFragment:Content";
	Context context;
	private int position = 0;
	
	public static SelectSchoolFragment2 newInstance(int index, ArrayList<DaoAutoSelectionMenu> univCodes, ArrayList<DaoAutoSelectionMenu> highschoolCodes) {
		SelectSchoolFragment2 fragment = new SelectSchoolFragment2();
		fragment.position = index;
		fragment.univCodes=univCodes;
		fragment.highschoolCodes=highschoolCodes;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			position = savedInstanceState.getInt(KEY_CONTENT, 0);
			// The keys "univ" and "college" must match those written in onSaveInstanceState;
			// highschoolCodes is stored under "college".
			univCodes = (ArrayList<DaoAutoSelectionMenu>) savedInstanceState.getSerializable("univ");
			highschoolCodes = (ArrayList<DaoAutoSelectionMenu>) savedInstanceState.getSerializable("college");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_school, container, false);
		
		IndexableListView listView = (IndexableListView) rootView.findViewById(R.id.listSchool);

		// Fast scrolling is on for every tab; always visible only above API level 10.
		listView.setFastScrollEnabled(true);
        if (Build.VERSION.SDK_INT > 10) 
            listView.setFastScrollAlwaysVisible(true);
        
        listView.setOnItemClickListener(mItemClickListener);

		// Any index other than 0 or 1 leaves the list without an adapter.
		switch (position) {
		case 0:
			listView.setAdapter(new MyListAdapter(getActivity(), univCodes));
			break;
		case 1:
			listView.setAdapter(new MyListAdapter(getActivity(), highschoolCodes));
			break;
		}
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, position);
		outState.putSerializable("univ", univCodes);
		outState.putSerializable("college", highschoolCodes);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("seq", mSchoolCodes.get(position).getSeq());
            intent.putExtra("name", mSchoolCodes.get(position).getName());
  
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };
     
    /**
     * Filled by the MyListAdapter constructor; null until onCreateView runs, and read by the click
     * listener by row position.
     */
    ArrayList<DaoAutoSelectionMenu> mSchoolCodes;
    public class MyListAdapter extends BaseAdapter implements SectionIndexer {
    	Context context;
        LayoutInflater inflater;
        /**
         * Index 0 "#" stands for digits; 1 to 14 are Hangul consonants and 15 to 24 Latin letters,
         * 25 sections in all.
         */
        private String mSections = "#ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎADGJMPSVXZ";
 
        public MyListAdapter(Context c, ArrayList<DaoAutoSelectionMenu> codes) {
        	inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	context = c;
        	mSchoolCodes = codes;
        }
 
        public int getCount() {
            return mSchoolCodes.size();
        }
 
        public long getItemId(int position) {
            return position;
        }
        public Object getItem(int position) {
            return mSchoolCodes.get(position).getName().charAt(0);
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_school, parent, false);
            }
             
			TextView textView = (TextView) convertView.findViewById(R.id.txtSchoolName);
            TextView tagView = (TextView) convertView.findViewById(R.id.txtSection);

            // Every item needs a non-null, non-empty name, both here and in getItem. Separators
            // show the upper-cased first character through HangulUtils.getHangulInitialSound as a
            // header; other rows hide it so a recycled header does not linger.
            String label2 = HangulUtils.getHangulInitialSound(mSchoolCodes.get(position).getName().substring(0, 1).toUpperCase());
			if (mSchoolCodes.get(position).isSeparator()) {
                setSection(tagView, label2);
				tagView.setVisibility(View.VISIBLE);
            } else {
            	tagView.setVisibility(View.GONE);
            }
            textView.setText(mSchoolCodes.get(position).getName());
             
            return convertView;
        }
        
        private void setSection(TextView tagView, String section) {
        	Log2.i("setSection:"+section);
        	tagView.setBackgroundColor(0xFFAABBCC);
        	tagView.setTextColor(Color.WHITE);
        	tagView.setText(section);
        	tagView.setTextSize(20);
        	tagView.setPadding(5, 0, 0, 0);
        	tagView.setGravity(Gravity.CENTER_VERTICAL);
        }
        
        /**
         * From the requested section down to 0, the first row whose first character matches the
         * label wins, section 0 matches the digits 0 to 9, and 0 is returned when nothing matches.
         * E.g. for section 15 ("A") with no A entries it tries the Hangul labels from 14 downward,
         * then the digits.
         */
        public int getPositionForSection(int section) {
            for (int i=section; i>=0; i--) {
                for (int j=0; j<getCount(); j++) {
                    if (i == 0) {
                        // For numeric section
						for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(getItem(j)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(getItem(j)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }
 
        /**
         * Every position reports section 0.
         */
        public int getSectionForPosition(int position) {
            return 0;
        }
 
        /**
         * Labels come straight from mSections so their indices match getPositionForSection.
         */
        public Object[] getSections() {
        	String[] sections = new String[mSections.length()];
            for (int i=0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }
    }
}
