/*
 * Shows one drawable, given as a resource id to newInstance, in the mainframeimage layout. The id
 * lives in a field rather than in arguments, so after recreation it comes back only from the state
 * saved under KEY_CONTENT.
 */
package com.lorlelix.selfview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public final class MainIntroImageFragment extends Fragment {
    private static final String KEY_CONTENT = "TestFragment:Content";

    private int id;

    public static MainIntroImageFragment newInstance(int id) {
    	MainIntroImageFragment fragment = new MainIntroImageFragment();
        fragment.id = id;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Saved state overrides the field; without it the field keeps whatever newInstance set.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            id = savedInstanceState.getInt(KEY_CONTENT,0);
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mainframeimage, container, false);
		
		ImageView imageview = (ImageView)view.findViewById(R.id.img1);
		imageview.setImageDrawable(getResources().getDrawable(id));
		return view;
    }    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, id);
    }
}
