/*
 * Runs one answer-recording step of a video interview: a muted, looping interviewer clip plays in
 * an ExoPlayer view while the front camera records the user's answer to the current question into
 * an MP4 file. onCreate reads the question list and settings from the intent and LocalDataStore,
 * onStart builds the player, and onResume restores nCurrent and, when getIsRecord is set, opens
 * the Camera2 preview and starts the answer countdowns. An answer ends by next_btn or by the
 * answer timer running out; both advance nCurrent, stop the recorder and post exitRunnable, which
 * saves the step and moves to the next activity through upload or individualUpload. The Camera2
 * chain is openCamera, deviceStateCallback, showPreview or startRecording, captureStateCallback
 * and updatePreview, all sharing cameraDevice, previewBuilder and previewSession.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Size;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.game.GameStartPreviewProject;
import com.lorlelix.selfview.interviewvideo.ResultOne;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.IOnHandlerMessage;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.WeakRefHandler;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Recording2HighQuality extends BaseActivity implements IOnHandlerMessage {
	/**
	 * Message code sent by startTimer and handled in handleMessage to clear the pending back-press
	 * state.
	 */
	private static final int     MSG_TIMER_EXPIRED   = 1;//백상태시
	/**
	 * Window in milliseconds within which a second back press counts as a confirmed exit.
	 */
	private static final int     BACKEY_TIMEOUT  = 2000;//리셋백시간

	private PlayerView             exoPlayerView;

	private ScrollView 				scrollQuestion;

	private TextureView                 mVideoView   = null;
	Button next_btn, btnCancel;
	TextView txtRecordingPart1, txtRecordingPart2, txtRecordingPart3, t_title, minimumtime, txtContent, txtArrow, remainingTime, minimun;
	/**
	 * Question list received as the "list" extra; it is indexed by both nCurrent and the stored
	 * record step, so it must be non-null and non-empty.
	 */
	private ArrayList<QuestionInfo> List;
	ImageView rec_image;
	Config config;
	/**
	 * Zero-based index of the question being answered; it becomes the count of finished answers
	 * once an answer ends and it is incremented.
	 */
	int nCurrent;
	/**
	 * Holds the file base name "company" followed by a one-based question number, rebuilt wherever
	 * a recording path is computed.
	 */
	static String OUTPUT_FILE;
	String title;
	String subject;
	String question_cnt;
	String endtime;
	String where;
	String strOutFile = null;
	MediaRecorder recorder = null;
	QuestionInfo QINFO;
	LocalDataStore localDataStore;
	/**
	 * Delivers MSG_TIMER_EXPIRED back to this activity through its IOnHandlerMessage callback.
	 */
	WeakRefHandler mTimerHander;
	private boolean mIsBackKeyPressed = false;
	private long mCurrentTimeInMillis = 0;
	CountDownTimer minimumtimer, answertimer;
	/**
	 * Seconds left in the answer (answervalue) and in the minimum recording time (tencount); each
	 * timer tick displays the value and then decrements it.
	 */
	int answervalue, tencount;
	ProgressDialog progressDialog;
	Handler handler;
	/**
	 * Keeps next_btn from scheduling exitRunnable twice; only the minimum timer's onFinish sets it
	 * back to false.
	 */
	boolean isNextBtnClick = false;
	/**
	 * Delay in milliseconds between ending an answer and running exitRunnable, while the progress
	 * dialog is shown.
	 */
	int splashTime = 2500;
	/**
	 * Recorded answer files gathered when the last answer ends; upload compares its size with
	 * question_cnt to decide success.
	 */
	static ArrayList<File> files;
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
    /**
     * Taken from the first question's isTryMode in onResume; when true, the first finished answer
     * triggers file collection regardless of question_cnt.
     */
    boolean m_isTry = false;

	/**
	 * Number of failed prepare attempts; it selects the quality profile in startRecording and is
	 * only ever incremented in this class.
	 */
	private int retryCount = 0;

	/**
	 * First SurfaceTexture output size the front camera reports; startRecording caps the recorder
	 * frame size to it.
	 */
	private Size previewSize;
	private CaptureRequest.Builder previewBuilder;
	private CameraDevice cameraDevice;

	private CameraCaptureSession previewSession;

	private String movingmp4_url;
	private SimpleExoPlayer player;
	/**
	 * Playback state saved by releasePlayer; playWhenReady is applied again when initializePlayer
	 * runs.
	 */
	private Boolean playWhenReady = true;
	private int currentWindow = 0;
	private Long playbackPosition = 0L;

	/**
	 * Label of the chosen recording profile; startRecording matches it to pick the video bit rate.
	 */
	private String camcorderProfileString;

	@Override
	public void onBackPressed() {
		if(!mIsBackKeyPressed)
		{
			mIsBackKeyPressed = true;
			mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
			// The toast text follows the same condition as the exit route below: at least one
			// answer done and the start mode is none of SUBMIT_PROJECT, SUBMIT_PROJECT_CODE or
			// INTERVIEW_CONTEST.
			if((nCurrent != 0) && (!localDataStore.getStartMode().equals("SUBMIT_PROJECT") && !localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE") && !localDataStore.getStartMode().equals("INTERVIEW_CONTEST")))
				Toast.makeText(this, getString(R.string.dlg_etc_9), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.dlg_etc_11), Toast.LENGTH_SHORT).show();
			startTimer();
		}
		else
		{
			mIsBackKeyPressed = false;
			long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
			// The time check backs up the handler, in case the second press arrives before the
			// timer message clears the flag.
			if(currentTimeMillis <= mCurrentTimeInMillis + BACKEY_TIMEOUT)
			{
				if(answertimer != null)
					answertimer.cancel();

				if(minimumtimer != null)
					minimumtimer.cancel();

				// Removes a pending exitRunnable so a next-step navigation already scheduled by
				// next_btn or the answer timer does not start after this exit.
				handler.removeCallbacks(exitRunnable);

				// When answers exist outside the submit and contest modes, the user goes to a
				// result screen; otherwise the activity just closes.
				if((nCurrent != 0) && (!localDataStore.getStartMode().equals("SUBMIT_PROJECT") && !localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE") && !localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))) {
					if(localDataStore.getIsExperience()){
						Intent i = new Intent(Recording2HighQuality.this, ExperienceInterviewResult.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list",List);
						startActivity(i);
						finish();
					} else {
						Intent i = new Intent(Recording2HighQuality.this, RecordResultPreview.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list", List);

                        if (interviewDiscussArrayList != null) {
                            i.putExtra("toron", interviewDiscussArrayList);
                        }

						startActivity(i);
						finish();
					}
				}else{
					finish();
				}
			}
		}  	
	}
	private void startTimer()
	{
		mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
	}
	@Override
	protected void onResume() {

		int completedRecordingStep = localDataStore.getCompletedRecordingStep();
		Log2.i("CompletedRecordingStep:"+completedRecordingStep);

		if (completedRecordingStep >= 0) {
			nCurrent = completedRecordingStep;
		}

		if(localDataStore.getIsRecord()) {
			startPreview();

			setStartRecordingLayout();
		}

		// Reads index 0 unconditionally, so List must hold at least one question here.
		m_isTry = List.get(0).isTryMode();

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		initializePlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();

		releasePlayer();
	}

	@Override
	protected void onPause(){
		Log2.i("onPause");

		stopRecording();

		if(answertimer != null)
			answertimer.cancel();

		if(minimumtimer != null)
			minimumtimer.cancel();

		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.recording2_highquality);
		// Keeps the display on so the screen does not time out during a recording.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        config = Config.getInstance(this);
		localDataStore = LocalDataStore.getInstance(getApplicationContext());

		Log2.i("RecordStep:"+localDataStore.getRecordStep());
		Log2.i("IsRecord:"+localDataStore.getIsRecord());
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		handler = new Handler();
		mTimerHander = new WeakRefHandler(this);
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		// Unchecked cast of the serialized extra; later calls index it directly, so the "list"
		// extra must be present.
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");

        interviewDiscussArrayList = (ArrayList) intent.getSerializableExtra("toron");

		movingmp4_url = intent.getStringExtra("movingmp4");

		// The file list starts empty for each instance and is filled only when the final answer
		// ends.
		files = new ArrayList<File>();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ConstraintLayout layout = (ConstraintLayout)findViewById(R.id.constLayoutRoot);

		exoPlayerView = (PlayerView) findViewById(R.id.playerView);
		exoPlayerView.setVisibility(View.VISIBLE);
		scrollQuestion = (ScrollView)findViewById(R.id.scrollQuestion);

		mVideoView = (TextureView) findViewById(R.id.videoView1);
		mVideoView.setVisibility(View.GONE);

		txtContent = (TextView) findViewById(R.id.txtContent);
		txtArrow = (TextView) findViewById(R.id.txtArrow);

		txtContent.setVisibility(View.GONE);
		txtArrow.setVisibility(View.GONE);

		// The arrow toggles the question's content text, showing ▲ while it is visible and ▼ while
		// it is hidden.
		txtArrow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(txtContent.getVisibility() == View.VISIBLE)
				{
					txtContent.setVisibility(View.GONE);
					txtArrow.setText("▼");
				}
				else
				{
					txtContent.setVisibility(View.VISIBLE);
					txtArrow.setText("▲");
				}
			}
		});
		next_btn = (Button) findViewById(R.id.next_btn);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		Button btnSkip = (Button) findViewById(R.id.btnSkip);
		
		btnCancel.setVisibility(View.GONE);
		
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		t_title = (TextView) findViewById(R.id.title);

		minimun = (TextView) findViewById(R.id.minimun);
		minimumtime = (TextView) findViewById(R.id.minimumtime);
		txtRecordingPart1 = (TextView) findViewById(R.id.txtRecordingPart1);
		txtRecordingPart2 = (TextView) findViewById(R.id.txtRecordingPart2);
		txtRecordingPart3 = (TextView) findViewById(R.id.txtRecordingPart3);
		rec_image = (ImageView) findViewById(R.id.imageView1);
		
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCancelRecord();
			}
		});

		// Styling depends on the question at the stored record step; a null URL becomes empty so
		// the endsWith check below cannot throw.
		String questionPlayUrl = List.get(localDataStore.getRecordStep()).getUrl();
		Log2.i("questionPlayUrl:"+questionPlayUrl);
		if(questionPlayUrl==null) questionPlayUrl="";

		// With the interviewer video hidden, the AI background and larger title are used; an .mp3
		// question keeps the layout background and only recolors next_btn; any other question gets
		// a white background and a translucent question area.
		if(localDataStore.isHideInterviewerVideo())
		{
			layout.setBackgroundResource(R.drawable.bg_ai);
			scrollQuestion.setBackgroundColor(Color.TRANSPARENT);
			t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			next_btn.setBackgroundColor(Color.parseColor("#2D0D60"));
		}
		else {
			if(questionPlayUrl.endsWith(".mp3")) {
				next_btn.setBackgroundColor(Color.parseColor("#2D0D60"));
			} else {
				layout.setBackgroundColor(Color.WHITE);
				scrollQuestion.setBackgroundColor(Color.parseColor("#4Dffffff"));
				t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
		}

		// The skip button is visible only for "ai" homework and ADMIN or PROFESSOR members; other
		// "ai" members keep its space but cannot see it, and other homework types remove it from
		// the layout. The single | evaluates both equals calls.
		if (localDataStore.getHomeworkType().equals("ai")) {
			if (localDataStore.getMemberType().equals("ADMIN") | localDataStore.getMemberType().equals("PROFESSOR")) {
				btnSkip.setVisibility(View.VISIBLE);
			} else {
				btnSkip.setVisibility(View.INVISIBLE);
			}
		} else {
			btnSkip.setVisibility(View.GONE);
		}
		
		// Ends the current answer early; the progress dialog shows on every tap, but the
		// scheduling and step advance happen once until the minimum timer resets isNextBtnClick.
		next_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog.show();

				if (isNextBtnClick == false)
				{
					handler.postDelayed(exitRunnable, splashTime);
					isNextBtnClick = true;

					// nCurrent becomes the number of finished answers and is persisted at once, so
					// onResume restores it even if the activity is recreated before exitRunnable
					// runs.
					nCurrent++;

					localDataStore.setCompletedRecordingStep(nCurrent);
					
					if(answertimer != null)
						answertimer.cancel();
					
					rec_image.setVisibility(View.GONE);
					
					if(recorder != null)
					{
						stopRecording();
					}

					// For example, with question_cnt "3" and nCurrent going from 2 to 3, all
					// answer files are collected; try mode collects after any answer.
					if (nCurrent >= Integer.parseInt(question_cnt) || m_isTry) {
						
						if(minimumtimer != null)
							minimumtimer.cancel();

						// Collect the recorded answer files in order, stopping at the first missing one
						int QuestionCnt = Integer.parseInt(question_cnt);
						// Files are numbered from 1 and the scan stops at the first missing or
						// empty one, so with company2.mp4 absent files holds only company1 and
						// upload reports a failure.
						for (int a = 1; a <= QuestionCnt; a++) {
							OUTPUT_FILE = "company" + a;
							strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
							File file = new File(strOutFile);
							if (file.exists() && file.length() > 0)
								files.add(file);
							else
								break;
						}
					}
				}
			}
		});
		
		// Skipping moves to the personality test if the tendency step is active, otherwise to the
		// game start if the game step is active, otherwise to assignment submission.
		btnSkip.setOnClickListener(v -> {
			if (localDataStore.isTendencyStep()) {
				startActivity(new Intent(this, Big5PersonalityTestActivity.class));
				finish();
			} else if (localDataStore.isGameStep()) {
				startActivity(new Intent(this, GameStartPreviewProject.class));
				finish();
			} else {
				startActivity(new Intent(this, SubmitAssignmentActivity.class));
				finish();
			}
		});


	}
	/**
	 * Runs splashTime after an answer ends. It moves nCurrent past following questions whose
	 * isTryContinue is true: with four questions, nCurrent 1, and questions 1 and 2 marked true,
	 * nCurrent becomes 2, then 3, and stops at question 3. If every remaining question is marked,
	 * nCurrent ends at List.size().
	 */
	Runnable exitRunnable = new Runnable() {

		@Override
		public void run() {

			if (nCurrent < List.size()) {
				for (int a = nCurrent; a < List.size(); a++) {
					if(List.get(a).isTryContinue() == false) {
						nCurrent = a;
						break;
					}

					nCurrent = a + 1;
					localDataStore.setCompletedRecordingStep(nCurrent);
				}
			} else {
				localDataStore.setCompletedRecordingStep(nCurrent);
			}

			// The step is stored and the recording flag cleared before routing, so the next
			// activity sees the updated position.
			localDataStore.setRecordStep(nCurrent);
			localDataStore.setIsRecord(false);
			
			// Only SUBMIT_PROJECT and INTERVIEW_CONTEST use individual upload; SUBMIT_PROJECT_CODE
			// goes through upload like the other modes.
			if (localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
				individualUpload();
			} else {
				upload();
			}
						
			progressDialog.dismiss();
		}
	};

	/**
	 * Chooses the next screen. Mid-session result views take priority while questions remain;
	 * after the last question, a complete file set goes to a result or send screen depending on
	 * login, experience mode and start mode, and an incomplete set goes to CreateFileFailure.
	 * Otherwise the Recording activity opens for the next question. question_cnt must parse as an
	 * integer or parseInt throws.
	 */
	private void upload() {
		if (localDataStore.getIsMiddleResultView() && localDataStore.getRecordStep() < Integer.parseInt(question_cnt)) {
			Intent intent = new Intent(Recording2HighQuality.this, TabInside_ResultOnePreview.class)
					.putExtra("subject", subject)
					.putExtra("question_cnt", question_cnt)
					.putExtra("endtime", endtime)
					.putExtra("where", where)
					.putExtra("list", List);
			if (interviewDiscussArrayList != null) {
				intent.putExtra("toron", interviewDiscussArrayList);
			}
			startActivity(intent);
			finish();
		} else if (nCurrent >= Integer.parseInt(question_cnt)) {
			// Success requires one non-empty file per question, counted by the consecutive scan
			// done when the last answer ended.
			if (files.size() == Integer.parseInt(question_cnt)) {

				if (localDataStore.getIsAccountLoginMode()) {
					if (localDataStore.getIsExperience()){
						Intent i = new Intent(Recording2HighQuality.this, ExperienceInterviewResult.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list",List);
						startActivity(i);
						finish();
					}else {
						if (localDataStore.getStartMode().equals("VIDEO_INTERVIEW")) {
							// In VIDEO_INTERVIEW mode a "practice" best-answer index opens the
							// result preview; any other value opens ResultOne.
							if (localDataStore.getBestAnswerIndex().equals("practice")) {
								Intent intent = new Intent(Recording2HighQuality.this, RecordResultPreview.class)
										.putExtra("subject", subject)
										.putExtra("question_cnt", question_cnt)
										.putExtra("endtime", endtime)
										.putExtra("where", where)
										.putExtra("list", List);
								if (interviewDiscussArrayList != null) {
									intent.putExtra("toron", interviewDiscussArrayList);
								}
								startActivity(intent);

								finish();

							} else {
								Intent intent = new Intent(Recording2HighQuality.this, ResultOne.class)
										.putExtra("subject", subject)
										.putExtra("question_cnt", question_cnt)
										.putExtra("endtime", endtime)
										.putExtra("where", where)
										.putExtra("list", List);
								if (interviewDiscussArrayList != null) {
									intent.putExtra("toron", interviewDiscussArrayList);
								}
								startActivity(intent);
								finish();
							}
						} else {


							Intent i = new Intent(Recording2HighQuality.this, RecordResultPreview.class);
							i.putExtra("subject", subject);
							i.putExtra("question_cnt", question_cnt);
							i.putExtra("endtime", endtime);
							i.putExtra("where", where);
							i.putExtra("list", List);

							if (interviewDiscussArrayList != null) {
								i.putExtra("toron", interviewDiscussArrayList);
							}

							startActivity(i);
							finish();
						}
					}
				} else {
					// Without account login, the videos go to C_SendVideo; this intent carries no
					// "where" or "toron" extra.
					startActivity(
							new Intent(Recording2HighQuality.this, C_SendVideo.class)
									.putExtra("subject", subject)
									.putExtra("question_cnt", question_cnt)
									.putExtra("endtime", endtime)
									.putExtra("list", List)
					);

					finish();

				}

			} else{
				startActivity(new Intent(Recording2HighQuality.this, CreateFileFailure.class)
						.putExtra("subject", subject)
						.putExtra("question_cnt", question_cnt)
						.putExtra("endtime", endtime)
						.putExtra("where", where)
						.putExtra("list", List));
				finish();
			}

		} else {

			// Still questions left: the step is saved again before handing over to the Recording
			// activity for the next question.
			localDataStore.setRecordStep(nCurrent);
			localDataStore.setIsRecord(false);

			Intent intent = new Intent(Recording2HighQuality.this, Recording.class)
					.putExtra("subject", subject)
					.putExtra("list", List)
					.putExtra("question_cnt", question_cnt)
					.putExtra("endtime", endtime)
					.putExtra("where", where);
			if (interviewDiscussArrayList != null) {
				intent.putExtra("toron", interviewDiscussArrayList);
			}
			startActivity(intent);

			finish();
		}
	}

	/**
	 * Forwards the session to IndividualSendVideo after every answer, whether or not all questions
	 * are done.
	 */
	private void individualUpload() {
		Intent i = new Intent(Recording2HighQuality.this, IndividualSendVideo.class);
		i.putExtra("subject", subject);
		i.putExtra("question_cnt", question_cnt);
		i.putExtra("endtime", endtime);
		i.putExtra("where", where);
		i.putExtra("list", List);

		if(interviewDiscussArrayList != null) {
			i.putExtra("toron", interviewDiscussArrayList);
		}

		startActivity(i);
		finish();
	}
	
	/**
	 * Shows the recording views for question nCurrent, keeps next_btn hidden until the minimum
	 * time passes, and after 500 ms starts both countdowns and the recorder. QINFO holds the
	 * question while these views are set.
	 */
	private void setStartRecordingLayout() {
        QINFO = List.get(nCurrent);

		mVideoView.setVisibility(View.VISIBLE);
		minimumtime.setVisibility(View.VISIBLE);
		txtRecordingPart1.setVisibility(View.VISIBLE);
		txtRecordingPart2.setVisibility(View.VISIBLE);
		minimun.setVisibility(View.VISIBLE);
		remainingTime.setVisibility(View.VISIBLE);
		txtRecordingPart3.setVisibility(View.VISIBLE);
		txtContent.setVisibility(View.GONE);
		txtArrow.setVisibility(View.GONE);
		next_btn.setVisibility(View.INVISIBLE);
		t_title.setVisibility(View.VISIBLE);
        title = QINFO.getTitle();
		
		answervalue = QINFO.getAnswertime();

		// In "follow" mode, non-blank question content is shown expanded as scrollable HTML.
		if(localDataStore.getBestAnswerIndex().equals("follow")){
			String content = QINFO.getContent();
			if(content != null && content.trim().length() > 0)
			{
				txtContent.setVisibility(View.VISIBLE);
				txtArrow.setVisibility(View.VISIBLE);
				txtArrow.setText("▲");
				txtContent.setMovementMethod(new ScrollingMovementMethod());
				txtContent.setText(Html.fromHtml(content));
			}
		}

		// The title counts from one over the whole list, for example "(1/5) title" for nCurrent 0
		// with five questions.
		t_title.setText("(" + (nCurrent + 1) + "/" + List.size() + ") " + title) ;
		
		// Submit and contest modes take the minimum recording time from the store; every other
		// mode uses 10 seconds.
		if(localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
			tencount = localDataStore.getMinRecTime();
		else
			tencount = 10;

		remainingTime.setText("" + answervalue);
		minimun.setVisibility(View.VISIBLE);
		minimumtime.setVisibility(View.VISIBLE);
		txtRecordingPart1.setVisibility(View.VISIBLE);

		Runnable UpdateTimer = new Runnable() {
			public void run() {
				// Runs for tencount + 1 seconds with one-second ticks; each tick shows tencount
				// and then decrements it, so the display counts down from the starting value.
				minimumtimer = new CountDownTimer((tencount + 1) * 1000, 1000) {

					public void onTick(long millisUntilFinished) {
						minimumtime.setText("" + tencount);

						tencount--;
					}

					// When the minimum time passes, next_btn appears and is unlocked, and the
					// cancel button is also shown unless the homework type is "ai".
					public void onFinish() {

						minimumtimer.cancel();
						tencount = 0;

						minimun.setVisibility(View.GONE);
						minimumtime.setVisibility(View.GONE);
						txtRecordingPart1.setVisibility(View.GONE);
						next_btn.setClickable(true);
						isNextBtnClick = false;
						next_btn.setVisibility(View.VISIBLE);
						
						if(!localDataStore.getHomeworkType().equals("ai"))
							btnCancel.setVisibility(View.VISIBLE);
					}
				};
				minimumtimer.start();

				// Answer countdown of answervalue + 1 seconds. After each decrement the record
				// icon shows on odd values and hides on even ones, so it blinks: 60 is shown,
				// becomes 59, and the icon is visible.
				answertimer = new CountDownTimer((answervalue + 1) * 1000, 1000) {

					public void onTick(long millisUntilFinished) {
						remainingTime.setText("" + answervalue);
						answervalue--;
						if ((answervalue & 1) == 1) {
							rec_image.setVisibility(View.VISIBLE);
						} else {
							rec_image.setVisibility(View.INVISIBLE);
						}

					}

					// Time ran out: this repeats next_btn's work inline by scheduling
					// exitRunnable, advancing nCurrent and releasing the recorder.
					public void onFinish() {

						handler.postDelayed(exitRunnable, splashTime);
						progressDialog.show();

						answertimer.cancel();
						answervalue = 0;

						nCurrent = nCurrent + 1;

						rec_image.setVisibility(View.GONE);

						// MediaRecorder.stop throws a RuntimeException when no valid data was
						// recorded; it is logged so the recorder is still reset and released.
						try {
							recorder.stop();
						} catch (RuntimeException e) {
							Log2.e(e.getMessage());
						}
						recorder.reset();
						recorder.release();
						recorder = null;

						localDataStore.setCompletedRecordingStep(nCurrent);

							// Uses equality, which holds when this answer was the last one; try
							// mode collects after any answer.
							if(nCurrent == Integer.parseInt(question_cnt) || m_isTry)
							{
								int QuestionCnt = Integer.parseInt(question_cnt);
								for (int a = 1; a <= QuestionCnt; a++) {
									OUTPUT_FILE = "company" + a;
									strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
									File file = new File(strOutFile);
									if (file.exists() && file.length() > 0)
										files.add(file);
									else
										break;
								}
							}
					}
				};
				answertimer.start();
				startRecording();
			}
		};
		// The 500 ms delay gives the camera time to open before startRecording needs cameraDevice
		// and previewSize.
		Handler mHandler = new Handler();
		mHandler.postDelayed(UpdateTimer, 500);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == MSG_TIMER_EXPIRED)
		{
			mIsBackKeyPressed = false;
		}
	}
	
	/**
	 * Asks before cancelling; the message differs depending on whether any answer is already done.
	 * Yes either closes the activity or opens the results, and No only dismisses the dialog.
	 */
	private void dialogCancelRecord() {
		String strContent = nCurrent==0? getString(R.string.Recording2_Content1) : getString(R.string.Recording2_Content2);

		new AlertDialog.Builder(this).setTitle(getString(R.string.notifications)).setMessage(strContent).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
		    // 확인 버튼을 눌렀을 경우
		    public void onClick(DialogInterface dialog, int whichButton) { 
		    	// With no answers yet, or in submit and contest modes, confirming just closes;
		    	// otherwise the step after the current one is stored as completed and the results
		    	// open.
		    	if((nCurrent == 0) || localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
		    		finish();
		    	else
		    	{
					localDataStore.setCompletedRecordingStep(nCurrent + 1);

					if (localDataStore.getIsExperience()){
						Intent i = new Intent(Recording2HighQuality.this, ExperienceInterviewResult.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list",List);
						startActivity(i);
						finish();
					}else {
						Intent i = new Intent(Recording2HighQuality.this, RecordResultPreview.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list", List);

						if (interviewDiscussArrayList != null) {
							i.putExtra("toron", interviewDiscussArrayList);
						}

						startActivity(i);
						finish();
					}
		    	}
		    } 
		}).setNegativeButton(getString(R.string.button_No), null).show();
	}

	/**
	 * Opens the camera now if the TextureView already has a surface; otherwise
	 * surfaceTextureListener opens it once the surface exists.
	 */
	private void startPreview(){
		if (mVideoView.isAvailable()) {
			openCamera();
		} else {
			mVideoView.setSurfaceTextureListener(surfaceTextureListener);
		}
	}

	/**
	 * Closes the session before the device. Closing the device later fires onClosed, which calls
	 * stopRecording and so comes back here; the nulled fields make that second pass do nothing.
	 */
	private void stopPreview() {
		if (previewSession != null) {
			previewSession.close();
			previewSession = null;
		}
		if (cameraDevice != null) {
			cameraDevice.close();
			cameraDevice = null;
		}
	}

	/**
	 * Records answer nCurrent into company(nCurrent + 1).mp4 in the external movie folder,
	 * replacing any earlier take, then rebuilds the capture session so the camera feeds both the
	 * preview and the recorder surface. The setup order follows MediaRecorder's required sequence:
	 * sources, profile, size, output, prepare, and only then getSurface.
	 */
	private void startRecording() {
		try {
			rec_image.setVisibility(View.VISIBLE);
			
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log2.e("CAM I/O Exception");
			}

			Log2.i("CAM CREATE FILE");

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log2.i("SD Card stored in " + config.getExternalMovieDir());
			} else {
				Log2.i("SD Card not ready!");
			}

			// Creates the movie folder if it is missing; the media-mounted checks above only log.
			File file = new File(config.getExternalMovieDir());
			if (!file.isDirectory())
				file.mkdirs();

			OUTPUT_FILE = "company" + (nCurrent + 1);
			strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";

			File outFile = new File(strOutFile);
			if (outFile.exists()) {
				outFile.delete();
			}

			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

			// Each retry after a failed prepare tries a different quality profile
			CamcorderProfile profile;
			// Profiles are tried by retry count on camera 0: 0 uses 480P, 1 uses 720P, 2 uses
			// 1080P, each falling back to LOW if unsupported, and 3 or more use LOW.
			if(retryCount == 0)
			{
				if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_480P)) {
					camcorderProfileString = "CamcorderProfile.QUALITY_480P";
					profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_480P);
				} else {
					camcorderProfileString = "CamcorderProfile.QUALITY_LOW";
					profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_LOW);
				}
			}
			else if (retryCount == 1) {
				if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_720P)) {
					camcorderProfileString = "CamcorderProfile.QUALITY_720P";
					profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_720P);
				} else {
					camcorderProfileString = "CamcorderProfile.QUALITY_LOW";
					profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_LOW);
				}
			}
			else if (retryCount == 2) {
				if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_1080P)) {
					camcorderProfileString = "CamcorderProfile.QUALITY_1080P";
					profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_1080P);
				} else {
					camcorderProfileString = "CamcorderProfile.QUALITY_LOW";
					profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_LOW);
				}
			}
			else {
				camcorderProfileString = "CamcorderProfile.QUALITY_LOW";
				profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_LOW);
			}

			// Caps the frame to the preview size. With a 1280x720 profile and a 1920x1080 preview
			// nothing changes; with a 640x480 preview both dimensions become 640x480, even if only
			// one was too large.
			if(profile.videoFrameWidth > previewSize.getWidth() || profile.videoFrameHeight > previewSize.getHeight())
			{
				profile.videoFrameWidth = previewSize.getWidth();
				profile.videoFrameHeight = previewSize.getHeight();
			}

			recorder.setProfile(profile);

			// On the first attempt the profile's frame size is overridden to 640x480 and the label
			// is changed, which selects the 1.5 Mbps rate below.
			if(retryCount == 0)
			{
				camcorderProfileString = "CamcorderProfile.640*480";
				recorder.setVideoSize(640, 480);
			}

			recorder.setOutputFile(strOutFile);
			// Writes a 270 degree rotation hint into the file, so players rotate the frames by
			// that much on playback.
			recorder.setOrientationHint(270);

			// Bit rate follows the label: 1.5 Mbps for 640*480, 480P and LOW, 1.8 Mbps for 720P
			// and 2.5 Mbps for 1080P.
			if(camcorderProfileString.equals("CamcorderProfile.640*480") || camcorderProfileString.equals("CamcorderProfile.QUALITY_480P")) {
				recorder.setVideoEncodingBitRate(1500000);
			}else if(camcorderProfileString.equals("CamcorderProfile.QUALITY_720P")){
				recorder.setVideoEncodingBitRate(1800000);
			}else if(camcorderProfileString.equals("CamcorderProfile.QUALITY_1080P")){
				recorder.setVideoEncodingBitRate(2500000);
			}else {
				recorder.setVideoEncodingBitRate(1500000);
			}

			recorder.prepare();

			List<Surface> surfaces = new ArrayList<>();

			SurfaceTexture texture = mVideoView.getSurfaceTexture();
			Surface previewSurface = new Surface(texture);
			surfaces.add(previewSurface);

			Surface recorderSurface = recorder.getSurface();
			surfaces.add(recorderSurface);

			// The record template targets both surfaces; replacing the session makes onConfigured
			// start this request in place of the preview-only one.
			previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
			previewBuilder.addTarget(previewSurface);
			previewBuilder.addTarget(recorderSurface);

			cameraDevice.createCaptureSession(surfaces, captureStateCallback, null);

			recorder.start();

		} catch (Exception e) {
			Log2.e("error:"+e.getMessage());
			// Only exceptions whose message mentions "prepare" are retried, at most three times,
			// each with the next profile; for example, failing at 480P, 720P and 1080P ends with
			// an attempt at LOW. Any other failure is only logged and leaves no recording running.
			if(e.getMessage() != null && e.getMessage().contains("prepare") &&  (retryCount < 3)) {
				if (recorder != null) {
					recorder.reset();
					recorder.release();
					recorder = null;
				}
				retryCount++;
				startRecording();
			}
			else
				Log2.e("error:"+e.getLocalizedMessage());
		}
	}

	/**
	 * The camera session is closed before the recorder is stopped so the camera no longer writes
	 * into the recorder's surface.
	 */
	private void stopRecording() {
		stopPreview();

		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				Log2.e(e.toString());
			}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Opens the camera once the TextureView surface exists; returning false from
	 * onSurfaceTextureDestroyed tells TextureView not to release the SurfaceTexture itself.
	 */
	private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			openCamera();
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}
	};

	/**
	 * onOpened stores the device and starts a preview-only session; onClosed releases any recorder
	 * that is still active.
	 */
	private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
		@Override
		public void onOpened(CameraDevice camera) {

			cameraDevice = camera;
			showPreview();
		}

		@Override
		public void onDisconnected(CameraDevice camera) {

		}

		@Override
		public void onError(CameraDevice camera, int error) {

		}

		@Override
		public void onClosed(CameraDevice camera) {
			super.onClosed(camera);

			stopRecording();
		}
	};

	/**
	 * Picks the first camera that faces the front and stops without opening anything if none
	 * exists. previewSize is the first size that camera lists for SurfaceTexture output. With a
	 * null handler, the callbacks run on the calling thread's looper.
	 */
	private void openCamera() {
		CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		try
		{
			String cameraId = null;
			String[] cameraIdList = cameraManager.getCameraIdList();
			for (String id : cameraIdList) {
				CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
				if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
					cameraId = id;
					break;
				}
			}

			if(cameraId == null)
			{
				return;
			}

			previewSize = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
					.getOutputSizes(SurfaceTexture.class)[0];

			cameraManager.openCamera(cameraId, deviceStateCallback, null);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * onConfigured stores the session and starts repeating whichever request previewBuilder last
	 * built: preview-only from showPreview or record from startRecording.
	 */
	private CameraCaptureSession.StateCallback captureStateCallback = new CameraCaptureSession.StateCallback() {
		@Override
		public void onConfigured(CameraCaptureSession session) {

			previewSession = session;

			updatePreview();
		}

		@Override
		public void onConfigureFailed(CameraCaptureSession session) {

		}
	};

	/**
	 * Builds a preview-only request and session on the TextureView surface; captureStateCallback
	 * starts it repeating once the session is configured.
	 */
	private void showPreview() {

		SurfaceTexture texture = mVideoView.getSurfaceTexture();
		Surface previewSurface = new Surface(texture);

		try {
			previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			previewBuilder.addTarget(previewSurface);

			cameraDevice.createCaptureSession(Arrays.asList(previewSurface), captureStateCallback, null);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the built request continuously until the session is closed or replaced.
	 */
	private void updatePreview() {

		try {
			previewSession.setRepeatingRequest(previewBuilder.build(), null, null);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the interviewer clip: the bundled interviewer resource when the video is hidden or
	 * the question at the record step is an .mp3, otherwise a shared remote clip. A non-blank,
	 * non-KR language on question nCurrent switches to a language variant, for example "EN"
	 * becomes the enpeoplenosay.mp4 name and "CN" the cnpeoplenosay_m.mp4 name, unless the video
	 * is hidden or the URL ends with the excluded path.
	 */
	private void initializePlayer() {
		String questionPlayUrl = List.get(localDataStore.getRecordStep()).getUrl();
		Log2.i("questionPlayUrl:"+questionPlayUrl);
		if(questionPlayUrl==null) questionPlayUrl="";

		QuestionInfo questionInfo = List.get(nCurrent);

		if(localDataStore.isHideInterviewerVideo()) {
			movingmp4_url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.interviewer;
		} else {
			if(!localDataStore.isHideInterviewerVideo() && questionPlayUrl.endsWith(".mp3")) {
				movingmp4_url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.interviewer;
			} else {
				movingmp4_url = "https://cdn.example/flv/common/3peoplenosay.mp4";
			}
		}
		Log2.i("movingmp4_url:"+movingmp4_url);

		String QuestionplayUrl = questionInfo.getUrl();
		if(QuestionplayUrl==null) QuestionplayUrl="";

		if(questionInfo.getLanguage() != null && questionInfo.getLanguage().trim().length() > 0 && !questionInfo.getLanguage().equals("KR") && !QuestionplayUrl.endsWith("/737/1737.mp4") && !localDataStore.isHideInterviewerVideo()){
			if(questionInfo.getLanguage().equals("CN"))
				movingmp4_url = "https://cdn.example/flv/common/3peoplenosay.mp4".replace("/common/3peoplenosay.mp4", "/common/"+questionInfo.getLanguage().trim().toLowerCase()+"peoplenosay_m.mp4");
			else
				movingmp4_url = "https://cdn.example/flv/common/3peoplenosay.mp4".replace("/common/3peoplenosay.mp4", "/common/"+questionInfo.getLanguage().trim().toLowerCase()+"peoplenosay.mp4");
			Log2.i("###### questionInfo.getLanguage():"+questionInfo.getLanguage());
			Log2.i("###### movingmp4_url:"+movingmp4_url);
		}

		Uri uri = Uri.parse(movingmp4_url);

		// The player is created once per start, set to loop one item, muted and shown without
		// controls.
		if(player==null)
		{
			player = new SimpleExoPlayer.Builder(this).build();
			//비디오가 종료되어도 Ready상태 변경되지 않음
			player.setRepeatMode(Player.REPEAT_MODE_ONE);

			exoPlayerView.setPlayer(player);
			exoPlayerView.setUseController(false);
			player.setVolume(0);
		}

		MediaSource mediaSource = buildMediaSource(uri);
		// Prepares with reset position, so playback restarts from the beginning each time the
		// activity starts.
		player.prepare(mediaSource, true, false);

		player.setPlayWhenReady(playWhenReady);

		// A new listener is added on every call; its callback does nothing.
		player.addListener(new Player.EventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			}
		});
	}

	/**
	 * Picks a source by the last path segment: mp3 or mp4 names use HTTP progressive loading, m3u8
	 * uses HLS, and anything else uses the default factory. A raw resource URI ends in the numeric
	 * resource id, so it takes that last branch.
	 */
	private MediaSource buildMediaSource(Uri uri) {

		String userAgent = Util.getUserAgent(Recording2HighQuality.this, getPackageName());
		MediaItem mediaItem = MediaItem.fromUri(uri);

		if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
			DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
					.setUserAgent(userAgent);

			return new ProgressiveMediaSource.Factory(
					dataSourceFactory).createMediaSource(mediaItem);
		} else if (uri.getLastPathSegment().contains("m3u8")) {
			DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);

			return new HlsMediaSource.Factory(dataSourceFactory)
					.createMediaSource(mediaItem);
		} else {
			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
			return new ProgressiveMediaSource.Factory(
					dataSourceFactory).createMediaSource(mediaItem);
		}

	}

	/**
	 * Saves the position, window and play flag, detaches the view, and then releases the player,
	 * so onStart builds a new one.
	 */
	private void releasePlayer() {
		if(player!=null){
			playbackPosition = player.getCurrentPosition();
			currentWindow = player.getCurrentWindowIndex();

			playWhenReady = player.getPlayWhenReady();
			exoPlayerView.setPlayer(null);

			player.release();
			player = null;
		}
	}
}
