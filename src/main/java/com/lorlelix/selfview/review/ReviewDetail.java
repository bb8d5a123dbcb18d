/*
 * Shows one interview review fetched from the server by its seq. When the launching intent
 * supplies question, wait-time and answer-time lists, it can also chain three more posts that set
 * up an interview practice recording. Every request goes through RetriveTask, which posts the
 * current postParameters to a URL and hands the body to processEntity on the main thread.
 * processEntity reads eNetType to decide which step the response belongs to: the detail fills the
 * text views, while the practice chain runs getMakeQuestion, then tryInterviewPractice with the
 * returned id list, then makeAnswerset, and finally starts Recording. eNetType and postParameters
 * are shared fields that each step rewrites, so a second request started before the first returns
 * would change how the first response is read.
 */
package com.lorlelix.selfview.review;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.Recording;
import com.lorlelix.selfview.dao.DaoReviewDetail;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDetail extends BaseActivity {
    /**
     * Shared store for the login language, school code, member seq and the practice settings this
     * screen writes before starting Recording.
     */
    private LocalDataStore localDataStore;

    /**
     * Replaced by parseReviewDetail on each successful detail response; after that only the
     * display and the othernotice check read it.
     */
    private DaoReviewDetail reviewDetailInfo = null;
    private TextView txtContent1 = null;
    private TextView txtContent2 = null;
    private TextView txtContent3 = null;
    private TextView txtContent4 = null;
    private TextView txtContent5 = null;
    private TextView txtContent6 = null;
    private TextView txtContent7 = null;
    private TextView txtContent8 = null;
    private TextView txtContent9 = null;
    private TextView txtContent10 = null;
    /**
     * Heading for txtContent10; it is shown or hidden together with it, depending on whether the
     * response has an othernotice.
     */
    private TextView txtContent10Title = null;

    /**
     * Review seq from the intent; it is sent as seq for the detail post and as hiddenform2seq for
     * the makequestion post.
     */
    private String seq;
    /**
     * These three intent strings are passed unchanged as the questions, waittimes and answertimes
     * fields of the makequestion post; all three must be non-empty for the practice button to
     * show.
     */
    private String questions;
    private String waittimes;
    private String answertimes;
    /**
     * Pipe-joined question ids from the makequestion response; it is rebuilt on each such response
     * and then sent as qulist.
     */
    private String qulist ="";
    private Button btnPractice = null;
    private ProgressDialog progressDialog;
    /**
     * Holds the sum of wait and answer times over the loaded questions. It is reset at the start
     * of each load.
     */
    int endtime =0;
    /**
     * Read from the visibletop extra and used only to choose which practice tab index is stored.
     */
    private boolean bVisibleTop = false;

    private boolean isQRSearch = false; // QR코드 이면 현재 내가 위치한 탭 설정을 변경함

    // 서버로 전송하는 값들
    private ArrayList<NameValuePair> postParameters;
    /**
     * Which request the pending RetriveTask belongs to. processEntity picks its parser from it and
     * alertRetry picks the step to repeat, and each request method sets it just before executing.
     */
    private enum NET_TYPE
    {
        eNetType_Detail,
        eNetTYpe_question1,
        eNetTYpe_question2,
        eNetType_makeQuestion
    };
    /**
     * Starts at the detail step, which onCreate runs first.
     */
    private NET_TYPE eNetType = NET_TYPE.eNetType_Detail;

    /**
     * Builds the spinner shared by every request and clears the ten text views so nothing shows
     * until the detail arrives. It then reads the extras and starts the detail load. The practice
     * button is visible only when questions, waittimes and answertimes are all non-null and
     * non-empty; otherwise it is GONE and the practice chain cannot start from this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_detail);

        localDataStore = LocalDataStore.getInstance(ReviewDetail.this);

        // One spinner serves every request: each step shows it, and the response or error path
        // dismisses it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.msg_Wating));
        // Touches outside the spinner do not close it, so the user cannot start a second request
        // from the screen behind it by tapping away.
        this.progressDialog.setCanceledOnTouchOutside(false);

        txtContent1 = (TextView)findViewById(R.id.title_content1);
        txtContent2 = (TextView)findViewById(R.id.title_content2);
        txtContent3 = (TextView)findViewById(R.id.title_content3);
        txtContent4 = (TextView)findViewById(R.id.title_content4);
        txtContent5 = (TextView)findViewById(R.id.title_content5);
        txtContent6 = (TextView)findViewById(R.id.title_content6);
        txtContent7 = (TextView)findViewById(R.id.title_content7);
        txtContent8 = (TextView)findViewById(R.id.title_content8);
        txtContent9 = (TextView)findViewById(R.id.title_content9);
        txtContent10 = (TextView)findViewById(R.id.title_content10);
        txtContent10Title = (TextView)findViewById(R.id.othernotice_title);

        txtContent1.setText("");
        txtContent2.setText("");
        txtContent3.setText("");
        txtContent4.setText("");
        txtContent5.setText("");
        txtContent6.setText("");
        txtContent7.setText("");
        txtContent8.setText("");
        txtContent9.setText("");
        txtContent10.setText("");

        ((ImageButton)findViewById(R.id.back_btn)).setOnClickListener(onClick);

        btnPractice = (Button)findViewById(R.id.practice);

        Intent intent = getIntent();
        seq = intent.getStringExtra("seq");
        questions = intent.getStringExtra("questions");
        waittimes = intent.getStringExtra("waittimes");
        answertimes = intent.getStringExtra("answertimes");
        // visibletop and qrsearch default to false when absent; together they choose the tab index
        // stored by jsonRetryInterviewPractice.
        bVisibleTop = intent.getBooleanExtra("visibletop", false);
        isQRSearch = intent.getBooleanExtra("qrsearch", false);

        if ( questions!= null && questions.length()>0 && waittimes!=null && waittimes.length()>0 && answertimes!=null && answertimes.length()>0 )
            btnPractice.setVisibility(View.VISIBLE);
        else
            btnPractice.setVisibility(View.GONE);

        btnPractice.setOnClickListener(onClick);

        getReviewDetail();
    }
    /**
     * Starts the first request: shows the spinner, replaces postParameters with just the seq,
     * marks the detail step and posts. When the selected login language is CN, a fixed host is
     * used. Otherwise the host is built from the stored school code, and its fixed domain segment
     * is swapped for the stored third domain. alertRetry calls this again after a read timeout.
     */
    private void getReviewDetail()
    {
        progressDialog.show();

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("seq", seq));

        String url;
        eNetType = NET_TYPE.eNetType_Detail;
        if ( localDataStore.getSelectLoginLanguage().equals("CN") )
            url = "https://203.0.113.10/info/college_entrance/app.board_view.ajax.php";
        else
        {
            url = "https://" + localDataStore.getSchoolCode() + ".sample-campus.co.kr.example/info/college_entrance/app.board_view.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain() );
        }

        new RetriveTask().execute(url);
    }
    /**
     * Copies the detail fields into a new DaoReviewDetail, shows the first eight as a resource
     * label followed by the value, builds the question text for txtContent9 and closes the
     * spinner. optString returns an empty string for a missing key, so an absent field shows as
     * the bare label. question_cnt must hold an integer string, because both branches parse it.
     */
    private void parseReviewDetail(JSONObject jsonObject)
    {
        reviewDetailInfo = new DaoReviewDetail();
        reviewDetailInfo.setSeq(jsonObject.optString("seq"));
        reviewDetailInfo.setUserseq(jsonObject.optString("userseq"));
        reviewDetailInfo.setCollege(jsonObject.optString("college"));
        reviewDetailInfo.setMajor(jsonObject.optString("major"));
        reviewDetailInfo.setSusi(jsonObject.optString("susi"));
        reviewDetailInfo.setProcesstype(jsonObject.optString("processtype"));
        reviewDetailInfo.setInterviewtime(jsonObject.optString("interviewtime"));
        reviewDetailInfo.setInterviewercount(jsonObject.optString("interviewercount"));
        reviewDetailInfo.setInterviewsequence(jsonObject.optString("interviewsequence"));
        reviewDetailInfo.setNotice(jsonObject.optString("notice"));
        reviewDetailInfo.setContent(jsonObject.optString("content"));
        reviewDetailInfo.setOthernotice(jsonObject.optString("othernotice"));

        txtContent1.setText(String.format("%s%s", getString(R.string.review_detail_content1), reviewDetailInfo.getCollege() ));
        txtContent2.setText(String.format("%s%s", getString(R.string.review_detail_content2), reviewDetailInfo.getMajor() ));
        txtContent3.setText(String.format("%s%s", getString(R.string.review_detail_content3), reviewDetailInfo.getSusi() ));
        txtContent4.setText(String.format("%s%s", getString(R.string.review_detail_content4), reviewDetailInfo.getProcesstype() ));
        txtContent5.setText(String.format("%s%s", getString(R.string.review_detail_content5), reviewDetailInfo.getInterviewtime() ));
        txtContent6.setText(String.format("%s%s", getString(R.string.review_detail_content6), reviewDetailInfo.getInterviewercount() ));
        txtContent7.setText(String.format("%s%s", getString(R.string.review_detail_content7), reviewDetailInfo.getInterviewsequence() ));
        txtContent8.setText(String.format("%s%s", getString(R.string.review_detail_content8), reviewDetailInfo.getNotice() ));

        // With practice data present, only the Q and A pairs are shown and content is left out.
        // For question_cnt 2 the text is Q1 and its question, A1 and its answer on the next line,
        // then the same for pair 2, each pair followed by three line breaks. An empty question or
        // answer still prints its label here.
        if ( questions!= null && questions.length()>0 && waittimes!=null && waittimes.length()>0 && answertimes!=null && answertimes.length()>0 )
        {
            String interviewQuestion = "";
            int nQuestionCount =  Integer.parseInt(jsonObject.optString("question_cnt")); // 면접 질문 개수
            for(int i=0; i<nQuestionCount;i++) {
                //"question1"
                String question = String.format("question%d", i+1);
                String answer = String.format("answer%d", i+1);
                interviewQuestion += String.format("Q%d. %s\nA%d. %s\n\n\n", i+1, jsonObject.optString(question), i+1, jsonObject.optString(answer) );
            }
            txtContent9.setText(interviewQuestion);
        }
        else
        {
        // Without practice data, content comes first, and each question or answer is added only
        // when it is non-empty. If question1 is empty but answer1 is x, that pair adds a line
        // break, A1. x, then three line breaks.
        String interviewQuestion = "";

        int nQuestionCount =  Integer.parseInt(jsonObject.optString("question_cnt")); // 면접 질문개수
        // Html.fromHtml strips the markup, so tags in content do not appear as literal text.
        interviewQuestion += Html.fromHtml(reviewDetailInfo.getContent()).toString() + "\n\n";
        for(int i=0; i<nQuestionCount;i++) {
            //"question1"
            String question = String.format("question%d", i + 1);
            String answer = String.format("answer%d", i + 1);

            String strQuestion = jsonObject.optString(question);
            String strAnswer = jsonObject.optString(answer);
            if ( strQuestion!= null && strQuestion.length()>0 )
                interviewQuestion += String.format("Q%d. %s", i + 1, strQuestion);
            if ( strAnswer!= null && strAnswer.length()>0 )
                interviewQuestion += String.format("\nA%d. %s", i + 1, strAnswer);
            interviewQuestion += "\n\n\n";
        }
        txtContent9.setText(interviewQuestion);
}
        // The other-notice heading and body are toggled together, so an empty othernotice leaves
        // no heading without a body.
        String other = reviewDetailInfo.getOthernotice();
        if ( other!= null && other.length()>0 )
        {
            txtContent10.setText(other);
            txtContent10Title.setVisibility(View.VISIBLE);
            txtContent10.setVisibility(View.VISIBLE);
        }
        else
        {
            txtContent10Title.setVisibility(View.GONE);
            txtContent10.setVisibility(View.GONE);
        }

        // Closes the spinner shown by getReviewDetail once every view is filled.
        progressDialog.dismiss();
    }
    /**
     * First step of the practice chain, run from the practice button or from alertRetry. It posts
     * the three intent lists, the review seq as hiddenform2seq, the member seq and app set to 1.
     * It marks the question1 step so that processEntity turns the returned list into qulist.
     */
    private void getMakeQuestion()
    {
        progressDialog.show();
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("questions", questions));
        postParameters.add(new BasicNameValuePair("waittimes", waittimes));
        postParameters.add(new BasicNameValuePair("answertimes", answertimes));

        postParameters.add(new BasicNameValuePair("hiddenform2seq",seq));
        postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("app", "1"));

        String url;
        eNetType = NET_TYPE.eNetTYpe_question1;
        // Same host choice as getReviewDetail, with a different path.
        if ( localDataStore.getSelectLoginLanguage().equals("CN") )
            url = "https://203.0.113.10/info/college_entrance/makequestion.html";
        else
        {
            url = "https://" + localDataStore.getSchoolCode() + ".sample-campus.co.kr.example/info/college_entrance/makequestion.html";
            url = url.replace("co.kr", localDataStore.getThirdDomain() );
        }

        new RetriveTask().execute(url);
    }

    // 질문 목록의 질문 정보를 불러옴
    private void tryInterviewPractice(String qulist){
        // Second step: sends qulist together with the country code and language as multilanguage
        // and multilanguage2. It marks question2 so the reply goes to jsonRetryInterviewPractice.
        // The postParameters list built here is the one makeAnswerset later extends.
        Log2.i("quseq:" + qulist);
        progressDialog.show();

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("qulist", qulist));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

        String url;
        eNetType = NET_TYPE.eNetTYpe_question2;
        if ( localDataStore.getSelectLoginLanguage().equals("CN") )
            url = "https://203.0.113.10/ajax/load_questioninfo.ajax.php";
        else
        {
            url = "https://" + localDataStore.getSchoolCode() + ".sample-campus.co.kr.example/ajax/load_questioninfo.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain() );
        }

        new RetriveTask().execute(url);
    }
    /**
     * Questions of the current practice set, rebuilt by jsonRetryInterviewPractice. makeAnswerset
     * sends their seqs, and processEntity hands a copy to Recording.
     */
    ArrayList<QuestionInfo> questionInfos;
    /**
     * Turns the list array into QuestionInfo entries in response order, totals endtime, and stores
     * the practice start mode, tab index and best-answer index before calling makeAnswerset.
     * wait_time and toronqtime must be integer strings. A missing list throws a JSONException and
     * shows the server-error toast. An empty list gives endtime 0 and still goes on to
     * makeAnswerset with zero questions.
     */
    private void jsonRetryInterviewPractice(JSONObject jsonobj)
    {
        try
        {
            JSONArray array = jsonobj.getJSONArray("list");
            questionInfos = new ArrayList<QuestionInfo>();
            endtime = 0;

            for ( int cnt = 0; cnt<array.length(); cnt++ )
            {
                jsonobj = array.getJSONObject(cnt);
                String seq = jsonobj.optString("seq").toString();
                String title = jsonobj.optString("title").toString();
                String mp4url = jsonobj.optString("mp4url").toString();
                int waittime = Integer.parseInt(jsonobj.optString("wait_time").toString());
                int answertime = Integer.parseInt(jsonobj.optString("toronqtime").toString());
                String language = jsonobj.optString("type");

                // For two questions with wait_time 10 and 30 and toronqtime 60 and 90, endtime
                // becomes 70 plus 120, which is 190.
                endtime += waittime+answertime;

                if ( cnt == 0 )
                {
                    // 첫 질문의 언어로 인트로 동영상 언어 설정
                    localDataStore.setIntroMovieLanguage(language);
                }

                QuestionInfo doneQuestionInfo = new QuestionInfo();

                doneQuestionInfo.setTitle(title);
                doneQuestionInfo.setWaittime(answertime);
                doneQuestionInfo.setAnswertime(waittime);
                doneQuestionInfo.setSeq(seq);
                doneQuestionInfo.setLanguage(language);
                doneQuestionInfo.setUrl(mp4url);

                questionInfos.add(doneQuestionInfo);
            }

            progressDialog.dismiss();

            localDataStore.setStartMode("INTERVIEW_PRACTICE");
            // interview_review2 is stored only when the top was visible and the screen was not
            // reached by QR search; every other combination stores interview_review.
            if ( bVisibleTop && !isQRSearch )
                localDataStore.setTabPracticeIndex("interview_review2");
            else
                localDataStore.setTabPracticeIndex("interview_review");
            localDataStore.setBestAnswerIndex("practice");
            // makeAnswerset does not show the spinner again, so the final request runs with it
            // closed.
            makeAnswerset();

        }catch (JSONException e)
        {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    // 면접연습 기록 저장용 리스트 디비 인서트
    private void makeAnswerset()
    {
        // Third step: appends to the list left by tryInterviewPractice instead of starting a new
        // one, so this post also carries qulist and a second copy of multilanguage and
        // multilanguage2. Question seqs go as q1, q2 and so on; with three questions the body has
        // question_cnt 3 and q1 to q3.
        postParameters.add(new BasicNameValuePair("processtype", "OTHER"));
        postParameters.add(new BasicNameValuePair("type", "SEL"));
        postParameters.add(new BasicNameValuePair("question_cnt", String.format("%d", questionInfos.size())));
        postParameters.add(new BasicNameValuePair("question_set_seq", "1"));
        postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));

        for(int i=0; i<questionInfos.size(); i++){
            postParameters.add(new BasicNameValuePair("q"+(i+1), questionInfos.get(i).getSeq()));
        }
        // A null Build.MODEL is replaced by an empty string, so the browser field shows nothing
        // for the model instead of the word null.
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        //버전 체크
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log2.i("version:" + pi.versionName);

        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
        // browser joins the model, the SDK level and the app versionName, separated by | marks,
        // each with its own label.
        postParameters.add(new BasicNameValuePair("browser", "model: " + model + " | os ver:" + Build.VERSION.SDK_INT + " | app ver:" + pi.versionName));


        String url;
        // Marks the last step so that processEntity reads answersetseq and opens Recording.
        eNetType = NET_TYPE.eNetType_makeQuestion;
        if ( localDataStore.getSelectLoginLanguage().equals("CN") )
            url = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";
        else
        {
            url = "https://" + localDataStore.getSchoolCode() + ".sample-campus.co.kr.example/ajax/app.getsetinfo.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain() );
        }

        new RetriveTask().execute(url);
    }

    // AsyncTask
    private class RetriveTask extends AsyncTask<String, Void, String> {
        /**
         * Runs off the main thread. It builds a new HTTP/1.1 client for each call, with a 15
         * second connect timeout and a 10 second read timeout. It posts postParameters
         * form-encoded as UTF-8 to params[0] and returns the body as a string. postParameters is
         * read here at send time, not when execute was called.
         */
        protected String doInBackground(String... params) {
            HttpParams httpParameters = new BasicHttpParams();

            //creates a connection between a client and an HTTP server.
            //client는 httpClient의 구현체
            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpClient client = new DefaultHttpClient(httpParameters);

            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 10000);

            HttpPost httpost = new HttpPost(params[0]);

            try {
                httpost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Stays null on any caught failure, and onPostExecute then closes the spinner.
            String result = null;
            try {

                //execute httpPost request
                HttpResponse response = client.execute(httpost);
                HttpEntity entity = response.getEntity();
                if (entity != null){
                    try {
                        result = EntityUtils.toString(entity);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }  catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                // Called on the background thread, so alertRetry posts the dialog to the main
                // Looper.
                alertRetry();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                // HttpHostConnectException: Connection Refused
                e.printStackTrace();
            } catch (java.net.ConnectException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after success and after every caught exception, so each per-call client
            // releases its connections.
            client.getConnectionManager().shutdown();
            return result;
        };

        /**
         * Runs on the main thread. A null result closes the spinner and shows the
         * connection-failed toast, and a blank or whitespace-only body closes it with the
         * server-error toast. Anything else goes to processEntity. After a read timeout, both the
         * retry dialog from alertRetry and the connection-failed toast appear.
         */
        protected void onPostExecute(String result) {
            try {
                if ( result!=null ) {
                    if ( result.trim().length() > 0 )
                        processEntity(result);
                    else {
                        Log2.e("result is empty");
                        progressDialog.dismiss();
                        Toast.makeText(ReviewDetail.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(ReviewDetail.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                    Log2.e("result is null");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        };
    };

    /**
     * Parses the body as JSON and requires a result field. A result of 0 closes the spinner and
     * shows resulttext in a notice; any other value is dispatched on eNetType. A body that is not
     * JSON, or that lacks result, or lacks resulttext when it is read, closes the spinner with the
     * server-error toast.
     */
    private void processEntity(String result) throws IllegalStateException, IOException
    {
        Log2.i("res : " + result);
        try
        {
            JSONObject jsonobj = new JSONObject(result);
            String success  =  jsonobj.getString("result").toString();
            if ( success.equals("0") )
            {
                progressDialog.dismiss();
                Dialog(jsonobj.getString("resulttext"));
            }
            else
            {
                switch (eNetType) {
                    case eNetType_Detail:
                        parseReviewDetail(jsonobj);
                        break;
                    case eNetTYpe_question1:
                        try {
                            // Reset here so the list holds only this response. A list of "5" and
                            // "9" gives "5|9|", trailing separator included. An empty list stops
                            // the chain with an error message.
                            qulist="";
                            JSONArray array = jsonobj.getJSONArray("list");
                            for(int i=0;i<array.length();i++){
                                qulist += array.getString(i)+"|";
                            }
                            if(qulist.length()>0){
                                tryInterviewPractice(qulist);
                            }else{
                                progressDialog.dismiss();
                                Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            progressDialog.dismiss();
                            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Continues the chain; jsonRetryInterviewPractice handles its own spinner and
                    // error toast.
                    case eNetTYpe_question2:
                        jsonRetryInterviewPractice(jsonobj);
                        break;
                    // Last step: a blank answersetseq shows the dlg_etc_3 notice and stops.
                    // Otherwise the recording counters restart at step 0 with no recording in
                    // progress, and the question list and endtime go both to the application
                    // object and into the intent. Recording is then started, and this screen stays
                    // on the back stack.
                    case eNetType_makeQuestion:
                        progressDialog.dismiss();
                        String answersetseq = jsonobj.optString("answersetseq").toString();
                        if(answersetseq.trim().length()==0){
                            Dialog(getString(R.string.dlg_etc_3));
                            return;
                        }
                        localDataStore.setAnswersetSeq(answersetseq);
                        localDataStore.setCompletedRecordingStep(0);
                        localDataStore.setRecordStep(0); // 1회차 녹화
                        localDataStore.setIsRecord(false);

                        SelfviewApplication application = ((SelfviewApplication)getApplicationContext());

                        // ArrayList.clone gives a shallow copy. The application list shares the
                        // QuestionInfo objects but is unaffected if questionInfos is later
                        // reassigned or resized.
                        application.reviewQuestionList = (ArrayList)questionInfos.clone();
                        application.reviewQuestionEndTime = endtime;

                        Intent mIntent = new Intent(ReviewDetail.this, Recording.class);
                        // question_cnt is sent as a string, while endtime is sent as an int.
                        mIntent.putExtra("question_cnt", Integer.toString(questionInfos.size()));
                        mIntent.putExtra("endtime", endtime);
                        mIntent.putExtra("list", questionInfos);

                        startActivity(mIntent);

                        break;
                    default:
                        break;
                }
            }
        }
        catch (JSONException e)
        {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows a retry prompt from any thread by posting it to the main Looper. The dialog is skipped
     * when the activity is finishing, because a dialog cannot attach to a window that is going
     * away. Yes repeats getReviewDetail or getMakeQuestion according to eNetType at the moment of
     * the tap; for the question2 and makeQuestion steps Yes does nothing, and No only closes the
     * dialog.
     */
    private void alertRetry()
    {
        new Thread(new Runnable() {
            // The dialog is posted to the main Looper, so this thread ends after the post.
            public void run() {     new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (isFinishing()) return;

                    new AlertDialog.Builder(ReviewDetail.this)
                            .setTitle(getString(R.string.connection_failed))
                            .setMessage(getString(R.string.please_retry))
                            .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    switch(eNetType)
                                    {
                                        case eNetType_Detail:
                                            getReviewDetail();
                                            break;
                                        case eNetTYpe_question1:
                                            getMakeQuestion();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.button_No), null).show();

                }
            });
            }
        }).start();
    }

    /**
     * Shows a server-supplied or resource message under the notifications title, with one Close
     * button that cancels it. It does not touch the spinner, so each caller dismisses the spinner
     * first.
     */
    private void Dialog(String mssg)
    {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(getString(R.string.notifications));
        dlg.setMessage(mssg)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = dlg.create();
        alert.show();
    }

    /**
     * Shared click handler for the back and practice buttons, matched by view id. Back finishes
     * this screen, and practice starts the chain at getMakeQuestion.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.practice:
                    getMakeQuestion();

                    break;
            }
        }
    };
}
