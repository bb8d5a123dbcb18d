/*
 * Completion screen shown after a submission. On open it starts a background POST of the member
 * and answer-set IDs, picks one of three layouts from the stored start mode and sets that mode's
 * refresh flag. The home and confirm buttons then route the user. Logged-in college users in KR
 * first go through checkSurvey, whose background POST ends in a message dialog, the Poll screen or
 * the usual destination. Every choice reads LocalDataStore, and a read timeout in either request
 * offers a retry through alertRetry.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.util.BaseActivity;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Complete extends BaseActivity {
	
	LocalDataStore localDataStore;
	ImageButton gofirst;
	Button btnConfirm;
	ProgressDialog progressDialog; 
	/**
	 * Form fields for checkSurvey's request. They are rebuilt on each call and read by RetriveTask
	 * on its worker thread.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Form fields for the request built by refreshUpload and read by RetriveTask2.
	 */
	ArrayList<NameValuePair> postParameters2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		localDataStore = LocalDataStore.getInstance(this);
		// The upload starts before any layout is set and runs whichever layout is chosen. Its
		// response is never shown.
		refreshUpload();
		

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// SUBMIT_PROJECT and INTERVIEW_CONTEST use complete2. SUBMIT_PROJECT_CODE uses complete3,
		// which shows the stored ID and password. Every other mode uses complete.
		if (localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
			setContentView(R.layout.complete2);
		} else {
			if (localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")) { 
				setContentView(R.layout.complete3);					
				
				TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
				TextView txtPwd = (TextView) findViewById(R.id.txtPwd);
				txtEmail.setText(localDataStore.getID());
				txtPwd.setText(localDataStore.getPwd());
			} else {
				setContentView(R.layout.complete);
			}
		}
		
		//추천면접에서 왔을 경우 보내기 완료 후 추천면접 페이지 갱신
		if (localDataStore.getStartMode().equals("RECOMMENDED_INTERVIEW")) {
			// Only one flag is set per visit. Contest, project and actual-interview modes each set
			// their own flag instead, and any other mode sets none.
			localDataStore.setRCRefresh(true);
		} else if (localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
			localDataStore.setCTRefresh(true);
		} else if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")) {
			localDataStore.setPRRefresh(true);
		} else if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) {
			localDataStore.setATRefresh(true);
		}
		
		TextView txtContent1 = (TextView) findViewById(R.id.txtContent1);

		// For homework type "ai" the first content line becomes Complete_Submit_Content5.
		// Otherwise the layout's own text stays.
		if(localDataStore.getHomeworkType().equals("ai")) {
			txtContent1.setText(getString(R.string.Complete_Submit_Content5));
		}
		
		gofirst = (ImageButton) findViewById(R.id.gofirst);
		gofirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to login. Logged-in college users in KR go through
				// checkSurvey, and other college users go to TabMain in MY_PAGE mode. Non-college
				// users are routed by start mode. The confirm button below repeats this routing
				// line for line, so a change must be made in both.
				if (localDataStore.getIsAccountLoginMode() == true) {
					if (localDataStore.getSchoolType().equals("college")) {
						if (localDataStore.getCountryCode().equals("KR")) {
							checkSurvey();
						} else {
							Intent intent = new Intent(Complete.this, TabMain.class);
							localDataStore.setStartMode("MY_PAGE");
							// CLEAR_TOP with SINGLE_TOP reuses a TabMain already in the task and
							// removes the screens above it. finish() then removes this one as
							// well.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					} else {
						// SUBMIT_PROJECT_CODE returns to login and ACTUAL_INTERVIEW to its own tab
						// screen. Only the fallback to TabMain rewrites the start mode to MY_PAGE.
						if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")) { 
							Intent i = new Intent(Complete.this, LoginAccountActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						} else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) { 
							Intent i = new Intent(Complete.this, TabActualInterviewMain.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(Complete.this, TabMain.class);
							localDataStore.setStartMode("MY_PAGE");
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						}
					}
				} else {
					Intent unLogin = new Intent(Complete.this, LoginAccountActivity.class);
					unLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					unLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(unLogin);
					finish();
				}
			}
		});
		

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				

				if (localDataStore.getIsAccountLoginMode() == true) {
					
					if (localDataStore.getSchoolType().equals("college")) {
						if (localDataStore.getCountryCode().equals("KR")) { 
							checkSurvey();
						} else {
							Intent intent = new Intent(Complete.this, TabMain.class);
							localDataStore.setStartMode("MY_PAGE");
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					} else {
						if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")) { 
							Intent i = new Intent(Complete.this, LoginAccountActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						} else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) { 
							Intent i = new Intent(Complete.this, TabActualInterviewMain.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(Complete.this, TabMain.class);
							localDataStore.setStartMode("MY_PAGE");
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						}
					}

				} else {
					Intent unLogin = new Intent(Complete.this, LoginAccountActivity.class);
					unLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					unLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(unLogin);
					finish();
				}
			}
		});
	}
	
	
	/**
	 * 다시 업로드해주는 기능
	 */
	private void refreshUpload() {
		// Sends the member sequence and the answer-set sequence as userseq and answersetseq.
		String memberSeq = localDataStore.getMemberSeq();
		String answerset_seq = localDataStore.getASeq();
		postParameters2 = new ArrayList < NameValuePair > ();
		postParameters2.add(new BasicNameValuePair("userseq", memberSeq));
		postParameters2.add(new BasicNameValuePair("answersetseq", answerset_seq));
		
		String url = "";
		
		// CN logins use a fixed host. Other logins build a host from the school code, and
		// String.replace then swaps every "co.kr" in the whole URL for the stored third domain.
		// For example, school code "abc" with third domain "jp" gives a host beginning "abc."
		// whose "co.kr" part reads "jp". A school code that itself contains "co.kr" is rewritten
		// too.
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.directencording.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example" + "/ajax/app.directencording.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		Log2.i("url:"+url);
		// Each call creates a new task because an AsyncTask instance can run only once. A retry
		// after a timeout comes back through here.
		new RetriveTask2().execute(url);
		
	}

	/**
	 * Posts postParameters2 and returns the body or null. onPostExecute ignores the result, so
	 * success and non-timeout failures are both silent.
	 */
	private class RetriveTask2 extends AsyncTask < String, Void, String > {
		@Override
		protected String doInBackground(String...strs) {
			HttpClient client = new DefaultHttpClient();
			// A connection attempt may take up to 20000 ms and each socket read up to 8000 ms.
			// Going past the read limit raises SocketTimeoutException.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000); 
			HttpConnectionParams.setSoTimeout(client.getParams(), 8000);

			HttpPost HttpPost = new  HttpPost(strs[0]);
			HttpResponse response = null;
			String result = null;
			
			try {
				HttpPost.setEntity(new UrlEncodedFormEntity(postParameters2, "UTF-8")); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				response = client.execute(HttpPost);
				
				// A response with no entity leaves result null. HTTP status codes are not checked,
				// so an error page body is returned like any other body.
				if (response.getEntity() != null) {
					try {
						result = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) { 
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// Only a read timeout brings up the retry prompt, and that retry sends this upload
				// again. Every other failure just leaves result null.
				alertRetry(true);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e)
			{
				e.printStackTrace();
			} catch (ConnectException e)
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The client is shut down after every caught failure as well as after success, which
			// releases its connections before the result is returned.
			client.getConnectionManager().shutdown();
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	/**
	 * 만족도 조사 여부를 서버에 확인한다.
	 */
	private void checkSurvey() {
		// The spinner shown here is dismissed by processEntity, by the null-result path in
		// RetriveTask, or by the retry prompt.
		progressDialog.show();
		
		// Parameters are rebuilt on every call, so a retry sends the current country code and
		// language.
		postParameters = new ArrayList < NameValuePair > ();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		String URL = "";
		
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			URL = "https://203.0.113.10/member/my_view_satisfaction_check.ajax.php";
		} else { 
			URL = ("https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example" + "/member/my_view_satisfaction_check.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}

		Log2.i("url:"+URL);
		
		new RetriveTask().execute(URL);
	}

	
	private class RetriveTask extends AsyncTask < String, Void, String > {
		
		@Override
		protected String doInBackground(String... strs) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			
			HttpPost HttpPost = new HttpPost(strs[0]);
			
			HttpResponse response = null;
			String result = null;
			
			try {
				HttpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// ConnectTimeoutException, SocketTimeoutException, UnknownHostException and
			// ClientProtocolException are subclasses of IOException, and HttpHostConnectException
			// is a subclass of ConnectException. They must stay listed before those broader
			// handlers or the code does not compile.
			try {
				response = httpClient.execute(HttpPost);
				
				if (response.getEntity() != null) {
					try {
						result = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) { 
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) { 
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// A read timeout triggers the retry prompt. Because result stays null, it also
				// triggers the connection-failed toast in onPostExecute. Choosing Yes calls
				// checkSurvey again.
				alertRetry(false); 
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) { 
				e.printStackTrace();
			} catch (ConnectException e) { 
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			httpClient.getConnectionManager().shutdown();
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A non-null body goes to processEntity. A null one dismisses the spinner and shows a
			// toast, but only while the activity is not finishing.
			if (result != null) {
				try {
					processEntity(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (isFinishing() == false) {
				progressDialog.dismiss();
				Toast.makeText(Complete.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Expects a JSON object with the string fields result and resulttext. Both are read first, so
	 * a response missing resulttext falls into the JSONException branch even when result is "2".
	 * Result "0" keeps the user here and shows the server's text in a dialog, and "2" opens Poll
	 * and closes this screen. Any other value navigates by start mode; for example,
	 * {"result":"1","resulttext":""} in ACTUAL_INTERVIEW mode opens TabActualInterviewMain.
	 */
	private void processEntity(final String result) throws IllegalStateException, IOException {
		Log2.i("res : " + result);
		JSONObject jObj;

		try {
			jObj = new JSONObject(result);
			String resultCode = jObj.getString("result").toString();
			String resultText = jObj.getString("resulttext").toString();

			if (resultCode.equals("0")) { 
				progressDialog.dismiss();
				Dialog(resultText);
			} else if (resultCode.equals("2")) {
				progressDialog.dismiss();
				startActivity(new Intent(Complete.this, Poll.class));
				finish();
			} else { 
				// Only this branch guards the dismiss with isFinishing. The other branches and the
				// JSON error path dismiss unconditionally.
				if (isFinishing() == false) {
					progressDialog.dismiss();
				}
				
				if (localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")) {
					Intent i = new Intent(Complete.this, LoginAccountActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) { 
					Intent i = new Intent(Complete.this, TabActualInterviewMain.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else { 
					Intent i = new Intent(Complete.this, TabMain.class);
					localDataStore.setStartMode("MY_PAGE");
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				}

			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows text in a notifications dialog whose only button closes it. The activity stays open.
	 */
	private void Dialog(String text) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.notifications));
		ab.setMessage(text).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = ab.create();
		alert.show();
	}
	
	/**
	 * Called from the background task. Yes sends the upload again when upload is set, else re-runs
	 * checkSurvey from the start, showing the spinner and rebuilding the parameters; No just closes.
	 */
	private void alertRetry(final boolean upload) {
		// alertRetry is called from doInBackground, so the dialog work is posted to the main
		// looper, where views may be touched. The extra thread only makes that post.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A finishing activity gets no dialog, so no window is shown for a screen
						// that is closing.
						if (isFinishing()) {
							return;
						}
						// The spinner is dismissed first so it does not stay behind the prompt.
						progressDialog.dismiss();
						new AlertDialog.Builder(Complete.this).setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry))
							.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (upload) {
									refreshUpload();
								} else {
									checkSurvey();
								}
							}
						}).setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			};
		}).start();
	}
	
	/**
	 * Back always goes to TabMain in MY_PAGE mode, whatever the start mode or login state, unlike
	 * the two buttons.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Complete.this, TabMain.class);
		localDataStore.setStartMode("MY_PAGE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

}
