package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorlelix.selfview.landscape.InterviewRecordingLandscape;
import com.lorlelix.util.BaseActivity;

/**
 * Recording tab of TabInterviewRecording: starts a free interview recording in landscape
 * (InterviewRecordingLandscape, then play, save and upload).
 */
public class TabInside_InterviewRecording extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_interview_recording);

		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabInside_InterviewRecording.this, InterviewRecordingLandscape.class));
			}
		});
	}
}
