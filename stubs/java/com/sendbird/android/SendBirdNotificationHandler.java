// Stand-in for the SendBird chat SDK's SendBirdNotificationHandler (not served by any registry): told
// when a messaging channel of the logged-in user changes (a new message, a member leaving).
package com.sendbird.android;

import com.sendbird.android.model.Mention;
import com.sendbird.android.model.MessagingChannel;

public interface SendBirdNotificationHandler {
	void onMessagingChannelUpdated(MessagingChannel channel);

	void onMentionUpdated(Mention mention);
}
