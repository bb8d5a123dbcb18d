/*
 * Builds the practice menu screen and routes the user from it. The rows depend on stored flags:
 * lite mode, school type and the cached public interview room title. Each row's type string
 * decides which screen opens or which server request runs. The QR button asks for camera and then
 * microphone permission before opening a scanner, and the scanned text is parsed as a URI and sent
 * to QRIntentClassification, the browser or a notice dialog. Server calls go through Retrofit
 * callbacks and through a form POST task that reads the shared postParameters field, and one
 * progress dialog built in onCreate is shown before requests and closed by their handlers.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.ListInterviewContest;
import com.lorlelix.selfview.ListProject;
import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.NCS.NCSStep1;
import com.lorlelix.selfview.NCS.expendablelist.DaoGroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.DaoGroupItemEntity;
import com.lorlelix.selfview.QRIntentClassification;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.selfview.dao.DaoMenu;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.game.ListGame;
import com.lorlelix.selfview.interviewroom.ListPublicInterviewRoom;
import com.lorlelix.selfview.interviewroom.SearchInterviewClassroom;
import com.lorlelix.selfview.interviewvideo.ListVideoInterview;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;
import com.lorlelix.util.SelfviewApplication;
import com.google.zxing.client.android.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TabPracticeSelectMain extends BaseActivity {
    /**
     * Menu type keys are stored in each DaoMenu's type and compared in mItemClickListener to
     * choose a destination. A PUBLIC_INTERVIEW_ROOM row is only ever inserted, replaced or removed
     * at index 0 of arrdaoMenus.
     */
    private final static String PUBLIC_INTERVIEW_ROOM = "public_interview_room";
    private final static String CATEGORY_INTERVIEW_PRACTICE_BY_TYPE = "category_interview_practice_by_type";
    private final static String NCS = "ncs";
    private final static String FOREIGN = "foreign";
    private final static String IPSI = "ipsi";
    private final static String ANSWER_CASE_REPORT_PRACTICE = "answer_case_report_practice";
    private final static String CONTEST = "contest";
    private final static String INTERVIEW_ASSIGNMENT = "interview_assignment";
    private final static String AI_GAME = "ai_game";
    private final static String AI_JOB_INTERVIEW = "ai_job_interview";
    private final static String IN_DEPTH_INTERVIEW = "in-depth_interview";
    ImageButton btnQRScan;
    ImageButton btnSearch;
    LocalDataStore localDataStore;
    MenuListAdapter menuListAdapter;
    /**
     * Request code passed to startActivityForResult in next(); onActivityResult only handles a
     * scan result when requestCode equals this value and resultCode is RESULT_OK.
     */
    static final int QR_SCAN = 1001;
    /**
     * Form fields that RetriveTask encodes into its POST body when its background work runs.
     * getNCSMenuVisible and goNcsBase replace it with a new empty list before starting the task,
     * so their requests carry an empty form.
     */
    ArrayList<NameValuePair> postParameters = new ArrayList<>();
    private SelfviewApplication application;

    /**
     * Second step of the QR permission chain, run only after RECORD_AUDIO is granted; it opens the
     * scanner through next(). A denial does nothing, so the scanner stays closed and no message is
     * shown beyond the library's denied message.
     */
    PermissionListener permissionlistener2 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            next();

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };
    /**
     * First step of the QR permission chain, run after CAMERA is granted; it then asks for
     * RECORD_AUDIO with permissionlistener2. That field is read when this callback runs, not when
     * this object is built, so field order does not matter. A denial ends the chain silently.
     */
    PermissionListener permissionlistener1 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            TedPermission.with(TabPracticeSelectMain.this)
                    .setPermissionListener(permissionlistener2)
                    .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                    .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                    .setPermissions(android.Manifest.permission.RECORD_AUDIO)
                    .check();

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };
    /**
     * Backing list of the menu, shared by reference with MenuListAdapter. Click positions index
     * straight into it, and isPublicInterviewroomSetting edits index 0 and then notifies the
     * adapter so the ListView redraws.
     */
    private ArrayList<DaoMenu> arrdaoMenus;

    /**
     * Single spinner shared by goNcsBase, getCategory and their result handlers; each path that
     * shows it is expected to dismiss it on success and on error.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_interview_practice_select_main);
        // Kept for jsonCategoryList, which resets a selection list stored on the application
        // object before opening the next category screen.
        application = (SelfviewApplication) getApplicationContext();

        btnQRScan = (ImageButton) findViewById(R.id.btnQRScan);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        // Taps outside the spinner do not close it, so it stays up until a request handler
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        localDataStore = LocalDataStore.getInstance(this);

        ListView listMenu = (ListView) findViewById(R.id.listMenu);

        listMenu.setOnItemClickListener(mItemClickListener);

        arrdaoMenus = new ArrayList<>();

        // Uses the title cached by an earlier isPublicInterviewroomSetting reply so the room row
        // can appear before the network answers. It is placed at index 0, which the reply handler
        // checks when it refreshes or removes the row.
        if (localDataStore.getPublicInterviewroomTitle().trim().length() > 0) {
            Log2.i("PublicInterviewroomTitle:" + localDataStore.getPublicInterviewroomTitle());
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(localDataStore.getPublicInterviewroomTitle().trim());
            daoMenu.setType(PUBLIC_INTERVIEW_ROOM);
            arrdaoMenus.add(0, daoMenu);
        }

        // Lite mode shows the AI job interview and in-depth interview rows, which lead to
        // getCategory, instead of the practice-by-type row.
        if (localDataStore.isLite()) {
            {
                DaoMenu daoMenu = new DaoMenu();
                daoMenu.setName(getString(R.string.new_main_tab3_10));
                daoMenu.setType(AI_JOB_INTERVIEW);
                arrdaoMenus.add(daoMenu);
            }

            {
                DaoMenu daoMenu = new DaoMenu();
                daoMenu.setName(getString(R.string.new_main_tab3_11));
                daoMenu.setType(IN_DEPTH_INTERVIEW);
                arrdaoMenus.add(daoMenu);
            }
        } else {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.category_interview_practice_by_type));
            daoMenu.setType(CATEGORY_INTERVIEW_PRACTICE_BY_TYPE);
            arrdaoMenus.add(daoMenu);
        }

        if (!localDataStore.isLite() && localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("kiup")) {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.category_ncs_based_job_interview));
            daoMenu.setType(NCS);

            arrdaoMenus.add(daoMenu);
        }

        // For school type "chs" an IPSI row is added with the department/major label; the click
        // handler treats it the same as the college entrance IPSI row.
        if (localDataStore.getSchoolType().equals("chs")) {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.category_department_major_interview));
            daoMenu.setType(IPSI);

            arrdaoMenus.add(daoMenu);
        }

        // Outside lite mode the foreign language row is added, and for school type "hs" a college
        // entrance IPSI row follows it.
        if (!localDataStore.isLite()) {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.category_foreign_language_interview_practice));
            daoMenu.setType(FOREIGN);
            arrdaoMenus.add(daoMenu);

            if (localDataStore.getSchoolType().equals("hs")) {
                DaoMenu daoMenu1 = new DaoMenu();
                daoMenu1.setName(getString(R.string.category_college_entrance_interview));
                daoMenu1.setType(IPSI);
                arrdaoMenus.add(daoMenu1);
            }

        }

        {
            // The four rows added from here on do not depend on any flag, so the list is never
            // empty and index 0 always exists when the public room callback reads it.
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.category_answer_case_report_practice));
            daoMenu.setType(ANSWER_CASE_REPORT_PRACTICE);
            arrdaoMenus.add(daoMenu);
        }

        {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.tab_home_interivewcontest));
            daoMenu.setType(CONTEST);
            arrdaoMenus.add(daoMenu);
        }

        {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.tab_home_project));
            daoMenu.setType(INTERVIEW_ASSIGNMENT);
            arrdaoMenus.add(daoMenu);
        }

        {
            DaoMenu daoMenu = new DaoMenu();
            daoMenu.setName(getString(R.string.tab_home_capabilitytest));
            daoMenu.setType(AI_GAME);
            arrdaoMenus.add(daoMenu);
        }
        // The adapter keeps this same list object, so later edits to arrdaoMenus followed by
        // notifyDataSetChanged show up on screen without building a new adapter.
        menuListAdapter = new MenuListAdapter(this, arrdaoMenus);

        listMenu.setAdapter(menuListAdapter);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TabPracticeSelectMain.this, SearchInterviewClassroom.class);
                startActivity(intent);
            }
        });

        btnQRScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is asked first; on grant permissionlistener1 asks for
                // microphone permission, and only after both are granted does next() open the
                // scanner.
                TedPermission.with(TabPracticeSelectMain.this)
                        .setPermissionListener(permissionlistener1)
                        .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
                        .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
                        .setPermissions(android.Manifest.permission.CAMERA)
                        .check();

            }
        });

        // Started last so that the menu list and adapter exist before the asynchronous reply can
        // insert, replace or remove the public room row at index 0.
        isPublicInterviewroomSetting();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The adapter shows arrdaoMenus in order, so the clicked position picks the same
            // DaoMenu whose type is compared below.
            String type = arrdaoMenus.get(position).getType();

            if (type.equals(PUBLIC_INTERVIEW_ROOM)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListPublicInterviewRoom.class);
                intent.putExtra("title", localDataStore.getPublicInterviewroomTitle());
                startActivity(intent);
            } else if (type.equals(CATEGORY_INTERVIEW_PRACTICE_BY_TYPE)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListPracticeInterviewStep1_1.class);
                // The by-type screen gets an empty type extra, while the foreign and IPSI rows
                // below pass their own type key to the same ListPracticeInterviewStep1_1 screen
                // along with the row label as title.
                intent.putExtra("type", "");
                intent.putExtra("title", arrdaoMenus.get(position).getName());
                startActivity(intent);
            } else if (type.equals(NCS)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, NCSStep1.class);
                intent.putExtra("type", "");
                intent.putExtra("title", arrdaoMenus.get(position).getName());
                startActivity(intent);
            } else if (type.equals(FOREIGN)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListPracticeInterviewStep1_1.class);
                intent.putExtra("type", arrdaoMenus.get(position).getType());
                intent.putExtra("title", arrdaoMenus.get(position).getName());
                startActivity(intent);
            } else if (type.equals(IPSI)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListPracticeInterviewStep1_1.class);
                intent.putExtra("type", arrdaoMenus.get(position).getType());
                intent.putExtra("title", arrdaoMenus.get(position).getName());
                startActivity(intent);
            } else if (type.equals(ANSWER_CASE_REPORT_PRACTICE)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListVideoInterview.class);
                startActivity(intent);
            } else if (type.equals(CONTEST)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListInterviewContest.class);
                startActivity(intent);
            } else if (type.equals(INTERVIEW_ASSIGNMENT)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListProject.class);
                startActivity(intent);
            } else if (type.equals(AI_GAME)) {
                Intent intent = new Intent(TabPracticeSelectMain.this, ListGame.class);
                startActivity(intent);
            } else if (type.equals(AI_JOB_INTERVIEW)) {
                // These two rows do not open a screen directly; getCategory loads a category list
                // from the server for the given seq and jsonCategoryList then opens
                // ListPracticeInterviewStep1_2.
                getCategory("2475");
            } else if (type.equals(IN_DEPTH_INTERVIEW)) {
                getCategory("deep_interview");
            }
        }
    };

    /**
     * Opens the barcode scanner for a result; the scanned text comes back in onActivityResult
     * under requestCode QR_SCAN.
     */
    private void next() {
        //그 다음 작업
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, QR_SCAN);
    }

    private void getNCSMenuVisible() {
        postParameters = new ArrayList<NameValuePair>();

        // The school code becomes the host, and String.replace then swaps every occurrence of
        // "co.kr" in the whole URL for the stored third domain value.
        String url = "https://" + localDataStore.getSchoolCode() + "/ajax/app.loadconfig.ajax.php";

        url = url.replace("co.kr", localDataStore.getThirdDomain());

        // Uses the shared RetriveTask, so the reply goes through onPostExecute and processEntity
        // like the NCS request.
        new RetriveTask().execute(url);
    }

    private void goNcsBase() {
        // Shown before the request; it is closed in onPostExecute for null or blank replies, in
        // processEntity on a JSON error, or at the end of parseNcsQuestion.
        progressDialog.show();

        postParameters = new ArrayList<>();

        String url = "";
        // The login language "CN" selects a fixed URL; any other language builds the host from the
        // school code and applies the same "co.kr" replacement as getNCSMenuVisible.
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10/interview/ajax/load_baseability.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".interview-service.example/interview/ajax/load_baseability.ajax.php";

            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        new RetriveTask().execute(url);
    }

    /**
     * Runs on the UI thread from onPostExecute. Only a reply whose "result" field is "1" goes on
     * to parseNcsQuestion; a missing "result" field or text that is not a JSON object throws
     * JSONException, which closes the spinner and shows server_error.
     */
    private void processEntity(String res) throws IllegalStateException, IOException {

        Log2.i("res : " + res);
        JSONObject json;
        try {
            json = new JSONObject(res);

            String result = json.getString("result").toString();

            if (result.equals("1")) {
                // 면접 질문 리스트
                parseNcsQuestion(json);
            }
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reused across requests: parseNcsQuestion clears it before each fill and then passes it as
     * the "list" extra to NCSSelectQuestion.
     */
    private ArrayList<DaoGroupEntity> daoArrList = new ArrayList<>();

    /**
     * Turns each object of the "ncs2" array into a DaoGroupEntity with its ability name and
     * definition, and each comma-separated "lowskill" entry into a child item with only its name
     * set. Then it opens NCSSelectQuestion with the built list and closes the spinner.
     */
    private void parseNcsQuestion(JSONObject json) {
        try {
            JSONArray jArray = json.getJSONArray("ncs2");
            int count = jArray.length();

            daoArrList.clear();

            for (int i = 0; i < count; i++) {
                JSONObject jo = jArray.getJSONObject(i);

                String skill = jo.optString("skill");
                String skilldefine = jo.optString("skilldefine");

                DaoGroupEntity daoGroupEntity = new DaoGroupEntity();
                daoGroupEntity.setAbility(skill);
                daoGroupEntity.setTypenumber("");
                daoGroupEntity.setTypenumberdefine(skilldefine);


                String lowskill = jo.optString("lowskill");

                // Splits on commas with no trimming, so "a,b" gives two child items named "a" and
                // "b". An empty or missing lowskill gives one item with an empty name, because
                // optString returns "" and splitting "" yields one element.
                String arrlowskill[] = lowskill.split(",");

                int lowskillCount = arrlowskill.length;

                // Clears any items the new entity may already hold so that each group only
                // contains the children parsed from this object.
                daoGroupEntity.getGroupItemCollection().clear();

                for (int j = 0; j < lowskillCount; j++) {
                    DaoGroupItemEntity daoGroupItemEntity = new DaoGroupItemEntity();
                    daoGroupItemEntity.setGrade("");
                    daoGroupItemEntity.setNumber("");
                    daoGroupItemEntity.setName(arrlowskill[j]);
                    daoGroupItemEntity.setSeq("");
                    daoGroupEntity.getGroupItemCollection().add(daoGroupItemEntity);
                }

                daoArrList.add(daoGroupEntity);
            }

            // Opens question selection in mode 3 with blank category and NCS seq extras, the
            // parsed groups as the list, and a question count of 10.
            Intent intent = new Intent(this, NCSSelectQuestion.class);
            intent.putExtra("title", getString(R.string.new_main_tab3_8));
            intent.putExtra("mode", 3);
            intent.putExtra("category1", "");
            intent.putExtra("category2", "");
            intent.putExtra("category3", "");
            intent.putExtra("category4", "");
            intent.putExtra("ncsseq", "");
            intent.putExtra("list", daoArrList);
            intent.putExtra("ncsquestion_count", 10);

            startActivity(intent);

        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }

        // Reached after both a successful launch and a parse failure, so the spinner is closed in
        // either case.
        progressDialog.dismiss();
    }


    /**
     * Posts postParameters as a UTF-8 form to params[0] on a background thread and hands the body
     * text to onPostExecute. Any network or read failure is swallowed and yields null, which
     * onPostExecute reports.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
        /**
         * Builds a new HTTP/1.1 client for every call and shuts it down before returning. Every
         * exception is caught here, so the result is the body text or null and the method never
         * throws.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            HttpParams httpparams = new BasicHttpParams();
            httpparams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpClient client = new DefaultHttpClient((httpparams));

            // Timeouts are in milliseconds: 15 s to connect and 10 s of socket inactivity while
            // reading.
            int timeoutSocket = 10000;
            int timeoutConnection = 15000;

            HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutConnection);
            HttpConnectionParams.setSoTimeout(client.getParams(), timeoutSocket);

            HttpPost httpPost = new HttpPost(params[0]);

            try {
                // If UTF-8 encoding fails the request is still sent, but without a form body.
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse response;

            try {

                response = client.execute(httpPost);
                HttpEntity entity = null;
                // The body is read only when the response carries an entity; a response without
                // one, or a failed read, leaves result null.
                if (response.getEntity() != null) {
                    entity = response.getEntity();
                    try {
                        result = EntityUtils.toString(entity);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (ConnectTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (SocketTimeoutException e) {
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs after every outcome because the client is not reused by any later task.
            client.getConnectionManager().shutdown();
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            try {

                // A null body closes the spinner and shows connection_failed; a blank body closes
                // it and shows server_error.
                if (res != null) {
                    if (res.trim().length() > 0) {
                        processEntity(res);
                    } else {
                        Log2.e("result is empty");
                        progressDialog.dismiss();
                        Toast.makeText(TabPracticeSelectMain.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(TabPracticeSelectMain.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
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
     * Requests the category2 list for one category1 seq and, on a usable reply, opens
     * ListPracticeInterviewStep1_2 through jsonCategoryList. Both response paths close the
     * spinner, but only onResponse shows a message to the user.
     */
    public void getCategory(final String category1seq) {
        Log2.i("getCategory");

        // The spinner is not shown if the activity is already finishing.
        if (!isFinishing()) {
            progressDialog.show();
        }

        // Each call builds its own client with 3-second connect, read and write timeouts.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();

        final String strServerUrl = "https://" + localDataStore.getSchoolCode() + ".interview-service.example";

        // The scalars converter hands the raw body to the callback as a String, which is then
        // parsed here with JSONObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(strServerUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        RetrofitService service = retrofit.create(RetrofitService.class);

        HashMap<String, Object> requestMap = new HashMap<>();
        // Query values: want is "category2", the seq passed in, and the fixed type "KR".
        requestMap.put("want", "category2");
        requestMap.put("category1seq", category1seq);
        requestMap.put("type", "KR");

        Call<String> call = service.getCategory(requestMap);

        call.enqueue(new AutoRetryCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Closed before the status check, so an unsuccessful HTTP response ends with the
                // server error dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful()) {
                    String result = response.body();

                    Log2.i("call.request().url():" + call.request().url().toString());
                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);

                        String strResult = json.optString("result", "");

                        // A "result" of "0" shows the server's resulttext in a dialog. Any other
                        // value, including a missing field, which optString turns into "", is
                        // treated as a list reply.
                        if (strResult.equals("0")) {
                            String resulttext = json.optString("resulttext");

                            Dialog(resulttext);
                        } else {

                            jsonCategoryList(json);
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
     * Builds DaoPracticeInterviewCategory2 entries from the "list" array and opens the next
     * screen; a listcount of zero shows a toast instead.
     */
    private void jsonCategoryList(JSONObject json) {
        try {
            ArrayList<DaoPracticeInterviewCategory2> arrayList = new ArrayList<>();

            // The server's listcount only gates the branch; the loop uses the real array length. A
            // missing listcount reads as 0 through optInt, so the no-data toast appears even if a
            // list is present.
            int listcount = json.optInt("listcount");

            if (listcount > 0) {
                JSONArray jArray = json.getJSONArray("list");
                int count = jArray.length();

                for (int i = 0; i < count; i++) {
                    JSONObject jo = jArray.getJSONObject(i);

                    // Each entry's seq becomes the code, name becomes the type name, and type is
                    // kept as is; missing fields become empty strings.
                    String name = jo.optString("name").toString();
                    String code = jo.optString("seq").toString();
                    String type = jo.optString("type").toString();

                    DaoPracticeInterviewCategory2 daoPracticeInterviewCategory2 = new DaoPracticeInterviewCategory2();
                    daoPracticeInterviewCategory2.setCode(code);
                    daoPracticeInterviewCategory2.setTypeName(name);
                    daoPracticeInterviewCategory2.setType(type);
                    arrayList.add(daoPracticeInterviewCategory2);
                }

                // Resets the application-wide selection of third-level categories so the next
                // screens start with nothing selected.
                application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<>();

                // Stores a max count of 5, the INTERVIEW_PRACTICE start mode and the tab index
                // before launching, so the following screens read these values from
                // LocalDataStore.
                localDataStore.setMaxCount(5);
                localDataStore.setStartMode("INTERVIEW_PRACTICE");

                localDataStore.setTabPracticeIndex("tab_ListPracticeInterviewStep1_1");
                Intent intent = new Intent(this, ListPracticeInterviewStep1_2.class);
                intent.putExtra("code", "");
                intent.putExtra("list", arrayList);
                startActivity(intent);

            } else {

                Toast.makeText(this, "데이터가 없습니다.", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isFinishing()) {
                    // The dialog is built on the parent activity rather than on this one. If
                    // building or showing it throws, the catch returns false and the key is
                    // reported as not handled.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
                    builder.setTitle(getString(R.string.notifications)).setMessage(getString(R.string.exit)).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing Yes ends the whole app process at once rather than
                            // finishing this activity; No just closes the dialog.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton(getString(R.string.button_No), null).show();
                    // Returning true consumes the back key, so the activity stays open while the
                    // dialog is up.
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the shared static TabMain.G_TAB_INDEX to 0 each time this screen comes to the
        // front.
        TabMain.G_TAB_INDEX = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only successful scanner results under QR_SCAN; cancelled scans and other request
        // codes are ignored without any message.
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == QR_SCAN) {
                if (intent != null) {
                    // The experience flag is reset before parsing, and only the practice and
                    // follow/ncscategory4 branches below set it back to true.
                    localDataStore.setIsExperience(false);

                    String contents = intent.getStringExtra("SCAN_RESULT");

                    Log2.i("format:" + intent.getStringExtra("SCAN_RESULT_FORMAT"));

                    if (contents != null) {
                        if (contents.trim().length() > 0) {
                            Log2.i("Content:" + contents);

                            String protocol = null;
                            String server = null;
                            String path = null;
                            String processtype = null;
                            String univ = null;

                            // Splits the scanned text into scheme, authority and path. Text with
                            // no scheme, or no authority, leaves those parts null and ends in the
                            // customQR branch at the bottom.
                            Uri uri = Uri.parse(contents);

                            protocol = uri.getScheme();
                            server = uri.getAuthority();
                            path = uri.getPath();

                            Log2.i("protocol:" + protocol);
                            Log2.i("server:" + server);
                            Log2.i("path:" + path);

                            // Query parameters are read only when an authority exists, so without
                            // one processtype stays null and the known QR formats are skipped.
                            if (server != null) {
                                processtype = uri.getQueryParameter("processtype");

                                univ = uri.getQueryParameter("univ");

                                Log2.i("processtype:" + processtype);
                            }

                            // Known QR formats need a scheme, authority, path and processtype.
                            // Each one then also requires the scheme "http", an authority
                            // containing "selfview", the path "/loadqr.html" and a non-blank id
                            // parameter; if any check fails, the NoData dialog is shown.
                            if (protocol != null && server != null && path != null && processtype != null) {
                                if (processtype.equals("irquestionstart")) {
                                    String irseq = uri.getQueryParameter("irseq");

                                    // Example: scheme http, authority containing "selfview", path
                                    // /loadqr.html and query processtype=irquestionstart&irseq=7
                                    // opens QRIntentClassification with irseq "7", the processtype
                                    // and univ, which is null when absent.
                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && irseq != null && irseq.trim().length() > 0) {
                                        Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                        intent1.putExtra("irseq", irseq);
                                        intent1.putExtra("processtype", processtype);
                                        intent1.putExtra("univ", univ);
                                        startActivity(intent1);
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("homework")) {
                                    String homeworkseq = uri.getQueryParameter("homeworkseq");

                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && homeworkseq != null && homeworkseq.trim().length() > 0) {
                                        Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                        intent1.putExtra("homeworkseq", homeworkseq);
                                        intent1.putExtra("processtype", processtype);
                                        intent1.putExtra("univ", univ);
                                        startActivity(intent1);
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("competition")) {
                                    String competitionseq = uri.getQueryParameter("competitionseq");

                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && competitionseq != null && competitionseq.trim().length() > 0) {
                                        Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                        intent1.putExtra("competitionseq", competitionseq);
                                        intent1.putExtra("processtype", processtype);
                                        intent1.putExtra("univ", univ);
                                        startActivity(intent1);
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("irpractice")) {
                                    String irseq = uri.getQueryParameter("irseq");

                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && irseq != null && irseq.trim().length() > 0) {
                                        // The practice variants irpractice, hwpractice and
                                        // cppractice mirror irquestionstart, homework and
                                        // competition with the same id parameters, but also set
                                        // the experience flag to true before launching.
                                        localDataStore.setIsExperience(true);

                                        Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                        intent1.putExtra("irseq", irseq);
                                        intent1.putExtra("processtype", processtype);
                                        intent1.putExtra("univ", univ);
                                        startActivity(intent1);
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("hwpractice")) {
                                    String homeworkseq = uri.getQueryParameter("homeworkseq");

                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && homeworkseq != null && homeworkseq.trim().length() > 0) {

                                        localDataStore.setIsExperience(true);

                                        Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                        intent1.putExtra("homeworkseq", homeworkseq);
                                        intent1.putExtra("processtype", processtype);
                                        intent1.putExtra("univ", univ);
                                        startActivity(intent1);
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("cppractice")) {
                                    String competitionseq = uri.getQueryParameter("competitionseq");

                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && competitionseq != null && competitionseq.trim().length() > 0) {
                                        localDataStore.setIsExperience(true);

                                        Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                        intent1.putExtra("competitionseq", competitionseq);
                                        intent1.putExtra("processtype", processtype);
                                        intent1.putExtra("univ", univ);
                                        startActivity(intent1);
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("follow")) {
                                    // follow needs both isseq and quseq to be non-blank, and
                                    // ncscategory4 below needs both ncsseq and typenumber; either
                                    // missing shows NoData.
                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html")) {
                                        String isseq = uri.getQueryParameter("isseq");
                                        String quseq = uri.getQueryParameter("quseq");

                                        if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && isseq != null && isseq.trim().length() > 0 && quseq != null && quseq.trim().length() > 0) {
                                            localDataStore.setIsExperience(true);

                                            Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                            intent1.putExtra("isseq", isseq);
                                            intent1.putExtra("processtype", processtype);
                                            intent1.putExtra("univ", univ);
                                            intent1.putExtra("quseq", quseq);
                                            startActivity(intent1);
                                        } else {
                                            Dialog(getString(R.string.NoData));
                                        }
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.equals("ncscategory4")) {
                                    if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html")) {
                                        String ncsseq = uri.getQueryParameter("ncsseq");
                                        String typenumber = uri.getQueryParameter("typenumber");

                                        if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && ncsseq != null && ncsseq.trim().length() > 0 && typenumber != null && typenumber.trim().length() > 0) {
                                            localDataStore.setIsExperience(true);

                                            Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                            intent1.putExtra("ncsseq", ncsseq);
                                            intent1.putExtra("processtype", processtype);
                                            intent1.putExtra("univ", univ);
                                            intent1.putExtra("typenumber", typenumber);
                                            startActivity(intent1);
                                        } else {
                                            Dialog(getString(R.string.NoData));
                                        }
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else if (processtype.trim().length() > 0) {
                                    String qulist = uri.getQueryParameter("qulist");

                                    if (qulist != null) {
                                        if (protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && qulist.trim().length() > 0) {
                                            String lang = uri.getQueryParameter("lang");

                                            Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                            intent1.putExtra("qulist", qulist);
                                            intent1.putExtra("processtype", processtype);
                                            intent1.putExtra("univ", univ);
                                            intent1.putExtra("lang", lang);
                                            startActivity(intent1);
                                        } else {
                                            Dialog(getString(R.string.NoData));
                                        }
                                    } else {
                                        Dialog(getString(R.string.NoData));
                                    }
                                } else {
                                    Dialog(getString(R.string.NoData));
                                }
                            } else if (protocol != null && server != null) {

                                if (Patterns.WEB_URL.matcher(contents).matches()) {
                                    if (contents.startsWith("HTTP://")) {
                                        contents = "http" + contents.substring(4);
                                    } else if (contents.startsWith("HTTPS://")) {
                                        contents = "https" + contents.substring(5);
                                    }

                                    Intent search = new Intent(Intent.ACTION_VIEW);
                                    Log2.i("url:" + contents);
                                    search.setData(Uri.parse(contents));
                                    startActivity(search);
                                } else {
                                    Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                    intent1.putExtra("contents", contents);
                                    intent1.putExtra("processtype", "customQR");
                                    startActivity(intent1);
                                }
                            } else {
                                // Text with no scheme or no authority, such as plain words, is
                                // passed whole as customQR contents.
                                Intent intent1 = new Intent(TabPracticeSelectMain.this, QRIntentClassification.class);
                                intent1.putExtra("contents", contents);
                                intent1.putExtra("processtype", "customQR");
                                startActivity(intent1);
                            }
                        } else {
                            Dialog(getString(R.string.NoData));
                        }
                    } else {
                        Dialog(getString(R.string.NoData));
                    }
                }
            }
        }
    }

    /**
     * Shows a notice with the given message and one Close button that cancels the dialog; it is
     * used for server messages, server errors and the NoData cases of the QR handler.
     */
    private void Dialog(String msg) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);

        alert_confirm.setTitle(getString(R.string.notifications));
        alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * Asks the server whether a public interview room is set, caches its name in LocalDataStore
     * for the next onCreate, and keeps the index 0 menu row in step with the reply. Network
     * failures and parse errors leave both the cache and the menu unchanged.
     */
    private void isPublicInterviewroomSetting() {
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();

        final String strServerUrl = "https://" + localDataStore.getSchoolCode() + ".interview-service.example";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(strServerUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        RetrofitService service = retrofit.create(RetrofitService.class);

        // The request sends no parameters; the server is chosen only by the school code in the
        // base URL.
        HashMap<String, Object> requestMap = new HashMap<>();

        Call<String> call = service.isPublicInterviewroomSetting(requestMap);

        call.enqueue(new AutoRetryCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String result = response.body();

                    Log2.i("result:" + result);

                    try {
                        JSONObject json = new JSONObject(result);

                        String strResult = json.optString("result", "");

                        // Only result "1" with is "1" and a non-blank name keeps or adds the room
                        // row. Any other result, an is value other than "1", or a blank name
                        // clears the row; the first two of these also clear the cached title.
                        if (strResult.equals("1")) {
                            String is = json.optString("is", "");

                            if (is.equals("1")) {
                                localDataStore.setPublicInterviewroomTitle(json.optString("name", ""));

                                if (localDataStore.getPublicInterviewroomTitle().trim().length() > 0) {
                                    Log2.i("PublicInterviewroomTitle:" + localDataStore.getPublicInterviewroomTitle());

                                    DaoMenu daoMenu2 = new DaoMenu();
                                    daoMenu2.setType(PUBLIC_INTERVIEW_ROOM);
                                    daoMenu2.setName(localDataStore.getPublicInterviewroomTitle().trim());

                                    // Replaces the row when onCreate already inserted one from the
                                    // cache, otherwise inserts it, so there is never more than one
                                    // public room row. Index 0 always exists because onCreate
                                    // always adds several fixed rows.
                                    if (arrdaoMenus.get(0).getType().equals(PUBLIC_INTERVIEW_ROOM)) {
                                        arrdaoMenus.set(0, daoMenu2);
                                    } else {
                                        arrdaoMenus.add(0, daoMenu2);
                                    }

                                    menuListAdapter.notifyDataSetChanged();
                                } else {
                                    if (arrdaoMenus.get(0).getType().equals(PUBLIC_INTERVIEW_ROOM)) {
                                        arrdaoMenus.remove(0);
                                        menuListAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                localDataStore.setPublicInterviewroomTitle("");

                                if (arrdaoMenus.get(0).getType().equals(PUBLIC_INTERVIEW_ROOM)) {
                                    arrdaoMenus.remove(0);
                                    menuListAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            localDataStore.setPublicInterviewroomTitle("");

                            if (arrdaoMenus.get(0).getType().equals(PUBLIC_INTERVIEW_ROOM)) {
                                arrdaoMenus.remove(0);
                                menuListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        Log2.e("error:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFinalFailure(Call<String> call, Throwable t) {
                Log2.e("onFinalFailure:" + t.getMessage());
            }
        });
    }

    /**
     * Plain list adapter over the shared DaoMenu list that shows each row's name in the
     * listitem_ncscategory layout.
     */
    private class MenuListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<DaoMenu> daoMenus;

        public MenuListAdapter(Context context, ArrayList<DaoMenu> arrDaoUnitAbility) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.daoMenus = arrDaoUnitAbility;
        }

        @Override
        public int getCount() {
            return daoMenus.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's name rather than the DaoMenu; the click listener reads types from
            // arrdaoMenus directly instead of through getItem.
            return daoMenus.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused and only inflated when the ListView has none to offer;
            // the name text is reset on every call, so a reused view never shows the previous
            // row's label.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_ncscategory, parent, false);
            }

            TextView textName = (TextView) convertView.findViewById(R.id.txtName);

            textName.setText(daoMenus.get(position).getName());

            return convertView;
        }
    }
}
