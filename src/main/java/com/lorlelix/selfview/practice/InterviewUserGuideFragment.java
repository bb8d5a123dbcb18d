/*
 * Shows one guide page: an image and a guide text picked by index from USER_GUIDE. newInstance
 * sets both values directly on fields, and onSaveInstanceState writes them to the bundle. This
 * lets onCreate restore them when the framework recreates the fragment through the no-argument
 * constructor, and onCreateView then binds the image and the text.
 */
package com.lorlelix.selfview.practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;

public final class InterviewUserGuideFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_CONTENT2 = "TestFragment:UserGuide";

	/**
	 * Indexed by page position, so it must line up with the adapter's five images; a position of 5
	 * or more throws.
	 */
	protected static final int[] USER_GUIDE = new int[] { 
				R.string.Preview1_UserGuide_Guide1,
				R.string.Preview1_UserGuide_Guide2,
				R.string.Preview1_UserGuide_Guide3, 
				R.string.Preview1_UserGuide_Guide4,
				R.string.Preview1_UserGuide_Guide5
	};

	public static InterviewUserGuideFragment newInstance(int res, int pos) {
		InterviewUserGuideFragment fragment = new InterviewUserGuideFragment();
		// Set as fields, not as fragment arguments, so after recreation they come back only
		// through onSaveInstanceState.
		fragment.id = res;
		fragment.position = pos;
		return fragment;
	}

	private int id;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			// Each key is restored only if it is present; otherwise the field keeps its value from
			// newInstance, or 0.
			id = savedInstanceState.getInt(KEY_CONTENT, 0);

		}
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT2)) {
			position = savedInstanceState.getInt(KEY_CONTENT2, 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.interview_userguide, container, false);
		ImageView img1 = (ImageView) view.findViewById(R.id.img1);
		TextView txtGuide2 = (TextView) view.findViewById(R.id.txtGuide);
		
		img1.setImageResource(id);
		txtGuide2.setText(USER_GUIDE[position]);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle args) {
		super.onSaveInstanceState(args);
		args.putInt(KEY_CONTENT, id);
		args.putInt(KEY_CONTENT2, position);
	}
}
