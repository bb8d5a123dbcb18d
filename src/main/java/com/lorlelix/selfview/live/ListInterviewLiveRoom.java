/*
 * Shows the consultants the server reports in three sections (can, doing and off lists), reloading
 * them on resume, on a BR_REFRESH broadcast and every 30 seconds. Every server call goes through
 * one path: a request method sets mode and postParameters, starts a RetriveTask that captures
 * both, and processEntity handles the JSON reply on the UI thread by switching on the restored
 * mode. Starting a live session chains three steps: the start button (after a permission check on
 * newer platforms) sends requestLive, its roomseq reply triggers getSessionAndToken, and that
 * reply fills OpenTokConfig and opens InterviewLiveRoom. The signed-in member's own row carries an
 * on/off toggle whose reply reloads the list. Dialogs and the spinner are built on getParent(), so
 * the activity expects to run inside a host activity.
 */
package com.lorlelix.selfview.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoInterviewLiveRoom;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.opentok.android.demo.config.OpenTokConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInterviewLiveRoom extends Activity {
	/**
	 * Request kinds kept in mode. processEntity picks its branch from them, and the Dialog close
	 * button and the alertRetry Yes button read them to decide whether to reload or resend.
	 */
	static final int GET_TOKEN = 1002;
	static final int CONSULTANT_DETAIL = 1003;
	static final int LIST = 1000;
	static final int REQUEST_LIVE = 1001;
	static final int CHANGE_STATE = 1004;
	/**
	 * Source of the member seq, member type, login language, school code and third domain that the
	 * requests and row layouts read.
	 */
	LocalDataStore localDataStore;
	/**
	 * Shown by each request method. It is closed by the failure paths (null reply, result "0",
	 * JSON error) and by the branches that end a flow.
	 */
	ProgressDialog progressDialog;
	/**
	 * Form body for the next RetriveTask. Each request method replaces it, and each RetriveTask
	 * takes the field when it is created.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Process-wide loader shared by the detail dialog and all three adapters. Every call passes
	 * the options built in onCreate.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * linearNoData and linearMain are swapped by jsonInterviewRoomList. onCreate hides both until
	 * the first list reply arrives.
	 */
	LinearLayout linearNoData;
	LinearLayout linearMain;
    /**
     * Set from the reply header by processEntity. doinglistcount and offlistcount are then
     * overwritten with the number of rows actually parsed. canlistcount keeps the header value.
     */
    int canlistcount;	//강연대기중
    int doinglistcount;	//강연중
    int offlistcount;	//강연오프
    
    /**
     * Wrapper for the first section, hidden whenever its count is zero so an empty heading is not
     * shown.
     */
    LinearLayout linearInterviewClassroom1;
    ListView listInterviewClassroom1;
    /**
     * Replaced by a new list on each reply whose count is above zero, otherwise left as it was.
     * The adapter and click listener for section 1 both read this same object.
     */
    ArrayList<DaoInterviewLiveRoom> mDaoInterviewLiveRooms1;
    
    LinearLayout linearInterviewClassroom2;
    ListView listInterviewClassroom2;
    ArrayList<DaoInterviewLiveRoom> mDaoInterviewLiveRooms2;
    
    LinearLayout linearInterviewClassroom3;
    ListView listInterviewClassroom3;
    ArrayList<DaoInterviewLiveRoom> mDaoInterviewLiveRooms3;
    
    /**
     * Room seq taken from the REQUEST_LIVE reply. It is sent with the token request and passed to
     * InterviewLiveRoom as "seq".
     */
    private String roomseq;
    private String type;
    /**
     * Seq of the consultant whose start button was pressed last. next(), the alertRetry resend and
     * the InterviewLiveRoom extras all read it.
     */
    String professorseq;
    String selectedMyinterviewroomadded;
    String public2;
    String subscribed;
    /**
     * Which request the next reply belongs to. Every request method sets it before starting
     * RetriveTask, and each task restores its own value before its reply is processed, so
     * processEntity, Dialog and alertRetry see the request that reply belongs to.
     */
    int mode;
    
    /**
     * Rewritten from the livecan field each time the member's own row is bound: "1" gives 1 and
     * anything else gives 2. The toggle sends the other value, so a press on 1 requests 2.
     */
    private int myCounselState = 1; // 1 : 켜진상태, 2 : 꺼진상태
    private ImageView myCounselStateImage = null;
    /**
     * Fades in each image URI the first time it loads.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The timer runs on its own thread. Its task only posts refresh_Runnable to refresh_Handler,
     * which was created on the main thread, so GetInterviewRoomList and its view changes run
     * there.
     */
    private Timer refresh_timer;
    private TimerTask refresh_timerTask;
    private Handler refresh_Handler = new Handler();
    private Runnable refresh_Runnable = new Runnable() {
        public void run() {
        	GetInterviewRoomList();
        }
    };
    
    /**
     * Request code for the LiveCheckPermission screen, checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 10;

	/**
	 * Sets up views, image options, the spinner and the refresh timer. The first list load happens
	 * in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_liveroom);
		localDataStore = LocalDataStore.getInstance(this);
		// Shows a stub while loading and no_img for an empty or failed URI. Bitmaps are cached in
		// memory and on disc and drawn with 5 px rounded corners.
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.loading150)
        .showImageForEmptyUri(R.drawable.no_img)	//null
        .showImageOnFail(R.drawable.no_img)
        .cacheInMemory()
        .cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
        .build();
		
		// Built on the parent activity's context, as the alert dialogs are, so it attaches to the
		// host's window.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

  		linearMain = (LinearLayout) findViewById(R.id.linearMain);
		linearNoData = (LinearLayout) findViewById(R.id.linearNoData);
		linearMain.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
       
		linearInterviewClassroom1 = (LinearLayout) findViewById(R.id.linearInterviewClassroom1);
		linearInterviewClassroom2 = (LinearLayout) findViewById(R.id.linearInterviewClassroom2);
		linearInterviewClassroom3 = (LinearLayout) findViewById(R.id.linearInterviewClassroom3);
        
		listInterviewClassroom1 = (ListView) findViewById(R.id.listInterviewClassroom1);
		listInterviewClassroom2 = (ListView) findViewById(R.id.listInterviewClassroom2);
		listInterviewClassroom3 = (ListView) findViewById(R.id.listInterviewClassroom3);
        
        // Each list has its own listener, reading from the matching mDaoInterviewLiveRooms field
        // by position.
        listInterviewClassroom1.setOnItemClickListener(mItemClickListener1);
        listInterviewClassroom2.setOnItemClickListener(mItemClickListener2);
        listInterviewClassroom3.setOnItemClickListener(mItemClickListener3);
        
        refresh_timer = new Timer();
        refresh_timerTask = new TimerTask() {
			@Override
			public void run() {
				refresh_Handler.post(refresh_Runnable);
			}
		};
		// 1000 * 30 = 30000 ms, used both as the first delay and the period, so the first timed
		// reload comes 30 s after creation. onDestroy cancels the timer.
		refresh_timer.schedule(refresh_timerTask, 1000 * 30, 1000 * 30);        
	}

	/**
	 * True only when there is an active network that is connected or connecting. Each request
	 * method except loadConsultantDetail checks this first and shows connection_check instead of
	 * sending.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cm.getActiveNetworkInfo();
		if(nf != null && nf.isConnectedOrConnecting()){
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * Fixes the list's height to the sum of its rows plus dividers, so every row is laid out at
     * once. For example, three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
        	// Passing null forces a fresh row for each position. The adapter's getView therefore
        	// runs for every row here, setting myCounselState and click listeners on these
        	// measuring views as well.
        	View listItem = listAdapter.getView(i, null, lv);
        	// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
        	// height.
        	listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            Log2.i("totalHeight:" + totalHeight);
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // There is one divider between each pair of rows, hence count minus one.
        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() -1));
        Log2.i("height:" + params.height);
        lv.setLayoutParams(params);
        lv.requestLayout();
    }
    
	/**
	 * Sends a LIST request with an empty form body. It is called from onResume, the timer, the
	 * broadcast, the CHANGE_STATE reply, the Dialog close after REQUEST_LIVE, and alertRetry.
	 */
	private void GetInterviewRoomList() {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = LIST;
			postParameters = new ArrayList<NameValuePair>();
			progressDialog.show();
			String url = null;
			// A "CN" login language uses a fixed host. Otherwise the host is built from the school
			// code.
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				url = "https://203.0.113.10/ajax/dream.app.load_consultant.ajax.php";
			}else{
				url = "https://" + localDataStore.getSchoolCode() + ".consultdesk.co.kr.example/ajax/dream.app.load_consultant.ajax.php";
				// String.replace swaps every occurrence of the literal "co.kr" in the whole URL,
				// including any that the school code itself contains.
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}
	}
	
	/**
	 * Sends the room seq from a REQUEST_LIVE reply. A successful reply leads processEntity to
	 * start InterviewLiveRoom.
	 */
	private void getSessionAndToken(String roomseq) {
		Log2.i("roomseq:" + roomseq);
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = GET_TOKEN;
			progressDialog.show();
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("roomseq", roomseq));
			String url = null;
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				url = "https://203.0.113.10/live/ajax/app.codecheck.ajax.php";
			}else{
				url = "https://" + localDataStore.getSchoolCode() + ".consultdesk.co.kr.example/live/ajax/app.codecheck.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			// Stored before the request is sent, so the flag is cleared even when the request
			// later fails.
			localDataStore.setIsExperience(false);
			new RetriveTask().execute(url);
		}
	}	

	/**
	 * Asks the server to open a session between this member ("userseq") and the chosen consultant.
	 * The reply's roomseq is passed on to getSessionAndToken.
	 */
	private void requestLive(String professorseq) {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = REQUEST_LIVE;
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("professorseq", professorseq));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			progressDialog.show();
			String url = null;
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				url = "https://203.0.113.10/ajax/dream.interviewrequire.ajax.php";
			}else{
				url = "https://" + localDataStore.getSchoolCode() + ".consultdesk.co.kr.example/ajax/dream.interviewrequire.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}
	}	
	
	// 상담 상태 변경 (온 / 오프)
	private void ChangeCounselState(int stateNum) {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			mode = CHANGE_STATE;
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("can", String.format("%d", stateNum)));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			progressDialog.show();

			String url = null;
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				url = "https://203.0.113.10/live/ajax/availablechange.ajax.php";
			}else{
				url = "https://" + localDataStore.getSchoolCode() + ".consultdesk.co.kr.example/live/ajax/availablechange.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}
	}		
	
	/**
	 * Runs on the UI thread from onPostExecute after mode has been restored for this reply. A
	 * JSONException here, including a missing "result" or "resulttext", closes the spinner and
	 * shows server_error.
	 */
	private void processEntity(String strJSON)
			throws IllegalStateException, IOException {
		// the token response carries session credentials
		if (mode != GET_TOKEN) {
			Log2.i("res : " + strJSON);
		}
		try {
			JSONObject root = new JSONObject(strJSON);
			String result = root.getString("result").toString();
			String resulttext = root.getString("resulttext").toString();
			// Only the exact string "0" counts as refusal. Any other value, such as "1", goes to
			// the mode switch.
			if (result.equals("0")) {
				progressDialog.dismiss();
				// Both branches show resulttext in the same alert.
				if(resulttext.equals("max connect")){
					Dialog(resulttext);
				}else{
					Dialog(resulttext);
				}
			}else{
				switch (mode) {
				case LIST:	
					// optInt returns 0 for a missing or non-numeric field, which hides that
					// section.
					canlistcount= root.optInt("canlistcount");
					doinglistcount= root.optInt("doinglistcount");
					offlistcount= root.optInt("offlistcount");
					Log2.i("canlistcount:" + canlistcount);
					Log2.i("doinglistcount:" + doinglistcount);
					Log2.i("offlistcount:" + offlistcount);
					if(canlistcount == 0){
						linearInterviewClassroom1.setVisibility(View.GONE);
					}else{
						linearInterviewClassroom1.setVisibility(View.VISIBLE);
					}
					if(doinglistcount == 0){
						linearInterviewClassroom2.setVisibility(View.GONE);
					}else{
						linearInterviewClassroom2.setVisibility(View.VISIBLE);
					}
					if(offlistcount == 0){
						linearInterviewClassroom3.setVisibility(View.GONE);
					}else{
						linearInterviewClassroom3.setVisibility(View.VISIBLE);
					}					
					// Section visibility for counts of zero is already set above, and
					// jsonInterviewRoomList only fills sections whose count is above zero.
					jsonInterviewRoomList(root);
					break;
				case REQUEST_LIVE:
					// The spinner stays up here, and getSessionAndToken shows it again while the
					// token request runs.
					roomseq = root.optString("roomseq");
					getSessionAndToken(roomseq);
					break;					
				case GET_TOKEN:
					// The three values are written to OpenTokConfig's static fields before
					// InterviewLiveRoom is started.
					OpenTokConfig.API_KEY = root.getString("apikey").toString();
					OpenTokConfig.SESSION_ID = root.getString("sessionid").toString();
					OpenTokConfig.TOKEN = root.getString("token").toString();
					Intent it = new Intent(this, InterviewLiveRoom.class);
					it.putExtra("professorseq", professorseq);
					it.putExtra("seq", roomseq);
					it.putExtra("Classification", "HOME");
					startActivity(it);
					break;
				case CONSULTANT_DETAIL:
					jsonConsultantDetail(root);
					break;
				case CHANGE_STATE:
					// Closes the spinner before the reload, which shows it again.
					progressDialog.dismiss();
					GetInterviewRoomList();
					break;
				default:
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),	Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}		

	/**
	 * Builds the consultant profile dialog from a CONSULTANT_DETAIL reply. optString gives "" for
	 * missing fields, and an empty image URI shows no_img through the options.
	 */
	private void jsonConsultantDetail(JSONObject root) {
		final Dialog dialog = new Dialog(getParent());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_consultant_detail);
		// A transparent window background lets only the layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		String name = root.optString("name").toString();
		String image = root.optString("image").toString();
		String summarynobr = root.optString("summarynobr").toString();
		String availabletime = root.optString("availabletime").toString();
        ImageView aImage = (ImageView) dialog.findViewById(R.id.photo);
        imageLoader.displayImage(image, aImage, options, animateFirstListener);
        
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dlg_title);
        TextView txtTime = (TextView) dialog.findViewById(R.id.txtTime);
        TextView txtSubject = (TextView) dialog.findViewById(R.id.txtSubject);
        tvTitle.setText(name);
        txtTime.setText(availabletime);
        txtSubject.setText(summarynobr);
		
		Button btCancel = (Button) dialog.findViewById(R.id.dlg_cancel);
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
    	progressDialog.dismiss();
    	// The current window attributes are copied and only the size is changed, giving full width
    	// and height fitted to the content.
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();

        
	}
	
	/**
	 * Fills each section whose header count is above zero: it parses that array into DAOs, moves
	 * the member's own row to the top, attaches the adapter and sets the list height. A missing
	 * array key throws JSONException, which closes the spinner and shows server_error.
	 */
	private void jsonInterviewRoomList(JSONObject root) {
		try {
			String publicid = localDataStore.getMemberSeq();
			// Counts sections whose header count is above zero, not rows. Zero switches to the
			// no-data panel.
			int listCount = 0;
			// 데이터가 있는경우 리스트업
			if(canlistcount > 0){
				listCount = listCount + 1;
				
				JSONArray interviewrooms = root.getJSONArray("canlist");
				int count = interviewrooms.length();
				mDaoInterviewLiveRooms1 = new ArrayList<DaoInterviewLiveRoom>();
				for (int i = 0; i < count; i++) {
					JSONObject interviewroom = interviewrooms.getJSONObject(i);
					String seq = interviewroom.optString("seq");
					String image = interviewroom.optString("image");
					String name = interviewroom.optString("name");
					String summary = interviewroom.optString("summary");
					String liveinterview_available_time = interviewroom.optString("liveinterview_available_time");
					String livecan = interviewroom.optString("livecan");
					DaoInterviewLiveRoom mDaoInterviewLiveRoom = new DaoInterviewLiveRoom();
					mDaoInterviewLiveRoom.setSeq(seq);
					mDaoInterviewLiveRoom.setImage(image);
					mDaoInterviewLiveRoom.setName(name);
					mDaoInterviewLiveRoom.setSummary(summary);
					mDaoInterviewLiveRoom.setLiveinterivew_available_time(liveinterview_available_time);
					mDaoInterviewLiveRoom.setLivecan(livecan);
					mDaoInterviewLiveRooms1.add(mDaoInterviewLiveRoom);
				}
				
				// Moves the member's own row to the front, keeping the others in order. For
				// example, seqs [7, 12, 3] with member 12 become [12, 7, 3]. The loop stops at the
				// first match.
				for (int i = 0; i < mDaoInterviewLiveRooms1.size();i++) {
					DaoInterviewLiveRoom room = mDaoInterviewLiveRooms1.get(i);
					if (room.getSeq().equals(publicid)) {
						mDaoInterviewLiveRooms1.remove(i);
						mDaoInterviewLiveRooms1.add(0, room);
						break;
					}
				}
				
				progressDialog.dismiss();
				// The adapter holds this same list, so click positions index
				// mDaoInterviewLiveRooms1 directly, including after the reorder.
				MyListAdapter1 mylistadapter = new MyListAdapter1(this, mDaoInterviewLiveRooms1);
				listInterviewClassroom1.setAdapter(mylistadapter);
				
				setListViewHeightBasedOnChildren(listInterviewClassroom1);
			}		
			if(doinglistcount > 0){
				listCount = listCount + 1;
				
				JSONArray interviewrooms = root.getJSONArray("doinglist");
				int count = interviewrooms.length();
				mDaoInterviewLiveRooms2 = new ArrayList<DaoInterviewLiveRoom>();
				for (int i = 0; i < count; i++) {
					JSONObject interviewroom = interviewrooms.getJSONObject(i);
					String seq = interviewroom.optString("seq");
					String image = interviewroom.optString("image");
					String name = interviewroom.optString("name");
					String summary = interviewroom.optString("summary");
					String liveinterview_available_time = interviewroom.optString("liveinterview_available_time");
					String livecan = interviewroom.optString("livecan");
					DaoInterviewLiveRoom mDaoInterviewLiveRoom = new DaoInterviewLiveRoom();
					mDaoInterviewLiveRoom.setSeq(seq);
					mDaoInterviewLiveRoom.setImage(image);
					mDaoInterviewLiveRoom.setName(name);
					mDaoInterviewLiveRoom.setSummary(summary);
					mDaoInterviewLiveRoom.setLiveinterivew_available_time(liveinterview_available_time);
					mDaoInterviewLiveRoom.setLivecan(livecan);
					mDaoInterviewLiveRooms2.add(mDaoInterviewLiveRoom);
				}
				
				for (int i = 0; i < mDaoInterviewLiveRooms2.size();i++) {
					DaoInterviewLiveRoom room = mDaoInterviewLiveRooms2.get(i);
					if (room.getSeq().equals(publicid)) {
						mDaoInterviewLiveRooms2.remove(i);
						mDaoInterviewLiveRooms2.add(0, room);
						break;
					}
				}
				
				progressDialog.dismiss();
				// Uses the parsed row count rather than the header. A header of 2 with an empty
				// array hides the section and attaches no new adapter.
				doinglistcount = mDaoInterviewLiveRooms2.size();
				if(doinglistcount == 0){
					linearInterviewClassroom2.setVisibility(View.GONE);
				}else{
					linearInterviewClassroom2.setVisibility(View.VISIBLE);
					
					MyListAdapter2 mylistadapter = new MyListAdapter2(this, mDaoInterviewLiveRooms2);
					listInterviewClassroom2.setAdapter(mylistadapter);
					
					setListViewHeightBasedOnChildren(listInterviewClassroom2);
				}					
			}
			if(offlistcount > 0){
				listCount = listCount + 1;
				
				JSONArray interviewrooms = root.getJSONArray("offlist");
				int count = interviewrooms.length();
				mDaoInterviewLiveRooms3 = new ArrayList<DaoInterviewLiveRoom>();
				for (int i = 0; i < count; i++) {
					JSONObject interviewroom = interviewrooms.getJSONObject(i);
					String seq = interviewroom.optString("seq");
					String image = interviewroom.optString("image");
					String name = interviewroom.optString("name");
					String summary = interviewroom.optString("summary");
					String liveinterview_available_time = interviewroom.optString("liveinterview_available_time");
					String livecan = interviewroom.optString("livecan");
					DaoInterviewLiveRoom mDaoInterviewLiveRoom = new DaoInterviewLiveRoom();
					mDaoInterviewLiveRoom.setSeq(seq);
					mDaoInterviewLiveRoom.setImage(image);
					mDaoInterviewLiveRoom.setName(name);
					mDaoInterviewLiveRoom.setSummary(summary);
					mDaoInterviewLiveRoom.setLiveinterivew_available_time(liveinterview_available_time);
					mDaoInterviewLiveRoom.setLivecan(livecan);
					mDaoInterviewLiveRooms3.add(mDaoInterviewLiveRoom);
				}
								
				for (int i = 0; i < mDaoInterviewLiveRooms3.size();i++) {
					DaoInterviewLiveRoom room = mDaoInterviewLiveRooms3.get(i);
					if (room.getSeq().equals(publicid)) {
						mDaoInterviewLiveRooms3.remove(i);
						mDaoInterviewLiveRooms3.add(0, room);
						break;
					}
				}
				
				progressDialog.dismiss();
				// Same recount as for the second section: the parsed size decides visibility and
				// whether a new adapter is attached.
				offlistcount = mDaoInterviewLiveRooms3.size();
				if(offlistcount == 0){
					linearInterviewClassroom3.setVisibility(View.GONE);
				}else{
					linearInterviewClassroom3.setVisibility(View.VISIBLE);
					
					MyListAdapter3 mylistadapter = new MyListAdapter3(this, mDaoInterviewLiveRooms3);
					listInterviewClassroom3.setAdapter(mylistadapter);
					
					setListViewHeightBasedOnChildren(listInterviewClassroom3);
				}					
			}			
			// listCount is counted from the header values before the recounts above. Sections
			// hidden by a recount therefore still keep linearMain visible.
			if (listCount == 0) {
				linearMain.setVisibility(View.GONE);
				linearNoData.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
			} else {
				linearMain.setVisibility(View.VISIBLE);
				linearNoData.setVisibility(View.GONE);
				progressDialog.dismiss();
			}			
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),	Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the profile dialog for the tapped row's seq. This works because the adapter shares
	 * this list, so the position matches after reordering.
	 */
	private OnItemClickListener mItemClickListener1 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v,	int position, long id) {
			String seq2 = mDaoInterviewLiveRooms1.get(position).getSeq();
			
			loadConsultantDetail(seq2);
			
		}
	};	
	
	/**
	 * Same as the first listener, using the second section's list.
	 */
	private OnItemClickListener mItemClickListener2 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v,	int position, long id) {
			String seq2 = mDaoInterviewLiveRooms2.get(position).getSeq();
			
			loadConsultantDetail(seq2);
			
		}
	};	
	
	/**
	 * Same as the first listener, using the third section's list.
	 */
	private OnItemClickListener mItemClickListener3 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v,	int position, long id) {
			String seq2 = mDaoInterviewLiveRooms3.get(position).getSeq();
			
			loadConsultantDetail(seq2);
			
		}
	};		
	
	/**
	 * Rows for the first section. Other members' rows get a start button. The member's own row
	 * swaps it for the on/off toggle. getItem returns the name, and getItemId returns the
	 * position.
	 */
	private class MyListAdapter1 extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<DaoInterviewLiveRoom> daoInterviewLiveRooms;

		public MyListAdapter1(Context context,ArrayList<DaoInterviewLiveRoom> aData) {
			super();
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.daoInterviewLiveRooms = aData;
		}

		public int getCount() {
			return this.daoInterviewLiveRooms.size();
		}

		public Object getItem(int position) {
			return this.daoInterviewLiveRooms.get(position).getName();
		}
		
		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.listitem_liveroom,
						parent, false);
			}
			
        	TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        	TextView time_title = (TextView) convertView.findViewById(R.id.time_title);
        	TextView txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
        	ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			Button btnStart = (Button) convertView.findViewById(R.id.btnStart);
			final ImageView set_counsel = (ImageView)convertView.findViewById(R.id.set_counsel);			

            txtName.setText(daoInterviewLiveRooms.get(position).getName());
            final String liveinterivew_available_time = daoInterviewLiveRooms.get(position).getLiveinterivew_available_time();
            // The time label and text appear only when the field is non-empty and is not a single
            // space. Otherwise they are made INVISIBLE and keep their space in the layout.
            if(liveinterivew_available_time.length() > 0 && !(liveinterivew_available_time.equals(" "))){
            	time_title.setVisibility(View.VISIBLE);
            	txtDateTime.setVisibility(View.VISIBLE);
            	txtDateTime.setText(liveinterivew_available_time);
            }else{
            	time_title.setVisibility(View.INVISIBLE);
            	txtDateTime.setVisibility(View.INVISIBLE);
            }
			
			imageLoader.displayImage(daoInterviewLiveRooms.get(position).getImage(), imgThumbnail, options, animateFirstListener);
			
			btnStart.setText(getString(R.string.live_start));
			btnStart.setBackgroundResource(R.drawable.btn_red_not_gradient2);
			// A focusable button inside a ListView row stops the row itself from receiving item
			// clicks. Clearing focusability keeps mItemClickListener1 working.
			btnStart.setFocusable(false);
			
			// The row belongs to the signed-in member when its seq equals the member seq.
			if(localDataStore.getMemberSeq().equals(daoInterviewLiveRooms.get(position).getSeq())){
				btnStart.setVisibility(View.GONE);
				set_counsel.setVisibility(View.VISIBLE);
				if(daoInterviewLiveRooms.get(position).getLivecan().equals("1")){
					myCounselState = 1;
					set_counsel.setImageResource(R.drawable.counsel_icon);
				}else{
					myCounselState = 2;
					set_counsel.setImageResource(R.drawable.counsel_off_icon);
				}				
			}else{
				btnStart.setVisibility(View.VISIBLE);
				set_counsel.setVisibility(View.GONE);
			}
			
			// Records the chosen consultant before requesting. Before API 23 permissions are
			// granted at install time, so the session request goes out at once.
			btnStart.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					professorseq = daoInterviewLiveRooms.get(position).getSeq();
					if (Build.VERSION.SDK_INT >= 23){
						checkCameraAndAudioPermission();
					}else{
						next();
					}
				}
			});
			
			// Sends the opposite of myCounselState. That field holds the last bound own row's
			// state, and there is at most one own row per list.
			set_counsel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myCounselStateImage = (ImageView)v;
					if(myCounselState ==1){
						ChangeCounselState(2);
					}else{
						ChangeCounselState(1);
					}
				}
			});	

			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Rows for the second section. The start button always shows the disabled gray live_doing
	 * label. The member's own row also shows the toggle beside it.
	 */
	private class MyListAdapter2 extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<DaoInterviewLiveRoom> daoInterviewLiveRooms;

		public MyListAdapter2(Context context,ArrayList<DaoInterviewLiveRoom> aData) {
			super();
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.daoInterviewLiveRooms = aData;
		}

		public int getCount() {
			return this.daoInterviewLiveRooms.size();
		}

		public Object getItem(int position) {
			return this.daoInterviewLiveRooms.get(position).getName();
		}
		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.listitem_liveroom,
						parent, false);
			}
			
        	TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        	TextView time_title = (TextView) convertView.findViewById(R.id.time_title);
        	TextView txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
        	ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			Button btnStart = (Button) convertView.findViewById(R.id.btnStart);
			final ImageView set_counsel = (ImageView)convertView.findViewById(R.id.set_counsel);			
			// Resets recycled rows first. Only the own-row branch below makes the toggle visible
			// again.
			set_counsel.setVisibility(View.INVISIBLE);
			btnStart.setVisibility(View.VISIBLE);

            txtName.setText(daoInterviewLiveRooms.get(position).getName());
            final String liveinterivew_available_time = daoInterviewLiveRooms.get(position).getLiveinterivew_available_time();
            if(liveinterivew_available_time.length() > 0 && !(liveinterivew_available_time.equals(" "))){
            	time_title.setVisibility(View.VISIBLE);
            	txtDateTime.setVisibility(View.VISIBLE);
            	txtDateTime.setText(liveinterivew_available_time);
            }else{
            	time_title.setVisibility(View.INVISIBLE);
            	txtDateTime.setVisibility(View.INVISIBLE);
            }
			imageLoader.displayImage(daoInterviewLiveRooms.get(position).getImage(), imgThumbnail, options, animateFirstListener);
			
			btnStart.setText(getString(R.string.live_doing));
			btnStart.setBackgroundResource(R.drawable.btn_gray_not_gradient6);
			btnStart.setEnabled(false);
			
			if(localDataStore.getMemberSeq().equals(daoInterviewLiveRooms.get(position).getSeq())){
				set_counsel.setVisibility(View.VISIBLE);
				if(daoInterviewLiveRooms.get(position).getLivecan().equals("1")){
					myCounselState = 1;
					set_counsel.setImageResource(R.drawable.counsel_icon);
				}else{
					myCounselState = 2;
					set_counsel.setImageResource(R.drawable.counsel_off_icon);
				}					
			}else{
				btnStart.setVisibility(View.VISIBLE);
				set_counsel.setVisibility(View.GONE);
			}			

			set_counsel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					myCounselStateImage = (ImageView)v;
					if(myCounselState ==1){
						ChangeCounselState(2);
					}else{
						ChangeCounselState(1);
					}
				}
			});				
			
			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Rows for the third section, laid out like the second but with the disabled live_offline
	 * label on the button.
	 */
	private class MyListAdapter3 extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<DaoInterviewLiveRoom> daoInterviewLiveRooms;

		public MyListAdapter3(Context context,ArrayList<DaoInterviewLiveRoom> aData) {
			super();
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.daoInterviewLiveRooms = aData;
		}

		public int getCount() {
			return this.daoInterviewLiveRooms.size();
		}

		public Object getItem(int position) {
			return this.daoInterviewLiveRooms.get(position).getName();
		}
		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.listitem_liveroom,
						parent, false);
			}
			
        	TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        	TextView time_title = (TextView) convertView.findViewById(R.id.time_title);
        	TextView txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
        	ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			Button btnStart = (Button) convertView.findViewById(R.id.btnStart);
			final ImageView set_counsel = (ImageView)convertView.findViewById(R.id.set_counsel);			
			// Same recycled-row reset as the second adapter.
			set_counsel.setVisibility(View.INVISIBLE);
			btnStart.setVisibility(View.VISIBLE);

            txtName.setText(daoInterviewLiveRooms.get(position).getName());
            final String liveinterivew_available_time = daoInterviewLiveRooms.get(position).getLiveinterivew_available_time();
            if(liveinterivew_available_time.length() > 0 && !(liveinterivew_available_time.equals(" "))){
            	time_title.setVisibility(View.VISIBLE);
            	txtDateTime.setVisibility(View.VISIBLE);
            	txtDateTime.setText(liveinterivew_available_time);
            }else{
            	time_title.setVisibility(View.INVISIBLE);
            	txtDateTime.setVisibility(View.INVISIBLE);
            }
			imageLoader.displayImage(daoInterviewLiveRooms.get(position).getImage(), imgThumbnail, options, animateFirstListener);
			
			btnStart.setText(getString(R.string.live_offline));
			btnStart.setBackgroundResource(R.drawable.btn_gray_not_gradient6);
			btnStart.setEnabled(false);
			
			if(localDataStore.getMemberSeq().equals(daoInterviewLiveRooms.get(position).getSeq())){
				set_counsel.setVisibility(View.VISIBLE);
				if(daoInterviewLiveRooms.get(position).getLivecan().equals("1")){
					myCounselState = 1;
					set_counsel.setImageResource(R.drawable.counsel_icon);
				}else{
					myCounselState = 2;
					set_counsel.setImageResource(R.drawable.counsel_off_icon);
				}					
			}else{
				btnStart.setVisibility(View.VISIBLE);
				set_counsel.setVisibility(View.GONE);
			}			

			set_counsel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					myCounselStateImage = (ImageView)v;
					if(myCounselState ==1){
						ChangeCounselState(2);
					}else{
						ChangeCounselState(1);
					}
				}
			});				
			
			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Posts the captured form body to the single URL argument and hands the raw body to
	 * onPostExecute. The constructor-time fields tie each reply to the request that created it,
	 * even if a newer request has changed mode and postParameters meanwhile.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		String responseEntity = null;
		// Taken when the task is created, so the reply is matched to its own request.
		final int taskMode = mode;
		final ArrayList<NameValuePair> taskParameters = postParameters;
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// Connection setup may take 20000 ms and each socket read 8000 ms before the
			// exceptions below are raised.
			HttpConnectionParams.setConnectionTimeout(
					httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(
					httpClient.getParams(), 8000);
			HttpPost httpPost = new HttpPost(params[0]);
			try {
				// The body is URL-encoded as UTF-8. Every Java platform must support that charset,
				// so the catch below is not reached in practice.
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(taskParameters,HTTP.UTF_8);
				httpPost.setEntity(formEntity);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// The body is read whatever the HTTP status. An error page therefore reaches
				// processEntity, fails JSON parsing there and produces the server_error toast.
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity2 = response.getEntity();
				if (entity2 != null) {
					try {
						responseEntity = EntityUtils.toString(entity2);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// Only a read timeout offers the retry dialog. The null result still leads
				// onPostExecute to show the connection_failed toast as well.
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// responseEntity stays null after any failure above, and onPostExecute then closes
			// the spinner and shows connection_failed.
			httpClient.getConnectionManager().shutdown();
			return responseEntity;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				mode = taskMode;
				if (result != null) {
					processEntity(result);
				} else {
					progressDialog.dismiss();
					Toast.makeText(ListInterviewLiveRoom.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
				}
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
	 * Collects CAMERA and RECORD_AUDIO if either is missing. With both granted the session request
	 * goes out at once. Otherwise LiveCheckPermission is launched through the parent, so Android
	 * delivers its result to the parent activity's onActivityResult.
	 */
	@SuppressLint("NewApi")
	private void checkCameraAndAudioPermission(){
		int CaminfoPermissionState = checkSelfPermission(Manifest.permission.CAMERA);
		int AudioPermissionState = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		ArrayList<String> deniedPermission = new ArrayList<String>();
		if(CaminfoPermissionState != PackageManager.PERMISSION_GRANTED){
			deniedPermission.add(Manifest.permission.CAMERA);
		}
		if(AudioPermissionState != PackageManager.PERMISSION_GRANTED){
			deniedPermission.add(Manifest.permission.RECORD_AUDIO);
		}
		
		if(deniedPermission.isEmpty()) {
			//모든 권한을 획득한 상태
			next();
		}else{
			//권한이 하나라도 없는 상태
			Intent it = new Intent(this, LiveCheckPermission.class);
			getParent().startActivityForResult(it, REQUEST_CODE_PERMISSIONS);
		}
	}
	
	/**
	 * Sends requestLive with professorseq as last set by a start button click.
	 */
	public void next(){
		requestLive(professorseq);
	}
	
	/**
	 * Alert with a single Close button. After a REQUEST_LIVE refusal, closing it reloads the list
	 * so the row states are current. mode is read when the button is pressed.
	 */
	private void Dialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg)
			.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                if(mode == REQUEST_LIVE){
		                	GetInterviewRoomList();
		                }
		           }
			});
		builder.create().show();								
	}
	
	/**
	 * Offers to resend the request named by mode when Yes is pressed. Only LIST and REQUEST_LIVE
	 * are resent. Other modes, or No, just close the alert.
	 */
	private void alertRetry() {
		// doInBackground runs off the UI thread, so this starts another thread that posts the
		// dialog to the main Looper and then ends.
		new Thread(new Runnable() {
			public void run() {

				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The activity may have finished while the request was timing out. Showing
						// a dialog then is skipped.
						if (isFinishing()) return;
						AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
						alert.setTitle(getString(R.string.connection_failed));
						alert.setMessage(getString(R.string.please_retry));
						alert.setPositiveButton(
								getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										switch (mode) {
										case LIST:
											progressDialog.dismiss();
											GetInterviewRoomList();
											break;
										case REQUEST_LIVE:
											progressDialog.dismiss();
											requestLive(professorseq);
											break;											
										default:
										}										
									}
								});
						alert.setNegativeButton(
								getString(R.string.button_No), null);
						alert.show();
					}
				});
			}
		}).start();
	}	
	
	/**
	 * Requests a consultant profile for the detail dialog. It sends without an isOnline check, and
	 * with no network the null reply produces the connection_failed toast. The parameter shadows
	 * the professorseq field, so viewing a profile does not change which consultant a later start
	 * uses.
	 */
	private void loadConsultantDetail(String professorseq){
		progressDialog.show();				
		mode = CONSULTANT_DETAIL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters
				.add(new BasicNameValuePair("professorseq", professorseq));
		String url = null;
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url = "https://203.0.113.10/ajax/dream.load_professorprofile.ajax.php";
		}else{
			url = "https://" + localDataStore.getSchoolCode() + ".consultdesk.co.kr.example/ajax/dream.load_professorprofile.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by all instances and kept for the life of the process. An image
		 * seen once is not faded again, even after the activity is recreated.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			// Fades for 500 ms only the first time a given URI loads. Failed loads with a null
			// bitmap are not recorded.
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
	
	@Override
	protected void onResume() {
		// Registration here is paired with unregisterReceiver in onPause, so broadcasts are
		// handled only while the activity is in the foreground. Each resume also reloads the list.
		IntentFilter intf = new IntentFilter();
		intf.addAction("BR_REFRESH");
		registerReceiver(mBR, intf);
		GetInterviewRoomList();
		super.onResume();
	}	
	
	/*****************************************************************
	 * BroadcastReceiver
	 ****************************************************************/
	BroadcastReceiver mBR = new BroadcastReceiver() {
		// Only BR_REFRESH is registered. The action check is repeated before reloading.
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("BR_REFRESH")) {
					GetInterviewRoomList();
				}
			}
		}
	};	

	@Override
	protected void onPause() {
		unregisterReceiver(mBR);
		super.onPause();
	}		
    
    /**
     * ADMIN and PROFESSOR members leave just this screen. Anyone else is asked to confirm, and Yes
     * releases the StatusTimer and ends the whole process. Returning true consumes the key, so the
     * default back handling is skipped for them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  //하드웨어(폰 실제) Back버튼 control
    	if (keyCode == KeyEvent.KEYCODE_BACK) { 
    		if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")){
    			finish();
    		}else{
    			AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
    			
    			alert.setTitle(getString(R.string.notifications));
    			alert.setMessage(getString(R.string.exit));
    			
    			alert.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() { // 예 버튼을 만드는함수
    				public void onClick(
    						DialogInterface dialog,
    						int which) {
    					StatusTimer.getInstance(localDataStore).release();
    					android.os.Process.killProcess(android.os.Process.myPid());
    				}
    			});
    	
    			alert.setNegativeButton(getString(R.string.button_No), null); // 아니오 버튼을 만드는 부분이다
    	
    			alert.show(); // 보여줌
    			return true;
    		}
    	}
		return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Cancelling stops further timer posts. A refresh already posted to refresh_Handler can still
	 * run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(refresh_timer != null){
			refresh_timer.cancel();
		}
	}	
    
	/**
	 * Only a RESULT_OK reply to the permission request code resumes the session request for the
	 * consultant chosen earlier.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log2.i("onActivityResult");
		if(REQUEST_CODE_PERMISSIONS == requestCode && RESULT_OK == resultCode){
			next();
		}
	}
	
	/**
	 * Static helper that needs only a Context. It logs the result code and shows a fixed toast,
	 * and it does not send any request itself.
	 */
	public static void ActivityResult(Context context, int requestCode, int resultCode, Intent data){
		Log2.i("onActivityResult resultCode:" + resultCode + ",resultCode:" + resultCode);
		Toast.makeText(context, "권한 설정이 완료되었습니다.상담시작을 다시 눌러주세요.", Toast.LENGTH_SHORT).show();
	}

}
