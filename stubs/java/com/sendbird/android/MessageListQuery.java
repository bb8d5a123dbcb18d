// Stand-in for the SendBird chat SDK's MessageListQuery (not served by any registry): loads the
// messages SendBird keeps in memory for one channel around a time, oldest first, on the main thread.
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import com.sendbird.android.model.MessageModel;

import java.util.List;

public class MessageListQuery {

	public interface MessageListQueryResult {
		void onResult(List<MessageModel> messages);

		void onError(Exception e);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mChannelUrl;

	MessageListQuery(String channelUrl) {
		mChannelUrl = channelUrl;
	}

	/** Up to prevLimit messages at or before messageTimestamp and up to nextLimit after it. */
	public void load(final long messageTimestamp, final int prevLimit, final int nextLimit, final MessageListQueryResult result) {
		mHandler.post(new Runnable() {
			public void run() {
				List<MessageModel> messages = SendBird.snapshotMessages(mChannelUrl, messageTimestamp, prevLimit, nextLimit);
				if (messages == null)
					result.onError(new SendBirdException("No channel " + mChannelUrl));
				else
					result.onResult(messages);
			}
		});
	}
}
