/*
 * Runs a company search screen where the user types a term or taps a saved one, the term is posted
 * to a server, and matching companies are listed. Tapping a company asks the server for a question
 * set and opens a preview screen with it. Recent terms are kept per member in a local database and
 * shown through RecentSearchesListAdapter. Each request sets MODE and postParameters first, then
 * starts RetriveTask, which copies both, posts on a background thread, and passes the reply to
 * processEntity, which switches on MODE. Two frames take turns on screen: the search panel with
 * history, and the pull-to-refresh result list.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoRecentSearches;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.practice.AutoSelectionQuestionPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewDBManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * The activity is its own click listener, so the one onClick method tells the clear, clear-all,
 * back, search, refresh and text-field views apart by id.
 */
public class SearchCompany extends BaseActivity implements OnClickListener {

	private LayoutInflater mInflater;

	// 전역변수선언
	private String m_sSearch;

	String m_sLastSeq;
	/**
	 * True while the pending reply belongs to a search the user started, by button or history tap.
	 * processEntity reads it to decide whether an empty result goes back to the search panel with
	 * a message, and then resets it.
	 */
	boolean isSearch;
	/**
	 * Lets onResume skip the first call after onCreate, so the list reloads only when the user
	 * comes back to the screen later.
	 */
	boolean isFirst;
	EditText edtSearch;
	InputMethodManager mInputMethodManager;

	// 추천면접리스트
	ArrayList<DaoPracticeInterviewCategory2> categoryArrayList;

	// save recent searches
	RecentSearchesListAdapter adapter;
	SelfviewDBManager selfviewDBManager;
	ArrayList<DaoRecentSearches> recentSearchesArrayList;

	// Network
	private static final int LIST = 101;
	private static final int DETAIL = 102;
	private static final int QUESTION = 103;
	ProgressDialog progressDialog;

	/**
	 * Kind of request in flight: LIST, DETAIL, QUESTION, or 1005 for the company search. It must
	 * be set before a RetriveTask is constructed, because the task copies it and puts it back just
	 * before processEntity switches on it.
	 */
	int MODE;

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Form pairs for the next request. Each loader builds a new list before creating the task, and
	 * the task keeps its own reference to that list.
	 */
	ArrayList<NameValuePair> postParameters;

	// UI
	ListView listRecentSearches;
	LinearLayout linearRecentSearchTitle;
	FrameLayout frameSearch;
	FrameLayout frameVideoInterviewList;

	// PullToRefreshListView 그룹
	boolean isRestart = false;
	/**
	 * Set true when a load starts and when fewer than 10 companies come back, false when 10 or
	 * more do.
	 */
	private boolean mLockListView;
	PullToRefreshListView listInterviewResult;
	/**
	 * Holds the list that was passed to its constructor, not this activity's field.
	 */
	MyListAdapter2 myListAdapter2;

	private String selectedSeq;
	private String selectedName;
	ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus;
	/**
	 * Current company results. Every reload swaps in a new empty list first, jsonCompanyList then
	 * fills another new list, and the item click listener reads this field by position.
	 */
	ArrayList<DaoAutoSelectionMenu> mDaoAutoSelectionMenus;
	ListView actualListView;

	/**
	 * Per-app settings: member seq, school type and code, login and content languages, and the
	 * selected company seq and mode that tryCreateQuestion reads back.
	 */
	LocalDataStore localDataStore;

	String selectedMyinterviewroomadded;
	String roomseq;
	String name;
	String public2;
	String subscribed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_company);

		selfviewDBManager = new SelfviewDBManager(this);
		localDataStore = LocalDataStore.getInstance(this);

		isRestart = false;
		// Starts locked until the first result sets the flag from the result count.
		mLockListView = true;
		isSearch = false;
		isFirst = true;
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Images show a stub while loading and a fallback when the URI is empty or the load fails.
		// They are cached in memory and on disc and drawn with corners rounded at radius 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5))
				.build();

		// One progress dialog serves every request. It is shown before a task starts and dismissed
		// by whichever handler finishes the reply or the failure.
		progressDialog = new ProgressDialog(SearchCompany.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// A touch outside the spinner does not dismiss it, so it stays up until the reply is
		// handled.
		progressDialog.setCanceledOnTouchOutside(false);

		edtSearch = (EditText) findViewById(R.id.edtSearch);

		ImageView imgEditTextClear = (ImageView) findViewById(R.id.imgEditTextClear);
		ImageView imgAllClear = (ImageView) findViewById(R.id.imgAllClear);
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		listRecentSearches = (ListView) findViewById(R.id.listRecentSearches);
		LinearLayout linearNodata = (LinearLayout) findViewById(R.id.linearNodata);
		// The no-data layout takes the list's place whenever the history is empty.
		listRecentSearches.setEmptyView(linearNodata);
		listRecentSearches.setOnItemClickListener(mSearchItemClickListener);

		// Layout
		linearRecentSearchTitle = (LinearLayout) findViewById(R.id.linearRecentSearchTitle);
		frameSearch = (FrameLayout) findViewById(R.id.frameSearch);
		frameVideoInterviewList = (FrameLayout) findViewById(R.id.frameVideoInterviewList);
		// The screen opens on the search panel; the result frame appears only after a search
		// returns companies.
		frameSearch.setVisibility(View.VISIBLE);
		frameVideoInterviewList.setVisibility(View.GONE);

		LinearLayout mEmptyView = (LinearLayout) findViewById(R.id.linearNodata2);
		Button mBtnRefresh = (Button) findViewById(R.id.btnRefresh);

		// refershable listview
		mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
		listInterviewResult = (PullToRefreshListView) findViewById(R.id.listInterviewClassroom);
		// On a pull-down, the "last updated" label is set to the current date and time in
		// abbreviated form. The list is then marked for replacement and the last term is searched
		// again.
		listInterviewResult
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						isRestart = true;
						mLockListView = true;
						// A new empty list, so jsonCompanyList replaces the adapter rather than
						// adding to the old results.
						mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

						LoadAutoSelectionMenu(m_sSearch);

					}
				});
		// Add an end-of-list listener
		listInterviewResult.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getRefreshableView returns the inner ListView. The adapter, empty view and item clicks
		// attach to it, not to the pull-to-refresh wrapper.
		actualListView = listInterviewResult.getRefreshableView();
		actualListView.setEmptyView(mEmptyView);
		myListAdapter2 = new MyListAdapter2(SearchCompany.this,
				mDaoAutoSelectionMenus);
		actualListView.setAdapter(myListAdapter2);
		actualListView.setOnItemClickListener(mItemClickListener);

		// Search Recent binding
		recentSearchesArrayList = selfviewDBManager
				.fetchAllRecentSearchesCompany(localDataStore.getMemberSeq());
		// History is loaded before the adapter is set. The adapter reads recentSearchesArrayList
		// on every call, so reassigning the field and notifying is enough to refresh it.
		adapter = new RecentSearchesListAdapter(SearchCompany.this);
		listRecentSearches.setAdapter(adapter);

		// Click
		imgEditTextClear.setOnClickListener(this);
		imgAllClear.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		edtSearch.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		// Both image caches are emptied each time the screen pauses, so images are fetched again
		// after the user returns.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		super.onPause();
	}

	/**
	 * True only when an active network exists and is connected or connecting. No active network at
	 * all gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) SearchCompany.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Posts the search term with school type, country code and language. When offline it shows a
	 * dialog and returns before the progress dialog appears, so nothing is left spinning.
	 */
	private void LoadAutoSelectionMenu(String key) {
		// Network Check
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
			return;
		}

		
		// MODE is set before the task is built so the reply is routed to the company case in
		// processEntity.
		MODE = 1005;
		Log2.i("MODE:" + MODE);
		// 검색사용
		postParameters = new ArrayList<NameValuePair>();
		String myCollegetype;
		// A stored type of "college" is sent as "univ"; any other type is sent as stored, for
		// example "hs" stays "hs".
		if (localDataStore.getSchoolType().equals("college")) {
			myCollegetype = "univ";
		} else {
			myCollegetype = localDataStore.getSchoolType();
		}

		postParameters.add(new BasicNameValuePair("collegetype", myCollegetype));
		postParameters.add(new BasicNameValuePair("searchtext", key));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		postParameters
				.add(new BasicNameValuePair("multilanguage2", localDataStore
						.getLanguage()));

		Log2.i("collegetype:" + localDataStore.getSchoolType());

		// PROGRESS BAR Show
		progressDialog.show();

		String url;
		// The "CN" login language uses one fixed host. Other languages build the host from the
		// school code, with the domain segment replaced by getThirdDomain().
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.loadautoselectmenu.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".demoapp.co.kr.example/ajax/app.loadautoselectmenu.ajax.php")
							.replace("co.kr", localDataStore.getThirdDomain());
		}

		// The task copies MODE and postParameters as they are at this point.
		new RetriveTask().execute(url);
	}

	/**
	 * Sets neither MODE nor postParameters, so the request goes out with whatever values the last
	 * loader left.
	 */
	private void tryLoadJobInterviewRresultList() {

		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ir/ajax/irsubjectsearch.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".demoapp.co.kr.example/ir/ajax/irsubjectsearch.ajax.php")
							.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);
	}

	/**
	 * Builds a room-detail request from the room seq and the two language settings, under MODE
	 * DETAIL.
	 */
	private void GetInterviewRoomListDetail(String seq) {
		MODE = DETAIL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("roomseq", seq));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		postParameters
				.add(new BasicNameValuePair("multilanguage2", localDataStore
						.getLanguage()));

		// PROGRESS BAR Show
		progressDialog.show();

		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ir/mobile/my.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".demoapp.co.kr.example/ir/mobile/my.ajax.php")
							.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);
	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 리스트뷰 헤더만큼 위치 보정
			int listPosition = position - 1;

			// The position counts the pull-to-refresh header row, so tapping the first company
			// gives position 1 and list index 0.
			selectedSeq = mDaoAutoSelectionMenus.get(listPosition).getSeq();
			selectedName = mDaoAutoSelectionMenus.get(listPosition)
					.getName();

			Log2.i("MODE:" + MODE);
			
			// Mode 1005 and the seq are stored, not passed on. tryCreateQuestion reads both back
			// from localDataStore, and 1005 sends high-school users to the company question
			// endpoint.
			MODE = 1005;
			localDataStore.setSelectAutoMode(MODE + "");
			localDataStore.setAutoSelectSeq(selectedSeq);

			// Progress
			progressDialog.show();

			// "kiup" is sent as the request type; the reply is handled under MODE QUESTION.
			tryCreateQuestion("kiup");

		}
	};

	


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imgEditTextClear) {
			// Only the text field is cleared; history and results stay as they are.
			edtSearch.setText("");
		} else if (view.getId() == R.id.imgAllClear) {
			// Deletes all of this member's history, then reads it back so the adapter shows the
			// empty result.
			selfviewDBManager.clearRecentSearchesCompany(localDataStore
					.getMemberSeq());
			recentSearchesArrayList = selfviewDBManager
					.fetchAllRecentSearchesCompany(localDataStore
							.getMemberSeq());
			adapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.btnSearch) {
			// Only the trimmed length is checked, but the untrimmed text is what is stored and
			// searched, so "abc" and "abc " are separate history entries. Blank input shows a
			// short toast and sends nothing.
			m_sSearch = edtSearch.getText().toString();
			// Search
			if (m_sSearch.trim().length() > 0) {
				boolean isExist = false;
				String existId = null;
				// Exact, case-sensitive match against the stored terms; the id of the first match
				// is kept.
				for (int i = 0, size = recentSearchesArrayList.size(); i < size; i++) {
					if (m_sSearch.equals(recentSearchesArrayList.get(i)
							.getSearches())) {
						existId = recentSearchesArrayList.get(i).getId();
						isExist = true;
						break;
					}
				}
				
				// A term already stored only gets a new timestamp. A new term is inserted and the
				// history is read back so it appears in the list.
				if (isExist) {//alreday exist-UPDATE
					long now = System.currentTimeMillis();
					selfviewDBManager.updateSearchesCompany(existId, now + "");
				} else {//create new from searchbar
					long now = System.currentTimeMillis();
					selfviewDBManager.insertSearchesCompany(m_sSearch, now
							+ "", localDataStore.getMemberSeq());
					recentSearchesArrayList = selfviewDBManager
							.fetchAllRecentSearchesCompany(localDataStore
									.getMemberSeq());
					adapter.notifyDataSetChanged();
				}
				//close key board when click the search button
				mInputMethodManager.hideSoftInputFromWindow(
						edtSearch.getWindowToken(), 0);
				
				// Marks the load as a replacement and as a user search, swaps in an empty result
				// list, then queries.
				isRestart = true;
				mLockListView = true;
				isSearch = true;
				mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
				LoadAutoSelectionMenu(m_sSearch);
			} else {
				// No Input
				Toast.makeText(SearchCompany.this,
						getString(R.string.InterviewVideo_Search_HintInput),
						Toast.LENGTH_SHORT).show();
			}

		} else if (view.getId() == R.id.back_btn) {
			finish();
		} else if (view.getId() == R.id.btnRefresh) {
			// Runs the last term again. If no search has run yet, m_sSearch is still unset.
			isRestart = true;
			mLockListView = true;
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
			LoadAutoSelectionMenu(m_sSearch);
		} else if (view.getId() == R.id.edtSearch) {
			// Tapping the text field brings back the search panel and history and hides the
			// results.
			frameSearch.setVisibility(View.VISIBLE);
			frameVideoInterviewList.setVisibility(View.GONE);
			// when you click the edit text - the recent search title is shown again
			linearRecentSearchTitle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		// Every resume after the first reloads the results for the last term, replacing the list.
		if (isFirst) {
			// 최초실횅은 무시
		} else {
			isRestart = true;
			mLockListView = true;
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
			LoadAutoSelectionMenu(m_sSearch);
		}
		isFirst = false;
		super.onResume();
	}
	

	/**
	 * Like the subject search loader, it posts whatever MODE and postParameters are current.
	 */
	private void tryLoadJobInterviewRresulDetail() {

		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.interviewqa.detail.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".demoapp.co.kr.example/ajax/app.interviewqa.detail.ajax.php")
							.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);
	}

	/**
	 * Sends a form POST to the given address using the postParameters held when the task was
	 * created, and returns the body as text, or null on any failure. The reply is routed by the
	 * MODE held when the task was created.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		/**
		 * Both values are copied when the task is constructed, so a later request that changes
		 * MODE or postParameters does not change what this task sends or how its reply is routed.
		 */
		private final int mode = MODE;
		private final ArrayList<NameValuePair> parameters = postParameters;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Allows 20000 ms to connect and 8000 ms between reads; a read timeout is the case
			// that offers a retry.
			int timeout = 20000;
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					timeout);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(client.getParams(), timeoutSocket);
			HttpPost httpPost = new HttpPost(params[0]);

			try {
				// Parameters are form-encoded as UTF-8. If that failed the post would go out with
				// no body, though UTF-8 is always available on the platform.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpResponse response;
			// Catch order matters. ConnectTimeoutException, SocketTimeoutException and
			// UnknownHostException are IOExceptions, and HttpHostConnectException is a
			// ConnectException, so each must stay above its parent or the code will not compile.
			// Only a read timeout offers a retry. Every other failure is logged and leaves result
			// null, so onPostExecute closes the progress dialog and shows a message.
			try {
				response = client.execute(httpPost);
				HttpEntity resEntity = response.getEntity();

				if (resEntity != null) {
					try {
						result = EntityUtils.toString(resEntity);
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
			// The connection manager is shut down on every path, including failures, because each
			// task makes its own client.
			client.getConnectionManager().shutdown();
			return result;
		}

		/**
		 * Runs on the UI thread, so it can touch the dialog, the list and toasts directly.
		 */
		protected void onPostExecute(String res) {
			if (res == null) {
				progressDialog.dismiss();
				listInterviewResult.onRefreshComplete();
				Toast.makeText(SearchCompany.this,
						getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			} else {
				// Puts back this task's mode so processEntity handles the request that produced
				// this reply, even if another request changed MODE in the meantime.
				MODE = mode;
				try {
					processEntity(res);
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

	private void processEntity(String res) throws IllegalStateException,
			IOException {

		org.json.JSONObject jObj = null;
		Log2.i("res : " + res);
		try {
			jObj = new org.json.JSONObject(res);
			// A missing "result" key throws JSONException and ends in the server-error toast. "0"
			// means the server refused, and its resulttext is shown, or an empty message if that
			// key is absent.
			String result = jObj.getString("result").toString();
			String resulttext = jObj.optString("resulttext").toString();
			if (result.equals("0")) {
				progressDialog.dismiss();
				listInterviewResult.onRefreshComplete();
				Dialog(resulttext);
			} else {
				// Only QUESTION and 1005 act on the reply; LIST and DETAIL end with the result
				// check.
				switch (MODE) {
				case LIST:
					break;
				case DETAIL:
					break;
				case QUESTION:
					jsonGetQuestionList(jObj);
					break;
				
				case 1005:
					// optInt gives 0 when "kiupcount" is missing, so a reply without it is handled
					// as no companies.
					if(jObj.optInt("kiupcount")>0){
						isSearch = false;
						frameSearch.setVisibility(View.GONE);
						frameVideoInterviewList.setVisibility(View.VISIBLE);
						linearRecentSearchTitle.setVisibility(View.GONE);
						jsonCompanyList(jObj);
					}else{
						progressDialog.dismiss();
						listInterviewResult.onRefreshComplete();
						// An empty result from a user search returns to the search panel with a
						// no-data dialog. An empty result from a refresh or resume just redraws
						// the list.
						if (isSearch) {
							frameSearch.setVisibility(View.VISIBLE);
							frameVideoInterviewList.setVisibility(View.GONE);
							linearRecentSearchTitle
									.setVisibility(View.VISIBLE);
							Dialog(getString(R.string.NoData));
						} else {
							myListAdapter2.notifyDataSetChanged();
							mLockListView = true;
						}
						isSearch = false;
					}
					break;
					
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(SearchCompany.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}
	
	
	private void jsonCompanyList(JSONObject jObj) {
		try {
			// The count is checked again here because this method parses the "kiup" array itself,
			// and the else branch clears the list.
			if (jObj.optInt("kiupcount") > 0) {
				JSONArray array = jObj.getJSONArray("kiup");
				int count = array.length();
					// Each parse fills a new list, so results replace earlier ones rather than
					// being added to them.
					mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
				for (int i = 0; i < count; i++) {
					JSONObject item = array.getJSONObject(i);
					// optString gives an empty string when "seq" or "name" is missing, so such
					// rows still appear, with blank text.
					String seq = item.optString("seq");
					String name = item.optString("name");
					
				DaoAutoSelectionMenu daoAutoSelectionMenu = new DaoAutoSelectionMenu();
				daoAutoSelectionMenu.setSeq(seq);
				daoAutoSelectionMenu.setName(name);
				daoAutoSelectionMenu.setSeparator(false);
				mDaoAutoSelectionMenus.add(daoAutoSelectionMenu);
						
				}
				
				progressDialog.dismiss();
				if (isRestart) {
					Log2.i("isRestart:" + isRestart);

					// The adapter keeps the list it was built with, and mDaoAutoSelectionMenus
					// was just replaced by a new list. A new adapter has to be set for the new
					// results to show; notifying the old one keeps drawing the previous list.
					myListAdapter2 = new MyListAdapter2(SearchCompany.this,
							mDaoAutoSelectionMenus);
					actualListView.setAdapter(myListAdapter2);
					myListAdapter2.notifyDataSetChanged();
					isRestart = !isRestart;
					// The lock follows the result count: 7 companies set it true, 12 set it false.
					if (count < 10) {
						mLockListView = true;
					} else {
						mLockListView = false;
					}
				} else {
					Log2.i("isRestart:" + isRestart);
					// Without a restart the adapter is reused. It is created only if none exists
					// yet, so notifying it redraws the list it already holds.
					if (myListAdapter2 == null) {
						myListAdapter2 = new MyListAdapter2(
								SearchCompany.this, mDaoAutoSelectionMenus);
						actualListView.setAdapter(myListAdapter2);
					}

					if (count < 10) {
						myListAdapter2.notifyDataSetChanged();
						mLockListView = true;
					} else {
						myListAdapter2.notifyDataSetChanged();
						mLockListView = false;
					}
				}

			} else {
				// Clears the list object that the field points to at this moment.
				mDaoAutoSelectionMenus.clear();
				myListAdapter2.notifyDataSetChanged();
				mLockListView = true;
			}
			// Stops the pull-to-refresh spinner. If the "kiup" array is missing or malformed, the
			// catch below stops it instead.
			listInterviewResult.onRefreshComplete();
		} catch (JSONException e) {
			progressDialog.dismiss();
			listInterviewResult.onRefreshComplete();
			e.printStackTrace();
		}
	}



	private void jsonGetQuestionList(JSONObject jObj) {
		try {
			// A missing "question" array throws JSONException and shows the server-error toast.
			JSONArray array = jObj.getJSONArray("question");
			int count = array.length();

			ArrayList<QuestionInfo> arrayList = new ArrayList<QuestionInfo>();

			for (int i = 0; i < count; i++) {
				JSONObject item = array.getJSONObject(i);
				String title = item.optString("title").toString();
				int waittime = item.optInt("waittime");
				int answertime = item.optInt("answertime");
				String seq = item.optString("seq");
				String url = item.optString("url");
				String language = item.optString("lang");
				// 인트로 동영상 언어 저장
				if (i == 0) {
					localDataStore.setIntroMovieLanguage(language);
				}

				QuestionInfo questionInfo = new QuestionInfo();
				questionInfo.setTitle(title);
				questionInfo.setWaittime(waittime);
				questionInfo.setAnswertime(answertime);
				questionInfo.setSeq(seq);
				questionInfo.setUrl(url);
				questionInfo.setLanguage(language);
				arrayList.add(questionInfo);
			}

			// The question list goes through the Serializable overload of putExtra, so the preview
			// screen receives it along with the subject, count and end time.
			if (arrayList.size() > 0) {
				Intent intent = new Intent(SearchCompany.this,
						AutoSelectionQuestionPreview.class);
				intent.putExtra("subject", jObj.optString("subject"));
				intent.putExtra("question_cnt", jObj.optString("question_cnt"));
				intent.putExtra("endtime", jObj.optString("endtime"));
				intent.putExtra("list", arrayList);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.NoData), Toast.LENGTH_SHORT).show();
			}
			// The spinner is dismissed whether or not a screen was opened.
			progressDialog.dismiss();
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(SearchCompany.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Shows the message in an alert titled with the notifications string; the single Close button
	 * cancels it.
	 */
	private void Dialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(SearchCompany.this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(message)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Runs on a fresh thread because it is reached from doInBackground. The handler posts the
	 * dialog code to the main looper, so the dialog and the retry run on the UI thread.
	 */
	private void alertRetry() {
		Thread background = new Thread(new Runnable() {
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						// Posting to the main looper can run after the screen starts closing.
						// Showing a dialog on a finishing activity would fail, so it returns
						// instead.
						if (isFinishing()) return;
						new AlertDialog.Builder(SearchCompany.this)
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// MODE is read when Yes is tapped. QUESTION asks for
												// the question set again and 1005 reruns the search
												// with m_sSearch; No just closes the dialog.
												switch (MODE) {
												case LIST:
													break;
												case DETAIL:
													break;
												case QUESTION:
													tryCreateQuestion("kiup");
													break;
												case 1005:
													LoadAutoSelectionMenu(m_sSearch);
													break;
												}

											}
										})
								.setNegativeButton(getString(R.string.button_No),
										null).show();
							}
						});
			}
		});
		background.start();
	}

	private void tryCreateQuestion(String type) {
		// mode
		MODE = QUESTION;
		// check school type
		String collegeorhs = "";
		String url = null;
		// Each school-type branch picks an endpoint and builds a new parameter list. "college"
		// sends "univ", "kiup" sends an empty collegetype, and "hs" depends on the stored mode.
		if (localDataStore.getSchoolType().equals("college")) {
			// college
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.autoselectnext.ajax.php";
			} else {
				url = ("https://"
						+ localDataStore.getSchoolCode()
						+ ".demoapp.co.kr.example/ajax/app.autoselectnext.ajax.php")
								.replace("co.kr", localDataStore.getThirdDomain());
			}
			postParameters = new ArrayList<NameValuePair>();
			collegeorhs = "univ";
			postParameters.add(new BasicNameValuePair("collegetype",
					collegeorhs));

			postParameters.add(new BasicNameValuePair("type", type));
			postParameters.add(new BasicNameValuePair("seq", localDataStore
					.getAutoSelectSeq()));

			postParameters.add(new BasicNameValuePair("userseq", localDataStore
					.getMemberSeq()));
			Log2.i("collegetype:" + collegeorhs);
			Log2.i("type:" + type);
			Log2.i("seq:" + localDataStore.getAutoSelectSeq());

		} else if (localDataStore.getSchoolType().equals("kiup")) {
			// kiup
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.autoselectnext.ajax.php";

			} else {
				url = ("https://" + localDataStore.getSchoolCode()
						+ ".demoapp.co.kr.example/ajax/app.autoselectnext.ajax.php")
								.replace("co.kr", localDataStore.getThirdDomain());
			}
			postParameters = new ArrayList<NameValuePair>();
			collegeorhs = "";
			postParameters.add(new BasicNameValuePair("collegetype",
					collegeorhs));

			postParameters.add(new BasicNameValuePair("type", type));
			postParameters.add(new BasicNameValuePair("seq", localDataStore
					.getAutoSelectSeq()));

			postParameters.add(new BasicNameValuePair("userseq", localDataStore
					.getMemberSeq()));
			Log2.i("collegetype:" + collegeorhs);
			Log2.i("type:" + type);
			Log2.i("seq:" + localDataStore.getAutoSelectSeq());

		} else if (localDataStore.getSchoolType().equals("hs")) {

			// The item click stores "1005", which parses to 1005 and picks the company question
			// endpoint, posting only the company seq and user seq. Any other numeric mode takes
			// the general path, and a non-numeric one throws NumberFormatException.
			if (Integer.parseInt(localDataStore
					.getSelectAutoMode()) == 1005) {
				// 캐리어면접리스트
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.makehsquestion.ajax.php";
				} else {
					url = ("https://"
							+ localDataStore.getSchoolCode()
							+ ".demoapp.co.kr.example/ajax/app.makehsquestion.ajax.php")
									.replace("co.kr",
											localDataStore.getThirdDomain());
				}
				postParameters = new ArrayList<NameValuePair>();

				postParameters.add(new BasicNameValuePair("kiup",
						localDataStore.getAutoSelectSeq()));
				postParameters.add(new BasicNameValuePair("userseq",
						localDataStore.getMemberSeq()));
				Log2.i("kiup:" + localDataStore.getAutoSelectSeq());

			} else {
				// 일반 면접리스트
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.autoselectnext.ajax.php";
				} else {
					url = ("https://"
							+ localDataStore.getSchoolCode()
							+ ".demoapp.co.kr.example/ajax/app.autoselectnext.ajax.php")
									.replace("co.kr",
											localDataStore.getThirdDomain());
				}
				collegeorhs = localDataStore.getSchoolType();
				postParameters = new ArrayList<NameValuePair>();

				postParameters.add(new BasicNameValuePair("collegetype",
						collegeorhs));
				postParameters.add(new BasicNameValuePair("type", type));
				postParameters.add(new BasicNameValuePair("seq",
						localDataStore.getAutoSelectSeq()));
				postParameters.add(new BasicNameValuePair("userseq",
						localDataStore.getMemberSeq()));
				Log2.i("collegetype:" + collegeorhs);
				Log2.i("type:" + type);
				Log2.i("seq:" + localDataStore.getAutoSelectSeq());

			}

		}

		// The two language pairs are added after whichever branch ran, so every question request
		// carries them.
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		postParameters
				.add(new BasicNameValuePair("multilanguage2", localDataStore
						.getLanguage()));

		// PROGRESS BAR Show
		progressDialog.show();

		url = url.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url);

		new RetriveTask().execute(url);

	}

	// 처음 표시되는 이미지에만 페이드인 적용
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance for as long as the process runs; the
		 * synchronized wrapper guards contains and add.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades an image in over 500 ms only the first time its URI completes; later loads of
			// the same URI show it without the fade.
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

	/**
	 * Adapter for the company result list
	 */
	private class MyListAdapter2 extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		/**
		 * The list is bound when the adapter is constructed, so this adapter keeps showing that
		 * list even after the field is replaced.
		 */
		ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus;

		public MyListAdapter2(Context context,
				ArrayList<DaoAutoSelectionMenu> daoAutoSelectionMenus) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.daoAutoSelectionMenus = daoAutoSelectionMenus;
		}

		public int getCount() {

			return daoAutoSelectionMenus.size();
		}

		public Object getItem(int position) {
			// Returns the company name rather than the object, so callers get text.
			return daoAutoSelectionMenus.get(position).getName();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are, and only their text is reset below.
				convertView = inflater.inflate(R.layout.listitem_school, parent, false);
			}

			TextView txtSchoolName = (TextView) convertView
					.findViewById(R.id.txtSchoolName);
			TextView txtSection = (TextView)convertView.findViewById(R.id.txtSection);
			// The shared row layout has a section label that this list always hides.
			txtSection.setVisibility(View.GONE);
			txtSchoolName.setText(daoAutoSelectionMenus.get(position).getName());
			
			return convertView;

		}
	}

	// 최근 검색어 클릭
	private OnItemClickListener mSearchItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// The history list has no header row, so the position indexes the list directly.
			String search = recentSearchesArrayList.get(position).getSearches();
			m_sSearch = search;
			edtSearch.setText(search);
			isRestart = true;
			mLockListView = true;
			long now = System.currentTimeMillis();
			// Refreshes the term's timestamp in the database before running the search.
			selfviewDBManager.updateSearchesCompany(recentSearchesArrayList
					.get(position).getId(), now + "");
			isSearch = true;
			//close key board when click the recent search view
			mInputMethodManager.hideSoftInputFromWindow(
					edtSearch.getWindowToken(), 0);
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
			// Follows the same path as a button search, but does not check for duplicates because
			// the term is already stored.
			LoadAutoSelectionMenu(m_sSearch);
		}
	};

	private class RecentSearchesListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		private RecentSearchesListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {

			// Reads the outer field on every call, so reassigning recentSearchesArrayList and then
			// notifying is enough to redraw.
			return recentSearchesArrayList.size();
		}

		public Object getItem(int position) {
			return recentSearchesArrayList.get(position).getSearches();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_recentsearches, parent, false);
			}
			TextView txtSearch = (TextView) convertView
					.findViewById(R.id.txtSearch);
			TextView txtDate = (TextView) convertView
					.findViewById(R.id.txtDate);
			ImageView imgDel = (ImageView) convertView
					.findViewById(R.id.imgDel);

			txtSearch.setText(recentSearchesArrayList.get(position)
					.getSearches());
			// The date is stored as a millisecond string and shown as month and day. A value that
			// is not numeric would make Long.parseLong throw.
			txtDate.setText(DateFormat.format(
					"MM.dd",
					Long.parseLong(recentSearchesArrayList.get(position)
							.getDate())).toString());
			// A new listener is set on every bind and captures this bind's position, so a recycled
			// row deletes the entry it now shows.
			imgDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes by id, then reads the history back so positions match the database
					// again.
					selfviewDBManager.deleteSearchesCompany(recentSearchesArrayList.get(
							position).getId());
					recentSearchesArrayList = selfviewDBManager
							.fetchAllRecentSearchesCompany(localDataStore
									.getMemberSeq());
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;

		}
	}

}
