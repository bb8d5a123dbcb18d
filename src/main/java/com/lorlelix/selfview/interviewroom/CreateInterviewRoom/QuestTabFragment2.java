/*
 * Shows a three-level category picker as three stacked ListViews, switching which one is visible
 * as the user goes deeper. The host AddQuestion activity pushes each level's data in through
 * setAdapter1, setAdapter2 and setAdapter3, and each call rebuilds that level's adapter and shows
 * that level. Taps on levels 1 and 2 go back to the host as a level and a position, and the back
 * button steps up one level. Level-3 rows have checkboxes that start from the host's check list
 * and add or remove entries through the host when toggled. setUnCheck lets the host clear one of
 * those boxes by code, using the shared m_arrCheckBox list.
 */
package com.lorlelix.selfview.interviewroom.CreateInterviewRoom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;

import java.util.ArrayList;

public class QuestTabFragment2 extends Fragment {

	/**
	 * Kept so level-1 data delivered before onCreateView can still be bound once the list views
	 * exist.
	 */
	private ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
	private ArrayList<DaoPracticeInterviewCategory2> daoPracticeInterviewCategory2s;
	private ArrayList<DaoPracticeInterviewCategory3> daoPracticeInterviewCategory3s;
	/**
	 * Receives item clicks and checkbox changes and owns the check list; it is set only by the
	 * one-argument constructor.
	 */
	private AddQuestion rootActivity = null;
	private ListView mListView1 = null;
	private ListView mListView2 = null;
	private ListView mListView3 = null;
	private View mCurrentSelectView1 = null;
	private View mCurrentSelectView2 = null;
	private View mCurrentSelectView3 = null;
	/**
	 * Every level-3 checkbox built by MyListAdapter3.setListItem, in row order, each tagged with
	 * its DaoPracticeInterviewCategory3; setUnCheck searches this list.
	 */
	private ArrayList<CheckBox> m_arrCheckBox = new ArrayList<CheckBox>();
	private Button btnBack;

	public QuestTabFragment2() {
	}

	public QuestTabFragment2(AddQuestion rootActivity) {
		this.rootActivity = rootActivity;
	}

	public static Fragment newInstance(AddQuestion rootActivity) {
		return new QuestTabFragment2(rootActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup layView = (ViewGroup) inflater.inflate(
				R.layout.create_interviewroom_add_question_auto, null);

		mListView1 = (ListView) layView.findViewById(R.id.listview_cat1);
		mListView2 = (ListView) layView.findViewById(R.id.listview_cat2);
		mListView3 = (ListView) layView.findViewById(R.id.listview_cat3);
		mListView1.setOnItemClickListener(onListClick);
		mListView2.setOnItemClickListener(onListClick);
		mListView3.setOnItemClickListener(onListClick);
		// Starts on level 1 with the others hidden; unlike setListViewVisible(1), the back button
		// keeps the visibility set in the layout.
		mListView1.setVisibility(View.VISIBLE);
		mListView2.setVisibility(View.GONE);
		mListView3.setVisibility(View.GONE);

		// If setAdapter1 ran before the view existed, it could only store the list, so that list
		// is bound here.
		if (daoPracticeInterviewCategory1s != null) {
			MyListAdapter1 adapter = new MyListAdapter1(getActivity()
					.getApplicationContext(), daoPracticeInterviewCategory1s);
			mListView1.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		btnBack = (Button) layView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps up one level: 3 goes to 2, 2 goes to 1, and on level 1 the click does
				// nothing.
				if (mListView3.getVisibility() == View.VISIBLE) {
					setListViewVisible(2);
				} else if (mListView2.getVisibility() == View.VISIBLE) {
					setListViewVisible(1);
				}
			}
		});

		return layView;
	}

	/**
	 * Always stores the list, but builds an adapter and shows level 1 only once onCreateView has
	 * created mListView1.
	 */
	public void setAdapter1(
			ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s) {
		this.daoPracticeInterviewCategory1s = daoPracticeInterviewCategory1s;
		if (mListView1 != null) {
			MyListAdapter1 adapter = new MyListAdapter1(getActivity()
					.getApplicationContext(), this.daoPracticeInterviewCategory1s);
			mListView1.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			setListViewVisible(1);
		}
	}

	/**
	 * If the view does not exist yet, the list is only stored; onCreateView binds level 1 alone.
	 */
	public void setAdapter2(
			ArrayList<DaoPracticeInterviewCategory2> daoPracticeInterviewCategory2s) {
		this.daoPracticeInterviewCategory2s = daoPracticeInterviewCategory2s;
		if (mListView2 != null) {
			MyListAdapter2 adapter = new MyListAdapter2(getActivity()
					.getApplicationContext(), this.daoPracticeInterviewCategory2s);
			mListView2.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			setListViewVisible(2);
		}
	}

	public void setAdapter3(
			ArrayList<DaoPracticeInterviewCategory3> daoPracticeInterviewCategory3s) {
		this.daoPracticeInterviewCategory3s = daoPracticeInterviewCategory3s;
		if (mListView3 != null) {
			// Drops the previous level-3 boxes before the new adapter adds its own, so setUnCheck
			// only sees rows that are on screen now.
			m_arrCheckBox.clear();
			MyListAdapter3 adapter = new MyListAdapter3(getActivity()
					.getApplicationContext(), this.daoPracticeInterviewCategory3s);
			mListView3.setAdapter(adapter);
			// Must come before notifyDataSetChanged: MyListAdapter3 counts the rows it has already
			// built, so it reports zero until setListItem has run.
			adapter.setListItem();
			adapter.notifyDataSetChanged();
			setListViewVisible(3);
		}
	}

	/**
	 * Takes 1, 2 or 3, and any other value changes nothing. The back button is INVISIBLE, so it
	 * keeps its space, only on level 1. Needs onCreateView to have run, because it uses the views
	 * directly.
	 */
	public void setListViewVisible(int tab) {
		if (tab == 1) {
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			btnBack.setVisibility(View.INVISIBLE);

		} else if (tab == 2) {
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			mListView3.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
		} else if (tab == 3) {
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only taps on levels 1 and 2 go to the host as (level, position); level-3 rows respond only
	 * through their checkboxes.
	 */
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int pos,
				long id) {
			if (mListView1 == adapter) {
				rootActivity.addQuestionFromTab2(1, pos);
			} else if (mListView2 == adapter) {
				rootActivity.addQuestionFromTab2(2, pos);
			}
		}
	};

	/**
	 * Builds every row view up front in setListItem and returns it unchanged from getView,
	 * ignoring convertView, so each checkbox keeps its own state and listener while rows scroll.
	 */
	public class MyListAdapter3 extends BaseAdapter {

		protected ArrayList<View> m_ListView = new ArrayList<View>();
		Context context;

		ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3;

		public MyListAdapter3(
				Context context,
				ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3) {
			this.context = context;
			this.listPracticeInterviewCategory3 = listPracticeInterviewCategory3;
		}

		@Override
		public int getCount() {
			return m_ListView.size();
		}

		@Override
		public Object getItem(int position) {
			// Indexed like m_ListView, because setListItem builds one row per data entry in the
			// same order.
			return listPracticeInterviewCategory3.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View aview, ViewGroup aparent) {
			return m_ListView.get(position);
		}

		/**
		 * Each call appends one row per entry, so it runs once per adapter. Each row's checkbox is
		 * tagged with its entry, added to m_arrCheckBox, and checked if the host's check list has
		 * an entry with the same code.
		 */
		public void setListItem() {
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < listPracticeInterviewCategory3.size(); i++) {

				View listView = inflate.inflate(
						R.layout.listitem_practice_interview_step1_3, null);

				TextView txtTypeName = (TextView) listView
						.findViewById(R.id.txtTypeName);
				CheckBox chkBox = (CheckBox) listView.findViewById(R.id.chkBox);
				chkBox.setTag(listPracticeInterviewCategory3.get(i));
				m_arrCheckBox.add(chkBox);
				DaoPracticeInterviewCategory3 temp1 = listPracticeInterviewCategory3
						.get(i);
				// Check if in check list
				ArrayList<DaoPracticeInterviewCategory3> arrCheck = rootActivity
						.getCheckList();
				// Compares against every entry in the check list and does not stop at the first
				// match; any match with equal getCode() strings checks the box.
				for (int j = 0; j < arrCheck.size(); j++) {
					DaoPracticeInterviewCategory3 temp2 = arrCheck.get(j);
					if (temp1.getCode().equals(temp2.getCode())) {
						chkBox.setChecked(true);
					}

				}

				txtTypeName.setText(listPracticeInterviewCategory3.get(i)
						.getTypeName());

				chkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox temp = (CheckBox) v;

						// By the time onClick runs, the CheckBox has already toggled, so isChecked
						// is the state the user just chose.
						if (temp.isChecked()) {
							// add
							boolean b = rootActivity.addQuestionFromTab2_2(
									(DaoPracticeInterviewCategory3) temp.getTag());
							// The host refused the add, so the tick is undone to keep the box in
							// line with the host's list.
							if (!b)
								temp.setChecked(false);

						} else {
							// remove
							DaoPracticeInterviewCategory3 temp_data = (DaoPracticeInterviewCategory3) temp
									.getTag();

							// Removal is by code, the same key that is used to pre-check the box
							// above.
							rootActivity
									.removeQuestionFromTab2(temp_data.getCode());
						}
					}
				});

				m_ListView.add(listView);
			}
		}

	}

	/**
	 * Reuses convertView when the ListView provides one and only updates the name text, so one
	 * inflated row can show different entries.
	 */
	public class MyListAdapter2 extends BaseAdapter {

		LayoutInflater inflater;

		Context context;

		ArrayList<DaoPracticeInterviewCategory2> listPracticeInterviewCategory2;

		public MyListAdapter2(
				Context context,
				ArrayList<DaoPracticeInterviewCategory2> listPracticeInterviewCategory2) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory2 = listPracticeInterviewCategory2;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory2.size();
		}

		@Override
		public Object getItem(int position) {
			return listPracticeInterviewCategory2.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = convertView;

			if (null == convertView) {
				newView = inflater.inflate(
						R.layout.listitem_practice_interview_step1_2, parent,
						false);
			}

			((TextView) newView.findViewById(R.id.txtTypeName))
					.setText(listPracticeInterviewCategory2.get(position)
							.getTypeName());

			return newView;
		}
	}

	/**
	 * Same row layout and recycling as MyListAdapter2, over the level-1 entries.
	 */
	public class MyListAdapter1 extends BaseAdapter {

		LayoutInflater inflater;

		Context context;

		ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory;

		public MyListAdapter1(
				Context context,
				ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory = listPracticeInterviewCategory;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory.size();
		}

		@Override
		public Object getItem(int position) {
			return listPracticeInterviewCategory.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = convertView;

			if (null == convertView) {
				newView = inflater.inflate(
						R.layout.listitem_practice_interview_step1_2, parent,
						false);
			}

			((TextView) newView.findViewById(R.id.txtTypeName))
					.setText(listPracticeInterviewCategory.get(position)
							.getTypeName());

			return newView;
		}
	}

	/**
	 * Unchecks only the first box whose tagged entry has this code, and does nothing if there is
	 * none. setChecked does not fire the click listener, so the host is not called back.
	 */
	public void setUnCheck(String categorycode) {
		for (int i = 0; i < m_arrCheckBox.size(); i++) {
			DaoPracticeInterviewCategory3 temp = (DaoPracticeInterviewCategory3) m_arrCheckBox
					.get(i).getTag();
			if (temp.getCode().equals(categorycode)) {
				m_arrCheckBox.get(i).setChecked(false);
				break;
			}
		}
	}
}
