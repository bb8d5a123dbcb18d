/*
 * Shows the post-login screen, which holds a web view and a logout button. onCreate loads
 * constants, gives the shared Controller the default preferences and marks account-login mode. It
 * also attaches a WebViewClient that logs URLs and, after each page finishes, runs the web view's
 * ad sweep unless the "AdBlockerEnable" preference is false. Resume and pause are forwarded to the
 * web view, and the back key asks for confirmation before ending the whole process.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Constants;
import com.lorlelix.util.Controller;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class InformationSquare extends BaseActivity {
	LocalDataStore localDataStore;

	CustomWebView webview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.information_square);

		Constants.initializeConstantsFromResources(this);
		// Preferences must be set here, before onPageFinished reads them through Controller.
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));

		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);

		Button btnLogout = (Button)findViewById(R.id.btnLogout);

		// Logout
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Auto login is switched off before moving to the login screen.
				localDataStore.setAutoLogin(false);

				Intent intent = new Intent(InformationSquare.this, LoginAccountActivity.class);
				// Together these flags reuse an existing LoginAccountActivity in the task:
				// activities above it are removed, and it receives the intent instead of a new
				// instance being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(intent);
				finish();
			}
		});

		webview = findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log2.i("url:" + url);
				// The web view is told a page started before the base client handles it.
				webview.notifyPageStarted();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log2.i("url:" + url);

				// The default is true, so the sweep runs unless the preference was explicitly
				// stored as false.
				if (Controller.getInstance().getPreferences().getBoolean("AdBlockerEnable", true)) {
					webview.loadAdSweep();
				}

				super.onPageFinished(view, url);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				Log2.i("url:" + url);
				super.onLoadResource(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				Log2.i("failingUrl:" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log2.i("requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private int getScale(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		Double val = new Double(width)/new Double(800);
		val = val * 100d;
		return val.intValue();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key opens a Yes/No dialog. Returning true consumes the key, so the activity
			// is not closed by default; No just dismisses the dialog.
			new AlertDialog.Builder(this).setTitle(getString(R.string.notifications)).setMessage(getString(R.string.exit)).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The status timer is released first, because killProcess ends the app at once
					// without the usual onPause or onDestroy callbacks.
					StatusTimer.getInstance(localDataStore).release();
					Process.killProcess(Process.myPid());
				}
			}).setNegativeButton(getString(R.string.button_No), null).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume(){
		// The web view pauses and resumes together with the activity.
		webview.doOnResume();
		super.onResume();
	}

	@Override
	protected void onPause(){
		webview.doOnPause();
		super.onPause();
	}
}
