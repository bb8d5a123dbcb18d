/*
 * Shows interview reviews in two steps, a list of colleges and then the reviews for a chosen
 * college, plus a keyword search list that replaces the pager while it is visible. Every request
 * follows one path: a load method records the request kind in eNetType, fills the shared
 * postParameters and starts a RetriveTask. The task's reply goes to processEntity, which hands it
 * back to the matching parse method. Review and search results are fetched 30 rows per page and
 * appended to their lists, each with its own page counters. A college named in the launch intent
 * skips the college pick, and its reviews load as soon as the college list arrives.
 */
package com.lorlelix.selfview.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.container.ReviewListInfoContainer;
import com.lorlelix.selfview.itemAdapter.BaseAdapter;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
 * Serves as the scroll listener of the search list only, where onScroll drives the search paging.
 */
public class ReviewList extends FragmentActivity implements AbsListView.OnScrollListener {

	private ViewPager _mViewPager;
	private ReviewListPagerAdapter _adapter;
	/**
	 * 1-based page of the college reviews last requested. mTotalReviewPage is the page count given
	 * in the server's last reply.
	 */
	private int mCurrentReviewPage;
	private int mTotalReviewPage;
	/**
	 * The same pair for keyword search, kept apart so a search does not disturb the college review
	 * paging.
	 */
	private int mSearchCurrentReviewPage;
	private int mSearchTotalReviewPage;
	/**
	 * Form fields for the next request. RetriveTask reads them on its worker thread, so a load
	 * method must finish filling them before it calls execute.
	 */
	private ArrayList<NameValuePair> postParameters;
	private InputMethodManager imm;
	private LocalDataStore localDataStore;
	private MyFragmentDialog_loading progressDialog = null;
	/**
	 * Context for every dialog built here, including those in the static dialog fragments.
	 * onCreate sets it to this activity or to its parent.
	 */
	private static Activity dialogTargetActivity;
	private InputMethodManager mInputMethodManager;

	/**
	 * Rows for the college tab, the review tab and the search list. Reviews and search results
	 * grow page by page until they are cleared.
	 */
	private ArrayList<BaseContainer> arrSchoolList = new ArrayList<BaseContainer>();
	private ArrayList<BaseContainer> arrReviewList = new ArrayList<BaseContainer>();
	private ArrayList<BaseContainer> arrSearchList = new ArrayList<BaseContainer>();

	private LinearLayout pagerLayout = null;
	private ListView searchList = null;
	private BaseAdapter m_ItemAdp = null;

	/**
	 * Kept so that later pages repeat the same query.
	 */
	private String mSearchText = "";
	/**
	 * True when the activity shows its own header with search and close buttons. False when it is
	 * embedded in a parent, where the pager back button is shown instead. The value is passed on
	 * to ReviewDetail.
	 */
	private boolean bVisibleTop = false;
	/**
	 * Search list position to restore after the next page loads. A value of -1 leaves the scroll
	 * alone, as on a fresh search.
	 */
	private int mScrollPosition;
	/**
	 * Set while a next-page search request is pending, so that onScroll does not start another
	 * one.
	 */
	private boolean mLockListView;

	private EditText edtSearch;
	/**
	 * College named in the launch intent. It is emptied after use, so the direct load happens only
	 * once.
	 */
	private String qrCollege = "";
	private boolean isQRSearch =false;

	/**
	 * Kind of the request in flight, which processEntity uses to choose the parser for the reply.
	 * Because it is read when the reply arrives, it reflects the most recently started request.
	 */
	private enum NET_TYPE {
		eNetType_SchoolList, eNetType_List, eNetType_SearchList
	};

	private NET_TYPE eNetType = NET_TYPE.eNetType_List;

	private View.OnClickListener onClick = new View.OnClickListener(){

		public void onClick(View v) {
			switch(v.getId()){
				case R.id.back_btn:
					finish();
					break;
				// Steps back from the review page to the college page, or closes the search list.
				// This button never leaves the activity.
				case R.id.pager_back_btn:
					if (_mViewPager.getCurrentItem() == 1)
						_mViewPager.setCurrentItem(0);
					else{
						if(searchList.getVisibility() == View.VISIBLE){
							searchList.setVisibility(View.GONE);
							pagerLayout.setVisibility(View.VISIBLE);
						}
					}
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					break;
				case R.id.btnSearch:
					mSearchText = edtSearch.getText().toString();
					// An empty search box does nothing. A new search restarts at page 1 with an
					// empty result list and no scroll position to restore.
					if(mSearchText.length() <= 0)
						return;
					mScrollPosition = -1;
					mLockListView = false;
					mSearchCurrentReviewPage = 1;
					arrSearchList.clear();
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					SearchReviewList(mSearchText);
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// pos indexes arrSearchList directly, which matches the adapter built over that list
			// in parseSearchReviewList. Unlike setSelectItem, this path sends no qrsearch extra.
			currentReview = (ReviewListInfoContainer) arrSearchList.get(pos);
			Intent intent = new Intent(ReviewList.this, ReviewDetail.class);
			intent.putExtra("seq", currentReview.seq);
			intent.putExtra("questions", currentReview.questions);
			intent.putExtra("waittimes", currentReview.waittimes);
			intent.putExtra("answertimes", currentReview.answertimes);
			intent.putExtra("visibletop", bVisibleTop);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list);

		Intent intent = getIntent();
		// visibletop chooses between the standalone and the embedded layout. college, if present,
		// asks for that college's reviews to open directly.
		bVisibleTop = intent.getBooleanExtra("visibletop", false);
		qrCollege= intent.getStringExtra("college");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if(bVisibleTop){
			dialogTargetActivity = this;
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			layout.setVisibility(View.VISIBLE);
			ImageButton btn =  (ImageButton)findViewById(R.id.pager_back_btn);
			btn.setVisibility(View.GONE);
		}
		else{
			// When embedded, dialogs are built on the parent activity returned by getParent.
			dialogTargetActivity = getParent();
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
			layout.setVisibility(View.GONE);
			ImageButton btn =  (ImageButton)findViewById(R.id.pager_back_btn);
			btn.setVisibility(View.VISIBLE);
		}

		TextView tTitle = (TextView) findViewById(R.id.subtitle);
		tTitle.setVisibility(View.GONE);

		ImageButton btn =  (ImageButton)findViewById(R.id.pager_back_btn);
		btn.setOnClickListener(onClick);

		localDataStore = LocalDataStore.getInstance(this);

		progressDialog = new MyFragmentDialog_loading();

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		pagerLayout = (LinearLayout)findViewById(R.id.pager_layout);
		searchList = (ListView)findViewById(R.id.search_listview);
		pagerLayout.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		searchList.setOnScrollListener(this);
		searchList.setOnItemClickListener(onListClick);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		mInputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

		ImageButton searchBtn = (ImageButton)findViewById(R.id.back_btn);
		searchBtn.setOnClickListener(onClick);
		searchBtn = (ImageButton)findViewById(R.id.btnSearch);
		searchBtn.setOnClickListener(onClick);

		_mViewPager = (ViewPager) findViewById(R.id.list_viewpager);

		// The college list is the first request. The pager adapter is only created when its reply
		// is parsed, so _adapter stays null until then.
		setTab();
		loadSchoolList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once set, isQRSearch stays true for the life of this activity, since no other code here
		// assigns it.
		if(qrCollege!=null && qrCollege.length()>0){
			isQRSearch =true;
		}
	}

	/**
	 * Returns the screen to its starting state: search closed, college tab shown and reset, review
	 * tab cleared. It does nothing before the college list has arrived, because _adapter is still
	 * null then.
	 */
	public void resetList(){
		if(_adapter != null){
			edtSearch.setText("");
			pagerLayout.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			_mViewPager.setCurrentItem(0);

			TabListFragment1 tapFragment = (TabListFragment1)_adapter.getItem(0);
			tapFragment.reset();

			_adapter.clearList(2);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	private String currentSchool = null;
	private ReviewListInfoContainer currentReview = null;

	/**
	 * Called with the tab and the row picked. Tab 1 is a college row: paging restarts at 1 and
	 * that college's reviews are fetched. Tab 2 is a review row, and its detail screen opens. Any
	 * other tab value only hides the keyboard.
	 */
	public void setSelectItem(int tab, int index){
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
		if(tab == 1){
			mCurrentReviewPage = 1;
			arrReviewList.clear();
			_adapter.clearScrollPosition();
			ReviewListInfoContainer item = (ReviewListInfoContainer) arrSchoolList.get(index);
			currentSchool = item.college;
		    loadReviewList(currentSchool);
		}
		else if(tab == 2){
			currentReview = (ReviewListInfoContainer) arrReviewList.get(index);
			Intent intent = new Intent(this, ReviewDetail.class);
			intent.putExtra("seq", currentReview.seq);
			intent.putExtra("questions", currentReview.questions);
			intent.putExtra("waittimes", currentReview.waittimes);
			intent.putExtra("answertimes", currentReview.answertimes);
			intent.putExtra("visibletop", bVisibleTop);
			intent.putExtra("qrsearch", isQRSearch);
			startActivity(intent);
		}
	}

	/**
	 * Fetches all colleges with an empty form body. The reply goes to parsReviewSchoolList.
	 */
	private void loadSchoolList(){
		eNetType = NET_TYPE.eNetType_SchoolList;

		progressDialog.show(getSupportFragmentManager(),"");

		postParameters = new ArrayList<NameValuePair>();
		String strCallUrl = "";

		// The CN language setting uses one fixed host. Every other setting builds the host from
		// the school code.
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			strCallUrl = "https://203.0.113.10/info/college_entrance/allcollegeload.ajax.php";
		}else{
			// The school code is the subdomain; "co.kr" is swapped for the configured domain
			strCallUrl = "https://"+localDataStore.getSchoolCode() + ".service.co.kr.example/info/college_entrance/allcollegeload.ajax.php";
			strCallUrl = strCallUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strCallUrl);
	}

	/**
	 * Each entry of the college array becomes a row holding the college name and its count, and
	 * the count is kept in the interviewtime field. The pager adapter is created here, after
	 * parsing.
	 */
	private void parsReviewSchoolList(JSONObject jsonObj){

		try {
			JSONArray jsonCollegeArr = jsonObj.getJSONArray("college");
			for(int college=0;college<jsonCollegeArr.length();college++){
				JSONObject jsonCollegeObj = jsonCollegeArr.getJSONObject(college);
				ReviewListInfoContainer item = new ReviewListInfoContainer();
				item.college = jsonCollegeObj.optString("college");
				item.interviewtime = jsonCollegeObj.optString("count");
				arrSchoolList.add(item);
			}
		} catch (Exception e) {
		}
		progressDialog.dismiss();
		_adapter = new ReviewListPagerAdapter(this, getSupportFragmentManager(), arrSchoolList);
		_mViewPager.setAdapter(_adapter);
		_mViewPager.setCurrentItem(0);

		// The launch intent named a college, so it loads straight away. qrCollege is emptied so
		// that a later reload of the college list does not repeat the jump.
		if(qrCollege!=null && qrCollege.length()>0){
			mCurrentReviewPage = 1;
			arrReviewList.clear();
			_adapter.clearScrollPosition();
			currentSchool=qrCollege;
			qrCollege="";
			loadReviewList(currentSchool);
		}
	}

	/**
	 * Requests the next page of the current college and stops at the last page. With totalpage 3,
	 * nothing is sent once page 3 is loaded, while page 2 moves on to 3.
	 */
	public void loadNextReviewList(){
		if(mTotalReviewPage == mCurrentReviewPage)
			return;
		mCurrentReviewPage = mCurrentReviewPage + 1;
		loadReviewList(currentSchool);
	}
	/**
	 * The search counterpart of loadNextReviewList, called from onScroll, with the same last-page
	 * check against mSearchTotalReviewPage.
	 */
	private void loadNextSearchReviewList(){
		if(mSearchTotalReviewPage == mSearchCurrentReviewPage)
			return;
		mSearchCurrentReviewPage = mSearchCurrentReviewPage + 1;
		SearchReviewList(mSearchText);
	}


	/**
	 * Posts the page, a page size of 30, the college and a device field. The reply goes to
	 * parseReviewList and is appended to arrReviewList.
	 */
	private void loadReviewList(String college){
		eNetType = NET_TYPE.eNetType_List;

		progressDialog.show(getSupportFragmentManager(),"");

		postParameters = new ArrayList<NameValuePair>();
		String strCallUrl = "";

		postParameters.add(new BasicNameValuePair("page", String.format("%d", mCurrentReviewPage)));
		postParameters.add(new BasicNameValuePair("listcount", "30"));
		postParameters.add(new BasicNameValuePair("college", college));
		postParameters.add(new BasicNameValuePair("device", "app"));

		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			strCallUrl = "https://203.0.113.10/info/college_entrance/load_interviewafter.ajax.php";
		}else{
		strCallUrl = "https://"+localDataStore.getSchoolCode()+".service.co.kr.example/info/college_entrance/load_interviewafter.ajax.php";
		strCallUrl = strCallUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strCallUrl);
	}

	/**
	 * Reads listcount entries by index from the after array and appends them, so earlier pages
	 * stay in the list. totalpage sets the bound that loadNextReviewList checks. The review tab is
	 * then refreshed and shown.
	 */
	private void parseReviewList(JSONObject jsonObj){
		try {
			JSONArray jsonAfterArr = jsonObj.getJSONArray("after");
			int listcount = Integer.parseInt(jsonObj.optString("listcount"));
			for(int i=0;i<listcount;i++){
				ReviewListInfoContainer item = new ReviewListInfoContainer();
				JSONObject jsonAfterObj = jsonAfterArr.getJSONObject(i);
				item.year = jsonAfterObj.optString("year");
				item.college = jsonAfterObj.optString("college");
				item.major = jsonAfterObj.optString("major");
				item.processtype = jsonAfterObj.optString("processtype");
				item.susi = jsonAfterObj.optString("susi");
				item.interviewtime = jsonAfterObj.optString("interviewtime");
				item.modifytime = jsonAfterObj.optString("modifytime");
				item.seq = jsonAfterObj.optString("seq");
				item.experiencebool = jsonAfterObj.optString("experiencebool");
				item.questions = jsonAfterObj.optString("questions");
				item.waittimes = jsonAfterObj.optString("waittimes");
				item.answertimes = jsonAfterObj.optString("answertimes");
				arrReviewList.add(item);
			}
			mTotalReviewPage = Integer.parseInt(jsonObj.optString("totalpage"));
		} catch (Exception e) {
		}
		progressDialog.dismiss();
		_adapter.setAdapter(2, arrReviewList);
		_mViewPager.setCurrentItem(1);
	}


	/**
	 * Uses the same endpoint as loadReviewList but sends searchtext in place of college. The reply
	 * goes to parseSearchReviewList.
	 */
	private void SearchReviewList(String searchWord){
		eNetType = NET_TYPE.eNetType_SearchList;

		progressDialog.show(getSupportFragmentManager(),"");

		postParameters = new ArrayList<NameValuePair>();
		String strCallUrl = "";

		postParameters.add(new BasicNameValuePair("page", String.format("%d", mSearchCurrentReviewPage)));
		postParameters.add(new BasicNameValuePair("listcount", "30"));
		postParameters.add(new BasicNameValuePair("searchtext", searchWord));
		postParameters.add(new BasicNameValuePair("device", "app"));

		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			strCallUrl = "https://203.0.113.10/info/college_entrance/load_interviewafter.ajax.php";
		}else{
			strCallUrl = "https://"+localDataStore.getSchoolCode()+".service.co.kr.example/info/college_entrance/load_interviewafter.ajax.php";
			strCallUrl = strCallUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strCallUrl);
	}

	/**
	 * Showing the search list hides the pager. Results are appended to arrSearchList, and a new
	 * adapter is set over the whole list on each page. The position recorded in onScroll is then
	 * restored. Clearing mLockListView here lets the next page be requested.
	 */
	void parseSearchReviewList(JSONObject jsonObj){
		pagerLayout.setVisibility(View.GONE);
		searchList.setVisibility(View.VISIBLE);

		try {
			JSONArray jsonAfterArr = jsonObj.getJSONArray("after");
			int listcount = Integer.parseInt(jsonObj.optString("listcount"));
			for(int i=0;i<listcount;i++){
				ReviewListInfoContainer item = new ReviewListInfoContainer();
				JSONObject jsonAfterObj = jsonAfterArr.getJSONObject(i);
				item.year = jsonAfterObj.optString("year");
				item.college = jsonAfterObj.optString("college");
				item.major = jsonAfterObj.optString("major");
				item.processtype = jsonAfterObj.optString("processtype");
				item.susi = jsonAfterObj.optString("susi");
				item.interviewtime = jsonAfterObj.optString("interviewtime");
				item.modifytime = jsonAfterObj.optString("modifytime");
				item.seq = jsonAfterObj.optString("seq");
				item.experiencebool = jsonAfterObj.optString("experiencebool");
				item.questions = jsonAfterObj.optString("questions");
				item.waittimes = jsonAfterObj.optString("waittimes");
				item.answertimes = jsonAfterObj.optString("answertimes");
				arrSearchList.add(item);
			}
			mSearchTotalReviewPage = Integer.parseInt(jsonObj.optString("totalpage"));

			m_ItemAdp = new ReviewListSearchAdapter(this, android.R.layout.simple_list_item_1, arrSearchList);
			searchList.setAdapter(m_ItemAdp);
			m_ItemAdp.SetListItem();
			m_ItemAdp.notifyDataSetChanged();
			mLockListView = false;

			if(mScrollPosition != -1){
				searchList.setSelection(mScrollPosition);
			}
		} catch (Exception e) {
		}
		progressDialog.dismiss();
	}

	/**
	 * Each reply is a JSON object with result and resulttext. A result of "0" closes the loading
	 * dialog and shows resulttext unchanged. Any other result is routed by eNetType. Malformed
	 * JSON, or a missing result or resulttext field, ends in a server error toast.
	 */
	private void processEntity(String entity) throws IllegalStateException, IOException{
		Log2.i("res : " + entity);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(entity);
			String strResult = jsonObj.getString("result").toString();
			String strResultText = jsonObj.getString("resulttext").toString();
			if(strResult.equals("0")){
				progressDialog.dismiss();
				if(strResultText.equals("max connect")){
					Dialog(strResultText);
				}
				else{
					Dialog(strResultText);
				}
			}
			else{
				switch(eNetType){
					case eNetType_SchoolList:
						parsReviewSchoolList(jsonObj);
						break;
					case eNetType_List:
						parseReviewList(jsonObj);
						break;
					case eNetType_SearchList:
						parseSearchReviewList(jsonObj);
						break;
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),Toast.LENGTH_LONG).show();
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * A worker thread cannot show UI, so the dialog is posted to the main Looper. The dialog is
	 * built on dialogTargetActivity.
	 */
	private void alertRetry(){
		new Thread(new Runnable(){
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						// The activity may have closed while the request was timing out.
						if (isFinishing()) return;
						AlertDialog.Builder alertRetry = new AlertDialog.Builder(dialogTargetActivity).setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Only a review list load is retried, using the current
										// school and page. For the other request kinds, Yes just
										// closes the dialog.
										switch(eNetType){
											case eNetType_List:
												progressDialog.dismiss();
												loadReviewList(currentSchool);
												break;
											default:
												break;
										}
									}
								});
						alertRetry.setNegativeButton(getString(R.string.button_No),null).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs one form POST per execute, with the URL as the first argument and postParameters as the
	 * body. It yields the response body, or null when the connection fails, times out or cannot be
	 * read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... uri) {
			String strResult = null;
			HttpClient httpClient = new DefaultHttpClient();
			// Allows up to 20 seconds to connect and 8 seconds of silence while reading before the
			// request gives up.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpPost httpPost = new HttpPost(uri[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if(httpResponse.getEntity() != null){
					try {
						strResult = EntityUtils.toString(httpResponse.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e){
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				// A read timeout also offers a retry dialog, on top of the null result that
				// onPostExecute reports as a failed connection.
				alertRetry();
			} catch(ClientProtocolException e){
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A new client is made for each task, so its connections are released here after
			// success or any of the caught failures.
			httpClient.getConnectionManager().shutdown();
			return strResult;
		}

		/**
		 * Runs on the main thread. A body is parsed, while a null result closes the loading dialog
		 * and reports a failed connection.
		 */
		@Override
		protected void onPostExecute(String result){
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
				Toast.makeText(ReviewList.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Registers a page listener whose callbacks are all empty, so page changes trigger nothing
	 * here.
	 */
	private void setTab(){
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

	}

	/**
	 * Shows a server message in a notification dialog with a single close button.
	 */
	private void Dialog(String des){
		MyFragmentDialog dialog = new MyFragmentDialog();
		dialog.content = des;
		dialog.show(getSupportFragmentManager(),"");
	}

	/**
	 * Back steps through the same levels as the pager back button: from the review tab to the
	 * college tab, or from the search list to the pager. At the top level an embedded screen asks
	 * before exiting, and otherwise the system handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (_mViewPager.getCurrentItem() == 1) {
				_mViewPager.setCurrentItem(0);
				return true;
			}
			else{
				if(searchList.getVisibility() == View.VISIBLE){
					searchList.setVisibility(View.GONE);
					pagerLayout.setVisibility(View.VISIBLE);
				}
				else{
					if(!bVisibleTop){
						MyFragmentExitDialog dialog = new MyFragmentExitDialog();
						dialog.content = getString(R.string.exit);
						dialog.show(getSupportFragmentManager(),"");
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fires when the last row is visible; with 30 rows and 8 visible, firstVisibleItem must be at
	 * least 22. An empty list never triggers it, and the lock blocks repeats until the page is
	 * parsed. The first visible row is recorded so parseSearchReviewList can restore it.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0 && mLockListView == false){
			mScrollPosition = searchList.getFirstVisiblePosition();
			mLockListView = true;
			loadNextSearchReviewList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Waiting message shown during every request. It is built on dialogTargetActivity rather than
	 * on the fragment's own activity.
	 */
	public static class MyFragmentDialog_loading extends DialogFragment{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			return new AlertDialog.Builder(
					dialogTargetActivity)
					.setMessage(this.getString(R.string.msg_Wating))
					.create();
		}
	}

	/**
	 * content must be set before show, because it is read when the dialog is created.
	 */
	public static class MyFragmentDialog extends DialogFragment{

		public String content = "";

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			return new AlertDialog.Builder(
					dialogTargetActivity)
					.setTitle(this.getString(R.string.notifications))
					.setMessage(content)
					.setNegativeButton(this.getString(R.string.button_Close), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					})
					.create();
		}
	}

	/**
	 * Yes releases the shared StatusTimer and then ends the whole process. No only closes the
	 * dialog.
	 */
	public static class MyFragmentExitDialog extends DialogFragment{

		public String content = "";

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			return new AlertDialog.Builder(
					dialogTargetActivity)
					.setTitle(this.getString(R.string.notifications))
					.setMessage(content)
					.setPositiveButton(this.getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							StatusTimer.getInstance(LocalDataStore.getInstance(getActivity())).release();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setNegativeButton(this.getString(R.string.button_No), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					})
					.create();
		}
	}
}
