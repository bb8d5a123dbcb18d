// Stand-in for the SendBird chat SDK's MessagingChannelListQuery (not served by any registry): pages
// through the logged-in user's messaging channels that SendBird keeps in memory, latest message first.
package com.sendbird.android;

import com.sendbird.android.model.MessagingChannel;

import java.util.List;

public class MessagingChannelListQuery extends PagedQuery<MessagingChannel> {

	public interface MessagingChannelListQueryResult {
		void onResult(List<MessagingChannel> channels);

		void onError(int code);
	}

	MessagingChannelListQuery() {
	}

	@Override
	List<MessagingChannel> snapshot() {
		return SendBird.snapshotMessagingChannels();
	}

	public void next(final MessagingChannelListQueryResult result) {
		loadNext(new PageCallback<MessagingChannel>() {
			public void onPage(List<MessagingChannel> page) {
				result.onResult(page);
			}
		});
	}

	public void cancel() {
		cancelLoad();
	}
}
