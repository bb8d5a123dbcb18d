// Stand-in for the OpenTok Android SDK's Publisher (not served by any registry): the camera publisher;
// there is no camera here, so swapCamera does nothing.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

	public static class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public Publisher build() {
			return new Publisher(mContext);
		}
	}

	protected Publisher(Context context) {
		super(context);
	}

	public void swapCamera() {
	}
}
