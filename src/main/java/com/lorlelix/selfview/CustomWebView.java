package com.lorlelix.selfview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorlelix.util.Constants;

/**
 * WebView of the information square: JavaScript and DOM storage on, the system user agent, a
 * loading flag set by notifyPageStarted and cleared when the ad sweep runs on the finished page,
 * and pause/resume that follow the activity.
 */
public class CustomWebView extends WebView {
	/** Hides iframes and elements whose id or class names an ad or banner. */
	private static final String AD_SWEEP = "javascript:(function(){"
			+ "var e=document.querySelectorAll('iframe,[id*=\"adsense\"],[class*=\"adsense\"],"
			+ "[id*=\"banner\"],[class*=\"banner\"],[id^=\"ad_\"],[class^=\"ad_\"]');"
			+ "for(var i=0;i<e.length;i++){e[i].style.display='none';}})()";

	private boolean mIsLoading = false;

	public CustomWebView(Context context) {
		super(context);
		initializeOptions();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeOptions();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initializeOptions() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		if (Constants.USER_AGENT_DEFAULT != null && Constants.USER_AGENT_DEFAULT.length() > 0)
			settings.setUserAgentString(Constants.USER_AGENT_DEFAULT);
	}

	public void notifyPageStarted() {
		mIsLoading = true;
	}

	/** Runs the ad sweep on the loaded page; the page has finished loading by then. */
	public void loadAdSweep() {
		mIsLoading = false;
		super.loadUrl(AD_SWEEP);
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}
}
