/*
 * Final screen after an interview is submitted. It raises the ATRefresh flag in LocalDataStore,
 * shows where results can be checked for the stored school type, and offers one button back to the
 * actual-interview tab.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

public class EComplete extends BaseActivity {

    ImageButton gofirst;
    TextView txtNoti;
    LocalDataStore localDataStore;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_complete);
        localDataStore = LocalDataStore.getInstance(EComplete.this);
        // Set as soon as the screen is created, whether or not the button is ever pressed.
        localDataStore.setATRefresh(true);

        gofirst = findViewById(R.id.gofirst);
        gofirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button acts only for an account login whose start mode is ACTUAL_INTERVIEW;
                // in any other state the click does nothing.
                if(localDataStore.getIsAccountLoginMode() && localDataStore.getStartMode().equals("ACTUAL_INTERVIEW") ) {
                    Intent intent = new Intent(EComplete.this, TabActualInterviewMain.class);
                    // The start mode is switched to ACTUAL_INTERVIEW_RESULT before the launch, so
                    // the tab screen is opened in result mode.
                    LocalDataStore.getInstance(EComplete.this).setStartMode("ACTUAL_INTERVIEW_RESULT");
                    // CLEAR_TOP with SINGLE_TOP returns to an existing TabActualInterviewMain on
                    // the back stack, removing the screens above it instead of stacking a new
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }

        });

        txtNoti = findViewById(R.id.txtNoti);

        // college and hs share one message, while chs gets another that names a different website
        // section; any other school type keeps the layout's own text.
        if(localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("hs")) {
            txtNoti.setText("제출된 면접결과는 실제면접의\n\"응시결과\" 메뉴 또는\n셀프뷰 홈페이지의 구인면접에서\n확인할 수 있습니다.");
        } else if(localDataStore.getSchoolType().equals("chs")) {
            txtNoti.setText("제출된 면접결과는 실제면접의\n\"응시결과\" 메뉴 또는\n셀프뷰 홈페이지의 대입모의전형에서\n확인할 수 있습니다.");
        }

    }

}
