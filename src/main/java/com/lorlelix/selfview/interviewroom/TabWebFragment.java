/*
 * Shows a web page in a WebView, or hides the WebView entirely when the constructor flag is false.
 * When shown, it enables JavaScript and zoom, fits the page to the screen width and loads mUrl.
 * Every followed link stays inside the same WebView, and each URL is logged through Log2. The host
 * can call reload() to refresh the page once the view exists.
 */
package com.lorlelix.selfview.interviewroom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.util.Log2;

public class TabWebFragment extends Fragment
{
	private InterviewClassroomDetail rootActivity = null;
	private String mUrl = "";
	private WebView mWebview = null;
	/**
	 * Decides in onCreateView whether the WebView is set up and loaded or set to GONE; stays false
	 * with the no-argument constructor.
	 */
	private boolean bVisibleWeb = false;

	public TabWebFragment(InterviewClassroomDetail fragmentActivty, String url, boolean bVisibleWeb)
	{
		rootActivity = fragmentActivty;
		this.bVisibleWeb = bVisibleWeb;
		mUrl = url;
	}

	public TabWebFragment()
	{
	}

	public static Fragment newInstance(InterviewClassroomDetail fragmentActivty, String url, boolean bVisibleWeb)
	{
		return (new TabWebFragment(fragmentActivty, url, bVisibleWeb));
	}

	/**
	 * Requires onCreateView to have run first, because mWebview is null until then.
	 */
	public void reload()
	{
		mWebview.reload();
	}

	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.interviewroom_detail_web_fragment, null);

		mWebview = (WebView)root.findViewById(R.id.webview);
		if (bVisibleWeb)
		{
			mWebview.setVisibility(View.VISIBLE);
			mWebview.getSettings().setJavaScriptEnabled(true);
			mWebview.getSettings().setSupportZoom(true);
			mWebview.getSettings().setBuiltInZoomControls(true);
			// Overview mode together with a wide viewport scales the page out to fit the screen
			// width.
			mWebview.getSettings().setLoadWithOverviewMode(true);
			mWebview.getSettings().setUseWideViewPort(true);

			mWebview.loadUrl(mUrl);
			mWebview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log2.i("url:" + url);
					view.loadUrl(url);

					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					Log2.i("url:" + url);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					Log2.i("url:" + url);
					super.onPageFinished(view, url);
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					Log2.i("url:" + url);
					super.onLoadResource(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Log2.i("failingUrl:" + failingUrl);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
		}
		else
		{
			mWebview.setVisibility(View.GONE);
		}

		return root;
	}
}
