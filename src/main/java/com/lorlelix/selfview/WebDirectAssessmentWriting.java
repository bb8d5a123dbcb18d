/*
 * Opens an assessment page in a WebView for the target member given in the memberseq extra and the
 * answer set given in answersetseq. A non-empty ncsseq extra selects my_view_pointncs.html and
 * anything else selects my_view_point.html. The host is fixed for the CN login language and the
 * school's domain otherwise. The screen closes when the page calls webview_finish through the
 * bridge named android, or when a loaded URL contains assessment_reg.html?. Cookies are cleared at
 * creation and in onStop.
 */
package com.lorlelix.selfview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class WebDirectAssessmentWriting extends BaseActivity {

	LocalDataStore localDataStore;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_direct_assessment);

		localDataStore = LocalDataStore.getInstance(this);

		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();

		webview = (WebView) findViewById(R.id.webview);

		ImageButton IBtnBack = (ImageButton) findViewById(R.id.back_btn);
		IBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		Intent intent = getIntent();
		String memberseq = intent.getStringExtra("memberseq");
		String answersetseq = intent.getStringExtra("answersetseq");
		String ncsseq = intent.getStringExtra("ncsseq");

		String language = localDataStore.getLanguage();

		String jsplang = "EN";

		if (language.equals("zh")) {
			jsplang = "CN";
		} else if (language.equals("ko")) {
			jsplang = "KR";
		} else if (language.equals("ja")) {
			jsplang = "JP";
		}

		String url;
		if( localDataStore.getSelectLoginLanguage().equals("CN") )
		{
			if( ncsseq != null && ncsseq.length()>0 ) { //일자리문항
				// Example: answersetseq 12 and memberseq 7 give
				// my_view_pointncs.html?no=12&target=7&userseq=<stored member>&language=EN when
				// the app language is not zh, ko or ja.
				url = "https://" + "203.0.113.10" + "/member/my_view_pointncs.html?no=" + answersetseq + "&target=" + memberseq + "&userseq=" + localDataStore.getMemberSeq() + "&language="
						+ jsplang;

			}else{
				url = "https://" + "203.0.113.10" + "/member/my_view_point.html?no=" + answersetseq + "&target=" + memberseq + "&userseq=" + localDataStore.getMemberSeq() + "&language="
						+ jsplang;
			}
		}else{
			if( ncsseq != null && ncsseq.length()>0 ) { //일자리문항
				url = "https://" + localDataStore.getSchoolCode() + "." + localDataStore.getSecondDomain() + "." + localDataStore.getThirdDomain() + "/member/my_view_pointncs.html?no=" + answersetseq + "&target=" + memberseq
						+ "&userseq=" + localDataStore.getMemberSeq() + "&language=" + jsplang;
			}else{
				url = "https://" + localDataStore.getSchoolCode() + "." + localDataStore.getSecondDomain() + "." + localDataStore.getThirdDomain() + "/member/my_view_point.html?no=" + answersetseq + "&target=" + memberseq
						+ "&userseq=" + localDataStore.getMemberSeq() + "&language=" + jsplang;
			}
		}

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.loadUrl(url);

		/* An instance of this class will be registered as a JavaScript interface */
		webview.addJavascriptInterface(new JavaScriptInterface(this), "android");
		// Keeps followed links inside this WebView and checks each finished page for the
		// registration URL.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log2.i("url:" + url);

				view.loadUrl(url);

				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log2.i("url:" + url);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				Log2.i("url:" + url);
				super.onPageFinished(view, url);
				// Once a page whose URL contains assessment_reg.html? has loaded, the screen
				// closes.
				if (url.contains("assessment_reg.html?")) {
					finish();
				}

			}

			public void onLoadResource(WebView view, String url) {
				Log2.i("url:" + url);
				super.onLoadResource(view, url);

			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log2.i("failingUrl:" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

		});

	}

	/* JavaScript interface */
	public class JavaScriptInterface {
		/**
		 * Holds the context passed in. webview_finish closes the enclosing activity directly.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Close this screen from the web page */
		@JavascriptInterface
		public void webview_finish() {
			// Page script calls this as window.android.webview_finish(); the @JavascriptInterface
			// annotation exposes it to JavaScript.
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Clears cookies on every stop as well as at creation, so each visit starts without the
		// pages' earlier cookies.
		Log2.i("removeAllCookie");
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();

		super.onStop();
	}
}
