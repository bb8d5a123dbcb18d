/*
 * Shows an assessment view page in a WebView. It uses a fixed host when the login language is CN
 * and the school's own domain otherwise, and clears all cookies in onStop.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

public class WebDirectAssessment extends BaseActivity{

	LocalDataStore localDataStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_direct_assessment);

		localDataStore = LocalDataStore.getInstance(this);

		WebView webview = (WebView) findViewById(R.id.webview);
		
		ImageButton IBtnBack = (ImageButton)findViewById(R.id.back_btn);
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

		// Same mapping as the other web screens: zh, ko and ja become CN, KR and JP, and anything
		// else is EN.
		String jsplang = "EN";

		if (language.equals("zh")){
			jsplang = "CN";
		}else if (language.equals("ko")){
			jsplang = "KR";
		}else if (language.equals("ja")){
			jsplang = "JP";
		}

		String url;
		if( localDataStore.getSelectLoginLanguage().equals("CN") )
		{
			// The answersetseq extra goes in as seq and the seq extra as u_seq. For example,
			// answersetseq 12 and seq 7 give ?seq=12&u_seq=7.
			url = "https://"+"203.0.113.10" + "/member/assessment_view.html?seq="+answersetseq+"&u_seq="+seq+"&language="+jsplang;
		}
		else{
			url = "https://" + localDataStore.getSchoolCode()+"."+ localDataStore.getSecondDomain() + "." + localDataStore.getThirdDomain() + "/member/assessment_view.html?seq="+answersetseq+"&u_seq="+seq+"&language="+jsplang;
		}

		// Only JavaScript is turned on here; zoom and viewport settings keep their defaults.
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.loadUrl(url);
	}
	
	 @Override
	    protected void onStop() {
		 Log2.i("removeAllCookie");
		 CookieManager cm = CookieManager.getInstance();
	        cm.removeAllCookie();
	    	super.onStop();
	    }
}
