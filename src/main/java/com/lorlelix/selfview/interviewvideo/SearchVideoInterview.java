/*
 * Drives a video-interview search screen: a search box with a stored recent-search history, and a
 * paged, pull-to-refresh result list that opens a detail screen on tap. Every request goes through
 * one path: a caller sets MODE and postParameters, a URL builder starts RetriveTask, and
 * processEntity branches on MODE to fill the list or launch the detail activity. The shared fields
 * MODE, postParameters, interviewResluts, m_nSize and the flags mLockListView, isRestart and
 * isFooterRemove must be set before each request starts, because the task and its result handler
 * read them later. New searches, refreshes and the retry button reset paging, while scrolling to
 * the bottom requests the next page of 10.
 */
package com.lorlelix.selfview.interviewvideo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoRecentSearches;
import com.lorlelix.selfview.dao.DaoVideoInterview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewDBManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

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

public class SearchVideoInterview extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	ProgressDialog progressDialog;
	EditText edtSearch;
	LinearLayout linearRecentSearchTitle;
	ListView listRecentSearches;
	FrameLayout frameSearch, frameVideoInterviewList;
	InputMethodManager mInputMethodManager;
	SelfviewDBManager selfviewDBManager;
	LocalDataStore localDataStore;
	PullToRefreshListView listInterviewResult;
	ArrayList<NameValuePair> postParameters;
	/**
	 * MODE takes LIST or DETAIL and tells processEntity and the retry dialog which kind of request
	 * was last sent.
	 */
	private static final int LIST = 101; 
	private static final int DETAIL = 102; 
	private static final int SEARCH = 103;
	/**
	 * Set by setParameter and the item click listener before each request, then read when the
	 * response arrives.
	 */
	int MODE;
	RecentSearchesListAdapter adapter;
	ArrayList<DaoRecentSearches> recentSearchesArrayList;
	/**
	 * Replaced by a new list on every new search or refresh, so MyListAdapter keeps its own
	 * reference until jsonInterviewResultList rebinds or reassigns it.
	 */
	ArrayList<DaoVideoInterview> interviewResluts;
	/**
	 * Index into interviewResluts of the tapped row, kept so the DETAIL response can add that
	 * row's type and sequence values to the intent.
	 */
	int m_nPosition;
	private String m_sSearch;
	ArrayList<DaoPracticeInterviewCategory2> categoryArrayList;
	/**
	 * When true, onScroll will not request another page. It is set while a request is in flight,
	 * after the last page, and before any search.
	 */
	private boolean mLockListView;
	MyListAdapter myListAdapter;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	View footer;
	/**
	 * When true, the next list response replaces the adapter instead of appending to the current
	 * one.
	 */
	boolean isRestart = false; 
	/**
	 * Records that the loading footer has been removed, so a new search re-adds it only once.
	 */
	boolean isFooterRemove = false;
	String m_sLastSeq;
	/**
	 * Offset of the next page; setParameter sends it as lastseq and then advances it by the page
	 * size of 10.
	 */
	private int m_nSize;
	ListView actualListView;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_videointerview);
		selfviewDBManager = new SelfviewDBManager(this);
		localDataStore = LocalDataStore.getInstance(this);
		
		isRestart = false;
		// Starts locked so scrolling the empty result list cannot page before the first search.
		mLockListView = true;
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Thumbnails show a loading stub, fall back to no_img on empty or failed URIs, are cached
		// in memory and on disk, and get rounded corners.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading150).showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		ImageView imgEditTextClear = (ImageView) findViewById(R.id.imgEditTextClear);
		ImageView imgAllClear = (ImageView) findViewById(R.id.imgAllClear);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		ImageButton searchButton = (ImageButton) findViewById(R.id.btnSearch);
		
		// Recent searches list
		listRecentSearches = (ListView) findViewById(R.id.listRecentSearches);
		LinearLayout linearNoData = (LinearLayout) findViewById(R.id.linearNodata);
		listRecentSearches.setEmptyView(linearNoData);
		listRecentSearches.setOnItemClickListener(mSearchItemClickListener);
		linearRecentSearchTitle = (LinearLayout) findViewById(R.id.linearRecentSearchTitle);
		
		frameSearch = (FrameLayout) findViewById(R.id.frameSearch);
		frameVideoInterviewList = (FrameLayout) findViewById(R.id.frameVideoInterviewList);
		frameSearch.setVisibility(View.VISIBLE);
		frameVideoInterviewList.setVisibility(View.GONE);
		
		LinearLayout linearNoData2 = (LinearLayout) findViewById(R.id.linearNodata2);
		Button refreshButton = (Button)findViewById(R.id.btnRefresh);
		interviewResluts = new ArrayList<DaoVideoInterview>();
		listInterviewResult = (PullToRefreshListView) findViewById(R.id.listVideoInterview);
		// A pull-down refresh does the same reset as a new search: it re-adds the footer if it was
		// removed, starts a fresh result list, and requests page one for the current m_sSearch.
		listInterviewResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				isRestart = true;
				mLockListView = true;
				if(isFooterRemove){
					actualListView.addFooterView(footer);
				}
				interviewResluts = new ArrayList<DaoVideoInterview>();
				setParameter("-1");
				tryLoadJobInterviewRresultList();
			}
		});
		listInterviewResult.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			
			@Override
			public void onLastItemVisible() {
				

			}
			
		});	
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		listInterviewResult.setOnScrollListener(this);		
        footer = mInflater.inflate(R.layout.footer, null);
        actualListView = listInterviewResult.getRefreshableView();
        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        actualListView.addFooterView(footer);
		
		actualListView.setEmptyView(linearNoData2);
		myListAdapter = new MyListAdapter(this , interviewResluts);
		actualListView.setAdapter(myListAdapter);
		actualListView.setOnItemClickListener(mItemClickListener);
		// Recent searches are loaded per member sequence, so each signed-in member sees only their
		// own history.
		recentSearchesArrayList = selfviewDBManager.fetchAllRecentSearches(localDataStore.getMemberSeq());
		
		adapter = new RecentSearchesListAdapter(this);
		listRecentSearches.setAdapter(adapter);		
		
		imgEditTextClear.setOnClickListener(this);
		imgAllClear.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		refreshButton.setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		// Clear Library
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		super.onPause();
	}

	/**
	 * Builds the form body for a list request and shows the progress dialog. Passing "-1" means
	 * first page: no lastseq is sent and m_nSize becomes 10. Any other value only selects the
	 * paging branch; it is not sent itself. The current m_nSize goes out as lastseq and is then
	 * advanced. Example: first search sets m_nSize to 10; the next page sends lastseq "10" and
	 * sets it to 20; the page after sends "20" and sets it to 30.
	 */
	private void setParameter(String seq) {
		progressDialog.show();
		
		MODE = LIST;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("text", m_sSearch));		/* 검색 단어 */
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));		/* 회원번호 */
		postParameters.add(new BasicNameValuePair("listcount", "10"));	/* 직무별 인터뷰 영상의 최대 갯수 */
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); 			/* KR 한국, JP 일본 */
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage())); /* 어플상에서 선택한 언어*/
		
		if(!seq.equals("-1")){
			postParameters.add(new BasicNameValuePair("lastseq", ""+m_nSize));
			m_nSize += 10;
		}else{
			m_nSize = 10;
		}
		
	}

	/**
	 * Starts the search request for whatever postParameters currently holds. The CN login language
	 * uses a fixed host; otherwise the host is built from the school code with one domain segment
	 * swapped for the stored third domain.
	 */
	private void tryLoadJobInterviewRresultList() {

		String url = "https://"+localDataStore.getSchoolCode()+".videoqa.co.kr.example/ajax/app.interviewqa.search.ajax.php";
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url = "https://203.0.113.10/ajax/app.interviewqa.search.ajax.php";
		}else{ url = url.replace("co.kr", localDataStore.getThirdDomain());}
		new RetriveTask().execute(url);
	}

	@Override
	public void onClick(View v) { //onClick시 눌렀을때 호출하는 이벤트
		

		if(v.getId() == R.id.imgEditTextClear){
			edtSearch.setText("");
		}else if(v.getId() == R.id.imgAllClear){
			selfviewDBManager.clearRecentSearches(localDataStore.getMemberSeq());
			recentSearchesArrayList = selfviewDBManager.fetchAllRecentSearches(localDataStore.getMemberSeq());
			adapter.notifyDataSetChanged();	
		}else if(v.getId() == R.id.btnSearch){
			m_sSearch = edtSearch.getText().toString();
			
			// Whitespace-only input is rejected with a toast. Text with surrounding spaces is kept
			// as typed for both the history and the query.
			if(m_sSearch.trim().length() > 0){

				boolean b = false;
				int nCount = recentSearchesArrayList.size();
				String id = null;
				// An exact, case-sensitive match against the loaded history decides whether to
				// refresh that entry's timestamp or insert a new entry stamped with the current
				// time in milliseconds.
				for(int i = 0; i<nCount; i++){
					if(m_sSearch.equals(recentSearchesArrayList.get(i).getSearches())){
						id = recentSearchesArrayList.get(i).getId();
						b = true;
						break;
					}
				}
				
				if(b){
					long s = System.currentTimeMillis();
					selfviewDBManager.updateSearches(id, ""+ s); //db에 업데이트 시키는 과정
				}else{
					long s = System.currentTimeMillis();
					selfviewDBManager.insertSearches(m_sSearch, ""+ s, localDataStore.getMemberSeq());
				}
				mInputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				
				isRestart = true;
				mLockListView = true;
				if(isFooterRemove){
					actualListView.addFooterView(footer);
				}
				interviewResluts = new ArrayList<DaoVideoInterview>();
				setParameter("-1");
				tryLoadJobInterviewRresultList();			
			}else{
				Toast.makeText(this, getString(R.string.InterviewVideo_Search_HintInput), Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.back_btn){
			finish();
		}else if(v.getId() == R.id.btnRefresh){
		
			isRestart = true;
			mLockListView = true;
			if(isFooterRemove){
				actualListView.addFooterView(footer);
			}
			interviewResluts = new ArrayList<DaoVideoInterview>();
			setParameter("-1");
			tryLoadJobInterviewRresultList();		
		}
	}

	/**
	 * Same host selection as tryLoadJobInterviewRresultList but for the detail endpoint. It reuses
	 * the postParameters built by the item click listener.
	 */
	private void tryLoadJobInterviewRresulDetail() {

		String url = "https://"+localDataStore.getSchoolCode()+".videoqa.co.kr.example/ajax/app.interviewqa.detail.ajax.php";
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url = "https://203.0.113.10/ajax/app.interviewqa.detail.ajax.php";
		}else{ url = url.replace("co.kr", localDataStore.getThirdDomain());}
		new RetriveTask().execute(url);
	}

	/**
	 * Posts postParameters as a UTF-8 form to the given URL on a background thread and hands the
	 * body text, or null on any failure, to the UI thread.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> { //멀티스레드 사용을 편하게 하기 위한 클래스 이용

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// Allows 20 seconds to connect and 8 seconds between received packets.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpPost httpPost = new HttpPost(params[0]);
			try {
			  httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
			}
			HttpResponse response = null;
			String sResponse = null;
			try{
				response = httpClient.execute(httpPost);
				if (response.getEntity() != null) {
					try {
						sResponse = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						 e.printStackTrace();
					}
				}
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e){
				e.printStackTrace();
				
			} catch (SocketTimeoutException e) {
				// A read timeout asks the user to retry. Every other failure returns null, which
				// onPostExecute reports to the user.
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e){
				e.printStackTrace();
			}catch (IOException e) {
				 e.printStackTrace();
			}
			// The client is shut down on both success and failure before the result is returned.
			httpClient.getConnectionManager().shutdown();
			return sResponse;
		}
		@Override
		protected void onPostExecute(String result) {
			// A non-null body leaves dismissing the progress dialog and ending the refresh to
			// processEntity's path. A null body does both here and shows a connection-failed
			// toast.
			if(result != null){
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
				listInterviewResult.onRefreshComplete();
				Toast.makeText(SearchVideoInterview.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Parses the server JSON. A result of "0" shows resulttext in a dialog. Otherwise MODE decides
	 * whether to render the list or open the detail screen. A missing result or resulttext key, or
	 * malformed JSON, raises JSONException and ends in a server_error toast.
	 */
	private void processEntity(String sResponse) throws IllegalStateException, IOException {			

		Log2.i("res : " + sResponse);
		try {
			JSONObject jsonObject = new JSONObject(sResponse);
			String sResult = jsonObject.getString("result").toString();
			String sResulttext = jsonObject.getString("resulttext").toString();
			
			if(sResult.equals("0")){
				progressDialog.dismiss();
				
				
				Dialog(sResulttext);
			}else{
				switch (MODE) {
				case LIST:{

					// Both branches switch from the search panel to the result panel and parse the
					// list. The empty-count branch only dismisses the progress dialog first, which
					// jsonInterviewResultList does again at its end.
					if(jsonObject.optString("listcount").toString().equals("0") || jsonObject.optString("listcount").toString().equals("")){
						progressDialog.dismiss();
						frameSearch.setVisibility(View.GONE);
						frameVideoInterviewList.setVisibility(View.VISIBLE);
						linearRecentSearchTitle.setVisibility(View.GONE);
						jsonInterviewResultList(jsonObject);
					}else{
						
						frameSearch.setVisibility(View.GONE);
						frameVideoInterviewList.setVisibility(View.VISIBLE);
						linearRecentSearchTitle.setVisibility(View.GONE);
						jsonInterviewResultList(jsonObject);
						
					}
				}
				break;
				case DETAIL:{
					progressDialog.dismiss();
					// The detail screen receives the raw response plus the tapped row's type, seq
					// and quseq, read through m_nPosition.
					Intent intent = new Intent(SearchVideoInterview.this, ListVideoInterviewDetail.class);
					intent.putExtra("JSON", sResponse);
					intent.putExtra("TYPE", interviewResluts.get(m_nPosition).getType());
					intent.putExtra("SEQ", interviewResluts.get(m_nPosition).getSeq());
					intent.putExtra("QUSEQ", interviewResluts.get(m_nPosition).getQuseq());
					startActivity(intent);
				}
				break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Appends each entry of the list array to interviewResluts and sets the paging state. A page
	 * shorter than 10 is treated as the last one: the footer is removed and paging locked.
	 * Example: 7 items removes the footer and locks, while exactly 10 unlocks onScroll for another
	 * page. A listcount of 0 or a missing listcount takes the empty branch.
	 */
	private void jsonInterviewResultList(JSONObject jsonObject) throws JSONException {
		if( jsonObject.optInt("listcount") >0 ){
			JSONArray jList = jsonObject.getJSONArray("list");
			int nLength = jList.length();
			for(int i=0 ; i < nLength; i++){
				JSONObject json_interview = jList.getJSONObject(i);
				String sImagesrc = json_interview.optString("imagesrc").toString();
				String sType = json_interview.optString("type").toString();
				String sSubject = json_interview.optString("subject").toString();
				String sQuseq = json_interview.optString("quseq").toString();
				String sSeq = json_interview.optString("seq").toString();
				String sViewcount = json_interview.optString("viewcount").toString();
				String sAnswerseq = json_interview.optString("answerseq").toString();
				String sGoodcount = json_interview.optString("goodcount").toString();
				String sReplycount = json_interview.optString("replycount").toString();
				DaoVideoInterview item = new DaoVideoInterview();
				
				item.setImagesrc(sImagesrc);
				item.setType(sType);
				item.setSubject(sSubject);
				item.setQuseq(sQuseq);
				item.setSeq(sSeq);
				item.setViewcount(sViewcount);
				item.setAnswerseq(sAnswerseq);
				item.setGoodcount(sGoodcount);
				item.setReplycount(sReplycount);
				// After the loop this holds the seq of the last item. addItems uses it only as a
				// value other than "-1", so the request is treated as a follow-up page.
				m_sLastSeq = sSeq;
				interviewResluts.add(item);
			}		
			
			
			// On a restart the adapter is rebuilt around the freshly created list, because the old
			// adapter still points at the previous search's list.
			if(isRestart){
				myListAdapter = new MyListAdapter(this , interviewResluts);
				actualListView.setAdapter(myListAdapter);
				isRestart = !isRestart;
				if(nLength < 10){
					actualListView.removeFooterView(footer);
					mLockListView = true;
					isFooterRemove = true;
				}else{
					mLockListView = false;
					isFooterRemove = false;
				}
			}else{
				if(nLength < 10){
					actualListView.removeFooterView(footer);
					myListAdapter.notifyDataSetChanged();
					mLockListView = true;
					
					isFooterRemove = true;
				}else{
					myListAdapter.notifyDataSetChanged();
					mLockListView = false;
					isFooterRemove = false;
				}
			}
			
		}else{
			// With no results, a restart clears the current list and points the adapter at it, so
			// old rows disappear and only the empty view shows.
			if(isRestart){
				interviewResluts.clear();
			}
			actualListView.removeFooterView(footer);
			myListAdapter.interviewResluts = interviewResluts;
			myListAdapter.notifyDataSetChanged();
			
			mLockListView = true;
			isFooterRemove = true;
		}
		listInterviewResult.onRefreshComplete();
		progressDialog.dismiss();
	}

	/**
	 * Binds result rows to the listitem_videointerview layout, reusing recycled row views, and
	 * loads thumbnails through the shared ImageLoader and options.
	 */
	private class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		/**
		 * Its own reference, which can differ from the activity's field of the same name until it
		 * is rebound or reassigned.
		 */
		ArrayList<DaoVideoInterview> interviewResluts;

		private ImageLoadingListener animateFirstListener =  new AnimateFirstDisplayListener();
		
		public MyListAdapter(Context context, ArrayList<DaoVideoInterview> interviewResluts) {
			super();
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.interviewResluts = interviewResluts;
		}

		@Override
		public int getCount() {
			return interviewResluts.size();
		}

		@Override
		public Object getItem(int position) {
			return interviewResluts.get(position).getSubject();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = inflater.inflate(R.layout.listitem_videointerview, parent, false);	
			}

			ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			TextView txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);
			TextView txtGoodCount = (TextView) convertView.findViewById(R.id.txtGoodCount);
			TextView txtPlayCount = (TextView) convertView.findViewById(R.id.txtPlayCount);
			TextView txtCommnetCount = (TextView) convertView.findViewById(R.id.txtCommnetCount);
			
			String subject = interviewResluts.get(position).getSubject();			
			// optString turns a JSON null into the text "null", so that case is shown as the no
			// string instead.
			txtSubject.setText((subject.trim().equals("null"))?getString(R.string.no):subject);		//제목이 양식에 맞게	
			txtGoodCount.setText(interviewResluts.get(position).getGoodcount());					//좋아요 갯수
			txtPlayCount.setText(interviewResluts.get(position).getViewcount());					//플레이 갯수
			txtCommnetCount.setText(interviewResluts.get(position).getReplycount());  				//댓글 갯수	
			imageLoader.displayImage(interviewResluts.get(position).getImagesrc(), imgThumbnail, options, animateFirstListener); //이미지 출력
			
			return convertView;
		}
		
	}

	/**
	 * Reads the activity's recentSearchesArrayList on every call, so reassigning that field and
	 * calling notifyDataSetChanged is enough to refresh the rows.
	 */
	private class RecentSearchesListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		private RecentSearchesListAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			return recentSearchesArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return recentSearchesArrayList.get(position).getSearches();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = inflater.inflate(R.layout.listitem_recentsearches, parent, false);	
			}

			TextView txtSearch = (TextView) convertView.findViewById(R.id.txtSearch);
			TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			ImageView imgDel = (ImageView) convertView.findViewById(R.id.imgDel);

			txtSearch.setText(recentSearchesArrayList.get(position).getSearches());
			// Dates are stored as millisecond timestamps in text form and shown as month.day, for
			// example "03.14".
			txtDate.setText(DateFormat.format("MM.dd", Long.parseLong(recentSearchesArrayList.get(position).getDate())).toString());
			imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's position is captured as final so the delete targets the entry this
					// view was last bound to. The history is then reloaded and the list redrawn.
					selfviewDBManager.deleteSearches(recentSearchesArrayList.get(position).getId());
					recentSearchesArrayList = selfviewDBManager.fetchAllRecentSearches(localDataStore.getMemberSeq());
					adapter.notifyDataSetChanged();	
				}
			});
			
			return convertView;
		}



		
	}

	
	/**
	 * Shows a server message with a single close button that only cancels the dialog.
	 */
	private void Dialog(String sMessage)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);        
	     
		alt_bld.setTitle(getString(R.string.notifications));                
		alt_bld.setMessage(sMessage)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() 	{
			public void onClick(DialogInterface dialog, int id) {	         			
			dialog.cancel();
		}
		} );

		AlertDialog alert = alt_bld.create();           
		alert.show(); 
	}
	
	/**
	 * Fades a thumbnail in the first time its URI is shown, and shows it directly after that.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the set of already-shown URIs is shared by every adapter instance for the
		 * life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Fires when the last visible row reaches the end of the list, footer included. Example:
		// with 12 items and 5 visible, firstVisibleItem of 7 or more triggers. The totalItemCount
		// check keeps an empty list from triggering.
		if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
			// onScroll runs many times during one fling, so the lock lets only one page request
			// start until the response unlocks it.
			if (!mLockListView ){
				addItems(10);
			}	
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * Locks at once, then posts the request to a Handler on the thread that called it (the UI
	 * thread for scroll callbacks), so the request starts after the current scroll callback
	 * returns.
	 */
	private void addItems(int nCnt) {
		mLockListView = true;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				setParameter(m_sLastSeq);
				tryLoadJobInterviewRresultList();
			}
		};
		new Handler().post(runnable);
	}
	/**
	 * This runs off the main thread, so it posts the dialog to the main Looper; the helper thread
	 * then ends.
	 */
	private void alertRetry() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						// Skips showing the dialog when the activity is already finishing.
						if (isFinishing()) return;
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(SearchVideoInterview.this);                       
						alt_bld.setTitle(getString(R.string.connection_failed));                  
						alt_bld.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								// The retry reuses the postParameters of the request that timed
								// out. For LIST this re-asks for the same page, since setParameter
								// already advanced m_nSize when it built that body.
								switch (MODE) {
								case LIST:{
									progressDialog.show();
									tryLoadJobInterviewRresultList();
									dialog.dismiss();
								}
								break;
								case DETAIL:{
									progressDialog.show();
									tryLoadJobInterviewRresulDetail();
									dialog.dismiss();
								}
								break;
								}
							}
						})
						.setNegativeButton(getString(R.string.button_No), null)
						.show();
					}
				});
			}
		});
		thread.start();
	}
	/**
	 * Tapping a history entry runs the same reset-and-search as the search button for that text,
	 * but does not update the entry's timestamp.
	 */
	private AdapterView.OnItemClickListener mSearchItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			final String sSearch = recentSearchesArrayList.get(position).getSearches();

			Toast.makeText(SearchVideoInterview.this, sSearch, Toast.LENGTH_SHORT).show();
			m_sSearch = sSearch;
			edtSearch.setText(sSearch);

			isRestart = true;
			mLockListView = true;
			if(isFooterRemove){
				actualListView.addFooterView(footer);
				
			}
			mInputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
			interviewResluts = new ArrayList<DaoVideoInterview>();
			setParameter("-1");
			tryLoadJobInterviewRresultList();	
			
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The tapped position is shifted down by one so the first data row maps to index 0 of
			// interviewResluts. A tap whose shifted index is past the data, such as the footer, is
			// ignored.
			m_nPosition = position-1;
			if(m_nPosition >= interviewResluts.size()) return;
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("type", interviewResluts.get(m_nPosition).getType()));
			localDataStore.setASeq(interviewResluts.get(m_nPosition).getSeq());
			postParameters.add(new BasicNameValuePair("seq", interviewResluts.get(m_nPosition).getSeq()));
			String sQuSeq = interviewResluts.get(m_nPosition).getQuseq();
			// A null quseq is sent as an empty value.
			sQuSeq = (sQuSeq == null)?"":sQuSeq;
			postParameters.add(new BasicNameValuePair("quseq", sQuSeq));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));		/* KR 한국, JP 일본, CN 중국 */
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));		/* 어플상에서 선택한 언어 */

			// MODE is set to DETAIL so that processEntity and the retry dialog treat the response
			// as a detail request.
			MODE = DETAIL;
			progressDialog.show();
			localDataStore.setStartMode("VIDEO_INTERVIEW");
			tryLoadJobInterviewRresulDetail();	
			
		}
	};
}
