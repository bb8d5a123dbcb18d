// Stand-in for the SendBird chat SDK's SendBirdEventHandler (not served by any registry): told, on the
// main thread, when connect enters the joined open channel, when a messaging conversation is started
// or joined, when a message arrives in the current channel, and of errors.
package com.sendbird.android;

import com.sendbird.android.model.Channel;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;

public interface SendBirdEventHandler {
	void onConnect(Channel channel);

	void onMessagingStarted(MessagingChannel channel);

	void onMessageReceived(Message message);

	void onError(int code);
}
