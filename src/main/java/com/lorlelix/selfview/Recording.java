/*
 * Shows the current interview question and plays its prompt media before recording, then hands the
 * question list to a recording activity. onCreate reads the question list and extras from the
 * intent, builds the layout, and usually posts a movie request (mode 1021). That response may
 * replace video_url, sets movingmp4_url and chains a device check (mode 1022) that can clear the
 * high-quality flag. onResume skips questions marked try-continue, fills the layout and starts the
 * player. The preparation countdown starts only when playback reaches its end, and recording
 * starts from that countdown or from the record button. Back needs two presses within
 * BACKEY_TIMEOUT, tracked by a delayed handler message.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.game.GameStartPreviewProject;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives handler messages through IOnHandlerMessage; the only message it acts on is the back-key
 * expiry sent by startTimer.
 */
public class Recording extends BaseActivity implements IOnHandlerMessage {
    // back key  			---------------------------------------
    private static final int BACKEY_TIMEOUT = 2000;
    /**
     * Message sent after BACKEY_TIMEOUT ms; handleMessage clears mIsBackKeyPressed when it
     * arrives, so a later press counts as a first press again.
     */
    private static final int MSG_TIMER_EXPIRED = 1;
    // ---------------------------------------------------------------

    QuestionInfo QINFO;
    /**
     * Question list from the "list" extra, indexed by the stored record step; the whole list is
     * forwarded to every next activity.
     */
    private ArrayList<QuestionInfo> List;
    Config config;
    LocalDataStore localDataStore;

    /**
     * Tells processEntity how to read the next server response: 1021 for the question movie, 1022
     * for the device check; the device check is started only after the 1021 response is handled.
     */
    int mode = 0;
    /**
     * Question media URL; the 1021 response can overwrite it, and initializePlayer prefers it over
     * the list URL when it is non-empty.
     */
    String video_url = null;
    /**
     * Form fields read by RetriveTask when its request runs; each request method replaces the
     * whole list.
     */
    ArrayList<NameValuePair> postParameters;
    ProgressDialog dialog;

    /**
     * Optional "toron" extra; it is forwarded only when the intent carried it.
     */
    ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;

    /**
     * Preparation countdown built in setReadyLayout and started when playback ends; cancelled and
     * nulled on pause, on record click and in onFinish.
     */
    private CountDownTimer waittimer;
    WeakRefHandler mTimerHander;
    /**
     * True between a first back press and either a second press or the expiry message.
     */
    private boolean mIsBackKeyPressed = false;
    private long mCurrentTimeInMillis = 0;
    Button record_btn ;
    /**
     * Guards against a second record tap starting recording twice; setReadyLayout resets it.
     */
    boolean isRecordBtnClick = false;
    TextView preparationTime;
    private TextView txtNumber;
    TextView question;
    private TextView txtAnswerTime;
    Button btnCancel;

    int nCurrent;
    String subject;
    String question_cnt;
    String endtime;
    String where;
    int tencount;
    /**
     * Seconds shown in the countdown, taken from the question's wait time and lowered once per
     * tick.
     */
    int waitvalue;
    private PlayerView exoPlayerView;
    /**
     * Set in onCreate from the chosen layout; an mp3 prompt changes colours only when the
     * visible-video layout is used.
     */
    private boolean isContentViewHide ;
    /**
     * Two-step exit: the first press shows a hint and arms the expiry message, and the second
     * press counts only if it comes within BACKEY_TIMEOUT. Example: first press at 1000 ms and
     * second at 2500 ms gives 2500 <= 3000, so the activity leaves; a press at 3500 ms arrives
     * after the expiry reset and counts as a first press again.
     */
    @Override
    public void onBackPressed() {
        if( mIsBackKeyPressed == false ) {	// 최초 백키를 눌렀을 경우
            mIsBackKeyPressed = true;
            mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            // On the first question, or in project and contest modes, leaving just closes the
            // screen; in other cases it leads to a results screen, so the hint text differs.
            if (( nCurrent == 0) || localDataStore.getStartMode().equals("SUBMIT_PROJECT")
                    || localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
                    || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
                Toast.makeText(this, getString(R.string.dlg_etc_11), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.dlg_etc_9), Toast.LENGTH_SHORT).show();
            }
            startTimer();							// 두번째 백키시 까지 대기상태 Timer시작
        } else {								// 2차 백키를 누름
            mIsBackKeyPressed = false;
            long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            if (currentTimeInMillis <= mCurrentTimeInMillis + BACKEY_TIMEOUT) {
                // The exit runs only while waittimer exists; after onFinish has nulled it, a
                // timely second press does nothing.
                if (waittimer != null) {
                    waittimer.cancel();
                    if (( nCurrent == 0) ||  localDataStore.getStartMode().equals("SUBMIT_PROJECT")
                            ||  localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
                            ||  localDataStore.getStartMode().equals("INTERVIEW_CONTEST") ) {
                        finish();
                    } else {
                        // Experience mode goes to ExperienceInterviewResult without the "toron"
                        // extra; other modes go to RecordResultPreview with it when present.
                        if(localDataStore.getIsExperience()) {
                            Intent intent = new Intent(Recording.this, ExperienceInterviewResult.class);
                            intent.putExtra("subject", subject);
                            intent.putExtra("question_cnt", question_cnt);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("where", where);
                            intent.putExtra("list", List);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(Recording.this, RecordResultPreview.class);
                            intent.putExtra("subject", subject);
                            intent.putExtra("question_cnt", question_cnt);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("where", where);
                            intent.putExtra("list", List);
                            if (interviewDiscussArrayList != null) {
                                intent.putExtra("toron", interviewDiscussArrayList);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Schedules the expiry message on the weak-reference handler so the back-key state resets
     * after BACKEY_TIMEOUT ms.
     */
    private void startTimer() {
        mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
    }

    /**
     * Starts the 1021 request. isLoadingMovie makes initializePlayer wait, and movieRequestStep
     * remembers which question the request was for.
     */
    private void loadQuestionMovieList(){
        dialog.show();

        mode = 1021;
        isLoadingMovie = true;
        movieRequestStep = localDataStore.getRecordStep();
        postParameters = new ArrayList<NameValuePair>();
        // "qu" is the seq of the question at the stored record step, so the server returns media
        // for that question only.
        postParameters.add(new BasicNameValuePair("qu", List.get(localDataStore.getRecordStep()).getSeq()));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
        Log2.i("qu:" + List.get(localDataStore.getRecordStep()).getSeq());
        String url ="";
        if (localDataStore.getSelectLoginLanguage().equals("CN")){
            url = "https://203.0.113.10/ajax/app.loadquestionmovie.ajax.php";
        }else {
           url ="https://"+localDataStore.getSchoolCode()+".practice-host.co.kr.example/ajax/app.loadquestionmovie.ajax.php";
           url = url.replace("co.kr",localDataStore.getThirdDomain());
        }

        Log2.i("loadQuestionMovieList url :"+url);
        new RetriveTask().execute(url);
    }

    @Override
    protected void onResume() {
        // Read by processEntity to decide whether it may start the player itself.
        isScreenResumed = true;
        int startStep = localDataStore.getCompletedRecordingStep();
        Log2.i("step:"+startStep);
        if (startStep >= 0) {
            nCurrent = startStep;
        }
        // Moves forward past questions marked try-continue, storing each as the record step and
        // the next index as completed. Example: start 2, questions 2 and 3 try-continue, 4 not,
        // ends with record step 4 and completed step 4.
        for (int i = startStep; i < List.size(); i++) {
            nCurrent = i;
            localDataStore.setRecordStep(nCurrent);
            QuestionInfo q = List.get(i);
            if (q.isTryContinue()) {
                localDataStore.setCompletedRecordingStep(nCurrent + 1);
            } else {
                break;
            }
        }
        // Resets the URL from the list on every resume. If the movie request is still running, its
        // response replaces this value later when it was made for this same step.
        video_url = List.get(localDataStore.getRecordStep()).getUrl();
        Log2.i("video_url:"+video_url);

        // setReadyLayout must run before initializePlayer, because the player's end-of-playback
        // callback starts the waittimer that setReadyLayout creates.
        setReadyLayout();
        initializePlayer();

        super.onResume();
    }
    @Override
    protected void onPause() {
        // Cancelling and nulling the countdown stops onFinish from starting a recording while the
        // screen is paused; onResume builds a new one.
        if (waittimer != null) {
            waittimer.cancel();
            waittimer = null;
        }
        isScreenResumed = false;
        // Frees the player but keeps its play-when-ready state for the next initializePlayer.
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localDataStore = LocalDataStore.getInstance(getApplicationContext());
        // Hidden-interviewer mode uses a separate layout, and isContentViewHide records which one
        // is shown for later checks.
        if ( localDataStore.isHideInterviewerVideo() ) {
            setContentView(R.layout.recording_hide_video);
            isContentViewHide = true;
        } else {
            setContentView(R.layout.recording);
            isContentViewHide = false;
        }

        // Keeps the screen on while the prompt plays and the countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        config = Config.getInstance(this);

        Log2.i("RecordStep:" + localDataStore.getRecordStep());
        Log2.i("IsRecord:" + localDataStore.getIsRecord());
        Log2.i("StartMode:" + localDataStore.getStartMode());


        // Spinner shown during loading; it is dismissed when the player becomes ready or when a
        // server response is processed.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.msg_Wating));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Handler for the back-key expiry message, delivered to handleMessage.
        mTimerHander = new WeakRefHandler(this);

        Intent obj_intent = getIntent();
        subject = obj_intent.getStringExtra("subject");
        question_cnt = obj_intent.getStringExtra("question_cnt");
        endtime = obj_intent.getStringExtra("endtime");
        where = obj_intent.getStringExtra("where");
        List = (ArrayList<QuestionInfo>) obj_intent
                .getSerializableExtra("list");
        interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>) obj_intent
                .getSerializableExtra("toron");
        // In NCS mode the movie request is made only when the interviewer video is hidden. Without
        // it, isLoadingMovie stays false so the list URL plays directly, movingmp4_url stays null,
        // and no device check runs.
        if (localDataStore.getStartMode().equals("NCS")){ // ncs case
            if (localDataStore.isHideInterviewerVideo()){
                loadQuestionMovieList();
            }
        }else {
            //이동 장면 처리
            loadQuestionMovieList();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        exoPlayerView =  findViewById(R.id.playerView);
        txtNumber = findViewById(R.id.txtNumber);
        question = findViewById(R.id.questionText);
        preparationTime = findViewById(R.id.preparationTime);
        txtAnswerTime = findViewById(R.id.txtAnswerTime);

        ConstraintLayout constLayoutRoot = findViewById(R.id.constLayoutRoot);

        if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")) {
            tencount = localDataStore.getMinRecTime();
        } else{
            tencount = 10;
        }


        record_btn = findViewById(R.id.record_btn);

        btnCancel = findViewById(R.id.btnCancel);


        Button btnSkip = findViewById(R.id.btnSkip);

        // With the hidden-video layout the cancel button shows but stays disabled; in both layouts
        // the player's ready state shows and enables it.
        if (localDataStore.isHideInterviewerVideo()) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(false);
        } else {
            btnCancel.setVisibility(View.GONE);
            btnCancel.setEnabled(true);
        }


        String questionPlayUrl = List.get(localDataStore.getRecordStep()).getUrl();
        Log2.i("questionPlayUrl:"+questionPlayUrl);

        // A null URL becomes empty so the ".mp3" check cannot throw; an mp3 prompt with the video
        // layout switches to the audio background and button colour.
        if ( questionPlayUrl == null ) {
            questionPlayUrl="";
        }
        if ( questionPlayUrl.endsWith(".mp3") ) {
            if ( isContentViewHide == false) {
                constLayoutRoot.setBackgroundResource(R.drawable.bg_ai);
                record_btn.setBackgroundColor(Color.parseColor("#2D0D60"));
            }
        }

        // 녹화 시작 버튼
        record_btn.setOnClickListener(v -> {
            Log2.i("record_btn onClick");
            if(!isRecordBtnClick){
                isRecordBtnClick = true;
                Log2.i("record_btn true");
                // 타이머 취소 --------------------------------------------------
                if(waittimer!=null){
                    waittimer.cancel();
                    waittimer = null;
                }
                waitvalue = 0;
                localDataStore.setRecordStep(nCurrent);
                localDataStore.setIsRecord(true);
                startRecording();
            }
        });

        // 나가는 버튼
        btnCancel.setOnClickListener(v -> {
            dialogCancelRecord();
        });

        // Skip routes in priority order: personality test if this is a tendency step, else game
        // preview if this is a game step, else submission; each route closes this screen.
        btnSkip.setOnClickListener(v -> {
            if (localDataStore.isTendencyStep()) {
                Intent intent = new Intent(Recording.this, Big5PersonalityTestActivity.class);
                startActivity(intent);
                finish();
            }else if(localDataStore.isGameStep()){
                Intent intent = new Intent(Recording.this, GameStartPreviewProject.class);
                startActivity(intent);
                finish();
            }else{
                //제출완료
                Intent intent = new Intent(Recording.this, SubmitAssignmentActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Skip is offered only for "ai" homework and only to ADMIN or PROFESSOR members. INVISIBLE
        // keeps its space for other members, and GONE removes it for other homework types.
        if (localDataStore.getHomeworkType().equals("ai")){
            if (localDataStore.getMemberType().equals("ADMIN")||localDataStore.getMemberType().equals("PROFESSOR")) {
                btnSkip.setVisibility(View.VISIBLE);
            }else {
                btnSkip.setVisibility(View.INVISIBLE);

            }
        }else{
            btnSkip.setVisibility(View.GONE);
        }


    }

    /**
     * Set by loadQuestionMovieList and cleared only in the 1021 branch of processEntity.
     */
    private boolean isLoadingMovie = false;
    private boolean isScreenResumed = false;
    /**
     * Step the pending movie request was made for; a response for another step does not change
     * video_url.
     */
    private int movieRequestStep = -1;
    private SimpleExoPlayer player;
    /**
     * Saved in releasePlayer and applied to the next player, so a paused prompt keeps its play or
     * pause state.
     */
    private Boolean playWhenReady = true;
    private int currentWindow = 0;
    private Long playbackPosition = 0L;
    /**
     * Returns at once while the movie request is running; processEntity calls this again after the
     * request while the screen is resumed, otherwise onResume does. Source priority: server
     * video_url, then the list URL, then a bundled resource when
     * the list URL is null, blank or the text "null".
     */
    private void initializePlayer() {
        Log2.i("initializePlayer start video_url:"+video_url);
        if (isLoadingMovie) {
            Log2.i("initializePlayer isLoadingMovie false stop");
            return;
        }
        Uri uri;
        if ((video_url != null) && video_url.length() > 0) {
             uri = Uri.parse(video_url);
        } else {
            String questionPlayUrl = List.get(localDataStore.getRecordStep()).getUrl();
            if (questionPlayUrl==null || questionPlayUrl.trim().equals("null") || (questionPlayUrl.trim().length() == 0)) {
                // Fallback when there is no usable URL: a resource URI in this app's package,
                // selected by numeric resource id.
                uri = Uri.parse("android.resource://" + localDataStore.getPackageName() + "/2131689489");
            } else {
                uri = Uri.parse(questionPlayUrl);
            }
        }
        Log2.i("player uri:"+uri.toString());


        // One player per resume: it is built only when releasePlayer has nulled it, and it is
        // attached to the view without on-screen controls.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            exoPlayerView.setPlayer(player);
            exoPlayerView.setUseController(false);
            player.setVolume(1f);
        }
        MediaSource mediaSource = buildMediaSource(uri);
        // Prepares with resetPosition true and resetState false, so each call plays the chosen
        // source from its default start position.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(playWhenReady);

        // READY dismisses the spinner and enables cancel. ENDED starts the preparation countdown
        // and shows its text, so the countdown waits until the prompt has finished.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_READY:
                        dialog.dismiss();
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setEnabled(true);
                        break;
                    case Player.STATE_ENDED:
                        waittimer.start();
                        preparationTime.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Picks the source type from the last path segment, with contains rather than a suffix test.
     * Segments with mp3 or mp4 stream over HTTP progressively, m3u8 uses HLS, and anything else
     * uses DefaultDataSourceFactory, which also reads android.resource and local URIs. Example:
     * ".../q1.m3u8" gives an HLS source.
     */
    private MediaSource buildMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(this, getPackageName());
        MediaItem mediaItem = MediaItem.fromUri(uri);
        if ( uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else if (uri.getLastPathSegment().contains("m3u8")) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
    }

    /**
     * Stores position, window and play-when-ready, detaches the view and releases the player;
     * nulling it makes the next initializePlayer build a new one.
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
     * Posts the device model as "deviceid" with mode 1022; a result of "2" clears the high-quality
     * flag so startRecording picks Recording2.
     */
    private void checkDeviceForHighQuality() {
        mode = 1022;

        String model = Build.MODEL;
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("deviceid", model));
        String url = "https://demo.practice-host.co.kr.example/ajax/app.restrictcheck.ajax.php";
        Log2.i("Unavailable devices list url = " + url);
        Log2.i("Parameters = " + postParameters);
        new RetriveTask().execute(url);
    }

    /**
     * Posts postParameters as UTF-8 form data with 10-second connect and read timeouts. Any
     * network or read failure returns null, which processEntity parses as "" and so reports a
     * server error.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... connectUrl) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
            HttpPost httppost = new HttpPost(connectUrl[0]);

            try {
                httppost.setEntity(new UrlEncodedFormEntity(
                        postParameters, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            HttpResponse response = null;
            try {
                response = httpclient.execute(httppost);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String jsonEntity = null;
            if (response != null && response.getEntity() != null) {
                try {
                    jsonEntity = EntityUtils.toString(response.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Shuts down the client's connections after the body is read; each request builds its
            // own client.
            httpclient.getConnectionManager().shutdown();
            return jsonEntity;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                processEntity(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fills the screen for the question at the stored record step. The visible state of txtNumber
     * selects the layout style: the number style hides the player and shows times with a "초"
     * suffix, and the other style shows "(n/total) title", e.g. step 2 of "5" gives "(3/5) title".
     */
    private void setReadyLayout() {
        nCurrent = localDataStore.getRecordStep();
        QINFO = List.get(nCurrent);

        record_btn.setVisibility(View.VISIBLE);
        // The record button is unclickable while the layout and timer are rebuilt, and it becomes
        // clickable again at the end.
        record_btn.setClickable(false);
        waitvalue = QINFO.getWaittime();
        if ( txtNumber.getVisibility() == View.VISIBLE ) {
            txtNumber.setText("Q " + (nCurrent + 1));
            question.setText(QINFO.getTitle());
            preparationTime.setText(waitvalue + "초");
            txtAnswerTime.setText(QINFO.getAnswertime() + "초");
            exoPlayerView.setVisibility(View.GONE);
            preparationTime.setVisibility(View.VISIBLE);
        } else {
            question.setText("(" + (nCurrent + 1) + "/" + question_cnt + ") " + QINFO.getTitle());
            preparationTime.setText("" + waitvalue);
            String questionPlayUrl = QINFO.getUrl();
            if (questionPlayUrl == null) {
                questionPlayUrl = "";
            }

            // An mp3 prompt has no picture, so the player view is made INVISIBLE, keeping its
            // space, rather than shown.
            if  (questionPlayUrl.endsWith(".mp3")) {
                exoPlayerView.setVisibility(View.INVISIBLE);
            } else {
                exoPlayerView.setVisibility(View.VISIBLE);
            }
            preparationTime.setVisibility(View.GONE);
        }

        // 준비 시간 카운트다운, 끝나면 녹화 시작
        waittimer = new CountDownTimer((waitvalue + 1) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                if (txtNumber.getVisibility() == View.VISIBLE) {
                    preparationTime.setText(waitvalue + "초");
                } else {
                    preparationTime.setText(waitvalue + "");
                }
                waitvalue--;
                if (waitvalue < 1) {
                    waitvalue = 1;
                }
            }

            // Countdown end starts recording in the same way as a record tap, after clearing the
            // timer so later checks see it gone.
            public void onFinish() {

                if (waittimer != null) {
                    waittimer.cancel();
                    waittimer = null;
                }

                localDataStore.setRecordStep(nCurrent);
                localDataStore.setIsRecord(true);
                startRecording();
            }
        };

        // A new question may be recorded again, so the double-tap guard is reset.
        isRecordBtnClick = false;
        record_btn.setClickable(true);

    }

    // record start ------------------------------------------------------------------
    private void startRecording() {
        // intent 전달
        if (localDataStore.getIsHighQuality()) {
            Intent intent = new  Intent(Recording.this, Recording2HighQuality.class);
            intent.putExtra("subject", subject);
            intent.putExtra("question_cnt", question_cnt);
            intent.putExtra("endtime", endtime);
            intent.putExtra("where", where);
            intent.putExtra("list", List);
            if(interviewDiscussArrayList!=null){
                intent.putExtra("toron", interviewDiscussArrayList);
            }
            intent.putExtra("movingmp4", movingmp4_url);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new  Intent(Recording.this, Recording2.class);
            intent.putExtra("subject", subject);
            intent.putExtra("question_cnt", question_cnt);
            intent.putExtra("endtime", endtime);
            intent.putExtra("where", where);
            intent.putExtra("list", List);
            if(interviewDiscussArrayList!=null){
                intent.putExtra("toron", interviewDiscussArrayList);
            }
            intent.putExtra("movingmp4", movingmp4_url);
            startActivity(intent);
            finish();
        }
    }
    // record end ----------------------------------------------------------------------

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_TIMER_EXPIRED is handled; it ends the two-press back window.
        switch( msg.what ) {
            case MSG_TIMER_EXPIRED:
                mIsBackKeyPressed = false;
                break;
        }
    }

    /**
     * Background scene URL passed to the recording activity as "movingmp4"; set only by a 1021
     * response.
     */
    private String movingmp4_url;
    /**
     * Result "0" shows the server's resulttext and does nothing else; any other result is handled
     * by the branch for the current mode. Any parsable response dismisses the spinner first.
     */
    private void processEntity(String jString) throws IllegalStateException,IOException {

        Log2.i("res : " + jString);

        JSONObject obj = null;
        try {
            obj = new JSONObject(jString == null ? "" : jString);

            String result = obj.optString("result").toString();

            String resulttext = obj.optString("resulttext").toString();

            if (dialog.isShowing())
                dialog.dismiss();

            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), resulttext, Toast.LENGTH_SHORT).show();
            } else {
                switch (mode) {
                    case 1021 :
                        // optString returns "" for a missing "url", and initializePlayer then
                        // falls back to the list URL because it needs a non-empty video_url.
                        if (movieRequestStep == localDataStore.getRecordStep()) {
                            video_url = obj.optString("url");
                        }

                        if (localDataStore.getStartMode().equals("NCS")||localDataStore.getStartMode().equals("INTERVIEW_CLASSROOM")) { // NCS 이거나 면접교실이면 고정 이동장면 사용
                            movingmp4_url = "https://demo.practice-host.co.kr.example/flv/common/3peoplenosay.mp4";
                        }else{
                            movingmp4_url = obj.optString("movingmp4");
                        }

                        Log2.i("video_url:"+video_url);
                        Log2.i("movingmp4_url:"+movingmp4_url);
                        isLoadingMovie = false;
                        // Starts playback only while resumed; otherwise onResume does it with the
                        // updated video_url.
                        if (isScreenResumed) {
                            initializePlayer();
                        }
                        // Reuses mode and postParameters, which is possible only because the movie
                        // request has already finished.
                        checkDeviceForHighQuality();
                        // continue when callback from DeviceCheck finished
                        break;
                    case 1022 :
                        // Any result other than "2" leaves the stored high-quality flag as it was.
                        if (result.equals("2")) {	// 고화질 미지원
                            localDataStore.setIsHighQuality(false);
                        }

                        break;
                }
            }
        } catch (JSONException e) {
            // Unparsable or empty responses, including a failed request, end loading with a
            // server-error toast.
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

// ----------------------------------------------------------------------------------------------

    private void dialogCancelRecord() {
        //종료처리
        String strMessage =  getString(R.string.Recording2_Content1);

        // Same message rule as the back key: first question or project and contest modes get
        // Content1, and later questions in other modes get Content2.
        if ((nCurrent == 0)) {
            strMessage =  getString(R.string.Recording2_Content1);
        }else if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
             ||localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
                ||localDataStore.getStartMode().equals("INTERVIEW_CONTEST") ) {
            strMessage =  getString(R.string.Recording2_Content1);
        }else {
            strMessage =  getString(R.string.Recording2_Content2);
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notifications))
                .setMessage(strMessage)
                .setPositiveButton( getString( R.string.button_Yes ), new DialogInterface.OnClickListener() {
                    // Yes uses the same routes as a second back press and runs only while
                    // waittimer exists; No just closes the dialog.
                    public void onClick( DialogInterface dialog, int which ) {
                        // 타이머 취소 --------------------------------------------------
                        if (waittimer != null) {
                            waittimer.cancel();
                            if (( nCurrent == 0) || localDataStore.getStartMode().equals("SUBMIT_PROJECT")
                                ||localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
                                    || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
                                finish();
                            } else {
                                if(localDataStore.getIsExperience()){
                                    Intent intent = new Intent(Recording.this, ExperienceInterviewResult.class);
                                    intent.putExtra("subject", subject);
                                    intent.putExtra("question_cnt", question_cnt);
                                    intent.putExtra("endtime", endtime);
                                    intent.putExtra("where", where);
                                    intent.putExtra("list", List);

                                    startActivity(intent);
                                    finish();
                                }else {
                                    Intent intent = new Intent(Recording.this, RecordResultPreview.class);
                                    intent.putExtra("subject", subject);
                                    intent.putExtra("question_cnt", question_cnt);
                                    intent.putExtra("endtime", endtime);
                                    intent.putExtra("where", where);
                                    intent.putExtra("list", List);
                                    if (interviewDiscussArrayList != null) {
                                        intent.putExtra("toron", interviewDiscussArrayList);
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }
                } )
                .setNegativeButton( getString( R.string.button_No ), null)
                .show();
    }

}
