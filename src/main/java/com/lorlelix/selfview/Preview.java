/*
 * Shows a pre-interview summary screen and, once the user continues, asks the server to open an
 * answer set before handing off to the recording flow. onCreate builds the question list, either
 * from the application's selected categories in contest mode or from the "list" intent extra, and
 * shows the question count and estimated minutes. Tapping next asks for camera permission, then
 * microphone permission. Only after both are granted does next() fill the shared postParameters
 * field for the current start mode and call tryMakeAnswerSet, which posts those fields on
 * RetriveTask. processEntity then reads the JSON reply, stores the returned answer set sequence
 * and calls movePrepare, which opens Recording or InterviewStart.
 */
package com.lorlelix.selfview;

import android.Manifest;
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

import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;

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

public class Preview extends BaseActivity implements View.OnClickListener
{
	/**
	 * Passed through unchanged as extras to the next activity; in contest mode onCreate overwrites
	 * the count and minutes.
	 */
	String s_subject;
	String s_question_cnt;
	String s_endtime;
	/**
	 * Question list forwarded to the next activity; built in onCreate for contest mode, otherwise
	 * taken from the intent extra.
	 */
	private ArrayList<QuestionInfo> List;
	SelfviewApplication application;
	LocalDataStore localDataStore;
	Config config;
	/**
	 * Written on the UI thread by next() and read later on the worker thread by
	 * RetriveTask.doInBackground, so it must be fully built before the task starts.
	 */
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	/**
	 * Sums seconds during the contest loop, then is replaced by a rounded-up minute count.
	 */
	int endtime;
	ImageButton next;
	ImageButton back_btn;
	TextView txtBackLabel;
	TextView txtNextLabel;
	/**
	 * Number of questions whose tryContinue flag is false, counted only when the first question is
	 * in try mode.
	 */
	int iRetryQuestionCount;
	private CheckBox cbHideInterviewerVideo;
	boolean isRetryRecord = false;
	boolean isAgree;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);
	   
	   setContentView(R.layout.preview1);
	   
	   application = (SelfviewApplication) getApplicationContext();
	   
	   config = Config.getInstance(this);
	   
	   // permitAll lifts every StrictMode thread check for the main thread, so the disk work below
	   // is not flagged.
	   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	   StrictMode.setThreadPolicy(policy);
	   
	   // mkdirs also creates any missing parent folders; an existing directory is left alone.
	   File downloadPath = new File( config.getExternalQuestionVideoDir());
	
		if( !downloadPath.isDirectory())
			downloadPath.mkdirs();
	
	   localDataStore = LocalDataStore.getInstance(this);
	   
	   Log2.i("lectureseq : " + localDataStore.getLectureSeq());
	   Log2.i("StartMode : " + localDataStore.getStartMode());
	   
	   progressDialog = new ProgressDialog(this);
	 progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	 progressDialog.setMessage(getString(R.string.msg_Wating));
	 progressDialog.setCanceledOnTouchOutside(false);
	   
	   Intent intent = getIntent();
	   s_subject = intent.getStringExtra("subject");
	   s_question_cnt = intent.getStringExtra("question_cnt");
	   s_endtime = intent.getStringExtra("endtime");
	   // Defaults to true when the caller sets no "isAgree" extra.
	   isAgree = intent.getBooleanExtra("isAgree", true);
	   
	   // Contest mode ignores the "list" extra and rebuilds the questions from the
	   // application-wide selection, so the count always matches that selection's size.
	   if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
		   ArrayList<DaoPracticeInterviewCategory3> selectedarList = application.SelectedarListDaoPracticeInterviewCategory3s;
		   int size = selectedarList.size();
		   s_question_cnt = ""+size;
		   
		   List = new ArrayList<QuestionInfo>();
		   
		   // Try flags from an earlier attempt; the list may be absent, in which case every
		   // question keeps default flags.
		   ArrayList<QuestionInfo> prevTryList = (ArrayList<QuestionInfo>)intent.getSerializableExtra("reTryList");
		   for(int i=0;i<size;i++){
			   String name = selectedarList.get(i).getTypeName();
			   int waittime = selectedarList.get(i).getWait_time();
			   int time = selectedarList.get(i).getQtime();
			   String seq = selectedarList.get(i).getCode();
			   String language = selectedarList.get(i).getLanguage();
			   String url = selectedarList.get(i).getUrl();
			   Log2.i("url:" + url);
			   // Adds each question's answer time plus wait time. Three questions of 60 s answer
			   // and 30 s wait give 270 s.
			   endtime = endtime + time + waittime;
			   QuestionInfo map = new QuestionInfo();
			   map.setTitle(name);
			   map.setWaittime(waittime);
			   map.setAnswertime(time);
			   map.setSeq(seq);
			   map.setLanguage(language);
			   map.setUrl(url);
			   // Flags are copied by index, and only when the earlier list is no longer than the
			   // current one; if it is longer, no flags are copied at all.
			   if( prevTryList != null &&
				   prevTryList.size() <= size && i < prevTryList.size()){
				   map.setTryContinue(prevTryList.get(i).isTryContinue());
				   map.setTryMode(prevTryList.get(i).isTryMode());
			   }
			   
			   List.add(map);
		   }
		   // Converts seconds to whole minutes, rounding up: 270 s gives 4.5, which ceil turns
		   // into 5.
		   endtime = (int)Math.ceil((float)endtime / (float)60);
		   s_endtime = ""+endtime;
	   }else{
		   List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
	   }
	   // Retry mode is taken from the first question alone, so the list must hold at least one
	   // entry or get(0) throws.
	   isRetryRecord = List.get(0).isTryMode();
	   if( isRetryRecord){
		   for (int i = 0; i < List.size(); i++) {
			   if( !List.get(i).isTryContinue() )
				   iRetryQuestionCount++;
		   }
	   }
	  
	   back_btn = (ImageButton) findViewById(R.id.back_btn);
	   next     = (ImageButton) findViewById(R.id.next_btn);
	   txtBackLabel = (TextView)findViewById(R.id.txtBackLabel);
	   txtNextLabel = (TextView)findViewById(R.id.txtNextLabel);
	   TextView textQuestion = (TextView) findViewById(R.id.textQuestion);
	   TextView textTime = (TextView) findViewById(R.id.textTime);
	   cbHideInterviewerVideo = (CheckBox)findViewById(R.id.cbHideInterviewerVideo);
	   
	   // Fills the count and minute values into fixed label templates.
	   textQuestion.setText(String.format("%s\uac1c \ubb38\ud56d.", s_question_cnt));
	   textTime.setText(String.format("\uc57d %s\ubd84 \uc18c\uc694", s_endtime));
	  
	   next.setOnClickListener(this);
	   back_btn.setOnClickListener(this);
	   txtBackLabel.setOnClickListener(this);
	   txtNextLabel.setOnClickListener(this);
	   
	   // A ColorStateList uses the first state set that matches. The empty set matches everything,
	   // so it must stay last or the enabled color would never be chosen.
	   int[][] states = new int[][] {
			    new int[] { android.R.attr.state_enabled}, // enabled
			    new int[] {}, // disabled
	   };

	   int[] colors = new int[] {
	       Color.parseColor("#F8C351"), // enabled
	       Color.parseColor("#A4A4A4")   // disabled
	   };

	   ColorStateList myColorStatetList = new ColorStateList(states, colors);
	   cbHideInterviewerVideo.setButtonTintList(myColorStatetList);
	   
	   // In lite, project-submission and contest modes the checkbox is disabled and hidden, but
	   // its checked value is still set below.
	   if( localDataStore.isLite() || 
			   localDataStore.getStartMode().equals("SUBMIT_PROJECT") || 
			   localDataStore.getStartMode().equals("INTERVIEW_CONTEST") ){
		   cbHideInterviewerVideo.setTextColor(Color.parseColor("#A4A4A4"));
		   cbHideInterviewerVideo.setEnabled(false);
		   cbHideInterviewerVideo.setVisibility(View.INVISIBLE);
	   }
	   
	   // Lite forces the interviewer video hidden. Project and contest modes keep the stored
	   // choice. Every other mode resets it to shown each time this screen opens.
	   if(localDataStore.isLite()){
		   localDataStore.setHideInterviewerVideo(true);
		   cbHideInterviewerVideo.setChecked(true);
	   }else if(  localDataStore.getStartMode().equals("SUBMIT_PROJECT") || 
			   localDataStore.getStartMode().equals("INTERVIEW_CONTEST") ){
		   cbHideInterviewerVideo.setChecked(localDataStore.isHideInterviewerVideo());
	   }else{
		   cbHideInterviewerVideo.setChecked(false);
		   localDataStore.setHideInterviewerVideo(false);
	   }
	   
	   // Attached after the initial setChecked calls, so those programmatic changes do not write
	   // back through this listener; only user taps are saved.
	   cbHideInterviewerVideo.setOnCheckedChangeListener( (buttonView, isChecked) -> {
		   Log2.i("setOnCheckedChangeListener:" + isChecked);
		   localDataStore.setHideInterviewerVideo(isChecked); 
	   });
	   
	  }
	/**
	 * Builds the form fields for the answer-set request. The mode-specific fields come first, then
	 * device and language fields are added for every mode.
	 */
	private void next(){
		progressDialog.show();
		
		postParameters = new ArrayList<NameValuePair>();
	   // An experience session sends a fixed member value instead of the stored member sequence,
	   // in this branch and in each branch below.
	   if(localDataStore.getStartMode().equals("RECOMMENDED_INTERVIEW")){
		   Log2.i("RECOMMENDED_INTERVIEW");
		   postParameters.add(new BasicNameValuePair("processtype", "excellentinterview"));
		   postParameters.add(new BasicNameValuePair("type", "SET"));
		   postParameters.add(new BasicNameValuePair("question_cnt", "" + List.size()));
		   postParameters.add(new BasicNameValuePair("question_set_seq", localDataStore.getASeq()));
		   if(localDataStore.getIsExperience()) {
			   postParameters.add(new BasicNameValuePair("memberseq", "671"));
		   }else{
			   postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
		   }
   		}else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT")){
   		Log2.i("SUBMIT_PROJECT");
  		 postParameters.add(new BasicNameValuePair("processtype", "homework"));
  		 postParameters.add(new BasicNameValuePair("type", "SEL"));
  		 postParameters.add(new BasicNameValuePair("homeworkseq", localDataStore.getHomeworkSeq()));
  		 if(localDataStore.getIsExperience()) {
 			   postParameters.add(new BasicNameValuePair("memberseq", "671"));
 		   }else{
 			   postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
 		   }
  	   }else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")){
  		   Log2.i("SUBMIT_PROJECT_CODE");
  		   // The lecture sequence is compared with the literal text "null". A match sends a
  		   // homework request; anything else sends a lecture request.
  		   if(localDataStore.getLectureSeq().equals("null")){
  			   postParameters.add(new BasicNameValuePair("processtype", "homework"));
  			   postParameters.add(new BasicNameValuePair("type", "SEL"));
  			   postParameters.add(new BasicNameValuePair("homeworkseq", localDataStore.getHomeworkSeq()));
  			   if(localDataStore.getIsExperience()) {
	   			   postParameters.add(new BasicNameValuePair("memberseq", "671"));
	   		   }else{
	   			   postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
	   		   }
  		   }else{
  			   postParameters.add(new BasicNameValuePair("processtype", "lecture"));
  			   postParameters.add(new BasicNameValuePair("type", "SEL"));
  			   postParameters.add(new BasicNameValuePair("lectureseq", localDataStore.getLectureSeq()));
  			   if(localDataStore.getIsExperience()) {
    			   postParameters.add(new BasicNameValuePair("memberseq", "671"));
    		   }else{
    			   postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
    		   }
  		   }
    	   }else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")){
    		   Log2.i("ACTUAL_INTERVIEW");
    		   postParameters.add(new BasicNameValuePair("processtype", "OTHER"));
    		   postParameters.add(new BasicNameValuePair("type", "SEL"));
    		   if(localDataStore.getIsExperience()) {
    			   postParameters.add(new BasicNameValuePair("memberseq", "671"));
    		   }else{
    			   postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
    		   }
     		   // Sends the question count plus one field per question, named from one: three
     		   // questions give q1, q2 and q3 holding their sequence codes.
     		   postParameters.add(new BasicNameValuePair("question_cnt", "" + List.size()));	
    		   postParameters.add(new BasicNameValuePair("question_set_seq", "1"));
    		   postParameters.add(new BasicNameValuePair("interviewsetseq", localDataStore.getASeq()));
    		   int count = List.size();
    		   for(int i=0;i<count;i++){		   
    			   postParameters.add(new BasicNameValuePair("q" + (i+1), List.get(i).getSeq()));
    		   }
    	   }else if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
    		   Log2.i("INTERVIEW_CONTEST");
    		   postParameters.add(new BasicNameValuePair("processtype", "competition"));
    		   postParameters.add(new BasicNameValuePair("type", "SEL"));
    		   postParameters.add(new BasicNameValuePair("question_cnt", "" + List.size()));	
    		   postParameters.add(new BasicNameValuePair("question_set_seq", "1"));
    		   postParameters.add(new BasicNameValuePair("competitionseq", localDataStore.getASeq()));
    		   if(localDataStore.getIsExperience()) {
				   postParameters.add(new BasicNameValuePair("memberseq", "671"));
			   }else{
				   postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
			   }
    		   
    		   int count = List.size();
    		   for(int i=0;i<count;i++){		   
    			   postParameters.add(new BasicNameValuePair("q" + (i+1), List.get(i).getSeq()));
    		   }
    	   }
	   
	   String modelName = Build.MODEL;
	   // Build.MODEL is replaced with an empty string when it is null, so the text below never
	   // contains the word null for the model.
	   modelName = modelName != null ? modelName : "";
	   PackageInfo pi = null;
			try {
			    pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
		Log2.i("version:" + pi.versionName);
	   postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
	   postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
	   // Joins model, SDK level and app version name into one descriptive field.
	   postParameters.add(new BasicNameValuePair("browser", "model: " + modelName + 
			   										   " | os ver:" + android.os.Build.VERSION.SDK_INT + 
			   										   " | app ver:" + pi.versionName));
	   // The interviewer field is "2" when the interviewer video is hidden and "1" when it is
	   // shown.
	   if(localDataStore.isHideInterviewerVideo()){
		   postParameters.add(new BasicNameValuePair("interviewer", "2"));
	   }else{
		   postParameters.add(new BasicNameValuePair("interviewer", "1"));
	   }
	   tryMakeAnswerSet();
	}
	
	/**
	 * Clears the middle-result and download flags, then picks the next screen by intro movie
	 * language. Any code other than the four listed goes straight to Recording with the recording
	 * steps reset; those four go to InterviewStart. This activity is not finished, so back returns
	 * here.
	 */
	private void movePrepare(){
		localDataStore.setIsMiddleResultView(false);
		localDataStore.setCheckDownload(false);
		if(!(localDataStore.getIntroMovieLanguage().equals("KR"))&&
			!(localDataStore.getIntroMovieLanguage().equals("EN"))&&
			!(localDataStore.getIntroMovieLanguage().equals("CN"))&&
			!(localDataStore.getIntroMovieLanguage().equals("JP"))){
			
			Log2.i("Recording move");
			localDataStore.setCompletedRecordingStep(0);
			localDataStore.setRecordStep(0);
			localDataStore.setIsRecord(false);
			
			Intent intent;
			intent = new Intent( this, Recording.class);
	        intent.putExtra("subject", s_subject);
	        intent.putExtra("question_cnt", s_question_cnt);
	        intent.putExtra("endtime", s_endtime);
	        intent.putExtra("list", List);
	        startActivity(intent);
		}else{
			Log2.i("InterviewStart move");
			Intent intent = new Intent( Preview.this, InterviewStart.class);
			intent.putExtra("subject", s_subject);
			intent.putExtra("question_cnt", s_question_cnt);
			intent.putExtra("endtime", s_endtime);
			intent.putExtra("list", List);
			startActivity(intent);
		}
	}
	
	/**
	 * Chooses the endpoint by start mode and login language, then runs the POST off the UI thread;
	 * the reply comes back through onPostExecute.
	 */
	private void tryMakeAnswerSet() {
		progressDialog.show();
		String url = null;
		// 서버 주소의 "co.kr" 부분은 저장된 도메인으로 바꾼다
		if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW"))
			url = "https://www.app-service.example/cajax/app.getsetinfo.ajax.php".replace("co.kr", localDataStore.getThirdDomain());
		else{
			// A CN login language uses a fixed host; every other language builds the host from the
			// stored school code.
			if(localDataStore.getSelectLoginLanguage().equals("CN"))
				url = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";		
			else
				url = ("https://" +localDataStore.getSchoolCode()+ ".school-host.example/ajax/app.getsetinfo.ajax.php").replace("co.kr", localDataStore.getThirdDomain());	
		}
			
		// A new task instance is created on each call, since an AsyncTask can run only once.
		new RetriveTask().execute(new String[]{url});
	}
	
	@Override
	public void onClick(View v)
	{
	   // Both the image buttons and their text labels share the same handling.
	   switch (v.getId())
	   {
	   case R.id.next_btn:
	   case R.id.txtNextLabel:
		   // Starts a permission chain: a camera grant triggers the microphone request in
		   // permissionlistener1, and a microphone grant runs next() in permissionlistener2. A
		   // denial at either step never reaches next().
		   TedPermission.with(Preview.this)
		   .setPermissionListener(permissionlistener1)
		   .setRationaleMessage("\uB3D9\uC601\uC0C1 \uC751\uB2F5\uC744 \uB179\uD654\uD558\uAE30 \uC704\uD574\uC11C \uB9C8\uC774\uD06C\uC640 \uCE74\uBA54\uB77C \uC811\uADFC\uAD8C\uD55C\uC5D0 \"\uC2B9\uC778\" \uD574\uC918\uC57C \uD569\uB2C8\uB2E4.")
		   .setDeniedMessage("\uACC4\uC18D\uD558\uB824\uBA74 \uC124\uC815 > \uC571 > \uC140\uD504\uBDF0 > \uAD8C\uD55C\uC73C\uB85C \uC774\uB3D9\uD558\uC5EC \uB9C8\uC774\uD06C\uC640 \uCE74\uBA54\uB77C \uC811\uADFC\uC744 \uC2B9\uC778\uD574 \uC8FC\uC138\uC694.")
		   .setPermissions(Manifest.permission.CAMERA)
		   .check();
		   break;
	   case R.id.back_btn:
	   case R.id.txtBackLabel:
		   finish();
		   break;
	   }
	}

	/**
	 * Called after camera access is granted; asks for microphone access with the same messages.
	 */
	PermissionListener permissionlistener1 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        	 TedPermission.with(Preview.this)
             .setPermissionListener(permissionlistener2)
             .setRationaleMessage("\uB3D9\uC601\uC0C1 \uC751\uB2F5\uC744 \uB179\uD654\uD558\uAE30 \uC704\uD574\uC11C \uB9C8\uC774\uD06C\uC640 \uCE74\uBA54\uB77C \uC811\uADFC\uAD8C\uD55C\uC5D0 \"\uC2B9\uC778\" \uD574\uC918\uC57C \uD569\uB2C8\uB2E4.")
             .setDeniedMessage("\uACC4\uC18D\uD558\uB824\uBA74 \uC124\uC815 > \uC571 > \uC140\uD504\uBDF0 > \uAD8C\uD55C\uC73C\uB85C \uC774\uB3D9\uD558\uC5EC \uB9C8\uC774\uD06C\uC640 \uCE74\uBA54\uB77C \uC811\uADFC\uC744 \uC2B9\uC778\uD574 \uC8FC\uC138\uC694.")
             .setPermissions(Manifest.permission.RECORD_AUDIO)
             .check();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }

    };

    /**
     * Called after microphone access is granted; this is the only path into next().
     */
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
	 * getString throws JSONException when "result" or "resulttext" is missing, which leads to the
	 * server-error toast. optString returns an empty string for a missing answersetseq, which
	 * leads to the notice dialog instead. Each path dismisses the progress dialog before showing
	 * anything.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException
	{
		Log2.i("res : " + res);
	   try
	   {
	      JSONObject obj = new JSONObject(res);
	      String result = obj.getString("result").toString();
	      String resulttext = obj.getString("resulttext").toString();
		  String answersetseq = obj.optString("answersetseq").toString();
		  
		  // A result of "0" shows the server's own message as a toast and stays on this screen.
		  if (result.equals("0"))
		  {
			  progressDialog.dismiss();
			  Toast.makeText(getApplicationContext(), resulttext, Toast.LENGTH_SHORT).show();
		  }
		  else
		  {
			  // Whitespace-only sequences count as missing after trim.
			  if(answersetseq.trim().length() == 0){
				  progressDialog.dismiss();
				  Dialog(getString(R.string.dlg_etc_3));
			  }else {
				  // The stored sequence is read later by other screens, so it is saved before
				  // moving on.
				  localDataStore.setAnswersetSeq(answersetseq);
				  // Resets the byte total that onCreateDialog uses as the download bar's maximum.
				  totalFileSize = 0;
				  progressDialog.dismiss();
				  movePrepare();
		      }
		  }
	   }
	   catch (JSONException e)
	   {
		   progressDialog.dismiss();
		   Toast.makeText(Preview.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
	      e.printStackTrace();
	   }
	}
	
	/**
	 * Shows a notice with a single Close button that only cancels the dialog.
	 */
	private void Dialog(String contents)
	{
	    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Preview.this);
	    alert_confirm.setTitle(getString(R.string.notifications));
	    alert_confirm.setMessage(contents).setNegativeButton(getString(R.string.button_Close),new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
	    final AlertDialog alert = alert_confirm.create();
	    alert.show(); 
	}
	
	

	/**
	 * Posts the form fields to the URL and returns the reply body, or null when no body was read
	 * for any reason.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... url)
		{
			String response=null;
			
			HttpParams httpParameters = new BasicHttpParams();
			// Forces HTTP/1.1 for the request.
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			
			// 연결 제한 시간 10초
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
			// 응답 대기 제한 시간 10초
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);
			HttpPost post = new HttpPost(url[0]);
			
			UrlEncodedFormEntity entity;
			try
			{
				// Encodes the shared postParameters as a UTF-8 form body.
				entity = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
				post.setEntity(entity);
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			
			try
			{
				HttpResponse response_o = httpClient.execute(post);
				if (response_o != null)
				{
					
					if(response_o.getEntity() != null)
					{
						try
						{
							// Reads the whole reply body into a string, using the charset the
							// reply declares.
							response = EntityUtils.toString(
									response_o.getEntity());
							}
						catch (ParseException e){
							e.printStackTrace();
							}
						catch (IOException e){
							e.printStackTrace();
							}
					}
				}
			}
			catch (ConnectTimeoutException e){
				e.printStackTrace();
			}catch (UnknownHostException e) {
				e.printStackTrace();
			}
			catch (SocketTimeoutException ste){ 
				// A socket timeout, meaning no data within the 10-second limit, also shows the
				// retry dialog. The response stays null, so onPostExecute additionally shows the
				// server-error dialog.
				alertRetry();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (HttpHostConnectException e){
				e.printStackTrace();
			} catch (ConnectException e){
				e.printStackTrace();
			}catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// Reached after any caught exception, so the client's connections are released on
			// those paths too.
			httpClient.getConnectionManager().shutdown();
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			try { 
						if(result != null)
						{
							processEntity(result);	
						}
						else
						{
							progressDialog.dismiss();
							Dialog(getString(R.string.server_error));
						}
			   }
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * This is called from the worker thread, so it starts a thread that posts the dialog to the
	 * main Looper, where the dialog and its buttons run.
	 */
	private void alertRetry(){
	    new Thread(new Runnable() {
	        public void run() {
	    		Handler handler = new Handler(Looper.getMainLooper());
	            handler.post(new Runnable() {
	                @Override
	                public void run() {
	        	    	// Skips the dialog when the activity is already closing, because it could
	        	    	// no longer be attached to its window.
	        	    	if (isFinishing()) return;
	        	    	new AlertDialog.Builder(Preview.this)
	          		    .setTitle(getString(R.string.connection_failed))
	          		    .setMessage(getString(R.string.please_retry))
	          		    .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
	          			    @Override
	          			    public void onClick(DialogInterface dialog, int which) {
	          		        }
	          		    })
	          		    .setNegativeButton(getString(R.string.button_No), null)
	          		    .show();
	                }
	            });
	        }
	    }).start();
	}
	
	/**
	 * Horizontal download dialog, created by onCreateDialog when showDialog is called with
	 * DIALOG_DOWNLOAD_PROGRESS.
	 */
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * totalFileSize sets the bar's maximum; sendbyte is the running byte count shared with
     * onProgressUpdate.
     */
    int totalFileSize, sendbyte;
    String[] mUrl;
    /**
     * Parallel to the URLs passed to the task: entry c of arlistSeq names the file for URL c.
     */
    ArrayList<String> arlistFile;
    ArrayList<String> arlistSeq;
    /** * Background Async Task to download file */ 
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

	    /** * Before starting background thread 
	     * Show Progress Bar Dialog * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the byte count so progress starts from zero on each run.
			sendbyte = 0;
			// The first showDialog for this id calls onCreateDialog; later calls reuse the same
			// dialog.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		
	    /** * Downloading file in background thread * */
		@Override
		protected String doInBackground(String... f_url) {
	        int count;
	        try {
			    // Each URL is saved as its matching arlistSeq entry plus ".mp4" in the question
			    // video folder, so arlistSeq needs at least as many entries as there are URLs.
			    for(int c = 0 ; c < f_url.length ; c++){
				    URL url = new URL(f_url[c]);
				    URLConnection conection = url.openConnection();
				    conection.connect();
				
				    // download the file
				    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
				    // Output stream
				    OutputStream output = new FileOutputStream(config.getExternalQuestionVideoDir() + "/" +arlistSeq.get(c).toString() + ".mp4")) {
				
				    byte data[] = new byte[1024];
	
					// Copies in chunks of up to 1024 bytes. sendbyte keeps growing across files,
					// so two 3000-byte files end at 6000.
					while ((count = input.read(data)) != -1) {
						sendbyte += count;
						
						Log2.i("totalFileSize:" + totalFileSize);
	        			Log2.i("sendbyte:" + sendbyte);
	        			// publishing the progress....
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
			}
	        catch (Exception e) {
	            Log2.e(e.getMessage());
	        }
	
	        return null;
		}
	
	    /** * Updating progress bar * */
	    @Override
	    protected void onProgressUpdate(String... progress) {
	       // Runs on the UI thread with the byte count current at that moment.
	       mProgressDialog.setProgress(sendbyte);
	    }
	    
	    /** * After completing background task * * */
	    @Override
	    protected void onPostExecute(String file_url) {
	        // dismiss the dialog after the file was downloaded
	        dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	        // Continues to the next screen whether or not every file downloaded.
	        movePrepare();
	    }
	
	}
	
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
       // The managed-dialog mechanism builds the dialog for an id once and reuses it, so setMax
       // here keeps whatever totalFileSize was at first creation.
       switch (id) {
       case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0 
           mProgressDialog = new ProgressDialog(this);
           mProgressDialog.setMessage("Downloading file..");
           mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);mProgressDialog.setCancelable(false);
           mProgressDialog.setMax(totalFileSize);
           mProgressDialog.setProgress(0);
           mProgressDialog.show();
           return mProgressDialog;
       default:
        return null;
       }
	 }
    
}
