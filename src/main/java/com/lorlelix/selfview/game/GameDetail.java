package com.lorlelix.selfview.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Log2;

/**
 * Shows one game under its "name": the help-and-start page, where the game is explained and
 * played, or the help page when the caller gave no start page.
 */
public class GameDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_common);

		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String helpurl = intent.getStringExtra("helpurl");
		String helpAndStartUrl = intent.getStringExtra("helpAndStartUrl");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		if (name != null) txtTitle.setText(name);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url = (helpAndStartUrl != null && helpAndStartUrl.trim().length() > 0) ? helpAndStartUrl : helpurl;
		Log2.i("game url:" + url);

		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The game's own pages stay inside this screen.
		webview.setWebViewClient(new WebViewClient());
		if (url != null && url.trim().length() > 0) {
			webview.loadUrl(url);
		}
	}
}
