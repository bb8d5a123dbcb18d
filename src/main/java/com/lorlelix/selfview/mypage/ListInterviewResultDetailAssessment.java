/*
 * Shows a list of assessments passed in by the launching Intent under "Assessment", one row per
 * entry with its name and, when it is non-empty, its registration date. Tapping a row opens
 * WebDirectAssessment and passes it the "answersetseq" received here plus that row's userseq as
 * "seq". The adapter and the click listener index the same list, so a row's position maps directly
 * to its entry.
 */
package com.lorlelix.selfview.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.WebDirectAssessment;
import com.lorlelix.selfview.dao.DaoAssessment;
import com.lorlelix.util.BaseActivity;

import java.util.ArrayList;

public class ListInterviewResultDetailAssessment extends BaseActivity {
    private ArrayList<DaoAssessment> alDaoAssessments;
    private String answersetseq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_interviewresult_detail_assessment);
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listAssessment = (ListView) findViewById(R.id.listAssessment);
        Intent intent = getIntent();
        // The launching screen must supply this extra as an ArrayList of DaoAssessment; the
        // adapter calls size() on it with no null check.
        alDaoAssessments = (ArrayList<DaoAssessment>) intent.getSerializableExtra("Assessment");
        answersetseq = intent.getStringExtra("answersetseq");
        listAssessment.setAdapter(new MyListAdapter(alDaoAssessments));
        listAssessment.setOnItemClickListener(mItemClickListener);
    }
    private class MyListAdapter extends BaseAdapter {
        ArrayList<DaoAssessment> alDaoAssessments;
        /**
         * Taken from the outer activity when the adapter is built, and used to inflate every row.
         */
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public MyListAdapter(ArrayList<DaoAssessment> alDaoAssessments){
            this.alDaoAssessments = alDaoAssessments;
        }
        @Override
        public int getCount() {
            return alDaoAssessments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the entry's name string, not the DaoAssessment itself.
            return alDaoAssessments.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as is; a new row is inflated only when none is offered.
            if(convertView == null)
                view = inflater.inflate(R.layout.listitem_interviewresult_detail_assessment, parent, false);
            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtDate = view.findViewById(R.id.txtDate);
            txtName.setText(alDaoAssessments.get(position).getName());
            // An empty regdate hides the date with INVISIBLE, so the view still takes its layout
            // space; a recycled row is set visible again when its new entry has a date.
            if(alDaoAssessments.get(position).getRegdate().length()>0) {
                txtDate.setVisibility(View.VISIBLE);
                txtDate.setText(alDaoAssessments.get(position).getRegdate());
            }else{
                txtDate.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
    /**
     * Reads the activity's field, which is the same list object the adapter was given, so the
     * clicked position picks the matching entry.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ListInterviewResultDetailAssessment.this, WebDirectAssessment.class);
            intent.putExtra("answersetseq", answersetseq);
            intent.putExtra("seq", alDaoAssessments.get(position).getUserseq());
            startActivity(intent);
        }
    };
}
