/*
 * Displays one fixed explanation string in a single TextView, taking the string from the
 * two-argument constructor or the newInstance factory.
 */
package com.lorlelix.selfview.interviewroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;

public class TabExplainFragment extends Fragment
{
	private InterviewClassroomDetail rootActivity = null;
	/**
	 * Defaults to the empty string, so a fragment made with the no-argument constructor shows
	 * blank text instead of passing null to setText.
	 */
	private String mExplain = "";

	public TabExplainFragment(InterviewClassroomDetail fragmentActivty, String explain)
	{
		rootActivity = fragmentActivty;
		mExplain = explain;
	}

	public TabExplainFragment()
	{
	}

	public static Fragment newInstance(InterviewClassroomDetail fragmentActivty, String explain)
	{
		return (new TabExplainFragment(fragmentActivty, explain));
	}

	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; the returned view is attached to the container by the
		// fragment framework.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.interviewroom_detail_explain_fragment, null);

		TextView txtExpainText = (TextView) root.findViewById(R.id.explain_text);
		txtExpainText.setText(mExplain);

		return root;
	}
}
