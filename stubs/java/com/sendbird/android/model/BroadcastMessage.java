// Stand-in for the SendBird chat SDK's BroadcastMessage (not served by any registry): a text message
// sent to a channel by the service rather than by a user.
package com.sendbird.android.model;

public class BroadcastMessage extends MessageModel {
	private final String mMessage;

	public BroadcastMessage(String message, long timestamp) {
		super(timestamp);
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
