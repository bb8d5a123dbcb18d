package com.lorlelix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Static helper class for url related methods.
 */
public class UrlUtils {

    /**
     * returns true if given string represents an url, false otherwise.
     * @param url url to check
     * @return true if string is url, false otherwise
     */
    public static boolean isUrl(final String url) {
        // Any string containing a dot counts as a URL, e.g. "a.b" is true but "localhost" is
        // false. Null throws.
        return url.equals("about:blank") || url.equals("about:start") || url.contains(".");
    }

    /**
     * Returns a search URL.
     * @param context context
     * @param query The query to search
     * @return the search url.
     */
    public static String getSearchUrl(final Context context, final String query) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored pattern is filled by String.format, so it needs a placeholder for the query.
        // The query is URL encoded before it is inserted.
        String url = prefs.getString("GeneralSearchUrl", Constants.URL_SEARCH_GOOGLE);
        return String.format(url, Uri.encode(query));
    }

    /**
     * Checks if given url starts with "https://", "http://", "file://", "about:blank" or
     * "about:start". If not, "http://" will be prepended. Null or empty urls are returned unchanged.
     *
     * @param url url to be checked
     * @return checked url
     */
    public static String checkUrl(final String url) {
        return url != null
                && url.length() > 0
                && !url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("file://")
                && !url.startsWith("about:blank")
                && !url.startsWith("about:start")
                ? "http://" + url : url;
    }
}
