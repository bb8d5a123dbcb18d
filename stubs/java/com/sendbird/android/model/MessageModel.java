// Stand-in for the SendBird chat SDK's MessageModel (not served by any registry): the base of every
// message kept in a channel, with its time.
package com.sendbird.android.model;

public abstract class MessageModel {
	private final long mTimestamp;

	protected MessageModel(long timestamp) {
		mTimestamp = timestamp;
	}

	/** Milliseconds since the epoch. */
	public long getTimestamp() {
		return mTimestamp;
	}
}
