/*
 * Activity screen that finds the user's current interview answer set, lists its answers, plays
 * video answers or shows text ones, and posts a grade with a comment. Each request starts in one
 * of three try methods, which set MODE and postParameters, show the progress dialog and start a
 * RetriveTask. The task posts the form on a worker thread, and processEntity then handles the JSON
 * reply according to the MODE it restored. Finding the answer set leads into loading its answers.
 * Sending a rating shows a result dialog, and three seconds later exitRunnable resets the screen
 * and runs the find again; the BR_REFRESH receiver, registered only between onResume and onPause,
 * does the same reset.
 */
package com.lorlelix.selfview.interviewrating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.HorizontalListView;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TabInside_ParticipationRatings extends BaseActivity {

    LocalDataStore localDataStore;
    InputMethodManager imm;		//키패드를 컨트롤하기 위한 객체

    /**
     * Answer set id from the FIND_ANSWERSET reply, where "0" means there is no interview task. The
     * load and rating requests send it as answersetseq, so they need a completed find first.
     */
    String answerset_seq;
    /**
     * Grade of the last button press: "2" for Like and "1" for Normal. alertRetry sends it again
     * when a rating request is retried.
     */
    String myGrade;

    // 이미지
    ImageView imgThumbnail;
    TextView txtMsg;
    TextView txtQuestion;

    LinearLayout linearThumbnail;
    VideoView video;
    ImageView imagePlay;
    TextView txtResult;
    HorizontalListView list;

    EditText edtMsg;
    Button btnLike;
    Button btnNormal;

    TextView txtNoData;
    LinearLayout linearMain;

    ProgressDialog progressDialog;

    /**
     * Latest rating result dialog. exitRunnable dismisses whichever dialog this field holds when
     * it runs.
     */
    Dialog dialogResult;

    /**
     * Built for each request. Every task keeps the list current when it was created and encodes
     * that list in doInBackground.
     */
    ArrayList<NameValuePair> postParameters;
    private Handler handler;

    /**
     * Kind of request in flight. Each try method sets it before creating its RetriveTask, which
     * copies it. processEntity reads the copy that onPostExecute writes back. alertRetry reads
     * MODE as it stands when Yes is pressed.
     */
    int MODE = 0;
    /**
     * Request kinds stored in MODE. processEntity and the retry dialog both switch on these three
     * values.
     */
    static final int FIND_ANSWERSET = 100;
    static final int LOAD_ANSWER = 101;
    static final int SEND_RATINS_MSG = 102;

    /**
     * Index into daoResultPreviews of the last tapped list item. The play button reads it, so it
     * stays 0 until the first tap.
     */
    int position = 0;
    /**
     * Entries behind the number strip, rebuilt as a new list on each LOAD_ANSWER reply. The
     * adapter and the click listener index into the same list by position.
     */
    ArrayList<DaoResultPreview> daoResultPreviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_participation_rate);

        // Created on the main thread in onCreate, so exitRunnable posted through it runs there.
        // onDestroy removes any pending post.
        handler = new Handler();


        localDataStore = LocalDataStore.getInstance(this);
        localDataStore.setStartMode("INTERVIEW_RATINGS");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // One spinner is shared by all three requests. Each try method shows it, and reply
        // handling or onPostExecute (on a null result) dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        // The screen starts on the no-data view with the main layout hidden.
        // jsonInterviewResultDetail swaps them once answers arrive.
        txtNoData = (TextView)findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.VISIBLE);
        linearMain = (LinearLayout)findViewById(R.id.linearMain);
        linearMain.setVisibility(View.GONE);

        imgThumbnail = (ImageView)findViewById(R.id.imgThumbnail);
        txtMsg = (TextView)findViewById(R.id.txtMsg);

        linearThumbnail = (LinearLayout)findViewById(R.id.linearThumbnail);
        video = (VideoView)findViewById(R.id.video);
        imagePlay = (ImageView)findViewById(R.id.imagePlay);
        txtResult = (TextView)findViewById(R.id.txtResult);
        txtQuestion = (TextView)findViewById(R.id.txtQuestion);
        txtQuestion.setVisibility(View.GONE);
        list = (HorizontalListView)findViewById(R.id.list);

        edtMsg = (EditText)findViewById(R.id.edtMsg);
        btnLike = (Button)findViewById(R.id.btnLike);
        btnNormal = (Button)findViewById(R.id.btnNormal);

        // Lifting a finger on the comment box stops any playback and swaps back to the thumbnail.
        // Returning false leaves the event unconsumed, so the EditText's own touch handling still
        // runs.
        edtMsg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(video != null){
                        video.stopPlayback();		// 동영상 Play 멈추고,
                        linearThumbnail.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                    }else{
                        return false;
                    }
                }
                return false;
            }
        });

        daoResultPreviews = new ArrayList<DaoResultPreview>();


        list.setOnItemClickListener(itemClickListener);

        // When a video ends, the play icon comes back so the user can start it again.
        video.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                imagePlay.setVisibility(View.VISIBLE);
            }
        });

        // Replays the entry last selected through position, streaming its file path parsed as a
        // URI, and shows the video view.
        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log2.i("onClick");
                imagePlay.setVisibility(View.GONE);

                Uri videoStreamingUrl = Uri.parse(daoResultPreviews.get(position).getFilePath());
                video.setVideoURI(videoStreamingUrl);
                video.start();

                video.setVisibility(View.VISIBLE);
            }
        });

        // Like sends grade "2" and Normal sends grade "1". Both go through
        // trySendInterviewRatingComment with the comment text as it is at that moment.
        btnLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myGrade = "2";
                trySendInterviewRatingComment(myGrade);
            }
        });

        btnNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myGrade = "1";
                trySendInterviewRatingComment(myGrade);
            }
        });


        // Only the college and kiup school types fetch when the screen opens. For other types the
        // no-data view stays until a BR_REFRESH broadcast, whose receiver calls tryFindAnswerset
        // without this check.
        if(localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("kiup")){
            tryFindAnswerset();
        }

        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so refresh broadcasts are handled only
        // while the activity is resumed. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws.
        IntentFilter intentfilter = new IntentFilter();
        // 등록할 액션을 정의한다
        intentfilter.addAction("BR_REFRESH");
        // 리시버를 등록한다
        registerReceiver(mBR, intentfilter);
        super.onResume();

    }

    @Override
    protected void onPause() {
        Log2.i("onPause");
        unregisterReceiver(mBR);
        // Stops a running video when leaving and shows the thumbnail again, so the screen comes
        // back in its thumbnail state.
        if(video != null){
            if(video.isPlaying()){
                imagePlay.setVisibility(View.GONE);

                video.setVisibility(View.GONE);
                linearThumbnail.setVisibility(View.VISIBLE);
                video.stopPlayback();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending exitRunnable so it cannot dismiss a dialog or start a request after the
        // activity is destroyed.
        handler.removeCallbacks(exitRunnable);
        super.onDestroy();
    }

    /**
     * Asks the server for the user's current answer set, sending only the user and language
     * fields. The reply is handled under FIND_ANSWERSET and, with a nonzero id, leads into
     * tryLoadInterviewRatingsRequestList.
     */
    private void tryFindAnswerset() {
        String url = "";

        MODE = FIND_ANSWERSET;
        progressDialog.show();
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
        // CN logins use one fixed host. Other logins build a host from the school code, then
        // replace every "co.kr" in the URL with the stored third domain, so school code S and
        // third domain D give host S.sample-app.D.example. String.replace changes each occurrence,
        // including any inside the school code.
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            url = "https://203.0.113.10/assessment/findcontent.ajax.php";
        }else{
            url = "https://" + localDataStore.getSchoolCode() + ".sample-app.co.kr.example/assessment/findcontent.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        // MODE and postParameters must be set before this line, because the new task copies both
        // when it is constructed.
        new RetriveTask().execute(url);
    }

    /**
     * Posts the comment text and grade for the current answer set, so answerset_seq must already
     * hold a find result. The reply is shown by jsonSendRatingMsg.
     */
    private void trySendInterviewRatingComment(String grade) {
        String url = "";

        MODE = SEND_RATINS_MSG;
        progressDialog.show();
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("answersetseq", answerset_seq));
        postParameters.add(new BasicNameValuePair("comment", edtMsg.getText().toString()));
        postParameters.add(new BasicNameValuePair("grade", grade));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            url = "https://203.0.113.10/ajax/reg_comment.ajax.php";
        }else{
            url = "https://" + localDataStore.getSchoolCode() + ".sample-app.co.kr.example/ajax/reg_comment.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(url);
    }

    /**
     * Loads the answers of answerset_seq. It is called after a nonzero find result and from the
     * retry dialog, and its reply builds the list in jsonInterviewResultDetail.
     */
    private void tryLoadInterviewRatingsRequestList() {
        String url = "";

        MODE = LOAD_ANSWER;
        progressDialog.show();
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("answersetseq", answerset_seq));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
        Log2.i("userseq+" + localDataStore.getMemberSeq());
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
            url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
        }else{
            url = "https://" + localDataStore.getSchoolCode() + ".sample-app.co.kr.example/ajax/app.loadmyview.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(url);
    }

    /**
     * Posts the captured parameters as a UTF-8 form to the URL passed to execute, and hands the
     * body text back to the main thread.
     */
    private class RetriveTask extends AsyncTask<String, Void, String>{

        /**
         * Field initializers run in the constructor on the main thread. Each task therefore keeps
         * the MODE and parameter list of the call that created it, even if another request starts
         * before it finishes.
         */
        private final int mode = MODE;
        private final ArrayList<NameValuePair> parameters = postParameters;

        /**
         * Runs on a worker thread and creates a new DefaultHttpClient for each request.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            String url = params[0];

            HttpClient client = new DefaultHttpClient();
            // Both the connection and the socket read time out after 10000 ms. Timeouts and
            // failed connections offer a retry.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 10000);

            HttpPost httppost = new HttpPost(url);
            try{
                // If encoding fails, the post goes out with no body and the error is only logged.
                httppost.setEntity( new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            } catch (UnsupportedEncodingException e1){
                e1.printStackTrace();
            }

            // Only connect timeouts, socket timeouts, unknown hosts and refused connections offer
            // a retry; protocol errors and other IO failures are only logged.
            // HttpHostConnectException is a ConnectException and the timeout types are
            // IOExceptions, so the narrower catches must come before their parents for Java to
            // accept them.
            try {
                HttpResponse httpresponse = client.execute(httppost);
                // The HTTP status is not examined, so any body, including one returned with an
                // error status, goes on to processEntity. A body that is not JSON ends in the
                // server-error toast.
                if (httpresponse.getEntity() != null) {
                    try {
                        result = EntityUtils.toString(httpresponse.getEntity());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                alertRetry();
            }catch(UnknownHostException e){
                e.printStackTrace();
                alertRetry();
            }catch (SocketTimeoutException e){
                alertRetry();
            }catch (ClientProtocolException e) {;
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
                alertRetry();
            }catch (ConnectException e){
                e.printStackTrace();
                alertRetry();
            } catch (IOException e){
                e.printStackTrace();
            }
            // Each catch falls through to this line, so the client's connections are released
            // after both success and caught failures.
            client.getConnectionManager().shutdown();
            // Stays null on every caught failure, and also when the response has no entity.
            // onPostExecute then skips processing it and dismisses the progress dialog.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Writing mode back matters when another request has started since this one and
            // changed the shared MODE field.
            if(result != null){
                MODE = mode;
                try {
                    processEntity(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Parses the reply as JSON. A "result" of "0" shows resulttext in an alert; any other value is
     * handled by MODE. Unparsable text, or a missing result or resulttext key, makes the
     * constructor or getString throw JSONException, which ends in the server-error toast.
     */
    private void processEntity(String res) throws IllegalStateException, IOException {
        Log2.i("res : " + res);
        JSONObject jsonRootObject;
        try {
            jsonRootObject = new JSONObject(res);
            String result = jsonRootObject.getString("result").toString();
            String resulttext = jsonRootObject.getString("resulttext").toString();

            if(result.equals("0")){
                progressDialog.dismiss();
                Dialog(resulttext);
            }else{
                // The response is read by the MODE of the request that started it, which
                // onPostExecute restores just before this call.
                switch (MODE) {
                    case FIND_ANSWERSET:
                        answerset_seq = jsonRootObject.getString("answersetseq").toString();
                        progressDialog.dismiss();
                        // A blank id shows the error alert, "0" shows the no-data view, and any
                        // other value starts loading that set's answers. The spinner is dismissed
                        // first, and the load shows it again.
                        if(answerset_seq.trim().length() > 0){
                            if(answerset_seq.equals("0")){
                                // 면접과제가 없습니다.
                                txtNoData.setVisibility(View.VISIBLE);
                                linearMain.setVisibility(View.GONE);
                                Dialog(getString(R.string.NoData));
                            }else{
                                tryLoadInterviewRatingsRequestList();
                            }
                        }else{
                            Dialog(getString(R.string.error));
                        }

                        break;
                    case LOAD_ANSWER:
                        jsonInterviewResultDetail(jsonRootObject);
                        break;
                    case SEND_RATINS_MSG:
                        jsonSendRatingMsg(jsonRootObject);

                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds one entry per question from flat keys numbered from 1. For question n it reads qn and
     * anexist, plus either antext (when type2 is "1") or the video keys an and animage. optInt
     * gives 0 for a missing question_cnt, which leads to the no-data branch; optString gives an
     * empty string for missing keys.
     */
    private void jsonInterviewResultDetail(JSONObject jsonRootObject) throws JSONException {
        int total_cnt = jsonRootObject.optInt("question_cnt");
        DaoResultPreview daoResultPreview;


        daoResultPreviews = new ArrayList<DaoResultPreview>();
        if(total_cnt > 0){

            for(int i = 0 ; i < total_cnt ; i++){

                daoResultPreview = new DaoResultPreview();
                // type2 is read once for the whole reply, so either all primary entries are text
                // answers of type "1" or all are videos of type "0".
                if(jsonRootObject.optString("type2").toString().equals("1")){
                    if(jsonRootObject.optString("a" + (i + 1) + "exist").toString().equals("1")){
                        daoResultPreview.setExist(true);
                    }else{
                        daoResultPreview.setExist(false);
                    }
                    daoResultPreview.setQuestsion(jsonRootObject.optString("q" + (i + 1)).toString());
                    daoResultPreview.setText(jsonRootObject.optString("a" + (i + 1) + "text").toString());
                    daoResultPreview.setType("1");
                }else{
                    if(jsonRootObject.optString("a" + (i + 1) + "exist").toString().equals("1")){
                        daoResultPreview.setExist(true);
                    }else{
                        daoResultPreview.setExist(false);
                    }
                    daoResultPreview.setFilePath(jsonRootObject.optString("a" + (i + 1)).toString());
                    daoResultPreview.setQuestsion(jsonRootObject.optString("q" + (i + 1)).toString());
                    daoResultPreview.setThumbnailUrl(jsonRootObject.optString("a" + (i + 1) + "image").toString());
                    daoResultPreview.setType("0");
                }

                daoResultPreviews.add(daoResultPreview);

                // With children set to "1", each question also gets a video entry built from the
                // same keys. A question_cnt of 3 then yields 6 entries, ordered q1, q1 video, q2,
                // q2 video and so on, and the strip numbers entries, not questions.
                if(jsonRootObject.optString("children").toString().equals("1")){
                    daoResultPreview = new DaoResultPreview();
                    if(jsonRootObject.optString("a" + (i + 1) + "exist").toString().equals("1")){
                        daoResultPreview.setExist(true);
                    }else{
                        daoResultPreview.setExist(false);
                    }
                    daoResultPreview.setFilePath(jsonRootObject.optString("a" + (i + 1)).toString());
                    daoResultPreview.setQuestsion(jsonRootObject.optString("q" + (i + 1)).toString());
                    daoResultPreview.setThumbnailUrl(jsonRootObject.optString("a" + (i + 1) + "image").toString());
                    daoResultPreview.setType("0");
                    daoResultPreviews.add(daoResultPreview);
                }
            }

            // A blank requestsubject falls back to the R.string.no text.
            String requestsubject = jsonRootObject.optString("requestsubject").toString();
            if(requestsubject.trim().length() > 0){
                txtMsg.setText(requestsubject);
            }else{
                txtMsg.setText(getString(R.string.no));
            }
            // A new adapter is set on each load, bound to the same list object that the click
            // listener reads.
            MyListAdapter adapter = new MyListAdapter(TabInside_ParticipationRatings.this, daoResultPreviews);
            list.setAdapter(adapter);
            txtNoData.setVisibility(View.GONE);
            linearMain.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }else{
            // 면접과제가 없습니다.
            progressDialog.dismiss();
            txtNoData.setVisibility(View.VISIBLE);
            linearMain.setVisibility(View.GONE);
            Dialog(getString(R.string.NoData));
        }
    }

    /**
     * Shows the rating totals from the SEND_RATINS_MSG reply in a custom dialog, then schedules
     * exitRunnable to close it and reload. Every value is read with optString, so a missing key
     * prints as empty text.
     */
    private void jsonSendRatingMsg(JSONObject jsonRootObject) throws JSONException {

        String allCount = jsonRootObject.optString("allcount"); 		//The number of everyone (모든 사람의 숫자)
        String goodPercent = jsonRootObject.optString("goodpercent");		//The good rating percentage(좋다 등급 백분율)
        String normalPercent = jsonRootObject.optString("normalpercent");	//The normal rating percentage(보통 등급 백분율)
        String normalCount = jsonRootObject.optString("normalcount");		//The number of normal rating
        String goodCount = jsonRootObject.optString("goodcount");		//The number of good rating(좋은 등급 객체 숫자)
        String mygrade = jsonRootObject.optString("mygrade");	//My rating (내가 매긴 등급)

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dlg_rating_result, null);
        TextView txtGood = (TextView)dialogView.findViewById(R.id.txtGood);
        TextView txtNormal = (TextView)dialogView.findViewById(R.id.txtNormal);
        TextView txtGoodCount = (TextView)dialogView.findViewById(R.id.txtGoodCount);
        TextView txtBadCount = (TextView)dialogView.findViewById(R.id.txtBadCount);
        TextView txtTotalCount = (TextView)dialogView.findViewById(R.id.txtTotalCount);

        // A mygrade of "2" shows the Good label. Anything else, including a missing value, shows
        // Normal.
        if(mygrade.equals("2")){
            txtGood.setVisibility(View.VISIBLE);
            txtNormal.setVisibility(View.GONE);
        }else{
            txtGood.setVisibility(View.GONE);
            txtNormal.setVisibility(View.VISIBLE);
        }

        // For a goodcount of 2 and a goodpercent of 66, this gives 2 followed by the people
        // string, then (66%) on a new line.
        txtGoodCount.setText(goodCount + getString(R.string.people) + "\n(" + goodPercent + "%)");
        txtBadCount.setText(normalCount + getString(R.string.people) + "\n(" + normalPercent + "%)");
        txtTotalCount.setText(allCount + getString(R.string.people));

        // Removing first keeps only one exitRunnable pending when a rating is sent again within
        // three seconds.
        handler.removeCallbacks(exitRunnable);
        handler.postDelayed(exitRunnable, 3000);		// 3초후에 종료시킴

        dialogResult = new Dialog(this);
        dialogResult.setContentView(dialogView);
        dialogResult.setCancelable(true);
        dialogResult.setCanceledOnTouchOutside(false);

        // The transparent window background lets the layout draw its own shape. The dialog takes
        // the full width and the height of its content, with a vertical offset of -150 pixels.
        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogResult.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = -150;
        dialogResult.getWindow().setAttributes(lp);
        dialogResult.show();
    }

    /**
     * Builds the same result dialog as jsonSendRatingMsg from a given grade but with fixed counts
     * of 2, 1 and 3 and percentages 66 and 33 (no percent sign), and schedules the same
     * exitRunnable.
     */
    private void testSendRatingMsg(String mygrade) throws JSONException {

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dlg_rating_result, null);
        TextView txtGood = (TextView)dialogView.findViewById(R.id.txtGood);
        TextView txtNormal = (TextView)dialogView.findViewById(R.id.txtNormal);
        TextView txtGoodCount = (TextView)dialogView.findViewById(R.id.txtGoodCount);
        TextView txtBadCount = (TextView)dialogView.findViewById(R.id.txtBadCount);
        TextView txtTotalCount = (TextView)dialogView.findViewById(R.id.txtTotalCount);

        if(mygrade.equals("2")){
            txtGood.setVisibility(View.VISIBLE);
            txtNormal.setVisibility(View.GONE);
        }else{
            txtGood.setVisibility(View.GONE);
            txtNormal.setVisibility(View.VISIBLE);
        }

        txtGoodCount.setText("2" + getString(R.string.people) + "\n(" + "66" + ")");
        txtBadCount.setText("1" + getString(R.string.people) + "\n(" + "33" + ")");
        txtTotalCount.setText("3" + getString(R.string.people));

        handler.postDelayed(exitRunnable, 3000);		// 3초후에 종료시킴

        dialogResult = new Dialog(this);
        dialogResult.setContentView(dialogView);
        dialogResult.setCancelable(true);
        dialogResult.setCanceledOnTouchOutside(false);

        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogResult.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = -150;
        dialogResult.getWindow().setAttributes(lp);
        dialogResult.show();

    }

    /**
     * Shows msg in an alert titled with the notifications string, with one Close button that
     * cancels it. Each call creates a new dialog.
     */
    private void Dialog(String msg) {
        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);

        alert_dialog.setTitle(getString(R.string.notifications));
        alert_dialog.setMessage(msg)
        .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert_dialog.create();
        dialog.show();
    }

    /**
     * On BR_REFRESH, clears the comment, stops playback, returns to the thumbnail with the
     * question and play icon hidden, and fetches the answer set again. This is the same reset that
     * exitRunnable performs, minus dismissing the result dialog.
     */
    BroadcastReceiver mBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals("BR_REFRESH")){
                edtMsg.setText("");
                if(video != null){
                    if(video.isPlaying()){
                        video.stopPlayback();
                    }
                }

                linearThumbnail.setVisibility(View.VISIBLE);
                video.setVisibility(View.GONE);
                imagePlay.setVisibility(View.GONE);
                txtQuestion.setVisibility(View.GONE);
                tryFindAnswerset();
            }
        }
    };

    /**
     * Runs three seconds after a rating result appears. It dismisses that dialog, resets the
     * answer area and comment, and starts a new find, which leads into a fresh load.
     */
    Runnable exitRunnable = new Runnable() {

        @Override
        public void run() {
            dialogResult.dismiss();

            edtMsg.setText("");
            if(video != null){
                if(video.isPlaying()){
                    video.stopPlayback();
                }
            }

            linearThumbnail.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            imagePlay.setVisibility(View.GONE);
            txtQuestion.setVisibility(View.GONE);
            tryFindAnswerset();
        }
    };

    /**
     * Selects entry pos: stores it in position, shows its numbered question, highlights its
     * button, then either plays the video or shows the text answer.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            position = pos;
            // optString turns a JSON null into the text "null", so that value marks an absent
            // question and hides the label.
            if(daoResultPreviews.get(position).getQuestsion().equals("null")){
                txtQuestion.setVisibility(View.GONE);
            }else{
                // The label uses position + 1, so tapping the third button shows "3. " before the
                // question text.
                txtQuestion.setText((position + 1) + ". " + daoResultPreviews.get(position).getQuestsion());

                txtQuestion.setVisibility(View.VISIBLE);
            }


            // Repaints each child the strip currently holds: the tapped one gets the theme color
            // and the others the stroke drawable, replacing the answer-based backgrounds the
            // adapter set.
            for(int i = 0 ; i < list.getChildCount() ; i++){

                if(list.getChildAt(i) == view){
                    ((Button)list.getChildAt(i).findViewById(R.id.btnNum)).setBackgroundResource(R.color.main_theme_color);
                }else{
                    ((Button)list.getChildAt(i).findViewById(R.id.btnNum)).setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
                }
            }

            imagePlay.setVisibility(View.GONE);

            // jsonInterviewResultDetail always sets type "0" or "1". A null type is played as a
            // video, the same as type "0".
            if(daoResultPreviews.get(position).getType() == null){

                txtResult.setVisibility(View.GONE);
                if(video == null){
                    return;
                }
                if(video.isPlaying()){
                    video.stopPlayback();
                }

                // Parse or start errors are only logged, leaving the views as they were.
                try {
                    Uri videoStreamingUrl = Uri.parse(daoResultPreviews.get(position).getFilePath());
                    video.setVideoURI(videoStreamingUrl);
                    video.start();
                    // The thumbnail is hidden only when the video view was not yet visible, so
                    // tapping another video item during playback just switches the source.
                    if(video.getVisibility() != View.VISIBLE){
                        linearThumbnail.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    Log2.e(e.getMessage());
                }

            }else if(daoResultPreviews.get(position).getType().equals("1")){

                linearThumbnail.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                imagePlay.setVisibility(View.GONE);
                txtResult.setVisibility(View.VISIBLE);

                // Null, blank or "null" text shows the R.string.no text centered both ways. Real
                // text is centered only vertically.
                String contents = daoResultPreviews.get(position).getText();
                if(contents == null){
                    contents = getString(R.string.no);
                    txtResult.setGravity(Gravity.CENTER_HORIZONTAL |  Gravity.CENTER_VERTICAL);
                }else{
                    if(contents.trim().length() == 0 || contents.equals("null")){
                        contents = getString(R.string.no);
                        txtResult.setGravity(Gravity.CENTER_HORIZONTAL |  Gravity.CENTER_VERTICAL);
                    }else{
                        txtResult.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }

                txtResult.setText(contents);
            }else{

                txtResult.setVisibility(View.GONE);
                if(video == null){
                    return;
                }
                if(video.isPlaying()){
                    video.stopPlayback();
                }

                try {
                    Uri videoStreamingUrl = Uri.parse(daoResultPreviews.get(position).getFilePath());
                    video.setVideoURI(videoStreamingUrl);
                    video.start();
                    if(video.getVisibility() != View.VISIBLE){
                        linearThumbnail.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    Log2.e(e.getMessage());
                }
            }
        }
    };

    /**
     * Adapter for the horizontal number strip. It reads the list passed to it, one button per
     * entry.
     */
    public class MyListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        ArrayList<DaoResultPreview> daoResultPreviews;

        public MyListAdapter(Context context, ArrayList<DaoResultPreview> daoResultPreviews) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.daoResultPreviews = daoResultPreviews;
        }

        @Override
        public int getCount() {
            return daoResultPreviews.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns the question text rather than the entry itself.
            return daoResultPreviews.get(index).getQuestsion();
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are reused through convertView. The label and background are set on every call,
            // so a reused row always shows its new position.
            View view = convertView;
            if(view == null) {
                view = inflater.inflate(R.layout.simple_item, parent, false);
            }
            Button btn = (Button)view.findViewById(R.id.btnNum);
            // Labels count from 1 with a space on each side, so position 0 shows " 1 ".
            btn.setText(" " + (position + 1) + " ");

            // Entries without an answer get the solid theme color and answered ones the stroke
            // drawable. A tap later repaints these in itemClickListener.
            if(!daoResultPreviews.get(position).isExist()){
                btn.setBackgroundResource(R.color.main_theme_color);
            }else{
                btn.setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
            }

            return view;
        }
    }

    /**
     * Called from doInBackground on the worker thread after a timeout or a failed connection. The
     * dialog is shown on the main thread. The Yes button
     * repeats whichever request MODE names. For SEND_RATINS_MSG that means myGrade and the comment
     * text as they are when Yes is pressed.
     */
    private void alertRetry(){
        // The extra thread only posts to a Handler on the main looper, where the dialog is built.
        // Each failure posts a dialog of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread when the post runs, so a failure that arrives
                        // after finish() shows nothing.
                        if (isFinishing()) return;
                        // By the time this appears, onPostExecute has received the null result and
                        // dismissed the spinner. No just closes the dialog, and Yes starts a
                        // request that shows the spinner again.
                        new AlertDialog.Builder(TabInside_ParticipationRatings.this)
                                .setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry))
                                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (MODE){
                                            case FIND_ANSWERSET:
                                                tryFindAnswerset();
                                                break;
                                            case LOAD_ANSWER:
                                                tryLoadInterviewRatingsRequestList();
                                                break;
                                            case SEND_RATINS_MSG:
                                                trySendInterviewRatingComment(myGrade);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.button_No),null)
                                .show();
                    }
                });
            }
        }).start();

    }
}
