/*
 * Shows interview question categories as a three-level drill-down in which only one of three list
 * views is visible at a time. The hosting activity pushes each level's data in through
 * setAdapter1, setAdapter2 and setAdapter3, and each call switches the screen to that level.
 * Tapping a row on level 1 or 2 reports the level and position to the activity, and Back steps one
 * level up. Level-3 rows carry checkboxes that mirror the activity's check list and add or remove
 * questions through it, and m_arrCheckBox holds those boxes so setUnCheck can find them later.
 */
package com.lorlelix.selfview.projectmanagement.add;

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
     * Set by the one-argument constructor, or by onAttach when the framework recreates the
     * fragment through the no-argument constructor. Every click and checkbox callback here calls
     * into it and assumes it is non-null.
     */
    private AddQuestion rootActivity = null;

    /**
     * Level-1 data can arrive before the view exists, so it is kept here and bound in
     * onCreateView; only this level is rebound there, and levels 2 and 3 are bound only when their
     * setters run while the view exists.
     */
    private ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
    private ArrayList<DaoPracticeInterviewCategory2> daoPracticeInterviewCategory2s;
    private ArrayList<DaoPracticeInterviewCategory3> daoPracticeInterviewCategory3s;

    private ListView mListView1 = null;
    private ListView mListView2 = null;
    private ListView mListView3 = null;
    private View mCurrentSelectView1 = null;
    private View mCurrentSelectView2 = null;
    private View mCurrentSelectView3 = null;

    /**
     * Every checkbox built by MyListAdapter3, in row order, each tagged with its
     * DaoPracticeInterviewCategory3. It is cleared before each new level-3 list, so setUnCheck
     * only searches the rows now shown.
     */
    private ArrayList<CheckBox> m_arrCheckBox = new ArrayList<CheckBox>();

    public QuestTabFragment2(AddQuestion rootActivity) {
        super();
        this.rootActivity = rootActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the activity from the context only when none was passed in, so a
        // constructor-supplied reference is kept.
        if (rootActivity == null && context instanceof AddQuestion) {
            rootActivity = (AddQuestion) context;
        }
    }

    /**
     * Needed so the framework can recreate the fragment; rootActivity is then filled in by
     * onAttach.
     */
    public QuestTabFragment2() {
    }

    public static Fragment newInstance(AddQuestion activity) {
        return new QuestTabFragment2(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_interviewroom_add_question_auto, null);

        mListView1 = (ListView) v.findViewById(R.id.listview_cat1);
        mListView2 = (ListView) v.findViewById(R.id.listview_cat2);
        mListView3 = (ListView) v.findViewById(R.id.listview_cat3);

        mListView1.setOnItemClickListener(onListClick);
        mListView2.setOnItemClickListener(onListClick);
        mListView3.setOnItemClickListener(onListClick);

        // The view always starts on level 1, whatever level was showing before it was rebuilt.
        mListView1.setVisibility(View.VISIBLE);
        mListView2.setVisibility(View.GONE);
        mListView3.setVisibility(View.GONE);

        // Binds data that setAdapter1 stored before the view was created.
        if (daoPracticeInterviewCategory1s != null) {
            MyListAdapter1 adapter = new MyListAdapter1(getActivity().getApplicationContext(), daoPracticeInterviewCategory1s);
            mListView1.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }

        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back moves from level 3 to 2 and from level 2 to 1; on level 1 it does nothing.
                if (mListView3.getVisibility() == View.VISIBLE) {
                    setListViewVisible(2);
                } else if (mListView2.getVisibility() == View.VISIBLE){
                    setListViewVisible(1);
                }
            }
        });

        return v;

    }

    /**
     * Stores the list, then rebinds and shows level 1 only if the view exists; before onCreateView
     * just the field is set. getActivity() must be non-null whenever the view exists.
     */
    public void setAdapter1(ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s) {
        this.daoPracticeInterviewCategory1s = daoPracticeInterviewCategory1s;

        if (mListView1 != null) {
            MyListAdapter1 adapter = new MyListAdapter1(getActivity().getApplicationContext(), this.daoPracticeInterviewCategory1s);
            mListView1.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            setListViewVisible(1);
        }
    }

    /**
     * Same pattern as setAdapter1 for level 2, switching the screen to level 2 once the view
     * exists.
     */
    public void setAdapter2(ArrayList<DaoPracticeInterviewCategory2> daoPracticeInterviewCategory2s) {
        this.daoPracticeInterviewCategory2s = daoPracticeInterviewCategory2s;

        if (mListView2 != null) {
            MyListAdapter2 adapter = new MyListAdapter2(getActivity().getApplicationContext(), this.daoPracticeInterviewCategory2s);
            mListView2.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            setListViewVisible(2);
        }
    }

    /**
     * The registry is cleared first because setListItem appends to it. setListItem must run before
     * notifyDataSetChanged, since getCount reports the prebuilt rows and is zero until they exist.
     */
    public void setAdapter3(ArrayList<DaoPracticeInterviewCategory3> daoPracticeInterviewCategory3s) {
        this.daoPracticeInterviewCategory3s = daoPracticeInterviewCategory3s;

        if (mListView3 != null) {
            m_arrCheckBox.clear();
            MyListAdapter3 adapter = new MyListAdapter3(getActivity().getApplicationContext(), this.daoPracticeInterviewCategory3s);
            mListView3.setAdapter(adapter);
            adapter.setListItem();
            adapter.notifyDataSetChanged();

            setListViewVisible(3);
        }
    }

    /**
     * Unchecks the first box whose tagged item has the given code. setChecked does not fire the
     * click listener, so the activity is not called back. With no match, nothing changes.
     */
    public void setUnCheck(String code) {
        for (int i = 0; i < m_arrCheckBox.size(); i++) {
            if (((DaoPracticeInterviewCategory3) m_arrCheckBox.get(i).getTag())
                    .getCode().equals(code)) {
                m_arrCheckBox.get(i).setChecked(false);
                break;
            }
        }
    }

    /**
     * Only 1, 2 or 3 change anything; any other index leaves visibility as it was.
     */
    public void setListViewVisible(int index) {
        if (index == 1) {
            mListView1.setVisibility(View.VISIBLE);
            mListView2.setVisibility(View.GONE);
            mListView3.setVisibility(View.GONE);
        } else if (index == 2) {
            mListView1.setVisibility(View.GONE);
            mListView2.setVisibility(View.VISIBLE);
            mListView3.setVisibility(View.GONE);
        } else if (index == 3) {
            mListView1.setVisibility(View.GONE);
            mListView2.setVisibility(View.GONE);
            mListView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Level-1 adapter; it recycles convertView and fills only the type name.
     */
    public class MyListAdapter1 extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory;

        public MyListAdapter1(Context context,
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

        /**
         * Returns the type name string, not the category object.
         */
        @Override
        public Object getItem(int position) {
            return listPracticeInterviewCategory.get(position)
                    .getTypeName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null)
                vi = inflater.inflate(
                        R.layout.listitem_practice_interview_step1_2,
                        parent, false);

            TextView name = (TextView) vi.findViewById(R.id.txtTypeName);
            name.setText(listPracticeInterviewCategory.get(position)
                    .getTypeName());

            return vi;
        }
    }

    /**
     * Same as MyListAdapter1 but for level-2 items, using the same row layout.
     */
    public class MyListAdapter2 extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoPracticeInterviewCategory2> listPracticeInterviewCategory2;

        public MyListAdapter2(Context context,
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
            return listPracticeInterviewCategory2.get(position)
                    .getTypeName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null)
                vi = inflater.inflate(
                        R.layout.listitem_practice_interview_step1_2, parent,
                        false);

            TextView name = (TextView) vi.findViewById(R.id.txtTypeName);
            name.setText(listPracticeInterviewCategory2.get(position)
                    .getTypeName());

            return vi;
        }
    }

    /**
     * Unlike the other two adapters, this one builds every row up front in setListItem and never
     * recycles, so each row keeps its own checkbox and checked state while the list scrolls.
     */
    public class MyListAdapter3 extends BaseAdapter {
        Context context;

        ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3;

        protected ArrayList<View> m_ListView = new ArrayList<View>();

        public MyListAdapter3(Context context,
                              ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3) {
            this.context = context;
            this.listPracticeInterviewCategory3 = listPracticeInterviewCategory3;
        }

        @Override
        public int getCount() {
            // Counts built rows, not data items: zero until setListItem runs, and a second
            // setListItem call on the same adapter would double the rows.
            return m_ListView.size();
        }

        @Override
        public Object getItem(int position) {
            return listPracticeInterviewCategory3.get(position)
                    .getTypeName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return m_ListView.get(position);
        }

        public void setListItem() {
            LayoutInflater layoutInflater;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Example: with three items and an activity check list that holds the second item's
            // code, three rows are built, m_arrCheckBox grows by three, and only the second box
            // starts checked.
            for (int i = 0; i < listPracticeInterviewCategory3.size(); i++) {
                View vi = layoutInflater.inflate(
                        R.layout.listitem_practice_interview_step1_3, null);

                TextView name = (TextView) vi.findViewById(R.id.txtTypeName);
                CheckBox chkBox = (CheckBox) vi.findViewById(R.id.chkBox);
                chkBox.setTag(listPracticeInterviewCategory3.get(i));
                m_arrCheckBox.add(chkBox);

                DaoPracticeInterviewCategory3 item = listPracticeInterviewCategory3.get(i);
                // The activity's check list is read afresh for each item; a code that appears more
                // than once in it still just checks the box.
                ArrayList<DaoPracticeInterviewCategory3> chkList = rootActivity.getCheckList();

                for (int j = 0; j < chkList.size(); j++) {
                    DaoPracticeInterviewCategory3 check = chkList.get(j);

                    if (item.getCode().equals(check.getCode())) {
                        chkBox.setChecked(true);
                    }
                }

                name.setText(listPracticeInterviewCategory3.get(i)
                        .getTypeName());

                chkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox chks = (CheckBox) v;

                        // When the click listener runs, isChecked already shows the new state. If
                        // the activity refuses the addition by returning false, the box is turned
                        // back off so the screen matches the activity's list.
                        if (chks.isChecked()) {
                            boolean bReturn = rootActivity.addQuestionFromTab2_2(((DaoPracticeInterviewCategory3)chks.getTag()));

                            if (!bReturn) {
                                chks.setChecked(false);
                            }
                        } else {
                            // Unchecking removes the question from the activity by its code.
                            DaoPracticeInterviewCategory3 item = ((DaoPracticeInterviewCategory3)chks.getTag());

                            rootActivity.removeQuestionFromTab2(item.getCode());
                        }
                    }
                });

                m_ListView.add(vi);
            }
        }
    }

    /**
     * Only taps on levels 1 and 2 are reported; level-3 rows are handled by their checkboxes
     * instead.
     */
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Pass the selected category level and position to the activity
            if (mListView1 == parent) {
                rootActivity.addQuestionFromTab2(1, position);
            } else if (mListView2 == parent) {
                rootActivity.addQuestionFromTab2(2, position);
            }
        }

    };
}
