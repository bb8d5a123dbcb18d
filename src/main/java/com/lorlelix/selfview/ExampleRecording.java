/*
 * Runs the example interview. It has three fixed questions, each with an interviewer video played
 * through ExoPlayer. When a video ends, a preparation countdown starts. The countdown finishing,
 * or a tap on the record button, hands the question list to ExampleRecording2HighQuality. The
 * current question index is read from LocalDataStore's record step. onResume rebuilds the question
 * layout and countdown before preparing the player, because the player's end-of-video callback
 * starts that countdown. onPause cancels the countdown and releases the player. Leaving via a
 * double Back press or the cancel dialog deletes the recorded movie directory in the background.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.Calendar;

public class ExampleRecording extends BaseActivity implements IOnHandlerMessage{
    private static final int BACKEY_TIMEOUT = 2000; //--> 2초간 back key timeout을 가진다.
    private static final int MSG_TIMER_EXPIRED = 1;
    /**
     * The order of the questions matches the movie URLs, and nCurrent indexes both, so the two
     * must keep the same length and order.
     */
    private ArrayList<ExampleQuestionInfo> List;
    /**
     * The first Back press sets this flag. It is cleared by a second press or by the
     * MSG_TIMER_EXPIRED message once BACKEY_TIMEOUT has passed.
     */
    private boolean mIsBackKeyPressed = false;
    private long mCurrentTimeInMillis = 0;
    ProgressDialog progressDialog;
    static ArrayList<File> files;

    /**
     * Seconds left in the preparation countdown. onTick decrements it for display, and the value
     * never drops below 1.
     */
    int waitvalue;
    int nCurrent;

    WeakRefHandler mTimerHander;

    ExampleQuestionInfo QINFO;

    TextView question;
    TextView preparationTime;
    private TextView txtAnswerTime;
    private Button btnCancel;
    Button record_btn;

    private CountDownTimer waittimer;
    Config config;
    LocalDataStore localDataStore;

    private TextView txtNumber;

    /**
     * Back exits only on a second press within BACKEY_TIMEOUT of the first. For example, a first
     * press at 10000 ms and a second at 11500 ms passes the check against 12000. A second press at
     * 12500 ms is rejected, and the handler message will already have cleared the flag anyway.
     */
    @Override
    public void onBackPressed() {
        if(!mIsBackKeyPressed) {
            mIsBackKeyPressed = true;
            mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();

            Toast.makeText(this, getString(R.string.msg_Back), Toast.LENGTH_SHORT).show();
            startTimer();
        } else {
            mIsBackKeyPressed = false;
            long now = Calendar.getInstance().getTimeInMillis();
            if(now <= (mCurrentTimeInMillis + BACKEY_TIMEOUT)) {

                // The movie directory is renamed to the temp path first. The temp copy is deleted
                // on a worker thread only if the rename succeeds, so the UI thread never waits on
                // the recursive delete.
                final String path = Config.getInstance(this).getExternalMovieDir();
                final String path2 = Config.getInstance(this).getExternalMovieDirTemp();
                File existfile = new File(path);
                if(existfile.exists() == true) {
                    new Thread(new Runnable() {
                        public void run() {
                            if(GeneralUtils.getInstance().rename(path, path2)) {
                                GeneralUtils.getInstance().deleteDir(path2);
                            }
                        }
                    }).start();
                }

                // The interview start screen is reopened only while a countdown object exists and
                // the user is on the first question. Otherwise the activity just finishes.
                if (this.waittimer != null) {
                    this.waittimer.cancel();
                    if (nCurrent == 0){

                            Intent intent = new Intent(this, ExampleInterViewStart.class);
                            startActivity(intent);
                            finish();

                    }
                }
                finish();

            }
        }
    }

    /**
     * Goes through WeakRefHandler, so the delayed reset reaches handleMessage without the handler
     * holding a strong reference to the activity.
     */
    private void startTimer() {
        mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
    }

    /**
     * Guards against a double tap launching the recording screen twice. setReadyLayout clears it
     * for each new question.
     */
    boolean isRecordBtnClick = false;

    @Override
    protected void onResume() {
        // A completed step of -1, as written by exitRunnable, leaves nCurrent unchanged.
        // setReadyLayout then reloads nCurrent from the record step, so the question and video
        // index come from getRecordStep.
        int stp = localDataStore.getCompletedRecordingStep();
        Log2.i("step:"+stp);
        if (stp >= 0) {
            nCurrent = stp;
        }
        setReadyLayout();
        initializePlayer();

        super.onResume();
    }


    @Override
    protected void onPause() {
        // Cancelling and nulling the countdown stops it from firing onFinish and launching the
        // recording screen while this activity is in the background.
        if (this.waittimer != null) {
            this.waittimer.cancel();
            this.waittimer = null;
        }
        releasePlayer();
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localDataStore = LocalDataStore.getInstance(getApplicationContext());

        // The hide-video choice from the preview screen selects the layout. It also decides
        // whether the cancel button starts out visible.
        if(localDataStore.isHideInterviewerVideo()){
            setContentView(R.layout.example_recording_hide_video);
        }else{
            setContentView(R.layout.example_recording);
        }
        // Keeps the display awake during video playback and the countdown, when the user may not
        // touch the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        config = Config.getInstance(this);
        mTimerHander = new WeakRefHandler(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        files = new ArrayList<File>();

        ExampleQuestionInfo QINFO = new ExampleQuestionInfo("자기소개를 해보세요.", 3,30, "1");
        ExampleQuestionInfo QINFO1 = new ExampleQuestionInfo("자신의 생활신조 또는 좌우명을 말해보세요..", 3,30, "1740");
        ExampleQuestionInfo QINFO2 = new ExampleQuestionInfo("한국 사회에서 이슈가 되는 것을 한가지 고르고 그것에 대한 자신의 의견을 말해보세요.", 3,30, "357");

        List = new ArrayList<>();
        List.add(QINFO);
        List.add(QINFO1);
        List.add(QINFO2);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        exoPlayerView = (PlayerView)findViewById(R.id.playerView);

        txtNumber = (TextView) findViewById(R.id.txtNumber);
        question = (TextView) findViewById(R.id.questionText);
        preparationTime = (TextView) findViewById(R.id.preparationTime);
        txtAnswerTime = (TextView) findViewById(R.id.txtAnswerTime);
        btnCancel = findViewById(R.id.btnCancel);
        record_btn = (Button) findViewById(R.id.record_btn);

        // With the video hidden, the cancel button is shown but stays disabled until the player
        // reports STATE_READY. Otherwise it stays gone until then, and the ready callback shows
        // and enables it in both cases.
        if(localDataStore.isHideInterviewerVideo()){
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(false);
        }else{
            btnCancel.setVisibility(View.GONE);
            btnCancel.setEnabled(true);
        }

        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log2.i("record_btn onClick");
                if(!isRecordBtnClick){
                    isRecordBtnClick = true;
                    Log2.i("record_btn true");

                    if (ExampleRecording.this.waittimer != null) {
                        ExampleRecording.this.waittimer.cancel();
                        ExampleRecording.this.waittimer = null;

                    }
                    // Records the question about to be answered and sets the record flag before
                    // handing over the list. The recording screen depends on the step saved here.
                    waitvalue = 0;
                    localDataStore.setRecordStep(nCurrent);
                    localDataStore.setIsRecord(true);
                    Intent intent = new Intent(ExampleRecording.this, ExampleRecording2HighQuality.class);
                    intent.putExtra("list", List);
                    startActivity(intent);
                    finish();

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogCancelRecord();
            }
        });
    }

    /**
     * Repeats the Back-exit cleanup after the user confirms: it deletes the movie directory in the
     * background, then returns to the start screen on the first question or simply finishes.
     */
    private void dialogCancelRecord() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notifications))
                .setMessage(getString(R.string.Recording2_Content1))
                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        final String path = Config.getInstance(ExampleRecording.this).getExternalMovieDir();
                        final String path2 = Config.getInstance(ExampleRecording.this).getExternalMovieDirTemp();
                        File existfile = new File(path);
                        if(existfile.exists() == true) {
                            new Thread(new Runnable() {
                                public void run() {
                                    if(GeneralUtils.getInstance().rename(path, path2)) {
                                        GeneralUtils.getInstance().deleteDir(path2);
                                    }
                                }
                            }).start();
                        }

                        if (ExampleRecording.this.waittimer != null) {
                            ExampleRecording.this.waittimer.cancel();
                            if (nCurrent == 0){

                                Intent intent = new Intent(ExampleRecording.this, ExampleInterViewStart.class);
                                startActivity(intent);
                                finish();

                            }
                        }
                        finish();

                    }
                })
                .setNegativeButton(getString(R.string.button_No), null)
                .show();

    }

    /**
     * Builds the view for question nCurrent and creates, without starting, the countdown that the
     * player's STATE_ENDED callback later starts. The record button stays unclickable while this
     * runs and is re-enabled at the end.
     */
    private void setReadyLayout() {
        nCurrent = localDataStore.getRecordStep();

        exoPlayerView.setVisibility(View.VISIBLE);

        QINFO = List.get(nCurrent);
        record_btn.setVisibility(View.VISIBLE);

        record_btn.setClickable(false);
        waitvalue = QINFO.getWaittime();

        // The layout variant is detected by whether txtNumber is visible. In that variant the
        // numbers carry a seconds suffix and the player view is hidden. In the other variant the
        // question is prefixed with its position, for example "(2/3) " when nCurrent is 1 and the
        // list holds 3.
        if (txtNumber.getVisibility() == View.VISIBLE) {

            txtNumber.setText("Q " + (nCurrent + 1));
            question.setText(QINFO.getTitle());
            preparationTime.setText(waitvalue + "초");
            txtAnswerTime.setText(QINFO.getAnswertime() + "초");
            exoPlayerView.setVisibility(View.GONE);
            preparationTime.setVisibility(View.VISIBLE);
        } else {

            question.setText("(" + (nCurrent + 1) +"/" + List.size() + ") " + QINFO.getTitle());
            preparationTime.setText("" + waitvalue);

            exoPlayerView.setVisibility(View.VISIBLE);
            preparationTime.setVisibility(View.GONE);
        }

        // The countdown gets one extra second. With waitvalue 3 it runs 4000 ms with 1000 ms
        // ticks, so the display can show 3, 2, 1 and then repeat the clamped 1 until onFinish.
        waittimer = new CountDownTimer((waitvalue + 1) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (txtNumber.getVisibility() == View.VISIBLE) {
                    preparationTime.setText(waitvalue + "초");
                } else {

                    preparationTime.setText("" + waitvalue);
                }
                waitvalue--;
                if (waitvalue < 1) {
                    waitvalue = 1;
                }
            }

            @Override
            public void onFinish() {

                // onFinish performs the same handoff as the record button, so the recording screen
                // opens even when the user never taps it.
                if (ExampleRecording.this.waittimer != null) {
                    ExampleRecording.this.waittimer.cancel();
                    ExampleRecording.this.waittimer = null;

                }
                waitvalue = 1;
                localDataStore.setRecordStep(nCurrent);
                localDataStore.setIsRecord(true);
                Intent intent = new Intent(ExampleRecording.this, ExampleRecording2HighQuality.class);
                intent.putExtra("list", List);
                startActivity(intent);
                finish();

            }
        };

        isRecordBtnClick = false;
        record_btn.setClickable(true);

    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_TIMER_EXPIRED is handled. It ends the window in which a second Back press
        // exits.
        if(msg.what == MSG_TIMER_EXPIRED) {
            mIsBackKeyPressed = false;

        }
    }

    private PlayerView exoPlayerView;

    private String movingmp4_url;

    /**
     * Entry n is the interviewer video for question n.
     */
    String[] movie = new String[]{
            "https://media.example/flv/qu1/1/1.mp4",
            "https://media.example/flv/qu1/740/1740.mp4",
            "https://media.example/flv/qu1/816/1816.mp4"
    };
    private SimpleExoPlayer player;
    /**
     * These are saved by releasePlayer when the activity pauses. Only playWhenReady is read back
     * when the player is prepared again.
     */
    private Boolean playWhenReady = true;
    private int currentWindow = 0;
    private Long playbackPosition = 0L;
    private boolean isLoadingMovie = false;

    /**
     * Moves past the last question when nCurrent equals the list size. It resets the completed
     * step to -1 and opens TabExamComplete with the list. Otherwise it rebuilds the layout for the
     * current question. The progress dialog is dismissed in both cases.
     */
    Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {

            if(nCurrent ==List.size()) {
                localDataStore.setCompletedRecordingStep(-1);
                Intent intent = new Intent(ExampleRecording.this, TabExamComplete.class);
                intent.putExtra("list", List);
                startActivity(intent);

                finish();

            }else{
                setReadyLayout();
            }
            progressDialog.dismiss();

        }
    };

    /**
     * The player is built once and reused. Each call prepares the video at index nCurrent, so
     * nCurrent must be below the length of movie. prepare is called with resetPosition true, so
     * playback starts from the beginning.
     */
    private void initializePlayer() {

        Uri uri = Uri.parse(movie[nCurrent]);
        Log2.i("player uri:"+uri.toString());

        if (player == null) {

            player = new SimpleExoPlayer.Builder(this).build();
            exoPlayerView.setPlayer(player);

            exoPlayerView.setUseController(false);
            player.setVolume(1.0f);
        }


        MediaSource mediaSource = buildMediaSource(uri);
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(playWhenReady);
        player.addListener(new Player.EventListener(){

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    // Starting the countdown here relies on setReadyLayout having created
                    // waittimer before the player was prepared, which is the order onResume uses.
                    case Player.STATE_ENDED:
                        // the interviewer video finished: start the preparation countdown
                        ExampleRecording.this.waittimer.start();

                        preparationTime.setVisibility(View.VISIBLE);

                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setEnabled(true);

                        break;
                    default:
                        break;
                }
            }


        });

    }


    /**
     * The source type is chosen from the last path segment. A segment containing mp3 or mp4, such
     * as "1.mp4", is streamed progressively over HTTP. A segment containing m3u8 uses HLS.
     * Anything else goes through DefaultDataSourceFactory, which also reads local and content
     * URIs.
     */
    private MediaSource buildMediaSource(Uri uri) {

        String userAgent = Util.getUserAgent(this, getPackageName());
        MediaItem mediaItem = MediaItem.fromUri(uri);
        if ((uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4"))) {
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(mediaItem);
        } else if (uri.getLastPathSegment().contains("m3u8")) {
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new HlsMediaSource.Factory(factory)
                    .createMediaSource(mediaItem);
        } else {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem);
        }

    }

    /**
     * Saves the playback state, detaches the view and nulls the field, so the next
     * initializePlayer builds a fresh player instead of touching a released one.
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
