/*
 * Shows the games an applicant must play, in a grid, and decides what the next button does once
 * the list arrives. For homework type "ai" the list comes through Retrofit (getListAssignmentGame,
 * then jsonListAssignmentGame), and next opens SubmitAssignmentActivity. For other types
 * RetriveTask posts form fields: loadGameDetail fills the grid, and next then either loads project
 * detail and opens Preview, or submits the project and opens CompleteGame. The fields MODE and
 * postParameters are shared: each try method sets them before starting a RetriveTask, and
 * processEntity dispatches on MODE. The list reloads in onRestart, so played states are refreshed
 * after a game.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.Preview;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.SubmitAssignmentActivity;
import com.lorlelix.selfview.dao.DaoGame;
import com.lorlelix.selfview.dao.ProjectInfo;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Acts as the click listener for the back, next-label, next and skip views, and tells them apart
 * in onClick by view id.
 */
public class GameStartPreviewProject extends BaseActivity implements View.OnClickListener {
	/**
	 * The homework sequence sent with list and submit requests. The ai path reads it from
	 * LocalDataStore; the other path reads it from projectInfo.
	 */
	private String competitionseq;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private GridView gridGame;
	/**
	 * Replaced by each list load and handed to the grid's adapter as well. The item-click handler
	 * looks entries up by grid position, so the adapter and this field must hold the same list.
	 */
	private ArrayList<DaoGame> daoGameArrayList;
	/**
	 * The form fields for the next RetriveTask. Each request path overwrites them before it starts
	 * a task.
	 */
	private ArrayList<NameValuePair> postParameters;
	private ProgressDialog progressDialog;
	/**
	 * Which RetriveTask request is current: one of the three constants below, or 0 before any task
	 * has been started.
	 */
	private int MODE = 0;
	private static final int LOAD_GAME_DETAIL = 101;
	private static final int SUBMIT_PROJECT = 102;
	private static final int LOAD_PROJECT_DETAIL = 103;
	private ProjectInfo projectInfo;
	private ImageButton next_btn;
	private TextView txtNextLabel;
	/**
	 * True while any listed game reports played == 2, and onClick will not move on while it is
	 * set. It is cleared only when a reply contains at least one game, so an empty list keeps the
	 * earlier value.
	 */
	private Boolean isGamePlayNotCompleted = false;

	/**
	 * When the back press that showed the exit toast happened, in milliseconds. It starts at 0, so
	 * the first press always shows the toast.
	 */
	private long backKeyPressedTime;
	/**
	 * The three Retrofit fields below are built lazily by initRetrofit and then reused for every
	 * list request.
	 */
	private Retrofit retrofit;
	private RetrofitService retrofitExService;
	private OkHttpClient okHttpClient;
	private LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_start_preview);

		localDataStore = LocalDataStore.getInstance(this);

		// One spinner dialog shared by every request. Touching outside it does not close it, so it
		// stays up until a reply or failure dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		// Shows a loading stub while an image loads and no_img for an empty URI or a failed load.
		// Images are cached in memory and on disk and drawn with 5-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		txtNextLabel = (TextView) findViewById(R.id.txtNextLabel);
		next_btn = (ImageButton) findViewById(R.id.next_btn);
		ConstraintLayout constLayoutBottom = (ConstraintLayout) findViewById(R.id.constLayoutBottom);
		Button btnSkip = (Button) findViewById(R.id.btnSkip);
		
		back_btn.setOnClickListener(this);
		txtNextLabel.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
		
		// Next stays disabled until a game list has been parsed; both list loaders enable it
		// again.
		txtNextLabel.setEnabled(false);
		next_btn.setEnabled(false);
		
		// In the non-ai path this extra is required, because competitionseq and the later requests
		// read from it.
		projectInfo = (ProjectInfo) getIntent().getSerializableExtra("Project");
		gridGame = (GridView) findViewById(R.id.gridGame);
		gridGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In ai mode, a game already marked played == 1 cannot be opened again. Otherwise
				// the tile opens GameDetail with that entry's name and URLs.
				if(localDataStore.getHomeworkType().equals("ai")) {
					if(daoGameArrayList.get(position).getPlayed() == 1) return;
				}
				Intent intent = new Intent(GameStartPreviewProject.this, GameDetail.class);
				intent.putExtra("name", daoGameArrayList.get(position).getName());
				intent.putExtra("helpurl", daoGameArrayList.get(position).getHelpurl());
				intent.putExtra("helpAndStartUrl", daoGameArrayList.get(position).getHelpAndStartUrl());
				GameStartPreviewProject.this.startActivity(intent);
			}
		});

		if(localDataStore.getHomeworkType().equals("ai")) {
			txtTitle.setText(getString(R.string.InterviewProject_AI_GameInterview));
			txtNextLabel.setText(getString(R.string.InterviewProject_List_Content1));
			back_btn.setVisibility(View.INVISIBLE);
			competitionseq = localDataStore.getHomeworkSeq();
			Log2.i("competitionseq:"+ competitionseq);
			// The bottom bar holding the skip button is shown only to the ADMIN and PROFESSOR
			// member types.
			if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")) {
				constLayoutBottom.setVisibility(View.VISIBLE);
			} else {
				constLayoutBottom.setVisibility(View.GONE);
			}
			// The ai path has no back button, and its next label is fixed here rather than set
			// from the server reply.
			getListAssignmentGame();
		} else {
			txtTitle.setText(getString(R.string.InterviewContest_GameInterview));
			back_btn.setVisibility(View.VISIBLE);
			competitionseq = projectInfo.getHomeworkSeq();
			Log2.i("competitionseq:"+ competitionseq);
			tryLoadingGameDetail();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 백버튼 클릭시
		if (id == R.id.back_btn) {
			finish();
		} else if (id == R.id.txtNextLabel || id == R.id.next_btn) {
			// Blocks moving on while any game still reports played == 2.
			if(isGamePlayNotCompleted) {
				Dialog("모든 게임을 응시해 주세요.");
				return;
			}
			// The label text chooses the action. loadGameDetail sets the video-interview label
			// when movieinterview is "1", and that label leads to loading the project detail.
			if(txtNextLabel.getText().toString().equals(getString(R.string.InterviewContest_VideoInterview))) {
				progressDialog.show();
				// These fields are the body of the project-detail request; tryLoadingProjectDetail
				// posts them without building its own.
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("homeworkseq", projectInfo.getHomeworkSeq()));
				postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
				postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

				tryLoadingProjectDetail();
			} else {
				// Ai homework goes straight to SubmitAssignmentActivity. Other homework is first
				// submitted to the server, and CompleteGame opens only after a successful reply.
				if(localDataStore.getHomeworkType().equals("ai")) {
					Intent intent = new Intent(this, SubmitAssignmentActivity.class);
					startActivity(intent);
					finish();
				} else {
					trySubmitProject();
				}
			}
		} else if (id == R.id.btnSkip) {
			// Skip bypasses the unfinished-game check and goes straight to submission.
			Intent intent = new Intent(this, SubmitAssignmentActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void initRetrofit() {
		// Each object is built once per activity. The client uses 3-second connect, read and write
		// timeouts, and the base URL is fixed by the school code at the first call.
		if(okHttpClient == null)
		okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(3, TimeUnit.SECONDS)
				.readTimeout(3, TimeUnit.SECONDS)
				.writeTimeout(3, TimeUnit.SECONDS)
				.build();

		if (retrofit == null) {
			String baseUrl = "https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example";
			retrofit = new Retrofit.Builder()
					.baseUrl(baseUrl)
					.client(okHttpClient)
					.addConverterFactory(ScalarsConverterFactory.create())
					.build();
		}
		if (retrofitExService == null)
			retrofitExService = retrofit.create(RetrofitService.class);
	}

	private void getListAssignmentGame() {
		Log2.i("getListAssignmentGame");

		// The dialog is not shown once the activity is finishing, to avoid showing a window for an
		// activity that is closing.
		if(!isFinishing()) progressDialog.show();
		initRetrofit();
		// Sends homeworkseq, userseq and answersetseq from the stored session, plus app fixed at
		// "1".
		HashMap<String, Object> params = new HashMap<>();
		params.put("homeworkseq", competitionseq);
		params.put("userseq", localDataStore.getMemberSeq());
		params.put("answersetseq", localDataStore.getAnswersetSeq());
		params.put("app", "1");
		Call<String> call = retrofitExService.getListAssignmentGame(params);
		call.enqueue(new AutoRetryCallback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if(progressDialog.isShowing()) progressDialog.dismiss();
				if (response.isSuccessful()) {
					String result = response.body();
					Log2.i("call.request().url():" + call.request().url().toString());
					Log2.i("result:" + result);
					try {
						JSONObject responseObj = new JSONObject(result);
						String getResult = responseObj.optString("result", "");
						// "0" means failure and shows the server's text. A missing result becomes
						// "" and is treated as success.
						if (getResult.equals("0")) {
							String resultText = responseObj.optString("resulttext");
							Dialog(resultText);
						} else {
							jsonListAssignmentGame(responseObj);
						}
					} catch (Exception e) {
						Log2.e("error:"+e.getMessage());
						Dialog(getString(R.string.server_error));
					}
				} else {
					Dialog(getString(R.string.server_error));
				}
			}

			@Override
			public void onFinalFailure(Call<String> call, Throwable t) {
				if(progressDialog.isShowing()) progressDialog.dismiss();
				Log2.e("onFinalFailure:"+t.getMessage());
			}
		});
	}

	private void jsonListAssignmentGame(JSONObject responseObj) {
		try {
			// A missing or zero count skips the array. The grid then shows empty and next is still
			// enabled.
			int gamelistcount = responseObj.optInt("gamelistcount");
			daoGameArrayList = new ArrayList<DaoGame>();
			
			if (gamelistcount > 0) {
				JSONArray json = responseObj.getJSONArray("gamelist");
				int length = json.length();

				isGamePlayNotCompleted = false;
				for (int i = 0; i < length; i++) {
					JSONObject obj = json.getJSONObject(i);

					String name = obj.optString("gamename");
					String url = obj.optString("url");
					// Appends the server's url to the school host and then adds answersetseq with
					// "&", so url must already carry a query string. For example, url "/g?id=3"
					// with answerset 42 ends in "/g?id=3&answersetseq=42".
					String helpAndStartUrl = "https://"+localDataStore.getSchoolCode()+".interviewhost.co.kr.example"+ url + "&answersetseq=" + localDataStore.getAnswersetSeq();
					Log2.i("gameurl:"+helpAndStartUrl);
					int played = obj.optInt("played");

					// A played value of 2 marks an unfinished game, which blocks next in onClick.
					if(played == 2) {
						if(!isGamePlayNotCompleted)
							isGamePlayNotCompleted = true;
					}

					String thumbnail = obj.optString("shortcutm");

					DaoGame daoGame = new DaoGame();
					daoGame.setName(name);
					// This reply carries no English name, help URL or game URL, so those are left
					// empty, and every entry is marked as traning "1".
					daoGame.setNameen("");
					daoGame.setHelpurl("");
					daoGame.setHelpAndStartUrl(helpAndStartUrl);
					daoGame.setGameurl("");
					daoGame.setPlayed(played);
					daoGame.setTraning("1");
					daoGame.setThumbnail(thumbnail);

					daoGameArrayList.add(daoGame);
				}
			} 

			// The list may arrive after the callback already dismissed the dialog; dismissing
			// again has no further effect.
			progressDialog.dismiss();
			
			txtNextLabel.setEnabled(true);
			next_btn.setEnabled(true);
			
			MyAdapter adapter = new MyAdapter(getApplicationContext(), R.layout.griditem_game, daoGameArrayList);
			gridGame.setAdapter(adapter);

		} catch (Exception e) {
			Log2.e("error:"+e.getMessage());
		}
	}

	/**
	 * Submission path for non-ai homework. Its reply is handled by the SUBMIT_PROJECT case in
	 * processEntity.
	 */
	private void trySubmitProject() {
		MODE = SUBMIT_PROJECT;
		if(!isFinishing()) progressDialog.show();
		
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("homeworkseq", competitionseq));
		// For school type "kiup", the student number goes as "mobile". For other school types it
		// goes as "collegeacc", except for ADMIN and PROFESSOR.
		if(localDataStore.getSchoolType().equals("kiup")) {
			postParameters.add(new BasicNameValuePair("mobile", localDataStore.getStudentNumber()));
		} else {
			if (!((localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")))) {
				postParameters.add(new BasicNameValuePair("collegeacc", localDataStore.getStudentNumber()));
			}
		}
		// College students who are not ADMIN or PROFESSOR also send their major as "study".
		if (localDataStore.getSchoolType().equals("college") && !(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR"))) {
			postParameters.add(new BasicNameValuePair("study", localDataStore.getMajor()));
		}
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));

		Log2.i("collegeacc:"+ localDataStore.getStudentNumber());
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		postParameters.add(new BasicNameValuePair("membertype", localDataStore.getMemberType()));
		String targetURLMobile = "https://"+localDataStore.getSchoolCode()+".interviewhost.co.kr.example/ajax/app.homeworkpost.ajax.php";

		new RetriveTask().execute(targetURLMobile);
	}

	/**
	 * Relies on onClick having already shown the spinner and filled postParameters for this
	 * request.
	 */
	private void tryLoadingProjectDetail() {
		MODE = LOAD_PROJECT_DETAIL;

		String targetURLMobile =  "";
		String url = "https://"+localDataStore.getSchoolCode()+".interviewhost.co.kr.example/ajax/app.loadhomeworkdetail.ajax.php";
		// For login language "CN" a fixed host is used. Otherwise every "co.kr" in the URL is
		// replaced by the stored third domain; a third domain of "co.kr" leaves it unchanged.
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			targetURLMobile = "https://203.0.113.10/ajax/app.loadhomeworkdetail.ajax.php";
		} else {
			targetURLMobile = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(targetURLMobile);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log2.i("onRestart");
		if(localDataStore.getHomeworkType().equals("ai")) {
			getListAssignmentGame();
		} else {
			tryLoadingGameDetail();
		}
	}

	private void tryLoadingGameDetail() {
		MODE = LOAD_GAME_DETAIL;
		// Unlike the other loaders, this one shows the dialog without checking isFinishing.
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		// This endpoint takes the homework sequence under the key "hwseq", not "homeworkseq".
		postParameters.add(new BasicNameValuePair("hwseq", competitionseq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		String url = "";
		String url_another = "https://"+localDataStore.getSchoolCode() + ".interviewhost.co.kr.example/homework/ajax/load_hwinfo.ajax.php";

		// Host selection follows the same rule as tryLoadingProjectDetail.
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/homework/ajax/load_hwinfo.ajax.php";
		} else {
			url = url_another.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	// 요청 후 데이터 처리
	private void processEntity(String res) throws IllegalStateException, IOException {
		Log2.i("res : " + res);
		try {
			JSONObject responseObj = new JSONObject(res);
			// getString throws when "result" or "resulttext" is missing, which lands in the catch
			// below and shows the server-error toast.
			String result = responseObj.getString("result").toString(); // 결과
			String responsString = responseObj.getString("resulttext").toString();

			if(!isFinishing()) progressDialog.dismiss();
			
			// A result of "0" shows the server's text. Any other value is handled according to
			// MODE, and a MODE of 0 does nothing.
			if (result.equals("0")) {
				Dialog(responsString);
			} else {
				switch (MODE) {
					case LOAD_PROJECT_DETAIL:
						loadDetail(responseObj);
						break;
					case LOAD_GAME_DETAIL:
						loadGameDetail(responseObj);
						break;
					// A successful submit replaces this screen with CompleteGame.
					case SUBMIT_PROJECT:
						Intent intent = new Intent(this, CompleteGame.class);
						startActivity(intent);
						finish();
						break;
				}
			}
		} catch (JSONException e) {
			if(!isFinishing()) progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}
	}
	
	// 데이터 처리
	private void loadDetail(JSONObject jObject) {
		try {
			String title;
			int waittime;
			int answertime;
			String home_seq;
			String lang;
			String url;

			// A missing "question" array throws JSONException. That is only printed, so the user
			// sees no dialog.
			JSONArray json = jObject.getJSONArray("question");
			int length = json.length();

			ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();

			for (int i = 0; i < length; i++) {
				JSONObject obj = json.getJSONObject(i);

				title = obj.optString("title").toString();
				waittime = obj.optInt("waittime");
				answertime = obj.optInt("answertime");
				home_seq = obj.optString("seq");
				url = obj.optString("url");

				lang = obj.optString("lang");
				// The first question's language is stored as the intro movie language.
				if(i==0){
					localDataStore.setIntroMovieLanguage(lang);
				}
				
				QuestionInfo data = new QuestionInfo();
				data.setTitle(title);
				data.setWaittime(waittime);
				data.setAnswertime(answertime);
				data.setSeq(home_seq);
				data.setUrl(url);
				data.setLanguage(lang);

				list.add(data);
			}

			progressDialog.dismiss();

			// 문제가 존재할 경우에만 실행
			int size = list.size();
			// Session values are saved only when there is at least one question; an empty list
			// shows the NoData dialog instead.
			if (size > 0) {
				localDataStore.setMinRecTime(jObject.optInt("minRecTime"));

				LocalDataStore.getInstance(this).setHomeworkSeq(projectInfo.getHomeworkSeq());
				localDataStore.setStartMode("SUBMIT_PROJECT");

				// Clears the static question list string in NCSSelectQuestion before the new
				// interview starts.
				NCSSelectQuestion.g_squestionseqlist = "";

				String movieDir = Config.getInstance(this).getExternalMovieDir();
				String movieDirTemp = Config.getInstance(this).getExternalMovieDirTemp();

				File fileTemp;
				// If the movie directory exists, a background thread renames it to the temp path
				// and deletes the temp path only when the rename succeeds. Preview starts without
				// waiting for that thread.
				fileTemp = new File(movieDir);
				if(fileTemp.exists()) {
					final String finalMovieDir = movieDir;
					final String finalMovieDirTemp = movieDirTemp;
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							if (GeneralUtils.getInstance().rename(finalMovieDir, finalMovieDirTemp)) {
								GeneralUtils.getInstance().deleteDir(finalMovieDirTemp);
							}
						}
					});
					thread.start();
				}

				Log2.i("subject = " + projectInfo.getSubject());
				Log2.i("question_cnt = " + size);
				Log2.i("endtime = " + projectInfo.getEndtime());
				Log2.i("list = " + list);

				String showQVideo = jObject.optString("showQVideo");
				// The interviewer video is shown only when showQVideo is exactly "1"; a missing or
				// any other value hides it.
				localDataStore.setHideInterviewerVideo(!showQVideo.equals("1"));

				Intent intent = new Intent(this, Preview.class);
				intent.putExtra("subject", projectInfo.getSubject());
				// The count is passed as a string, and the question list is passed as a
				// serializable ArrayList.
				intent.putExtra("question_cnt", size + "");
				intent.putExtra("endtime", projectInfo.getEndtime());
				intent.putExtra("list", list);
				startActivity(intent);

			} else {
				Dialog(getString(R.string.NoData));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the grid for non-ai homework and chooses the next label from movieinterview.
	 */
	private void loadGameDetail(JSONObject jObject) {
		try {
			String title;
			String nameen;
			String helpurl;
			String helpAndStartUrl;
			String gameurl;
			String traning;

			int played = 0;
			
			int gamelistcount = jObject.optInt("gamelistcount");
			String movieinterview = jObject.optString("movieinterview");
			daoGameArrayList = new ArrayList<DaoGame>();
			
			if (gamelistcount > 0) {
				JSONArray json = jObject.getJSONArray("gamelist");
				int length = json.length();

				isGamePlayNotCompleted = false;
				for (int i = 0; i < length; i++) {
					JSONObject obj = json.getJSONObject(i);

					traning = obj.optString("traning");
					
					// Only entries whose traning is "1" are kept. Others are skipped, so the grid
					// can show fewer tiles than gamelistcount.
					if(traning.equals("1")) {
						title = obj.optString("name");
						nameen = obj.optString("nameen");
						helpurl = obj.optString("helpurl");
						helpAndStartUrl = obj.optString("helpAndStartUrl");
						gameurl = obj.optString("gameurl");
						played = obj.optInt("played");

						if(played == 2) {
							if(!isGamePlayNotCompleted)
								isGamePlayNotCompleted = true;
						}

						String thumbnail = obj.optString("thumbnail");

						DaoGame daoGame = new DaoGame();
						daoGame.setName(title);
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
			
			// A value of "1" sets the label that onClick matches to start the video-interview
			// load; any other value leads to project submission.
			if(movieinterview.equals("1")) {
				txtNextLabel.setText(getString(R.string.InterviewContest_VideoInterview));
			} else {
				txtNextLabel.setText(getString(R.string.InterviewProject_List_Content1));
			}
			txtNextLabel.setEnabled(true);
			next_btn.setEnabled(true);
			MyAdapter adapter = new MyAdapter(getApplicationContext(), R.layout.griditem_game, daoGameArrayList);
			gridGame.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A simple notice dialog whose only button closes it.
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.button_Close), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when there is an active network and it is connected or connecting; no active
		// network gives false.
		return !(netInfo == null || !netInfo.isConnectedOrConnecting());
	}

	/**
	 * Runs on a fresh thread because it is called from doInBackground. The dialog is posted to the
	 * main looper, so it and its button handlers run on the main thread, and the thread ends after
	 * posting.
	 */
	private void alertRetry() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(GameStartPreviewProject.this)
								.setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// MODE is read when Yes is pressed, so the retry follows
										// the last request that set it. For any other mode Yes
										// just closes the dialog.
										if(MODE == LOAD_GAME_DETAIL) {
											tryLoadingGameDetail();
										}
									}
								})
								.setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void onBackPressed() {
		// In ai mode, two presses within 2000 ms are needed to leave. For example, a press at
		// 10000 shows the toast, a press at 11500 finishes, and a press at 12500 would show the
		// toast again. Other types finish on the first press.
		if(localDataStore.getHomeworkType().equals("ai")) {
			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				Toast.makeText(this, getString(R.string.dlg_etc_44), Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Posts the shared postParameters to the given URL and hands the body to processEntity. The
	 * caller must set MODE and postParameters before creating the task. Both are captured at
	 * creation, and MODE is restored before the reply is handled. Any failure, including a
	 * missing entity, yields null.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Both fields are captured when the task is constructed on the main thread, so a later try
		 * call that replaces MODE or postParameters does not change this request.
		 */
		private final int requestMode = MODE;
		private final ArrayList<NameValuePair> taskParameters = postParameters;

		protected String doInBackground(String... urls) {
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			String inputLine = null;
			// A new client is created for every task, with 10-second connect and socket timeouts.
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			String targetURLMobile = urls[0];

			HttpPost httpPost = new HttpPost(targetURLMobile);
			try {
				// If encoding fails, the POST is sent with no form body.
				httpPost.setEntity(new UrlEncodedFormEntity(taskParameters,HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpResponse response = httpClient.execute(httpPost);
				if (response != null && response.getEntity() != null) {
					try {
						inputLine = EntityUtils.toString(response.getEntity());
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
				// A socket timeout also returns null, so the server-error dialog from
				// onPostExecute appears along with the retry prompt.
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
			// The client's connections are shut down after every request, whatever the outcome.
			httpClient.getConnectionManager().shutdown();
			return inputLine;
		}

		protected void onPostExecute(String response) {
			try {
				// 결과값이 있을 경우에만 스트링 처리
				if (response != null) {
					// MODE is restored before processEntity reads it, so the reply is handled as
					// the request it belongs to.
					MODE = requestMode;
					processEntity(response);
				} else {
					// A null body covers every failure in doInBackground, including a missing
					// entity.
					if(!isFinishing()) progressDialog.dismiss();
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

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * A static synchronized list shared by all adapters. It grows by one for each distinct
		 * URI, so each image fades in over 500 ms only the first time it loads while the process
		 * lives.
		 */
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

	// 그리드뷰 처리
	class MyAdapter extends BaseAdapter {
		Context context;
		int layout;
		ArrayList<DaoGame> gameArrayList;
		LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapter(Context context, int layout, ArrayList<DaoGame> gameArrayList) {
			this.context = context;
			this.layout = layout;
			this.gameArrayList = gameArrayList;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Reuses the recycled view when there is one; a new view is inflated without a parent.
			View view = convertView;
			if (convertView == null) {
				view = inflater.inflate(layout, null);
			}

			ImageView imgGame = (ImageView) view.findViewById(R.id.imgGame);
			ImageView imgDone = (ImageView) view.findViewById(R.id.imgDone);
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			TextView txtStart = (TextView) view.findViewById(R.id.txtStart);

			// The thumbnail loads asynchronously with the activity's display options and the
			// first-display fade.
			imageLoader.displayImage(gameArrayList.get(position).getThumbnail(), imgGame, options, animateFirstListener);
			
			txtTitle.setText(gameArrayList.get(position).getName());
			
			// A played value of 1 shows the done mark with "완료" in ai mode or the retry text
			// otherwise. Any other value, including 2, shows the start text.
			if(gameArrayList.get(position).getPlayed() == 1) {
				imgDone.setVisibility(View.VISIBLE);
				if(localDataStore.getHomeworkType().equals("ai")) {
					txtStart.setText("완료");
				} else {
					txtStart.setText(getString(R.string.InterviewContest_GameInterview_Retry));
				}
			} else {
				imgDone.setVisibility(View.GONE);
				txtStart.setText(getString(R.string.InterviewContest_GameInterview_Start));
			}
			
			return view;
		}
	}
}
