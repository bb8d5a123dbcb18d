/*
 * Shows NCS items grouped in an expandable list and lets the user check them. On Next it sends one
 * of three form POSTs, chosen by the launch mode, then opens the next screen from the JSON reply.
 * Every request goes through RetriveTask, which reads the shared postParameters list on a
 * background thread and hands the reply to processEntity. nMode is set just before each request,
 * so processEntity and the retry dialog know which step a reply belongs to. The category4
 * answer-set flow needs two requests in order: the answer-set reply stores answersetseq, qulist
 * and ncsseqlist, and getQuestion then sends them.
 */
package com.lorlelix.selfview.NCS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.expendablelist.DaoGroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.GroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.GroupItemEntity;
import com.lorlelix.selfview.NCS.expendablelist.NCSQuestExpandableAdapter;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NCS 문제 선택 화면
 *
 */
public class NCSSelectQuestion extends BaseActivity {

    /**
     * Records which request was sent last. processEntity uses it to read the reply and alertRetry
     * uses it to resend. It starts as MODE_ANSWERSET, which is also the retry dialog's fallback
     * branch.
     */
    private int nMode = MODE_ANSWERSET;
    private final static int MODE_ANSWERSET = 100;
    private final static int MODE_QUESTION  = 200;
    private final static int MODE_SELFCHECK  = 300;
    private final static int MODE_BASEANSWERSET  = 400;

    /**
     * The global values below are public statics written by parseQuestion and by the base
     * answer-set branch of processEntity. Each write replaces the previous run's values.
     */
    private ExpandableListView m_ExpListView    = null;
    public static int          g_icount = 0;
    /**
     * Rebuilt by each make/get method before it starts a task, and read by
     * RetriveTask.doInBackground. It therefore must hold the current request's fields at the
     * moment execute is called.
     */
    ArrayList<NameValuePair>   postParameters;
    private NCSQuestExpandableAdapter   m_ListAdapter   = null;
    private TextView           txtSelectQuestionCount;
    private ArrayList<GroupEntity>      arrList;
    private ArrayList<DaoGroupEntity>   daoArrList;

    /**
     * Comes from the launching intent and defaults to 1. A value of 1 means self-check, 3 means an
     * answer set from base questions, and any other value means the category4 answer set with its
     * two-step question request.
     */
    private int                mode = 1;
    private String             m_strCurrentCategory1  = "";
    private String             m_strCurrentCategory2  = "";
    private String             m_strCurrentCategory3  = "";
    private String             m_strCurrentCategory4  = "";
    public static String       g_strCurrentCategory4;
    private String             m_strNCSSeq            = "";
    private String             answersetseq;

    public static String       g_sncsseq;
    public static String       g_squestionseqlist;
    public static String       g_sanswersetseq;
    private String             qulist;
    private String             ncsseqlist;

    private ProgressDialog     progressDialog         = null;
    private String             ncsTitle               = "";
    LocalDataStore localDataStore;
    /**
     * Comes from the "ncsquestion_count" extra and defaults to 10. It caps the counter label, is
     * passed to the adapter on each check, and is the minimum number of checks for a homework
     * submission.
     */
    private int            maxNcsQuestionCount	      = 0;

    /**
     * A non-empty value marks a homework run. It turns on the minimum-check rule, selects the
     * SUBMIT_PROJECT start mode and is forwarded to NCSResult.
     */
    private String              homeworkseq = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncs_select_question);
        Intent i = getIntent();
        String title = i.getStringExtra("title");

        // All setup values come from the intent. The "list" extra must be present, because the
        // loop below calls size() on it with no null check.
        mode = i.getIntExtra("mode", 1);
        m_strCurrentCategory1 = i.getStringExtra("category1");
        m_strCurrentCategory2 = i.getStringExtra("category2");
        m_strCurrentCategory3 = i.getStringExtra("category3");
        m_strCurrentCategory4 = i.getStringExtra("category4");
        m_strNCSSeq = i.getStringExtra("ncsseq");
        ncsTitle = i.getStringExtra("ncstitle");
        daoArrList = (ArrayList)i.getSerializableExtra("list");
        maxNcsQuestionCount     = i.getIntExtra("ncsquestion_count", 10);
        homeworkseq = i.getStringExtra("homeworkseq");

        arrList = new ArrayList<GroupEntity>();
        // Each incoming group is wrapped in a GroupEntity, and mode is passed to setData so the
        // same data can be shaped for each flow. The wrapped list is the one the adapter shows and
        // the one the Next handler walks.
        for( int s = 0; s < daoArrList.size() ; s++ ) {
            GroupEntity entity = new GroupEntity();
            entity.setData( daoArrList.get(s), mode );
            arrList.add(entity);		// 카테고리4 추가.
        }

        localDataStore = LocalDataStore.getInstance(this);
        // One dialog is reused by every request. It is shown before a request and dismissed on
        // each error or result path, or when the screen pauses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        TextView  txtTitle = (TextView)findViewById(R.id.select_question_title);
        txtTitle.setText(title);
        m_ExpListView = (ExpandableListView)findViewById(R.id.quest_list);
        m_ExpListView.setGroupIndicator(null);

        Drawable drawableHorizontalLine;
        drawableHorizontalLine = getResources().getDrawable( R.drawable.list_line );
         m_ExpListView.setDivider(drawableHorizontalLine);
         m_ExpListView.setDividerHeight(1);
        m_ExpListView.setOnChildClickListener(onListSelect);

        txtSelectQuestionCount = (TextView)findViewById(R.id.select_quest_count_text);
        // In self-check mode the label is fixed text. The other modes show "(checked/max)",
        // starting at "(0/10)" when the maximum is 10.
        if(mode == 1) {
            txtSelectQuestionCount.setText(getString(R.string.ncs_select_question_ready_count));
        }
        else{
            txtSelectQuestionCount.setText( String.format("%s(%d/%d)", getString(R.string.ncs_select_question_count), 0, maxNcsQuestionCount));
        }

        m_ListAdapter = new NCSQuestExpandableAdapter(this, arrList);
        m_ExpListView.setAdapter(m_ListAdapter);

        // Every group is expanded at start, so all items can be checked without opening groups
        // first.
        int nItemCount = m_ListAdapter.getGroupCount();
        for( int nGroup = 0 ; nGroup < nItemCount ; nGroup++ ) {
            m_ExpListView.expandGroup(nGroup);
        }
        m_ListAdapter.notifyDataSetChanged();

        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Next button sends a different request in each mode. Only the last branch
                // counts checks locally before it sends anything.
                if( mode == 1 ) {
                    makeSelfCheck();
                }
                else if( mode == 3){
                    makeQuestionBaseAnswerSet();
                }
                else{

                    // A check counts when any item's getCheck() is non-zero, across all groups.
                    int nCheckCount = 0 ;
                    for( int i = 0 ; i < arrList.size() ;i++ ) {
                        ArrayList<GroupItemEntity> array = arrList.get(i).getGroupItemCollection();
                        for( int j = 0 ; j < array.size() ;j++ ) {
                            if( array.get(j).getCheck() != 0 ) {
                                nCheckCount++;
                            }
                        }
                    }
                    // The minimum applies only to homework runs with a positive maximum. For
                    // example, with a maximum of 10 and 7 items checked, only the warning toast is
                    // shown and no request is sent. With 10 checked, or with no homework,
                    // makeQuestionAnswerSet runs.
                    if( homeworkseq != null &&  homeworkseq.length() > 0
                        && maxNcsQuestionCount > 0
                        && nCheckCount < maxNcsQuestionCount ){
                        Toast.makeText(NCSSelectQuestion.this, String.format(getString(R.string.ncs_select_question_warning), maxNcsQuestionCount), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        makeQuestionAnswerSet();
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on an item. The adapter toggles the check and receives mode and the maximum,
     * and the label is then refreshed from the adapter's own count, not the local loop. Returning
     * false reports the click as not consumed.
     */
    public ExpandableListView.OnChildClickListener onListSelect = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            m_ListAdapter.setCheckQuestion(groupPosition, childPosition, mode, maxNcsQuestionCount);
            int nCount = m_ListAdapter.getCheckCount();

            if(mode == 1) {
                txtSelectQuestionCount.setText(getString(R.string.ncs_select_question_ready_count));
            }
            else{
                txtSelectQuestionCount.setText( String.format("%s(%d/%d)", getString(R.string.ncs_select_question_count), nCount, maxNcsQuestionCount) );
            }

            m_ListAdapter.notifyDataSetChanged();
            return false;
        }
    };

    /**
     * 자가진단 결과 전송
     */
    private void makeSelfCheck() {
        // Sets the step for processEntity and alertRetry, and shows the spinner until
        // RetriveTask's result path dismisses it.
        nMode = MODE_SELFCHECK;
        progressDialog.show();
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("userseq",    localDataStore.getMemberSeq() ));
        postParameters.add(new BasicNameValuePair("ncsseq",     m_strNCSSeq ));
        postParameters.add(new BasicNameValuePair("mode",     "app"));

        for( int i = 0 ; i < arrList.size() ;i++ ) {
            ArrayList<GroupItemEntity> array = arrList.get(i).getGroupItemCollection();
            for( int j = 0 ; j < array.size() ;j++ ) {
                GroupItemEntity entity = array.get(j);
                // Builds the field key from the item number. Underscores are removed, then dots
                // become underscores, so "3.1" gives "3_1" and "3_.1" also gives "3_1".
                String questionseq = entity.getNumber().replace("_","").replace(".","_");
                ArrayList<String> answercheck = entity.getWnsrjList();
                // Adds one field for each entry in the item's list: radio_3_1_1, radio_3_1_2 and
                // so on. Every field of the item carries the same value, the item's getScore().
                for( int k = 0 ; k < answercheck.size() ;k++ ) {
                    String sName = String.format("radio_%s_%d", questionseq, k+1);
                    postParameters.add(new BasicNameValuePair(sName,    Integer.toString(entity.getScore()) ));
                }
            }
        }

        String url = "";
        // A "CN" login language uses a fixed host. Otherwise the host is built from the school
        // code, and every "co.kr" in the URL is replaced with getThirdDomain(). The other request
        // methods build their URLs the same way.
        if( localDataStore.getSelectLoginLanguage().equals("CN") ) {
            url = "https://203.0.113.10/interview/ncs/ncs_selfcheck_post.html";
        }else {
            url = "https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example/interview/ncs/ncs_selfcheck_post.html";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(new String[] { url });
    }


    private void makeQuestionAnswerSet() {
        // First of the two category4 requests. Its reply, in the MODE_ANSWERSET branch of
        // processEntity, triggers getQuestion, and the spinner stays up across both requests.
        nMode = MODE_ANSWERSET;
        progressDialog.show();

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("memberseq",      localDataStore.getMemberSeq() ));
        postParameters.add(new BasicNameValuePair("processtype",    "ncscategory4" ));
        // The adapter supplies the checked items' sequence list and their count, so the server
        // receives exactly what the user checked.
        postParameters.add(new BasicNameValuePair("ael",            m_ListAdapter.getCheckListSeq() ));
        postParameters.add(new BasicNameValuePair("question_cnt",   Integer.toString(m_ListAdapter.getCheckCount() )));
        postParameters.add(new BasicNameValuePair("ncsseq",         m_strNCSSeq ));


        String url = "";
        if( localDataStore.getSelectLoginLanguage().equals("CN") ) {
            url = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";
        }else {
            url = "https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example/ajax/app.getsetinfo.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
        new RetriveTask().execute(new String[] { url });
    }

    /**
     * 기본 문제로 답변 세트 만들기
     */
    private void makeQuestionBaseAnswerSet() {
        // The spinner is shown only while the activity is not finishing. This method can also be
        // reached from the retry dialog.
        nMode = MODE_BASEANSWERSET ;
        if( ! isFinishing() ) {progressDialog.show();}

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("memberseq",      localDataStore.getMemberSeq() ));
        postParameters.add(new BasicNameValuePair("processtype",    "ncsbase" ));
        // Only the adapter's base sequence list is sent. The reply returns qulist as a JSON array,
        // not a string.
        postParameters.add(new BasicNameValuePair("baselist",         m_ListAdapter.getCheckListBaseSeq() ));

        String url = "";
        if( localDataStore.getSelectLoginLanguage().equals("CN") ) {
            url = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";
        }else {
            url = "https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example/ajax/app.getsetinfo.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(new String[] { url });
    }


    /**
     * 문제 생성
     */
    private void getQuestion() {
        // This does not show the spinner itself. The spinner is still up from
        // makeQuestionAnswerSet, and the retry path shows it again before calling this method.
        nMode = MODE_QUESTION;
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("category1seq",    m_strCurrentCategory1 ));
        postParameters.add(new BasicNameValuePair("category2seq",    m_strCurrentCategory2 ));
        postParameters.add(new BasicNameValuePair("category3seq",    m_strCurrentCategory3 ));
        postParameters.add(new BasicNameValuePair("category4seq",    m_strCurrentCategory4 ));
        postParameters.add(new BasicNameValuePair("type",            "ncscategory4" ));
        // qulist, ncsseqlist and, through answersetseq, the answer set come from the previous
        // MODE_ANSWERSET reply. Calling this before that reply would send empty or null values.
        postParameters.add(new BasicNameValuePair("qulist",          qulist ));
        postParameters.add(new BasicNameValuePair("ncsseqlist",      ncsseqlist ));
        postParameters.add(new BasicNameValuePair("userseq",         localDataStore.getMemberSeq() ));

        String url = "";
        if( localDataStore.getSelectLoginLanguage().equals("CN") ) {
            url = "https://203.0.113.10/ajax/ncs/makequestion.ajax.php";
        }else {
            url = "https://" + localDataStore.getSchoolCode() + ".interviewhost.co.kr.example/ajax/ncs/makequestion.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
        new RetriveTask().execute(new String[] { url });
    }

    /**
     * 문제 파서
     */
    private void parseQuestion(JSONObject rst, int nQuestionCount)  {
        // Reads the "question" object and joins q1 to qN, each followed by "|". With
        // nQuestionCount 3 this gives "a|b|c|", including the trailing bar. A missing key adds an
        // empty part, such as "a||c|".
        try {
            JSONObject jobject2 = rst.getJSONObject("question");
            String sncsseq = jobject2.optString("ncsseq");

            String questionlist = "";

            int nLine = 1;
            while( nLine <= nQuestionCount  ) {
                int nNum = nLine++;
                questionlist = questionlist + jobject2.optString("q" + nNum) + "|";
            }

            // A homework run stores the homework sequence and starts in SUBMIT_PROJECT mode. A
            // plain run starts in NCS mode.
            if( homeworkseq != null && homeworkseq.length() > 0   ) {
                localDataStore.setHomeworkSeq(homeworkseq);
                localDataStore.setStartMode("SUBMIT_PROJECT");
            }else {
                localDataStore.setStartMode("NCS");
            }

            // The same values are written to the public statics and to the intent extras, then
            // this activity finishes so Back does not return to the selection.
            g_squestionseqlist      = questionlist;
            g_sncsseq               = sncsseq;
            g_icount                = nQuestionCount;
            g_sanswersetseq         = answersetseq;
            g_strCurrentCategory4   = m_strCurrentCategory4;

            Intent intent = new Intent(NCSSelectQuestion.this, ListPracticeInterviewStep2.class);
            intent.putExtra("ncsQuestionList", questionlist);
            intent.putExtra("ncsseq", sncsseq);
            intent.putExtra("ncsQuestionCount", nQuestionCount);
            intent.putExtra("answersetseq", answersetseq);
            intent.putExtra("category4seq", m_strCurrentCategory4);
            startActivity(intent);
            finish();


        } catch (Exception e) {
            Toast.makeText(NCSSelectQuestion.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
        progressDialog.dismiss();
    }


    /**
     * 웹에서 처리한 결과 케이스별로 구분
     */
    private void processEntity( String sRst )throws IllegalStateException, IOException {
        // The reply must be a JSON object with "result" and "resulttext". If either is missing,
        // getString throws JSONException and the catch shows a server error.
        Log2.i("res : "+sRst);

        try {
            JSONObject jobject = new JSONObject(sRst);
            String result       = jobject.getString("result").toString();
            String resulttext   = jobject.getString("resulttext").toString();
            // A result of "0" means the server refused the request, and resulttext is shown in a
            // dialog. Both branches show the same dialog, including for "max connect".
            if( result.equals("0") ) {
                progressDialog.dismiss();

                if( resulttext.equals("max connect")) {
                    Dialog(resulttext);
                }else {
                    Dialog(resulttext);
                }

            }else {
                // Any other result is read according to nMode, the step recorded when the request
                // was sent.
                switch( nMode ) {

                    case MODE_ANSWERSET:
                        // optString gives empty strings for missing keys, which getQuestion then
                        // sends as they are.
                        answersetseq = jobject.optString("answersetseq").toString();
                        qulist = jobject.optString("qulist").toString();
                        ncsseqlist = jobject.optString("ncsseqlist").toString();
                        getQuestion();
                        break;

                    case MODE_QUESTION:
                        // optInt returns 0 when questioncount is absent. That case, like an
                        // explicit 0, shows the no-data dialog and does not start the interview.
                        int nQuestionCount = jobject.optInt("questioncount");
                        if( nQuestionCount > 0 ) {
                            parseQuestion(jobject,  nQuestionCount);
                        }else {
                            progressDialog.dismiss();
                            Dialog(getString(R.string.NoData));
                        }
                        break;

                    case MODE_SELFCHECK:
                    {
                        // allcount is the total number of items in all groups, and checkcount is
                        // the adapter's summed score, not the number of checked rows.
                        int cnt = 0;
                        for( int i = 0; i < arrList.size(); i++ ) {
                            ArrayList<GroupItemEntity> array = arrList.get(i).getGroupItemCollection();
                            cnt += array.size();
                        }

                        int nCheckCount = m_ListAdapter.getCheckScore();
                        Intent intent = new Intent(NCSSelectQuestion.this, NCSResult.class);
                        intent.putExtra("category1", m_strCurrentCategory1);
                        intent.putExtra("category2", m_strCurrentCategory2);
                        intent.putExtra("category3", m_strCurrentCategory3);
                        intent.putExtra("category4", m_strCurrentCategory4);
                        intent.putExtra("allcount", cnt);
                        intent.putExtra("checkcount", nCheckCount);
                        intent.putExtra("ncsseq", m_strNCSSeq);
                        intent.putExtra("ncstitle", ncsTitle);
                        // The original setup extras are forwarded unchanged, together with
                        // homeworkseq when present, so NCSResult receives the same list and limits
                        // this screen was given.
                        intent.putExtra("list", daoArrList);
                        intent.putExtra("ncsquestion_count", maxNcsQuestionCount);

                        if( homeworkseq != null && homeworkseq.length() > 0   ) {
                            intent.putExtra("homeworkseq", homeworkseq);
                        }
                        startActivity(intent);
                        finish();
                        break;
                    }

                    case MODE_BASEANSWERSET: {
                        answersetseq = jobject.optString("answersetseq").toString();

                        // getJSONArray throws when qulist is not an array, which lands in the
                        // catch. The entries are joined with "|" and no trailing bar: ["a","b"]
                        // gives "a|b", unlike the string parseQuestion builds.
                        JSONArray qulistArary = jobject.getJSONArray("qulist");
                        qulist = "";

                        for (int i = 0; i < qulistArary.length(); i++) {
                            if (i == 0) {
                                qulist = qulist + qulistArary.getString(i);
                            } else {
                                qulist = qulist + "|" + qulistArary.getString(i);
                            }
                        }

                        // A base set has no NCS sequence or category4. These globals are cleared
                        // so values from an earlier run are not reused, and a question count of 0
                        // is passed on.
                        ncsseqlist = "";
                        g_squestionseqlist     = qulist;
                        g_sncsseq               = "";
                        g_sanswersetseq         = answersetseq;
                        g_strCurrentCategory4   = "";
                        localDataStore.setStartMode("NCS");

                        Intent intent = new Intent(NCSSelectQuestion.this, ListPracticeInterviewStep2.class);
                        intent.putExtra("ncsQuestionList", qulist);
                        intent.putExtra("ncsseq", "");
                        intent.putExtra("ncsQuestionCount", 0);
                        intent.putExtra("answersetseq", answersetseq);
                        intent.putExtra("category4seq", "");
                        startActivity(intent);
                        finish();

                    }break;

                    default:
                        break;
                }
            }
        } catch ( JSONException e) {
            Toast.makeText(NCSSelectQuestion.this,  getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            progressDialog.dismiss();
        }

    }


    /**
     * Called from doInBackground when the socket read times out, so it runs off the main thread.
     */
    private void alertRetry() {
        // The dialog is posted to a Handler on the main Looper, so it is built on the main
        // thread and this thread ends right after posting.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        new AlertDialog.Builder(getParent() != null ? getParent() : NCSSelectQuestion.this).setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry))
                                .setPositiveButton(getString(R.string.button_Yes), new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Yes repeats the request that timed out, chosen by nMode.
                                        if( nMode == MODE_SELFCHECK ) {
                                            makeSelfCheck();
                                        } else if( nMode == MODE_BASEANSWERSET ) {
                                            makeQuestionBaseAnswerSet();
                                        } else if( nMode == MODE_QUESTION ) {
                                            // getQuestion does not show the spinner itself, and
                                            // onPostExecute dismissed it after the timeout, so it
                                            // is shown here again.
                                            progressDialog.show();
                                            getQuestion();
                                        } else {
                                            makeQuestionAnswerSet();
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.button_No), null)
                                .show();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. It returns
     * false when there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * 웹에서 처리한 결과를 AsyncTask로 처리하다.
     *
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
        /**
         * Posts postParameters as a UTF-8 form body to uri[0] and returns the reply text, or null
         * on any failure. A new client is created and shut down for each call.
         */
        protected String doInBackground(String... uri) {
            String responseBody = null;

            HttpClient httpclient = null;
            HttpResponse response = null;

            httpclient = new DefaultHttpClient();
            // Connecting may take up to 20000 ms. After connecting, a read fails after 8000 ms
            // without data, which raises the SocketTimeoutException handled below.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 20000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8000);

            HttpPost httpPost = new HttpPost(uri[0]);

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters , "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                response = httpclient.execute(httpPost);

                // Every failure below leaves responseBody null, and onPostExecute then dismisses
                // the progress dialog and shows a connection message.
                if(response.getEntity() != null) {
                    try {
                        responseBody = EntityUtils.toString(response.getEntity());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                // Only a read timeout offers a retry. responseBody is still null, so onPostExecute
                // also dismisses the spinner and shows the failure toast.
                alertRetry();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager releases the connection whether the call
                // succeeded or failed.
                httpclient.getConnectionManager().shutdown();
            }

            return responseBody;
        }

        /**
         * Runs on the main thread, so processEntity can update views and start activities
         * directly. The IO exceptions it declares are only printed.
         */
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    processEntity(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(NCSSelectQuestion.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Shows a modal notice with a single Close button that cancels it. It uses this activity as
     * context, unlike alertRetry, which prefers the parent activity.
     */
    private void Dialog(String sMessage) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(getString(R.string.notifications));
        alertDlg.setMessage(sMessage).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDlg.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the spinner when the screen leaves the foreground. A request still in flight keeps
        // running, and its onPostExecute still runs later.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
