/*
 * Collects a homework's subject, name, lecture time, start and end dates, main-popup flag and NCS
 * question count from a form, which is prefilled from the launching Intent when its "mode" extra
 * is "edit". The next button branches on the NCS checkbox. Unchecked, it forwards the values as
 * extras to AddQuestion. Checked, setProjectManagement builds form parameters, shows a spinner and
 * runs RetriveTask to POST them, and processEntity then shows the server's message or opens
 * TabProjectManagement with the returned homework sequence. The pickers, the labels and both
 * submit paths share dates held as year, zero-based month and day fields.
 */
package com.lorlelix.selfview.projectmanagement.add;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.projectmanagement.TabProjectManagement;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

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

public class AddProjectManagement extends BaseActivity {

    private EditText editSubject = null;
    private EditText editName = null;
    private EditText editLectureTime = null;
    private TextView textStartDate = null;
    private TextView textEndDate = null;
    private CheckBox checkPopup = null;
    private CheckBox checkNCS = null;
    private LinearLayout ncsLayout = null;
    private Button ncsQuestionCount = null;

    /**
     * Months are zero-based, as Calendar and DatePicker give them, and every formatter adds 1: a
     * stored month of 2 is shown and sent as "03".
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    /**
     * One spinner is shared by setProjectManagement, which shows it, and by onPostExecute,
     * processEntity and the connection-failure dialog, which dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Built on the UI thread by setProjectManagement and read by RetriveTask.doInBackground on the
     * worker thread; each NCS submit replaces the whole list.
     */
    private ArrayList<NameValuePair> postParameters;

    private LocalDataStore localDataStore;

    /**
     * 0 means a new homework and 1 means editing; it is set near the end of onCreate and decides
     * whether "seq" and "mode" are passed on or posted.
     */
    private int mode;
    private String seq;
    private String mSubject;
    private String mName;
    private String mLectureTime;
    private String mStartDate;
    private String mEndDate;
    private String mMainPopup;
    private String mHomeworkType;
    private String mNcsQuestionCount;

    /**
     * Kept as a field so the item click listener in DialogArray can map the chosen position back
     * to its label.
     */
    private CharSequence[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_projectmanagement);

        addActivity(this);

        localDataStore = LocalDataStore.getInstance(AddProjectManagement.this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        //현재 날짜로 초기화
        Calendar calendar = Calendar.getInstance();
        // Both dates start at today, so a new homework has equal start and end dates until a
        // picker changes one of them.
        mStartYear = mEndYear = calendar.get(Calendar.YEAR);
        mStartMonth = mEndMonth = calendar.get(Calendar.MONTH);
        mStartDay = mEndDay = calendar.get(Calendar.DAY_OF_MONTH);

        editSubject = (EditText) findViewById(R.id.edit_subject);
        editName = (EditText) findViewById(R.id.edit_name);
        editLectureTime = (EditText) findViewById(R.id.edit_lecture_time);
        textStartDate = (TextView) findViewById(R.id.start_date);
        textEndDate = (TextView) findViewById(R.id.end_date);
        checkPopup = (CheckBox) findViewById(R.id.popup_check);
        checkNCS = (CheckBox) findViewById(R.id.ncs_check);
        checkNCS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//NCS형 과제

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only a change of state fires this, including the setChecked calls in the edit
                // branch below; ncsLayout is looked up before any such change can happen.
                if (isChecked){
                    mHomeworkType = "ncs";
                    ncsLayout.setVisibility(View.VISIBLE);
                }
                else {
                    mHomeworkType = "default";
                    ncsLayout.setVisibility(View.GONE);
                }

            }
        });

        ncsLayout = (LinearLayout) findViewById(R.id.ncs_layout);
        ncsQuestionCount = (Button) findViewById(R.id.btn_question_count);
        // Defaults to "1", the first choice offered by DialogArray.
        ncsQuestionCount.setText("1");
        ncsQuestionCount.setOnClickListener(new View.OnClickListener() { // 버튼 클릭시 다이얼로그 생성

            @Override
            public void onClick(View view) {
                DialogArray();
            }
        });

        textStartDate.setOnClickListener(onClick);
        textEndDate.setOnClickListener(onClick);

        //화면에 확인용으로 년월일 넣기
        textStartDate.setText(String.format("%d-%02d-%02d", mStartYear, mStartMonth + 1, mStartDay));
        textEndDate.setText(String.format("%d-%02d-%02d", mEndYear, mEndMonth + 1, mEndDay));

        ((ImageButton) findViewById(R.id.next_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String subject = editSubject.getText().toString();
                String name = editName.getText().toString();
                String lectureTime = editLectureTime.getText().toString();

                // Empty subject or name silently ignores the click; lecture time may be empty.
                if(subject.length() <= 0){
                    return;
                }
                if(name.length() <= 0){
                    return;
                }

                // Sent as the string "1" or "0"; the edit branch checks the popup box only for
                // "1".
                int popupcheck = ( checkPopup.isChecked() ) ? 1 : 0;

                // The NCS path posts straight to the server here, while the other path defers
                // saving to AddQuestion.
                if(checkNCS.isChecked()) {
                    setProjectManagement();
                } else {
                    Intent intent = new Intent(AddProjectManagement.this, AddQuestion.class);
                    // NO_HISTORY drops AddQuestion from the back stack once the user leaves it,
                    // while this form stays underneath it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    intent.putExtra("subject", subject);
                    intent.putExtra("name", name);
                    intent.putExtra("lecture_time", lectureTime);
                    intent.putExtra("homeworktype", mHomeworkType);

                    // Compact yyyyMMdd form, the same layout the edit branch below parses back:
                    // month field 2 and day 7 give a string ending in "0307".
                    intent.putExtra("startdate", String.format("%d%02d%02d", mStartYear, mStartMonth + 1, mStartDay));
                    intent.putExtra("enddate", String.format("%d%02d%02d", mEndYear, mEndMonth + 1, mEndDay));
                    intent.putExtra("popupcheck", Integer.toString(popupcheck));

                    // In edit mode, the existing sequence and "edit" are forwarded so the next
                    // screen knows which homework it is changing.
                    if (mode == 1) {
                        intent.putExtra("seq", seq);
                        intent.putExtra("mode", "edit");
                    }
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Prefill runs after the listeners are attached, so setting the NCS box here also updates
        // mHomeworkType and the layout's visibility.
        Intent intent = getIntent();
        String sMode = intent.getStringExtra("mode");
        mode = 0;
        if (sMode != null && sMode.equals("edit")) {//개괄 수정
            mode = 1;
            seq = intent.getStringExtra("seq");
            mSubject = intent.getStringExtra("subject");
            mName = intent.getStringExtra("name");
            mLectureTime = intent.getStringExtra("lecture_time");
            mStartDate = intent.getStringExtra("startdate");
            mEndDate = intent.getStringExtra("enddate");
            mMainPopup = intent.getStringExtra("mainpopup");

            mHomeworkType = intent.getStringExtra("homeworktype");

            mNcsQuestionCount = intent.getStringExtra("ncsquestioncount");
            // Edit mode requires a "homeworktype" extra, since equals is called on it directly;
            // only "ncs" restores the saved question count.
            if(mHomeworkType.equals("ncs")) {
                checkNCS.setChecked(true);
                ncsQuestionCount.setText(mNcsQuestionCount);
                ncsLayout.setVisibility(View.VISIBLE);
            } else {
                checkNCS.setChecked(false);
                ncsQuestionCount.setText("1");
                ncsLayout.setVisibility(View.GONE);
            }

            editSubject.setText(mSubject);
            editName.setText(mName);
            editLectureTime.setText(mLectureTime);
            // Only "1" checks the box; null or any other value leaves it unchecked.
            if (mMainPopup != null && mMainPopup.equals("1")) {
                checkPopup.setChecked(true);
            } else {
                checkPopup.setChecked(false);
            }

            // Both date extras must hold at least 8 digits in yyyyMMdd order; characters 4–6 of
            // "....0307" give 3, which is stored as month field 2.
            mStartYear = Integer.parseInt(mStartDate.substring(0, 4));
            mStartMonth = Integer.parseInt(mStartDate.substring(4, 6)) - 1;
            mStartDay = Integer.parseInt(mStartDate.substring(6, 8));
            mEndYear = Integer.parseInt(mEndDate.substring(0, 4));
            mEndMonth = Integer.parseInt(mEndDate.substring(4, 6)) - 1;
            mEndDay = Integer.parseInt(mEndDate.substring(6, 8));

            textStartDate.setText(String.format("%d-%02d-%02d", mStartYear, mStartMonth + 1, mStartDay));
            textEndDate.setText(String.format("%d-%02d-%02d", mEndYear, mEndMonth + 1, mEndDay));
        }
    }

    /**
     * Reads the current form into the m-fields, builds the POST parameters, shows the spinner and
     * starts the upload; processEntity later forwards those same m-fields to the next screen.
     */
    private void setProjectManagement(){
        postParameters = new ArrayList<NameValuePair>();

        String userseq = "";
        try {
            // Any of the caught cipher exceptions leaves userseq as an empty string, and the
            // request is still sent.
            userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "YOUR_AES256_KEY_PLACEHOLDER_0000");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        int popupcheck = ( checkPopup.isChecked() ) ? 1 : 0;

        mSubject = editSubject.getText().toString();
        mName = editName.getText().toString();
        mLectureTime = editLectureTime.getText().toString();

        // Dates are rebuilt from the picker fields rather than from the labels, in the same
        // yyyyMMdd form sent to AddQuestion.
        mStartDate = String.format("%d%02d%02d", mStartYear, mStartMonth + 1, mStartDay);
        mEndDate = String.format("%d%02d%02d", mEndYear, mEndMonth + 1, mEndDay);
        mMainPopup = Integer.toString(popupcheck);

        // Fixed to "ncs" because only the checked-NCS branch calls this method.
        mHomeworkType = "ncs";
        mNcsQuestionCount = ncsQuestionCount.getText().toString();

        postParameters.add(new BasicNameValuePair("userseq", userseq));
        postParameters.add(new BasicNameValuePair("subject", mSubject));
        postParameters.add(new BasicNameValuePair("name", mName));
        postParameters.add(new BasicNameValuePair("lecture_time", mLectureTime));
        postParameters.add(new BasicNameValuePair("mainpopup", mMainPopup));
        postParameters.add(new BasicNameValuePair("start_d", mStartDate));
        postParameters.add(new BasicNameValuePair("end_d", mEndDate));
        // The same count is posted under two keys, question_cnt and ncsquestioncount.
        postParameters.add(new BasicNameValuePair("question_cnt", mNcsQuestionCount));

        postParameters.add(new BasicNameValuePair("ncsquestioncount", mNcsQuestionCount));
        postParameters.add(new BasicNameValuePair("homeworktype", mHomeworkType));

        postParameters.add(new BasicNameValuePair("viewpublic", "0"));
        postParameters.add(new BasicNameValuePair("viewscope", "2"));

        postParameters.add(new BasicNameValuePair("viewtype", "1"));
        postParameters.add(new BasicNameValuePair("posttype", "1"));

        postParameters.add(new BasicNameValuePair("toronqtime", "10"));

        // The sequence is posted only when editing.
        if (mode == 1){
            postParameters.add(new BasicNameValuePair("seq", seq));
        }

        // processEntity, a null or blank reply or the connection-failure dialog's button dismisses this.
        progressDialog.show();

        String webUrlTmp;
        // The "CN" login language selects a fixed host; otherwise the host is built from the
        // school code, and replace swaps any "co.kr" in that URL for getThirdDomain().
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            webUrlTmp = "https://203.0.113.10/admin/ajax/homeworkmake.ajax.php";
        } else {
            String webUrl = "https://" + localDataStore.getSchoolCode() + ".lecture-host.example/admin/ajax/homeworkmake.ajax.php";
            webUrlTmp = webUrl.replace("co.kr", localDataStore.getThirdDomain());
        }
        // A fresh task is created for each submit because an AsyncTask instance can run only once.
        new RetriveTask().execute(webUrlTmp);
    }

    private class RetriveTask extends AsyncTask<String, Void, String> {

        /**
         * Posts postParameters to url[0] with a 15 s connect timeout and a 10 s read timeout, and
         * returns the response body, or null when nothing could be read.
         */
        protected String doInBackground(String... url) {
            String result = null;

            HttpParams params = new BasicHttpParams();
            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpClient httpclient = new DefaultHttpClient(params);
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);

            HttpPost httppost = new HttpPost(url[0]);

            try {
                // If encoding fails, the request goes out with no form body.
                httppost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity ent = response.getEntity();

                // result stays null when there is no entity or reading it fails, which
                // onPostExecute reports as a connection failure.
                if(ent != null) {
                    try {
                        result = EntityUtils.toString(ent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (ConnectTimeoutException e) {// 연결이 되지 않을 때
                // Runs on the background thread; alertConnectionTimeOut posts to the main looper.
                alertConnectionTimeOut();
            } catch (SocketTimeoutException e) {// 데이터가 지연될 때
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                // An unknown host gets the same dialog as a connect timeout; a read timeout and
                // the other exceptions only leave result null. In both dialog cases, onPostExecute
                // also shows its null-result toast.
                alertConnectionTimeOut();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            }
            catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after every caught exception too, so the client's connections are released
            // on each path.
            httpclient.getConnectionManager().shutdown();
            return result;
        }
        /**
         * Runs on the UI thread. A null or blank body closes the spinner with a message.
         */
        protected void onPostExecute(String result) {
            try {

                if(result != null) {

                    if (result.trim().length() > 0) {
                        // processEntity dismisses the spinner itself on every path, including a
                        // JSON error.
                        processEntity(result);
                    } else {
                        Log2.e("result is empty");
                        progressDialog.dismiss();
                        Toast.makeText(AddProjectManagement.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(AddProjectManagement.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                    Log2.e("result is null");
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
     * Parses the reply as JSON. A "result" of "0" shows "resulttext" in a dialog and stays on the
     * form. Any other value reads "homeworkseq" and moves on. A missing key or malformed body
     * throws JSONException, which is shown as a server-error toast.
     */
    private void processEntity(String res) throws IllegalStateException,
            IOException {
        Log2.i("res : " + res);

        try {

            JSONObject jObject = new JSONObject(res);

            String result = jObject.getString("result").toString();
            String resulttext = jObject.getString("resulttext").toString();

            if (result.equals("0")) {
                progressDialog.dismiss();
                Dialog(resulttext);
            } else {
                progressDialog.dismiss();

                String seq = jObject.getString("homeworkseq").toString();

                // Passes the values captured in setProjectManagement, not fresh reads of the
                // views.
                Intent intent = new Intent(AddProjectManagement.this, TabProjectManagement.class);

                intent.putExtra("seq", seq);
                intent.putExtra("subject", mSubject);
                intent.putExtra("name", mName);
                intent.putExtra("lecture_time", mLectureTime);
                intent.putExtra("startdate", mStartDate);
                intent.putExtra("enddate", mEndDate);
                intent.putExtra("mainpopup", mMainPopup);

                intent.putExtra("homeworktype", mHomeworkType);
                intent.putExtra("ncsquestioncount", mNcsQuestionCount);

                startActivity(intent);

                // Finishing removes the form, so Back from the tab screen does not return to it.
                finish();
            }

        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(AddProjectManagement.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 연결 실패 메시지
     */
    private void alertConnectionTimeOut() {
        // Called from doInBackground, so a new thread posts the dialog to the main Looper.
        new Thread(new Runnable() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // The activity may have finished before this runs on the main thread;
                        // showing a dialog for it then would fail, so nothing is shown.
                        if (isFinishing()) return;
                        new AlertDialog.Builder(AddProjectManagement.this)
                                .setTitle(getString(R.string.connection_failed))
                                .setMessage(getString(R.string.please_retry_later))
                                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Closing the dialog dismisses the spinner, which the null
                                        // result in onPostExecute may already have dismissed.
                                        progressDialog.dismiss();
                                    }
                                }).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Offers counts 1 to 10. A pick updates both mNcsQuestionCount and the button label, and
     * setProjectManagement reads the label.
     */
    private void DialogArray() {
        items = new CharSequence[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // pos indexes items directly, so the list order shown is the order stored.
                mNcsQuestionCount = items[pos].toString();
                ncsQuestionCount.setText(items[pos]);
            }
        }).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Shows a server-supplied message under a fixed title with a single Close button.
     */
    private void Dialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.notifications));
        alert.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Shared by both date labels and dispatched by view id; each picker opens on the currently
     * stored date for its side, and no ordering between start and end is checked.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            switch (id) {
                case R.id.start_date: {

                    DatePickerDialog datePickerDialog = new DatePickerDialog(AddProjectManagement.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear arrives zero-based and is stored unchanged, matching the
                            // rest of the date fields.
                            mStartYear = year;
                            mStartMonth = monthOfYear;
                            mStartDay = dayOfMonth;
                            textStartDate.setText(String.format("%d-%02d-%02d", mStartYear, mStartMonth + 1, mStartDay));
                        }
                    }, mStartYear, mStartMonth, mStartDay);
                    datePickerDialog.show();

                    break;
                }
                case R.id.end_date: {

                    DatePickerDialog datePickerDialog = new DatePickerDialog(AddProjectManagement.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            mEndYear = year;
                            mEndMonth = monthOfYear;
                            mEndDay = dayOfMonth;
                            textEndDate.setText(String.format("%d-%02d-%02d", mEndYear, mEndMonth + 1, mEndDay));
                        }
                    }, mEndYear, mEndMonth, mEndDay);
                    datePickerDialog.show();

                    break;
                }
            }
        }
    };

}
