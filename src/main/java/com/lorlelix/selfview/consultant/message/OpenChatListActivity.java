/*
 * Lists open SendBird channels belonging to the current school and opens the tapped one in
 * OpenChatRoomActivity. onCreateView builds the list and adapter, starts a channel query with a
 * very large page size, then runs SendBird init and login and attaches the adapter. Each page that
 * arrives is filtered to channels whose URL contains the stored school code followed by "__", and
 * the matches are appended. Scrolling near the end asks the same query for another page. The row
 * whose URL equals SendBird's current channel URL is marked as selected.
 */
package com.lorlelix.selfview.consultant.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.util.LocalDataStore;
import com.sendbird.android.ChannelListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.model.Channel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class OpenChatListActivity extends Fragment {

    private SendBirdChannelAdapter mAdapter;
    private ListView mListView;
    /**
     * The adapter actually attached to the list; the click handler reads channels from it, and
     * showChannelList points it at mAdapter.
     */
    private SendBirdChannelAdapter mCurrentAdapter;
    /**
     * Assigned only in onCreateView, so paging continues from the same cursor for the life of the
     * view.
     */
    private ChannelListQuery mChannelListQuery;

    public static Fragment newInstance() {
        return new OpenChatListActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.sendbird_fragment_channel_list, container, false);
        initUIComponents(rootLayout);

        mChannelListQuery = SendBird.queryChannelList();
        // A very large limit asks for as many channels as the server will return in a single page.
        mChannelListQuery.setLimit(99999);
        mChannelListQuery.next(new ChannelListQuery.ChannelListQueryResult() {
            @Override
            public void onResult(Collection<Channel> channelList) {
                List<Channel> list = new ArrayList<Channel>();
                List<Channel> list2 = new ArrayList<Channel>();
                list.addAll(channelList);

                // The "__" suffix stops one code matching another that starts with it, e.g. "S1__"
                // matches a URL containing "S1__" but not one containing "S10__".
                String cmp = LocalDataStore.getInstance(getActivity()).getSchoolCode() + "__";

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUrl().contains(cmp)) {
                        list2.add(list.get(i));
                    }
                }

                mAdapter.addAll(list2);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Exception e) {
                // On failure only a toast is shown and the list stays empty.
                Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        });

        initSendBird();
        showChannelList();

        return rootLayout;
    }

    private void initSendBird() {
        String gcmRegToken = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("SendBirdGCMToken", "");
        SendBird.init(getActivity(), TabChatMain.appKey);
        SendBird.login(SendBird.LoginOption.build(TabChatMain.userId).setUserName(TabChatMain.userName).setGCMRegToken(gcmRegToken));
    }

    private void initUIComponents(View rootLayout) {
        mListView = (ListView) rootLayout.findViewById(R.id.list);
        mAdapter = new SendBirdChannelAdapter(getActivity());
        // Channels are read from mCurrentAdapter, so a click follows whichever adapter
        // showChannelList attached.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Channel channel = mCurrentAdapter.getItem(position);
                Intent goIntent = new Intent(getActivity(), OpenChatRoomActivity.class);
                goIntent.putExtra("channelUrl", channel.getUrl());
                startActivity(goIntent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule as the messaging list: 30 rows give threshold 24, and callbacks repeat
                // while scrolling, so loadMoreChannels must ignore repeats.
                int loadThreshold = (int) (totalItemCount * 0.8f);

                if (firstVisibleItem + visibleItemCount >= loadThreshold) {
                    loadMoreChannels();
                }
            }
        });
    }

    private void loadMoreChannels() {
        // Skips when there is no query, no further page, or a page already in flight, so repeated
        // scroll callbacks cannot stack requests.
        if (mChannelListQuery == null || !mChannelListQuery.hasNext() || mChannelListQuery.isLoading()) {
            return;
        }
        // Pages are filtered by the same school-code rule and appended; errors are ignored.
        mChannelListQuery.next(new ChannelListQuery.ChannelListQueryResult() {
            @Override
            public void onResult(Collection<Channel> channelList) {
                List<Channel> list = new ArrayList<Channel>();
                List<Channel> list2 = new ArrayList<Channel>();
                list.addAll(channelList);

                String cmp = LocalDataStore.getInstance(getActivity()).getSchoolCode() + "__";

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUrl().contains(cmp)) {
                        list2.add(list.get(i));
                    }
                }

                mAdapter.addAll(list2);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so the selected marker matches SendBird's current channel after
        // returning from a room.
        mAdapter.notifyDataSetChanged();
    }

    private void showChannelList() {
        mCurrentAdapter = mAdapter;
        mListView.setAdapter(mCurrentAdapter);
        mCurrentAdapter.notifyDataSetChanged();
    }


    /**
     * Holds open channels in a plain list; add and addAll notify the list view themselves, but
     * clear does not.
     */
    public class SendBirdChannelAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final ArrayList<Channel> mItemList;

        public SendBirdChannelAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItemList = new ArrayList<Channel>();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Channel getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not channel identities.
            return position;
        }

        public void clear() {
            mItemList.clear();
        }

        public void add(Channel item) {
            mItemList.add(item);
            notifyDataSetChanged();
        }

        public void addAll(Collection<Channel> list) {
            mItemList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.sendbird_view_channel, parent, false);
                holder.setView("selected_container", convertView.findViewById(R.id.selected_container));
                // The marker starts hidden when inflated, and getView sets its visibility again
                // for every row.
                holder.getView("selected_container").setVisibility(View.GONE);
                holder.setView("txt_topic", convertView.findViewById(R.id.txt_topic));
                holder.setView("txt_desc", convertView.findViewById(R.id.txt_desc));
                convertView.setTag(holder);
            }

            Channel channel = getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // The topic is shown with a "#" prefix; the description is the member count followed
            // by a string resource.
            holder.getView("txt_topic", TextView.class).setText("#" + channel.getName());
            holder.getView("txt_desc", TextView.class).setText(channel.getMemberCount() + getString(R.string.chating_person_count));

            // A recycled row must be reset to GONE here, or it would keep the marker from its
            // previous channel.
            if (channel.getUrl().equals(SendBird.getChannelUrl())) {
                holder.getView("selected_container").setVisibility(View.VISIBLE);
            } else {
                holder.getView("selected_container").setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Same keyed view cache as the messaging adapter; the typed lookup casts and throws on a
         * wrong type.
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

}
