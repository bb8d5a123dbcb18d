/*
 * Shows the details of one interview contest received through the intent, and shapes the identity
 * fields to the school type and member type held in LocalDataStore. From here the user can start
 * the interview, cancel participation, or change their grade, class and number. The three server
 * calls share the fields MODE and postParameters. Each try method sets MODE and starts
 * RetriveTask. The task POSTs postParameters on a worker thread, and processEntity then handles
 * the reply according to MODE, so postParameters must be filled before execute runs. When a detail
 * load succeeds, loadDetail stores the session settings in LocalDataStore and opens either Preview
 * or ListInterviewContestStep1_1.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoInterviewContest;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.GameStartPreviewContest;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInterviewContestDetail extends BaseActivity implements OnClickListener {
	/**
	 * Says which request is in flight. Each try method sets it before starting RetriveTask, and
	 * processEntity and alertRetry read it once the reply or timeout arrives. Only one value is
	 * kept, so the last request started decides how any reply is handled.
	 */
	int MODE = 0;
	/**
	 * Request codes stored in MODE: detail load, participation cancel, and grade change (the next
	 * line).
	 */
	static final int LOAD_DETAIL = 101, SUBMIT_CANCEL = 102;	
	static final int CHANGE_GRADE = 103;
	
	/**
	 * One spinner is shared by all three requests. It is shown before each request and dismissed
	 * by processEntity or by onPostExecute when the body is null.
	 */
	ProgressDialog progressDialog;
	
	LocalDataStore localDataStore = null;
	/**
	 * Form fields for the next POST. A fresh list is built before every request and read on the
	 * worker thread in doInBackground, so it must be complete before execute is called.
	 */
	ArrayList<NameValuePair> postParameters;
	
	EditText txtStudentNumber, txtGCA, txtMyPhonenumber;
	Button btnStNum, btnGCA, btnMyPhonenumber; //학번, 전화번호 변경버튼
	private Button btnGrade, btnClassroom, btnNumber;
	private Dialog dialogGrade; // 학학년반번 변경 다이얼로그
	/**
	 * Built in onCreate only for "chs"/"hs" users who are neither ADMIN nor PROFESSOR. Index 0 of
	 * itemsGrade is a prompt label, which the grade picker treats as grade 0.
	 */
	private CharSequence []itemsGrade, itemsClassroom, itemsNumber;
	
	/**
	 * Comes from the Serializable extra "Contests". Status "1" selects the state where cancel is
	 * offered and starting is refused.
	 */
	private DaoInterviewContest mDaoInterviewContest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_interview_contest_detail);
		localDataStore = LocalDataStore.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Stops taps outside the spinner from hiding it while a request is still running.
		progressDialog.setCanceledOnTouchOutside(false);
		
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		TextView txtNextLabel  = (TextView)findViewById(R.id.txtNextLabel);
		ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
		
		back_btn.setOnClickListener(this);
		txtNextLabel.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Only the length of this extra is used, in the college branch. Empty shows the
		// student-number edit button; anything else makes it INVISIBLE, so it keeps its space.
		String isGcaCheck = intent.getStringExtra("collegeacc");
		mDaoInterviewContest = (DaoInterviewContest) intent.getSerializableExtra("Contests");
		// The same getGameCnt() > 0 test in onClick decides whether the game screen or the video
		// detail request follows.
		if(mDaoInterviewContest.getGameCnt() > 0)txtNextLabel.setText(getString(R.string.InterviewContest_GameInterview));
		else txtNextLabel.setText(getString(R.string.InterviewContest_VideoInterview));
		
		TextView txtSubject			 	= (TextView) findViewById(R.id.txtSubject);
		TextView txtParticipationPeriod	= (TextView) findViewById(R.id.txtParticipationPeriod);
		TextView txtAwardDate			= (TextView) findViewById(R.id.txtAwardDate);
		TextView txtIsParticipation		= (TextView) findViewById(R.id.txtIsParticipation);
		TextView txtInquire	 	 =  (TextView) findViewById(R.id.txtInquire);
		LinearLayout layoutStudentNumber	= (LinearLayout) findViewById(R.id.layoutStudentNumber);
		LinearLayout layoutGCA	= (LinearLayout) findViewById(R.id.layoutGCA);

		txtStudentNumber	= (EditText) findViewById(R.id.txtStudentNumber);
		txtGCA	= (EditText) findViewById(R.id.txtGCA);
		txtMyPhonenumber	= (EditText) findViewById(R.id.txtMyPhonenumber);
		btnStNum 	= (Button) findViewById(R.id.btnStudentNumber);
		btnGCA 	= (Button) findViewById(R.id.btnGCA);
		btnMyPhonenumber 	= (Button) findViewById(R.id.btnMyPhonenumber);
		
		Button btnCancelParticipation 	= (Button) findViewById(R.id.btnCancelParticipation);
		
		String gca_check="";
		txtSubject.setText(mDaoInterviewContest.getSubject());
		txtParticipationPeriod.setText(mDaoInterviewContest.getInterviewtime());
		txtAwardDate.setText(mDaoInterviewContest.getSisangday());
		txtInquire.setText(mDaoInterviewContest.getSisangplace());
		// With status "1", both identity rows are hidden and only the cancel button is shown.
		// Every other status hides the cancel button and shows one identity row, depending on
		// school type.
		if(mDaoInterviewContest.getStatus().equals("1")){
			txtIsParticipation.setTextColor(Color.parseColor("#ff3333"));
			gca_check = getString(R.string.InterviewContest_List_Content11);
			layoutStudentNumber.setVisibility(View.GONE);
			layoutGCA.setVisibility(View.GONE);
			btnCancelParticipation.setVisibility(View.VISIBLE);
		}
		else{
			txtIsParticipation.setTextColor(Color.parseColor("#ff3333"));
			gca_check = getString(R.string.InterviewContest_List_Content4);
			// "college" uses the student-number row, "chs"/"hs" use the grade/class/number row,
			// and any other type falls to the phone row.
			if(localDataStore.getSchoolType().equals("college")) {//대학일경우 학번
				layoutGCA.setVisibility(View.GONE);
				// Keeps the keyboard from opening for the pre-filled field when the screen
				// appears.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				txtStudentNumber.setText(localDataStore.getStudentNumber());
				// ADMIN and PROFESSOR members get no identity row, and onClick also skips their
				// validation.
				if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR") ){//관리자나 교수님의경우 hide
					layoutStudentNumber.setVisibility(View.GONE);
				}
				else{
					layoutStudentNumber.setVisibility(View.VISIBLE);
					if(isGcaCheck.length() == 0) btnStNum.setVisibility(View.VISIBLE);
					else btnStNum.setVisibility(View.INVISIBLE);
				}
			}
			else if(localDataStore.getSchoolType().equals("chs") || localDataStore.getSchoolType().equals("hs")){//고등학교일경우
				layoutStudentNumber.setVisibility(View.GONE);
				txtGCA.setText(localDataStore.getStudentNumber());
				if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR") ){//관리자나 교수님의경우 hide
					layoutGCA.setVisibility(View.GONE);
				}
				else{
					layoutGCA.setVisibility(View.VISIBLE);
					btnGCA.setVisibility(View.VISIBLE);
	    			
	    			// Gives 4 grade entries (prompt plus "1" to "3"), classes "1" to "15" and
	    			// numbers "1" to "50". For example, seq 0 gives "1" and seq 14 gives "15".
	    			itemsGrade 		= new CharSequence[] {getString(R.string.Join_select_4), "1", "2", "3"};
	    			itemsClassroom	= new CharSequence[15];
	    			for(int seq=0;seq<itemsClassroom.length;seq++) 	itemsClassroom[seq]	= seq+1+"";
	    			itemsNumber		= new CharSequence[50];
	    			for(int seq=0;seq<itemsNumber.length;seq++) 	itemsNumber[seq]	= seq+1+"";
				}
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
			else{
				layoutStudentNumber.setVisibility(View.GONE);
				layoutGCA.setVisibility(View.GONE);
				// Other school types keep the phone number in the student-number slot, "0" when none
				// is saved yet, and show it in the phone field.
				if (localDataStore.getStudentNumber().isEmpty()) localDataStore.setStudentNumber("0");
				txtMyPhonenumber.setText(localDataStore.getStudentNumber());
			}
			btnCancelParticipation.setVisibility(View.GONE);
		}
		txtIsParticipation.setText(gca_check);
		
		//학번(college)
		btnStNum.setOnClickListener(new OnClickListener(){
	    	// Asks for a new student number. The emptiness check uses the trimmed text, but the
	    	// text is written to the field and LocalDataStore as typed.
	    	public void onClick(View	v){	    		
				final EditText editText = new EditText(ListInterviewContestDetail.this);
				editText.setHint("학번을 입력해주세요.");
		    	AlertDialog.Builder builder = new AlertDialog.Builder(ListInterviewContestDetail.this);
		    	builder.setTitle("학번 변경");
		    	builder.setView(editText);
		    	builder.setPositiveButton("변경", (DialogInterface dialog, int which ) -> {
		    		final String studentNumber = (editText.getText().toString()).trim();
	    			if(studentNumber.length() > 0) {
	    				txtStudentNumber.setText(editText.getText().toString());
	    				localDataStore.setStudentNumber(editText.getText().toString());
	    			}
		    	});
		    	builder.setNegativeButton("취소",(DialogInterface dialog, int which ) -> {});
		    	builder.show();
	    	}
    	});

		//학번(CHS/HS)
		btnGCA.setOnClickListener( view -> {
			DialogModifyGradeClassroomNumber();
		});
		
		//전화번호(KIUP)
		btnMyPhonenumber.setOnClickListener(new OnClickListener(){
	    	// Asks for a phone number. Like the student-number dialog, it saves the text as typed,
	    	// and only if it is non-empty after trimming.
	    	public void onClick(View	v){	    		
				final EditText editText = new EditText(ListInterviewContestDetail.this);
				editText.setHint("전화번호를 입력해주세요.");
		    	AlertDialog.Builder builder = new AlertDialog.Builder(ListInterviewContestDetail.this);
		    	builder.setTitle("전화번호 변경");
		    	builder.setView(editText);
		    	builder.setPositiveButton("변경", (DialogInterface dialog, int which ) -> {
		    		final String studentNumber = (editText.getText().toString()).trim();
	    			if(studentNumber.length() > 0) {
	    				txtMyPhonenumber.setText(editText.getText().toString());
	    				localDataStore.setStudentNumber(editText.getText().toString());
	    			}
		    	});
		    	builder.setNegativeButton("취소",(DialogInterface dialog, int which ) -> {});
		    	builder.show();
	    	}
    	});
		
		//참가취소 버튼
		btnCancelParticipation.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Checks the network before showing the spinner, so an offline user only sees the
				// connection notice.
				if(!isOnline())Dialog(getString(R.string.connection_check));
				else{								
					if(!isFinishing())progressDialog.show();				
					// The cancel request sends the member seq, the contest seq and the two
					// language codes. trySubmitCancel relies on this list already being filled.
					postParameters	= new ArrayList<NameValuePair>();
					postParameters.add(new BasicNameValuePair("userseq"		, localDataStore.getMemberSeq()));
					postParameters.add(new BasicNameValuePair("competitionseq"	, mDaoInterviewContest.getSeq()));
					postParameters.add(new BasicNameValuePair("multilanguage"	, localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2"	, localDataStore.getLanguage()));
					trySubmitCancel();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.txtNextLabel:
		case R.id.next_btn:
			// Contests in status "1" only show a notice and never start.
			if(mDaoInterviewContest.getStatus().equals("1")){			
				Dialog(getString(R.string.InterviewContest_List_Content15));
			}
			else{			
				// Identity checks apply only to non-ADMIN, non-PROFESSOR members. College needs a
				// non-blank student number, which is saved before going on.
				if(!localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR")){
					if(localDataStore.getSchoolType().equals("college")){
						if(txtStudentNumber.getText().toString().trim().length() <= 0){
							Dialog(getString(R.string.InterviewContest_List_Content17));
							return;
						}
						else localDataStore.setStudentNumber(txtStudentNumber.getText().toString());
					}
					else 
						if(localDataStore.getSchoolType().equals("chs")|| localDataStore.getSchoolType().equals("hs")){
						// Spaces are removed before comparing, so a field still showing the
						// placeholder, such as "학년 반 번", becomes "학년반번" and is rejected.
						if(txtGCA.getText().toString().replaceAll(" ", "").equals("학년반번")){
							Dialog("학년 반 번호를 입력해주세요.");
							return;
						}
					}
				}
				// This phone check runs for "kiup" whatever the member type. Other school types
				// that reach the phone row in onCreate are not checked here.
				if(localDataStore.getSchoolType().equals("kiup")){
					if(txtMyPhonenumber.getText().toString().trim().length() == 0){
						Dialog("전화번호를 입력해주세요.");
						return;
					}
				}

				// Game contests pass the contest on under the extra "Contest". Others request the
				// question list, which loadDetail handles.
				if(mDaoInterviewContest.getGameCnt() > 0) {								
	            	Intent intent = new Intent(ListInterviewContestDetail.this , GameStartPreviewContest.class);
	            	intent.putExtra("Contest",	mDaoInterviewContest);
	            	startActivity(intent);
				}
				else {				
					progressDialog.show();
					postParameters	= new ArrayList<NameValuePair>();
					postParameters.add(new BasicNameValuePair("seq"		, mDaoInterviewContest.getSeq()));
					postParameters.add(new BasicNameValuePair("multilanguage"	, localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2"	, localDataStore.getLanguage()));
					tryLoadingProjectDetail();
				}
			}
			break;
		}
	}
	
	/**
	 * Sets MODE before execute so that the reply is routed to loadDetail. It uses the
	 * postParameters that onClick has just built.
	 */
	private void tryLoadingProjectDetail() {
		MODE = LOAD_DETAIL;
		
		String targetUrl ;
		// Login language "CN" uses one fixed host. Otherwise the host is built from the school
		// code, with "co.kr" in the template replaced by getThirdDomain().
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			targetUrl = "https://203.0.113.10/ajax/load_competition_interviewdetail.ajax.php";
		} else {
			targetUrl	=   ("https://"+localDataStore.getSchoolCode()+".app-server.co.kr.example/ajax/load_competition_interviewdetail.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
	    }
				
		new RetriveTask().execute(targetUrl);
	}
	
	/**
	 * Uses the same host choice as the detail load. Its postParameters come from the cancel button
	 * handler.
	 */
	private void trySubmitCancel() {
		MODE = SUBMIT_CANCEL;
		
		String targetUrl;
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			targetUrl = "https://203.0.113.10/ajax/competition_cancel.ajax.php";
		} else {
			targetUrl	=   ("https://"+localDataStore.getSchoolCode()+".app-server.co.kr.example/ajax/competition_cancel.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
    	}
		
		new RetriveTask().execute(targetUrl);
	}
	
	/**
	 * POSTs postParameters, URL-encoded as UTF-8, to params[0]. It returns the response body, or
	 * null when there is no entity or any caught exception occurs.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
        	HttpParams httpParameters = new BasicHttpParams();
	   		 HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
	   	 
	   		HttpClient httpClient = new DefaultHttpClient(httpParameters);
	   	 
	   		// Both the connect and the read timeout are 10 seconds. A read timeout is the only
	   		// failure that offers a retry.
	   		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); // Timeout Limit
	   		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);         // Timeout Limit
	   	 
	   		HttpPost httpPost = new HttpPost(params[0]);
			try {
				// UTF-8 is always supported by Java, so this catch is not expected to run.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			try {    
				HttpResponse response = httpClient.execute(httpPost);
				if(response!=null && response.getEntity()!=null){
		            String res = null;
	                // If reading the body fails, res stays null and is returned. onPostExecute
	                // then treats it like any other failure.
	                try { res = EntityUtils.toString(response.getEntity());} 
	                catch (ParseException e) {e.printStackTrace();} catch (IOException e) 	{e.printStackTrace();}
					return res;
				}
			} 
			catch (ConnectTimeoutException e){e.printStackTrace();}
			catch (UnknownHostException e)  {e.printStackTrace();}
			catch (SocketTimeoutException e){alertRetry();}
			catch (ClientProtocolException e){e.printStackTrace();}
			catch (HttpHostConnectException e) {e.printStackTrace();}
			catch (ConnectException e) {e.printStackTrace();}
			catch (IOException e){e.printStackTrace();}
			finally {httpClient.getConnectionManager().shutdown();}
			return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	try {
				if(result!=null)
					processEntity(result);
				else {
					if(!isFinishing()) progressDialog.dismiss();
					Dialog(getString(R.string.server_error));
				}
			} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
        	catch (IllegalStateException e) {e.printStackTrace();} 
        	catch (IOException e) {e.printStackTrace();}
        }
	}
	
	/**
	 * The body must be JSON with both "result" and "resulttext". If either is missing, the
	 * progress dialog is closed and a toast is shown. Result "0" shows resulttext; any other
	 * value is handled by the current MODE.
	 */
	private void processEntity(String	Entity) throws IllegalStateException, IOException {
		// Logs the whole response body before parsing.
		Log2.i("res : " + Entity);
		try {
		    JSONObject jObject = new JSONObject(Entity);
		    String result = jObject.getString("result").toString();
		    String resulttext = jObject.getString("resulttext").toString();
		    // The spinner is dismissed once both keys have parsed, before branching, so no branch
		    // below needs to dismiss it itself.
		    if(!isFinishing()) progressDialog.dismiss();
		    
    		if (result.equals("0")) {
    			Dialog(resulttext);			
			} else {
				switch(MODE){
				case LOAD_DETAIL:
					loadDetail(jObject);					
					break;
				case SUBMIT_CANCEL:			
					// The flag is set through setCTRefresh before the screen closes.
					localDataStore.setCTRefresh(true);
					Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_14), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case CHANGE_GRADE:
					// The grade dialog closes only on success; a "0" reply leaves it open. A grade
					// tag of "0" is the prompt entry and saves a fixed text. Otherwise the tags
					// build the text, so tags 2, 5 and 17 give "2학년 5반 17번".
					dialogGrade.dismiss();					
					if(btnGrade.getTag().toString().equals("0")) localDataStore.setStudentNumber("졸업생");
					else localDataStore.setStudentNumber(btnGrade.getTag()+"학년 "+btnClassroom.getTag()+"반 "+btnNumber.getTag()+"번");					
					txtGCA.setText(localDataStore.getStudentNumber());
					break;
				}
			}

		} catch (JSONException e) {
		  if(!isFinishing()) progressDialog.dismiss();
		  Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}
	}	 
    
    private void loadDetail(JSONObject jObject){
    	try{			
			// optInt gives 0 when the key is missing.
			localDataStore.setMinRecTime(jObject.optInt("minRecTime"));
			
			// question_cnt is required, and a missing key ends loadDetail through the catch.
			// question_cnt_user defaults to 0.
			int questionCount		 			= jObject.getInt("question_cnt");					// 질문  개수
			int question_cnt_user			 	= jObject.optInt("question_cnt_user");	// 내가 푼 질문 개수
    		
    		ArrayList<QuestionInfo> questionList	= new ArrayList<>();    	
    		// Questions are parsed only while some remain unanswered. For example, 5 total with 2
    		// answered parses the array, while 5 of 5 leaves the list empty and leads to Step1_1
    		// with a question count of "0".
    		if(question_cnt_user < questionCount) {
				JSONArray questionArray 			= jObject.getJSONArray("question");					// 질문 
				int jSize								= questionArray.length();
				for(int i = 0; i < jSize; i++ ){
					JSONObject object 				= questionArray.getJSONObject(i);
					String title 					= object.optString("title").toString(); //  질문제목		  
					
					int wait_time 					= object.optInt("waittime");			// 대기시간
					int qtime 						= object.optInt("answertime");			// 질문시간
					int endtime 						= object.optInt("endtime");				// 시청시간
					String question_seq 			= object.optString("seq");			// 질문번호			
					String url 						= object.optString("url");
							
					String language 				= object.optString("lang");
					// The first question's language becomes the intro movie language.
					if(i == 0)    localDataStore.setIntroMovieLanguage(language);
			    		
					QuestionInfo	 movieInfo 				= new QuestionInfo();
					movieInfo.setTitle(title);
					movieInfo.setWaittime(wait_time);
					movieInfo.setAnswertime(qtime);
					movieInfo.setSeq(question_seq);
					movieInfo.setUrl(url);
					movieInfo.setLanguage(language);
					questionList.add(movieInfo);
				}
    		}		
    		progressDialog.dismiss();    			

    		int question_cnt = questionList.size();
    		localDataStore.setASeq(mDaoInterviewContest.getSeq());
    		localDataStore.setStartMode("INTERVIEW_CONTEST");
    		// The contest's question count must be numeric. A non-numeric value throws
    		// NumberFormatException, which the JSONException catch does not handle.
    		localDataStore.setMaxCount(Integer.parseInt(mDaoInterviewContest.getQuestion_cnt()));
			// A "1" for showQVideo shows the interviewer video; any other value, or a missing key,
			// hides it.
			if(jObject.optString("showQVideo").equals("1") ? true	:	false) localDataStore.setHideInterviewerVideo(false);
			else localDataStore.setHideInterviewerVideo(true);
    		
    		// With no answered questions, the list is copied into the application-wide list as
    		// admin DaoPracticeInterviewCategory3 entries, and Preview is opened. Otherwise
    		// Step1_1 receives the remaining questions and the answered count.
    		if(question_cnt_user == 0) {
    			SelfviewApplication application = (SelfviewApplication)	getApplicationContext();
        		application.SelectedarListDaoPracticeInterviewCategory3s	=new ArrayList<DaoPracticeInterviewCategory3>();
    			for(int i=0;i < questionList.size();i++){
    				DaoPracticeInterviewCategory3 cate3 = new DaoPracticeInterviewCategory3();
    				cate3.setCode(questionList.get(i).getSeq());
    				cate3.setTypeName(questionList.get(i).getTitle());
    				cate3.setLanguage(questionList.get(i).getLanguage());
    				cate3.setQtime(questionList.get(i).getAnswertime());
    				cate3.setWait_time(questionList.get(i).getWaittime());
    				cate3.setAdmin(true);
    				cate3.setUrl(questionList.get(i).getUrl());
    				application.SelectedarListDaoPracticeInterviewCategory3s.add(cate3);
    			}
    			Intent intent	= new Intent(ListInterviewContestDetail.this , Preview.class);
        		intent.putExtra("subject", mDaoInterviewContest.getSubject());
        		startActivity(intent);
    		}
    		else {
        		Intent intent	= new Intent(ListInterviewContestDetail.this , ListInterviewContestStep1_1.class);
        		intent.putExtra("subject", mDaoInterviewContest.getSubject());
        		intent.putExtra("question_cnt", question_cnt+"");
        		intent.putExtra("endtime", jObject.optString("endtime"));
        		intent.putExtra("list", questionList);
        		intent.putExtra("quusercount", question_cnt_user);
        		startActivity(intent);
    		}
    	}catch(JSONException e){e.printStackTrace();}	
    }
	
    /**
     * Called from the AsyncTask worker. The new thread posts the dialog to the main Looper and
     * then ends. Only LOAD_DETAIL and
     * SUBMIT_CANCEL are retried; CHANGE_GRADE is not.
     */
    private void alertRetry(){
		new Thread(new Runnable() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the prompt if the activity is already finishing by the time the
                        // post runs.
                        if (isFinishing()) return;
                        new AlertDialog.Builder(ListInterviewContestDetail.this)
                                .setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry))
                                .setPositiveButton  (getString(R.string.button_Yes),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which){
					                   // MODE is read when the user taps, so the prompt retries
					                   // whichever request was started last. The retry reuses the
					                   // existing postParameters, because these two try methods do
					                   // not rebuild them.
					                   switch(MODE){
										case LOAD_DETAIL: 
											tryLoadingProjectDetail();							
											break;
										case SUBMIT_CANCEL:
											trySubmitCancel();	
											break;		
									   }
									}
								})
								.setNegativeButton( getString(R.string.button_No), null)
								.show();
                    }
                });
            }
        }).start();
	}
    
	/**
	 * Simple notice with a single Close button, used for validation messages, server result texts
	 * and connection notices.
	 */
	private void Dialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(content)
				.setNegativeButton(getString(R.string.button_Close),new DialogInterface.OnClickListener() {
									   public	void onClick(DialogInterface dialog, int id) {
										   dialog.cancel();
									   }
								   }
				);
		AlertDialog alert = builder.create();
		alert.show();
    }
	
	/**
	 * Returns true only when an active network exists and is connected or connecting; no active
	 * network gives false.
	 */
	public boolean isOnline() {
		  ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		  NetworkInfo netInfo = cm.getActiveNetworkInfo();
		  if (netInfo != null	&& netInfo.isConnectedOrConnecting())
		   return true;
		  return false;
	}
	
	//학년반번 변경 (CHS/HS)
	public void DialogModifyGradeClassroomNumber(){
				
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Each opening inflates a fresh layout, and the three button fields are repointed to its
        // views. The earlier dialog's buttons are no longer referenced.
        View customDialogView  	= inflater.inflate(R.layout.dlg_grade_classroom_number_modify, null);
        
        btnGrade 	= (Button) customDialogView.findViewById(R.id.btnGrade);
		btnClassroom= (Button) customDialogView.findViewById(R.id.btnClassroom);
		btnNumber 	= (Button) customDialogView.findViewById(R.id.btnNumber);
		
        btnGrade.setOnClickListener(new OnClickListener(){
        	public void onClick(View	v){
        		AlertDialog.Builder builder = new AlertDialog.Builder(ListInterviewContestDetail.this);
    			builder.setTitle(getString(R.string.Join_select_1));
    			builder.setItems(itemsGrade, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int item){						
						// The prompt entry disables class and number and clears their tags, so
						// tryChangeGrade sends grade "0" with no class or number.
						if(item == 0){
							btnGrade.setText(itemsGrade[item]);
							btnClassroom.setText("반");
							btnNumber.setText("번호");
							
							btnClassroom.setTag(null);
							btnNumber.setTag(null);
							
							btnClassroom.setEnabled(false);
							btnNumber.setEnabled(false);
							btnClassroom.setTextColor(Color.parseColor("#B6B6B6"));
							btnNumber.setTextColor(Color.parseColor("#B6B6B6"));
							btnClassroom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down_triangle, 0);
							btnNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down_triangle, 0);
							
						}
						else{
							btnGrade.setText(itemsGrade[item]+"학년");
							
							btnClassroom.setEnabled(true);
							btnNumber.setEnabled(true);
							btnClassroom.setTextColor(Color.BLACK);
							btnNumber.setTextColor(Color.BLACK);
							btnClassroom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_triangle, 0);
							btnNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_triangle, 0);
						}
						// The tag stores the picked index. For entries 1 to 3 this equals the
						// grade, because itemsGrade[1] is "1".
						btnGrade.setTag(item);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
        	}
        });
		
        btnClassroom.setOnClickListener(new OnClickListener(){
        	public void onClick(View	v){
        		AlertDialog.Builder builder = new AlertDialog.Builder(ListInterviewContestDetail.this);
    			builder.setTitle(getString(R.string.Join_select_2));
    			builder.setItems(itemsClassroom, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int item){						
						btnClassroom.setText(itemsClassroom[item]+"반");
						// Entries start at "1", so the tag is index + 1. For example, index 4
						// shows "5반" and stores tag 5.
						btnClassroom.setTag(item+1);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
        	}
        });
		
        btnNumber.setOnClickListener(new OnClickListener(){
        	public void onClick(View	v){
        		AlertDialog.Builder builder = new AlertDialog.Builder(ListInterviewContestDetail.this);
    			builder.setTitle(getString(R.string.Join_select_3));
    			builder.setItems(itemsNumber, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int item){						
						btnNumber.setText(itemsNumber[item]+"번");
						btnNumber.setTag(item+1);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
        	}
        });
        
		
		Button btnOk = (Button) customDialogView.findViewById(R.id.btnOk);
		Button btnCancel = (Button) customDialogView.findViewById(R.id.btnCancel);
		
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				// A grade is always required. Any grade other than "0" also needs both class and
				// number before the request is sent.
				if(btnGrade.getTag() == null) {
					Dialog(getString(R.string.dlg_etc_19));
					return;
				}
				
				if(!btnGrade.getTag().toString().equals("0") &&
					(btnClassroom.getTag() == null || btnNumber.getTag() == null)){
					Dialog(getString(R.string.dlg_etc_19));
					return;
				}				
				
				tryChangeGrade();
			}
		});
		
		// The dialog is recreated on each opening. It cannot be closed by tapping outside and
		// fills the screen width.
		dialogGrade = new Dialog (ListInterviewContestDetail.this);		
		dialogGrade.setContentView(customDialogView);
		dialogGrade.setCanceledOnTouchOutside(false);
		dialogGrade.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams params = dialogGrade.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.y = -150;
		dialogGrade.getWindow().setAttributes(params);
		
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel only closes the picker. Nothing has been saved at this point.
				dialogGrade.dismiss();
			}
		});
		
		dialogGrade.show();
	}
	
	//학학년반번 변경
	private void tryChangeGrade() {
		// Sets MODE so that processEntity closes dialogGrade and stores the new text on success.
		// The spinner shows over the picker until the reply comes back.
		MODE = CHANGE_GRADE;
		progressDialog.show();
		
		postParameters	= new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq"		, localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("grade"	    , btnGrade.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		// Class and number are sent only for a real grade, and each only when its tag is set.
		if(!btnGrade.getTag().toString().equals("0")) {
			if(btnClassroom.getTag() != null) postParameters.add(new BasicNameValuePair("clas", btnClassroom.getTag().toString()));
			if(btnNumber.getTag() != null)    postParameters.add(new BasicNameValuePair("attennum", btnNumber.getTag().toString()));
		}
		String targetUrl;
	    if(localDataStore.getSelectLoginLanguage().equals("CN")){
	       targetUrl =  "https://203.0.113.10/ajax/app.gcamodify.ajax.php";
	    } else {
	       targetUrl	=   ("https://"+localDataStore.getSchoolCode()+".app-server.co.kr.example/ajax/app.gcamodify.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
	    }
		new RetriveTask().execute(targetUrl);
	}
}
