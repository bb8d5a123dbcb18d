/*
 * Shows the outcome passed in the isSuccess extra and offers retry, cancel and quit actions. On
 * success only the result text is visible; on failure the button row appears. Retry opens
 * InterviewUploadLandscape with the same answersetseq, cancel just closes, and quit records a
 * start mode in LocalDataStore before closing.
 */
package com.lorlelix.selfview.landscape;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

public class InterviewCompleteLandscape extends BaseActivity {
	/**
	 * Passed on unchanged to the upload screen on retry; null when the extra is absent.
	 */
	String answersetseq;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interviewcomplete_landscape);
		
        // Defaults to false, so a missing extra shows the failure text and the buttons.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        answersetseq = getIntent().getStringExtra("answersetseq");
        
		TextView txtResult = (TextView)findViewById(R.id.txtResult);
		LinearLayout linearBtn = (LinearLayout)findViewById(R.id.linearBtn);
		Button btnRetry = (Button)findViewById(R.id.btnRetry);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		Button btnQuit = (Button)findViewById(R.id.btnQuit);
		
		btnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InterviewCompleteLandscape.this, InterviewUploadLandscape.class);
				intent.putExtra("answersetseq", answersetseq);
				startActivity(intent);
				// Finishing here replaces this screen with the upload screen instead of stacking
				// it.
				finish();
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		btnQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored before finish so that the next reader of the start mode sees the
				// recording-result value.
				LocalDataStore.getInstance(InterviewCompleteLandscape.this).setStartMode("INTERVIEW_RECORDING_RESULT");
				finish();
				
			}
		});
		
		if(isSuccess)
		{
			txtResult.setText(getString(R.string.InterviewRecordLandscape_Complete_Content));
			// INVISIBLE hides the buttons but keeps their space in the layout.
			linearBtn.setVisibility(View.INVISIBLE);
		}
		else
		{
			txtResult.setText(getString(R.string.InterviewRecordLandscape_Complete_Content2));
			linearBtn.setVisibility(View.VISIBLE);
		}
	}
}
