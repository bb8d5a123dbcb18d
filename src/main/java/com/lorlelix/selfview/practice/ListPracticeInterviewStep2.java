/*
 * Shows the summary screen before a practice interview. It gathers the question list, shows the
 * question count and estimated minutes, and on Next asks for camera and then microphone permission
 * before registering an answer set with the server. Questions come from a discussion entry or an
 * NCS question list passed in the intent, or from categories picked earlier and held in the
 * application object or the local database. The first two are fetched over HTTP by RetriveTask,
 * and the shared mode field tells processEntity whether a reply is a question list or an
 * answer-set reply. Once an answer set sequence is stored, control moves to the personality test,
 * the intro screen or the recording screen, with the questions attached.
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
import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick handles both image buttons and their text
 * labels.
 */
public class ListPracticeInterviewStep2 extends BaseActivity implements View.OnClickListener{
	SelfviewApplication application;
	Config config;
	
	/**
	 * Horizontal download dialog built by onCreateDialog; DownloadFileFromURL shows, updates and
	 * dismisses it through the id DIALOG_DOWNLOAD_PROGRESS.
	 */
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0; 
    /**
     * Values used as file names for downloaded videos, matched by index to the URLs given to
     * DownloadFileFromURL.
     */
    ArrayList<String> arlistSeq;
    ArrayList<String> arlistFile;
    String[] mUrl;
    int position;
    /**
     * Bytes read so far across every file of one download run. onPreExecute resets it and it
     * serves as the progress value, so the bar reaches its end only if totalFileSize is the sum of
     * all file sizes.
     */
    int sendbyte;
    int totalFileSize;
    String ncsseq,category4seq,answersetseq;
    /**
     * Set only in the qr_interviewpractice branch of next, from the intent extra of the same name.
     */
    private String processtype;
    private String lang;
    
	/**
	 * Holds summed seconds of answer and wait time while questions are collected, then is turned
	 * in place into whole minutes by dividing by 60 and rounding up; for example 270 seconds gives
	 * 4.5 and then 5.
	 */
	int endtime = 0;
	
	LocalDataStore localDataStore;
	
	Intent intent;
	
	/**
	 * Values for mode, which processEntity reads to decide how to parse the reply of the request
	 * started last.
	 */
	static final int DISCUSSION = 101;
	static final int MAKE_ANSWERSET = 102;
	int mode;
	TextView txtBackLabel,txtNextLabel;
	TextView textQuestion,textTime;
	
	private CheckBox cbHideInterviewerVideo;
	private CheckBox cbPersonalityTest;
	
	/**
	 * Form fields for the next request. getDiscussionQuestionList and next rebuild it before each
	 * RetriveTask starts, and the task reads it on its background thread, so it should not be
	 * replaced while a request is running.
	 */
	ArrayList<NameValuePair> postParameters;
	
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
	
	ArrayList<DaoPracticeInterviewCategory3> arListPracticeInterviewCategory3s,arListPracticeInterviewCategory3sTmp;
	
	SelfviewDBManager selfviewDBManager;

	String roomseq;
	
	int iRetryQuestionCount;	//재시도일 경우 리스트 분할시 실질적 리트라이카운트
	
	/**
	 * Per-question retry flags from an earlier session; when present they are copied by index onto
	 * the newly built QuestionInfo objects.
	 */
	ArrayList<QuestionInfo> reTryquestionInfos;
	/**
	 * Taken only from the first retry entry's try-mode flag.
	 */
	boolean isRetryRecord = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_practice_interview_step2);

        config = Config.getInstance(ListPracticeInterviewStep2.this);
        application = (SelfviewApplication)getApplicationContext();


		// Lifts the thread policy so that disk or network work on the main thread is not flagged
		// by StrictMode.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        selfviewDBManager = new SelfviewDBManager(this);
        localDataStore = LocalDataStore.getInstance(this);

        Log2.i("mode:"+localDataStore.getStartMode());

        // Spinner shown while a RetriveTask runs; it is dismissed in onPostExecute on failure or
        // at the start of processEntity on success.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);


		File videoDir = new File(config.getExternalQuestionVideoDir());
		// Makes sure the external question video folder exists before any download writes into it.
		if(!videoDir.isDirectory()){
			videoDir.mkdirs();
		}
        
        intent = getIntent();
        roomseq = intent.getStringExtra("roomseq");
        interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>) intent.getSerializableExtra("toron");
        reTryquestionInfos = (ArrayList<QuestionInfo>) intent.getSerializableExtra("reTryList");

        String qlist = intent.getStringExtra("ncsQuestionList");
        ncsseq = intent.getStringExtra("ncsseq");
        category4seq = intent.getStringExtra("category4seq");
        answersetseq = intent.getStringExtra("answersetseq");

        /**
         * 재시도 인지 아닌지 플래그 확인
         */
		if(reTryquestionInfos != null) {
			if (reTryquestionInfos.size() > 0) {
				isRetryRecord = reTryquestionInfos.get(0).isTryMode();

				/** 재시도인 경우 */
				if (isRetryRecord) {
					// In retry mode only questions whose try-continue flag is false are counted;
					// flags true, false, false give a count of 2, which the labels show instead of
					// the full question count.
					for (int i = 0; i < reTryquestionInfos.size(); i++) {
						/**
						 * 다시 처리할 문항 수를 센다.
						 */
						if (!reTryquestionInfos.get(i).isTryContinue()) {
							iRetryQuestionCount++;
						}
					}
				}
			}
		}
        // Discussion path: the question sequences are derived here and their details are fetched
        // from the server, so questionInfos and the minutes label are filled later in
        // processEntity.
        if(interviewDiscussArrayList != null) {
        	progressDialog.show();
        	
			position = localDataStore.getToronPosition();
			
			boolean agree = localDataStore.getToronAgree();
			
			String qNum ="";
			
			String qu_seq =  interviewDiscussArrayList.get(position).getQu_seq();
			
			int seq = 0,q_count = 0;
			
			// Agree questions start at qu_seq, and disagree questions follow right after the agree
			// block. With qu_seq 10, agreecount 3 and disagreecount 2, the agree side asks for
			// 10|11|12| and the disagree side for 13|14|.
			if(agree){
				q_count = Integer.parseInt(interviewDiscussArrayList.get(position).getAgreecount());
				
				seq = Integer.parseInt(qu_seq);
				
			}else{
				q_count = Integer.parseInt(interviewDiscussArrayList.get(position).getDisagreecount());
				
				seq = Integer.parseInt(qu_seq) + Integer.parseInt(interviewDiscussArrayList.get(position).getAgreecount());
			}
			
			// Setting arrayLength here makes processEntity keep this count instead of taking
			// question_cnt from the reply.
			arrayLength = q_count;
			
			for(int i = 0; i < q_count; i++) {
				qNum += seq + "|";
				seq++;
			}
			Log2.i("qNum:"+qNum);
			getDiscussionQuestionList(qNum);
			
		}else if(qlist != null && ncsseq != null){

			// NCS path: with no count extra this is 0, and processEntity then takes the count from
			// the reply's question_cnt.
			arrayLength = intent.getIntExtra("ncsQuestionCount", 0);

			getDiscussionQuestionList(qlist);
			
			// The answer set sequence comes from the intent here, and next skips the server call
			// in NCS mode, so this stored value is the one later screens use.
			localDataStore.setAnswersetSeq(answersetseq);

		}
        else{
        	// Local path: questions already chosen on earlier screens are turned straight into
        	// QuestionInfo objects with no request.
        	if(localDataStore.getTabPracticeIndex().equals("tab_ListPracticeInterviewStep1_1")  ||
        			localDataStore.getTabPracticeIndex().equals("interviewroom") ||
        			localDataStore.getTabPracticeIndex().equals("qr_interviewpractice") ||
        			localDataStore.getTabPracticeIndex().equals("video_interview")
					|| localDataStore.getTabPracticeIndex().equals("interviewroom_individual_selection") ){
        		
        		Log2.i("localDataStore.getTabPracticeIndex():"+localDataStore.getTabPracticeIndex());
				arListPracticeInterviewCategory3s = application.SelectedarListDaoPracticeInterviewCategory3s;
        	}else if(localDataStore.getTabPracticeIndex().equals("tab_CreatingQuestions")){
        		arListPracticeInterviewCategory3s = selfviewDBManager.fetchAllCreatedQuestionData();
        		
        		// Maps the UI language to an intro movie language code, with EN for any other
        		// language. The loop below overwrites it with the first question's language when
        		// the list has at least one entry.
        		if(localDataStore.getLanguage().equals("zh")){
        			localDataStore.setIntroMovieLanguage("CN");
        		}else if(localDataStore.getLanguage().equals("ko")){
        			localDataStore.setIntroMovieLanguage("KR");
        		}else if(localDataStore.getLanguage().equals("ja")){
        			localDataStore.setIntroMovieLanguage("JP");
        		}else{
        			localDataStore.setIntroMovieLanguage("EN");
        		}
        	}else if(localDataStore.getTabPracticeIndex().equals("tab_AutomaticSelectionQuestions")){
        	}
        	        	
        	arrayLength = arListPracticeInterviewCategory3s.size();
        	questionInfos = new ArrayList<>();
        	
        	for(int i =0; i < arrayLength; i++){
        		
        		String typeName  = arListPracticeInterviewCategory3s.get(i).getTypeName();
    			int wait_time = arListPracticeInterviewCategory3s.get(i).getWait_time();
    			int qtime = arListPracticeInterviewCategory3s.get(i).getQtime();
    			String code = arListPracticeInterviewCategory3s.get(i).getCode();
    			String language = arListPracticeInterviewCategory3s.get(i).getLanguage();
    			String url = arListPracticeInterviewCategory3s.get(i).getUrl();
    			String content = arListPracticeInterviewCategory3s.get(i).getContent();
    			
    			// Adds seconds here; the value becomes minutes only after the loop.
    			endtime  = endtime+  qtime+wait_time;
    			
    			if(i == 0){
    				localDataStore.setIntroMovieLanguage(language);
    			}
    			
				QuestionInfo questionInfo = new QuestionInfo();
				questionInfo.setTitle(typeName);
				questionInfo.setWaittime(wait_time);
				questionInfo.setAnswertime(qtime);
				questionInfo.setSeq(code);
				questionInfo.setLanguage(language);
				questionInfo.setUrl(url);
				questionInfo.setContent(content);
	            		
				// Retry flags are copied by position only when the retry list is no longer than
				// the question list.
				if(reTryquestionInfos != null){
					if(reTryquestionInfos.size() <= arrayLength) {
						questionInfo.setTryContinue(reTryquestionInfos.get(i).isTryContinue());
						questionInfo.setTryMode(reTryquestionInfos.get(i).isTryMode());
					}
				}
				questionInfos.add(questionInfo);        		
        	}    	
        }
        
        // On the discussion and NCS paths endtime is still 0 here because the fetch is
        // asynchronous, so this gives 0 and processEntity later adds the seconds and converts
        // again.
        float f  = endtime/(float)60;
        endtime = (int) Math.ceil(f);
        
        txtBackLabel = (TextView)findViewById(R.id.txtBackLabel);
        txtNextLabel = (TextView)findViewById(R.id.txtNextLabel);
    	textQuestion = (TextView)findViewById(R.id.textQuestion);
    	textTime = (TextView)findViewById(R.id.textTime);
    	
    	cbHideInterviewerVideo = (CheckBox)findViewById(R.id.cbHideInterviewerVideo);
    	cbPersonalityTest = (CheckBox)findViewById(R.id.cbPersonalityTest);
    	
    	// In retry mode the time label is the retry count plus one minute, not endtime; 2
    	// questions to redo show 3 minutes.
    	if(isRetryRecord) {
	        textQuestion.setText(String.format("%s개 문항.", iRetryQuestionCount));

	        textTime.setText(String.format("약 %s분 소요", iRetryQuestionCount + 1));
		}else {
			textQuestion.setText(String.format("%s개 문항.", arrayLength));

			textTime.setText(String.format("약 %s분 소요", endtime));
		}
        
        ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
        ImageButton next_btn = (ImageButton)findViewById(R.id.next_btn);
        
        next_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        txtBackLabel.setOnClickListener(this);
        txtNextLabel.setOnClickListener(this);
        

        
        // ColorStateList picks the first matching state set, so an enabled box gets the first
        // colour and any other state falls through to the empty default set and gets the grey.
        int[][] states = new int[][] {
        	    new int[] { android.R.attr.state_enabled }, // enabled
        	    new int[] { } // default
        	};
        
        
        int[] colors = new int[] {
        	    Color.parseColor("#F8C351"),
        	    Color.parseColor("#A4A4A4")
        	};

        ColorStateList myColorStateList = new ColorStateList(states, colors);

        cbHideInterviewerVideo.setButtonTintList(myColorStateList);
        
        // Lite, SUBMIT_PROJECT and INTERVIEW_CONTEST runs hide the interviewer option, and the
        // personality test option is removed from the layout.
        if(localDataStore.isLite() || localDataStore.getStartMode().equals("SUBMIT_PROJECT") ||  localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
        	cbHideInterviewerVideo.setTextColor(Color.parseColor("#A4A4A4"));
        	cbHideInterviewerVideo.setEnabled(false);
        	cbHideInterviewerVideo.setVisibility(View.INVISIBLE);
        	
        	cbPersonalityTest.setVisibility(View.GONE);
        }
        
		// Lite forces the interviewer video hidden and the test off. Submit and contest keep the
		// stored hide setting. NCS turns the test off and hides it. Every other mode resets both
		// stored choices to false each time the screen opens.
		if(localDataStore.isLite()) {
			localDataStore.setHideInterviewerVideo(true);
			cbHideInterviewerVideo.setChecked(true);
			cbHideInterviewerVideo.setVisibility(View.INVISIBLE);
			
			localDataStore.setPersonalityTestChecked(false);
			cbPersonalityTest.setChecked(false);
			cbPersonalityTest.setVisibility(View.GONE);
			
		}
		else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT") ||  localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
			cbHideInterviewerVideo.setChecked(localDataStore.isHideInterviewerVideo());
		}else{

			if(localDataStore.getStartMode().equals("NCS")){
				localDataStore.setPersonalityTestChecked(false);
				cbPersonalityTest.setChecked(false);
				cbPersonalityTest.setVisibility(View.GONE);
			}else {
				cbHideInterviewerVideo.setChecked(false);
				localDataStore.setHideInterviewerVideo(false);

				cbPersonalityTest.setChecked(false);
				localDataStore.setPersonalityTestChecked(false);
			}


		}
        
        // Each toggle is written straight to LocalDataStore, which next and processEntity read
        // later; nothing else keeps the checkbox state.
        cbHideInterviewerVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {

      	  Log2.i("setOnCheckedChangeListener:"+isChecked);
      	  
			localDataStore.setHideInterviewerVideo(isChecked);

    	  
        });	
        
       
        cbPersonalityTest.setOnCheckedChangeListener((buttonView, isChecked) -> {

      	  Log2.i("setOnCheckedChangeListener:"+isChecked);
      	  
      	localDataStore.setPersonalityTestChecked(isChecked);

    	  
        });	

    }
	
	/**
	 * Runs only after camera and microphone permission are granted. For practice, classroom and
	 * video interview modes it builds the form for the answer-set request from the current tab and
	 * the question list, then sends it. For NCS and SUBMIT_PROJECT it skips the server and goes
	 * straight on. Any other start mode does nothing.
	 */
	private void next(){
        postParameters = new ArrayList<>();
		int qNum = 0;
		
		String data = "";
		
		String model = Build.MODEL;
		
		if (model == null) {
		    model = "";
		}
		
		Log2.i(localDataStore.getStartMode());
		
		if(localDataStore.getStartMode().equals("INTERVIEW_PRACTICE") || localDataStore.getStartMode().equals("INTERVIEW_CLASSROOM")|| localDataStore.getStartMode().equals("VIDEO_INTERVIEW")){
			
			// The discussion branch is checked first and takes sequences from questionInfos,
			// because on that path the questions were built from the server reply, not from the
			// category list.
			if(interviewDiscussArrayList != null){
				qNum = arrayLength;
				
				String processtype = "CUSTOM";
		        String processtype2 = "CUSTOM";
		        String type = "SET";
		        String type2 = "0";
		        String question_cnt = "";
		        String question_set_seq = "1";
		        String memberseq = localDataStore.getMemberSeq();

		        question_cnt  = "" + qNum;
		        
		        postParameters.add(new BasicNameValuePair("processtype",processtype));
		        postParameters.add(new BasicNameValuePair("processtype2",processtype2));
		        postParameters.add(new BasicNameValuePair("type",type));
		        postParameters.add(new BasicNameValuePair("type2",type2));
		        postParameters.add(new BasicNameValuePair("question_cnt",question_cnt));
		        postParameters.add(new BasicNameValuePair("question_set_seq",question_set_seq));
		        
		        // In experience mode a fixed member value replaces the stored member sequence;
		        // this same choice is repeated in every branch below.
		        if(localDataStore.getIsExperience()){
		        	memberseq = "671";
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }else{
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }
		        
		        
		        // Questions are sent as numbered fields starting at 1, so a three-question set
		        // produces q1, q2 and q3.
		        for(int i=0; i < qNum; i++){
		    		String mContent = "q"+(i + 1);
		    		String mPostText = questionInfos.get(i).getSeq();	
		    		postParameters.add(new BasicNameValuePair(mContent,mPostText));
		    	}
			}else if(localDataStore.getTabPracticeIndex().equals("tab_AutomaticSelectionQuestions")){
				qNum = arrayLength;
				
				String type = "SEL";
		        String question_cnt = "";
		        String question_set_seq = "";
		        String memberseq = localDataStore.getMemberSeq();
				String processtype = "";
		        
				
				// Maps the stored auto-select mode to a process type. Values outside 1005 to 1008
				// leave processtype empty, and a non-numeric value makes parseInt throw
				// NumberFormatException.
				switch (Integer.parseInt(localDataStore.getSelectAutoMode())) {
				case 1005:

					processtype = "KIUP";
					
					break;
				case 1006:

					processtype = "JIKJONG";
					
					break;
				case 1007:

					processtype = "SELMAJOR";
					
					break;
				case 1008:

					processtype = "SELCOLLEGE";
					
					break;
				}
		        
		        postParameters.add(new BasicNameValuePair("processtype",processtype));
		        postParameters.add(new BasicNameValuePair("type",type));
		        
		        question_cnt  = "" + qNum;
		        
		        question_set_seq  = localDataStore.getAutoSelectSeq();
		        
		        postParameters.add(new BasicNameValuePair("question_cnt",question_cnt));
		        postParameters.add(new BasicNameValuePair("question_set_seq",question_set_seq));
		        
		        if(localDataStore.getIsExperience()){
		        	memberseq = "671";
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }else{
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }
		        
		        for(int i=0; i < qNum; i++){
		    		String mContent = "q"+(i + 1);
		    		String mPostText = questionInfos.get(i).getSeq();	
		    		postParameters.add(new BasicNameValuePair(mContent,mPostText));
		    	}
			}else if(localDataStore.getTabPracticeIndex().equals("tab_ListPracticeInterviewStep1_1")){
				qNum = arrayLength;
				
				String processtype = "SELCOM";
		        String type = "SEL";
		        String question_cnt = "";
		        String memberseq = localDataStore.getMemberSeq();
		        
		        question_cnt  = "" + qNum;
		        
		        postParameters.add(new BasicNameValuePair("processtype",processtype));
		        postParameters.add(new BasicNameValuePair("type",type));
		        postParameters.add(new BasicNameValuePair("question_cnt",question_cnt));
		        
		        if(localDataStore.getIsExperience()){
		        	memberseq = "671";
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }else{
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }
		        
		        for(int i=0; i < qNum; i++){
		    		String mContent = "q"+(i + 1);
		    		String mPostText = arListPracticeInterviewCategory3s.get(i).getCode();	
		    		postParameters.add(new BasicNameValuePair(mContent,mPostText));
		    	}
		        
			}else if(localDataStore.getTabPracticeIndex().equals("tab_CreatingQuestions") || localDataStore.getTabPracticeIndex().equals("video_interview")){
				qNum = arrayLength;
				
				String processtype = "OTHER";
		        String type = "SEL";
		        String question_cnt = "";
		        String memberseq = localDataStore.getMemberSeq();
		        
		        question_cnt  = "" + qNum;
		        
		        postParameters.add(new BasicNameValuePair("processtype",processtype));
		        postParameters.add(new BasicNameValuePair("type",type));
		        postParameters.add(new BasicNameValuePair("question_cnt",question_cnt));
		        postParameters.add(new BasicNameValuePair("question_set_seq","1"));
		        
		        if(localDataStore.getIsExperience()){
		        	memberseq = "671";
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }else{
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }
		        
		        for(int i=0; i < qNum; i++){
		    		String mContent = "q"+(i + 1);
		    		String mPostText = arListPracticeInterviewCategory3s.get(i).getCode();	
		    		postParameters.add(new BasicNameValuePair(mContent,mPostText));
		    	}
		        
			}else if(localDataStore.getTabPracticeIndex().equals("interviewroom")){	//구성원면접실
				Log2.i("localDataStore.getTabPracticeIndex():"+localDataStore.getTabPracticeIndex());
				qNum = arrayLength;

				String processtype = "CUSTOM";
		        String processtype2 = "interviewroom";
		        String type = "SEL";
		        String type2 = "0";
		        String question_cnt = "";
		        String question_set_seq = "1";
		        String irseq = roomseq;
		        String memberseq = localDataStore.getMemberSeq();
		        question_cnt  = "" + qNum;

				postParameters.add(new BasicNameValuePair("processtype",processtype));
		        postParameters.add(new BasicNameValuePair("processtype2",processtype2));
		        postParameters.add(new BasicNameValuePair("type",type));
		        postParameters.add(new BasicNameValuePair("type2",type2));
		        postParameters.add(new BasicNameValuePair("irseq",irseq));
		        postParameters.add(new BasicNameValuePair("question_cnt",question_cnt));
		        postParameters.add(new BasicNameValuePair("question_set_seq",question_set_seq));
		        
		        if(localDataStore.getIsExperience()){
		        	memberseq = "671";
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }else{
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }
		        
		        for(int i=0; i < qNum; i++){
		    		String mContent = "q"+(i + 1);
		    		String mPostText = arListPracticeInterviewCategory3s.get(i).getCode();	      	        	
		    		postParameters.add(new BasicNameValuePair(mContent,mPostText));
		    		Log2.i("seq:"+arListPracticeInterviewCategory3s.get(i).getCode());
		    	}	        	        
			}else if(localDataStore.getTabPracticeIndex().equals("qr_interviewpractice")){
				
				// The process type from the intent becomes processtype2, while processtype itself
				// is always CUSTOM in this branch.
				processtype = intent.getStringExtra("processtype");
				Log2.i("processtype:"+processtype);
				
				lang = intent.getStringExtra("lang");
		        
				qNum = arrayLength;

				String processtype1 = "CUSTOM";
				String processtype2 = processtype;
		        String type = "SET";
		        String type2 = "0";
		        String question_cnt = "";
		        String question_set_seq = "1";
		        String memberseq = localDataStore.getMemberSeq();
		        question_cnt  = "" + qNum;
		        
				postParameters.add(new BasicNameValuePair("processtype",processtype1));
		        postParameters.add(new BasicNameValuePair("processtype2",processtype2));
		        
		        postParameters.add(new BasicNameValuePair("type",type));
		        postParameters.add(new BasicNameValuePair("type2",type2));
		        postParameters.add(new BasicNameValuePair("question_cnt",question_cnt));
		        postParameters.add(new BasicNameValuePair("question_set_seq",question_set_seq));
		        
        	
		        if(localDataStore.getIsExperience()){
		        	memberseq = "671";
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }else{
		        	postParameters.add(new BasicNameValuePair("memberseq",memberseq));
		        }
		        
		        for(int i=0; i < qNum; i++){
		    		String mContent = "q"+(i + 1);
		    		String mPostText = arListPracticeInterviewCategory3s.get(i).getCode();	
		    		postParameters.add(new BasicNameValuePair(mContent,mPostText));
		    	}
		        
			}
			// model was already turned from null into an empty string above, so data always ends
			// up as the device model or empty.
			if(model != null) {
				data = model;
			}

			PackageInfo info = null;

			try{
				info =  getPackageManager().getPackageInfo(getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// If the package lookup fails, info stays null and reading versionName here throws a
			// NullPointerException.
			String ver = info.versionName;
			
			Log2.i("version:"+ver);
			
			postParameters.add(new BasicNameValuePair("multilanguage",localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage()));
			// The device description combines the model, the SDK level and the app version name
			// into a single pipe-separated text.
			postParameters.add(new BasicNameValuePair("browser","model: "+data + " | os ver:" + Build.VERSION.SDK_INT   + " | app ver:" +ver));
			
			// The server gets 2 when the user chose to hide the interviewer video and 1 otherwise.
			if(localDataStore.isHideInterviewerVideo()){
				postParameters.add(new BasicNameValuePair("interviewer","2"));
			}else{
				postParameters.add(new BasicNameValuePair("interviewer","1"));
			}
			
			tryMakeAnswerSet();
		}else if(localDataStore.getStartMode().equals("NCS") || localDataStore.getStartMode().equals("SUBMIT_PROJECT") ){

			movePrepare();
			finish();
		}
		
	}
	
	/**
	 * Called through showDialog by DownloadFileFromURL. The maximum is read from totalFileSize
	 * when the dialog is built, so that value must be set before the download starts.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	  switch (id) {
	  case DIALOG_DOWNLOAD_PROGRESS: 
			  mProgressDialog = new ProgressDialog(ListPracticeInterviewStep2.this);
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
     * Resets the recording progress flags in LocalDataStore before opening the next screen so the
     * session starts at step 0. VIDEO_INTERVIEW goes straight to Recording and keeps this activity
     * open. Other modes go to InterviewStart when the intro movie language is one of the four
     * supported codes, otherwise to Recording, and finish this screen.
     */
    private void movePrepare(){
		localDataStore.setIsMiddleResultView(false);
		localDataStore.setCheckDownload(false);
        if(localDataStore.getStartMode().equals("VIDEO_INTERVIEW")){
            localDataStore.setCompletedRecordingStep(0);
            localDataStore.setRecordStep(0);
            localDataStore.setIsRecord(false);
            Intent introIntent = new Intent(ListPracticeInterviewStep2.this, Recording.class);
            introIntent.putExtra("question_cnt", "" + arrayLength);
            // Only this branch passes endtime as an int, and it also forwards the discussion list;
            // the other branches pass endtime as a String, so the receivers must read the matching
            // type.
            introIntent.putExtra("endtime", endtime);
            introIntent.putExtra("list", questionInfos);
            if(interviewDiscussArrayList != null){
                introIntent.putExtra("toron", interviewDiscussArrayList);
            }
            startActivity(introIntent);
        }else{
            localDataStore.setCompletedRecordingStep(0);
            localDataStore.setRecordStep(0);
            localDataStore.setIsRecord(false);
            
            Log2.i("localDataStore.getIntroMovieLanguage():"+localDataStore.getIntroMovieLanguage());
            
            if(localDataStore.getIntroMovieLanguage().equals("KR") || localDataStore.getIntroMovieLanguage().equals("EN") || localDataStore.getIntroMovieLanguage().equals("CN")|| localDataStore.getIntroMovieLanguage().equals("JP")){
                Intent introIntent = new Intent(ListPracticeInterviewStep2.this, InterviewStart.class);
                introIntent.putExtra("question_cnt", "" + arrayLength);
                introIntent.putExtra("endtime", ""+endtime);
                introIntent.putExtra("list", questionInfos);
                startActivity(introIntent);
                finish();
            }else{
                Intent introIntent = new Intent(ListPracticeInterviewStep2.this, Recording.class);
                introIntent.putExtra("question_cnt", "" + arrayLength);
                introIntent.putExtra("endtime", ""+endtime);
                introIntent.putExtra("list", questionInfos);
                startActivity(introIntent);
                finish();
            }
        }
	}

	/**
	 * Same reset as movePrepare, but it hands the question list to the personality test screen
	 * first; it is reached only when that checkbox was ticked.
	 */
	private void moveBig5PersonalityTest(){

		localDataStore.setIsMiddleResultView(false);
		localDataStore.setCheckDownload(false);
		localDataStore.setCompletedRecordingStep(0);
		localDataStore.setRecordStep(0);
		localDataStore.setIsRecord(false);
		Intent introIntent = new Intent(ListPracticeInterviewStep2.this, Big5PersonalityTestActivity.class);
		introIntent.putExtra("question_cnt", "" + arrayLength);
		introIntent.putExtra("endtime", ""+endtime);
		introIntent.putExtra("list", questionInfos);
		startActivity(introIntent);
		finish();
	}
	
	
	/**
	 * First step of the permission chain: once camera access is granted, microphone access is
	 * requested, and only its grant in permissionlistener2 calls next. A denial at either step
	 * leaves the user on this screen.
	 */
	PermissionListener permissionlistener1 = new PermissionListener() {
		 @Override
		 public void onPermissionGranted() {
			 
					TedPermission.with(ListPracticeInterviewStep2.this)
					.setPermissionListener(permissionlistener2)
					.setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
					.setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
					.setPermissions(android.Manifest.permission.RECORD_AUDIO)
					.check();
		 }

		@Override
		 public void onPermissionDenied(ArrayList<String> deniedPermissions) {

		 }

	};
		 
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
	 * Shows the spinner unless the activity is closing and sets mode before starting the task, so
	 * processEntity treats the reply as an answer-set reply. postParameters must already have been
	 * filled by next.
	 */
	private void tryMakeAnswerSet() {
		String urlTmp = "";
		if (!isFinishing()) {
			progressDialog.show();
		}
		mode = MAKE_ANSWERSET;
		// The CN login language uses a fixed host; every other language uses a school-code
		// subdomain whose co.kr part is replaced by the stored third-level domain.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			urlTmp = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";
		} else {
			urlTmp = "https://" + localDataStore.getSchoolCode() + ".practice-host.co.kr.example/ajax/app.getsetinfo.ajax.php";
			urlTmp = urlTmp.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(urlTmp);
	}
	
	/**
	 * Asks the server for details of the pipe-separated question sequences in qNum; the reply is
	 * parsed under the DISCUSSION branch of processEntity.
	 */
	private void getDiscussionQuestionList(String qNum){
		mode = DISCUSSION;
		postParameters = new ArrayList<>();
		
		
		postParameters.add(new BasicNameValuePair("qulist",qNum));
		postParameters.add(new BasicNameValuePair("multilanguage",localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage()));
		String urlTmp = "";
		
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			urlTmp = "https://203.0.113.10/ajax/load_questioninfo.ajax.php";
		}else{
			urlTmp = "https://" + localDataStore.getSchoolCode() + ".practice-host.co.kr.example/ajax/load_questioninfo.ajax.php";
			urlTmp =urlTmp.replace("co.kr", localDataStore.getThirdDomain());
		}
    	
		new RetriveTask().execute(urlTmp);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
	        case R.id.next_btn:
	        case R.id.txtNextLabel:

				// Starts the permission chain instead of calling next directly, so the interview
				// never starts before camera and microphone access are settled.
				TedPermission.with(ListPracticeInterviewStep2.this)
						.setPermissionListener(permissionlistener1)
						.setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
						.setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
						.setPermissions(android.Manifest.permission.CAMERA)
						.check();
	        	
	        	break;
	        case R.id.back_btn:
			case R.id.txtBackLabel:
	        	finish();
	        	break;
	        	
		}		
		
	}

	ProgressDialog progressDialog;

	/**
	 * Sends postParameters as a form-encoded POST to the one URL it is given and returns the
	 * response body as a String, or null on any failure; onPostExecute then calls processEntity on
	 * the main thread.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urlArray) {

			HttpParams httpParams = new BasicHttpParams();
		    httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		    HttpClient client = new DefaultHttpClient(httpParams);
			// Both connecting and waiting for data are limited to 10 seconds.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);

			HttpPost httpPost = new HttpPost(urlArray[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
			}
			catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			String result = null;
			try {
				HttpResponse response = client.execute(httpPost);
				if (response != null && response.getEntity() != null) {
					try {
						result = EntityUtils.toString(response.getEntity());
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// A read timeout also raises the retry dialog, but result stays null, so
				// onPostExecute shows the server error as well.
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e){
				e.printStackTrace();
			} catch (ConnectException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}

			// Shutting down the connection manager closes the client's connections; a new client
			// is made for every request.
			client.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// A null result covers every caught failure, and the user sees a generic server
				// error.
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

	ArrayList<QuestionInfo> questionInfos = null;
	int arrayLength = 0;
	/**
	 * Parses a JSON reply and acts on the mode that was current when the reply arrives. A result
	 * of 0 shows the server's text. Otherwise an answer-set reply stores the sequence and moves
	 * on, and a question-list reply rebuilds questionInfos and the labels. Malformed JSON shows a
	 * toast.
	 */
	private void processEntity(String result) throws IllegalStateException,
			IOException{
		progressDialog.dismiss();

		Log2.i("res : " + result);

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(result);
			// optString gives an empty string for a missing key, so a reply without result goes to
			// the default branch and is treated as a success.
			String check = jsonObject.optString("result").toString();
			String resulttext = jsonObject.optString("resulttext").toString();
			String answersetseq = jsonObject.optString("answersetseq").toString();

			switch (check) {
				case "0":
					Dialog(resulttext);
					break;
				default:
					switch (mode) {
						case MAKE_ANSWERSET:
							// A success reply with a blank answer set sequence is still an error,
							// and the user stays on this screen.
							if(answersetseq.trim().length() == 0){
								Dialog(getString(R.string.dlg_etc_3));
							}else{
								localDataStore.setAnswersetSeq(answersetseq);
								// The next screen is chosen from the stored checkbox state, not
								// read from the view.
								totalFileSize = 0;

								  if(localDataStore.isPersonalityTestChecked()){
									  moveBig5PersonalityTest();
								  }else{
									  movePrepare();
								  }
								
							}
							break;
						
						case DISCUSSION:
						questionInfos = new ArrayList<>();

						JSONArray jsonArray = jsonObject.getJSONArray("list");
		
						// Only the NCS path can arrive here with 0; the discussion path already
						// set arrayLength from the agree or disagree count.
						if(arrayLength == 0){
		                    arrayLength = jsonObject.getInt("question_cnt");
						}
						
						// Reads exactly arrayLength entries, so a list shorter than that makes
						// getJSONObject throw JSONException, which ends in the toast below.
						for(int i=0; i < arrayLength; i++){
							JSONObject json =  jsonArray.getJSONObject(i);
							String title = json.optString("title");
							int wait_time = json.optInt("wait_time");
							int toronqtime = json.optInt("toronqtime");
							String seq = json.optString("seq");
							String type = json.optString("type");
							String mp4url = json.optString("mp4url");						
							// Seconds are added onto whatever onCreate left in endtime, which is 0
							// on these paths.
							endtime = endtime + toronqtime + wait_time;
							
							Log2.i("seq:"+seq);
							
							QuestionInfo questionInfo = new QuestionInfo();
							questionInfo.setTitle(title);
							questionInfo.setWaittime(toronqtime);
							questionInfo.setAnswertime(wait_time);
							questionInfo.setSeq(seq);
							questionInfo.setLanguage(type);
							questionInfo.setUrl(mp4url);
		    				
							if(reTryquestionInfos != null){

								if(reTryquestionInfos.size() <= arrayLength) {
									questionInfo.setTryContinue(reTryquestionInfos.get(i).isTryContinue());
									questionInfo.setTryMode(reTryquestionInfos.get(i).isTryMode());

								}
							}
							questionInfos.add(questionInfo);
						}
						
						// Both branches convert endtime to minutes; they differ only in the
						// labels, where retry mode again shows its count plus one minute.
						if(isRetryRecord){
							float f  = endtime/(float)60;
					        endtime = (int) Math.ceil(f);
							
					        Log2.i(endtime+"분입니다.");
					        
					        textQuestion.setText(String.format("%s개 문항.", iRetryQuestionCount));

					        textTime.setText(String.format("약 %s분 소요", iRetryQuestionCount+1));
						}else{
							float f  = endtime/(float)60;
							endtime = (int) Math.ceil(f);

							Log2.i(endtime+"분입니다.");

							textQuestion.setText(String.format("%s개 문항.", arrayLength));

							textTime.setText(String.format("약 %s분 소요", endtime));
						}

						break;
				// This default belongs to the inner switch on mode; the break after it ends the
				// outer default branch.
				default:
					break;
		
			}
				break;
            }//end switch
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}	
	}
	
	/**
	 * Simple notice dialog whose only button cancels it; nothing further happens after it closes.
	 */
	private void Dialog(String txt){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(txt);
		builder.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
	         public void onClick(DialogInterface dialog, int which) {
	             dialog.cancel();
	         }
		 });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	    
	/**
	 * Downloads each URL to an .mp4 file in the question video folder, named by the arlistSeq
	 * entry at the same index, while updating the horizontal dialog. When done it dismisses the
	 * dialog and calls movePrepare.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendbyte = 0;
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... urls) {
			int count;
			try {
				// The loop sits inside one try block, so an exception on any file is logged and
				// the remaining files are skipped, though onPostExecute still moves on.
				for(int i = 0; i < urls.length; i++){
					URL url = new URL(urls[i]);
					URLConnection conection = url.openConnection();
					conection.connect();
					
					try (InputStream input = new BufferedInputStream(url.openStream(),8192);
					OutputStream output = new FileOutputStream(config.getExternalQuestionVideoDir() + "/"+ arlistSeq.get(i).toString() +".mp4")) {

					byte data[] = new byte[1024];
					// Reads 1 KB at a time; each chunk raises sendbyte and asks the main thread to
					// redraw the progress.
					while ((count = input.read(data)) != -1) {
						sendbyte += count;
						publishProgress();

						output.write(data, 0, count);
					}
					
					output.flush();
					output.close();
					input.close();
					}
				}
			} catch (Exception e) {
				Log2.e(e.getMessage());
			}
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Shows the shared running total instead of the published values, which are always
			// empty here.
			mProgressDialog.setProgress(sendbyte);

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String file_url) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

			movePrepare();
		}

	}

	/**
	 * Runs from the background thread of RetriveTask and posts the dialog to the main Looper.
	 */
	private void alertRetry(){
		// The helper thread only posts to the main Looper, since dialogs must be created on the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				// 메인 루퍼에서 대화상자를 띄운다
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// The reply may arrive after the activity has started finishing, and
						// showing a dialog then would fail, so the dialog is skipped.
						if (isFinishing()) return;
						new AlertDialog.Builder(ListPracticeInterviewStep2.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						})
						.setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			}
		}).start();
	}

}
