package com.lorlelix.util;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Constants of the in-app browser (CustomWebView, UrlUtils).
 */
public class Constants {
	/** Search URL pattern; "%s" takes the query. */
	public static final String URL_SEARCH_GOOGLE = "https://www.google.com/search?ie=UTF-8&q=%s";

	/** The system WebView's user agent, read once by initializeConstantsFromResources. */
	public static String USER_AGENT_DEFAULT = "";

	public static void initializeConstantsFromResources(Context context) {
		try {
			USER_AGENT_DEFAULT = WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			Log2.e("getDefaultUserAgent:" + e.getMessage());
		}
	}
}
