/*
 * Uploads the recorded interview video for the answer set created on the save screen and then
 * hands off to the completion screen. onCreate keeps the screen on, picks the upload host, reads
 * the size of the recording to scale the progress bar and starts the upload after one second.
 * RetriveTask sends a multipart POST with the member seq, the answersetseq from the intent,
 * several fixed fields and the file, and it tries again while the server answers "0" or an attempt
 * fails, up to four attempts. The task and the activity share sendBytes, retryCount, isSuccess,
 * conn and mFileInputStream through fields. When the task ends, the completion screen always opens
 * and receives isSuccess and answersetseq.
 */
package com.lorlelix.selfview.landscape;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

public class InterviewUploadLandscape extends BaseActivity {

    ProgressBar pd;
    /**
     * Every multipart part is framed with the CRLF line end and the two-hyphen prefix, and
     * boundary has to match the value in the Content-Type header so the server can split the
     * parts.
     */
    String answersetseq, lineEnd = "\r\n";
    String twoHyphens = "--";
    String boundary = "*****";
    LocalDataStore localDataStore;
    ProgressDialog progressDialog;
    Config config;

    RetriveTask retriveTask;

    private FileInputStream mFileInputStream = null;
    private URL connectUrl = null;
    String schoolCode, uploadurl;
    /**
     * Static but set in onCreate before use; with the recordings folder it names the uploaded
     * file, <dir>/interview.mp4.
     */
    private static  String OUTPUT_FILE = null;
    String strOutFile =null;
    File outFile;
    HttpURLConnection conn = null;
    /**
     * Set by the task and passed to the completion screen; it stays false unless a reply with a
     * result other than "0" arrives.
     */
    boolean isSuccess = false;

    /**
     * Counts attempts and is never reset, so the checks pass at 0, 1, 2 and 3, giving at most four
     * attempts per activity instance.
     */
    int retryCount = 0;

    /**
     * Bytes of the file written in the current attempt, reset to 0 at the start of each attempt
     * and read by onProgressUpdate.
     */
    int sendBytes;
    int bytesAvailable, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interviewupload_landscape);

        // Keeps the display on for the whole upload.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        localDataStore = LocalDataStore.getInstance(this);
        config = Config.getInstance(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        pd = (ProgressBar) findViewById(R.id.pbUpload);
        pd.setProgress(0);

        // The key issued by the save screen, sent in the seq part.
        answersetseq = getIntent().getStringExtra("answersetseq");

        // Same host choice as the save screen: a fixed host for CN logins, otherwise the
        // school-code host with "co.kr" replaced by getThirdDomain().
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            uploadurl = "https://203.0.113.10" + "/ajax/app.uploadinterview2.ajax.php";
        } else {
            schoolCode = LocalDataStore.getInstance(this).getSchoolCode();
            uploadurl = "https://" + schoolCode + ".videoprep.co.kr.example" + "/ajax/app.uploadinterview2.ajax.php";  
            uploadurl = uploadurl.replace("co.kr",localDataStore.getThirdDomain());
        }

        OUTPUT_FILE = "interview";
        strOutFile = config.getExternalInterviewRecordingMovieDir() + "/" + OUTPUT_FILE + ".mp4";
        outFile = new File(strOutFile);

        try {
            // Opened once only to measure the file; at position 0, available() on a
            // FileInputStream gives the bytes left, so a 5000-byte file sets the bar's maximum to
            // 5000 and a missing file leaves it at 0.
            mFileInputStream = new FileInputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (mFileInputStream != null) {
                bytesAvailable = mFileInputStream.available();
                mFileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        total = bytesAvailable;
        Log2.i("total:" + total);
        pd.setMax(total);

        // The Handler runs on the main thread and delays the start by one second; DoFileUpload,
        // HttpFileUpload and uploading end in executing RetriveTask.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DoFileUpload();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 1 * 1000);

    }

    private void DoFileUpload() throws IOException {
	
        // The task reads uploadurl, strOutFile and outFile from fields rather than from these
        // arguments.
        HttpFileUpload(uploadurl, "", strOutFile);
    }

    private void HttpFileUpload(String urlString, String params, String fileName) {
        try {
            // The catch only covers starting the task; failures during the upload are handled
            // inside doInBackground.
            uploading();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.dlg_etc_12), Toast.LENGTH_LONG).show();
        }
    }

    private void uploading() {
        retriveTask = new RetriveTask();
        retriveTask.execute();

    }

    /**
     * Performs the upload off the main thread, publishes progress after each buffer and returns
     * the last reply body, or an empty string.
     */
    private class RetriveTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... values) {
            String s = "";
            // repeats the multipart upload until the server accepts it or the retries run out
            while (true) {

                // retryCount values 0 to 3 pass and are incremented, so after the fourth attempt
                // it is 4 and the next pass returns s.
                if (retryCount <= 3) {
                    retryCount++;
                    sendBytes = 0;
                    pd.setProgress(0);

                    try {
                        connectUrl = new URL(uploadurl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        conn = (HttpURLConnection) connectUrl.openConnection();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
                    conn.setConnectTimeout(30000);
			// Chunked streaming with 64 KiB chunks sends the body as it is written instead of
			// buffering the whole video to learn its length.
			conn.setChunkedStreamingMode(65536);
			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}

                    conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    s = "";
			try {
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        // Each text field is a part made of a delimiter line, a
                        // Content-Disposition header, a blank line, the value and CRLF.
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"userseq\"" + "\r\n\r\n");
                        dos.writeBytes(localDataStore.getMemberSeq() + "\r\n");
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"seq\"" + "\r\n\r\n");
                        dos.writeBytes(answersetseq + "\r\n");
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"complete\"" + "\r\n\r\n");
                        dos.writeBytes("1" + "\r\n");
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"landscape\"" + "\r\n\r\n");
                        dos.writeBytes("1" + "\r\n");
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"type\"" + "\r\n\r\n");
                        dos.writeBytes("one" + "\r\n");

                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"number\"" + "\r\n\r\n");
                        dos.writeBytes("1" + "\r\n");

                        // The file is reopened on every attempt so each retry sends it from the
                        // start.
                        mFileInputStream = new FileInputStream(outFile);
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        // The filename attribute carries the full local path held in strOutFile.
                        dos.writeBytes("Content-Disposition: form-data; name=\"qu\"; filename=\"" + strOutFile + "\"" + "\r\n");
                        dos.writeBytes(lineEnd);

                        bytesAvailable = mFileInputStream.available();
                        int maxBufferSize = 2048;
                        // Reads at most 2048 bytes at a time, sized by what remains; a 5000-byte
                        // file goes out as 2048, 2048 and 904, then available() is 0, a read of
                        // length 0 returns 0 and the loop stops.
                        int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                        byte[] buffer = new byte[bufferSize];
                        int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                        while (bytesRead > 0) {
                            dos.write(buffer, 0, bytesRead);
                            sendBytes += bytesRead;
                            bytesAvailable = mFileInputStream.available();
                            Log2.i("sendBytes:" + sendBytes);
                            // publishProgress hands the update to onProgressUpdate on the main
                            // thread, which shows sendBytes against the file size set as the bar's
                            // maximum.
                            publishProgress();
                            bufferSize = Math.min(bytesAvailable, maxBufferSize);
                            bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                            Log2.i("bytesRead:" + bytesRead);
                        }
                        dos.writeBytes(lineEnd);

                        // The closing delimiter, with hyphens after the boundary, ends the
                        // multipart body.
                        dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                        mFileInputStream.close();
                        dos.flush();

                        // Getting the input stream sends the request and waits for the reply,
                        // which is collected byte by byte into s.
                        InputStream is = conn.getInputStream();
                        StringBuffer b = new StringBuffer();
                        for (int ch; (ch = is.read()) != -1; ) {
                            b.append((char) ch);
                        }
                        s = b.toString();
                        Log2.i(s);

                        if (s.equals(null)) {
                            Log2.e("서버에서 결과 못받아옴");
                            alertRetry(getString(R.string.server_error));
                        } else if (s.trim().length() == 0) {
                            alertRetry(getString(R.string.server_error));
                        }

                        JSONObject json = new JSONObject(s);
                        String result_code = json.optString("result");
                        Log2.i(result_code);
                        dos.close();


                        // Only "0" leads to another attempt; any other value, including the empty
                        // string when "result" is missing, counts as success, e.g. {} ends the
                        // loop with isSuccess true.
                        if (result_code.equals("0")) {
                            isSuccess = false;
                            continue;
                        } else {
                            isSuccess = true;
                            return s;
                        }

                    } catch (Exception e) {
                        // Any failure in the attempt, including a reply that is not JSON, is only
                        // logged, and the loop moves on to the next attempt.
                        Log2.d(e.getMessage());
                    } finally {
                        // Runs on every exit from the attempt, including continue and return, so
                        // the file and the connection are released each time.
                        try {
                            mFileInputStream.close();
                        } catch (Exception e) {
                            Log2.d(e.getMessage());
                        }
                        conn.disconnect();
                    }
                } else {
                    return s;
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Ignores the passed values and reads the sendBytes field.
            pd.setProgress(sendBytes);
        }


        @Override
        protected void onPostExecute(String s) {
            // Always opens the completion screen whatever the outcome, and isSuccess tells that
            // screen how the upload went.
            Intent i = new Intent(InterviewUploadLandscape.this, InterviewCompleteLandscape.class);
            i.putExtra("isSuccess", isSuccess);
            i.putExtra("answersetseq", answersetseq);
            startActivity(i);
            finish();

            super.onPostExecute(s);
        }
    }

    private void alertRetry(final String msg) {
        new Thread(new Runnable() {
            public void run() {
                // Posting to the main looper shows the dialog on the UI thread, because
                // doInBackground calls this method from a worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // No dialog is shown once the activity is finishing, because it could not
                        // attach to the closing window.
                        if (isFinishing()) return;

                        new AlertDialog.Builder(InterviewUploadLandscape.this)
                                .setTitle(getString(R.string.notifications))
                                .setMessage(msg)
                                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                                    // Yes only dismisses the dialog, and the upload loop keeps
                                    // running on its own.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setNegativeButton(getString(R.string.button_No),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No closes the upload screen.
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
            }
        }).start();
    }
}
