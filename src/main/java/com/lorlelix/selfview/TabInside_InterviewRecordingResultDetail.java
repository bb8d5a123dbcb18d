/*
 * Shows one recorded interview answer with its summary, date and video, and lets the user edit the
 * summary or ask the server for a shareable link that is then offered through an email chooser.
 * onCreate takes only the first element of the serialized list from the intent for both the
 * summary and the video path, and the video is loaded only on the first tap of the play image.
 * Both server actions fill the shared postParameters and MODE fields and then start a RetriveTask,
 * which posts the form in the background. processEntity then reads MODE to decide what the reply
 * means, so MODE must still hold the value of the request whose reply arrives.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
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
import org.apache.http.NameValuePair;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TabInside_InterviewRecordingResultDetail extends BaseActivity {
	/**
	 * Supplies the sequence numbers, school code, domain and language values that every request
	 * below sends or builds its address from.
	 */
	LocalDataStore localDataStore;
	Config config;

	/**
	 * True until the player first reports prepared; while true, tapping the play image loads the
	 * URI instead of resuming, and the touch overlay toggle is ignored.
	 */
	boolean isFirst;
	TextView mtxtSummary;
	VideoView video;
	ImageView image;
	ImageView imgExpand;
	LinearLayout linearSendEmail;
	ProgressDialog progressDialog;
	static final int REQUEST_WEBLINK = 103;
	static final int SAVE_SUMMARY = 102;
	/**
	 * Holds REQUEST_WEBLINK or SAVE_SUMMARY for the request in flight; processEntity and the retry
	 * prompt switch on it, and 0 matches neither case.
	 */
	int MODE = 0;

	String summary;
	AlertDialog alert;
	/**
	 * Rebuilt by each try method just before a RetriveTask starts and read by doInBackground when
	 * it encodes the form.
	 */
	ArrayList<NameValuePair> postParameters;
	private ArrayList<DaoResultPreview> List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_interviewrecordingresult2_detail);

		localDataStore = LocalDataStore.getInstance(this);
		isFirst = true;

		// One spinner is shared by video loading and both requests; each path that ends one of
		// them dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent i = getIntent();
		List = (ArrayList<DaoResultPreview>) i
				.getSerializableExtra("list");
		// The summary comes from getQuestsion of the first element; a blank value or the literal
		// text "null" is replaced by the R.string.no text, which DialogModifySummary later turns
		// back into an empty field.
		summary = List.get(0).getQuestsion();
		String strDuration = i.getStringExtra("duration");
		String strInterviewTime = i.getStringExtra("interviewtime");
		if (summary.trim().length() == 0 || summary.trim().equals("null")) {
			summary = getString(R.string.no);
		}
		linearSendEmail = (LinearLayout) findViewById(R.id.linearSendEmail);
		
		video = (VideoView) findViewById(R.id.video);
		image = (ImageView) findViewById(R.id.image);
		imgExpand = (ImageView) findViewById(R.id.imgExpand);
		mtxtSummary = (TextView) findViewById(R.id.txtSummary);
		TextView mtxtDate = (TextView) findViewById(R.id.txtDate);
		TextView mtxtDuration = (TextView) findViewById(R.id.txtDuration);
		mtxtDate.setText(strInterviewTime);
		mtxtDuration.setText(strDuration);
		// The duration text is filled in but kept invisible, so it still takes up its space in the
		// layout.
		mtxtDuration.setVisibility(View.INVISIBLE);
		mtxtSummary.setText(summary);
		
		// Returning true consumes every touch on the video; once playback has been prepared, each
		// press toggles the overlay, and when the overlay appears it shows a pause icon if playing
		// or a play icon if not.
		video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isFirst) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (image.getVisibility() == View.VISIBLE) {
							image.setVisibility(View.GONE);
							imgExpand.setVisibility(View.GONE);
						} else {
							if (video.isPlaying()) {
								image.setBackgroundResource(R.drawable.video_pause);
								image.setVisibility(View.VISIBLE);
								imgExpand.setVisibility(View.VISIBLE);
							} else {
								image.setBackgroundResource(R.drawable.video_play);
								image.setVisibility(View.VISIBLE);
								imgExpand.setVisibility(View.VISIBLE);
							}
						}

					}
				}
				return true;
			}
		});

		// After the end is reached the play icon returns, and because isFirst is already false the
		// next tap on it calls video.start() rather than reloading the URI.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
				imgExpand.setVisibility(View.VISIBLE);
			}
		});

		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressDialog.dismiss();
				// Returning false marks the error as unhandled, so the player's default error
				// handling still follows; the spinner is dismissed first so it does not stay up.
				return false;
			}
		});

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Auto-start happens only on the first preparation; any later preparation leaves
				// starting to the play image.
				if (isFirst) {
					progressDialog.dismiss();
					mp.start();
					isFirst = false;
				}
			}
		});

		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		Button modify = (Button) findViewById(R.id.btnModify);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the text as displayed, which may be the R.string.no placeholder rather
				// than a real summary.
				TabInside_InterviewRecordingResultDetail.this
						.DialogModifySummary(mtxtSummary.getText().toString());
			}
		});

		// video play!!
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases: playing pauses and shows the play icon; the first tap shows the
				// spinner and sets the URI, and playback then begins in onPrepared; later taps
				// resume the same video.
				if (video.isPlaying()) {
					video.pause();
					image.setBackgroundResource(R.drawable.video_play);
				} else {
					if (isFirst) {
						progressDialog.show();
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
						String path = List.get(0).getFilePath();
						Log2.i("url:" + List.get(0).getFilePath());
						Uri uri = Uri.parse(path);
						video.setVideoURI(uri);
					} else {
						video.start();
						video.setVisibility(View.VISIBLE);
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
					}
				}
			}
		});

		imgExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.stopPlayback();
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(List.get(0).getFilePath()),
						"video/*");
				startActivity(i);
			}
		});

		linearSendEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tryRequestWeblink();
			}
		});
	}

	@Override
	protected void onPause() {
		// Playback is stopped whenever the screen leaves the foreground.
		if(video!=null && video.isPlaying()) {
			video.stopPlayback();
		}
		super.onPause();
	}
	
	public void DialogModifySummary(String summary) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dlg_summary_modify, null);
		final EditText input = (EditText) layout.findViewById(R.id.edtSummary);
		// Maps the placeholder back to an empty field so the user does not edit the placeholder
		// wording as if it were a summary.
		input.setText(summary.equals(getString(R.string.no)) ? "" : summary);
		Button btnOk = (Button) layout.findViewById(R.id.btnOk);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();

				String s = input.getText().toString();
				// Blank or "null" input is shown as the placeholder, but the server still receives
				// the raw text, so an empty entry is sent as an empty summary.
				if (s.trim().length() == 0 || s.trim().equals("null")) {
					s = getString(R.string.no);
				}
				mtxtSummary.setText(s);
				tryModifySummary(input.getText().toString());
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alert = builder.create();
		alert.show();
	}
	
	private void tryRequestWeblink() {
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("set_no", localDataStore
				.getASeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("email", "a@a"));
		postParameters.add(new BasicNameValuePair("semail", "a@a"));
		postParameters.add(new BasicNameValuePair("limit_date", "1month"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		MODE = REQUEST_WEBLINK;
		String url = "";
		// With CN as the login language the request goes to one fixed host; otherwise the host is
		// built from the school code, and its "co.kr" segment is swapped for getThirdDomain, so a
		// third domain of "com" would turn that segment into "com".
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.my_view_invite_email.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode()
					+ ".videoportal.co.kr.example/ajax/app.my_view_invite_email.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		// REQUEST_WEBLINK is set before the task starts, so processEntity and the retry prompt see
		// this mode when the reply or a timeout arrives.
		new RetriveTask().execute(new String[] { url });
	}
	
	private void tryModifySummary(String summary) {
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		// Sends the same getASeq value that the weblink request sends as set_no, here under the
		// key answersetseq.
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore
				.getASeq()));
		postParameters.add(new BasicNameValuePair("summary", summary));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		MODE = SAVE_SUMMARY;
		String url = "https://" + localDataStore.getSchoolCode()
				+ ".videoportal.co.kr.example/ajax/app.summarymodify.ajax.php";
		url = url.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url);
		new RetriveTask().execute(new String[] { url });

	}
	
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// 10000 ms is applied both to opening the connection and to waiting for data on the
			// socket.
			int timeoutConnection = 10000;
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					timeoutConnection);
			HttpPost httppost = new HttpPost(urls[0]);
			HttpResponse response = null;
			HttpEntity he = null;

			try {
				// If encoding fails, the failure is only printed and the post goes out without a
				// form body.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Stays null after any caught failure, and onPostExecute shows null as a server error.
			String data = null;

			try {
				response = httpclient.execute(httppost);
				if (response.getEntity() != null) {
					he = response.getEntity();
					try {
						data = EntityUtils.toString(he);
					} catch (org.apache.http.ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}catch (SocketTimeoutException e) {
				// A read timeout also queues the retry prompt; since data is still null, the
				// server-error toast appears as well.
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

			// Reached after the request succeeds or any listed exception is caught, so the
			// connection manager is released in each of those cases.
			httpclient.getConnectionManager().shutdown();
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a non-null body is parsed; otherwise the spinner closes and the server-error
			// toast is shown.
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
				progressDialog.dismiss();
				Toast.makeText(TabInside_InterviewRecordingResultDetail.this, getString(R.string.server_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Expects JSON with "result" and "resulttext" keys; a result of "0", as in
	 * {"result":"0","resulttext":"msg"}, shows msg in a notice dialog, any other result is handled
	 * by MODE, and a missing key or malformed body ends up in the JSONException branch with the
	 * server-error toast.
	 */
	private void processEntity(String result)
			throws IllegalStateException, IOException {
		Log2.i("res : " + result);

		try {
			JSONObject jObject = new JSONObject(result);
			String jsonResult = jObject.getString("result").toString();
			String jsonResultText = jObject.getString("resulttext").toString();

			if (jsonResult.equals("0")) {
				progressDialog.dismiss();
				Dialog(jsonResultText);
			} else {
				switch (MODE) {
				case REQUEST_WEBLINK:
					jsonRequestWeblink(jObject);
					break;
				case SAVE_SUMMARY:
					progressDialog.dismiss();
					Toast.makeText(TabInside_InterviewRecordingResultDetail.this, getString(R.string.dlg_etc_25), Toast.LENGTH_SHORT).show(); 
					break;
				}
			}
		} catch (JSONException e1) {
			progressDialog.dismiss();
			Toast.makeText(TabInside_InterviewRecordingResultDetail.this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
	}

	private void jsonRequestWeblink(JSONObject jObject) {
		// optString gives an empty string when "link" is missing, so the toast still appears but
		// no share chooser opens.
		String weblink = jObject.optString("link").toString();
		progressDialog.dismiss();
		Toast.makeText(this, getString(R.string.InterviewResult_Detail_Content3),
				Toast.LENGTH_LONG).show();
		
		if(weblink != null && weblink.trim().length() > 0) {
			String name = localDataStore.getName();
			// Fills the template with the user's name, the returned link and the school code, in
			// that order.
			String strContent = String.format(getString(R.string.InterviewResult_Detail_Content2),
					name, weblink, localDataStore.getSchoolCode());

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, strContent);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.InterviewResult_Detail_Content4));
			// The message/rfc822 type makes the chooser offer apps that send email.
			sendIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(sendIntent, getString(R.string.InterviewResult_Detail_Content5)));
		}
	}
	
	private void alertRetry() {
		// This runs from doInBackground, off the UI thread. The prompt is posted to the main
		// looper, so the prompt and its buttons run on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						// Skips the prompt when the activity is already closing, since the dialog
						// would then have no live window to attach to.
						if (isFinishing()) return;
						new AlertDialog.Builder(
								TabInside_InterviewRecordingResultDetail.this)
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(
										getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only a weblink request is sent again on Yes; for
												// any other mode Yes just closes the prompt.
												switch (MODE) {
												case REQUEST_WEBLINK:
													tryRequestWeblink();
													break;
												}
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
	 * A plain notice with one Close button; processEntity uses it to show the server's resulttext
	 * when the result is "0".
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				TabInside_InterviewRecordingResultDetail.this);
		alertDialog.setTitle(getString(R.string.notifications));
		alertDialog
				.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}
}
