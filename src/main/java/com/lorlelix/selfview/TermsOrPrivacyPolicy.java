/*
 * Shows the terms page (mode 0, which is also the default) or the privacy policy page (mode 1) in
 * a JavaScript-enabled WebView, choosing the address from the stored country code. CN uses a
 * separate host; any other code is passed as the country query parameter. The back button finishes
 * the activity.
 */
package com.lorlelix.selfview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class TermsOrPrivacyPolicy extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_or_privacypolicy_web);
        
        int mode = getIntent().getIntExtra("mode", 0);               
        
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        LocalDataStore loginCode = LocalDataStore.getInstance(getApplicationContext());
        // Read from the store that the login screen fills; it decides both the host and the query
        // value.
        String lang = loginCode.getCountryCode();
        
        Log2.i("lang:" + lang);
        
        String url = null;       
                
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
                
        // Any mode other than 0 or 1 leaves url null and the title as set in the layout.
        switch (mode) {
        case 0: //Terms
        	txtTitle.setText(getString(R.string.terms_or_privacypolicy_terms));
        	
        	if (lang.equals("CN")) {
        		url = "https://www.interview-host.net.example/termsapp.php?country=CN";
        	} else {
        		url = "https://demo.interview-host.co.kr.example/termsapp.php?country=" + lang;
        	}
        	
            break;
        case 1: //Privacy Policy
        	txtTitle.setText(getString(R.string.terms_or_privacypolicy_privacypolicy));
        	
        	if (lang.equals("CN")) {
        		url = "https://www.interview-host.net.example/privacyapp.php?country=CN";
        	} else {
        		url = "https://demo.interview-host.co.kr.example/privacyapp.php?country=" + lang;
        	}
        	
            break;            
        }
        
        Log2.i("url:" + url);
        webView.loadUrl(url);               
    }

    class WebClient extends WebViewClient {
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) {        
            // Loads each clicked link into the same view and returns true, so navigation stays
            // inside this screen.
            view.loadUrl(url);
            return true; 
        }    
    } 
}
