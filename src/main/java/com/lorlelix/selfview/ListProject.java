/*
 * Loads the signed-in member's homework list from a server with a form POST, shows it in a
 * pull-to-refresh list, and opens a detail screen for the row the user taps. Each request method
 * first sets MODE, then starts a RetriveTask that posts the shared postParameters on a background
 * thread. The response string goes to processEntity, which reads MODE to decide whether to rebuild
 * the list, reload it after a cancel, or build the question list and open Preview. Because
 * doInBackground reads the postParameters field when it runs, callers fill that field before they
 * start a request.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.dao.ProjectInfo;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListProject extends BaseActivity {

	/**
	 * Request kinds stored in MODE; processEntity and the retry dialog both switch on these values
	 * to route a response or repeat a request.
	 */
	static final int SUBMIT_CANCEL = 100;
	static final int LOAD_PROJECT_LIST = 101;
	static final int LOAD_PROJECT_DETAIL = 102;
	
	/**
	 * Holds the kind of request started most recently, so a response is handled as belonging to
	 * whichever request set MODE last.
	 */
	int MODE = 0;
	
	/**
	 * Index into mProjectInfos of the last tapped row; loadProjectDetail reads it for the homework
	 * seq, subject and end time it passes on.
	 */
	int m_nPosition;
	
	PullToRefreshListView   listProject;
	
	/**
	 * Replaced by a new list on every non-empty list response and stays null until the first one
	 * arrives.
	 */
	ArrayList<ProjectInfo>		mProjectInfos;
	/**
	 * Form fields for the next POST: college, memberseq, multilanguage and multilanguage2, taken
	 * from LocalDataStore each time they are rebuilt.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Spinner shown just before a request; touches outside it do not close it, so the list can't
	 * be tapped while a load is running.
	 */
	ProgressDialog progressDialog;

	LocalDataStore localDataStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_project);
		Log2.i("ListProject onCreate");
		
		// The store is set to account-login mode with start mode SUBMIT_PROJECT before any
		// request, and loadProjectDetail sets the start mode again before opening Preview.
		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);
		localDataStore.setStartMode("SUBMIT_PROJECT");
		
		// Clears the static selected-question list so a selection from an earlier flow does not
		// carry into this one.
		NCSSelectQuestion.g_squestionseqlist = "";
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		LinearLayout linearNodata = (LinearLayout)findViewById(R.id.linearNodata);
		
		Button btnRefresh = (Button)findViewById(R.id.btnRefresh);
		// The refresh button rebuilds the parameters and reloads, but unlike pull-to-refresh and
		// onCreate it does not check isOnline first.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("college", localDataStore.getSchoolCode()));
				postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
				postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
				postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
				
				progressDialog.show();
				tryLoadingProjectList();
			}
		});
		
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListProject.this.finish();
			}
		});
		
		listProject = (PullToRefreshListView)findViewById(R.id.listProject);
		listProject.setOnItemClickListener(mItemClickListener);
		// The empty view is shown while the adapter has no rows; a list response with
		// homeworkcount 0 never sets an adapter.
		listProject.setEmptyView(linearNodata);
		
		listProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				
				if(!isOnline())
				{
					Dialog(getString(R.string.connection_check));
				}else {
					
					// Timestamp shown as the pull header's last-updated label, formatted with date
					// and time and abbreviated names.
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
					
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					postParameters = new ArrayList<NameValuePair>();
					postParameters.add(new BasicNameValuePair("college", localDataStore.getSchoolCode()));
					postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
					postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
					
					progressDialog.show();
					tryLoadingProjectList();
					
				}
			}
		});
		
		// First load when the screen is created, guarded by the same connectivity check as
		// pull-to-refresh.
		if(!isOnline())
		{
			Dialog(getString(R.string.connection_check));
		}else
		{
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("college", localDataStore.getSchoolCode()));
			postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
			
			progressDialog.show();
			tryLoadingProjectList();
		}
		
		// Keeps the soft keyboard hidden when this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The interviewer-video flag is cleared each time this screen returns to the foreground.
		localDataStore.setHideInterviewerVideo(false);
	}
	
	/**
	 * True when the active network reports connected or connecting; with no active network
	 * getActiveNetworkInfo returns null and this returns false. A network that is only connecting
	 * counts as online, so a request can still time out.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	} 
	
	@Override
	protected void onRestart() {
		Log2.i("ListProject onRestart" );
		
		// Reloads on restart only when another screen has set the refresh flag; the flag is
		// cleared first so a later restart without a new request does not reload again.
		if(localDataStore.getPRRefresh())
		{
			localDataStore.setPRRefresh(false);
			
			if(!isOnline())
			{
				Dialog(getString(R.string.connection_check));
			}else
			{
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("college", localDataStore.getSchoolCode()));
				postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
				postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
				postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
				
				progressDialog.show();
				tryLoadingProjectList();
			}
		}
		
		super.onRestart();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// position 0 is the pull-to-refresh header
        	m_nPosition = position - 1;
        	
        	localDataStore.setIsExperience(false);
        	
        	ProjectInfo pi = mProjectInfos.get(m_nPosition);
        	// Every project stores its homework type; only type "ai" also copies its three step
        	// flags, so other types leave the previous flag values in the store.
        	localDataStore.setHomeworkType(pi.getHomeworktype());
        	if(pi.getHomeworktype().equals("ai"))
        	{
        		localDataStore.setMovieInterviewStep(pi.isMovieinterviewstep());
        		localDataStore.setTendencyStep(pi.isTendencystep());
        		localDataStore.setGameStep(pi.isGamestep());
        	}
        	
        	Intent nextIntent = new Intent(ListProject.this, ListProjectDetail.class);
        	// Passing the ProjectInfo object as an extra compiles only because it is Serializable
        	// or Parcelable.
        	nextIntent.putExtra("Project", pi);
        	startActivity(nextIntent);
			
        }
    };
    
    /**
     * Picks the host by login language: "CN" uses a fixed host, otherwise the host name starts
     * with the school code. The domain segment in the template is then replaced by
     * getThirdDomain(), and String.replace changes every match.
     */
    private void tryLoadingProjectList() {
		
    	// MODE is set before the task starts so processEntity and a later retry know this was a
    	// list request.
    	MODE = LOAD_PROJECT_LIST;
    	
    	String url;
    	
    	if(localDataStore.getSelectLoginLanguage().equals("CN"))
    	{
    		url = "https://203.0.113.10/ajax/app.loadhomeworklist.ajax.php";
    	}else {
    		url = "https://" + localDataStore.getSchoolCode() + ".videoapp.co.kr.example/ajax/app.loadhomeworklist.ajax.php";
    		url = url.replace("co.kr", localDataStore.getThirdDomain());
    	}
    	
    	Log2.i("LOAD_PROJECT_LIST url = " + url);
		
		new RetriveTask().execute(url);
	}
    
    /**
     * Builds its URL the same way as the list request, but sends whatever postParameters already
     * holds, because it does not rebuild them.
     */
    private void tryLoadingProjectDetail() {
		
    	MODE = LOAD_PROJECT_DETAIL;
    	
    	String url;
    	
    	if(localDataStore.getSelectLoginLanguage().equals("CN"))
    	{
    		url = "https://203.0.113.10/ajax/app.loadhomeworkdetail.ajax.php";
    	}else {
    		url = "https://" + localDataStore.getSchoolCode() + ".videoapp.co.kr.example/ajax/app.loadhomeworkdetail.ajax.php";
    		url = url.replace("co.kr", localDataStore.getThirdDomain());
    	}
    	
		new RetriveTask().execute(url);
	}

    /**
     * Like the detail request, this reuses the current postParameters without rebuilding them.
     */
    private void trySubmitCancel() {
		
    	MODE = SUBMIT_CANCEL;
    	
    	String url;
    	
    	if(localDataStore.getSelectLoginLanguage().equals("CN"))
    	{
    		url = "https://203.0.113.10/ajax/app.homeworkcancel.ajax.php";
    	}else {
    		url = "https://" + localDataStore.getSchoolCode() + ".videoapp.co.kr.example/ajax/app.homeworkcancel.ajax.php";
    		url = url.replace("co.kr", localDataStore.getThirdDomain());
    	}
		
		new RetriveTask().execute(url);
	}
    
    /**
     * AsyncTask instances run only once, so every request creates a new RetriveTask;
     * doInBackground returns the raw body, or null on any caught failure.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {

		HttpEntity resEntity;
		
		@Override
		protected String doInBackground(String... urls) {
			String result = null;

			// A new client is made per request, and its connection manager is shut down after the
			// try block.
			HttpClient httpclient = new DefaultHttpClient();

			// 서버 연결 타임 아웃 10초 설정
			int timeoutConnection = 10000; 
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeoutConnection);
			
			// 서버 응답 타임 아웃 10초 설정
			int timeoutSocket = 10000; 
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),timeoutSocket);

			HttpPost httppost = new HttpPost(urls[0]);
			
			try {
				// Parameters are form-encoded as UTF-8, giving a body such as
				// college=A&memberseq=B&multilanguage=C&multilanguage2=D.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				HttpResponse response = httpclient.execute(httppost);
				
				resEntity = response.getEntity();
				
				// The body is read into a string only when an entity exists; a parse or read
				// failure leaves result null.
				if (resEntity != null) {
					try {
						result = EntityUtils.toString(resEntity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}catch (ConnectTimeoutException e) {
				
				e.printStackTrace();
				
			}catch (UnknownHostException e) {
				e.printStackTrace();
			
			}catch (SocketTimeoutException e) {
				// doInBackground runs off the UI thread. alertRetry therefore posts its dialog to the
				// main Looper, and only a socket timeout offers a retry.
				alertRetry();
			
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			
			}catch (HttpHostConnectException e) {
				e.printStackTrace();
				
			}catch (ConnectException e) {
				e.printStackTrace();
			
			}catch (IOException e) {
				e.printStackTrace();
			} 

			httpclient.getConnectionManager().shutdown();
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null result shows no message here: only the spinner and the pull indicator are
			// stopped. A socket timeout is the one failure that also offers a retry.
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
			} else {
				progressDialog.dismiss();
				listProject.onRefreshComplete();
			}
		}
	}
    
    /**
     * Parses the body as JSON. optString returns "" for a missing key, so a response with no
     * "result" field is treated as success and handled by MODE. Only an explicit "0" shows the
     * server's resulttext in a dialog.
     */
    private void processEntity(String result) throws IllegalStateException, IOException
	{			
		
		String res = result;
		
		Log2.i("res : " + res);
		
		try {
			JSONObject json = new JSONObject(res);
			
			String r = json.optString("result");
			String rt = json.optString("resulttext");
			
			if(r.equals("0"))
			{
				progressDialog.dismiss();
				Dialog(rt);
			}else {
				switch (MODE) {
				case SUBMIT_CANCEL:
				{
					// After a successful cancel the spinner stays up, and the list is reloaded
					// with fresh parameters so it shows the new state.
					Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_14), Toast.LENGTH_SHORT).show();
					
					postParameters = new ArrayList<NameValuePair>();
					postParameters.add(new BasicNameValuePair("college", localDataStore.getSchoolCode()));
					postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
					postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
					
					tryLoadingProjectList();
					
				}break;
					
				case LOAD_PROJECT_LIST:
				{
					// optInt gives 0 when the key is missing, so a missing count is handled like
					// an empty list and the current adapter and rows are left as they are.
					int homeworkcount = json.optInt("homeworkcount");
					
					if(homeworkcount == 0)
					{
						progressDialog.dismiss();
						listProject.onRefreshComplete();
					}else {
						loadProjectList(json);
					}
					
					// Cleared after any successful list response, so a pending restart refresh is
					// not repeated.
					localDataStore.setPRRefresh(false);
				}break;
				
				case LOAD_PROJECT_DETAIL:
				{
					loadProjectDetail(json);
					
				}break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			listProject.onRefreshComplete();
			Toast.makeText(ListProject.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
    
    private void loadProjectList(JSONObject json)
	{
    	try {
			// getJSONArray throws when "homework" is missing, and the catch below then stops the
			// spinner and the pull indicator.
			JSONArray arr = json.getJSONArray("homework");
			
			// College accounts store major and student number; "hs" and "chs" store a fixed label
			// for grade "0". Otherwise the label is built from grade, class2 and attennum, for
			// example grade 2, class2 3, attennum 15 gives "2학년 3반 15번".
			if(localDataStore.getSchoolType().equals("college"))
			{
				localDataStore.setMajor(json.optString("study"));
				localDataStore.setStudentNumber(json.optString("collegeacc"));
			}else if(localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("chs"))
			{
				if(json.optString("grade").equals("0"))
					localDataStore.setStudentNumber("졸업생");
				else
					localDataStore.setStudentNumber(json.optString("grade") + "학년 " + json.optString("class2") + "반 " + json.optString("attennum") + "번");
					
			}
			
			int len = arr.length();
			
			mProjectInfos = new ArrayList<ProjectInfo>();

			for (int i = 0; i < len; i++) {

				JSONObject json_data = arr.getJSONObject(i);

		        String subject = json_data.optString("subject");
		        String name = json_data.optString("name");
		        String professor = json_data.optString("professor");
		        String lecture_time = json_data.optString("lecture_time");
		        String submission_period = json_data.optString("submission_period");
		        String homeworkseq = json_data.optString("homeworkseq");
		        String answersetseq = json_data.optString("answersetseq");
		        String endtime = json_data.optString("endtime");
		        String homeworktype = json_data.optString("homeworktype");
		        int ncsquestioncount = json_data.optInt("ncsquestioncount");
		        String uploaded = json_data.optString("uploaded");
		        int game_cnt = json_data.optInt("game_cnt");
		        
		        // The end time keeps only its digits, so "12:30:45" becomes "123045" before it is
		        // stored on the project.
		        endtime = getOnlyDigit1(endtime);
		        
		        ProjectInfo projectInfo = new ProjectInfo();
		        projectInfo.setSubject(subject);
				projectInfo.setName(name);
				projectInfo.setProfessor(professor);
				projectInfo.setLectureTime(lecture_time);
				projectInfo.setUploaded(uploaded);
				projectInfo.setSubmissionPeriod(submission_period);
				projectInfo.setHomeworkSeq(homeworkseq);
				projectInfo.setAnswersetseq(answersetseq);
				projectInfo.setEndtime(endtime);
				projectInfo.setHomeworktype(homeworktype);
				projectInfo.setNcsquestioncount(ncsquestioncount);
				projectInfo.setGameCnt(game_cnt);
				// Each step flag is true only when the value is exactly 1; a missing key reads as
				// 0 and gives false.
				projectInfo.setMovieinterviewstep(json_data.optInt("movieinterviewstep") == 1 ? true : false);
				projectInfo.setTendencystep(json_data.optInt("tendencystep") == 1 ? true : false);
				projectInfo.setGamestep(json_data.optInt("gamestep") == 1 ? true : false);
				mProjectInfos.add(projectInfo);
			}
			
			// A new adapter wraps the new list on every load, and the pull indicator is completed
			// before the spinner is closed.
			MyListAdapter myListAdapter = new MyListAdapter(ListProject.this, mProjectInfos);
			listProject.setAdapter(myListAdapter);
			
			listProject.onRefreshComplete();
			
			progressDialog.dismiss();

		} catch (JSONException e) {
			progressDialog.dismiss();
			listProject.onRefreshComplete();
			e.printStackTrace();
		} 
		
		
	}
    
    /**
     * Removes every non-digit character, for example "a1b2" gives "12"; a null or empty input
     * returns "".
     */
    public static String getOnlyDigit1(String str)
    {
        // str이 null이거나 ""인 경우 "" 반환
        if (str == null || str.length() == 0)
            return "";
         
        StringBuffer sb = new StringBuffer();
         
        if (str.length() != 0)
        {
            Pattern p = Pattern.compile("[^\\d]");
            Matcher m = p.matcher(str);
             
            while (m.find())
            {
                // The replacement is empty, so it has no group references or escapes that
                // appendReplacement would interpret.
                m.appendReplacement(sb, "");
            }
            m.appendTail(sb);
        }
        else
            sb.append("");
         
        return sb.toString();
    }
    	
    /**
     * Turns the "question" array into QuestionInfo objects; the language of the first question is
     * also stored as the intro movie language.
     */
    private void loadProjectDetail(JSONObject json)
	{
    	
    	try {
			JSONArray arr = json.getJSONArray("question");
			
			int len = arr.length();
			
			ArrayList<QuestionInfo> mQuestionInfos = new ArrayList<QuestionInfo>();

			for (int i = 0; i < len; i++) {

				JSONObject json_data = arr.getJSONObject(i);

		        String title = json_data.optString("title");
		        int waittime = json_data.optInt("waittime");
		        int answertime = json_data.optInt("answertime");
		        String seq = json_data.optString("seq");
		        String url = json_data.optString("url");
		        String language = json_data.optString("lang");
		        
		        if(i == 0)
		        {
		        	localDataStore.setIntroMovieLanguage(language);
		        }
		        
		        QuestionInfo questionInfo = new QuestionInfo();
		        questionInfo.setTitle(title);
		        questionInfo.setWaittime(waittime);
		        questionInfo.setAnswertime(answertime);
		        questionInfo.setSeq(seq);
		        questionInfo.setUrl(url);
		        questionInfo.setLanguage(language);
		        
		        mQuestionInfos.add(questionInfo);
			}
			
			progressDialog.dismiss();
			
			final int question_cnt = mQuestionInfos.size();
			
			// With no questions the user sees a no-data dialog and stays on this screen; otherwise
			// settings for the tapped project are stored and Preview is opened.
			if(question_cnt > 0)
			{
				localDataStore.setMinRecTime(json.optInt("minRecTime"));
		        
		        LocalDataStore.getInstance(this).setHomeworkSeq(mProjectInfos.get(m_nPosition).getHomeworkSeq());

		        localDataStore.setStartMode("SUBMIT_PROJECT");
		        
		        NCSSelectQuestion.g_squestionseqlist = "";

				final String path = Config.getInstance(this).getExternalMovieDir();
				final String path2 = Config.getInstance(this).getExternalMovieDirTemp();

				// Move the previous movie directory aside and delete it in the background
				File f = new File(path);
				// Old files are deleted only when the rename succeeds, and Preview starts at once
				// without waiting for the thread.
				if(f.exists())
				{
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							if(GeneralUtils.getInstance().rename(path, path2))
							{
								String dirPath = path2;
								GeneralUtils.getInstance().deleteDir(dirPath);
							}
						}
					}).start();
				}
				
		        Log2.i("subject = " + mProjectInfos.get(m_nPosition).getSubject());
		        Log2.i("question_cnt = " + question_cnt);
		        Log2.i("endtime = " + mProjectInfos.get(m_nPosition).getEndtime());
		        Log2.i("list = " + mQuestionInfos);
		        
				Intent nextIntent = new Intent(ListProject.this,Preview.class);
				nextIntent.putExtra("subject", mProjectInfos.get(m_nPosition).getSubject());
				// The question count is sent as a String extra, so the receiving screen has to
				// read it as a string.
				nextIntent.putExtra("question_cnt", question_cnt + "");
				nextIntent.putExtra("endtime", mProjectInfos.get(m_nPosition).getEndtime());
				// The question list goes as a Serializable ArrayList.
				nextIntent.putExtra("list", mQuestionInfos);
				startActivity(nextIntent);
			}else {
				Dialog(getString(R.string.NoData));
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		
	}
    
    /**
     * Shows a notice with a single close button that only cancels the dialog; it has no other side
     * effects.
     */
    private void Dialog(String m)
	{
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.notifications));
		dialog.setMessage(m)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

		AlertDialog alert = dialog.create();
		alert.show();
	}
    
    /**
     * Binds each ProjectInfo to a list row. getItem returns the project name rather than the
     * object, so the click listener reads mProjectInfos directly.
     */
    public class MyListAdapter extends BaseAdapter {

		Context context;
		ArrayList<ProjectInfo> projectInfos;
		LayoutInflater inflater;

		public MyListAdapter(Context c, ArrayList<ProjectInfo> projectInfos) {
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = c;
			this.projectInfos = projectInfos;
		}

		@Override
		public int getCount() {
			return this.projectInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return this.projectInfos.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and all five fields plus the status colour are set on
			// every bind so a recycled row never keeps stale values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_project, parent, false);
            }
			
			TextView txtCourseName = (TextView)convertView.findViewById(R.id.txtCourseName);
			TextView txtProjectName = (TextView)convertView.findViewById(R.id.txtProjectName);
			TextView txtProfessor = (TextView)convertView.findViewById(R.id.txtProfessor);
			TextView txtSubmissionPeriod = (TextView)convertView.findViewById(R.id.txtSubmissionPeriod);
			TextView txtSubmissionStatus = (TextView)convertView.findViewById(R.id.txtSubmissionStatus);
			
			txtCourseName.setText(this.projectInfos.get(position).getSubject());
			txtProjectName.setText(this.projectInfos.get(position).getName());
			txtProfessor.setText(this.projectInfos.get(position).getProfessor());
			txtSubmissionPeriod.setText(this.projectInfos.get(position).getSubmissionPeriod());
			
			// Upload state "1" and "2" show different blue texts; any other value, including ""
			// from a missing key, shows the red text.
			if(this.projectInfos.get(position).getUploaded().equals("1"))
			{
				txtSubmissionStatus.setText(getString(R.string.InterviewProject_List_Content3));
				txtSubmissionStatus.setTextColor(Color.parseColor("#0070C0"));
				Log2.i("BLUE");
			}
			else if(this.projectInfos.get(position).getUploaded().equals("2"))
			{
				txtSubmissionStatus.setText(getString(R.string.InterviewProject_List_Content8));
				txtSubmissionStatus.setTextColor(Color.parseColor("#0070C0"));
				Log2.i("BLUE");
			}
			else 
			{
				txtSubmissionStatus.setText(getString(R.string.InterviewProject_List_Content2));
				txtSubmissionStatus.setTextColor(Color.parseColor("#C00000"));
				Log2.i("RED");
			}

			return convertView;
		}
	}
    
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels equal dp times densityDpi/160, for example 10 dp at 320 dpi gives 20 px; 160f
        // keeps the division in float.
        return dp * (metrics.densityDpi / 160f);
    }
    
    /**
     * Called from doInBackground on a worker thread; it starts another thread that only hands the
     * dialog to the main thread.
     */
    private void alertRetry()
	{
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The dialog is posted to the main Looper, so it and its buttons run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						// The dialog is skipped when the activity is finishing, because there
						// would be no window to show it on.
						if (isFinishing()) return;
						new AlertDialog.Builder(ListProject.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										// Yes repeats the request that matches MODE, using
										// postParameters exactly as they are now; No only closes
										// the dialog.
										switch (MODE) {
										case SUBMIT_CANCEL:
										{
											trySubmitCancel();
										}break;
											
										case LOAD_PROJECT_LIST:
										{
											tryLoadingProjectList();
										}break;
										
										case LOAD_PROJECT_DETAIL:
										{
											tryLoadingProjectDetail();
										}break;
										
										default:
											break;
										}
										
									}
								})
						.setNegativeButton(getString(R.string.button_No), null)
						.show();
					}
				});
			}
		}).start();
	}
}
