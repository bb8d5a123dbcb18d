// Stand-in for the SendBird chat SDK's FileLink (not served by any registry): a message that carries a
// file instead of text.
package com.sendbird.android.model;

public class FileLink extends MessageModel {

	public FileLink(long timestamp) {
		super(timestamp);
	}
}
