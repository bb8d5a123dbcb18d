/*
 * Shows the user's submitted interview answer sets in a pull-to-refresh list, and opens one set's
 * question-by-question results in TabActualInterviewResult. Both loads fill the shared
 * postParameters, set MODE and start a RetriveTask, which POSTs those parameters off the main
 * thread. When the task finishes, processEntity parses the reply and branches on MODE to either
 * fill the list rows or build the detail Intent. Because the task reads postParameters and its
 * reply is read by MODE only on completion, both must be set before a task starts and stay
 * unchanged until it finishes. A socket read timeout offers a retry for the current MODE, and Back
 * returns to TabMain.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListResultsToTake extends BaseActivity {

	/**
	 * Shared singleton loader that MyListAdapter uses to fetch row thumbnails.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate with stub, empty-URI and failure images, memory and disk caching, and
	 * corners rounded with radius 5.
	 */
	DisplayImageOptions options;
	ProgressDialog progressDialog;
	MyListAdapter myListAdapter;
	PullToRefreshListView listInterviewResult;
	LocalDataStore localDataStore;
	/**
	 * Rows behind the list, indexed by m_nPosition on a click and again when the detail reply
	 * arrives. A list reload that has isRestart set replaces this field, so each adapter keeps its
	 * own reference.
	 */
	ArrayList<InterviewResult> interviewResluts;
	ArrayList<NameValuePair> postParameters;
	private LayoutInflater mInflater;
	/**
	 * When true, the next list reply replaces the rows and the adapter instead of appending.
	 * Refresh, onRestart and the list retry set it, and jsonInterviewResultList clears it after
	 * replacing.
	 */
	boolean isRestart = false;
	TextView txtNoData;

	/**
	 * Holds which request is in flight, MODE_INTERVIEW_RESULT_LIST or
	 * MODE_INTERVIEW_RESULT_DETAIL. processEntity and the retry prompt both switch on it.
	 */
	int MODE;

	private static final int MODE_INTERVIEW_RESULT_LIST = 1003;
	private static final int MODE_INTERVIEW_RESULT_DETAIL = 1004;

	/**
	 * Index into interviewResluts of the tapped row, already shifted past the list header.
	 */
	int m_nPosition;
	/**
	 * Set to the answersetseq of the last row parsed from the latest list reply.
	 */
	String m_sLastSeq;

	/**
	 * Set true here, then true or false after each appended page depending on whether it had fewer
	 * than 10 rows.
	 */
	private boolean mLockListView;

	/**
	 * The most recently started RetriveTask, assigned in its onPreExecute.
	 */
	RetriveTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_results_to_take);

		localDataStore = LocalDataStore.getInstance(this);
		
		isRestart = false;
		mLockListView = true;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
				.build();

		// The spinner is built on the parent activity that hosts this one, as are the other
		// dialogs here.
		progressDialog = new ProgressDialog(this.getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false); 

		interviewResluts = new ArrayList<InterviewResult>();

		listInterviewResult = (PullToRefreshListView) findViewById(R.id.listInterviewResult);
		txtNoData = (TextView)findViewById(R.id.txtNoData);
		txtNoData.setVisibility(View.GONE);

		// A pull stamps the current date and time as the last-updated label, then reloads the
		// whole list with isRestart set so the reply replaces the rows.
		listInterviewResult
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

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
						setParameter();
						tryLoadJobInterviewResultList();
					}
				});

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The adapter keeps a reference to this list object, so appending to it and then calling
		// notifyDataSetChanged updates the rows.
		myListAdapter = new MyListAdapter(this, interviewResluts);
		listInterviewResult.setAdapter(myListAdapter);

		listInterviewResult.setOnItemClickListener(mItemClickListener);

		// First load: isRestart is false, so rows are appended to the empty list rather than
		// replacing it.
		setParameter();
		tryLoadJobInterviewResultList();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// the pull-to-refresh list counts its header as the first row
			// A click while a request is still in flight is ignored, so its reply keeps its MODE.
			if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
			// For example, a tap reporting position 3 selects interviewResluts index 2.
			m_nPosition = position-1;
			// Stores the tapped answer set's seq in localDataStore before the detail request is
			// sent.
			localDataStore.setASeq(interviewResluts.get(m_nPosition).getSeq());

			// The click replaces the shared parameters and MODE.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("answersetseq",
					interviewResluts.get(m_nPosition).getSeq()));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore
					.getEinterviewUserSeq()));
			postParameters.add(new BasicNameValuePair("multilanguage",
					localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2",
					localDataStore.getLanguage()));

			// MODE is set after the parameters are built and before the task starts, because
			// processEntity reads it only when the reply arrives.
			MODE = MODE_INTERVIEW_RESULT_DETAIL;
			progressDialog.show();
			tryLoadJobInterviewResulDetail();
		}

	};

	/**
	 * Shows the spinner, switches MODE to the list request and replaces postParameters with the
	 * user seq, country code and language. Call it before tryLoadJobInterviewResultList, which
	 * sends whatever postParameters holds.
	 */
	private void setParameter() {

		progressDialog.show();
		MODE = MODE_INTERVIEW_RESULT_LIST;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getEinterviewUserSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
				postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
	}

	/**
	 * Every return to the foreground, such as closing the detail screen, reloads the full list
	 * with isRestart set, so the rows are rebuilt rather than duplicated.
	 */
	@Override
	protected void onRestart() {
		Log2.i("onRestart");
		
		isRestart = true;
		setParameter();
		tryLoadJobInterviewResultList();

		super.onRestart();
	}
	
	/**
	 * Starts a new task against the list endpoint; the caller must already have run setParameter.
	 */
	private void tryLoadJobInterviewResultList() {

		// the "co.kr" part is swapped for the regional domain
		String url = "https://www.app-service.co.kr.example/cajax/app.mylist.ajax.php";
		url = url.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url);

		new RetriveTask().execute(url);
	}

	/**
	 * Same domain substitution for the detail endpoint. It sends postParameters as onItemClick
	 * left them, so MODE must already be the detail mode.
	 */
	private void tryLoadJobInterviewResulDetail() {

		String url = "https://www.app-service.co.kr.example/cajax/app.loadanswerset.ajax.php";
		url = url.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url);
		
		new RetriveTask().execute(url);
	}

	/**
	 * Reads "result" and "resulttext" with getString, so a reply missing either key, or one that
	 * is not JSON, lands in the JSONException handler below and shows a server error toast. A
	 * "result" of "0" is a failure the server reports, and its text is shown in a dialog.
	 */
	private void processEntity(String result) throws IllegalStateException,
			IOException {
		Log2.i("res : " + result);
		try {
			JSONObject json = new JSONObject(result);

			String MSG = json.getString("result").toString();
			String Text = json.getString("resulttext").toString();

			if (MSG.equals("0")) {
				progressDialog.dismiss();
				Dialog(Text);
			} else {
				switch (MODE) {
				case MODE_INTERVIEW_RESULT_LIST:
					// optString gives "" for a missing key, so a list_cnt of "0" or an absent
					// list_cnt both hide the list and show txtNoData.
					if (!json.optString("list_cnt").toString().equals("0")
							&& !json.optString("list_cnt").toString()
									.equals("")) {
						listInterviewResult.setVisibility(View.VISIBLE);
						txtNoData.setVisibility(View.GONE);
						
						jsonInterviewResultList(json);
					} else {
						progressDialog.dismiss();
						listInterviewResult.setVisibility(View.GONE);
						txtNoData.setVisibility(View.VISIBLE);
						Dialog(getString(R.string.NoData));
					}

					break;

				case MODE_INTERVIEW_RESULT_DETAIL:
					// Same test on question_cnt, with "" meaning the key is absent.
					if (!json.optString("question_cnt").toString()
							.equals("0")
							&& !json.optString("question_cnt").toString()
									.equals("")) {
						jsonInterviewResultDetail(json);
					} else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}
					break;
				}
			}

		} catch (JSONException e) {
			// Both the spinner and the pull indicator are closed so the screen is not left waiting
			// after a parse failure.
			progressDialog.dismiss();
			listInterviewResult.onRefreshComplete();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void jsonInterviewResultList(JSONObject json)
			throws JSONException {

		// getJSONArray throws if "list" is missing, which processEntity turns into the server
		// error toast. Inside each row, optString turns missing fields into "".
		JSONArray jsonArray = json.getJSONArray("list");
		// A refresh, restart or retry starts a fresh list only when its rows arrive, so the rows
		// still shown stay tappable until then.
		if (isRestart)
			interviewResluts = new ArrayList<InterviewResult>();
		int nSize = jsonArray.length();
		for (int i = 0; i < nSize; i++) {
			JSONObject row;
			
			row = jsonArray.getJSONObject(i);
			String companyThumbnailUrl = row.optString("image").toString();

			String companyName = row.optString("name").toString();
			String subject = row.optString("subject").toString();
			String regDate = row.optString("regdate").toString();
			String answerSetSeq = row.optString("answersetseq").toString();
			String selection = row.optString("selection").toString();
			
			InterviewResult interviewResult = new InterviewResult();
			interviewResult.setSnapshot(companyThumbnailUrl);
			interviewResult.setCompanyName(companyName);
			interviewResult.setSubject(subject);
			interviewResult.setApplyTime(regDate);
			interviewResult.setSeq(answerSetSeq);
			interviewResult.setSelection(selection);
			m_sLastSeq = answerSetSeq;
			interviewResluts.add(interviewResult);
		}

		// A replacement gets a new adapter over the new list and clears isRestart. Otherwise the
		// existing adapter is notified, and a page of fewer than 10 rows sets mLockListView: for
		// example, 7 rows give true and 10 rows give false.
		if (isRestart) {
			myListAdapter = new MyListAdapter(this,	interviewResluts);
			listInterviewResult.setAdapter(myListAdapter);
			isRestart = !isRestart;
		} else {
			if (nSize < 10) {
				myListAdapter.notifyDataSetChanged();
				mLockListView = true;
			} else {
				myListAdapter.notifyDataSetChanged();
				mLockListView = false;
			}
		}

		// Ends the pull indicator even when the load was not started by a pull.
		listInterviewResult.onRefreshComplete();
		progressDialog.dismiss();
	}

	/**
	 * Reads numbered keys starting at 1. For a question_cnt of 3 it reads q1seq to q3seq, q1 to
	 * q3, a1 to a3, a1image to a3image and a1exist to a3exist, and an exist value of "1" marks
	 * that answer as present. The local list hides the field of the same name, so the tapped row
	 * is read through this.interviewResluts at m_nPosition.
	 */
	private void jsonInterviewResultDetail(JSONObject MyJson) throws JSONException {

		int nSize = MyJson.optInt("question_cnt");
		
		ArrayList<DaoResultPreview> interviewResluts = new ArrayList<DaoResultPreview>();
		// optInt gives 0 for a missing or non-numeric question_cnt, which takes the "no data"
		// toast path.
		if (nSize > 0) {
			for (int i = 0; i < nSize; i++) {
				DaoResultPreview item = new DaoResultPreview();
				if (MyJson.optString("a" + (i + 1) + "exist").toString()
						.equals("1")) {
					item.setExist(true);
				} else {
					item.setExist(false);
				}
				item.setSeq(MyJson.optString("q" + (i + 1) + "seq").toString());
				item.setFilePath(MyJson.optString("a" + (i + 1)).toString());
				item.setQuestsion(MyJson.optString("q" + (i + 1)).toString());
				item.setThumbnailUrl(MyJson.optString("a" + (i + 1) + "image").toString());
				interviewResluts.add(item);
			}

			Intent intent = new Intent(this, TabActualInterviewResult.class);
			intent.putExtra("list", interviewResluts);
			intent.putExtra("mode", "mypage");
			intent.putExtra("answersetseq", this.interviewResluts.get(m_nPosition).getSeq());
			intent.putExtra("name", this.interviewResluts.get(m_nPosition)
					.getCompanyName());
			startActivity(intent);

			progressDialog.dismiss();

		} else {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.NoData),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An AsyncTask can run only once, so each load creates a new instance. Its result is the raw
	 * response body, or null.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before the background work starts, so mTask is
			// already set by the time a click checks it.
			mTask = this;
		}

		@Override
		protected void onPostExecute(String result) {
			// null means no response body was read. Nothing is parsed in that case; the progress
			// dialog and refresh indicator are closed.
			if (result != null) {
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
				// With no body there is nothing to parse, so only the spinner and the pull
				// indicator are closed.
				progressDialog.dismiss();
				listInterviewResult.onRefreshComplete();
			}
		}

		@Override
		protected String doInBackground(String... url) {

			// Stays null unless the response entity is read successfully.
			StringBuilder szResult = null;

			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters,
					HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(httpParameters);

			// 20 s to connect and 10 s per socket read. Only the read timeout reaches the retry
			// prompt below.
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					20000);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(client.getParams(),
					timeoutSocket);
			HttpPost httpPost = new HttpPost(url[0]);

			try {
				// The shared postParameters are encoded as a UTF-8 form on the background thread,
				// so they must not be replaced while the task runs.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
						postParameters, HTTP.UTF_8);
				httpPost.setEntity(ent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpResponse httpResponse = client.execute(httpPost);
				if (null != httpResponse.getEntity()) {
					try {
						szResult = new StringBuilder(
								EntityUtils.toString(httpResponse
										.getEntity()));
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
				// Only a socket read timeout offers a retry. Every other failure yields null, and
				// onPostExecute then parses nothing.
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

			// Each task creates its own client, so its connection manager is shut down after the
			// single request.
			client.getConnectionManager().shutdown();

			if (szResult != null) {
				return szResult.toString();
			} else {
				return null;
			}
		}
	}

	/**
	 * Shows a message with a single Close button, built against the parent activity.
	 */
	private void Dialog(String msg) {

		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this.getParent());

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

	private void alertRetry() {

		// doInBackground runs off the main thread. The retry prompt is therefore posted from a
		// new thread to the main Looper, which delivers the dialog's button callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						// Skips the prompt if this activity is already finishing.
						if (isFinishing()) return;
						new AlertDialog.Builder(
								ListResultsToTake.this.getParent())
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(
										getString(R.string.please_retry))
								.setPositiveButton(
										getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// MODE is read when Yes is tapped. The list branch
												// rebuilds the parameters and sets isRestart, so the
												// rows are replaced. The detail branch resends
												// postParameters as the last click left them. No
												// simply closes the prompt; the failed task has
												// already dismissed the spinner because its result
												// was null.
												switch (MODE) {
												case MODE_INTERVIEW_RESULT_LIST:
													isRestart = true;
													setParameter();
													tryLoadJobInterviewResultList();

													break;
												case MODE_INTERVIEW_RESULT_DETAIL:
													progressDialog.show();
													tryLoadJobInterviewResulDetail();

													break;
												default:
													break;
												}
											}
										})
								.setNegativeButton(
										getString(R.string.button_No),
										null).show();
					}
				});
			}
		}).start();

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI loads successfully. The list is
	 * static and synchronized, so it is shared by every adapter instance, including ones rebuilt
	 * after a refresh, and a URI already seen shows without the animation.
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

	/**
	 * Binds rows from the list passed to its constructor. getItem returns the company name and
	 * getItemId returns the position.
	 */
	public class MyListAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		Context context;
		ArrayList<InterviewResult> interviewResluts;

		public MyListAdapter(Context context,
				ArrayList<InterviewResult> interviewResultList) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.interviewResluts = interviewResultList;
		}

		@Override
		public int getCount() {
			return interviewResluts.size();
		}

		@Override
		public Object getItem(int position) {
			return interviewResluts.get(position).getCompanyName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			// Recycled row views are reused, and their child views are looked up again on each
			// bind.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_resultstotake,
						parent, false);
			}

			ImageView imgThumbnail = (ImageView) view
					.findViewById(R.id.imgThumbnail);
			TextView txtCompanyName = (TextView) view
					.findViewById(R.id.txtCompanyName);
			TextView txtSubject = (TextView) view
					.findViewById(R.id.txtSubject);
			TextView txtApplyTime = (TextView) view
					.findViewById(R.id.txtApplyTime);

			ImageView img = (ImageView) view.findViewById(R.id.img);

			txtCompanyName.setText(interviewResluts.get(position).getCompanyName());
			String subject = interviewResluts.get(position).getSubject();
			// A subject holding the text "null" is shown as R.string.no.
			if(subject.trim().equals("null")) {
				subject = getString(R.string.no);
			}
			txtSubject.setText(subject);
			txtApplyTime.setText(interviewResluts.get(position).getApplyTime());

			// Loads the snapshot URL with the shared options, so an empty URI shows no_img and a
			// failure shows ic_error.
			imageLoader.displayImage(interviewResluts.get(position).getSnapshot(),
					imgThumbnail, options, animateFirstListener);

			// Selection values other than "1" or "2" hide img.
			if (interviewResluts.get(position).getSelection().equals("0")) { // 보류
				img.setVisibility(View.INVISIBLE);

			} else if (interviewResluts.get(position).getSelection().equals("1")) { // 합격
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.r_selection);

			} else if (interviewResluts.get(position).getSelection().equals("2")) { // 불합격
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.r_noselection);

			} else {
				img.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	};
	
	/**
	 * Back starts TabMain with CLEAR_TOP and SINGLE_TOP, so an existing TabMain on the stack is
	 * brought forward rather than recreated, and then this activity finishes. The key event is
	 * still passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(ListResultsToTake.this, TabMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(intent);
			
			ListResultsToTake.this.finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
