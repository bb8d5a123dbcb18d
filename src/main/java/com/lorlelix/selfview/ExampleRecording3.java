/*
 * Runs a mock interview over a fixed list of three sample questions. Each question gets a
 * preparation countdown, then a front-camera video recording saved as an mp4. onCreate builds the
 * question list and binds the views. onResume restores the question index from LocalDataStore,
 * opens the front camera and registers the surface callbacks, and surfaceChanged starts the
 * preview. The preparation timer or the record button leads to setStartRecordingLayout, which
 * starts the timers and the MediaRecorder; ending an answer advances nCurrent and posts
 * exitRunnable, which shows the next question or the completion screen.
 */
package com.lorlelix.selfview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class ExampleRecording3 extends BaseActivity implements
        SurfaceHolder.Callback, IOnHandlerMessage {

    /**
     * Message code sent through mTimerHander; handleMessage clears the pending back-press flag
     * when it arrives.
     */
    private static final int MSG_TIMER_EXPIRED = 1;
    /**
     * Milliseconds allowed between the two back presses; it is also the delay of the
     * MSG_TIMER_EXPIRED message, so both checks use one window.
     */
    private static final int BACKEY_TIMEOUT = 2000;
    private Camera mCamera;
    private VideoView mVideoView = null;
    SurfaceHolder mHolder;
    /**
     * Holds the base name of the current recording, built from the one-based question number:
     * nCurrent 0 gives "Example1".
     */
    private static String OUTPUT_FILE;
    String strOutFile = null;
    private MediaRecorder recorder = null;
    /**
     * Set by the first back press and cleared either by the second press or by MSG_TIMER_EXPIRED
     * after BACKEY_TIMEOUT.
     */
    private boolean mIsBackKeyPressed = false;
    private long mCurrentTimeInMillis = 0;
    LinearLayout linearTitleReady;
    LinearLayout linearQuestionReady;
    TextView question, q_timeinfo;
    Button record_btn, next_btn;
    /**
     * Seconds of preparation left; the preparation timer shows it and then decrements it on each
     * tick.
     */
    int waitvalue;
    private CountDownTimer waittimer;
    TextView questioncount, currentnumber, preparationTime, remainingTime, t_title, minimumtime, minimun;
    String title;
    /**
     * answervalue counts down the answer seconds and tencount counts down the minimum recording
     * seconds, starting at 10.
     */
    int answervalue, tencount;
    private CountDownTimer answertimer; // 답변타이머
    private CountDownTimer minimumtimer; // 최소 타이머

    // UI
    TextView txtReadyPart1;
    TextView txtReadyPart2;
    TextView txtRecordingPart1;
    TextView txtRecordingPart2;
    TextView txtRecordingPart3;
    TextView txtTitlePart1;
    TextView txtTitlePart2;
    ImageView rec_image;

    WeakRefHandler mTimerHander;
    private Handler handler;

    // glob
    int nCurrent; // 녹화 해야하는 현재 번호
    /**
     * Zero-based index into EQList. It reaches EQList.size() after the last answer, and
     * exitRunnable treats that value as completion.
     */
    private ArrayList<ExampleQuestionInfo> EQList;
    /**
     * Each output File is added before the recorder is set up, so an entry exists for every
     * recording attempt, including a question recorded again after a pause.
     */
    static ArrayList<File> files; // 질문 녹화파일 저장
    ExampleQuestionInfo EQINFO;
    LocalDataStore localDataStore;
    Config config;

    @Override
    public void onBackPressed() {
        // A first press only arms the flag and schedules its expiry. A press after the window is
        // treated as a first press again, because handleMessage has cleared the flag.
        if (!mIsBackKeyPressed) {
            mIsBackKeyPressed = true;
            mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            Toast.makeText(this, "'뒤로가기'버튼을 한번 더 누르시면 녹화를 중단하고 돌아갑니다.", Toast.LENGTH_SHORT).show();
            startTimer();
        } else {
            mIsBackKeyPressed = false;

            // Guards against a second press that arrives after the window but before
            // MSG_TIMER_EXPIRED has been handled; such a press only resets the flag.
            if (Calendar.getInstance().getTimeInMillis() <= mCurrentTimeInMillis + BACKEY_TIMEOUT) {
                final String path = Config.getInstance(this)
                        .getExternalMovieDir();
                final String path2 = Config.getInstance(this)
                        .getExternalMovieDirTemp();
                if (new File(path).exists()) {
                    // The movie directory is renamed to the temporary path and deleted only if the
                    // rename succeeds. The deletion runs on a background thread so the main thread
                    // does not wait for it.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (GeneralUtils.getInstance().rename(path, path2))
                                GeneralUtils.getInstance().deleteDir(path2);
                        }
                    });
                    t.start();
                }

                if (waittimer != null) {
                    waittimer.cancel();
                    // Goes back to the start screen only when the user is still on the first
                    // question and no recording has begun.
                    if (nCurrent == 0 && rec_image.getVisibility() != View.VISIBLE) {
                        startActivity(new Intent(this, ExampleInterViewStart.class));
                    }
                }
                if (answertimer != null)
                    answertimer.cancel();
                if (minimumtimer != null)
                    minimumtimer.cancel();
                // Resetting the stored step to -1 means a later onResume keeps its default index
                // instead of resuming this run.
                localDataStore.setCompletedRecordingStep(-1);
                finish();
            }
        }
    }

    /**
     * Posts the expiry message BACKEY_TIMEOUT ms later; WeakRefHandler delivers it to
     * handleMessage.
     */
    private void startTimer() {
        mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
    }

    @Override
    protected void onResume() {
        // A stored step of -1 means no run is in progress, so nCurrent keeps its value. A stored
        // value equal to EQList.size() means every answer is done, so the completion step runs.
        if (localDataStore.getCompletedRecordingStep() >= 0)
            nCurrent = localDataStore.getCompletedRecordingStep();

        // When nCurrent equals EQList.size(), exitRunnable goes straight to the completion screen.
        if (nCurrent < EQList.size())
            setReadyLayout();
        else
            exitRunnable.run();
        // The camera is opened only here, after the layout is set. The preview itself starts
        // later, when the surface reports its size to surfaceChanged.
        openFrontFacingCamera();
        setPreview();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The recorder and camera are released on every pause. nCurrent is not advanced, so a
        // question interrupted mid-answer shows its preparation screen again on resume.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Lets surfaceChanged configure the camera again once onResume reopens it.
        isSetParameter = false;
        if (waittimer != null)
            waittimer.cancel();
        if (answertimer != null)
            answertimer.cancel();
        if (minimumtimer != null)
            minimumtimer.cancel();
        // Drops a pending exitRunnable and the delayed recording start, so neither fires while the
        // activity is paused.
        handler.removeCallbacksAndMessages(null);
        progressDialog.dismiss();
        super.onPause();
    }

    /**
     * Limits the preview setup in surfaceChanged to once per opened camera.
     */
    boolean isSetParameter = false;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log2.i("surfaceChanged");
        if (mCamera == null || isSetParameter) return;
        isSetParameter = true;
        Camera.Parameters praram = mCamera.getParameters();
        List<Size> list = praram.getSupportedPreviewSizes();

        int w = width;
        int h = height;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Log2.i("list width:" + list.get(i).width + ", height:" + list.get(i).height);
                if (list.get(i).width == 640) {
                    w = list.get(i).width;
                    h = list.get(i).height;
                    Log2.i("list width:" + w + ", height:" + h);
                    break;
                }
            }
        } else {
            Log2.e("<<none get support preview Size>>");
            w = 640;
            h = 480;
        }

        praram.setPreviewSize(w, h);
        mCamera.setParameters(praram);
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log2.i("surfaceCreated");
        setCameraPreview(holder);
        if (mCamera != null)
            mCamera.setDisplayOrientation(90);
    }

    /**
     * Applies the first supported preview size and attaches the holder. Any exception is ignored,
     * including the one thrown when mCamera is null.
     */
    private void setCameraPreview(SurfaceHolder holder) {
        try {
            Parameters previewParams = mCamera.getParameters();
            List<Size> previewSizes = previewParams.getSupportedPreviewSizes();
            Size previewSize = previewSizes.get(0);
            previewParams.setPreviewSize(previewSize.width, previewSize.height);
            mCamera.setParameters(previewParams);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
        }
    }

    // 전면카메라 오픈
    private Camera openFrontFacingCamera() {
        int cameraCount = 0;
        CameraInfo cameraInfo = new CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        // Front-facing cameras are tried in turn until one opens. Returns null when none could be opened.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    mCamera = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    Log2.i("Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return this.mCamera;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log2.i("surfaceDestroyed");
    }

    // Surface 생성 및 콜백등록
    private void setPreview() {
        mVideoView = (VideoView) findViewById(R.id.videoView1);
        mHolder = mVideoView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.example_recording3);
        // Keeps the screen awake through the countdowns and the recording, when no touch input may
        // arrive.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        localDataStore = LocalDataStore.getInstance(this);
        config = Config.getInstance(this);
        mTimerHander = new WeakRefHandler(this);

        // The dialog covers the splashTime gap between finishing an answer and running
        // exitRunnable.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        handler = new Handler();

        // 녹화파일 저장하는 배열
        files = new ArrayList<File>();

        // 더미 데이터
        ExampleQuestionInfo info1 = new ExampleQuestionInfo("자기소개를 해보세요.", 3, 30, "");
        ExampleQuestionInfo info2 = new ExampleQuestionInfo("살아오면서 가장 큰 성취감을 느낀 경험에 대해서 말해보세요.", 3, 30, "");
        ExampleQuestionInfo info3 = new ExampleQuestionInfo("한국 사회에서 이슈가 되는 것을 한가지 고르고 그것에 대한 자신의 의견을 말해보세요.", 3, 30, "");
        EQList = new ArrayList<ExampleQuestionInfo>();
        EQList.add(info1);
        EQList.add(info2);
        EQList.add(info3);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // activity
        // lock

        setPreview();
        linearTitleReady = (LinearLayout) findViewById(R.id.linearTitleReady);
        questioncount = (TextView) findViewById(R.id.questioncount);
        currentnumber = (TextView) findViewById(R.id.currentnumber);
        txtTitlePart1 = (TextView) findViewById(R.id.txtTitlepart1);
        txtTitlePart2 = (TextView) findViewById(R.id.txtTitlepart2);
        linearQuestionReady = (LinearLayout) findViewById(R.id.linearQuestionReady);
        question = (TextView) findViewById(R.id.questionText);
        q_timeinfo = (TextView) findViewById(R.id.prequestiontext); // 예를들어
        // 답변준비시간은
        // 40초
        // 이며
        // 40초후
        // 자동으로
        // 녹화가
        // 시작됩니다.
        preparationTime = (TextView) findViewById(R.id.preparationTime); // 남은
        // 답변준비시간은
        // ??초
        // 입니다.
        record_btn = (Button) findViewById(R.id.record_btn);
        txtReadyPart1 = (TextView) findViewById(R.id.txtReadyPart1);
        txtReadyPart2 = (TextView) findViewById(R.id.txtReadyPart2);

        next_btn = (Button) findViewById(R.id.next_btn);

        remainingTime = (TextView) findViewById(R.id.remainingTime);
        t_title = (TextView) findViewById(R.id.title); // 녹화시작시
        minimun = (TextView) findViewById(R.id.minimun);
        minimumtime = (TextView) findViewById(R.id.minimumtime);
        txtRecordingPart1 = (TextView) findViewById(R.id.txtRecordingPart1);
        txtRecordingPart2 = (TextView) findViewById(R.id.txtRecordingPart2);
        txtRecordingPart3 = (TextView) findViewById(R.id.txtRecordingPart3);
        rec_image = (ImageView) findViewById(R.id.imageView1);

        // Skips the rest of the preparation time. waittimer is non-null here because
        // setReadyLayout creates it before making the button clickable.
        record_btn.setOnClickListener(new OnClickListener() { // 녹화시작 버튼
            @Override
            public void onClick(View view) {
                waittimer.cancel();
                waitvalue = 0;
                setStartRecordingLayout();
            }
        });

        // The button becomes visible only after the minimum timer ends. Cancelling answertimer
        // stops its onFinish from advancing nCurrent a second time for the same answer.
        next_btn.setOnClickListener(new OnClickListener() { // 녹화시작 이후 다음버튼
            @Override
            public void onClick(View arg0) {
                // The posted exitRunnable runs splashTime ms later and then reads the already
                // incremented nCurrent.
                handler.postDelayed(exitRunnable, splashTime);
                progressDialog.show();
                nCurrent++;
                localDataStore.setCompletedRecordingStep(nCurrent);
                answertimer.cancel(); // 답변타이머 종료
                rec_image.setVisibility(View.GONE); // 녹화시작 이미지
                if (recorder != null) {
                    recorder.stop(); // 녹화 종료
                    recorder.release(); // 레코더 해제
                    recorder = null;
                }
            }
        });
    }

    /**
     * Requires nCurrent < EQList.size(). The counter is shown one-based: with nCurrent 0 and three
     * questions it shows 1 of 3.
     */
    private void setReadyLayout() { // 녹화준비 화면
        EQINFO = EQList.get(nCurrent);

        t_title.setVisibility(View.GONE);
        rec_image.setVisibility(View.GONE);
        next_btn.setVisibility(View.GONE);
        record_btn.setVisibility(View.VISIBLE);
        minimumtime.setVisibility(View.GONE);
        txtRecordingPart1.setVisibility(View.GONE);
        txtRecordingPart2.setVisibility(View.GONE);
        minimun.setVisibility(View.GONE);
        remainingTime.setVisibility(View.GONE);
        txtRecordingPart3.setVisibility(View.GONE);

        linearTitleReady.setVisibility(View.VISIBLE);
        questioncount.setVisibility(View.VISIBLE);
        currentnumber.setVisibility(View.VISIBLE);
        txtTitlePart1.setVisibility(View.VISIBLE);
        txtTitlePart2.setVisibility(View.VISIBLE);
        preparationTime.setVisibility(View.VISIBLE);
        txtReadyPart1.setVisibility(View.VISIBLE);
        txtReadyPart2.setVisibility(View.VISIBLE);

        questioncount.setText(EQList.size() + "");
        currentnumber.setText(nCurrent + 1 + "");
        linearQuestionReady.setVisibility(View.VISIBLE);
        // The button stays unclickable until waittimer exists, because its click handler cancels
        // that timer.
        record_btn.setClickable(false);

        question.setText(EQINFO.getTitle());
        q_timeinfo.setText("답변준비시간은 " + EQINFO.getWaittime() + "초 이며 "
                + EQINFO.getWaittime() + "초후 자동으로 녹화가 시작됩니다.");
        // 답변 준비시간
        waitvalue = EQINFO.getWaittime();
        // 답변준비타이머(녹화시작까지 남은시간)
        waittimer = new CountDownTimer((waitvalue + 1) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                preparationTime.setText("" + waitvalue);
                waitvalue--;
            } // 1초간 까운트.
            public void onFinish() {
                waittimer.cancel();
                waittimer = null;
                waitvalue = 0;
                setStartRecordingLayout();
            }
        };
        waittimer.start();
        record_btn.setClickable(true);
    }

    // 녹화시작 화면
    private void setStartRecordingLayout() {
        linearTitleReady.setVisibility(View.VISIBLE);
        linearQuestionReady.setVisibility(View.GONE);
        questioncount.setVisibility(View.GONE);
        currentnumber.setVisibility(View.GONE);
        txtTitlePart1.setVisibility(View.GONE);
        txtTitlePart2.setVisibility(View.GONE);
        minimumtime.setVisibility(View.VISIBLE);
        txtRecordingPart1.setVisibility(View.VISIBLE);
        txtRecordingPart2.setVisibility(View.VISIBLE);
        minimun.setVisibility(View.VISIBLE);
        remainingTime.setVisibility(View.VISIBLE);
        txtRecordingPart3.setVisibility(View.VISIBLE);

        preparationTime.setVisibility(View.GONE);
        txtReadyPart1.setVisibility(View.GONE);
        txtReadyPart2.setVisibility(View.GONE);
        record_btn.setVisibility(View.GONE);
        next_btn.setVisibility(View.GONE);
        t_title.setVisibility(View.VISIBLE);
        title = EQINFO.getTitle();
        answervalue = EQINFO.getAnswertime();
        t_title.setText(title);
        tencount = 10;
        remainingTime.setText("" + answervalue);
        minimun.setVisibility(View.VISIBLE);
        minimumtime.setVisibility(View.VISIBLE);
        txtRecordingPart1.setVisibility(View.VISIBLE);

        // 0.5초 후 최소 녹화시간 타이머, 답변 타이머 및 녹화 시작
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // 11000 ms with one-second ticks counts tencount from 10 to 0. Only then does the
                // next button appear, so every answer lasts at least about ten seconds.
                minimumtimer = new CountDownTimer((tencount + 1) * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        minimumtime.setText("" + tencount);
                        tencount--;
                    }// 1초간 까운트.
                    public void onFinish() {
                        minimumtimer.cancel();
                        minimumtimer = null;
                        tencount = 0;
                        minimun.setVisibility(View.GONE);
                        minimumtime.setVisibility(View.GONE);
                        txtRecordingPart1.setVisibility(View.GONE);
                        next_btn.setClickable(true);
                        // On the last question, the next button gets the finish image; on other
                        // questions its background is left unchanged.
                        if (( nCurrent + 1 ) == EQList.size()) next_btn.setBackgroundResource(R.drawable.finish_btn);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                };
                minimumtimer.start();

                // 답변 타이머
                answertimer = new CountDownTimer((answervalue + 1) * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        remainingTime.setText("" + answervalue);
                        answervalue--; // 값 -1
                    }

                    public void onFinish() { // answervalue 모두 사용시
                        handler.postDelayed(exitRunnable, splashTime);
                        progressDialog.show();
                        answertimer.cancel();
                        answervalue = 0;
                        nCurrent = nCurrent + 1;
                        localDataStore.setCompletedRecordingStep(nCurrent);
                        rec_image.setVisibility(View.GONE); // 녹화시작 이미지
                        if (recorder != null) {
                            recorder.stop(); // 녹화 종료
                            recorder.release(); // 레코더 해제
                            recorder = null;
                        }
                    }
                };
                answertimer.start();

                // 녹화시작
                startRecording();
            }
        };
        // 소형 핸들러
        Handler h = handler;
        h.postDelayed(r, 500);
    }

    //녹화 시작
    private void startRecording() {
        beginRecording(mHolder);
    }

    // 녹화시작 동작
    @SuppressLint("NewApi")
    private void beginRecording(SurfaceHolder holder) {
        rec_image.setVisibility(View.VISIBLE);
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.e("CAM", "I/O Exception");
        }
        Log.e("CAM", "CREATE FILE");
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.i("showMSG", "SD Card stored in "
                    + config.getExternalMovieExampleDir());
        } else {
            Log.i("showMSG", "SD Card not ready!");
        }

        File file = new File(config.getExternalMovieExampleDir());
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        OUTPUT_FILE = "Example" + (nCurrent + 1);
        strOutFile = config.getExternalMovieExampleDir() + "/" + OUTPUT_FILE + ".mp4";
        File ff = new File(strOutFile);
        // An existing file for the same question is deleted, so a question recorded again replaces
        // its old clip.
        if (ff.exists()) {
            ff.delete();
        }
        files.add(ff);

        try {
            // The camera must be unlocked before MediaRecorder.setCamera can take it over.
            mCamera.lock();
            recorder = new MediaRecorder();
            mCamera.unlock();
            recorder.setCamera(mCamera);
            // MediaRecorder needs this order: sources first, then the output format, then the size
            // and encoders, then the output file, prepare and start.
            recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setPreviewDisplay(holder.getSurface());
            // A hint of 270 degrees makes the saved front-camera video play upright in the locked
            // portrait orientation.
            recorder.setOrientationHint(270);
            recorder.setOutputFile(strOutFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("CAM", "ERROR");
            e.printStackTrace();
            // The recorder is released and nulled on failure, so the later stop calls in onPause,
            // the next button and answertimer are skipped.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMER_EXPIRED:
                mIsBackKeyPressed = false;
                break;
        }
    }

    /**
     * Delay in milliseconds between finishing an answer and running exitRunnable.
     */
    private int splashTime = 2500;
    //ProgressDialog
    ProgressDialog progressDialog;

    /**
     * Runs after the splashTime delay, or directly from onResume when every answer is already
     * done.
     */
    Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            // On completion, the stored step is reset to -1 and the question list is passed to
            // TabExamComplete under the "list" key; otherwise the next question's preparation
            // screen is shown.
            if (nCurrent == EQList.size()) {
                localDataStore.setCompletedRecordingStep(-1);
                Intent intent = new Intent(ExampleRecording3.this, TabExamComplete.class);
                intent.putExtra("list", EQList);
                startActivity(intent);
                finish();
            } else {
                setReadyLayout();
            }
            // Dismisses the dialog on both paths; when called from onResume, the dialog was never
            // shown.
            progressDialog.dismiss();
        }
    };
}
