package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.util.BaseActivity;

/**
 * Shows a recommended reading page full screen. RecommendedReadingDatail passes the page's HTML
 * source in the "source" extra.
 */
public class WebRecommendedReading extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_common);

		Intent intent = getIntent();
		String source = intent.getStringExtra("source");
		if (source == null) source = "";

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.RecommendedReading_Title));

		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webview.setVerticalScrollBarEnabled(true);

		// Same charset handling as RecommendedReadingDatail: from API 16 the charset goes in the
		// MIME type, before that in the encoding argument.
		if (Build.VERSION.SDK_INT >= 16) {
			webview.loadDataWithBaseURL(null, source, "text/html; charset=UTF-8", "UTF-8", null);
		} else {
			webview.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
		}
	}
}
