package com.lorlelix.selfview.consultant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoRequestConsultant;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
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

public class Tabinside_ListRequestConsultantTodo extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Image options used for every row thumbnail. They are built once in onCreate.
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	PullToRefreshListView listRequestConsultant;
	ListView actualListView;
	LocalDataStore localDataStore;
	/**
	 * Rows shown by the adapter. Each reload replaces this with a new list, so a task can compare
	 * list identity to tell whether a reload happened after it started. Later pages are appended
	 * in place.
	 */
	ArrayList<DaoRequestConsultant> mDaoRequestConsultant;
	/**
	 * answersetseq of the tapped row. It is reused by retry and stored in localDataStore before
	 * the detail screen opens.
	 */
	private String selectedAnswersetSeq;
	/**
	 * While true, onScroll requests no further pages. It is cleared only after a reply that holds
	 * a full page of 10 rows.
	 */
	private boolean mLockListView;
	private LayoutInflater mInflater;
	private String type;
	String roomseq, name, public2;
	/**
	 * True between a reload request and its reply. It makes the list parser build a new adapter
	 * instead of appending to the old one.
	 */
	boolean isRestart = false;

	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	/**
	 * Kind of request last started, LIST or DETAIL. processEntity and the retry dialog read it.
	 */
	int modeAsync;

	/**
	 * Records that footer1 was taken off the list, so a reload adds it back exactly once.
	 */
	boolean isFooterRemove = false;
	View footer1;
	/**
	 * Index of the tapped row in mDaoRequestConsultant. It is already shifted past the
	 * pull-to-refresh header.
	 */
	private int m_nPosition;

	MyListAdapter1 myListAdapter;

	/**
	 * Paging cursor: answersetseq and the raw regdate in seconds from the last row of the most
	 * recent page.
	 */
	String m_sLastRegdate, m_sLastSeq;

	static final int LIST = 1000, DETAIL = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_request_consultant);

		localDataStore = LocalDataStore.getInstance(this);

		// Shows a stub image while loading and a fallback when the URI is empty or the load fails.
		// Corners are rounded with radius 5, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading150).showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();

		// Built on the parent activity, as Dialog and alertRetry also are, so the spinner appears
		// in the hosting window.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		isRestart = false;
		// Paging stays blocked until the first page reply decides whether more rows exist.
		mLockListView = true;
		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();

		listRequestConsultant = (PullToRefreshListView) findViewById(R.id.listRequestConsultant);
		// Set a listener to be invoked when the list should be refreshed.
		listRequestConsultant.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label with abbreviated date and time, shown as the last-update text of the pull
				// header.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Same reset as onResume: new row list, no cursor, footer restored, paging locked
				// until the reply arrives.
				isRestart = true;
				mLockListView = true;

				if (isFooterRemove) {
					actualListView.addFooterView(footer1);
					isFooterRemove = false;
				}
				// The new list makes any detail reply still in flight stale. onPostExecute drops
				// it because its captured rows no longer match.
				mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
				setParameter("-1");
				GetRequestConsultantList();
			}
		});
		// Add an end-of-list listener
		listRequestConsultant.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			// Left empty; onScroll is what loads more pages.
			@Override
			public void onLastItemVisible() {
			}
		});
		LinearLayout linearNodata = (LinearLayout) findViewById(R.id.linearNodata);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		listRequestConsultant.setOnScrollListener(this);
		footer1 = mInflater.inflate(R.layout.footer, null);
		actualListView = listRequestConsultant.getRefreshableView();
		actualListView.setOnItemClickListener(mItemClickListener1);
		// The footer is added here before any adapter is set. Later code removes it when the last
		// page is reached.
		actualListView.addFooterView(footer1);
		actualListView.setEmptyView(linearNodata);
	}

	@Override
	protected void onResume() {
		// Each return to this screen reloads from the first page and discards the rows already
		// loaded.
		isRestart = true;
		mLockListView = true;
		if (isFooterRemove) {
			actualListView.addFooterView(footer1);
			isFooterRemove = false;
		}
		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
		setParameter("-1");
		GetRequestConsultantList();

		super.onResume();
	}

	private AdapterView.OnItemClickListener mItemClickListener1 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// the pull-to-refresh header takes position 0
			if (position - 1 >= mDaoRequestConsultant.size())
				return;
			// Must be set before GetRequestConsultantDetail, which reads the professorseq at this
			// index.
			m_nPosition = position - 1;
			selectedAnswersetSeq = mDaoRequestConsultant.get(m_nPosition).getAnswersetseq();
			GetRequestConsultantDetail(selectedAnswersetSeq);
		}
	};

	/**
	 * Shows the spinner and builds the list request. "-1" asks for the first page, which sends
	 * four parameters. Any other value adds lastanswersetseq and m_sLastRegdate, so the server
	 * continues after the last row already shown.
	 */
	private void setParameter(String last_seq) {
		progressDialog.show();
		modeAsync = LIST;
		Log2.i("last_seq:" + last_seq);
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// Page size 10. The list parser treats any reply with fewer than 10 rows as the last page.
		postParameters.add(new BasicNameValuePair("listcount", "10"));
		postParameters.add(new BasicNameValuePair("filter", "todo"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		if (!last_seq.equals("-1")) {
			postParameters.add(new BasicNameValuePair("lastanswersetseq", last_seq));
			postParameters.add(new BasicNameValuePair("lastregdate", m_sLastRegdate));
		}
	}

	private void GetRequestConsultantList() {
		modeAsync = LIST;
		String url;
		// A "CN" login language uses one fixed host. Any other language builds the host from the
		// school code, and the "co.kr" part is replaced by the stored third-level domain.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.load_consulting.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".campus-interview.co.kr.example/ajax/app.load_consulting.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		// The task captures modeAsync and postParameters as it is constructed here, so
		// setParameter must run before this call.
		new RetriveTask().execute(url);
	}

	/**
	 * Shows the spinner and posts the tapped row's answersetseq and professorseq to the detail
	 * endpoint. The host is chosen by login language, as in GetRequestConsultantList.
	 */
	private void GetRequestConsultantDetail(String seq) {
		modeAsync = DETAIL;
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", seq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("professorseq", mDaoRequestConsultant.get(m_nPosition).getProfessorseq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));

		String model = Build.MODEL;
		Log2.i("model:" + model);
		// For one device model, the request also sends an "angle" parameter with the value "270".
		if (model.contains("SHV-E330")) {
			postParameters.add(new BasicNameValuePair("angle", "270"));
			Log2.i("angle:" + "270");
		}

		Log2.i("answersetseq:" + seq);
		Log2.i("userseq:" + localDataStore.getMemberSeq());

		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode() + ".campus-interview.co.kr.example/ajax/app.loadmyview.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);

	}

	/**
	 * Sends one form POST on a background thread. It returns the response body as text, or null on
	 * any caught failure or when there is no entity.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		// The mode, parameters and rows of the request that started this task.
		private final int mode = modeAsync;
		private final ArrayList<NameValuePair> parameters = postParameters;
		private final ArrayList<DaoRequestConsultant> rows = mDaoRequestConsultant;

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();

			// Waits up to 20 seconds to connect and 8 seconds for each read.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);

			HttpPost httpPost = new HttpPost(params[0]);

			try {
				// Parameters are sent form-encoded as UTF-8. If the encoding fails, the request
				// goes out with no body.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			String response = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					try {
						response = EntityUtils.toString(httpEntity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
			} catch (SocketTimeoutException mSE) {
				// Only a read timeout offers a retry. Every other failure returns null, and
				// onPostExecute then only closes the progress dialog and the refresh.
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
			// Runs after every caught failure as well, so the client's connections are closed
			// before the null or body is returned.
			httpClient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			// A null result only closes the spinner and the refresh header. Any user retry comes
			// from alertRetry, which the read timeout triggered.
			if (result != null) {
				// A detail reply for rows that a reload has since replaced is dropped; the reload's
				// own reply closes the spinner.
				if (mode == DETAIL && rows != mDaoRequestConsultant)
					return;
				// Restores the mode of this task's own request, because a later request may have
				// changed modeAsync. processEntity reads the field.
				modeAsync = mode;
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
				listRequestConsultant.onRefreshComplete();
			}
		}
	}

	/**
	 * Every reply must have "result" and "resulttext" keys. A missing key or a body that isn't
	 * JSON lands in the JSONException branch, which closes the spinner and shows a server error
	 * toast.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {
		Log2.i("res : " + result);
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("result").toString();
			String resulttext = json.getString("resulttext").toString();
			// "0" is a server-side failure, and its resulttext is shown as is. Any other result is
			// routed by modeAsync, which is set from the task that sent the request.
			if (resultCode.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				switch (modeAsync) {
				case LIST:
					jsonRequestConsultantList(json);
					break;
				case DETAIL:
					// A detail reply with question_cnt "0" or no such key shows the no-data dialog
					// instead of opening the detail screen.
					if (json.optString("question_cnt").toString().equals("0") || json.optString("question_cnt").toString().equals("")) {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					} else {
						jsonInterviewResultDetail(json);
					}
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Appends each entry of the "alarm" array to mDaoRequestConsultant. It then decides whether to
	 * build a new adapter, whether the footer stays and whether paging unlocks. It always ends by
	 * closing the spinner and the refresh header, unless a JSON error skips those steps.
	 */
	private void jsonRequestConsultantList(JSONObject json) {
		try {
			// With alarmcount 0 the else branch shows the empty view on a fresh list and locks
			// paging.
			int cnt = json.optInt("alarmcount");
			Log2.i("type:" + type);
			if (cnt > 0) {
				JSONArray alarm = json.getJSONArray("alarm");
				for (int i = 0; i < alarm.length(); i++) {
					JSONObject alarmData = alarm.getJSONObject(i);

					String userseq = alarmData.optString("userseq").toString();
					String professorseq = alarmData.optString("professorseq").toString().trim();
					String subject = alarmData.optString("subject").toString();
					String regdate = alarmData.optString("regdate").toString();
					String regdatedate = alarmData.optString("regdatedate").toString();
					String state = alarmData.optString("state").toString();
					String type = alarmData.optString("type").toString();
					String country = alarmData.optString("country").toString();
					String image = alarmData.optString("image").toString();
					String answersetseq = alarmData.optString("answersetseq").toString();
					int starpoint = alarmData.optInt("starpoint");
					String college = alarmData.optString("college").toString();
					String name = alarmData.optString("name").toString();
					String imageurl = alarmData.optString("imageurl").toString();
					String totalanswertime = alarmData.optString("totalanswertime").toString();

					// Updated on every row, so after the loop the cursor holds the last row of the
					// page. The regdate is saved before it is reformatted, so the next request
					// sends raw seconds.
					m_sLastSeq = answersetseq;
					m_sLastRegdate = regdate;

					// regdate is in seconds and multiplied by 1000 for milliseconds; "86400"
					// becomes 86400000, one day after the epoch. An empty value or the text "null"
					// becomes an empty date.
					if (regdate.length() > 0 && !regdate.equals("null"))
						regdate = DateFormat.format("yyyy/MM/dd", Long.parseLong(regdate) * 1000).toString();
					else
						regdate = "";

					DaoRequestConsultant mDao = new DaoRequestConsultant();
					mDao.setUserseq(userseq);
					mDao.setProfessorseq(professorseq);
					mDao.setSubject(subject);
					mDao.setRegdate(regdate);
					mDao.setState(state);
					mDao.setType(type);
					mDao.setCountry(country);
					mDao.setAnswersetseq(answersetseq);
					mDao.setStarpoint(starpoint);
					mDao.setCollege(college);
					mDao.setName(name);
					mDao.setImageurl(imageurl);
					mDao.setTotalanswertime(totalanswertime);
					Log2.i("name:" + name);
					Log2.i("answersetseq:" + answersetseq);
					Log2.i("regdate:" + regdate);
					mDaoRequestConsultant.add(mDao);
				}
				// On a reload the total row count decides the last page. For example, 7 rows
				// remove the footer and keep paging locked, while 10 rows unlock paging.
				if (isRestart) {
					myListAdapter = new MyListAdapter1(this, mDaoRequestConsultant);
					actualListView.setAdapter(myListAdapter);
					// Cleared so that later page replies append to this adapter.
					isRestart = !isRestart;
					if (mDaoRequestConsultant.size() < 10) {
						actualListView.removeFooterView(footer1);
						mLockListView = true;
						isFooterRemove = true;
					} else {
						mLockListView = false;
					}
				} else {
					// Covers a page reply that arrives with no adapter yet.
					if (myListAdapter == null) {
						myListAdapter = new MyListAdapter1(this, mDaoRequestConsultant);
						actualListView.setAdapter(myListAdapter);
					}
					// For an appended page, only that page's size matters. If pages of 10, 10 and
					// 3 rows arrive, the third removes the footer and locks paging for good until
					// a reload.
					if (alarm.length() < 10) {
						actualListView.removeFooterView(footer1);
						myListAdapter.notifyDataSetChanged();
						mLockListView = true;
						isFooterRemove = true;
					} else {
						myListAdapter.notifyDataSetChanged();
						mLockListView = false;
						isFooterRemove = false;
					}
				}
			} else {
				// Only a reload, or no adapter yet, gets a new adapter; a later empty page keeps
				// the rows already loaded where they are.
				if (isRestart || myListAdapter == null) {
					myListAdapter = new MyListAdapter1(this, mDaoRequestConsultant);
					actualListView.setAdapter(myListAdapter);
				}
				myListAdapter.notifyDataSetChanged();
				actualListView.removeFooterView(footer1);
				mLockListView = true;
				isFooterRemove = true;
			}
			// Closes the spinner for both the reload path and the append path.
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the numbered fields of a detail reply into one preview entry per question, plus a list
	 * of review replies. It then opens the detail screen for the tapped row. The spinner is closed
	 * first, so every exit path leaves it hidden.
	 */
	private void jsonInterviewResultDetail(JSONObject json) throws JSONException {
		progressDialog.dismiss();
		int cnt = json.optInt("question_cnt");
		ArrayList<DaoResultPreview> data = new ArrayList<DaoResultPreview>();

		if (cnt > 0) {
			String type2 = json.optString("type2");
			// Unless type2 is "1", the reply must report isEncodingComplete as "1". Otherwise a
			// message is shown and nothing opens.
			if (!type2.equals("1") && !json.optString("isEncodingComplete").equals("1")) {
				Dialog("인코딩 후 영상을 볼 수 있습니다.");
				return;
			}

			// Keys are numbered from 1. For i = 0 the loop reads "q1seq", "a1seq", "q1", and then
			// "a1text" or "a1" and "a1image", depending on type2.
			for (int i = 0; i < cnt; i++) {
				DaoResultPreview mDaoResultPreview = new DaoResultPreview();

				// type2 "1" carries text answers, and an answer counts as existing when its text
				// is non-empty.
				if (type2.equals("1")) {
					mDaoResultPreview.setSeq(json.opt("q" + (i + 1) + "seq").toString());
					mDaoResultPreview.setAseq(json.optString("a" + (i + 1) + "seq").toString());
					mDaoResultPreview.setQuestsion(json.optString("q" + (i + 1)).toString());
					String sAnswertext = json.optString("a" + (i + 1) + "text");
					if (sAnswertext.length() > 0)
						mDaoResultPreview.setExist(true);
					else
						mDaoResultPreview.setExist(false);
					mDaoResultPreview.setText(sAnswertext);
					mDaoResultPreview.setType("1");
				} else if (type2.equals("5")) {
					if (json.optString("a" + (i + 1) + "exist").toString().equals("1"))
						mDaoResultPreview.setExist(true);
					else
						mDaoResultPreview.setExist(false);

					mDaoResultPreview.setSeq(json.optString("q" + (i + 1) + "seq").toString());
					mDaoResultPreview.setAseq(json.optString("a" + (i + 1) + "seq").toString());
					mDaoResultPreview.setFilePath(json.optString("a" + (i + 1)).toString());
					mDaoResultPreview.setQuestsion(json.optString("q" + (i + 1)).toString());
					mDaoResultPreview.setThumbnailUrl(json.optString("a" + (i + 1) + "image").toString());
					mDaoResultPreview.setType("5");
				} else {
					if (json.optString("a" + (i + 1) + "exist").toString().equals("1"))
						mDaoResultPreview.setExist(true);
					else
						mDaoResultPreview.setExist(false);

					mDaoResultPreview.setSeq(json.optString("q" + (i + 1) + "seq").toString());
					mDaoResultPreview.setAseq(json.optString("a" + (i + 1) + "seq").toString());
					mDaoResultPreview.setFilePath(json.optString("a" + (i + 1)).toString());
					mDaoResultPreview.setQuestsion(json.optString("q" + (i + 1)).toString());
					mDaoResultPreview.setThumbnailUrl(json.optString("a" + (i + 1) + "image").toString());
					mDaoResultPreview.setType("0");
				}
				data.add(mDaoResultPreview);
				// When "children" is "1", each question gets a second entry of type "0" with the
				// same fields. With 3 questions the list then holds 6 entries.
				if (json.optString("children").toString().equals("1")) {
					DaoResultPreview mDaoResultPreview2 = new DaoResultPreview();

					if (json.optString("a" + (i + 1) + "exist").toString().equals("1"))
						mDaoResultPreview2.setExist(true);
					else
						mDaoResultPreview2.setExist(false);

					mDaoResultPreview2.setSeq(json.optString("q" + (i + 1) + "seq").toString());
					mDaoResultPreview2.setAseq(json.optString("a" + (i + 1) + "seq").toString());
					mDaoResultPreview2.setFilePath(json.optString("a" + (i + 1)).toString());
					mDaoResultPreview2.setQuestsion(json.optString("q" + (i + 1)).toString());
					mDaoResultPreview2.setThumbnailUrl(json.optString("a" + (i + 1) + "image").toString());
					mDaoResultPreview2.setType("0");
					data.add(mDaoResultPreview2);
				}
			}
			// dataReply always ends up as a list, empty when replycount is 0 or missing, so the
			// detail screen never receives null for "list2".
			ArrayList<DaoCampusEvalResult> dataReply = null;
			if (json.optInt("replycount") > 0) {
				JSONArray reply = json.getJSONArray("reply");
				dataReply = new ArrayList<DaoCampusEvalResult>();
				for (int i = 0; i < reply.length(); i++) {
					JSONObject replyData = reply.getJSONObject(i);
					String status = replyData.optString("grade").toString();
					String seq = replyData.optString("seq").toString();
					String name = replyData.optString("name").toString();
					// Removes anything between angle brackets with a non-greedy match, so
					// "<b>Good</b>" becomes "Good".
					String comment = replyData.optString("comments").toString().replaceAll("\\<.*?\\>", "");
					String datetime = replyData.optString("uptime").toString();
					String image_url = replyData.optString("image").toString();

					DaoCampusEvalResult mDaoCampusEvalResult = new DaoCampusEvalResult();

					mDaoCampusEvalResult.setSeq(seq);
					mDaoCampusEvalResult.setName(name);
					mDaoCampusEvalResult.setImage_url(image_url);
					mDaoCampusEvalResult.setDateTime(datetime);
					mDaoCampusEvalResult.setStatus(status);
					mDaoCampusEvalResult.setComment(comment);
					dataReply.add(mDaoCampusEvalResult);
				}
			} else
				dataReply = new ArrayList<DaoCampusEvalResult>();
			// Stores the selected answersetseq before the detail screen starts.
			localDataStore.setASeq(selectedAnswersetSeq);
			Intent intent = new Intent(this, Tabinside_ListRequestConsultant_Detail.class);
			intent.putExtra("list", data);
			intent.putExtra("list2", dataReply);
			intent.putExtra("mode", "mypage");
			// The row's name, star points, member and professor numbers are read at m_nPosition,
			// which still indexes the current list because stale replies were dropped in
			// onPostExecute.
			intent.putExtra("position", m_nPosition);
			intent.putExtra("name", mDaoRequestConsultant.get(m_nPosition).getName());
			intent.putExtra("starpoint", mDaoRequestConsultant.get(m_nPosition).getStarpoint());
			intent.putExtra("memberseq", mDaoRequestConsultant.get(m_nPosition).getUserseq());
			intent.putExtra("coachinghistorycount", json.optInt("coachinghistorycount"));
			intent.putExtra("coachingstarpoint", json.optInt("coachingstarpoint"));
			intent.putExtra("seq", selectedAnswersetSeq);
			intent.putExtra("professorseq", mDaoRequestConsultant.get(m_nPosition).getProfessorseq());
			intent.putExtra("ncsseq", json.optString("ncsseq").toString());

			startActivity(intent);
		} else
			Toast.makeText(this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps a reference to the list it was given, not a copy. Rows appended to that same list
	 * appear after notifyDataSetChanged, and a reload builds a new adapter for the new list.
	 */
	private class MyListAdapter1 extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		ArrayList<DaoRequestConsultant> mDaoRequestConsultant;
		Context context;

		public MyListAdapter1(Context context, ArrayList<DaoRequestConsultant> mDaoRequestConsultant) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.mDaoRequestConsultant = mDaoRequestConsultant;
		}

		public int getCount() {
			return mDaoRequestConsultant.size();
		}

		public Object getItem(int position) {
			// Returns the row's name rather than the row object.
			return mDaoRequestConsultant.get(position).getName();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused. Every field, including the duration visibility, is
			// set again below so old values don't carry over.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listitem_request_consultant, parent, false);

			TextView txtTotalTime = (TextView) convertView.findViewById(R.id.txtDuration);
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
			TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			RatingBar ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);

			txtName.setText(mDaoRequestConsultant.get(position).getName());
			String time = mDaoRequestConsultant.get(position).getTotalanswertime();

			// "00:00" is treated as no recorded time and hides the duration label.
			if (time.equals("00:00"))
				txtTotalTime.setVisibility(View.GONE);
			else {
				txtTotalTime.setVisibility(View.VISIBLE);
				txtTotalTime.setText(" " + time + " ");
			}
			txtDate.setText(mDaoRequestConsultant.get(position).getRegdate());
			// Integer division by 20 maps points to stars, dropping any remainder. For example, 90
			// gives 4 and 19 gives 0.
			ratingbar.setRating(mDaoRequestConsultant.get(position).getStarpoint() / 20);
			// The listener fades in an image only the first time its URI loads.
			imageLoader.displayImage(mDaoRequestConsultant.get(position).getImageurl(), imgThumbnail, Tabinside_ListRequestConsultantTodo.this.options, animateFirstListener);
			return convertView;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once the last visible item reaches the end of the list. With 12 items and 5
		// visible, that happens when firstVisibleItem reaches 7. The lock keeps it to one page
		// request at a time.
		if (firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0 && mLockListView == false) {
			Log2.i("Loading next items");
			addItems(10);
		}
	}

	/**
	 * The URI list is static, so it is shared by every adapter and kept across reloads. An image
	 * already shown once appears again without fading in.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Checking and then adding keeps each URI in the list at most once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Locks paging first, so further scroll callbacks queue no extra requests. The request itself
	 * is posted and runs after the current scroll callback returns. It continues from m_sLastSeq.
	 */
	private void addItems(int size) {
		mLockListView = true;
		Runnable r = new Runnable() {
			public void run() {
				setParameter(m_sLastSeq);
				GetRequestConsultantList();
			}
		};

		new Handler().post(r);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Shows a notification dialog with one close button, attached to the parent activity's window.
	 */
	private void Dialog(String Message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(Tabinside_ListRequestConsultantTodo.this.getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(Message);

		builder.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs from doInBackground on a read timeout. It asks whether to retry.
	 */
	private void alertRetry() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Posted to the main looper, so the dialog and its retry run on the UI thread and
				// this thread ends.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Skips the dialog if the activity is already finishing, since it can't be
						// shown then.
						if (isFinishing()) return;
						new AlertDialog.Builder(Tabinside_ListRequestConsultantTodo.this.getParent()).setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Uses modeAsync as it stands when Yes is tapped. A list
										// retry resends the postParameters last built without
										// showing the spinner again, because only setParameter
										// shows it. A detail retry rebuilds its parameters and
										// shows the spinner again.
										switch (modeAsync) {
										case LIST:
											progressDialog.dismiss();
											GetRequestConsultantList();
											break;
										case DETAIL:
											progressDialog.dismiss();
											GetRequestConsultantDetail(selectedAnswersetSeq);
											break;
										}
									}
								}).setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			}
		});
		t.start();
	}
}
