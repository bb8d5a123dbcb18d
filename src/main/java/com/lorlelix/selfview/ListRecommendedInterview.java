/*
 * Shows a paged, pull-to-refresh list of recommended interview question sets and opens a preview
 * of a chosen set. Each load follows one path: setParameter builds the POST fields, a try method
 * picks the URL and sets MODE, RetriveTask posts off the UI thread, and processEntity routes the
 * JSON by MODE to the list or detail parser. Scrolling near the end requests the next ten items
 * after m_sLastSeq, while refresh or a stored refresh flag restarts from the first page. The flags
 * mLockListView, isRestart and isFooterRemove, together with the footer view, track whether more
 * pages may load and whether the adapter must be rebuilt.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoRecommendedInterview;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRecommendedInterview extends BaseActivity
		implements AbsListView.OnScrollListener {
	/**
	 * Shared settings store; supplies login language, school code, domain, member seq and the
	 * refresh flag, and receives the chosen set's seq.
	 */
	LocalDataStore localDataStore;
	
	/**
	 * Pull-to-refresh wrapper; actualListView is the ListView inside it that holds the footer and
	 * adapter.
	 */
	PullToRefreshListView listRercommendedInterview;
	
	/**
	 * Items shown by the adapter. Refresh and restart replace this list with a new one, so the
	 * adapter is rebuilt in the isRestart branch of jsonRecommendedInterviewList.
	 */
	ArrayList<DaoRecommendedInterview> mDaoRecommendedInterviews;
	/**
	 * POST fields for the next request, read by RetriveTask on its background thread; set by
	 * setParameter for list pages and by tryLoadingRecommendedInterviewDetail for details.
	 */
	ArrayList<NameValuePair> postParameters;
	
	TextView txtNoData;
	
	MyListAdapter myListAdapter;
	ListView actualListView;
	
	/**
	 * Loading footer at the bottom of the list; removed when a short page shows there is no more
	 * data and re-added on refresh.
	 */
	View footer;
	private LayoutInflater mInflater;
	
	ProgressDialog progressDialog;
	
	// 네트워크 처리 구분을 위한 값
	static final int LOAD_RECOMMENDED_INTERVIEW_LIST = 100;
	static final int LOAD_RECOMMENDED_INTERVIEW_DETAIL = 101;
	
	// 초기값 0
	int MODE = 0;

	/**
	 * Seq of the last item in the most recent page, sent as "seq" to fetch the page after it.
	 */
	String m_sLastSeq;
	/**
	 * List index of the clicked item, used both to request details and to store the chosen set's
	 * seq afterwards.
	 */
	int m_nPosition;
	
	/**
	 * True when the next list response should replace the adapter instead of appending to it.
	 */
	boolean isRestart = false;
	/**
	 * Records that the footer was removed, so refresh knows to add it back before reloading.
	 */
	boolean isFooterRemove = false;
	
	/**
	 * Blocks scroll-triggered paging while a page is loading or after the last page.
	 */
	private boolean mLockListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_recommended_interview);
		
		// 리소스 정의.
		localDataStore = LocalDataStore.getInstance(ListRecommendedInterview.this);
		localDataStore.setIsAccountLoginMode(true);
		
		// 리소스 초기화
		isRestart = false;
		// Starts locked so onScroll cannot request a second page before the first response
		// arrives.
		mLockListView = true;
		
		txtNoData = (TextView)findViewById(R.id.txtNoData);
		
		mDaoRecommendedInterviews = new ArrayList<DaoRecommendedInterview>();

		listRercommendedInterview = (PullToRefreshListView) findViewById(R.id.listRecommendedInterview);
		listRercommendedInterview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.

				String label = DateUtils.formatDateTime(getApplicationContext(), System
					.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Marks the response as a full reload, so the adapter is rebuilt rather than
				// notified.
				isRestart = true;
				mLockListView = false;
				
				// Only re-adds the footer when it was removed, which avoids adding it twice.
				if(isFooterRemove){
					actualListView.addFooterView(footer);
					isFooterRemove = false;
				}

				mDaoRecommendedInterviews = new ArrayList<DaoRecommendedInterview>();

				setParameter("-1");
				tryLoadingRecommendedInterviewList();
			}
		});

		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listRercommendedInterview.setOnScrollListener(this);
		
		footer = mInflater.inflate(R.layout.footer, null);
		
		actualListView = listRercommendedInterview.getRefreshableView();
		actualListView.addFooterView(footer);
		
		myListAdapter = new MyListAdapter(ListRecommendedInterview.this, mDaoRecommendedInterviews);
		actualListView.setAdapter(myListAdapter);
		actualListView.setOnItemClickListener(mItemClickListener);

		// The dialogs in this class are built on the parent activity, so this screen is expected
		// to run inside one.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// "-1" means the first page: setParameter then omits the seq field.
		setParameter("-1");
		tryLoadingRecommendedInterviewList();
	}
	
	
    @Override 
    protected void onRestart() {
    	// The stored flag is cleared by a successful list load, so this reload only happens after
    	// another screen requests a refresh.
    	isRestart = localDataStore.getRCRefresh();
    	
    	if(isRestart){
			mDaoRecommendedInterviews = new ArrayList<DaoRecommendedInterview>();
			setParameter("-1");
    		tryLoadingRecommendedInterviewList();
    	}
    	
        super.onRestart(); 
    }	
	
    /** 추천 면접 리스트데이터 */
	private void tryLoadingRecommendedInterviewList(){
		// MODE is read when the response arrives, so it reflects the most recently started
		// request.
		MODE = LOAD_RECOMMENDED_INTERVIEW_LIST;

		progressDialog.show();
		
		String url;
		// For "CN" a fixed host is used; otherwise the host is built from the school code, and
		// "co.kr" in it is replaced by the stored third-level domain.
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = 
					"https://203.0.113.10/ajax/app.loadexcellentinterview.ajax.php";
		}else {
			url = 
					"https://" + localDataStore.getSchoolCode() + ".videoprep.co.kr.example/ajax/app.loadexcellentinterview.ajax.php";
			
				url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		// Uses the postParameters already set by setParameter; this method adds none of its own.
		new RetriveTask().execute(url);
	}

	/** 추천 면접 상세데이터 */
	private void tryLoadingRecommendedInterviewDetail(){
		MODE = LOAD_RECOMMENDED_INTERVIEW_DETAIL;
		
		// Builds fresh parameters with only the set's seq, so a retry from alertRetry rebuilds the
		// same request from m_nPosition.
		postParameters = new ArrayList<NameValuePair>(); 
		
		Log2.i("seq:" + mDaoRecommendedInterviews.get(m_nPosition).getSeq());
		
		postParameters.add(new BasicNameValuePair("question_set_seq", mDaoRecommendedInterviews.get(m_nPosition).getSeq()));
		
		progressDialog.show();

		String url;
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = 
					"https://203.0.113.10/ajax/app.loadexcellentinterviewdetail.ajax.php";
		}else {
			url = 
					"https://" + localDataStore.getSchoolCode() + ".videoprep.co.kr.example/ajax/app.loadexcellentinterviewdetail.ajax.php";
			
				url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}
	
	/** Responsed data parsing. */
	private void processEntity(String resultEntity)throws IllegalStateException, IOException {
		Log2.i("res : "+resultEntity);
		
		try {
			JSONObject jsonResponse = new JSONObject(resultEntity);
			
            // result "0" signals a server-side failure, and resulttext is then shown to the user
            // as-is; any other value is routed by MODE.
            String result = jsonResponse.getString("result").toString();
            String resultText = jsonResponse.getString("resulttext").toString();
            
            if(result.equals("0")){
            	progressDialog.dismiss();
            	Dialog(resultText);
            }
            else{
            	
            	switch(MODE)
        		{
        		case LOAD_RECOMMENDED_INTERVIEW_LIST:
        			jsonRecommendedInterviewList(jsonResponse);
        			
        			break;
        		case LOAD_RECOMMENDED_INTERVIEW_DETAIL:
        			jsonRecommendedInterviewDetail(jsonResponse);
        			
        			break;
            	}
            }
		} catch (JSONException e) {
			// Missing keys or non-JSON bodies land here; the refresh spinner is stopped so the
			// list does not stay in its refreshing state.
			progressDialog.dismiss();
			listRercommendedInterview.onRefreshComplete();
			Toast.makeText(ListRecommendedInterview.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/** 추천 면접 리스트데이터 */
	private void jsonRecommendedInterviewList(JSONObject jsonResponse){
		try {
			// A count of 0 ends paging; the empty-state text only replaces the list when nothing
			// has been loaded at all, so an empty later page keeps existing rows.
			if(jsonResponse.optInt("question_set_cnt") == 0){
				
            	progressDialog.dismiss();
            	listRercommendedInterview.onRefreshComplete();
            	if(mDaoRecommendedInterviews.isEmpty()){
            	Dialog("추천할 면접이 없습니다.");
            	
            	listRercommendedInterview.setVisibility(View.GONE);
            	txtNoData.setVisibility(View.VISIBLE);
            	}
            }
            else{

            	listRercommendedInterview.setVisibility(View.VISIBLE);
            	txtNoData.setVisibility(View.GONE);
            	
            	JSONArray jsonMainNode = jsonResponse.getJSONArray("question_set");
        		
        		// nCount counts raw server items before any are filtered out, so the page-size
        		// check below still compares against the 10 requested.
        		int nCount = jsonMainNode.length();
            	for (int i = 0; i < nCount ; i++) {
					JSONObject jsonChildNone = jsonMainNode.getJSONObject(i);
					
					String title = jsonChildNone.optString("title").toString();
					String content = jsonChildNone.optString("body").toString();
					String img_url = jsonChildNone.optString("image").toString();
					String seq = jsonChildNone.optString("seq").toString();
					String regDate = jsonChildNone.optString("regdate").toString();
					String challengeCount = jsonChildNone.optString("challengecount").toString();
					String userName = jsonChildNone.optString("username").toString();
					String type = jsonChildNone.optString("type").toString();
					
					DaoRecommendedInterview recommendedInterview = new DaoRecommendedInterview();
					recommendedInterview.setTitle(title);
					recommendedInterview.setContent(content);
					recommendedInterview.setImgUrl(img_url);
					recommendedInterview.setSeq(seq);
					recommendedInterview.setRegDate(regDate);
					recommendedInterview.setChallengeCount(challengeCount);
					recommendedInterview.setUserName(userName);
					recommendedInterview.setType(type);
					
					// 마지막 seq 값 세팅
					m_sLastSeq = seq;
					
					// 면접예절 타이틀 리스트에서 삭제처리
					if(!title.contains("면접예절")){
						mDaoRecommendedInterviews.add(recommendedInterview);
					}
            	}
            	
            	// Clears the stored refresh request so onRestart does not reload again.
            	localDataStore.setRCRefresh(false);
            	
            	if(isRestart){
            		// 화면 갱신 시 어댑터 재정의
            		myListAdapter = new MyListAdapter(ListRecommendedInterview.this, mDaoRecommendedInterviews);
            		listRercommendedInterview.setAdapter(myListAdapter);
            		
            		// Always evaluates to false here, since this branch is only entered when
            		// isRestart is true.
            		isRestart = (isRestart) ? false : true;
            	}
            	// 서버에서 받은 데이터가 10개 미만일 경우 데이터 로드 완료 처리
            	else if(nCount < 10){
            		actualListView.removeFooterView(footer);
            		myListAdapter.notifyDataSetChanged();
            		
            		mLockListView = true;
    				isFooterRemove = true;
            	}
            	else{
            		myListAdapter.notifyDataSetChanged();
            		
            		mLockListView = false;
    				isFooterRemove = false;
            	}

            	listRercommendedInterview.onRefreshComplete();
            	
    			progressDialog.dismiss();
			}
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			listRercommendedInterview.onRefreshComplete();
			e.printStackTrace();
		}
	}
	
	/** 추천 면접 상세 데이터 */
	private void jsonRecommendedInterviewDetail(JSONObject jsonResponse){
		try {

			// A set with no questions only shows a message and does not open the preview.
			if(jsonResponse.optInt("question_cnt") == 0){

				progressDialog.dismiss();
            	Dialog("질문셋 데이터가 없습니다.");
            }
            else{
            	JSONArray jsonMainNode = jsonResponse.getJSONArray("question");
        		
        		int nCount = jsonMainNode.length();
        		// Collects one QuestionInfo per question; waittime and answertime default to 0
        		// when missing, through optInt.
        		ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();	
        		
            	for (int i = 0; i < nCount ; i++) {
					JSONObject jsonChildNone = jsonMainNode.getJSONObject(i);
					
					String title = jsonChildNone.optString("title").toString();
					int m_waittime = jsonChildNone.optInt("waittime");
					int touchfreetime = jsonChildNone.optInt("answertime");
					String m_seq = jsonChildNone.optString("seq");
					String url = jsonChildNone.optString("url");
					String lang = jsonChildNone.optString("lang");
					
					QuestionInfo questioninfo = new QuestionInfo();
					questioninfo.setTitle(title);
					questioninfo.setWaittime(m_waittime);
					questioninfo.setAnswertime(touchfreetime);
					questioninfo.setSeq(m_seq);
					questioninfo.setUrl(url);
					questioninfo.setLanguage(lang);
					
					list.add(questioninfo);
            	}
            	
            	progressDialog.dismiss();
            	
            	// 질문셋 Seq 정의
            	if(list.size() > 0){

            		// Stores the chosen set's seq before the preview screen starts, so the next
            		// screen can read it from the shared store.
            		localDataStore.setASeq(mDaoRecommendedInterviews.get(m_nPosition).getSeq());
            		
            		Intent intentSetting = new Intent(ListRecommendedInterview.this, Preview.class);
            		intentSetting.putExtra("subject", jsonResponse.optString("subject"));
            		intentSetting.putExtra("question_cnt", jsonResponse.optString("question_cnt"));
            		intentSetting.putExtra("endtime", jsonResponse.optString("endtime"));
            		intentSetting.putExtra("list", list);
            		startActivity(intentSetting);
            	}

			}
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			e.printStackTrace();
		}
	}
	
	/** 알림 메시지 다이얼로그 */
	private void Dialog(String m_Message){
		// Notification dialog with a single close button; it is also used for server result texts.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(m_Message)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){

			// Back asks for confirmation; Yes releases the StatusTimer and kills the whole process
			// instead of finishing only this activity.
			AlertDialog.Builder alBuilder = new AlertDialog.Builder(this.getParent());
			
			alBuilder.setTitle(getString(R.string.notifications))
			.setMessage(getString(R.string.exit))
			.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					StatusTimer.getInstance(localDataStore).release();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton(getString(R.string.button_No), null)
			.show();
			return true;
		}

		// Keys other than back reach the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	
	/** 인터넷 연결 실패에 대한 처리 부분 */
	private void alertRetry(){
		// This runs from doInBackground, off the UI thread, so a new thread posts the dialog to
		// the main Looper, where the dialog's events are dispatched.
		Thread t = new Thread(new Runnable(){
		    public void run(){
		        Handler handler = new Handler(Looper.getMainLooper());
		        
		        handler.post(new Runnable(){
		            public void run() {
		            	// The dialog is skipped if the activity is closing by the time the post
		            	// runs, since there would be no window to show it in.
		            	if (isFinishing()) return;
		            	new AlertDialog.Builder(ListRecommendedInterview.this.getParent())
			            	.setTitle(getString(R.string.connection_failed))
			            	.setMessage(getString(R.string.please_retry))
			            	.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {

			            		public void onClick(DialogInterface dialog, int which) {

				            		// Retries whichever request failed last: a list retry reuses
				            		// the current postParameters, while a detail retry rebuilds
				            		// them from m_nPosition.
				            		int nRetryMode = MODE;
				            		
									switch(nRetryMode)
							        {
									case LOAD_RECOMMENDED_INTERVIEW_LIST:
										tryLoadingRecommendedInterviewList();
	
										break;
									case LOAD_RECOMMENDED_INTERVIEW_DETAIL:
										tryLoadingRecommendedInterviewDetail();
	
										break;
							        }
			            		}
							})
							.setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {

			            		public void onClick(DialogInterface dialog, int which) {
			            			
			            			// No retry, so the progress dialog shown for the request is
			            			// dismissed here; a failed request never reaches
			            			// processEntity.
			            			progressDialog.dismiss();
			            		}
							})
							.show();
		            }
		        });
		    }
		});

		t.start();
	}
	
	
	/** 인터넷 연결 실패에 대한 처리 부분 */
	private void alertConnectionTimeOut(){
		// Same main-thread posting as alertRetry, but offers only Close: used when retrying
		// immediately is not expected to help.
		Thread t = new Thread(new Runnable(){
		    public void run(){
		        Handler handler = new Handler(Looper.getMainLooper());

		        handler.post(new Runnable(){
		            public void run() {
		            	if (isFinishing()) return;
		            	new AlertDialog.Builder(ListRecommendedInterview.this.getParent())
			            	.setTitle(getString(R.string.connection_failed))
			            	.setMessage(getString(R.string.please_retry_later))
			            	.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

			            		public void onClick(DialogInterface dialog, int which) {

	            					progressDialog.dismiss();
			            		}
							})
							.show();
		            }
		        });
		    }
		});

		t.start();
	}
	
	
	/** 
	 * listView 아이템 클릭
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Shifts the clicked position down by one to get the data index, treating position 0
			// as a row that holds no data; the size check skips clicks on the footer.
			m_nPosition = position - 1;
			if(m_nPosition >= mDaoRecommendedInterviews.size()) return;
    		tryLoadingRecommendedInterviewDetail();
			
    		// Set after the detail request starts; the preview itself only opens once the response
    		// arrives.
    		localDataStore.setStartMode("RECOMMENDED_INTERVIEW");
		}
	};
	
	/** 원격 서버에 데이터 요청 부분은 쓰레드 처리*/
	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Posts the form fields to urls[0] and returns the body text, or null when the request
		 * fails.
		 */
		@Override
		protected String doInBackground(String... urls) {  
		
			HttpParams myParams = new BasicHttpParams();
			// Allows 15000 ms to connect and 10000 ms between reads.
			myParams.setParameter( CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				
			HttpClient httpClient = new DefaultHttpClient(myParams);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 
					15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 
					10000);			
			
			HttpPost httpPost = new HttpPost(urls[0]);
			
			try {
				// Fields are sent URL-encoded as UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			 String responsedResult = null;
			 
			try {
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity responsedEntity = response.getEntity();
				
				if(responsedEntity != null){
					try {
						responsedResult = EntityUtils.toString(responsedEntity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			} 
			catch(ConnectTimeoutException e){
				// 접속 시도가 너무 오래걸린 경우
				alertConnectionTimeOut();
			}
			catch(SocketTimeoutException e){
				// 접속 시도가 너무 오래걸린 경우
				alertRetry();
			}
			catch (UnknownHostException e2){
				// 없는 사이트 접근시
				alertConnectionTimeOut();
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
				alertRetry();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				alertRetry();
			} catch (ConnectException e){
				e.printStackTrace();
				alertRetry();
			} catch (IOException e) {
				e.printStackTrace();
				alertRetry();
			}
			// Releases the client's connections on both success and failure before returning.
			httpClient.getConnectionManager().shutdown();
			 return responsedResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or blank body is ignored here; the error dialogs raised in doInBackground
				// already handle failure.
				if(result != null && result.trim().length() > 0)
				{
					processEntity(result);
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
	
	/** 추천 면접 리스트 어댑터 */
	public class MyListAdapter extends BaseAdapter{
		ArrayList<DaoRecommendedInterview> recommendedInterviews;

		Context context;
		LayoutInflater inflater;
		
		public MyListAdapter(Context context, ArrayList<DaoRecommendedInterview> list) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			this.context = context;
			recommendedInterviews = list;
		}

		@Override
		public int getCount() {
			return recommendedInterviews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns only the title, not the item object.
			return recommendedInterviews.get(position).getTitle();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and only inflates one when none is given; the views are looked
			// up again on every call.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.listitem_recommended_interview, parent, false);
			}
			
			TextView txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
			TextView txtContent = (TextView)convertView.findViewById(R.id.txtContent);
			TextView txtCompany = (TextView)convertView.findViewById(R.id.txtCompany);
			TextView txtDate = (TextView)convertView.findViewById(R.id.txtDate);
			ImageView img = (ImageView)convertView.findViewById(R.id.img);
			
			txtTitle.setText(recommendedInterviews.get(position).getTitle());
			txtContent.setText(recommendedInterviews.get(position).getContent());
			txtCompany.setText(recommendedInterviews.get(position).getUserName());
			txtDate.setText(recommendedInterviews.get(position).getRegDate());
			
			// Only "KR" and "EN" set an image; any other type clears the background.
			if(recommendedInterviews.get(position).getType().equals("KR")){
				img.setBackgroundResource(R.drawable.r_kr);
			}
			else if(recommendedInterviews.get(position).getType().equals("EN")){
				img.setBackgroundResource(R.drawable.r_eng);
			}
			else{
				img.setBackgroundResource(0);
			}
			
			return convertView;
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		

		// True once the last visible row reaches the end, e.g. 12 total rows with 5 visible
		// triggers at first row 7; zero rows never trigger.
		if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
			if(!mLockListView){
				Log2.i("Loading next items");
				addItems(10);
			}
		}
	}
	
	/**
	 * Locks paging at once so further scroll events cannot queue duplicate page loads while this
	 * one is pending.
	 */
	private void addItems(final int int_rows_num) {

		mLockListView = true;
		
		Runnable r = new Runnable(){
		    public void run() {
	    		setParameter(m_sLastSeq);
	    		tryLoadingRecommendedInterviewList();
		    }
		};
		
		// Posts to the current thread's looper, so the load runs after the scroll callback returns
		// instead of inside it.
		new Handler().post(r);
	}

	/**
	 * Besides building the list POST fields, this shows the progress dialog and sets MODE, so
	 * calling it alone already marks a list request.
	 */
	private void setParameter(String seq) {
		progressDialog.show();
		
		MODE = LOAD_RECOMMENDED_INTERVIEW_LIST; 
		
		postParameters = new ArrayList<NameValuePair>(); 
		
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// Page size 10; it matches the nCount < 10 check that detects the last page.
		postParameters.add(new BasicNameValuePair("listcount", "10"));
		
		// The "-1" marker omits seq so the server returns the first page; any other value asks for
		// items after that seq.
		if(!seq.equals("-1")){	
			
			postParameters.add(new BasicNameValuePair("seq", seq));
			
			Log2.i("last_seq:" + seq);
		}
		
		Log2.i("userseq:" + localDataStore.getMemberSeq());
	}
}
