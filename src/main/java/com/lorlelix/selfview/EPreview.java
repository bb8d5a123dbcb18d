/*
 * Presents the interview summary and, on next, asks for camera and then microphone permission
 * before asking the server whether a survey step is needed. The permission listeners form a chain:
 * granting the camera starts the microphone request, and granting that calls next(). next() shows
 * the progress dialog, fills postParameters from LocalDataStore and starts RetriveTask, which
 * posts the form off the UI thread and returns the raw body or null. onPostExecute hands the body
 * to processEntity, which dismisses the dialog and opens EPrepare for result "0" or WebSurvey
 * otherwise, forwarding the extras received here.
 */
package com.lorlelix.selfview;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EPreview extends BaseActivity {

    ImageButton next;
    TextView who;
    TextView what;
    TextView how;
    TextView when;
    TextView name;

    /**
     * Extras from the previous screen, shown in the summary and forwarded unchanged to EPrepare or
     * WebSurvey.
     */
    String s_subject;
    String s_question_cnt;
    String s_endtime;
    String s_where;
    private ArrayList<QuestionInfo> List;

    LocalDataStore localDataStore;

    /**
     * Form fields for the survey check, filled in next() and encoded by RetriveTask.
     */
    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_preview1);

        localDataStore = LocalDataStore.getInstance(EPreview.this);

        // Spinner shown while the survey check runs. Touching outside does not close it;
        // processEntity dismisses it when the response is handled.
        progressDialog = new ProgressDialog(EPreview.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        s_subject = intent.getStringExtra("subject");
        s_question_cnt = intent.getStringExtra("question_cnt");
        s_endtime = intent.getStringExtra("endtime");
        s_where = intent.getStringExtra("where");
        List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");

        next = findViewById(R.id.next_btn);
        who = findViewById(R.id.who);
        what = findViewById(R.id.what);
        how = findViewById(R.id.how);
        when = findViewById(R.id.when);
        name = findViewById(R.id.name);

        name.setText(localDataStore.getName());
        who.setText(localDataStore.getName());
        what.setText(s_subject);
        // Count and minutes arrive as strings, so the unit suffix is plain concatenation; for
        // example, question_cnt "5" shows "5개".
        how.setText(s_question_cnt+"개");
        when.setText(s_endtime+"분");

        TextView txtPreview1 = findViewById(R.id.txtPreview1);
        txtPreview1.setText("");

        // Each sentence part below is coloured green (#00B050) from index 0 up to a fixed marker
        // and then appended to txtPreview1. For example, the name "Kim" gives "Kim님은 " with the
        // marker at index 3, so only "Kim" is green.
        String stringToColor = localDataStore.getName()+"님은 ";
        int indexOfFirstColor = stringToColor.indexOf("님은 ");
        SpannableStringBuilder stringToColorBuilder = new SpannableStringBuilder(stringToColor);
        ForegroundColorSpan greenForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00B050"));
        stringToColorBuilder.setSpan(greenForegroundColorSpan, 0, indexOfFirstColor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPreview1.append(stringToColorBuilder);

        String stringToColor1 = s_where+"에서 진행하는 ";
        // The marker "에서 " starts right after the organisation name, so only s_where is coloured.
        int indexOfFirstColor1 = stringToColor1.indexOf("에서 ");
        SpannableStringBuilder stringToColorBuilder1 = new SpannableStringBuilder(stringToColor1);
        ForegroundColorSpan greenForegroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#00B050"));
        stringToColorBuilder1.setSpan(greenForegroundColorSpan1, 0, indexOfFirstColor1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPreview1.append(stringToColorBuilder1);


        String stringToColor2 = s_subject+"에 응시할 수 있습니다. 면접기관이 면접에 앞서 ";
        // The marker "에 응" follows the subject, so only s_subject is coloured.
        int indexOfFirstColor2 = stringToColor2.indexOf("에 응");
        SpannableStringBuilder stringToColorBuilder2 = new SpannableStringBuilder(stringToColor2);
        ForegroundColorSpan greenForegroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#00B050"));
        stringToColorBuilder2.setSpan(greenForegroundColorSpan2, 0, indexOfFirstColor2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPreview1.append(stringToColorBuilder2);

        String stringToColor3 = "설문조사를 요청한 경우 먼저 응답하시고, 이후 ";
        int indexOfFirstColor3 = stringToColor3.indexOf("") + 4;
        SpannableStringBuilder stringToColorBuilder3 = new SpannableStringBuilder(stringToColor3);
        ForegroundColorSpan greenForegroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#00B050"));
        stringToColorBuilder3.setSpan(greenForegroundColorSpan3, 0, indexOfFirstColor3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPreview1.append(stringToColorBuilder3);

        String stringToColor4 = "약 "+s_endtime + "분 동안 " + s_question_cnt + "개 면접질문에 대한 답변이 녹화됩니다.";
        // The marker sits near the end, so almost the whole sentence is green. For example,
        // endtime "10" and question_cnt "5" colour everything before "됩니다".
        int indexOfFirstColor4 = stringToColor4.indexOf("됩니다");
        SpannableStringBuilder stringToColorBuilder4 = new SpannableStringBuilder(stringToColor4);
        ForegroundColorSpan greenForegroundColorSpan4 = new ForegroundColorSpan(Color.parseColor("#00B050"));
        stringToColorBuilder4.setSpan(greenForegroundColorSpan4, 0, indexOfFirstColor4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPreview1.append(stringToColorBuilder4);


        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the camera is requested here. permissionlistener1 requests the microphone
                // once the camera is granted, so next() runs only after both are granted.
                TedPermission.with(EPreview.this)
                        .setPermissionListener(permissionlistener1)
                        .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                        .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();

            }
        });

    }

    PermissionListener permissionlistener1 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Second step of the chain, reached only after the camera grant; it asks for
            // RECORD_AUDIO with the same messages.
            TedPermission.with(EPreview.this)
                    .setPermissionListener(permissionlistener2)
                    .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                    .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                    .setPermissions(Manifest.permission.RECORD_AUDIO)
                    .check();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    PermissionListener permissionlistener2 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Both camera and microphone are granted at this point.
            next();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    private void next() {

        // Shown before the request starts; both the success path and the JSON-error path in
        // processEntity dismiss it.
        progressDialog.show();

        // Both values come from LocalDataStore and identify the survey and the user to the server.
        postParameters.add(new BasicNameValuePair("surveyseq", localDataStore.getSurveySeq()));
        postParameters.add(new BasicNameValuePair("userseq", localDataStore.getEinterviewUserSeq()));

        Log2.i("surveyseq:"+localDataStore.getSurveySeq());
        Log2.i("userseq:"+localDataStore.getEinterviewUserSeq());

        tryCheck();

    }

    private void tryCheck() {
        RetriveTask getRetriveTask = new RetriveTask();
        // AsyncTask runs doInBackground on a worker thread and then delivers its result to
        // onPostExecute on the UI thread.
        getRetriveTask.execute(new String[]{"https://www.interview-service.example/cajax/app.alreadysurveycheck.ajax.php"});
    }

    /**
     * Posts postParameters to the URL in params[0] and yields the response body as a string, or
     * null when the request or read fails.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            // Create Request to server and get response

            HttpClient httpclient = new DefaultHttpClient();
            // A new client is made for each call; both connecting and reading time out after 10000
            // ms (10 s).
            HttpParams httpParams = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);

            HttpPost httppost = new HttpPost(params[0]);

            try {

                // Form-encodes the pairs as UTF-8; if encoding fails, the post is sent with no
                // entity.
                httppost.setEntity(new UrlEncodedFormEntity(postParameters,
                        "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse response = null;

            // Each network failure is only logged, which leaves response null so the method
            // returns null instead of throwing.
            try {
                response = httpclient.execute(httppost);

            } catch (ConnectTimeoutException e1) {
                e1.printStackTrace();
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

            // A null response or an empty entity leaves res null.
            HttpEntity entity = response != null ? response.getEntity() : null;

            if (entity != null) {

                try {
                    res = EntityUtils.toString(entity);

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Reached on both the success and the logged-failure paths, releasing the connections
            // of the client created for this call.
            httpclient.getConnectionManager().shutdown();

            return res;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Runs on the UI thread, so processEntity can close the dialog and start
                // activities; the listed exceptions are only logged.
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
     * 웹 서버로 부터 응답  결과 처리
     */
    private void processEntity(String data) throws IllegalStateException, IOException {

        try {

            Log2.i("res : " + data);

            // a missing response is treated like a malformed one
            JSONObject json = new JSONObject(data == null ? "" : data);

            String result;
            String resulttext;

            // getString throws JSONException when a key is missing, which sends the response to
            // the server-error branch below.
            result = json.getString("result").toString();
            resulttext = json.getString("resulttext").toString();

            progressDialog.dismiss();

            // Result "0" goes straight to EPrepare; any other value starts the web survey first.
            // Neither branch finishes this activity, so going back returns here.
            if (result.equals("0")) {

                Intent intent = new Intent(EPreview.this, EPrepare.class);
                intent.putExtra("where", s_where);
                intent.putExtra("subject", s_subject);
                intent.putExtra("question_cnt", s_question_cnt);
                intent.putExtra("endtime", s_endtime);
                intent.putExtra("list", List);
                startActivity(intent);

            } else {

                Toast.makeText(getApplicationContext(), "설문조사를 시작하겠습니다.", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(EPreview.this, WebSurvey.class);
                // WebSurvey receives the organisation under "company", not under "where" as
                // EPrepare does.
                intent.putExtra("company", s_where);
                intent.putExtra("subject", s_subject);
                intent.putExtra("question_cnt", s_question_cnt);
                intent.putExtra("endtime", s_endtime);
                intent.putExtra("list", List);
                startActivity(intent);

            }


        } catch (JSONException ex) {
            // Reached for an unparsable body, including a null response, or for a body lacking
            // result or resulttext; the dialog is closed and the server error message is shown.
            progressDialog.dismiss();
            Toast.makeText(EPreview.this, getString(R.string.server_error),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

}
