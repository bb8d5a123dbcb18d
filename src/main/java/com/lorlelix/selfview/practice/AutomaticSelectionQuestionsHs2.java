/*
 * Runs a search-and-pick screen that is embedded in a parent activity and loads selection lists
 * from a server chosen by values in LocalDataStore. Each request method fills the shared
 * postParameters list, builds a URL and starts a RetriveTask. That task posts the form on a
 * background thread and hands the response body to processEntity on the UI thread. The shared
 * progressDialog is dismissed when a request fails, when the server reports result "0", or after a
 * list is built. The json*List methods turn a JSON array into DaoAutoSelectionMenu rows with
 * section separators and open ListAutoSelectionMenu from the parent activity for a result.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlelix.selfview.ListAutoSelectionMenu;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.SearchCompany;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.woozzu.android.util.HangulUtils;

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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 대학용 입시 자동 선택 문제
 */
public class AutomaticSelectionQuestionsHs2 extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in onCreate against the parent activity and reused by every request, so show and
     * dismiss calls from the load methods, RetriveTask and the list builders all act on this one
     * instance.
     */
    ProgressDialog progressDialog;
    /**
     * Request code passed to startActivityForResult when a list screen is opened; being static,
     * one value is shared by all instances of this screen.
     */
    static int MODE;
    /**
     * Static handle set in onCreate; every request method and the exit dialog read it, so it must
     * be set before any of them run.
     */
    static LocalDataStore localDataStore;
    /**
     * Rebuilt as a fresh list by each request method just before it creates a RetriveTask, so a
     * task already created keeps its own parameters even after a later request replaces this
     * field.
     */
    ArrayList<NameValuePair> postParameters;
    Button btnSearch;
    EditText edtSearch;

    /**
     * Replaced by a new list on each json*List call and passed whole to the list screen as the
     * "list" extra.
     */
    ArrayList<DaoAutoSelectionMenu> mDaoAutoSelectionMenus;
    int m_nPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) { // 입시 자동 선택 문제 로딩
        super.onCreate(savedInstanceState);

        setContentView(R.layout.automatic_selection_questions_college2);
        // Account login mode is switched on each time the screen is created, before any request
        // reads the store.
        localDataStore = LocalDataStore.getInstance(this);
        localDataStore.setIsAccountLoginMode(true);
        // The dialog is tied to getParent() rather than this activity, as is every AlertDialog
        // here, so this screen expects to run inside a parent activity and its dialogs appear in
        // the parent's window.
        progressDialog = new ProgressDialog(AutomaticSelectionQuestionsHs2.this.getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));		// 대기
        // Touching outside does not close it; the dismiss calls in the code end the wait.
        progressDialog.setCanceledOnTouchOutside(false);

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        // The field cannot take focus, so tapping it never opens the keyboard for typing here; the
        // click listener below sends the user to SearchCompany instead.
        edtSearch.setFocusable(false);
        edtSearch.setFocusableInTouchMode(false);
        edtSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { // 검색 창 부분을 클릭하는 경우
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0); // 키보드 내리기
                Intent i = new Intent(AutomaticSelectionQuestionsHs2.this, SearchCompany.class);
                startActivity(i); // 검색 액티비티 띄우기
            }
        });
    }

    /**
     * Only the search button is handled here; the text field has its own listener set in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            // The check uses the trimmed text but the search sends it untrimmed, so "  abc " is
            // posted with its spaces while "   " shows the prompt instead.
            if (edtSearch.getText().toString().trim().length() > 0) { // 검색창에 텍스트가 있다면
                searchInterviewClassroom(edtSearch.getText().toString()); // 입시 선택 클래스 검색
            } else { // 검색 창이 비어있다면
                Dialog(getString(R.string.dlg_etc_22)); // 검색어를 입력하라는 팝업창
            }
        }
    }

    /**
     * Built on the parent activity like the progress dialog; the Close button only cancels it, so
     * nothing else runs after the message.
     */
    private void Dialog(String msg) { // 닫기만 있는 다이얼로그
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this.getParent());
        alt_bld.setTitle(getString(R.string.notifications)); // 알림
        alt_bld.setMessage(msg)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() { // 닫기
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel(); // 다이얼로그 창 닫기
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show(); // 다이얼로그 창 보이기
    }

    /**
     * The task takes the postParameters list when it is created. Each request method must fill
     * postParameters before creating the task; a later request does not change what it sends.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> { // 데이터 불러오는 클래스
        private final ArrayList<NameValuePair> mParams = postParameters;

        @Override
        protected String doInBackground(String... urls) {

            // Each task makes its own client with HTTP/1.1 and 15-second connect and read
            // timeouts, so a silent server ends in a null result rather than an endless wait.
            HttpParams params = new BasicHttpParams(); // 데이터를 받는 http프로토콜을 설정한다.
            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); // http프로토콜 인터넷 버전 설정
            HttpClient client = new DefaultHttpClient(params);

            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);

            HttpPost httpPost = new HttpPost(urls[0]);

            try {
                // Parameters are sent as a form-urlencoded UTF-8 body, in the order the request
                // method added them.
                httpPost.setEntity(new UrlEncodedFormEntity(mParams, HTTP.UTF_8));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse response = null;

            // Every network failure is only logged; response stays null, the task returns null,
            // and onPostExecute turns that into the NoData dialog.
            try {
                response = client.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String result = null;

            if (response != null) {

                try {
                    // A response with no entity, or a body that fails to read, also leaves result
                    // null.
                    if (response.getEntity() != null) {
                        result = EntityUtils.toString(response.getEntity());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // The connection manager is shut down on every path, after the body has already been
            // copied into a string.
            client.getConnectionManager().shutdown();
            // 응답 본문 문자열 반환, 실패하면 null
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread, so processEntity may show dialogs directly; the IOException
            // branches cover the exceptions processEntity declares.
            try {
                if (result != null)
                    processEntity(result);
                else {
                    progressDialog.dismiss();
                    // Dialog connection error
                    Dialog(getString(R.string.NoData)); // 데이터 없음. 팝업 띄우기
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

    private void searchInterviewClassroom(String strSearchString) { // 입시 자동 선택 클래스 찾기
        // The field is replaced, not cleared, so a task created from the previous list keeps
        // sending that list.
        postParameters = new ArrayList<NameValuePair>(); // 파라미터를 저장할 배열 생성 (파라미터: 앞의 요소는 변수 명, 뒤의 요소는 값)
        postParameters.add(new BasicNameValuePair("searchtext", strSearchString)); // 검색할 값 넣기
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); // 언어 설정 코드? 넣기
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage())); // 언어 설정 코드? 넣기


        String url = null;
        // Only the login language "CN" uses the fixed address; any other value builds the host
        // from the school code.
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10/ir/ajax/irsubjectsearch.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".sampleapp.co.kr.example/ir/ajax/irsubjectsearch.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }


        // Unlike the other two request methods, this one does not show the progress dialog before
        // starting the task.
        new RetriveTask().execute(url);
    }

    private void LoadAutoSelectionMenu() { // 입시 자동 선택 메뉴 불러오기
        String strCollegeType = null;
        postParameters = new ArrayList<NameValuePair>(); // 파라미터를 저장할 배열 생성 (파라미터: 앞의 요소는 변수 명, 뒤의 요소는 값)
        // Any school type other than "college" leaves strCollegeType null, and that null is passed
        // as the value of both collegetype and searchtext.
        if (localDataStore.getSchoolType().equals("college"))
            strCollegeType = "univ";

        postParameters.add(new BasicNameValuePair("collegetype", strCollegeType)); // 검색할 값 넣기
        postParameters.add(new BasicNameValuePair("searchtext", strCollegeType)); // 검색할 값 넣기
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); // 언어 설정 코드? 넣기
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage())); // 언어 설정 코드? 넣기

        Log2.i("collegetype:"+localDataStore.getSchoolType());
        // Shown before the task starts; RetriveTask, processEntity or a list builder dismisses it.
        progressDialog.show();

        String url = null;
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10/ajax/app.loadautoselectmenu.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".sampleapp.co.kr.example/ajax/app.loadautoselectmenu.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(url);
    }

    private void getCollegeInfo() { // 대학 정보 가져오는
        // 프로그레스 다이얼로그 띄우기
        progressDialog.show();
        postParameters = new ArrayList<NameValuePair>();
        // The school code goes out under the name collegename.
        postParameters.add(new BasicNameValuePair("collegename", localDataStore.getSchoolCode()));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); // 언어 설정 코드?
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

        // This URL depends on neither the login language nor the school code; only "co.kr" is
        // swapped, so domain "com" gives demo.sampleapp.com.example.
        String url = "https://demo.sampleapp.co.kr.example/ajax/app.getcollegeinfo.ajax.php";
        url = url.replace("co.kr", localDataStore.getThirdDomain());
        Log2.i("url:" + url);
        new RetriveTask().execute(url);
    }

    private void processEntity(String entity) throws IllegalStateException, IOException { // 특정 url로 부터 받은 response 데이터 처리
        Log2.i("res : " + entity);

        try {

            // A body that is not a JSON object, or that lacks "result" or "resulttext", throws
            // JSONException and ends in the server-error toast.
            JSONObject jsonObj = new JSONObject(entity);

            String result = jsonObj.getString("result").toString();
            String resulttext = jsonObj.getString("resulttext").toString();

            // Only "0" is acted on here; any other result value falls through with no further
            // action in this method.
            if (result.equals("0")) { // 에러나면
                progressDialog.dismiss();
                Dialog(resulttext); // 에러 팝업창 띄우기
            }

        } catch (JSONException e1) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show(); // 서버 에러 토스트창 띄우기
            e1.printStackTrace();
        }

    }

    /**
     * Builds rows from the "kiup" array and opens the list screen from the parent activity with
     * MODE as request code; a missing "seq" or "name" becomes an empty string through optString.
     */
    private void jsonCompanyList(JSONObject jsonRootObject) {
        try {
            JSONArray jsonArray = jsonRootObject.getJSONArray("kiup");
            int length = jsonArray.length();
            mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

            String preFirstChar = null;
            String firstChar = null;
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String seq = jsonObj.optString("seq");
                String name = jsonObj.optString("name");

                DaoAutoSelectionMenu dao = new DaoAutoSelectionMenu();
                dao.setSeq(seq);
                dao.setName(name);

                // The first row always starts a section.
                if (i == 0) {
                    dao.setSeparator(true);
                    preFirstChar = name;

                } else {
                    // Only country code "KR" groups rows by first character; for any other code
                    // every row after the first has no separator, so the list forms one section.
                    if (!localDataStore.getCountryCode().equals("KR")) {
                        dao.setSeparator(false);

                    } else {
                        // Upper-casing before HangulUtils.getHangulInitialSound makes "apple" and
                        // "Avocado" compare on the same "A", so letter case alone never starts a
                        // new section.
                        firstChar = name.substring(0, 1).toUpperCase();
                        firstChar = HangulUtils.getHangulInitialSound(firstChar);

                        // preFirstChar holds the whole previous name, so its first character is
                        // taken again on each pass.
                        preFirstChar = preFirstChar.substring(0, 1).toUpperCase();
                        preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar);
                        Log2.i("preFirstChar:" + preFirstChar);
                        Log2.i("firstChar:" + firstChar);


                        if (!firstChar.equals(preFirstChar)) {
                            dao.setSeparator(true);

                        } else {
                            dao.setSeparator(false);

                        }
                        // Updated only on the "KR" path; in the other branch it keeps the first
                        // row's name, which that branch never reads.
                        preFirstChar = name;
                    }

                }

                mDaoAutoSelectionMenus.add(dao);
            }

            // Dismissed only after the full list is built; a JSONException is only logged, and the
            // list screen is not opened.
            progressDialog.dismiss();
            Intent intent = new Intent(AutomaticSelectionQuestionsHs2.this, ListAutoSelectionMenu.class);
            intent.putExtra("title", getString(R.string.SelectSchool_Title));

            intent.putExtra("list", mDaoAutoSelectionMenus);
            // Started from the parent, so the result is delivered to the parent activity rather
            // than to this one.
            getParent().startActivityForResult(intent, MODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same build as jsonCompanyList but for the "jikjong" array, and separators are computed for
     * every country code.
     */
    private void jsonJobList(JSONObject jsonRootObject) {
        try {
            JSONArray jsonArray = jsonRootObject.getJSONArray("jikjong");
            int length = jsonArray.length();
            mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

            String preFirstChar = null;
            String firstChar = null;

            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String seq = jsonObj.optString("seq");
                String name = jsonObj.optString("name");

                DaoAutoSelectionMenu dao = new DaoAutoSelectionMenu();
                dao.setSeq(seq);
                dao.setName(name);

                if (i == 0) {
                    dao.setSeparator(true);
                } else {

                    firstChar = name.substring(0, 1).toUpperCase();
                    firstChar = HangulUtils.getHangulInitialSound(firstChar);

                    preFirstChar = preFirstChar.substring(0, 1).toUpperCase();
                    preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar);
                    Log2.i("preFirstChar:" + preFirstChar);
                    Log2.i("firstChar:" + firstChar);


                    if (!firstChar.equals(preFirstChar)) {
                        dao.setSeparator(true);

                    } else {
                        dao.setSeparator(false);
                    }
                }
                // Set after every row, including the first, so each comparison is against the row
                // just before it: three names whose keys come out K1, K1, K2 get separators true,
                // false, true.
                preFirstChar = name;
                mDaoAutoSelectionMenus.add(dao);
            }

            progressDialog.dismiss();
            Intent intent = new Intent(AutomaticSelectionQuestionsHs2.this, ListAutoSelectionMenu.class);
            intent.putExtra("title", getString(R.string.SelectSchool_Title));

            intent.putExtra("list", mDaoAutoSelectionMenus);
            getParent().startActivityForResult(intent, MODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as jsonJobList but for the "major" array; the list screen gets the same title string as
     * the other two builders.
     */
    private void jsonMajorList(JSONObject jsonRootObject) {
        try {
            JSONArray jsonArray = jsonRootObject.getJSONArray("major");
            int length = jsonArray.length();
            mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
            String preFirstChar = null;
            String firstChar = null;

            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String seq = jsonObj.optString("seq");
                String name = jsonObj.optString("name");

                DaoAutoSelectionMenu dao = new DaoAutoSelectionMenu();
                dao.setSeq(seq);
                dao.setName(name);

                if (i == 0) {
                    dao.setSeparator(true);
                } else {
                    firstChar = name.substring(0, 1).toUpperCase();
                    firstChar = HangulUtils.getHangulInitialSound(firstChar);

                    preFirstChar = preFirstChar.substring(0, 1).toUpperCase();
                    preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar);
                    Log2.i("preFirstChar:" + preFirstChar);
                    Log2.i("firstChar:" + firstChar);


                    if (!firstChar.equals(preFirstChar)) {
                        dao.setSeparator(true);

                    } else {
                        dao.setSeparator(false);
                    }
                }
                preFirstChar = name;
                mDaoAutoSelectionMenus.add(dao);
            }

            progressDialog.dismiss();
            Intent intent = new Intent(AutomaticSelectionQuestionsHs2.this, ListAutoSelectionMenu.class);
            intent.putExtra("title", getString(R.string.SelectSchool_Title));
            intent.putExtra("list", mDaoAutoSelectionMenus);
            getParent().startActivityForResult(intent, MODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and stops the default finish; only the Yes button
        // ends the app, and No just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this.getParent())
                    .setTitle(getString(R.string.notifications)) // 알림
                    .setMessage(getString(R.string.exit)) // 종료 하겠습니까?
                    .setPositiveButton(getString(R.string.button_Yes), // 예
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The status timer is released first, because nothing after
                                    // killProcess runs.
                                    StatusTimer.getInstance(localDataStore).release(); // 상태 타이머 해제
                                    android.os.Process.killProcess(android.os.Process.myPid()); // 현재 프로세스 종료
                                }
                            }).setNegativeButton(getString(R.string.button_No), // 아니오
                    null).show();
            return true;

        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
