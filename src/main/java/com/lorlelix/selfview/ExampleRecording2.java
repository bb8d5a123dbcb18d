/*
 * Records one front-camera video answer for each question in a list passed in the intent, while a
 * muted clip loops behind it in ExoPlayer. onResume reads the saved step from LocalDataStore. If
 * the store says recording is active, it lays out the current question and, 500 ms later, starts a
 * ten-second minimum timer, the answer countdown and the MediaRecorder. The step ends on a tap of
 * the next button, which only appears once the minimum timer is done, or when the answer countdown
 * runs out. Either way the recorder stops, nCurrent advances and is saved, and exitRunnable is
 * scheduled to pick the next screen. Camera and recorder are released in onPause, and the player
 * lives from onStart to onStop.
 */
package com.lorlelix.selfview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.dao.ExampleQuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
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
import java.util.List;

public class ExampleRecording2 extends BaseActivity implements SurfaceHolder.Callback,
        IOnHandlerMessage {

	/**
	 * Message code for mTimerHander; handleMessage clears the pending first back press when it
	 * arrives.
	 */
	private static final int MSG_TIMER_EXPIRED = 1;
	/**
	 * Milliseconds within which a second back press must come; also the delay of the reset
	 * message.
	 */
	private static final int BACKEY_TIMEOUT = 2000;
	private VideoView mVideoView = null;
	/**
	 * Base file name with no folder or extension, rewritten by beginRecording and by both
	 * file-collecting loops; strOutFile holds the full path built from it.
	 */
	private static String OUTPUT_FILE;
	String strOutFile = null;
	private MediaRecorder recorder = null;
	private Camera mCamera;
	SurfaceHolder mHolder;
	LocalDataStore localDataStore;
	Config config;
	WeakRefHandler mTimerHander;

	Button next_btn;
	TextView remainingTime;
	ImageView rec_image;
	TextView minimumtime;
	TextView minimun;
	TextView t_title;
	private CountDownTimer answertimer;
	private CountDownTimer minimumtimer;
	ProgressDialog progressDialog;
	private Handler handler;
	private Runnable startRunnable;

	/**
	 * Recordings found on disk after the last question; exitRunnable compares its size with the
	 * question count. Static, but replaced by a new list in each onCreate.
	 */
	static ArrayList<File> files;
	/**
	 * Questions from the "list" extra; nCurrent indexes it, and its size, kept as text in
	 * question_cnt, bounds the session.
	 */
	private ArrayList<ExampleQuestionInfo> List;
	String question_cnt;
	String title;
	int answervalue;
	int tencount;
	String subject;
	String endtime;
	/**
	 * Zero-based index of the question being answered; output files are numbered nCurrent + 1.
	 */
	int nCurrent;
	ExampleQuestionInfo QINFO;
	TextView txtRecordingPart1;
	TextView txtRecordingPart2;
	TextView txtRecordingPart3;

	private boolean mIsBackKeyPressed = false;
	private long mCurrentTimeInMillis = 0;

	boolean isRecordBtnClick = false;
	boolean isNextBtnClick = false;

	/**
	 * Makes surfaceChanged apply camera parameters only on its first call.
	 */
	boolean isSetParameter = false;
	/**
	 * Delay in ms before exitRunnable runs, while the progress dialog shows.
	 */
	private int splashTime = 2500;
	private String movingmp4_url="https://demo.media-host.example/flv/common/3peoplenosay.mp4";

	/**
	 * Saved by releasePlayer; only playWhenReady is read back, in initializePlayer.
	 */
	private Boolean playWhenReady = true;
	private int currentWindow = 0;
	private Long playbackPosition = 0L;
	private PlayerView exoPlayerView;
	private SimpleExoPlayer player;

	int waitvalue;

	@Override
	public void onBackPressed() {
		// The first press only stamps the time, shows a toast and schedules MSG_TIMER_EXPIRED,
		// which resets the flag 2000 ms later.
		if (!mIsBackKeyPressed) {
			mIsBackKeyPressed = true;
			mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
			Toast.makeText(this,getString(R.string.msg_Back), Toast.LENGTH_SHORT).show();
			startTimer();
			return;
		}

		mIsBackKeyPressed = false;
		// Example: first press at 10000 ms, second at 11500 ms; 11500 <= 12000, so the activity
		// exits. Once the reset message has fired, a later press counts as a new first press.
		if (Calendar.getInstance().getTimeInMillis() <= mCurrentTimeInMillis
				+ BACKEY_TIMEOUT) {
			final String path = Config.getInstance(this)
					.getExternalMovieExampleDir();
			final String tempPath = Config.getInstance(this)
					.getExternalMovieExampleDirTemp();
			File fPath = new File(path);
			if (fPath.exists()) {
				// The folder is renamed to the temp path and then deleted on a background thread.
				// The delete runs only if the rename succeeded.
				new Thread(new Runnable() {
					public void run() {
						if (GeneralUtils.getInstance().rename(path, tempPath)) {
							GeneralUtils.getInstance().deleteDir(tempPath);
						}
					}
				}).start();
			}
			if(answertimer!=null) answertimer.cancel();
			if(minimumtimer!=null) minimumtimer.cancel();
			// Drops a pending exitRunnable so no other screen is started after finish.
			handler.removeCallbacks(exitRunnable);
			finish();
		}
	}

	private void startTimer() {
		mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
	}

	@Override
	protected void onResume() {
		int completedRecordingStep = localDataStore.getCompletedRecordingStep();
		Log2.i("CompletedRecordingStep:"+completedRecordingStep);
		// A negative stored step means none is saved (exitRunnable stores -1 on completion), so
		// nCurrent keeps its value.
		if(completedRecordingStep>=0)
			nCurrent = completedRecordingStep;

		// Lays out a question only while the store's record flag is set and the index is still
		// inside the list.
		if(localDataStore.getIsRecord() && nCurrent < List.size())
			setStartRecordingLayout();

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
	protected void onPause() {
		Log2.i("onPause");
		// stop can throw a RuntimeException when the recorder captured no data; it is caught so
		// that release still runs.
		if (recorder != null) {
			try{
				recorder.stop();
			}catch(RuntimeException ex){ 
				Log2.e(ex.getMessage());
			}
			recorder.release();
			recorder = null;
			Log2.i("recorder.stop()");
		}

		// The camera is given back here; surfaceCreated opens it again when the surface returns.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			Log2.i("mCamera.stopPreview()");
		}
		if(answertimer!=null) answertimer.cancel();
		if(minimumtimer!=null) minimumtimer.cancel();
		// Stops a queued startRunnable so timers and recording do not begin after the pause.
		handler.removeCallbacks(startRunnable);

		super.onPause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log2.i("surfaceChanged");
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null) {
				// Takes the first supported preview size whose width is 640; from [1280x720,
				// 640x480] it picks 640x480. If none matches, the surface's own width and height
				// are kept.
				for (int i = 0; i < sizes.size(); i++) {
					Log2.i("list width:" + sizes.get(i).width + ", height:" + sizes.get(i).height);
					if (sizes.get(i).width ==  640) {
						width = sizes.get(i).width;
						height = sizes.get(i).height;
						Log2.i("list width:" + width + ", height:" + height);
						break;
					}
				}
			} else {
				width = 640;
				height = 480;
				Log2.e("<<none get support preview Size>>");
			}
			parameters.setPreviewSize(width, height);
			// Parameters are set only once; later calls just bind the display again and restart
			// the preview.
			if(isSetParameter == false) {
				isSetParameter = true;
				mCamera.setParameters(parameters);
			}
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log2.i("surfaceCreated");
		// If no front camera opens, mCamera stays null and the orientation step is skipped.
		openFrontFacingCamera();
		setCameraPreview(holder);
		if (mCamera != null)
			mCamera.setDisplayOrientation(90);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	/**
	 * Walks the camera indices in order; a front camera that fails to open is logged and the walk
	 * goes on. If none opens, mCamera keeps its earlier value, which is null after onPause.
	 */
	private Camera openFrontFacingCamera() {
		Log2.i("openFrontFacingCamera");
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int camCount = Camera.getNumberOfCameras();
		// The first front camera that opens is kept.
		for ( int camIdx = 0; camIdx < camCount; camIdx++ ) {
			Camera.getCameraInfo( camIdx, cameraInfo );
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
				try {
					mCamera = Camera.open( camIdx );
					break;
				} catch (RuntimeException e) {
					Log2.i("Camera failed to open: " + e.getLocalizedMessage());
				}
			}
		}
		return mCamera;
	}

	/**
	 * Uses the first listed preview size. Any exception, including one from a null mCamera, is
	 * caught and ignored.
	 */
	private void setCameraPreview(SurfaceHolder holder) {
		try {
			Camera.Parameters params = mCamera.getParameters();
			List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
			Camera.Size size = previewSizes.get(0);
			params.setPreviewSize(size.width, size.height);
			mCamera.setParameters(params);
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_recording2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		localDataStore = LocalDataStore.getInstance(this);

		config = Config.getInstance(ExampleRecording2.this);
		mTimerHander = new WeakRefHandler(ExampleRecording2.this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		handler = new Handler();

		files = new ArrayList<File>();
		// Unchecked cast of the serialized list, hence the SuppressWarnings; question_cnt stores
		// its size as text and later code parses it back with Integer.parseInt.
		List = (ArrayList<ExampleQuestionInfo>) getIntent().getSerializableExtra("list");
		question_cnt = List.size()+"";
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		exoPlayerView=(PlayerView)findViewById(R.id.playerView);
		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mVideoView.setVisibility(View.GONE);

		// This activity receives the VideoView surface callbacks, which drive the camera opening
		// and the preview.
		SurfaceHolder mySurfaceHolder = mVideoView.getHolder();
		mySurfaceHolder.addCallback(this);
		mHolder = mySurfaceHolder;

		next_btn = (Button) findViewById(R.id.next_btn);
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		t_title = (TextView) findViewById(R.id.title);
		minimun = (TextView) findViewById(R.id.minimun);
		minimumtime = (TextView) findViewById(R.id.minimumtime);
		txtRecordingPart1 =	(TextView) findViewById(R.id.txtRecordingPart1);
		txtRecordingPart2 =	(TextView) findViewById(R.id.txtRecordingPart2);
		txtRecordingPart3 =	(TextView) findViewById(R.id.txtRecordingPart3);
		rec_image = (ImageView) findViewById(R.id.imageView1);

		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log2.i("next_btn onClick");
				// The dialog shows on every tap, but the rest is guarded by isNextBtnClick, so
				// extra taps don't advance twice; the minimum timer's onFinish clears the flag.
				progressDialog.show();
				if (!isNextBtnClick) {
					Log2.i("next_btn onClick true");
					handler.postDelayed(exitRunnable, splashTime);
					isNextBtnClick = true;
					nCurrent++;
					localDataStore.setCompletedRecordingStep(nCurrent);

					if(answertimer!=null) answertimer.cancel();
					rec_image.setVisibility(View.GONE);

					if(recorder!=null) {
						try{
							recorder.stop();
						}catch(RuntimeException ex){
							Log2.e(ex.toString());
						}
						recorder.reset();
						recorder.release();
						recorder=null;
					}

					// After the last question, collects Example1 to ExampleN in order and stops at
					// the first missing or empty file. With 3 questions and an empty Example2,
					// files holds only Example1, so exitRunnable's size check fails.
					if (nCurrent >= Integer.parseInt(question_cnt)) {
						if(minimumtimer!=null) minimumtimer.cancel();
						int length=Integer.parseInt(question_cnt);
						for (int i = 1; i <= length; i++) {
							OUTPUT_FILE = "Example" + (i);
							strOutFile = config.getExternalMovieExampleDir()+ "/" + OUTPUT_FILE + ".mp4";
							File f = new File(strOutFile);
							if (f.exists() && f.length() > 0) {
								files.add(f);
							} else {
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Needs nCurrent < List.size(), since List.get would throw otherwise.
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
		next_btn.setVisibility(View.GONE);

		t_title.setVisibility(View.VISIBLE);
		title = QINFO.getTitle();
		answervalue = QINFO.getAnswertime();
		t_title.setText((nCurrent + 1) + ". " + title);
		// Ten-second minimum before the next button is shown.
		tencount = 10;
    	remainingTime.setText(answervalue + "");
		minimun.setVisibility(View.VISIBLE);
		minimumtime.setVisibility(View.VISIBLE);
		txtRecordingPart1.setVisibility(View.VISIBLE);

		startRunnable = new Runnable() {
            public void run() {

				// Lasts (tencount + 1) seconds with one-second ticks; each tick shows tencount and
				// then lowers it, so the label counts down from 10.
				minimumtimer = new CountDownTimer((tencount + 1) * 1000, 1000) {
					public void onTick(long millisUntilFinished) {
						minimumtime.setText(tencount + "");
						tencount--;
					}
					// Clearing isNextBtnClick and showing the button is what lets the user end the
					// answer early.
					public void onFinish() {
						minimumtimer.cancel();
						tencount = 0;
						minimun.setVisibility(View.GONE);
						minimumtime.setVisibility(View.GONE);
						txtRecordingPart1.setVisibility(View.GONE);
						next_btn.setClickable(true);
						isNextBtnClick = false;
						next_btn.setVisibility(View.VISIBLE);
					}
				};
				minimumtimer.start();

				// Same counting scheme for the answer: answervalue seconds plus one, the label
				// shown and then decremented on each tick.
				answertimer = new CountDownTimer((answervalue + 1) * 1000, 1000) {
					public void onTick(long millisUntilFinished) {
						remainingTime.setText(answervalue + "");
						answervalue--;
					}
					// Time-out path, doing the same as the next button: stop the recorder, advance
					// and save the step, then run exitRunnable after splashTime.
					public void onFinish() {
						handler.postDelayed(exitRunnable, splashTime);
						progressDialog.show();
						answertimer.cancel();
						answervalue = 0;
						nCurrent = nCurrent + 1;
						rec_image.setVisibility(View.GONE);
						if (recorder != null) {
							try{
								recorder.stop();
							}catch(RuntimeException ex){
								Log2.e(ex.getMessage());
							}
							recorder.reset();
							recorder.release();
							recorder = null;
						}
						localDataStore.setCompletedRecordingStep(nCurrent);

						// Files are gathered only when this step was the last question, the same
						// stop-at-first-gap rule as in the click handler.
						if (nCurrent == Integer.parseInt(question_cnt)) {
							int length=Integer.parseInt(question_cnt);
							for (int i = 1; i <= length; i++) {
								OUTPUT_FILE = "Example" + (i);
								strOutFile = config.getExternalMovieExampleDir()+ "/" + OUTPUT_FILE + ".mp4";
								File f = new File(strOutFile);
								if (f.exists() && f.length() > 0) {
									files.add(f);
								} else {
									break;
								}
							}
						}
					}
				};

				// Both timers and the recorder start together, inside the runnable posted 500 ms
				// after layout.
				answertimer.start();
				startRecording();
            }
          };

          handler.postDelayed(startRunnable, 500);
	}

	/**
	 * Runs splashTime after a step ends. It saves nCurrent as the record step and clears the
	 * record flag, then picks one of three screens. With the middle-result option on and questions
	 * left, it shows the one-result screen. When every question is done and every file exists, it
	 * shows the preview. Otherwise it goes back to ExampleRecording with the subject, count, end
	 * time and list.
	 */
	Runnable exitRunnable = new Runnable() {

		@Override
		public void run() {
			localDataStore.setRecordStep(nCurrent);
			localDataStore.setIsRecord(false);
			if (localDataStore.getIsMiddleResultView() && (localDataStore
					.getRecordStep() < Integer.parseInt(question_cnt))) {
				ExampleRecording2.this.startActivity(new Intent(
						ExampleRecording2.this,
						ExamTabInterviewOneResult.class)
						.putExtra("list", List));
				finish();
			} else if (nCurrent >= Integer.parseInt(question_cnt)) {
				if (files.size() == Integer.parseInt(question_cnt)) {
					// -1 marks the session as finished, so a later onResume does not take it as
					// the current step.
					localDataStore.setCompletedRecordingStep(-1);
					ExampleRecording2.this.startActivity(new Intent(
							ExampleRecording2.this,
							TabInside_ExamResultPreview.class).putExtra("list",
							List));
					finish();
				} else {
					// If any file is missing it shows a toast and stays on this screen.
					Toast.makeText(
							ExampleRecording2.this,getString(R.string.msg_FileNotCreated),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				localDataStore.setRecordStep(nCurrent);
				localDataStore.setIsRecord(false);
				ExampleRecording2.this.startActivity(new Intent(
						ExampleRecording2.this,
						ExampleRecording.class)
						.putExtra("subject", subject)
						.putExtra("question_cnt",
								question_cnt).putExtra("endtime", endtime)
						.putExtra("list", List));
				finish();
			}
			// The dialog is dismissed on every branch, including the failure toast.
			progressDialog.dismiss();
		}
	};

	private void startRecording() {
		beginRecording(mVideoView.getHolder());
	}

	private void beginRecording(SurfaceHolder holder) {
		rec_image.setVisibility(View.VISIBLE);
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log2.e("CAM I/O Exception");
		}
		Log2.i("CAM CREATE FILE");


		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log2.i("SD Card stored in " + config.getExternalMovieExampleDir());
		} else {
			Log2.i("SD Card not ready!");
		}
		// Creates the example folder when it is missing.
		File dir = new File(config.getExternalMovieExampleDir());
        if(!dir.isDirectory())
            dir.mkdirs();

		// Index 0 records Example1.mp4; an existing file of that name is deleted so a retake
		// starts clean.
		OUTPUT_FILE = "Example"+ (nCurrent + 1);
		strOutFile = config.getExternalMovieExampleDir()+ "/" + OUTPUT_FILE + ".mp4";
		File file = new File(strOutFile);

		if (file.exists())
			file.delete();

		// MediaRecorder needs the camera unlocked before setCamera. Its calls must go sources,
		// output format, size and encoders, prepare, then start, or an IllegalStateException is
		// thrown. A failure is only logged, so recorder may be left unstarted and its later stop
		// will throw, which the callers catch.
		try {
			mCamera.lock();
			recorder = new MediaRecorder();
			mCamera.unlock();
			recorder.setCamera(mCamera);
			recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setVideoSize(640, 480);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setPreviewDisplay(holder.getSurface());
			// 270 degrees marks the front camera's output for upright portrait playback.
			recorder.setOrientationHint(270);
			recorder.setOutputFile(strOutFile);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log2.e("CAM ERROR");
			e.printStackTrace();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Clears the first back press once its 2000 ms window has passed.
		if (msg.what == MSG_TIMER_EXPIRED) {
			mIsBackKeyPressed = false;
		}
	}

	private void initializePlayer() {

		Uri uri = Uri.parse(movingmp4_url);

		// Built once per start: repeats the single item, plays muted and hides the controls; the
		// true argument to prepare resets the position.
		if (player == null) {
			player = new SimpleExoPlayer.Builder(this).build();
			player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
			exoPlayerView.setPlayer(player);
			exoPlayerView.setUseController(false);
			player.setVolume(0f);
		}

		MediaSource mediaSource = buildMediaSource(uri);
		player.prepare(mediaSource, true, false);
		player.setPlayWhenReady(playWhenReady);

		player.addListener(new Player.EventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			}
		});
	}

	/**
	 * Chooses the source by the URI's last path segment. "mp3" or "mp4" plays progressively over
	 * HTTP, "m3u8" plays as HLS, and anything else uses DefaultDataSourceFactory, which also reads
	 * local URIs.
	 */
	private MediaSource buildMediaSource(Uri uri) {
		String userAgent = Util.getUserAgent(ExampleRecording2.this,getPackageName());

		MediaItem mediaItem = MediaItem.fromUri(uri);
		if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
			DefaultHttpDataSource.Factory dataSource = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
			return new ProgressiveMediaSource.Factory(dataSource).createMediaSource(mediaItem);
		} else if (uri.getLastPathSegment().contains("m3u8")) {
			DefaultHttpDataSource.Factory dataSource = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
			return new HlsMediaSource.Factory(dataSource).createMediaSource(mediaItem);
		} else {
			DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(ExampleRecording2.this,userAgent);
			return new ProgressiveMediaSource.Factory(dataSource).createMediaSource(mediaItem);
		}
	}

	/**
	 * Saves position, window and playWhenReady, detaches the view and then releases the player;
	 * player is set to null so onStart builds a new one.
	 */
	private void releasePlayer() {
		if (player != null) {
			playbackPosition = player.getCurrentPosition();
			currentWindow = player.getCurrentWindowIndex();
			playWhenReady = player.getPlayWhenReady();
			exoPlayerView.setPlayer(null);
			player.release();
			player = null;
		}

	}

}
