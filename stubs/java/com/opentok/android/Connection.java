// Stand-in for the OpenTok Android SDK's Connection (not served by any registry): one client's
// connection to a session, with its id and connection data.
package com.opentok.android;

import java.util.UUID;

public class Connection {
	private final String mConnectionId = UUID.randomUUID().toString();
	private final String mData;

	Connection(String data) {
		mData = data;
	}

	public String getConnectionId() {
		return mConnectionId;
	}

	public String getData() {
		return mData;
	}
}
