/*
 * Shows the user's assessment results as a paged list inside a host activity, loaded from a server
 * by form POST, and opens a detail screen when a row is tapped. setParameter builds the list
 * request body, and tryLoadingRatingResultList or tryLoadingRatingRresultDetail picks the endpoint
 * and starts RetriveTask. The response comes back on the UI thread to processEntity, which
 * dispatches on the shared MODE field. Pages of ten rows are requested, and scrolling to the end
 * asks for the next page after the last regdate2 seen. A "BR_REFRESH" broadcast restarts from the
 * first page, and network failures raise dialogs whose Yes button repeats the pending request.
 */
package com.lorlelix.selfview.interviewrating;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoRatingResult;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs and the progress spinner are built on getParent(), so this screen expects to run
 * embedded in a parent activity.
 */
public class TabInside_RatingResultsList extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * The adapter keeps this same list reference, so appending rows only needs
	 * notifyDataSetChanged, while replacing the list needs a new adapter.
	 */
	ArrayList<DaoRatingResult> mDaoRatingResults;
	ProgressDialog progressDialog;
	LocalDataStore localDataStore;
	TextView txtNoData;
	MyListAdapter myListAdapter;

	/**
	 * regdate2 of the last row received, sent back as the cursor when the next page is requested.
	 */
	String m_sLastRegdate2;
	ListView listRatingResults;
	private LayoutInflater mInflater;
	View footer;
	/**
	 * Index of the tapped row; the detail request reads its seq, and the detail screen receives it
	 * as "position".
	 */
	int m_nPosition;
	/**
	 * isFirst lets only the first empty response show the no-data dialog; isRestart tells the next
	 * list response to bind a new adapter after a refresh.
	 */
	boolean isFirst = true, isRestart = false;
	/**
	 * Tracks whether the footer is detached, so a refresh re-adds it exactly once.
	 */
	boolean isFooterRemove = false;
	/**
	 * Shared by both request types: RetriveTask posts whichever body was built last, so it must be
	 * filled before the task starts.
	 */
	ArrayList<NameValuePair> postParameters;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * While true, onScroll requests no more pages; it stays true during a request and after the
	 * last page.
	 */
	private boolean mLockListView;
	static final int LOAD_LIST = 100, LOAD_DETAIL = 101;
	/**
	 * Which request is pending (LOAD_LIST or LOAD_DETAIL); processEntity and the retry dialog
	 * switch on it. The initial 0 matches neither case.
	 */
	int MODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_ratingresults);

		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);

		isFirst = true;
		isRestart = false;
		// Scrolling stays locked until a first page reports a full ten rows.
		mLockListView = true;

		// Shows a stub while loading and fallback drawables for empty or failed URIs, caches in
		// memory and on disc, and rounds corners with radius 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();

		txtNoData = (TextView) findViewById(R.id.txtNoData);
		mDaoRatingResults = new ArrayList<DaoRatingResult>();
		listRatingResults = (ListView) findViewById(R.id.listRatingResults);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		listRatingResults.setOnScrollListener(this);
		// The footer is the trailing spinner row, attached before setAdapter and removed once a
		// short or empty page shows there is nothing more.
		footer = mInflater.inflate(R.layout.footer, null);
		listRatingResults.addFooterView(footer);
		myListAdapter = new MyListAdapter(TabInside_RatingResultsList.this,
				mDaoRatingResults);
		listRatingResults.setAdapter(myListAdapter);
		listRatingResults.setOnItemClickListener(mItemClickListener);

		// Built on the parent activity like the other dialogs; it stays visible until a response
		// is handled or a failure dialog is closed.
		progressDialog = new ProgressDialog(this.getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		// "-1" asks for the first page; setParameter also sets isFirst and MODE before the request
		// starts.
		setParameter(String.valueOf(-1));
		tryLoadingRatingResultList();
	}

	BroadcastReceiver mBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarts paging from scratch: scrolling is locked, the footer is re-attached and a
			// fresh list is created. The old rows stay on screen until the response binds a new
			// adapter, because isRestart is set.
			if (intent != null && intent.getAction().equals("BR_REFRESH")) {

				isRestart = true;
				mLockListView = true;
				if (isFooterRemove) {
					listRatingResults.addFooterView(footer);
					isFooterRemove = false;
				}

				mDaoRatingResults = new ArrayList<DaoRatingResult>();

				setParameter(String.valueOf(-1));

				tryLoadingRatingResultList();
			}

		}

	};

	@Override
	protected void onResume() {

		// The receiver is registered in each onResume and unregistered in each onPause, so
		// refreshes are only handled while this screen is in the foreground.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("BR_REFRESH");
		registerReceiver(mBR, mFilter);

		super.onResume();

	}

	@Override
	protected void onPause() {
		Log2.i("onPause");
		unregisterReceiver(mBR);
		// Both image caches are emptied on pause, so thumbnails are fetched again after returning.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		super.onPause();

	}


	/**
	 * Uses postParameters as setParameter left them; it builds no request body itself.
	 */
	private void tryLoadingRatingResultList() {
		MODE = LOAD_LIST;
		String title_url = "";
		progressDialog.show();

		if (localDataStore.getSelectLoginLanguage().equals("CN")) { 				// 若為中國地區
			title_url = "https://203.0.113.10/assessment/app.loadassessmentlist.ajax.php";
		} else {
			// Host is built from the stored school code, then a fixed part of the host name is
			// swapped for getThirdDomain().
			String url = "https://" + localDataStore.getSchoolCode() + ".apphost.co.kr.example/assessment/app.loadassessmentlist.ajax.php";
			title_url = url.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(title_url);
	}

	private void tryLoadingRatingRresultDetail() {
		MODE = LOAD_DETAIL;
		String title_url;
		progressDialog.show();

		// Replaces the shared request body with the detail parameters for the row at m_nPosition.
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("answersetseq",
				mDaoRatingResults.get(m_nPosition).getSeq()));
		postParameters.add(new BasicNameValuePair("type", "assessment"));
		postParameters.add(new BasicNameValuePair("multilanguage",  localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2",  localDataStore.getLanguage()));
		if (localDataStore.getSelectLoginLanguage().equals("CN")) { 				// 若為中國地區
			title_url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		} else {
			String url = "https://" + localDataStore.getSchoolCode() + ".apphost.co.kr.example/ajax/app.loadmyview.ajax.php";
			title_url = url.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(title_url);
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = null;
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			httpClient = new DefaultHttpClient(httpParameters);

			// Allows 15 seconds to connect and 10 seconds between reads.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					timeoutSocket);

			HttpPost httpPost = new HttpPost(params[0]);
			try {
				// If encoding fails, the error is only logged and the POST is sent without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,
						"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Stays null on any caught failure, so onPostExecute does nothing and the failure
			// dialog becomes the only way to clear the spinner.
			String response = null;
			try {
				// The catch clauses run from narrow to broad, as Java requires:
				// HttpHostConnectException precedes its superclass ConnectException, and every
				// network exception precedes IOException.
				HttpResponse hr = httpClient.execute(httpPost);
				if (hr.getEntity() != null) {
					try {
						response = EntityUtils.toString(hr.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e1) {
				// These handlers run on the worker thread, so the alerts post their dialogs to the
				// main thread. A connect timeout or unknown host offers only Close, while a read
				// timeout offers a retry.
				alertConnectionTimeOut();
			} catch (UnknownHostException e1) {
				alertConnectionTimeOut();
			} catch (SocketTimeoutException e1) {
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				alertRetry();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				alertRetry();
			} catch (ConnectException e) {
				e.printStackTrace();
				alertRetry();
			} catch (IOException e) {
				e.printStackTrace();
				alertRetry();
			}

			// Releases the client's connections after the request, whether it succeeded or one of
			// the caught exceptions occurred.
			httpClient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Null or blank responses are ignored; for example "  " trims to length 0 and is
				// skipped.
				if (result != null) {
					if (result.trim().length() > 0) {
						processEntity(result);
					}
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void processEntity(String response) throws IllegalStateException,
			IOException {
		Log2.i("res : " + response);

		JSONObject jsonObjRecv;
		try {
			jsonObjRecv = new JSONObject(response);
			// getString throws when "result" or "resulttext" is missing, which lands in the
			// server-error toast below.
			String resultCode = jsonObjRecv.getString("result").toString();
			String resultText = jsonObjRecv.getString("resulttext").toString();

			// "0" means the server reported a failure, and its resulttext is shown; any other code
			// is handed to the parser for the current MODE.
			if (resultCode.equals("0")) {
				progressDialog.dismiss();
				Dialog(resultText);
			} else {
				switch (MODE) {
				case LOAD_LIST: // 推薦問卷列表
					jsonRatingResultList(jsonObjRecv);
					break;
				case LOAD_DETAIL: // 推薦問卷內容
					jsonRatingResultDetail(jsonObjRecv);
					break;

				}
			}
		} catch (JSONException e) {
			Toast.makeText(TabInside_RatingResultsList.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	private void jsonRatingResultList(JSONObject jsonObjRecv) {
		try {
			// optInt yields 0 when "listcount" is missing or not numeric, so such a response is
			// treated as an empty page.
			if (jsonObjRecv.optInt("listcount") == 0) {
				progressDialog.dismiss();
				// Only the first empty response shows the dialog and swaps the list for the
				// no-data text. A later empty page, the end of paging, just drops the footer.
				if (isFirst) {
					isFirst = false;
					Dialog(getString(R.string.NoData));
					listRatingResults.setVisibility(View.GONE);
					txtNoData.setVisibility(View.VISIBLE);
				}

				listRatingResults.removeFooterView(footer);
				mLockListView = true;
				isFooterRemove = true;
				// After a refresh that returned no rows, the new empty list is bound so the old
				// rows disappear.
				if (isRestart) {
					myListAdapter = new MyListAdapter(TabInside_RatingResultsList.this, mDaoRatingResults);
					listRatingResults.setAdapter(myListAdapter);
					isRestart = false;
				}

			} else {
				isFirst = false;
				listRatingResults.setVisibility(View.VISIBLE);
				txtNoData.setVisibility(View.GONE);
				JSONArray jsonArray = jsonObjRecv.getJSONArray("list");
				int cntArray = jsonArray.length();

				// Each field comes from optString, so a missing key becomes an empty string rather
				// than an error.
				for (int i = 0; i < cntArray; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String strseq = jsonObj.optString("seq").toString();
					String strSubject = jsonObj.optString("subject").toString();
					String strGoodpercent = jsonObj.optString("goodpercent")
							.toString();
					String strNormalpercent = jsonObj.optString(
							"normalpercent").toString();
					String strAssessmentCount = jsonObj.optString(
							"assessmentcount").toString();
					String strImage = jsonObj.optString("webimage").toString();
					String strRegdate = jsonObj.optString("regdate").toString();
					String strRegdate2 = jsonObj.optString("regdate2")
							.toString();
					String strMyGrade = jsonObj.optString("mygrade")
							.toString();

					DaoRatingResult dao = new DaoRatingResult();
					dao.setSeq(strseq);
					dao.setSubject(strSubject);
					dao.setGoodpercent(strGoodpercent);
					dao.setNormalpercent(strNormalpercent);
					dao.setAssessmentcount(strAssessmentCount);
					dao.setImage(strImage);
					dao.setRegdate(strRegdate);
					dao.setRegdate2(strRegdate2);
					dao.setMygrade(strMyGrade);

					// Overwritten for every row, so after the loop it holds the last row's
					// regdate2, the next page's cursor.
					m_sLastRegdate2 = strRegdate2;
					mDaoRatingResults.add(dao);

				}
				localDataStore.setIRRRefresh(false);
				// The refresh broadcast replaced mDaoRatingResults with a new list the old
				// adapter does not hold. A new adapter must be bound to it, or the rows would not
				// change.
				if (isRestart) {
					myListAdapter = new MyListAdapter(
							TabInside_RatingResultsList.this,
							mDaoRatingResults);
					listRatingResults.setAdapter(myListAdapter);
					// Flips true to false, ending the restart.
					isRestart = !isRestart;
					// A page shorter than ten rows is the last one: for example, 7 rows remove the
					// footer and keep scrolling locked. Exactly 10 rows unlock scrolling, and if
					// the next request returns 0 rows, the empty branch removes the footer.
					if (cntArray < 10) {
						listRatingResults.removeFooterView(footer);
						mLockListView = true;
						isFooterRemove = true;
					} else
						mLockListView = false;
				} else {
					// Rows were appended to the list the current adapter already holds, so
					// notifying it is enough.
					if (cntArray < 10) {
						listRatingResults.removeFooterView(footer);
						myListAdapter.notifyDataSetChanged();
						mLockListView = true;
						isFooterRemove = true;
					} else {
						myListAdapter.notifyDataSetChanged();
						mLockListView = false;
						isFooterRemove = false;
					}
				}

				progressDialog.dismiss();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void jsonRatingResultDetail(JSONObject jsonObjRecv) {

		try {
			// A missing or non-numeric "question_cnt" gives 0, which only shows the no-data toast.
			int cntQuestions = jsonObjRecv.optInt("question_cnt");
			ArrayList<DaoResultPreview> list = new ArrayList<DaoResultPreview>();

			if (cntQuestions <= 0) {
				progressDialog.dismiss();

				Toast.makeText(TabInside_RatingResultsList.this,
						getString(R.string.NoData), Toast.LENGTH_SHORT).show();

			} else {
				// Keys are 1-based: at i = 0 the code reads q1, a1exist, a1text or a1 and a1image.
				for (int i = 0; i < cntQuestions; i++) {
					DaoResultPreview daoResultPreview = new DaoResultPreview();
					// type2 is read from the top-level object, so every question gets the same
					// kind: "1" builds text answers of type "1", anything else builds file answers
					// with a path and thumbnail of type "0".
					if (jsonObjRecv.optString("type2").toString().equals("1")) {
						int n = i + 1;

						if (jsonObjRecv.optString("a" + n + "exist").toString()
								.equals("1"))
							daoResultPreview.setExist(true);
						else
							daoResultPreview.setExist(false);

						daoResultPreview.setQuestsion(jsonObjRecv.optString(
								"q" + n).toString());
						daoResultPreview.setText(jsonObjRecv.optString(
								"a" + n + "text").toString());
						daoResultPreview.setType("1");

					} else {
						int n = i + 1;

						if (jsonObjRecv.optString("a" + n + "exist").toString()
								.equals("1"))
							daoResultPreview.setExist(true);
						else
							daoResultPreview.setExist(false);

						daoResultPreview.setFilePath(jsonObjRecv.optString("a"
								+ n).toString());
						daoResultPreview.setQuestsion(jsonObjRecv.optString(
								"q" + n).toString());
						daoResultPreview.setThumbnailUrl(jsonObjRecv.optString(
								"a" + n + "image").toString());
						daoResultPreview.setType("0");
					}

					list.add(daoResultPreview);
					// When "children" is "1", each question adds a second file entry from the same
					// keys, so 3 questions produce 6 entries.
					if (jsonObjRecv.optString("children").toString().equals("1")) {
						DaoResultPreview daoResultPreview2 = new DaoResultPreview();
						int n = i + 1;

						if (jsonObjRecv.optString("a" + n + "exist").toString()
								.equals("1"))
							daoResultPreview2.setExist(true);
						else
							daoResultPreview2.setExist(false);

						daoResultPreview2.setFilePath(jsonObjRecv.optString("a"
								+ n).toString());
						daoResultPreview2.setQuestsion(jsonObjRecv.optString(
								"q" + n).toString());
						daoResultPreview2
								.setThumbnailUrl(jsonObjRecv.optString(
										"a" + n + "image").toString());
						daoResultPreview2.setType("0");
						list.add(daoResultPreview2);
					}
				}

				ArrayList<DaoCampusEvalResult> list2 = new ArrayList<DaoCampusEvalResult>();
				if (jsonObjRecv.optInt("replycount") > 0) {
					// getJSONArray throws if "reply" is absent despite a positive replycount,
					// which ends this method in the catch below without opening the detail screen.
					JSONArray jsonArray_reply = jsonObjRecv.getJSONArray("reply");
					int cntArray_reply = jsonArray_reply.length();

					for (int j = 0; j < cntArray_reply; j++) {
						JSONObject jsonObj = jsonArray_reply.getJSONObject(j);
						String grade = jsonObj.optString("grade").toString();
						String seq = jsonObj.optString("seq").toString();
						String name = jsonObj.optString("name").toString();
						String comments = jsonObj.optString("comments")
								.toString().replaceAll("\\<.*?\\>", "");
						String uptime = jsonObj.optString("uptime").toString();
						String strImage = jsonObj.optString("image")
								.toString();

						DaoCampusEvalResult dao = new DaoCampusEvalResult();
						dao.setSeq(seq);
						dao.setName(name);
						dao.setImage_url(strImage);
						dao.setDateTime(uptime);
						dao.setStatus(grade);
						dao.setComment(comments);

						list2.add(dao);
					}
				}

				String normalcount = jsonObjRecv.optString("normalcount");
				String goodcount = jsonObjRecv.optString("goodcount");
				String normalpercent = jsonObjRecv.optString("normalpercent");
				String goodpercent = jsonObjRecv.optString("goodpercent");
				String subject = jsonObjRecv.optString("requestsubject");

				Intent rateResults = new Intent(TabInside_RatingResultsList.this,
						TabInside_RatingResultsDetail.class);
				// ArrayList extras go through putExtra's Serializable overload, so the element
				// classes must be serializable as well.
				rateResults.putExtra("list", list);
				rateResults.putExtra("list2", list2);
				rateResults.putExtra("normalcount", normalcount);
				rateResults.putExtra("goodcount", goodcount);
				rateResults.putExtra("normalpercent", normalpercent);
				rateResults.putExtra("goodpercent", goodpercent);
				rateResults.putExtra("position", m_nPosition);
				rateResults.putExtra("subject", subject);
				startActivity(rateResults);

				// Dismissed only after the detail activity has been started.
				progressDialog.dismiss();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			// The footer row sits at index size(), for example 10 with ten rows, so taps on it are
			// ignored.
			if (position >= mDaoRatingResults.size())
				return;
			m_nPosition = position;
			tryLoadingRatingRresultDetail();

		}
	};

	/**
	 * Reads the list it was given directly and keeps no copy, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoRatingResult> ratingResults;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyListAdapter(Context context,
				ArrayList<DaoRatingResult> _ratingResults) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.ratingResults = _ratingResults;
		}

		public int getCount() {
			return this.ratingResults.size();
		}

		public Object getItem(int position) {
			// Returns the row's subject string, not the DAO.
			return ratingResults.get(position).getSubject();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			View vi = view;

			// Reuses a recycled row when the ListView offers one and looks its child views up
			// again on every call.
			if (view == null) {
				vi = inflater
						.inflate(R.layout.listitem_ratingresults, parent, false);
			}

			TextView txtSubject = (TextView) vi.findViewById(R.id.txtSubject);
			TextView txtGood = (TextView) vi.findViewById(R.id.txtGood);
			TextView txtNormal = (TextView) vi.findViewById(R.id.txtNormal);
			TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);
			ImageView imgThumbnail = (ImageView) vi
					.findViewById(R.id.imgThumbnail);

			txtSubject.setText(ratingResults.get(position).getSubject());
			txtDate.setText(ratingResults.get(position).getRegdate());
			// mygrade "2" shows the good label and "1" the normal label. Every branch sets both
			// labels, so a recycled row never keeps the previous row's state.
			if (ratingResults.get(position).getMygrade().equals("2")) {
				txtGood.setVisibility(View.VISIBLE);
				txtNormal.setVisibility(View.GONE);
			} else if(ratingResults.get(position).getMygrade().equals("1")) {
				txtGood.setVisibility(View.GONE);
				txtNormal.setVisibility(View.VISIBLE);
			} else {
				txtGood.setVisibility(View.GONE);
				txtNormal.setVisibility(View.GONE);
			}

			// Loads asynchronously into the reused ImageView with the shared options, and the
			// listener fades in images shown for the first time.
			imageLoader.displayImage(ratingResults.get(position)
					.getImage(), imgThumbnail,
					options, animateFirstListener);

			return vi;
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance and survives refreshes: each URI fades
		 * in only on its first display in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms, then records the URI so later displays skip
					// the animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Shows a notice with a single Close button that only cancels the dialog.
	 */
	private void Dialog(String msg) {

		AlertDialog.Builder alert = new AlertDialog.Builder(
				TabInside_RatingResultsList.this.getParent());
		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation. Yes releases the StatusTimer and kills the whole process, No
		// leaves everything as is, and returning true keeps the activity from handling Back
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(TabInside_RatingResultsList.this
					.getParent())
					.setTitle(getString(R.string.notifications))
					.setMessage(getString(R.string.exit))
					.setPositiveButton(getString(R.string.button_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									StatusTimer.getInstance(localDataStore)
											.release();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton(getString(R.string.button_No), null)
					.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from RetriveTask's worker thread. The dialog itself is built later on the main
	 * thread, through the Handler below.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			public void run() {
				// The dialog is posted to the main thread's Looper, so it and its buttons run on
				// the UI thread.
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						// No dialog is shown once this activity is finishing.
						if (isFinishing()) return;
						new AlertDialog.Builder(
								TabInside_RatingResultsList.this.getParent())
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(
										getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Repeats the request for the current MODE. A list
												// retry reuses the existing postParameters, so the
												// same page is asked for again.
												switch (MODE) {
												case LOAD_LIST: // 推薦問卷列表
													tryLoadingRatingResultList();
													break;
												case LOAD_DETAIL: // 推薦問卷內容
													tryLoadingRatingRresultDetail();
													break;
												}
											}
										})
								.setNegativeButton(
										getString(R.string.button_No),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Declining only clears the spinner; the rows
												// already loaded stay, and scrolling stays locked
												// until a later load unlocks it.
												progressDialog.dismiss();
											}
										}).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Same main-thread posting as alertRetry, but it offers only Close, which clears the spinner
	 * without retrying.
	 */
	private void alertConnectionTimeOut() {
		new Thread(new Runnable() {
			public void run() {
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(
								TabInside_RatingResultsList.this.getParent())
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(
										getString(R.string.please_retry_later))
								.setNegativeButton(
										getString(R.string.button_Close),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												progressDialog.dismiss();
											}
										}).show();
					}
				});
			}
		}).start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last visible item reaches the end. With 10 rows plus the footer (11
		// items) and 6 visible, that is when firstVisibleItem is at least 5. The lock stops the
		// many scroll callbacks from starting duplicate loads.
		if ((firstVisibleItem >= totalItemCount - visibleItemCount)
				&& totalItemCount != 0 && (!mLockListView)) {
			Log2.i("Loading next items");
			addItems(10);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void addItems(final int lastItemNum) {
		// Locks at once, so scroll callbacks that arrive before the post runs queue no further
		// loads.
		mLockListView = true;
		Runnable r = new Runnable() {
			public void run() {
				setParameter(m_sLastRegdate2);
				tryLoadingRatingResultList();
			}
		};
		// This Handler uses the calling thread's Looper, the UI thread for scroll callbacks, so
		// the request starts after the current callback returns.
		Handler h = new Handler();
		h.post(r);
	}

	/**
	 * Builds the list request body and sets MODE; a "-1" cursor also resets isFirst, so an empty
	 * first page after a refresh shows the no-data dialog again.
	 */
	private void setParameter(String last_regdate2) {
		progressDialog.show();
		MODE = LOAD_LIST;

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("type", "assessment"));
		// The page size of ten matches the cntArray < 10 checks that detect the last page.
		postParameters.add(new BasicNameValuePair("listcount", "10"));
		postParameters.add(new BasicNameValuePair("multilanguage",  localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2",  localDataStore.getLanguage()));
		// "-1" requests the first page; otherwise continue after the last loaded item
		if (!last_regdate2.equals("-1")) {
			postParameters.add(new BasicNameValuePair("regdate2", last_regdate2));
			Log2.i("last_regdate2:" + last_regdate2);
		} else
			isFirst = true;
	}

}
