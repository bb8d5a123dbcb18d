package com.lorlelix.selfview.consultant.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.sendbird.android.MessageListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdEventHandler;
import com.sendbird.android.model.Channel;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessageModel;
import com.sendbird.android.model.MessagingChannel;

import java.util.List;

/**
 * Open chat room for the channel in the "channelUrl" extra (from OpenChatListActivity). Joining
 * and connecting enters the channel; its messages load once connected and new ones are appended.
 */
public class OpenChatRoomActivity extends Activity {
	private MessageRoomActivity.MessageAdapter mAdapter;
	private String channelUrl;
	private EditText etxtMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_room);

		channelUrl = getIntent().getStringExtra("channelUrl");
		if (channelUrl == null) channelUrl = "";

		// The channel name is the part of the URL after the last "__", shown as "#name" like the
		// open chat list.
		int index = channelUrl.lastIndexOf("__");
		((TextView) findViewById(R.id.txtTitle)).setText("#" + (index >= 0 ? channelUrl.substring(index + 2) : channelUrl));

		etxtMessage = (EditText) findViewById(R.id.etxt_message);
		ListView listView = (ListView) findViewById(R.id.list);
		mAdapter = new MessageRoomActivity.MessageAdapter(this);
		listView.setAdapter(mAdapter);

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = etxtMessage.getText().toString();
				if (message.trim().length() > 0) {
					SendBird.send(message);
					etxtMessage.setText("");
				}
			}
		});

		SendBird.init(this, TabChatMain.appKey);
		SendBird.login(SendBird.LoginOption.build(TabChatMain.userId).setUserName(TabChatMain.userName));
		SendBird.setEventHandler(new SendBirdEventHandler() {
			@Override
			public void onConnect(Channel channel) {
				SendBird.queryMessageList(channel.getUrl()).load(Long.MAX_VALUE, 30, 0, new MessageListQuery.MessageListQueryResult() {
					@Override
					public void onResult(List<MessageModel> messageModels) {
						mAdapter.clear();
						mAdapter.addAll(messageModels);
					}

					@Override
					public void onError(Exception e) {
					}
				});
			}

			@Override
			public void onMessagingStarted(MessagingChannel channel) {
			}

			@Override
			public void onMessageReceived(Message message) {
				mAdapter.add(message);
			}

			@Override
			public void onError(int code) {
			}
		});
		SendBird.join(channelUrl);
		SendBird.connect();
	}

	@Override
	protected void onDestroy() {
		// The joined channel stays SendBird's current one, so the list keeps marking it.
		SendBird.disconnect();
		super.onDestroy();
	}
}
