// Stand-in for the SendBird chat SDK's Message (not served by any registry): a text message sent by a
// user.
package com.sendbird.android.model;

public class Message extends MessageModel {
	private final String mSenderId;
	private final String mSenderName;
	private final String mMessage;

	public Message(String senderId, String senderName, String message, long timestamp) {
		super(timestamp);
		mSenderId = senderId;
		mSenderName = senderName;
		mMessage = message;
	}

	public String getSenderId() {
		return mSenderId;
	}

	public String getSenderName() {
		return mSenderName;
	}

	public String getMessage() {
		return mMessage;
	}
}
