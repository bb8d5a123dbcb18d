// Stand-in for the SendBird chat SDK's Channel (not served by any registry): an open chat channel as
// SendBird's in-memory store hands it out.
package com.sendbird.android.model;

public class Channel {
	private final String mUrl;
	private final String mName;
	private final int mMemberCount;

	public Channel(String url, String name, int memberCount) {
		mUrl = url;
		mName = name;
		mMemberCount = memberCount;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getName() {
		return mName;
	}

	public int getMemberCount() {
		return mMemberCount;
	}
}
