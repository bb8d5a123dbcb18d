// Stand-in for the SendBird chat SDK's ChannelListQuery (not served by any registry): pages through
// the open channels SendBird keeps in memory.
package com.sendbird.android;

import com.sendbird.android.model.Channel;

import java.util.Collection;
import java.util.List;

public class ChannelListQuery extends PagedQuery<Channel> {

	public interface ChannelListQueryResult {
		void onResult(Collection<Channel> channels);

		void onError(Exception e);
	}

	ChannelListQuery() {
	}

	@Override
	List<Channel> snapshot() {
		return SendBird.snapshotChannels();
	}

	public void next(final ChannelListQueryResult result) {
		loadNext(new PageCallback<Channel>() {
			public void onPage(List<Channel> page) {
				result.onResult(page);
			}
		});
	}
}
