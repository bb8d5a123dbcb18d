/*
 * Shows one entry of a list passed in the launching intent, and lets the user step to the previous
 * or next entry. onCreate reads the current detail object and the whole list from the intent. It
 * lays out the views by the entry's kind: a URL or "movie" entry gets a play overlay, a "text"
 * entry gets plain text, and an "informationsquare" entry gets HTML. Prev and Next change
 * m_nPosition, post that entry's parameters from a background AsyncTask, and on success relaunch
 * this same activity with CLEAR_TOP and SINGLE_TOP so onNewIntent redraws the views in place. On
 * any failure the position is rolled back to the position stored in the detail that is shown.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.dao.DaoRecommendedReading;
import com.lorlelix.selfview.dao.DaoRecommendedReadingDetail;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Prev and Next buttons itself through onClick; every other view gets an anonymous
 * listener in onCreate.
 */
public class RecommendedReadingDatail extends BaseActivity implements View.OnClickListener{

	/**
	 * True until the first onPrepared after a new entry or a playback error. While true, tapping
	 * the play image loads the video URI instead of resuming, and the overlay ignores taps.
	 */
	boolean isFirst;
	/**
	 * Zero-based index into interviewResluts. Prev and Next change it before the request is sent;
	 * every failure path resets it from daoRecommendedReadingDetail.getPosition().
	 */
	int m_nPosition;
	/**
	 * Set only in onCreate from the detail's list max size. Together with m_nPosition it decides
	 * which buttons show and the "(n/size)" counter.
	 */
	int m_nListSize;
	TextView txtDate;
	TextView txtTitle;
	TextView txtResult;
	VideoView video;
	ImageView image;
	WebView webView;
	View bgView;
	int position2;
	TextView txtTopTitle;
	ImageButton btnPrev;
	ImageButton btnNext;
	/**
	 * Every entry of the list; a request reads seq and type from the entry at m_nPosition. The
	 * list is passed unchanged into each relaunch.
	 */
	ArrayList<DaoRecommendedReading> interviewResluts;
    LocalDataStore localDataStore;
    ImageView imgExpand;
	
	ProgressDialog progressDialog;
	/**
	 * Built on the UI thread in tryLoadJobInterviewRresulDetail and read by RetriveTask on a
	 * worker thread, so it must be filled before execute is called.
	 */
	ArrayList<NameValuePair> postParameters;
	Config config;
	String strOutFile = null;
	
	/**
	 * The detail on screen. Its stored position is the value used to roll m_nPosition back.
	 */
	DaoRecommendedReadingDetail daoRecommendedReadingDetail;
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the shown detail. m_nListSize is not reread here, so it keeps its onCreate
		// value.
		daoRecommendedReadingDetail = (DaoRecommendedReadingDetail) intent.getSerializableExtra("RecommendedReadingDetail");
		m_nPosition = daoRecommendedReadingDetail.getPosition();
		btnPrev.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		// A new entry must load its own video, so the next tap on the play image calls setVideoURI
		// again.
		isFirst = true;
		// Example: with 5 entries, position 0 hides Prev, and position 4 hides Next because 5 <=
		// 4+1.
		if(m_nPosition == 0){
			btnPrev.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}else if(m_nListSize <= m_nPosition+1){
			btnPrev.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
		video.setVisibility(View.GONE);
		linearTemp.setVisibility(View.VISIBLE);
		Log2.i("type:"+daoRecommendedReadingDetail.getType());
		// A non-empty URL takes this branch whatever the type is, so a "text" entry that has a URL
		// shows the play overlay and not its text.
		if(daoRecommendedReadingDetail.getType().equals("movie") || daoRecommendedReadingDetail.getUrl().trim().length()>0){
			txtResult.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			imgExpand.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);
			linearTemp.setVisibility(View.VISIBLE);
		}else if(daoRecommendedReadingDetail.getType().equals("text")){
			txtResult.setVisibility(View.VISIBLE);
			txtResult.setText(daoRecommendedReadingDetail.getContent());
			imgExpand.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			linearTemp.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.GONE);
		}else if(daoRecommendedReadingDetail.getType().equals("informationsquare")){
			txtResult.setVisibility(View.INVISIBLE);
			txtResult.setText(daoRecommendedReadingDetail.getContent());
			imgExpand.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			linearTemp.setVisibility(View.INVISIBLE);
			String source = daoRecommendedReadingDetail.getContent();
            // On API 16 and later the charset is passed inside the MIME type with a null encoding;
            // earlier versions get it through the encoding argument.
            if(Build.VERSION.SDK_INT >= 16){  
                webView.loadData(source, "text/html; charset=UTF-8", null);
            }else{  
                webView.loadData(source, "text/html", "UTF-8");
            }
			webView.setVisibility(View.VISIBLE);
		}
		
		String regdate = daoRecommendedReadingDetail.getRegdate();
		// Both an empty string and the literal "null" hide the date. JSONObject.optString returns
		// "null" for a JSON null value.
		if(regdate.trim().length()==0 || regdate.trim().equals("null")){
			txtDate.setVisibility(View.GONE);
		}else{
			txtDate.setVisibility(View.VISIBLE);
			txtDate.setText(regdate);
		}
		
		// An empty or "null" title is replaced by the R.string.no resource; any other title is
		// prefixed, so "Tips" is shown as "Q. Tips".
		String title = daoRecommendedReadingDetail.getTitle();
		if(title.trim().length()==0 || title.trim().equals("null")){
			title = getString(R.string.no);
		}else{
			title = "Q. "+title;
		}
		txtTitle.setText(title);
		
		// Counter is one-based: position 2 in a list of 7 shows "(3/7)".
		txtTopTitle.setText(getString(R.string.RecommendedReading_Title)+"("+(m_nPosition+1)+"/"+m_nListSize+")");
		super.onNewIntent(intent);
	}
	
	/**
	 * Container for the video overlay; its touch handler shows and hides the play and expand
	 * controls.
	 */
	LinearLayout linearTemp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_reading_datail);
		
		localDataStore = LocalDataStore.getInstance(this);
		
		isFirst = true;
	    config = Config.getInstance(this);
	    // One spinner is shared by video loading and server requests; a touch outside does not
	    // close it.
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage(getString(R.string.msg_Wating));
	    progressDialog.setCanceledOnTouchOutside(false);    
		
		Intent intent = getIntent();
		daoRecommendedReadingDetail = (DaoRecommendedReadingDetail) intent.getSerializableExtra("RecommendedReadingDetail");
		
		// Unchecked cast of the serialized list; it is only indexed at m_nPosition when a request
		// is built.
		interviewResluts = (ArrayList<DaoRecommendedReading>) intent.getSerializableExtra("RecommendedReadingList");
		
		m_nPosition = daoRecommendedReadingDetail.getPosition();
		m_nListSize = daoRecommendedReadingDetail.getListMaxSize();
		
		linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
		webView = (WebView)findViewById(R.id.webView);
		video = (VideoView)findViewById(R.id.video);
		image = (ImageView)findViewById(R.id.image);
		imgExpand = (ImageView) findViewById(R.id.imgExpand);
		bgView = findViewById(R.id.bgView);

		// JavaScript is on for the HTML that loadData puts into this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		btnPrev = (ImageButton) findViewById(R.id.btnPrev);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		btnPrev.setVisibility(View.VISIBLE);
        btnPrev.setVisibility(View.VISIBLE);
		
		// Example: position 0 in a list of 3 hides Prev; position 2 in that list hides Next
		// because 3 <= 2+1.
		if(m_nPosition == 0){
			btnPrev.setVisibility(View.INVISIBLE);
		}
		
		if(m_nListSize <= m_nPosition+1){
			btnNext.setVisibility(View.INVISIBLE);
		}
		
		// A single-entry list removes both buttons from layout with GONE, not just INVISIBLE.
		if(m_nListSize==1){
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		
		txtResult = (TextView) findViewById(R.id.txtResult);
		
		txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
		
		video.setVisibility(View.GONE);
		linearTemp.setVisibility(View.VISIBLE);
		
		txtTopTitle.setText(getString(R.string.RecommendedReading_Title)+"("+(m_nPosition+1)+"/"+m_nListSize+")");
		
		// Unlike onNewIntent, this branch leaves image and imgExpand at their layout visibility.
		if(daoRecommendedReadingDetail.getType().equals("movie") || daoRecommendedReadingDetail.getUrl().trim().length()>0){
			txtResult.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			linearTemp.setVisibility(View.VISIBLE);
		}else if(daoRecommendedReadingDetail.getType().equals("text")){
			txtResult.setVisibility(View.VISIBLE);
			txtResult.setText(daoRecommendedReadingDetail.getContent());
			imgExpand.setVisibility(View.INVISIBLE);
			linearTemp.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.GONE);
		}else if(daoRecommendedReadingDetail.getType().equals("informationsquare")){
			txtResult.setVisibility(View.INVISIBLE);
			txtResult.setText(daoRecommendedReadingDetail.getContent());
			imgExpand.setVisibility(View.INVISIBLE);
			linearTemp.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			String source = daoRecommendedReadingDetail.getContent();
            if(Build.VERSION.SDK_INT >= 16){  
                webView.loadData(source, "text/html; charset=UTF-8", null);
            }else{  
                webView.loadData(source, "text/html", "UTF-8");
            }
			webView.setVisibility(View.VISIBLE);
		}
		
		String regdate = daoRecommendedReadingDetail.getRegdate();
		if(regdate.trim().length()==0 || regdate.trim().equals("null")){
			txtDate.setVisibility(View.GONE);
		}else{
			txtDate.setVisibility(View.VISIBLE);
			txtDate.setText(regdate);
		}
		
		String title = daoRecommendedReadingDetail.getTitle();
		if(title.trim().length()==0 || title.trim().equals("null")){
			title = getString(R.string.no);
		}else{
			title = "Q. "+title;
		}        
		txtTitle.setText(title);
		
		//#########################################
		// Button Event
		//#########################################
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		
		
		
		// After playback ends the play icon returns. isFirst stays false, so the next tap calls
		// start() on the loaded video.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
			}
		});
		
		// Resetting isFirst makes the next tap reload the URI. Returning false leaves the error
		// unhandled, so VideoView's own error handling still runs.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isFirst = true;
				progressDialog.dismiss();
				return false;
			}
		});
		
		// The isFirst guard limits start() and the spinner dismissal to the first prepare after a
		// fresh load.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
            @Override
            public void onPrepared(MediaPlayer m) {
            	Log2.i("onPrepared");
            	if(isFirst){
	                progressDialog.dismiss();
	                m.start();  
	                isFirst = false;
            	}
            }
        });
		
		// Taps are ignored until playback has started once, but they are still consumed. After
		// that, a press hides the visible controls or shows them with a pause icon while playing
		// and a play icon otherwise.
		linearTemp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
            	Log2.i("onTouch");
            	if(!isFirst){
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	
	            		if(image.getVisibility() == View.VISIBLE){
							image.setVisibility(View.GONE);
							imgExpand.setVisibility(View.GONE);
						}else{
							image.setVisibility(View.VISIBLE);
							imgExpand.setVisibility(View.VISIBLE);
							if(video.isPlaying()){
			            		image.setBackgroundResource(R.drawable.video_pause);
			            		image.setVisibility(View.VISIBLE);
			            		imgExpand.setVisibility(View.VISIBLE);
			            	}else{
			            		image.setBackgroundResource(R.drawable.video_play);
			            		image.setVisibility(View.VISIBLE);
			            		imgExpand.setVisibility(View.VISIBLE);
			            	}
						}
	            	}
            	}
				return true;
            }
        });
		
		// Returning true consumes every touch, so the WebView never handles one itself. A press
		// with non-empty content opens WebRecommendedReading with the HTML instead.
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
            	if(event.getAction() == MotionEvent.ACTION_DOWN){
            		
            		if(daoRecommendedReadingDetail.getContent().trim().length()>0){
	            		Intent intent = new Intent(RecommendedReadingDatail.this, WebRecommendedReading.class);
	        			intent.putExtra("source", daoRecommendedReadingDetail.getContent());
						startActivity(intent);
            		}
            	}
	        	
				return true;
			}
		});
		
		// While playing, a tap pauses and shows the play icon. Otherwise the first tap shows the
		// spinner and sets the URI, and onPrepared then starts playback; later taps resume
		// directly.
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(video.isPlaying()){
					video.pause();
					image.setBackgroundResource(R.drawable.video_play);
				}else{
					bgView.setBackgroundColor(Color.WHITE);
					
					if(isFirst){
						progressDialog.show();
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
						Uri videoUri = Uri.parse(daoRecommendedReadingDetail.getUrl());
						video.setVideoURI(videoUri);
						
					}else{
						video.start();
						video.setVisibility(View.VISIBLE);
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
					}
				}
			}
		});
		
		imgExpand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(video.isPlaying()){
					video.stopPlayback();
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}
				
				Intent i = new Intent( Intent.ACTION_VIEW );
				Uri uri = Uri.parse(daoRecommendedReadingDetail.getUrl());
				i.setDataAndType( uri, "video/*" );
				startActivity( i );
			}
		});
	}
	/**
	 * Stops playback when the activity leaves the foreground and puts the controls back so the
	 * user can start again.
	 */
	@Override
	protected void onPause() {
		if(video!=null){
			if(video.isPlaying()){
				image.setVisibility(View.VISIBLE);
				imgExpand.setVisibility(View.VISIBLE);
				video.stopPlayback();
			}
		}
		super.onPause();
	}
	
	
	/**
	 * Requests the entry at the already-updated m_nPosition. The button visibility rules keep that
	 * index inside the list.
	 */
	private void tryLoadJobInterviewRresulDetail(){
		
		progressDialog.show();
		
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answerseq", interviewResluts.get(m_nPosition).getSeq()));
		
		// The entry's seq is stored locally before the request is sent, whether or not the request
		// later succeeds.
		localDataStore.setASeq(interviewResluts.get(m_nPosition).getSeq());
		
		postParameters.add(new BasicNameValuePair("type", interviewResluts.get(m_nPosition).getType()));
		postParameters.add(new BasicNameValuePair("browser", "android"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		String url = "";
        // The host depends on the saved login language: "CN" uses a fixed host. Other languages
        // build the host from the school code and replace "co.kr" with the stored third domain.
        if(localDataStore.getSelectLoginLanguage().equals("CN"))
        	url = "https://203.0.113.10/ajax/load_relativemovie_detail.ajax.php";
        else
        	url = ("https://"+localDataStore.getSchoolCode()+".service.co.kr.example/ajax/load_relativemovie_detail.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
        
        // The network call runs off the UI thread, and its body comes back in onPostExecute.
        new RetriveTask().execute(url);
	}

	
	/**
	 * Parses the server response and either shows its error text or opens the loaded item.
	 * @param source
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private void processEntity(String source) throws IllegalStateException, IOException { 
		// A "result" of "0" is a server-side failure: the spinner closes, the position rolls back
		// and resulttext is shown. Any other value counts as success. A missing key or bad JSON
		// throws JSONException, which gives the same rollback with a server error toast.
		Log2.i("res : "+source);
		
		try {
			JSONObject jsonObj = new JSONObject(source);
			String result = jsonObj.getString("result").toString();
			String resulttext = jsonObj.getString("resulttext").toString();
			if(result.equals("0")){
				progressDialog.dismiss();
				m_nPosition = daoRecommendedReadingDetail.getPosition();
				Dialog(resulttext);
			}else{
				jsonInterviewResultDetail(jsonObj);	
			}
		} catch (JSONException jsone) {
			progressDialog.dismiss();
			m_nPosition = daoRecommendedReadingDetail.getPosition();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			jsone.printStackTrace();
		}
	}
	
	/**
	 * Builds the detail from the response and reopens this activity with it.
	 * @param jsonObj
	 * @throws JSONException
	 */
	
	private void jsonInterviewResultDetail(JSONObject jsonObj) throws JSONException{
		
		// This local shadows the field; the field changes only when onNewIntent receives the new
		// object.
		DaoRecommendedReadingDetail daoRecommendedReadingDetail = new DaoRecommendedReadingDetail();
		
		String name = jsonObj.optString("name");
		String regdate = jsonObj.optString("regdate");
		String title = jsonObj.optString("title");
		String url = jsonObj.optString("url");
		String urlimage = jsonObj.optString("urlimage");
		String content = jsonObj.optString("content");
		
		daoRecommendedReadingDetail.setName(name);
		daoRecommendedReadingDetail.setRegdate(regdate);
		daoRecommendedReadingDetail.setTitle(title);
		daoRecommendedReadingDetail.setUrl(url);
		daoRecommendedReadingDetail.setUrlimage(urlimage);
		daoRecommendedReadingDetail.setPosition(m_nPosition);
		// Type comes from the list entry, not from the response, so the layout branch follows the
		// list.
		daoRecommendedReadingDetail.setType(interviewResluts.get(m_nPosition).getType());
		daoRecommendedReadingDetail.setContent(content);
		daoRecommendedReadingDetail.setListMaxSize(interviewResluts.size());
		
		Intent intent = new Intent(RecommendedReadingDatail.this, RecommendedReadingDatail.class);
		intent.putExtra("RecommendedReadingDetail",daoRecommendedReadingDetail);		
		intent.putExtra("RecommendedReadingList",interviewResluts);
		// With this activity already on top, the two flags deliver the intent to the running
		// instance's onNewIntent instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		progressDialog.dismiss();
	}
	
	private void alertRetry(){
		
		// Called from doInBackground on a worker thread; the dialog itself is posted to the main
		// looper.
		Thread t = new Thread(new Runnable() {
		    
		    public void run(){
		        // The dialog is posted to the main Looper, so it and its buttons run on the UI thread.
		        Handler handler = new Handler(Looper.getMainLooper());
		        
		        handler.post( 
		            new Runnable(){
		                public void run(){
		                      // Skips the dialog if the activity is already finishing, because it
		                      // would have no window to attach to.
		                      if (isFinishing()) return;
		                      new AlertDialog.Builder(RecommendedReadingDatail.this)
		              		.setTitle(getString(R.string.connection_failed))
		              		.setMessage(getString(R.string.please_retry))
		              		.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
		              		
		              		@Override
		              		public void onClick(DialogInterface dialog, int which) {
		              		}
		              	})
		              		.setNegativeButton(getString(R.string.button_No), null)
		              		.show();
		                }
		            }
		        );
		    }
		});
		t.start();
	}
	
	/**
	 * Shows a notification dialog with the given message.
	 */
	private void Dialog(String msg){
		// A single Close button cancels the dialog; nothing else happens on close.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg)
		.setNegativeButton( getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
			}
		})
		;
		builder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnPrev){
			// Example: at position 3, Prev requests index 2. If the request fails, the position is
			// reset to 3 from the shown detail.
			m_nPosition--;
			
			tryLoadJobInterviewRresulDetail();
			// The background turns black while the next entry loads; the first play tap sets it
			// back to white.
			bgView.setBackgroundColor(Color.BLACK);

		}else if(v.getId()==R.id.btnNext){
			m_nPosition++;
			
			tryLoadJobInterviewRresulDetail();
			bgView.setBackgroundColor(Color.BLACK);
		}
	}
	
	/**
	 * Posts the request parameters to the given URL and returns the response body.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls){
			
			// A new client is made for each request, with 10-second connect and read timeouts, and
			// it is shut down before returning.
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			
			String source = null;
			HttpPost post = new HttpPost(urls[0]);
			
			try {
				// If encoding fails the post is sent without a body.
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			try{
			    HttpResponse response = client.execute(post);
			    
			    HttpEntity res_entity = response.getEntity();  
			    if(null != res_entity){  
			    	try {  
			        	source = EntityUtils.toString(res_entity);  
			    	} catch (ParseException e) {  
			    		e.printStackTrace(); 
			    	} catch (IOException e) {  
			    		e.printStackTrace();    
			    	}  
			    }  
			}catch(ConnectTimeoutException e){
				e.printStackTrace();
		   	}catch(UnknownHostException e){
		   		e.printStackTrace();
		   	}catch(SocketTimeoutException e){
		   		// Only a read timeout shows the retry dialog. Every caught failure leaves source
		   		// null, which onPostExecute treats as a connection failure.
		   		alertRetry();
		   	}catch(ClientProtocolException e){
		   		e.printStackTrace();
		   	}catch(HttpHostConnectException e){
		   		e.printStackTrace();
		   	}catch(ConnectException e){
		   		e.printStackTrace();
		   	}catch(IOException e){
		   		e.printStackTrace();
		    }
	    	
	    	client.getConnectionManager().shutdown();
	    	return source;
	    }

	    @Override
	    protected void onPostExecute(String source) {
	    	
	    	// A null body from a failed request dismisses the spinner and restores the position.
	    	if(source == null){
	    		progressDialog.dismiss();
	    		m_nPosition = daoRecommendedReadingDetail.getPosition();
	    		Toast.makeText(RecommendedReadingDatail.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
	    	}else{
				try {
					// The IOException and IllegalStateException that processEntity declares are
					// only logged; they do not roll back the position.
					processEntity(source);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	}
}
