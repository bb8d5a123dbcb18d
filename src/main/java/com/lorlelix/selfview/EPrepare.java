/*
 * Intermediate screen that holds the interview details received from EPreview. When the next
 * button is pressed, it passes the same subject, question_cnt, endtime, where and question list
 * unchanged to InterviewStart.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;

import java.util.ArrayList;

public class EPrepare extends BaseActivity {

    private ArrayList<QuestionInfo> List;
    ImageButton next_btn;
    String subject;
    String question_cnt;
    String endtime;
    String where;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_preview2);

        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        question_cnt = intent.getStringExtra("question_cnt");
        endtime = intent.getStringExtra("endtime");
        where = intent.getStringExtra("where");
        // Unchecked cast: the sender must put an ArrayList of QuestionInfo under "list". The list
        // is only forwarded here and never read.
        List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");

        next_btn = findViewById(R.id.next_btn);

        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EPrepare.this,
                        InterviewStart.class);
                intent.putExtra("subject", subject);
                intent.putExtra("question_cnt", question_cnt);
                intent.putExtra("endtime", endtime);
                intent.putExtra("where", where);
                intent.putExtra("list", List);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // InterviewStart skips it.
                finish();

            }
        });
    }
}
