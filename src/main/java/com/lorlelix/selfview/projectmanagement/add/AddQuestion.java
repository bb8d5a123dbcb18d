/*
 * Lets the user build a list of up to ten interview questions for a homework project and submit it
 * to a school-specific server. Each request fills the shared postParameters list, records its kind
 * in mode, shows the spinner and starts a RetriveTask. When the reply arrives, processEntity reads
 * mode to pick the parser or follow-up step, so only one request should be outstanding at a time.
 * Questions are either typed in and saved on the server first, or picked from a three-level
 * category tree. In edit mode the category load is followed by loading the project's saved
 * questions, and the final submit opens the project screen and closes this one.
 */
package com.lorlelix.selfview.projectmanagement.add;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.projectmanagement.TabProjectManagement;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding a two-page ViewPager and the list of chosen questions; its public add and
 * remove methods all update the single selection list and its count, colour and visibility views.
 */
public class AddQuestion extends FragmentActivity {

	private ViewPager _mViewPager;

	private AddQuestionPagerAdapter _adapter;
	private LocalDataStore localDataStore;

	/**
	 * One spinner serves every request: each request shows it, and each reply path in
	 * processEntity or onPostExecute dismisses it.
	 */
	ProgressDialog progressDialog ;
	
	/**
	 * Request kinds stored in mode; processEntity and alertRetry switch on these values to route a
	 * reply.
	 */
	private static final int LIST = 1001;
	private static final int LIST2 = 1002;
	private static final int LIST3 = 1003;
	private static final int ADDQUESTION = 1010;
	private static final int LOAD_ANSWER = 1004;
	private static final int SETPROJECT = 1020;

	/**
	 * Cap on chosen questions: adds are refused once the list holds this many, and the counter
	 * turns red exactly at this size.
	 */
	private static final int DEF_MAX_ANSWER = 10;
	
	private ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
	private ArrayList<DaoPracticeInterviewCategory2> m_arListPracticeInterviewCategory2s;
	private ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;

	/**
	 * The one list of chosen questions. MyCreatedListAdapter is built on this same reference, so
	 * deletions through the adapter change it too, and getCheckList hands it out directly.
	 */
	private ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions = new ArrayList<DaoPracticeInterviewCategory3>();
	private MyCreatedListAdapter myCreatedListAdapter;

	/**
	 * Form fields for the next request. RetriveTask reads this field on its own thread rather than
	 * receiving it as an argument, so replacing it before the task encodes it changes what is
	 * sent.
	 */
	private ArrayList<NameValuePair> postParameters;
	/**
	 * Kind of the request in flight, set just before each task starts and read when its reply
	 * arrives; a second request started in between changes how the first reply is handled.
	 */
	private int mode;
	
	/**
	 * Timing values of the last typed-in question, kept until the server returns its id so
	 * addQuestionList can store them.
	 */
	private int mRecord_time;
	private int mWait_time;

	private ListView listInputedQuestion;
	private TextView txtCount;
	private TextView txtNoData;
	
	private String mName;
	private String mLectureTime;
	private String mStartDate;
	private String mEndDate;
	private String mPopupCheck;
	private String mHomeworkType;
	private String mSubject;
	
	/**
	 * True only when the intent's mode extra is exactly "edit"; it chains loadAnswerList after the
	 * category load and adds seq to the submit.
	 */
	private boolean isEditMode = false;
	private String seq;
	
	/**
	 * Text of the question being saved, kept between addQuestionFromTab1 and the ADDQUESTION reply
	 * that builds the entry.
	 */
	private String mAddContent="";
	 
	/**
	 * Returns the live selection list, so changes made by the caller affect what is submitted.
	 */
	public ArrayList<DaoPracticeInterviewCategory3> getCheckList() {

		return arListselectedQuestions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_interviewroom_add_question);

		Intent intent = getIntent();
		// Project details from the previous screen; setProjectManagement sends them unchanged, and
		// the SETPROJECT reply passes them on to the next screen.
		mSubject = intent.getStringExtra("subject");
		mName = intent.getStringExtra("name");
		mLectureTime = intent.getStringExtra("lecture_time");
		mStartDate = intent.getStringExtra("startdate");
		mEndDate = intent.getStringExtra("enddate");
		mPopupCheck = intent.getStringExtra("popupcheck");
		mHomeworkType = intent.getStringExtra("homeworktype");
		
		// A missing mode extra means create mode.
		String mode = intent.getStringExtra("mode");
		if(mode!=null&&mode.equals("edit"))
		{
			isEditMode=true;
			seq = intent.getStringExtra("seq");
		}
		
		localDataStore = LocalDataStore.getInstance(this);
		// Passes the same ten-question cap to the shared store.
		localDataStore.setMaxCount(DEF_MAX_ANSWER);

		// Built once and reused; touches outside it do not close it while a request runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		
		// The list starts hidden with the no-data text shown and a count of 0; the add methods
		// reverse this once an entry exists.
		listInputedQuestion = (ListView) findViewById(R.id.listInputedQuestion);
		listInputedQuestion.setVisibility(View.GONE);

		txtCount = (TextView) findViewById(R.id.txtCount2);
		txtCount.setText("0");

		txtNoData = (TextView) findViewById(R.id.txtNoData);
		txtNoData.setVisibility(View.VISIBLE);
		
		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tabmenu1);
		LinearLayout tab2 = (LinearLayout) findViewById(R.id.tabmenu2);

		tab1.setOnClickListener(onTabSelect);
		tab2.setOnClickListener(onTabSelect);

		_mViewPager = (ViewPager) findViewById(R.id.add_question_viewpager);
		_adapter = new AddQuestionPagerAdapter(AddQuestion.this,
				getSupportFragmentManager(), null);
		_mViewPager.setAdapter(_adapter);

		_mViewPager.setCurrentItem(0);
		// The page listener is registered after page 0 is selected, so the initial indicator state
		// comes from the layout rather than onPageSelected.
		setTab();

		// First request of the screen; in edit mode its reply triggers loadAnswerList, so saved
		// questions are fetched only after the category list is in place.
		getCategoryList();
		
		ImageButton btnNext = (ImageButton) findViewById(R.id.next_btn);
		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Submitting needs at least one chosen question; with none only a toast appears
				// and nothing is sent.
				if(arListselectedQuestions.size()<=0)
				{				
					Toast.makeText(AddQuestion.this, getString(R.string.InterviewContest_List_Content10), Toast.LENGTH_SHORT).show();					
				}
				else {
					setProjectManagement();
				}
			}
		});
		
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Sets LOAD_ANSWER and shows the spinner; the reply goes to setAnswerList.
	 */
	private void loadAnswerList() {
		 mode = LOAD_ANSWER;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		
		String memberseq = "";
		// If encryption throws, the trace is printed and userseq goes out as an empty string.
		try {
			memberseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "YOUR_32_BYTE_AES_KEY_PLACEHOLDER");
		} catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			
			e.printStackTrace();
		}
		
		postParameters.add(new BasicNameValuePair("userseq", memberseq));
		// homeworkseq is the seq read from the intent in edit mode.
		postParameters.add(new BasicNameValuePair("homeworkseq",seq));		

		String url = "";
		// Login language CN selects a fixed host; any other value builds the host from the school
		// code and then applies the third-domain substitution. The other request methods pick
		// their host the same way.
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/admin/ajax/homeworkinfo.ajax.php";
		}
		else {
			url = "https://"+localDataStore.getSchoolCode()+".campus-interview.example/admin/ajax/homeworkinfo.ajax.php";	
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	/**
	 * Reads the first element of list and walks keys q1 up to q20 (twice the cap), stopping at the
	 * first empty, missing or "null" id and skipping ids of "0". For q1 "31", q2 "0", q3 "" only
	 * question 31 is added. Each kept id is paired with its qNtitle text. Entries are appended to
	 * the current list, and no cap check runs here.
	 */
	private void setAnswerList(JSONObject result) {
		try {
			JSONArray jArr = result.getJSONArray("list");
			JSONObject c1 = jArr.getJSONObject(0);
			
			for(int i=0;i<DEF_MAX_ANSWER*2;i++)
			{
				String seq2 = c1.optString(String.format("q%d",i+1)).toString();
				if(seq2==null||seq2.equals("")||seq2.equals("null"))break;
				if(seq2.equals("0"))continue;
				
				String qname = c1.optString(String.format("q%dtitle",i+1)).toString();
					
				DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
				daoPracticeInterviewCategory3.setCode(seq2);
				daoPracticeInterviewCategory3.setTypeName(qname);						
				arListselectedQuestions.add(daoPracticeInterviewCategory3);
			}
			// The view switches to the list only if at least one entry exists; an empty answer
			// leaves the no-data state in place.
			if (arListselectedQuestions.size() > 0) {
				myCreatedListAdapter = new MyCreatedListAdapter(AddQuestion.this, arListselectedQuestions);
				listInputedQuestion.setAdapter(myCreatedListAdapter);
				myCreatedListAdapter.notifyDataSetChanged();
				int count = arListselectedQuestions.size();
				txtCount.setText(String.valueOf(count) + "");

				if (count == DEF_MAX_ANSWER)
					txtCount.setTextColor(Color.RED);
				else
					txtCount.setTextColor(Color.BLUE);

				txtNoData.setVisibility(View.GONE);
				listInputedQuestion.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the project fields, question_cnt and one qN entry per chosen question numbered from 1
	 * in list order; three questions give q1, q2 and q3 carrying their codes. The values from
	 * viewpublic through toronqtime are the same on every call.
	 */
	private void setProjectManagement() {
		 mode = SETPROJECT;
		 postParameters = new ArrayList<NameValuePair>();
			
			String memberseq = "";
			try {
				memberseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "YOUR_32_BYTE_AES_KEY_PLACEHOLDER");
			} catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException
					| InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
				
				e.printStackTrace();
			}		
		postParameters.add(new BasicNameValuePair("userseq", memberseq));		
		postParameters.add(new BasicNameValuePair("subject", mSubject));
		postParameters.add(new BasicNameValuePair("name", mName));
		postParameters.add(new BasicNameValuePair("lecture_time", mLectureTime));
		postParameters.add(new BasicNameValuePair("mainpopup", mPopupCheck));

		postParameters.add(new BasicNameValuePair("start_d", mStartDate));
		postParameters.add(new BasicNameValuePair("end_d", mEndDate));
		postParameters.add(new BasicNameValuePair("question_cnt", Integer.toString(arListselectedQuestions.size())));
		for(int i=0;i<arListselectedQuestions.size();i++)
		{
			postParameters.add(new BasicNameValuePair(String.format("q%d",i+1), arListselectedQuestions.get(i).getCode()));
		}
		postParameters.add(new BasicNameValuePair("viewpublic", "0"));
		postParameters.add(new BasicNameValuePair("viewscope", "2"));
		postParameters.add(new BasicNameValuePair("viewtype", "1"));
		postParameters.add(new BasicNameValuePair("posttype", "1"));
		postParameters.add(new BasicNameValuePair("homeworktype", "default"));
		postParameters.add(new BasicNameValuePair("toronqtime", "10"));
		
		// Only an edit adds seq, the project id from the intent.
		if(isEditMode) {
			postParameters.add(new BasicNameValuePair("seq", seq));
		}
		
		// The spinner is shown only after all fields are added, just before the task starts.
		progressDialog.show();

		String url = "";
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/admin/ajax/homeworkmake.ajax.php";
		}
		else {
			url = "https://"+localDataStore.getSchoolCode()+".campus-interview.example/admin/ajax/homeworkmake.ajax.php";	
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}


	/**
	 * Saves a typed question on the server first; it joins the list only when the ADDQUESTION
	 * reply returns its id, which addQuestionList uses.
	 */
	public void addQuestionFromTab1(int wait_time, int record_time, String addContent) {
		
		// The cap is checked before any request, so with ten entries nothing is sent.
		if (arListselectedQuestions.size() >= DEF_MAX_ANSWER) {
			Toast.makeText(AddQuestion.this, getString(R.string.InterviewPractice_CreateQuestion_Content8), Toast.LENGTH_SHORT)
					.show();
			return;
		}
	
		// Kept in fields because the reply handler, not this method, builds the list entry.
		mAddContent = addContent;
		mRecord_time = record_time;
		mWait_time = wait_time;

		mode = ADDQUESTION;
		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("waittime", "" + mWait_time));// 대기시간
		postParameters.add(new BasicNameValuePair("answertime", "" + mRecord_time));// 답변시간
		postParameters.add(new BasicNameValuePair("title", mAddContent));
		// Here userseq is the plain member seq, while the project requests send it encrypted.
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("type", "KR"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		progressDialog.show();

		String url = "";
		
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.addquestion.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".campus-interview.example/ajax/app.addquestion.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Builds the entry from the server-assigned code and the fields saved by addQuestionFromTab1,
	 * appends it, then rebuilds the adapter on the shared list and refreshes count, colour and
	 * visibility.
	 */
	private void addQuestionList(String code) {
		DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();

		daoPracticeInterviewCategory3.setCode(code);
		daoPracticeInterviewCategory3.setQtime(mWait_time);
		daoPracticeInterviewCategory3.setWait_time(mRecord_time);
		daoPracticeInterviewCategory3.setTypeName(mAddContent);
		arListselectedQuestions.add(daoPracticeInterviewCategory3);
		
		int count = arListselectedQuestions.size();

		// A new adapter is created on every add; removeQuestionFromTab2 works through whichever
		// one is current.
		myCreatedListAdapter = new MyCreatedListAdapter(this, arListselectedQuestions);
		
		listInputedQuestion.setAdapter(myCreatedListAdapter);
		myCreatedListAdapter.notifyDataSetChanged();

		txtCount.setText(String.valueOf(count) + "");

		if (count == DEF_MAX_ANSWER)
			txtCount.setTextColor(Color.RED);
		else
			txtCount.setTextColor(Color.BLUE);

		txtNoData.setVisibility(View.GONE);
		listInputedQuestion.setVisibility(View.VISIBLE);
	}
	
	

	/**
	 * Walks down the category tree: type 1 looks up a first-level entry by index and fetches its
	 * children, type 2 looks up a second-level entry and fetches its questions, and any other type
	 * does nothing. The index refers to the list last stored by jsonList or jsonList2.
	 */
	public void addQuestionFromTab2(int type, int listIndex) {
		if (type == 1) {
			DaoPracticeInterviewCategory1 daoPracticeInterviewCategory1 = daoPracticeInterviewCategory1s.get(listIndex);
			getCategory2List(daoPracticeInterviewCategory1.getCode(), daoPracticeInterviewCategory1.getLang());
		} else if (type == 2) {
			DaoPracticeInterviewCategory2 daoPracticeInterviewCategory2 = m_arListPracticeInterviewCategory2s.get(listIndex);
			getCategory3List(daoPracticeInterviewCategory2.getCode(), daoPracticeInterviewCategory2.getType());
		} 
	}
	
	/**
	 * Adds an already loaded question with no server call. The return value reports whether it was
	 * kept: false, with a toast, when ten are already chosen.
	 */
	public boolean addQuestionFromTab2_2(DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3) {
		
		if (arListselectedQuestions.size() >= DEF_MAX_ANSWER) {
			Toast.makeText(AddQuestion.this, getString(R.string.InterviewPractice_CreateQuestion_Content8), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		arListselectedQuestions.add(daoPracticeInterviewCategory3);

		int count = arListselectedQuestions.size();

		myCreatedListAdapter = new MyCreatedListAdapter(this, arListselectedQuestions);

		listInputedQuestion.setAdapter(myCreatedListAdapter);
		myCreatedListAdapter.notifyDataSetChanged();

		txtCount.setText(String.valueOf(count) + "");

		if (count == DEF_MAX_ANSWER)
			txtCount.setTextColor(Color.RED);
		else
			txtCount.setTextColor(Color.BLUE);

		txtNoData.setVisibility(View.GONE);
		listInputedQuestion.setVisibility(View.VISIBLE);
		return true;
	
	}
	
	/**
	 * Removes only the first entry whose code matches, through the adapter so the count and empty
	 * state update; a code not in the list changes nothing.
	 */
	public void removeQuestionFromTab2(String code) {
		
		// 이 부분에는     그 아이템 에 해당되는   한개 삭제를 해야 되는 부분 임.
		for(int i=0;i<arListselectedQuestions.size();i++)
		{
			if(code.equals(arListselectedQuestions.get(i).getCode()))
			{
				myCreatedListAdapter.removeItem(i);
				break;
			}
		}

	}

	/**
	 * A network that is still connecting counts as online; no active network counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Requests the first category level; with no network a dialog is shown instead and mode is
	 * left unchanged.
	 */
	private void getCategoryList() {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = LIST;
			progressDialog.show();
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("want", "category1"));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

			String url = "";
			
			if(localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
			}
			else {
				url = "https://" + localDataStore.getSchoolCode() + ".campus-interview.example/ajax/app.loadcategory.ajax.php";		
				url = url.replace("co.kr", localDataStore.getThirdDomain());
						
			}
			
			new RetriveTask().execute(url);
		}
	}

	/**
	 * Replaces the first-level list on each reply, taking name, seq as code and type as language
	 * from each element. For a KR country code, ko language and college school type, one fixed
	 * entry with code "toron" is appended and the intro movie language is set to KR before the
	 * list goes to the pager adapter.
	 */
	private void jsonList(JSONObject json) {
		try {
			daoPracticeInterviewCategory1s = new ArrayList<DaoPracticeInterviewCategory1>();
			JSONArray jsons = json.getJSONArray("list");
			int i = 0;
			int length = jsons.length();
			for (; i < length; i++) {
				JSONObject data = jsons.getJSONObject(i);
				String name = data.optString("name").toString();
				String seq = data.optString("seq").toString();
				String lang= data.optString("type").toString();
				DaoPracticeInterviewCategory1 daoPracticeInterviewCategory1 = new DaoPracticeInterviewCategory1();
				daoPracticeInterviewCategory1.setTypeName(name);
				daoPracticeInterviewCategory1.setCode(seq);
				daoPracticeInterviewCategory1.setLang(lang);
				daoPracticeInterviewCategory1s.add(daoPracticeInterviewCategory1);
			}
		
			if (localDataStore.getCountryCode().equals("KR") && localDataStore.getLanguage().equals("ko") && localDataStore.getSchoolType().equals("college") ) {
				localDataStore.setIntroMovieLanguage("KR");
				DaoPracticeInterviewCategory1 daoPracticeInterviewCategory1 = new DaoPracticeInterviewCategory1();
				daoPracticeInterviewCategory1.setTypeName("\ud1a0\ub860\uba74\uc811");
				daoPracticeInterviewCategory1.setCode("toron");
				daoPracticeInterviewCategory1s.add(daoPracticeInterviewCategory1);
			}		
			
			_adapter.setAdapter1(daoPracticeInterviewCategory1s);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Same endpoint as getCategoryList, asking for category2 under the given parent seq and type.
	 */
	private void getCategory2List(String category1Seq, String type) {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = LIST2;
			progressDialog.show();

			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("want", "category2"));
			postParameters.add(new BasicNameValuePair("category1seq", category1Seq));
			postParameters.add(new BasicNameValuePair("type", type));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

			Log2.i("category1seq:" + category1Seq+" ,type:" + type);
			
			String url = "";
			
			if(localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
			}
			else {
				url = "https://" + localDataStore.getSchoolCode() + ".campus-interview.example/ajax/app.loadcategory.ajax.php";		
				url = url.replace("co.kr", localDataStore.getThirdDomain());
						
			}
			
			new RetriveTask().execute(url);
		}		
	}
	
	/**
	 * Replaces the second-level list, which addQuestionFromTab2 indexes by position for type 2.
	 */
	private void jsonList2(JSONObject json) {
		try {
			m_arListPracticeInterviewCategory2s = new ArrayList<DaoPracticeInterviewCategory2>();
			JSONArray jsons = json.getJSONArray("list");
			int i = 0;
			int length = jsons.length();
			for (; i < length; i++) {
				JSONObject data = jsons.getJSONObject(i);
				String name = data.optString("name").toString();
				String seq = data.optString("seq").toString();
				String type = data.optString("type").toString();

				DaoPracticeInterviewCategory2 daoPracticeInterviewCategory2 = new DaoPracticeInterviewCategory2();
				daoPracticeInterviewCategory2.setCode(seq);
				daoPracticeInterviewCategory2.setTypeName(name);
				daoPracticeInterviewCategory2.setType(type);

				m_arListPracticeInterviewCategory2s.add(daoPracticeInterviewCategory2);
			}
			
			_adapter.setAdapter2(m_arListPracticeInterviewCategory2s);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the questions under a second-level entry; unlike the two upper levels it sends the
	 * request without checking isOnline first.
	 */
	private void getCategory3List(String category2Seq, String type) {

		mode = LIST3;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want", "question"));
		postParameters.add(new BasicNameValuePair("category2seq", category2Seq));
		postParameters.add(new BasicNameValuePair("type", type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		Log2.i("category2seq:" + category2Seq+" ,type:" + type);
		
		String url = "";
		
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
		}
		else {
			url = "https://" + localDataStore.getSchoolCode() + ".campus-interview.example/ajax/app.loadcategory.ajax.php";		
			url = url.replace("co.kr", localDataStore.getThirdDomain());
					
		}
		
		new RetriveTask().execute(url);
	}

	/**
	 * Each question element supplies title, seq, type, url and two timing numbers; optInt yields 0
	 * for a missing timing key. Entries are marked non-admin and the whole list goes to the pager
	 * adapter.
	 */
	private void jsonList3(JSONObject json) {
		try {
			m_arListPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
			JSONArray jsons = json.getJSONArray("list");
			int i = 0;
			int length = jsons.length();
			for (; i < length; i++) {
				JSONObject data = jsons.getJSONObject(i);
				String title = data.optString("title").toString();
				String seq = data.optString("seq").toString();
				String type = data.optString("type").toString();
				int waittime = data.optInt("toronqtime");
				int answertime = data.optInt("wait_time");
				String vurl = data.optString("url").toString();
				
				DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
				daoPracticeInterviewCategory3.setCode(seq);
				daoPracticeInterviewCategory3.setTypeName(title);
				daoPracticeInterviewCategory3.setLanguage(type);
				daoPracticeInterviewCategory3.setQtime(answertime);
				daoPracticeInterviewCategory3.setWait_time(waittime);
				daoPracticeInterviewCategory3.setAdmin(false);
				daoPracticeInterviewCategory3.setUrl(vurl);
				m_arListPracticeInterviewCategory3s.add(daoPracticeInterviewCategory3);
			}
			_adapter.setAdapter3(m_arListPracticeInterviewCategory3s);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * 터치시 탭메뉴 변화
	 * */
	private OnClickListener onTabSelect = new OnClickListener() {
		// Tab clicks only move the pager; the indicator change then happens in onPageSelected,
		// registered in setTab.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabmenu1:
				_mViewPager.setCurrentItem(0);
				break;

			case R.id.tabmenu2:
				_mViewPager.setCurrentItem(1);

				break;

			}

		}

	};

	/**
	 * Every reply must carry both result and resulttext, or a JSONException ends in the
	 * server-error toast. A result of "0" is a refusal and shows resulttext in a dialog; any other
	 * value is handled according to mode.
	 */
	private void processEntity(String entity) throws IllegalStateException,
			IOException {
		Log2.i("res : " + entity);
		
		try {
			JSONObject jsonObject = new JSONObject(entity);

			String result = jsonObject.getString("result").toString();

			String resulttext = jsonObject.getString("resulttext").toString();
			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				switch(mode)
				{
				case LIST:
					progressDialog.dismiss();
					jsonList(jsonObject);
					// In edit mode the saved questions load only after the first category list has
					// arrived, reusing mode and postParameters for the new request.
					if(isEditMode)loadAnswerList();
					
					
					break;
				case LIST2:
					progressDialog.dismiss();
					jsonList2(jsonObject);
					break;
				case LIST3:
					progressDialog.dismiss();
					jsonList3(jsonObject);
					break;
				case ADDQUESTION:
					progressDialog.dismiss();
					// quseq is the id the server gave the typed question; a missing key falls to
					// the server-error toast.
					String quseq = jsonObject.getString("quseq").toString();
					addQuestionList(quseq);
					break;
				case LOAD_ANSWER:
					// loadAnswerList shows the spinner, so it is cleared here as in the other
					// branches.
					progressDialog.dismiss();
					setAnswerList(jsonObject);
					break;
				case SETPROJECT:
					progressDialog.dismiss();
					// The project id returned by the server goes to the next screen together with
					// the fields this screen received.
					String seq = jsonObject.getString("homeworkseq").toString();
					Intent intent = new Intent(this,TabProjectManagement.class);
					intent.putExtra("seq", seq);
					intent.putExtra("subject", mSubject);
					intent.putExtra("name", mName);
					intent.putExtra("lecture_time", mLectureTime);
					intent.putExtra("startdate",  mStartDate);
					intent.putExtra("enddate", mEndDate);
					intent.putExtra("mainpopup", mPopupCheck);
					intent.putExtra("homeworktype", mHomeworkType);
					
					startActivity(intent);
					
					// The screen finishes after starting the next one, so Back does not return to
					// the question picker.
					finish();
					break;
				
				}

				
				

			}

		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(AddQuestion.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows the chosen questions numbered from 1 with a delete icon on each row, and writes the
	 * outer count, colour and visibility views directly.
	 */
	public class MyCreatedListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory3> listSelectedQuestions;

		public MyCreatedListAdapter(Context c, ArrayList<DaoPracticeInterviewCategory3> listSelectedQuestions) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = c;
			this.listSelectedQuestions = listSelectedQuestions;
		}

		/**
		 * Called by removeQuestionFromTab2. When the list becomes empty the list view is hidden
		 * instead of refreshed, and the counter goes back to blue with the no-data text shown.
		 */
		public void removeItem(int index) {
			listSelectedQuestions.remove(index);	
			int count = listSelectedQuestions.size();
			txtCount.setText(String.valueOf(count) + "");
			if(count>0) 
			{
				notifyDataSetChanged();
				if (count == DEF_MAX_ANSWER) txtCount.setTextColor(Color.RED);
				else txtCount.setTextColor(Color.BLUE);
				
			}
			else 
			{
				txtCount.setTextColor(Color.BLUE);
				txtNoData.setVisibility(View.VISIBLE);
				listInputedQuestion.setVisibility(View.GONE);
			}
			
		}

		@Override
		public int getCount() {
			return listSelectedQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the question text, not the entry object.
			return listSelectedQuestions.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listitem_selected_interviewcontest, parent,false);
			final TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
			final ImageView imgDel = (ImageView) convertView.findViewById(R.id.imgDel);

			// Rows show position plus one, so the first question reads as 1.
			txtQuestion.setText((position + 1) + "." + listSelectedQuestions.get(position).getTypeName());
			imgDel.setClickable(true);
			imgDel.setBackgroundResource(R.drawable.delete_item);
			txtQuestion.setTextColor(Color.BLACK);
			
			imgDel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The pager adapter is told to uncheck the code before the entry is removed,
					// because position no longer points at it afterwards.
					_adapter.setUnCheck(listSelectedQuestions.get(position).getCode());
					listSelectedQuestions.remove(position);
					int count = listSelectedQuestions.size();
					txtCount.setText(String.valueOf(count) + "");
					if(count>0) 
					{
						notifyDataSetChanged();
						if (count == DEF_MAX_ANSWER) txtCount.setTextColor(Color.RED);
						else txtCount.setTextColor(Color.BLUE);
						
					}
					else 
					{
						txtCount.setTextColor(Color.BLUE);
						txtNoData.setVisibility(View.VISIBLE);
						listInputedQuestion.setVisibility(View.GONE);
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Runs on the background task's thread. A new thread posts the dialog to the main Looper.
	 */
	private void alertConnectionTimeOut() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The post can run after the activity has started finishing; no dialog is
						// built then.
						if (isFinishing()) return;
						// Dialogs need an activity window token; the application context has none
						AlertDialog.Builder alert = new AlertDialog.Builder(
								AddQuestion.this);

						alert.setTitle(getString(R.string.connection_failed));
						alert.setMessage(getString(R.string.please_retry_later));

						alert.setNegativeButton(getString(R.string.button_Close),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Close also dismisses the spinner in case it is still
										// showing.
										progressDialog.dismiss();
									}
								});

						alert.show();
					}
				});

			}
		});

		thread.start();
	}

	/**
	 * Same threading as alertConnectionTimeOut, used for read timeouts, with Yes and No choices.
	 */
	private void alertRetry() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) return;
						// Dialogs need an activity window token; the application context has none
						AlertDialog.Builder alert = new AlertDialog.Builder(
								AddQuestion.this);

						alert.setTitle(getString(R.string.connection_failed));
						alert.setMessage(getString(R.string.please_retry));

						alert.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Yes repeats the request only for the first category
										// load; for LIST2 it just dismisses the spinner, and for
										// any other mode it does nothing.
										switch (mode) {

										case LIST:
											progressDialog.dismiss();
											getCategoryList();
											break;

										case LIST2:
											progressDialog.dismiss();
											break;
										}
									}
								});

						alert.setNegativeButton(getString(R.string.button_No),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										progressDialog.dismiss();
									}
								});

						alert.show();
					}
				});

			}
		});

		thread.start();
	}

	/**
	 * POSTs postParameters as a UTF-8 form to urls[0], with a 15 s connect timeout and a 10 s read
	 * timeout. A failure of any kind returns null, and onPostExecute then closes the spinner.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = null;
			HttpParams param = new BasicHttpParams();
			param.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient httpclient = new DefaultHttpClient(param);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					15000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
			// The URL is urls[0]; the body is the shared postParameters field as it stands when
			// this line runs.
			HttpPost httppost = new HttpPost(urls[0]);
			try {
				// If encoding throws, the entity stays unset and the post is sent without a body.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpResponse resp = httpclient.execute(httppost);
				try {
					// A reply with no entity leaves response null, which onPostExecute treats like
					// a failure.
					if (resp.getEntity() != null) {
						response = EntityUtils.toString(resp.getEntity());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (ConnectTimeoutException e) {
				alertConnectionTimeOut();
			} catch (UnknownHostException e) {
				alertConnectionTimeOut();
			} catch (SocketTimeoutException e) {
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				alertConnectionTimeOut();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				alertConnectionTimeOut();
			} catch (ConnectException e) {
				e.printStackTrace();
				alertConnectionTimeOut();
			} catch (IOException e) {
				e.printStackTrace();
				alertConnectionTimeOut();
			}

			// The client is shut down after success and after every caught failure.
			httpclient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A blank or whitespace-only body is not parsed; it closes the spinner with a message.
				if (result != null) {
					if (result.trim().length() > 0)
						processEntity(result);

					else {
						Log2.e("result is empty");
						progressDialog.dismiss();
						Toast.makeText(AddQuestion.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					}

				} else {
					Log2.e("result is null");
					progressDialog.dismiss();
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
	 * Shows first_tab for page 0 and second_tab for page 1, hiding the other; any other page index
	 * leaves both as they are.
	 */
	private void setTab() {
		_mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(
							View.INVISIBLE);
					break;
				case 1:
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					break;
				
				}
			}

		});
	}

	/**
	 * Message-only dialog showing the waiting text, with no buttons.
	 */
	public class MyFragmentDialog_loading extends DialogFragment {
		public MyFragmentDialog_loading() {
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setMessage(getString(R.string.msg_Wating)).create();
		}
	}

	/**
	 * Notification dialog whose message is the public content field, which must be set before
	 * show; its Close button cancels it.
	 */
	public static class MyFragmentDialog extends DialogFragment {
		public String content = "";

		public MyFragmentDialog() {
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.notifications)).setMessage(content)
					.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
		}
	}
	
	/**
	 * Shows server refusal messages and the no-connection notice through the fragment manager,
	 * under an empty tag.
	 */
	private void Dialog(String content) {
		MyFragmentDialog dialog = new MyFragmentDialog();
		dialog.content = content;
		dialog.show(getSupportFragmentManager(), "");
	}
}
