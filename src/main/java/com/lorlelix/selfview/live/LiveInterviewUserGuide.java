/*
 * Shows a swipeable guide for a live interview room and then moves the user into it. onCreate
 * reads the dateTime, seq, always and push extras, which next() passes on to
 * InterviewLiveActivity. The next button asks for the camera permission and, once that is granted,
 * for audio; only the second grant calls next(). Leaving by the back button, the back key or a
 * stop without finishing calls leaveRoom, which builds form parameters from LocalDataStore and the
 * room seq and posts them in the background with RetriveTask, whose response is ignored.
 */
package com.lorlelix.selfview.live;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.LocalDataStore;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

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

public class LiveInterviewUserGuide extends FragmentActivity {

	//LiveInterviewUserGuide 가이드화면
	LiveInterviewUserGuideFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	
	
	LocalDataStore localDataStore; 
	/**
	 * Copied from the launching intent in onCreate; each is null if its extra was missing, and
	 * next() forwards them unchanged.
	 */
	String  dateTime, seq,always;
	boolean isPush;
	/**
	 * Replaced by each leaveRoom call; RetriveTask captures whichever list is current when it is
	 * constructed.
	 */
	ArrayList<NameValuePair> postParameters;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_circles3);
		localDataStore = LocalDataStore.getInstance(this);
		
		Intent intent = getIntent();
		dateTime = intent.getStringExtra("dateTime");
		seq = intent.getStringExtra("seq");
		always = intent.getStringExtra("always");
		// Defaults to false when the launching intent has no push extra.
		isPush = intent.getBooleanExtra("push", false);
		
		
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		ImageButton next_btn = (ImageButton)findViewById(R.id.next_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveRoom();
				finish();
			}
		});
		
		next_btn.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View arg0) {  
				
				// Permissions are requested one at a time, camera here and then audio from
				// permissionlistener1, so the next screen opens only after both are granted.
				TedPermission.with(LiveInterviewUserGuide.this)
				.setPermissionListener(permissionlistener1)
				.setRationaleMessage("동영상 응답을 녹화하기 위해서 마이크와 카메라 접근권한에 \"승인\" 해줘야 합니다.")
				.setDeniedMessage("계속하려면 설정 > 앱 > 셀프뷰 > 권한으로 이동하여 마이크와 카메라 접근을 승인해 주세요.")
				.setPermissions(Manifest.permission.CAMERA)
				
				.check(); 
			}
		});
		
		// The adapter must be set on the pager before the indicator is bound to it; with snap on,
		// the indicator moves when a page settles rather than following the drag.
		mAdapter = new LiveInterviewUserGuideFragmentAdapter(getSupportFragmentManager()); 
		mPager = (ViewPager)findViewById(R.id.pager); 
		mPager.setAdapter(mAdapter); 
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator); 
		mIndicator.setViewPager(mPager); 
		((CirclePageIndicator)mIndicator).setSnap(true);
		
		
		
	}
	
	
	/**
	 * A camera grant chains into the audio request; a denial takes no action, so the user stays on
	 * the guide.
	 */
	PermissionListener permissionlistener1 = new PermissionListener() { 
		@Override
		public void onPermissionGranted() { 
			
			
			TedPermission.with(LiveInterviewUserGuide.this)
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
	
	/**
	 * Second step of the chain: once audio is granted, the interview screen opens.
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
	 * Hands the stored room extras to InterviewLiveActivity with Classification set to VIEW_MORE.
	 * CLEAR_TOP clears activities above an existing InterviewLiveActivity in its task. Finishing
	 * here makes isFinishing() true in onStop, so no leave request is posted on the way in.
	 */
	private void next(){
		Intent intent = new Intent(this, InterviewLiveActivity.class);
		intent.putExtra("dateTime",dateTime);
		intent.putExtra("seq",seq);
		intent.putExtra("always",always);
		intent.putExtra("Classification", "VIEW_MORE");
		intent.putExtra("push", isPush);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * The member key is professorseq when getMemberType() is PROFESSOR and userseq for every other
	 * type, ADMIN included; roomseq is the seq extra and mode is always app.
	 */
	private void leaveRoom(){
		postParameters = new ArrayList<NameValuePair>();  
		 
		if(localDataStore.getMemberType().equals("PROFESSOR")){
			postParameters.add(new BasicNameValuePair("professorseq", localDataStore.getMemberSeq()));
		}else{
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		}
		postParameters.add(new BasicNameValuePair("roomseq", seq));
		postParameters.add(new BasicNameValuePair("mode", "app"));
		
		String urlStr = "";
		// The host is fixed when the login language is CN. Otherwise the school code becomes the
		// first label and co.kr is swapped for getThirdDomain(), so school code abc with third
		// domain com gives abc.videointerview.com.example.
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			urlStr = "https://203.0.113.10/live/ajax/require_end.ajax.php";   
		}else{
			urlStr = "https://" + localDataStore.getSchoolCode() + ".videointerview.co.kr.example/live/ajax/require_end.ajax.php";
			urlStr = urlStr.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		// Fire and forget: the task runs off the main thread while the callers finish the activity
		// right after this returns.
		new RetriveTask().execute(urlStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		// Back sends the leave request and finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			leaveRoom();
			finish();
		}
		// The key event still reaches the default handling after finish() has been called.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// next() and back finish the screen, so the leave request is posted here only when the
		// screen is left without finishing, such as when the app goes to the background.
		super.onStop(); 
		
		if (!isFinishing()) leaveRoom();
	}
	
	
	
	/**
	 * Posts the form to the URL in params[0] and returns the body as text, or null when the
	 * request throws or the response has no entity.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		// Taken on the main thread when the task is created, so a later leaveRoom cannot change it.
		private final ArrayList<NameValuePair> parameters = postParameters;

		@Override
		protected String doInBackground(String... params) {
			 
			String result = null;
			
			HttpClient httpClient = new DefaultHttpClient();
			// 20 seconds to connect and 8 seconds of read inactivity; a timeout lands in the catch
			// blocks and leaves result null.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpPost httpPost = new HttpPost(params[0]);
			
			try {
				// If encoding fails, the request is still sent, only without a form body.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity entity = httpResponse.getEntity();
			
				if(entity!=null){
					try {
						result= EntityUtils.toString(entity); 
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}catch (UnknownHostException e) {
				e.printStackTrace();
			}catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e){
				e.printStackTrace();
			} catch (ConnectException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reached after success and after every caught failure, releasing the client's
			// connections; each task uses its own client.
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		/**
		 * The result is discarded.
		 */
		@Override
		protected void onPostExecute(String result) {
		}
	}
}
