/*
 * Sends one submission for the stored homework and answer set as soon as the screen is created,
 * and shows a spinner while the request runs. onCreate prepares the spinner and then calls
 * submitAssignment. submitAssignment builds the client and service through initRetrofit and fills
 * the form parameters from the LocalDataStore singleton. The reply is read as plain text and
 * parsed as JSON. A "result" of "0" shows the server's message in an alert and leaves the screen
 * open; any other value opens Complete and finishes this activity.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SubmitAssignmentActivity extends AppCompatActivity {

    private RetrofitService retrofitExService;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private LocalDataStore localDataStore;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_assignment);

        // The store must be set before submitAssignment runs, because both the base URL and every
        // request parameter are read from it.
        localDataStore = LocalDataStore.getInstance(this);

        // The spinner ignores touches outside it, so it stays up until one of the callbacks
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        submitAssignment();
    }

    /**
     * Each of the three objects is built only while it is still null, so later calls reuse the
     * first client, base URL and service. A later change to the stored school code therefore does
     * not reach an existing Retrofit instance.
     */
    private void initRetrofit() {

        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        if (retrofit == null) {

            // The stored school code becomes the first label of the host name, so each school
            // talks to its own subdomain.
            String BaseUrl = "https://" + localDataStore.getSchoolCode() + ".interview-portal.example";

            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }

        if (retrofitExService == null) retrofitExService = retrofit.create(RetrofitService.class);
    }

    private void submitAssignment() {
        Log2.i("submitAssignment");

        // The spinner is skipped once the activity is finishing, but the request is still sent.
        if (!isFinishing()) {
            progressDialog.show();
        }

        initRetrofit();

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("homeworkseq", localDataStore.getHomeworkSeq());
        parameters.put("answersetseq", localDataStore.getAnswersetSeq());
        parameters.put("userseq", localDataStore.getMemberSeq());
        parameters.put("app", "1");
        parameters.put("membertype", localDataStore.getMemberType());

        // For school type "kiup" the student number goes out as "mobile" whatever the member type.
        // For any other type it goes out as "collegeacc" with all spaces removed, and only for
        // members who are neither ADMIN nor PROFESSOR; "2021 0042" becomes "20210042".
        if (localDataStore.getSchoolType().equals("kiup")) {
            parameters.put("mobile", localDataStore.getStudentNumber());
        } else {
            if (!localDataStore.getMemberType().equals("ADMIN") &&
                    !localDataStore.getMemberType().equals("PROFESSOR")) {
                parameters.put("collegeacc", localDataStore.getStudentNumber().replaceAll(" ", ""));
            }
        }
        // This check is separate from the one above, so a college student's request carries both
        // "collegeacc" and "study".
        if (localDataStore.getSchoolType().equals("college")) {

            if (!localDataStore.getMemberType().equals("ADMIN") &&
                    !localDataStore.getMemberType().equals("PROFESSOR")) {
                parameters.put("study", localDataStore.getMajor());
            }
        }


        Call<String> call = retrofitExService.submitAssignment(parameters);
        // enqueue returns at once. onFinalFailure is the failure hook overridden here.
        call.enqueue(new AutoRetryCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Dismissing first on every response path keeps the spinner from covering the
                // alert or the next screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A non-2xx response shows the server error, and the screen stays as it is.
                if (response.isSuccessful()) {
                    String result = response.body();

                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        // A body that is not a JSON object, or a null body, throws here and lands
                        // in the catch, which shows the generic server-error alert.
                        JSONObject root = new JSONObject(result);
                        // A missing "result" key yields "", which is not "0" and so takes the
                        // branch that opens Complete.
                        String sresult = root.optString("result", "");
                        if (sresult.equals("0")) {
                            String resultText = root.optString("resulttext");
                            Dialog(resultText);
                        } else {
                            Intent intent = new Intent(SubmitAssignmentActivity.this, Complete.class);
                            startActivity(intent);

                            // Finishing means Back from Complete does not return to this screen.
                            finish();
                        }
                    } catch (Exception e) {
                        Log2.e("error:" + e.getMessage());
                        Dialog(getString(R.string.server_error));
                    }
                } else {
                    Dialog(getString(R.string.server_error));
                }
            }

            @Override
            public void onFinalFailure(Call<String> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /**
     * Builds a titled alert with one Close button that only cancels it, so the user stays on this
     * screen.
     */
    private void Dialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(this.getString(R.string.notifications));
        alert.setMessage(msg)
                .setNegativeButton(getString(R.string.button_Close), (dialog, id) -> dialog.cancel());
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
