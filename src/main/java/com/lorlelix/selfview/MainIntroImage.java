/*
 * Shows a swipeable pager of intro images with a circle indicator and, when created, asks the
 * server for a notice to display. onCreate wires MainIntroImageFragmentAdapter to the pager and
 * calls getNotice, which shows the spinner and starts RetriveTask with an empty form.
 * onPostExecute passes the reply to processEntity. A notice is shown only when its androidtime is
 * newer than the time stored in LocalDataStore, and closing it stores that time. The dialogs and
 * the spinner are built on getParent(), so they use the parent activity's window.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainIntroImage extends FragmentActivity{
	MainIntroImageFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	LocalDataStore localDataStore;
	/**
	 * Built on the parent activity; getNotice shows it, and processEntity or the null-reply path
	 * dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Sent as the POST form; getNotice sets it to an empty list, so the notice request carries no
	 * fields.
	 */
	ArrayList<NameValuePair> postParameters;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_circles);
		localDataStore = LocalDataStore.getInstance(this);
		
		progressDialog = new ProgressDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        
        mAdapter = new MainIntroImageFragmentAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator = indicator;
        // Ties the indicator to the pager so its circles follow page changes; snap mode moves the
        // indicator between whole pages.
        indicator.setViewPager(mPager);
        indicator.setSnap(true);

        // The notice request starts as soon as the pager is set up.
        getNotice();
    }
    
    private void getNotice(){	
		
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		String serverURL;
		// CN logins use a fixed host; others build it from the stored school code, with the fixed
		// domain segment replaced by the stored third domain.
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			serverURL = "https://203.0.113.10/ajax/app.notice.ajax.php";
		}else{
			serverURL = "https://" + localDataStore.getSchoolCode() + ".appserver.co.kr.example/ajax/app.notice.ajax.php";
			
			serverURL = serverURL.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(serverURL);
    }
    
    private void processEntity(String res) throws IllegalStateException, IOException{
		
		Log2.i("res : " + res);
		
		JSONObject jObj = null; 
		try {
			jObj = new JSONObject(res);
			
			// getString throws JSONException when result or resulttext is missing, which ends in
			// the server_error toast.
			String msgResult = jObj.getString("result").toString();
			String msgText = jObj.getString("resulttext").toString();

			if(msgResult.equals("0")){
				progressDialog.dismiss();
				Dialog(msgText);
			}else{
				// A JSON null comes back from getString as the text "null", so both that text and
				// an empty value mean there is no notice.
				String androidtime = jObj.getString("androidtime").toString();
				
				if(! androidtime.equals("null") && !androidtime.equals("")){
					Log2.i("androidtime:" + androidtime);
					long notiTime = Long.parseLong(androidtime);

					String curDate = localDataStore.getNoticeTime();
					Log2.i("curDate:" + curDate);
					
					// show the notice only if it is newer than the last one dismissed
					if(!curDate.equals("")){
						// Strictly newer: with a stored time of 100, a notice time of 150 shows
						// the notice, but a notice time of 100 does not.
						if(notiTime > Long.parseLong(curDate)){
							DialogNotice(jObj.getString("androidnotice"), androidtime);
						}
					}else{
						// With no stored time, any notice is shown.
						DialogNotice(jObj.getString("androidnotice"), androidtime);
					}
				}
				progressDialog.dismiss();
			}			
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(MainIntroImage.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
    }
    
    /**
     * Shows resulttext when the server returns result "0"; Close only cancels the dialog.
     */
    private void Dialog(String msg){	
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg)	
			.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
						dialog.cancel();
				}
	    	});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }
    
    /**
     * date is the notice's androidtime and is stored only when Close is pressed; dismissing the
     * dialog any other way leaves the stored time unchanged, so the same notice shows again next
     * time.
     */
    private void DialogNotice(String msg, final String date){	
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg)	
			.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
       				dialog.cancel();
       				localDataStore.setNoticeTime(date);
				}
	    	});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }
    
	/**
	 * Back asks to exit, and Yes releases the StatusTimer and kills the process. The back key is
	 * consumed here, and other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder( getParent() )
				.setTitle(getString(R.string.notifications))
				.setMessage( getString(R.string.exit) )
				.setPositiveButton( getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						StatusTimer.getInstance(localDataStore).release();
						
						int pid = android.os.Process.myPid();
						
						android.os.Process.killProcess(pid);
					}
				})
				.setNegativeButton( getString(R.string.button_No), null )
				.show();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Posts the empty form to the notice URL and returns the body, or null when no response or
     * body arrives; each network failure is only logged.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			
			HttpResponse response = null;
			
			HttpClient client = new DefaultHttpClient();
			// Connect and read timeouts are each 10000 ms.
			HttpConnectionParams.setConnectionTimeout(client.getParams(),10000); //Timeout Limit
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost post = new HttpPost(params[0]);
			
			try {
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			
			try {
				// Any failure here leaves response null, which turns into the server_error toast
				// in onPostExecute.
				response = client.execute(post);
			} catch (ConnectTimeoutException e) {
					e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e2) {
				e2.printStackTrace();
			} catch (HttpHostConnectException e3) {
				e3.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String res = null;
			
			if (response != null && response.getEntity() != null) {
				try {
					res = EntityUtils.toString(response.getEntity());
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
	
			// The client is shut down whether or not a response came back.
			client.getConnectionManager().shutdown();
			return res;
		}
		
		@Override
		protected void onPostExecute(String res) {
			if(res != null){
				try {
					processEntity(res);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(MainIntroImage.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			}
			
		}
	}
}
