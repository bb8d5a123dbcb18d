/*
 * Lets a member join a live interview by sending a live code to a server, which answers with
 * OpenTok session credentials and schedule text; these are stored in OpenTokConfig and
 * LiveInterviewUserGuide is opened. The code comes from the text field, from a "livecode" intent
 * extra (a push launch), or from a room row's join button. ADMIN members, and PROFESSOR members
 * not launched by push, also get a room list from a second request, shown in a ListView. Both
 * requests set mode and postParameters, run a RetriveTask that posts them off the UI thread, and
 * end in processEntity, which picks the handler by mode.
 */
package com.lorlelix.selfview.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.IntroActivity;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.TabMain;
import com.lorlelix.selfview.dao.DaoLiveRoom;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.opentok.android.demo.config.OpenTokConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewLiveStart extends Activity implements View.OnClickListener{
	private LocalDataStore localDataStore;
	private ProgressDialog progressDialog = null;
	private TextView txtPhoneNum;
	private Button btnStart;
	private EditText edtCode;	
	private ArrayList<NameValuePair> postParameters;
	/**
	 * Values of mode that tell processEntity which response shape to expect.
	 */
	private static final int MODE_ROOMLIST = 1000;
	private static final int MODE_SESSION = 2000;
	/**
	 * mode and postParameters are shared by both requests. Each request overwrites them, and its
	 * task keeps its own copy, which is restored into mode before the response is routed.
	 */
	private int mode = 0;
	private LinearLayout adminLayout = null;
	private LinearLayout normalLayout = null;
	private Button btnAddRoom = null;
	private ListView listLiveRoom = null;
	/**
	 * Filled only by loadLiveRoomList and read by MyListAdapter1 by position.
	 */
	private ArrayList<DaoLiveRoom> arrRoomList = new ArrayList<DaoLiveRoom>();	
	/**
	 * True when the activity was started with a non-empty "livecode" extra. It picks the dialog
	 * context, what the back button does, and whether the activity finishes after a session is
	 * found.
	 */
	private boolean isPush = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewlivestart);		
		localDataStore = LocalDataStore.getInstance(this);
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);		
		edtCode = (EditText) findViewById(R.id.edtCode);
		btnStart = (Button) findViewById(R.id.btnStart);
		txtPhoneNum = (TextView) findViewById(R.id.txtPhoneNum);
		txtPhoneNum.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnBack.setOnClickListener(this);		
		adminLayout = (LinearLayout) findViewById(R.id.admin_layout);
		normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
		btnAddRoom = (Button) findViewById(R.id.btnAddLive);
		listLiveRoom = (ListView) findViewById(R.id.liveRoomList);
		btnAddRoom.setOnClickListener(this);
		
		// The admin views start hidden. onResume shows adminLayout for qualifying members, but
		// nothing here ever makes btnAddRoom visible.
		btnAddRoom.setVisibility(View.GONE);
		adminLayout.setVisibility(View.GONE);
		normalLayout.setVisibility(View.VISIBLE);
		
		
		Intent intent = getIntent();
		String liveCode = intent.getStringExtra("livecode");
		boolean hideTop = intent.getBooleanExtra("hidetop", false);
		if(liveCode != null && liveCode.length() > 0){
			isPush = true;
		}

		// A push launch builds dialogs on this activity. Otherwise they are built on getParent(),
		// the activity hosting this one.
		if(isPush){
			progressDialog = new ProgressDialog(InterviewLiveStart.this);
		}else{
			progressDialog = new ProgressDialog(getParent());
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);					
		progressDialog.setMessage(getString(R.string.msg_Wating));
 		progressDialog.setCanceledOnTouchOutside(false);
		
		//푸시로 날아온 경우
		if(liveCode != null && liveCode.length() > 0){
			getSessionAndToken(liveCode);
		}
		
		if(hideTop){
			RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
			rlTitle.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 권한이 어드민이나 교수님인 경우 리스트 조회
		if (localDataStore.getMemberType().equals("ADMIN")
				|| (localDataStore.getMemberType().equals("PROFESSOR") && !isPush)) 
		{
			adminLayout.setVisibility(View.VISIBLE);
			getLiveRoomList();
		}
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnStart) {
						
			// Blank input is rejected after trimming, but the code sent is the text exactly as
			// typed.
			if (edtCode.getText().toString().trim().length() > 0) {
				getSessionAndToken(edtCode.getText().toString());
			} else {				
				Dialog(getString(R.string.dlg_etc_22));
			}

		} else if (v.getId() == R.id.txtPhoneNum) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:070-0000-0000")));
		} else if(v.getId() == R.id.back_btn){
			// On a push launch, back opens TabMain when auto-login is on and IntroActivity
			// otherwise, and this activity is not finished.
			if(isPush){
				Intent intent = null;
				if (localDataStore.getAutoLogin()) {
					intent = new Intent(this, TabMain.class);
				} else {
					intent = new Intent(this, IntroActivity.class);
				}
				startActivity(intent);
			}else{
				finish();
			}
		} else if (v.getId() == R.id.btnAddLive) {
			Intent intent = new Intent(InterviewLiveStart.this, AddInterviewLiveRoom.class);
			startActivity(intent);
		}

	}

	/**
	 * 세션과 토큰 받아오기
	 * @param liveCode 생방송 코드
	 */
	private void getSessionAndToken(String liveCode){
		// When offline, only a dialog is shown and no request is made. Otherwise mode and
		// postParameters must be set before the RetriveTask is constructed, because the task
		// copies both in its field initializers.
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			progressDialog.show();
			mode = MODE_SESSION;			
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("code", liveCode));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

			String url;
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				url = "https://" + "203.0.113.10" + "/live/ajax/app.codecheck.ajax.php";
			}else{
				url = ("https://" + localDataStore.getSchoolCode() + ".liveapp.co.kr.example/live/ajax/app.codecheck.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);
		}
	}
	
	/**
	 * 라이브 강의실 목록 가져오기
	 */
	private void getLiveRoomList(){
		
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			progressDialog.show();
			mode = MODE_ROOMLIST;
			postParameters = new ArrayList<NameValuePair>();						
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));

			String url;
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				url = "https://" + "203.0.113.10" + "/live/ajax/loadlist.ajax.php";
			}else{
				url = ("https://" + localDataStore.getSchoolCode() + ".liveapp.co.kr.example/live/ajax/loadlist.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			}
			
			localDataStore.setIsExperience(false);
			new RetriveTask().execute(url);
		}		
	}
	
	/**
	 * Missing per-room keys become "" through optString. If "list" is absent, getJSONArray throws
	 * before clear, so the previous rooms stay. If an entry is not an object, the rooms added so
	 * far stay. Either way the spinner is closed and a new adapter is set on the ListView.
	 */
	private void loadLiveRoomList(JSONObject json){
		try {
			JSONArray roomList = json.getJSONArray("list");
			int roomCnt = roomList.length();
			arrRoomList.clear();
			for (int i = 0; i < roomCnt; i++) {
				JSONObject tmpObj = roomList.getJSONObject(i);
				String seq = tmpObj.optString("seq").toString();
				String sumresult =  tmpObj.optString("sumresult").toString();
				String state =  tmpObj.optString("state").toString();
				String statetext =  tmpObj.optString("statetext").toString();
				String always =  tmpObj.optString("always").toString();
				String total =  tmpObj.optString("total").toString();
				String subject =  tmpObj.optString("subject").toString();
				String memocnt =  tmpObj.optString("memocnt").toString();
				String code =  tmpObj.optString("code").toString();
				
				DaoLiveRoom daoLiveRoom = new DaoLiveRoom();
				daoLiveRoom.setSeq(seq);
				daoLiveRoom.setSumresult(sumresult);
				daoLiveRoom.setState(state);
				daoLiveRoom.setStatetext(statetext);
				daoLiveRoom.setAlways(always);
				daoLiveRoom.setTotal(total);
				daoLiveRoom.setSubject(subject);
				daoLiveRoom.setMemocnt(memocnt);
				daoLiveRoom.setCode(code);
				
				arrRoomList.add(daoLiveRoom);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		progressDialog.dismiss();
		MyListAdapter1 listAdapter = new MyListAdapter1(this);
		listLiveRoom.setAdapter(listAdapter);
	}
	
	/**
	 * A "result" of "0" is a server-side refusal, and resulttext is shown in a dialog. Any other
	 * value counts as success. A body that is not JSON, or lacks a key read with getString, ends
	 * in the server_error toast.
	 */
	private void processEntity(String res)throws IllegalStateException, IOException {
		// session responses carry the API key and token, so they are not logged
		Log2.i("res : " + (mode == MODE_SESSION ? "<redacted>" : res));
		// try parse the string to a JSON object
		try {			
			JSONObject json = new JSONObject(res);
			String result = json.getString("result").toString();
			String resulttext = json.getString("resulttext").toString();			
			if(result.equals("0")){
				progressDialog.dismiss();
				Dialog(resulttext);
			}else{
				if(mode== MODE_ROOMLIST){
					loadLiveRoomList(json);
				}else if(mode == MODE_SESSION){
					progressDialog.dismiss();
					// The credentials go into static OpenTokConfig fields before the remaining
					// keys are read. If a later key is missing, these fields are already updated
					// but the guide is not started.
					OpenTokConfig.API_KEY = json.getString("apikey").toString();
					OpenTokConfig.SESSION_ID = json.getString("sessionid").toString();
					OpenTokConfig.TOKEN = json.getString("token").toString();					
					String startDay = json.getString("start_d").toString();
					String starttimetext = json.getString("starttimetext").toString();
					String endtimetext = json.getString("endtimetext").toString();
					String seq = json.getString("seq").toString();
					String always = json.getString("always").toString();
					
					// For example, starttimetext "10:00" and endtimetext "11:00" give "<start_d>
					// 10:00~11:00".
					String timetext = startDay +" "+starttimetext +"~"+endtimetext;
					
					Intent intent = new Intent(this, LiveInterviewUserGuide.class);
					intent.putExtra("dateTime", timetext);
					intent.putExtra("seq", seq);
					intent.putExtra("always", always);
					intent.putExtra("push", isPush);
					startActivity(intent);
					// A push launch finishes here, so leaving the guide does not return to this
					// screen.
					if(isPush){
						finish();
					}
				}
			}
		}  catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}		
	
	/**
	 * Builds a notification dialog on the same context rule as progressDialog, with one Close
	 * button that only cancels it.
	 */
	private void Dialog(String msg){		
		AlertDialog.Builder ad = null;
		if(isPush){
			ad = new AlertDialog.Builder(InterviewLiveStart.this);
		}else{
			ad = new AlertDialog.Builder(this.getParent());
		}		
		ad.setTitle(getString(R.string.notifications));
		ad.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});
		AlertDialog alert = ad.create();
		alert.show();
		
	}
	
	/**
	 * Posts the form to the given URL with a new client per task. The connection timeout is 20 s
	 * and the read timeout is 8 s.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		// Each task keeps the mode and parameters that were set when it was created.
		private final int taskMode = mode;
		private final ArrayList<NameValuePair> taskParams = postParameters;
		
		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8000);
			HttpResponse response;
			// Stays null on every caught failure and on an empty entity. onPostExecute treats null
			// as a connection failure.
			String responseString = null;
			HttpPost httppost = new HttpPost(uri[0]);
			// 해당 객체에 파라메타를 Set한다.
			try {
				httppost.setEntity(new UrlEncodedFormEntity(taskParams, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				response = httpclient.execute(httppost);
				if (response.getEntity() != null) {
					try {
						responseString = EntityUtils.toString(response.getEntity());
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
			// The client is created per task, so its connection manager is shut down before
			// returning.
			httpclient.getConnectionManager().shutdown();
			return responseString;
		}

		protected void onPostExecute(String result) {
			
			// A null result closes the spinner and shows connection_failed.
			if (result != null) {
				// onPostExecute runs on the UI thread, after which processEntity reads mode.
				mode = taskMode;
				try {
					processEntity(result);					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				progressDialog.dismiss();
				Toast.makeText(InterviewLiveStart.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}

		}
	}
	
	/**
	 * A network that is still connecting also counts as online.
	 */
	public boolean isOnline() { 
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
	    NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) { 
	        return true; 
	    } return false; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ADMIN and PROFESSOR members finish, and the event still goes to super. Other members get
		// a yes/no prompt, and the event is consumed. Yes releases the StatusTimer and kills the
		// whole process.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			//권한이 어드민이나 교수님인 경우 종료 
			if(localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")){
				finish();
			}else{
				AlertDialog.Builder adb = null;
				if(isPush){
					adb = new AlertDialog.Builder(InterviewLiveStart.this);
				}else{
					adb = new AlertDialog.Builder(this.getParent());
				}			
				
				adb.setTitle(getString(R.string.notifications));
				adb.setMessage(getString(R.string.exit))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								StatusTimer.getInstance(localDataStore).release();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton(getString(R.string.button_No), null);

				adb.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Adapts arrRoomList into rows showing subject and code. Each row's join button starts the
	 * same session lookup as the text field.
	 */
	private class MyListAdapter1 extends BaseAdapter {

		public MyListAdapter1(Context context) {
			ctx = context;
			inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		Context ctx;
		LayoutInflater inflater;

		public int getCount() {
			return arrRoomList.size();
		}

		public Object getItem(int position) {
			return arrRoomList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, since rooms carry no numeric id here.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field and listener below is set again on each call.
			if (convertView == null) {
				// 신규
				convertView = inflater.inflate(R.layout.listitem_liveroom2, parent, false);
			}

			
			TextView roomTitle = (TextView) convertView.findViewById(R.id.room_title);
			TextView roomCode = (TextView) convertView.findViewById(R.id.room_code);
			Button liveJoin = (Button) convertView.findViewById(R.id.live_join);
			// A focusable button inside a ListView row would take focus from the row itself.
			liveJoin.setFocusable(false);			
			roomTitle.setText(arrRoomList.get(position).getSubject());
			String roomCodeStr = String.format("%s %s",getString(R.string.LiveRoomCode), arrRoomList.get(position).getCode());
			
			roomCode.setText(roomCodeStr);
			// The room code rides on the button's tag, and the click handler reads the tag rather
			// than the position.
			liveJoin.setTag(arrRoomList.get(position).getCode());
			liveJoin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tag = (String)v.getTag();
					getSessionAndToken(tag);
				}
			});
			
			return convertView;
		}

	}
	
}
