/*
 * Loads a list of consultants from a web endpoint and shows the ones that also exist as
 * chat-service users, with a detail dialog and a button that opens a message room. onCreateView
 * builds the image options and spinner, logs in to SendBird, then starts RetriveTask. RetriveTask
 * posts the request off the UI thread and hands the body to processEntity. processEntity fills the
 * static mSelefviewConsultantList and starts a user query, and loadMoreUsers keeps only service
 * users whose id equals a consultant seq. The static list is the shared lookup table that the row
 * click, the adapter's getView and getConsultantInfo all read by seq.
 */
package com.lorlelix.selfview.consultant.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.selfview.dao.UserInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.UserListQuery;
import com.sendbird.android.model.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created by SendBirdChatPagerAdapter as its first page.
 */
public class SelfviewConsultantListActivity extends Fragment {

    /**
     * Holds chat-service users only. Names, photos and details for each row come from the
     * consultant list, looked up by user id.
     */
    private SendBirdUserAdapter mAdapter;
    private ListView mListView;

    LocalDataStore localDataStore;
    ProgressDialog progressDialog;

    /**
     * Replaced by an empty list in loadConsultantList before each request and sent by RetriveTask
     * as the form body, so the POST carries no fields.
     */
    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    /**
     * Shared across instances and replaced only by a response with listcount > 0. It stays empty
     * until then.
     */
    public static ArrayList<UserInfo> mSelefviewConsultantList = new ArrayList<UserInfo>();

    /**
     * Stays null until a reply with listcount > 0 has been parsed. loadMoreUsers returns at once
     * while it is null.
     */
    private UserListQuery mUserListQuery;
    /**
     * Static, so once the empty-result jump to tab 1 in loadMoreUsers has run, later fragment
     * instances in the same process skip it.
     */
    public static boolean bIsFirst = true;

    public SelfviewConsultantListActivity() {

    }

    public static Fragment newInstance() {

        return new SelfviewConsultantListActivity();
    }

    /**
     * Linear scan that returns the first entry whose seq equals the argument, or null when none
     * does. For example, if two entries share seq "12", the earlier one is returned.
     */
    public static UserInfo getConsultantInfo(String seq){
        for(int i = 0; i < mSelefviewConsultantList.size(); i++){
            UserInfo info = mSelefviewConsultantList.get(i);
            if(info.getSeq().equals(seq))
                return info;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent returns the layout's root as an unattached view, which the
        // fragment then supplies as its content.
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.sendbird_fragment_user_list, null);

        // Must be built before any displayImage call in viewProfessorInfo or getView, since both
        // pass these options. Corners are rounded with radius 50, a stub shows while loading, and
        // no_img is used for an empty or failed URI.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading150)
                .showImageForEmptyUri(R.drawable.no_img)//
                .showImageOnFail(R.drawable.no_img)//
                .cacheInMemory()//
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(50))//
                .build();


        localDataStore = LocalDataStore.getInstance(getActivity());

        // One spinner per fragment, shown by loadConsultantList and dismissed by the reply
        // handlers and the detail dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        // SendBird is initialised and logged in before the list load because processEntity later
        // calls SendBird.queryUserList on this session.
        initSendBird();
        initUIComponents(rootView);
        loadConsultantList();

        return rootView;
    }

    private void initSendBird() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string is passed when no token has been stored.
        String gcmToken = preferences.getString("SendBirdGCMToken", "");

        SendBird.init(getActivity(), TabChatMain.appKey);
        SendBird.login(SendBird.LoginOption.build(TabChatMain.userId)
                .setUserName(TabChatMain.userName)
                .setGCMRegToken(gcmToken)
        );
    }

    private void initUIComponents(ViewGroup rootView) {

        LinearLayout empty_view = (LinearLayout)rootView.findViewById(R.id.linearNodata);

        mListView = (ListView) rootView.findViewById(R.id.list);
        // The empty layout is shown whenever the adapter has no rows, which includes the time
        // while loading.
        mListView.setEmptyView(empty_view);

        mAdapter = new SendBirdUserAdapter(getActivity());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Maps the tapped chat user back to a consultant by comparing the user id with
                // each seq. If nothing matches, no dialog is shown.
                final User user = mAdapter.getItem(i);
                for(int j = 0; j < mSelefviewConsultantList.size(); j++){
                    UserInfo info = mSelefviewConsultantList.get(j);
                    if(info.getSeq().equals(user.getId())){
                        viewProfessorInfo(info);
                        break;
                    }
                }
            }
        });
        mListView.setFocusable(false);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Same lookup as getConsultantInfo, used by the adapter for each row it binds.
     */
    private UserInfo getSelfviewUserInfo(String seq){
        for(int i = 0; i < mSelefviewConsultantList.size(); i++){
            UserInfo info = mSelefviewConsultantList.get(i);
            if(info.getSeq().equals(seq))
                return info;
        }
        return null;
    }

    /**
     * Shows one consultant in a borderless full-width dialog. The UserInfo fields are reused:
     * email holds the image URL, code holds the available time and subject holds the summary, as
     * processEntity fills them.
     */
    private void viewProfessorInfo(UserInfo info) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_consultant_detail);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String file_name =  info.getEmail();
        ImageView imageview = (ImageView) dialog.findViewById(R.id.photo);
        imageLoader.displayImage(file_name, imageview, options, animateFirstListener);

        TextView txt_dlg_title = (TextView)dialog.findViewById(R.id.dlg_title);
        TextView txt_time = (TextView)dialog.findViewById(R.id.txtTime);
        TextView txt_subject = (TextView)dialog.findViewById(R.id.txtSubject);

        txt_dlg_title.setText(info.getName());
        txt_time.setText(info.getCode());
        txt_subject.setText(info.getSubject());
        ((Button) dialog.findViewById(R.id.dlg_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        progressDialog.dismiss();

        // Copying the window's current attributes first keeps its other settings, so only width
        // and height change. They take effect once set on the window before show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        dialog.show();
    }

    /**
     * Picks the endpoint by login language and starts the request. The language "CN" uses a fixed
     * host, while any other value builds the host from the school code. getSelectLoginLanguage
     * must not return null, since equals is called on it.
     */
    private void loadConsultantList() {
        progressDialog.show();

        // A fresh empty list for each request.
        postParameters = new ArrayList<NameValuePair>();

        Log2.i("MemberSeq:" + localDataStore.getMemberSeq());

        String strUrl = "";

        if(localDataStore.getSelectLoginLanguage().equals("CN"))
            strUrl = "https://203.0.113.10/SB/ajax/load_liveprofessorlist.ajax.php";
        else
            // the domain suffix is swapped for the configured one
            strUrl = ("https://" + localDataStore.getSchoolCode() + ".consulthub.co.kr.example/SB/ajax/load_liveprofessorlist.ajax.php").replace("co.kr", localDataStore.getThirdDomain());

        // Must run on the UI thread. The reply returns through onPostExecute.
        new RetriveTask().execute(strUrl);
    }

    /**
     * Shows a one-button alert with the notifications title and the given text. The Close button
     * only cancels the alert.
     */
    private void Dialog(String content) {
        Log2.i("content:" + content);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.notifications));
        alertDialog.setMessage(content)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog customAlert = alertDialog.create();
        customAlert.show();

    }

    /**
     * Expects JSON with "result" and "resulttext". A "result" of "0" only closes the spinner and
     * shows resulttext. Any other value reads "listcount" and "list". A missing required key goes
     * to the JSONException branch.
     */
    private void processEntity(String result) throws IllegalStateException, IOException {

        try {
            // Logging is wrapped so that a failure there cannot stop the parse below.
            Log2.i("res : " +  result);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try {
            JSONObject jObject = new JSONObject(result);

            String respond = jObject.getString("result").toString();
            String message = jObject.getString("resulttext").toString();

            if (respond.toString().equals("0")) {
                progressDialog.dismiss();
                Dialog(message);
            }
            else{
                // The loop uses the array's own length, not listcount. For example, listcount 3
                // with a two-item list gives two entries. Zero or a negative count goes to the
                // else branch.
                if(jObject.getInt("listcount") > 0){
                    JSONArray jArray = jObject.getJSONArray("list");

                    try {
                        int count = jArray.length();

                        // Replaces the static reference instead of clearing it, so later reads by
                        // lookups and getView see only this reply's entries.
                        mSelefviewConsultantList = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            JSONObject e = jArray.getJSONObject(i);

                            // optString returns an empty string for a missing key, so absent
                            // fields give empty values instead of an exception. The userid becomes
                            // the seq that is matched against chat user ids.
                            String subject = e.optString("userid");
                            String summary = e.optString("summarynobr");
                            String avalabletime = e.optString("availabletime");
                            String image = e.optString("image");
                            String name = e.optString("name");

                            UserInfo info = new UserInfo();
                            info.setSeq(subject);
                            info.setSubject(summary);
                            info.setCode(avalabletime);
                            info.setName(name);
                            info.setEmail(image);

                            mSelefviewConsultantList.add(info);
                        }

                        // setLimit sets the page size of the single next() call that loadMoreUsers
                        // makes.
                        mUserListQuery = SendBird.queryUserList();
                        mUserListQuery.setLimit(99999);
                        loadMoreUsers();
                    }catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();

                        progressDialog.dismiss();
                    }
                }
                else{
                    progressDialog.dismiss();

                    // With no consultants, the main tab host is switched to tab index 1.
                    TabMain.getMainTabHost().setCurrentTab(1);
                }
            }
        }
        catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts to the URL in params[0] and returns the response body, or null when the request or the
     * body read fails.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpClient = new DefaultHttpClient();
            // Connect and read timeouts are each 10 seconds. Hitting either is caught below and
            // leads to a null result.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); //Timeout Limit
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000); //Timeout Limit

            HttpPost httpPost = new HttpPost(params[0]);
            HttpResponse response = null;

            try {
                // UTF-8 is a charset every Java runtime must support, so this catch is not reached
                // in practice.
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                // Each exception below is only logged and leaves response null, which becomes a
                // null result.
                response = httpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            String resultString = null;
            if (response != null && response.getEntity() != null) {
                try {
                    resultString = EntityUtils.toString(response.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The shutdown comes after the body has been read, because the entity's stream belongs
            // to the connection being closed.
            httpClient.getConnectionManager().shutdown();
            return resultString;

        }

        /**
         * Runs on the UI thread, so dialogs and toasts can be touched here. A reply that comes
         * after the fragment has left its activity is dropped.
         */
        protected void onPostExecute(String result) {

            // getActivity and getString below need an attached fragment.
            if (!isAdded()) {
                return;
            }

            // A null body means a network, timeout or read failure in doInBackground.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                return;
            }

            try {
                processEntity(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the consultant's seq as the single other participant to MessageRoomActivity, together
     * with the app key and the current user from TabChatMain.
     */
    private void startChatRoom(UserInfo info) {
        String[] consultant = new String[1];

        consultant[0] = info.getSeq();

        Intent intent = new Intent(getActivity(), com.lorlelix.selfview.consultant.message.MessageRoomActivity.class);
        intent.putExtras(com.lorlelix.selfview.consultant.message.MessageRoomActivity.makeMessagingStartArgs(TabChatMain.appKey, TabChatMain.userId, TabChatMain.userName, consultant));
        startActivity(intent);
    }

    /**
     * Requests one page and keeps consultant order, not service order. For example, consultants
     * [A, B, C] with service users [C, A] give rows [A, C], and B is dropped. If there is no next
     * page or a load is already running, nothing is requested and the spinner is left as it is.
     */
    private void loadMoreUsers() {
        if (mUserListQuery == null) return;
        if (mUserListQuery.hasNext() && !mUserListQuery.isLoading()) {
            mUserListQuery.next(new UserListQuery.UserListQueryResult() {
                @Override
                public void onResult(List<User> list) {
                    ArrayList<User> members = new ArrayList<User>();

                    for (int i = 0; i < mSelefviewConsultantList.size(); i++) {
                        String senbirdUserId = mSelefviewConsultantList.get(i).getSeq();
                        for (int j = 0; j < list.size(); j++) {
                            // The break stops at the first service user with a matching id, so
                            // each consultant adds at most one row.
                            if (senbirdUserId.equals(list.get(j).getId())) {
                                members.add(list.get(j));
                                break;
                            }
                        }
                    }

                    progressDialog.dismiss();

                    // addAll appends to the existing rows and does not clear them first.
                    mAdapter.addAll(members);
                    mAdapter.notifyDataSetChanged();

                    // An empty match switches to tab 1, but only on the first load in the process.
                    if(members.size() == 0 && bIsFirst) {
                        TabMain.getMainTabHost().setCurrentTab(1);
                        bIsFirst = false;
                    }
                }

                @Override
                public void onError(SendBirdException e) {
                    // Returns early when detached, because getString and getActivity need the
                    // fragment attached.
                    if (!isAdded()) {
                        return;
                    }
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Rows are chat-service users. The display name and photo come from the consultant list
     * through getSelfviewUserInfo, while the status comes from the user object.
     */
    public class SendBirdUserAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;

        private final ArrayList<User> mItemList;

        public SendBirdUserAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItemList = new ArrayList<User>();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public User getItem(int position) {
            return mItemList.get(position);
        }

        public void clear() {
            mItemList.clear();
        }

        public User remove(int position) {
            return mItemList.remove(position);
        }

        /**
         * Appends and refreshes the list, so callers that want a replacement must call clear
         * first.
         */
        public void addAll(Collection<User> items) {
            mItemList.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids do not stay attached to the same user when rows are
            // added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row and holder are made only when no recycled view is given. The holder rides
            // on the view's tag and is read back below.
            if (convertView == null) {
                final ViewHolder holder = new ViewHolder();
                final View view = mInflater.inflate(R.layout.sendbird_view_user, parent, false);
                holder.setView("root_view", view);
                holder.setView("img_thumbnail", view.findViewById(R.id.img_thumbnail));
                holder.setView("txt_name", view.findViewById(R.id.txt_name));
                holder.setView("txt_status", view.findViewById(R.id.txt_status));
                holder.setView("chat_start", view.findViewById(R.id.chat_start));

                view.setTag(holder);
                convertView = view;
            }

            final User item = getItem(position);
            // This can be null when a user id has no matching consultant seq. In that case the
            // name is blanked and no image request is made, so the ImageView keeps whatever it
            // showed before.
            final UserInfo svitem = getSelfviewUserInfo(item.getId());

            final ViewHolder holder = (ViewHolder) convertView.getTag();

            if(svitem != null && svitem.getEmail() != null) {

                ImageView img = holder.getView("img_thumbnail", ImageView.class);
                imageLoader.displayImage(svitem.getEmail(), img, options, animateFirstListener);

            }

            if(svitem != null && svitem.getName() != null){

                holder.getView("txt_name", TextView.class).setText(svitem.getName());
            }else
                holder.getView("txt_name", TextView.class).setText("");

            // The listener is set on every bind so that the button captures this row's consultant
            // and not one from a recycled row.
            holder.getView("chat_start", ImageButton.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startChatRoom(svitem);
                }
            });
            // A focusable button inside a ListView row would take item clicks from the row, so it
            // is made non-focusable to keep onItemClick working.
            holder.getView("chat_start", ImageButton.class).setFocusable(false);

            if (item != null) {
                if (item.isOnline())
                    holder.getView("txt_status", TextView.class).setText("Online");
                else {
                    // lastSeenAt is read as milliseconds since the epoch. Zero shows no text, and
                    // any other value is formatted as a year/month/day date in the device time
                    // zone.
                    if(item.getLastSeenAt() == 0)
                        holder.getView("txt_status", TextView.class).setText("");
                    else
                        holder.getView("txt_status", TextView.class).setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(item.getLastSeenAt())));
                }
            }

            return convertView;
        }

        /**
         * Keeps the row's child views under fixed string keys. The typed getView casts with
         * Class.cast, so a missing key gives null and a wrong type throws ClassCastException.
         */
        private class ViewHolder {
            private Hashtable<String, View> views = new Hashtable<String, View>();

            public void setView(String name, View v) {
                views.put(name, v);
            }

            public View getView(String name) {
                return views.get(name);
            }

            public <T> T getView(String name, Class<T> v) {
                return v.cast(getView(name));
            }
        }
    }

    /**
     * The process-wide ImageLoader instance, shared by the dialog and the list rows.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fades in an image only the first time its URI finishes loading in this process. The static
     * synchronized list is shared by all fragments and image loads. For example, a URL first shown
     * in a row fades there, but not when it appears again in the detail dialog.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives a null bitmap and is not recorded, so a later successful load of
            // the same URI still fades.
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

}
