package com.lorlelix.selfview.interviewroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Log2;

/**
 * Plays a YouTube video in a WebView. Callers pass the part of the embed URL after "/embed/" as
 * the "id" extra, and this screen loads the embed page for it.
 */
public class YoutubePlayerWebview extends BaseActivity {
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_common);

		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		Log2.i("id:" + id);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The chrome client lets the embedded player run its video; the view client keeps the
		// player's own links inside this WebView.
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());

		if (id != null && id.length() > 0) {
			webview.loadUrl("https://www.youtube.com/embed/" + id);
		}
	}

	@Override
	protected void onPause() {
		// Pausing the WebView stops the sound of a playing video when the screen leaves.
		webview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	protected void onDestroy() {
		webview.destroy();
		super.onDestroy();
	}
}
