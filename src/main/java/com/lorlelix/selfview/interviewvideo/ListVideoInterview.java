/*
 * Shows a three-level browser of recorded interview content in a ViewPager: page 0 lists
 * languages, page 1 lists sub-categories and page 2 lists questions; picking a question fetches
 * its detail and opens ListVideoInterviewDetail. Every server call follows the same path. A
 * request method fills the shared postParameters and MODE fields and starts a RetriveTask. The
 * task posts the form on a background thread, and processEntity then picks the parser that matches
 * MODE. The public static qr* fields let a pending language or category be chosen automatically
 * once the matching list arrives. The fields are cleared as they are consumed. A QR scan, started
 * after camera and then microphone permission are granted, is parsed in onActivityResult and sent
 * either to QRIntentClassification or to a browser.
 */
package com.lorlelix.selfview.interviewvideo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.QRIntentClassification;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.container.BaseContainer;
import com.lorlelix.selfview.dao.DaoVideoInterview;
import com.lorlelix.selfview.dao.DaoVideoInterviewCategory;
import com.lorlelix.selfview.interviewroom.SearchInterviewClassroom;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;
import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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
 * Pager pages 0, 1 and 2 hold the language, sub-category and question lists. Both the hardware
 * back key and the on-screen back button step one page back.
 */
public class ListVideoInterview extends FragmentActivity implements View.OnClickListener{

	/**
	 * Language of the most recent phase-2 request. It is stamped onto every sub-category row and
	 * reused when the retry dialog resends that request.
	 */
	private String m_sCUrrentCategoryLang;
	/**
	 * These MODE values tell processEntity which parser handles the next response, and tell
	 * alertRetry which request to resend.
	 */
	private final static int CATEGORY_LIST = 101;
	private final static int CATEGORY_LIST2 = 102;
	private final static int CATEGORY_QUESTION = 103;
	private final static int DETAIL = 104;
	private final static int SEARCH = 106;
	private final static int QR_SCAN = 1011;
	
	LocalDataStore localDataStore;
	/**
	 * Each pending QR value is consumed once, because it is reset to "" when it is read, whether
	 * or not any list entry matches it.
	 */
	public static String qrCategory = "";
	public static String qrSearchCategory = "";
	public static String qrViewLang = "";
	/**
	 * Set to true just before the search screen or the scanner starts. onResume looks at
	 * qrViewLang only while this flag is true.
	 */
	public static boolean bRefreshQRscan = false;
	DisplayImageOptions options;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	ProgressDialog progressDialog;
	SelfviewApplication application;
	SelfviewDBManager selfviewDBManager;
	/**
	 * Every request overwrites this field, so a response is always parsed according to the most
	 * recent request's mode.
	 */
	int MODE;
	
	/**
	 * Rebuilt by each request method and read by RetriveTask on its background thread. The detail
	 * request and its retry therefore send whatever this list last held.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Order matches the server's list. setSelectCategory uses the position of a question in this
	 * list to find the question again.
	 */
	private ArrayList<BaseContainer> interviewResluts;
	private ArrayList<BaseContainer> categoryArrayList;
	private ArrayList<BaseContainer> category2ArrayList;
	
	/**
	 * Current selections at each level. They supply the page titles and the arguments used when a
	 * request is retried.
	 */
	private DaoVideoInterview m_CurrentQuestion = null;
	private DaoVideoInterviewCategory m_CurrentCategory1 = null;
	private DaoVideoInterviewCategory m_CurrentCategory2 = null;
	

	private ViewPager _mViewPager;
	private InterviewVideoTabPagerAdapter _adapter;
	
	// after the camera permission is granted, the microphone permission is requested as well
	PermissionListener permissionlistener1 = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        	// Denial at either step does nothing, because both onPermissionDenied bodies are
        	// empty. The scanner therefore opens only when both permissions are granted.
        	TedPermission.with(ListVideoInterview.this)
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
            // Both permissions are now granted, so the QR scanner can be launched.
            next();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.list_videointerview);
		
		localDataStore = LocalDataStore.getInstance(this);
		application = (SelfviewApplication) getApplicationContext();
		selfviewDBManager = new SelfviewDBManager(this);
		
        // Shows a stub while an image loads and a fallback image for an empty or failed URI.
        // Images are cached in memory and on disc and drawn with rounded corners of radius 5.
        options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150)
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail(R.drawable.no_img)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
        
        // One shared spinner. Every request shows it, and it is dismissed by the parser that
        // handles the response or by a failure path. Touching outside the spinner does not close
        // it.
        progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		ImageButton searchImageButton   = findViewById(R.id.btnSearch);
		searchImageButton.setOnClickListener(this);
		// Both buttons get the click listener but start hidden, so their branches in onClick run
		// only once the buttons are made visible.
		searchImageButton.setVisibility(View.GONE);
		
		ImageButton qrScanImageButton   = findViewById(R.id.btnQRScan);
		qrScanImageButton.setOnClickListener(this);
		qrScanImageButton.setVisibility(View.GONE);
		
		ImageButton backButton   = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		LinearLayout tab1   = findViewById(R.id.tabmenu1);
		tab1.setOnClickListener(onTabSelect);
		LinearLayout tab2   = findViewById(R.id.tabmenu2);
		tab2.setOnClickListener(onTabSelect);
		LinearLayout tab3   = findViewById(R.id.tabmenu3);
		tab3.setOnClickListener(onTabSelect);
		
		_mViewPager = findViewById(R.id.viewpager);
		// The page listener is attached before the first request, so the title and tab indicator
		// follow every page change the responses cause.
		setTab();
		
		// Phase-1 request. Its response builds the adapter, so the pager stays empty until it
		// returns.
		getCategory();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When returning from search or scan, the first language equal to qrViewLang becomes the
		// current top category, and its sub-categories are requested. The flag and the language
		// are cleared only if a language was pending. The loop assumes jsonCategory has already
		// filled categoryArrayList.
		if(bRefreshQRscan){
			if(qrViewLang != null && qrViewLang.length()>0){
				String search = qrViewLang;
				for(int i=0;i<categoryArrayList.size();i++){
					DaoVideoInterviewCategory item = (DaoVideoInterviewCategory)categoryArrayList.get(i);
					if(item.getLanguage().equals(search)){
						m_CurrentCategory1 = item; 
						getCategory(item.getLanguage());
						break;
					}
				}
				
				qrViewLang = "";
				bRefreshQRscan = false;
			}
		}
	}
	
	
	/**
	 * Confirmation dialog whose message comes from the content field, which must be set before the
	 * dialog is shown. Yes releases the status timer and ends the app process; No only closes the
	 * dialog.
	 */
	public class MyFragmentDialog extends DialogFragment {

		public String content = ""; 
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        return new AlertDialog.Builder(getActivity())
	                .setTitle(getString(R.string.notifications))   // title
	                .setMessage(content)    // message
	                .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// The timer is released first, because killing the process on the next
	                    	// line stops anything that runs after it.
	                    	StatusTimer statusTimer = StatusTimer.getInstance(localDataStore);
	                    	statusTimer.release();
	                    	
	                    	android.os.Process.killProcess(android.os.Process.myPid());  
	                    }
	                })
	                .setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.cancel();
	                    }
	                })
	                .create();
	    }
	}
	
	/**
	 * Any level other than 1 treats selectseq as a position in interviewResluts: for example,
	 * selectseq 3 picks the fourth question returned by jsonQuestion.
	 */
	public void setSelectCategory(int level, int selectseq, DaoVideoInterviewCategory category){
		
		if(level == 1){
			// A top-level item with isspan "1" expands into a phase-2 sub-category request. Any
			// other item loads its questions directly.
			if(category.getIsspan().equals("1")){
				
				m_CurrentCategory1 = category;
				getCategory(category.getLanguage());
			}
			else{
				m_CurrentCategory2 = category;
				getQuestion(category);
			}
		}
		else{
			
			m_CurrentQuestion = (DaoVideoInterview)interviewResluts.get(selectseq);
			
			postParameters = new ArrayList<>();
			
			postParameters.add(new BasicNameValuePair("type", m_CurrentQuestion.getType()));
			// The question's seq is saved in the local data store before the detail request goes
			// out.
			localDataStore.setASeq(m_CurrentQuestion.getSeq());
			postParameters.add(new BasicNameValuePair("seq", m_CurrentQuestion.getSeq()));
			
			String quseq = m_CurrentQuestion.getQuseq();
			// A null quseq is sent as an empty value so that the form pair always has a string.
			if(quseq == null) quseq = "";
			postParameters.add(new BasicNameValuePair("quseq", quseq));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
			
			// DETAIL makes processEntity open the detail screen. Start mode "VIDEO_INTERVIEW"
			// makes onPause clear the image caches when this activity leaves the foreground.
			MODE = DETAIL;
			progressDialog.show();
			localDataStore.setStartMode("VIDEO_INTERVIEW");
			tryLoadJobInterviewRresulDetail();
		}
	}
	
	/**
	 * Phase-1 request for the top-level list. It sends only phase=1.
	 */
	private void getCategory(){
		progressDialog.show();
		
		postParameters = new ArrayList<>();
		postParameters.add(new BasicNameValuePair("phase", "1"));
		
		MODE = CATEGORY_LIST;
		
		String server = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10" : ("https://" + localDataStore.getSchoolCode() + ".videointerview.co.kr.example").replace("co.kr", localDataStore.getThirdDomain());
		String url = server + "/interviewmovie/ajax/app.leftnavigation20151012.ajax.php";
		
		// A new task is needed for each request, because an AsyncTask instance can run only once.
		new RetriveTask().execute(url);
	}
	
	/**
	 * A missing or non-array "list" throws JSONException, which processEntity turns into a
	 * server-error toast.
	 */
	private void jsonCategory(JSONObject json) throws JSONException{
		
		JSONArray items  = json.getJSONArray("list");
		if(items != null){
			int nCount = items.length();
			// The list is replaced, not appended to, so a repeated phase-1 response cannot create
			// duplicate rows.
			categoryArrayList = new ArrayList<>();
			for(int i=0;i<nCount;i++){
				JSONObject item = items.getJSONObject(i);
				
				// optString returns "" for a missing key, so every setter receives a non-null
				// string.
				String name = item.optString("name").toString();
				String category = item.optString("category").toString();
				String category2 = item.optString("category2").toString();
				String isspan = item.optString("isspan").toString();
				String language = item.optString("lang").toString();
				
				DaoVideoInterviewCategory row = new DaoVideoInterviewCategory();
				row.setName(name);
				row.setIsspan(isspan);
				row.setCategory1(category);
				row.setCategory2(category2);
				row.setLanguage(language);
				
				categoryArrayList.add(row);
			}
			// A new adapter is built on each phase-1 response and the pager returns to the
			// language page.
			_adapter = new InterviewVideoTabPagerAdapter(this, getSupportFragmentManager(), categoryArrayList);
			_mViewPager.setAdapter(_adapter);
			_mViewPager.setCurrentItem(0);
		}
		progressDialog.dismiss();
		
		// Same lookup as in onResume, but qrViewLang is cleared before the loop. The value is
		// therefore used up even when no language matches, and a match goes straight on to the
		// phase-2 request.
		if(qrViewLang != null && qrViewLang.length()>0){
			String search = qrViewLang;
			qrViewLang = "";
			for(int i=0;i<categoryArrayList.size();i++){
				DaoVideoInterviewCategory item = (DaoVideoInterviewCategory)categoryArrayList.get(i);
				if(item.getLanguage().equals(search)){
					m_CurrentCategory1 = item; 
					getCategory(item.getLanguage());
					break;
				}	
			}
		}
	}
	
	private void getCategory(String language){
		progressDialog.show();
		
		// Stored so jsonCategory2 can label its rows and the retry dialog can resend this phase.
		m_sCUrrentCategoryLang = language;
		
		postParameters = new ArrayList<>();
		postParameters.add(new BasicNameValuePair("phase", "2"));
		postParameters.add(new BasicNameValuePair("lang", language));
		
		MODE = CATEGORY_LIST2;
		
		String server = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10" : ("https://" + localDataStore.getSchoolCode() + ".videointerview.co.kr.example").replace("co.kr", localDataStore.getThirdDomain());
		String url = server + "/interviewmovie/ajax/app.leftnavigation20151012.ajax.php";
		
		new RetriveTask().execute(url);
	}
	
	
	/**
	 * Builds the sub-category list. It can then select a sub-category automatically from a pending
	 * QR value.
	 */
	private void jsonCategory2(JSONObject json) throws JSONException{
		
		JSONArray items  = json.getJSONArray("list");
		if(items != null){
			int nCount = items.length();
			category2ArrayList = new ArrayList<>();
			
			for(int i=0;i<nCount;i++){
				JSONObject item = items.getJSONObject(i);
				
				String name = item.optString("name").toString();
				String category = item.optString("category").toString();
				String category2 = item.optString("category2").toString();
				String isspan = item.optString("isspan").toString();
				
				DaoVideoInterviewCategory row = new DaoVideoInterviewCategory();
				row.setName(name);
				row.setIsspan(isspan);
				row.setCategory1(category);
				row.setCategory2(category2);
				// Rows in this response carry no language, so each row gets the language that was
				// requested.
				row.setLanguage(m_sCUrrentCategoryLang);
				
				category2ArrayList.add(row);
			}
			
			// The tab indicators are set here directly, as well as in the page listener, when the
			// sub-category page is shown.
			LinearLayout first_tab   = findViewById(R.id.first_tab);
			first_tab.setVisibility(View.INVISIBLE);
			LinearLayout second_tab   = findViewById(R.id.second_tab);
			second_tab.setVisibility(View.VISIBLE);
			LinearLayout third_tab   = findViewById(R.id.third_tab);
			third_tab.setVisibility(View.INVISIBLE);
			_adapter.clearList();
			_adapter.setItem(1, 1, category2ArrayList);
			_mViewPager.setCurrentItem(1);
			
			// Reset so page 2 keeps no stale sub-category title until a new one is chosen.
			m_CurrentCategory2 = null;
			// qrCategory is matched against each row's category1, and qrSearchCategory against
			// category2. qrCategory wins when both are set, and only that value is consumed on
			// this response.
			if(qrCategory != null && qrCategory.length()>0){
				String search = qrCategory;
				qrCategory = "";
				for(int i=0;i<category2ArrayList.size();i++){
					DaoVideoInterviewCategory item = (DaoVideoInterviewCategory)category2ArrayList.get(i);
					if(item.getCategory1().equals(search)){
						m_CurrentCategory2 = item; 
						getQuestion(item);
						break;
					}	
				}
			}
			else if(qrSearchCategory != null && qrSearchCategory.length()>0){
				String search = qrSearchCategory;
				qrSearchCategory = "";
				for(int i=0;i<category2ArrayList.size();i++){
					DaoVideoInterviewCategory item = (DaoVideoInterviewCategory)category2ArrayList.get(i);
					if(item.getCategory2().equals(search)){
						m_CurrentCategory2 = item; 
						getQuestion(item);
						break;
					}	
				}
			}
		}
		progressDialog.dismiss();
	}
	
	/**
	 * Question request for one sub-category. It asks for up to 10000 rows on page 1, so the
	 * question list is not paged here.
	 */
	private void getQuestion(DaoVideoInterviewCategory item){
		progressDialog.show();
		
		postParameters = new ArrayList<>();
		postParameters.add(new BasicNameValuePair("lang", item.getLanguage()));
		postParameters.add(new BasicNameValuePair("category", item.getCategory1()));
		postParameters.add(new BasicNameValuePair("category2", item.getCategory2()));
		postParameters.add(new BasicNameValuePair("page", "1"));
		postParameters.add(new BasicNameValuePair("list_count", "10000"));
		
		MODE = CATEGORY_QUESTION;
		
		String server = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10" : ("https://" + localDataStore.getSchoolCode() + ".videointerview.co.kr.example").replace("co.kr", localDataStore.getThirdDomain());
		String url = server + "/interviewmovie/ajax/app.loadlist.ajax.php";
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Replaces interviewResluts with this response, in server order. That order fixes the
	 * positions used later by setSelectCategory.
	 */
	private void jsonQuestion(JSONObject json) throws JSONException{
		
		JSONArray items  = json.getJSONArray("list");
		if(items != null){
			int nCount = items.length();
			interviewResluts = new ArrayList<>();
			
			for(int i=0;i<nCount;i++){
				JSONObject item = items.getJSONObject(i);
				
				String imagesrc = item.optString("imagesrc").toString();
				String type = item.optString("type").toString();
				String subject = item.optString("subject").toString();
				String quseq = item.optString("quseq").toString();
				String seq = item.optString("seq").toString();
				String viewcount = item.optString("viewcount").toString();
				String answerseq = item.optString("answerseq").toString();
				String category = item.optString("category").toString();
				
				DaoVideoInterview row = new DaoVideoInterview();
				row.setImagesrc(imagesrc);
				row.setType(type);
				row.setSubject(subject);
				row.setQuseq(quseq);
				row.setSeq(seq);
				row.setViewcount(viewcount);
				row.setAnswerseq(answerseq);
				row.setCategory(category);
				
				interviewResluts.add(row);
			}
			
			_adapter.setItem(2, 2, interviewResluts);
			_mViewPager.setCurrentItem(2);
		}
		progressDialog.dismiss();
	}


	@Override 
	protected void onPause() {
		// Caches are cleared only after a detail request has set start mode "VIDEO_INTERVIEW".
		// Other pauses keep the cached images.
		if(localDataStore.getStartMode().equals("VIDEO_INTERVIEW")){
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}	
		super.onPause();
	}
	
	/**
	 * Posts whatever postParameters currently holds. It is reached from the retry dialog.
	 */
	private void tryLoadJobInterviewRresultList(){
		String server = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10" : ("https://" + localDataStore.getSchoolCode() + ".videointerview.co.kr.example").replace("co.kr", localDataStore.getThirdDomain());
		String url = server + "/ajax/app.interviewqa.loadlist.ajax.php";
		new RetriveTask().execute(url);
		
	}
	
	/**
	 * Reuses the parameters built in setSelectCategory, so a retry resends the same question's
	 * detail request.
	 */
	private void tryLoadJobInterviewRresulDetail(){
		String server = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10" : ("https://" + localDataStore.getSchoolCode() + ".videointerview.co.kr.example").replace("co.kr", localDataStore.getThirdDomain());
		String url = server + "/ajax/app.interviewqa.detail.ajax.php";
		new RetriveTask().execute(url);
	}
	
	/**
	 * Runs on the main thread from onPostExecute. A result of "0" shows the server's resulttext.
	 * Any other result goes to the handler for the current MODE. If "result" or "resulttext" is
	 * missing, JSONException leads to the toast below.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException{
		Log2.i("res : "+res);
		
		try {
			JSONObject json = new JSONObject(res);
			
			String result = json.getString("result").toString();
			String resulttext = json.getString("resulttext").toString();
			
			if(result.equals("0")==true){
				progressDialog.dismiss();
				Dialog(resulttext);
			}else{
				
				switch(MODE){
					case CATEGORY_LIST:
						jsonCategory(json);
						break;
					case CATEGORY_LIST2:
						jsonCategory2(json);
						break;
					case CATEGORY_QUESTION:
						jsonQuestion(json);
						break;
					case DETAIL:
						progressDialog.dismiss();
						// The detail screen receives the raw response plus the chosen question's
						// category, type, seq and quseq.
						Intent i = new Intent(this, ListVideoInterviewDetail.class);
						i.putExtra("JSON", res);
						i.putExtra("CATEGORY", m_CurrentQuestion.getCategory());
						i.putExtra("TYPE", m_CurrentQuestion.getType());
						i.putExtra("SEQ", m_CurrentQuestion.getSeq());
						i.putExtra("QUSEQ", m_CurrentQuestion.getQuseq());
						startActivity(i);
						break;
				}
			}
			
		} catch (JSONException e) {
			// The spinner is dismissed here too, because no parser ran to dismiss it.
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			e.printStackTrace();
		}
	}
	
	private void jsonInterviewResultList(JSONObject json) throws JSONException{
		
		if(json.optInt("listcount") > 0){
			JSONArray interviewResluts  = json.getJSONArray("list");
			int nCount = interviewResluts.length();
			
			for(int i=0;i<nCount;i++){
				JSONObject item = interviewResluts.getJSONObject(i);
				
				String imagesrc = item.optString("imagesrc").toString();
				String type = item.optString("type").toString();
				String subject = item.optString("subject").toString();
				String quseq = item.optString("quseq").toString();
				String seq = item.optString("seq").toString();
				String viewcount = item.optString("viewcount").toString();
				String answerseq = item.optString("answerseq").toString();
				String goodcount = item.optString("goodcount").toString();
				String replycount = item.optString("replycount").toString();
				
				DaoVideoInterview row = new DaoVideoInterview();
				row.setImagesrc(imagesrc);
				row.setType(type);
				row.setSubject(subject);
				row.setQuseq(quseq);
				row.setSeq(seq);
				row.setViewcount(viewcount);
				row.setAnswerseq(answerseq);
				row.setGoodcount(goodcount);
				row.setReplycount(replycount);
			}
			
		}
		progressDialog.dismiss();
	}
	
	/**
	 * Plain notice with a single close button. It is used for server messages and for unusable QR
	 * content.
	 */
	private void Dialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.notifications));
        alertDialog
	        .setMessage(msg)
	        .setNegativeButton(getString(R.string.button_Close),new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		        }
	    	});
        AlertDialog alert = alertDialog.create();
        alert.show();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	// Pages 3, 2 and 1 each step back one page and consume the key. On page 0, or for any
        	// other key, the default handling runs.
        	if(_mViewPager.getCurrentItem()==3){
        		_mViewPager.setCurrentItem(2);
            	return true;
        	}
        	else if(_mViewPager.getCurrentItem()==2){
        		_mViewPager.setCurrentItem(1);
            	return true;
        	}
        	else if(_mViewPager.getCurrentItem()==1){
        		_mViewPager.setCurrentItem(0);
            	return true;
        	}
        }

        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Posts postParameters as a UTF-8 form to the URL in params[0]. It returns the response body,
	 * or null if the request failed or had no body.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			// Connecting may take up to 20 seconds, and waiting for data up to 8 seconds.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8000);
			String res = null;
			HttpPost httppost = new HttpPost(params[0]);
			try {
				// If the encoding is rejected, the request is still sent, with no body.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse response = httpclient.execute(httppost);
				// Every exception below leaves res null, which onPostExecute reports as a failed
				// connection.
				if (response.getEntity() != null) {
					try {
						res = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}  catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// A read timeout also opens the retry dialog. res stays null, so the
				// connection-failed toast appears as well.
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
			// Reached after success and after every caught exception, so the client's connections
			// are released on those paths.
			httpclient.getConnectionManager().shutdown();
			return res;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so processEntity may update views and show dialogs.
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
				Toast.makeText(ListVideoInterview.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Called from the task's background thread. The dialog itself is built on the main thread, and
	 * isFinishing skips it when the activity is closing, since a dialog needs a live window.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			public void run() {
				// The dialog is posted to the main thread's Looper, so this thread ends at once.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(ListVideoInterview.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// MODE at the time of the click decides what is resent. The list
								// requests rebuild their own parameters and show the spinner. The
								// detail branch shows the spinner itself, because
								// tryLoadJobInterviewRresulDetail does not.
								switch (MODE) {
									case CATEGORY_LIST:
										getCategory();
										dialog.dismiss();
										break;
									case CATEGORY_LIST2:
										getCategory(m_sCUrrentCategoryLang);
										dialog.dismiss();
										break;
									case CATEGORY_QUESTION:
										getQuestion(m_CurrentCategory2);
										dialog.dismiss();
										break;
									case 1003:
										tryLoadJobInterviewRresultList();
										dialog.dismiss();
										break;
									case DETAIL:
										progressDialog.show();
										tryLoadJobInterviewRresulDetail();
										dialog.dismiss();
										break;
								}
							}
						})
						.setNegativeButton(getString(R.string.button_No), null)
						.show();
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnSearch){
			// The flag makes onResume check for a pending language when the search screen returns.
			bRefreshQRscan = true;
			Intent i = new Intent(this, SearchInterviewClassroom.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.btnQRScan){
			// Camera permission is requested first. permissionlistener1 then asks for the
			// microphone.
			TedPermission.with(this)
	        .setPermissionListener(permissionlistener1)
	        .setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
	        .setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
	        .setPermissions(Manifest.permission.CAMERA)
	        .check();
		}
		else if(v.getId() == R.id.back_btn){
			// Mirrors the back key, except that on page 0 the button closes the activity.
			if(_mViewPager.getCurrentItem()==3){
        		_mViewPager.setCurrentItem(2);
            	
        	}
        	else if(_mViewPager.getCurrentItem()==2){
        		_mViewPager.setCurrentItem(1);
            	
        	}
        	else if(_mViewPager.getCurrentItem()==1){
        		_mViewPager.setCurrentItem(0);
            	
        	}
			else{
				finish();
			}
		}
	}
	
	/**
	 * The flag is raised before the scanner opens, so onResume checks for a pending language on
	 * return.
	 */
	private void next() {
        bRefreshQRscan = true;    
        Intent i_scan = new Intent(ListVideoInterview.this, CaptureActivity.class);
        startActivityForResult(i_scan, QR_SCAN);      
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // SCAN QR CODE
        if (resultCode == RESULT_OK) {
        	// Shows the "search" extra returned from a SEARCH request as a short toast.
        	if (requestCode == SEARCH) {        
        		if (intent != null) {
        			Bundle bundle = intent.getExtras();
                    Toast.makeText(this, bundle.getString("search"), Toast.LENGTH_SHORT).show();
        		}
            }
        	
        	if (requestCode == QR_SCAN) {  
        		if (intent != null) {
                    // Practice mode is reset before parsing. Only the practice process types below
                    // set it back to true.
                    localDataStore.setIsExperience(false);
                	String contents = intent.getStringExtra("SCAN_RESULT");
                	String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                	Log2.i("format:"+format);
                	
                	if(contents != null){
                		if(contents.trim().length() > 0){
                			Uri uri = Uri.parse(contents);
                			
                			String protocol = uri.getScheme();
                			String server = uri.getAuthority();
                			String path = uri.getPath();
                			
                			Log2.i("protocol:" + protocol);
                			Log2.i("server:" + server);
                			Log2.i("path:" + path);
                			
                			String processtype = null;
                			String univ = null;
                			
                			// Query parameters are read only when there is an authority.
                			// getQueryParameter throws for opaque URIs, such as a bare "mailto:"
                			// value, which have none.
                			if(server != null){
	                			processtype= uri.getQueryParameter("processtype");
	                			univ= uri.getQueryParameter("univ");
	                			Log2.i("processtype:" + processtype);
                			}
                			
                        	// If any of the four parts is missing, a value with a scheme and an
                        	// authority that matches WEB_URL opens in a browser. Anything else
                        	// goes to QRIntentClassification as "customQR".
                        	if(protocol == null || server == null || path == null || processtype == null){
	                			if(protocol != null && server != null){
	                				String result = contents.toString();
	                				if(Patterns.WEB_URL.matcher(result).matches()){
	                					
	                					if(result.startsWith("HTTP://")){
	                						String t = result.substring(4);
	                						result = "http"+t;
	                					}
	                					else if(result.startsWith("HTTPS://")){
	                						String t = result.substring(5);
	                						result = "https"+t;
	                					}
	                					
	                					Intent intentWeb = new Intent(Intent.ACTION_VIEW);
	                					Log2.i("url:"+result);
	                					intentWeb.setData(Uri.parse(result));
	                					startActivity(intentWeb);
	                				}
	                				else{
	                					Intent qr = new Intent(this, QRIntentClassification.class);
	                					qr.putExtra("contents", contents);
	                					qr.putExtra("processtype", "customQR");
	                					startActivity(qr);
	                				}
	                			}
	                			else{
	                				Intent qr = new Intent(this, QRIntentClassification.class);
            						qr.putExtra("contents", contents);
            						qr.putExtra("processtype", "customQR");
            						startActivity(qr);
	                			}
                        	}
                			else if(processtype.equals("irquestionstart")){
                				String irseq = uri.getQueryParameter("irseq");
                				if(irseq == null) irseq = "";
                				
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (irseq.trim().length() > 0)){
                            		Intent qr = new Intent(this, QRIntentClassification.class);
                            		qr.putExtra("irseq", irseq);
                            		qr.putExtra("processtype", processtype);
                            		qr.putExtra("univ", univ);
                            		startActivity(qr);
                            	}else{
                            		Dialog(getString(R.string.NoData));
                            	}
                			}
                			else if(processtype.equals("homework")){
                				String homeworkseq = uri.getQueryParameter("homeworkseq");
                				if(homeworkseq == null) homeworkseq = "";
                				
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (homeworkseq.trim().length() > 0)){
                            		Intent qr = new Intent(this, QRIntentClassification.class);
                            		qr.putExtra("homeworkseq", homeworkseq);
                            		qr.putExtra("processtype", processtype);
                            		qr.putExtra("univ", univ);
                            		startActivity(qr);
                            	}else{
                            		Dialog(getString(R.string.NoData));
                            	}
                			}
                			else if(processtype.equals("competition")){
                				String competitionseq = uri.getQueryParameter("competitionseq");
                				if(competitionseq == null) competitionseq = "";
                				
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (competitionseq.trim().length() > 0)){
                            		Intent qr = new Intent(this, QRIntentClassification.class);
                            		qr.putExtra("competitionseq", competitionseq);
                            		qr.putExtra("processtype", processtype);
                            		qr.putExtra("univ", univ);
                            		startActivity(qr);
                            	}else{
                            		Dialog(getString(R.string.NoData));
                            	}
                			}
                			else if(processtype.equals("irpractice")){
                				String irseq = uri.getQueryParameter("irseq");
                				if(irseq == null) irseq = "";
                				
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (irseq.trim().length() > 0)){
                            		// Practice variants set the experience flag before forwarding.
                            		// The irquestionstart, homework and competition types leave it
                            		// false.
                            		localDataStore.setIsExperience(true);
                            		Intent qr = new Intent(this, QRIntentClassification.class);
                            		qr.putExtra("irseq", irseq);
                            		qr.putExtra("processtype", processtype);
                            		qr.putExtra("univ", univ);
                            		startActivity(qr);
                            	}else{
                            		Dialog(getString(R.string.NoData));
                            	}
                			}
                			else if(processtype.equals("hwpractice")){
                				String homeworkseq = uri.getQueryParameter("homeworkseq");
                				if(homeworkseq == null) homeworkseq = "";
                				
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (homeworkseq.trim().length() > 0)){
                            		localDataStore.setIsExperience(true);
                            		Intent qr = new Intent(this, QRIntentClassification.class);
                            		qr.putExtra("homeworkseq", homeworkseq);
                            		qr.putExtra("processtype", processtype);
                            		qr.putExtra("univ", univ);
                            		startActivity(qr);
                            	}else{
                            		Dialog(getString(R.string.NoData));
                            	}
                			}
                			else if(processtype.equals("cppractice")){
                				String competitionseq = uri.getQueryParameter("competitionseq");
                				if(competitionseq == null) competitionseq = "";
                				
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (competitionseq.trim().length() > 0)){
                            		localDataStore.setIsExperience(true);
                            		Intent qr = new Intent(this, QRIntentClassification.class);
                            		qr.putExtra("competitionseq", competitionseq);
                            		qr.putExtra("processtype", processtype);
                            		qr.putExtra("univ", univ);
                            		startActivity(qr);
                            	}else{
                            		Dialog(getString(R.string.NoData));
                            	}
                			}
                			else if(processtype.equals("follow")){
                            	// "follow" needs both isseq and quseq to be non-blank. The outer
                            	// check adds no new condition; it only sends a wrong host or path
                            	// straight to NoData.
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html")){
                            		String isseq = uri.getQueryParameter("isseq");
                            		String quseq = uri.getQueryParameter("quseq");
                            		if(isseq == null) isseq = "";
                            		if(quseq == null) quseq = "";
    								
                                	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (isseq.trim().length() > 0) && (quseq.trim().length() >0)){
                                		localDataStore.setIsExperience(false);
                                		Intent qr = new Intent(this, QRIntentClassification.class);
                                		qr.putExtra("isseq", isseq);
                                		qr.putExtra("processtype", processtype);
                                		qr.putExtra("univ", univ);
                                		qr.putExtra("quseq", quseq);
                                		startActivity(qr);
                                	}else{
                                		Dialog(getString(R.string.NoData));
                                	}
    							}
    							else{
    								Dialog(getString(R.string.NoData));
    							}
                			}
                			else if(processtype.equals("ncscategory4")){
                            	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html")){
                            		String ncsseq = uri.getQueryParameter("ncsseq");
                            		String typenumber = uri.getQueryParameter("typenumber");
                            		if(ncsseq == null) ncsseq = "";
                            		if(typenumber == null) typenumber = "";
    								
                                	if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (ncsseq.trim().length() > 0) && (typenumber.trim().length() >0)){
                                		localDataStore.setIsExperience(false);
                                		Intent qr = new Intent(this, QRIntentClassification.class);
                                		qr.putExtra("ncsseq", ncsseq);
                                		qr.putExtra("processtype", processtype);
                                		qr.putExtra("univ", univ);
                                		qr.putExtra("typenumber", typenumber);
                                		startActivity(qr);
                                	}else{
                                		Dialog(getString(R.string.NoData));
                                	}
    							}
    							else{
    								Dialog(getString(R.string.NoData));
    							}
                			}
                			else{
                				// Any other non-blank process type is forwarded with its qulist.
                				// lang is passed as it is and may be null.
                				if(processtype.trim().length() > 0){
                					String qulist = uri.getQueryParameter("qulist");
                					if(qulist != null){
	                					if(protocol.equals("http") && server.contains("selfview") && path.equals("/loadqr.html") && (qulist.trim().length() > 0)){
	                						String lang = uri.getQueryParameter("lang");
	                						Intent qr = new Intent(this, QRIntentClassification.class);
	                                		qr.putExtra("qulist", qulist);
	                                		qr.putExtra("processtype", processtype);
	                                		qr.putExtra("lang", lang);
	                                		startActivity(qr);
	                					}
	                					else{
	                						Dialog(getString(R.string.NoData));
	                					}
	                				}
                					else{
                						Dialog(getString(R.string.NoData));
                					}
                				}else{
                					Dialog(getString(R.string.NoData));
                				}
                			}
                		} else {  
                			// Blank or missing scan content shows the NoData notice.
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
	 * Keeps the title and tab indicator in step with the page. Pages 1 and 2 change the title only
	 * when a selection exists; otherwise the previous title stays.
	 */
	private void setTab(){
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
		    @Override
		    public void onPageSelected(int position) {
		        
		    	switch(position){
					case 0:
						TextView mainTitle = findViewById(R.id.title);
						mainTitle.setText(getString(R.string.category_answer_case_report_practice));
						
						findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
						findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
						findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
						
						break;
						
					case 1:
						TextView mainTitle1 = findViewById(R.id.title);
						if(m_CurrentCategory1 != null) mainTitle1.setText(m_CurrentCategory1.getName());
						
						findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
						findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
						findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
						
						break;
						
					case 2:
						TextView mainTitle2 = findViewById(R.id.title);
						if(m_CurrentCategory2 != null) mainTitle2.setText(m_CurrentCategory2.getName());
						
						findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
						findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
						findViewById(R.id.third_tab).setVisibility(View.VISIBLE);
						
						break;
				}
		        	        
		    }

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}
	
	private View.OnClickListener onTabSelect = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab jumps directly to its page. The page listener then updates the title and
			// the indicators.
			switch (v.getId()) {
				case R.id.tabmenu1:
					_mViewPager.setCurrentItem(0);
					break;
				case R.id.tabmenu2:
					_mViewPager.setCurrentItem(1);
					break;
				case R.id.tabmenu3:
					_mViewPager.setCurrentItem(2);
					break;
			}
		}
	};
	
}
