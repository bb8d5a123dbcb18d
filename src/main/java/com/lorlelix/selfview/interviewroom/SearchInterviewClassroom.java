/*
 * Searches interview rooms and interview answers on a server, keeps a per-member history of recent
 * searches in a local database, and shows the results page by page in a pull-to-refresh list whose
 * rows open detail screens. A search, refresh, resume or scroll to the end first resets or keeps
 * mDaoInterviewRooms1, then setParameter fills postParameters and sets MODE, then a tryLoad method
 * picks the URL and starts RetriveTask. RetriveTask posts postParameters off the UI thread, and
 * processEntity reads the reply according to MODE. The flags mLockListView, isFooterRemove and
 * isRestart link each reply to the next request and to the footer row, so they must be set in the
 * same order as the existing request paths.
 */
package com.lorlelix.selfview.interviewroom;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

import com.lorlelix.selfview.NCS.NCSMainActivity;
import com.lorlelix.selfview.NCS.NCSSelectStep;
import com.lorlelix.selfview.QRIntentClassification;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoInterviewRoom;
import com.lorlelix.selfview.dao.DaoRecentSearches;
import com.lorlelix.selfview.interviewvideo.ListVideoInterview;
import com.lorlelix.selfview.interviewvideo.ListVideoInterviewDetail;
import com.lorlelix.selfview.review.ReviewList;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInterviewClassroom extends BaseActivity implements OnClickListener, OnScrollListener {
	/**
	 * Request kinds stored in MODE. processEntity uses the value to decide how to read a reply,
	 * and alertRetry uses it to decide what to resend.
	 */
	private static final int LIST = 101;
	private static final int DETAIL_ROOM = 102;
	private static final int DETAIL_INTERVIEW = 103;
	/**
	 * Set by the method that starts a request. processEntity reads whatever value the field holds
	 * when the reply arrives, not the value that was current when the request was sent.
	 */
	int MODE;
	EditText edtSearch;
	ListView listRecentSearches;
	FrameLayout frameSearch, frameVideoInterviewList;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * True only for loads started from the search button or a recent-search tap. On an empty
	 * result it makes processEntity show the search panel and a no-data dialog instead of just
	 * dropping the footer. It is reset to false once a LIST reply reaches the total-count check.
	 */
	boolean isSearch;

	/**
	 * Pull-to-refresh wrapper. Its inner ListView has a header row at position 0, which is why
	 * item clicks subtract one.
	 */
	PullToRefreshListView listInterviewResult;
	ListView actualListView;
	/**
	 * While true, onScroll starts no further page load. Every request path sets it to true first,
	 * and only a LIST reply that looks like a full page sets it back to false.
	 */
	private boolean mLockListView;
	/**
	 * The adapter keeps its own reference to the list it was built with. Because fresh loads
	 * replace mDaoInterviewRooms1 with a new list, a new adapter has to be created on the
	 * isRestart path.
	 */
	MyListAdapter1 myListAdapter;
	ArrayList<DaoInterviewRoom> mDaoInterviewRooms1;
	RecentSearchesListAdapter adapter;
	/**
	 * Reloaded from the database after every change. RecentSearchesListAdapter reads this field
	 * directly, so reassigning it and then calling notifyDataSetChanged is enough to refresh the
	 * list.
	 */
	ArrayList<DaoRecentSearches> recentSearchesArrayList;
	SelfviewDBManager selfviewDBManager;
	// set parameter for all
	ArrayList<NameValuePair> postParameters;
	/**
	 * One spinner dialog is reused for all requests. It is shown when a request starts and
	 * dismissed by the reply handlers.
	 */
	ProgressDialog progressDialog;
	/**
	 * Search text sent as the "text" parameter. It comes from the edit box or from a tapped recent
	 * search, and pull-to-refresh, resume and paging send it again.
	 */
	private String m_sSearch;

	LinearLayout linearRecentSearchTitle;
	/**
	 * Loading row at the end of the result list. It is removed when no more pages are expected.
	 * isFooterRemove records that removal so a later load adds the row back exactly once.
	 */
	View footer;

	private LayoutInflater mInflater;
	LocalDataStore localDataStore;
	/**
	 * True when a load starts from an empty list. The next LIST reply then builds a new adapter
	 * over the new list and resets the flag.
	 */
	boolean isRestart = false;
	boolean isFooterRemove = false;

	InputMethodManager mInputMethodManager;
	/**
	 * Captured from the tapped room before its detail request. They are passed to
	 * InterviewClassroomDetail once that reply arrives.
	 */
	String roomseq, public2, subscribed, name, selectedMyinterviewroomadded;
	/**
	 * Index into mDaoInterviewRooms1 of the tapped answer. The DETAIL_INTERVIEW reply reads that
	 * item's fields by this index.
	 */
	int m_nPosition;
	/**
	 * The first onResume follows onCreate, so this flag skips a reload there. Every later resume
	 * reloads the current search.
	 */
	boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_interviewclassroom);
		selfviewDBManager = new SelfviewDBManager(this);
		localDataStore = LocalDataStore.getInstance(this);
		isRestart = false;
		// Starts locked, so scrolling an empty list loads nothing before the first search.
		mLockListView = true;
		isSearch = false;
		isFirst = true;

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// imageloader option setting
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading150) // resource
				// or
				// drawable
				.showImageForEmptyUri(R.drawable.no_img) // resource or drawable
				.showImageOnFail(R.drawable.no_img) // resource or drawable
				.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();

		// Created once here and reused. It cannot be cancelled by touching outside it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		edtSearch = (EditText) findViewById(R.id.edtSearch);
		ImageView imgClearOne = (ImageView) findViewById(R.id.imgEditTextClear);
		ImageView imgAllClear = (ImageView) findViewById(R.id.imgAllClear);
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		listRecentSearches = (ListView) findViewById(R.id.listRecentSearches);
		LinearLayout linearNodata = (LinearLayout) findViewById(R.id.linearNodata);
		// The no-data layout is shown whenever the member has no stored searches.
		listRecentSearches.setEmptyView(linearNodata);
		listRecentSearches.setOnItemClickListener(mSearchItemClickListener);
		linearRecentSearchTitle = (LinearLayout) findViewById(R.id.linearRecentSearchTitle);
		frameSearch = (FrameLayout) findViewById(R.id.frameSearch);
		frameVideoInterviewList = (FrameLayout) findViewById(R.id.frameVideoInterviewList);
		// The search panel starts visible and the results panel hidden. A LIST reply with results
		// swaps them.
		frameSearch.setVisibility(View.VISIBLE);
		frameVideoInterviewList.setVisibility(View.GONE);

		LinearLayout linearNodata2 = (LinearLayout) findViewById(R.id.linearNodata2);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);

		mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
		listInterviewResult = (PullToRefreshListView) findViewById(R.id.listInterviewClassroom);
		// Reloads the first page of the current m_sSearch, using the same reset steps as the
		// search button.
		listInterviewResult.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				isRestart = true;
				mLockListView = true;
				// The footer is added back only if an earlier reply removed it, so the same view
				// is never added twice.
				if (isFooterRemove) {
					actualListView.addFooterView(footer);
					isFooterRemove = false;
				}
				// A new empty list makes setParameter leave out lastseq, so the server returns the
				// first page.
				mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
				setParameter();
				tryLoadSearchResultList();
			}
		});

		// Does nothing. Paging is driven by onScroll instead.
		listInterviewResult.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listInterviewResult.setOnScrollListener(this);
		footer = mInflater.inflate(R.layout.footer, null);
		actualListView = listInterviewResult.getRefreshableView();
		// The footer is added before setAdapter, which older Android list views require for
		// footers.
		actualListView.addFooterView(footer);
		actualListView.setEmptyView(linearNodata2);
		myListAdapter = new MyListAdapter1(SearchInterviewClassroom.this, mDaoInterviewRooms1);
		actualListView.setAdapter(myListAdapter);
		actualListView.setOnItemClickListener(mItemClickListener);

		// The member's stored searches must be loaded before the adapter below reads
		// recentSearchesArrayList.
		recentSearchesArrayList = selfviewDBManager
				.fetchAllRecentSearchesInterviewClassroom(localDataStore.getMemberSeq());
		adapter = new RecentSearchesListAdapter(this);
		listRecentSearches.setAdapter(adapter);

		imgClearOne.setOnClickListener(this);
		imgAllClear.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		edtSearch.setOnClickListener(this);
	}

	/**
	 * Clears both memory and disc caches of the shared ImageLoader on every pause, so thumbnails
	 * are fetched again after returning.
	 */
	@Override
	protected void onPause() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		super.onPause();
	}

	/**
	 * Builds the LIST request body, sets MODE to LIST and shows the spinner. The caller then
	 * starts the request with tryLoadSearchResultList.
	 */
	private void setParameter() {

		progressDialog.show();
		MODE = LIST;
		Log2.i("Search:" + m_sSearch);
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("text", m_sSearch));
		postParameters.add(new BasicNameValuePair("listcount", "20"));
		postParameters.add(new BasicNameValuePair("device", "app"));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		// lastseq is the number of items already held. For example, with 20 rooms loaded it sends
		// "20". After a reset the list is empty, so no lastseq is sent and the server starts from
		// the beginning.
		if (mDaoInterviewRooms1.size() > 0)
			postParameters.add(new BasicNameValuePair("lastseq", String.format("%d", mDaoInterviewRooms1.size())));
	}

	/**
	 * When the selected login language is "CN" a fixed host is used. Otherwise the host is built
	 * from the school code, and any "co.kr" in the string is replaced with the stored third
	 * domain. The request sends whatever postParameters and MODE hold at that moment.
	 */
	private void tryLoadSearchResultList() {

		String strUrl = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			strUrl = "https://203.0.113.10/ajax/app.totalsearch.ajax.php";
		} else {
			strUrl = "https://" + localDataStore.getSchoolCode() + ".interviewapp.example/ajax/app.totalsearch.ajax.php";
			strUrl = strUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strUrl);
	}

	/**
	 * Sets MODE to DETAIL_ROOM and replaces postParameters with the room number and language
	 * codes. The reply is handled by jsonInterviewRoomListDetail2.
	 */
	private void GetInterviewRoomListDetail(String roomseq) {
		MODE = DETAIL_ROOM;

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("roomseq", roomseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		progressDialog.show();

		String strUrl = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			strUrl = "https://203.0.113.10/ir/mobile/my.ajax.php";
		} else {
			strUrl = "https://" + localDataStore.getSchoolCode() + ".interviewapp.example/ir/mobile/my.ajax.php";
			strUrl = strUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strUrl);
	}

	@Override
	public void onClick(View view) {
		// Handles every view click by its id.
		if (view.getId() == R.id.imgEditTextClear) {
			edtSearch.setText("");
		} else if (view.getId() == R.id.imgAllClear) {
			// Deletes all of the member's searches, then reloads the field so the adapter shows
			// the now-empty list.
			selfviewDBManager.clearRecentSearchesInterviewClassroom(localDataStore.getMemberSeq());
			recentSearchesArrayList = selfviewDBManager.fetchAllRecentSearchesInterviewClassroom(localDataStore
					.getMemberSeq());
			adapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.btnSearch) {
			m_sSearch = edtSearch.getText().toString();
			// Text that is blank after trimming is rejected with a hint toast. The untrimmed text
			// is what gets stored and sent.
			if (m_sSearch.trim().length() > 0) {
				boolean isOverlap = false;
				String oldId = null;
				int nCount = recentSearchesArrayList.size();
				// Looks for an exact, case-sensitive match among the stored searches and stops at
				// the first one found.
				for (int i = 0; i < nCount; i++) {
					if (m_sSearch.equals(recentSearchesArrayList.get(i).getSearches())) {
						isOverlap = true;
						oldId = recentSearchesArrayList.get(i).getId();
						break;
					}
				}

				// A repeated search only gets a new timestamp, so no duplicate row is stored.
				// Timestamps are stored as decimal millisecond strings, which the adapter parses
				// back into dates.
				if (isOverlap) {
					long millis = System.currentTimeMillis();
					selfviewDBManager.updateSearchesInterviewClassroom(oldId, "" + millis);
				} else {
					long millis = System.currentTimeMillis();
					selfviewDBManager.insertSearchesInterviewClassroom(m_sSearch, "" + millis,
							localDataStore.getMemberSeq());
				}
				// Hides the keyboard before the results panel appears.
				mInputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

				// Uses the same reset steps as pull-to-refresh: new list, lock set, footer
				// restored.
				isRestart = true;
				mLockListView = true;
				if (isFooterRemove) {
					actualListView.addFooterView(footer);
					isFooterRemove = false;
				}
				// Marks this as a user search, so an empty reply returns to the search panel with
				// a no-data dialog.
				isSearch = true;
				mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
				setParameter();
				tryLoadSearchResultList();
			} else {
				Toast.makeText(this, getString(R.string.InterviewVideo_Search_HintInput), Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.back_btn) {
			finish();
		} else if (view.getId() == R.id.btnRefresh) {
			// The refresh button reloads the first page of the current search text.
			isRestart = true;
			mLockListView = true;
			if (isFooterRemove) {
				actualListView.addFooterView(footer);
				isFooterRemove = false;
			}
			mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
			setParameter();
			tryLoadSearchResultList();
		} else if (view.getId() == R.id.edtSearch) {
			// Tapping the edit box brings the search panel back without clearing the loaded
			// results.
			frameSearch.setVisibility(View.VISIBLE);
			frameVideoInterviewList.setVisibility(View.GONE);
			linearRecentSearchTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {

		// Each resume after the first reloads page one of m_sSearch, so the results reflect
		// changes made on screens opened from here.
		if (!isFirst) {
			isRestart = true;
			mLockListView = true;
			if (isFooterRemove) {
				actualListView.addFooterView(footer);
				isFooterRemove = false;
			}
			mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
			setParameter();
			tryLoadSearchResultList();
		}
		isFirst = false;

		super.onResume();
	}

	/**
	 * Uses the same host choice as the search URL. It relies on the caller having already filled
	 * postParameters and set MODE to DETAIL_INTERVIEW, either from an item click or from the retry
	 * dialog.
	 */
	private void tryLoadJobInterviewRresulDetail() {

		String strUrl = "";
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			strUrl = "https://203.0.113.10/ajax/app.interviewqa.detail.ajax.php";
		} else {
			strUrl = "https://" + localDataStore.getSchoolCode() + ".interviewapp.example/ajax/app.interviewqa.detail.ajax.php";
			strUrl = strUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strUrl);
	}

	/**
	 * Posts the shared postParameters to the URL it is given and returns the reply body, or null
	 * if the request fails.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String res = null;
			// A new client is created for each request and shut down once it completes.
			HttpClient httpClient = new DefaultHttpClient();
			// The connection gets 20 s to connect and 8 s between reads. Any failure leaves res
			// null, and onPostExecute then only closes the progress dialog and refresh spinner.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpPost request = new HttpPost(params[0]);

			try {
				// The form body is encoded as UTF-8. postParameters is read here on the background
				// thread, when the task runs.
				request.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				HttpResponse response = httpClient.execute(request);

				// The status code is not checked. Any body that is returned goes on to
				// processEntity.
				if (response.getEntity() != null) {
					try {
						res = EntityUtils.toString(response.getEntity());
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
				// A read timeout also opens the retry dialog through alertRetry. res stays null,
				// so onPostExecute closes the spinner as well.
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
			httpClient.getConnectionManager().shutdown();
			return res;
		}

		/**
		 * Runs on the UI thread. A null result only stops the spinner and the refresh animation.
		 * Otherwise processEntity and the methods it calls close them.
		 */
		@Override
		protected void onPostExecute(String res) {
			if (res != null) {
				try {
					processEntity(res);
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
			}// end if
		}// end onPostExecute
	}// end RetriveTask

	/**
	 * Shows recentSearchesArrayList directly from the outer field, so reassigning that field and
	 * notifying is enough to change its rows.
	 */
	private class RecentSearchesListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		private RecentSearchesListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return recentSearchesArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the search text itself, not the stored entry.
			return recentSearchesArrayList.get(position).getSearches();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Reuses a recycled row when one is given. Its views are looked up again and refilled
			// on each call.
			if (v == null)
				v = inflater.inflate(R.layout.listitem_recentsearches, parent, false);

			TextView txtSearch = (TextView) v.findViewById(R.id.txtSearch);
			TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
			ImageView imgDel = (ImageView) v.findViewById(R.id.imgDel);

			txtSearch.setText(recentSearchesArrayList.get(position).getSearches());
			// The stored date is a millisecond string and is shown as two-digit month and day
			// separated by a dot. Searches written by this class always store "" + millis, so
			// parseLong accepts them.
			long millis = Long.parseLong((recentSearchesArrayList.get(position).getDate()));
			txtDate.setText(DateFormat.format("MM.dd", millis).toString());

			// position is captured for the row, so a tap deletes that row's entry by id, reloads
			// the member's list and refreshes the view.
			imgDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selfviewDBManager.deleteSearchesInterviewClassroom(recentSearchesArrayList.get(position).getId());
					recentSearchesArrayList = selfviewDBManager
							.fetchAllRecentSearchesInterviewClassroom(localDataStore.getMemberSeq());
					adapter.notifyDataSetChanged();
				}
			});

			return v;
		}

	}

	/**
	 * Runs the tapped recent search again and refreshes its timestamp. This list has no header, so
	 * position indexes recentSearchesArrayList directly.
	 */
	private OnItemClickListener mSearchItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
			m_sSearch = recentSearchesArrayList.get(position).getSearches();
			edtSearch.setText(m_sSearch);

			isRestart = true;
			mLockListView = true;
			if (isFooterRemove) {
				actualListView.addFooterView(footer);
				isFooterRemove = false;
			}
			long millis = System.currentTimeMillis();
			selfviewDBManager.updateSearchesInterviewClassroom(recentSearchesArrayList.get(position).getId(), ""
					+ millis);

			isSearch = true;
			mInputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
			mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
			setParameter();
			tryLoadSearchResultList();
		}
	};

	/**
	 * Opens the detail for a tapped result. Rooms (searchType 1) request a room detail and answers
	 * (searchType 2) request an interview detail.
	 */
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {

			// skip the pull-to-refresh header row
			position = position - 1;
			// After the header shift, taps on the footer row are ignored. For example, with 20
			// items the footer sits at position 21, becomes 20, and 20 >= 20 returns.
			if (position >= mDaoInterviewRooms1.size())
				return;
			m_nPosition = position;
			DaoInterviewRoom dao = mDaoInterviewRooms1.get(position);
			if (dao.getSearchType() == 1) {
				roomseq = mDaoInterviewRooms1.get(position).getSeq();
				public2 = mDaoInterviewRooms1.get(position).getPublic2();
				name = mDaoInterviewRooms1.get(position).getName();
				selectedMyinterviewroomadded = mDaoInterviewRooms1.get(position).getMyinterviewroomadded();

				// Stores the room number in LocalDataStore before its detail is requested.
				localDataStore.setAutoSelectSeq(roomseq);
				GetInterviewRoomListDetail(roomseq);
			} else if (dao.getSearchType() == 2) {

				// For answers, name holds the server's "type" field and public2 holds "quseq", as
				// set in jsonInterviewResultList. A null quseq is sent as an empty string.
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("type", dao.getName()));
				localDataStore.setASeq(dao.getSeq());
				postParameters.add(new BasicNameValuePair("seq", dao.getSeq()));
				String quseq = dao.getPublic2();
				if (quseq == null)
					quseq = "";
				postParameters.add(new BasicNameValuePair("quseq", quseq));
				postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
				postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

				// MODE must be set before the request starts, because processEntity reads it when
				// the reply arrives.
				MODE = DETAIL_INTERVIEW;
				progressDialog.show();
				localDataStore.setStartMode("VIDEO_INTERVIEW");
				tryLoadJobInterviewRresulDetail();
			}
		}
	};

	/**
	 * Parses a reply and handles it according to MODE. A "result" of "0" shows the server's
	 * resulttext in a dialog. A missing "result" or "resulttext", or invalid JSON, goes to the
	 * JSONException handler, which shows a server-error toast.
	 */
	private void processEntity(final String res) throws IllegalStateException, IOException {

		Log2.i("res : " + res);
		try {
			final JSONObject json = new JSONObject(res);
			final String result = json.getString("result").toString();
			final String resulttext = json.getString("resulttext").toString();

			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				JSONObject data;
				switch (MODE) {
				case LIST:

					// A LIST reply may carry a "process" value of "qrcode", "qrcodesearch" or
					// "ciacollege" instead of results. In those cases this screen navigates
					// elsewhere or stores values, then finishes without touching the list.
					String process = json.optString("process");
					if (process != null && process.equals("qrcode")) {
						data = json.getJSONObject("qrcode");
						String type = data.optString("type");
						// An "ncs" code opens NCSSelectStep with the four category numbers, the
						// NCS number and a fixed question count of 10.
						if (type.equals("ncs")) {
							String ncsseq = data.optString("seq");
							String category1 = data.optString("category1seq");
							String category2 = data.optString("category2seq");
							String category3 = data.optString("category3seq");
							String category4 = data.optString("category4seq");

							Intent intent = new Intent(SearchInterviewClassroom.this, NCSSelectStep.class);
							intent.putExtra("category1", category1);
							intent.putExtra("category2", category2);
							intent.putExtra("category3", category3);
							intent.putExtra("category4", category4);
							intent.putExtra("ncsseq", ncsseq);
							intent.putExtra("ncsquestion_count", 10);
							startActivity(intent);
							finish();
						} else if (type.equals("follow")) {
							// A "follow" code clears the experience flag, then opens
							// QRIntentClassification with the follow-up fields.
							String isseq = data.optString("isseq");
							String quseq = data.optString("quseq");
							String univ = data.optString("univ");

							localDataStore.setIsExperience(false);
							Intent intent = new Intent(SearchInterviewClassroom.this, QRIntentClassification.class);
							intent.putExtra("isseq", isseq);
							intent.putExtra("processtype", "follow");
							intent.putExtra("univ", univ);
							intent.putExtra("quseq", quseq);
							startActivity(intent);
							finish();
						}
						break;
					} else if (process != null && process.equals("qrcodesearch")) {
						String type = json.optString("type");
						if (type.equals("ncscategory1")) {
							String category1 = json.optString("category1seq");
							Intent intent = new Intent(SearchInterviewClassroom.this, NCSMainActivity.class);
							intent.putExtra("category1", category1);
							startActivity(intent);
							finish();
						} else if (type.equals("goodanswer")) {
							// Stores values in static fields of ListVideoInterview and closes this
							// screen without starting another one.
							ListVideoInterview.qrViewLang = json.optString("lang");
							finish();
						} else if (type.equals("goodanswer2")) {
							ListVideoInterview.qrViewLang = "KR";
							ListVideoInterview.qrCategory = json.optString("category1");
							ListVideoInterview.qrSearchCategory = json.optString("category2");
							finish();
						}
						break;
					} else if (process != null && process.equals("ciacollege")) {
						String college = json.optString("college");
						Intent intent = new Intent(SearchInterviewClassroom.this, ReviewList.class);
						intent.putExtra("visibletop", true);
						intent.putExtra("college", college);
						startActivity(intent);
						finish();

						break;
					}

					// A missing totalcount reads as an empty string here and falls through.
					// jsonInterviewResultList then reads it as 0 and clears the list.
					String totalcount = json.optString("totalcount");
					if (totalcount != null && totalcount.equals("0")) {
						progressDialog.dismiss();
						// After a user search, no results means returning to the search panel with
						// a dialog. During a refresh or paging load it only removes the footer and
						// locks paging.
						if (isSearch) {
							frameSearch.setVisibility(View.VISIBLE);
							frameVideoInterviewList.setVisibility(View.GONE);
							linearRecentSearchTitle.setVisibility(View.VISIBLE);
							Dialog(getString(R.string.NoData));
						} else {
							actualListView.removeFooterView(footer);
							myListAdapter.notifyDataSetChanged();
							mLockListView = true;
							isFooterRemove = true;
						}

						isSearch = false;
						break;
					}

					// Results are present, so the results panel replaces the search panel before
					// the items are parsed.
					isSearch = false;
					frameSearch.setVisibility(View.GONE);
					frameVideoInterviewList.setVisibility(View.VISIBLE);
					linearRecentSearchTitle.setVisibility(View.GONE);

					jsonInterviewResultList(json);

					break;
				case DETAIL_ROOM:
					jsonInterviewRoomListDetail2(json);
					break;

				case DETAIL_INTERVIEW:
					// Passes the raw reply plus the tapped item's type, number and question number
					// to ListVideoInterviewDetail. The item is found through m_nPosition.
					progressDialog.dismiss();
					Intent intent = new Intent(SearchInterviewClassroom.this, ListVideoInterviewDetail.class);
					intent.putExtra("JSON", res);
					intent.putExtra("TYPE", mDaoInterviewRooms1.get(m_nPosition).getName());
					intent.putExtra("SEQ", mDaoInterviewRooms1.get(m_nPosition).getSeq());
					intent.putExtra("QUSEQ", mDaoInterviewRooms1.get(m_nPosition).getPublic2());
					startActivity(intent);
					break;
				}

			}

		} catch (JSONException e) {

			progressDialog.dismiss();
			Toast.makeText(SearchInterviewClassroom.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}

	/* Called when RetriveTask is completed, tag = LIST */
	private void jsonInterviewResultList(JSONObject json) throws JSONException {
		// Appends one page of results to mDaoInterviewRooms1 and then sets up the footer and
		// paging lock. Any exception is swallowed, and the finally block always stops the refresh
		// animation and the spinner.
		try {

			int totalcount = json.optInt("totalcount");
			if (totalcount > 0) {
				int listcount = json.optInt("listcount");
				if (listcount > 0) {
					JSONArray jArray = json.getJSONArray("list");
					int nCount = jArray.length();

					for (int i = 0; i < nCount; i++) {
						JSONObject jItem = jArray.getJSONObject(i);
						String listtype = jItem.optString("listtype");
						// "interviewroom" items become searchType 1 rows. Items with any listtype
						// other than this or "default" are skipped.
						if (listtype.equals("interviewroom")) {
							String seq = jItem.optString("seq");
							String subject = jItem.optString("subject").trim();
							String name = jItem.optString("name");
							String regdate = jItem.optString("regdate");
							String playcount = jItem.optString("playcount");
							String pub = jItem.optString("public");
							String imagesrc = jItem.optString("imagesrc");
							String myinterviewroomadded = jItem.optString("myinterviewroomadded");
							String issubscribed = jItem.optString("issubscribed");
							int info_cnt = jItem.optInt("info_cnt");

							// A relative image path gets the same host prefix as the requests. For
							// example, "/img/a.jpg" becomes that host followed by "/img/a.jpg".
							if (!imagesrc.contains("http://") && !imagesrc.contains("https://")) {
								String str;
								if (localDataStore.getSelectLoginLanguage().equals("CN"))
									str = "https://203.0.113.10";
								else
									str = "https://" + localDataStore.getSchoolCode() + ".interviewapp.example";

								imagesrc = str + imagesrc;
							}

							DaoInterviewRoom data = new DaoInterviewRoom();
							data.setSeq(seq);
							data.setTitle(subject);
							data.setName(name);
							data.setDate(regdate);
							data.setPlaycount(playcount);
							data.setPublic2(pub);
							data.setImagesrc(imagesrc);
							data.setCount(info_cnt + "");
							data.setMyinterviewroomadded(myinterviewroomadded);
							data.setSubscribed(issubscribed);
							data.setSearchType(1);
							mDaoInterviewRooms1.add(data);
						} else if (listtype.equals("default")) {
							String imagesrc = jItem.optString("imagesrc").toString();
							String type = jItem.optString("type").toString();
							String title = jItem.optString("subject").toString();
							String quseq = jItem.optString("quseq").toString();
							String seq = jItem.optString("seq").toString();
							String viewcount = jItem.optString("viewcount").toString();
							String answerseq = jItem.optString("answerseq").toString();
							String goodcount = jItem.optString("goodcount").toString();
							String replycount = jItem.optString("replycount").toString();

							DaoInterviewRoom data = new DaoInterviewRoom();

							data.setSeq(seq);
							data.setTitle(title);
							data.setName(type);
							data.setPlaycount(answerseq);
							data.setPublic2(quseq);
							data.setImagesrc(imagesrc);
							data.setCount(viewcount);
							data.setMyinterviewroomadded(goodcount);
							data.setSubscribed(replycount);
							data.setSearchType(2);

							mDaoInterviewRooms1.add(data);
						}
					}
				}

				// On a fresh load, a new adapter is attached to the new list. The footer is
				// removed when the page holds fewer than 10 items or all of them. For example,
				// with totalcount 7 and listcount 7 it is removed and paging stays locked. With
				// totalcount 45 and listcount 20 paging unlocks, so reaching the end sends lastseq
				// "20".
				if (isRestart) {

					myListAdapter = new MyListAdapter1(SearchInterviewClassroom.this, mDaoInterviewRooms1);
					actualListView.setAdapter(myListAdapter);

					isRestart = !isRestart;

					if (listcount < 10 || listcount == totalcount) {
						actualListView.removeFooterView(footer);
						mLockListView = true;
						isFooterRemove = true;
					} else {
						mLockListView = false;
					}
				} else {
					if (myListAdapter == null) {
						myListAdapter = new MyListAdapter1(SearchInterviewClassroom.this, mDaoInterviewRooms1);
						actualListView.setAdapter(myListAdapter);
					}

					// When paging, a page of fewer than 10 items is taken as the last one. For
					// example, a page of 5 removes the footer and locks further loads.
					if (listcount < 10) {
						// remove the footer if loaded all items
						actualListView.removeFooterView(footer);
						myListAdapter.notifyDataSetChanged();
						mLockListView = true;
						isFooterRemove = true;
					} else {
						// A full page after an earlier removal adds the footer back and unlocks
						// paging.
						if (isFooterRemove)
							actualListView.addFooterView(footer);
						myListAdapter.notifyDataSetChanged();
						mLockListView = false;
						isFooterRemove = false;
					}

				}
			} else {
				// processEntity already handles a totalcount of "0". This branch runs when
				// totalcount is missing, non-numeric or negative, which optInt turns into 0 or
				// less.
				mDaoInterviewRooms1.clear();
				actualListView.removeFooterView(footer);
				myListAdapter.notifyDataSetChanged();
				mLockListView = true;
				isFooterRemove = true;
			}

		} catch (Exception e) {
		} finally {
			listInterviewResult.onRefreshComplete();
			progressDialog.dismiss();
		}

	}

	/* Called when RetriveTask is completed, tag = DETAIL_ROOM */
	private void jsonInterviewRoomListDetail2(JSONObject json) {

		// Builds the question list for the tapped room and opens InterviewClassroomDetail. The
		// room fields captured when the row was tapped are passed along with it.
		try {

			int listcount = json.optInt("listcount");
			final ArrayList<DaoInterviewClassroomQuestion2> queslist = new ArrayList<DaoInterviewClassroomQuestion2>();
			if (listcount > 0) {
				JSONArray jArray = json.getJSONArray("list");
				Log2.i("arrayToString:" + jArray.toString());
				int nCount = jArray.length();

				for (int i = 0; i < nCount; i++) {
					JSONObject jItem = jArray.getJSONObject(i);
					String subject = jItem.optString("subject").toString().trim();
					
					String type = jItem.optString("type").toString();
					String imagesrc = jItem.optString("imagesrc").toString();
					String url = jItem.optString("mp4url");
					String seq = jItem.optString("seq");
					String quseq = jItem.optString("quseq");
					String viewcount = jItem.optString("viewcount").toString();
					String answersetseq = jItem.optString("answerseq").toString();
					String duration = jItem.optString("duration").toString();
					String comment = jItem.optString("name").toString();
					String content = jItem.optString("content").toString();
					String voice_sink = jItem.optString("voice_sink").toString();
					String lang = jItem.optString("lang").toString();

					if (!imagesrc.contains("http://") && !imagesrc.contains("https://")) {
						String str;
						if (localDataStore.getSelectLoginLanguage().equals("CN"))
							str = "https://203.0.113.10";
						else
							str = "https://" + localDataStore.getSchoolCode() + ".interviewapp.example";

						imagesrc = str + imagesrc;
					}
					// The JSON "wait_time" is stored as the answer time, and "toronqtime" is
					// stored as the wait time.
					int wait_time = jItem.optInt("wait_time");
					int waittime = jItem.optInt("toronqtime");

					DaoInterviewClassroomQuestion2 daoObject = new DaoInterviewClassroomQuestion2();
					daoObject.setSubject(subject);
					daoObject.setType(type);
					daoObject.setImagesrc(imagesrc);
					daoObject.setUrl(url);
					daoObject.setSeq(seq);
					daoObject.setQuseq(quseq);
					daoObject.setViewcount(viewcount);
					daoObject.setAnswersetseq(answersetseq);
					daoObject.setDuration(duration);
					daoObject.setName(comment);
					daoObject.setContent(content);
					daoObject.setWaittime(waittime);
					daoObject.setAnswertime(wait_time);
					daoObject.setVoice_sink(voice_sink);
					daoObject.setLang(lang);

					queslist.add(daoObject);
				}
			}

			// 최상단 제목
			String subject = json.optString("subject").toString();
			String content = json.optString("content").toString();

			// This local value from the reply hides the subscribed field of the same name and is
			// the one passed on.
			String subscribed = json.optString("subscribed").toString();
			Intent intent = new Intent(SearchInterviewClassroom.this, InterviewClassroomDetail.class);
			// putExtra takes the ArrayList as Serializable, so its elements must be serializable
			// too.
			intent.putExtra("list", queslist);
			intent.putExtra("roomseq", roomseq);
			intent.putExtra("name", name);
			intent.putExtra("subject", subject);
			intent.putExtra("public2", public2);
			intent.putExtra("subscribed", subscribed);
			intent.putExtra("myinterviewroomadded", selectedMyinterviewroomadded);
			intent.putExtra("type", "all");
			intent.putExtra("content", content);
			startActivity(intent);

			progressDialog.dismiss();
		} catch (JSONException e) {
			Toast.makeText(SearchInterviewClassroom.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows a notification dialog with the given message and a single close button.
	 */
	private void Dialog(String message) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(message)

		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is shown. The static synchronized
	 * list is shared by all adapters and activity instances and grows with each distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

	private class MyListAdapter1 extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<DaoInterviewRoom> mDaoInterviewRooms1;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyListAdapter1(Context context, ArrayList<DaoInterviewRoom> mDaoInterviewRooms) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mDaoInterviewRooms1 = mDaoInterviewRooms;
		}

		@Override
		public int getCount() {
			return mDaoInterviewRooms1.size();
		}

		@Override
		public Object getItem(int position) {
			return mDaoInterviewRooms1.get(position).getTitle();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, because the two kinds of row use different layouts, so
			// each call inflates a new row. jsonInterviewResultList only adds searchType 1 or 2,
			// so one of the branches always runs.
			View vi = convertView;
			DaoInterviewRoom dao = mDaoInterviewRooms1.get(position);
			if (dao.getSearchType() == 1) {

				vi = inflater.inflate(R.layout.listitem_interviewclassroom, parent, false);

				TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
				TextView txtCount = (TextView) vi.findViewById(R.id.txtCount);
				txtTitle.setText(mDaoInterviewRooms1.get(position).getTitle());
				// Joins three parts with " | ": a label, the count and a unit, then the owner
				// name, then the date.
				txtCount.setText(String.format("%s | %s | %s", (getString(R.string.InterviewClassroom_Detail_Content1) + mDaoInterviewRooms1
						.get(position).getCount() + getString(R.string.number)), mDaoInterviewRooms1
						.get(position).getName(), mDaoInterviewRooms1.get(position).getDate()));

			} else if (dao.getSearchType() == 2) {
				vi = inflater.inflate(R.layout.listitem_videointerview, parent, false);

				ImageView imgThumb = (ImageView) vi.findViewById(R.id.imgThumbnail);
				TextView txtTitle = (TextView) vi.findViewById(R.id.txtSubject);
				TextView txtLike = (TextView) vi.findViewById(R.id.txtGoodCount);
				TextView txtViewCount = (TextView) vi.findViewById(R.id.txtPlayCount);
				TextView txtComment = (TextView) vi.findViewById(R.id.txtCommnetCount);

				String subject = mDaoInterviewRooms1.get(position).getTitle();
				// A subject that is the string "null" is shown as the localized placeholder.
				if (subject.trim().equals("null"))
					subject = getString(R.string.no);
				txtTitle.setText(subject);
				txtLike.setText(mDaoInterviewRooms1.get(position).getMyinterviewroomadded());
				txtViewCount.setText(mDaoInterviewRooms1.get(position).getCount());
				txtComment.setText(mDaoInterviewRooms1.get(position).getSubscribed());
				// Loads the thumbnail asynchronously with the shared options. The listener fades
				// it in on its first display.
				imageLoader.displayImage(mDaoInterviewRooms1.get(position).getImagesrc(), imgThumb, options,
						animateFirstListener);
			}
			return vi;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last row counts as visible when the first visible index reaches total minus visible.
		// For example, with 22 rows and 8 on screen, the check passes once the first visible index
		// is 14. An empty list and a locked list never load.
		if (firstVisibleItem >= totalItemCount - visibleItemCount) {
			if (totalItemCount != 0) {
				if (mLockListView == false) {
					addItems(10);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Sets the lock at once, so further scroll callbacks start no duplicate request. The load
	 * itself is posted to the UI thread's queue and runs after the current scroll callback
	 * returns.
	 */
	private void addItems(int num) {
		mLockListView = true;
		Runnable run = new Runnable() {
			public void run() {

				setParameter();
				tryLoadSearchResultList();
			}
		};

		new Handler().post(run);

	}

	/**
	 * This is called from doInBackground. It starts its own thread, which posts the dialog runnable
	 * to a Handler on the main Looper, so the dialog and its buttons run on the UI thread.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			public void run() {

				Handler handler = new Handler(Looper.getMainLooper());

				handler.post(new Runnable() {

					@Override
					public void run() {
						// Skips the dialog if the activity is already closing.
						if (isFinishing()) return;

						new AlertDialog.Builder(SearchInterviewClassroom.this)
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// LIST retries rebuild the parameters, so lastseq reflects
										// the current list size, and setParameter shows the
										// spinner itself. DETAIL_INTERVIEW retries resend the
										// existing postParameters. DETAIL_ROOM is not retried.
										switch (MODE) {
										case LIST:
											setParameter();
											tryLoadSearchResultList();
											dialog.dismiss();
											break;

										case DETAIL_INTERVIEW:
											progressDialog.show();
											tryLoadJobInterviewRresulDetail();
											dialog.dismiss();
											break;
										default:
											break;
										}

									}
								}).setNegativeButton(getString(R.string.button_No), null).show();

					}
				});
			}
		}).start();
	}

}
