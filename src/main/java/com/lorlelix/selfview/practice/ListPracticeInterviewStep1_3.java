/*
 * Lets the user tick practice-interview categories in a checkbox list and move on to the next
 * step. Rows come from the application's category list, and ticked items are added to or removed
 * from the application's shared selection list. The number of selected items is cached in
 * selectedQuestionsSize, which is refreshed after every change and read by the counter, the row
 * binding and the next button. Adding stops at the maximum held in LocalDataStore, and the next
 * step opens only when at least one item is selected.
 */
package com.lorlelix.selfview.practice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecommendedInterview;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ListPracticeInterviewStep1_3 extends Activity {
    ArrayList<DaoRecommendedInterview> mDaoRecommendedInterviews;
    static final int LOAD_RECOMMENDED_INTERVIEW_LIST = 100;
    static final int LOAD_RECOMMENDED_INTERVIEW_DETAIL = 101;

    ProgressDialog progressDialog;
    LocalDataStore localDataStore;
    SelfviewApplication application;
    ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;
    ListView listPracticeInterviewStep1_2;
    ArrayList<NameValuePair> postParameters;
    SelfviewDBManager selfviewDBManager;
    int m_nPosition;
    /**
     * Only records the tapped row's index; ticking and unticking are handled by each row's
     * checkbox listeners instead.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            m_nPosition = position;


        }
    };


    int MODE = 0;
    TextView txtSelectedCount;
    /**
     * Cached size of the application's selection list. It is refreshed after each add or remove so
     * the counter, the row binding and the next button all see the same count.
     */
    int selectedQuestionsSize;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_practice_interview_step1_3);

        application = (SelfviewApplication) getApplicationContext();
        localDataStore = LocalDataStore.getInstance(this);

        selfviewDBManager = new SelfviewDBManager(this);

        TextView txtMax = (TextView) findViewById(R.id.txtMax);
        txtMax.setText(localDataStore.getMaxCount()+"");

        // The adapter is given this shared list itself, so rows show whatever the application
        // holds in it.
        m_arListPracticeInterviewCategory3s = application.arListDaoPracticeInterviewCategory3s;

        listPracticeInterviewStep1_2 = (ListView) findViewById(R.id.list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);


        // Read before the adapter is attached, because getView uses this count to decide which
        // rows are drawn ticked.
        selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
        MyListAdapter myListAdapter = new MyListAdapter(this, m_arListPracticeInterviewCategory3s);
        listPracticeInterviewStep1_2.setAdapter(myListAdapter);
        listPracticeInterviewStep1_2.setOnItemClickListener(mItemClickListener);

        progressDialog.dismiss();



        txtSelectedCount = (TextView) findViewById(R.id.txtSelectedCount);
        txtSelectedCount.setText(selectedQuestionsSize + "");
        // On opening, a count at or above the maximum shows red. For example, a maximum of 5 with
        // 5 already selected gives red.
        if (selectedQuestionsSize >= localDataStore.getMaxCount()) {
            txtSelectedCount.setTextColor(Color.RED);
        } else {
            txtSelectedCount.setTextColor(Color.BLUE);
        }
        //취소
        ImageButton btnClose = (ImageButton) findViewById(R.id.back_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageButton btnOK = (ImageButton) findViewById(R.id.next_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a notice and stays on this screen.
                if (selectedQuestionsSize > 0) {


                    // Clears the experience flag in local storage before the next step starts.
                    localDataStore.setIsExperience(false);

                        Intent intent2 = new Intent(ListPracticeInterviewStep1_3.this, ListPracticeInterviewStep2.class);
                        startActivity(intent2);

                } else {
                    Dialog(getString(R.string.InterviewContest_List_Content10));
                }


            }
        });


    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shows a notice with the given message and a single close button that cancels the dialog.
     */
    private void Dialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ListPracticeInterviewStep1_3.this);
        builder.setTitle(getString(R.string.notifications));
        builder.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        builder.create().show();

    }





    /**
     * Binds each category to a row with its type name and a checkbox. Checkbox clicks write
     * straight into the application's selection list and the activity's counter.
     */
    public class MyListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3;

        CheckBox checkBox;
        /**
         * Shared by every row. It holds the checked state most recently reported by any row's
         * change listener.
         */
        boolean isChecked2;

        public MyListAdapter(Context context, ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.listPracticeInterviewCategory3 = listPracticeInterviewCategory3;
        }

        public int getCount() {
            return listPracticeInterviewCategory3.size();
        }

        public Object getItem(int position) {
            // Returns the type name text rather than the category object.
            return listPracticeInterviewCategory3.get(position).getTypeName();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows keep their listeners and checkbox state until they are bound again
                // below.
                convertView = inflater.inflate(R.layout.listitem_practice_interview_step1_3, parent, false);
            }


            final TextView txtTypeName = (TextView) convertView.findViewById(R.id.txtTypeName);
            checkBox = (CheckBox) convertView.findViewById(R.id.chkBox);


            txtTypeName.setText(listPracticeInterviewCategory3.get(position).getTypeName());




            // Attached before setChecked is called further down, so binding also updates
            // isChecked2 without running the click logic, which runs only on user taps.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isChecked2 = isChecked;

                }
            });


            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {



                    // CompoundButton toggles its state before calling the click listener, so
                    // isChecked2 already holds the new state here. False means the user just
                    // unticked the row.
                    Log2.i("checkBox isChecked:" + isChecked2);

                    if (!isChecked2) {

                        DaoPracticeInterviewCategory3 item1 = listPracticeInterviewCategory3.get(position);
                        int size2 = application.SelectedarListDaoPracticeInterviewCategory3s.size();
                        // Matching is by code, and only the first match is removed. If no item has
                        // that code, the list is left unchanged.
                        for (int i = 0; i < size2; i++) {
                            DaoPracticeInterviewCategory3 item2 = application.SelectedarListDaoPracticeInterviewCategory3s.get(i);
                            if (item1.getCode().equals(item2.getCode())) {
                                application.SelectedarListDaoPracticeInterviewCategory3s.remove(i);
                                break;
                            }
                        }

                        selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();

                    } else {
                        // Allows an add only while the count is below the maximum. With a maximum
                        // of 5, a count of 4 adds a fifth item, while a count of 5 goes to the
                        // notice.
                        if (selectedQuestionsSize <= localDataStore.getMaxCount() - 1) {

                            DaoPracticeInterviewCategory3 item1 = listPracticeInterviewCategory3.get(position);
                            application.SelectedarListDaoPracticeInterviewCategory3s.add(item1);
                            selectedQuestionsSize = application.SelectedarListDaoPracticeInterviewCategory3s.size();
                        } else {

                            String msg = String.format(getString(R.string.InterviewContest_Participation3_Content1), localDataStore.getMaxCount());
                            Dialog(msg);

                            // Redraws the rows so the rejected row is bound again. Its code is not
                            // in the selection, so binding unticks it.
                            notifyDataSetChanged();
                        }
                    }


                    // Here red marks a count exactly equal to the stored maximum.
                    if (selectedQuestionsSize == localDataStore.getMaxCount()) {
                        txtSelectedCount.setTextColor(Color.RED);
                    } else {
                        txtSelectedCount.setTextColor(Color.BLUE);
                    }
                    txtSelectedCount.setText(selectedQuestionsSize + "");
                }
            });


            // Row state is set only when something is selected. With an empty selection, a
            // recycled row keeps its previous checkbox and colour.
            if (selectedQuestionsSize > 0) {

                boolean isMatch = false;
                boolean isAdmin = false;
                // Scans the whole selection. isMatch tells whether this row is selected, and
                // isAdmin whether any selected item at all is marked admin.
                for (int j = 0; j < selectedQuestionsSize; j++) {
                    if (application.SelectedarListDaoPracticeInterviewCategory3s.get(j).getCode().equals(listPracticeInterviewCategory3.get(position).getCode())) {
                        isMatch = true;
                    }
                    if (application.SelectedarListDaoPracticeInterviewCategory3s.get(j).isAdmin()) {
                        isAdmin = true;
                    }
                }

                if (isMatch) {
                    // Selected rows are locked while any selected question was set by an admin
                    if(isAdmin){
                        checkBox.setEnabled(false);
                        txtTypeName.setTextColor(Color.parseColor("#808080"));
                    }else{
                        checkBox.setEnabled(true);
                        txtTypeName.setTextColor(Color.parseColor("#000000"));
                    }
                    checkBox.setChecked(true);

                } else {
                    // A row not in the selection is always enabled, black and unticked, whatever
                    // the admin flags say.
                    checkBox.setEnabled(true);
                    txtTypeName.setTextColor(Color.parseColor("#000000"));
                    checkBox.setChecked(false);


                }

            }

            return convertView;
        }
    }
}
