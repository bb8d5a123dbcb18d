/*
 * Lets a user build an interview room's question list, either by sending a typed question to the
 * server to get a new question id or by walking three category levels loaded from the server, and
 * then posts the chosen ids as the room's set. Every network call follows one pattern: a builder
 * method sets mode and postParameters, shows the shared progress dialog and starts a RetriveTask,
 * whose onPostExecute restores that mode and hands the body to processEntity, which dispatches to
 * the matching parser or action. The selection arListselectedQuestions is shared by reference with
 * MyCreatedListAdapter, so removals in the list view change what sendQuestionList posts. Each
 * builder picks the host the same way: a fixed host when the login language is "CN", otherwise a
 * school-code subdomain whose domain segment is swapped for getThirdDomain(). In edit mode a
 * successful save is followed by a room-detail fetch that opens InterviewClassroomDetail;
 * otherwise the screen closes.
 */
package com.lorlelix.selfview.interviewroom.CreateInterviewRoom;

import android.app.AlertDialog;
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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.interviewroom.InterviewClassroomDetail;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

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

/**
 * Screen for choosing the questions of an interview room: typed-in questions (tab 1) and questions
 * picked from a three-level category tree (tab 2), then sent to the server as the room's question
 * set. Every request shares the mode and postParameters fields; each task keeps the values set
 * when it was created, and its response is handled under that mode.
 */
public class AddQuestion extends FragmentActivity {
	/**
	 * Singleton store for login, host and language settings; every request reads the member seq,
	 * country code or language from it.
	 */
	private LocalDataStore localDataStore;
	
	/**
	 * Form fields for the next request. Each builder method replaces the list rather than clearing
	 * it, and RetriveTask captures it when constructed, so it must be assigned before new
	 * RetriveTask().
	 */
	private ArrayList<NameValuePair> postParameters;
	/**
	 * One spinner shared by all requests; each builder shows it and the response handlers dismiss
	 * it branch by branch.
	 */
	private ProgressDialog progressDialog;
	
	private ListView listInputedQuestion;
	private TextView txtCount;
	private TextView txtNoData;
	
	/**
	 * Current selection in display order; index plus one becomes the qN field number when sent.
	 * The same list object is given to every MyCreatedListAdapter, so adapter removals edit it
	 * directly. The tab add paths refuse new items once it holds DEF_MAX_ANSWER.
	 */
	private ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions = new ArrayList<DaoPracticeInterviewCategory3>();
	
	/**
	 * Mode codes for the request in flight; processEntity switches on them to choose how a
	 * response body is handled.
	 */
	private static final int LIST = 1001;
	private static final int LIST2 = 1002;
	private static final int LIST3 = 1003;
	private static final int ADDQUESTION = 1010;
	private static final int SETQUESTION = 1020; //보내기
	private static final int MOVE_DETAIL =  1030; // 상세보기로 이동
	
	/**
	 * The count label turns red when the count reaches this cap.
	 */
	private static final int DEF_MAX_ANSWER = 10;
	
	/**
	 * Mode of the most recently started request; RetriveTask copies it at construction and writes
	 * it back in onPostExecute.
	 */
	private int mode ;
	
	/**
	 * True only when the launching intent passes modify == 1; decides whether a successful save
	 * reopens the room detail or just closes the screen.
	 */
	private boolean isEditMode = false;
	
	/**
	 * Room seq from the launching intent; sent as "seq" when saving and as "roomseq" when fetching
	 * the room detail.
	 */
	private String m_strSeq = "";
	private String mSubject = "";
	private String mContent = "";
	private String mPublic2 = "";
	private String mName = "";
	private String mType = "";
	private String mSubscribed = "";
	
	/**
	 * Typed question held between the add request and its response, so addQuestionList can build
	 * the list item once the server returns the new quseq.
	 */
	private String mAddContent = "";
	private int mWait_time;
	private int mRecord_time;
	
	/**
	 * Pager adapter for the two tabs; it receives each parsed category level and is told through
	 * setUnCheck when a selected question is deleted from the list.
	 */
	private AddQuestionPagerAdapter _adapter;
	private MyCreatedListAdapter myCreatedListAdapter;
	private ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
	private ArrayList<DaoPracticeInterviewCategory2> m_arListPracticeInterviewCategory2s;
	private ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;
	private ViewPager _mViewPager;
	
	/**
	 * Returns the live selection list, not a copy, so callers see and affect later changes.
	 */
	public ArrayList<DaoPracticeInterviewCategory3> getCheckList() {
		return arListselectedQuestions;
	}
	
	/**
	 * Reads the room fields and any existing question list from the intent, prepares the views,
	 * starts the level-1 category load and then preloads the existing selection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_interviewroom_add_question);
		Intent intent = getIntent();
		m_strSeq = intent.getStringExtra("seq");
		mSubject = intent.getStringExtra("subject");
		mContent = intent.getStringExtra("content");
		mPublic2 = intent.getStringExtra("public2");
		mName = intent.getStringExtra("name");
		mType = intent.getStringExtra("type");
		mSubscribed = intent.getStringExtra("subscribed");
		
		@SuppressWarnings("unchecked")
		ArrayList<DaoInterviewClassroomQuestion2> listSelectedQuestion = (ArrayList<DaoInterviewClassroomQuestion2>) intent.getSerializableExtra("list");
		// An absent "modify" extra defaults to 0, which leaves the screen in create mode.
		int nRoomModify = intent.getIntExtra("modify",0);
		
		if (nRoomModify == 1) {
			isEditMode = true;
			TextView textViewTitle = (TextView) findViewById(R.id.textView1);
			textViewTitle.setText(getString(R.string.edit_interview_room));
		}
		
		localDataStore = LocalDataStore.getInstance(AddQuestion.this);
		// Stores the same cap of 10 that this screen's own add checks use.
		localDataStore.setMaxCount(DEF_MAX_ANSWER);
		
		progressDialog = new ProgressDialog(AddQuestion.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// The list stays hidden and the no-data text shown until something is selected; the
		// preload below flips both when the incoming list is non-empty.
		listInputedQuestion = (ListView) findViewById(R.id.listInputedQuestion);
		listInputedQuestion.setVisibility(View.GONE);
		
		txtCount = (TextView) findViewById(R.id.txtCount2);
		txtCount.setText("0");
		
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		txtNoData.setVisibility(View.VISIBLE);
		
		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tabmenu1);
		tab1.setOnClickListener(onTabSelect);
		
		LinearLayout tab2 = (LinearLayout) findViewById(R.id.tabmenu2);
		tab2.setOnClickListener(onTabSelect);
		
		_mViewPager = (ViewPager) findViewById(R.id.add_question_viewpager);
		_adapter = new AddQuestionPagerAdapter(AddQuestion.this, getSupportFragmentManager(), null);
		_mViewPager.setAdapter(_adapter);
		_mViewPager.setCurrentItem(0);

		// The page listener is registered after setCurrentItem(0), so that first selection does
		// not run it.
		setTab();
		
		// First request of the screen: loads the top category level for tab 2 as soon as the
		// screen opens.
		getCategoryList();
		
		ImageButton nextBtn = (ImageButton) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection shows a toast instead of posting anything.
				if ( arListselectedQuestions.size()<=0 ) {
					Toast.makeText(AddQuestion.this, getString(R.string.InterviewContest_List_Content10), Toast.LENGTH_SHORT).show();
				} else {
					sendQuestionList();
				}
			}
			
		});
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		// Preload of an existing room: each entry with a non-empty quseq becomes a selected item
		// and entries without one are skipped, so the count can be lower than the incoming list
		// size.
		if(listSelectedQuestion!=null && listSelectedQuestion.size()>0) {
			for(int i=0; i<listSelectedQuestion.size(); ++i) {
				String quseq = listSelectedQuestion.get(i).getQuseq(); 
				if(quseq!=null && quseq.length()>0) {
					DaoPracticeInterviewCategory3 dao = new DaoPracticeInterviewCategory3();
					dao.setCode(listSelectedQuestion.get(i).getQuseq());
					// Field pairing: Waittime goes to Qtime and Answertime to Wait_time, the same
					// pairing jsonList3 and jsonInterviewRoomListDetail2 use for toronqtime and
					// wait_time.
					dao.setQtime(listSelectedQuestion.get(i).getWaittime());
					dao.setWait_time(listSelectedQuestion.get(i).getAnswertime());
					dao.setTypeName(listSelectedQuestion.get(i).getSubject());
					arListselectedQuestions.add(dao);
				}
			}
			myCreatedListAdapter = new MyCreatedListAdapter(AddQuestion.this, arListselectedQuestions);
			listInputedQuestion.setAdapter(myCreatedListAdapter);
			myCreatedListAdapter.notifyDataSetChanged();
			
			// Label colour is red exactly at the cap and blue otherwise; for example 10 items show
			// a red "10", 9 items a blue "9".
			int count = arListselectedQuestions.size();
			txtCount.setText(count + "");
			if (count == DEF_MAX_ANSWER){
				txtCount.setTextColor(Color.RED);
			}else {
				txtCount.setTextColor(Color.BLUE);
			}
	 
			txtNoData.setVisibility(View.GONE);
			listInputedQuestion.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts the whole selection as the room's question set. Example: three items with codes a, b,
	 * c give question_cnt=3, q1=a, q2=b, q3=c, plus seq, userseq and type=question. The response
	 * is handled under SETQUESTION.
	 */
	private void sendQuestionList() {
		mode = SETQUESTION;
		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("question_cnt", arListselectedQuestions.size() + ""));
		postParameters.add(new BasicNameValuePair("seq", m_strSeq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("type", "question"));
		for(int i=0; i<arListselectedQuestions.size(); ++i) {
			postParameters.add(new BasicNameValuePair("q"+(i+1), arListselectedQuestions.get(i).getCode()));
		}

		progressDialog.show();

		String url = "";
		// Host rule shared by every request: a fixed host when the login language is "CN";
		// otherwise the school code forms the subdomain and every match of the literal domain
		// segment is replaced by getThirdDomain().
		if(localDataStore.getSelectLoginLanguage().equals("CN"))	// the selected login language is Chinese
		{
			url = "https://203.0.113.10/ir/mobile/app.saveinfostext.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ir/mobile/app.saveinfostext.ajax.php";
			url = url.replace("co.kr",localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);		
	}
	
	/**
	 * Sends a typed question to the server to get its id; nothing joins the selection until the
	 * ADDQUESTION response supplies quseq. It is refused with a toast when the list already holds
	 * 10. qTime is sent as waittime and wTime as answertime.
	 */
	public void addQuestionFromTab1(int qTime, int wTime, String addContent) {
		if(arListselectedQuestions.size()>=DEF_MAX_ANSWER) {
			Toast.makeText(AddQuestion.this,getString(R.string.InterviewPractice_CreateQuestion_Content8),Toast.LENGTH_SHORT).show();
		} else {

			// Kept in fields because the response handler only receives the server's quseq and
			// needs these values to build the item.
			mAddContent = addContent;
			mWait_time = qTime;
			mRecord_time = wTime;

			mode = ADDQUESTION;
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("waittime", qTime + ""));
			postParameters.add(new BasicNameValuePair("answertime", wTime + ""));
			postParameters.add(new BasicNameValuePair("title", mAddContent));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			postParameters.add(new BasicNameValuePair("type", "KR"));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
			progressDialog.show();

			String url = "";
			if(localDataStore.getSelectLoginLanguage().equals("CN"))	// the selected login language is Chinese
			{
				url = "https://203.0.113.10/ajax/app.addquestion.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.addquestion.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}
	}
	
	/**
	 * Builds the selected item for a typed question once the server returns its quseq, using the
	 * values saved by addQuestionFromTab1. It does not recheck the cap; that check ran before the
	 * request.
	 */
	private void addQuestionList(String quseq) {
		DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
		daoPracticeInterviewCategory3.setCode(quseq);
		daoPracticeInterviewCategory3.setQtime(mWait_time);
		daoPracticeInterviewCategory3.setWait_time(mRecord_time);
		daoPracticeInterviewCategory3.setTypeName(mAddContent);
		arListselectedQuestions.add(daoPracticeInterviewCategory3);
		int count = arListselectedQuestions.size();
		// A new adapter is created over the same list on each add instead of reusing the previous
		// one.
		myCreatedListAdapter = new MyCreatedListAdapter(AddQuestion.this, arListselectedQuestions);
		listInputedQuestion.setAdapter(myCreatedListAdapter);
		myCreatedListAdapter.notifyDataSetChanged();

		txtCount.setText(count + "");
		if (count == DEF_MAX_ANSWER){
			txtCount.setTextColor(Color.RED);
		}else {
			txtCount.setTextColor(Color.BLUE);
		}
		txtNoData.setVisibility(View.GONE);
		listInputedQuestion.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Steps down the category tree. gubun 1 takes the level-1 item at index layer and loads its
	 * level-2 list; gubun 2 takes the level-2 item at that index and loads its questions; any
	 * other gubun does nothing. layer must be a valid index into the list loaded by the previous
	 * step.
	 */
	public void addQuestionFromTab2(int gubun, int layer) {
		if(gubun==1) {
			DaoPracticeInterviewCategory1 dao = daoPracticeInterviewCategory1s.get(layer);
			getCategory2List(dao.getCode(),dao.getLang());
		} else if(gubun==2) {
			DaoPracticeInterviewCategory2 dao = m_arListPracticeInterviewCategory2s.get(layer);
			getCategory3List(dao.getCode(),dao.getType());
		}
	}
	
	/**
	 * Adds a question picked in tab 2 straight away, since it already carries a server code.
	 * Returns false with a toast when the selection is at the cap, and true after adding and
	 * refreshing the list, count and empty state.
	 */
	public boolean addQuestionFromTab2_2(DaoPracticeInterviewCategory3 dao) {
		if(arListselectedQuestions.size()>=DEF_MAX_ANSWER) {
			Toast.makeText(AddQuestion.this,getString(R.string.InterviewPractice_CreateQuestion_Content8),Toast.LENGTH_SHORT).show();
			return false;
		} else {
			arListselectedQuestions.add(dao);
			int count = arListselectedQuestions.size();
			myCreatedListAdapter = new MyCreatedListAdapter(AddQuestion.this, arListselectedQuestions);
			listInputedQuestion.setAdapter(myCreatedListAdapter);
			myCreatedListAdapter.notifyDataSetChanged();

			txtCount.setText(count + "");
			if (count == DEF_MAX_ANSWER){
				txtCount.setTextColor(Color.RED);
			}else {
				txtCount.setTextColor(Color.BLUE);
			}
			txtNoData.setVisibility(View.GONE);
			listInputedQuestion.setVisibility(View.VISIBLE);
			return true;
		}
	}
	
	/**
	 * Removes the first selected item whose code equals qid, going through the adapter so the
	 * count and empty state update; no match leaves the list unchanged. qid must not be null.
	 */
	public void removeQuestionFromTab2(String qid) {
		int nSize = arListselectedQuestions.size();
		String curseq = "";
		for(int i=0; i<nSize; ++i) {
			curseq = arListselectedQuestions.get(i).getCode();
			if(qid.equals(curseq)) {
				myCreatedListAdapter.removeItem(i);
				break;
			}
		}
	}
	
	/**
	 * True when there is an active network that is connected or connecting; no active network
	 * gives false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); //CONNECTIVITY_SERVICE를 지원하는 ConnectivityManager 객체의 레퍼런스 구하기 
 
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) 
        	return true;
        else
        	return false;
    }
	
	
	/**
	 * Requests the top category level (want=category1). When offline it shows the connection
	 * dialog and sends nothing.
	 */
	private void getCategoryList() {
 
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = LIST;
		
			progressDialog.show();
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("want","category1"));
			postParameters.add(new BasicNameValuePair("multilanguage",
					localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2",
					localDataStore.getLanguage()));
		
			String url = "";
			if(localDataStore.getSelectLoginLanguage().equals("CN"))	// the selected login language is Chinese
			{
				url = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.loadcategory.ajax.php";
				url = url.replace("co.kr",localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}

	}
	
	/**
	 * Parses the level-1 response: each entry's name, seq and type become type name, code and
	 * language. A missing key gives an empty string from optString, while a missing "list" array
	 * throws, leaving the pager without the new list.
	 */
	private void jsonList(JSONObject json) {
		try {
			daoPracticeInterviewCategory1s = new ArrayList<DaoPracticeInterviewCategory1>();
			JSONArray jArray = json.getJSONArray("list");
			int arraySize = jArray.length();
			for (int i = 0; i < arraySize; i++) {
				JSONObject object =jArray.getJSONObject(i);
				String _typeName = object.optString("name").toString();
	            String _code = object.optString("seq").toString();
	            String _language = object.optString("type").toString();
	            DaoPracticeInterviewCategory1 daoPracticeInterviewCategory1 = new DaoPracticeInterviewCategory1();
	            daoPracticeInterviewCategory1.setTypeName(_typeName);
	            daoPracticeInterviewCategory1.setCode(_code);
	            daoPracticeInterviewCategory1.setLang(_language);
	            daoPracticeInterviewCategory1s.add(daoPracticeInterviewCategory1);
			}
			
			// 한국, 한국어, 대학인 경우 토론면접 카테고리 추가
			boolean isKor = localDataStore.getCountryCode().equals("KR") && localDataStore.getLanguage().equals("ko") && localDataStore.getSchoolType().equals("college");
			// The extra category is appended last with code "toron" and no language, and the intro
			// movie language is set to "KR" as a side effect.
			if(isKor) {
				localDataStore.setIntroMovieLanguage("KR");
			    DaoPracticeInterviewCategory1 daoPracticeInterviewCategory1 = new DaoPracticeInterviewCategory1();
			    daoPracticeInterviewCategory1.setTypeName("토론면접");
			    daoPracticeInterviewCategory1.setCode("toron");
			    daoPracticeInterviewCategory1s.add(daoPracticeInterviewCategory1);
			}
			
			// Hands the level-1 list to the pager so tab 2 shows it; addQuestionFromTab2 later
			// indexes this same list with gubun 1.
			_adapter.setAdapter1(daoPracticeInterviewCategory1s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Requests level 2 for one level-1 item, sending that item's lang as type; when offline it
	 * shows the connection dialog instead.
	 */
	private void getCategory2List(String category1_seq, String _language) {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = LIST2;
			progressDialog.show();
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("want","category2"));
			postParameters.add(new BasicNameValuePair("category1seq", category1_seq));
			postParameters.add(new BasicNameValuePair("type", _language));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
			Log2.i("category1seq:"+category1_seq+" ,type:"+_language);
			String url = "";
			if(localDataStore.getSelectLoginLanguage().equals("CN"))	// the selected login language is Chinese
			{
				url = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.loadcategory.ajax.php";
				url = url.replace("co.kr",localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}

	}
	
	/**
	 * Parses level 2 (name, seq, type) and replaces the list that addQuestionFromTab2 indexes with
	 * gubun 2.
	 */
	private void jsonList2(JSONObject json) {
		try {
			m_arListPracticeInterviewCategory2s = new ArrayList<DaoPracticeInterviewCategory2>();
			JSONArray jArray = json.getJSONArray("list");
			int arraySize = jArray.length();
			for (int i = 0; i < arraySize; i++) {
				JSONObject object =jArray.getJSONObject(i);
				String label = object.optString("name").toString();
				String value = object.optString("seq").toString();
				String type = object.optString("type").toString();
				DaoPracticeInterviewCategory2 dao = new DaoPracticeInterviewCategory2();
				dao.setCode(value);
				dao.setTypeName(label);
				dao.setType(type);
				m_arListPracticeInterviewCategory2s.add(dao);
			}
			_adapter.setAdapter2(m_arListPracticeInterviewCategory2s);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Requests the questions under one level-2 item (want=question); the response is handled under
	 * LIST3.
	 */
	private void getCategory3List(String category2_seq,String _type) {
		mode = LIST3;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want","question"));
		postParameters.add(new BasicNameValuePair("category2seq", category2_seq));
		postParameters.add(new BasicNameValuePair("type", _type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		Log2.i("category2seq:"+category2_seq+" ,type:"+_type);
		String url = "";
		if(localDataStore.getSelectLoginLanguage().equals("CN"))	// the selected login language is Chinese
		{
			url = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.loadcategory.ajax.php";
			url = url.replace("co.kr",localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);

	}
	
	/**
	 * Parses questions: title is the text, seq the code, toronqtime goes to Qtime and wait_time to
	 * Wait_time, with optInt giving 0 when a time is missing. Each item is marked non-admin and
	 * keeps its url.
	 */
	private void jsonList3(JSONObject json) {
		try {
			m_arListPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
			JSONArray jArray = json.getJSONArray("list");
			int arraySize = jArray.length();
			for (int i = 0; i < arraySize; i++) {
				JSONObject object =jArray.getJSONObject(i);
				String label = object.optString("title").toString();
				String value = object.optString("seq").toString();
				String type = object.optString("type").toString();
				int qtime = object.optInt("toronqtime");
				int aTime = object.optInt("wait_time");
				String url = object.optString("url").toString();
					
				DaoPracticeInterviewCategory3 dao = new DaoPracticeInterviewCategory3();
				dao.setCode(value);
				dao.setTypeName(label);
				dao.setLanguage(type);
				dao.setQtime(qtime);
				dao.setWait_time(aTime);
				dao.setAdmin(false);
				dao.setUrl(url);
				m_arListPracticeInterviewCategory3s.add(dao);
			}
			_adapter.setAdapter3(m_arListPracticeInterviewCategory3s);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetches the saved room's questions after an edit, to be handled under MOVE_DETAIL; when
	 * offline it shows the connection dialog instead.
	 */
	private void GetInterviewRoomListDetail(String strRoomSeq) {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = MOVE_DETAIL;

			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("roomseq", strRoomSeq));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
			progressDialog.show();

			String url = "";
			if(localDataStore.getSelectLoginLanguage().equals("CN"))        // the selected login language is Chinese
			{
				url = "https://203.0.113.10/ir/mobile/my.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ir/mobile/my.ajax.php";
				url = url.replace("co.kr",localDataStore.getThirdDomain());
			}

			// Clears the experience flag in the store before the detail request goes out.
			localDataStore.setIsExperience(false);
			new RetriveTask().execute(url);
			 
		}

	}
	
	/**
	 * Turns the room detail into DaoInterviewClassroomQuestion2 items and opens
	 * InterviewClassroomDetail with them. Subject, content and subscribed come from the response;
	 * roomseq, name, public2 and type come from this screen's launch intent.
	 */
	private void jsonInterviewRoomListDetail2(JSONObject json) {
		try {
			JSONArray jArray = json.getJSONArray("list");
			Log2.i("arrayToString:"+jArray.toString());
			int arraySize = jArray.length();
			ArrayList<DaoInterviewClassroomQuestion2> list_question = new ArrayList<DaoInterviewClassroomQuestion2>();

			for (int i = 0; i < arraySize; i++) {
				JSONObject object = jArray.getJSONObject(i);
				String _subject = object.optString("subject").toString().trim();
				String _type = object.optString("type").toString();
				String _imageSrc = object.optString("imagesrc").toString();
				String _mp4URL = object.optString("mp4url");
				String _seq = object.optString("seq");
				String _quseq = object.optString("quseq");
				String _viewCount = object.optString("viewcount").toString();
				String _answerseq = object.optString("answerseq").toString();
				String _duration = object.optString("duration").toString();
				String _name = object.optString("name").toString();
				String _content = object.optString("content").toString();
				String _voiceSink = object.optString("voice_sink").toString();
				String lang = object.optString("lang").toString();
			
				if (!_imageSrc.contains("http://") && !_imageSrc.contains("https://")) {
					String root_url;
					if(localDataStore.getSelectLoginLanguage().equals("CN")) {
						root_url = "https://203.0.113.10";
					} else {
						root_url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example";
						root_url = root_url.replace("co.kr",localDataStore.getThirdDomain());
					}
				
					_imageSrc = root_url + _imageSrc;
				}
				// Here wait_time is the answer time and toronqtime the wait time, which onCreate
				// maps back to Wait_time and Qtime when this list returns to this screen.
				int answerTime = object.optInt("wait_time");
				int waitTime = object.optInt("toronqtime");
				
				DaoInterviewClassroomQuestion2 dao = new DaoInterviewClassroomQuestion2();
				dao.setSubject(_subject);
				dao.setType(_type);
				dao.setImagesrc(_imageSrc);
				dao.setUrl(_mp4URL);
				dao.setSeq(_seq);
				dao.setQuseq(_quseq);
				dao.setViewcount(_viewCount);
				dao.setAnswersetseq(_answerseq);
				dao.setDuration(_duration);
				dao.setName(_name);
				dao.setContent(_content);
				
				dao.setWaittime(waitTime);
				dao.setAnswertime(answerTime);
				dao.setVoice_sink(_voiceSink);
				dao.setLang(lang);
				
				list_question.add(dao);
			}
			
			String subject = json.optString("subject").toString();
			String content = json.optString("content").toString();
			String subscribed = json.optString("subscribed").toString();
				            			    		    		    		
			Intent intent = new Intent(AddQuestion.this, InterviewClassroomDetail.class);
			intent.putExtra("list", list_question);
			intent.putExtra("roomseq", m_strSeq);
			intent.putExtra("name", mName);
			intent.putExtra("subject", subject);
			intent.putExtra("public2", mPublic2);
			intent.putExtra("subscribed", subscribed);
			intent.putExtra("type", mType);
			intent.putExtra("content", content);
			startActivity(intent);
			// The spinner is dismissed only after the detail screen starts; the MOVE_DETAIL branch
			// in processEntity leaves it open for this path.
			progressDialog.dismiss();
		} catch (JSONException e) {
			// A malformed detail response shows the server-error toast instead of opening the
			// detail screen.
			Toast.makeText(getApplicationContext(),getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Handles every non-blank body. Both "result" and "resulttext" must be present, or the
	 * JSONException path shows the server-error toast. A result of "0" is a server-side failure
	 * whose resulttext is shown in a dialog; any other value dispatches on mode.
	 */
	private void processEntity(String result) throws IllegalStateException,IOException{
    	Log2.i("res : "+result);
    	try {
			JSONObject json = new JSONObject(result);
			String _errorcode = json.getString("result").toString();
			String _errormessage = json.getString("resulttext").toString();
			if (_errorcode.equals("0")) {
				progressDialog.dismiss();
				     Dialog(_errormessage);
			} else {
				switch (mode) {
					case LIST:
						progressDialog.dismiss();
						jsonList(json);
						break;
					case LIST2:
						progressDialog.dismiss();
						jsonList2(json);
						break;
					case LIST3:
						progressDialog.dismiss();
						jsonList3(json);
						break;
					case ADDQUESTION:
						progressDialog.dismiss();
						// quseq is required here; if it is missing getString throws and the catch
						// below shows the server-error toast.
						addQuestionList(json.getString("quseq").toString());

						break;
					case SETQUESTION:
						progressDialog.dismiss();
						// After a save, edit mode fetches the room detail to show it, while create
						// mode closes the screen.
						if (isEditMode) {
							GetInterviewRoomListDetail(m_strSeq);
						} else {
							finish();
						}
						break;
					case MOVE_DETAIL:
						// A listcount of 0, or none at all (optInt gives 0), shows the no-data
						// dialog.
						if (json.optInt("listcount") > 0) {
							jsonInterviewRoomListDetail2(json);

						} else {
							progressDialog.dismiss();
							Dialog(getString(R.string.NoData));
						}
						break;
				}
			}
		}catch(JSONException obj){
			progressDialog.dismiss();
			Toast.makeText(AddQuestion.this,getString(R.string.server_error), Toast.LENGTH_LONG).show();
			obj.printStackTrace();
		}
    }
	
	/**
	 * Called from doInBackground, so the alert is posted to the main Looper from a new thread,
	 * which then ends.
	 */
	private void alertConnectionTimeOut() {
		(new Thread() {
    		// The Handler posts to the main Looper because dialogs must be built on the UI thread.
    		public void run() {
    			   new Handler(Looper.getMainLooper()).post(new Runnable() {

    			        @Override
    			        public void run() {
    			        	// Skips the alert when the activity is finishing, since its window may
    			        	// already be gone.
    			        	if (isFinishing()) return;

    			        		
    			        	AlertDialog.Builder builder = new AlertDialog.Builder(AddQuestion.this);
    			        	builder.setTitle( getString(R.string.connection_failed) )
    			        	.setMessage(getString(R.string.please_retry_later))
    			        	.setNegativeButton( getString(R.string.button_Close),new DialogInterface.OnClickListener(){
    								public void onClick(DialogInterface arg0, int arg1) {	
    									// Close only dismisses the spinner; nothing is retried
    									// from this alert.
    									progressDialog.dismiss();
    								}})

    							.show();   
    			        }
    			    });
    		}
		}).start();
		
	}
	
	/**
	 * Shown on a read timeout. It reads mode when Yes is pressed, not when the timeout happened:
	 * LIST dismisses the spinner and reloads level 1, LIST2 only dismisses it, and other modes
	 * have no action. No dismisses the spinner.
	 */
	private void alertRetry() {
		(new Thread() {
    		public void run() {
    			   new Handler(Looper.getMainLooper()).post(new Runnable() {

    			        @Override
    			        public void run() {
    			        	if (isFinishing()) return;

    			        		
    			        	AlertDialog.Builder builder = new AlertDialog.Builder(AddQuestion.this);
    			        	builder.setTitle( getString(R.string.connection_failed))
    			        	.setMessage(getString(R.string.please_retry))
    			        	.setPositiveButton(getString(R.string.button_Yes),new DialogInterface.OnClickListener(){

									public void onClick(DialogInterface arg0, int arg1) {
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
    			        		
    			        	})
    			        	.setNegativeButton(getString(R.string.button_No),new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface arg0, int arg1) {	
									progressDialog.dismiss();
								}
    			        		
    			        	})
    							.show();   
    			        }
    			    });
    		}
		}).start();
		
	}
	
	// 본 APP에서 사용하는 AsyncTask 분류
	private class RetriveTask extends AsyncTask<String, Void, String> {

		/**
		 * Captured on the calling thread when the task is constructed, so later builders replacing
		 * the fields do not change this request's body or how its response is handled.
		 */
		private final ArrayList<NameValuePair> taskParameters = postParameters;
		private final int taskMode = mode;

		/**
		 * Builds a new HTTP/1.1 client per request with a 15 s connect timeout and a 10 s read
		 * timeout. Any failure leaves result null. A connect timeout or unknown host posts the
		 * close-only alert, a read timeout posts the retry alert, and other IO errors are only
		 * printed.
		 */
		@Override
		protected String doInBackground(String... uri) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// 필수!!! client timeout 시 exception 처리를 위한
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(uri[0]);
			try {
				// Form-encodes the captured fields as UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(taskParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String result = null;
			HttpResponse httpResponse = null;
			// The specific catches below must stay ahead of IOException, which they all extend, or
			// the code will not compile.
			try {
				httpResponse = httpClient.execute(httpPost);
			} catch (ConnectTimeoutException e) {
				alertConnectionTimeOut();

			} catch (UnknownHostException e) {
				alertConnectionTimeOut();

			} catch (SocketTimeoutException e) {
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

			// The body is read only when there is a response with an entity; a read failure leaves
			// result null.
			if (httpResponse != null) {
				if (httpResponse.getEntity() != null) {
					try {
						result = EntityUtils.toString(httpResponse.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Shuts down the connection manager, releasing its connections, since each client
			// serves one request.
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		/**
		 * Runs on the UI thread. A null result closes the progress dialog; a blank result is only
		 * logged, so the progress dialog stays shown.
		 */
		@Override
		protected void onPostExecute(String result) {
			// Restores this task's mode so processEntity and anything it calls dispatch on the
			// request that produced this body.
			mode = taskMode;
			try {
				if (result != null) {
					if (result.trim().length() > 0) {
						processEntity(result);
					} else {
						// A whitespace-only body dismisses the spinner and shows the server-error
						// toast without parsing.
						Log2.e("result is empty");
						progressDialog.dismiss();
						Toast.makeText(AddQuestion.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					}
				} else {
					// Null means the request failed in doInBackground, which has already posted
					// any alert.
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
	 * Keeps the two tab indicators in step with the page: page 0 shows first_tab and hides
	 * second_tab, page 1 the reverse, using INVISIBLE so the layout space stays.
	 */
	private void setTab() {
		_mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				} else if (position == 1) {
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				}

			}
		});
	}
	
	/**
	 * Tab clicks only change the page; the indicators then update through the page listener set in
	 * setTab.
	 */
	private OnClickListener onTabSelect = new OnClickListener() {
		@Override
		public void onClick(View _tab) {
			switch (_tab.getId()) {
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
	 * List adapter for the selected questions. It holds the activity's list object, so its
	 * removals change what sendQuestionList posts, and it also updates the activity's count label,
	 * no-data text and list visibility.
	 */
	public class MyCreatedListAdapter extends BaseAdapter {
        //xml레이아웃을 가져오기 위해 (inflate)
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoPracticeInterviewCategory3> listSelectedQuestions;
        public MyCreatedListAdapter(Context context,
                                   ArrayList<DaoPracticeInterviewCategory3> arrayList) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            listSelectedQuestions = arrayList;
        }
        /**
         * Removes by index and refreshes the count label. When items remain the list is notified
         * and recoloured; at 0 the label turns blue, the no-data text shows and the list is
         * hidden.
         */
        public void removeItem(int position) {
            listSelectedQuestions.remove(position);
            int count = listSelectedQuestions.size();
            txtCount.setText(count + "");
    		if(count>0) {
    			notifyDataSetChanged();
    			if (count == DEF_MAX_ANSWER){
        			txtCount.setTextColor(Color.RED);
        		}else {
        			txtCount.setTextColor(Color.BLUE);
        		}
    		} else {
    			txtCount.setTextColor(Color.BLUE);
    			txtNoData.setVisibility(View.VISIBLE);
    			listInputedQuestion.setVisibility(View.GONE);
    		}
        }

        @Override
        public int getCount() {
            return listSelectedQuestions.size();
        }

        // 아이템 object 가져오기
        @Override
        public Object getItem(int position) {
            // Returns the question text, not the item object.
            return listSelectedQuestions.get(position).getTypeName();
        }

        // 아이템 position 가져오기
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 아이템 뷰 가져오기
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_selected_interviewcontest, parent, false);
            }

            // Rows are numbered from 1, so position 0 shows "1." followed by the text.
            TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
            final ImageView img = (ImageView) convertView.findViewById(R.id.imgDel);

            // 각 뷰에 데이터를 보여줌
            txtQuestion.setText((position+1)+"."+listSelectedQuestions.get(position).getTypeName());
            img.setClickable(true);
            img.setBackgroundResource(R.drawable.delete_item);
            txtQuestion.setTextColor(Color.BLACK);
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Unchecks the item in the pager first, reading its code before removal shifts
                	// the positions. position is fixed when the row is bound, and
                	// notifyDataSetChanged rebinds rows so later clicks use current positions.
                	_adapter.setUnCheck(listSelectedQuestions.get(position).getCode());
                    listSelectedQuestions.remove(position);
                    int count = listSelectedQuestions.size();
                    txtCount.setText(count + "");
            		if (count > 0){
            			notifyDataSetChanged();
            			if (count == DEF_MAX_ANSWER){
                			txtCount.setTextColor(Color.RED);
                		}else {
                			txtCount.setTextColor(Color.BLUE);
                		}
            		}else {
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
	 * Non-cancelable message with one confirm button that only closes it; used for offline checks,
	 * server messages and the no-data case.
	 */
	private void Dialog(String string) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
 
        builder.setMessage(string).setCancelable(false).setPositiveButton(getString(R.string.button_Confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
