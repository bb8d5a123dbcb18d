/*
 * Records one front-camera video answer per question from an intent-supplied list while a muted,
 * looping background video plays, then routes the user to the next screen. onResume reads the
 * saved step and, while the record flag is set and questions remain, opens the camera and lays out
 * the current question. A runnable posted 500 ms later, or re-posted once the camera opens, starts
 * a minimum-wait countdown, an answer countdown and the MediaRecorder writing ExampleN.mp4. An
 * answer ends either when the next button is pressed after the minimum wait or when the answer
 * countdown runs out; both paths stop the recorder, advance and persist nCurrent, and post
 * exitRunnable after 2.5 s. exitRunnable chooses a middle result screen, the final preview screen
 * (only when every ExampleN.mp4 exists and is non-empty), or a return to ExampleRecording, and a
 * double back press or the cancel dialog discards the example directory before finishing.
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
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements IOnHandlerMessage so the WeakRefHandler can deliver the back-key timeout message to
 * handleMessage.
 */
public class ExampleRecording2HighQuality extends BaseActivity implements IOnHandlerMessage {
    /**
     * Base file name without extension, rewritten whenever an output path is built; for nCurrent 2
     * the recorder sets it to "Example3".
     */
    private static String OUTPUT_FILE;
    String strOutFile = null;
    private MediaRecorder recorder = null;
    private PlayerView exoPlayerView;
    private CameraCaptureSession previewSession;
    private CaptureRequest.Builder previewBuilder;
    private CameraDevice cameraDevice;
    private Size previewSize;

    private ScrollView scrollQuestion;
    private TextureView mVideoView;

    Button next_btn;
    TextView t_title, remainingTime;
    private CountDownTimer answertimer;
    private CountDownTimer minimumtimer;
    String title;
    /**
     * Static and recreated in onCreate; it is filled only after the last answer, with the
     * consecutive existing non-empty ExampleN.mp4 files counted from 1 upward, and exitRunnable
     * compares its size with the question count.
     */
    static ArrayList<File> files;
    ProgressDialog progressDialog;
    Config config;

    ImageView rec_image;
    LocalDataStore localDataStore;

    ExampleQuestionInfo QINFO;

    /**
     * Delivers MSG_TIMER_EXPIRED two seconds after the first back press so the double-press window
     * closes.
     */
    WeakRefHandler mTimerHander;

    /**
     * question_cnt holds the list size as a string and is parsed with Integer.parseInt at each
     * comparison; subject and endtime are only forwarded to ExampleRecording.
     */
    String question_cnt, subject, endtime;

    /**
     * In type positions such as List<Surface> below, the name still resolves to the imported
     * java.util.List interface, because field names and type names are looked up separately.
     */
    private ArrayList<ExampleQuestionInfo> List;

    TextView minimumtime, txtRecordingPart1, txtRecordingPart2, txtRecordingPart3;
    TextView minimun;
    /**
     * tencount is the seconds left in the minimum wait, starting at 10, and answervalue is the
     * seconds left to answer; each timer tick decrements these fields directly.
     */
    int tencount, waitvalue, answervalue;
    /**
     * Zero-based index of the question being recorded, which also equals the number of answers
     * already finished.
     */
    int nCurrent;
    private Handler handler;

    //back key press
    private static final int MSG_TIMER_EXPIRED = 1;
    /**
     * A second back press counts only if it arrives within this many milliseconds of the first.
     */
    private static final int BACKEY_TIMEOUT = 2000;
    private boolean mIsBackKeyPressed = false;
    private long mCurrentTimeInMillis = 0;
    boolean isNextBtnClick = false;

    /**
     * Delay before exitRunnable runs after an answer ends, while the progress dialog is showing.
     */
    private int splashTime = 2500;

    /**
     * The start runnable is kept so onPause can cancel it and onOpened can re-post it;
     * startWaiting records that it ran before the camera was open.
     */
    private Runnable startRunnable;
    private boolean startWaiting = false;

    /**
     * The camera is opened only once the TextureView's surface exists, because both the preview
     * and the recording sessions draw into that texture.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        // Returning false tells the view not to release the SurfaceTexture itself.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    /**
     * onOpened stores the device, starts a preview-only session and then re-posts any start
     * runnable that bailed out earlier because cameraDevice was still null.
     */
    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            showPreview();
            if (startWaiting) {
                startWaiting = false;
                handler.post(startRunnable);
            }
        }

        // When this follows stopPreview, the session and device fields are already null, so the
        // repeated stopRecording only releases a recorder that is still held.
        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            stopRecording();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
        }

        @Override
        public void onError(CameraDevice camera, int error) {
        }
    };
    /**
     * Shared by the preview and recording sessions; the repeating request is built from whatever
     * previewBuilder was set last, so the record builder feeds both the preview and recorder
     * surfaces.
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
     * The first press stores the time, shows a hint and schedules the timeout; the second press
     * exits only within BACKEY_TIMEOUT, for example a first press at 10000 ms and a second at
     * 11500 ms is within the 12000 ms limit.
     */
    @Override
    public void onBackPressed() {
        if (mIsBackKeyPressed == false) {
            mIsBackKeyPressed = true;
            mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            Toast.makeText(this, getString(R.string.msg_Back), Toast.LENGTH_SHORT).show();
            startTimer();
        } else {
            mIsBackKeyPressed = false;
            long TimeInMillis = Calendar.getInstance().getTimeInMillis();
            // Past the window the flag is simply cleared, so the next press starts a new pair.
            if (TimeInMillis <= mCurrentTimeInMillis + BACKEY_TIMEOUT) {
                String path = Config.getInstance(ExampleRecording2HighQuality.this).getExternalMovieExampleDir();
                String path2 = Config.getInstance(ExampleRecording2HighQuality.this).getExternalMovieExampleDirTemp();
                // The directory is renamed first and the renamed copy is deleted on a worker
                // thread, so the slow deletion never works on the original path once the rename
                // has returned.
                if (new File(path).exists()) {
                    new Thread(new Runnable() {
                        public void run() {
                            if (GeneralUtils.getInstance().rename(path, path2)) {
                                GeneralUtils.getInstance().deleteDir(path2);
                            }
                        }
                    }).start();
                }
                if (answertimer != null) {
                    answertimer.cancel();
                }
                if (minimumtimer != null) {
                    minimumtimer.cancel();
                }
                // Drops a pending exitRunnable so that it cannot open another screen after this
                // one finishes.
                handler.removeCallbacks(exitRunnable);

                finish();
            }
        }
    }

    private void startTimer() {
        mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
    }

    @Override
    protected void onResume() {

        // A stored value of -1, written after a fully completed set, leaves nCurrent unchanged;
        // any value of 0 or more resumes at that question.
        int completedRecordingStep = localDataStore.getCompletedRecordingStep();
        Log2.i("CompletedRecordingStep:" + completedRecordingStep);
        if (completedRecordingStep >= 0) {
            nCurrent = completedRecordingStep;
        }

        // Recording restarts on every resume while the record flag is set and questions remain,
        // so a pause mid-answer restarts the current question.
        if (localDataStore.getIsRecord() && nCurrent < Integer.parseInt(question_cnt)) {
            // Opening the camera is started before the layout because the layout's start runnable
            // waits for cameraDevice anyway.
            startPreview();
            setStartRecordingLayout();
        }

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
        // Cancelling the pending start prevents a recorder from starting while paused; since
        // nCurrent is not advanced here, the next resume re-records the same question.
        handler.removeCallbacks(startRunnable);
        startWaiting = false;
        // Closes the session, the device and the recorder; the next startRecording deletes and
        // replaces the partly written file.
        stopRecording();
        if (answertimer != null) {
            answertimer.cancel();
        }

        if (minimumtimer != null) {
            minimumtimer.cancel();
        }

        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_recording2highquality);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        localDataStore = LocalDataStore.getInstance(this);
        config = Config.getInstance(this);
        mTimerHander = new WeakRefHandler(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        handler = new Handler();

        files = new ArrayList<File>();
        // The caller must pass a "list" extra, because a null list would make the size() call
        // below throw.
        List = (ArrayList<ExampleQuestionInfo>) getIntent().getSerializableExtra("list");

        question_cnt = List.size() + "";

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ConstraintLayout constLayoutRoot = findViewById(R.id.constLayoutRoot);

        exoPlayerView = findViewById(R.id.playerView);
        exoPlayerView.setVisibility(View.VISIBLE);

        scrollQuestion = (ScrollView) findViewById(R.id.scrollQuestion);
        mVideoView = (TextureView) findViewById(R.id.videoView1);
        // Kept hidden until setStartRecordingLayout shows the camera preview for a question.
        mVideoView.setVisibility(View.GONE);
        next_btn = (Button) findViewById(R.id.next_btn);
        Button btn_back = (Button) findViewById(R.id.btnCancel);
        remainingTime = (TextView) findViewById(R.id.remainingTime);
        t_title = (TextView) findViewById(R.id.title);
        minimun = (TextView) findViewById(R.id.minimun);
        minimumtime = (TextView) findViewById(R.id.minimumtime);
        txtRecordingPart1 = (TextView) findViewById(R.id.txtRecordingPart1);
        txtRecordingPart2 = (TextView) findViewById(R.id.txtRecordingPart2);
        txtRecordingPart3 = (TextView) findViewById(R.id.txtRecordingPart3);
        rec_image = (ImageView) findViewById(R.id.imageView1);

        // Two visual styles are chosen by the hide-interviewer flag, which initializePlayer also
        // uses to swap the background video.
        if (localDataStore.isHideInterviewerVideo() == true) {
            constLayoutRoot.setBackgroundResource(R.drawable.bg_ai);
            scrollQuestion.setBackgroundColor(Color.TRANSPARENT);
            t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            next_btn.setBackgroundColor(Color.parseColor("#2D0D60"));
        } else {
            constLayoutRoot.setBackgroundColor(Color.WHITE);
            scrollQuestion.setBackgroundColor(Color.parseColor("#4Dffffff"));
            t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log2.i("next_btn onClick");
                // The dialog is shown on every click and is dismissed only at the end of
                // exitRunnable.
                progressDialog.show();
                // The flag lets only the first click advance each question; the minimum
                // countdown's onFinish clears it again.
                if (isNextBtnClick == false) {
                    Log2.i("next_btn onClick true");
                    handler.postDelayed(exitRunnable, splashTime);
                    isNextBtnClick = true;
                    // Persisted at once so that a resume after this point continues with the next
                    // question instead of repeating this one.
                    nCurrent++;
                    localDataStore.setCompletedRecordingStep(nCurrent);
                    if (answertimer != null) {
                        answertimer.cancel();
                    }

                    rec_image.setVisibility(View.GONE);
                    if (recorder != null) {
                        stopRecording();
                    }
                    // After the last answer, the loop collects files from Example1 upward and
                    // stops at the first missing or empty one; with 3 questions and an empty
                    // Example2.mp4, files holds 1 entry, so exitRunnable shows the error toast.
                    if (nCurrent >= Integer.parseInt(question_cnt)) {
                        if (minimumtimer != null) {
                            minimumtimer.cancel();
                        }
                        for (int i = 1; i <= Integer.parseInt(question_cnt); i++) {
                            OUTPUT_FILE = "Example" + i;
                            strOutFile = config.getExternalMovieExampleDir() + "/" + OUTPUT_FILE + ".mp4";
                            File videoFile = new File(strOutFile);
                            if ((videoFile.exists()) && (videoFile.length() > 0)) {
                                files.add(videoFile);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancelRecord();
            }
        });
    }

    /**
     * Runs splashTime after an answer ends; it first clears the record flag so onResume will not
     * restart recording, then picks the next screen.
     */
    Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            localDataStore.setRecordStep(nCurrent);
            localDataStore.setIsRecord(false);

            // A middle result screen is shown only while questions remain; once nCurrent reaches
            // the count, the code goes on to the final checks.
            if (localDataStore.getIsMiddleResultView()
                    && localDataStore.getRecordStep() < Integer.parseInt(question_cnt)) {
                Intent intent = new Intent(ExampleRecording2HighQuality.this, ExamTabInterviewOneResult.class);
                intent.putExtra("list", List);
                startActivity(intent);
                finish();
            } else {
                if (nCurrent >= Integer.parseInt(question_cnt)) {
                    if (files.size() == Integer.parseInt(question_cnt)) {
                        // Reset to -1 so that a later onResume keeps its own starting index
                        // instead of one past the end.
                        localDataStore.setCompletedRecordingStep(-1);
                        Intent intent = new Intent(ExampleRecording2HighQuality.this, TabInside_ExamResultPreview.class);
                        intent.putExtra("list", List);
                        startActivity(intent);
                        finish();
                    } else {
                        // When a file is missing this screen stays open; only the dialog is
                        // dismissed.
                        Toast.makeText(ExampleRecording2HighQuality.this, getString(R.string.msg_FileNotCreated), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    localDataStore.setRecordStep(nCurrent);
                    localDataStore.setIsRecord(false);

                    Intent intent = new Intent(ExampleRecording2HighQuality.this, ExampleRecording.class);
                    intent.putExtra("subject", subject);
                    intent.putExtra("question_cnt", question_cnt);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("list", List);
                    startActivity(intent);
                    finish();
                }
            }
            // Reached on every branch, including the toast branch and after finish().
            progressDialog.dismiss();
        }
    };

    /**
     * Precondition: nCurrent is below the list size, which onResume checks before calling this.
     */
    private void setStartRecordingLayout() {

        // QINFO supplies the title and the answer time in seconds for the question at nCurrent.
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

        // Display numbering is one-based, so nCurrent 0 shows "1. " followed by the title.
        t_title.setText((nCurrent + 1) + ". " + title);

        // The minimum wait is fixed at 10 seconds, after which the next button appears.
        tencount = 10;

        remainingTime.setText(answervalue + "");
        minimun.setVisibility(View.VISIBLE);
        minimumtime.setVisibility(View.VISIBLE);
        txtRecordingPart1.setVisibility(View.VISIBLE);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // When the camera is not open yet, the runnable just marks startWaiting; onOpened
                // re-posts this same runnable through startRunnable.
                if (cameraDevice == null) {
                    startWaiting = true;
                    return;
                }
                // Runs for (10 + 1) * 1000 = 11000 ms with 1 s ticks; each tick shows the counter
                // and then decrements it, so the label counts down from 10 regardless of
                // millisUntilFinished.
                minimumtimer = new CountDownTimer((tencount + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        minimumtime.setText(tencount + "");
                        tencount--;
                    }

                    @Override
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

                // Runs for one second more than the answer time, for example 61000 ms for 60 s,
                // and the label counts down from 60 one tick at a time.
                answertimer = new CountDownTimer(((answervalue + 1) * 1000), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        remainingTime.setText(answervalue + "");
                        answervalue--;
                    }

                    @Override
                    public void onFinish() {

                        handler.postDelayed(exitRunnable, splashTime);
                        progressDialog.show();
                        answertimer.cancel();
                        answervalue = 0;

                        nCurrent++;

                        rec_image.setVisibility(View.GONE);
                        // stop() throws a RuntimeException when no valid data was recorded; it is
                        // logged and the recorder is still reset and released.
                        try {
                            recorder.stop();
                        } catch (RuntimeException e) {
                            Log2.e(e.getMessage());
                        }
                        recorder.reset();
                        recorder.release();
                        recorder = null;

                        localDataStore.setCompletedRecordingStep(nCurrent);

                        // Same consecutive file collection as in the next-button path, so a
                        // missing ExampleN.mp4 makes exitRunnable show the error toast.
                        if (nCurrent == Integer.parseInt(question_cnt)) {
                            for (int i = 1; i <= Integer.parseInt(question_cnt); i++) {
                                OUTPUT_FILE = "Example" + i;
                                strOutFile = config.getExternalMovieExampleDir() + "/" + OUTPUT_FILE + ".mp4";
                                File videoFile = new File(strOutFile);

                                if ((videoFile.exists()) && (videoFile.length() > 0)) {
                                    files.add(videoFile);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                };

                // The answer countdown starts just before the recorder, so its first tick
                // coincides with the start of recording.
                answertimer.start();
                startRecording();
            }
        };

        // Timers and recording start 500 ms after the layout switch, or later once the camera is open.
        startRunnable = r;
        // Stored in startRunnable so onPause can remove it and onOpened can re-post it.
        handler.postDelayed(r, 500);
    }

    /**
     * Only MSG_TIMER_EXPIRED is handled; it closes the double back press window.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_TIMER_EXPIRED:
                mIsBackKeyPressed = false;
                break;
        }
    }

    /**
     * If the texture already exists the camera opens now; otherwise the listener opens it when
     * onSurfaceTextureAvailable fires.
     */
    private void startPreview() {
        if (mVideoView.isAvailable()) {
            openCamera();
        } else {
            mVideoView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Closes the session before the device and nulls both fields, so the start runnable's
     * cameraDevice check sees the camera as closed.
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
     * The storage state checks only log; the directory is created when missing and recording
     * continues either way.
     */
    private void startRecording() {
        rec_image.setVisibility(View.VISIBLE);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log2.e("CAM I/O Exception");
        }
        Log2.i("CAM CREATE FILE");
        File mediaStorageDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log2.i("SD Card stored in " + config.getExternalMovieExampleDir());
        } else {
            Log2.i("SD Card not ready!");
        }

        mediaStorageDir = new File(config.getExternalMovieExampleDir());

        if (!mediaStorageDir.isDirectory()) {
            mediaStorageDir.mkdirs();
        }

        // One-based file index from nCurrent, so nCurrent 0 writes Example1.mp4, matching the
        // collection loops that count from 1.
        OUTPUT_FILE = "Example" + (nCurrent + 1);

        strOutFile = config.getExternalMovieExampleDir() + "/" + OUTPUT_FILE + ".mp4";
        File checkfile = new File(strOutFile);
        // A file left by an interrupted attempt at the same question is deleted before recording
        // again.
        if (checkfile.exists()) {
            checkfile.delete();
        }

        // MediaRecorder needs its sources set before setProfile, and with a SURFACE video source
        // prepare() must succeed before getSurface() is called.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // The 720p profile is shrunk to previewSize whenever either dimension exceeds it; against
        // a 640x480 preview, 1280x720 becomes 640x480, and both dimensions are replaced.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);

        if ((camcorderProfile.videoFrameWidth > previewSize.getWidth()) || (camcorderProfile.videoFrameHeight > previewSize.getHeight())) {
            camcorderProfile.videoFrameWidth = previewSize.getWidth();
            camcorderProfile.videoFrameHeight = previewSize.getHeight();
        }
        recorder.setProfile(camcorderProfile);
        recorder.setOutputFile(strOutFile);

        // A rotation of 270 degrees is written into the file for players to apply, which suits
        // this portrait layout and front camera.
        recorder.setOrientationHint(270);
        // Called after setProfile, so this bit rate overrides the one the profile set.
        recorder.setVideoEncodingBitRate(1600000);

        Log2.i("camcorderProfile previewSize.getWidth():" + previewSize.getWidth());
        Log2.i("camcorderProfile previewSize.getHeight() :" + previewSize.getHeight());

        Log2.i("camcorderProfile.quality:" + camcorderProfile.quality);
        Log2.i("camcorderProfile.videoFrameRate:" + camcorderProfile.videoFrameRate);
        Log2.i("camcorderProfile.videoFrameWidth:" + camcorderProfile.videoFrameWidth);
        Log2.i("camcorderProfile.videoFrameHeight:" + camcorderProfile.videoFrameHeight);
        Log2.i("camcorderProfile.videoCodec:" + camcorderProfile.videoCodec);

        // If prepare fails the method returns before any capture session is built, so the camera
        // keeps its preview-only session.
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The record session needs both targets, the on-screen texture and the recorder's input
        // surface.
        List<Surface> surfaces = new ArrayList<>();
        SurfaceTexture texture = mVideoView.getSurfaceTexture();
        Surface previewSurface = new Surface(texture);
        surfaces.add(previewSurface);
        Surface recordingSurface = recorder.getSurface();
        surfaces.add(recordingSurface);
        try {
            // The record template is stored in previewBuilder, so captureStateCallback's
            // onConfigured repeats it and feeds frames to both surfaces.
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewBuilder.addTarget(previewSurface);
            previewBuilder.addTarget(recordingSurface);
            // Creating a new session closes the preview-only session that showPreview created on
            // this device.
            cameraDevice.createCaptureSession(surfaces, captureStateCallback, null);
            // The recorder is started right after the session is requested, not in onConfigured,
            // so the first frames arrive once the session is configured.
            recorder.start();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the camera first and then finalizes the file; it is safe to call repeatedly because
     * every field is null-checked and cleared.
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
     * Uses the first front-facing camera found; without one it returns silently, cameraDevice
     * stays null and the start runnable keeps waiting.
     */
    private void openCamera() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            if (cameraId == null) {
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Takes the first SurfaceTexture output size reported by the device, which later
            // limits the recorded frame size.
            previewSize = map.getOutputSizes(SurfaceTexture.class)[0];

            // With a null handler the state callbacks run on the calling thread's looper.
            manager.openCamera(cameraId, deviceStateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A preview-only session is created as soon as the device opens, before recording replaces it
     * with a two-surface session.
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
     * Called from onConfigured; it repeats the builder that matches the session just created.
     */
    private void updatePreview() {
        try {
            previewSession.setRepeatingRequest(previewBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved position and window index are only recorded on release; initializePlayer reuses
     * only playWhenReady.
     */
    private SimpleExoPlayer player;
    private String movingmp4_url = "https://media.interview-demo.example/flv/common/3peoplenosay.mp4";
    private Boolean playWhenReady = true;
    private int currentWindow = 0;
    private Long playbackPosition = 0L;

    /**
     * The player is created once per start, muted, set to repeat one item and shown without
     * controls.
     */
    private void initializePlayer() {

        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
            exoPlayerView.setPlayer(player);
            exoPlayerView.setUseController(false);
            player.setVolume(0f);
        }

        // With the interviewer video hidden, a bundled raw resource URI replaces the network
        // address.
        if (localDataStore.isHideInterviewerVideo() == true) {
            movingmp4_url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.blank_001;
        }

        MediaSource mediaSource = buildMediaSource(Uri.parse(movingmp4_url));

        // resetPosition is true, so playback always starts from the beginning rather than from the
        // saved position.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(playWhenReady);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }
        });
    }

    /**
     * Chooses the source type from the last path segment; a raw resource URI ends in a numeric
     * resource id, which contains neither "mp3", "mp4" nor "m3u8", so it falls through to the last
     * branch.
     */
    private MediaSource buildMediaSource(Uri uri) {

        String userAgent = Util.getUserAgent(this, getPackageName());
        MediaItem mediaItem = MediaItem.fromUri(uri);

        // Plain substring checks, so any last segment containing these letters anywhere takes the
        // HTTP progressive path.
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(mediaItem);

        } else if (uri.getLastPathSegment().contains("m3u8")) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            // DefaultDataSourceFactory can read local schemes such as android.resource as well as
            // HTTP.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
    }

    /**
     * Saves the playback state, detaches the view and then releases the player, so
     * initializePlayer builds a fresh one on the next start.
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

    /**
     * Asks for confirmation before abandoning the recording; Yes performs the same directory
     * removal, timer cancellation and finish as a confirmed double back press, and No only closes
     * the dialog.
     */
    private void dialogCancelRecord() {
        // 知らせダイアログ 表示部
        AlertDialog.Builder builder = new AlertDialog.Builder(ExampleRecording2HighQuality.this);
        builder.setTitle(getString(R.string.notifications))
                .setMessage(getString(R.string.Recording2_Content1))
                .setPositiveButton(getString(R.string.button_Yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // 「はい」クリック時の処理
                                String path = Config.getInstance(ExampleRecording2HighQuality.this).getExternalMovieExampleDir();
                                String path2 = Config.getInstance(ExampleRecording2HighQuality.this).getExternalMovieExampleDirTemp();
                                // The example directory is renamed to the temp path and deleted in
                                // the background only when it exists.
                                if (new File(path).exists()) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            if (GeneralUtils.getInstance().rename(path, path2)) {
                                                GeneralUtils.getInstance().deleteDir(path2);
                                            }
                                        }
                                    }).start();
                                }
                                if (answertimer != null) {
                                    answertimer.cancel();
                                }
                                if (minimumtimer != null) {
                                    minimumtimer.cancel();
                                }
                                handler.removeCallbacks(exitRunnable);
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.button_No), null)
                .show();
    }

}
