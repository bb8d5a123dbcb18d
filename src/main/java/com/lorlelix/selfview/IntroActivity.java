/*
 * Runs the launch screen: it checks connectivity, records the package name and language, starts
 * push registration in the background and, after a short delay, opens either the main tabs or the
 * login screen depending on the stored auto-login flag. onCreate drives the sequence. getGcmId and
 * nextStep both start there and run independently, so navigation does not wait for registration to
 * finish. The handler and exitRunnable are shared with onKeyDown, which cancels the pending
 * navigation on Back. When the device is offline, only a dialog is shown, and closing it ends the
 * activity.
 */
package com.lorlelix.selfview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;
import com.lorlelix.util.SelfviewApplication;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class IntroActivity extends Activity {

	// GCM sender id
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private static Thread thread;
	/**
	 * Created on the main looper inside nextStep's posted runnable and null until then, which
	 * onKeyDown checks for.
	 */
	Handler handler;

	SelfviewApplication	application;
	
	
	AlertDialog alertRetry;

	String			deviceSerial;

	GoogleCloudMessaging	gcm;
	
	LocalDataStore localDataStore;
	
	/**
	 * Delay in milliseconds before exitRunnable runs.
	 */
	int splashTime=100;
	// ----------------------------------------------------------------------
	// Activity overrides
	// ----------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		final String packageName = getPackageName();
		localDataStore	= LocalDataStore.getInstance(this);
		application = (SelfviewApplication)getApplicationContext();
		
		localDataStore.setStartMode("HOME");
		// When offline, nothing else in onCreate runs; the dialog's Close button finishes the
		// activity.
		if(!isOnline())
		{
			DialogConnectCheck(getString(R.string.connection_check));
		}
		else
		{
			if( localDataStore.getIsFirst() )
			{
				// On first launch the stored preferences are cleared before the first-launch flag,
				// package name and language are written, so those writes come after the clear.
				localDataStore.preferenceClear();
				localDataStore.setIsFirst(false);
				Log2.i( "packageNmae:" + packageName );
				localDataStore.setPackageName(packageName);
				// Stores just the language part of the current locale, for example "en", without
				// the country.
				String sLanguage = this.getResources().getConfiguration().locale.getLanguage();
				localDataStore.setLanguage(sLanguage);
			}
			else
			{
				Log2.i( "packageNmae:" + packageName );
				localDataStore.setPackageName(packageName);
				String sLanguage = this.getResources().getConfiguration().locale.getLanguage();
				localDataStore.setLanguage(sLanguage);
			}
			// Starts registration on a background task, which may finish before or after the
			// navigation below.
			getGcmId();
			
			// When an existing task is brought to the front, this extra instance finishes right
			// away and opens no screen.
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
		        finish();
		    } else {
				nextStep();
		    }
		} 
	}


	private void nextStep() {
		// The thread only posts a runnable to the main looper, so the body below runs on the UI
		// thread, and new Handler() there is bound to the main looper.
		thread = new Thread(() -> new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if( localDataStore.getAutoLogin() )
				{
					
					// Maps the stored country code to the intro movie language: CN, KR and JP keep
					// their code, and any other value, for example US, becomes EN.
					if(localDataStore.getCountryCode().equals("CN"))
					{
						localDataStore.setIntroMovieLanguage("CN");
					}
					else if(localDataStore.getCountryCode().equals("KR"))
					{
						localDataStore.setIntroMovieLanguage("KR");
					}
					else if(localDataStore.getCountryCode().equals("JP"))
					{
						localDataStore.setIntroMovieLanguage("JP");
					}
					else
					{
						localDataStore.setIntroMovieLanguage("EN");
					}
					handler = new Handler();
					// Both branches schedule the same navigation after splashTime, 100 ms by
					// default.
					handler.postDelayed(exitRunnable, splashTime);
					
				}
				else 
				{
					handler = new Handler();
					handler.postDelayed(exitRunnable, splashTime);
				}
				
			}
		}));
		thread.start();
	}
	
	private static String getDeviceSerialNumber() {
	    try {
	        // Reads Build.SERIAL by reflection. Any failure, including a missing field, returns
	        // null, and the caller then falls back to ANDROID_ID.
	        return (String) Build.class.getField("SERIAL").get(null);
	    } catch (Exception ignored) {
	        return null;
	    }
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no active network, which counts as
	    // offline; a network that is still connecting counts as online.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	
	public void setLocale(String lang)
	{
		  // Sets both the process default locale and the base context's resource configuration;
		  // the new Configuration carries only the locale.
		  Locale myLocale = new Locale(lang);

		        Locale.setDefault(myLocale);

		        Configuration config = new Configuration();

		        config.locale = myLocale;

		        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	
	
	
	
	/**
	 * Navigates once the splash delay ends. With auto-login it goes to TabMain; otherwise it goes
	 * to LoginAccountActivity with a fade animation. Both paths use CLEAR_TOP and SINGLE_TOP and
	 * finish this activity, so it is not left on the back stack.
	 */
	Runnable exitRunnable = new Runnable() {
		public void run() {
			if (localDataStore.getAutoLogin()) {
				Intent i = new Intent(IntroActivity.this, TabMain.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(IntroActivity.this, LoginAccountActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(R.anim.anim_fadeout, R.anim.anim_fadeout);
				finish();
			}
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Removing the pending exitRunnable on Back stops the intro from navigating after the
			// user has left. Until nextStep's posted runnable has run, handler is null and the
			// removal is skipped.
			if(handler!=null&&exitRunnable!=null)
				handler.removeCallbacks(exitRunnable);
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onStop() {
		Log2.i("onStop");
		
		// Dismisses the retry dialog before the activity stops, if the field holds one.
		if (alertRetry != null) {
			alertRetry.dismiss();
		}
		super.onStop();
	}
	
	private void Dialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
		builder.setTitle(getString(R.string.notifications))
		.setMessage(msg)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void DialogConnectCheck(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
		builder.setTitle(getString(R.string.notifications))
		.setMessage(msg)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Closing the offline notice also ends the activity, since nothing else was
				// scheduled.
				finish();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	
	private void getGcmId() {
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				
				try {
					// The messaging instance is created once per activity and reused on later
					// calls.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(IntroActivity.this);
					}
					deviceSerial = getDeviceSerialNumber();
					if (deviceSerial == null) {
						deviceSerial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					}
					// On IOException, msg stays null, and onPostExecute stores that null as the
					// registration id.
					msg = gcm.register(SENDER_ID);
															
				} catch (IOException e) 
				{
					Log2.e(e.getMessage());
				}
				
				return msg;
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log2.i("Device registered, registration ID=" + result);
				Log2.i("Device Serial Number=" + deviceSerial);
				
				// Both values are stored before registerPushID is called, and that call happens
				// only when auto-login is on.
				localDataStore.setGcmRegId(result);
				localDataStore.setDeviceSerial(deviceSerial);
				if(localDataStore.getAutoLogin()){
					application.registerPushID();
				}
			}
		}.execute(null, null, null);
	}
	
	private void registerPushIDUrl() { 
		OkHttpClient client = new OkHttpClient.Builder()
			    .connectTimeout(3, TimeUnit.SECONDS)
			    .readTimeout(3, TimeUnit.SECONDS)
			    .writeTimeout(3, TimeUnit.SECONDS)
			    .build();
		String url = "https://" + localDataStore.getSchoolCode() + ".interview-portal.example";
		RetrofitService service = new Retrofit.Builder()
			    .baseUrl(url)
			    .client(client)
			    .addConverterFactory(ScalarsConverterFactory.create())
			    .build()
			    .create(RetrofitService.class);
		HashMap<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("uniqueid", localDataStore.getDeviceSerial());
		parameters.put("userseq", localDataStore.getMemberSeq());
		parameters.put("deviceid", localDataStore.getGcmRegId());
		parameters.put("type", "android");
		
		Call<String> call = service.registerPushID(parameters);
		
		call.enqueue(new AutoRetryCallback<String>() {
			
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
		          if (response.isSuccessful()) {
		        	  Log2.i("result:" + response.body());
		          }
		      }

		     @Override
		     public void onFinalFailure(Call<String> call, Throwable t) {
		    	 Log2.e("onFinalFailure:"+t.getMessage());
		     }
		});
	}
}
