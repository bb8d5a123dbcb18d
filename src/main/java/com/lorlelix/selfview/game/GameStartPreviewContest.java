/*
 * Shows a contest's games in a grid and then, from the next button, either fetches the contest's
 * interview questions or submits the contest as finished. Each of the three server calls fills
 * postParameters and sets MODE on the UI thread, then starts a RetriveTask, which copies both
 * values when it is created. The task posts a form to the chosen URL and hands the reply to
 * processEntity, which uses the restored MODE to pick loadGameDetail, loadDetail or the finish
 * screen. The game reply must arrive first, because it sets the next label's text and enables the
 * buttons, and onClick compares that text to choose a path.
 */
package com.lorlelix.selfview.game;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.ListInterviewContestStep1_1;
import com.lorlelix.selfview.Preview;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoGame;
import com.lorlelix.selfview.dao.DaoInterviewContest;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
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
 * Handles clicks for the back button, the next label and the next button; grid item taps are
 * handled by the listener set in onCreate.
 */
public class GameStartPreviewContest extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes stored in MODE; processEntity dispatches a successful reply on them.
	 */
	private static final int LOAD_GAME_DETAIL = 101;
	private static final int SUBMIT_INTERVIEW_CONTEST = 102;
	private static final int LOAD_CONTEST_DETAIL = 103;
	private DisplayImageOptions options;
	private TextView txtNextLabel;
	private GridView gridGame;
	private DaoInterviewContest daoInterviewContest;
	private ImageButton next_btn;
	/**
	 * Taken from the "Contest" extra and sent with every request, as "competitionseq" or "seq".
	 */
	private String competitionseq;

	// 통신
	private ProgressDialog progressDialog;

	private LocalDataStore localDataStore;
	/**
	 * Replaced by each loadGameDetail call and handed to the adapter as the same object, so a grid
	 * position indexes this list directly.
	 */
	private ArrayList<DaoGame> daoGameArrayList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * All three requests share this one field, and processEntity checks it when a response
	 * arrives. Each task restores the value it was created with before its reply is handled.
	 */
	private int MODE = 0;

	/**
	 * This is filled on the UI thread just before RetriveTask.execute and kept by the new task.
	 * It must be complete before execute is called.
	 */
	private ArrayList<NameValuePair> postParameters;

	/**
	 * Becomes true when any listed game reports played == 2; while true, the next button only
	 * shows a message.
	 */
	private Boolean isGamePlayNotCompleted = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_start_preview);

		localDataStore = LocalDataStore.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// The spinner stays up until a reply or failure path dismisses it; touching outside does
		// not close it.
		progressDialog.setCanceledOnTouchOutside(false);

		// Shows a stub while loading, no_img for an empty or failed URI, caches in memory and on
		// disc, and rounds corners by 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
				.build();

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		txtNextLabel = (TextView) findViewById(R.id.txtNextLabel);
		next_btn = (ImageButton) findViewById(R.id.next_btn);

		back_btn.setOnClickListener(this);
		txtNextLabel.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		// Both stay disabled until loadGameDetail sets the label text, because onClick compares
		// that text to pick a request.
		txtNextLabel.setEnabled(false);
		next_btn.setEnabled(false);

		// The starting intent must carry a DaoInterviewContest under "Contest"; if it is absent,
		// getSeq is called on null and onCreate throws.
		daoInterviewContest = (DaoInterviewContest) getIntent()
				.getSerializableExtra("Contest");
		competitionseq = daoInterviewContest.getSeq();
		Log2.i("competitionseq:" + competitionseq);

		gridGame = (GridView) findViewById(R.id.gridGame);
		gridGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// 게임 상세 설명
				Intent intent = new Intent(GameStartPreviewContest.this,
						GameDetail.class);
				// The tapped position indexes daoGameArrayList directly; the adapter shows that
				// same list, so the two stay aligned.
				intent.putExtra("name",
						daoGameArrayList.get(position).getName());
				intent.putExtra("helpurl", daoGameArrayList.get(position)
						.getHelpurl());
				intent.putExtra("helpAndStartUrl", daoGameArrayList
						.get(position).getHelpAndStartUrl());
				startActivity(intent);
			}
		});
		tryLoadingGameDetail(); // 게임 정보 요청

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.txtNextLabel:
		case R.id.next_btn:
			// The flag reflects the most recent game reply; it is refreshed in onRestart.
			if (isGamePlayNotCompleted) {
				Dialog("모든 게임을 응시해 주세요.");
			} else {
				// The label text decides the path: the video interview string requests the
				// questions, and any other text submits completion.
				if (txtNextLabel.getText().toString()
						.equals(getString(R.string.InterviewContest_VideoInterview))) {
					progressDialog.show();
					// A new list is built here, so a task that is already running keeps the list
					// it captured.
					postParameters = new ArrayList<NameValuePair>();
					postParameters.add(new BasicNameValuePair("seq", competitionseq));
					postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

					tryLoadingProjectDetail(); // 면접 질문 요청
				} else {
					// 인터뷰 챔피언십 완료 통계
					if (!isFinishing())
						progressDialog.show();

					postParameters = new ArrayList<NameValuePair>();
					postParameters.add(new BasicNameValuePair("competitionseq", competitionseq));
					// collegeacc is added only for members who are neither ADMIN nor PROFESSOR,
					// with all spaces removed, for example "2019 1234" becomes "20191234".
					if (!localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR"))
						postParameters.add(new BasicNameValuePair("collegeacc", localDataStore.getStudentNumber().replaceAll(" ", "")));
					postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
					postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
					postParameters.add(new BasicNameValuePair("membertype", localDataStore.getMemberType()));

					// postParameters must be complete at this point, because the task copies the
					// reference when it is constructed.
					trySubmitInterviewContest();
				}
			}
			break;

		}

	}

	private void trySubmitInterviewContest() {
		// MODE has to be set before the task is created, because RetriveTask copies it in its
		// field initializer.
		MODE = SUBMIT_INTERVIEW_CONTEST;

		// When the login language is "CN", a fixed host is used. Otherwise the school code becomes
		// the subdomain, and every "co.kr" in the built URL is replaced by the stored third
		// domain.
		String request_uri = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10/ajax/app.competition_submit.ajax.php" : ("https://"
				+ localDataStore.getSchoolCode()
				+ ".school-host.co.kr.example/ajax/app.competition_submit.ajax.php")
				.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(request_uri);
	}

	/** 서버에서 리스트 정보 읽기 **/
	private void tryLoadingProjectDetail() {
		// Uses the seq and language parameters that onClick built just before this call.
		MODE = LOAD_CONTEST_DETAIL;

		String request_uri = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10/ajax/load_competition_interviewdetail.ajax.php"
				: ("https://"
						+ localDataStore.getSchoolCode()
						+ ".school-host.co.kr.example/ajax/load_competition_interviewdetail.ajax.php")
						.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(request_uri);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log2.i("onRestart");
		// Reloads on return, for example from GameDetail, so the played marks and the completion
		// flag reflect games just played.
		tryLoadingGameDetail();
	}

	/** 서버에서 정보 읽기 **/
	private void tryLoadingGameDetail() {
		MODE = LOAD_GAME_DETAIL;

		progressDialog.show();

		// The same four parameters are rebuilt on every load, including the reload from onRestart
		// and the retry dialog.
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("competitionseq",
				competitionseq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String request_uri = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10/contest/ajax/load_contestinfo.ajax.php"
				: ("https://"
						+ localDataStore.getSchoolCode()
						+ ".school-host.co.kr.example/contest/ajax/load_contestinfo.ajax.php")
						.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(request_uri);

	}

	/***
	 * 서버로 부터 받은 데이터를 출력합니다.
	 * 
	 *********/
	private void processEntity(String res) throws IllegalStateException,
			IOException {
		Log2.i("res : " + res);
		try {
			// The reply must be a JSON object with "result" and "resulttext"; if either is
			// missing, a JSONException leads to the server_error toast.
			JSONObject jsonObj = new JSONObject(res);
			String result = jsonObj.getString("result").toString();
			String resultText = jsonObj.getString("resulttext").toString();

			if (!isFinishing())
				progressDialog.dismiss();

			// A result of "0" shows the server's text and ignores MODE; any other value is
			// dispatched by request type.
			if (result.equals("0")) {
				Dialog(resultText);
			} else {
				// MODE here holds the value that the replying task restored just before this call.
				switch (MODE) {
				case LOAD_GAME_DETAIL:
					loadGameDetail(jsonObj);
					break;
				case LOAD_CONTEST_DETAIL:
					loadDetail(jsonObj);
					break;
                case SUBMIT_INTERVIEW_CONTEST:
                    // Finishing this activity after opening CompleteGame keeps back navigation
                    // from returning to the game list.
                    startActivity(new Intent(this, CompleteGame.class));
                    finish();
                    break;
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			if (!isFinishing())
				progressDialog.dismiss();
		}
	}

	/*** 면접 질문 로드 ***/
	private void loadDetail(JSONObject jsonObj) {
		try {
			// getInt throws if either count is missing; the catch only logs, so nothing opens,
			// though processEntity has already dismissed the progress dialog.
			int count = jsonObj.getInt("question_cnt");
			int count_user = jsonObj.getInt("question_cnt_user");
			ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();

			// Questions are parsed only when the user has answered fewer than the total. For
			// example, count 5 and count_user 2 parse the array, while count 3 and count_user 3
			// leave the list empty.
			if (count_user < count) {
                JSONArray contacts = jsonObj.getJSONArray("question");
                int size = contacts.length();
                for (int i = 0; i < size; i++) {
                    JSONObject c = contacts.getJSONObject(i);
                    String title = c.optString("title").toString();
                    int waittime = c.optInt("waittime");
                    int answertime = c.optInt("answertime");
                    // Each question's endtime is read and then dropped; only the top-level endtime
                    // is passed on.
                    c.optInt("endtime");
                    String seq = c.optString("seq");
                    String url = c.optString("url");
					String language = c.optString("lang");
					// The first question's "lang" is stored as the intro movie language.
					if(i == 0){
						localDataStore.setIntroMovieLanguage(language);
					}

                    QuestionInfo info = new QuestionInfo();
                    info.setTitle(title);
                    info.setWaittime(waittime);
                    info.setAnswertime(answertime);
                    info.setSeq(seq);
                    info.setUrl(url);
					info.setLanguage(language);

                    list.add(info);
                }
            }

			progressDialog.dismiss();

			int size = list.size();
			localDataStore.setASeq(competitionseq);
			localDataStore.setStartMode("INTERVIEW_CONTEST");
			// The maximum comes from the contest object's question_cnt string, not from this
			// reply; a non-numeric value makes parseInt throw NumberFormatException, which this
			// catch does not handle.
			localDataStore.setMaxCount(Integer.parseInt(daoInterviewContest
					.getQuestion_cnt()));

			// With no answers yet, the global selection is replaced by one category entry per
			// question and Preview starts. Otherwise ListInterviewContestStep1_1 resumes with the
			// list, and question_cnt is the list size as text, for example "3", or "0" when every
			// question was answered.
			if (count_user == 0) {
				SelfviewApplication globalVariable = (SelfviewApplication) getApplicationContext();
				globalVariable.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
				for (int i = 0; i < list.size(); i++) {
					DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
					// The question seq is stored as the category code.
					daoPracticeInterviewCategory3.setCode(list.get(i).getSeq()); // 면접
																					// 유형별
																					// 질문리스트
																					// 조회
																					// 시,
																					// 사용되는
																					// 세
																					// 번째
																					// rownum
					daoPracticeInterviewCategory3.setTypeName(list.get(i)
							.getTitle());
					daoPracticeInterviewCategory3.setLanguage(list.get(i)
							.getLanguage());
					daoPracticeInterviewCategory3.setQtime(list.get(i)
							.getAnswertime());
					daoPracticeInterviewCategory3.setWait_time(list.get(i)
							.getWaittime());
					// Each entry is marked with admin set to true.
					daoPracticeInterviewCategory3.setAdmin(true);
					daoPracticeInterviewCategory3.setUrl(list.get(i).getUrl());

					globalVariable.SelectedarListDaoPracticeInterviewCategory3s
							.add(daoPracticeInterviewCategory3);
				}

				Intent intent = new Intent(this, Preview.class);
				intent.putExtra("subject", daoInterviewContest.getSubject());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						ListInterviewContestStep1_1.class);
				intent.putExtra("subject", daoInterviewContest.getSubject());
				intent.putExtra("question_cnt", "" + size);
				intent.putExtra("endtime", jsonObj.optString("endtime"));
				intent.putExtra("list", list);
				startActivity(intent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts form parameters to the URL on a background thread and hands a non-null reply to
	 * processEntity on the UI thread.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Both fields are copied when the task is constructed on the UI thread, so later changes
		 * to MODE or postParameters don't affect this request's parameters or dispatch.
		 */
		private final int mode = MODE;
		private final ArrayList<NameValuePair> taskParameters = postParameters;

		@Override
		protected String doInBackground(String... urls) {
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// 10000 ms applies both to connecting and to waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					timeoutSocket);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					timeoutSocket);
			for (NameValuePair nameValuePair : taskParameters) {
				Log2.i(nameValuePair.getName() + ":"
						+ nameValuePair.getValue());
			}
			Log2.i("url:" + urls[0]);
			HttpPost httpPost = new HttpPost(urls[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(taskParameters,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// response stays null on any failure path, and onPostExecute treats null as a server
			// error.
			String response = null;
			try {

				HttpResponse httpResponse = httpclient.execute(httpPost);
				if (httpResponse != null) {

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
				}

			} catch (ConnectTimeoutException err) {
				err.printStackTrace();
			} catch (UnknownHostException err) {
				err.printStackTrace();
			} catch (SocketTimeoutException err) {
				// After a read timeout the retry dialog is queued, and the null response also
				// brings up the server_error dialog, so both can appear.
				alertRetry();
			} catch (ClientProtocolException err) {
				err.printStackTrace();
			} catch (HttpHostConnectException err) {
				err.printStackTrace();
			} catch (ConnectException err) {
				err.printStackTrace();
			} catch (IOException err) {
				err.printStackTrace();
			}

			// A new client is created and shut down for each request.
			httpclient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {
					// Restoring MODE makes processEntity dispatch on this task's request, even if
					// another request changed the field in the meantime; this happens only for a
					// non-null result.
					MODE = mode;
					processEntity(result);
				} else {
					// The isFinishing check avoids dismissing the dialog of an activity that is
					// closing; the error dialog is still built.
					if (!isFinishing())
						progressDialog.dismiss();
					Dialog(getString(R.string.server_error));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*** 게임 로드 ***/
	private void loadGameDetail(JSONObject jsonObj) {
		try {
			// Getting JSON Array node
			int gamelistcount = jsonObj.optInt("gamelistcount");
			Log2.i("gamelistcount:" + gamelistcount);
			String movieinterview = jsonObj.optString("movieinterview")
					.toString();
			daoGameArrayList = new ArrayList<DaoGame>();
			if (gamelistcount > 0) {
				JSONArray jsonArray = jsonObj.getJSONArray("gamelist");
				int size = jsonArray.length();
				// The flag is reset only when the list count is positive; with a zero count it
				// keeps its previous value.
				isGamePlayNotCompleted = false;
				// looping through All nodes
				for (int i = 0; i < size; i++) {
					JSONObject c = jsonArray.getJSONObject(i);

					String traning = c.optString("traning").toString();
					// Only games whose "traning" is "1" are shown; the others are skipped.
					if (traning.equals("1")) {

						String name = c.optString("name").toString();
						String nameen = c.optString("nameen").toString();

						String helpurl = c.optString("helpurl").toString();
						String helpAndStartUrl = c.optString("helpAndStartUrl")
								.toString();
						String gameurl = c.optString("gameurl").toString();

						int played = c.optInt("played");
						if (played == 2 && !isGamePlayNotCompleted) {
							isGamePlayNotCompleted = true;
						}

						String thumbnail = c.optString("thumbnail").toString();

						DaoGame daoGame = new DaoGame();

						daoGame.setName(name);
						daoGame.setNameen(nameen);
						daoGame.setHelpurl(helpurl);
						daoGame.setHelpAndStartUrl(helpAndStartUrl);
						daoGame.setGameurl(gameurl);
						daoGame.setPlayed(played);
						daoGame.setTraning(traning);
						daoGame.setThumbnail(thumbnail);

						daoGameArrayList.add(daoGame);
					}

				}
			}

			progressDialog.dismiss();

			// A "1" here sets the label to the exact string that onClick compares to request the
			// questions; any other value leads to submission.
			if (movieinterview.equals("1")) {
				txtNextLabel.setText(getString(R.string.InterviewContest_VideoInterview));
			} else {
				txtNextLabel.setText(getString(R.string.InterviewProject_List_Content1));
			}

			txtNextLabel.setEnabled(true);
			next_btn.setEnabled(true);

			// The adapter gets the application context, which it uses only to obtain a
			// LayoutInflater.
			MyAdapter adapter = new MyAdapter(getApplicationContext(),
					R.layout.griditem_game, daoGameArrayList);
			// Grid View
			gridGame.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds each DaoGame to a grid cell with a thumbnail, a name and a start or retry caption.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;
		int layout;
		ArrayList<DaoGame> gameArrayList;
		LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapter(Context context, int layout,
				ArrayList<DaoGame> gameArrayList) {
			this.context = context;
			this.layout = layout;
			this.gameArrayList = gameArrayList;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return gameArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return gameArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates without a parent only when there is no recycled view; otherwise the
				// view is reused and every field is reset below.
				convertView = inflater.inflate(layout, null);
			}
			ImageView imgGame = (ImageView) convertView
					.findViewById(R.id.imgGame);
			ImageView imgDone = (ImageView) convertView
					.findViewById(R.id.imgDone);
			TextView txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			TextView txtStart = (TextView) convertView
					.findViewById(R.id.txtStart);

			// Loads the thumbnail asynchronously with the activity's options; the listener fades
			// it in only on its first display.
			imageLoader.displayImage(gameArrayList.get(position).getThumbnail(),
					imgGame, options, animateFirstListener);
			txtTitle.setText(gameArrayList.get(position).getName());

			// played == 1 shows the done mark and the retry caption; any other value, including 2,
			// shows the start caption and hides the mark.
			if (gameArrayList.get(position).getPlayed() == 1) {
				imgDone.setVisibility(View.VISIBLE);
				txtStart.setText(getString(R.string.InterviewContest_GameInterview_Retry));
			} else {
				imgDone.setVisibility(View.GONE);
				txtStart.setText(getString(R.string.InterviewContest_GameInterview_Start));
			}

			return convertView;
		}

	}

	/**
	 * Fades in a loaded image the first time its URI is displayed.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter and activity instance in the process; it grows
		 * by one entry per distinct URI that loads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A repeat URI, for example after scrolling back or on onRestart, is shown without
				// the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Shows a notification dialog with a single close button that cancels it.
	 */
	private void Dialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(text).setNegativeButton(
				getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * This is called from doInBackground, off the UI thread, so the dialog is posted to the main
	 * looper, where it and its retry run.
	 */
	private void alertRetry() {
		// The new thread only posts to the main looper; the dialog and its buttons run on the UI
		// thread.
		Thread showThread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Skips the dialog when the activity is finishing, since its window may be
						// gone.
						if (isFinishing()) return;
						new AlertDialog.Builder(GameStartPreviewContest.this)
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
											// The retry reads MODE when the button is pressed and
											// reloads only the game list; other requests are not
											// retried here.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 게임 로드
												if (MODE == LOAD_GAME_DETAIL) {
													// 게임을 다 플레이 했는지 확인하기 위해, 다시한번
													// 값을 가져온다.
													tryLoadingGameDetail(); // 재시도...
												}
											}
										})
								.setNegativeButton(getString(R.string.button_No),
										null).show();
					}
				});
			}
		});
		// The thread ends once the post is queued.
		showThread.start();

	}
}
