/*
 * Shows a paged list of completed consultant requests, fetched as JSON over HTTP POST, and opens a
 * detail screen for a tapped row. onResume and pull-to-refresh reload the first page into a new
 * row list. Scrolling near the end requests the next page, using the last row's answersetseq and
 * regdate as the cursor. A tap fetches that row's questions and replies and starts
 * Tabinside_ListRequestConsultant_Detail with them. Each request sets the shared postParameters
 * and modeAsync before a RetriveTask is created, because the task captures both, along with the
 * current row list, when it is constructed. The task's reply comes back through processEntity.
 */
package com.lorlelix.selfview.consultant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoRequestConsultant;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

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

public class Tabinside_ListRequestConsultantCompleted extends BaseActivity implements  AbsListView.OnScrollListener{
	
	/**
	 * Form fields for the next request. setParameter and GetRequestConsultantDetail replace the
	 * whole list instead of editing it, so a task that captured the previous list keeps sending
	 * the same fields.
	 */
	ArrayList<NameValuePair> postParameters;
		
	/**
	 * These are the values of modeAsync. The retry dialog reads the shared field, so it repeats
	 * whichever request was set up last; processEntity gets the mode of the task that replied.
	 */
	static final int LIST 	= 1000;
	static final int DETAIL = 1001;
	
	private LayoutInflater mInflater;
	  
	/**
	 * True when the next list reply should build a new adapter over a fresh row list. onResume and
	 * refresh set it, and a non-empty reload reply clears it.
	 */
	boolean isRestart		= false;
	/**
	 * Records that footer1 has been taken off the list, so a reload adds it back once and does not
	 * add it twice.
	 */
	boolean isFooterRemove	= false;
	View footer1;
	/**
	 * Stops onScroll from starting another page load. It is true while a list request is pending
	 * or after a short page, and it turns false only after a full page of 10 rows.
	 */
	private boolean mLockListView ;
	/**
	 * LIST or DETAIL for the request being set up. onPostExecute writes back the mode of the task
	 * that replied before processEntity reads it.
	 */
	int modeAsync;
	ListView actualListView;
	String name;
	String public2;
	String roomseq;
	/**
	 * Cursor taken from the last row parsed. m_sLastRegdate keeps the raw regdate value, not the
	 * formatted date shown in the row.
	 */
	String m_sLastSeq;
	String m_sLastRegdate;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rows shown by the adapter. A reload swaps in a new list, and later pages append to the list
	 * the adapter already holds.
	 */
	ArrayList<DaoRequestConsultant> mDaoRequestConsultant;
    PullToRefreshListView listRequestConsultant;
    DisplayImageOptions options;
    MyListAdapter1 myListAdapter1;
    /**
     * Index of the tapped row in mDaoRequestConsultant, which is the list position minus the
     * header.
     */
    private int m_nPosition;
    LocalDataStore localDataStore;
    /**
     * answersetseq of the tapped row. It is reused by the retry prompt, stored with setASeq and
     * sent as the "seq" extra.
     */
    private String selectedAnswersetSeq;
    private String type;
    /**
     * Spinner shown by setParameter and GetRequestConsultantDetail and dismissed on each reply,
     * error and failure path that handles it.
     */
    ProgressDialog progressDialog;
   

	/**
	 * Sets up the image options, spinner, pull-to-refresh handlers, footer and empty view, but
	 * loads no data. onResume runs after this and requests the first page.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       
		super.onCreate(savedInstanceState);
        setContentView(R.layout.list_request_consultant);
        localDataStore = LocalDataStore.getInstance(this);
		// While an image loads, the loading stub is shown. An empty or failed URI shows no_img.
		// Images are cached in memory and on disc and drawn with rounded corners of radius 5.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150)
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail( R.drawable.no_img)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		// Built on getParent(), so this activity must be hosted inside a parent activity, whose
		// window the spinner uses.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		isRestart = false;
		mLockListView = true;
		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
        listRequestConsultant =(PullToRefreshListView) findViewById(R.id.listRequestConsultant);
        listRequestConsultant.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Repeats the reload steps of onResume. isRestart makes the reply build a new
				// adapter instead of appending.
				isRestart = true;
				mLockListView = true;
				// footer1 was removed after a short page, and a reload may have more pages, so it
				// is put back.
				if(isFooterRemove) {
					actualListView.addFooterView(footer1);	
				}
				isFooterRemove = false;
				// A new list object drops the old rows. Because of it, onPostExecute can tell that
				// a detail reply for the old rows is stale by comparing references.
				mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
				setParameter("-1");		
				GetRequestConsultantList();
			}
		});
        // Left empty because paging is driven by onScroll.
        listRequestConsultant.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
     		@Override
     		public void onLastItemVisible() {
     		}
     	});
       
        LinearLayout linearNoData = (LinearLayout)findViewById(R.id.linearNodata);
        mInflater 		  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        listRequestConsultant.setOnScrollListener(this);
        // Inflated without a parent and added below before any adapter is set on the list.
        footer1 		  = mInflater.inflate(R.layout.footer, null);
        actualListView 	  = listRequestConsultant.getRefreshableView();
        actualListView.setOnItemClickListener(mItemClickListener1);
        actualListView.addFooterView(footer1);
        // linearNoData is shown while the list has no rows.
        actualListView.setEmptyView(linearNoData);
    }
           
    
    
    /**
     * Runs on first start and on every return to the foreground. Each time, pages already loaded
     * are discarded and the first page is fetched again.
     */
    @Override
	protected void onResume() {			
		isRestart = true;
		mLockListView = true;
		if(isFooterRemove) {
			actualListView.addFooterView(footer1);	
		}
		isFooterRemove = false;
		mDaoRequestConsultant = new ArrayList<DaoRequestConsultant>();
		setParameter("-1");
		GetRequestConsultantList();
		super.onResume();
	}
	
    
    /**
     * Builds the form fields for a list request and shows the spinner, which the response handlers
     * dismiss. "-1" means the first page and sends no cursor. The page size of 10 must match the
     * checks against arrayLength in jsonRequestConsultantList.
     */
    private void setParameter(String last_seq) {
    	
    	// Shown here for list requests. A reply, failure or JSON error path dismisses it.
    	progressDialog.show();
	    postParameters = new ArrayList<NameValuePair>();
	    modeAsync = LIST;
	    Log2.i("last_seq:" + last_seq);
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("listcount", "10"));
		
		postParameters.add(new BasicNameValuePair("filter", "completed"));
		
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));  			
		// Only later pages send the cursor, taken from the last row of the previous page.
		if (!last_seq.equals("-1")) {   			
			postParameters.add(new BasicNameValuePair("lastanswersetseq", last_seq));
			postParameters.add(new BasicNameValuePair("lastregdate", m_sLastRegdate));   			
		}
	}
	
	/**
	 * Sends whatever postParameters holds, so setParameter must run first. The retry prompt calls
	 * this alone and resends the last list fields. A "CN" login language uses a fixed host. Any
	 * other language builds the host from the school code, and every "co.kr" in the URL is
	 * replaced with getThirdDomain().
	 */
	private void GetRequestConsultantList() {   	 
		
		modeAsync = LIST;
		String url = null;
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url = "https://203.0.113.10/ajax/app.load_consulting.ajax.php";
		}else {
			url = ("https://" + localDataStore.getSchoolCode() +
			           ".interviewhub.co.kr.example/ajax/app.load_consulting.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		// The task keeps the postParameters field when it is created, so the fields must be
		// complete before it is created.
		new RetriveTask().execute(new String[]{url});
			 
	}

//선택한 면접내용 가져오기.
private void GetRequestConsultantDetail(String answersetseq) {
    	
    	// Sets up a detail request for the tapped row. m_nPosition must already index that row,
    	// since professorseq is read from mDaoRequestConsultant at that index.
    	modeAsync = DETAIL;
    	
		progressDialog.show();
	    
	    postParameters = new ArrayList<NameValuePair>(); 
	    postParameters.add(new BasicNameValuePair("answersetseq",	answersetseq));
	    postParameters.add(new BasicNameValuePair("userseq",	localDataStore.getMemberSeq()));
	    // If a reload has replaced the list since the tap, this reads whichever row now sits at
	    // m_nPosition.
	    postParameters.add(new BasicNameValuePair("professorseq",	mDaoRequestConsultant.get(m_nPosition).getProfessorseq()));
	    postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
	    String phoneModel = Build.MODEL;
	    Log2.i("model:" + phoneModel);
	    // Only when Build.MODEL contains that model string is an extra angle field of 270 sent.
	    if (phoneModel.contains("SHV-E330")) {
	    	postParameters.add(new BasicNameValuePair("angle",	"270"));
	    	Log2.i("angle:" + "270");
	    }
	    Log2.i("answersetseq:" + answersetseq);
		Log2.i("userseq:" + localDataStore.getMemberSeq());
	    String url = null;
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		}else {
			url = ("https://" + localDataStore.getSchoolCode() +
			           ".interviewhub.co.kr.example/ajax/app.loadmyview.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		}
		// As with list requests, the task captures these fields and DETAIL when it is created.
		new RetriveTask().execute(new String[]{url});
	 }
    

/**
 * A result of "0" is a server-side refusal: the spinner closes and resulttext is shown in a
 * dialog. Any other result is dispatched on modeAsync. A JSONException from this method or from
 * jsonInterviewResultDetail ends in the server_error toast.
 */
private void processEntity(String res) throws IllegalStateException, IOException{
    	
    	
    	Log2.i( "res : " + res);
    	try {
			JSONObject jsonData 			= new JSONObject(res);
			// getString throws JSONException when the key is missing, which leads to the catch
			// below rather than to the branches.
			String result			 		= jsonData.getString("result").toString();	   
			String resultext 				= jsonData.getString("resulttext").toString();
			
			if(result.equals("0")){
				progressDialog.dismiss();					
				Dialog(resultext);
				
			}else{
			switch(modeAsync){
			
				case LIST:
					jsonRequestConsultantList(jsonData);
				break;

			
				case DETAIL:
					// optString returns "" for a missing key, so a reply with no question_cnt is
					// treated like zero questions.
					if(jsonData.optString("question_cnt").toString().equals("0") || jsonData.optString("question_cnt").toString().equals("")){
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));	
					} else {
						jsonInterviewResultDetail(jsonData);	
					}
					break;						

			}
			
			}
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			Toast.makeText(Tabinside_ListRequestConsultantCompleted.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}  
    	
    }

    /**
     * Turns each element of "alarm" into a row appended to mDaoRequestConsultant and advances the
     * cursor. It then either sets a new adapter, on a reload, or notifies the existing one. A page
     * of fewer than 10 rows ends paging: the footer is removed and the scroll lock stays on.
     */
    private void jsonRequestConsultantList(JSONObject res) {
		
    	
    	String answersetseq		="";
		JSONObject jsonData;
		JSONArray jsonArray;
		try {		
			
			// A missing alarmcount reads as 0 and takes the empty-page branch.
			int alarmcount = res.optInt("alarmcount");			
			Log2.i("type:" + type);
			

			if(alarmcount > 0){

				jsonArray 	= res.getJSONArray("alarm");
				// The page-size test below uses this array length, not alarmcount.
				int arrayLength = jsonArray.length();
				String name = null;
				String userseq = null;
				String imageurl = null;
				String professorseq = null;
				String subject = null;
				String regdate = null;
				String regdatedate = null;
				String state = null;
				String type = null;
				String country = null;
				String image = null;
				String college = null;
				int starpoint;
				String totalanswertime = null;
				
				
				for(int i=0; i < arrayLength; i++){
				
				jsonData 	 	= jsonArray.getJSONObject(i);
				userseq =  jsonData.optString("userseq");
				professorseq =  jsonData.optString("professorseq").trim();
				subject =  jsonData.optString("subject");
				regdate =  jsonData.optString("regdate");
				regdatedate =  jsonData.optString("regdatedate");
				state =  jsonData.optString("state");
				type =  jsonData.optString("type");
				country =  jsonData.optString("country");
				image =  jsonData.optString("image");
				answersetseq =  jsonData.optString("answersetseq");
				starpoint =  jsonData.optInt("starpoint");
				college =  jsonData.optString("college");
				name =  jsonData.optString("name");
				imageurl =  jsonData.optString("imageurl");
				totalanswertime = jsonData.optString("totalanswertime");
				
				// Overwritten on each pass, so after the loop the cursor holds the last element's
				// values.
				m_sLastSeq     = answersetseq; 
				m_sLastRegdate = regdate;  		
    			
				String date ="";
				// regdate is read as whole seconds. The value "null" or an empty value leaves the
				// shown date blank.
				if(regdate.length() > 0 && !regdate.equals("null"))
				{
					// DateFormat.format takes milliseconds. For example, "60" becomes 60000 ms
					// before formatting as yyyy/MM/dd.
					long timeStamp = Long.parseLong(regdate) * 1000;
					date = DateFormat.format("yyyy/MM/dd", timeStamp).toString();
				}
								
				DaoRequestConsultant daoRequestConsultant = new DaoRequestConsultant();
				daoRequestConsultant.setUserseq( userseq);
				daoRequestConsultant.setProfessorseq(professorseq);
				daoRequestConsultant.setSubject( subject);
				daoRequestConsultant.setRegdate( date);
				daoRequestConsultant.setState( state);				
				daoRequestConsultant.setType( type);
				daoRequestConsultant.setCountry( country);
				daoRequestConsultant.setAnswersetseq( answersetseq);
				daoRequestConsultant.setStarpoint( starpoint);
				daoRequestConsultant.setCollege( college);
				daoRequestConsultant.setName( name);
				daoRequestConsultant.setImageurl( imageurl);		
				daoRequestConsultant.setTotalanswertime( totalanswertime);	
				
				Log2.i ("name:" + name);
				// The adapter holds this same list object, so appended rows appear on the next
				// notifyDataSetChanged.
				mDaoRequestConsultant.add( daoRequestConsultant);

				}
			
			
			
			// Reload path. The new adapter wraps the fresh list that this reply just filled.
			if(isRestart) {		
				
				myListAdapter1 = new MyListAdapter1(this, mDaoRequestConsultant);
				actualListView.setAdapter(myListAdapter1);
				isRestart = !isRestart;					
				   
				// For example, 7 rows means there are no more pages, so the footer goes and the
				// lock stays on. Exactly 10 rows unlocks scrolling even if none remain. A later
				// empty reply then reaches the branch below and locks again.
				if(arrayLength < 10) {				
					actualListView.removeFooterView(footer1);
					isFooterRemove = true;
					mLockListView = true;					
				}
				else {				
					mLockListView = false;									
				 }
					   
			} else {			   
				
				 // A non-reload reply arriving before any adapter exists still needs one to show
				 // its rows.
				 if(myListAdapter1 == null) {
					myListAdapter1 = new MyListAdapter1(this, mDaoRequestConsultant);
					actualListView.setAdapter(myListAdapter1);
				}
				if(arrayLength < 10) {
					actualListView.removeFooterView(footer1);
					myListAdapter1.notifyDataSetChanged();					
					mLockListView = true;
					isFooterRemove = true;							
				}
				else {	
					myListAdapter1.notifyDataSetChanged();					
					mLockListView = false;
					isFooterRemove = false;
			    }
			}
					
			} else {
				// Only a reload, or no adapter yet, gets a new adapter; a later empty page keeps
				// the rows already loaded where they are.
				if (isRestart || myListAdapter1 == null) {
					myListAdapter1 = new MyListAdapter1(this, mDaoRequestConsultant);
					actualListView.setAdapter(myListAdapter1);
				}
				myListAdapter1.notifyDataSetChanged();										
				// If footer1 is already gone, removeFooterView returns false and changes nothing.
				actualListView.removeFooterView(footer1);
				mLockListView = true;
			    isFooterRemove = true;
			}
			
			// Reached only when parsing finished without a JSONException.
			progressDialog.dismiss();
			listRequestConsultant.onRefreshComplete();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    
    /**
     * Builds the preview items from flat numbered keys and the replies from the "reply" array,
     * then starts the detail activity. For question 1, the keys read are "q1", "q1seq", "a1seq",
     * "a1", "a1text", "a1exist" and "a1image". A JSONException, such as a missing "reply" array,
     * propagates to processEntity.
     */
    private void jsonInterviewResultDetail(JSONObject res) throws JSONException{
    	
    	// Closed first, so every exit from this method leaves the spinner closed.
    	progressDialog.dismiss();
    	JSONObject jsonData;
    	JSONArray jsonArray;
    	// processEntity already routes "0" and missing counts away. A non-numeric count such as
    	// "abc" passes that check, reads as 0 here and ends in the NoData toast.
    	int question_cnt = res.optInt("question_cnt");
    	ArrayList<DaoResultPreview> listitems = new ArrayList<DaoResultPreview>();
    	
    	if (question_cnt > 0 ) {
    		String type2 =  res.optString("type2");
    		// Any type2 other than "1" needs isEncodingComplete equal to "1". Otherwise a notice
    		// dialog is shown and no detail screen opens.
    		if (!type2.equals("1")) {
    			if (!res.optString("isEncodingComplete").equals("1")) {
    				Dialog("인코딩 후 영상을 볼 수 있습니다.");
    				return;
    			}
    		}

    		
    		// The keys are numbered from 1, so pass i reads the keys for question i+1.
    		for(int i=0; i < question_cnt; i++){
    			DaoResultPreview preview = new DaoResultPreview();

	    	   	// json 값 넣기.
    			if (type2.equals("1")) {
    				preview.setSeq( res.optString(	"q"+(i+1)+"seq").toString());
	    			preview.setAseq( res.optString(	"a"+(i+1)+"seq").toString());
	    			preview.setQuestsion( res.optString("q"+(i+1)).toString());
	    			String answer = res.optString(	"a"+(i+1)+"text");
	    			// A missing or empty answer text marks the item as having no answer.
	    			if (answer.length() > 0) {
	    				preview.setExist(true);
	    			} else {
	    				preview.setExist(false);
	    			}
	    			preview.setText(answer); 	
	    			preview.setType("1");
        		} else if (type2.equals("5")) {
        			if ( res.optString("a"+(i+1)+"exist").toString().equals("1")) {
    					preview.setExist(true);
    				} else {
    					preview.setExist(false);
    				}
		    		preview.setSeq( res.optString(	"q"+(i+1)+"seq").toString());
	    			preview.setAseq( res.optString(	"a"+(i+1)+"seq").toString());
	    			preview.setFilePath( res.optString(	"a"+(i+1)).toString());
	    			preview.setQuestsion( res.optString("q"+(i+1)).toString());
	    	    	preview.setThumbnailUrl( res.optString("a"+(i+1)+"image").toString());
	    	    	preview.setType("5");
        		} else {
        			if ( res.optString("a"+(i+1)+"exist").toString().equals("1")) {
    					preview.setExist(true);
    				} else {
    					preview.setExist(false);
    				}
		    		preview.setSeq( res.optString(	"q"+(i+1)+"seq").toString());
	    			preview.setAseq( res.optString(	"a"+(i+1)+"seq").toString());
	    			preview.setFilePath( res.optString(	"a"+(i+1)).toString());
	    			preview.setQuestsion( res.optString("q"+(i+1)).toString());
	    	    	preview.setThumbnailUrl( res.optString("a"+(i+1)+"image").toString());
	    	    	preview.setType("0");
        		}
    				
				listitems.add(preview);
				
				// children is read from the top level, so it applies to every question. When it is
				// "1", each question is followed by a type "0" copy built from the same keys. For
				// example, 3 questions give 6 items.
				if ( res.optString("children").toString().equals("1")) {
					
					DaoResultPreview daoResultPreview = new DaoResultPreview();
				   	if ( res.optString("a"+(i+1)+"exist").toString().equals("1")) {
						daoResultPreview.setExist(true);
					} else {
						daoResultPreview.setExist(false);
					}
					daoResultPreview.setSeq( res.optString(	"q"+(i+1)+"seq").toString());
	    			daoResultPreview.setAseq( res.optString("a"+(i+1)+"seq").toString());
	    			daoResultPreview.setFilePath( res.optString("a"+(i+1)).toString());
	    			daoResultPreview.setQuestsion( res.optString("q"+(i+1)).toString());
	    	    	daoResultPreview.setThumbnailUrl( res.optString("a"+(i+1)+"image").toString());
	    	    	daoResultPreview.setType("0");
	    			
		    		listitems.add(daoResultPreview);
		    		
				}
    		}
	    	
    	   
    /////// reply-------------------------------------------------------------------start    	   	
    	    	ArrayList<DaoCampusEvalResult> listitems2 	= null ; 
	    	   	
	    	   	// A missing or zero replycount skips the reply array, which leaves an empty list.
	    	   	int replycount = res.optInt("replycount");
	    	   	if(replycount > 0){
	    	   	
	    	   		jsonArray 						= res.getJSONArray("reply");
					int arrayLength 				= jsonArray.length();
					listitems2 = new ArrayList<DaoCampusEvalResult>();
		    	   	
					for(int i=0; i < arrayLength; i++){
	    	   		jsonData = jsonArray.getJSONObject(i);
	    	   		
	    	   		// json 값 넣기.
	    	   		String status 		= jsonData.optString("grade").toString();
	    	   		String seq 			= jsonData.optString("seq").toString();
	    	   		String name 		= jsonData.optString("name").toString();
	    	   		String comment 		= jsonData.optString("comments").toString();
	    	   		// Removes each tag with a non-greedy match. For example, "<b>hi</b>" becomes
	    	   		// "hi".
	    	   		comment = comment.replaceAll("\\<.*?\\>", "");
	    	   		String dateTime 	= jsonData.optString("uptime").toString();
	    	   		String image_url	= jsonData.optString("image").toString();
	    	   		
	    	   		DaoCampusEvalResult daoCampusEvalResult = new DaoCampusEvalResult();
	    	   		daoCampusEvalResult.setSeq(seq);
	    	   		daoCampusEvalResult.setName(name);
	    	   		daoCampusEvalResult.setImage_url(image_url);
	    	   		daoCampusEvalResult.setDateTime(dateTime);
	    	   		daoCampusEvalResult.setStatus(status);
	    	   		daoCampusEvalResult.setComment(comment);
	    	   		listitems2.add(daoCampusEvalResult);
	    	   		   	   		
					}
	    	   	}
	    	   	else {
	    	   		// An empty list rather than null, so the "list2" extra always holds a list.
	    	   		listitems2 = new ArrayList<DaoCampusEvalResult>();
	    	   	}
	    	    /////// reply-------------------------------------------------------------------end
    		
    		
    		    localDataStore.setASeq(selectedAnswersetSeq);
			     	      			
				// Name, starpoint, memberseq and professorseq are all read from the row at
				// m_nPosition.
				Intent i = new Intent(Tabinside_ListRequestConsultantCompleted.this, Tabinside_ListRequestConsultant_Detail.class);
			    i.putExtra("list", listitems);    			
			    i.putExtra("list2", listitems2);
			    i.putExtra("mode", "mypage");
			    i.putExtra("position", m_nPosition);
			    i.putExtra("name", mDaoRequestConsultant.get(m_nPosition).getName());   	
			    i.putExtra("starpoint", mDaoRequestConsultant.get(m_nPosition).getStarpoint());
			    i.putExtra("memberseq", mDaoRequestConsultant.get(m_nPosition).getUserseq());
			   
			    // Missing counts are sent as 0.
			    int coachinghistorycount = res.optInt("coachinghistorycount");
			    int coachingStarpoint = res.optInt("coachingstarpoint");
			    i.putExtra("coachinghistorycount", coachinghistorycount);
			    i.putExtra("coachingstarpoint", coachingStarpoint);
			    i.putExtra("seq", selectedAnswersetSeq);
			    i.putExtra("professorseq", mDaoRequestConsultant.get(m_nPosition).getProfessorseq());

			    startActivity(i);       
    		
	    }else{
    		
	    	Toast.makeText(this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
    		
    	}
	    	
	}

	
	
    /**
     * The test fires once the last visible item reaches the end. For example, with 20 items, 6
     * visible and the first visible at 14, 14 >= 14 triggers a load. The zero check keeps an empty
     * list from triggering, and mLockListView stops the many repeated calls during a scroll from
     * queuing more loads.
     */
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  	
    	
    	if(firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {	
		   if(!mLockListView) {
			   Log2.i("Loading next items");
			   addItems(10);
		   }
		}
		
	}
		
	 /**
	  * Locks at once, so scroll callbacks that arrive before the posted runnable runs do not queue
	  * duplicate loads.
	  */
	 private void addItems(final int cnt) {		
		 mLockListView = true;		 
		 Runnable runnable = new Runnable() {
		    public void run() {
		    	// Requests the page after the last row parsed so far.
		    	setParameter(m_sLastSeq);
		    	GetRequestConsultantList(); 
	    }};
	    
	    // The Handler belongs to the calling thread's looper, so the request starts after the
	    // current scroll callback returns.
	    new Handler().post(runnable);
	 }
	   
	 @Override
	 public void onScrollStateChanged(AbsListView view, int scrollState) {
		 
	 }
	 
    
	/**
	 * Sends one POST to the URL it is given and hands the body string to processEntity on the main
	 * thread.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String>{

	        /**
	         * Set when a socket timeout opened the retry prompt, so onPostExecute skips the
	         * connection-failed toast.
	         */
	        private boolean retryShown = false;
	        // The mode, parameters and rows of the request that started this task.
	        private final int mode = modeAsync;
	        /**
	         * Holds the list object itself. Later requests build new lists instead of changing
	         * this one, so what was captured stays as it was.
	         */
	        private final ArrayList<NameValuePair> parameters = postParameters;
	        /**
	         * Compared by reference in onPostExecute to spot a reload that happened while this
	         * request was running.
	         */
	        private final ArrayList<DaoRequestConsultant> rows = mDaoRequestConsultant;

	        @Override
	        protected String doInBackground(String... uri) {
	                HttpClient httpclient 			= new DefaultHttpClient();
	                HttpResponse response 			= null;
	                // Any network or read failure leaves this null, and onPostExecute passes only
	                // a non-null body to processEntity and otherwise ends the spinner and reports
	                // the failure.
	                String responseBody 			= null;
	                
	                // The connect timeout is 20 s and the read timeout is 8 s, both in
	                // milliseconds.
	                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 20000);
	                HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8000);
	                HttpPost httpPost 				= new HttpPost(uri[0]);
	 
	                try {
	                	httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
	                } catch (UnsupportedEncodingException e) {
	                	e.printStackTrace();
	                }

	                try {
	                    
	                    // Runs on the worker thread. Every failure below is caught, so the method
	                    // still returns a body or null.
	                    response 		= httpclient.execute(httpPost);	                    
	                    if(response.getEntity() != null) {	              
	                    	
	                    	try {
	                    		responseBody = EntityUtils.toString(response.getEntity());
								
	                    	} catch (ParseException e) {
						 		e.printStackTrace();
		                    } catch (IOException e) {					
								e.printStackTrace();
							}
	            
	                    }		                    
	                    
	                }
	                catch(ConnectTimeoutException e) {

	                	e.printStackTrace();	                	
	                }
	                catch(UnknownHostException e) {

	                	e.printStackTrace();	                	
	                }
                    catch (SocketTimeoutException e){
	                    // This runs on the background thread of the task, so alertRetry posts its
	                    // dialog to the main thread.
	                    retryShown = true;
	                    // Only a SocketTimeoutException reaching this catch opens the prompt.
	                    // ConnectTimeoutException is caught above and only logged.
	                    alertRetry();
                    }
		            catch (ClientProtocolException e) {
		            	e.printStackTrace(); 
		            }  
		            catch(HttpHostConnectException e) {
		            	
		            	e.printStackTrace();	            	
		            }     		            
		            catch(ConnectException e) {
		            	
		            	e.printStackTrace();	            	
		            }     
		            catch(IOException e) {
		            	
		            	// Comes last because the exceptions above are subclasses of IOException,
		            	// and Java rejects a superclass catch placed before a subclass catch.
		            	e.printStackTrace();	            	
		            } 	               
	                // Closes this client's connections on every path that returns.
	                httpclient.getConnectionManager().shutdown();
	                return responseBody;
	        }
	 
	        @Override
	        protected void onPostExecute(String responseBody)
	        {
	        	if (responseBody != null) {	        			        	
	        		// A detail reply for rows that a reload has since replaced is dropped; the
	        		// reload's own reply closes the spinner.
	        		if (mode == DETAIL && rows != mDaoRequestConsultant)
	        			return;
	        		// Makes processEntity, and any later retry prompt, work in this task's mode
	        		// rather than the one set by a newer request.
	        		modeAsync = mode;
	        		try {        			
	        			processEntity(responseBody);    
				    } catch (UnsupportedEncodingException e) {					
						e.printStackTrace();
					} catch (IllegalStateException e) {					
						e.printStackTrace();
					} catch (IOException e) {					
						e.printStackTrace();					  
				    }		
			    } else {
	        		// On failure the spinner and the pull-to-refresh indicator are both stopped.
	        		progressDialog.dismiss();
	        		listRequestConsultant.onRefreshComplete();
	        		if (!retryShown) {
	        			Toast.makeText(Tabinside_ListRequestConsultantCompleted.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
	        		}
			    }
	        }
	    }
	

    /**
     * Shows an alert on the parent activity with one Close button, which cancels the dialog.
     */
    private void Dialog(String message){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());  
		builder.setTitle(getString(R.string.notifications)); 
		builder.setMessage(message).setNegativeButton(getString(R.string.button_Close),		    	
			        new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {			    	
			    			dialog.cancel();
			    			
			    		}
			});	
		
		builder.create().show();
	}
	
	/**
	 * Shows a retry prompt from a worker thread. It posts the dialog to the main thread, and the
	 * Yes button repeats the request named by modeAsync.
	 */
	private void alertRetry() {
	    	
		                new Handler(Looper.getMainLooper()).post(new Runnable() {
				   		         public @Override void run() {
				   		           // No prompt is shown once the activity is finishing.
				   		           if (isFinishing()) return;
				   				   				   		        
				   		           new AlertDialog.Builder(Tabinside_ListRequestConsultantCompleted.this.getParent())
		                                  .setTitle(getString(R.string.connection_failed))
		                                  .setMessage(getString(R.string.please_retry))
		                                  .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
		                                  @Override
						    			    		 public void onClick(DialogInterface dialog, int which) {
						    			    		
						    			    	   // modeAsync is read when Yes is pressed, not when
						    			    	   // the prompt was made.
						    			    	   switch(modeAsync){												   				

						    			    			case LIST:
						    			    				// GetRequestConsultantList does not show the spinner
						    			    				// again, so this retry runs without one.
						    			    				progressDialog.dismiss();
						    			    				GetRequestConsultantList();
						    			    				break;						    			    		
						    			    		
						    			    			case DETAIL:						    			
						    			    				// GetRequestConsultantDetail shows the spinner again
						    			    				// and rebuilds its fields from the current
						    			    				// m_nPosition row.
						    			    				progressDialog.dismiss();
						    			    				GetRequestConsultantDetail(selectedAnswersetSeq);
						    			    				break;
						    			    				
						    			    		}
						    			    	
						    			    		} })
		                                  .setNegativeButton(getString(R.string.button_No), null)
		                                  .show();
				   				   		    	
						    } });
	     }	
	 
      
	/**
	 * Shows the rows of the list it was given. Because it holds that same object, rows appended
	 * there appear after notifyDataSetChanged.
	 */
	private class MyListAdapter1 extends BaseAdapter {
   
	       LayoutInflater inflater; 
	       Context context;
	       /**
	        * Shadows the activity's field. After a reload swaps the list, this still points to the
	        * old one until a new adapter is set.
	        */
	       ArrayList<DaoRequestConsultant> mDaoRequestConsultant;
	     
	       public MyListAdapter1(Context context,  ArrayList<DaoRequestConsultant> mDaoRequestConsultant) {
	      	 
	           inflater = (LayoutInflater)context.getSystemService(
	               Context.LAYOUT_INFLATER_SERVICE);
	           this.context = context; 
	           this.mDaoRequestConsultant = mDaoRequestConsultant;  
	      }
	        
	      @Override
	       public int getCount() {
	           return mDaoRequestConsultant.size();
	      }
	      @Override
	       public Object getItem(int position) {
	              // Returns the row's name, not the row object.
	              return mDaoRequestConsultant.get(position).getName();
	      }
	      @Override
	       public long getItemId(int position) {
	           return position;
	      }
	      
	      /**
	       * One listener per adapter, but the set of URIs it has already shown is static and
	       * shared by all adapters.
	       */
	      private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	           View view = convertView;
	           // A recycled row view is reused, and its child views are looked up again on each
	           // call.
	           if(view == null) {
	          	
		          view = inflater.inflate(R.layout.listitem_request_consultant, parent, false);         
	           }
	          	
	                
	              TextView txtDuration  = (TextView) view.findViewById(R.id.txtDuration);
	              TextView txtName 		= (TextView) view.findViewById(R.id.txtName);
	              TextView txtDate  	= (TextView) view.findViewById(R.id.txtDate);
	              RatingBar ratingbar	= (RatingBar)view.findViewById( R.id.ratingbar);
	              ImageView imgThumbnail= (ImageView) view.findViewById(R.id.imgThumbnail);	               
	             
	              txtName.setText(mDaoRequestConsultant.get(position).getName());
	              String totalanswertime = mDaoRequestConsultant.get(position).getTotalanswertime();
	              // A total of "00:00" hides the duration label. Any other value is shown padded
	              // with a space on each side.
	              if(totalanswertime.equals("00:00")) {
	            	  txtDuration.setVisibility(View.GONE);
	              } else {
	            	  txtDuration.setVisibility(View.VISIBLE);
	            	  txtDuration.setText(" " + totalanswertime+ " ");
	              }
	              txtDate.setText(mDaoRequestConsultant.get(position).getRegdate());
	              // star points are on a 0-100 scale; the rating bar shows 0-5
	              int starpoint = mDaoRequestConsultant.get(position).getStarpoint()/20;
	              Log2.i("mDaoRequestConsultant.get(arg0).getStarpoint():" + mDaoRequestConsultant.get(position).getStarpoint());
	              Log2.i("starpoint:" + starpoint);
	              ratingbar.setRating(starpoint);
	                
	              // The loading stub shows until the image arrives. The listener then fades it in
	              // only on its first display.
	              imageLoader.displayImage(mDaoRequestConsultant.get(position).getImageurl(), imgThumbnail, options, animateFirstListener);
	               
	                return view;
	           }  
	      }    

	/**
	 * Fades an image in only the first time its URI finishes loading in this process. The static
	 * list grows by one entry for each new URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives no bitmap, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	 }
	
	  private AdapterView.OnItemClickListener mItemClickListener1 = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header takes list position 0
				if (position - 1 >= mDaoRequestConsultant.size()) {
					// Positions past the last row end here. For example, with 10 rows the footer
					// sits at position 11, and 11 - 1 = 10 is not less than 10.
					return;
				}
				// For example, a tap at position 3 selects row index 2.
				m_nPosition = position - 1;
				// Kept in a field so the retry prompt and the detail extras can use it after the
				// reply arrives.
				selectedAnswersetSeq = mDaoRequestConsultant.get(m_nPosition).getAnswersetseq();
				GetRequestConsultantDetail(selectedAnswersetSeq);
			}
		};
	

	
}
