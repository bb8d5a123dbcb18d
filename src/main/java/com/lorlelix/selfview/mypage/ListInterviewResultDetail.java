/*
 * Shows one of the member's interview results: a row of numbered answer buttons, the selected
 * answer as text or video, rating counts, and buttons that open the assessment, answer-set rating
 * and coaching-history screens. Answers, counts and assessments all come from intent extras, and
 * the answer set seq falls back to LocalDataStore when no "seq" is passed. The rating and coaching
 * buttons post to the server through RetriveTask, which captures MODE when it is created and
 * restores it before processEntity. processEntity then either passes the reply to the rating
 * screen through the application object or parses it into the comment list. Dialogs use the parent
 * activity when this one is embedded in another.
 */
package com.lorlelix.selfview.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.HorizontalListView;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoAssessment;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoHistory;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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

/**
 * One interview result of the member (from ListInterviewResult, or as the answer tab of
 * TabInterviewResult). The answers come in the "list" extra and play one at a time; the counts
 * and "assessment" extras lead to ListInterviewResultDetailAssessment, the answer-set rating to
 * ListInterviewResultDetailInterviewsRating and the coaching history to
 * ListInterviewResultDetailRatingCommentList.
 */
public class ListInterviewResultDetail extends BaseActivity {
	/**
	 * These two request kinds are the values MODE takes; processEntity treats any mode other than
	 * GET_RATING as the comment list.
	 */
	static final int GET_RATING = 1001;
	static final int GET_COMMENT_LIST = 1002;

	/**
	 * Kind of the last request started; processEntity reads it when the reply arrives.
	 */
	int MODE;
	/**
	 * Form body of the pending request; each get method replaces it just before starting
	 * RetriveTask, which reads it on the background thread.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Shared by both requests: shown before a task starts and dismissed when its reply arrives,
	 * unless the screen is already finishing.
	 */
	ProgressDialog progressDialog;
	LocalDataStore localDataStore;

	ArrayList<DaoResultPreview> daoResultPreviews;
	ArrayList<DaoCampusEvalResult> arlistCampusEvalResults;
	ArrayList<DaoAssessment> alDaoAssessments;
	/**
	 * Sent with both requests and forwarded to the assessment and comment screens.
	 */
	String answersetseq;

	VideoView video;
	ImageView imagePlay, imgThumbnail;
	LinearLayout linearThumbnail;
	TextView txtResult, txtQuestion;
	MyListAdapter myListAdapter;
	/**
	 * Index of the answer shown; the play image replays it.
	 */
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_interviewresult_detail);

		localDataStore = LocalDataStore.getInstance(this);
		// Built on dialogContext so the spinner can be shown when this activity runs inside a
		// parent activity.
		progressDialog = new ProgressDialog(dialogContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		daoResultPreviews = (ArrayList<DaoResultPreview>) intent.getSerializableExtra("list");
		arlistCampusEvalResults = (ArrayList<DaoCampusEvalResult>) intent.getSerializableExtra("list2");
		alDaoAssessments = (ArrayList<DaoAssessment>) intent.getSerializableExtra("assessment");
		// Defaulting to empty lists keeps the size, adapter and button code free of null checks.
		if (daoResultPreviews == null) daoResultPreviews = new ArrayList<DaoResultPreview>();
		if (alDaoAssessments == null) alDaoAssessments = new ArrayList<DaoAssessment>();
		String subject = intent.getStringExtra("subject");
		// textOrZero turns missing, blank or literal "null" extras into "0", so the formatted
		// counts and the coaching button never show "null".
		String normalcount = textOrZero(intent.getStringExtra("normalcount"));
		String goodcount = textOrZero(intent.getStringExtra("goodcount"));
		String normalpercent = textOrZero(intent.getStringExtra("normalpercent"));
		String goodpercent = textOrZero(intent.getStringExtra("goodpercent"));
		String coachinghistorycount = textOrZero(intent.getStringExtra("coachinghistorycount"));
		// ListInterviewResult passes the answer set seq; TabInterviewResult does not, and then the
		// seq stored when the result was opened is used.
		answersetseq = intent.getStringExtra("seq");
		if (answersetseq == null || answersetseq.length() == 0) answersetseq = localDataStore.getASeq();
		Log2.i("answersetseq:" + answersetseq + ", mode:" + intent.getStringExtra("mode"));

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txtSubject = (TextView) findViewById(R.id.txtSubject);
		// The text "null" is treated like an absent subject, and the subject line is hidden.
		if (subject != null && subject.trim().length() > 0 && !subject.equals("null")) {
			txtSubject.setText(subject);
		} else {
			txtSubject.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.txtRatingCount)).setText(String.format(getString(R.string.screens2_result_rating_count),
				goodcount, goodpercent, normalcount, normalpercent));

		video = (VideoView) findViewById(R.id.video);
		imagePlay = (ImageView) findViewById(R.id.imagePlay);
		imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
		linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);
		txtResult = (TextView) findViewById(R.id.txtResult);
		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		imagePlay.setBackgroundResource(R.drawable.video_play);

		HorizontalListView list = (HorizontalListView) findViewById(R.id.list);
		myListAdapter = new MyListAdapter(this);
		list.setAdapter(myListAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Only answers that exist can be selected, and choosing one plays it at once; a
				// missing one just shows a toast and keeps the current selection.
				if (daoResultPreviews.get(pos).isExist()) {
					showAnswer(pos, true);
				} else {
					Toast.makeText(ListInterviewResultDetail.this, getString(R.string.screens2_result_no_answer), Toast.LENGTH_SHORT).show();
				}
			}
		});

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// position is unchanged, so the next tap on the play image replays the same
				// answer.
				imagePlay.setVisibility(View.VISIBLE);
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				imagePlay.setVisibility(View.VISIBLE);
				Toast.makeText(ListInterviewResultDetail.this, getString(R.string.dlg_etc_15), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		imagePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// playVideo sets the URI again, so a replay starts from the beginning; the bound
				// check covers an empty answer list.
				if (position < daoResultPreviews.size()) playVideo(daoResultPreviews.get(position).getFilePath());
			}
		});

		// The first answer is selected without playing. The isExist check applies only to taps, so
		// a missing first answer is still shown here.
		if (daoResultPreviews.size() > 0) {
			showAnswer(0, false);
		} else {
			imagePlay.setVisibility(View.GONE);
		}

		Button btnAssessment = (Button) findViewById(R.id.btnAssessment);
		// The label carries the assessment count, and the button is hidden when there are none.
		btnAssessment.setText(String.format(getString(R.string.screens2_result_assessment), alDaoAssessments.size()));
		btnAssessment.setVisibility(alDaoAssessments.size() > 0 ? View.VISIBLE : View.GONE);
		btnAssessment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListInterviewResultDetail.this, ListInterviewResultDetailAssessment.class);
				intent.putExtra("Assessment", alDaoAssessments);
				intent.putExtra("answersetseq", answersetseq);
				startActivity(intent);
			}
		});

		((Button) findViewById(R.id.btnRating)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnswersetRating();
			}
		});

		Button btnComment = (Button) findViewById(R.id.btnComment);
		// Starts from the count passed in; a comment-list reply replaces it with the number of
		// entries parsed.
		btnComment.setText(getString(R.string.Consultant_Message) + "(" + coachinghistorycount + ")");
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCommentList();
			}
		});
	}

	/**
	 * Example: null, "  " and "null" all give "0", while "7" stays "7".
	 */
	private static String textOrZero(String value) {
		return (value == null || value.trim().length() == 0 || value.equals("null")) ? "0" : value;
	}

	/**
	 * When this activity is embedded in a parent activity, dialogs are built on the parent;
	 * otherwise on this activity.
	 */
	private Activity dialogContext() {
		return getParent() != null ? getParent() : this;
	}

	/**
	 * Marks the answer at pos as current and shows its question. A text answer (type "1") is shown
	 * at once; a video answer shows its thumbnail and plays when play is set.
	 */
	private void showAnswer(int pos, boolean play) {
		// position is set before notifyDataSetChanged, so the adapter redraws the new button as
		// current and the previous one as outlined or plain.
		position = pos;
		myListAdapter.notifyDataSetChanged();
		DaoResultPreview preview = daoResultPreviews.get(pos);

		String question = preview.getQuestsion();
		if (question == null || question.equals("null")) {
			txtQuestion.setVisibility(View.GONE);
		} else {
			// Numbering is 1-based: pos 0 shows as "1. " followed by the question.
			txtQuestion.setText((pos + 1) + ". " + question);
			txtQuestion.setVisibility(View.VISIBLE);
		}

		// Stops any answer still playing before switching, whether the new answer is text or
		// video.
		if (video.isPlaying()) video.stopPlayback();

		// Type "1" is a text answer; every other type, null included, takes the video branch.
		if ("1".equals(preview.getType())) {
			video.setVisibility(View.GONE);
			linearThumbnail.setVisibility(View.GONE);
			imagePlay.setVisibility(View.GONE);
			txtResult.setVisibility(View.VISIBLE);
			String answer = preview.getText();
			// An empty answer shows the "no" string centred; a real answer is left-aligned and
			// centred vertically.
			if (answer == null || answer.trim().length() == 0 || answer.equals("null")) {
				txtResult.setText(getString(R.string.no));
				txtResult.setGravity(Gravity.CENTER);
			} else {
				txtResult.setText(answer);
				txtResult.setGravity(Gravity.CENTER_VERTICAL);
			}
		} else {
			txtResult.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			linearThumbnail.setVisibility(View.VISIBLE);
			imagePlay.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.loading150)
					.showImageForEmptyUri(R.drawable.no_img)
					.showImageOnFail(R.drawable.no_img)
					.cacheInMemory()
					.build();
			ImageLoader.getInstance().displayImage(preview.getThumbnailUrl(), imgThumbnail, options);
			// With play false only the thumbnail and play image are shown; a later tap on
			// imagePlay plays this answer's file.
			if (play) playVideo(preview.getFilePath());
		}
	}

	private void playVideo(String path) {
		// An answer without a file path shows the playback error toast and leaves the thumbnail
		// and play image in place.
		if (path == null || path.length() == 0) {
			Toast.makeText(this, getString(R.string.dlg_etc_15), Toast.LENGTH_SHORT).show();
			return;
		}
		// Hides the thumbnail overlay and the play image so the VideoView is visible; completion
		// or an error brings the play image back.
		imagePlay.setVisibility(View.GONE);
		linearThumbnail.setVisibility(View.GONE);
		video.setVideoURI(Uri.parse(path));
		video.start();
	}

	/**
	 * The host depends on the login language. "CN" uses a fixed host. Any other language builds
	 * the host from the school code, then swaps a fixed domain segment for the stored third
	 * domain. The path is appended in both cases.
	 */
	private String serverUrl(String path) {
		String url;
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10" + path;
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example" + path;
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		return url;
	}

	/**
	 * The reply is the rating JSON that ListInterviewResultDetailInterviewsRating reads from the
	 * application object (attitudebyanswerset, answertimebyanswerset, rankingbyanswerset and their
	 * counts and averages).
	 */
	private void getAnswersetRating() {
		// MODE must be set before the task is created, because RetriveTask copies it in a field
		// initializer.
		MODE = GET_RATING;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
		postParameters.add(new BasicNameValuePair("collegename", localDataStore.getSchoolCode()));
		postParameters.add(new BasicNameValuePair("device", "app"));
		postParameters.add(new BasicNameValuePair("type", "answerset"));
		progressDialog.show();
		new RetriveTask().execute(serverUrl("/ajax/graphtotal.ajax.php"));
	}

	private void getCommentList() {
		MODE = GET_COMMENT_LIST;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		progressDialog.show();
		new RetriveTask().execute(serverUrl("/ajax/app.web.coachinghistory.ajax.php"));
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Copied at construction on the UI thread, so a later request that changes MODE cannot
		 * redirect this task's reply.
		 */
		final int mode = MODE;

		@Override
		protected String doInBackground(String... urls) {
			HttpClient client = new DefaultHttpClient();
			// Connect and read timeouts are 10 seconds each; a timeout is an IOException and ends
			// with a null result.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost post = new HttpPost(urls[0]);
			// Stays null on any I/O failure or a reply without an entity, which onPostExecute
			// reports as a connection problem.
			String response = null;
			try {
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				if (httpResponse.getEntity() != null) {
					response = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after success and after caught failures alike, since each task creates its own
			// client.
			client.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that arrives after finish is dropped without touching the dialog or starting
			// screens.
			if (isFinishing()) return;
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(ListInterviewResultDetail.this, getString(R.string.connection_check), Toast.LENGTH_SHORT).show();
				return;
			}
			// Restoring this task's mode lets processEntity dispatch on the request that produced
			// this reply.
			MODE = mode;
			processEntity(result);
		}
	}

	/**
	 * A "result" of "0" shows "resulttext"; any other value is read by MODE.
	 */
	private void processEntity(String result) {
		Log2.i("res : " + result);
		try {
			JSONObject json = new JSONObject(result);
			// getString throws when "result" or "resulttext" is missing, so such a reply ends in
			// the server-error toast, even for a rating request.
			String resultvalue = json.getString("result");
			String resulttext = json.getString("resulttext");
			if (resultvalue.equals("0")) {
				Dialog(resulttext);
			} else if (MODE == GET_RATING) {
				((SelfviewApplication) getApplicationContext()).jsonObjectInterviewResultAnswersetRating = json;
				// The rating screen reads the whole reply from the application object, not from an
				// intent extra.
				startActivity(new Intent(this, ListInterviewResultDetailInterviewsRating.class));
			} else {
				jsonInterviewResultCommentList(json);
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Same reading as the consultant detail: "historycount" entries of "history" plus the counts
	 * the comment list shows.
	 */
	private void jsonInterviewResultCommentList(JSONObject json) throws JSONException {
		// optInt gives 0 when the key is absent. The array is read only when the count is
		// positive, and then by its own length, so historycount 3 with two array items gives two
		// entries.
		int historycount = json.optInt("historycount");
		ArrayList<DaoHistory> list = new ArrayList<DaoHistory>();
		JSONArray history = json.optJSONArray("history");
		if (historycount > 0 && history != null) {
			for (int i = 0; i < history.length(); i++) {
				JSONObject jsonObject = history.getJSONObject(i);
				DaoHistory daoHistory = new DaoHistory();
				daoHistory.setType(jsonObject.optString("type"));
				daoHistory.setRegdate(jsonObject.optString("regdate"));
				daoHistory.setContent(jsonObject.optString("content"));
				daoHistory.setUserseq(jsonObject.optString("userseq"));
				daoHistory.setRegdatedate(jsonObject.optString("regdatedate"));
				daoHistory.setName(jsonObject.optString("name"));
				daoHistory.setMembertype(jsonObject.optString("membertype"));
				daoHistory.setSeq(jsonObject.optString("seq"));
				daoHistory.setVoicefile(jsonObject.optString("voicefile"));
				daoHistory.setVoicefileurl(jsonObject.optString("voicefileurl"));
				list.add(daoHistory);
			}
		}
		((Button) findViewById(R.id.btnComment)).setText(getString(R.string.Consultant_Message) + "(" + list.size() + ")");

		Intent intent = new Intent(this, ListInterviewResultDetailRatingCommentList.class);
		intent.putExtra("list", list);
		// optInt gives 0 for absent counts, so the comment screen receives int extras even when
		// the reply lacks them.
		intent.putExtra("normalcount", json.optInt("normalcount"));
		intent.putExtra("goodcount", json.optInt("goodcount"));
		intent.putExtra("replycount", json.optInt("replycount"));
		intent.putExtra("globalrequest", json.optInt("globalrequest"));
		intent.putExtra("seq", answersetseq);
		startActivity(intent);
	}

	private void Dialog(String msg) {
		new AlertDialog.Builder(dialogContext())
				.setTitle(getString(R.string.notifications))
				.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The close button is the dialog's only action; cancel just dismisses it.
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * One numbered button per answer; the current one is filled, answers that exist are outlined
	 * and missing ones are plain.
	 */
	private class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		MyListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// One button per answer, including answers that do not exist.
			return daoResultPreviews.size();
		}

		@Override
		public Object getItem(int pos) {
			return daoResultPreviews.get(pos).getQuestsion();
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Recycled views are reused, and every branch sets the background, so a reused button
			// never keeps the previous item's colour.
			if (convertView == null) convertView = inflater.inflate(R.layout.simple_item, parent, false);
			Button btnNum = (Button) convertView.findViewById(R.id.btnNum);
			btnNum.setText(" " + (pos + 1) + " ");
			// Being the current answer outranks existence, so a missing first answer selected at
			// start still shows as filled.
			if (pos == position) {
				btnNum.setBackgroundResource(R.color.main_theme_color);
			} else if (daoResultPreviews.get(pos).isExist()) {
				btnNum.setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
			} else {
				btnNum.setBackgroundResource(android.R.color.darker_gray);
			}
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		if (video != null && video.isPlaying()) {
			// Stops rather than pauses, so after coming back a tap on the play image starts the
			// answer again from the beginning; the image is shown to allow that.
			video.stopPlayback();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}
}
