/*
 * Shows one discussion topic from the local database with its agree and disagree points, and lets
 * the user pick a side. onCreate loads every discuss question row, picks one by the "position"
 * extra, and fills the title and two bullet lists. Either choice button records the position and
 * side in LocalDataStore, then opens ListPracticeInterviewStep2 with the same list, position and
 * side as extras.
 */
package com.lorlelix.selfview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.SelfviewDBManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class DiscussInterviewDetail extends BaseActivity {

    /**
     * Whole list as returned by the database. The "position" extra indexes into it, so the sender
     * must count rows in the same order that fetchAllInterviewDiscussQuestionData returns them.
     */
    ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList;
    LocalDataStore localDataStore;
    SelfviewDBManager selfviewDBManager;

    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    ProgressDialog progressDialog;

    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_detail);

        localDataStore = LocalDataStore.getInstance(DiscussInterviewDetail.this);
        selfviewDBManager = new SelfviewDBManager(this);
        interviewDiscussArrayList = selfviewDBManager.fetchAllInterviewDiscussQuestionData();

        // Defaults to -1 when the extra is absent, which makes every get(position) below throw, so
        // callers must supply a valid index.
        position = getIntent().getIntExtra("position", -1);

        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtAgree = findViewById(R.id.txtAgree);
        TextView txtDisagree = findViewById(R.id.txtDisagree);

        txtTitle.setText(interviewDiscussArrayList.get(position).getTitle());

        // A second agree point is shown only when it has non-whitespace text. For example, an
        // agree2 of "  " trims to length 0 and yields the single line "○ " plus agree1; otherwise
        // the two points are joined with a newline.
        if(interviewDiscussArrayList.get(position).getAgree2().trim().length() > 0) {
            txtAgree.setText("○ " + interviewDiscussArrayList.get(position).getAgree1() + "\n○ " + interviewDiscussArrayList.get(position).getAgree2());
        } else {
            txtAgree.setText("○ " + interviewDiscussArrayList.get(position).getAgree1());
        }

        // Same one-or-two bullet rule as the agree text, applied to the disagree points.
        if(interviewDiscussArrayList.get(position).getDisagree2().trim().length() > 0) {
            txtDisagree.setText("○ " + interviewDiscussArrayList.get(position).getDisagree1() + "\n○ " + interviewDiscussArrayList.get(position).getDisagree2());
        } else {
            txtDisagree.setText("○ " + interviewDiscussArrayList.get(position).getDisagree1());
        }



        ImageButton back_btn = findViewById(R.id.back_btn);
        Button btnAgree = findViewById(R.id.btnAgree);
        Button btnDisagree = findViewById(R.id.btnDisagree);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is written to LocalDataStore as well as put in the intent, so it can
                // be read from the store and not only from the extras.
                localDataStore.setToronPosition(position);
                localDataStore.setToronAgree(true);

                Intent intent = new Intent(DiscussInterviewDetail.this, ListPracticeInterviewStep2.class);
                intent.putExtra("toron", interviewDiscussArrayList);
                intent.putExtra("position", position);
                intent.putExtra("is_agree", true);
                startActivity(intent);
            }
        });

        // Mirrors the agree handler with the side stored and sent as false; the list and position
        // passed on are the same.
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localDataStore.setToronPosition(position);
                localDataStore.setToronAgree(false);

                Intent intent = new Intent(DiscussInterviewDetail.this, ListPracticeInterviewStep2.class);
                intent.putExtra("toron", interviewDiscussArrayList);
                intent.putExtra("position", position);
                intent.putExtra("is_agree", false);
                startActivity(intent);
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
