/*
 * Shows a pull-to-refresh list of interview contests loaded from a school-specific server. It also
 * sends the follow-up requests that fetch a contest's question set or cancel an entry. Every
 * request takes the same path: a caller fills the shared postParameters field, then one of the
 * three try methods sets MODE and picks the endpoint. RetriveTask posts the form on a worker
 * thread, and processEntity switches on MODE to hand the JSON to loadList or loadDetail, or to
 * reload the list after a cancel. MODE and postParameters are read later by the task and its
 * result handling, so they must be set before each task starts. The loaded list
 * mDaoInterviewContests and the tapped index m_nPosition are shared by the item click, the two
 * contest dialogs and loadDetail.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoInterviewContest;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInterviewContest extends BaseActivity{

    /**
     * Request kinds stored in MODE. processEntity and alertRetry switch on these values to decide
     * how a reply is handled and which request is sent again; the numbers only tell the cases
     * apart.
     */
    static final int SUBMIT_CANCEL = 100;
    static final int LOAD_LIST = 101;
    static final int LOAD_DETAIL = 102;
    static final int TAKE_SCHOOLCODE_LIST = 103;
    /**
     * Kind of the request started last. It starts at 0, which matches no case in processEntity, so
     * no branch there acts on a reply until a try method has set it.
     */
    int MODE = 0;

    /**
     * Zero-based index into mDaoInterviewContests of the row tapped last. loadDetail reads it to
     * pick the contest, so a tap must set it before a detail request is handled.
     */
    int m_nPosition;

    /**
     * The pull-to-refresh wrapper around the contest ListView; its adapter is replaced on every
     * successful list load.
     */
    PullToRefreshListView listInterviewContest;
    ArrayList<DaoInterviewContest> mDaoInterviewContests;

    /**
     * Form fields for the next request. Every caller builds a new list, and RetriveTask reads it
     * on the worker thread when it encodes the POST body, so it must not be replaced while a task
     * is running.
     */
    ArrayList<NameValuePair> postParameters;
    LocalDataStore localDataStore;

    /**
     * Student identifier taken from the list reply: a college account, or a grade, class and
     * number text for hs and chs schools. It is passed on to the detail screen.
     */
    private String collegeacc;

    /**
     * One spinner shared by all requests: callers show it before a task starts, and the result
     * handling dismisses it.
     */
    ProgressDialog progressDialog;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Positions from the refresh list count a header row ahead of the data. Tapping the
            // first contest reports position 1, which maps to index 0 here.
            m_nPosition = position - 1;
            localDataStore.setIsExperience(false);

            Intent intent = new Intent(ListInterviewContest.this, ListInterviewContestDetail.class);
            // Hands the whole contest object to the next screen. collegeacc is still null here if
            // loadList never set it, for example for a school type other than college, hs or chs.
            intent.putExtra("Contests", mDaoInterviewContests.get(m_nPosition));
            intent.putExtra("collegeacc", collegeacc);
            startActivity(intent);
        }
    };

    /**
     * Writes the mode flags to the shared store and prepares the spinner. It then wires the
     * refresh button, back button and pull gesture, and loads the list once if a network is
     * available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_interviewcontest);

        localDataStore = LocalDataStore.getInstance(this);
        // Both values are written to the shared store on every creation, before any request is
        // made.
        localDataStore.setIsAccountLoginMode(true);
        localDataStore.setStartMode("INTERVIEW_CONTEST");

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        // Touches outside the spinner do not close it, so it stays up until the result handling
        // dismisses it. The back key can still cancel it, because setCancelable is not called.
        progressDialog.setCanceledOnTouchOutside(false);

        // The list shows this layout in place of rows while its adapter is missing or empty. That
        // covers the time before the first load and a failed first load.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearNodata);


        Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline check first: with no network, no request is built and only a notice is
                // shown.
                if(!isOnline()){
                    Dialog(getString(R.string.connection_check));
                }
                else {
                    // Same three fields as the first load: the member sequence, plus the country
                    // code and the language.
                    postParameters = new ArrayList<NameValuePair>();
                    postParameters.add(new BasicNameValuePair( "userseq", localDataStore.getMemberSeq()));
                    postParameters.add(new BasicNameValuePair( "multilanguage", localDataStore.getCountryCode()));
                    postParameters.add(new BasicNameValuePair( "multilanguage2", localDataStore.getLanguage()));
                    Log2.i("userseq:" + localDataStore.getMemberSeq());

                    progressDialog.show();
                    // The spinner is shown before the task starts, so it covers the whole round
                    // trip.
                    tryLoadingProjectList();
                }
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listInterviewContest = (PullToRefreshListView) findViewById(R.id.listInterviewContest);
        listInterviewContest.setOnItemClickListener(mItemClickListener);
        listInterviewContest.setEmptyView(linearLayout);
        listInterviewContest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!isOnline()){
                    Dialog(getString(R.string.connection_check));
                    // Ends the pull animation at once, because no reply will arrive to end it.
                    refreshView.onRefreshComplete();
                } else {
                    // Date and time in the device locale with abbreviated parts, shown as the
                    // last-updated text in the pull header.
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                    postParameters = new ArrayList<NameValuePair>();
                    postParameters.add(new BasicNameValuePair( "userseq", localDataStore.getMemberSeq()));
                    postParameters.add(new BasicNameValuePair( "multilanguage", localDataStore.getCountryCode()));
                    postParameters.add(new BasicNameValuePair( "multilanguage2", localDataStore.getLanguage()));
                    Log2.i("userseq:" + localDataStore.getMemberSeq());

                    progressDialog.show();
                    // When the reply comes back, loadList or the no-data branch calls
                    // onRefreshComplete to stop the pull animation.
                    tryLoadingProjectList();
                }
            }
        });


        // First load when the screen opens; it builds the same request as the refresh paths.
        if(!isOnline()){
            Dialog(getString(R.string.connection_check));
        }
        else {
            postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair( "userseq", localDataStore.getMemberSeq()));
            postParameters.add(new BasicNameValuePair( "multilanguage", localDataStore.getCountryCode()));
            postParameters.add(new BasicNameValuePair( "multilanguage2", localDataStore.getLanguage()));
            Log2.i("userseq:" + localDataStore.getMemberSeq());

            progressDialog.show();
            tryLoadingProjectList();
        }
    }

    /**
     * Returns true when an active network is connected or still connecting, so a link still being
     * set up counts as online. With no active network the info is null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        Log2.i("ListInterviewContest onRestart");
        // Reloads only when the stored refresh flag is set. The flag is cleared first, so a later
        // restart skips the reload unless the flag is set again.
        if(localDataStore.getCTRefresh()){
            localDataStore.setCTRefresh(false);
            if(!isOnline()){
                Dialog(getString(R.string.connection_check));
            }
            else {
                postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair( "userseq", localDataStore.getMemberSeq()));
                postParameters.add(new BasicNameValuePair( "multilanguage", localDataStore.getCountryCode()));
                postParameters.add(new BasicNameValuePair( "multilanguage2", localDataStore.getLanguage()));

                progressDialog.show();
                tryLoadingProjectList();
            }
        }
        // The reload only queues a task, so calling super after it does not hold up the restart.
        super.onRestart();
    }

    //서버 데이터
    private void tryLoadingProjectList() {
        // MODE is set before execute because onPostExecute reads it to route the reply.
        MODE = LOAD_LIST;
        String url = "";
        // CN logins use one fixed host; every other login builds the host name from the school
        // code.
        if(localDataStore.getSelectLoginLanguage().equals("CN")) {
            //중국버전
            url = "https://203.0.113.10/ajax/load_competition_interviewlist.ajax.php";
        } else {
            //한국,일본,다국어 버전
            url = "https://" + localDataStore.getSchoolCode() + ".contest-server.co.kr.example/ajax/load_competition_interviewlist.ajax.php";
            // Swaps the co.kr part for the stored domain. With school code abc and domain jp, the
            // host becomes abc.contest-server.jp.example.
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        // A new task is made on each call, because an AsyncTask instance can run only once.
        new RetriveTask().execute(url);
    }

    private void tryLoadingProjectDetail() {
        // Expects postParameters to hold the contest seq, as the detail dialog's confirm button
        // sets it. The reply goes to loadDetail.
        MODE = LOAD_DETAIL;
        String url = "";
        if(localDataStore.getSelectLoginLanguage().equals("CN")) {
            //중국버전
            url = "https://203.0.113.10/ajax/load_competition_interviewdetail.ajax.php";
        } else {
            //한국,일본,다국어 버전
            url = "https://" + localDataStore.getSchoolCode() + ".contest-server.co.kr.example/ajax/load_competition_interviewdetail.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(url);
    }

    private void trySubmitCancel() {
        // Expects userseq and competitionseq in postParameters. After a successful reply,
        // processEntity reloads the list.
        MODE = SUBMIT_CANCEL;
        String url = "";
        if(localDataStore.getSelectLoginLanguage().equals("CN")) {
            //중국버전
            url = "https://203.0.113.10/ajax/competition_cancel.ajax.php";
        } else {
            //한국,일본,다국어 버전
            url = "https://" + localDataStore.getSchoolCode() + ".contest-server.co.kr.example/ajax/competition_cancel.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(url);
    }

    /**
     * Posts postParameters as a UTF-8 form to the first URL given and returns the response body.
     * Any network or read failure returns null instead.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            HttpParams httpParameters = new BasicHttpParams();
            // The request uses HTTP/1.1.
            httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // 10000 ms, that is 10 seconds, to open the connection, and 10 seconds of silence on
            // the socket before a read times out.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);    // request timeout
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);    // socket timeout

            HttpPost httppost = new HttpPost(urls[0]);
            try {
                // UTF-8 is always supported, so this catch is not expected to run. If it did, the
                // POST would go out with no body.
                httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String res = null;
            try {
                HttpResponse resp = httpClient.execute(httppost);
                // The body is read only when both the response and its entity exist; otherwise res
                // stays null.
                if (resp != null) {
                    if (resp.getEntity() != null) {
                        try {
                            res = EntityUtils.toString(resp.getEntity());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                // Only a read timeout offers a retry, and alertRetry moves the prompt to the main
                // thread. res stays null, so onPostExecute also dismisses the spinner and shows
                // the server-error notice.
                alertRetry();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Closes this client's connections after every request, since each task makes its own
            // client.
            httpClient.getConnectionManager().shutdown();
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                // A null body stands for any failed request: the spinner is dismissed and a
                // general server-error notice appears.
                if(!(res == null)) {
                    processEntity(res);
                }
                else {
                    progressDialog.dismiss();
                    Dialog(getString(R.string.server_error));
                }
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
     * The task thread has no Looper, so a new thread posts the dialog to the main Looper.
     * Choosing Yes reruns the request that matches the current MODE with the current
     * postParameters.
     */
    private void alertRetry() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dialog if the activity is closing, so nothing is shown over a
                        // window that is going away.
                        if (isFinishing()) return;
                        new AlertDialog.Builder(ListInterviewContest.this)
                                .setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry))
                                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends again whichever request MODE names at the moment
                                        // of the tap. No spinner is shown for the resend, because
                                        // the earlier one was dismissed when the null result came
                                        // back.
                                        switch(MODE){
                                            case LOAD_LIST:
                                                tryLoadingProjectList();
                                                break;
                                            case SUBMIT_CANCEL:
                                                trySubmitCancel();
                                                break;
                                            case LOAD_DETAIL:
                                                tryLoadingProjectDetail();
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

    /**
     * Both result and resulttext must be present. If either is missing, getString throws and the
     * catch shows a server-error toast. A result of 0 shows resulttext as a notice; any other
     * value is routed by MODE.
     */
    private void processEntity(String response) throws IllegalStateException, IOException {
        Log2.i("res : " + response);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result").toString();
            String resulttext = jsonObject.getString("resulttext").toString();
            /*
             * result가 0인 경우: 서버에러 및 예외값 발생
             * result가 1인 경우: 서버정상작동
             * */
            if (result.equals("0")) {
                progressDialog.dismiss();
                Dialog(resulttext);
            }
            else {
                switch (MODE) {
                    case LOAD_LIST:
                        // optInt returns 0 when listcount is missing or not a number, so that case
                        // counts as an empty list. The adapter from any earlier load stays in
                        // place.
                        int nCount = jsonObject.optInt("listcount");
                        if(nCount == 0) {
                            progressDialog.dismiss();
                            listInterviewContest.onRefreshComplete();
                            Dialog(getString(R.string.NoData));
                        }else {
                            loadList(jsonObject);
                        }
                        break;
                    case SUBMIT_CANCEL:
                        // After a successful cancel, shows a short toast and sends a fresh list
                        // request. The spinner shown by the cancel dialog stays up through the
                        // reload.
                        Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_14), Toast.LENGTH_SHORT).show();

                        postParameters = new ArrayList<NameValuePair>();
                        postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
                        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
                        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

                        progressDialog.show();
                        tryLoadingProjectList();
                        break;
                    case LOAD_DETAIL:
                        // loadDetail dismisses the spinner and opens the question screen.
                        loadDetail(jsonObject);
                        break;
                }
            }
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Stores the student identifier and builds one DaoInterviewContest per entry of the
     * competition array. It then sets a new adapter, dismisses the spinner and ends the pull
     * animation.
     */
    private void loadList(JSONObject jsonObject) {
        try {
            // The student identifier depends on the school type. College uses the collegeacc
            // field, hs and chs build it from grade, class and number, and any other type leaves
            // collegeacc as it was.
            if(localDataStore.getSchoolType().equals("college")) {
                collegeacc = jsonObject.optString("collegeacc");
                localDataStore.setStudentNumber(collegeacc);
            } else if(localDataStore.getSchoolType().equals("hs") || (localDataStore.getSchoolType().equals("chs"))) {
                // Grade 0 stores the fixed graduate label. Otherwise, for example, grade 2, class2
                // 3 and attennum 15 give 2학년 3반 15번.
                if(jsonObject.optString("grade").equals("0")) {
                    localDataStore.setStudentNumber("졸업생");
                } else {
                    localDataStore.setStudentNumber(
                            jsonObject.optString("grade") + "학년 " +
                            jsonObject.optString("class2") + "반 " +
                            jsonObject.optString("attennum") + "번");
                }
                // Reads back the value just stored so that collegeacc matches it.
                collegeacc = localDataStore.getStudentNumber();
            }

            // getJSONArray throws if competition is missing, which leads to the catch and a
            // server-error toast. The optString reads below return an empty string for absent
            // fields.
            JSONArray projectArray = jsonObject.getJSONArray("competition");
            int nLength = projectArray.length();
            // A new list on every load, so rows from the previous load are dropped and m_nPosition
            // refers to the new order.
            mDaoInterviewContests = new ArrayList<DaoInterviewContest>();
            for(int i=0; i<nLength; i++) {
                JSONObject obj = projectArray.getJSONObject(i);
                String seq = obj.optString("seq").toString();
                String subject = obj.optString("subject").toString();
                String name = obj.optString("name").toString();
                String detailviewlink = obj.optString("detailviewlink").toString();
                String interviewTime = obj.optString("interviewtime").toString();
                String sisangday = obj.optString("sisangday").toString();
                String sisangplace = obj.optString("sisangplace").toString();
                String question_cnt = obj.optString("question_cnt").toString();
                String status = obj.optString("status").toString();
                String type = obj.optString("type").toString();
                String gamegi = obj.optString("gamegi").toString();
                String gameyu = obj.optString("gameyu").toString();
                String gameyu2 = obj.optString("gameyu2").toString();
                String gamesu = obj.optString("gamesu").toString();
                String gamegong = obj.optString("gamegong").toString();
                // optInt returns 0 when game_cnt is absent.
                int game_cnt = obj.optInt("game_cnt");

                DaoInterviewContest daoInterviewContest = new DaoInterviewContest();
                daoInterviewContest.setSeq(seq);
                daoInterviewContest.setSubject(subject);
                daoInterviewContest.setName(name);
                daoInterviewContest.setDetailviewlink(detailviewlink);
                daoInterviewContest.setInterviewtime(interviewTime);
                daoInterviewContest.setSisangday(sisangday);
                daoInterviewContest.setSisangplace(sisangplace);
                daoInterviewContest.setQuestion_cnt(question_cnt);
                daoInterviewContest.setStatus(status);
                daoInterviewContest.setType(type);
                daoInterviewContest.setGameCnt(game_cnt);

                mDaoInterviewContests.add(daoInterviewContest);
            }

            // A new adapter on every load instead of updating the old one.
            MyListAdapter myListAdapter = new MyListAdapter(ListInterviewContest.this, mDaoInterviewContests);
            listInterviewContest.setAdapter(myListAdapter);
            progressDialog.dismiss();
            // Clears the refresh flag, so onRestart does not reload the data that was just loaded.
            localDataStore.setCTRefresh(false);
            listInterviewContest.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            listInterviewContest.onRefreshComplete();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both question_cnt and question_cnt_user must be present; getInt throws otherwise and the
     * catch shows a toast. It collects the questions still open, stores the contest in the shared
     * store and opens the first step screen.
     */
    private void loadDetail(JSONObject jsonObject) {
        try {
            int question_cnt = jsonObject.getInt("question_cnt");
            int question_cnt_user = jsonObject.getInt("question_cnt_user");    //본면접에 응시한 총 질문수

            String Title = "";
            String url = "";
            String language = "";
            int nWaitTime = 0;
            int nAnswerTime = 0;
            int nEndTime = 0;
            String nSeq = "";

            ArrayList<QuestionInfo> mQuestionInfos = new ArrayList<QuestionInfo>();
            // Questions are read only while the user has answered fewer than the total. With 3 of
            // 5 answered the array is loaded; with 5 of 5 the list stays empty and the next screen
            // gets question_cnt 0.
            if (question_cnt_user < question_cnt) {
                //본면접에 응시한 총 질문수 < 본면접 문제 총수: 응시 가능
                JSONArray questionArray = jsonObject.getJSONArray("question");

                int nLength = questionArray.length();
                for(int i=0; i<nLength; i++) {
                    // Each question reads title, times, seq, url and lang with opt methods, so a
                    // missing value becomes an empty string or 0.
                    JSONObject obj = questionArray.getJSONObject(i);
                    Title = obj.optString("title").toString();
                    nWaitTime = obj.optInt("waittime");
                    nAnswerTime = obj.optInt("answertime");
                    nEndTime = obj.optInt("endtime");
                    nSeq = obj.optString("seq");
                    url = obj.optString("url");
                    language = obj.optString("lang");

                    if (i == 0){
                        // 첫번째 질문의 언어를 인트로 영상 언어로 저장
                        localDataStore.setIntroMovieLanguage(language);
                    }

                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setTitle(Title);
                    questionInfo.setWaittime(nWaitTime);
                    questionInfo.setAnswertime(nAnswerTime);
                    questionInfo.setSeq(nSeq);
                    questionInfo.setUrl(url);
                    questionInfo.setLanguage(language);

                    mQuestionInfos.add(questionInfo);
                }
            }
            progressDialog.dismiss();
            int nListSize = mQuestionInfos.size();
            // m_nPosition comes from the last row tap, so the seq and count stored here belong to
            // the contest picked before the request.
            localDataStore.setASeq(mDaoInterviewContests.get(m_nPosition).getSeq());
            localDataStore.setStartMode("INTERVIEW_CONTEST");
            // The maximum count parses the listed contest's question_cnt text. That is the contest
            // total, not the number of questions loaded here.
            localDataStore.setMaxCount(Integer.parseInt(mDaoInterviewContests.get(m_nPosition).getQuestion_cnt()));

            Intent intent = new Intent(ListInterviewContest.this, ListInterviewContestStep1_1.class);
            intent.putExtra("subject", mDaoInterviewContests.get(m_nPosition).getSubject());
            // Number of questions actually loaded, sent as text; it is 0 when none are left.
            intent.putExtra("question_cnt", nListSize + "");
            // optString returns an empty string when endtime is absent.
            intent.putExtra("endtime", jsonObject.optString("endtime"));
            intent.putExtra("list", mQuestionInfos);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a titled notice with a single Close button. It is used for offline, server-error and
     * no-data notices and for the server's own resulttext.
     */
    private void Dialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListInterviewContest.this);
        builder.setTitle(getString(R.string.notifications));
        builder.setMessage(str)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Binds each contest to a row showing its subject, name, interview time and a coloured
     * participation label.
     */
    public class MyListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<DaoInterviewContest> daoInterviewContests;
        Context context;

        public MyListAdapter(Context context, ArrayList<DaoInterviewContest> daoInterviewContests) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.daoInterviewContests = daoInterviewContests;

        }

        @Override
        public int getCount() {
            return daoInterviewContests.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the contest's name, not the contest object. The item click reads
            // mDaoInterviewContests directly instead of using this value.
            return daoInterviewContests.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused. Every view is set again below so no values from a reused row
            // remain.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_interviewcontest, parent, false);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.txtTitle);
            TextView companyView = (TextView) convertView.findViewById(R.id.txtCompany);
            TextView dateView = (TextView) convertView.findViewById(R.id.txtDate);
            TextView participationView = (TextView) convertView.findViewById(R.id.txtParticipation);
            ImageView Img = (ImageView) convertView.findViewById(R.id.img);

            titleView.setText(daoInterviewContests.get(position).getSubject());
            companyView.setText(daoInterviewContests.get(position).getName());
            dateView.setText(daoInterviewContests.get(position).getInterviewtime());

            // Status 1 shows the first label in blue (#0070C0). Any other value, including an
            // empty one, shows the second label in red (#C00031).
            if(daoInterviewContests.get(position).getStatus().equals("1")){
                participationView.setText(getString(R.string.InterviewContest_List_Content1));
                participationView.setTextColor(Color.parseColor("#0070C0"));
            } else {
                participationView.setText(getString(R.string.InterviewContest_List_Content2));
                participationView.setTextColor(Color.parseColor("#C00031"));
            }

            // The image view is hidden in every row.
            Img.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Builds a full-width custom dialog for one contest, showing its period, award date, status
     * and an optional info link. Its confirm button asks the server for the question set, and
     * loadDetail turns the reply into the next screen.
     */
    private void DialogDetail(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_interviewcontest_detail);
        // Transparent window background, so only the layout's own shapes are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
        TextView subjectView = (TextView) dialog.findViewById(R.id.txtSubject);
        TextView participationPeriodView = (TextView) dialog.findViewById(R.id.txtParticipationPeriod);
        TextView participationDateView = (TextView) dialog.findViewById(R.id.txtAwardDate);
        TextView participationView = (TextView) dialog.findViewById(R.id.txtIsParticipation);
        final TextView detailView = (TextView) dialog.findViewById(R.id.txtDetail);

        dlg_title.setText(getString(R.string.InterviewContest_List_Content6));
        subjectView.setText(mDaoInterviewContests.get(position).getSubject());
        participationPeriodView.setText(mDaoInterviewContests.get(position).getInterviewtime());
        participationDateView.setText(mDaoInterviewContests.get(position).getSisangday());
        // Same status rule as the list rows, but with different labels.
        if(mDaoInterviewContests.get(position).getStatus().equals("1")){
            participationView.setTextColor(Color.parseColor("#0070C0"));
            participationView.setText(getString(R.string.InterviewContest_List_Content11));
        } else {
            participationView.setTextColor(Color.parseColor("#C00031"));
            participationView.setText(getString(R.string.InterviewContest_List_Content4));
        }

        // Underlines the whole link label.
        SpannableString spanString = new SpannableString(getString(R.string.ViewMoreInformation));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        detailView.setText(spanString);

        final String linkUrl = mDaoInterviewContests.get(position).getDetailviewlink();
        if (!linkUrl.equals(null)) {
            // A link that is still non-empty after trimming keeps the label visible. A blank link
            // turns the label grey and shows the no text in its place.
            if (linkUrl.trim().length() > 0) {
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setTextColor(Color.LTGRAY);
                detailView.setText(getString(R.string.no));
            }
        } else {
            detailView.setVisibility(View.INVISIBLE);
        }

        // A tap hands the link to whatever app handles ACTION_VIEW; an empty link does nothing.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (linkUrl != null) {
                    if (linkUrl.length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log2.i("url:" + linkUrl);
                        intent.setData(Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                }
            }
        });

        Button btn_ok = (Button) dialog.findViewById(R.id.dlg_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.dlg_cancel);

        btn_ok.setText(getString(R.string.InterviewContest_List_Content3));        //응모하기

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                if(!isOnline()){
                    Dialog(getString(R.string.connection_check));
                }
                else {
                    // The spinner is shown before the task. The dialog itself stays open while the
                    // detail loads.
                    progressDialog.show();

                    postParameters = new ArrayList<NameValuePair>();
                    // The detail request sends the contest seq rather than the user's member
                    // sequence.
                    postParameters.add(new BasicNameValuePair( "seq", mDaoInterviewContests.get(position).getSeq()));
                    postParameters.add(new BasicNameValuePair( "multilanguage", localDataStore.getCountryCode()));
                    postParameters.add(new BasicNameValuePair( "multilanguage2", localDataStore.getLanguage()));

                    tryLoadingProjectDetail();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                dialog.dismiss();
            }
        });

        // Copies the window's current attributes and then changes only the size: full screen width
        // and the content's own height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    /**
     * Builds the same contest dialog for an entry already made. It has a different title, and its
     * confirm button cancels the entry.
     */
    private void DialogPostedDetail(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_interviewcontest_detail);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
        TextView subjectView = (TextView) dialog.findViewById(R.id.txtSubject);
        TextView participationPeriodView = (TextView) dialog.findViewById(R.id.txtParticipationPeriod);
        TextView participationDateView = (TextView) dialog.findViewById(R.id.txtAwardDate);
        TextView participationView = (TextView) dialog.findViewById(R.id.txtIsParticipation);
        final TextView detailView = (TextView) dialog.findViewById(R.id.txtDetail);
        TextView introductionvideo = (TextView) dialog.findViewById(R.id.txtInterviewQuestion);

        dlg_title.setText(getString(R.string.InterviewContest_List_Content7));
        subjectView.setText(mDaoInterviewContests.get(position).getSubject());
        participationPeriodView.setText(mDaoInterviewContests.get(position).getInterviewtime());
        participationDateView.setText(mDaoInterviewContests.get(position).getSisangday());
        if(mDaoInterviewContests.get(position).getStatus().equals("1")){
            participationView.setTextColor(Color.parseColor("#0070C0"));
            participationView.setText(getString(R.string.InterviewContest_List_Content11));
        } else {
            participationView.setTextColor(Color.parseColor("#C00031"));
            participationView.setText(getString(R.string.InterviewContest_List_Content4));
        }

        SpannableString spanString = new SpannableString(getString(R.string.ViewMoreInformation));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        detailView.setText(spanString);

        final String linkUrl = mDaoInterviewContests.get(position).getDetailviewlink();
        if (!linkUrl.equals(null)) {
            if (linkUrl.trim().length() > 0) {
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setTextColor(Color.LTGRAY);
                detailView.setText(getString(R.string.no));
            }
        } else {
            detailView.setVisibility(View.INVISIBLE);
        }

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (linkUrl != null) {
                    if (linkUrl.length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log2.i("url:" + linkUrl);
                        intent.setData(Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                }
            }
        });

        Button btn_ok = (Button) dialog.findViewById(R.id.dlg_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.dlg_cancel);

        btn_ok.setText(getString(R.string.InterviewContest_List_Content8));        //응모취소하기
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                if(!isOnline()){
                    Dialog(getString(R.string.connection_check));
                }
                else {
                    progressDialog.show();

                    postParameters = new ArrayList<NameValuePair>();
                    postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
                    // The cancel request names both the user and the contest.
                    postParameters.add(new BasicNameValuePair("competitionseq", mDaoInterviewContests.get(position).getSeq()));
                    postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
                    postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

                    // The dialog closes right after the cancel is queued. The spinner stays up
                    // until the list reload that follows a successful cancel is done.
                    trySubmitCancel();
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                dialog.dismiss();
            }
        });

        // Keeps the other window attributes and sets the dialog to full width and content height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline. For example, 16 dp on a 480 dpi screen
     * gives 16 × 3 = 48 px. The result is not rounded.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}
