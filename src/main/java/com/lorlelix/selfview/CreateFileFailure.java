/*
 * Failure screen that keeps the interview details it was started with and offers two exits: back
 * to login, or a retry that reopens a preview screen with the same details. The start mode in
 * LocalDataStore picks the retry target. EPreview also gets the "where" extra, while Preview gets
 * isAgree set to false instead.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;

import java.util.ArrayList;

public class CreateFileFailure extends  BaseActivity{

	/**
	 * Copies of the launching intent's extras, kept only to be passed on unchanged on retry. Any
	 * missing extra is null and is forwarded as null.
	 */
	String subject;
	String question_cnt;
	String endtime;
	String where;
	private ArrayList<QuestionInfo> List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createfilefailure);
		
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		// Unchecked cast of the serializable "list" extra. A value that is not an ArrayList would
		// throw ClassCastException here.
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
		
		Button goFirst = (Button) findViewById(R.id.goFirst);
		goFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent unLogin = new Intent(CreateFileFailure.this, LoginAccountActivity.class);
				unLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				unLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(unLogin);
				finish();
			}
		});
		
		Button retry = (Button) findViewById(R.id.retry);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalDataStore localDataStore = LocalDataStore.getInstance(CreateFileFailure.this);
				if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW") ) { 
					Intent intent = new Intent(CreateFileFailure.this, EPreview.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("where", where); 
					intent.putExtra("list", List);
					// setFlags replaces any flags with CLEAR_TOP alone. Screens above an existing
					// EPreview are cleared, but without SINGLE_TOP that instance is recreated with
					// these extras.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(CreateFileFailure.this, Preview.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("isAgree", false);
					intent.putExtra("list", List);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
