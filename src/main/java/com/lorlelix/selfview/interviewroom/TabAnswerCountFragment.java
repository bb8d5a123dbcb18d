/*
 * Shows the questions of an interview classroom detail screen as a list, each row pairing a
 * question subject with its saved memo text. The host InterviewClassroomDetail owns the question
 * list and all actions. Row taps go to its answerListClick with the row position, and the two
 * buttons call setAnswerMemo or setCopyMyRoom. Which of those two buttons is shown depends on
 * whether the host's getType() is "my". When the no-argument constructor is used, onCreateView
 * reads both the host and its list from the attached activity.
 */
package com.lorlelix.selfview.interviewroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TabAnswerCountFragment extends Fragment
{
	/**
	 * Host activity that receives every click; set by the two-argument constructor or filled in
	 * lazily in onCreateView.
	 */
	private InterviewClassroomDetail rootActivity = null;
	/**
	 * Backing data for the adapter; ListView positions index straight into this list.
	 */
	private ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion = null;
	private ListView mListView = null;

	public TabAnswerCountFragment(InterviewClassroomDetail fragmentActivty, ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion)
	{
		rootActivity = fragmentActivty;
		this.alInterviewClassroomQuestion = alInterviewClassroomQuestion;
	}

	/**
	 * Leaves both fields null, which onCreateView handles by reading them from the attached
	 * activity.
	 */
	public TabAnswerCountFragment()
	{
	}

	public static Fragment newInstance(InterviewClassroomDetail fragmentActivty, ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion)
	{
		return (new TabAnswerCountFragment(fragmentActivty, alInterviewClassroomQuestion));
	}

	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// A fragment built without arguments has no host yet, so it casts the attached activity
		// and shares that activity's list; the cast requires the host to be an
		// InterviewClassroomDetail.
		if (rootActivity == null) {
			rootActivity = (InterviewClassroomDetail) getActivity();
			alInterviewClassroomQuestion = rootActivity.alInterviewClassroomQuestion;
		}
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.interviewroom_detail_answerlist_fragment, null);

		mListView = (ListView) root.findViewById(R.id.listQuestion);
		// The adapter uses the application context only to get its inflater; strings in getView
		// still come from the fragment through getString.
		mListView.setAdapter(new MyListAdapter(this.getActivity().getApplicationContext()));
		mListView.setOnItemClickListener(onListClick);
		((MyListAdapter) mListView.getAdapter()).notifyDataSetChanged();

		Button btnWriteMemo = (Button)root.findViewById(R.id.btnWriteMemo);
		btnWriteMemo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rootActivity.setAnswerMemo();
			}
		});

		Button btnCopyMyroom = (Button)root.findViewById(R.id.btnCopyMyroom);
		btnCopyMyroom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rootActivity.setCopyMyRoom();
			}
		});

		// Exactly one of the two buttons is visible: type "my" shows the memo button and any other
		// type shows the copy button. getType() is dereferenced here, so it needs a non-null
		// value.
		if (rootActivity.getType().equals("my"))
		{
			btnWriteMemo.setVisibility(View.VISIBLE);
			btnCopyMyroom.setVisibility(View.GONE);
		}
		else
		{
			btnWriteMemo.setVisibility(View.GONE);
			btnCopyMyroom.setVisibility(View.VISIBLE);
		}

		return root;
	}

	/**
	 * Forwards the tapped row position to the host; because getItemId returns the position, i and
	 * l carry the same number.
	 */
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
		{
			rootActivity.answerListClick(i);
		}
	};

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list records shown URIs across all instances, so a URI that loads again later
	 * appears without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		static 	final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// A load that yields a null bitmap is ignored and its URI is not recorded, so a later
			// successful load can still fade in.
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Reads the enclosing fragment's list directly, so changes to that list show up after
	 * notifyDataSetChanged.
	 */
	private class MyListAdapter extends BaseAdapter
	{
		LayoutInflater inflater = null;
		Context context = null;

		public MyListAdapter(Context context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		public int getCount()
		{
			return alInterviewClassroomQuestion.size();
		}

		/**
		 * Returns the subject string rather than the question object.
		 */
		public Object getItem(int i)
		{
			return alInterviewClassroomQuestion.get(i).getSubject();
		}

		public long getItemId(int i)
		{
			return i;
		}

		public View getView(int i, View view, ViewGroup group)
		{
			TextView txtQ = null, txtA = null;

			// Both branches look up txtQ and txtA; a recycled row keeps its views and only has its
			// texts rewritten.
			if (view == null)
			{
				view = inflater.inflate(R.layout.listitem_question2, group, false);

				txtQ = (TextView) view.findViewById(R.id.txtQ);
				txtA = (TextView) view.findViewById(R.id.txtA);
			}
			else
			{
				txtQ = (TextView) view.findViewById(R.id.txtQ);
				txtA = (TextView) view.findViewById(R.id.txtA);
			}

			String memotext = alInterviewClassroomQuestion.get(i).getMemotext();
			// A null or empty memo falls back to the interviewroom_detail_answerdesc string, so
			// every row shows some answer text.
			if (memotext != null && memotext.length() > 0)
				txtA.setText(memotext);
			else
				txtA.setText(getString(R.string.interviewroom_detail_answerdesc));

			// Types "answer" and "url" get a "Q. " prefix and every other type gets "A. "; for
			// example, subject "Why us?" with type "url" shows as "Q. Why us?". getType() must be
			// non-null.
			if (alInterviewClassroomQuestion.get(i).getType().equals("answer") || alInterviewClassroomQuestion.get(i).getType().equals("url"))
				txtQ.setText("Q. " + alInterviewClassroomQuestion.get(i).getSubject());
			else
				txtQ.setText("A. " + alInterviewClassroomQuestion.get(i).getSubject());

			return (view);
		}
	}
}
