// Stand-in for the OpenTok sample's OpenTokConfig (not served by any registry): the session settings.
// The app overwrites them with the values its server returns; the defaults come from the system
// properties opentok.apiKey, opentok.sessionId and opentok.token (empty when unset).
package com.opentok.android.demo.config;

public class OpenTokConfig {
	public static String API_KEY = System.getProperty("opentok.apiKey", "");
	public static String SESSION_ID = System.getProperty("opentok.sessionId", "");
	public static String TOKEN = System.getProperty("opentok.token", "");
}
