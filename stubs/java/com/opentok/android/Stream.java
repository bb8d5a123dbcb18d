// Stand-in for the OpenTok Android SDK's Stream (not served by any registry): a published stream,
// tied to the connection that published it.
package com.opentok.android;

import java.util.UUID;

public class Stream {
	private final String mStreamId = UUID.randomUUID().toString();
	private final Connection mConnection;

	Stream(Connection connection) {
		mConnection = connection;
	}

	public String getStreamId() {
		return mStreamId;
	}

	public Connection getConnection() {
		return mConnection;
	}
}
