/*
 * Shows one project passed in as the "Project" intent extra, collects the identity fields its
 * school type needs, and then either starts the project's next step or cancels an earlier
 * submission. onCreate fills the screen from the ProjectInfo and LocalDataStore. onClick checks
 * those fields, writes them back to LocalDataStore and calls nextStep, which branches on homework
 * type to a game preview, the NCS screen, a personality test or getAssignmentDetails. For "ai"
 * homework, the assignment path runs through jsonAssignmentDetails, a camera then microphone
 * permission request, makeAnswerSet and startInterview, and questionInfos carries the parsed
 * questions across those steps. All requests share one lazily built Retrofit service and one
 * spinner dialog.
 */
package com.lorlelix.selfview;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.NCSMainActivity;
import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.dao.ProjectInfo;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.game.GameStartPreviewProject;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Only the back button, the next label and the next button are routed through onClick. Every other
 * button gets its own lambda in onCreate or in the dialog builders.
 */
public class ListProjectDetail extends BaseActivity implements View.OnClickListener{
    /**
     * Fetched once in onCreate. It is the shared slot for school type, member type, student
     * number, major and the flags that later screens read, and both the click handlers and the
     * server callbacks write to it.
     */
    LocalDataStore localDataStore;

    /**
     * Set from the intent extra in onCreate, then read by nextStep, the request methods and
     * startInterview, so the launching screen must always supply it.
     */
    private ProjectInfo mProjectInfo;
    /**
     * Filled by jsonAssignmentDetails and read again by startInterview only after the permission
     * requests and the answer-set request have finished. startInterview therefore depends on a
     * successful assignment fetch having happened earlier in this activity instance.
     */
    private ArrayList<QuestionInfo> questionInfos;
    /**
     * These three flags are copied from the ProjectInfo in onCreate. They pick the next-step label
     * and, for "ai" homework, the branch in nextStep. The checks run in the order movie interview,
     * tendency, game, so the first true flag wins.
     */
    private boolean isMovieinterviewstep;
    private boolean isTendencystep;
    private boolean isGamestep;

    /**
     * initRetrofit builds these three once and keeps them. Every request method calls it before
     * touching retrofitExService.
     */
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private RetrofitService retrofitExService; // Auto retry interface service

    /**
     * One spinner is shared by all requests. Each response or final-failure handler dismisses it
     * only if it is showing, so two overlapping requests still show a single indicator.
     */
    ProgressDialog progressDialog;
    /**
     * Shows the composed grade, class and number label for "hs" and "chs" users. onClick copies
     * its text into the student number slot before moving on.
     */
    TextView txtGCA;
    EditText txtStudentNumber;
    EditText txtMajor;
    /**
     * Filled from the server's major list by getListSchoolMajor and shown as choices by
     * showMajorListView. A choice's position in the list picks the entry written to major.
     */
    private CharSequence[] msjorItems;
    /**
     * Set just before changeSchoolMajor runs, either from a list choice or from typed text. The
     * same value is sent to the server and, on success, copied to txtMajor and LocalDataStore.
     */
    private String major;
    /**
     * The free-entry major dialog. changeSchoolMajor dismisses it only on a successful result, so
     * an error leaves it open for another try.
     */
    Dialog dialogMajor;
    //학년,반,번호
    Button btnGrade;
    /**
     * Reassigned to the views of a freshly built grade dialog each time
     * DialogModifyGradeClassroomNumber runs. changeGrade reads their tags: the grade tag is the
     * list index, and the classroom and number tags are 1-based values.
     */
    Button btnClassroom;
    Button btnNumber;
    /**
     * Built in onCreate, but only for non-admin, non-professor users of school type "hs" or "chs".
     * The grade dialog that reads them can only be opened from layoutGCA, which is visible only in
     * that case.
     */
    CharSequence[] itemsGrade;
    CharSequence[] itemsClassroom;
    CharSequence[] itemsNumber;
    /**
     * Kept in a field so that the changeGrade response handler can close it once any HTTP response
     * arrives.
     */
    Dialog dialogGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_project_detail);

        localDataStore = LocalDataStore.getInstance(this);

        // Create an instance of ProgressDialog.
        progressDialog = new ProgressDialog(this);
        // Set progress dialog with spinner style.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Set progress dialog message
        progressDialog.setMessage(getString(R.string.msg_Wating));
        // Disallow cancel with outside touch
        progressDialog.setCanceledOnTouchOutside(false);

        // The back control and both next controls share this activity as their listener, and
        // onClick tells them apart by view id.
        ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
        TextView txtNextLabel = (TextView) findViewById(R.id.txtNextLabel);
        ImageButton btnNext = (ImageButton) findViewById(R.id.next_btn);
        btnBack.setOnClickListener(this);
        txtNextLabel.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        Intent intent = getIntent();
        // The object is deserialized from the intent, and everything below reads it directly.
        mProjectInfo = (ProjectInfo) intent.getSerializableExtra("Project");

        // The step flags are cached here so that nextStep does not need to query the ProjectInfo
        // again.
        isMovieinterviewstep = mProjectInfo.isMovieinterviewstep();
        isTendencystep = mProjectInfo.isTendencystep();
        isGamestep = mProjectInfo.isGamestep();

        // For "default" homework, the label depends only on whether any games exist. For other
        // types the first true flag picks the label, and the video label is the fallback. Example:
        // movie false, tendency true, game true gives the inclination label.
        if(mProjectInfo.getHomeworktype().equals("default")){
            if(mProjectInfo.getGameCnt() > 0){
                txtNextLabel.setText(getString(R.string.InterviewContest_GameInterview));
            }else{
                txtNextLabel.setText(getString(R.string.InterviewContest_VideoInterview));
            }
        }else{
            if(isMovieinterviewstep){
                txtNextLabel.setText(getString(R.string.InterviewContest_VideoInterview));
            }else if(isTendencystep){
                txtNextLabel.setText(getString(R.string.InterviewProject_GraspInclination));
            } else if (isGamestep) {
                txtNextLabel.setText(getString(R.string.InterviewContest_GameInterview));
            }else{
                txtNextLabel.setText(getString(R.string.InterviewContest_VideoInterview));
            }
        }

        // These views are looked up once here. Only txtGCA, txtMajor and txtStudentNumber are kept
        // in fields, because onClick and the request callbacks need them later.
        TextView txtCourseName = (TextView) findViewById(R.id.txtCourseName);
        TextView txtProjectName = (TextView) findViewById(R.id.txtProjectName);
        TextView txtSubmissionPeriod = (TextView) findViewById(R.id.txtSubmissionPeriod);
        TextView txtProfessor = (TextView) findViewById(R.id.txtProfessor);
        TextView txtIsParticipation = (TextView) findViewById(R.id.txtIsParticipation);
        TextView txtMajorTitle = (TextView) findViewById(R.id.txtMajorTitle);
        txtGCA = (TextView) findViewById(R.id.txtGCA);
        LinearLayout layoutMajor = (LinearLayout) findViewById(R.id.layoutMajor);
        txtMajor = (EditText) findViewById(R.id.txtMajor);
        Button btnMajor = (Button) findViewById(R.id.btnMajor);
        LinearLayout layoutStudentNumber = (LinearLayout) findViewById(R.id.layoutStudentNumber);
        txtStudentNumber = (EditText) findViewById(R.id.txtStudentNumber);
        Button btnMyPhonenumber = (Button) findViewById(R.id.btnMyPhonenumber);
        Button btnStudentNumber = (Button) findViewById(R.id.btnStudentNumber);
        LinearLayout layoutGCA = (LinearLayout) findViewById(R.id.layoutGCA);
        Button btnGCA = (Button) findViewById(R.id.btnGCA);
        Button btnCancelParticipation = (Button) findViewById(R.id.btnCancelParticipation);

        txtCourseName.setText(mProjectInfo.getSubject());
        txtProjectName.setText(mProjectInfo.getName());
        txtProfessor.setText(mProjectInfo.getProfessor());
        txtSubmissionPeriod.setText(mProjectInfo.getSubmissionPeriod());
        // Uploaded "1" hides every identity layout and shows only the cancel button. onClick also
        // refuses the next step while this value holds.
        if(mProjectInfo.getUploaded().equals("1")){
            txtIsParticipation.setTextColor(Color.parseColor("#ff3333"));
            txtIsParticipation.setText(getString(R.string.InterviewProject_List_Content3));
            layoutMajor.setVisibility(View.GONE);
            layoutStudentNumber.setVisibility(View.GONE);
            layoutGCA.setVisibility(View.GONE);
            btnCancelParticipation.setVisibility(View.VISIBLE);
        }else {
            btnCancelParticipation.setVisibility(View.GONE);
            // For "college", major and student number are the identity fields, so the grade, class
            // and number row is hidden.
            if (localDataStore.getSchoolType().equals("college")) {
                layoutGCA.setVisibility(View.GONE);

                // Keeps the soft keyboard from opening on entry while the prefilled EditTexts take
                // focus.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // The fields are prefilled from LocalDataStore so that values saved on earlier
                // visits appear without retyping.
                txtMajor.setText(localDataStore.getMajor());
                txtStudentNumber.setText(localDataStore.getStudentNumber());

                // Admins and professors get no identity fields here. onClick skips validation for
                // them as well.
                if (localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")) {
                    //개인프로젝트, (교수, 관리자)
                    txtMajorTitle.setText(getString(R.string.dlg_project_detail_Content17));
                    layoutMajor.setVisibility(View.GONE);
                    layoutStudentNumber.setVisibility(View.GONE);
                } else {
                    //개인프로젝트 (교수, 관리자 제외)
                    txtMajorTitle.setText(getString(R.string.dlg_project_detail_Content17));
                    layoutMajor.setVisibility(View.VISIBLE);
                    layoutStudentNumber.setVisibility(View.VISIBLE);
                    // The edit button for the student number appears only when nothing is stored
                    // yet. A stored value of "  " trims to length 0, so the button is shown.
                    if (localDataStore.getStudentNumber().trim().length() == 0) {
                        btnStudentNumber.setVisibility(View.VISIBLE);
                    } else {
                        btnStudentNumber.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("chs")) {
                layoutMajor.setVisibility(View.GONE);
                layoutStudentNumber.setVisibility(View.GONE);
                txtGCA.setText(localDataStore.getStudentNumber());

                if (localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")) {
                    //개인프로젝트, (교수, 관리자)
                    layoutGCA.setVisibility(View.GONE);
                } else {
                    //개인프로젝트 (교수, 관리자 제외)
                    layoutGCA.setVisibility(View.VISIBLE);
                    //학년,반,번호 설정
                    itemsGrade = new CharSequence[]{getString(R.string.Join_select_4), "1", "2", "3"};
                    // The entries are the strings "1" to "15" for classrooms and "1" to "50" for
                    // attendance numbers. Entry i holds i+1, for example itemsClassroom[0] is "1".
                    itemsClassroom = new CharSequence[15];
                    for (int i = 0; i < 15; i++) {
                        itemsClassroom[i] = "" + (i + 1);
                    }

                    itemsNumber = new CharSequence[50];
                    for (int i = 0; i < 50; i++) {
                        itemsNumber[i] = "" + (i + 1);
                    }
                }
            } else {
                //전공,학번 다 감추기
                layoutMajor.setVisibility(View.GONE);
                layoutStudentNumber.setVisibility(View.GONE);
                layoutGCA.setVisibility(View.GONE);

                // Other school types store "0" as the student number when no phone number is
                // saved in its slot.
                if (localDataStore.getStudentNumber().isEmpty()) localDataStore.setStudentNumber("0");
            }

            // Uploaded "2" gets its own status text. Any other value that is not "1" gets the
            // default not-yet-participated text, in the same red.
            if (mProjectInfo.getUploaded().equals("2")) {
                txtIsParticipation.setTextColor(Color.parseColor("#ff3333"));
                txtIsParticipation.setText(getString(R.string.InterviewProject_List_Content8));
            } else {
                txtIsParticipation.setTextColor(Color.parseColor("#ff3333"));
                txtIsParticipation.setText(getString(R.string.InterviewProject_List_Content2));
            }
        }

        // Fetches the school's major list first. The response decides whether a pick list or a
        // free-entry dialog follows.
        btnMajor.setOnClickListener((view) -> {
            //전공 리스트 조회
            getListSchoolMajor();
        });
        // Blank input, after trimming, is ignored. Non-blank input is stored untrimmed, both in
        // the field and in LocalDataStore, so onClick later sees exactly what was typed.
        btnStudentNumber.setOnClickListener((view) -> {
            //학번 설정
            final EditText editText = new EditText(this);
            editText.setHint("학번을 입력해주세요.");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("학번 변경");
            dialog.setView(editText);
            dialog.setPositiveButton("변경", (arg0, arg1) -> {
                if(editText.getText().toString().trim().length() > 0){
                    txtStudentNumber.setText(editText.getText().toString());
                    localDataStore.setStudentNumber(editText.getText().toString());
                }
            });
            dialog.setNegativeButton("취소", (arg0, arg1) -> {});
            dialog.show();
        });
        btnGCA.setOnClickListener((view)->{
            //학년,반,번호 설정
            DialogModifyGradeClassroomNumber();
        });
        // The phone number goes into the same student number slot in LocalDataStore and is not
        // shown in any view on this screen.
        btnMyPhonenumber.setOnClickListener((view) -> {
            //내 전화번호 설정
            final EditText editText = new EditText(this);
            editText.setHint("전화번호를 입력해주세요.");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("전화번호 변경");
            dialog.setView(editText);
            dialog.setPositiveButton("변경", (arg0, arg1) -> {
                if(editText.getText().toString().trim().length() > 0){
                    localDataStore.setStudentNumber(editText.getText().toString());
                }
            });
            dialog.setNegativeButton("취소", (arg0, arg1) -> {});
            dialog.show();
        });
        // The connection is checked before the cancel request so that an offline user gets an
        // immediate message instead of waiting on the retrying call.
        btnCancelParticipation.setOnClickListener((view) -> {
            if (!isOnline()) {
                Dialog(getString(R.string.connection_check));
            } else {
                cancelSubmission();
            }
        });

    }

    @Override
    public void onClick(View view)
    {
        // The next-step path validates and saves identity fields by school type and member type,
        // then calls nextStep. A validation failure shows a message and returns without saving
        // anything.
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.txtNextLabel || id == R.id.next_btn) {
            // A project that is already submitted cannot be started again from here. Only
            // cancellation is offered.
            if (mProjectInfo.getUploaded().equals("1")) {
                Dialog(getString(R.string.InterviewProject_List_Content9));
            } else {
                // This branch is left empty on purpose for admins and professors, who go straight
                // to nextStep without writing any field.
                if (localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")) {
                    //개인프로젝트, (교수, 관리자)
                } else {
                    //개인프로젝트 (교수, 관리자 제외)
                    if (localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("chs")) {
                        // For "hs" and "chs", an empty txtGCA blocks the step. This happens, for
                        // example, when no grade has been saved yet and the stored number is
                        // empty.
                        if (txtGCA.getText().toString().trim().length() <= 0) {
                            Dialog(getString(R.string.InterviewProject_List_Content10));
                            return;
                        }
                        localDataStore.setStudentNumber(txtGCA.getText().toString());
                    } else if (localDataStore.getSchoolType().equals("college")) {
                        // "college" needs both the student number and the major to be non-blank
                        // after trimming. The untrimmed texts are then saved.
                        if (txtStudentNumber.getText().toString().trim().length() <= 0 || txtMajor.getText().toString().trim().length() <= 0) {
                            Dialog(getString(R.string.InterviewProject_List_Content10));
                            return;
                        }
                        localDataStore.setStudentNumber(txtStudentNumber.getText().toString());
                        localDataStore.setMajor(txtMajor.getText().toString());
                    }
                }
                // Other school types reach this point with no check, because their layouts are
                // hidden.
                nextStep();
            }
        }
    }

    private void nextStep(){
        // A homework type outside the three cases, or "ai" with none of its flags set, falls
        // through and does nothing.
        switch (mProjectInfo.getHomeworktype()){
            case "default": //default type
                //게임이 없으면 assignmentdetails 과제조회 API를 호출한다.
                if(mProjectInfo.getGameCnt() > 0){
                    Intent intent = new Intent(ListProjectDetail.this, GameStartPreviewProject.class);
                    intent.putExtra("Project", mProjectInfo);
                    startActivity(intent);
                }else{
                    getAssignmentDetails();
                }
                break;
            case "ai":
                if(isMovieinterviewstep){
                    getAssignmentDetails();
                }else if(isTendencystep){
                    startActivity(new Intent(ListProjectDetail.this, Big5PersonalityTestActivity.class));
                }else if(isGamestep){
                    Intent intent = new Intent(ListProjectDetail.this, GameStartPreviewProject.class);
                    intent.putExtra("Project", mProjectInfo);
                    startActivity(intent);
                }
                break;
            case "ncs":
                // NCS hides the interviewer video before launch and passes the homework sequence
                // and question count as extras.
                localDataStore.setHideInterviewerVideo(true);
                Intent intent = new Intent(ListProjectDetail.this, NCSMainActivity.class);
                intent.putExtra("homeworkseq", mProjectInfo.getHomeworkSeq());
                intent.putExtra("ncsquestion_count", mProjectInfo.getNcsquestioncount());
                startActivity(intent);
                break;
        }
    }

    /**
     * Can be called any number of times; only the missing pieces are built. The client uses
     * 3-second connect, read and write timeouts. The base URL uses the school code that is current
     * on the first call and is not rebuilt later. The scalars converter returns raw String bodies,
     * which each callback parses with org.json.
     */
    private void initRetrofit(){
        if(okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .build();
        }
        if(retrofit == null) {
            // 학교 코드별 서브도메인
            String BASE_URL = "https://" + localDataStore.getSchoolCode() + ".interview-service.example";
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        if(retrofitExService == null) {
            retrofitExService = retrofit.create(RetrofitService.class);
        }
    }

    /*
    과제조회
     */
    private void getAssignmentDetails() {
        // Fetches the question set for this homework. jsonAssignmentDetails then handles it when
        // the body's "result" is not "0".
        Log2.i("getAssignmentDetails");

        // Skips showing the spinner on a finishing activity, where attaching a dialog window can
        // fail.
        if (!this.isFinishing()){
            progressDialog.show();
        }
        initRetrofit();

        HashMap<String, Object> params = new HashMap<>();
        params.put("homeworkseq", mProjectInfo.getHomeworkSeq());

        Call<String> call = retrofitExService.getAssignmentDetails(params);
        // onResponse handles any HTTP response. onFinalFailure only dismisses the spinner and
        // logs, so the user sees no message in that case.
        call.enqueue(new AutoRetryCallback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A non-2xx response shows the server error.
                if(response.isSuccessful()) {
                    String result = response.body();
                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        // "0" marks a server-side error, and its "resulttext" is shown as is. Any
                        // other value, including a missing key that defaults to "", takes the
                        // success path. For example, {"result":"1"} and {} both reach
                        // jsonAssignmentDetails.
                        String resultCode = json.optString("result", "");
                        if(resultCode.equals("0")) {
                            String resultText = json.optString("resulttext");
                            Dialog(resultText);
                        }else{
                            jsonAssignmentDetails(json);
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
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /**
     * "question_cnt" only decides whether the array is read at all. The number of QuestionInfo
     * objects comes from the array's length. Example: question_cnt 3 with a 2-element array builds
     * 2 questions.
     */
    private void jsonAssignmentDetails(JSONObject json) {
        try {
            int questionCnt = json.optInt("question_cnt");
            if(questionCnt > 0) {
                JSONArray questions = json.optJSONArray("question");
                int cnt = questions.length();

                questionInfos = new ArrayList<QuestionInfo>();
                for (int i = 0; i < cnt; i++) {
                    JSONObject jsonArray = questions.getJSONObject(i);
                    String title = jsonArray.optString("title");
                    int waittime = jsonArray.optInt("waittime");
                    int answertime = jsonArray.optInt("answertime");
                    String seq =  jsonArray.optString("seq");
                    String url =  jsonArray.optString("url");
                    String lang =  jsonArray.optString("lang");

                    // The first question's language becomes the intro movie language for the whole
                    // interview.
                    if(i==0){
                        localDataStore.setIntroMovieLanguage(lang);
                    }

                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setTitle(title);
                    questionInfo.setWaittime(waittime);
                    questionInfo.setAnswertime(answertime);
                    questionInfo.setSeq(seq);
                    questionInfo.setUrl(url);
                    questionInfo.setLanguage(lang);

                    questionInfos.add(questionInfo);
                }

                progressDialog.dismiss();
                int count = questionInfos.size();
                // An empty "question" array shows the no-data message, the same as a zero
                // question_cnt.
                if (count > 0) {
                    // Records values that later screens read from LocalDataStore: the minimum
                    // recording time (0 when missing), the homework sequence that makeAnswerSet
                    // sends, and the start mode.
                    localDataStore.setMinRecTime(json.optInt("minRecTime"));
                    LocalDataStore.getInstance(this).setHomeworkSeq(mProjectInfo.getHomeworkSeq());
                    localDataStore.setStartMode("SUBMIT_PROJECT");

                    // Clears the static question-selection list shared with the NCS flow so that a
                    // leftover selection does not carry into this interview.
                    NCSSelectQuestion.g_squestionseqlist = "";
                    String path = Config.getInstance(this).getExternalMovieDir();
                    String temp = Config.getInstance(this).getExternalMovieDirTemp();
                    File file = new File(path);
                    if (file.exists() == true) {
                        //남아있는 동영상 폴더는 이름을 바꾼 뒤 백그라운드에서 삭제한다.
                        new Thread(() -> {
                            if (GeneralUtils.getInstance().rename(path, temp)) {
                                GeneralUtils.getInstance().deleteDir(temp);
                            }
                        }).start();
                    }
                    Log2.i("subject = " + mProjectInfo.getSubject());
                    Log2.i("question_cnt = " + count);
                    Log2.i("endtime = " + mProjectInfo.getEndtime());
                    Log2.i("list = " + questionInfos);

                    // Only "1" shows the interviewer video. A missing or different value hides it.
                    // makeAnswerSet later turns this flag into the "interviewer" parameter.
                    String showQMovie =  json.optString("showQVideo");
                    localDataStore.setHideInterviewerVideo(!showQMovie.equals("1"));
                    //카메라권한 요청
                    if (localDataStore.getHomeworkType().equals("ai")) {
                        TedPermission.with(ListProjectDetail.this)
                                .setPermissionListener(permissionlistener1)
                                .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                                .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                                .setPermissions(Manifest.permission.CAMERA)
                                .check();
                    }else{
                        //면접미리보기
                        Intent intent = new Intent(ListProjectDetail.this, Preview.class);
                        intent.putExtra("subject", mProjectInfo.getSubject());
                        intent.putExtra("question_cnt", String.format("%d", count));
                        intent.putExtra("endtime", mProjectInfo.getEndtime());
                        intent.putExtra("list", questionInfos);
                        startActivity(intent);
                    }
                } else {
                    Dialog(getString(R.string.NoData));
                }
            }else{
                Dialog(getString(R.string.NoData));
            }

        } catch (JSONException e) {
            Log2.e("error:" + e.getLocalizedMessage());
        }
    }
    //카메라 권한 승인 후 마이크 권한 요청
    PermissionListener permissionlistener1 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            TedPermission.with(ListProjectDetail.this)
                    .setPermissionListener(permissionlistener2)
                    .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                    .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                    .setPermissions(Manifest.permission.RECORD_AUDIO)
                    .check();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // do nothing
        }
    };

    //마이크 권한 승인 후 답변 생성
    PermissionListener permissionlistener2 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            makeAnswerSet();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // do nothing
        }
    };

    /*
    면접참가취소
     */
    private void cancelSubmission() {
        Log2.i("cancelSubmission");

        if (!this.isFinishing()){
            progressDialog.show();
        }
        initRetrofit();

        HashMap<String, Object> params = new HashMap<>();
        params.put("answersetseq", mProjectInfo.getAnswersetseq());

        Call<String> call = retrofitExService.cancelSubmission(params);
        call.enqueue(new AutoRetryCallback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()) {
                    String result = response.body();
                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result", "");
                        if(resultCode.equals("0")) {
                            String resultText = json.optString("resulttext");
                            Dialog(resultText);
                        }else{
                            localDataStore.setPRRefresh(true);
                            //취소완료되였습니다.
                            Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_14), Toast.LENGTH_SHORT).show();
                            //취소 후 상세화면을 닫는다.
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
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /*
    학년,반,번호 수정
     */
    private void changeGrade() {
        Log2.i("changeGrade");

        if (!this.isFinishing()){
            progressDialog.show();
        }
        initRetrofit();

        HashMap<String, Object> params = new HashMap<>();
        params.put("userseq", localDataStore.getMemberSeq());
        params.put("grade", btnGrade.getTag().toString());
        if(!btnGrade.getTag().toString().equals("0")) {
            if(btnClassroom.getTag() != null)
                params.put("clas", btnClassroom.getTag().toString());
            if(btnNumber.getTag() != null)
                params.put("attennum", btnNumber.getTag().toString());
        }

        Call<String> call = retrofitExService.changeGrade(params);
        call.enqueue(new AutoRetryCallback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The grade dialog closes on any HTTP response, even when "result" is "0", so an
                // error message appears over the detail screen.
                if(dialogGrade != null && dialogGrade.isShowing()){
                    dialogGrade.dismiss();
                }
                if(response.isSuccessful()) {
                    String result = response.body();
                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result", "");
                        if(resultCode.equals("0")) {
                            String resultText = json.optString("resulttext");
                            Dialog(resultText);
                        }else{
                            if(btnGrade.getTag().toString().equals("0"))
                                localDataStore.setStudentNumber("졸업생");
                            else
                                localDataStore.setStudentNumber(btnGrade.getTag()+"학년 "+btnClassroom.getTag()+"반 "+btnNumber.getTag()+"번");
                            txtGCA.setText(localDataStore.getStudentNumber());
                        }
                    } catch (Exception e) {
                        Log2.e("error:" + e.getMessage());
                        Dialog(getString(R.string.server_error));
                    }
                }else{
                    Toast.makeText(ListProjectDetail.this, getString(R.string.dlg_etc_23), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinalFailure(Call<String> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /*
    전공 리스트 조회
     */
    private void getListSchoolMajor() {
        // The school code is sent as "college_initial", and the answer decides whether a pick list
        // or the free-entry dialog is shown.
        Log2.i("getListSchoolMajor");

        if (!this.isFinishing()){
            progressDialog.show();
        }
        initRetrofit();

        String initial = localDataStore.getSchoolCode();
        Log2.i("initial = " + initial);

        HashMap<String, Object> params = new HashMap<>();
        params.put("college_initial", initial);

        Call<String> call = retrofitExService.getListSchoolMajor(params);
        call.enqueue(new AutoRetryCallback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()) {
                    String result = response.body();
                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result", "");
                        if(resultCode.equals("0")) {
                            String resultText = json.optString("resulttext");
                            Dialog(resultText);
                        }else{
                            // 목록이 하나 이하이면 전공을 직접 입력받는 팝업을 보여준다.
                            try {
                                int listcount = json.optInt("listcount");
                                // The branch follows the server's "listcount" field, while the
                                // array length sizes msjorItems. A listcount of 0 or 1 always goes
                                // to free entry.
                                if(listcount > 1){
                                    //전공명 수정
                                    JSONArray studies = json.getJSONArray("list");
                                    int cnt = studies.length();

                                    msjorItems = new CharSequence[cnt];
                                    for (int i = 0; i < cnt; i++) {
                                        JSONObject jsonArray = studies.getJSONObject(i);
                                        String study = jsonArray.optString("study");
                                        msjorItems[i] = study;
                                    }
                                    showMajorListView();
                                }else{
                                    Log2.i("Show old major modify view");
                                    DialogModifyMajor();
                                }
                            }catch (Exception e){
                                Log2.e(e);
                            }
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
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /*
    전공 수정
     */
    private void changeSchoolMajor() {
        // The member sequence is encrypted with AES256Cipher before it is sent. If encoding
        // throws, encodeUserSeq stays null and is still put into the map.
        Log2.i("changeGrade");

        if (!this.isFinishing()){
            progressDialog.show();
        }
        initRetrofit();

        String encodeUserSeq = null;
        try {
            encodeUserSeq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "REPLACE_WITH_32_CHAR_AES_KEY____");
        } catch (Exception e) {
            Log2.e("error:" + e.getLocalizedMessage());
        }
        Log2.i("memberSeq : " + localDataStore.getMemberSeq());
        Log2.i("encodeUserseq : " + encodeUserSeq);
        Log2.i("major:" + major);

        HashMap<String, Object> params = new HashMap<>();
        params.put("userseq", encodeUserSeq);
        params.put("study", major);

        Call<String> call = retrofitExService.changeSchoolMajor(params);
        call.enqueue(new AutoRetryCallback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()) {
                    String result = response.body();
                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result", "");
                        if(resultCode.equals("0")) {
                            String resultText = json.optString("resulttext");
                            Dialog(resultText);
                        }else{
                            // The free-entry dialog is closed only on success. After a pick from
                            // the list, dialogMajor may be null or left over from an earlier
                            // dialog, hence the checks.
                            if(dialogMajor != null && dialogMajor.isShowing()){
                                dialogMajor.dismiss();
                            }
                            txtMajor.setText(major);
                            localDataStore.setMajor(major);
                            Toast.makeText(ListProjectDetail.this, getString(R.string.dlg_etc_25), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log2.e("error:" + e.getMessage());
                        Dialog(getString(R.string.server_error));
                    }
                }else{
                    Toast.makeText(ListProjectDetail.this, getString(R.string.dlg_etc_23), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinalFailure(Call<String> call, Throwable t) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /**
     * 다이알로그 메세지
     * @param msg
     */
    private void Dialog(String msg)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.notifications));
        alert.setMessage(msg);
        alert.setNegativeButton(getString(R.string.button_Close),
                (dialog, which) -> {
                    dialog.cancel();
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Returns true when the active network is connected or connecting. No active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new grade dialog on every call and points the button fields at its views, so
     * changeGrade always reads the tags of the most recently built dialog.
     */
    public void DialogModifyGradeClassroomNumber(){
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.dlg_grade_classroom_number_modify, null);

        btnGrade = (Button) dialogView.findViewById(R.id.btnGrade);
        btnClassroom = (Button) dialogView.findViewById(R.id.btnClassroom);
        btnNumber = (Button) dialogView.findViewById(R.id.btnNumber);
        btnGrade.setOnClickListener((view)->{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Join_select_1));
            builder.setItems(itemsGrade, (dialog, index)->{
                // Choosing index 0 clears and disables class and number and grays their arrows.
                // Other indexes re-enable them and keep any earlier class and number tags.
                if (index == 0)
                {
                    btnGrade.setText(itemsGrade[index]);

                    btnClassroom.setText("반");
                    btnNumber.setText("번호");

                    btnClassroom.setTag(null);
                    btnNumber.setTag(null);

                    btnClassroom.setEnabled(false);
                    btnNumber.setEnabled(false);

                    btnClassroom.setTextColor(Color.parseColor("#B6B6B6"));
                    btnNumber.setTextColor(Color.parseColor("#B6B6B6"));

                    //setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
                    btnClassroom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down_triangle, 0);
                    btnNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gray_down_triangle, 0);
                }
                else
                {
                    btnGrade.setText(String.format("%s학년", itemsGrade[index]));

                    btnClassroom.setEnabled(true);
                    btnNumber.setEnabled(true);

                    btnClassroom.setTextColor(Color.BLACK);
                    btnNumber.setTextColor(Color.BLACK);

                    btnClassroom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_triangle, 0);
                    btnNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_down_triangle, 0);
                }
                // The tag is the Integer list index, so toString gives "0" to "3". This works
                // because index 0 is the label entry and indexes 1 to 3 are grades 1 to 3.
                btnGrade.setTag(index);

            });
            builder.create().show();
        });
        btnClassroom.setOnClickListener((view)->{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Join_select_2));
            builder.setItems(itemsClassroom, (dialog, index)->{
                btnClassroom.setText(String.format("%s반", itemsClassroom[index]));
                // The tag is index+1. Picking "3", which is index 2, stores tag 3 for changeGrade.
                btnClassroom.setTag(index + 1);
            });
            builder.create().show();
        });
        btnNumber.setOnClickListener((view)->{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Join_select_3));
            builder.setItems(itemsNumber, (dialog, index)->{
                btnNumber.setText(String.format("%s번", itemsNumber[index]));
                btnNumber.setTag(index + 1);
            });
            builder.create().show();
        });

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        // A missing grade blocks submission. A non-zero grade also needs both class and number
        // tags, while grade 0 is submitted on its own.
        btnOk.setOnClickListener((view)->{
            if(btnGrade.getTag() == null){
                Dialog(getString(R.string.dlg_etc_19));
            }
            else {
                if(!btnGrade.getTag().toString().equals("0")) {
                    if (btnClassroom.getTag() != null && btnNumber.getTag() != null) {
                        changeGrade();
                    } else {
                        Dialog(getString(R.string.dlg_etc_19));
                    }
                }else{
                    changeGrade();
                }
            }
        });
        // The dialog gets a transparent window background, full width, wrap-content height and a y
        // offset of -150, and cannot be dismissed by touching outside.
        dialogGrade = new Dialog(this);
        dialogGrade.setContentView(dialogView);
        dialogGrade.setCanceledOnTouchOutside(false);
        //다이어로그 창 크기
        dialogGrade.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogGrade.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.y = -150;
        dialogGrade.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener((view)->{
            dialogGrade.dismiss();
        });
        dialogGrade.show();
    }

    /**
     * Picking an entry sets major and calls changeSchoolMajor at once. The close button only
     * cancels the list.
     */
    private void showMajorListView(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(msjorItems, (dialog, index)->{
            major = msjorItems[index].toString();
            //전공 수정
            changeSchoolMajor();
        })
        .setNegativeButton(getString(R.string.button_Close),
            (dialog, id) -> {
        dialog.cancel();
        });

        AlertDialog dialog = builder.create();
        // The swap happens in the show listener, after the dialog has given its ListView an
        // adapter, so the wrapper can delegate to that adapter.
        dialog.setOnShowListener((dialogInterface)->{
            // 리스트 항목 사이에 검정색 구분선을 긋고, 어댑터를 감싸 글자 색상과 크기를 바꾼다.
            final ListView listView = ((AlertDialog) dialogInterface).getListView();
            final ListAdapter originAdapter = listView.getAdapter();

            listView.setDivider(new ColorDrawable(Color.BLACK));
            listView.setDividerHeight(1);
            // Delegates every call to the dialog's own adapter. getView only forces black 16sp
            // text and expects every row view to be a TextView.
            ListAdapter mAdapter = new ListAdapter() {
                public int getCount() {
                    return originAdapter.getCount();
                }
                public Object getItem(int id) {
                    return originAdapter.getItem(id);
                }
                public long getItemId(int position) {
                    return originAdapter.getItemId(position);
                }
                public int getItemViewType(int position) {
                    return (originAdapter.getItemViewType(position));
                }
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = originAdapter.getView(position, convertView, parent);
                    TextView textView = (TextView) view;
                    // text 색상과 크기 설정
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(16);
                    return view;
                }
                public int getViewTypeCount() {
                    return originAdapter.getViewTypeCount();
                }
                public boolean hasStableIds() {
                    return originAdapter.hasStableIds();
                }
                public boolean isEmpty() {
                    return originAdapter.isEmpty();
                }
                public void registerDataSetObserver(DataSetObserver observer) {
                    originAdapter.registerDataSetObserver(observer);
                }
                public void unregisterDataSetObserver(DataSetObserver observer) {
                    originAdapter.unregisterDataSetObserver(observer);
                }
                public boolean areAllItemsEnabled() {
                    return originAdapter.areAllItemsEnabled();
                }
                public boolean isEnabled(int position) {
                    return originAdapter.isEnabled(position);
                }
                public CharSequence[] getAutofillOptions() {
                    return null;
                }
            };
            listView.setAdapter(mAdapter);
        });
        dialog.show();
    }

    /*
    전공직접 수정위한 팝업
     */
    public void DialogModifyMajor(){
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.dlg_input_major, null);

        final EditText edtMajor = (EditText) dialogView.findViewById(R.id.edtStudy);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener((view)->{
            if(edtMajor.getText().toString().trim().length() > 0){
                major = edtMajor.getText().toString();
                //전공 수정
                changeSchoolMajor();
            }else{
                Dialog(getString(R.string.dlg_etc_22));
            }
        });
        dialogMajor = new Dialog(this);
        dialogMajor.setContentView(dialogView);
        dialogMajor.setCanceledOnTouchOutside(false);
        //다이어로그 창 크기
        dialogMajor.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogMajor.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.y = -150;
        dialogMajor.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener((view)->{
            dialogMajor.dismiss();
        });
        dialogMajor.show();
    }
    /*
    면접준비(답변생성)
     */
    private void makeAnswerSet() {
        Log2.i("makeAnswerSet");
        if (!this.isFinishing()){
            progressDialog.show();
        }
        initRetrofit();

        // Produces a "browser" string of the form "model: <Build.MODEL> | os ver:<SDK int> | app
        // ver:<versionName>". The version name stays empty if the package lookup throws.
        String deviceInfo = Build.MODEL;
        if (deviceInfo == null)
            deviceInfo = "";
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log2.e("error:" + e.getLocalizedMessage());
        }
        Log2.i("versionName:" + versionName);

        HashMap<String, Object> params = new HashMap<>();
        params.put("processtype", "homework");
        params.put("type", "SEL");
        params.put("homeworkseq", localDataStore.getHomeworkSeq());
        params.put("memberseq", localDataStore.getMemberSeq());
        params.put("browser", "model: " + deviceInfo + " | os ver:" + Build.VERSION.SDK_INT + " | app ver:" + versionName);

        // "2" tells the server the interviewer video is hidden and "1" that it is shown, following
        // the flag set from showQVideo.
        if (localDataStore.isHideInterviewerVideo()) {
            params.put("interviewer", "2");//면접관영상 안켬
        } else {
            params.put("interviewer", "1");//면접관영상 켬
        }
        Call<String> call = retrofitExService.makeAnswerSet(params);
        call.enqueue(new AutoRetryCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    String result = response.body();
                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String resultCode = json.optString("result", "");
                        if (resultCode.equals("0")) {
                            String resultText = json.optString("resulttext");
                            Dialog(resultText);
                        } else {
                            // A successful result still needs a non-blank answersetseq. Otherwise
                            // dlg_etc_3 is shown and the interview does not start.
                            String answersetseq = json.optString("answersetseq");
                            if (answersetseq.trim().length() == 0) {
                                Dialog(getString(R.string.dlg_etc_3));
                            } else {
                                //답변셋 번호를 저장하고 면접화면으로 이동한다.
                                localDataStore.setAnswersetSeq(answersetseq);
                                startInterview();
                            }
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
     * Resets the middle-result and download flags, then opens InterviewStart with the same four
     * extras Preview receives, built from questionInfos.
     */
    private void startInterview(){
        localDataStore.setIsMiddleResultView(false);
        localDataStore.setCheckDownload(false);

        Intent intent = new Intent(ListProjectDetail.this, InterviewStart.class);
        intent.putExtra("subject", mProjectInfo.getSubject());
        intent.putExtra("question_cnt", String.format("%d", questionInfos.size()));
        intent.putExtra("endtime", mProjectInfo.getEndtime());
        intent.putExtra("list", questionInfos);
        startActivity(intent);
    }

}
