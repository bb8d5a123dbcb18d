// Stand-in for the SendBird chat SDK's MessagingChannel (not served by any registry): a one-to-one or
// group conversation as SendBird's in-memory store hands it to the logged-in user, with its members,
// last message and that user's unread count.
package com.sendbird.android.model;

import java.util.List;

public class MessagingChannel {

	public static class Member extends User {
		public Member(String id, String name, String imageUrl, boolean online, long lastSeenAt) {
			super(id, name, imageUrl, online, lastSeenAt);
		}
	}

	private final long mId;
	private final String mUrl;
	private final List<Member> mMembers;
	private final MessageModel mLastMessage;
	private final int mUnreadMessageCount;

	public MessagingChannel(long id, String url, List<Member> members, MessageModel lastMessage, int unreadMessageCount) {
		mId = id;
		mUrl = url;
		mMembers = members;
		mLastMessage = lastMessage;
		mUnreadMessageCount = unreadMessageCount;
	}

	public long getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}

	public List<Member> getMembers() {
		return mMembers;
	}

	public int getMemberCount() {
		return mMembers.size();
	}

	/** More than two members make a group conversation. */
	public boolean isGroupMessagingChannel() {
		return mMembers.size() > 2;
	}

	public boolean hasLastMessage() {
		return mLastMessage != null;
	}

	public MessageModel getLastMessage() {
		return mLastMessage;
	}

	public long getLastMessageTimestamp() {
		return mLastMessage == null ? 0 : mLastMessage.getTimestamp();
	}

	public int getUnreadMessageCount() {
		return mUnreadMessageCount;
	}
}
