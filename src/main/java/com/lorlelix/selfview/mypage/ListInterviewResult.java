/*
 * Shows the signed-in member's interview results as a paged pull-to-refresh list and opens a
 * detail screen for a tapped row. Every request goes through the same path: a caller fills the
 * shared MODE and postParameters fields, then starts a RetriveTask. The task captures both fields,
 * posts them off the UI thread, restores them, and hands the reply to processEntity, which
 * branches on MODE. Paging is driven by onScroll, which calls addItems once mLockListView is
 * cleared. The list parser decides from each page's size whether the footer stays and whether
 * paging unlocks. The detail branch parses the reply into extras and starts
 * ListInterviewResultDetail.
 */
package com.lorlelix.selfview.mypage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.WebCommon;
import com.lorlelix.selfview.dao.DaoAssessment;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.selfview.dao.InterviewResult;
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
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInterviewResult extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Kind of request in flight, read by processEntity and alertRetry: 1003 is the result list,
	 * 1004 is one result's detail, and MODE_VOICERANK / MODE_VOICESCORE are the voice ranking
	 * calls.
	 */
	int MODE;
	/**
	 * Index into interviewResluts of the last tapped row; it is also sent on to the detail screen
	 * as the "position" extra.
	 */
	int m_nPosition;

	/**
	 * seq of the last row parsed from the most recent list page, sent as start_record by addItems
	 * to ask for the following page.
	 */
	private String m_sLastSeq;
	private ProgressDialog progressDialog;
	private ArrayList<NameValuePair> postParameters;

	private DisplayImageOptions options;
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Rows fetched so far. A fresh load replaces this list and a next-page load appends to it. The
	 * adapter keeps its own reference, so it only sees a replacement after setData.
	 */
	private ArrayList<InterviewResult> interviewResluts;

	private LocalDataStore localDataStore;

	private PullToRefreshListView listInterviewResult;
	private ListView actualListView;

	/**
	 * While true, onScroll never asks for another page. It starts true and is cleared only when a
	 * list reply holds a full page of 10 rows.
	 */
	private boolean mLockListView;
	private View footer;
	/**
	 * True while the current list request is for a following page (start_record sent), false for a
	 * first-page load; it changes how an empty reply is handled.
	 */
	private boolean isMore;

	private MyListAdapter myListAdapter;
	private final static int MODE_VOICERANK = 101010;
	private final static int MODE_VOICESCORE = 101020;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log2.i("onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.list_interviewresult);

		localDataStore = LocalDataStore.getInstance(this);

		isRestart = false;
		mLockListView = true;

		// Thumbnails show a loading stub until fetched, show no_img for empty or failed URIs, are
		// cached in memory and on disc, and are drawn with 5px rounded corners.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading150).showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();

		// The spinner, like every dialog here, is built on getParent()'s context, so the screen
		// depends on being hosted inside another activity.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		txtVoiceRank = (TextView) findViewById(R.id.txtVoiceRank);
		txtVoiceRankDesc = (TextView) findViewById(R.id.txtVoiceRankDesc);
		pbVoiceRankProgress = (RoundCornerProgressBar) findViewById(R.id.pbVoiceScore);

		txtVoiceScoreMax = (TextView) findViewById(R.id.txtMaxVoiceScore);
		txtVoiceScore = (TextView) findViewById(R.id.txtVoiceScore);
		txtVoiceScoreDesc = (TextView) findViewById(R.id.txtVoiceScoreDesc);
		pbVoiceScoreProgress = (RoundCornerProgressBar) findViewById(R.id.pbVoiceScoreScore);

		// 응답목소리, 음성속도 등수 비활성화
		((LinearLayout) findViewById(R.id.linearScore)).setVisibility(View.GONE);

		LinearLayout nodata = (LinearLayout) findViewById(R.id.linearNodata);

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The retry button on the empty view reloads from the first page, as the
				// pull-to-refresh does.
				setParameter("-1");

				tryLoadJobInterviewRresultList();
			}
		});

		interviewResluts = new ArrayList<InterviewResult>();

		listInterviewResult = (PullToRefreshListView) this.findViewById(R.id.listInterviewResult);
		listInterviewResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// isRestart makes jsonInterviewResultList take its restart branch. The footer is
				// re-added if an earlier short page removed it, so paging can show it again.
				isRestart = true;
				mLockListView = true;

				if (isFooterRemove) {
					actualListView.addFooterView(footer);
					isFooterRemove = false;
				}

				setParameter("-1");

				tryLoadJobInterviewRresultList();
			}
		});
		// Left empty: loading the next page is handled in onScroll.
		listInterviewResult.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		listInterviewResult.setOnScrollListener(ListInterviewResult.this);
		footer = inflater.inflate(R.layout.footer, null);
		actualListView = listInterviewResult.getRefreshableView();
		// The footer is added before setAdapter, the order older ListView versions require for
		// footers. setEmptyView shows the no-data layout whenever the adapter has no rows.
		actualListView.addFooterView(footer);
		actualListView.setEmptyView(nodata);

		myListAdapter = new MyListAdapter(ListInterviewResult.this, interviewResluts);
		actualListView.setAdapter(myListAdapter);
		actualListView.setOnItemClickListener(mItemClickListener);

		// First load: the spinner is shown by setParameter and dismissed in whichever
		// processEntity branch handles the reply.
		setParameter("-1");

		tryLoadJobInterviewRresultList();

	}

	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position is reduced by one before indexing interviewResluts. A click at
			// or past the end of the list, such as on the footer, returns without sending a
			// request.
			m_nPosition = position - 1;
			if (m_nPosition >= interviewResluts.size()) return;

			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("answersetseq", interviewResluts.get(m_nPosition).getSeq()));

			// The answer-set seq is stored so that jsonInterviewResultDetail can later pass it as
			// the "seq" extra after the request returns.
			localDataStore.setASeq(interviewResluts.get(m_nPosition).getSeq());

			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

			String model = Build.MODEL;
			Log2.i("model:" + model);

			// Devices whose model string contains SHV-E330 also send angle=270 with the detail
			// request.
			if (model.contains("SHV-E330")) {
				postParameters.add(new BasicNameValuePair("angle", "270"));
				Log2.i("angle:270");
			}

			Log2.i("answersetseq:" + interviewResluts.get(m_nPosition).getSeq());
			Log2.i("userseq:" + localDataStore.getMemberSeq());

			// The detail request sets MODE itself and builds its own postParameters rather than
			// going through setParameter.
			MODE = 1004;
			progressDialog.show();

			localDataStore.setStartMode("MY_PAGE");

			tryLoadJobInterviewRresulDetail();

		}
	};

	/**
	 * Prepares a list request. Passing "-1" asks for the first page: it clears isMore and gives
	 * interviewResluts a new empty list. Any other value is sent as start_record, sets isMore, and
	 * leaves the existing rows for the next page to append to. The spinner is shown unless the
	 * activity is finishing.
	 */
	private void setParameter(String lastSeq) {

		if (!isFinishing()) {
			progressDialog.show();
		}

		// Sets MODE to 1003 (list request). The caller must run tryLoadJobInterviewRresultList()
		// after this, because RetriveTask takes postParameters and MODE when it is created.
		MODE = 1003;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// The page size of 10 is what jsonInterviewResultList compares against ("length < 10") to
		// decide there are no more pages.
		postParameters.add(new BasicNameValuePair("list_count", "10"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		Log2.i("multilanguage:" + localDataStore.getCountryCode());

		if (!lastSeq.equals("-1")) {
			isMore = true;
			postParameters.add(new BasicNameValuePair("start_record", lastSeq));
			Log2.i("last_seq:" + lastSeq);

		} else {
			isMore = false;
			// The adapter keeps drawing the old rows until jsonInterviewResultList or the
			// empty-reply branch calls setData with this new list.
			interviewResluts = new ArrayList<InterviewResult>();
		}

		Log2.i("userseq:" + localDataStore.getMemberSeq());

	}

	/**
	 * Set by onRestart and pull-to-refresh; jsonInterviewResultList reads it once and clears it.
	 */
	private boolean isRestart = false;

	@Override
	protected void onRestart() {
		Log2.i("onRestart");
		isRestart = true;
		if (isFooterRemove) {
			actualListView.addFooterView(footer);
			isFooterRemove = false;
		}

		setParameter("-1");

		tryLoadJobInterviewRresultList();

		super.onRestart();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onPause() {
		// Both image caches are cleared on every pause, so thumbnails are fetched again the next
		// time rows are drawn.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		super.onPause();
	}

	/**
	 * Requests the answer-time ranking for the member's school. Its reply fills the voice score
	 * bar in the MODE_VOICESCORE branch.
	 */
	private void loadMyVoiceScore() {
		MODE = MODE_VOICESCORE;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("collegename", localDataStore.getSchoolCode()));
		postParameters.add(new BasicNameValuePair("device", "app"));
		postParameters.add(new BasicNameValuePair("type", "answertimeall"));

		// URL choice shared by all three loaders: a CN login language uses one fixed host.
		// Otherwise the host is built from the school code, and its "co.kr" part is then replaced
		// with getThirdDomain().
		String url = null;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/graphtotal.ajax.php";
		else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example/ajax/graphtotal.ajax.php";

			// 제3의 기관
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		progressDialog.show();
		new RetriveTask().execute(url);
	}

	/**
	 * Sends whatever MODE and postParameters hold at this moment. The new RetriveTask captures
	 * them during construction, so they must be set before this call.
	 */
	private void tryLoadJobInterviewRresultList() {

		String url = null;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.loadmylist.ajax.php";
		else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example/ajax/app.loadmylist.ajax.php";

			// 제3의 기관
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	/**
	 * Called both from a row click and from the retry dialog. In both cases it reuses the
	 * postParameters left by the last detail request.
	 */
	private void tryLoadJobInterviewRresulDetail() {
		String url = null;

		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example/ajax/app.loadmyview.ajax.php";

			// 제3의 기관
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	/**
	 * Reads the JSON reply. A "result" of "0" is treated as a failure and its "resulttext" is
	 * shown in a dialog. Any other code is handled by the branch for the restored MODE. A
	 * malformed reply or a missing "result" or "resulttext" key ends in the server_error toast.
	 */
	private void processEntity(String result) throws IllegalStateException {

		Log2.i("res : " + result);

		try {

			JSONObject json;

			json = new JSONObject(result);
			String ret_code = json.getString("result");
			String ret_text = json.getString("resulttext");

			if (ret_code.equals("0")) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				listInterviewResult.onRefreshComplete();
				Dialog(ret_text);
			} else {
				// MODE is a single field that each request sets just before it starts. RetriveTask
				// puts back the MODE its own request started with before the reply is read here.
				switch (MODE) {
					case 1003:
						// A "listcount" that is "0" or absent means this request returned no rows;
						// optString returns "" for an absent key.
						if (json.optString("listcount").equals("0") || json.optString("listcount").equals("")) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							listInterviewResult.onRefreshComplete();

							// On a first-page load the adapter is switched to the new empty list
							// so the empty view appears. On a following page the already-shown
							// rows stay, and only the footer and paging are shut off.
							if ( !isMore ) {
								myListAdapter.setData(interviewResluts);
								myListAdapter.notifyDataSetChanged();
								Dialog(getString(R.string.NoData));
							} else {
								actualListView.removeFooterView(footer);
								mLockListView = true;
								isFooterRemove = true;
							}
						} else {
							jsonInterviewResultList(json);
						}
						break;
					case 1004:
						// A "question_cnt" that is "0" or absent means there is no detail to show,
						// so no screen is opened.
						if (json.optString("question_cnt").equals("0") || json.optString("question_cnt").equals("")) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							Dialog(getString(R.string.NoData));
						} else {
							jsonInterviewResultDetail(json);
						}

						break;
					case MODE_VOICERANK:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// optInt returns 0 for absent or non-numeric keys, so a reply without
						// these fields shows 0 values and a red bar.
						int appvoicesizerank = json.optInt("app_voicesizeranking");
						int apptotal = json.optInt("app_totalcount");
						int appvoicesize = json.optInt("app_voicesize");

						txtVoiceRank.setText(String.format("%d%s", appvoicesize, getString(R.string.InterviewResult_Detail_Content13)));

						txtVoiceRankDesc.setText(String.format(getString(R.string.InterviewResult_Detail_Content9), appvoicesizerank, apptotal,
								appvoicesize));

						pbVoiceRankProgress.setProgress(appvoicesize);

						int colorRes = R.color.custom_progress_orange_progress;

						// appvoicesize is used directly as the bar value. For example, 70 gives
						// green, 29 or less gives red, and 30 to 69, say 50, stays orange.
						if (appvoicesize > 69) {
							// green
							colorRes = R.color.custom_progress_green_progress;
						} else if (appvoicesize <= 29) {
							// red
							colorRes = R.color.custom_progress_red_progress;

						}

						pbVoiceRankProgress.setProgressColor(getResources().getColor(colorRes));

						// 음성속도 등수보여주기
						loadMyVoiceScore();
						break;
					case MODE_VOICESCORE:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// 순위. 1위을 높게 나타내야하기 때문에 1 더해줌
						int apptimerank = json.optInt("app_answertimeranking");

						int apptimetotal = json.optInt("app_totalcount");

						int appavgtime = json.optInt("app_answertime");

						txtVoiceScore.setText(String.format("%d%s", apptimerank, getString(R.string.InterviewResult_Detail_Content11)));
						txtVoiceScoreDesc.setText(String.format("(%d%s)", appavgtime, getString(R.string.InterviewResult_Detail_Content14)));

						txtVoiceScoreMax.setText(String.format("%d%s", apptimetotal, getString(R.string.InterviewResult_Detail_Content12)));

						// Inverts the rank so that rank 1 fills the bar. With apptimetotal 200,
						// rank 1 gives 200 (full) and rank 200 gives 1.
						int grandTotal = apptimetotal + 1 - apptimerank;

						pbVoiceScoreProgress.setMax(apptimetotal);
						pbVoiceScoreProgress.setProgress(grandTotal);

						colorRes = R.color.custom_progress_orange_progress;

						// 전체의 69% 보다 크면 녹색
						// 29% 이하면 빨강
						// 그 외 중간
						int nCriterion_High = apptimetotal * 69 / 100;
						int nCriterion_Low = apptimetotal * 29 / 100;

						if (grandTotal > nCriterion_High) {
							// green
							colorRes = R.color.custom_progress_green_progress;
						} else if (grandTotal <= nCriterion_Low) {
							// red
							colorRes = R.color.custom_progress_red_progress;
						}

						pbVoiceScoreProgress.setProgressColor(getResources().getColor(colorRes));
						break;
				}

			}

		} catch (JSONException e) {
			// Also reached when jsonInterviewResultList or jsonInterviewResultDetail throws
			// partway, for example when "list" is missing.
			progressDialog.dismiss();
			listInterviewResult.onRefreshComplete();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * One task per request. It posts the form parameters to the URL given to execute and returns
	 * the body as a string, or null on failure.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		// Captured when the task is created, right after the request's MODE and parameters are set.
		private final int mode = MODE;
		private final ArrayList<NameValuePair> parameters = postParameters;

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			String url = params[0];

			HttpClient httpClient = new DefaultHttpClient();
			// Connecting may take up to 20 seconds; once connected, a silent gap of 8 seconds
			// while reading raises SocketTimeoutException.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse;

			try {
				// If the encoding is refused the request is still sent, but without a form body.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpEntity httpEntity;
				// A read timeout is caught by the SocketTimeoutException branch, which must come
				// before the IOException branch because it is a subclass. In every failure result
				// stays null, so a timeout shows both the retry dialog and the connection_failed
				// toast.
				httpResponse = httpClient.execute(httpPost);

				if (httpResponse.getEntity() != null) {

					httpEntity = httpResponse.getEntity();
					try {
						result = EntityUtils.toString(httpEntity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (SocketTimeoutException e) {
				// This runs inside doInBackground, off the UI thread. alertRetry posts its dialog
				// to the main Looper.
				alertRetry();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Returns null when the request or body read fails. onPostExecute then closes the
			// spinner and shows connection_failed.
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Restores the values this task started with before processEntity reads MODE. A
			// request started after this one would otherwise leave its own MODE in the field.
			MODE = mode;
			postParameters = parameters;
			if (result != null) {
				try {
					processEntity(result);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				listInterviewResult.onRefreshComplete();
				Toast.makeText(ListInterviewResult.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Records that a short page removed the footer, so refresh and onRestart know to add it back.
	 */
	private boolean isFooterRemove = false;

	/**
	 * Turns each element of "list" into an InterviewResult and appends it to interviewResluts. It
	 * then updates the footer and paging lock and dismisses both progress indicators. A missing
	 * "list" array or a non-object element throws JSONException to processEntity.
	 */
	private void jsonInterviewResultList(JSONObject json) throws JSONException {

		JSONArray jsonMainArr = json.getJSONArray("list");

		JSONObject jsonChildNode;

		String snapshot;
		String companyName;
		String subject;
		String applyTime;
		String seq;
		String encoding;
		String totalanswertime;
		String responseanswercount;
		String ishomework;
		String iscompetition;
		String isinnerconsulting;
		String personality;
		String reporturl;
		String type2;

		int length = jsonMainArr.length();
		for (int i = 0; i < length; i++) {

			jsonChildNode = jsonMainArr.getJSONObject(i);

			snapshot = jsonChildNode.optString("image");
			companyName = jsonChildNode.optString("kiupname");
			subject = jsonChildNode.optString("title");
			applyTime = jsonChildNode.optString("interviewtime");
			seq = jsonChildNode.optString("seq");
			encoding = jsonChildNode.optString("encording");
			totalanswertime = jsonChildNode.optString("totalanswertime");
			responseanswercount = jsonChildNode.optString("responseanswercount");
			ishomework = jsonChildNode.optString("ishomework");
			iscompetition = jsonChildNode.optString("iscompetition");
			isinnerconsulting = jsonChildNode.optString("isinnerconsulting");
			personality = jsonChildNode.optString("personality");
			reporturl = jsonChildNode.optString("reporturl");
			type2 = jsonChildNode.optString("type2");

			InterviewResult interviewResult = new InterviewResult();
			interviewResult.setSnapshot(snapshot);
			interviewResult.setCompanyName(companyName);
			interviewResult.setSubject(subject);
			interviewResult.setApplyTime(applyTime);
			interviewResult.setSeq(seq);
			interviewResult.setEncoding(encoding);
			interviewResult.setTotalanswertime(totalanswertime);
			interviewResult.setResponseanswercount(responseanswercount);
			interviewResult.setIscompetition(iscompetition);
			interviewResult.setIshomework(ishomework);
			interviewResult.setIsinnerconsulting(isinnerconsulting);

			// An all-zero personality string is stored as empty.
			if (personality.equals("0,0,0,0,0")) {
				personality = "";
			}

			interviewResult.setPersonality(personality);
			interviewResult.setReporturl(reporturl);
			interviewResult.setType2(type2);

			// Overwritten on each pass, so after the loop it holds the seq of the page's last row,
			// the start_record for the next page.
			m_sLastSeq = seq;
			interviewResluts.add(interviewResult);
		}

		// Needed after a first-page load, because setParameter gave interviewResluts a new list
		// the adapter has not seen yet.
		myListAdapter.setData(interviewResluts);

		// On a pull-to-refresh or restart, the footer is removed when fewer than 10 rows come
		// back, and isFooterRemove records it.
		if (isRestart) {

			// Clears the flag so that only the first reply after a refresh or restart takes this
			// branch.
			isRestart = !isRestart;

			// Fewer than 10 rows means the server has nothing further. For example, 7 rows remove
			// the footer and lock paging, while 10 unlock it for the next scroll to the bottom.
			if (length < 10) {
				actualListView.removeFooterView(footer);
				mLockListView = true;
				isFooterRemove = true;
			} else {
				mLockListView = false;
			}

		} else {

			if (length < 10) {
				actualListView.removeFooterView(footer);
				mLockListView = true;
				isFooterRemove = true;
			} else {
				mLockListView = false;
				isFooterRemove = false;
			}
		}

		myListAdapter.notifyDataSetChanged();

		listInterviewResult.onRefreshComplete();
		progressDialog.dismiss();
	}

	/**
	 * Builds one DaoResultPreview per question from keys numbered from 1. For question_cnt 3 it
	 * reads q1..q3, a1seq..a3seq and a1exist..a3exist. It also collects reply comments and
	 * assessments, and starts ListInterviewResultDetail with them as extras. A count of 0 or less
	 * only shows a NoData toast.
	 */
	private void jsonInterviewResultDetail(JSONObject json) throws JSONException {
		String normalcount;
		String goodcount;
		String normalpercent;
		String goodpercent;
		String requestsubject;
		String mobilerecording;
		String isassessmented;
		String coachinghistorycount;

		int nCnt = json.optInt("question_cnt");
		ArrayList<DaoResultPreview> mResultPreviewList = new ArrayList<DaoResultPreview>();

		if (nCnt > 0) {

			for (int i = 0; i < nCnt; i++) {

				DaoResultPreview daoResultPreview = new DaoResultPreview();

				// type2 "1" entries carry the answer text and no file. type2 "5" entries get the
				// file path and thumbnail and are typed "5". Any other value gets the same fields
				// typed "0".
				if (json.optString("type2").equals("1")) {

					daoResultPreview.setExist(json.optString("a" + (i + 1) + "exist").equals("1"));

					daoResultPreview.setSeq(json.optString("q" + (i + 1) + "seq"));
					daoResultPreview.setAseq(json.optString("a" + (i + 1) + "seq"));
					daoResultPreview.setQuestsion(json.optString("q" + (i + 1)));
					daoResultPreview.setText(json.optString("a" + (i + 1) + "text"));
					daoResultPreview.setType("1");
				} else if (json.optString("type2").equals("5")) {

					daoResultPreview.setExist(json.optString("a" + (i + 1) + "exist").equals("1"));

					daoResultPreview.setSeq(json.optString("q" + (i + 1) + "seq"));
					daoResultPreview.setAseq(json.optString("a" + (i + 1) + "seq"));
					daoResultPreview.setFilePath(json.optString("a" + (i + 1)));
					daoResultPreview.setQuestsion(json.optString("q" + (i + 1)));
					daoResultPreview.setThumbnailUrl(json.optString("a" + (i + 1) + "image"));
					daoResultPreview.setType("5");
				} else {

					daoResultPreview.setExist(json.optString("a" + (i + 1) + "exist").equals("1"));

					daoResultPreview.setSeq(json.optString("q" + (i + 1) + "seq"));
					daoResultPreview.setAseq(json.optString("a" + (i + 1) + "seq"));
					daoResultPreview.setFilePath(json.optString("a" + (i + 1)));
					daoResultPreview.setQuestsion(json.optString("q" + (i + 1)));
					daoResultPreview.setThumbnailUrl(json.optString("a" + (i + 1) + "image"));
					daoResultPreview.setType("0");
				}

				mResultPreviewList.add(daoResultPreview);

				// 답변

				if (json.optString("children").equals("1")) {
					// When "children" is "1", every question gets a second entry of type "0" with
					// the same fields. For example, question_cnt 3 then yields 6 list items.
					DaoResultPreview daoResultPreview2 = new DaoResultPreview();

					daoResultPreview2.setExist(json.optString("a" + (i + 1) + "exist").equals("1"));

					daoResultPreview2.setSeq(json.optString("q" + (i + 1) + "seq"));
					daoResultPreview2.setAseq(json.optString("a" + (i + 1) + "seq"));
					daoResultPreview2.setFilePath(json.optString("a" + (i + 1)));
					daoResultPreview2.setQuestsion(json.optString("q" + (i + 1)));
					daoResultPreview2.setThumbnailUrl(json.optString("a" + (i + 1) + "image"));
					daoResultPreview2.setType("0");

					mResultPreviewList.add(daoResultPreview2);
				}

			}

			ArrayList<DaoCampusEvalResult> mCampusList = null;
			ArrayList<DaoAssessment> mAssessmentList = null;

			// "reply" is read only when replycount is positive. With a positive count a missing
			// "reply" array throws, and with none an empty list is passed on.
			if (json.optInt("replycount") > 0) {

				JSONArray jarray = json.getJSONArray("reply");

				int length = jarray.length();

				mCampusList = new ArrayList<DaoCampusEvalResult>();

				JSONObject jsonChildNode;

				String grade;
				String seq;
				String name;
				String comment;
				String uptime;
				String image;
				DaoCampusEvalResult campusEvalResult;

				for (int i = 0; i < length; i++) {

					jsonChildNode = jarray.getJSONObject(i);
					grade = jsonChildNode.optString("grade");
					seq = jsonChildNode.optString("seq");
					name = jsonChildNode.optString("name");
					// The lazy pattern strips each tag separately, so "<b>Good</b> job" becomes
					// "Good job".
					comment = jsonChildNode.optString("comments").replaceAll("\\<.*?\\>", "");
					uptime = jsonChildNode.optString("uptime");
					image = jsonChildNode.optString("image");

					campusEvalResult = new DaoCampusEvalResult();
					campusEvalResult.setSeq(seq);
					campusEvalResult.setName(name);
					campusEvalResult.setImage_url(image);
					campusEvalResult.setDateTime(uptime);
					campusEvalResult.setStatus(grade);
					campusEvalResult.setComment(comment);

					mCampusList.add(campusEvalResult);
				}

			} else {
				mCampusList = new ArrayList<DaoCampusEvalResult>();
			}

			// "assessment" is optional: without it an empty list is passed on.
			JSONArray assessmentJArray = json.optJSONArray("assessment");
			mAssessmentList = new ArrayList<DaoAssessment>();
			if (assessmentJArray != null) {
				int assessLength = assessmentJArray.length();

				for (int i = 0; i < assessLength; i++) {
					JSONObject jsonObject = assessmentJArray.optJSONObject(i);

					String average = jsonObject.optString("average");
					String seq = jsonObject.optString("seq");
					String name = jsonObject.optString("name");
					String userseq = jsonObject.optString("userseq");
					String regdate = jsonObject.optString("regdate");

					DaoAssessment daoAssessment = new DaoAssessment();
					daoAssessment.setName(name);
					daoAssessment.setAverage(average);
					daoAssessment.setSeq(seq);
					daoAssessment.setUserseq(userseq);
					daoAssessment.setRegdate(regdate);

					mAssessmentList.add(daoAssessment);

				}
			}

			normalcount = json.optString("normalcount");
			goodcount = json.optString("goodcount");
			normalpercent = json.optString("normalpercent");
			goodpercent = json.optString("goodpercent");
			requestsubject = json.optString("requestsubject");
			mobilerecording = json.optString("mobilerecording");
			isassessmented = json.optString("isassessmented");
			coachinghistorycount = json.optString("coachinghistorycount");

			// The ArrayList extras go through the Serializable overload of putExtra, so their
			// element types have to be serializable when the intent is sent.
			Intent intent = new Intent(ListInterviewResult.this, ListInterviewResultDetail.class);
			intent.putExtra("list", mResultPreviewList);
			intent.putExtra("list2", mCampusList);
			intent.putExtra("mode", "mypage");
			intent.putExtra("normalcount", normalcount);
			intent.putExtra("goodcount", goodcount);
			intent.putExtra("normalpercent", normalpercent);
			intent.putExtra("goodpercent", goodpercent);
			intent.putExtra("position", m_nPosition);
			intent.putExtra("mobilerecording", mobilerecording);
			intent.putExtra("subject", requestsubject);
			intent.putExtra("isassessmented", isassessmented);
			intent.putExtra("seq", localDataStore.getASeq());
			intent.putExtra("assessment", mAssessmentList);
			intent.putExtra("coachinghistorycount", coachinghistorycount);
			startActivity(intent);

			if (progressDialog.isShowing())
				progressDialog.dismiss();
		} else {

			if (progressDialog.isShowing())
				progressDialog.dismiss();
			Toast.makeText(ListInterviewResult.this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Shows ret_text in a one-button notice on the parent activity's window; Close just cancels
	 * it.
	 */
	private void Dialog(String ret_text) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(ret_text).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}

		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Binds InterviewResult rows to listitem_interviewresult. It reads from its own list
	 * reference, which setData swaps, so notifyDataSetChanged must follow a swap.
	 */
	public class MyListAdapter extends BaseAdapter {

		private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		Context context;
		ArrayList<InterviewResult> interviewResluts;

		public MyListAdapter(Context context, ArrayList<InterviewResult> interviewResluts) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.interviewResluts = interviewResluts;
		}

		@Override
		public int getCount() {
			return interviewResluts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the company name rather than the InterviewResult itself.
			return interviewResluts.get(position).getCompanyName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setData(ArrayList<InterviewResult> interviewResluts) {
			this.interviewResluts = interviewResluts;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Rows are recycled, so every view below has its visibility set on each call;
			// otherwise a reused row could keep the previous row's state.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_interviewresult, parent, false);
			}

			ImageView imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
			TextView txtDuration = (TextView) view.findViewById(R.id.txtDuration);
			TextView txtResponseAnswerCount = (TextView) view.findViewById(R.id.txtResponseAnswerCount);

			TextView txtType = (TextView) view.findViewById(R.id.txtType);
			TextView txtCoaching = (TextView) view.findViewById(R.id.txtCoaching);
			TextView txtApplyTime = (TextView) view.findViewById(R.id.txtApplyTime);

			LinearLayout linearConvertingLabel1 = (LinearLayout) view.findViewById(R.id.linearConvertingLabel1);
			LinearLayout linearConvertingLabel2 = (LinearLayout) view.findViewById(R.id.linearConvertingLabel2);

			LinearLayout linearBtnViewAssessment = (LinearLayout) view.findViewById(R.id.linearBtnViewAssessment);

			ImageButton imgBtnViewAssessment = (ImageButton) view.findViewById(R.id.imgBtnViewAssessment);
			// A focusable button inside a ListView row keeps the row from receiving item clicks,
			// so focus is turned off to keep mItemClickListener working.
			imgBtnViewAssessment.setFocusable(false);

			// The button and the area around it both open WebCommon on the row's reporturl.
			// position is captured per bind, so the listeners always refer to the row just bound.
			linearBtnViewAssessment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ListInterviewResult.this, WebCommon.class);
					intent.putExtra("title", "면접 리포트");
					intent.putExtra("url", interviewResluts.get(position).getReporturl());
					startActivity(intent);
				}
			});

			imgBtnViewAssessment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ListInterviewResult.this, WebCommon.class);
					intent.putExtra("title", "면접 리포트");
					intent.putExtra("url", interviewResluts.get(position).getReporturl());
					startActivity(intent);
				}
			});

			String duration = interviewResluts.get(position).getTotalanswertime();
			String response = interviewResluts.get(position).getResponseanswercount();

			// A total answer time of "00:00" hides the duration label.
			if (duration.equals("00:00")) {
				txtDuration.setVisibility(View.GONE);
			} else {
				txtDuration.setVisibility(View.VISIBLE);
				txtDuration.setText(String.format(" %s ", duration));
			}

			txtResponseAnswerCount.setText(String.format(getString(R.string.InterviewResult_ResponseAnswerCount), response));
			txtApplyTime.setText(interviewResluts.get(position).getApplyTime());

			Log2.i("Image url = " + interviewResluts.get(position).getSnapshot());

			imageLoader.displayImage(interviewResluts.get(position).getSnapshot(), imgThumbnail, options, animateFirstListener);

			// A row flagged both as competition and as homework shows only the competition label.
			if (interviewResluts.get(position).getIscompetition().equals("1")) {
				txtType.setText(getString(R.string.tab_home_interivewcontest));
				txtType.setVisibility(View.VISIBLE);
			} else if (interviewResluts.get(position).getIshomework().equals("1")) {
				txtType.setText(getString(R.string.tab_home_project));
				txtType.setVisibility(View.VISIBLE);
			} else {
				txtType.setVisibility(View.GONE);
			}

			if (interviewResluts.get(position).getIsinnerconsulting().equals("1")) {
				txtCoaching.setVisibility(View.VISIBLE);
			} else {
				txtCoaching.setVisibility(View.GONE);
			}

			linearConvertingLabel1.setVisibility(View.GONE);
			linearConvertingLabel2.setVisibility(View.GONE);
			try {
				int count = Integer.parseInt(response);

				if (interviewResluts.get(position).getType2().equals("0") && count > 0 && interviewResluts.get(position).getReporturl().startsWith("https://")) {
					imgBtnViewAssessment.setVisibility(View.VISIBLE);
				} else {
					imgBtnViewAssessment.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log2.e("error:" + e.getLocalizedMessage());
				imgBtnViewAssessment.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Fades in each image URI the first time it loads. The static list is shared by every adapter
	 * and grows with each new URI, so a URI seen before appears without animation.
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

	/**
	 * Fires when the last visible item reaches the end of the list. For example, with
	 * totalItemCount 12 and 5 visible, firstVisibleItem 7 qualifies. An empty list (total 0) never
	 * triggers a load.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		Log2.i("firstVisibleItem:" + firstVisibleItem);
		Log2.i("visibleItemCount:" + visibleItemCount);
		Log2.i("totalItemCount:" + totalItemCount);

		if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {

			if (!mLockListView) {
				Log2.i("Loading next items");
				addItems();
			}
		}
	}

	/**
	 * Locks paging at once so further scroll events cannot queue a second request. The load itself
	 * is posted to this thread's Handler, so it runs after the current scroll callback returns.
	 */
	private void addItems() {
		mLockListView = true;
		Runnable run = new Runnable() {
			public void run() {

				setParameter(m_sLastSeq);

				tryLoadJobInterviewRresultList();
			}
		};

		Handler handler = new Handler();

		handler.post(run);
	}

	/**
	 * Called from the background task. A short-lived thread posts a Yes/No retry dialog to the
	 * main thread.
	 */
	private void alertRetry() {
		Thread thread = new Thread() {
			public void run() {
				// The Handler is bound to the main Looper, so the dialog is built on the main
				// thread and this thread ends after posting.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						// No dialog is shown once the activity is finishing, since its window is
						// going away.
						if (isFinishing()) return;
						new AlertDialog.Builder(getParent())
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// MODE is read when Yes is tapped: a list request is
										// restarted from the first page, and a detail request is
										// re-sent with the same parameters. Any other MODE does
										// nothing.
										switch (MODE) {
											case 1003:
												setParameter("-1");
												tryLoadJobInterviewRresultList();
												dialog.dismiss();
												break;
											case 1004:
												progressDialog.show();
												tryLoadJobInterviewRresulDetail();
												dialog.dismiss();
												break;
										}
									}
								}).setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			}
		};
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(getParent()).setTitle(getString(R.string.notifications)).setMessage(getString(R.string.exit))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								StatusTimer.getInstance(localDataStore).release();
								android.os.Process.killProcess(android.os.Process.myPid());

							}
						}).setNegativeButton(getString(R.string.button_No), null).show();

				return true;
		}

		return super.onKeyDown(keycode, e);

	}

	/**
	 * Voice rank and voice score views, found in onCreate and filled only by the MODE_VOICERANK
	 * and MODE_VOICESCORE branches of processEntity.
	 */
	private TextView txtVoiceRank = null;
	private TextView txtVoiceRankDesc = null;
	private TextView txtVoiceScoreDesc = null;
	private TextView txtVoiceScoreMax = null;
	private RoundCornerProgressBar pbVoiceRankProgress = null;

	private TextView txtVoiceScore = null;
	private RoundCornerProgressBar pbVoiceScoreProgress = null;
}
