/*
 * Shows a list of items fetched for the question number passed in the intent, pages them locally
 * as the user scrolls, and opens a detail screen when a row is tapped. onCreate wires the
 * pull-to-refresh list, footer, empty view and buttons; setParameter builds the POST form and
 * tryLoadJobInterviewRresultList starts a RetriveTask, whose onPostExecute passes the body to
 * processEntity, which branches on MODE (1010 for the list, 1011 for a detail). The whole list
 * response is kept in interviewReslutsTmp, and only m_nSplitCount entries are copied into
 * interviewResluts, which the adapter shows; addItems copies more while mLockListView is false.
 * MODE and postParameters are shared fields, so each request must set them before its task starts,
 * and the retry dialog repeats whatever MODE was last set.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoRecommendedReading;
import com.lorlelix.selfview.dao.DaoRecommendedReadingDetail;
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

public class TabInside_RecommendedReading extends BaseActivity implements AbsListView.OnScrollListener{

	/**
	 * Rows the adapter shows. On refresh this field is replaced by a new list and a new adapter is
	 * built on it, so the adapter never keeps the old rows. It is always a prefix of
	 * interviewReslutsTmp, because rows are only appended in Tmp order.
	 */
	ArrayList<DaoRecommendedReading> interviewResluts;
	/**
	 * Every item parsed from the last list response. addItems pages from it, and it is handed
	 * whole to the detail screen.
	 */
	ArrayList<DaoRecommendedReading> interviewReslutsTmp;
	private String questionNum;
	LocalDataStore localDataStore;
	boolean isFooterRemove = false;
	ProgressDialog progressDialog;
	ListView actualListView;
	MyListAdapter myListAdapter;
	PullToRefreshListView  listInterviewResult; 
	ImageLoader imageLoader = ImageLoader.getInstance(); 
	DisplayImageOptions options;
	/**
	 * m_nSplitCount is how far paging has advanced into interviewReslutsTmp and starts at 10 per
	 * list request; m_nPosition is the index of the last tapped row in interviewResluts.
	 */
	int m_nSplitCount,m_nPosition;
	private LayoutInflater mInflater;
	View footer;
	/**
	 * While true, onScroll loads nothing. It stays true from a request until a list response
	 * unlocks it, and again once every item is shown.
	 */
	private boolean mLockListView;
	String m_sLastSeq;
	/**
	 * 1010 marks a list request and 1011 a detail request; processEntity and the retry dialog
	 * branch on it.
	 */
	int MODE;
	/**
	 * Form body read by RetriveTask on its background thread, so it must be complete before the
	 * task is started.
	 */
	ArrayList<NameValuePair> postParameters;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_web_recommended_reading);	
		localDataStore = LocalDataStore.getInstance(this);
		
		// Paging stays locked until the first list response decides whether more items remain.
		mLockListView = true;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150)
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		
		
		// The "no" extra is sent to the server as the "question" parameter.
		questionNum = getIntent().getStringExtra("no");	
		
		interviewResluts =new ArrayList<DaoRecommendedReading>();
		listInterviewResult = (PullToRefreshListView ) findViewById(R.id.listRecommendedReading);
		
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v_sView) {
				finish();
			}
		});
		
		// A pull restores the footer if paging had removed it, starts an empty list with a fresh
		// adapter, then reloads from the start.
		listInterviewResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String updateTime = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
				mLockListView = true;
				if(isFooterRemove == true){
					 actualListView.addFooterView(footer);
					 isFooterRemove = false;
				}
				
				interviewResluts =new ArrayList<DaoRecommendedReading>();
				myListAdapter = new MyListAdapter(TabInside_RecommendedReading.this,interviewResluts);
				actualListView.setAdapter(myListAdapter);
				
				// "-1" means no start_record parameter is sent.
				setParameter("-1");
				tryLoadJobInterviewRresultList();
			}
		});


		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listInterviewResult.setOnScrollListener(this);
		footer = (View)mInflater.inflate(R.layout.footer, null);
		
		LinearLayout linearNodata = (LinearLayout)findViewById(R.id.linearNodata);
		Button btnRefresh = (Button)findViewById(R.id.btnRefresh);
		actualListView = listInterviewResult.getRefreshableView();
		actualListView.addFooterView(footer);
		// The empty view, which holds the refresh button, appears whenever the adapter has no
		// rows.
		actualListView.setEmptyView(linearNodata);
		myListAdapter = new MyListAdapter(this,interviewResluts);
		actualListView.setAdapter(myListAdapter);
		actualListView.setOnItemClickListener(mItemClickListener);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		
		// setParameter also shows the progress dialog, so it is visible before the first request
		// starts.
		setParameter("-1");
				
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setParameter("-1");
				tryLoadJobInterviewRresultList();
			}
		});
		

		tryLoadJobInterviewRresultList();
	}
	
	/**
	 * Prepares a list request: shows the progress dialog, sets MODE to 1010 and resets paging to
	 * ten rows. Every call here passes "-1", so start_record is never added; any other value would
	 * be sent as start_record.
	 */
	private void setParameter(String p_sLastSeq){
		
		progressDialog.show();
		MODE = 1010;
		m_nSplitCount = 10;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("question", questionNum));
		postParameters.add(new BasicNameValuePair("mode", "app"));	
		postParameters.add(new BasicNameValuePair("list_count","-1"));
		Log2.i("ASeq:"+localDataStore.getASeq());
		if (!p_sLastSeq.equals("-1")) { 
			postParameters.add(new BasicNameValuePair("start_record",p_sLastSeq));
			Log2.i("last_seq:"+p_sLastSeq);
		}
		postParameters.add(new BasicNameValuePair("multilanguage",localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage()));
		Log2.i("userseq:"+localDataStore.getMemberSeq());
	}
	
	/**
	 * Both image caches are emptied on every pause, so thumbnails are fetched again after the
	 * screen returns.
	 */
	protected void onPause() {
		this.imageLoader.clearMemoryCache();
		this.imageLoader.clearDiscCache();
		super.onPause();
	}
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

			// The pull-to-refresh header occupies the first row.
			if(position-1 >= interviewResluts.size()){
				return;
			}
			m_nPosition = position-1;
			
			// The list parameters are replaced, so a retry in mode 1011 resends this same detail
			// request.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("answerseq",interviewResluts.get(m_nPosition).getSeq()));
			postParameters.add(new BasicNameValuePair("type",interviewResluts.get(m_nPosition).getType()));
			postParameters.add(new BasicNameValuePair("browser","android"));
			postParameters.add(new BasicNameValuePair("multilanguage",localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2",localDataStore.getLanguage()));
			Log2.i("answersetseq:"+interviewResluts.get(m_nPosition).getSeq());
			MODE = 1011;
			progressDialog.show();
			
			tryLoadJobInterviewRresulDetail();

			
		}
	};
	
	/**
	 * A login language of "CN" selects a fixed host; any other value builds the host from the
	 * school code. Every "co.kr" in the result is then replaced by the third domain; for example,
	 * a third domain of "com" turns "videoportal.co.kr.example" into "videoportal.com.example".
	 * The fixed host has no "co.kr" and is left as is.
	 */
	private void tryLoadJobInterviewRresultList(){
		String selectLoginLanguage = localDataStore.getSelectLoginLanguage();
		String url = "";
		if(selectLoginLanguage.equals("CN")){
			url = "https://203.0.113.10/ajax/load_relativemovie.ajax.php";
		}else{
			url = "https://" + localDataStore.getSchoolCode() + ".videoportal.co.kr.example/ajax/load_relativemovie.ajax.php";
			
		}
		url = url.replace("co.kr", localDataStore.getThirdDomain());		
		
		
		new RetriveTask().execute(url);
		
	}
	
	
	/**
	 * Picks the detail URL with the same host rules as the list request and sends the parameters
	 * set by the row click.
	 */
	private void tryLoadJobInterviewRresulDetail(){
		String selectLoginLanguage = localDataStore.getSelectLoginLanguage();
		String url = "";
		if(selectLoginLanguage.equals("CN")){
			url = "https://203.0.113.10/ajax/load_relativemovie_detail.ajax.php";
		}else{
			url = "https://" + localDataStore.getSchoolCode() + ".videoportal.co.kr.example/ajax/load_relativemovie_detail.ajax.php";
		}
		url = url.replace("co.kr", localDataStore.getThirdDomain());
		
		new RetriveTask().execute(url);
	}

	/**
	 * A result of "0" means the server reports a failure, and its resulttext is shown in a dialog.
	 * Missing result or resulttext keys throw JSONException, as do parse errors in the two
	 * handlers below; all of these end in the server error toast.
	 */
	private void processEntity(String p_oEntity)
			throws IllegalStateException, IOException {
	
		Log2.i("res : "+p_oEntity);
		
		try {
			JSONObject oResseq = new JSONObject(p_oEntity);
			final String sResCode = oResseq.getString("result").toString();
			final String sResMessage = oResseq.getString("resulttext")
					.toString();
			if (sResCode.equals("0")) {
				progressDialog.dismiss();
				Dialog(sResMessage);
			} else {
				switch (MODE) {
				case 1010: {
					
					// optString gives an empty string when listcount is absent, so an absent count
					// and a count of "0" both show the no-data dialog.
					String str_list = oResseq.optString("listcount").toString();
			    	if(str_list == null ||  str_list.equals("0") ||  str_list.equals("")){
			    		progressDialog.dismiss();
			    		Dialog(getString(R.string.NoData));
			    	}else{
			    		jsonInterviewResultList(oResseq);
			    	}

					break;
				}
				case 1011: {
					jsonInterviewResultDetail(oResseq);
					break;
				}

				}
			}

		} catch (JSONException e) {
			progressDialog.dismiss();
			listInterviewResult.onRefreshComplete();
			Toast.makeText(this,getString(R.string.server_error),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
			
	}
	/**
	 * Missing keys in an item become empty strings through optString, so a partial item still
	 * yields a row.
	 */
	private void jsonInterviewResultList(JSONObject j_oResult) throws JSONException{
		JSONArray oJSONArray = j_oResult.getJSONArray(
				"list");
		int nLength = oJSONArray.length();
		JSONObject subJSONObject;
		String sImageSrc, sDuration, sFullTitle, sFullName, sType, sSeq,sPreType;
		DaoRecommendedReading sInfo;

		interviewReslutsTmp = new ArrayList<DaoRecommendedReading>();
		for (int i = 0; i < nLength; i++) {
			
			subJSONObject = oJSONArray.getJSONObject(i);
			sImageSrc = subJSONObject.optString("imagesrc").toString();
			sDuration = subJSONObject.optString("duration").toString();
			sFullTitle = subJSONObject.optString("fulltitle").toString();
			sFullName= subJSONObject.optString("fullname").toString();
			sType = subJSONObject.optString("type").toString();
			sSeq = subJSONObject.optString("seq").toString();
			sPreType = subJSONObject.optString("pretype").toString();
			sInfo = new DaoRecommendedReading();
			sInfo.setImagesrc(sImageSrc);
			sInfo.setDuration(sDuration);
			sInfo.setFulltitle(sFullTitle);
			sInfo.setFullname(sFullName);
			sInfo.setType(sType);
			sInfo.setSeq(sSeq);
			sInfo.setPretype(sPreType);
			interviewReslutsTmp.add(sInfo);

		}
		// Caps the first page at the number of items: with 4 items, 4 rows are copied instead of
		// 10.
		if(m_nSplitCount > interviewReslutsTmp.size()){
			m_nSplitCount = interviewReslutsTmp.size();
		}
		for (int i = 0; i < m_nSplitCount; i++) {
			sInfo = interviewReslutsTmp.get(i);
			interviewResluts.add(sInfo);

		}
		
    
		
		// Fewer than 10 items means the first page already holds everything, so the footer goes
		// and paging locks. With exactly 10 or more, paging unlocks; for example, with 25 items,
		// 10 show now and addItems later adds 10 and then 5.
		if(nLength<10){
			actualListView.removeFooterView(footer);
			myListAdapter.notifyDataSetChanged();
			actualListView.invalidate();
			mLockListView = true;
			isFooterRemove = true;
		}else{
			myListAdapter.notifyDataSetChanged();
			actualListView.invalidate();
			mLockListView = false;
			isFooterRemove =false;
		}

		listInterviewResult.onRefreshComplete();
		
		progressDialog.dismiss();
    
    }
    
    private void jsonInterviewResultDetail(JSONObject j_oResult)throws JSONException{
    	DaoRecommendedReadingDetail sInfo = new DaoRecommendedReadingDetail();
    	if(j_oResult.optString("url").contains("https://")||interviewResluts.get(m_nPosition).getType().equals("text")||interviewResluts.get(m_nPosition).getType().equals("informationsquare") ){
    		String sName =  j_oResult.optString("name");
			String sRegdate = j_oResult.optString("regdate");
			String sTitle = j_oResult.optString("title");
			String sUrl = j_oResult.optString("url");
			String sUrlImage =j_oResult.optString("urlimage");
			String sContent =j_oResult.optString("content");
			sInfo.setName(sName);
			sInfo.setRegdate(sRegdate);
			sInfo.setTitle(sTitle);
			sInfo.setUrl(sUrl);
			sInfo.setUrlimage(sUrlImage);	
			sInfo.setPosition(m_nPosition);
			sInfo.setType(interviewResluts.get(m_nPosition).getType());
			sInfo.setContent(sContent);
			sInfo.setListMaxSize(interviewReslutsTmp.size());
			Intent i = new Intent(this, RecommendedReadingDatail.class);
			i.putExtra("RecommendedReadingDetail", sInfo);
			i.putExtra("RecommendedReadingList", interviewReslutsTmp);
			
			startActivity(i);
			progressDialog.dismiss();
			
			
		}else{
			progressDialog.dismiss();
			Toast.makeText(this, "동영상이 없습니다.", Toast.LENGTH_SHORT).show();		
		}
    }

	/**
	 * Notice dialog whose only button closes it; used for server messages and for the no-data
	 * case.
	 */
	private void Dialog(String p_sMessage) {
		AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
		oBuilder.setTitle(this.getString(R.string.notifications));
		oBuilder.setMessage(p_sMessage)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = oBuilder.create();
		alert.show();
	}
	/**
	 * Fades in an image only the first time its URI is displayed. The URI list is static and
	 * synchronized, so it is shared by every adapter and activity instance in the process. It
	 * grows by one entry for each distinct URI, and a URI never fades again once recorded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	
	}
	/**
	 * Keeps its own reference to the list it was given, so a refresh must build a new adapter
	 * rather than only reassign the outer field. getItem returns the title text, not the item
	 * object.
	 */
	public class MyListAdapter extends BaseAdapter {
		Context context;
		ArrayList<DaoRecommendedReading> interviewResluts;
		LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public MyListAdapter(Context context,ArrayList<DaoRecommendedReading> interviewResluts) {
			
			inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.interviewResluts =interviewResluts;
		}

		@Override
		public int getCount() {
			return interviewResluts.size();
		}

		@Override
		public Object getItem(int position) {
			return interviewResluts.get(position).getFulltitle();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listItem;
			// Recycled rows are reused, so every field below must be set on each call to clear
			// values left by a previous item.
			if(convertView == null){
				listItem = inflater.inflate(R.layout.listitem_recommended_reading, parent, false);
			}else{
				listItem = convertView;
			}
			ImageView imgThumbnail = (ImageView)listItem.findViewById(R.id.imgThumbnail);
			TextView txtSubject = (TextView)listItem.findViewById(R.id.txtSubject);
			TextView txtDuration = (TextView)listItem.findViewById(R.id.txtDuration);
			
			
			String sFulltitle= interviewResluts.get(position).getFulltitle();
			
			// A title whose text is "null" gets a placeholder; otherwise the pretype is prefixed
			// with a space, so pretype "A" and title "B" show "A B".
			if(sFulltitle.trim().equals("null")){
				sFulltitle  = "제목 없음";
			}else{
				sFulltitle  = interviewResluts.get(position).getPretype()+" "+sFulltitle;
			}
			
			
			// INVISIBLE rather than GONE keeps the duration's space in the layout, so rows line
			// up.
			if(interviewResluts.get(position).getDuration().equals("00:00")){
				txtDuration.setVisibility(View.INVISIBLE);
			}else{
				txtDuration.setVisibility(View.VISIBLE);	
			}
			
			txtSubject.setText(sFulltitle);
			txtDuration.setText(interviewResluts.get(position).getDuration());
			// An empty URI shows the no_img drawable and a failed load shows ic_error, as set in
			// options.
			imageLoader.displayImage(interviewResluts.get(position).getImagesrc(), imgThumbnail, options, animateFirstListener);
			return listItem;
		}
	

	}

	/**
	 * Performs one POST per instance on a background thread and returns the response body, or null
	 * on any failure.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			String strURL = urls[0];

			HttpClient mHttpClient = new DefaultHttpClient();
			// Allows 20 seconds to connect and 8 seconds between reads.
			HttpConnectionParams.setConnectionTimeout(
					mHttpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(mHttpClient.getParams(),
					8000);
		
			
			HttpPost httppost = new HttpPost(strURL);

			try {
				// If encoding fails, the request is sent with no body.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}

			HttpResponse response = null;
			String strbody = null;
			try {
				response = mHttpClient.execute(httppost);
				 
				try {
					if (response.getEntity() != null) {
						strbody = EntityUtils.toString(response.getEntity());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
			
				// Only a read timeout offers a retry prompt. Every other failure leaves strbody
				// null, and onPostExecute then only dismisses the progress indicators.
				alertRetry();
			
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each task creates its own client, so its connection manager is shut down whether
				// the request succeeded or failed.
				mHttpClient.getConnectionManager().shutdown();
			}

			return strbody;

		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread, so processEntity may update views directly.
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

			}else{
				// A failed request only clears the spinner and the refresh indicator; the list
				// keeps its current rows.
				progressDialog.dismiss();
				listInterviewResult.onRefreshComplete();
			}

			
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires when the last visible row reaches the end, footer included: with 12 rows and 5
		// visible, a first visible row of 7 gives 7 >= 12 - 5. The nonzero check keeps an empty
		// list from firing.
		if (firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0) {
			if (mLockListView == false) {
				addItems(10);
				
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
				

	}
	
	// Moves the next page of already loaded items into the visible list.
	private void addItems(final int size) {
		// Locking before the post means further scroll callbacks that arrive before the runnable
		// runs add nothing.
		mLockListView = true;

		Runnable run = new Runnable() {

			public void run() {
				
				// Clamps the end to the list size: with 25 items and 20 shown, the end becomes 25,
				// so 5 rows are added.
				int nEndPoint = m_nSplitCount+ size;
				int nListLength = interviewReslutsTmp.size();
				if(nEndPoint >= nListLength){
					nEndPoint = nListLength;
					
				}
				for(int i = m_nSplitCount ; i<nEndPoint;i++){
					DaoRecommendedReading sInfo;
					sInfo = interviewReslutsTmp.get(i);
					interviewResluts.add(sInfo);
				}
			
				// Advances by the full page size even when fewer rows were copied, so it can pass
				// the list size (30 for 25 items); the size check below catches that case.
				m_nSplitCount += size;

				// Once every item is visible, the footer is removed and paging stays locked until
				// a refresh.
				if (interviewResluts.size() >= nListLength) {
					actualListView.removeFooterView(footer);
					myListAdapter.notifyDataSetChanged();
					
					mLockListView = true;
					isFooterRemove = true;
					
				} else {
					myListAdapter.notifyDataSetChanged();
					mLockListView = false;
					isFooterRemove =false;
				}
				
				
				listInterviewResult.onRefreshComplete();
				progressDialog.dismiss();
				
				
			}

		};
		// The Handler is created on the thread that calls onScroll, so the page is added on that
		// thread after the current scroll callback returns.
		Handler handler = new Handler();
		handler.post(run);

	}
	
	private void alertRetry(){
		// Runs on a new thread that posts the dialog to the main Looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// Skips the dialog if the activity is already closing, because a dialog
						// cannot be shown for a window that is going away.
						if (isFinishing()) return;
						new AlertDialog.Builder(TabInside_RecommendedReading.this)
				        .setTitle(getString(R.string.connection_failed))
				        .setMessage(getString(R.string.please_retry))
				        .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener()
				        {
				            public void onClick(DialogInterface dialog, int which)
				            {
				            	// Yes repeats the last request. 1010 restarts the list from the
				            	// beginning, and setParameter shows the spinner itself; 1011
				            	// resends the last tapped row's parameters and shows the spinner
				            	// here. No closes the dialog and does nothing else.
				            	switch(MODE){
				            		case 1010:{
				            			 setParameter("-1");
				    					tryLoadJobInterviewRresultList();
				    					dialog.dismiss();
				            			break;
				            			
				            		}
				            		case 1011:{
				            			progressDialog.show();
				    					tryLoadJobInterviewRresulDetail();
				    					dialog.dismiss();
				            			break;
				            		}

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
	
}
