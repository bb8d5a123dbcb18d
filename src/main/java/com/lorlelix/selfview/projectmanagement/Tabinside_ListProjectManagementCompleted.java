/*
 * Shows a paged list of completed homework entries for the homework seq passed in the Intent,
 * fetched by form POST, and opens a detail screen when a row is tapped. A resume or a
 * pull-to-refresh clears the rows and asks for the first ten; reaching the end of the list asks
 * for ten more while mLockListView is false. Each request writes the shared fields modeAsync and
 * postParameters and then starts RetriveTask, which captures them, posts in the background and
 * hands the reply to processEntity. processEntity routes the reply by mode to
 * jsonProjectManagementList, which fills the list, or to jsonInterviewResultDetail, which builds
 * question and reply lists and starts Tabinside_ProjectManagementDetail with them.
 */
package com.lorlelix.selfview.projectmanagement;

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

/**
 * Acts as its own scroll listener, so reaching the end of the list can trigger the next page.
 */
public class Tabinside_ListProjectManagementCompleted extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Row offset for the next page. A reset sets it to 10; each later page sends it as lastseq and
	 * then adds 10, so the pages ask for offsets 10, 20, 30 and so on.
	 */
	private int m_nSize;

	private String type;
	/**
	 * Request modes kept in modeAsync. They decide how processEntity parses a reply and which
	 * request alertRetry repeats.
	 */
	static final int LIST = 1000;
	static final int DETAIL = 1001;
	int modeAsync;

	LocalDataStore localDataStore;

	/**
	 * Index into mDaoRequestConsultant of the tapped row. The detail request and the detail Intent
	 * read the row's professor, name, star point and user seq from this index.
	 */
	private int m_nPosition;
	private AdapterView.OnItemClickListener mItemClickListener1;
	private String selectedAnswersetSeq;
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	View footer1;
	private LayoutInflater mInflater;
	/**
	 * While true, onScroll starts no page request. It is set on every reset and page request and
	 * cleared only after a full page of 10 rows arrives.
	 */
	private boolean mLockListView;
	/**
	 * True while footer1 is detached from the list, so a reset knows to attach it again before
	 * reloading.
	 */
	boolean isFooterRemove = false;
	PullToRefreshListView listRequestConsultant;
	ArrayList<DaoRequestConsultant> mDaoRequestConsultant;
	MyListAdapter1 myListAdapter;
	ListView actualListView;
	String roomseq, name, public2;
	private String homeworkSeq;
	/**
	 * Set by every reset. It tells jsonProjectManagementList to build a fresh adapter for the new
	 * list object instead of notifying the old one.
	 */
	boolean isRestart = false;
	/**
	 * m_sLastSeq holds the seq of the last parsed row. setParameter only compares it with "-1";
	 * the offset actually sent comes from m_nSize.
	 */
	String m_sLastSeq, m_sLastRegdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_request_consultant);
		localDataStore = LocalDataStore.getInstance(this);

		// Thumbnails show a loading image while they load and a fallback image for an empty or
		// failed URI. They are cached in memory and on disk and drawn with corners rounded by 5.
		options = new DisplayImageOptions.Builder()
		
		.showStubImage(R.drawable.loading150)
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail(R.drawable.no_img).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();
		homeworkSeq = getIntent().getStringExtra("seq");
		// The spinner is built on the parent activity, because this screen runs embedded in one. A
		// touch outside the spinner does not cancel it.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		isRestart = false;
		// Paging stays locked until the first page shows whether more rows exist.
		mLockListView = true;

		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
		listRequestConsultant = (PullToRefreshListView) findViewById(R.id.listRequestConsultant);
		listRequestConsultant
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// Same reset as onResume: lock paging, reattach the footer if a short last
						// page removed it, and reload from the first page.
						isRestart = true;
						mLockListView = true;
						if (isFooterRemove) {
							actualListView.addFooterView(footer1);
							isFooterRemove = false;
						}
						// A new list object is used here, so the adapter built on the old list is
						// replaced in jsonProjectManagementList because isRestart is set.
						mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
						setParameter("-1");
						GetRequestConsultantList();
					}
				});
		// Paging is driven by onScroll instead, so this listener does nothing.
		listRequestConsultant
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		LinearLayout linearNodata = (LinearLayout) findViewById(R.id.linearNodata);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listRequestConsultant.setOnScrollListener(this);
		footer1 = mInflater.inflate(R.layout.footer, null);
		// The footer, the click listener and the empty view go on the wrapper's inner ListView.
		actualListView = listRequestConsultant.getRefreshableView();

		mItemClickListener1 = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				if (position - 1 >= mDaoRequestConsultant.size())
					return;
				m_nPosition = position - 1;
				selectedAnswersetSeq = mDaoRequestConsultant
						.get(m_nPosition).getAnswersetseq();
				// Starts the DETAIL request; its reply opens the detail screen for this row.
				GetRequestConsultantDetail(selectedAnswersetSeq);
			}
		};

		actualListView.setOnItemClickListener(mItemClickListener1);
		// The footer is attached from the start and is removed once a short page shows that no
		// more rows follow.
		actualListView.addFooterView(footer1);
		actualListView.setEmptyView(linearNodata);
	}

	@Override
	protected void onResume() {
		// Every resume, including the first one after onCreate, discards the rows and reloads from
		// the first page.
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

	/**
	 * Builds the LIST form fields and shows the spinner. lastseq "-1" means a reset: no offset is
	 * sent and m_nSize becomes 10. Any other value sends the current m_nSize as lastseq and then
	 * adds 10. For example, the first page after a reset sends lastseq=10, and m_nSize becomes 20.
	 */
	private void setParameter(String lastseq) {
		progressDialog.show();

		modeAsync = LIST;
		Log2.i("last_seq:" + lastseq);
		Log2.i("homeworkseq:" + homeworkSeq);
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("homeworkseq", homeworkSeq));
		postParameters.add(new BasicNameValuePair("listcount", "10"));
		postParameters.add(new BasicNameValuePair("method", "complete"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		if(!lastseq.equals("-1")){
			postParameters.add(new BasicNameValuePair("lastseq", m_nSize + ""));
			m_nSize = m_nSize+ 10;
			
		}else{
			m_nSize = 10;
		}
	
	}

	/**
	 * Picks the host from the stored login language. "CN" uses a fixed host; any other language
	 * uses the school code as subdomain, with "co.kr" replaced by the stored third domain. The
	 * POST sends whatever postParameters holds, so setParameter must run first.
	 */
	private void GetRequestConsultantList() {
		modeAsync = LIST;
		String url="";
		if(localDataStore.getSelectLoginLanguage().equals("CN")==true){
        	url = "https://203.0.113.10/ajax/app.view_hw.ajax.php";
		}else{
			url = "https://" +localDataStore.getSchoolCode()+".interviewapp.co.kr.example/ajax/app.view_hw.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	/**
	 * Reads the professor seq from the row at m_nPosition, so m_nPosition must already point at
	 * the tapped row. An angle of 270 is added only when the device model contains the checked
	 * string. The host is chosen the same way as in GetRequestConsultantList.
	 */
	private void GetRequestConsultantDetail(String answerseq) {
		modeAsync = DETAIL;
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", answerseq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("professorseq", mDaoRequestConsultant.get(m_nPosition).getProfessorseq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		String model=Build.MODEL;
		Log2.i("model:"+model);
		
		if(model.contains("SHV-E330")){
			postParameters.add(new BasicNameValuePair("angle", "270"));
			Log2.i("angle:270");
		}
		
		Log2.i("answersetseq:"+answerseq);
		Log2.i("userseq:"+localDataStore.getMemberSeq());
		
		String url="";
		if(localDataStore.getSelectLoginLanguage().equals("CN")==true){
        	url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		}else{
			url = "https://" +localDataStore.getSchoolCode()+".interviewapp.co.kr.example/ajax/app.loadmyview.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	/**
	 * Posts the form in the background and returns the body as a string, or null on any failure. A
	 * read timeout also asks the user whether to retry.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		// The mode, parameters and rows of the request that started this task.
		private final int mode = modeAsync;
		private final ArrayList<NameValuePair> parameters = postParameters;
		private final ArrayList<DaoRequestConsultant> rows = mDaoRequestConsultant;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(),
					20000); // 연결타임
			HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), 8000); // network
																				// 타임
			HttpPost mPost = new HttpPost(params[0]);
			try {
				// The form fields are encoded as UTF-8. If that encoding failed, the POST would go
				// out with no body.
				mPost.setEntity(new UrlEncodedFormEntity(parameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpResponse mResponse = null;
			try {
				mResponse = mHttpClient.execute(mPost);

				// A reply without an entity leaves result null, which onPostExecute treats as a
				// connection failure.
				if (mResponse.getEntity() != null) {
					try {
						result = EntityUtils.toString(mResponse.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				// when connection failed
				e.printStackTrace();
			} catch (UnknownHostException e) {
				// When host not found.
				e.printStackTrace();
			} catch (SocketTimeoutException e) {

				// when reading the response timed out
				alertRetry();
			} catch (ClientProtocolException e) {
				// when use http protocol errorly
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A new client is created for each task, so its connection manager is shut down before
			// returning.
			mHttpClient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String text) {

			if (text != null) {
				// A detail reply for rows that a reload has since replaced is dropped; the reload's
				// own reply closes the spinner.
				if (mode == DETAIL && rows != mDaoRequestConsultant)
					return;
				// processEntity switches on the shared field, and a request started since this one
				// may have overwritten it, so this task's own mode is put back first.
				modeAsync = mode;
				try {
					processEntity(text);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// A null body closes the spinner and the pull-to-refresh indicator and shows a
				// failure toast.
				progressDialog.dismiss();
				listRequestConsultant.onRefreshComplete();
				Toast.makeText(Tabinside_ListProjectManagementCompleted.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Expects a JSON object with "result" and "resulttext". A result of "0" is a failure and its
	 * text is shown in a dialog; any other value is a success. A reply that is not JSON, or lacks
	 * either key, closes the spinner and shows a server-error toast.
	 */
	private void processEntity(String result) throws IllegalStateException,
			IOException {
		Log2.i("res : " + result);

		try {
			// JSON Object
			JSONObject resJSON = new JSONObject(result);

			String responseValue;
			String strResult = resJSON.getString("result").toString();
			responseValue = resJSON.getString("resulttext").toString();

			if (strResult.equals("0")) { // failed
				progressDialog.dismiss();
				Dialog(responseValue);
			} else { // success

				// modeAsync is set from the task that produced this response before it is read
				// here.
				switch (modeAsync) {
				case LIST:
					jsonProjectManagementList(resJSON);
					break;
				case DETAIL:
					// A detail reply with question_cnt "0", or with no question_cnt at all, counts
					// as no data. optString gives "" for a missing key.
					if (resJSON.optString("question_cnt").toString().equals("0")
							|| resJSON.optString("question_cnt").toString()
									.equals("")) {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					} else {
						jsonInterviewResultDetail(resJSON);

					}
					break;
				}

			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			Toast.makeText(Tabinside_ListProjectManagementCompleted.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * When listcount is positive, appends the rows from "list" to mDaoRequestConsultant. The row
	 * count then decides whether more pages exist: fewer than 10 removes the footer and locks
	 * paging. The spinner and the pull-to-refresh indicator are closed at the end and also on a
	 * JSON error.
	 */
	private void jsonProjectManagementList(JSONObject resJson) {
		try {
			int size;
			String name, hw_date, answersetseq, professorseq, hw_acc, sshot, userseq, totalanswertime;
			int starpoint;

			// listcount, not the length of the array, decides whether "list" is read. A missing
			// listcount counts as 0.
			size = resJson.optInt("listcount");
			Log2.i("type:" + type);
			if(size > 0){
			JSONArray roomArray = resJson.getJSONArray("list");
			int roomL = roomArray.length();

			for (int i = 0; i < roomL; i++) {
				JSONObject output = roomArray.getJSONObject(i);

				userseq = output.optString("userseq");
				hw_date = output.optString("hw_date");
				answersetseq = output.optString("seq");
				// A missing assessment_score becomes 0.
				starpoint = output.optInt("assessment_score");
				name = output.optString("hw_name");
				sshot = output.optString("sshot");
				
				totalanswertime = output.optString("totalanswertime");
				hw_acc = output.optString("hw_acc");
				professorseq = output.optString("professorseq").trim();
				// Joins characters 0–3, 4–5 and 6–7 of the date with slashes. A non-empty date
				// therefore needs at least eight characters.
				if (hw_date.length() > 0)
					hw_date = hw_date.subSequence(0, 4) + "/" + hw_date.subSequence(4, 6) + "/" + hw_date.subSequence(6, 8);

				DaoRequestConsultant dao = new DaoRequestConsultant();
				dao.setUserseq(userseq);
				dao.setProfessorseq(professorseq);
				dao.setRegdate(hw_date);
				dao.setAnswersetseq(answersetseq);
				dao.setStarpoint(starpoint);
				dao.setName(name);
				dao.setImageurl(sshot);
				dao.setTotalanswertime(totalanswertime);
				dao.setStudentNum(hw_acc);
				// Overwritten for each row, so after the loop it holds the seq of the page's last
				// row.
				m_sLastSeq = answersetseq;

				Log2.i("name:" + name);
				Log2.i("answersetseq:" + answersetseq);
				Log2.i("regdate:" + hw_date);
				mDaoRequestConsultant.add(dao);

			}

			// After a reset, the total row count decides whether paging continues. For example, 7
			// rows remove the footer and lock paging, while 10 rows unlock it for the next page.
			if (isRestart) {
				myListAdapter = new MyListAdapter1(this, mDaoRequestConsultant);
				actualListView.setAdapter(myListAdapter);

				isRestart = !isRestart;
				if(mDaoRequestConsultant.size() < 10){
					actualListView.removeFooterView(footer1);
					mLockListView = true;
					isFooterRemove = true;
				}else{
					mLockListView = false;
				}
				
			} else {
				if (myListAdapter == null) {
					myListAdapter = new MyListAdapter1(this, mDaoRequestConsultant);
					actualListView.setAdapter(myListAdapter);
				}
				// Appended rows go into the same list object the adapter holds, so
				// notifyDataSetChanged is enough here. A reset replaces that list, which is why
				// the restart branch builds a new adapter. A page under 10 rows is the last one.
				if(roomL < 10){
					actualListView.removeFooterView(footer1);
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
			// An empty first page, or one with no adapter yet, installs an adapter over the current
			// list, so the empty view can show once the footer is removed.
			if (isRestart || myListAdapter == null) {
				myListAdapter = new MyListAdapter1(this, mDaoRequestConsultant);
				actualListView.setAdapter(myListAdapter);
			}
			myListAdapter.notifyDataSetChanged();
			actualListView.removeFooterView(footer1);
			mLockListView = true;
			isFooterRemove = true;
		}

			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
		} catch (JSONException e) {
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			e.printStackTrace();
		}

	}

	/**
	 * Builds one DaoResultPreview per question from numbered keys. For i = 0 the keys are "q1",
	 * "q1seq", "a1", "a1seq", "a1exist", "a1text" and "a1image". When type2 is "1", the entry
	 * keeps the answer text and gets type "1". When type2 is "5", it keeps the file path and
	 * thumbnail and gets type "5". Any other type2 keeps the file path and thumbnail and gets type
	 * "0".
	 */
	private void jsonInterviewResultDetail(JSONObject result)
			throws JSONException {

		int question_cnt = result.optInt("question_cnt"); // 질문개수

		ArrayList<DaoResultPreview> list = new ArrayList<DaoResultPreview>();

		// A question count of 0 or less goes straight to the no-data toast.
		if (question_cnt > 0) {
			for (int i = 0; i < question_cnt; i++) {

				DaoResultPreview dao = new DaoResultPreview();

				if (result.optString("type2").toString().equals("1")) { // 글적기
																		// 있는검사
					if (result.optString("a" + (i + 1) + "exist").toString()
							.equals("1")) {
						dao.setExist(true);
					} else {
						dao.setExist(false);
					}
					dao.setSeq(result.optString("q" + (i + 1) + "seq")
							.toString());
					dao.setAseq(result.optString("a" + (i + 1) + "seq")
							.toString());
					dao.setQuestsion(result.optString("q" + (i + 1)).toString());
					dao.setText(result.optString("a" + (i + 1) + "text")
							.toString());
					dao.setType("1");
				} else if (result.optString("type2").toString().equals("5")) {
					if (result.optString("a" + (i + 1) + "exist").toString()
							.equals("1")) {
						dao.setExist(true);
					} else {
						dao.setExist(false);
					}
					dao.setSeq(result.optString("q" + (i + 1) + "seq")
							.toString());
					dao.setAseq(result.optString("a" + (i + 1) + "seq")
							.toString());
					dao.setFilePath(result.optString("a" + (i + 1)).toString());
					dao.setQuestsion(result.optString("q" + (i + 1)).toString());
					dao.setThumbnailUrl(result.optString(
							"a" + (i + 1) + "image").toString());
					dao.setType("5");
				} else {
					if (result.optString("a" + (i + 1) + "exist").toString()
							.equals("1")) {
						dao.setExist(true);
					} else {
						dao.setExist(false);
					}
					dao.setSeq(result.optString("q" + (i + 1) + "seq")
							.toString());
					dao.setAseq(result.optString("a" + (i + 1) + "seq")
							.toString());
					dao.setFilePath(result.optString("a" + (i + 1)).toString());
					dao.setQuestsion(result.optString("q" + (i + 1)).toString());
					dao.setThumbnailUrl(result.optString(
							"a" + (i + 1) + "image").toString());
					dao.setType("0");
				}

				list.add(dao);

				// When children is "1", each question also gets a second entry built from the same
				// keys, so 3 questions yield 6 entries.
				if (result.optString("children").toString().equals("1")) { // 녹화
																			// 2개
																			// 이상

					DaoResultPreview dao2 = new DaoResultPreview();

					if (result.optString("a" + (i + 1) + "exist").toString()
							.equals("1")) {
						dao2.setExist(true);
					} else {
						dao2.setExist(false);
					}
					dao2.setSeq(result.optString("q" + (i + 1) + "seq")
							.toString());
					dao2.setAseq(result.optString("a" + (i + 1) + "seq")
							.toString());
					dao2.setFilePath(result.optString("a" + (i + 1)).toString());
					dao2.setQuestsion(result.optString("q" + (i + 1))
							.toString());
					dao2.setThumbnailUrl(result.optString(
							"a" + (i + 1) + "image").toString());
					dao2.setType("0");
					list.add(dao2);
				}

			}

			// Replies are read from the "reply" array only when replycount is positive, and the
			// array's own length sets how many are read. Otherwise list2 stays empty, so the
			// detail screen receives a list either way.
			int reply_cnt = result.optInt("replycount"); // 댓글개수
			ArrayList<DaoCampusEvalResult> list2;
			if (reply_cnt > 0) {

				JSONArray roomArray = result.getJSONArray("reply");
				int roomL = roomArray.length();
				list2 = new ArrayList<DaoCampusEvalResult>();
				for (int i = 0; i < roomL; i++) {
					JSONObject output = roomArray.getJSONObject(i);

					String grade = output.optString("grade").toString();
					String seq = output.optString("seq").toString();
					String name = output.optString("name").toString();
					String comment = output.optString("comments").toString()
							.replaceAll("\\<.*?\\>", "");
					String uptime = output.optString("uptime").toString();
					String image = output.optString("image").toString();

					DaoCampusEvalResult dao2 = new DaoCampusEvalResult();
					dao2.setSeq(seq);
					dao2.setName(name);
					dao2.setImage_url(image);
					dao2.setDateTime(uptime);
					dao2.setStatus(grade);
					dao2.setComment(comment);

					list2.add(dao2);

				}

			} else {
				list2 = new ArrayList<DaoCampusEvalResult>();

			}
			
			Log2.i("professorseq:" + mDaoRequestConsultant.get(m_nPosition).getProfessorseq());
			// The selected answer set seq is stored before the detail screen starts.
			localDataStore.setASeq(selectedAnswersetSeq);
			
			// Both lists go into the Intent as serializable extras, so their element classes have
			// to stay serializable.
			Intent intent = new Intent(this, Tabinside_ProjectManagementDetail.class);
			intent.putExtra("list", list);
			intent.putExtra("list2", list2);
			intent.putExtra("mode", "mypage");
			intent.putExtra("position", m_nPosition);
			intent.putExtra("name", mDaoRequestConsultant.get(m_nPosition).getName());
			intent.putExtra("starpoint", mDaoRequestConsultant.get(m_nPosition).getStarpoint());
			intent.putExtra("memberseq", mDaoRequestConsultant.get(m_nPosition).getUserseq());
			intent.putExtra("coachinghistorycount", result.optInt("coachinghistorycount"));
			intent.putExtra("coachingstarpoint", result.optInt("coachingstarpoint"));
			intent.putExtra("seq", selectedAnswersetSeq);
			intent.putExtra("professorseq", mDaoRequestConsultant.get(m_nPosition).getProfessorseq());
			startActivity(intent);
			progressDialog.dismiss();

		} else {
			progressDialog.dismiss();
			Toast.makeText(Tabinside_ListProjectManagementCompleted.this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Reads from the list object passed to its constructor. Rows appended to that same object show
	 * after notifyDataSetChanged, but a list replaced by a reset needs a new adapter.
	 */
	private class MyListAdapter1 extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<DaoRequestConsultant> mDaoRequestConsultant;

		public MyListAdapter1(Context context, ArrayList<DaoRequestConsultant> mDaoRequestConsultant) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.mDaoRequestConsultant = mDaoRequestConsultant;
		}

		@Override
		public int getCount() {
			return mDaoRequestConsultant.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's name rather than the row object.
			return mDaoRequestConsultant.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			// A recycled row view is reused; its child views are looked up again on every call.
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.listitem_request_consultant, parent, false);
			}

			TextView txtDuration = (TextView) rowView.findViewById(R.id.txtDuration);
			TextView txtName = (TextView) rowView.findViewById(R.id.txtName);
			TextView txtDate = (TextView) rowView.findViewById(R.id.txtDate);
			TextView txtSchoolNum = (TextView) rowView.findViewById(R.id.txtSchoolNum);
			RatingBar ratingbar = (RatingBar) rowView.findViewById(R.id.ratingbar);
			ImageView imgThumbnail = (ImageView) rowView.findViewById(R.id.imgThumbnail);

			txtName.setText(mDaoRequestConsultant.get(position).getName());
			// An empty student number hides the field with INVISIBLE, which keeps its space in the
			// row; the duration below uses GONE, which removes its space.
			if(mDaoRequestConsultant.get(position).getStudentNum().length() > 0){
				txtSchoolNum.setVisibility(View.VISIBLE);
				txtSchoolNum.setText(mDaoRequestConsultant.get(position).getStudentNum());
			}else
				txtSchoolNum.setVisibility(View.INVISIBLE);
			String totalanswertime = mDaoRequestConsultant.get(position).getTotalanswertime();
			// A total answer time of "00:00" hides the duration.
			if (totalanswertime.equals("00:00")) {
				txtDuration.setVisibility(View.GONE);
			} else {
				txtDuration.setVisibility(View.VISIBLE);
				txtDuration.setText(" " + totalanswertime + " ");
			}
			txtDate.setText(mDaoRequestConsultant.get(position).getRegdate());

			Log2.i("Rating = " + mDaoRequestConsultant.get(position).getStarpoint() / 20);
			// The score is divided by 20 for the rating, so a score of 100 shows as 5 stars.
			ratingbar.setRating(mDaoRequestConsultant.get(position).getStarpoint() / 20);

			// The loader fills the thumbnail asynchronously, and animateFirstListener fades each
			// URI in only the first time it loads.
			imageLoader.displayImage(mDaoRequestConsultant.get(position).getImageurl(), imgThumbnail, options, animateFirstListener);

			return rowView;
		}

	}

	/**
	 * request the next page of items for the listview
	 */
	private void addItems(final int number) {
		// Locks paging at once, so the repeated onScroll calls made while the end stays visible
		// start only one request. jsonProjectManagementList releases the lock after a full page.
		mLockListView = true;
		Runnable loadMoreListItems = new Runnable() {
			@Override
			public void run() {
				setParameter(m_sLastSeq);
				GetRequestConsultantList();
			}
		};
		// Posting defers the request until after the current scroll callback, on this thread's
		// looper.
		new Handler().post(loadMoreListItems);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	 		// Check if the last view is visible
		if (firstVisibleItem >= totalItemCount - visibleItemCount
				&& totalItemCount != 0 && mLockListView == false) {
			Log2.i("Loading next items");
			addItems(10);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Shows the message with a single close button, in a dialog built on the parent activity.
	 */
	private void Dialog(String sMsg) {

		AlertDialog.Builder alert = new AlertDialog.Builder(getParent());

		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(sMsg)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alert.create();

		alertDialog.show();

	}

	/**
	 * The loader is a shared singleton; options are filled in by onCreate before any row is drawn.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	


	/**
	 * Fades an image in only the first time its URI loads. The URI list is static and
	 * synchronized, so every instance shares it.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Called from doInBackground on a worker thread. Yes repeats the request named by modeAsync at
	 * that moment: LIST with the current postParameters, or DETAIL for selectedAnswersetSeq. No
	 * just closes the dialog.
	 */
	private void alertRetry() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Called off the main thread, so the dialog is posted to the main looper.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The dialog needs a live window, so nothing is shown if the activity is
						// closing.
						if (isFinishing()) return;
						new AlertDialog.Builder(getParent())
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(
										getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (modeAsync) {
												case LIST:
													progressDialog.dismiss();
													GetRequestConsultantList();
													break;
												case DETAIL:
													progressDialog.dismiss();
													GetRequestConsultantDetail(selectedAnswersetSeq);
													break;
												default:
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
		thread.start();

	}

	
}
