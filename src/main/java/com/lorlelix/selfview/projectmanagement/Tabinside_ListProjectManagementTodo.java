/*
 * Shows a paged, pull-to-refresh list of rows fetched by form POSTs to a server, and opens a
 * detail screen for a tapped row. setParameter or GetRequestConsultantDetail first fills the
 * shared postParameters and modeAsync. A RetriveTask then copies those fields, sends the request
 * off the main thread, and hands the reply to processEntity. processEntity picks the list parser
 * or the detail parser by mode. The row list, the footer and the mLockListView and isRestart flags
 * are shared between the scroll, refresh and parse paths, and together they decide when the next
 * page may be requested.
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
 * Every dialog, including the progress spinner, is built on getParent(), so this activity expects
 * to run embedded inside a parent activity.
 */
public class Tabinside_ListProjectManagementTodo extends BaseActivity
		implements AbsListView.OnScrollListener {

	/**
	 * The pull-to-refresh wrapper; actualListView is the plain ListView inside it, and that
	 * ListView holds the adapter, footer and empty view.
	 */
	PullToRefreshListView listRequestConsultant;
	
	/**
	 * These two values are stored in modeAsync and choose which parser processEntity runs and
	 * which request the retry dialog repeats.
	 */
	final static int LIST = 1000;
	final static int DETAIL = 1001;

	/**
	 * Written by each request builder, copied by RetriveTask when it is created, restored in
	 * onPostExecute, and read by processEntity and the retry dialog.
	 */
	int modeAsync;
	ProgressDialog progressDialog;
	String public2;
	String name;

	LocalDataStore localDataStore;
	
	/**
	 * Replaced by a new list on each reload and appended to on each page. The adapter keeps a
	 * reference to the same list, so appended rows show after notifyDataSetChanged.
	 */
	ArrayList<DaoRequestConsultant> mDaoRequestConsultant;

	/**
	 * True means the next list reply is the first page of a reload, and it gets a new adapter.
	 */
	boolean isRestart = false;
	/**
	 * Records that the footer was taken off, so a reload adds it back exactly once rather than
	 * twice.
	 */
	boolean isFooterRemove = false;
	ListView actualListView;
	MyListAdapter1 myListAdapter;
	private String selectedAnswersetSeq;

	/**
	 * Index of the tapped row in mDaoRequestConsultant: the list position minus the header row.
	 */
	private int m_nPosition;
	View footer1;
	private LayoutInflater mInflater;

	/**
	 * Request body for the next RetriveTask; each request builder rebuilds it from scratch.
	 */
	ArrayList<NameValuePair> postParameters;
	private String type;
	private String homeworkSeq;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * While true, onScroll asks for no more pages. It is set during every list request and after
	 * the last page has arrived.
	 */
	private boolean mLockListView;

	/**
	 * Paging counter: set to 10 on reload; on each later page it is sent as lastseq and then
	 * raised by 10.
	 */
	private int m_nSize;
	/**
	 * The seq of the last row parsed. setParameter only checks whether it differs from "-1".
	 */
	String m_sLastSeq;
	String m_sLastRegdate;
	String roomseq;

	/**
	 * No request is sent from here. onResume, which runs after onCreate, loads the first page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_request_consultant);

		localDataStore = LocalDataStore.getInstance(this);

		// The stub image shows while loading and no_img shows for an empty or failed URI. Images
		// are cached in memory and on disk and drawn with a corner radius of 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img)
				.cacheInMemory() // 캐시 메모리허용

				.cacheOnDisc() // disc 캐시 허용

				.displayer(new RoundedBitmapDisplayer(5)) // 둥근이미지(int)
				.build();

		// The "seq" extra is sent as homeworkseq in every list request.
		homeworkSeq = getIntent().getStringExtra("seq");
		
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		isRestart = false;
		// Locked so that scrolling cannot start paging before the first page has arrived.
		mLockListView = true; // Prevent requesting items while receiving items

		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();

		// 리스트뷰
		listRequestConsultant = (PullToRefreshListView) findViewById(R.id.listRequestConsultant);

		// A pull resets the same state as onResume and reloads from the first page.
		listRequestConsultant
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						isRestart = true;
						mLockListView = true;
						// The footer is added back only if a short page removed it, so it never
						// appears twice.
						if (isFooterRemove) {
							actualListView.addFooterView(footer1);
							isFooterRemove = false;
						}

						mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();

						// The order matters. setParameter fills the shared postParameters field,
						// which RetriveTask copies when it is created, so it must run before the
						// request is started.
						setParameter("-1");
						GetRequestConsultantList();
					}
				});
		// Add an end-of-list listener
		listRequestConsultant
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					// Paging is driven by onScroll; this listener does nothing.
					@Override
					public void onLastItemVisible() {

					}
				});

		LinearLayout linearNodata = (LinearLayout) findViewById(R.id.linearNodata);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The activity itself receives scroll events, and onScroll decides when to load more.
		listRequestConsultant.setOnScrollListener(this);
		footer1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.footer, null);
		actualListView = listRequestConsultant.getRefreshableView();
		actualListView.setOnItemClickListener(mItemClickListener1);
		// The footer is present from the start, and it stays until a page with fewer than 10 rows
		// shows that the data has ended.
		actualListView.addFooterView(footer1);
		// linearNodata takes the list's place when the adapter has no rows.
		actualListView.setEmptyView(linearNodata);
	}

	/**
	 * Every return to the foreground drops the loaded rows and paging state and loads the first
	 * page again.
	 */
	@Override
	protected void onResume() {
		isRestart = true;
		mLockListView = true;
		if (isFooterRemove) {
			actualListView.addFooterView(footer1);
			isFooterRemove = false;
		}

		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
		
		// "-1" marks a reload: no lastseq is sent and m_nSize goes back to 10.
		setParameter("-1");
		GetRequestConsultantList();

		super.onResume();
	}

	/**
	 * Shows the spinner, sets LIST mode and rebuilds postParameters for a list page of 10 rows. It
	 * must run before GetRequestConsultantList, which sends whatever postParameters holds.
	 */
	private void setParameter(String seq) {
			progressDialog.show();
			modeAsync = LIST;

			Log2.i("homeworkseq:"+homeworkSeq);
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userseq",
					localDataStore.getMemberSeq()));
			postParameters.add(new BasicNameValuePair("homeworkseq",
					homeworkSeq));
			postParameters.add(new BasicNameValuePair("listcount", "10"));
			postParameters.add(new BasicNameValuePair("method", "todo"));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			
			// Trace: a reload sets m_nSize to 10; the first scroll page sends lastseq=10 and
			// leaves 20; the next sends 20 and leaves 30.
			if (!seq.equals("-1")) {
				postParameters.add(new BasicNameValuePair("lastseq", ""+m_nSize));
				m_nSize += 10;
			} else
				m_nSize = 10;

			Log2.i("m_nSize:"+m_nSize);
	}

	/**
	 * For the "CN" login language a fixed host is used. Otherwise the host is built from the
	 * school code, and the literal "co.kr" in it is replaced by getThirdDomain().
	 */
	private void GetRequestConsultantList() {
		modeAsync = LIST;
		String url = null;
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.view_hw.ajax.php";	
		} else {
			url = ("https://"+localDataStore.getSchoolCode()+".campus-app.co.kr.example/ajax/app.view_hw.ajax.php");     
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		Log2.i("ProjectManagementDetailUrl:"+url);
		// The new task copies modeAsync, postParameters and mDaoRequestConsultant at this moment.
		new RetriveTask().execute(url);
	}
	
	/**
	 * Reads the row at m_nPosition for professorseq, so m_nPosition must already point at the
	 * tapped row, as the item click listener ensures.
	 */
	private void GetRequestConsultantDetail(String seq) {
		modeAsync = DETAIL;
		progressDialog.show();
			
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", seq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
			String professorseq = mDaoRequestConsultant.get(
					m_nPosition).getProfessorseq();
			postParameters.add(new BasicNameValuePair("professorseq", professorseq));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		
		// When Build.MODEL contains that model string, an extra angle parameter of 270 is sent.
		String model = Build.MODEL;
			Log2.i("model:" + model);
			if (model.contains("SHV-E330")) {
				postParameters.add(new BasicNameValuePair("angle", "270"));
				Log2.i("angle:270");
			}
				Log2.i("answersetseq:"+seq);
				Log2.i("userseq:"+localDataStore.getMemberSeq());

				String url = null;
				// The host is chosen the same way as in GetRequestConsultantList, with a different
				// script path.
				if(localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";	
				} else {
					url = ("https://"+localDataStore.getSchoolCode()+".campus-app.co.kr.example/ajax/app.loadmyview.ajax.php");    
					url = url.replace("co.kr", localDataStore.getThirdDomain());
				}
		new RetriveTask().execute(url);
	}

	/**
	 * Its fields are set when the task is constructed on the main thread. A later setParameter or
	 * reload therefore cannot change a request already in flight.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		// The mode, parameters and rows of the request that started this task.
		private final int mode = modeAsync;
		private final ArrayList<NameValuePair> parameters = postParameters;
		/**
		 * Kept only so onPostExecute can tell whether a reload has replaced the row list since
		 * this request began.
		 */
		private final ArrayList<DaoRequestConsultant> rows = mDaoRequestConsultant;

		@Override
		protected String doInBackground(String... urls) {
			String response = null;

			// A new client is created for each request. It allows 20 seconds to connect and 8
			// seconds between socket reads.
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams
					.setConnectionTimeout(client.getParams(), 20000); // 연결 타임아웃
			HttpConnectionParams.setSoTimeout(client.getParams(), 8000); // 소켓 타임아웃
			HttpPost post = new HttpPost(urls[0]);

			// Java always supports UTF-8, so the catch below is not expected to run.
			try {
				post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				HttpResponse mResponse = client.execute(post);

				HttpEntity resEntity = mResponse.getEntity();

				// A reply with no entity leaves response null, which onPostExecute reports as
				// connection_failed.
				if (resEntity != null) {
					try {
						response = EntityUtils.toString(resEntity);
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
				// Only a socket timeout offers a retry. Every other failure falls through to
				// return null, and onPostExecute closes the spinner and shows connection_failed.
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

			// This is reached after a success or after any of the caught failures, so the client
			// is shut down before the task returns.
			client.getConnectionManager().shutdown();
			return response;
		}

		/**
		 * Runs on the main thread. A null result means no usable reply, for any reason.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// A detail reply for rows that a reload has since replaced is dropped; the reload's
				// own reply closes the spinner.
				if (mode == DETAIL && rows != mDaoRequestConsultant)
					return;
				// Puts back this task's own mode, since a request started in the meantime may have
				// changed modeAsync.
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
				Toast.makeText(Tabinside_ListProjectManagementTodo.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The server reply must be a JSON object. "result" equal to "0" means the server refused, and
	 * its resulttext is shown in a dialog; any other value goes to the parser for the current
	 * mode.
	 */
	private void processEntity(String entity)
			throws IllegalStateException, IOException {
		Log2.i("res : " + entity);

		try {
			JSONObject jsonObject = new JSONObject(entity);
			// getString throws when "result" or "resulttext" is missing, and the catch below then
			// shows server_error.
			String result = jsonObject.getString("result").toString();
			String resulttext = jsonObject.getString("resulttext").toString();

			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				// modeAsync is set from the task that sent this request before it is read here.
				switch (modeAsync) {
				case LIST:
					jsonProjectManagementList(jsonObject);
					break;
				case DETAIL:
					// optString gives "" for a missing key, so a missing, empty or "0"
					// question_cnt all show NoData instead of opening the detail screen.
					if (!jsonObject.optString("question_cnt").toString()
							.equals("0")
							&& !jsonObject.optString("question_cnt").toString()
							.equals(""))
						jsonInterviewResultDetail(jsonObject);
					else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}

					break;

				default:
					break;
				}
			}

		} catch (JSONException e) {
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();

		}
	}

	// 면접룸 리스트 JSON
	private void jsonProjectManagementList(JSONObject jsonObject) {
		String userseq;
		String regdate;
		String professorseq;
		String answersetseq;
		String name;
		int starpoint;
		String image_url;
		String hw_acc;

		try {
			// listcount only decides whether there are rows; how many rows are read comes from the
			// length of the "list" array. A missing listcount counts as 0.
			int listcount = jsonObject.optInt("listcount");
			Log2.i("type:"+type);

			if (listcount > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");

				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject jsonMsg = jsonArray.getJSONObject(i);

					userseq = jsonMsg.optString("userseq");
					regdate = jsonMsg.optString("hw_date");
					answersetseq = jsonMsg.optString("seq");
					starpoint = jsonMsg.optInt("assessment_score");
					name = jsonMsg.optString("hw_name");
					image_url = jsonMsg.optString("sshot");
					String totalanswertime = jsonMsg.optString("totalanswertime");
					hw_acc = jsonMsg.optString("hw_acc");
					professorseq = jsonMsg.optString("professorseq").trim();
					
					String strDate = regdate;
					// A non-empty hw_date must have at least 8 characters; its first eight become
					// groups of 4/2/2, so "12345678" becomes "1234/56/78". An empty value is
					// stored as is.
					if (strDate.length() > 0) {
						regdate = strDate.subSequence(0, 4) + "/"
								+ strDate.subSequence(4, 6) + "/"
								+ strDate.subSequence(6, 8);
					}

					DaoRequestConsultant daoRequestConsultant = new DaoRequestConsultant();
					daoRequestConsultant.setUserseq(userseq);
					daoRequestConsultant.setProfessorseq(professorseq);
					daoRequestConsultant.setRegdate(regdate);			
					daoRequestConsultant.setAnswersetseq(answersetseq);
					daoRequestConsultant.setStarpoint(starpoint);
					daoRequestConsultant.setName(name);
					daoRequestConsultant.setImageurl(image_url);
					daoRequestConsultant.setTotalanswertime(totalanswertime);
					daoRequestConsultant.setStudentNum(hw_acc);

					// After the loop this holds the seq of the last row on the page.
					m_sLastSeq = answersetseq;
					
					Log2.i("name:"+name);
					Log2.i("answersetseq:"+answersetseq);
					Log2.i("regdate:"+regdate);

					mDaoRequestConsultant.add(daoRequestConsultant);

				}

				// 처음 리스트가 로딩되었는지를 구분
				if (isRestart) {
					// 리스트 어댑터
					myListAdapter = new MyListAdapter1(
							Tabinside_ListProjectManagementTodo.this,
							mDaoRequestConsultant);
					// On a reload, the adapter is built over the new list, so rows from before the
					// reload are not shown.
					actualListView.setAdapter(myListAdapter);

					isRestart = !isRestart;

					// 데이터가 intListCount보다 작은 경우
					int intListCount = 10;

					// On a reload the total size equals this page's size. For example, 7 rows is
					// less than 10, so the footer is removed and paging stays locked.
					if (mDaoRequestConsultant.size() < intListCount) {
						actualListView.removeFooterView(footer1);

						mLockListView = true;
						isFooterRemove = true;
					} else {
						mLockListView = false; // Unlock the list when items
						// received
					}
				} else {
					// A paging reply can come before any adapter exists, so one is created here.
					if (myListAdapter == null) {
						myListAdapter = new MyListAdapter1(
								Tabinside_ListProjectManagementTodo.this,
								mDaoRequestConsultant);
						actualListView.setAdapter(myListAdapter);
					}

					// 데이터가 intListCount보다 작은 경우
					int intListCount = 10;

					// A page shorter than intListCount is the last one.
					if (jsonArray.length() < intListCount) {
						actualListView.removeFooterView(footer1);
						myListAdapter.notifyDataSetChanged();
						mLockListView = true;
						isFooterRemove = true;
					} else {
						// A full page of 10 rows unlocks paging, so reaching the end of the list
						// asks for the next page.
						myListAdapter.notifyDataSetChanged();
						mLockListView = false; // Unlock the list when items
						// received
						isFooterRemove = false;
					}
				}
			} else {
				// An empty page on a reload, or with no adapter yet, sets a new adapter over the
				// current list so the empty view shows. Otherwise the rows already loaded stay
				// where they are. Either way it ends paging.
				if (isRestart || myListAdapter == null) {
					myListAdapter = new MyListAdapter1(
							Tabinside_ListProjectManagementTodo.this,
							mDaoRequestConsultant);
					actualListView.setAdapter(myListAdapter);
				}
				myListAdapter.notifyDataSetChanged();
				actualListView.removeFooterView(footer1);
				mLockListView = true;
				isFooterRemove = true;

			}

			// Both branches above end here, closing the spinner and the refresh header.
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
		} catch (JSONException e) {
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			e.printStackTrace();
		}

	}
	


	// 인터뷰 결과 상세 JSON파싱
	private void jsonInterviewResultDetail(JSONObject jsonObject)
			throws JSONException {
		// The detail reply is flat: each question i from 1 to question_cnt has keys such as "q1",
		// "q1seq", "a1seq" and "a1exist". A non-numeric question_cnt reads as 0 and falls to the
		// NoData toast.
		int q_cnt = jsonObject.optInt("question_cnt");

		ArrayList<DaoResultPreview> list = new ArrayList<DaoResultPreview>();

		if (q_cnt > 0) {

			for (int i = 0; i < q_cnt; i++) {
				DaoResultPreview daoResultPreview = new DaoResultPreview();
				// type2 "1" reads a text answer from "a{i}text". type2 "5" and every other value
				// read a file path from "a{i}" and a thumbnail from "a{i}image"; they differ only
				// in the type tag, "5" or "0".
				if (jsonObject.optString("type2").toString().equals("1")) {
					if (jsonObject.optString("a" + (i + 1) + "exist")
							.toString().equals("1"))
						daoResultPreview.setExist(true);
					else
						daoResultPreview.setExist(false);

					daoResultPreview.setSeq(jsonObject.optString(
							"q" + (i + 1) + "seq").toString());
					daoResultPreview.setAseq(jsonObject.optString(
							"a" + (i + 1) + "seq").toString());
					daoResultPreview.setQuestsion(jsonObject.optString(
							"q" + (i + 1)).toString());
					daoResultPreview.setText(jsonObject.optString(
							"a" + (i + 1) + "text").toString());
					daoResultPreview.setType("1");
				} else if (jsonObject.optString("type2").toString().equals("5")) {
					if (jsonObject.optString("a" + (i + 1) + "exist")
							.toString().equals("1"))
						daoResultPreview.setExist(true);
					else
						daoResultPreview.setExist(false);

					daoResultPreview.setSeq(jsonObject.optString(
							"q" + (i + 1) + "seq").toString());
					daoResultPreview.setAseq(jsonObject.optString(
							"a" + (i + 1) + "seq").toString());
					daoResultPreview.setFilePath(jsonObject.optString(
							"a" + (i + 1)).toString());
					daoResultPreview.setQuestsion(jsonObject.optString(
							"q" + (i + 1)).toString());
					daoResultPreview.setThumbnailUrl(jsonObject.optString(
							"a" + (i + 1) + "image").toString());
					daoResultPreview.setType("5");
				} else {
					if (jsonObject.optString("a" + (i + 1) + "exist")
							.toString().equals("1"))
						daoResultPreview.setExist(true);
					else
						daoResultPreview.setExist(false);

					daoResultPreview.setSeq(jsonObject.optString(
							"q" + (i + 1) + "seq").toString());
					daoResultPreview.setAseq(jsonObject.optString(
							"a" + (i + 1) + "seq").toString());
					daoResultPreview.setFilePath(jsonObject.optString(
							"a" + (i + 1)).toString());
					daoResultPreview.setQuestsion(jsonObject.optString(
							"q" + (i + 1)).toString());
					daoResultPreview.setThumbnailUrl(jsonObject.optString(
							"a" + (i + 1) + "image").toString());
					daoResultPreview.setType("0");
				}
				list.add(daoResultPreview);

				// When children is "1", each question adds a second entry with the same fields and
				// type "0". So question_cnt 2 gives 4 entries.
				if (jsonObject.optString("children").toString().equals("1")) {
					DaoResultPreview daoResultPreview2 = new DaoResultPreview();
					if (jsonObject.optString("a" + (i + 1) + "exist")
							.toString().equals("1"))
						daoResultPreview2.setExist(true);
					else
						daoResultPreview2.setExist(false);

					daoResultPreview2.setSeq(jsonObject.optString(
							"q" + (i + 1) + "seq").toString());
					daoResultPreview2.setAseq(jsonObject.optString(
							"a" + (i + 1) + "seq").toString());
					daoResultPreview2.setFilePath(jsonObject.optString(
							"a" + (i + 1)).toString());
					daoResultPreview2.setQuestsion(jsonObject.optString(
							"q" + (i + 1)).toString());
					daoResultPreview2.setThumbnailUrl(jsonObject.optString(
							"a" + (i + 1) + "image").toString());
					daoResultPreview2.setType("0");
					list.add(daoResultPreview2);
				}

			}

			ArrayList<DaoCampusEvalResult> list2;
			// Replies are read only when replycount is above 0; otherwise an empty list is passed
			// on.
			if (jsonObject.optInt("replycount") > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("reply");

				int count = jsonArray.length();

				list2 = new ArrayList<DaoCampusEvalResult>();

				for (int i = 0; i < count; i++) {
					JSONObject jsonMsg = jsonArray.getJSONObject(i);

					String grade = jsonMsg.optString("grade").toString();
					String seq = jsonMsg.optString("seq").toString();
					String name = jsonMsg.optString("name").toString();
					// The non-greedy pattern removes each tag on its own, so "<b>ok</b>" becomes
					// "ok".
					String comments = jsonMsg.optString("comments").toString()
							.replaceAll("\\<.*?\\>", ""); // html 태그제거
					String dateTime = jsonMsg.optString("uptime").toString();

					String image_url = jsonMsg.optString("image").toString();

					DaoCampusEvalResult item1 = new DaoCampusEvalResult();
					item1.setSeq(seq);
					item1.setName(name);
					item1.setImage_url(image_url);
					item1.setDateTime(dateTime);
					item1.setStatus(grade);
					item1.setComment(comments);					
					list2.add(item1);
				}

				
			} else
				list2 = new ArrayList<DaoCampusEvalResult>();

			// The selected answer-set seq is saved locally before the detail screen opens, and it
			// is also passed as the "seq" extra.
			localDataStore.setASeq(selectedAnswersetSeq);

			// list and list2 go into the intent as Serializable extras, so their element classes
			// must be serializable for the intent to be delivered.
			Intent intent = new Intent(this,
					Tabinside_ProjectManagementDetail.class);
			intent.putExtra("list", list);
			intent.putExtra("list2", list2);
			intent.putExtra("mode", "mypage");
			intent.putExtra("position", m_nPosition);
			intent.putExtra(
					"name",
					mDaoRequestConsultant.get(m_nPosition)
							.getName());
			intent.putExtra(
					"starpoint",
					mDaoRequestConsultant.get(m_nPosition)
							.getStarpoint());
			intent.putExtra(
					"memberseq",
					mDaoRequestConsultant.get(
							m_nPosition).getUserseq());
	
			intent.putExtra("coachinghistorycount", jsonObject.optInt("coachinghistorycount"));
			intent.putExtra("coachingstarpoint", jsonObject.optInt("coachingstarpoint"));
			intent.putExtra("seq", selectedAnswersetSeq);
			intent.putExtra("professorseq",
					mDaoRequestConsultant.get(m_nPosition).getProfessorseq());
			startActivity(intent);
			progressDialog.dismiss();
		} else {
			// Reached when question_cnt is present but negative or non-numeric, because
			// processEntity has already filtered out "0" and "".
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.NoData),
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Tapping a row stores its index and seq, then requests that row's detail.
	 */
	private AdapterView.OnItemClickListener mItemClickListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// the pull-to-refresh header occupies position 0
			if (position - 1 >= mDaoRequestConsultant.size())
				return;
			// For example, with 10 rows the footer sits at position 11, so 10 >= 10 returns early;
			// position 3 maps to row 2.
			m_nPosition = position - 1;

			selectedAnswersetSeq = mDaoRequestConsultant.get(m_nPosition)
					.getAnswersetseq();
			GetRequestConsultantDetail(selectedAnswersetSeq);
		}
	};

	/**
	 * Holds the caller's list itself, not a copy, so notifyDataSetChanged is enough to show rows
	 * appended to it.
	 */
	private class MyListAdapter1 extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoRequestConsultant> mDaoRequestConsultantArr;

		public MyListAdapter1(Context context,
				ArrayList<DaoRequestConsultant> data) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			mDaoRequestConsultantArr = data;
		}

		// 어답터 상에 데이터 아이템의 개수를 반환합니다.
		@Override
		public int getCount() {
			return mDaoRequestConsultantArr.size();
		}

		// 해당 포지션의 아이템을 반환합니다.
		@Override
		public Object getItem(int position) {
			// Returns the row's name string, not the row object.
			return mDaoRequestConsultantArr.get(position).getName();
		}

		// 해당 포지션의 아이템 아이디를 반환합니다. 여기서는 그냥 포지션을 리턴하였습니다.
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 실제 뷰를 만들어서 반환합니다.
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			View item = null;
			// A recycled row view is refilled in full below, so nothing from its earlier row is
			// left showing.
			if (convertView == null) {
				item = inflater.inflate(R.layout.listitem_request_consultant, parent, false);
			} else {
				item = convertView;
			}

			final TextView txtDuration = (TextView) item
					.findViewById(R.id.txtDuration);
			final TextView txtName = (TextView) item.findViewById(R.id.txtName);
			final TextView txtDate = (TextView) item.findViewById(R.id.txtDate);
			TextView txtSchoolNum = (TextView) item.findViewById(R.id.txtSchoolNum);
			final RatingBar ratingbar = (RatingBar) item
					.findViewById(R.id.ratingbar);
			final ImageView imgThumbnail = (ImageView) item
					.findViewById(R.id.imgThumbnail);


			// 해당 텍스트 뷰에 데이터 정보 설정
			
			txtName.setText(mDaoRequestConsultantArr.get(position).getName());
			
			// An empty student number hides the view but keeps its space, so the row layout does
			// not shift.
			if(mDaoRequestConsultantArr.get(position).getStudentNum().length() > 0) {
				txtSchoolNum.setVisibility(View.VISIBLE);
				txtSchoolNum.setText(mDaoRequestConsultantArr.get(position).getStudentNum());
			}else {
				txtSchoolNum.setVisibility(View.INVISIBLE);
			}
			
			String duration = mDaoRequestConsultantArr.get(position).getTotalanswertime();
			
			// A duration of exactly "00:00" removes the view and its space.
			if(duration.equals("00:00"))
				txtDuration.setVisibility(View.GONE);
			else {
				txtDuration.setVisibility(View.VISIBLE);
				txtDuration.setText(" " + duration + " ");
			}
		
			txtDate.setText(mDaoRequestConsultantArr.get(position).getRegdate());

			Log2.i("Rating = "
					+ mDaoRequestConsultantArr.get(position).getStarpoint()
					/ 20);
			// This is integer division, so the fraction is lost: a starpoint of 85 gives 4 stars
			// and 19 gives 0.
			ratingbar.setRating(mDaoRequestConsultantArr.get(position)
					.getStarpoint() / 20);

			imageLoader.displayImage(
					mDaoRequestConsultantArr.get(position).getImageurl(),
					imgThumbnail, options, animateFirstListener);

			return item;
		}

	}

	/**
	 * Fades an image in only the first time its URI finishes loading in this process, so recycled
	 * rows do not animate again.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static and shared by every listener and adapter, so it is synchronized.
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
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * totalItemCount counts the header and footer rows too. For example, first=5, visible=7 and
	 * total=12 means the last row is on screen.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastInScreen = firstVisibleItem + visibleItemCount;

		// Check if the last view is visible
		if ((lastInScreen >= totalItemCount) && (totalItemCount != 0)) {
			// The lock is checked here and set at once in addItems, so the repeated onScroll calls
			// made while the end stays visible start only one request.
			if (mLockListView == false) {
				Log2.i("Loading next items");
				addItems(10);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Locks paging at once, then posts the request to this thread's Handler, so it starts after
	 * the current scroll callback returns.
	 */
	private void addItems(int popIndex) {
		mLockListView = true;

		Runnable task = new Runnable() {
			public void run() {
				setParameter(m_sLastSeq);
				GetRequestConsultantList();
			}
		};

		Handler handler = new Handler();
		handler.post(task);
	}

	/**
	 * Shows a message with a single close button, built on the parent activity.
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
				Tabinside_ListProjectManagementTodo.this.getParent());
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm
				.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

		AlertDialog alert = alert_confirm.create();
		alert.show();
	}


	// 재시도 창
	private void alertRetry() {
		// Called from doInBackground off the main thread. The dialog is shown only after the
		// posted Runnable runs on the main thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on a fresh thread started from the background task. The dialog is
				// posted to the main Looper, so this thread ends at once.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// Skips the dialog once the activity is finishing.
						if (isFinishing()) return;
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(
								Tabinside_ListProjectManagementTodo.this.getParent())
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
												// modeAsync is read when the button is tapped, so
												// the retry repeats whichever kind of request was
												// set up most recently. A list retry sends the
												// postParameters left in place by the last request
												// builder.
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
										})
								.setNegativeButton(
										getString(R.string.button_No), null);
						alertDlg.show();
					}
				});

			}
		});
		t.start();
	}
}
