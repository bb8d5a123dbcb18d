/*
 * Builds one guide page from an image resource and the guide text at the same position in
 * USER_GUIDE. newInstance sets both values, onSaveInstanceState stores them under two keys, and
 * onCreate restores them when the fragment is recreated, so onCreateView has both values however
 * the fragment was built.
 */
package com.lorlelix.selfview.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;

public final class LiveInterviewUserGuideFragment extends Fragment {
    private static final String KEY_CONTENT2 = "TestFragment:UserGuide";
    private static final String KEY_CONTENT = "TestFragment:Content";
    
	/**
	 * Indexed by page position; the adapter's three pages line up with these three strings, and a
	 * position of 3 or more would throw in onCreateView.
	 */
	protected static final int[] USER_GUIDE = new int[] {
		R.string.Live_UserGuide_Guide1,R.string.Live_UserGuide_Guide2,R.string.Live_UserGuide_Guide3
		};
    
 
    /**
     * index is a drawable resource id rather than a page number; position only selects the guide
     * text.
     */
    public static LiveInterviewUserGuideFragment newInstance(int index, int position) {
    	LiveInterviewUserGuideFragment fragment = new LiveInterviewUserGuideFragment();
        fragment.id = index;
        fragment.position = position; 
        return fragment;
    }
 
    private int id; 
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // After recreation the fragment is rebuilt with its no-argument constructor, so the fields
        // newInstance set are gone and must come from the bundle; each key is checked on its own.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            id = savedInstanceState.getInt(KEY_CONTENT);
        }
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT2)) {
        	position = savedInstanceState.getInt(KEY_CONTENT2);
        }
        
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
        View fragmentView = inflater.inflate(R.layout.interview_userguide, container, false);
        ImageView img1 = (ImageView)fragmentView.findViewById(R.id.img1);
        TextView txtGuide = (TextView)fragmentView.findViewById(R.id.txtGuide);
        

        img1.setImageResource(id);
        txtGuide.setText(USER_GUIDE[position]);
        return fragmentView;
    }
 
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, id);
        outState.putInt(KEY_CONTENT2, position);
    }
    
    
}
