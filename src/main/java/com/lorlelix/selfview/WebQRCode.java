/*
 * Renders the HTML passed in the qrcode extra directly in a WebView, closes on the back button,
 * and clears all cookies when the screen stops.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Log2;

public class WebQRCode extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_qrcode);
		WebView webview = (WebView) findViewById(R.id.webview);

		ImageButton IBtnBack = (ImageButton) findViewById(R.id.back_btn);
		IBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		Intent intent = getIntent();
		String qrcode = intent.getStringExtra("qrcode");
		
		// With a null base URL, relative links in the HTML have no page address to resolve
		// against. The content is read as UTF-8 text/html.
		webview.loadDataWithBaseURL(null, qrcode, "text/html", "UTF-8", null);
	}

	@Override
	protected void onStop() {
		Log2.i("removeAllCookie");
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();

		super.onStop();
	}
}
