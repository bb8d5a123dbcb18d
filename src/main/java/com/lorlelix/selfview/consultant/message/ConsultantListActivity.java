/*
 * Lists chat users fetched page by page from SendBird and opens a one-to-one message room for the
 * tapped user. onCreate initializes and logs in to SendBird with the app key and identity held as
 * static fields of TabChatMain, builds the adapter and list listeners, and only then creates the
 * paged user query. loadMoreUsers pulls a page whenever scrolling nears the end of what is loaded
 * and appends it to SendBirdUserAdapter, whose getView fills a recycled row from the user's
 * thumbnail, name and online status.
 */
package com.lorlelix.selfview.consultant.message;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.UserListQuery;
import com.sendbird.android.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ConsultantListActivity extends Activity {

    /**
     * Paged cursor over the user list; it stays null until the end of onCreate, which is why
     * loadMoreUsers checks for null.
     */
    private UserListQuery mUserListQuery;
    private ListView mListView;
    private SendBirdUserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendbird_fragment_user_list);

        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        initSendBird();
        initUIComponents();
        mUserListQuery = SendBird.queryUserList();
        // Each next() call asks for at most 30 users.
        mUserListQuery.setLimit(30);

    }

    private void initSendBird() {
        // Falls back to the default value when no GCM token is stored in the default shared
        // preferences.
        String gcmRegToken = PreferenceManager.getDefaultSharedPreferences(
                this).getString("SendBirdGCMToken", "");

        SendBird.init(this, TabChatMain.appKey);

        SendBird.login(SendBird.LoginOption.build(TabChatMain.userId)
                .setUserName(TabChatMain.userName).setGCMRegToken(gcmRegToken));
    }

    private void initUIComponents() {

        mListView = (ListView) findViewById(R.id.list);

        mAdapter = new SendBirdUserAdapter(this);

        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        startChatRoom(mAdapter.getItem(position));
                    }
                });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads once the last visible row reaches 80% of the loaded count, truncated: with
                // 30 users the threshold is 24, so showing 6 rows from row 18 (18 + 6 = 24)
                // requests the next page. With an empty list the threshold is 0, so any scroll
                // callback requests the first page.
                int threshold = (int) (totalItemCount * 0.8f);

                if (firstVisibleItem + visibleItemCount >= threshold) {
                    loadMoreUsers();
                }
            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void startChatRoom(User user) {
        // The room gets a single-member id array holding only the tapped user's id; the other
        // identity values come from TabChatMain.
        String userIds[] = new String[1];

        userIds[0] = user.getId();

        Intent intent = new Intent(this, MessageRoomActivity.class);
        intent.putExtras(MessageRoomActivity.makeMessagingStartArgs(
                TabChatMain.appKey, TabChatMain.userId, TabChatMain.userName, userIds));
        startActivity(intent);
    }

    private void loadMoreUsers() {
        // onScroll fires repeatedly while the list moves, so the isLoading check keeps one page
        // request in flight at a time and hasNext stops requests after the last page.
        if (mUserListQuery == null || !mUserListQuery.hasNext()
                || mUserListQuery.isLoading()) {
            return;
        }

        mUserListQuery.next(new UserListQuery.UserListQueryResult() {
            @Override
            public void onResult(List<User> list) {
                // addAll appends the page after the rows already loaded and refreshes the list
                // view.
                mAdapter.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(SendBirdException e) {
                // A failed page is reported as a short toast with the exception's message and no
                // rows are added.
                Toast.makeText(ConsultantListActivity.this, e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds users in the order their pages arrived; the item id is just the row position, so ids
     * shift after clear or remove.
     */
    public class SendBirdUserAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private final ArrayList<User> mItemList;

        public SendBirdUserAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mItemList = new ArrayList<User>();
        }

        /** Item controls */

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public User getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void clear() {
            mItemList.clear();
        }

        public User remove(int i) {
            return mItemList.remove(i);
        }

        public void addAll(Collection<User> list) {
            mItemList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A row is inflated only when no recycled view is offered; its child views are cached
            // in a ViewHolder stored as the view's tag, so later calls skip the lookups. Hashtable
            // rejects null values, so each of these ids must exist in the row layout.
            if (view == null) {
                ViewHolder viewHolder = new ViewHolder();

                view = mInflater.inflate(R.layout.sendbird_view_user, parent,
                        false);

                viewHolder.setView("root_view", view);
                viewHolder.setView("img_thumbnail",
                        view.findViewById(R.id.img_thumbnail));
                viewHolder.setView("txt_name", view.findViewById(R.id.txt_name));
                viewHolder.setView("txt_status",
                        view.findViewById(R.id.txt_status));

                view.setTag(viewHolder);
            }

            User user = getItem(position);
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            if (user != null && user.getImageUrl() != null) {
                UrlDownloadAsyncTask.display(user.getImageUrl(),
                        viewHolder.getView("img_thumbnail", ImageView.class),
                        true);
            } else {
                // Clears the tag and picture a recycled row may still carry from an earlier user,
                // so a user without an image shows none.
                viewHolder.getView("img_thumbnail", ImageView.class).setTag(null);
                viewHolder.getView("img_thumbnail", ImageView.class)
                        .setImageDrawable(null);
            }

            if (user != null && user.getName() != null) {
                viewHolder.getView("txt_name", TextView.class).setText(
                        user.getName());
            } else {
                viewHolder.getView("txt_name", TextView.class).setText("");
            }

            if (user != null && !user.isOnline()) {
                // A last-seen time of 0 is treated as unknown and leaves the status blank;
                // otherwise the millisecond timestamp is shown as day, abbreviated month and year
                // in the default locale.
                if (user.getLastSeenAt() == 0) {
                    viewHolder.getView("txt_status", TextView.class).setText("");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                    viewHolder.getView("txt_status", TextView.class).setText(
                            sdf.format(new Date(user.getLastSeenAt())));
                }
            } else if (user != null && user.isOnline()) {
                viewHolder.getView("txt_status", TextView.class).setText("Online");
            }

            return view;
        }

        private class ViewHolder {
            /**
             * Maps string keys to the row's child views; a key that was never set yields null.
             */
            private Hashtable<String, View> holder;

            public ViewHolder() {
                holder = new Hashtable<String, View>();
            }

            public void setView(String tag, View view) {
                holder.put(tag, view);
            }

            public View getView(String tag) {
                return holder.get(tag);
            }

            public <T> T getView(String tag, Class<T> type) {
                // Class.cast passes null through and throws ClassCastException when the stored
                // view is not of the requested type.
                return type.cast(getView(tag));
            }
        }

    }
}
