/*
 * Shows the survey web page for the survey and interview user held in LocalDataStore, then
 * forwards to EPrepare. The company, subject, question count, end time and question list received
 * in the intent are passed on unchanged. The page runs in a WebView with JavaScript and DOM
 * storage on.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.util.ArrayList;

/**
 * The survey that EPreview sends the user to before a company interview: the survey page of the
 * stored survey and interview user, then on to EPrepare with the extras EPreview passed.
 */
public class WebSurvey extends BaseActivity {

	/**
	 * Held only to forward to EPrepare; each is null if the extra was absent.
	 */
	String s_company, s_subject, s_question_cnt, s_endtime;
	/**
	 * Serializable question list passed straight through; it is null when no "list" extra was
	 * given.
	 */
	private ArrayList<QuestionInfo> List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_survey);

		LocalDataStore localDataStore = LocalDataStore.getInstance(this);

		Intent intent = getIntent();
		s_company = intent.getStringExtra("company");
		s_subject = intent.getStringExtra("subject");
		s_question_cnt = intent.getStringExtra("question_cnt");
		s_endtime = intent.getStringExtra("endtime");
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");

		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent next = new Intent(WebSurvey.this, EPrepare.class);
				// EPreview sends the company as "company"; EPrepare reads it as "where".
				next.putExtra("where", s_company);
				next.putExtra("subject", s_subject);
				next.putExtra("question_cnt", s_question_cnt);
				next.putExtra("endtime", s_endtime);
				next.putExtra("list", List);
				startActivity(next);
				// Closing the survey here means Back from EPrepare does not return to it.
				finish();
			}
		});

		// Both seqs are inserted as they are, without URL encoding.
		String url = "https://www.interview-service.example/cajax/app.surveyview.html?surveyseq="
				+ localDataStore.getSurveySeq() + "&userseq=" + localDataStore.getEinterviewUserSeq();
		Log2.i("url:" + url);

		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(false);
		// A plain WebViewClient keeps links followed inside this WebView rather than handing them
		// to a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}
}
