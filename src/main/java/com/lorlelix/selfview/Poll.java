/*
 * Shows a satisfaction survey with a five-choice rating and a free-text answer, posts it as a form
 * to a server, and then routes to a start screen. The register button maps the checked radio
 * button to a score and calls sendSatisfactionSurvey, which builds postParameters and runs
 * RetriveTask. The task posts on a worker thread, and onPostExecute hands the body to
 * processEntity on the UI thread. The fields carry state between these steps: the task reads
 * postParameters, the retry dialog resends rbValue, and Dialog's close button reads result as
 * processEntity set it. Cancel, back-key confirmation, success and validation replies all leave
 * through moveHome.
 */
package com.lorlelix.selfview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Poll extends Activity{
	/**
	 * Shared store for the member, school, locale and routing values; it is obtained in onCreate
	 * before any button can fire.
	 */
	LocalDataStore localDataStore;
	
	EditText edtOpenEnded1;
	
	RadioGroup rg1;
	
	/**
	 * Rebuilt on each send; RetriveTask reads this field directly, so it must be filled before
	 * execute is called.
	 */
	ArrayList<NameValuePair> postParameters; 
	
	/**
	 * One spinner shared by every send, shown in sendSatisfactionSurvey and dismissed by the reply
	 * handling in onPostExecute and processEntity.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Status code of the last reply, set by processEntity and read later by the close button of
	 * Dialog.
	 */
	String result;
	/**
	 * Score of the last register click, kept so the retry dialog can resend it; it is null until a
	 * click happens with a choice checked.
	 */
	String rbValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.poll);
		
		localDataStore = LocalDataStore.getInstance(this);
				
		// Created once and reused for every send, so show and dismiss always act on the same
		// dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		//버튼
		final Button btnCancel = (Button)findViewById(R.id.btnCancel);
		final Button btnReg = (Button)findViewById(R.id.btnReg);
		
		rg1 = (RadioGroup)findViewById(R.id.rg1);
		
		edtOpenEnded1 = (EditText)findViewById(R.id.edtOpenEnded1);

		//취소
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				moveHome();
			}
		});
		
		//등록
		btnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				
				// Choices run in reverse: rb1 sends "5" and rb5 sends "1", while rb3 sends "3".
				// With nothing checked the id is -1, no case matches, and rbValue keeps its
				// earlier value.
				switch(rg1.getCheckedRadioButtonId()) {
				case R.id.rb1:
					rbValue = "5"; 
					break;
				case R.id.rb2:
					rbValue = "4";
					break;
				case R.id.rb3:
					rbValue = "3";
					break;
				case R.id.rb4:
					rbValue = "2";
					break;
				case R.id.rb5:
					rbValue = "1";
					break;
				}
				// The text is read at click time, so the sent answer is whatever the field holds
				// now.
				sendSatisfactionSurvey(rbValue, edtOpenEnded1.getText().toString());
			}
		});	
	}
	
	private void sendSatisfactionSurvey(String result1, String result2) {

		// Shown before the request starts; only the reply handling of RetriveTask dismisses it.
		progressDialog.show();

		// The keys are the server's form field names: survey1 carries the score, survey2 the free
		// text, and the rest come from localDataStore or are fixed.
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("survey1", result1));
		postParameters.add(new BasicNameValuePair("survey2", result2));
		postParameters.add(new BasicNameValuePair("etc", localDataStore.getAnswersetSeq()));
		postParameters.add(new BasicNameValuePair("ismobile", "1"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		String apiUrl = null;

		// The host depends on the login language: "CN" uses one fixed address, and any other value
		// builds a host from the school code.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			apiUrl = "https://203.0.113.10/member/my_view_satisfaction.ajax.php";
		}
		else {
			
			apiUrl = "https://" + localDataStore.getSchoolCode() + ".interview.example/member/my_view_satisfaction.ajax.php";
			// 최상위 도메인을 설정된 값으로 교체
			apiUrl = apiUrl.replace("example", localDataStore.getThirdDomain());
		}
		// A new task is created for each send because an AsyncTask instance can execute only once.
		new RetriveTask().execute(apiUrl);
	}

	/**
	 * Posts the form and returns the raw body. It returns null when the post throws or the
	 * response has no entity, and a null result makes onPostExecute dismiss the spinner and show a toast.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = null;
			// A new client for each request; its connection manager is shut down once the body has
			// been read or the post has failed.
			HttpClient httpClient = new DefaultHttpClient();

			//응답시간 설정
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); //연결시간 : 20초
			HttpConnectionParams.setSoTimeout(httpParameters, 8000); //응답시간 : 8초

			// Only the first URL argument is used.
			HttpPost httpPost= new HttpPost(urls[0]);
			try {
				// If the encoding step throws, the post goes out without a form body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Each caught exception leaves response null. A read timeout also opens the retry
			// dialog, and onPostExecute still shows the connection-failed toast for that null.
			try { 
				HttpResponse httpr = httpClient.execute(httpPost);
				// Any HTTP status is accepted; only a missing entity or a thrown exception leaves
				// response null.
				if(httpr.getEntity() != null){
					try {
						response = EntityUtils.toString(httpr.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}catch (ConnectTimeoutException e){
				e.printStackTrace();
			} catch (UnknownHostException e) {
				// 도메인이 없는 경우
				e.printStackTrace();

			} catch (SocketTimeoutException e) {
				// 응답이 없는 경우
				alertRetry();

			} catch (ClientProtocolException e) {
				// Http Protocol 문제
				e.printStackTrace();
			} catch (HttpHostConnectException e) { 
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}							
			// Also reached after any of the caught exceptions, so the client is shut down whether
			// or not the post worked.
			httpClient.getConnectionManager().shutdown();
			return response;

		}

		@Override
		protected void onPostExecute(String result) {	

			// A body goes to processEntity, which dismisses the spinner itself; this method
			// handles only the null case directly.
			if(result != null) {
				try {
					processEntity(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				progressDialog.dismiss();
				Toast.makeText(Poll.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Expects JSON with "result" and "resulttext". "0" (failure) and "2" (validation) show
	 * resulttext, and any other value counts as success. A missing key or a non-JSON body lands in
	 * the JSONException catch, which dismisses the spinner and shows a toast.
	 */
	private void processEntity(String response) throws IllegalStateException,IOException {
		// Logs the raw body before parsing, so a reply that is not valid JSON can still be seen in
		// the log.
		Log2.i("res : " + response);
		try {
			JSONObject json = new JSONObject(response);
			// 0: 실패
			// 1: 성공
			// 2: 유효성 체크
			result = json.getString("result").toString();
			
			String resultMsg = json.getString("resulttext").toString();

			//실패(0) / 성공(1) / 유효성 오류(2)
			if(result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resultMsg);	
			}
			else if(result.equals("2")) {
				progressDialog.dismiss();
				Dialog(resultMsg);					
			}
			else { 
				progressDialog.dismiss();
				// The application context keeps the toast independent of this activity, which
				// moveHome finishes right after.
				Toast.makeText(getApplicationContext(), getString(R.string.Survey_Complete), Toast.LENGTH_SHORT).show();
				moveHome();
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} 
	}
	
	/**
	 * Outside account login mode it always opens LoginAccountActivity. In that mode, start mode
	 * "SUBMIT_PROJECT_CODE" also opens it, "ACTUAL_INTERVIEW" opens TabActualInterviewMain, and
	 * any other mode opens TabMain. Each branch sets CLEAR_TOP with SINGLE_TOP, so an existing
	 * instance of the target is brought forward with the screens above it closed, and then
	 * finishes this activity.
	 */
	private void moveHome() {
		if (localDataStore.getIsAccountLoginMode()) {
			
			if (localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")) {
				Intent intent = new Intent(this, LoginAccountActivity.class);  
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			else if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) {
				Intent intent = new Intent(this, TabActualInterviewMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			else {
				Intent intent = new Intent(this, TabMain.class);
				// Stored before TabMain starts, so the next screen sees the new start mode.
				localDataStore.setStartMode("MY_PAGE");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);		
				finish();
			}
		}
		else {
			Intent intent = new Intent(this, LoginAccountActivity.class);  
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Shows resulttext with a single close button. The button checks the result field when
	 * clicked, not when the dialog is built: "0" only closes it and leaves the form for another
	 * try, and "2" leaves through moveHome.
	 */
	private void Dialog(final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.notifications));
		builder.setMessage(msg)
		.setNegativeButton(this.getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id){

				if(result.equals("0")) { //실패
					dialog.cancel();
				}
				else if(result.equals("2")) {
					moveHome();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Called from doInBackground on a read timeout only. A short-lived thread posts the dialog to
	 * the main Looper, so the dialog and the retry run on the UI thread.
	 */
	private void alertRetry() {
		Thread thread = new Thread(new Runnable() {
			public void run() {

				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {

					public void run() {
						// Skips the dialog once the activity is finishing, for example after
						// moveHome has already run.
						if (isFinishing()) return;
						// Poll is started on its own (getParent() is null), so the dialog uses Poll.this.
						// Choosing "Yes" resubmits the current rating and text.
						AlertDialog dialog = new AlertDialog.Builder(Poll.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {							
								// Resends through the full path: the spinner is shown again, the
								// parameters are rebuilt and a new RetriveTask runs. Any change to
								// the text field since the first attempt is included.
								sendSatisfactionSurvey(rbValue, edtOpenEnded1.getText().toString());
							}
						}).setNegativeButton(getString(R.string.button_No), null)
						.show();
					}
				});

			}
		});
		thread.start();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// The back key is consumed once the dialog is shown, so default back handling does not
		// apply.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Asks before leaving: "Yes" routes through moveHome like the cancel button, and "No"
			// keeps the survey open.
			new AlertDialog.Builder(Poll.this)
            .setTitle(getString(R.string.notifications))
            .setMessage(getString(R.string.etc_2))
            .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	moveHome();
                }
            })
            .setNegativeButton(getString(R.string.button_No), null)
            .show();
			return true;
			
		}
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
