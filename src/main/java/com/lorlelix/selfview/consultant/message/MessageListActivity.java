/*
 * Shows the signed-in user's SendBird messaging channels as a list, newest activity first as
 * updates arrive, and opens or leaves a channel on tap or long-press. onCreateView sets up image
 * options, the list and its adapter, then runs SendBird init and login. Each onResume registers an
 * update handler, creates a 30-per-page channel query if none exists, and loads its first page
 * into a cleared adapter before connecting. Scrolling near the end pulls further pages from the
 * same query. onPause cancels and drops the query and disconnects, so every resume starts again
 * from the first page.
 */
package com.lorlelix.selfview.consultant.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sendbird.android.MessagingChannelListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.BroadcastMessage;
import com.sendbird.android.model.FileLink;
import com.sendbird.android.model.Mention;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessageModel;
import com.sendbird.android.model.MessagingChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageListActivity extends Fragment {

    private ListView mListView;
    private SendBirdMessagingChannelAdapter mAdapter;
    /**
     * Paging cursor over the user's channels; it is null from onPause until the next onResume, and
     * loadNextChannels does nothing while it is null.
     */
    private MessagingChannelListQuery mMessagingChannelListQuery;

    /**
     * One listener shared by every row, so the fade-in is decided per image URI, not per row.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public static Fragment newInstance() {
        return new MessageListActivity();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.sendbird_fragment_messaging_channel_list, null);

        imageLoader = ImageLoader.getInstance();

        // Rows show loading150 while fetching and no_img for an empty or failed URI; bitmaps are
        // cached in memory and on disc and drawn with rounded corners of radius 50.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading150)
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(50))
                .build();

        initUIComponents(rootLayout);
        initSendBird();

        return rootLayout;
    }

    /**
     * str is the channel URL; the app key, user id and user name come from static fields on
     * TabChatMain.
     */
    public void moveChatRoomJoin(String str) {
        Intent intent = new Intent(getActivity(), MessageRoomActivity.class);
        intent.putExtras(MessageRoomActivity.makeMessagingJoinArgs(TabChatMain.appKey, TabChatMain.userId, TabChatMain.userName, str));
        startActivity(intent);

    }

    /**
     * A missing saved push token falls back to the empty default; init must run before login since
     * login uses the initialised client.
     */
    private void initSendBird() {
        String gcmRegToken = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("SendBirdGCMToken", "");
        SendBird.init(getActivity(), TabChatMain.appKey);
        SendBird.login(SendBird.LoginOption.build(TabChatMain.userId).setUserName(TabChatMain.userName).setGCMRegToken(gcmRegToken));
    }

    private void initUIComponents(ViewGroup rootLayout) {
        mListView = (ListView) rootLayout.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);

        // register click listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                MessagingChannel ch = mAdapter.getItem(position);
                moveChatRoomJoin(ch.getUrl());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row reaches 80% of the list, e.g. 30 rows gives
                // threshold 24, and rows 20..24 visible give 20+5=25 >= 24. This fires on every
                // scroll callback, so loadNextChannels must ignore repeats.
                int loadThreshold = (int) (totalItemCount * 0.8f);

                if (firstVisibleItem + visibleItemCount >= loadThreshold) {
                    loadNextChannels();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                // The channel is captured when the long-press happens, because positions can
                // change before the dialog is answered.
                final MessagingChannel ch = mAdapter.getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.notifications))
                        .setMessage("대화방을 나가시겠습니까?")
                        .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The row goes immediately, before endMessaging; it is found again
                                // by channel id since the list may have reordered while the dialog
                                // was open. remove() does not notify, hence the explicit call below.
                                for (int i = 0; i < mAdapter.getCount(); i++) {
                                    if (mAdapter.getItem(i).getId() == ch.getId()) {
                                        mAdapter.remove(i);
                                        break;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                SendBird.endMessaging(ch.getUrl());
                            }
                        })
                        .setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                // Returning true consumes the long-press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        // The adapter is created and attached here, after the listeners are registered.
        mAdapter = new SendBirdMessagingChannelAdapter(getActivity());
        mListView.setAdapter(mAdapter);

    }

    /**
     * Requests the next page only when a query exists, is idle and has more pages. Results are
     * appended unsorted; errors are ignored, so a failed page simply stops growth until the next
     * scroll.
     */
    private void loadNextChannels() {
        if (mMessagingChannelListQuery != null && !mMessagingChannelListQuery.isLoading() && mMessagingChannelListQuery.hasNext()) {
            mMessagingChannelListQuery.next(new MessagingChannelListQuery.MessagingChannelListQueryResult() {
                @Override
                public void onResult(List<MessagingChannel> messagingChannelList) {
                    mAdapter.addAll(messagingChannelList);
                }

                @Override
                public void onError(int i) {
                }
            });
        }
    }

    private void initChannelQuery() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume; each channel update removes the matching row and reinserts
        // it at the top.
        SendBird.registerNotificationHandler(new SendBirdNotificationHandler() {
            @Override
            public void onMessagingChannelUpdated(MessagingChannel channel) {
                // refresh ListView when the last message of subscribed messaging channels are updated.
                mAdapter.replace(channel);
            }

            @Override
            public void onMentionUpdated(Mention mention) {
            }
        });

        // The query persists only from resume to pause, so a returning user sees the first page
        // again rather than a continuation.
        if (mMessagingChannelListQuery == null) {
            mMessagingChannelListQuery = SendBird.queryMessagingChannelList();
            mMessagingChannelListQuery.setLimit(30);
        }
        // The first page replaces the rows; clearing first stops a repeat resume from duplicating
        // them. The join and connect calls run only after this page arrives successfully.
        mMessagingChannelListQuery.next(new MessagingChannelListQuery.MessagingChannelListQueryResult() {
            @Override
            public void onResult(List<MessagingChannel> channels) {
                mAdapter.clear();
                mAdapter.addAll(channels);
                mAdapter.notifyDataSetChanged();
                SendBird.join("");
                SendBird.connect();
            }

            @Override
            public void onError(int e) {
                // On failure only a toast is shown; the connect step above is skipped.
                Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the pending page request; nulling forces onResume to build a fresh
        // query and makes scroll loading a no-op while paused.
        if (mMessagingChannelListQuery != null) {
            mMessagingChannelListQuery.cancel();
            mMessagingChannelListQuery = null;
        }

        SendBird.disconnect();
    }


    /**
     * Holds the channel rows in a plain list. add, addAll and replace notify the list view
     * themselves, while clear and remove do not, so callers of those two must notify.
     */
    public class SendBirdMessagingChannelAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private final ArrayList<MessagingChannel> mItemList;

        public List<MessagingChannel> sortMessagingChannels(List<MessagingChannel> channels) {
            Collections.sort(channels, new Comparator<MessagingChannel>() {
                @Override
                public int compare(MessagingChannel o1, MessagingChannel o2) {
                    long time1 = o1.getLastMessageTimestamp();
                    long time2 = o2.getLastMessageTimestamp();
                    if (time1 == time2) {
                        return 0;
                    }
                    return time1 < time2 ? 1 : -1;
                }
            });
            return channels;
        }

        public SendBirdMessagingChannelAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItemList = new ArrayList<MessagingChannel>();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public MessagingChannel getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes whenever rows above it are inserted or
            // removed.
            return position;
        }

        public void clear() {
            mItemList.clear();
        }

        public MessagingChannel remove(int position) {
            return mItemList.remove(position);
        }

        public void add(MessagingChannel item) {
            mItemList.add(item);
            notifyDataSetChanged();
        }

        public void addAll(List<MessagingChannel> list) {
            mItemList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Moves an updated channel to the top, e.g. rows [A,B,C] with an update for C become
         * [C,A,B]. The break is required because removing through the list while its iterator is
         * open would throw on the next iterator call. If no row matches, the channel is still
         * inserted at index 0 and the list grows by one.
         */
        public void replace(MessagingChannel newChannelItems) {
            for (Iterator<MessagingChannel> iterator = mItemList.iterator(); iterator.hasNext(); ) {
                MessagingChannel channel = iterator.next();
                if (channel.getId() == newChannelItems.getId()) {
                    mItemList.remove(channel);
                    break;
                }
            }
            mItemList.add(0, newChannelItems);
            notifyDataSetChanged();
        }

        /**
         * The first call inflates a row and caches its six child views in a ViewHolder stored as
         * the tag; recycled rows reuse that holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.sendbird_view_messaging_channel, parent, false);
                holder.setView("img_thumbnail", convertView.findViewById(R.id.img_thumbnail));
                holder.setView("txt_topic", convertView.findViewById(R.id.txt_topic));
                holder.setView("txt_member_count", convertView.findViewById(R.id.txt_member_count));
                holder.setView("txt_unread_count", convertView.findViewById(R.id.txt_unread_count));
                holder.setView("txt_date", convertView.findViewById(R.id.txt_date));
                holder.setView("txt_desc", convertView.findViewById(R.id.txt_desc));
                convertView.setTag(holder);
            }

            final MessagingChannel channel = getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();

            ImageView imageView = holder.getView("img_thumbnail", ImageView.class);

            // The consultant is looked up by the first member id that is not the current user. The
            // string from getEmail() is passed to the loader as the image URI, and the face
            // drawable is used when no consultant is found.
            UserInfo consultant = null;
            consultant = SelfviewConsultantListActivity.getConsultantInfo(getDisplayMemberid(channel.getMembers()));
            if (consultant != null) {
                imageLoader.displayImage(consultant.getEmail(), imageView, options, animateFirstListener);
            } else {
                imageView.setImageResource(R.drawable.face);
            }

            // Group名称
            holder.getView("txt_topic", TextView.class).setText(getDisplayMemberNames(channel.getMembers()));

            // The unread badge is made INVISIBLE, keeping its space, whereas the member count
            // below uses GONE and frees it.
            if (channel.getUnreadMessageCount() > 0) {
                holder.getView("txt_unread_count", TextView.class).setVisibility(View.VISIBLE);
                holder.getView("txt_unread_count", TextView.class).setText("" + channel.getUnreadMessageCount());
            } else {
                holder.getView("txt_unread_count", TextView.class).setVisibility(View.INVISIBLE);
            }

            if (channel.isGroupMessagingChannel()) {
                holder.getView("txt_member_count", TextView.class).setVisibility(View.VISIBLE);
                holder.getView("txt_member_count", TextView.class).setText("" + channel.getMemberCount());
            } else {
                holder.getView("txt_member_count", TextView.class).setVisibility(View.GONE);
            }

            // Every branch sets both text views, because a recycled row would otherwise keep the
            // previous channel's date and text.
            if (channel.hasLastMessage()) {
                MessageModel lastMessage = channel.getLastMessage();

                if (lastMessage instanceof Message) {
                    holder.getView("txt_date", TextView.class).setText(getDisplayTimeOrDate(mContext, lastMessage.getTimestamp()));
                    holder.getView("txt_desc", TextView.class).setText("" + (((Message) lastMessage).getMessage()));
                } else if (lastMessage instanceof BroadcastMessage) {
                    holder.getView("txt_date", TextView.class).setText(getDisplayTimeOrDate(mContext, lastMessage.getTimestamp()));
                    holder.getView("txt_desc", TextView.class).setText("" + (((BroadcastMessage) lastMessage).getMessage()));
                } else if (lastMessage instanceof FileLink) {
                    holder.getView("txt_date", TextView.class).setText(getDisplayTimeOrDate(mContext, lastMessage.getTimestamp()));
                    // File messages show a fixed label instead of content, but still show their
                    // date.
                    holder.getView("txt_desc", TextView.class).setText("(FILE)");
                } else {
                    holder.getView("txt_date", TextView.class).setText("");
                    holder.getView("txt_desc", TextView.class).setText("");
                }
            } else {
                holder.getView("txt_date", TextView.class).setText("");
                holder.getView("txt_desc", TextView.class).setText("");
            }

            return convertView;
        }

        /**
         * Maps string keys to child views; the typed getView casts the result, throwing
         * ClassCastException if the key holds another view type.
         */
        private class ViewHolder {
            private Hashtable<String, View> holder = new Hashtable<String, View>();

            public void setView(String id, View value) {
                holder.put(id, value);
            }

            public View getView(String id) {
                return holder.get(id);
            }

            public <T> T getView(String id, Class<T> type) {
                return type.cast(getView(id));
            }
        }


    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of shown URIs is shared by all instances and
         * lives for the whole process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A URI fades in over 500 ms only on its first successful load; later displays of the
            // same URI appear at once.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    private static String getDisplayCoverImageUrl(List<MessagingChannel.Member> members) {
        for (Iterator<MessagingChannel.Member> iterator = members.iterator(); iterator.hasNext(); ) {
            MessagingChannel.Member member = iterator.next();
            if (member.getId().equals(SendBird.getUserId())) {
                continue;
            } else {
                return member.getImageUrl();
            }
        }

        return "";
    }

    /**
     * Returns the id of the first member who is not the current user, or "" when every member is
     * the current user or the list is empty.
     */
    private static String getDisplayMemberid(List<MessagingChannel.Member> members) {
        for (Iterator<MessagingChannel.Member> iterator = members.iterator(); iterator.hasNext(); ) {
            MessagingChannel.Member member = iterator.next();
            if (member.getId().equals(SendBird.getUserId())) {
                continue;
            } else {
                return member.getId();
            }
        }

        return "";
    }


    /**
     * Fewer than two members gives "No Members". Otherwise the other members are joined as ", X"
     * and the first two characters are deleted, e.g. [me, A, B] builds ", A, B" and returns "A,
     * B".
     */
    private static String getDisplayMemberNames(List<MessagingChannel.Member> members) {
        if (members.size() < 2) {
            return "No Members";
        }

        // members contain at least two here.
        StringBuffer sb = new StringBuffer();
        for (Iterator<MessagingChannel.Member> iterator = members.iterator(); iterator.hasNext(); ) {
            MessagingChannel.Member member = iterator.next();
            if (member.getId().equals(SendBird.getUserId())) {
                continue;
            }

            sb.append(", " + member.getName());
        }

        return sb.delete(0, 2).toString();
    }


    /**
     * Messages more than 24 hours old (86,400,000 ms) show the locale date and newer ones the
     * locale time; a future timestamp gives a negative difference and so shows the time.
     */
    private static String getDisplayTimeOrDate(Context context, long messageTimestamp) {
        Date date = new Date(messageTimestamp);
        if ((System.currentTimeMillis() - messageTimestamp) > 24 * 60 * 60 * 1000) {
            return DateFormat.getDateFormat(context).format(date);
        } else {
            return DateFormat.getTimeFormat(context).format(date);
        }
    }

}
