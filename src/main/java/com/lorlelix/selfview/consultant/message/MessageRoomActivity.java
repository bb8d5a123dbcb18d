/*
 * Opens a SendBird messaging room. It either starts a new conversation with target users or joins
 * an existing channel, chosen by the Bundle the static factories build. onCreate initialises
 * SendBird, logs in, and registers an event handler before starting or joining. When messaging
 * starts, the handler titles the room with the other members' names and loads its message history.
 * Messages that arrive later are appended to MessageAdapter, which OpenChatRoomActivity also
 * reuses for its rows.
 */
package com.lorlelix.selfview.consultant.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.sendbird.android.MessageListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdEventHandler;
import com.sendbird.android.model.BroadcastMessage;
import com.sendbird.android.model.Channel;
import com.sendbird.android.model.FileLink;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessageModel;
import com.sendbird.android.model.MessagingChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One-to-one (or group) messaging room. The caller's Bundle comes from makeMessagingStartArgs
 * (start a conversation with the given user ids) or makeMessagingJoinArgs (open an existing
 * messaging channel by its URL); both carry the SendBird credentials to log in with.
 */
public class MessageRoomActivity extends Activity {
	/**
	 * Bundle keys shared by the two factory methods and onCreate; only ARG_START is tested, so any
	 * Bundle without it set to true takes the join path.
	 */
	static final String ARG_START = "start";
	static final String ARG_JOIN = "join";
	static final String ARG_APP_KEY = "appKey";
	static final String ARG_UUID = "uuid";
	static final String ARG_NICKNAME = "nickname";
	static final String ARG_TARGET_USER_IDS = "targetUserIds";
	static final String ARG_CHANNEL_URL = "channelUrl";

	private MessageAdapter mAdapter;
	private TextView txtTitle;
	private EditText etxtMessage;

	/**
	 * Arguments for starting a conversation with the given users; pass the result as the Intent's
	 * extras.
	 */
	public static Bundle makeMessagingStartArgs(String appKey, String uuid, String nickname, String[] targetUserIds) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_START, true);
		args.putString(ARG_APP_KEY, appKey);
		args.putString(ARG_UUID, uuid);
		args.putString(ARG_NICKNAME, nickname);
		args.putStringArray(ARG_TARGET_USER_IDS, targetUserIds);
		return args;
	}

	/**
	 * Arguments for reopening a known messaging channel by its URL.
	 */
	public static Bundle makeMessagingJoinArgs(String appKey, String uuid, String nickname, String channelUrl) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_JOIN, true);
		args.putString(ARG_APP_KEY, appKey);
		args.putString(ARG_UUID, uuid);
		args.putString(ARG_NICKNAME, nickname);
		args.putString(ARG_CHANNEL_URL, channelUrl);
		return args;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_room);

		Bundle args = getIntent().getExtras();
		// Without extras, an empty Bundle makes every lookup return null or false, which leads to
		// the join path.
		if (args == null) args = new Bundle();

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		etxtMessage = (EditText) findViewById(R.id.etxt_message);
		ListView listView = (ListView) findViewById(R.id.list);
		mAdapter = new MessageAdapter(this);
		listView.setAdapter(mAdapter);

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = etxtMessage.getText().toString();
				// Blank or whitespace-only input is not sent and stays in the field.
				if (message.trim().length() > 0) {
					SendBird.send(message);
					etxtMessage.setText("");
				}
			}
		});

		SendBird.init(this, args.getString(ARG_APP_KEY));
		SendBird.login(SendBird.LoginOption.build(args.getString(ARG_UUID)).setUserName(args.getString(ARG_NICKNAME)));
		// Registered before start or join is called, so the onMessagingStarted they trigger
		// reaches this handler.
		SendBird.setEventHandler(new SendBirdEventHandler() {
			@Override
			public void onConnect(Channel channel) {
			}

			@Override
			public void onMessagingStarted(MessagingChannel channel) {
				txtTitle.setText(getDisplayMemberNames(channel.getMembers()));
				// History loads only once the channel URL is known from this callback.
				loadMessages(channel.getUrl());
			}

			@Override
			public void onMessageReceived(Message message) {
				mAdapter.add(message);
			}

			@Override
			public void onError(int code) {
			}
		});

		if (args.getBoolean(ARG_START)) {
			String[] targetUserIds = args.getStringArray(ARG_TARGET_USER_IDS);
			// Missing target ids become an empty list rather than a null passed to asList.
			SendBird.startMessaging(Arrays.asList(targetUserIds == null ? new String[0] : targetUserIds));
		} else {
			SendBird.joinMessaging(args.getString(ARG_CHANNEL_URL));
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the handler so later SendBird events don't update this destroyed activity's
		// views.
		SendBird.setEventHandler(null);
		super.onDestroy();
	}

	private void loadMessages(String channelUrl) {
		SendBird.queryMessageList(channelUrl).load(Long.MAX_VALUE, 30, 0, new MessageListQuery.MessageListQueryResult() {
			@Override
			public void onResult(List<MessageModel> messageModels) {
				// Clearing first means repeated loads replace the rows instead of duplicating
				// them.
				mAdapter.clear();
				mAdapter.addAll(messageModels);
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	/**
	 * Names of the members other than the current user, joined with ", ".
	 */
	static String getDisplayMemberNames(List<MessagingChannel.Member> members) {
		// Members A (the current user), B and C give "B, C"; the separator is added only before
		// the second and later names.
		StringBuilder sb = new StringBuilder();
		for (MessagingChannel.Member member : members) {
			if (member.getId().equals(SendBird.getUserId())) continue;
			if (sb.length() > 0) sb.append(", ");
			sb.append(member.getName());
		}
		return sb.toString();
	}

	/**
	 * Rows of a chat room: sender and time over the text. The current user's messages are
	 * right-aligned.
	 */
	static class MessageAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;
		/**
		 * Rows in display order; every mutator below refreshes the list view after changing it.
		 */
		private final ArrayList<MessageModel> mItemList = new ArrayList<MessageModel>();

		MessageAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public MessageModel getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		void clear() {
			mItemList.clear();
			notifyDataSetChanged();
		}

		void add(MessageModel item) {
			mItemList.add(item);
			notifyDataSetChanged();
		}

		void addAll(List<MessageModel> items) {
			mItemList.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
			TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
			MessageModel item = getItem(position);
			// Time of day in the device's 12- or 24-hour format.
			String time = DateFormat.getTimeFormat(mContext).format(new Date(item.getTimestamp()));
			// Only chat messages can be the user's own; broadcasts, file links and unknown types
			// stay left-aligned.
			boolean mine = false;

			if (item instanceof Message) {
				Message message = (Message) item;
				mine = SendBird.getUserId().equals(message.getSenderId());
				text1.setText(message.getSenderName() + "  " + time);
				text2.setText(message.getMessage());
			} else if (item instanceof BroadcastMessage) {
				text1.setText(time);
				text2.setText(((BroadcastMessage) item).getMessage());
			} else if (item instanceof FileLink) {
				text1.setText(time);
				text2.setText(mContext.getString(R.string.screens2_chat_file));
			} else {
				text1.setText("");
				text2.setText("");
			}
			// Gravity is set on every bind because a recycled row may carry the other alignment.
			int gravity = mine ? android.view.Gravity.END : android.view.Gravity.START;
			text1.setGravity(gravity);
			text2.setGravity(gravity);
			return convertView;
		}
	}
}
