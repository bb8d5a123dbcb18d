// Stand-in for the OpenTok Android SDK's Subscriber (not served by any registry): a SubscriberKit
// built for a stream.
package com.opentok.android;

import android.content.Context;

public class Subscriber extends SubscriberKit {

	public static class Builder {
		private final Context mContext;
		private final Stream mStream;

		public Builder(Context context, Stream stream) {
			mContext = context;
			mStream = stream;
		}

		public Subscriber build() {
			return new Subscriber(mContext, mStream);
		}
	}

	protected Subscriber(Context context, Stream stream) {
		super(context, stream);
	}
}
