/*
 * Shows one page of the user guide: an image taken from a drawable resource id and a caption
 * picked by index from USER_GUIDE. The factory writes both values straight into fields.
 * onSaveInstanceState stores them under two bundle keys, and onCreate reads them back when the
 * fragment is rebuilt, so onCreateView has them before it builds the view.
 */
package com.lorlelix.selfview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public final class InterviewUserGuideFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_CONTENT2 = "TestFragment:UserGuide";
	private int id;
	private int position;
    
	protected static final int[] USER_GUIDE = new int[] { R.string.Preview1_UserGuide_Guide4, R.string.Preview1_UserGuide_Guide5,
		R.string.Preview1_UserGuide_Guide2, R.string.Preview1_UserGuide_Guide3, R.string.Preview1_UserGuide_Guide1 };

    /**
     * Sets the fields directly, not through fragment arguments, so the values survive recreation
     * only through the bundle written in onSaveInstanceState.
     */
    public static InterviewUserGuideFragment newInstance(int id,int position) {    	
    	InterviewUserGuideFragment fragment = new InterviewUserGuideFragment();
    	fragment.id = id;
    	fragment.position = position;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing key leaves the field at its current value. The 0 default is never used,
        // because containsKey is checked first.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
        	id = savedInstanceState.getInt(KEY_CONTENT,0);
        }
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT2)) {
        	position = savedInstanceState.getInt(KEY_CONTENT2,0);
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.interview_userguide, container, false);
		
		ImageView image = (ImageView)view.findViewById(R.id.img1);
		TextView  text		= (TextView)view.findViewById(R.id.txtGuide);
		
		// id is used as a drawable resource id, and position must be 0 to 4 to index USER_GUIDE.
		image.setImageResource(id);
		text.setText(USER_GUIDE[position]);
		
		return view;
	}
	
	   @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putInt(KEY_CONTENT, id);
	        outState.putInt(KEY_CONTENT2, position);
	    }
	
   
}
