// Stand-in for the SendBird chat SDK's SendBirdException (not served by any registry): the error a
// query reports.
package com.sendbird.android;

public class SendBirdException extends Exception {
	public SendBirdException(String message) {
		super(message);
	}
}
