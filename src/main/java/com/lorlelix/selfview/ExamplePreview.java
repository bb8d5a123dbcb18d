/*
 * Builds the screen shown before the example interview, where the user can choose to hide the
 * interviewer video before continuing. Both "next" controls ask for the camera permission through
 * TedPermission with permissionlistener1. Once that is granted, it asks for the microphone
 * permission with permissionlistener2. Once that is granted too, next() opens
 * ExampleInterViewStart. The checkbox state is written to the shared LocalDataStore singleton,
 * which the recording screens read later.
 */
package com.lorlelix.selfview;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.util.ArrayList;

public class ExamplePreview extends BaseActivity {

    LocalDataStore localDataStore;
    ImageButton next;
    ImageButton back;
    int nCurrent;
    private CheckBox cbHideInterviewerVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.example_preview1);
        localDataStore = LocalDataStore.getInstance(this);

        next = (ImageButton) findViewById(R.id.next_btn);
        TextView txtNextLabel = (TextView) findViewById(R.id.txtNextLabel);
        TextView txtBackLabel = (TextView) findViewById(R.id.txtBackLabel);

        cbHideInterviewerVideo = (CheckBox) findViewById(R.id.cbHideInterviewerVideo);

        // High-quality recording is switched on only from API 17 (JELLY_BEAN_MR1) upward. Older
        // devices get the flag cleared on every visit to this screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localDataStore.setIsHighQuality(false);
        }else{
            localDataStore.setIsHighQuality(true);
        }

        // The label and the image button start the same two-step permission chain. Keep their
        // builders identical so both controls behave the same.
        txtNextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(ExamplePreview.this)
                        .setPermissionListener(permissionlistener1)
                        .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                        .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(ExamplePreview.this)
                        .setPermissionListener(permissionlistener1)
                        .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                        .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();
            }
        });

        back = (ImageButton) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtBackLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ColorStateList uses the first state set that matches. The empty set matches any state,
        // so it acts as the default. An enabled checkbox gets the first colour, and a disabled one
        // falls through to the grey default.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{}
        };
        int[] colors = new int[]{
                Color.parseColor("#F8C351"),
                Color.parseColor("#A4A4A4")
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        cbHideInterviewerVideo.setButtonTintList(colorStateList);

        // Lite mode and the SUBMIT_PROJECT and INTERVIEW_CONTEST start modes lock the checkbox, so
        // the user cannot change the choice here.
        if (localDataStore.isLite()||localDataStore.getStartMode().equals("SUBMIT_PROJECT")||localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
            cbHideInterviewerVideo.setTextColor(Color.parseColor("#A4A4A4"));
            cbHideInterviewerVideo.setEnabled(false);
        }

        // Lite mode always hides the interviewer video. The two locked start modes keep whatever
        // value is already stored. Every other mode resets the option to shown, so a choice from
        // an earlier visit does not carry over.
        if (localDataStore.isLite()) {
            localDataStore.setHideInterviewerVideo(true);
            cbHideInterviewerVideo.setChecked(true);
        } else if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")||localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
            cbHideInterviewerVideo.setChecked(localDataStore.isHideInterviewerVideo());
        } else {
            cbHideInterviewerVideo.setChecked(false);
            localDataStore.setHideInterviewerVideo(false);
        }

        // The listener is attached only after the initial setChecked calls, so those programmatic
        // changes are not logged or stored a second time.
        cbHideInterviewerVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log2.i("setOnCheckedChangeListener:"+isChecked);
            localDataStore.setHideInterviewerVideo(isChecked);
        });

    }

    /**
     * Chained second step: the microphone request is made only after the camera request succeeds.
     * A denial at either step leaves the user on this screen with nothing stored.
     */
    PermissionListener permissionlistener1 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            TedPermission.with(ExamplePreview.this)
                    .setPermissionListener(permissionlistener2)
                    .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                    .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                    .setPermissions(Manifest.permission.RECORD_AUDIO)
                    .check();

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    PermissionListener permissionlistener2 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            next();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    /**
     * Clears the middle-result flag before moving on. Finishing this activity means Back from the
     * next screen does not return here.
     */
    private void next(){

        localDataStore.setIsMiddleResultView(false);
        startActivity(new Intent(this, ExampleInterViewStart.class));
        finish();

    }


}
