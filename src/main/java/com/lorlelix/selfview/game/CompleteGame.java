package com.lorlelix.selfview.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

/**
 * Closing screen after a game step was submitted (contest or assignment). It uses the
 * submission-complete layout of Complete and, like Complete, marks the list of the submitting
 * flow for refresh and returns to TabMain.
 */
public class CompleteGame extends BaseActivity {
	LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete2);

		localDataStore = LocalDataStore.getInstance(this);

		if (localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
			localDataStore.setCTRefresh(true);
		} else if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")) {
			localDataStore.setPRRefresh(true);
		}

		View.OnClickListener goMain = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompleteGame.this, TabMain.class);
				localDataStore.setStartMode("MY_PAGE");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		};
		findViewById(R.id.gofirst).setOnClickListener(goMain);
		findViewById(R.id.btnConfirm).setOnClickListener(goMain);
	}
}
