/*
 * Shows the signed-in user's game results as a paged list, fetched from a server whose host is
 * built from the stored school code. A null entry at the end of the list serves as a loading
 * footer. onResume and pull-to-refresh restart at page 1. Scrolling until the last entry is fully
 * visible calls loadMore, which appends the footer, advances the page and requests the next one.
 * Four flags coordinate the work: isRefresh for the swipe spinner, isMore for a next-page load in
 * flight, isLoading to block repeat scroll triggers, and isFinal to stop paging after an empty
 * page. Replies go to jsonList on success, to endFailedLoad on failure, and through isStaleMore,
 * which drops a next-page reply that arrives after a reset.
 */
package com.lorlelix.selfview.mypage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoGameResult;
import com.lorlelix.selfview.game.GameDetail;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyGameResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerViewGameResult;
    private MyGameResultAdapter myGameResultAdapter;
    private TextView txtNoData;
    /**
     * Shared with the adapter through setData; it ends with a null footer entry while a next page
     * is loading.
     */
    private ArrayList<DaoGameResult> gameResultArrayList = new ArrayList<>();
    private LocalDataStore localDataStore;
    /**
     * Holds the last requested page; endFailedLoad steps it back when a next-page request fails.
     */
    private int page;
    private boolean isRefresh = false;
    private boolean isMore = false;
    private boolean isLoading = false;
    /**
     * Set when the server returns no rows; the scroll listener stops paging until onResume or
     * onRefresh clears it.
     */
    private boolean isFinal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game_result);
        localDataStore = LocalDataStore.getInstance(this);
        // The dialog's context is the parent activity returned by getParent(), not this activity.
        progressDialog = new ProgressDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerViewGameResult = (RecyclerView) findViewById(R.id.recyclerViewGameResult);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        myGameResultAdapter = new MyGameResultAdapter(gameResultArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewGameResult.setAdapter(myGameResultAdapter);
        recyclerViewGameResult.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        initScrollListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, paging is re-enabled and page 1 is reloaded; isLoading is
        // not reset here.
        isFinal = false;
        isMore = false;
        isRefresh = false;
        page = 1;
        getGameResult(page);
    }

    /**
     * The parameter shadows the page field; callers pass the field's current value.
     */
    public void getGameResult(int page){
        Log2.i("page:" + page);
        // The blocking spinner shows only for the page-1 load from onResume, because a refresh
        // uses the swipe indicator and a next-page load uses the footer row.
        if(!isFinishing() && !isMore && !isRefresh){
            progressDialog.show();
        }
        // A new client and Retrofit instance are built for every request, each with 3-second
        // connect, read and write timeouts.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();
        // The host is derived from the school code stored in LocalDataStore.
        String baseUrl = "https://" + localDataStore.getSchoolCode() + ".appserver.example";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        RetrofitService retrofitService = retrofit.create(RetrofitService.class);
        HashMap<String, Object> par = new HashMap<>();
        par.put("viewport", "260");
        par.put("userseq", localDataStore.getMemberSeq());
        par.put("page", String.valueOf(page));
        par.put("isipad", "0");
        // Asks for pages of ten rows; isFinal is set only when a page comes back with listcount 0.
        par.put("listcount", "10");

        Call<String> call = retrofitService.getGameResult(par);
        // Records whether this request was a next-page load, so the callbacks can tell whether a
        // reset happened while it was in flight.
        final boolean more = isMore;
        call.enqueue(new AutoRetryCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Example: page 2 is loading (more and isMore are both true), then the user pulls
                // to refresh, which sets isMore to false; when the page-2 reply arrives it is
                // dropped here instead of being appended to the refreshed list.
                if(isStaleMore(more)){
                    return;
                }
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()){
                    String result = response.body();
                    Log2.i("result:" + result);
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result", "");
                        // Only a result of "0" counts as a server-side error shown with its
                        // resulttext; any other value, including a missing key, is parsed as a
                        // list.
                        if(resultCode.equals("0")){
                            String resultText = jsonObject.optString("resulttext");
                            // State is rolled back before the dialog, so the footer is gone and
                            // the page number is restored.
                            endFailedLoad();
                            Dialog(resultText);
                        }else{
                            jsonList(jsonObject);
                        }
                    }catch (Exception e){
                        Log2.e("error:"+e.getMessage());
                        endFailedLoad();
                        Dialog(getString(R.string.server_error));
                    }
                } else {
                    endFailedLoad();
                    Dialog(getString(R.string.server_error));
                }
            }

            @Override
            public void onFinalFailure(Call<String> call, Throwable t) {
                if(isStaleMore(more)){
                    return;
                }
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log2.e("onFinalFailure:"+t.getMessage());
                // A final network failure only resets the loading state; it shows no dialog.
                endFailedLoad();
            }
        });
    }
    private void jsonList(JSONObject jsonObject) {
        if(isRefresh){
            swipeRefreshLayout.setRefreshing(false);
            isRefresh = false;
        }
        try{
            // For a next page, the footer is removed and paging is unlocked, and the new rows are
            // appended to the existing list.
            if(isMore){
                removeFooter();
                isLoading = false;
                isMore = false;
            }else{
                // A page-1 load starts from a new list; the adapter only sees it after setData
                // below.
                gameResultArrayList = new ArrayList<>();
            }
            // A listcount of 0 or a missing listcount marks the end of paging; on page 1 it also
            // leaves the list empty, which shows txtNoData.
            if(jsonObject.optInt("listcount")>0){
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for(int i = 0, l = jsonArray.length(); i < l; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String shortcutm = jo.optString("shortcutm");
                    String observeskill = jo.optString("observeskill");
                    String name = jo.optString("name");
                    String regdatetext = jo.optString("regdatetext");
                    String pointjumsutext = jo.optString("pointjumsutext");
                    String pointjumsunumbers = jo.optString("pointjumsunumbers");
                    String helpAndStartUrl = jo.optString("helpAndStartUrl");
                    String helpurl = jo.optString("helpurl");

                    DaoGameResult daoGameResult = new DaoGameResult();
                    daoGameResult.setShortcutm(shortcutm);
                    daoGameResult.setObserveskill(observeskill);
                    daoGameResult.setName(name);
                    daoGameResult.setRegdatetext(regdatetext);
                    daoGameResult.setPointjumsutext(pointjumsutext);
                    daoGameResult.setPointjumsunumbers(pointjumsunumbers);
                    daoGameResult.setHelpAndStartUrl(helpAndStartUrl);
                    daoGameResult.setHelpurl(helpurl);

                    gameResultArrayList.add(daoGameResult);
                }
            }else{
                isFinal = true;
            }
            // The no-data view is chosen after the rows are added, so it appears only when the
            // whole list is empty.
            recyclerViewGameResult.setVisibility(gameResultArrayList.isEmpty()?View.GONE:View.VISIBLE);
            txtNoData.setVisibility(gameResultArrayList.isEmpty()?View.VISIBLE:View.GONE);
            myGameResultAdapter.setData(gameResultArrayList);
            myGameResultAdapter.notifyDataSetChanged();
        }catch (Exception e){
            Log2.e("error:"+e.getLocalizedMessage());
        }
    }
    /**
     * Null entries are drawn with the footer layout and every other entry as a result row.
     */
    private class MyGameResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<DaoGameResult> gameResultArrayList;
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;

        public MyGameResultAdapter(ArrayList<DaoGameResult> gameResultArrayList){
            this.gameResultArrayList = gameResultArrayList;
        }
        /**
         * Replaces the list reference only; callers must call notifyDataSetChanged themselves.
         */
        public void setData(ArrayList<DaoGameResult> gameResultArrayList){
            this.gameResultArrayList = gameResultArrayList;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_my_game_result, parent, false);
                return new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
                return new LoadingViewHolder(view);
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView imgThumbnail;
            private TextView txt1_1, txt1_2;
            private TextView txt2_1, txt2_2;
            private TextView txt3_1;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
                txt1_1 = (TextView) itemView.findViewById(R.id.txt1_1);
                txt1_2 = (TextView) itemView.findViewById(R.id.txt1_2);
                txt2_1 = (TextView) itemView.findViewById(R.id.txt2_1);
                txt2_2 = (TextView) itemView.findViewById(R.id.txt2_2);
                txt3_1 = (TextView) itemView.findViewById(R.id.txt3_1);
                itemView.setOnClickListener(v -> {
                    // The position is read at click time, so it reflects the adapter's current
                    // data.
                    int position = getAdapterPosition();
                    Intent intent = new Intent(MyGameResultActivity.this, GameDetail.class);
                    intent.putExtra("name", gameResultArrayList.get(position).getName());
                    intent.putExtra("helpurl", gameResultArrayList.get(position).getHelpurl());
                    intent.putExtra("helpAndStartUrl", gameResultArrayList.get(position).getHelpAndStartUrl());
                    startActivity(intent);
                });
            }
        }
        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public LoadingViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
        private void populateItemRows(ItemViewHolder viewHolder, int position) {
            String shortcutm = gameResultArrayList.get(position).getShortcutm();
            String observeskill = gameResultArrayList.get(position).getObserveskill();
            String name = gameResultArrayList.get(position).getName();
            String regdatetext = gameResultArrayList.get(position).getRegdatetext();
            String pointjumsutext = gameResultArrayList.get(position).getPointjumsutext();
            String pointjumsunumbers = gameResultArrayList.get(position).getPointjumsunumbers();
            // Loads the thumbnail URL with Glide, showing a loading drawable until it arrives and
            // a fallback image if it fails.
            Glide.with(MyGameResultActivity.this)
                    .load(shortcutm)
                    .placeholder(R.drawable.loading150)
                    .error(R.drawable.no_img)
                    .into(viewHolder.imgThumbnail);
            // Each label ends with a colon and sits beside its value in the next view.
            viewHolder.txt1_1.setText(observeskill + ":");
            viewHolder.txt1_2.setText(name);
            viewHolder.txt2_1.setText(pointjumsutext + ":");
            viewHolder.txt2_2.setText(pointjumsunumbers);
            viewHolder.txt3_1.setText(regdatetext);
        }
        /**
         * The footer layout shows its loading state by itself, so nothing is bound here.
         */
        private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                populateItemRows((ItemViewHolder) holder, position);
            } else if (holder instanceof LoadingViewHolder) {
                showLoadingView((LoadingViewHolder) holder, position);
            }
        }
        @Override
        public int getItemViewType(int position) {
            // This is why the footer must be a null entry: any non-null entry is treated as a
            // result row.
            return gameResultArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }
        @Override
        public int getItemCount() {
            return gameResultArrayList == null ? 0 : gameResultArrayList.size();
        }
    }
    private void initScrollListener() {
        recyclerViewGameResult.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging runs only while more pages may exist and no next page is already in
                // flight.
                if(!isFinal){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        // Example: with ten rows, once index 9 is fully visible, the next page is
                        // requested.
                        if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == gameResultArrayList.size() - 1) {
                            loadMore();
                            // Set right after loadMore starts; cleared when that page's reply or
                            // failure arrives.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }
    private void loadMore() {
        // Set before the request, so getGameResult skips the spinner dialog and the callbacks
        // treat the reply as a next page.
        isMore = true;
        gameResultArrayList.add(null);
        myGameResultAdapter.setData(gameResultArrayList);
        // The notify call is posted because adapter changes may not be announced from inside a
        // scroll callback, and loadMore runs from onScrolled.
        recyclerViewGameResult.post(() -> myGameResultAdapter.notifyDataSetChanged());
        // The page advances before the request; if the request fails, endFailedLoad steps it back.
        page++;
        getGameResult(page);
    }
    @Override
    public void onRefresh() {
        // Marks the load as a refresh, so the swipe layout's own spinner is used instead of the
        // dialog, and jsonList stops that spinner.
        isRefresh= true;
        isFinal = false;
        isMore = false;
        page = 1;
        getGameResult(page);
    }
    /**
     * Clears the pending refresh or next-page state after a request that delivered no list.
     */
    private void endFailedLoad() {
        if(isRefresh){
            swipeRefreshLayout.setRefreshing(false);
            isRefresh = false;
        }
        if(isMore){
            removeFooter();
            // Example: if loading page 3 fails, page returns to 2, so the next scroll asks for
            // page 3 again.
            page--;
            isMore = false;
            isLoading = false;
        }
    }
    /**
     * True for the reply of a next-page request after a refresh or resume has gone back to page 1.
     * The reply is dropped, paging is unlocked and the old list's footer is removed.
     */
    private boolean isStaleMore(boolean more) {
        // Replies that were not next-page loads, and next-page replies that are still current, are
        // passed through.
        if(!more || isMore){
            return false;
        }
        int last = gameResultArrayList.size() - 1;
        // The footer is removed only if the list still ends with null, because a reset may already
        // have replaced the list with one that has no footer.
        if(last >= 0 && gameResultArrayList.get(last) == null){
            removeFooter();
        }
        isLoading = false;
        return true;
    }
    /**
     * Drops the trailing null footer entry and shows the list without it.
     */
    private void removeFooter() {
        // Precondition: the last entry is the footer, since the last element is removed without
        // being checked.
        gameResultArrayList.remove(gameResultArrayList.size() - 1);
        myGameResultAdapter.setData(gameResultArrayList);
        myGameResultAdapter.notifyDataSetChanged();
    }
    /**
     * Shows a notice with the given message and a single close button.
     */
    private void Dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notifications));
        builder.setMessage(message)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
