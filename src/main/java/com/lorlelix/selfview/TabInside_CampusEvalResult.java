/*
 * Shows a campus evaluation result: how many respondents rated it good or normal, their
 * percentages and the total, plus a list of replies with a name, a comment and a rounded
 * thumbnail. onCreate fills every view from intent extras first. The refresh button rebuilds the
 * POST parameters from LocalDataStore and runs RetriveTask, whose background request hands the
 * response body to onPostExecute on the UI thread. processEntity checks the result codes and
 * passes a good response to jsonInterviewResultDetail, which replaces the reply list and counts
 * and attaches a new adapter. The spinner shown at the start of each load is dismissed by the
 * response handling on its normal paths.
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
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoResultPreview;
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

public class TabInside_CampusEvalResult extends FragmentActivity{

	/**
	 * Two localized strings, filled in onCreate.
	 */
	private String[] CONTENT;

	// =============================================================
	// # 검색정보
	// =============================================================
	ArrayList<NameValuePair> postParameters;
	/**
	 * Supplies the sequence numbers, language settings and domain parts sent with each refresh
	 * request.
	 */
	LocalDataStore localDataStore;
	/**
	 * Spinner shown for the length of one refresh request.
	 */
	ProgressDialog progressDialog;

	// =============================================================
	// # Component Definition
	// =============================================================
	TextView txtContents; // 제목
	TextView txtGoodCount; // 꿀팁
	TextView txtGoodRatio; // 꿀팁비율
	TextView txtBadCount; // 애매함
	TextView txtBadRatio; // 애매함 비율
	TextView txtTotalCount; // 총 응답

	/**
	 * Shows one row per reply through MyListAdapter.
	 */
	ListView listRatedWithMessage;

	int position;
	/**
	 * Header values from the intent. processEntity's path uses locals of the same names, so these
	 * fields keep the intent values after a refresh.
	 */
	String subject;
	String normalcount;
	String goodcount;
	String normalpercent;
	String goodpercent;

	/**
	 * Backs the adapter. onCreate takes it from the intent, and each successful refresh replaces
	 * it with a new list.
	 */
	ArrayList<DaoCampusEvalResult> arlistRatedwithMsg;

	// =============================================================
	// # 이미지 로더
	// =============================================================
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tab_inside_campuseval_result);

		CONTENT = new String[] { getString(R.string.dlg_etc_29),
				getString(R.string.dlg_etc_30) };

		// Rows show loading150 while loading, photo_default for an empty URL and ic_error on
		// failure, with corners rounded to a radius of 5. Images are cached in memory and on disc.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.photo_default)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();

		// This must be set before any row is drawn, because getView passes options to
		// displayImage. The field is declared near the end of the class.
		this.options = defaultOptions;

		localDataStore = LocalDataStore.getInstance(TabInside_CampusEvalResult.this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Touching outside does not close the spinner; only the response handling dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);

		txtContents = (TextView) findViewById(R.id.txtContents);
		txtGoodCount = (TextView) findViewById(R.id.txtGoodCount);
		txtGoodRatio = (TextView) findViewById(R.id.txtGoodRatio);
		txtBadCount = (TextView) findViewById(R.id.txtBadCount);
		txtBadRatio = (TextView) findViewById(R.id.txtBadRatio);
		txtTotalCount = (TextView) findViewById(R.id.txtTotalCount);
		listRatedWithMessage = (ListView) findViewById(R.id.listRatedWithMessage);
		
		Intent intent = getIntent();
		
		// All values arrive as strings; the server's missing values come through as the literal
		// text "null".
		normalcount = intent.getStringExtra("normalcount");
		goodcount   = intent.getStringExtra("goodcount");
		normalpercent = intent.getStringExtra("normalpercent");
		goodpercent = intent.getStringExtra("goodpercent");
		subject = intent.getStringExtra("subject");
		position = intent.getIntExtra("position", 0);
		
		// A literal "null" or a blank subject gives an empty title.
		if(subject.equals("null")||subject.trim().length()==0){
			subject = "";
		}
		txtContents.setText(subject);
		
		// Each "null" count or percent becomes "0", so the total below can parse both counts.
		if(normalcount.equals("null")){
			normalcount = "0";
		}
		
		if(goodcount.equals("null")){
			goodcount = "0";
		}
		
		if(normalpercent.equals("null")){
			normalpercent = "0";
		}
		
		if(goodpercent.equals("null")){
			goodpercent = "0";
		}
		
		txtGoodCount.setText(goodcount+getString(R.string.people));
		txtGoodRatio.setText("("+goodpercent+"%)");
		txtBadCount.setText(normalcount+getString(R.string.people));
		txtBadRatio.setText("("+normalpercent+"%)");
		// The total is the sum of the two counts, e.g. goodcount "3" and normalcount "5" show as 8
		// followed by the people string.
		txtTotalCount.setText((Integer.parseInt(goodcount)+Integer.parseInt(normalcount))+getString(R.string.people));
		
		// The extra holds the reply list serialized by the caller; the adapter reads it directly.
		arlistRatedwithMsg = (ArrayList<DaoCampusEvalResult>) intent.getSerializableExtra("list");
		MyListAdapter adapter = new MyListAdapter(TabInside_CampusEvalResult.this,arlistRatedwithMsg);
		listRatedWithMessage.setAdapter(adapter);
		
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reloads the result from the server and redraws every view on success.
				tryLoadJobInterviewRresulDetail();
			}
		});
	}

	/**
	 * Shows the spinner, builds the form fields and picks the host, then starts one background
	 * request.
	 */
	private void tryLoadJobInterviewRresulDetail() {
		progressDialog.show();
		// Rebuilt on each call because RetriveTask reads this field when it sends the request.
		postParameters = new ArrayList<NameValuePair>();
		
		final String strASeq  = localDataStore.getASeq(); // 앙케이트 시퀀스
		postParameters.add(new BasicNameValuePair("answersetseq", strASeq));
		final String strUserSeq = localDataStore.getMemberSeq(); // 회원 인덱스
		postParameters.add(new BasicNameValuePair("userseq", strUserSeq));
		final String strCountryCode = localDataStore.getCountryCode();
		final String strLanguage = localDataStore.getLanguage();
		// Both the country code and the language go out, under two separate keys.
		postParameters.add(new BasicNameValuePair("multilanguage",strCountryCode));
		postParameters.add(new BasicNameValuePair("multilanguage2",strLanguage));
	
		
		String appHome = "";
		
		 // A "CN" login language uses a fixed host; every other language builds the host from the
		 // school code.
		 if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			 appHome = "https://203.0.113.10/";
		} else {
			appHome = ("https://" + localDataStore.getSchoolCode() + ".campus-app.co.kr.example/").replace("co.kr",
					localDataStore.getThirdDomain());
		}		
		
		// URL
		final String url = appHome + "ajax/app.loadmyview.ajax.php";
		
		// Each tap starts a new task, so repeated taps can send parallel requests.
		new RetriveTask().execute(url);
	}

	// ======================================
	// # AsyncTask Access Server
	// ======================================
	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs off the UI thread and returns the body as text, or null when the request or reading
		 * fails.
		 */
		@Override
		protected String doInBackground(String... urls) {
			HttpResponse response = null;
			String res = null;
			HttpClient httpClient = new DefaultHttpClient();

			// The connect timeout is 20 seconds and the read timeout 8 seconds; reaching the read
			// timeout raises SocketTimeoutException.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpPost httpPost = new HttpPost(urls[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Java requires a subclass's catch before its parent's, so HttpHostConnectException
			// precedes ConnectException, and IOException comes last.
			try {
				response = httpClient.execute(httpPost);
				// A response without an entity leaves res null, which is handled like a failed
				// connection.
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
				// Only a read timeout offers the retry dialog. Every failure leaves res null,
				// and onPostExecute then dismisses the progress dialog and shows a toast.
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shutting down in finally releases the client's connections on success and on
				// every caught failure.
				httpClient.getConnectionManager().shutdown();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			// Runs on the UI thread, so views and dialogs can be touched here.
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
				// The spinner is closed before the toast so the screen does not stay blocked.
				progressDialog.dismiss();
				Toast.makeText(TabInside_CampusEvalResult.this,
						getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/** Response Entity 처리 */
	private void processEntity(String res) throws IllegalStateException,
			IOException {

		// Logs the raw body before parsing, which helps when the JSON is malformed.
		Log2.i("res : " + res);
		try {
			// Invalid JSON or a missing "result" or "resulttext" key throws JSONException, which
			// is caught below and shows a server error toast.
			final JSONObject json = new JSONObject(res);

			// Result
			final String result = json.getString("result").toString();

			// Result Text
			final String result_text = json.getString("resulttext").toString();

			// A result of "0" shows the server's own message in a dialog and leaves the views
			// unchanged.
			if (result.equals("0")) {
				// 에러
				progressDialog.dismiss();
				
				Dialog(result_text);
			} else {
				// optString returns "" for a missing key, so a missing question count counts as no
				// data, the same as "0".
				if (json.optString("question_cnt").toString().equals("0")
						||json.optString("question_cnt").toString().equals("")) {
					progressDialog.dismiss();
					
					Dialog(getString(R.string.NoData));
					return;
				} else {
					// Only this branch rebuilds the list and counts.
					jsonInterviewResultDetail(json);
				}
			}

		} catch (JSONException e) {
			// Closes the spinner so a bad response still frees the screen.
			progressDialog.dismiss();
			Toast.makeText(TabInside_CampusEvalResult.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	
	// ========================
	// # Dlg Display
	// ========================
	private void Dialog(String displayDlg) {
		// Notification dialog with one Close button; closing it only cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TabInside_CampusEvalResult.this);
		builder.setTitle(getString(R.string.notifications));

		builder.setMessage(displayDlg).setNegativeButton(getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog Alert = builder.create();
		Alert.show();
	}
	
	// 네트워크 에러 시 재시도 다이얼로그
	private void alertRetry() {
		// This runs from doInBackground, off the UI thread. A fresh thread posts the runnable to
		// the main looper, so the dialog and its buttons run on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Skips the dialog once the activity is finishing, since its window is
						// going away.
						if (isFinishing()) return;
						// The dialog is built on this activity: it is started on its own, so it has no parent.
						new AlertDialog.Builder(TabInside_CampusEvalResult.this)
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// A retry repeats the whole load, including showing
												// the spinner again, then closes this dialog.
												tryLoadJobInterviewRresulDetail();
												dialog.dismiss();
											}
										})
								.setNegativeButton(getString(R.string.button_No),
										null).show();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Rebuilds the question entries, the reply list and the header counts from one response, then
	 * swaps in a new adapter.
	 */
	private void jsonInterviewResultDetail(JSONObject json) throws JSONException {
		
		// optInt gives 0 for a missing or non-numeric count, which leads to the no-data toast at
		// the end.
		final int questionCount = json.optInt("question_cnt");
		final ArrayList<DaoResultPreview> markAnswer = new ArrayList<DaoResultPreview>();
		
		if (questionCount > 0) {
			
			// Keys in the response are 1-based, so i = 0 reads q1, a1text, a1exist, a1 and
			// a1image.
			for (int i = 0; i < questionCount; i++) {
				DaoResultPreview daoResultDetailJobInterview = new DaoResultPreview();
				// type2 is read from the top level, so every question in one response takes the
				// same branch.
				final String strTypeQuestion = json.optString("type2")
						.toString();
				// Type "1" stores a text answer; any other value stores a file path and a
				// thumbnail URL marked as type "0".
				if (strTypeQuestion.equals("1")) {
					final String strExist = json.optString(
							"a" + (i + 1) + "exist").toString();
					if (strExist.equals("1")) {
						daoResultDetailJobInterview.setExist(true);
					} else {
						daoResultDetailJobInterview.setExist(false);
					}

					String question = json.optString("q" + (i + 1)).toString();
					// 질문

					final String answer = json.optString("a" + (i + 1) + "text")
							.toString();
					// 답변정보

					daoResultDetailJobInterview.setQuestsion(question);

					// 답변
					daoResultDetailJobInterview.setText(answer);

					// type 인식
					daoResultDetailJobInterview.setType("1");
				} else {
					final String strExist = json.optString(
							"a" + (i + 1) + "exist").toString();
					if (strExist.equals("1")) {
						daoResultDetailJobInterview.setExist(true);
					} else {
						daoResultDetailJobInterview.setExist(false);
					}

					// The answer's file path comes from the bare "a" key, such as a2 for the
					// second question.
					String filepath = json.optString("a" + (i + 1)).toString();
					// 동영상 경로
					String question = json.optString("q" + (i + 1)).toString();
					// 질문

					final String strUrl = json
							.optString("a" + (i + 1) + "image").toString();
					// 썸네일url

					daoResultDetailJobInterview.setFilePath(filepath);
					daoResultDetailJobInterview.setQuestsion(question);
					daoResultDetailJobInterview.setThumbnailUrl(strUrl);
					// 썸네일 url 설정

					// type 인식
					daoResultDetailJobInterview.setType("0");

				}
			
				markAnswer.add(daoResultDetailJobInterview);
	
				// When children is "1", each question adds a second entry built from the same
				// keys. With two questions this gives four entries.
				if (json.optString("children").toString().equals("1")) {
					final DaoResultPreview daoResultDetailJobInterviewChild = new DaoResultPreview();

					final String stChildrenExist = json.optString(
							"a" + (i + 1) + "exist").toString();
					if (stChildrenExist.equals("1")) {
						daoResultDetailJobInterviewChild.setExist(true);
					} else {
						daoResultDetailJobInterviewChild.setExist(false);
					}

					String childrenFilepath = json.optString("a" + (i + 1))
							.toString();
					// 동영상 경로
					String childrenQuestion = json.optString("q" + (i + 1))
							.toString();
					// 질문

					final String strChildrenUrl = json.optString(
							"a" + (i + 1) + "image").toString();
					// 썸네일url

					daoResultDetailJobInterviewChild
							.setFilePath(childrenFilepath);
					daoResultDetailJobInterviewChild
							.setQuestsion(childrenQuestion);
					daoResultDetailJobInterviewChild
							.setThumbnailUrl(strChildrenUrl);
					// 썸네일 url 설정

					// type 인식
					daoResultDetailJobInterviewChild.setType("0");

	
					markAnswer.add(daoResultDetailJobInterviewChild);
				}
				
			}

			// A missing or zero reply count gives an empty list, so the adapter shows no rows.
			if (json.optInt("replycount") > 0) {
				// A positive count without a "reply" array throws JSONException, which
				// processEntity turns into the server error toast.
				final JSONArray array = json.getJSONArray("reply");

				final int jsonLength = array.length();
				arlistRatedwithMsg = new ArrayList<DaoCampusEvalResult>();

				
				for (int i = 0; i < jsonLength; i++) {

					final JSONObject object = array.getJSONObject(i);
					
					final String status = object.optString("grade").toString(); // 평가 등급
					final String uid = object.optString("seq").toString(); // 멤버 시퀀스
					final String name = object.optString("name").toString(); // 멤버 이름
					// The non-greedy pattern strips HTML tags but keeps their text, e.g.
					// "<b>Nice</b> talk" becomes "Nice talk".
					final String comment = object.optString("comments")
							.toString().replaceAll("\\<.*?\\>", ""); // 평가

					final String dateTime = object.optString("uptime")
							.toString(); // 등록 시간

					final String image = object.optString("image").toString();
					
					// Only these six fields are filled; the adapter reads the status, name,
					// comment and image.
					DaoCampusEvalResult item = new DaoCampusEvalResult();
					item.setSeq(uid);
					item.setName(name);
					item.setImage_url(image);
					item.setDateTime(dateTime);
					item.setStatus(status);
					item.setComment(comment);
					
					arlistRatedwithMsg.add(item);				

				}
			}else{
				arlistRatedwithMsg = new ArrayList<DaoCampusEvalResult>();
			}
			
			// Locals shadow the fields of the same names, so only the views change.
			String normalcount = json.optString("normalcount");
			String goodcount = json.optString("goodcount");
			String normalpercent = json.optString("normalpercent");
			String goodpercent = json.optString("goodpercent");
			String subject = json.optString("requestsubject");
			
			// Applies the same "null" rules as onCreate to the response's values.
			if(subject.equals("null")||subject.trim().length()==0){
				subject = "";
			}
			txtContents.setText(subject);
			
			if(normalcount.equals("null")){
				normalcount = "0";
			}
			
			if(goodcount.equals("null")){
				goodcount = "0";
			}
			
			if(normalpercent.equals("null")){
				normalpercent = "0";
			}
			
			if(goodpercent.equals("null")){
				goodpercent = "0";
			}
			
			txtGoodCount.setText(goodcount+getString(R.string.people));
			txtGoodRatio.setText("("+goodpercent+"%)");
			txtBadCount.setText(normalcount+getString(R.string.people));
			txtBadRatio.setText("("+normalpercent+"%)");
			// Same sum as in onCreate, e.g. "2" and "4" show 6 followed by the people string.
			txtTotalCount.setText((Integer.parseInt(goodcount)+Integer.parseInt(normalcount))+getString(R.string.people));
			
			// A new adapter is set rather than notifying the old one, because the old adapter
			// still holds the previous list.
			MyListAdapter adapter = new MyListAdapter(TabInside_CampusEvalResult.this,arlistRatedwithMsg);
			listRatedWithMessage.setAdapter(adapter);
			
			// Closes the spinner only after every view has been updated.
			progressDialog.dismiss();
		} else {
			// A question count of zero or below shows a short toast and leaves the current views
			// as they are.
			progressDialog.dismiss();
			
			Toast.makeText(TabInside_CampusEvalResult.this,
					getString(R.string.NoData), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Binds each reply to a row that shows the grade label, the name, the comment and the
	 * thumbnail.
	 */
	private class MyListAdapter extends BaseAdapter {
		
		/**
		 * One listener per adapter; the shown-once record it checks is static and shared.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); 
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoCampusEvalResult> ratedList;

		public MyListAdapter(Context context, ArrayList<DaoCampusEvalResult> ratedList) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
			this.context = context;
			this.ratedList = ratedList;
		}

		@Override
		public int getCount() {
			// The size is read on each call, so it follows the list passed to the constructor.
			return ratedList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the reply's name, not the reply object.
			return ratedList.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {

			// Recycled rows are reused, and each child view below is reset for the new position.
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.listitem_ratedwithmsg, parent,
						false);
			}

			TextView txtGood;
			TextView txtNormal;
			final ImageView imgThumbnail; // 썸네일
			final TextView txtName; // 이름
			TextView txtComment; // 평가
			

			txtGood = (TextView) convertview.findViewById(R.id.txtGood);
			txtNormal = (TextView) convertview.findViewById(R.id.txtNormal);
			imgThumbnail = (ImageView) convertview.findViewById(R.id.imgThumbnail);
			txtName = (TextView) convertview.findViewById(R.id.txtName);
			txtComment = (TextView) convertview.findViewById(R.id.txtComment);
			
			// A status of "2" shows only the good label; any other value shows only the normal
			// label.
			if (ratedList.get(position).getStatus().equals("2")) {
				txtGood.setVisibility(View.VISIBLE);
				txtNormal.setVisibility(View.GONE);
			} else {				
				txtNormal.setVisibility(View.VISIBLE);
				txtGood.setVisibility(View.GONE);
			}
			
			txtName.setText(ratedList.get(position).getName());
			
			txtComment.setText(ratedList.get(position).getComment());			
			
			// An empty image URL shows photo_default, and a failed load shows ic_error.
			imageLoader.displayImage(ratedList.get(position).getImage_url(),
					imgThumbnail, options, animateFirstListener);
			
			return convertview;
		}
		
	}
	
	// =============================================================
	// # 이미지 로딩 관련 Options
	// =============================================================
	DisplayImageOptions options;

	/**
	 * Fades a thumbnail in only the first time its URL finishes loading; later displays of the
	 * same URL appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static, so one record of shown URLs is shared by every adapter and activity
		 * instance in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedBitmap) {
			// A null bitmap skips the animation and leaves the URL unrecorded.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms, and the URL is recorded afterwards so later loads
					// show at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}


}
