// Stand-in for the SendBird chat SDK's User (not served by any registry): a chat user as SendBird's
// in-memory store hands it out, with name, image, online state and last-seen time.
package com.sendbird.android.model;

public class User {
	private final String mId;
	private final String mName;
	private final String mImageUrl;
	private final boolean mOnline;
	private final long mLastSeenAt;

	public User(String id, String name, String imageUrl, boolean online, long lastSeenAt) {
		mId = id;
		mName = name;
		mImageUrl = imageUrl;
		mOnline = online;
		mLastSeenAt = lastSeenAt;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public boolean isOnline() {
		return mOnline;
	}

	/** Milliseconds since the epoch; 0 when never seen. */
	public long getLastSeenAt() {
		return mLastSeenAt;
	}
}
