/*
 * Lets the user type an optional summary for a recorded interview and registers it with the server
 * before the video upload. Tapping Save shows a spinner and builds postParameters from the text,
 * LocalDataStore values and device and app details. RetriveTask posts them off the main thread and
 * gives the raw reply to processEntity on the main thread. A result of "0" shows the server's
 * text, a reply with no answersetseq shows a generic message, and any other reply opens the upload
 * screen with that key. Failing to reach the host closes the spinner and offers a retry, which
 * runs the whole request again.
 */
package com.lorlelix.selfview.landscape;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewSaveLandscape extends BaseActivity implements View.OnClickListener {

    LocalDataStore localDataStore;
    
    /**
     * Rebuilt from scratch on each save attempt and read by RetriveTask on its background thread,
     * so a retry replaces it before the next task runs.
     */
    ArrayList<NameValuePair> postParameters;
    /**
     * Spinner shown when Save is tapped; processEntity dismisses it on every parse outcome, and
     * alertRetry dismisses it on a connection failure.
     */
    ProgressDialog progressDialog;
    EditText edtContents;
    TextView txtExplanation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interviewsave_landscape);
        localDataStore = LocalDataStore.getInstance(this);
        progressDialog = new ProgressDialog(InterviewSaveLandscape.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        Button btnQuit = (Button) findViewById(R.id.btnQuit);
        edtContents = (EditText) findViewById(R.id.edtContents);
        Button btnPlay = (Button) findViewById(R.id.btnPlay);
        Button btnSave = (Button) findViewById(R.id.btnSave);
        txtExplanation = (TextView) findViewById(R.id.txtExplanation);
        GeneralUtils util = GeneralUtils.getInstance();
        // Formats the value folderMemoryCheck returns for the recording folder with
        // readableFileSize and puts it into the string resource's format placeholder.
        String myMem = util.readableFileSize(util.folderMemoryCheck(Config.getInstance(this).getExternalInterviewRecordingMovieDir()));
        String origin = getString(R.string.InterviewRecordLandscape_Save_Content2);
        String contents = String.format(origin, myMem);

        // Parsed as HTML so markup in the string resource renders as formatting instead of as
        // literal tags.
        txtExplanation.setText(Html.fromHtml(contents));

        btnQuit.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back opens the play screen, and finish removes this screen so it is not left under the
        // new one.
        Intent i = new Intent(this, InterviewPlayLandscape.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnQuit) {
            finish();
        } else if (view.getId() == R.id.btnPlay) {
            Intent i = new Intent(this, InterviewPlayLandscape.class);
            startActivity(i);
            finish();
        } else if (view.getId() == R.id.btnSave) {
            // The spinner goes up first because tryMakeAnswerSet only queues an AsyncTask and
            // returns at once, and the spinner stays up until the reply is handled.
            progressDialog.show();
            tryMakeAnswerSet();
        }
    }

    /**
     * Collects the form fields, picks the host and starts one background request; the retry dialog
     * can call it again.
     */
    private void tryMakeAnswerSet() {
        String content = edtContents.getText().toString();

        // Whitespace-only input, such as three spaces, is sent as an empty summary, and any other
        // text is sent untrimmed.
        if (content.trim().length() == 0) {
            content = "";
        }

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("processtype", "CUSTOM"));
        postParameters.add(new BasicNameValuePair("processtype2", "CUSTOM"));
        postParameters.add(new BasicNameValuePair("type", "SET "));
        postParameters.add(new BasicNameValuePair("memberseq", localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("question_cnt", "1"));
        postParameters.add(new BasicNameValuePair("question_set_seq", "1"));
        postParameters.add(new BasicNameValuePair("summary", content));
        postParameters.add(new BasicNameValuePair("type2", "4"));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
        String url = "";

        // A null Build.MODEL becomes an empty string, because string concatenation would otherwise
        // insert the word null.
        String deviceModel = Build.MODEL;
        if (deviceModel == null) {
            deviceModel = "";
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log2.i("version:" + packageInfo.versionName);
        // Joined into one field, e.g. model M on SDK level 30 with versionName V gives "model: M |
        // os ver:30 | app ver:V".
        String extinfo = "model: " + deviceModel + " | os ver:" + Build.VERSION.SDK_INT + " | app ver:" + packageInfo.versionName;

        postParameters.add(new BasicNameValuePair("browser", extinfo));

        // CN logins use one fixed host; any other login builds the host from the school code, then
        // replaces every "co.kr" in the URL with getThirdDomain().
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10" + "/ajax/app.getsetinfo.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".videoprep.co.kr.example" + "/ajax/app.getsetinfo.ajax.php";
            url =url.replace("co.kr",localDataStore.getThirdDomain());
        }

        // A new task instance is created for each attempt, since an AsyncTask can be executed only
        // once.
        new RetriveTask().execute(url);
    }

    /**
     * Sends the form POST off the main thread and passes the raw body, or null, to processEntity.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = null;

            HttpParams httpparams = new BasicHttpParams();
            httpparams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpClient httpClient = new DefaultHttpClient(httpparams);
            // Ten-second limits on connecting and on waiting for data; hitting the connect limit
            // lands in the retry branch below.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);

            HttpPost httpPost = new HttpPost(params[0]);

            try {
                // The shared postParameters are form-encoded as UTF-8, so non-ASCII summaries are
                // sent intact.
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse httpResponse;

                httpResponse = httpClient.execute(httpPost);

                // response stays null when there is no body or when any exception below is caught.
                if (httpResponse.getEntity() != null) {
                    HttpEntity entity = httpResponse.getEntity();
                    try {
                        response = EntityUtils.toString(entity);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ConnectTimeoutException e) {
                // Only failures to reach the host offer a retry; unknown host, read timeout,
                // protocol and other I/O errors are just logged and yield null.
                alertRetry();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                alertRetry();
            } catch (ConnectException e) {
                alertRetry();
            } catch (IOException e) {
                e.printStackTrace();
            } 

            // Releases the client's connections on every path, since each exception is caught
            // above.
            httpClient.getConnectionManager().shutdown();
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                processEntity(response);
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
     * Turns the server reply into one of three outcomes: show the server's message, show a generic
     * message, or move on to the upload screen.
     */
    private void processEntity(String response) throws IllegalStateException, IOException {
        Log2.i("res : " + response);
        JSONObject json;
        String code, answerset_seq;

        try {
            // a missing response is handled like an unparsable one
            json = new JSONObject(response == null ? "" : response);
            // getString throws if "result" is absent, which leads to the server-error toast, while
            // optString returns an empty string when "answersetseq" is absent.
            code = json.getString("result").toString();
            answerset_seq = json.optString("answersetseq").toString();
            progressDialog.dismiss();

            // A result of "0" shows the server's resulttext and leaves this screen open.
            if (code.equals("0")) {
                Toast.makeText(getApplicationContext(), json.optString("resulttext").toString(), Toast.LENGTH_SHORT).show();
            } else if (answerset_seq.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_3), Toast.LENGTH_SHORT).show();
            } else {
                // The upload screen sends this key as its seq field; finishing here keeps the save
                // screen out of the back stack.
                Intent i = new Intent(this, InterviewUploadLandscape.class);
                i.putExtra("answersetseq", answerset_seq);
                startActivity(i);
                finish();
            }

        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    // shows the retry dialog on the main thread
    private void alertRetry() {
        progressDialog.dismiss();
        new Thread(new Runnable() {
            public void run() {
                // Posting to the main looper puts the dialog on the UI thread, because
                // doInBackground calls this method from a worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dialog once the activity is finishing, e.g. after Play or
                        // Quit, because a dialog cannot attach to a closing window.
                        if (isFinishing()) return;

                        new AlertDialog.Builder(com.lorlelix.selfview.landscape.InterviewSaveLandscape.this)
                                .setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry))
                                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes rebuilds the parameters and sends a fresh request;
                                        // No only closes the dialog.
                                        tryMakeAnswerSet();
                                    }
                                })
                                .setNegativeButton(getString(R.string.button_No), null)
                                .show();
                    }
                });
            }
        }).start();
    }
}
