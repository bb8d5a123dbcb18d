// Stand-in for the SendBird chat SDK (not served by any registry): keeps users, open channels,
// messaging channels and their messages in memory for this process, and calls back the queries, the
// event handler and the notification handler the app registers on the main thread. Nothing leaves
// the device. The current channel is the open channel picked by join, or the messaging channel last
// started or joined; send posts there.
package com.sendbird.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sendbird.android.model.Channel;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessageModel;
import com.sendbird.android.model.MessagingChannel;
import com.sendbird.android.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SendBird {

	public static class LoginOption {
		final String mUserId;
		String mUserName;
		String mGCMRegToken;

		private LoginOption(String userId) {
			mUserId = userId;
		}

		public static LoginOption build(String userId) {
			return new LoginOption(userId);
		}

		public LoginOption setUserName(String userName) {
			mUserName = userName;
			return this;
		}

		public LoginOption setGCMRegToken(String gcmRegToken) {
			mGCMRegToken = gcmRegToken;
			return this;
		}
	}

	private static class UserRecord {
		final String id;
		String name;
		String imageUrl;
		boolean online;
		long lastSeenAt;

		UserRecord(String id) {
			this.id = id;
			this.name = id;
		}

		User toUser() {
			return new User(id, name, imageUrl, online, lastSeenAt);
		}
	}

	private static class OpenChannelRecord {
		final String url;
		final Set<String> memberIds = new LinkedHashSet<String>();
		final List<MessageModel> messages = new ArrayList<MessageModel>();

		OpenChannelRecord(String url) {
			this.url = url;
		}
	}

	private static class MessagingChannelRecord {
		final long id;
		final String url;
		final List<String> memberIds = new ArrayList<String>();
		final List<MessageModel> messages = new ArrayList<MessageModel>();
		final Map<String, Integer> unread = new HashMap<String, Integer>();

		MessagingChannelRecord(long id, String url) {
			this.id = id;
			this.url = url;
		}
	}

	private static final Object LOCK = new Object();
	private static final Map<String, UserRecord> sUsers = new LinkedHashMap<String, UserRecord>();
	private static final Map<String, OpenChannelRecord> sChannels = new LinkedHashMap<String, OpenChannelRecord>();
	private static final Map<String, MessagingChannelRecord> sMessagingChannels = new LinkedHashMap<String, MessagingChannelRecord>();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static String sUserId = "";
	private static String sChannelUrl = "";
	private static String sMessagingChannelUrl = "";
	private static boolean sInMessaging;
	private static boolean sConnected;
	private static long sNextMessagingChannelId = 1;
	private static SendBirdEventHandler sEventHandler;
	private static SendBirdNotificationHandler sNotificationHandler;

	private SendBird() {
	}

	/** Nothing to set up: the chat lives in this process. */
	public static void init(Context context, String appKey) {
	}

	/** Makes the option's user the current one, adding it to the users if it is new. */
	public static void login(LoginOption option) {
		synchronized (LOCK) {
			UserRecord user = userRecord(option.mUserId);
			if (option.mUserName != null)
				user.name = option.mUserName;
			sUserId = user.id;
		}
	}

	public static String getUserId() {
		synchronized (LOCK) {
			return sUserId;
		}
	}

	/** The open channel set by join, "" when none. */
	public static String getChannelUrl() {
		synchronized (LOCK) {
			return sChannelUrl;
		}
	}

	/** Picks the open channel that connect enters and makes it current; "" picks none. */
	public static void join(String channelUrl) {
		synchronized (LOCK) {
			leaveOpenChannel();
			sChannelUrl = channelUrl == null ? "" : channelUrl;
			sInMessaging = false;
			if (sConnected)
				enterOpenChannel();
		}
	}

	/** Puts the current user online and into the channel picked by join; the event handler gets onConnect. */
	public static void connect() {
		synchronized (LOCK) {
			if (sUserId.length() == 0)
				return;
			sConnected = true;
			userRecord(sUserId).online = true;
			OpenChannelRecord channel = enterOpenChannel();
			if (channel != null && sEventHandler != null) {
				final SendBirdEventHandler handler = sEventHandler;
				final Channel snapshot = toChannel(channel);
				sHandler.post(new Runnable() {
					public void run() {
						handler.onConnect(snapshot);
					}
				});
			}
		}
	}

	public static void disconnect() {
		synchronized (LOCK) {
			if (!sConnected)
				return;
			sConnected = false;
			leaveOpenChannel();
			UserRecord user = sUsers.get(sUserId);
			if (user != null) {
				user.online = false;
				user.lastSeenAt = System.currentTimeMillis();
			}
		}
	}

	public static void setEventHandler(SendBirdEventHandler handler) {
		synchronized (LOCK) {
			sEventHandler = handler;
		}
	}

	public static void registerNotificationHandler(SendBirdNotificationHandler handler) {
		synchronized (LOCK) {
			sNotificationHandler = handler;
		}
	}

	/** Takes the current user out of the messaging channel; a channel nobody is left in is dropped. */
	public static void endMessaging(String channelUrl) {
		synchronized (LOCK) {
			MessagingChannelRecord channel = sMessagingChannels.get(channelUrl);
			if (channel == null)
				return;
			channel.memberIds.remove(sUserId);
			channel.unread.remove(sUserId);
			if (channel.memberIds.isEmpty())
				sMessagingChannels.remove(channelUrl);
			if (channelUrl.equals(sMessagingChannelUrl))
				sMessagingChannelUrl = "";
		}
	}

	/**
	 * Opens the conversation of the current user with exactly these users (made if there is none;
	 * unknown ids become users) and makes it current; the event handler gets onMessagingStarted.
	 */
	public static void startMessaging(List<String> userIds) {
		synchronized (LOCK) {
			Set<String> wanted = new LinkedHashSet<String>();
			wanted.add(sUserId);
			wanted.addAll(userIds);
			MessagingChannelRecord found = null;
			for (MessagingChannelRecord channel : sMessagingChannels.values()) {
				if (new LinkedHashSet<String>(channel.memberIds).equals(wanted)) {
					found = channel;
					break;
				}
			}
			if (found == null) {
				long id = sNextMessagingChannelId++;
				found = new MessagingChannelRecord(id, "messaging_" + id);
				for (String userId : wanted) {
					userRecord(userId);
					found.memberIds.add(userId);
				}
				sMessagingChannels.put(found.url, found);
			}
			enterMessaging(found);
		}
	}

	/** Makes the current user's conversation at this URL current; the event handler gets onMessagingStarted. */
	public static void joinMessaging(String channelUrl) {
		synchronized (LOCK) {
			MessagingChannelRecord channel = sMessagingChannels.get(channelUrl);
			if (channel == null || !channel.memberIds.contains(sUserId)) {
				postError(404);
				return;
			}
			enterMessaging(channel);
		}
	}

	/** Adds a message from the current user to the current channel and hands it to the handlers. */
	public static void send(String text) {
		synchronized (LOCK) {
			UserRecord user = userRecord(sUserId);
			final Message message = new Message(user.id, user.name, text, System.currentTimeMillis());
			if (sInMessaging) {
				MessagingChannelRecord channel = sMessagingChannels.get(sMessagingChannelUrl);
				if (channel == null) {
					postError(400);
					return;
				}
				channel.messages.add(message);
				for (String memberId : channel.memberIds) {
					if (!memberId.equals(user.id)) {
						Integer n = channel.unread.get(memberId);
						channel.unread.put(memberId, n == null ? 1 : n + 1);
					}
				}
				notifyUpdated(channel);
			} else {
				OpenChannelRecord channel = sChannels.get(sChannelUrl);
				if (!sConnected || channel == null) {
					postError(400);
					return;
				}
				channel.messages.add(message);
			}
			if (sEventHandler != null) {
				final SendBirdEventHandler handler = sEventHandler;
				sHandler.post(new Runnable() {
					public void run() {
						handler.onMessageReceived(message);
					}
				});
			}
		}
	}

	public static MessageListQuery queryMessageList(String channelUrl) {
		return new MessageListQuery(channelUrl);
	}

	public static UserListQuery queryUserList() {
		return new UserListQuery();
	}

	public static ChannelListQuery queryChannelList() {
		return new ChannelListQuery();
	}

	public static MessagingChannelListQuery queryMessagingChannelList() {
		return new MessagingChannelListQuery();
	}

	static List<User> snapshotUsers() {
		synchronized (LOCK) {
			List<User> users = new ArrayList<User>();
			for (UserRecord user : sUsers.values())
				users.add(user.toUser());
			return users;
		}
	}

	static List<Channel> snapshotChannels() {
		synchronized (LOCK) {
			List<Channel> channels = new ArrayList<Channel>();
			for (OpenChannelRecord channel : sChannels.values())
				channels.add(toChannel(channel));
			return channels;
		}
	}

	/** The channel's messages around the time, oldest first; null when there is no such channel. */
	static List<MessageModel> snapshotMessages(String channelUrl, long timestamp, int prevLimit, int nextLimit) {
		synchronized (LOCK) {
			List<MessageModel> all;
			if (sChannels.containsKey(channelUrl))
				all = sChannels.get(channelUrl).messages;
			else if (sMessagingChannels.containsKey(channelUrl))
				all = sMessagingChannels.get(channelUrl).messages;
			else
				return null;
			int split = 0;
			while (split < all.size() && all.get(split).getTimestamp() <= timestamp)
				split++;
			int from = Math.max(0, split - Math.max(0, prevLimit));
			int to = Math.min(all.size(), split + Math.max(0, nextLimit));
			return new ArrayList<MessageModel>(all.subList(from, to));
		}
	}

	/** The current user's messaging channels, latest message first. */
	static List<MessagingChannel> snapshotMessagingChannels() {
		synchronized (LOCK) {
			List<MessagingChannel> channels = new ArrayList<MessagingChannel>();
			for (MessagingChannelRecord channel : sMessagingChannels.values()) {
				if (channel.memberIds.contains(sUserId))
					channels.add(toMessagingChannel(channel));
			}
			Collections.sort(channels, new Comparator<MessagingChannel>() {
				public int compare(MessagingChannel a, MessagingChannel b) {
					return Long.compare(b.getLastMessageTimestamp(), a.getLastMessageTimestamp());
				}
			});
			return channels;
		}
	}

	private static UserRecord userRecord(String userId) {
		UserRecord user = sUsers.get(userId);
		if (user == null) {
			user = new UserRecord(userId);
			sUsers.put(userId, user);
		}
		return user;
	}

	/** The part after the last "__" of an open channel's URL, or the whole URL. */
	private static String channelName(String url) {
		int i = url.lastIndexOf("__");
		return i >= 0 ? url.substring(i + 2) : url;
	}

	/** Adds the current user to the joined open channel, made if new; null when none is joined. */
	private static OpenChannelRecord enterOpenChannel() {
		if (sChannelUrl.length() == 0)
			return null;
		OpenChannelRecord channel = sChannels.get(sChannelUrl);
		if (channel == null) {
			channel = new OpenChannelRecord(sChannelUrl);
			sChannels.put(sChannelUrl, channel);
		}
		channel.memberIds.add(sUserId);
		return channel;
	}

	private static Channel toChannel(OpenChannelRecord channel) {
		return new Channel(channel.url, channelName(channel.url), channel.memberIds.size());
	}

	private static void enterMessaging(MessagingChannelRecord channel) {
		sMessagingChannelUrl = channel.url;
		sInMessaging = true;
		channel.unread.remove(sUserId);
		if (sEventHandler != null) {
			final SendBirdEventHandler handler = sEventHandler;
			final MessagingChannel snapshot = toMessagingChannel(channel);
			sHandler.post(new Runnable() {
				public void run() {
					handler.onMessagingStarted(snapshot);
				}
			});
		}
	}

	private static void postError(final int code) {
		if (sEventHandler == null)
			return;
		final SendBirdEventHandler handler = sEventHandler;
		sHandler.post(new Runnable() {
			public void run() {
				handler.onError(code);
			}
		});
	}

	private static void leaveOpenChannel() {
		OpenChannelRecord channel = sChannels.get(sChannelUrl);
		if (channel != null)
			channel.memberIds.remove(sUserId);
	}

	private static MessagingChannel toMessagingChannel(MessagingChannelRecord channel) {
		List<MessagingChannel.Member> members = new ArrayList<MessagingChannel.Member>();
		for (String id : channel.memberIds) {
			UserRecord user = userRecord(id);
			members.add(new MessagingChannel.Member(user.id, user.name, user.imageUrl, user.online, user.lastSeenAt));
		}
		MessageModel last = channel.messages.isEmpty() ? null : channel.messages.get(channel.messages.size() - 1);
		Integer unread = channel.unread.get(sUserId);
		return new MessagingChannel(channel.id, channel.url, members, last, unread == null ? 0 : unread);
	}

	/** Tells the notification handler, on the main thread, that a channel of the current user changed. */
	private static void notifyUpdated(MessagingChannelRecord channel) {
		if (sNotificationHandler == null || !channel.memberIds.contains(sUserId))
			return;
		final SendBirdNotificationHandler handler = sNotificationHandler;
		final MessagingChannel snapshot = toMessagingChannel(channel);
		sHandler.post(new Runnable() {
			public void run() {
				handler.onMessagingChannelUpdated(snapshot);
			}
		});
	}
}
