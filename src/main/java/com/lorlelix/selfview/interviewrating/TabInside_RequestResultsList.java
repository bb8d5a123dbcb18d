/*
 * Shows a paged list of the signed-in member's request rating results and opens the detail of one
 * result. Every request goes through RetriveTask, which POSTs the shared postParameters to a URL
 * and passes the response text back on the main thread. processEntity then routes that text by
 * MODE, so the parameters and MODE must both be set before each task starts. List pages are
 * fetched ten at a time when the user scrolls to the footer, and the regdate2 of the last row
 * received is the cursor for the next page. A BR_REFRESH broadcast restarts the list from its
 * first page, and tapping a row fetches its questions, answers and replies and hands them to
 * TabInside_RequestResultsDetail.
 */
package com.lorlelix.selfview.interviewrating;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoRatingResult;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabInside_RequestResultsList extends BaseActivity implements AbsListView.OnScrollListener{
	/**
	 * Request kinds stored in MODE; processEntity and the retry dialog read MODE to decide how to
	 * parse a response or which request to send again.
	 */
	static final int LOAD_LIST = 100;
	static final int LOAD_DETAIL = 101;
	
	LocalDataStore localDataStore;
	ArrayList<DaoRatingResult> mDaoRatingResults;
	ProgressDialog progressDialog;
	ArrayList<NameValuePair> postParameters;
	ListView listRatingResults;
	MyListAdapter myListAdapter;
	View footer;
	TextView txtNoData;
	/**
	 * Index of the tapped row, used both to pick the answer set sent in the detail request and as
	 * the position extra for the detail screen.
	 */
	int m_nPosition;
	private LayoutInflater mInflater;
    /**
     * True while a page request is running or once the last page has arrived; onScroll loads
     * nothing while it is set, so one scroll cannot start several page requests.
     */
    private boolean mLockListView;
    /**
     * regdate2 of the last row received, sent as the cursor so the server returns the rows that
     * follow it.
     */
    String m_sLastRegdate2;
    
    int MODE = 0;
	/**
	 * isRestart marks a refresh whose result needs a new adapter, isFooterRemove records that the
	 * loading footer was taken off the list, and isFirst marks that the next result is the first
	 * page, where an empty result shows the no-data view.
	 */
	boolean isRestart = false, isFooterRemove = false, isFirst = true;
	
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.list_requestresults);
		
		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);
		
		isFirst = true;
		isRestart = false;
        mLockListView = true;
        
        // Rows show a placeholder while loading and separate images for an empty URI and for a
        // failure, cache images in memory and on disc, and round corners by 5.
        options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading150)
			.showImageForEmptyUri(R.drawable.no_img)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
        
		txtNoData = (TextView)findViewById(R.id.txtNoData);
		mDaoRatingResults = new ArrayList<DaoRatingResult>();
		
		listRatingResults = (ListView)findViewById(R.id.listRatingResults);
		
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listRatingResults.setOnScrollListener(this);
        // The footer is added before setAdapter; it stays as a loading row until a short or empty
        // page shows there is nothing more to fetch.
        footer = mInflater.inflate(R.layout.footer, null);
        listRatingResults.addFooterView(footer);
        myListAdapter = new MyListAdapter(this, mDaoRatingResults);
        listRatingResults.setAdapter(myListAdapter);
        
        listRatingResults.setOnItemClickListener(mItemClickListener);

        // Dialogs are built on the parent activity because this activity is hosted inside another
        // one; touching outside the spinner does not dismiss it.
        progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// -1 means no cursor, so the first page is requested.
		setParameter("-1");
		tryLoadingRatingResultList();
	}
    
    @Override
	protected void onResume() {
		// The receiver is registered only while the screen is in the foreground, so a refresh
		// broadcast sent while it is paused is not acted on.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BR_REFRESH");
		registerReceiver(mBR, filter);
		
		super.onResume();
	}
    
    @Override
	protected void onPause() {
    	Log2.i("onPause");
		unregisterReceiver(mBR);
		
		// Both image caches are emptied on every pause, so thumbnails are downloaded again the
		// next time the list is shown.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		
		super.onPause();
	}
    
    BroadcastReceiver mBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null) return;
			String strAction = intent.getAction();
			
			if(strAction.equals("BR_REFRESH")) {
				// A refresh starts over with a new empty list; isRestart makes the list handler
				// build a new adapter, because the current adapter still holds the old list. The
				// footer is put back if a short page removed it, and the lock stays on until the
				// first page arrives.
				isRestart = true;
				mLockListView = true;
				
				if(isFooterRemove) listRatingResults.addFooterView(footer);
				
				mDaoRatingResults = new ArrayList<DaoRatingResult>();

				setParameter("-1");
				tryLoadingRatingResultList();
			}		
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the footer row has no data item behind it
			if (position >= mDaoRatingResults.size()) return;
			// Positions map straight to list indexes because the list has no header view.
			m_nPosition = position;
			tryLoadingRatingRresultDetail();
		}
	};
    
	/**
	 * Starts a list request with the parameters prepared by setParameter; it does not build them
	 * itself, so calling it again resends the same page cursor.
	 */
	private void tryLoadingRatingResultList() {
		MODE = LOAD_LIST;
		progressDialog.show();
		
		String strUrl;
		// Logins whose language is CN use a fixed host; all others use a host named after the
		// school code, with the co.kr part of the template replaced by the stored third-level
		// domain.
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			strUrl = "https://203.0.113.10/assessment/app.loadassessmentlist.ajax.php";
		else {
			strUrl = "https://" + localDataStore.getSchoolCode() + ".ratingapp.co.kr.example/assessment/app.loadassessmentlist.ajax.php";
			strUrl = strUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		// A new task is created each time because an AsyncTask can run only once.
		new RetriveTask().execute(strUrl);
	}

	/**
	 * Replaces postParameters with the detail fields for the row at m_nPosition; the list
	 * parameters are lost, so a later page load must call setParameter again, as addItems does.
	 */
	private void tryLoadingRatingRresultDetail() {
		MODE = LOAD_DETAIL;
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("answersetseq", mDaoRatingResults.get(m_nPosition).getSeq()));
		postParameters.add(new BasicNameValuePair("type", "request"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String strUrl;
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			strUrl = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		else {
			strUrl = "https://" + localDataStore.getSchoolCode() + ".ratingapp.co.kr.example/ajax/app.loadmyview.ajax.php";
			strUrl = strUrl.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(strUrl);
	}
	
	/**
	 * The reply carries result and resulttext. A result of 0 is a failure, and its text is shown
	 * in a dialog; any other value is parsed according to MODE as it stands when the response
	 * arrives.
	 */
	private void processEntity(String m_strResponse) throws IllegalStateException, IOException {
		String strResult = "", strResultText = "";

		Log2.i("res : " + m_strResponse);
			
		try {
			JSONObject jsonRoot = new JSONObject(m_strResponse);
			strResult = jsonRoot.getString("result").toString();
			strResultText = jsonRoot.getString("resulttext").toString();

			if(strResult.equals("0")) {
				progressDialog.dismiss();
				Dialog(strResultText);
			} else {
				switch (MODE) {
				case LOAD_LIST:
					jsonRatingResultList(jsonRoot);
					break;
				case LOAD_DETAIL:
					jsonRatingResultDetail(jsonRoot);
					break;
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Appends one page of rows to mDaoRatingResults and decides whether more pages exist. A page
	 * with fewer than 10 rows, the page size requested in setParameter, is treated as the last
	 * one: the footer is removed and mLockListView stays set, so scrolling loads nothing more. For
	 * example, 25 results arrive as pages of 10, 10 and 5, and the footer is gone after the third.
	 * A full page unlocks scrolling, so reaching the footer fetches the next page.
	 */
	private void jsonRatingResultList(JSONObject root) {
		try {
			int nCount = root.optInt("listcount");

			// An empty result shows the no-data dialog and view only for the first page; after
			// earlier pages it just ends paging.
			if (nCount == 0) {
				progressDialog.dismiss();
				
				if (isFirst) {
					isFirst = false;
					Dialog(getString(R.string.NoData));
					listRatingResults.setVisibility(View.GONE);
					txtNoData.setVisibility(View.VISIBLE);
				}

				listRatingResults.removeFooterView(footer);
				mLockListView = true;
				isFooterRemove = true;
				// After a refresh that finds no rows, the adapter is rebuilt on the new empty list
				// so the old rows disappear.
				if (isRestart) {
					myListAdapter = new MyListAdapter(this, mDaoRatingResults);
					listRatingResults.setAdapter(myListAdapter);
					isRestart = false;
				}
			} else {
				isFirst = false;
				
				listRatingResults.setVisibility(View.VISIBLE);
				txtNoData.setVisibility(View.GONE);
				
				JSONArray interviews = root.getJSONArray("list");
				int m_nInterviewCount = interviews.length();
				
				for (int i = 0; i < m_nInterviewCount; i++) {
					JSONObject _o = interviews.getJSONObject(i);
					String _seq = _o.optString("seq").toString();
					String _subject = _o.optString("subject").toString();
					String _goodpercent = _o.optString("goodpercent").toString();
					String _normalpercent = _o.optString("normalpercent").toString();
					String _assessmentcount = _o.optString("assessmentcount").toString();
					String _webimage = _o.optString("webimage").toString();
					String _regdate = _o.optString("regdate").toString();
					String _regdate2 = _o.optString("regdate2").toString();
					
					DaoRatingResult ratingResult = new DaoRatingResult();
					
					ratingResult.setSeq(_seq);
					ratingResult.setSubject(_subject);
					ratingResult.setGoodpercent(_goodpercent);
					ratingResult.setNormalpercent(_normalpercent);
					ratingResult.setAssessmentcount(_assessmentcount);
					ratingResult.setImage(_webimage);
					ratingResult.setRegdate(_regdate);
					ratingResult.setRegdate2(_regdate2);
					
					// Overwritten on every row, so after the loop it holds the last row's
					// regdate2, which is the cursor for the next page.
					m_sLastRegdate2 = _regdate2;
					mDaoRatingResults.add(ratingResult);
				}
				
				localDataStore.setIRRRefresh(false);
				// After a refresh the adapter must be rebuilt because mDaoRatingResults is a new
				// list; otherwise the existing adapter already shares the list and only needs
				// notifying.
				if (isRestart) {
					myListAdapter = new MyListAdapter(this, mDaoRatingResults);
					listRatingResults.setAdapter(myListAdapter);
					isRestart = !isRestart;

					if (m_nInterviewCount < 10) {
						listRatingResults.removeFooterView(footer);
						mLockListView = true;
						isFooterRemove = true;
					}
					else {
						mLockListView = false;
						isFooterRemove = false;
					}
				} else {
					if(m_nInterviewCount < 10) {
						listRatingResults.removeFooterView(footer);
						myListAdapter.notifyDataSetChanged();
				        mLockListView = true;
				        isFooterRemove = true;
					} else {
						myListAdapter.notifyDataSetChanged();
						mLockListView = false;
						isFooterRemove = false;
					}
				}

				progressDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a detail reply into two lists for the detail screen. Questions come from numbered keys
	 * q1, q2 and so on; the first answer uses a1exist, a1text, a1image and a1. If type2 is 1, each
	 * entry is a text answer of type 1; any other value makes a media entry of type 0 with a file
	 * path and a thumbnail. If children is 1, each question gets a second type 0 entry built from
	 * the same keys, so question_cnt 2 yields four entries.
	 */
	private void jsonRatingResultDetail(JSONObject root) {
		try {
			int m_nCount = root.optInt("question_cnt");

			ArrayList<DaoResultPreview> m_daoResultPreviewList = new ArrayList<DaoResultPreview>();
			
			// A zero or missing question_cnt, which optInt reads as 0, ends here with a toast and
			// opens nothing.
			if (m_nCount <= 0) {
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
				return;
			}

			for (int i = 0; i < m_nCount; i++) {
				DaoResultPreview preview = new DaoResultPreview();

				if (root.optString("type2").toString().equals("1")) {
					if (root.optString("a" + (i + 1) + "exist").toString().equals("1"))
						preview.setExist(true);
					else
						preview.setExist(false);
					
					preview.setQuestsion(root.optString("q" + (i + 1)).toString());
					preview.setText(root.optString("a" + (i + 1) + "text").toString());
					preview.setType("1");
				} else {
					if (root.optString("a" + (i + 1) + "exist").toString().equals("1"))
						preview.setExist(true);
					else
						preview.setExist(false);
					
					preview.setFilePath(root.optString("a" + (i + 1)).toString());
					preview.setQuestsion(root.optString("q" + (i + 1)).toString());
					preview.setThumbnailUrl(root.optString("a" + (i + 1) + "image").toString());
					preview.setType("0");
				}
				
				m_daoResultPreviewList.add(preview);
				
				if (root.optString("children").toString().equals("1")) {
					DaoResultPreview preview2 = new DaoResultPreview();
					
					if (root.optString("a" + (i + 1) + "exist").toString().equals("1"))
						preview2.setExist(true);
					else
						preview2.setExist(false);
					
					preview2.setFilePath(root.optString("a" + (i + 1)).toString());
					preview2.setQuestsion(root.optString("q" + (i + 1)).toString());
					preview2.setThumbnailUrl(root.optString("a" + (i + 1) + "image").toString());
					preview2.setType("0");
					m_daoResultPreviewList.add(preview2);
				}
			}

			ArrayList<DaoCampusEvalResult> m_daoCampusEvalResultList = new ArrayList<DaoCampusEvalResult>();
			// The reply array is read only when replycount is above zero; otherwise the detail
			// screen receives an empty list.
			if (root.optInt("replycount") > 0) {
				JSONArray m_jsonArray = root.getJSONArray("reply");
				int m_nCount3 = m_jsonArray.length();
				
				for (int i = 0; i < m_nCount3; i++) {
					JSONObject m_o = m_jsonArray.getJSONObject(i);
					String _grade = m_o.optString("grade").toString();
					String _seq = m_o.optString("seq").toString();
					String _name = m_o.optString("name").toString();
					// The non-greedy pattern removes each tag on its own, so "<b>Good</b> job"
					// becomes "Good job".
					String _comments = m_o.optString("comments").toString().replaceAll("\\<.*?\\>", "");
					String _uptime = m_o.optString("uptime").toString();
					String _image = m_o.optString("image").toString();
					
					DaoCampusEvalResult evalResult = new DaoCampusEvalResult();
					
					evalResult.setSeq(_seq);
					evalResult.setName(_name);
					evalResult.setImage_url(_image);
					evalResult.setDateTime(_uptime);
					evalResult.setStatus(_grade);
					evalResult.setComment(_comments);
					
					m_daoCampusEvalResultList.add(evalResult);
				}
			} else {
				m_daoCampusEvalResultList = new ArrayList<DaoCampusEvalResult>();
			}

			String m_strNormalCount = root.optString("normalcount");
			String m_strGoodCount = root.optString("goodcount");
			String m_strNormalPercent = root.optString("normalpercent");
			String m_strGoodPercent = root.optString("goodpercent");
			String m_strRequestSubject = root.optString("requestsubject");

			// The lists go through the Serializable overload of putExtra, so their elements must
			// be serializable; the intent is built with the parent activity as its context.
			Intent reviewIntent = new Intent(getParent(), TabInside_RequestResultsDetail.class);
			reviewIntent.putExtra("list", m_daoResultPreviewList);
			reviewIntent.putExtra("list2", m_daoCampusEvalResultList);
			reviewIntent.putExtra("normalcount", m_strNormalCount);
			reviewIntent.putExtra("goodcount", m_strGoodCount);
			reviewIntent.putExtra("normalpercent", m_strNormalPercent);
			reviewIntent.putExtra("goodpercent", m_strGoodPercent);
			reviewIntent.putExtra("position", m_nPosition);
			reviewIntent.putExtra("subject", m_strRequestSubject);
			startActivity(reviewIntent);

			progressDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Shows a message in a dialog on the parent activity with a single Close button.
     */
    private void Dialog(String m_strMassage) {
		final AlertDialog.Builder alert_box = new AlertDialog.Builder(getParent());
		alert_box.setTitle(getString(R.string.notifications));
		alert_box.setMessage(m_strMassage).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
  	  		public void onClick(DialogInterface dialog, int id) {
  	  			dialog.cancel();
  	  		}
  	  	});
  	  	AlertDialog alert = alert_box.create();
  	  	alert.show();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and, on Yes, ends the whole process rather than only this
		// screen; No just closes the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(getParent())
				.setTitle(getString(R.string.notifications))
				.setMessage(getString(R.string.exit))
				.setPositiveButton(getString(R.string.button_Yes) ,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The timer is released before the process is killed. The key event
							// is consumed, so the default back handling does not run.
							StatusTimer.getInstance(localDataStore).release();
							android.os.Process.killProcess(android.os.Process.myPid()); 
						}
					})
				.setNegativeButton(getString(R.string.button_No) ,
					null)
				.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called from RetriveTask's background thread after a read timeout or another I/O failure. Yes
	 * resends the request named by MODE: a list retry reuses the current postParameters and so
	 * asks for the same page again, while a detail retry rebuilds them from m_nPosition. No only
	 * hides the spinner.
	 */
	private void alertRetry(){
		new Thread(new Runnable() {
	        public void run() {
	           // This runs on a helper thread with no Looper of its own, so the dialog is posted to
	           // the main thread and this thread ends at once.
	              new Handler(Looper.getMainLooper()).post(new Runnable() {
	                  public void run() {
	                  	if (isFinishing()) return;
	                  	new AlertDialog.Builder(getParent())
	      			.setTitle(getString(R.string.connection_failed))
	      			.setMessage(getString(R.string.please_retry))
	      			.setPositiveButton(getString(R.string.button_Yes),
	      					new DialogInterface.OnClickListener() {
	      					public void onClick(DialogInterface dialog, int which) {
	      			switch (MODE) {
						case LOAD_LIST:
							tryLoadingRatingResultList();
							break;
						case LOAD_DETAIL:
							tryLoadingRatingRresultDetail();
							break;
						}
	      					}
	      				}).setNegativeButton(getString(R.string.button_No),
	      					new DialogInterface.OnClickListener() {

	      						public void onClick(DialogInterface dialog,
	      								int which) {
	      							progressDialog.dismiss();
	      						}
	      					}).show();
	                   }
	             });
	        }
	   }).start();
	}
	
	/**
	 * Used for connect timeouts and unknown hosts, where no immediate retry is offered; Close only
	 * hides the spinner.
	 */
	private void alertConnectionTimeOut(){
		new Thread(new Runnable() {
	        public void run() {
	              new Handler(Looper.getMainLooper()).post(new Runnable() {
	                  public void run() {
	                	  	if (isFinishing()) return;
	                	  	new AlertDialog.Builder(getParent())
	      			.setTitle(getString(R.string.connection_failed))
	      			.setMessage(getString(R.string.please_retry_later))
	      			.setNegativeButton(getString(R.string.button_Close), 	new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog,	int which) {
	  					progressDialog.dismiss();
	  				}
	  			}).show();
	                   }
	             });
	        }
	   }).start();
	}
	
	/**
	 * Sends one POST with the form fields in postParameters and returns the body as text. It
	 * returns null when the request fails or has no body, and failures raise a dialog from the
	 * background thread through the alert methods.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String m_strResponse = null;
			
			HttpParams m_httpParams = new BasicHttpParams();
			m_httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(m_httpParams);
			// A connection attempt gives up after 15 seconds, and a read gives up after 10 seconds
			// without data.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			
			HttpPost httpPost = new HttpPost(urls[0]);
			
			try {
				// postParameters is read here on the background thread, so it must be set before
				// execute and must stay unchanged until this line has run.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				HttpResponse response = httpClient.execute(httpPost);
				
				if (response.getEntity() == null) return null;
				
				try {
					m_strResponse = EntityUtils.toString(response.getEntity());
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}  catch (ConnectTimeoutException e) {
				alertConnectionTimeOut();
			} catch (UnknownHostException e) {
				alertConnectionTimeOut();
			} catch (SocketTimeoutException e) {
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				alertRetry();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				alertRetry();
			} catch (java.net.ConnectException e) {
				e.printStackTrace();
				alertRetry();
			} catch (IOException e) {
				e.printStackTrace();
				alertRetry();
			} finally {
				// The client is shut down on every path, including the early return for a missing
				// entity.
				httpClient.getConnectionManager().shutdown();
			}
			
			return m_strResponse;
		}

		@Override
		protected void onPostExecute(String m_strResponse) {
			try {
				// Null and blank responses are dropped without parsing; any failure dialog was
				// already raised in doInBackground.
				if(m_strResponse != null) {
					if((m_strResponse.trim().length() > 0))
						processEntity(m_strResponse);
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
	 * Reads directly from the list passed to its constructor, so new rows appear once items are
	 * added to that same list and notifyDataSetChanged is called. A replaced list needs a new
	 * adapter.
	 */
	public class MyListAdapter extends BaseAdapter {
		ArrayList<DaoRatingResult> ratingResults;
		LayoutInflater inflater;
		Context context;

		public MyListAdapter(Context context,
				ArrayList<DaoRatingResult> ratingResults) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.ratingResults = ratingResults;
		}

		public int getCount() {
			return ratingResults.size();
		}

		/**
		 * Returns the row's subject string rather than the result object.
		 */
		public Object getItem(int position) {
			return ratingResults.get(position).getSubject();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView but looks up its child views on each call. Percentages get a %
		 * sign, so a goodpercent of 80 shows as 80%, and the count is followed by the people
		 * string.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.listitem_requestresults,  parent, false);
			
			TextView txtSubject = (TextView)convertView.findViewById(R.id.txtSubject);
			TextView txtGoodRatio = (TextView)convertView.findViewById(R.id.txtGoodRatio);
			TextView txtBadRatio = (TextView)convertView.findViewById(R.id.txtBadRatio);
			TextView txtTotalCount = (TextView)convertView.findViewById(R.id.txtTotalCount);
			ImageView imgThumbnail = (ImageView)convertView.findViewById(R.id.imgThumbnail);
			
			txtSubject.setText(ratingResults.get(position).getSubject());
			txtGoodRatio.setText(ratingResults.get(position).getGoodpercent() + "%");
			txtBadRatio.setText(ratingResults.get(position).getNormalpercent() + "%");
			txtTotalCount.setText(ratingResults.get(position).getAssessmentcount() + getString(R.string.people));
			
			// The image loader binds the thumbnail to this row's view using the shared options and
			// the fade-in listener.
			imageLoader.displayImage(ratingResults.get(position).getImage(), imgThumbnail, options, animateFirstListener);
			
			return convertView;
		}
		
		 private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * Fades an image in the first time its URI finishes loading. The static list is shared by all
	 * adapters and is not emptied when onPause clears the caches, so each URI fades in only once
	 * per process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Returns unless the last rows, footer included, are visible. With 10 rows plus the footer
        // (a total of 11) and 5 visible, loading starts once the first visible position is 6 or
        // more. An empty list never triggers a load.
        if (!(firstVisibleItem >= totalItemCount - visibleItemCount) || totalItemCount == 0)
            return;

        // The lock holds while a page is loading and after the last page, so repeated scroll
        // callbacks start no further requests.
        if (mLockListView)
            return;

        Log2.i("Loading next items");
        addItems(10);
    }

    @Override
    public void onScrollStateChanged(AbsListView v, int s) {
        
    }

    /**
     * Locks paging at once, then posts the load to this thread's queue so it runs after the
     * current scroll callback returns; the next page is requested from the last regdate2 received.
     */
    private void addItems(final int aItemCount) {
        mLockListView = true;

        Runnable loadRunnable = new Runnable() {
            public void run() {
            	setParameter(m_sLastRegdate2);
            	tryLoadingRatingResultList();
            }
        };

        Handler mHandler = new Handler();
        mHandler.post(loadRunnable);
    }
    
    /**
     * Builds the list request fields and sets MODE and the spinner; the caller must then call
     * tryLoadingRatingResultList. Each page asks for 10 rows. A time other than -1 is sent as the
     * regdate2 cursor, while -1 asks for the first page and sets isFirst so that an empty result
     * shows the no-data message.
     */
    private void setParameter(String time) {
    	progressDialog.show();
    	MODE = LOAD_LIST;
    	
    	postParameters = new ArrayList<NameValuePair>();
    	postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
    	postParameters.add(new BasicNameValuePair("type", "request"));
    	postParameters.add(new BasicNameValuePair("listcount", "10"));
    	postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
    	postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
    	
    	 if(!time.equals("-1")){
    		 postParameters.add(new BasicNameValuePair("regdate2", time));
    		 Log2.i("last_regdate2:"+time);
    	 }
    	 else
    		 isFirst = true;
    }
}
