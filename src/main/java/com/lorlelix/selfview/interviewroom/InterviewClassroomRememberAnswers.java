/*
 * Steps through a list of interview questions passed in by the launching screen and plays the
 * answer video the server returns for each one. Each load posts the current question's seq to a
 * server endpoint through a background task, and the JSON reply either becomes a notice dialog or
 * a video URL for the VideoView. The shared fields index and postParameters must be set before
 * each task starts, because the worker thread reads postParameters. One progress dialog is shown
 * before each load and dismissed when playback is prepared or the load fails. Buttons switch
 * between the video panel and the text panel and move index back or forward.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewClassroomRememberAnswers extends Activity {
	/**
	 * Comes from the intent extra "list"; index always stays between 0 and totalSize - 1 because
	 * the prev and next handlers check the bounds before changing it.
	 */
	ArrayList<DaoInterviewClassroomQuestion> daoInterviewClassroomQuestions;

	private VideoView mVideoView2 = null;
	TextView txtQuestion;
	int totalSize;
	int index;
	
	ProgressDialog progressDialog;

	/**
	 * Replaced by each loader just before it starts a RetriveTask, and read on the worker thread
	 * in doInBackground to build the form body.
	 */
	ArrayList<NameValuePair> postParameters;

	LocalDataStore localDataStore;
	Uri videoUri;

	/**
	 * Only one of these two panels is visible at a time; the reverse buttons swap them.
	 */
	LinearLayout linearVideo; 
	LinearLayout linearText;
	ImageView imgThumbnail;
	
	MediaController mediaController;
	/**
	 * Precondition: the "list" extra must be present and non-empty. A null extra throws on size(),
	 * and an empty list throws on get(0) when the first title is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewclassroom_remember_answers);

		index = 0;
		localDataStore = LocalDataStore.getInstance(this);

		// This one dialog is reused for every load and is shown again by the prev and next
		// handlers.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		// The spinner stays up until playback is prepared, or until the request fails, the server
		// has no video, or the response fails to parse as JSON.
		progressDialog.show();

		daoInterviewClassroomQuestions = (ArrayList<DaoInterviewClassroomQuestion>) getIntent()
				.getSerializableExtra("list");

		totalSize = daoInterviewClassroomQuestions.size();

		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		// With index 0 and five questions, the heading reads "(1/5)" followed by the first title;
		// the prev and next handlers rebuild it the same way.
		txtQuestion.setText("(" + (index + 1) + "/" + totalSize + ")"
				+ daoInterviewClassroomQuestions.get(index).getTitle());

		Button backButton = (Button) findViewById(R.id.back_btn);
		Button btnReverse = (Button) findViewById(R.id.btnReverse);
		Button btnPrev = (Button) findViewById(R.id.btnPrev);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		Button btnReverse2 = (Button) findViewById(R.id.btnReverse2);

		linearVideo = (LinearLayout) findViewById(R.id.linearVideo);
		linearText = (LinearLayout) findViewById(R.id.linearText);

		// Default Display
		linearVideo.setVisibility(View.VISIBLE);
		linearText.setVisibility(View.GONE);

		imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
		// The thumbnail covers the video area until onPrepared hides it.
		imgThumbnail.setVisibility(View.VISIBLE);

		mVideoView2 = (VideoView) findViewById(R.id.videoView2);

		// The controller is attached to the VideoView but hidden, so the screen shows no playback
		// controls.
		mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView2);
		mediaController.setVisibility(View.GONE);
		mVideoView2.setMediaController(mediaController);

		// Preparing starts only after processEntity sets a URI; this is where the spinner from a
		// successful load is dismissed.
		mVideoView2
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log2.i("onPrepared");
						progressDialog.dismiss();
						mp.start();
						imgThumbnail.setVisibility(View.GONE);
					}
				});
	
		
		mVideoView2
		.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		
		// Pauses only while playing, so the text panel never opens over running audio, then swaps
		// the panels.
		btnReverse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView2.isPlaying() == true) {
					mVideoView2.pause();
				}
				linearVideo.setVisibility(View.GONE);
				linearText.setVisibility(View.VISIBLE);
			}
		});

		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the first question a notice dialog is shown and no request is sent.
				if (index == 0) {
					Dialog("처음입니다.");
				} else if (index > 0) {
					progressDialog.show();
					// The decrement must come before loadQuestionMovieList, because that method
					// reads the question seq at the current index.
					index--;
					loadQuestionMovieList();
					txtQuestion.setText("(" + (index + 1) + "/" + totalSize
							+ ")" + daoInterviewClassroomQuestions.get(index)
							.getTitle());
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With totalSize 5 the last valid index is 4, so at index 4 this shows a notice
				// instead of moving past the end.
				if (index < totalSize - 1) {
					progressDialog.show();
					index++;
					loadQuestionMovieList();
					txtQuestion.setText("(" + (index + 1) + "/" + totalSize
							+ ")" + daoInterviewClassroomQuestions.get(index)
							.getTitle());
					
				} else {
					Dialog("다음 질문이 없습니다.");
				}
			}
		});
		
		btnReverse2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linearText.setVisibility(View.GONE);
				linearVideo.setVisibility(View.VISIBLE);
				// Resumes from the paused position when the user comes back from the text panel.
				mVideoView2.start();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		loadQuestionMovieList();
	}

	@Override
	protected void onPause() {

		// Stops and releases playback whenever the screen leaves the foreground.
		mVideoView2.stopPlayback();
		super.onPause();
	}

	/**
	 * Builds a one-field form, "qu" set to the current question's seq, chooses the endpoint, and
	 * starts an asynchronous POST whose reply reaches processEntity.
	 */
	private void loadQuestionMovieList() {
		String url = null;

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("qu",
				daoInterviewClassroomQuestions.get(index).getSeq()));
		Log2.i("qu:" + daoInterviewClassroomQuestions.get(index).getSeq());

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.loadquestionmovie.ajax.php";
		} else {
			url = "https://"
					+ localDataStore.getSchoolCode()
					+ ".interviewhost.example/ajax/app.loadquestionmovie.ajax.php";
			url = url.replace("example", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);
	}

	private void getQuestionAndAnswerTextUrlProfix(String irseq, String quseq) {

		progressDialog.dismiss();

		String strURL = null;

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("irseq", irseq));
		postParameters.add(new BasicNameValuePair("quseq", quseq));

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			strURL = "https://203.0.113.10/ir/ajax/irtext_load.ajax.php";
		} else {
			strURL = "https://"
					+ localDataStore.getSchoolCode()
					+ ".interviewhost.example/ir/ajax/irtext_load.ajax.php";
			strURL = strURL.replace("example", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strURL);
	}

	/**
	 * Parses the reply as a JSON object. A result of "0" shows resulttext in a dialog; any other
	 * result reads "url" and starts playback, and the spinner stays up until onPrepared. A missing
	 * key or a body that isn't JSON ends in the JSONException branch, which dismisses the spinner
	 * and shows a toast.
	 */
	private void processEntity(String res) throws IllegalStateException,
			IOException {
		Log2.i("res : " + res);

		try {
			JSONObject obj = new JSONObject(res);
			String result = obj.getString("result").toString();
			String resulttext = obj.getString("resulttext").toString();

			@SuppressWarnings("unused")
			String seq = obj.optString("answersetseq").toString();

			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);

			} else {

				// If "url" is absent, getString throws before setVideoURI runs, so the video view
				// keeps its previous source.
				videoUri = Uri.parse(obj.getString("url").toString());

				mVideoView2.setVideoURI(videoUri);
				mVideoView2.start();
			}

		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Shows a titled notice with a single Close button that only cancels the dialog.
	 */
	private void Dialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg).setNegativeButton(
				getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs on the task's worker thread after a socket timeout. Because doInBackground then returns
	 * null, onPostExecute also shows its own no-data dialog, so the user can see two dialogs for
	 * one timeout.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			public void run() {
				// Called from doInBackground; the dialog goes to the main looper and this thread ends.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;

						new AlertDialog.Builder(InterviewClassroomRememberAnswers.this)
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
											}
										})
								.setNegativeButton(
										getString(R.string.button_No), null)
								.show();
					}
				});
			}
		}).start();
	}
	/**
	 * Sends one form-encoded POST to the URL in params[0] and returns the response body as a
	 * string. It returns null whenever the request or the body read fails.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			HttpParams httpParameters = new BasicHttpParams();

			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			// In milliseconds; the same 10 second limit applies to connecting and to waiting for
			// data.
			int timeoutSocket = 10000;

			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					timeoutSocket);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					timeoutSocket);

			HttpPost httpPost = new HttpPost(params[0]);

			try {
				// The body is UTF-8 form encoding of whatever postParameters holds when the worker
				// runs. If encoding fails, the POST is still sent without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {

				HttpResponse httpResponse = httpClient.execute(httpPost);

				// Every exception below is caught and only logged, except a socket timeout, which
				// also raises the retry dialog. In every failure case res stays null.
				if (httpResponse != null) {

					HttpEntity httpEntity = httpResponse.getEntity();

					if (httpEntity != null) {
						try {
							res = EntityUtils.toString(httpEntity);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {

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

			// Reached on every path because all request exceptions are caught above, so the
			// client's connections are released after each task.
			httpClient.getConnectionManager().shutdown();
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			// This runs on the main thread, so processEntity can touch the views and the
			// VideoView. A reply that comes after the user left the screen is dropped.
			if (isFinishing()) return;
			try {

				// A null body, from any network failure or a missing entity, clears the spinner
				// and shows a fixed notice instead of parsing.
				if (res != null) {
					
					processEntity(res);

				} else {
					progressDialog.dismiss();
					Dialog("데이터를 받아올 수 없습니다.");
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
}
