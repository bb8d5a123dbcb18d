/*
 * The statements come from R.array.big5_questions. showQuestion draws the page for current, and
 * the Next button stores the checked choice into answers and advances until the last page, where
 * saveInclination posts everything. The reply leads either to a notice dialog, which keeps the
 * user on the last page, or to next(), which picks the following screen from the launching Intent
 * and LocalDataStore. answers and current are the state shared across these steps.
 */
package com.lorlelix.selfview.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.InterviewStart;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.Recording;
import com.lorlelix.selfview.SubmitAssignmentActivity;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Big Five personality test: ten statements, each answered on a 1 to 5 scale, one per page. The
 * answers and the five trait scores go to tendency_save for the stored homework and answer set.
 * With the "list" extra (ListPracticeInterviewStep2) the interview follows, as in its
 * movePrepare; without it (assignment steps) the game step or the submission follows.
 */
public class Big5PersonalityTestActivity extends BaseActivity {
	/**
	 * Radio button ids in scale order: the button at index i stands for answer i + 1, so the first
	 * means 1 and the last means 5.
	 */
	private static final int[] ANSWER_IDS = {R.id.rbAnswer1, R.id.rbAnswer2, R.id.rbAnswer3, R.id.rbAnswer4, R.id.rbAnswer5};

	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	/**
	 * answers is sized to this array, and score() reads fixed positions 1 to 10, so the resource
	 * must hold at least ten statements.
	 */
	String[] questions;
	/**
	 * Each slot stays 0 until its page is answered. Next never advances on a 0, so at submission
	 * every slot holds 1 to 5.
	 */
	int[] answers;
	/**
	 * Zero-based index of the page on screen.
	 */
	int current = 0;

	TextView txtProgress, txtQuestion;
	RadioGroup rgAnswer;
	Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big5_personality_test);

		localDataStore = LocalDataStore.getInstance(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		questions = getResources().getStringArray(R.array.big5_questions);
		answers = new int[questions.length];

		txtProgress = (TextView) findViewById(R.id.txtProgress);
		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		rgAnswer = (RadioGroup) findViewById(R.id.rgAnswer);
		btnNext = (Button) findViewById(R.id.btnNext);

		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays 0 when no button in ANSWER_IDS is checked, for example right after
				// clearCheck reset the group.
				int answer = 0;
				for (int i = 0; i < ANSWER_IDS.length; i++) {
					if (rgAnswer.getCheckedRadioButtonId() == ANSWER_IDS[i]) answer = i + 1;
				}
				if (answer == 0) {
					Toast.makeText(Big5PersonalityTestActivity.this, getString(R.string.big5_choose), Toast.LENGTH_SHORT).show();
					return;
				}
				// The answer is stored before the branch, so the last answer is kept even if the
				// submission fails and Submit is pressed again.
				answers[current] = answer;
				// With ten statements, pages 0 to 8 advance and page 9 submits.
				if (current + 1 < questions.length) {
					current++;
					showQuestion();
				} else {
					saveInclination();
				}
			}
		});

		showQuestion();
	}

	private void showQuestion() {
		txtProgress.setText((current + 1) + "/" + questions.length);
		txtQuestion.setText(questions[current]);
		// Clearing stops the previous page's choice from carrying over; the stored answer is not
		// shown again.
		rgAnswer.clearCheck();
		// Only the last page labels the button as submit.
		btnNext.setText(getString(current + 1 < questions.length ? R.string.big5_next : R.string.big5_submit));
	}

	/**
	 * Trait score: the mean of its two statements, the reversed one counted as 6 - answer.
	 * Statements (1-based): extraversion 6, 1r; agreeableness 2, 7r; conscientiousness 8, 3r;
	 * neuroticism 9, 4r; openness 10, 5r.
	 */
	private String score(int plus, int reversed) {
		// Example: a plus answer of 4 and a reversed answer of 2 give (4 + 6 - 2) / 2.0 = 4.0,
		// written "4.0"; results run from 1.0 to 5.0 in steps of 0.5. Locale.US keeps the decimal
		// mark a dot on any device, since the scores are joined with commas.
		return String.format(Locale.US, "%.1f", (answers[plus - 1] + 6 - answers[reversed - 1]) / 2.0);
	}

	private void saveInclination() {
		// A dialog shown on a finishing window fails, so it is skipped then.
		if (!isFinishing()) progressDialog.show();

		// A new client is built for each submission, with connect, read and write each limited to
		// 10 seconds.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		// The host comes from the stored school code, so that code must be set before this screen
		// submits. The scalars converter returns the body as a raw String, which is parsed as JSON
		// below.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://" + localDataStore.getSchoolCode() + ".interview-portal.example")
				.client(okHttpClient)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build();
		RetrofitService service = retrofit.create(RetrofitService.class);

		HashMap<String, Object> params = new HashMap<>();
		// Retrofit rejects null field values; the practice flow has no homework.
		String homeworkseq = localDataStore.getHomeworkSeq();
		String answersetseq = localDataStore.getAnswersetSeq();
		String userseq = localDataStore.getMemberSeq();
		params.put("homeworkseq", homeworkseq == null ? "" : homeworkseq);
		params.put("answersetseq", answersetseq == null ? "" : answersetseq);
		params.put("userseq", userseq == null ? "" : userseq);
		// app is always sent as the fixed value "1".
		params.put("app", "1");
		for (int i = 0; i < answers.length; i++) {
			// Fields q1 to q10 carry the raw answers, 1 to 5, as ints in page order.
			params.put("q" + (i + 1), answers[i]);
		}
		// Order O, C, E, A, N.
		params.put("personality", score(10, 5) + "," + score(8, 3) + "," + score(6, 1) + ","
				+ score(2, 7) + "," + score(9, 4));

		Call<String> call = service.saveInclination(params);
		call.enqueue(new AutoRetryCallback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// The spinner is dismissed first, so it closes on every outcome.
				if (progressDialog.isShowing()) progressDialog.dismiss();
				// A non-2xx status is handled as a server error without reading the body.
				if (!response.isSuccessful()) {
					Toast.makeText(Big5PersonalityTestActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					return;
				}
				String result = response.body();
				Log2.i("result:" + result);
				try {
					JSONObject root = new JSONObject(result);
					// Only an explicit "0" is a refusal. Any other value, or no result key at all
					// (optString then returns ""), counts as saved and moves on.
					if (root.optString("result", "").equals("0")) {
						Dialog(root.optString("resulttext"));
					} else {
						next();
					}
				} catch (Exception e) {
					// A body that is not JSON ends up here; the user stays on the last page and
					// can submit again.
					Log2.e("error:" + e.getMessage());
					Toast.makeText(Big5PersonalityTestActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFinalFailure(Call<String> call, Throwable t) {
				// Answers stay in memory, so tapping submit again resends them.
				if (progressDialog.isShowing()) progressDialog.dismiss();
				Toast.makeText(Big5PersonalityTestActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				Log2.e("onFinalFailure:" + t.getMessage());
			}
		});
	}

	private void next() {
		Intent in = getIntent();
		Intent intent;
		// The list extra marks the practice interview flow; its question_cnt, endtime and list
		// extras are passed on unchanged.
		if (in.hasExtra("list")) {
			String lang = localDataStore.getIntroMovieLanguage();
			// Example: "EN" goes to InterviewStart, while any code other than these four goes to
			// Recording.
			if (lang.equals("KR") || lang.equals("EN") || lang.equals("CN") || lang.equals("JP")) {
				intent = new Intent(this, InterviewStart.class);
			} else {
				intent = new Intent(this, Recording.class);
			}
			intent.putExtra("question_cnt", in.getStringExtra("question_cnt"));
			intent.putExtra("endtime", in.getStringExtra("endtime"));
			intent.putExtra("list", in.getSerializableExtra("list"));
		} else if (localDataStore.isGameStep()) {
			intent = new Intent(this, GameStartPreviewProject.class);
		} else {
			intent = new Intent(this, SubmitAssignmentActivity.class);
		}
		startActivity(intent);
		// Finishing takes the test off the back stack, so Back from the next screen does not
		// return to it.
		finish();
	}

	/**
	 * Shows the server's refusal text; closing it leaves the last page and its answers in place.
	 */
	private void Dialog(String msg) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.notifications)).setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), null).show();
	}
}
