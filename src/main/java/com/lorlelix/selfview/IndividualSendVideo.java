/*
 * Sends a pre-upload request for the current interview answer set and, when the server accepts it,
 * hands the session data to the upload screen. onCreate copies the extras from the previous screen
 * into fields, then preUploadInterview fills the form parameters, shows a spinner and starts
 * RetriveTask with the built address. The task posts the form off the main thread and returns the
 * response body, or null on any failure. onPostExecute passes that body to processEntity, which
 * parses the JSON and then shows the server's message, opens IndividualUploadActivity, or reports
 * a server error and closes. postParameters is filled before execute and read inside
 * doInBackground, so it must be complete before the task starts.
 */
package com.lorlelix.selfview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewDBManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualSendVideo extends BaseActivity {
	/**
	 * Question list received under "list"; it is forwarded unchanged to the upload screen on
	 * success.
	 */
	private ArrayList<QuestionInfo> List;
	String subject;
	String question_cnt;
	String endtime;
	String where;
	private int continueCount;
	ProgressDialog progressDialog;
	ArrayList<NameValuePair> postParameters;
	LocalDataStore localDataStore;
	SelfviewDBManager selfviewDBManager;
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;

	private int mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		localDataStore = LocalDataStore.getInstance(this);
		
		setContentView(R.layout.individual_sendvideo);

		selfviewDBManager = new SelfviewDBManager(this);

		// The spinner stays up for the whole request, and touches outside it do not close it;
		// every path through processEntity dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// A missing string extra leaves its field null; question_cnt is posted as filecount and
		// subject, endtime and the list go on to the upload screen.
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		List = (ArrayList<QuestionInfo>)intent.getSerializableExtra("list");

		interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>)intent.getSerializableExtra("toron");

		// The request starts as soon as the screen is created, before the user can do anything
		// here.
		preUploadInterview();

		GeneralUtils.getInstance();
	}
	

	
	private void preUploadInterview() {
		progressDialog.show();
		
		RetriveTask retriveTask;
		
		// Four form fields go out: the answer set, the member, the expected file count taken from
		// question_cnt, and the stored country code.
		postParameters = new ArrayList<>();
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore.getAnswersetSeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("filecount", question_cnt));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));


		for (NameValuePair item : postParameters) {
			Log2.i(item.getName() + ":" + item.getValue());
		}

		// The local recording is only measured for the log, never attached. Its name is "company"
		// plus the completed step count, so step 3 gives company3.mp4 in the external movie
		// directory. A missing file is logged but does not stop the request.
		String fileName = "company" + localDataStore.getCompletedRecordingStep();
		String filePath = Config.getInstance(this).getExternalMovieDir() + "/" + fileName + ".mp4";
		File file = new File(filePath);
		if (file.exists()) {
			Log2.i("filesize:" + file.length());
		} else {
			Log2.e("File Size Error");
		}

		retriveTask = new RetriveTask();
		
		// The school code becomes the subdomain, then replace swaps every occurrence of the fixed
		// country segment, including any inside the school code, for the stored third-level domain
		// value.
		String urlString = "https://" +localDataStore.getSchoolCode()+ ".videointerview.co.kr.example" + "/ajax/app.pre_uploadinterview.ajax.php";
		urlString = urlString.replace("co.kr", localDataStore.getThirdDomain());
		// execute runs doInBackground on a worker thread and then onPostExecute back on the main
		// thread.
		retriveTask.execute(urlString);
	}

	private void processEntity(String strEntity) throws IllegalStateException, IOException {
		String res = strEntity;
		Log2.i("res : " + res);

		// Null reaches here when the post failed or the body was missing or unreadable.
		if (res == null) {
			// no response from the server
			Toast.makeText(IndividualSendVideo.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			finish();
			return;
		}
		
		try {
			JSONObject json = new JSONObject(res);
			// getString throws JSONException when "result" is absent, so the catch below reports a
			// server error and closes the screen.
			String result = json.getString("result").toString();

			progressDialog.dismiss();
			
			// "0" means rejection: the server's resulttext is shown, the spinner is dismissed and
			// this screen stays open. Any other value, for example "1", counts as success.
			if(result.equals("0")) {
				String msg = json.optString("resulttext").toString();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(IndividualSendVideo.this, IndividualUploadActivity.class);
				intent.putExtra("subject", subject);
				intent.putExtra("question_cnt", question_cnt);
				intent.putExtra("endtime", endtime);
				intent.putExtra("answersetseq", localDataStore.getAnswersetSeq());
				intent.putExtra("list", List);
				// Spaces are removed from the student number, so "2020 1234" is sent as
				// "20201234".
				intent.putExtra("collegeacc", localDataStore.getStudentNumber().replaceAll(" ", ""));
				intent.putExtra("study", localDataStore.getMajor());

				startActivity(intent);
				// Finishing here keeps this screen out of the back stack, so returning from the
				// upload screen does not land on it again.
				finish();
			}
		} catch (JSONException e) {
			Toast.makeText(IndividualSendVideo.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
			progressDialog.dismiss();
			finish();
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key presses return false without calling super, so the base class never sees them;
		// other keys pass through unchanged.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts the form in postParameters to args[0] and yields the body text, or null when anything
	 * fails.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... args) {
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// A 10-second limit applies to connecting and another to waiting for data. Exceeding
			// either throws an exception that is caught below, leaving response null.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpResponse response = null;
			HttpPost httpPost = new HttpPost(args[0]);
			
			try {
				// If encoding fails, the post is sent without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Each network failure only prints a stack trace. response stays null, and
			// processEntity then takes its null branch.
			try {
				response = httpClient.execute(httpPost);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			}catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String strEntity = null;
			if (response != null && response.getEntity() != null) {
				try {
					// The status code is not inspected, so any readable body goes on to
					// processEntity; text that is not JSON ends in its JSONException branch.
					strEntity = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Shutdown comes after the body has been read, because reading needs the connection to
			// still be open.
			httpClient.getConnectionManager().shutdown();
			
			return strEntity;
		}
		
		@Override
        protected void onPostExecute(String strEntity) {
			try {
				// The IOException that processEntity declares is only logged here.
				processEntity(strEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
}
