/*
 * Shows one tab's list of SchoolCode entries and returns the tapped entry to the hosting activity.
 * newInstance or the saved bundle supplies the three lists, the tab index and the country code;
 * onCreateView picks the list by index and, for country code "KR", a sectioned adapter with an
 * index bar and headers, otherwise a plain one. The adapter constructor stores its list in the
 * mSchoolCodes field, which the click listener reads to fill the result intent before finishing
 * the activity.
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

import com.lorlelix.selfview.dao.SchoolCode;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.woozzu.android.util.HangulUtils;
import com.woozzu.android.util.StringMatcher;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;

public final class SelectSchoolFragment extends Fragment {
	ArrayList<SchoolCode> univCodes, highschoolCodes, companyCodes;
	private static final String KEY_CONTENT = "TestFragment:Content";
	Context context;
	String countrycode;
	LocalDataStore localDataStore;
	private int position = 0;
	/**
	 * Section labels for the index bar: index 0 is "#", which getPositionForSection treats as the
	 * digits 0 to 9, then 14 Hangul consonants at 1 to 14 and 10 Latin letters at 15 to 24.
	 */
	private String mSections = "#ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎADGJMPSVXZ";

	/**
	 * The lists and the country code are set only here. onSaveInstanceState stores them with the
	 * tab index, and onCreate takes them back when the system recreates the page.
	 */
	public static SelectSchoolFragment newInstance(int index, ArrayList<SchoolCode> univCodes, ArrayList<SchoolCode> highschoolCodes, ArrayList<SchoolCode> companyCodes, String countrycode) {
		SelectSchoolFragment fragment = new SelectSchoolFragment();
		fragment.position = index;
		fragment.univCodes=univCodes;
		fragment.highschoolCodes=highschoolCodes;
		fragment.companyCodes=companyCodes;
		fragment.countrycode=countrycode;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localDataStore = LocalDataStore.getInstance(getActivity());
		mSections = "#ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎADGJMPSVXZ";
		// Only a bundle written by onSaveInstanceState holds KEY_CONTENT; otherwise the values set
		// by newInstance are kept.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			position = savedInstanceState.getInt(KEY_CONTENT, 0);
			univCodes = (ArrayList<SchoolCode>) savedInstanceState.getSerializable(Config.UNIV_CODES_KEY);
			highschoolCodes = (ArrayList<SchoolCode>) savedInstanceState.getSerializable(Config.HIGHSCHOOL_CODES_KEY);
			companyCodes = (ArrayList<SchoolCode>) savedInstanceState.getSerializable(Config.COMPANY_CODES_KEY);
			countrycode = savedInstanceState.getString("countrycode");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_school, container, false);
		
		IndexableListView listView = (IndexableListView) rootView.findViewById(R.id.listSchool);

		listView.setOnItemClickListener(mItemClickListener);
		// countrycode must not be null here. Fast scrolling is on only for "KR", and is kept
		// always visible only when the API level is also above 10.
		if (countrycode.equals("KR"))
			listView.setFastScrollEnabled(true);
		else
			listView.setFastScrollEnabled(false);
		if (Build.VERSION.SDK_INT > 10 && countrycode.equals("KR"))
			listView.setFastScrollAlwaysVisible(true);

		// Tab 0 shows high schools, 1 universities, 2 companies; any other index sets no adapter
		// and the list stays empty.
		switch (position) {
		case 0:
			if (countrycode.equals("KR"))
				listView.setAdapter(new MyListAdapter(getActivity(), highschoolCodes));
			else
				listView.setAdapter(new MyListAdapter2(getActivity(), highschoolCodes));
			break;
		case 1:
			if (countrycode.equals("KR"))
				listView.setAdapter(new MyListAdapter(getActivity(), univCodes));
			else
				listView.setAdapter(new MyListAdapter2(getActivity(), univCodes));
			break;
		case 2:
			if (countrycode.equals("KR"))
				listView.setAdapter(new MyListAdapter(getActivity(), companyCodes));
			else
				listView.setAdapter(new MyListAdapter2(getActivity(), companyCodes));
			break;
		}
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, position);
		outState.putSerializable(Config.UNIV_CODES_KEY, univCodes);
		outState.putSerializable(Config.HIGHSCHOOL_CODES_KEY, highschoolCodes);
		outState.putSerializable(Config.COMPANY_CODES_KEY, companyCodes);
		outState.putString("countrycode", countrycode);
	}
	
	/**
	 * position here is the tapped row, shadowing the tab index field; the extras come from
	 * mSchoolCodes, the list the adapter was built with. The activity is finished with RESULT_OK
	 * carrying initial, name, grade, second and third.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("initial", mSchoolCodes.get(position).getInitial());
            intent.putExtra("name", mSchoolCodes.get(position).getName());
            intent.putExtra("grade", mSchoolCodes.get(position).getGrade());
            intent.putExtra("second", mSchoolCodes.get(position).getSecondomain());
            intent.putExtra("third", mSchoolCodes.get(position).getThirddomain());
  
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };
     
    /**
     * Set by the adapter constructors, not by newInstance; it is null until onCreateView has built
     * an adapter.
     */
    ArrayList<SchoolCode> mSchoolCodes;
    
    private class MyListAdapter extends BaseAdapter implements SectionIndexer {
    	Context context;
        LayoutInflater inflater;
 
        public MyListAdapter(Context c, ArrayList<SchoolCode> codes) {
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
            // The name's first character, used here by getPositionForSection to match section
            // labels.
            return mSchoolCodes.get(position).getName().charAt(0);
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_school, parent, false);
            }

			TextView textView = (TextView) convertView.findViewById(R.id.txtSchoolName);
            TextView tagView = (TextView) convertView.findViewById(R.id.txtSection);

            // Rows whose name is null skip the setup below. For a separator entry the header above
            // the row shows the name's first character, upper-cased and passed through
            // HangulUtils.getHangulInitialSound; other rows hide the header, which matters because
            // a recycled row may still have it visible.
            String name = mSchoolCodes.get(position).getName();
            if (name != null) {
            	String label = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
				if (mSchoolCodes.get(position).isSeparator()) {
                    setSection(tagView, label);
					tagView.setVisibility(View.VISIBLE);
                } else {
                	tagView.setVisibility(View.GONE);
                }
                textView.setText(name);
            }
             
            return convertView;
        }
        
        /**
         * Styles a header in place: fixed background colour, white 20sp text, 5px left padding,
         * vertically centred.
         */
        private void setSection(TextView tagView, String section) {
        	tagView.setBackgroundColor(0xFFAABBCC);
        	tagView.setTextColor(Color.WHITE);
        	tagView.setText(section);
        	tagView.setTextSize(20);
        	tagView.setPadding(5, 0, 0, 0);
        	tagView.setGravity(Gravity.CENTER_VERTICAL);
        }
        
        /**
         * Walks from the requested section down to 0 and returns the first row whose first
         * character StringMatcher.match accepts for that label, so a label with no entries lands
         * on the nearest earlier label that has some. Section 0 tries the digits 0 to 9 instead of
         * "#". Example: asking for index 3 with no match tries 2, then 1, then the digits, and
         * returns 0 if nothing matches at all. Each step scans every row.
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
         * One single-character label per entry of mSections, in the same order, so section indices
         * line up with getPositionForSection.
         */
        public Object[] getSections() {
        	String[] sections = new String[mSections.length()];
            for (int i=0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }
    }
    
    /**
     * Plain adapter used when countrycode is not "KR": it implements no SectionIndexer and always
     * hides the header.
     */
    private class MyListAdapter2 extends BaseAdapter {
    	Context context;
        LayoutInflater inflater;
 
        public MyListAdapter2(Context c, ArrayList<SchoolCode> codes) {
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
             
			TextView csText = (TextView) convertView.findViewById(R.id.txtSchoolName);
			TextView tagView = (TextView) convertView.findViewById(R.id.txtSection);

            String name = mSchoolCodes.get(position).getName();
            if (name != null) {
				Log2.i("label:"+name);
				tagView.setVisibility(View.GONE);
				csText.setText(name);
            }

            return convertView;
        }
    }
    
}
