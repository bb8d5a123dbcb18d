/*
 * Shows the page given by the url extra in a WebView, puts the title extra in the header when
 * present, and closes on the back button.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.util.BaseActivity;

public class WebCommon extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_common);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ImageButton backButton = (ImageButton)findViewById(R.id.back_btn);

		// A null title keeps whatever text the layout defines.
		if( title != null ) txtTitle.setText(title);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Pages may run scripts, use DOM storage and open windows from script, but may not access
		// local files.
		webSettings.setAllowFileAccess(false);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Clearing cache and history first makes each launch fetch the page fresh and leaves
		// nothing to go back to.
		webview.clearCache(true);
		webview.clearHistory();
		webview.loadUrl(url);
	}
}
