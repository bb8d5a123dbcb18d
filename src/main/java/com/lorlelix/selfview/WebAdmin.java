/*
 * Opens a status login page in a WebView. The URL logs in with the stored member sequence, the
 * school code encrypted by AES256Cipher and then URL-encoded, and a page language code. The host
 * is a fixed address when the login language is CN; otherwise it is built from the school code and
 * two stored domain parts. Cookies are cleared at creation and again in onStop. An inline
 * WebViewClient keeps navigation in this WebView and logs each URL.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class WebAdmin extends BaseActivity {

	LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_direct_assessment);

		localDataStore = LocalDataStore.getInstance(this);

		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();

		WebView webview = (WebView) findViewById(R.id.webview);

		ImageButton IBtnBack = (ImageButton) findViewById(R.id.back_btn);
		IBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		Intent intent = getIntent();
		String seq = intent.getStringExtra("seq");
		String answersetseq = intent.getStringExtra("answersetseq");

		String language = localDataStore.getLanguage();

		// The app language maps to the page's code: zh gives CN, ko gives KR, ja gives JP, and
		// anything else stays EN.
		String jsplang = "EN";

		if (language.equals("zh")) {
			jsplang = "CN";
		} else if (language.equals("ko")) {
			jsplang = "KR";
		} else if (language.equals("ja")) {
			jsplang = "JP";
		}

		String schoolcode = localDataStore.getSchoolCode();
		String enc_pass = null;

		// Each crypto exception only prints a stack trace, so on failure enc_pass stays null.
		try {
			enc_pass = AES256Cipher.AES_Encode(schoolcode, "YOUR_AES256_KEY_32_BYTES_HERE___");
		} catch (InvalidKeyException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (InvalidAlgorithmParameterException e2) {
			e2.printStackTrace();
		} catch (IllegalBlockSizeException e2) {
			e2.printStackTrace();
		} catch (BadPaddingException e2) {
			e2.printStackTrace();
		}

		// Encoding stops reserved characters in the cipher text from breaking the query string.
		try {
			enc_pass = URLEncoder.encode(enc_pass, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url;
		if( localDataStore.getSelectLoginLanguage().equals("CN") )
		{
			url = "https://" + "203.0.113.10" + "/service_status_login.php?userseq=" + localDataStore.getMemberSeq() + "&passwd=" + enc_pass + "&language=" + jsplang;
		}
		else{
			url = "https://" + localDataStore.getSchoolCode() + "." + localDataStore.getSecondDomain() + "." + localDataStore.getThirdDomain() + "/service_status_login.php?userseq=" + localDataStore.getMemberSeq() + "&passwd=" + enc_pass + "&language=" + jsplang;

		}
		
		Log2.i("url:" + url);
		// Zoom, wide viewport and overview mode let wide pages fit the screen and be pinch-zoomed.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.loadUrl(url);

		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in the same view and returning true keeps every followed link inside
			// this WebView.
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

	}// end of oncreate

	/**
	 * mailto links are parsed and reported as handled, so the WebView does not load them. Any
	 * other URL loads in the same view.
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (MailTo.isMailTo(url)) {

				MailTo.parse(url);
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Clearing on stop as well as at creation means no cookies set by these pages remain once the
	 * screen stops.
	 */
	@Override
	protected void onStop() {
		Log2.i("removeAllCookie");
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
		super.onStop();
	}
}
