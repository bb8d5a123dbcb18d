/*
 * Shows a preview of an automatically selected practice question set: it reads the question list,
 * count and end time from the launching intent, shows how many questions and minutes to expect,
 * and lets the user choose whether to hide the interviewer video. Pressing next in
 * INTERVIEW_PRACTICE mode fills postParameters, and tryMakeAnswerSet posts them on a background
 * RetriveTask. Its onPostExecute passes the reply to processEntity, which stores the returned
 * answersetseq and calls movePrepare to reset recording state and open InterviewStart or
 * Recording. The spinner progressDialog covers the whole round trip and is dismissed before any
 * toast, dialog or screen change. A separate download path, DownloadFileFromURL with
 * onCreateDialog, saves videos into the external question video directory and also ends in
 * movePrepare.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.InterviewStart;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.Recording;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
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

public class AutoSelectionQuestionPreview extends BaseActivity {
	
	// Progress Dialog
		private ProgressDialog mProgressDialog;
		/**
		 * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
		 */
		public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
		
		SelfviewDBManager selfviewDBManager;
		SelfviewApplication application;
		LocalDataStore localDataStore;
		Config config;
		
		TextView txtBackLabel, txtNextLabel;
		/** step2 */
		ProgressDialog progressDialog;
		
		TextView textQuestion;
		TextView textTime;
		
		/**
		 * Both come as strings from the intent; next parses s_question_cnt with Integer.parseInt,
		 * so in that branch it must be numeric.
		 */
		String s_question_cnt;
		String s_endtime;
		
		/**
		 * Passed unchanged to the next screen; next reads entries 0 to question_cnt-1, so the list
		 * must hold at least that many.
		 */
		ArrayList<QuestionInfo> questionInfos;
		/**
		 * Rebuilt on each next call and read by RetriveTask on its background thread.
		 */
		ArrayList<NameValuePair> postParameters;
		
		private CheckBox cbHideInterviewerVideo;
		
		/**
		 * sendbyte is a running byte total across every file of one download and feeds the
		 * progress bar; totalFileSize is that bar's maximum.
		 */
		int sendbyte;
		int totalFileSize;
		
		String[] mUrl;
		
		//재기록 문항일땐 문항수가 달라짐. 그래서 사용자에게 문항수를 보여줄 때 달라지는거임.
		boolean isRetryRecord = false;
		/**
		 * Counts questions whose isTryContinue is false; each activity instance starts it at 0.
		 */
		int iRetryQuestionCount;//재기록 문항 개수
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.list_practice_interview_step2);

			// Lifts StrictMode thread checks for the current thread, so disk or network calls made
			// on it are not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	        
			config = Config.getInstance(this);
			
			application = (SelfviewApplication) getApplicationContext();
			selfviewDBManager = new SelfviewDBManager(AutoSelectionQuestionPreview.this);
			localDataStore = LocalDataStore.getInstance(AutoSelectionQuestionPreview.this);
			
			progressDialog = new ProgressDialog(AutoSelectionQuestionPreview.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(this.getString(R.string.msg_Wating));
			progressDialog.setCanceledOnTouchOutside(false);
			
			// Makes sure the video directory exists before any download writes into it; the result
			// of mkdirs is not checked.
			File file = new File(config.getExternalQuestionVideoDir());
			if(!file.isDirectory()){
				file.mkdirs();
			}
			
			Intent intent = getIntent();
			s_question_cnt = intent.getStringExtra("question_cnt");
			s_endtime = intent.getStringExtra("endtime");
			// The intent must carry a "list" extra, because the loop below dereferences it
			// straight away.
			questionInfos = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
			
			//재기록 문항여부 체크
			isRetryRecord = false;
			// Example: five questions, two with isTryContinue false, gives isRetryRecord true and
			// iRetryQuestionCount 2.
			for(int i = 0 ; i < questionInfos.size() ; i++){
				if(!questionInfos.get(i).isTryContinue()){
					isRetryRecord = true;
					iRetryQuestionCount++;
				}
			}
			
			txtBackLabel = (TextView) findViewById(R.id.txtBackLabel);
			txtNextLabel = (TextView) findViewById(R.id.txtNextLabel);
			textQuestion = (TextView) findViewById(R.id.textQuestion);
			textTime = (TextView) findViewById(R.id.textTime);
			cbHideInterviewerVideo = (CheckBox) findViewById(R.id.cbHideInterviewerVideo);
			
			// A retry set shows its own count and count+1 as the minutes, so 2 retry questions
			// read as 2 questions and about 3 minutes; otherwise the intent strings are shown as
			// they are.
			if(isRetryRecord){
				textQuestion.setText(String.format("%s개 문항.",iRetryQuestionCount));
				textTime.setText(String.format("약 %s분 소요",iRetryQuestionCount+1));	
			}else{
				textQuestion.setText(String.format("%s개 문항.",s_question_cnt));
				textTime.setText(String.format("약 %s분 소요",s_endtime));	
			}
			
		
			// Back button
			ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// Next button
			ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
			next_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					next();
				}
			});
			
			
		    // Back button
				txtBackLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
			    // Next button
				txtNextLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						next();
		    		}

				});
				
				  // ColorStateList takes the first state set that matches, and the empty set
				  // matches anything, so enabled must come first and every other state falls
				  // through to gray.
				  int[][] states = new int[][]{
						  new int[]{android.R.attr.state_enabled}, //enabled
						   new int[]{} //disabled
				};
				
				 int[] colors = new int[]{
						 Color.parseColor("#F8C351"), //The color(orange) for the enabled state
						 Color.parseColor("#A4A4A4") //The color(gray) for the disabled state
				};
				
				ColorStateList myList = new ColorStateList(states, colors);
				cbHideInterviewerVideo.setButtonTintList(myList);
				
				// Lite builds and the SUBMIT_PROJECT and INTERVIEW_CONTEST modes lock the
				// checkbox; getStartMode must not return null here.
				if(localDataStore.isLite() || localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
					cbHideInterviewerVideo.setTextColor(Color.parseColor("#A4A4A4"));
					cbHideInterviewerVideo.setEnabled(false);
				}
				
				
				// Lite forces the video hidden, the two locked modes show the stored choice, and
				// every other mode resets it to shown each time this screen opens.
				if(localDataStore.isLite()){
					localDataStore.setHideInterviewerVideo(true);
					cbHideInterviewerVideo.setChecked(true);
				}else{
					if(localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
						cbHideInterviewerVideo.setChecked(localDataStore.isHideInterviewerVideo());
					}else{
						cbHideInterviewerVideo.setChecked(false);
						localDataStore.setHideInterviewerVideo(false);
					}
				}
				
				// Registered after the initial setChecked calls so those programmatic changes do
				// not reach this listener; from here on each toggle is saved at once.
				cbHideInterviewerVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
					Log2.i("setOnCheckedChangeListener:" + isChecked);
					localDataStore.setHideInterviewerVideo(isChecked);
				});
		}

		
		/**
		 * Shows the spinner and builds the form for the answer-set request; only
		 * INTERVIEW_PRACTICE continues to tryMakeAnswerSet, and any other mode just closes the
		 * spinner.
		 */
		private void next(){
			progressDialog.show();
			postParameters = new ArrayList<NameValuePair>();
			
			Log2.i(localDataStore.getStartMode());
			
			if ( localDataStore.getStartMode().equals("INTERVIEW_PRACTICE") ) {
				// Set details and question sequences are added only for the automatic selection
				// tab; other practice tabs still send browser and interviewer below.
				if ( localDataStore.getTabPracticeIndex().equals("tab_AutomaticSelectionQuestions") ) {
					int question_cnt = Integer.parseInt(s_question_cnt);
					String processtype="";
					
					// Maps the stored mode code to a processtype; any other code leaves it as the
					// empty string, and a non-numeric value makes parseInt throw.
					switch(Integer.parseInt(localDataStore.getSelectAutoMode())) {
					case 1007: processtype = "SELMAJOR"; break;
					case 1008: processtype = "SELCOLLEGE"; break;
					case 1005: processtype = "KIUP"; break;
					case 1006: processtype = "JIKJONG"; break;
					}
					
					Log2.i("processtype:" + processtype);
					
					postParameters.add(new BasicNameValuePair("processtype", processtype));
					postParameters.add(new BasicNameValuePair("type", "SEL"));
					postParameters.add(new BasicNameValuePair("question_cnt",  question_cnt+""));
					postParameters.add(new BasicNameValuePair("question_set_seq", localDataStore.getAutoSelectSeq()));
					// Experience mode sends a fixed memberseq in place of the stored member's.
					if(localDataStore.getIsExperience()) {
						postParameters.add(new BasicNameValuePair("memberseq", "671"));						
					} else {
						postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
					}
					postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
					
					// Sends each question's seq as q1, q2 and so on; with question_cnt 3 that is
					// q1 to q3 from the first three list entries.
					for (int i = 0; i < question_cnt; i++) {
						postParameters.add(new BasicNameValuePair("q" + (i + 1), questionInfos.get(i).getSeq()));
					}
				}
                String model = Build.MODEL;
				
				if(model == null){
					model = "";
				}
				
				PackageInfo info = null;
			      try {
					// Reads this app's own package info to get its versionName for the browser
					// field.
					info = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}			      
			      String version = info.versionName;

			      Log2.i("version:" + version);
			      
			      // Produces a value such as "model: <model> | os ver:<sdk int> | app
			      // ver:<versionName>".
			      postParameters.add(new BasicNameValuePair("browser", "model: " + model + " | os ver:" + Build.VERSION.SDK_INT + " | app ver:" + version));
				  // "2" asks for the interviewer video hidden and "1" for it shown.
				  if (localDataStore.isHideInterviewerVideo()) {
						postParameters.add(new BasicNameValuePair("interviewer", "2"));
					} else {
						postParameters.add(new BasicNameValuePair("interviewer", "1"));
					}
				  tryMakeAnswerSet();
			} else {
				progressDialog.dismiss();
			}
		}
		
		/**
		 * Clears the stored middle-result, download and recording progress flags so the next
		 * screen starts from step 0, then forwards the same count, end time and list.
		 */
		private void movePrepare(){
			localDataStore.setIsMiddleResultView(false);
			localDataStore.setCheckDownload(false);
			localDataStore.setCompletedRecordingStep(0);
			localDataStore.setRecordStep(0);
			localDataStore.setIsRecord(false);
			
			Log2.i("localDataStore.getIntroMovieLanguage():" + localDataStore.getIntroMovieLanguage());
			
			// KR, EN, CN and JP intro languages go through InterviewStart and any other value goes
			// straight to Recording; finish takes this screen off the back stack either way.
			if(localDataStore.getIntroMovieLanguage().equals("KR")|| localDataStore.getIntroMovieLanguage().equals("EN") || localDataStore.getIntroMovieLanguage().equals("CN") || localDataStore.getIntroMovieLanguage().equals("JP")){
				Intent intent = new Intent(AutoSelectionQuestionPreview.this, InterviewStart.class);
				intent.putExtra("question_cnt", s_question_cnt);
				intent.putExtra("endtime", s_endtime);
				intent.putExtra("list", questionInfos);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(AutoSelectionQuestionPreview.this, Recording.class);
				intent.putExtra("question_cnt", s_question_cnt);
				intent.putExtra("endtime", s_endtime);
				intent.putExtra("list", questionInfos);
				startActivity(intent);
				finish();
			}
			
		}
		
		/**
		 * Picks the endpoint: CN login language uses a fixed host, and otherwise the host is built
		 * from the school code with every "co.kr" in it swapped for the stored third domain.
		 */
		private void tryMakeAnswerSet() {
			progressDialog.show();
			String action_url;
			
			if(localDataStore.getSelectLoginLanguage().equals("CN")) {
				action_url = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";
			} else {
				action_url = "https://" + localDataStore.getSchoolCode()  + ".interview-app.co.kr.example/ajax/app.getsetinfo.ajax.php";
				action_url = action_url.replace("co.kr", localDataStore.getThirdDomain());
			}		
					
			new RetriveTask().execute(action_url);
		}
		
		/**
		 * A result of "0" shows the server's resulttext as a toast; any other result needs a
		 * non-blank answersetseq, which is stored before moving on, and a blank one shows an error
		 * dialog.
		 */
		private void processEntity(String res) throws IllegalStateException, IOException {
			Log2.i("res : " + res);
			String answersetseq;
			try {
				JSONObject json_res = new JSONObject(res);
				// getString throws JSONException when result or resulttext is missing, which ends
				// in the server error toast below, while optString yields an empty string for a
				// missing answersetseq.
				String result = json_res.getString("result").toString();
				String resulttext = json_res.getString("resulttext").toString();
				answersetseq = json_res.optString("answersetseq")
						.toString();
			
				if (result.equals("0")) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), resulttext,
							Toast.LENGTH_SHORT).show();
				} else {
					if ( answersetseq.trim().length() == 0 ) {
						progressDialog.dismiss();
						Dialog(getString(R.string.dlg_etc_3));
					} else {
						localDataStore.setAnswersetSeq(answersetseq);
						totalFileSize = 0;
						
						progressDialog.dismiss();
						movePrepare();
					}
				}
			} catch (JSONException e) {
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.server_error),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

		
		/**
		 * Posts postParameters URL-encoded as UTF-8 to the given URL and returns the response
		 * body, or null when any caught error occurs.
		 */
		private class RetriveTask extends AsyncTask<String, Void, String> {
			protected String doInBackground(String... urls) {
				String ret = null;
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				// Both timeouts below are 10000 ms, that is 10 seconds for connecting and 10 for
				// each socket read.
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				// Connection Timeout
				HttpConnectionParams.setConnectionTimeout(
						client.getParams(), 10000);
				// Socket Timeout
				HttpConnectionParams.setSoTimeout(
						client.getParams(), 10000);

				HttpPost httppost = new HttpPost(urls[0]);
				try {
					httppost.setEntity(new UrlEncodedFormEntity(
							postParameters, HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(httppost);

					if (response != null) {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							try {
								// Reads the whole body as a string, using the charset from the
								// response content type when one is given.
								ret = EntityUtils.toString(entity);
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					// alertRetry() posts the dialog to the main thread. null is still returned
					// afterwards.
					alertRetry();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
				} catch (ConnectException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The client is created per task, so its connections are released here after every
				// request.
				client.getConnectionManager().shutdown();
				return ret;
			}

			/**
			 * Runs on the UI thread; a null body, including after a socket timeout, shows the
			 * server error dialog, so a timeout brings up both that dialog and the retry alert.
			 */
			protected void onPostExecute(String result) {
				// we will process result in entity
				try {
					if(result != null){
						processEntity(result);
					}else{
						progressDialog.dismiss();
						Dialog(getString(R.string.server_error));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Shows a titled alert whose only button, Close, just cancels it.
		 */
		private void Dialog(String message) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.notifications));
			builder.setMessage(message)
			.setNegativeButton(getString(R.string.button_Close),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});

			// 다이얼로그 생성
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
		}

		// alert for retry
		private void alertRetry() {
			// The extra thread only posts to the main looper, where the alert is built;
			// isFinishing skips it once the activity is closing, and both Yes and No merely close
			// it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (isFinishing()) return;
							new AlertDialog.Builder(
									AutoSelectionQuestionPreview.this)
									.setTitle(
											getString(R.string.connection_failed))
									.setMessage(
											getString(R.string.please_retry))
									.setPositiveButton(
											getString(R.string.button_Yes),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dlg,
														int which) {
												}
											})
									.setNegativeButton(
											getString(R.string.button_No),
											null).show();
						}
					});
				}
			}).start();
		}
		
		
		//video download
		@Override
		protected Dialog onCreateDialog(int id) {
			// Builds the horizontal download bar scaled to totalFileSize and keeps it in
			// mProgressDialog, which onProgressUpdate writes to.
			switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Downloading file..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMax(totalFileSize);
				mProgressDialog.setProgress(0);
				mProgressDialog.show();
				return mProgressDialog;
			default:
				return null;
			}
		}

		/**
		 * Background Async Task to download file
		 * */
		class DownloadFileFromURL extends AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				// sendbyte is reset and the dialog is created here, before doInBackground starts,
				// so progress updates always find mProgressDialog set.
				super.onPreExecute();
				sendbyte = 0;
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
			}

			@Override
			protected String doInBackground(String... f_url) {
				int count;
				try {
					// URL i is saved as the i-th entry of application.arListSeq plus ".mp4", so
					// the URLs and that list must be in the same order and the list at least as
					// long.
					for (int i = 0; i < f_url.length; i++) {
						URL url = new URL(f_url[i]);
						// Connects and reads the content length, which is thrown away; the data
						// itself is read from a separate openStream connection.
						URLConnection conection = url.openConnection();
						conection.connect();
						conection.getContentLength();

						try (InputStream input = new BufferedInputStream(
								url.openStream(), 8192);
						OutputStream output = new FileOutputStream(
								config.getExternalQuestionVideoDir()  + "/"
										+ application.arListSeq.get(i).toString()
										+ ".mp4")) {

						byte data[] = new byte[1024];

						while ((count = input.read(data)) != -1) {
							// The total keeps growing across files, so totalFileSize must be the
							// sum of all files for the bar to end full.
							sendbyte += count;

							Log2.i("totalFileSize:" + totalFileSize);
							Log2.i("sendbyte:" + sendbyte);

							// Sends no values; onProgressUpdate reads the shared sendbyte field
							// directly.
							publishProgress();
							// writing data to file
							output.write(data, 0, count);

						}

						// flushing output
						output.flush();

						// closing streams
						output.close();
						input.close();
						}
					}

				} catch (Exception e) {
					// Any exception stops the remaining downloads and is only logged;
					// onPostExecute still runs.
					Log2.e(e.getMessage());
				}

				return null;
			}

			protected void onProgressUpdate(String... progress) {
				mProgressDialog.setProgress(sendbyte);
			}

			@Override
			protected void onPostExecute(String file_url) {
				
				// Closes the bar and moves on whether or not every file downloaded.
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
				movePrepare();
			}

		}
}
