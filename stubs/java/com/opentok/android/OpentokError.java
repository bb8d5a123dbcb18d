// Stand-in for the OpenTok Android SDK's OpentokError (not served by any registry): the error handed
// to the session, publisher and subscriber listeners.
package com.opentok.android;

public class OpentokError {
	private final String mMessage;

	OpentokError(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
