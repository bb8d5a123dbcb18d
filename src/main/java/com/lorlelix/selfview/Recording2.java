/*
 * Records the user's spoken answers to a list of interview questions with the front camera, while
 * a muted, looping background video plays above the question text. The question list and session
 * strings arrive as intent extras; LocalDataStore holds the shared progress (record step,
 * completed step, whether recording should start) that survives the hand-offs between this screen
 * and the others it opens. Recording begins from onResume only when the store says so, and then
 * runs under two countdowns, a minimum time before Next appears and an answer time that ends the
 * take by itself. Either ending stops the recorder and posts exitRunnable, which skips questions
 * marked try-continue, saves the step and picks the next screen through upload or
 * individualUpload.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the SurfaceHolder callback for the camera preview drawn on mVideoView, and as the
 * IOnHandlerMessage target of mTimerHander, which clears the back-key flag.
 */
public class Recording2 extends BaseActivity implements SurfaceHolder.Callback, IOnHandlerMessage
{
	/**
	 * Used both as the preview size in surfaceChanged and as the recorder's video size in
	 * beginRecording, so changing them affects both.
	 */
	private static int DEF_CAM_WIDTH = 640;
	private static int DEF_CAM_HEIGHT = 480;

	private VideoView mVideoView = null;
	SurfaceHolder mHolder;
	/**
	 * Gets recorded files that exist and are non-empty, checked against question_cnt in upload;
	 * onCreate replaces it with an empty list.
	 */
	static ArrayList<File> files;

	/**
	 * Holds the base name "company" plus a 1-based question number; strOutFile holds the full .mp4
	 * path under config.getExternalMovieDir().
	 */
	private static String OUTPUT_FILE ;
	String strOutFile = null;
	private MediaRecorder recorder = null;
	LocalDataStore localDataStore;
	Config config;

	private Handler handler;
	ProgressDialog progressDialog;
	Button btnCancel;
	Button next_btn;
	TextView t_title;
	TextView minimun, minimumtime, remainingTime;
	TextView txtContent;
	TextView txtArrow, txtRecordingPart1, txtRecordingPart2, txtRecordingPart3;
	ImageView rec_image;
	/**
	 * answertimer counts answervalue down to the automatic end of a take; minimumtimer counts
	 * tencount down to the moment Next is shown.
	 */
	private CountDownTimer answertimer;
	private CountDownTimer minimumtimer;
	/**
	 * Set by the first back press; cleared by the second press or by MSG_TIMER_EXPIRED after
	 * BACKEY_TIMEOUT milliseconds.
	 */
	private boolean mIsBackKeyPressed = false;
	private long mCurrentTimeInMillis = 0;
	private static final int BACKEY_TIMEOUT = 2000;
	WeakRefHandler  mTimerHander;
	private static final int MSG_TIMER_EXPIRED = 1;


	String subject;
	String question_cnt;
	String endtime;
	String where;


	/**
	 * answervalue is the seconds left to answer; nCurrent is the 0-based index into List of the
	 * question being recorded, and is also saved as the completed step.
	 */
	int answervalue;
	int nCurrent;
	private ArrayList<QuestionInfo> List;
	QuestionInfo QINFO;
	String title;
	/**
	 * Minimum recording seconds before Next appears, counted down by minimumtimer.
	 */
	int tencount;
	/**
	 * Lets only one next() call act; minimumtimer's onFinish sets it back to false when Next is
	 * shown.
	 */
	boolean isNextBtnClick=false;
	/**
	 * Ensures the camera parameters are applied only on the first surfaceChanged call.
	 */
	boolean isSetParameter=false;
	/**
	 * Delay in milliseconds before exitRunnable moves on, so the spinner stays up while the
	 * recorder stops.
	 */
	private int splashTime = 2500;


	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
	/**
	 * Read from the first question in onResume; when true, the end of any take goes straight to
	 * collecting files.
	 */
	private boolean m_isTry = false;


	private PlayerView exoPlayerView;
	private SimpleExoPlayer player;
	private String movingmp4_url;
	/**
	 * Saved by releasePlayer; initializePlayer reads only playWhenReady back.
	 */
	private Boolean playWhenReady = true;
	private int currentWindow = 0;
	private Long playbackPosition = 0L;
	private ScrollView scrollQuestion;

	/**
	 * Two presses are needed to leave. The first shows a toast and arms a 2000 ms timer. A second
	 * press within that window cancels both countdowns and leaves, for example a first press at
	 * 10,000 ms and a second at 11,500 ms, which is at most 12,000. Once the timer message clears
	 * the flag, the next press counts as a first press again.
	 */
	@Override
	public void onBackPressed()
	{
		if (mIsBackKeyPressed == false)
		{
			mIsBackKeyPressed = true;
			mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
			// dlg_etc_11 matches the path that simply finishes (nothing recorded yet, or a project
			// or contest mode); dlg_etc_9 matches the path that opens a result screen.
			if (nCurrent == 0 || localDataStore.getStartMode().equals("SUBMIT_PROJECT")
					|| localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
					|| localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
				Toast.makeText(this, getString(R.string.dlg_etc_11), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.dlg_etc_9), Toast.LENGTH_SHORT).show();

			startTimer();
		}
		else
		{
			mIsBackKeyPressed = false;

			if (Calendar.getInstance().getTimeInMillis() <= mCurrentTimeInMillis + BACKEY_TIMEOUT)
			{
				if (answertimer != null)
					answertimer.cancel();

				if (minimumtimer != null)
					minimumtimer.cancel();

				// Same condition as the toast: finish without results; otherwise carry the session
				// extras and List to a result screen.
				if (nCurrent == 0 || localDataStore.getStartMode().equals("SUBMIT_PROJECT")
						|| localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
						|| localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
				{
					finish();
				}
				else
				{
					// The experience screen gets no "toron" extra; RecordResultPreview gets it
					// only when the intent supplied one.
					if (localDataStore.getIsExperience())
					{
						Intent i = new Intent(Recording2.this, ExperienceInterviewResult.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list", List);
						startActivity(i);
						finish();
					}
					else
					{
						Intent i = new Intent(Recording2.this, RecordResultPreview.class);
						i.putExtra("subject", subject);
						i.putExtra("question_cnt", question_cnt);
						i.putExtra("endtime", endtime);
						i.putExtra("where", where);
						i.putExtra("list", List);
						if(interviewDiscussArrayList!=null){
							i.putExtra("toron", interviewDiscussArrayList);
						}
						startActivity(i);
						finish();
					}
				}
			}
		}
	}

	/**
	 * Delivered to handleMessage through the WeakRefHandler, which resets mIsBackKeyPressed.
	 */
	private void startTimer()
	{
		mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
	}

	/**
	 * Only a non-negative stored completed step replaces nCurrent. Recording starts only when the
	 * store's isRecord flag is set, which upload and exitRunnable clear before leaving. List must
	 * be non-empty, since the try flag is read from element 0.
	 */
	@Override
	protected void onResume()
	{
		int completedRecordingStep=localDataStore.getCompletedRecordingStep();
		Log2.i("CompletedRecordingStep:"+completedRecordingStep);
		if(completedRecordingStep>=0)
			nCurrent=completedRecordingStep;

		if(localDataStore.getIsRecord())
		{
			setStartRecordingLayout();
		}

		m_isTry = List.get(0).isTryMode();

		super.onResume();
	}
	/**
	 * onStart builds the player and onStop releases it, so a player exists only while the activity
	 * is visible.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		initializePlayer();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		releasePlayer();
	}
	/**
	 * Removes any pending exitRunnable from the field handler so it cannot navigate after
	 * destruction.
	 */
	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(exitRunnable);
		super.onDestroy();
	}
	/**
	 * MediaRecorder.stop throws a RuntimeException when no valid data was recorded, so it is
	 * caught, and release still runs. Camera and countdowns are also released here, and onResume
	 * starts a fresh take only if the store's isRecord flag is set.
	 */
	@Override
	protected void onPause()
	{
		Log2.i("onPause");
		if (recorder != null)
		{
			try
			{
				recorder.stop();
			}
			catch (RuntimeException e)
			{
				Log2.e(e.getMessage());
			}
			recorder.release();
			recorder = null;
			Log2.i("recorder.stop()");
		}
		if(mCamera!=null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera=null;
			Log2.i("mCamera.stopPreview()");
		}
		if(answertimer!=null)
			answertimer.cancel();
		if(minimumtimer!=null)
			minimumtimer.cancel();
		super.onPause();
	}
	private Camera mCamera;
	/**
	 * Puts the default 640x480 preview size in the parameters, but sets them on the camera only on
	 * the first call; every call rebinds the display and restarts the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Log2.i("surfaceChanged");
		if (mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewSize(DEF_CAM_WIDTH, DEF_CAM_HEIGHT);
			if(isSetParameter==false){
				isSetParameter=true;
				mCamera.setParameters(parameters);
			}
			try{
				mCamera.setPreviewDisplay(holder);
			}catch(IOException e){
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log2.i("surfaceCreated");
		openFrontFacingCamera();
		setCameraPreview(holder);
		if (mCamera != null)
			mCamera.setDisplayOrientation(90);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
	}

	/**
	 * Each front-facing camera that opens replaces and releases the previous one, so the last one
	 * to open wins; open failures are only logged, and the result stays null if none opens and no
	 * camera was held before.
	 */
	private Camera openFrontFacingCamera()
	{
		Log2.i("openFrontFacingCamera");
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++)
		{
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				try
				{
					Camera opened = Camera.open(camIdx);
					if (mCamera != null)
						mCamera.release();
					mCamera = opened;
				}
				catch (RuntimeException e)
				{
					Log2.i("Camera failed to open: " + e.getLocalizedMessage());
				}
			}
		}
		return mCamera;
	}
	/**
	 * Picks the first entry of the supported preview sizes; any exception, including one from a
	 * null mCamera, is swallowed.
	 */
	private void setCameraPreview(SurfaceHolder holder) {
		Camera.Size size;
		try
		{
			Camera.Parameters params = mCamera.getParameters();
			size = params.getSupportedPreviewSizes().get(0);
			params.setPreviewSize(size.width, size.height);
			mCamera.setParameters(params);
			mCamera.setPreviewDisplay(holder);
		}
		catch(Exception e)
		{

		}
	}
	/**
	 * Keeps the screen on, reads the session extras, fixes portrait orientation, wires the views
	 * and picks styling from the question URL. mVideoView serves only as the camera preview
	 * surface and stays hidden until recording starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recording2);

		//화면 켜짐 유지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		localDataStore = LocalDataStore.getInstance(getApplicationContext());
		config = Config.getInstance(this);

		Log2.i("RecordStep:"+localDataStore.getRecordStep());
		Log2.i("IsRecord:"+localDataStore.getIsRecord());

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		handler = new Handler();
		mTimerHander=new WeakRefHandler(this);
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");

		interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>) intent.getSerializableExtra("toron");
		movingmp4_url = intent.getStringExtra("movingmp4");
		files = new ArrayList<File>();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ConstraintLayout col = (ConstraintLayout)findViewById(R.id.constLayoutRoot);

		exoPlayerView = (PlayerView) findViewById(R.id.playerView);
		exoPlayerView.setVisibility(View.VISIBLE);
		scrollQuestion = (ScrollView) findViewById(R.id.scrollQuestion);
		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mVideoView.setVisibility(View.GONE);

		txtContent= (TextView)findViewById(R.id.txtContent);
		txtArrow= (TextView)findViewById(R.id.txtArrow);

		txtContent.setVisibility(View.GONE);
		txtArrow.setVisibility(View.GONE);

		// Toggles the question content; the arrow glyph shows ▲ while the content is visible and ▼
		// while it is hidden.
		txtArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(txtContent.getVisibility()==View.VISIBLE)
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
		// The camera is opened from surfaceCreated, so the preview depends on this VideoView's
		// surface being created.
		android.view.SurfaceHolder sh = mVideoView.getHolder();
		sh.addCallback(this);
		mHolder = sh;

		next_btn = (Button) findViewById(R.id.next_btn);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setVisibility(View.GONE);
		Button btnSkip = findViewById(R.id.btnSkip);
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		t_title = (TextView) findViewById(R.id.title);
		minimun = (TextView) findViewById(R.id.minimun); // *분내로
		minimumtime = (TextView) findViewById(R.id.minimumtime); // 초
		txtRecordingPart1 = (TextView) findViewById(R.id.txtRecordingPart1);
		txtRecordingPart2 = (TextView) findViewById(R.id.txtRecordingPart2);
		txtRecordingPart3 = (TextView) findViewById(R.id.txtRecordingPart3);
		rec_image = (ImageView) findViewById(R.id.imageView1);

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogCancelRecord();
			}
		});

		next_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				next();
			}
		});

		// Skips ahead by the store's step flags: personality test first, then game preview,
		// otherwise assignment submission.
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
		
		// The stored record step must index into List. A hidden interviewer gives the AI
		// background, a non-mp3 URL a white background, and an mp3 URL only recolours the Next
		// button.
		String questionPlayUrl=List.get(localDataStore.getRecordStep()).getUrl();
		Log2.i("questionPlayUrl:"+questionPlayUrl);
		if(questionPlayUrl==null)
			questionPlayUrl="";

		if(localDataStore.isHideInterviewerVideo()==true)
		{
			col.setBackgroundResource(R.drawable.bg_ai);
			scrollQuestion.setBackgroundColor(Color.TRANSPARENT);
			t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			next_btn.setBackgroundColor(Color.parseColor("#2D0D60"));
		}
		else if(questionPlayUrl.endsWith(".mp3")!=true)
		{
			col.setBackgroundColor(Color.WHITE);
			scrollQuestion.setBackgroundColor(Color.parseColor("#4Dffffff"));
			t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
		else
		{
			next_btn.setBackgroundColor(Color.parseColor("#2D0D60"));
		}

		// Only for homework type "ai" can ADMIN or PROFESSOR members see Skip; INVISIBLE keeps its
		// layout space, while GONE removes it.
		if(localDataStore.getHomeworkType().equals("ai"))
		{
			if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR"))
			{
				btnSkip.setVisibility(View.VISIBLE);
			}
			else
			{
				btnSkip.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			btnSkip.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the screen after a take. With question_cnt "3": a middle-result view with record
	 * step 1 goes to the one-result preview; nCurrent 3 with three files goes to results, with two
	 * files to CreateFileFailure; nCurrent 1 goes back to Recording.
	 */
	private void upload()
	{
		if(localDataStore.getIsMiddleResultView() && (localDataStore.getRecordStep()<Integer.parseInt(question_cnt)))
		{
			Intent intent1 = new Intent(this, TabInside_ResultOnePreview.class);
			intent1.putExtra("subject", subject);
			intent1.putExtra("question_cnt", question_cnt);
			intent1.putExtra("endtime", endtime);
			intent1.putExtra("where", where);
			intent1.putExtra("list", List);
			if(interviewDiscussArrayList!=null){
				intent1.putExtra("toron", interviewDiscussArrayList);
			}
			startActivity(intent1);
			finish();
		}
		else if(nCurrent >= Integer.parseInt(question_cnt))
		{
			// Files are gathered in order by next() or answertimer, stopping at the first missing
			// one, so a shorter list means a take was lost.
			if(files.size() == Integer.parseInt(question_cnt))
			{
				/*
				 * AccountLogin, PhoneLogin
				 */
				if(localDataStore.getIsAccountLoginMode())
				{
					if(localDataStore.getIsExperience())
					{
						Intent intent1 = new Intent(this, ExperienceInterviewResult.class);
						intent1.putExtra("subject", subject);
						intent1.putExtra("question_cnt", question_cnt);
						intent1.putExtra("endtime", endtime);
						intent1.putExtra("where", where);
						intent1.putExtra("list", List);
						startActivity(intent1);
						finish();
					}
					else if (localDataStore.getStartMode().equals("VIDEO_INTERVIEW"))
					{
						if (localDataStore.getBestAnswerIndex().equals("practice"))
						{
							Intent intent1 = new Intent(this, RecordResultPreview.class);
							intent1.putExtra("subject", subject);
							intent1.putExtra("question_cnt", question_cnt);
							intent1.putExtra("endtime", endtime);
							intent1.putExtra("where", where);
							intent1.putExtra("list", List);

							if(interviewDiscussArrayList!=null){
								intent1.putExtra("toron", interviewDiscussArrayList);
							}
							startActivity(intent1);
							finish();
						}
						else
						{
							Intent intent1 = new Intent(this, ResultOne.class);
							intent1.putExtra("subject", subject);
							intent1.putExtra("question_cnt", question_cnt);
							intent1.putExtra("endtime", endtime);
							intent1.putExtra("where", where);
							intent1.putExtra("list", List);

							if(interviewDiscussArrayList!=null){
								intent1.putExtra("toron", interviewDiscussArrayList);
							}
							startActivity(intent1);
							finish();
						}
					}
					else
					{
						Intent intent1 = new Intent(this, RecordResultPreview.class);
						intent1.putExtra("subject", subject);
						intent1.putExtra("question_cnt", question_cnt);
						intent1.putExtra("endtime", endtime);
						intent1.putExtra("where", where);
						intent1.putExtra("list", List);

						if(interviewDiscussArrayList!=null){
							intent1.putExtra("toron", interviewDiscussArrayList);
						}
						startActivity(intent1);
						finish();
					}
				}
				/*
				 * phoneLogin
				 */
				else
				{
					Intent intent1 = new Intent(this, C_SendVideo.class);
					intent1.putExtra("subject", subject);
					intent1.putExtra("question_cnt", question_cnt);
					intent1.putExtra("endtime", endtime);
					intent1.putExtra("list", List);
					startActivity(intent1);
					finish();
				}
				
			}
			else
			{
				Intent intent1 = new Intent(this, CreateFileFailure.class);
				intent1.putExtra("subject", subject);
				intent1.putExtra("question_cnt", question_cnt);
				intent1.putExtra("endtime", endtime);
				intent1.putExtra("where", where);
				intent1.putExtra("list", List);
				startActivity(intent1);
				finish();
			}
		}
		else
		{
			// Saving the step and clearing isRecord lets Recording show the next question and
			// keeps a resumed Recording2 from recording again on its own.
			localDataStore.setRecordStep(nCurrent);
			localDataStore.setIsRecord(false);
			Intent intent1 = new Intent(this, Recording.class);
			intent1.putExtra("subject", subject);
			intent1.putExtra("question_cnt", question_cnt);
			intent1.putExtra("endtime", endtime);
			intent1.putExtra("where", where);
			intent1.putExtra("list", List);
			if(interviewDiscussArrayList!=null){
				intent1.putExtra("toron", interviewDiscussArrayList);
			}
			startActivity(intent1);
			finish();
		}
	}
	/**
	 * Used by exitRunnable in the SUBMIT_PROJECT and INTERVIEW_CONTEST modes, so each take is sent
	 * by itself.
	 */
	private void individualUpload()
	{
		Log2.i("개별 업로드");
		Intent intent1 = new Intent(this, IndividualSendVideo.class);
		intent1.putExtra("subject", subject);
		intent1.putExtra("question_cnt", question_cnt);
		intent1.putExtra("endtime", endtime);
		intent1.putExtra("where", where);
		intent1.putExtra("list", List);
		if(interviewDiscussArrayList!=null)
		{
			intent1.putExtra("toron", interviewDiscussArrayList);
		}
		startActivity(intent1);
		finish();
	}

	/**
	 * The spinner is shown on every call, but only the first call after Next appears does any
	 * work. It schedules exitRunnable 2500 ms later and saves the advanced index. The recorder is
	 * stopped first so the last file is complete before the scan.
	 */
	private void next()
	{
		progressDialog.show();

		if(isNextBtnClick==false)
		{
			handler.postDelayed(exitRunnable, splashTime);
			isNextBtnClick=true;

			nCurrent++;
			localDataStore.setCompletedRecordingStep(nCurrent);
			if (answertimer != null)
				answertimer.cancel();

			rec_image.setVisibility(View.GONE);
			if (recorder != null)
			{
				try
				{
					recorder.stop();
				}
				catch (RuntimeException e)
				{
					Log2.e(e.toString());
				}
				recorder.reset();
				recorder.release();
				recorder = null;
			}

			// Scans company1 to companyN and stops at the first missing or empty file; with
			// question_cnt 3 and company2 empty, files gets only company1, and upload then reports
			// failure.
			if (nCurrent >= Integer.parseInt(question_cnt) || m_isTry)
			{
				if (minimumtimer != null)
					minimumtimer.cancel();

				for (int i=1; i<=Integer.parseInt(question_cnt); i++)
				{
					OUTPUT_FILE = "company" + i;
					strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
					File file = new File(strOutFile);
					if (file.exists() && file.length() > 0)
					{
						files.add(file);
					}
					else
					{
						return;
					}
				}
			}
		}
	}
	/**
	 * Shows the recording widgets and hides Next until the minimum time passes. For nCurrent 1 and
	 * five questions the title reads "(2/5) " plus the question title. Timers and recording start
	 * 500 ms later.
	 */
	private void setStartRecordingLayout()
	{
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

		next_btn.setVisibility(View.GONE);
		t_title.setVisibility(View.VISIBLE);
		title = QINFO.getTitle();
		answervalue = QINFO.getAnswertime();

		// Extra question content appears only in the "follow" mode and only when it is not blank.
		if(localDataStore.getBestAnswerIndex().equals("follow"))
		{
			String content = QINFO.getContent();
			if (content!=null && content.trim().length()>0)
			{
				txtContent.setVisibility(View.VISIBLE);

				txtArrow.setVisibility(View.VISIBLE);
				txtArrow.setText("▲");
				txtContent.setMovementMethod(new ScrollingMovementMethod());
				txtContent.setText(content);
			}
		}

		t_title.setText("(" + (nCurrent + 1) + "/" + List.size() + ") " + title);

		//입력값
		if(localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
		{
			tencount = localDataStore.getMinRecTime();
		}
		else
		{
			tencount = 10;
		}
		//입력값
		remainingTime.setText(answervalue + "");
		minimun.setVisibility(View.VISIBLE);
		minimumtime.setVisibility(View.VISIBLE);
		txtRecordingPart1.setVisibility(View.VISIBLE);
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{


				// Runs for (tencount+1) seconds with one tick per second, and each tick shows the
				// value before decrementing it. With tencount 10 the timer lasts 11,000 ms and
				// shows about 10 down to 0; onFinish reveals Next, and also Cancel unless the
				// homework type is "ai".
				minimumtimer = new CountDownTimer((tencount + 1) * 1000, 1000)
				{
					@Override
					public void onTick(long millisUntilFinished)
					{
						minimumtime.setText("" + tencount);
						tencount--;
					}

					@Override
					public void onFinish()
					{
						minimumtimer.cancel();
						tencount = 0;
						minimun.setVisibility(View.GONE);
						minimumtime.setVisibility(View.GONE);
						txtRecordingPart1.setVisibility(View.GONE);

						next_btn.setClickable(true);
						isNextBtnClick=false;
						next_btn.setVisibility(View.VISIBLE);
						if(!localDataStore.getHomeworkType().equals("ai")) {
							btnCancel.setVisibility(View.VISIBLE);
						}
					}
				};

				minimumtimer.start();


				// Runs for (answervalue+1) seconds in the same way. onFinish ends the take itself:
				// it posts exitRunnable, stops and releases the recorder, and advances and saves
				// nCurrent. It scans the files only when nCurrent equals question_cnt or in try
				// mode.
				answertimer = new CountDownTimer((answervalue + 1) * 1000, 1000)
				{

					@Override
					public void onTick(long millisUntilFinished)
					{
						remainingTime.setText("" + answervalue);
						answervalue--;
					}
					@Override
					public void onFinish()
					{
						handler.postDelayed(exitRunnable, splashTime);
						progressDialog.show();

						answertimer.cancel();
						answervalue = 0;
						nCurrent++;
						rec_image.setVisibility(View.GONE);
						try
						{
							recorder.stop();
						}
						catch (RuntimeException e)
						{
							Log2.e(e.getMessage());
						}

						if (recorder != null)
						{
							recorder.reset();
							recorder.release();
							recorder = null;
						}
						localDataStore.setCompletedRecordingStep(nCurrent);
						if (nCurrent == Integer.parseInt(question_cnt) || m_isTry)
						{
							for (int i=1; i<=Integer.parseInt(question_cnt); i++)
							{
								OUTPUT_FILE = "company" + i;
								strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
								File file = new File(strOutFile);
								if (file.exists() && file.length() > 0)
								{
									files.add(file);
								}
								else
								{
									return;
								}
							}
						}

					}
				};

				answertimer.start();

				startRecording();
			}
		};
		// A handler local to this method, separate from the field handler that onDestroy clears.
		Handler  handler=new Handler();
		handler.postDelayed(runnable, 500);
	}
	private void startRecording()
	{
		beginRecording(mVideoView.getHolder());
	}
	/**
	 * Storage state is only logged. Output goes to company(nCurrent+1).mp4, and an older file is
	 * deleted first so the file scan cannot count a stale take. Any failure sends the user to
	 * CreateFileFailure.
	 */
	private void beginRecording(SurfaceHolder surfaceHolder)
	{
		rec_image.setVisibility(View.VISIBLE);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Log2.e("CAM I/O Exception");
		}
		Log2.i("CAM CREATE FILE");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Log2.i("SD Card stored in " + config.getExternalMovieDir());
		}
		else
		{
			Log2.i("SD Card not ready!");
		}

		File dir = new File(config.getExternalMovieDir());
		if (!dir.isDirectory())
		{
			dir.mkdirs(); // 해당 디렉토리가 없는 경우에 디렉토리를 생성해 준다.
		}

		OUTPUT_FILE = "company" + (nCurrent + 1);
		strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
		File outFile = new File(strOutFile);
		if (outFile.exists())
		{
			outFile.delete();
		}
		try
		{
			// MediaRecorder needs the camera unlocked before setCamera; then sources, output
			// format, size, bitrate, encoders, preview, output file, prepare and start are set in
			// the order its state machine requires.
			mCamera.lock();
			recorder = new MediaRecorder();
			mCamera.unlock();
			recorder.setCamera(mCamera);

			recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setVideoSize(DEF_CAM_WIDTH, DEF_CAM_HEIGHT); //size 640, 480로 지정
			recorder.setVideoEncodingBitRate(1500000);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			// Stores a 270-degree rotation hint in the output, and the bitrate above is 1,500,000
			// bits per second.
			recorder.setOrientationHint(270);
			recorder.setOutputFile(strOutFile);
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			Log2.e("CAM ERROR");
			e.printStackTrace();
			Intent intent1 = new Intent(this, CreateFileFailure.class);
			intent1.putExtra("subject", subject);
			intent1.putExtra("question_cnt", question_cnt);
			intent1.putExtra("endtime", endtime);
			intent1.putExtra("where", where);
			intent1.putExtra("list", List);
			startActivity(intent1);
			finish();
		}
	}
	/**
	 * Skips questions whose isTryContinue is true and saves each skip. Example: nCurrent 2, items
	 * 2 and 3 try-continue, item 4 not, gives saved steps 3 and 4 and nCurrent 4; if all remaining
	 * items are try-continue, nCurrent ends at List.size(). It then clears isRecord and routes by
	 * mode.
	 */
	Runnable exitRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(nCurrent<List.size())
			{
				for(int i=nCurrent;i<List.size();i++)
				{
					if(!List.get(i).isTryContinue())
					{
						nCurrent=i;
						break;
					}
					else
					{
						nCurrent++;
						localDataStore.setCompletedRecordingStep(nCurrent);
					}
				}
			}
			else
			{
				localDataStore.setCompletedRecordingStep(nCurrent);
			}
			localDataStore.setRecordStep(nCurrent);
			localDataStore.setIsRecord(false);

			if (localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
			{
				individualUpload();
			}
			else
			{
				upload();
			}

			progressDialog.dismiss();
		}
	};
	/**
	 * The back-key window has expired, so the next back press starts over.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == MSG_TIMER_EXPIRED)
		{
			mIsBackKeyPressed = false;
		}
	}
	/**
	 * The message depends on whether the first question is still in progress. Yes either finishes
	 * or marks nCurrent+1 as completed and opens a result screen under the same rules as
	 * onBackPressed; No just closes the dialog.
	 */
	private void dialogCancelRecord()
	{
		String content = "";
		if(nCurrent==0){
			content = getString(R.string.Recording2_Content1);
		}
		else{
			content = getString(R.string.Recording2_Content2);
		}

		new AlertDialog.Builder(this).setTitle(getString(R.string.notifications)).setMessage(content)
		.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(nCurrent==0 || localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
				{
					finish();
				}
				else
				{
					localDataStore.setCompletedRecordingStep(nCurrent+1);

					if(localDataStore.getIsExperience())
					{
						Intent intent1 = new Intent(Recording2.this, ExperienceInterviewResult.class);
						intent1.putExtra("subject", subject);
						intent1.putExtra("question_cnt", question_cnt);
						intent1.putExtra("endtime", endtime);
						intent1.putExtra("where", where);
						intent1.putExtra("list", List);
						startActivity(intent1);
						finish();
					}
					else
					{

						Intent intent1 = new Intent(Recording2.this, RecordResultPreview.class);
						intent1.putExtra("subject", subject);
						intent1.putExtra("question_cnt", question_cnt);
						intent1.putExtra("endtime", endtime);
						intent1.putExtra("where", where);
						intent1.putExtra("list", List);
						if(interviewDiscussArrayList!=null){
							intent1.putExtra("toron", interviewDiscussArrayList);
						}
						startActivity(intent1);
						finish();
					}
				}
			}
		})
		.setNegativeButton(getString(R.string.button_No), null)
		.show();
	}
	/**
	 * Chooses the muted background loop. The local bg15sec resource is used when the interviewer
	 * is hidden or the question URL is an mp3; otherwise a remote default is used.
	 */
	private void initializePlayer()
	{
		String questionPlayUrl=List.get(localDataStore.getRecordStep()).getUrl();
		Log2.i("questionPlayUrl:"+questionPlayUrl);
		if(questionPlayUrl==null)
			questionPlayUrl="";

		// onStart runs before onResume restores nCurrent, so on the first start this reads the
		// first question.
		QuestionInfo questionInfo=List.get(nCurrent);

		if(localDataStore.isHideInterviewerVideo()==true)
		{
			movingmp4_url="android.resource://"+localDataStore.getPackageName()+"/"+R.raw.bg15sec;
		}
		else if(localDataStore.isHideInterviewerVideo()!=true && questionPlayUrl.endsWith(".mp3")==true)
		{
			movingmp4_url="android.resource://"+localDataStore.getPackageName()+"/"+R.raw.bg15sec;
		}
		else
		{
			movingmp4_url="https://demo.example/flv/common/3peoplenosay.mp4";
		}
		Log2.i("movingmp4_url:"+movingmp4_url);

		String questionInfoUrl=questionInfo.getUrl();
		if(questionInfoUrl==null)
			questionInfoUrl="";

		// A non-KR language swaps in a language clip, unless the URL ends with that particular
		// path or the interviewer is hidden. "EN" gives enpeoplenosay.mp4, while "CN" gives
		// cnpeoplenosay_m.mp4.
		if(questionInfo.getLanguage()!=null && questionInfo.getLanguage().trim().length()>0 && questionInfo.getLanguage().equals("KR")==false && questionInfoUrl.endsWith("/737/1737.mp4")==false && localDataStore.isHideInterviewerVideo()!=true)
		{
			if(questionInfo.getLanguage().equals("CN"))
			{
				movingmp4_url="https://demo.example/flv/common/3peoplenosay.mp4".replace("/common/3peoplenosay.mp4", "/common/"+questionInfo.getLanguage().trim().toLowerCase()+"peoplenosay"+"_m.mp4");
			}
			else
			{
				movingmp4_url="https://demo.example/flv/common/3peoplenosay.mp4".replace("/common/3peoplenosay.mp4", "/common/"+questionInfo.getLanguage().trim().toLowerCase()+"peoplenosay"+".mp4");
			}
			Log2.i("###### questionInfo.getLanguage():"+questionInfo.getLanguage());
			Log2.i("###### movingmp4_url:"+movingmp4_url);
		}
		// Builds the player once per start, loops one item, hides the controls and mutes it.
		// prepare resets the position, so the saved playbackPosition and currentWindow are not
		// reused.
		Uri mp4VideoUri = Uri.parse(movingmp4_url);
		// Create the player
		if (player == null) {
			// Create a new SimpleExoPlayer instance.

			player = new SimpleExoPlayer.Builder(this).build();
			player.setRepeatMode(Player.REPEAT_MODE_ONE);
			exoPlayerView.setPlayer(player);
			exoPlayerView.setUseController(false);
			//음소거
			player.setVolume(0f);
		}

		//start playing
		MediaSource mediaSource = buildMediaSource(mp4VideoUri);
		player.prepare(mediaSource, true, false);
		player.setPlayWhenReady(playWhenReady);

		// A new listener with an empty body is added on each call.
		player.addListener(new Player.EventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

			}
		});
	}
	/**
	 * A last segment containing mp3 or mp4 uses HTTP progressive loading, m3u8 uses HLS, and
	 * anything else uses the default data source. A raw-resource URI ends in its numeric id, so it
	 * falls to the default branch, which can read android.resource URIs.
	 */
	private MediaSource buildMediaSource(Uri uri)
	{
		String userAgent = Util.getUserAgent(this, getPackageName());
		MediaItem mediaItem = MediaItem.fromUri(uri);
		if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
			DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
			return new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(mediaItem);
		} else if (uri.getLastPathSegment().contains("m3u8")) {
			DefaultHttpDataSource.Factory defaultHttpDataSoureFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
			return new HlsMediaSource.Factory(defaultHttpDataSoureFactory).createMediaSource(mediaItem);
		} else {
			DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
			return new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(mediaItem);
		}
	}


	/**
	 * Saves the playback state, detaches the view and releases the player so onStart can build a
	 * new one.
	 */
	private void releasePlayer()
	{
		if (player != null)
		{
			playbackPosition = player.getCurrentPosition();
			currentWindow = player.getCurrentWindowIndex();
			playWhenReady = player.getPlayWhenReady();
			exoPlayerView.setPlayer(null);
			player.release();
			player = null;
		}
	}

}
