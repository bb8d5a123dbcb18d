/*
 * Shows the public interview rooms for the school code held in LocalDataStore. When a room is
 * tapped, it fetches that room's questions and opens ListPublicInterviewRoomDetail. onCreate
 * writes shared LocalDataStore settings (max count 5, tab index, start mode), sets up the spinner
 * and calls getInterviewRoomList. That call's asynchronous callback parses the JSON into
 * DaoPracticeInterviewCategory1 rows and binds them through MyListAdapter. A row click stores the
 * room code in roomseq and calls getInterviewRoomListDetail. jsonDetail then places the parsed
 * questions on SelfviewApplication, where the detail screen reads them back. Both requests use
 * 3-second timeouts and report problems through Dialog or the empty-state text.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.util.AutoRetryCallback;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.RetrofitService;
import com.lorlelix.util.SelfviewApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ListPublicInterviewRoom  extends BaseActivity {
	
	ListView listPracticeInterviewStep1_1;
    
    LocalDataStore localDataStore;
    
    SelfviewApplication application;
    
    ProgressDialog progressDialog;
    
    /**
     * Rows of the room list, rebuilt on each parsed list response. The same object is handed to
     * MyListAdapter, so onItemClick's position maps directly onto it.
     */
    ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
    /**
     * Code of the most recently tapped room. onItemClick sets it before the detail request, and
     * jsonDetail reads it after the response to pass it on as the roomseq extra.
     */
    private String roomseq;
    private TextView txtEmpty;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_public_interviewroom);
		
		this.application = (SelfviewApplication) getApplicationContext();
		this.localDataStore = LocalDataStore.getInstance(this);
		// Upper limit on selected questions; ListPublicInterviewRoomDetail compares its selection
		// count against getMaxCount.
		this.localDataStore.setMaxCount(5);
		this.localDataStore.setTabPracticeIndex("interviewroom");
		this.localDataStore.setStartMode("INTERVIEW_CLASSROOM");
		Log2.i("StartMode : " + localDataStore.getStartMode());
		
		// One spinner is shared by both requests. It is shown before each enqueue and dismissed in
		// both callbacks.
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        // Touching outside does not close the spinner, so it stays until a callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        
        listPracticeInterviewStep1_1 = findViewById(R.id.list);
        txtEmpty = findViewById(R.id.txtEmpty);
        // The list starts visible; the empty-state text replaces it only when the list request
        // fails or its body cannot be parsed.
        listPracticeInterviewStep1_1.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        
        ImageButton backBtn = findViewById(R.id.back_btn);
	    backBtn.setOnClickListener(v -> finish());
	    
	    Intent intent = getIntent();
		String title = intent.getStringExtra("title");
	    TextView main_title = findViewById(R.id.main_title);
	    main_title.setText(title);
	    
	    // The list is fetched once per onCreate; returning from the detail screen does not reload
	    // it.
	    getInterviewRoomList();
	}
	
	/**
	 * getActiveNetworkInfo returns null with no active network. A connecting network also counts
	 * as online here.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	private void getInterviewRoomList() {
	    // Returning before progressDialog.show() means nothing needs dismissing on the offline
	    // path.
	    if (!isOnline()) {
	        Dialog(getString(R.string.connection_check));
	        return;
	    }
	
	    progressDialog.show();
	
	    // OkHttpClient 생성 (Timeout 설정 포함)
	    OkHttpClient okHttpClient = new OkHttpClient.Builder()
	            .connectTimeout(3, TimeUnit.SECONDS)
	            .readTimeout(3, TimeUnit.SECONDS)
	            .writeTimeout(3, TimeUnit.SECONDS)
	            .build();
	
	    // Retrofit 객체 생성
	    String schoolUrl = "https://" + localDataStore.getSchoolCode() + ".school-portal.example";
	    // The host is built from the stored school code. The scalars converter delivers the body
	    // as a raw String, which is then parsed by hand with org.json.
	    Retrofit retrofit = new Retrofit.Builder()
	            .baseUrl(schoolUrl)
	            .client(okHttpClient)
	            .addConverterFactory(ScalarsConverterFactory.create()) // 문자열 응답 변환기
	            .build();
	
	    // RetrofitService 인터페이스 생성 및 API 호출
	    RetrofitService retrofitService = retrofit.create(RetrofitService.class);
	    // The room list request sends an empty parameter map.
	    HashMap<String, Object> data = new HashMap<>();
	    Call<String> call = retrofitService.getInterviewClassroomList(data);
	
		// Retrofit on Android delivers these callbacks on the main thread, which is why views and
		// dialogs are touched directly here.
		call.enqueue(new AutoRetryCallback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// A non-2xx response skips parsing and only dismisses the spinner; the current
				// list stays and no message is shown.
				if (response.isSuccessful()) {
					String result = response.body();
					Log2.i("result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String strResult = jsonObject.optString("result", "");
						// A result of "0" means the server reported an error, and its resulttext
						// is shown. Any other value, including a missing key (default ""), goes to
						// jsonList. For example, {"result":"0","resulttext":"X"} shows "X".
						if (strResult.equals("0")) {
							Dialog(jsonObject.optString("resulttext"));
						} else {
							jsonList(jsonObject);
						}
					} catch (Exception jsone) {
						Log2.e("error:" + jsone.getMessage());
						listPracticeInterviewStep1_1.setVisibility(View.GONE);
						txtEmpty.setVisibility(View.VISIBLE);
					}
				}
				// Dismissed after the branch, so the spinner closes for every response that
				// reached the server, successful or not.
				progressDialog.dismiss();
			}
			
			@Override
			public void onFinalFailure(Call<String> call, Throwable t) {
				progressDialog.dismiss();
				listPracticeInterviewStep1_1.setVisibility(View.GONE);
				txtEmpty.setVisibility(View.VISIBLE);
				Log2.e("onFinalFailure:" + t.getMessage());
			}
		});
	}
	
	/**
	 * Builds fresh rows from the "list" array, mapping subject to the type name and irseq to the
	 * code. For example, [{"subject":"A","irseq":"12"}] gives one row "A" with code "12". A
	 * missing "list" key throws JSONException, which is only logged, so the previous adapter
	 * stays.
	 */
	private void jsonList(JSONObject jsonObject) {
		try {
			daoPracticeInterviewCategory1s = new ArrayList<>();
			JSONArray jsonarray = jsonObject.getJSONArray("list");
			int cnt = jsonarray.length();
			for (int i = 0; i < cnt; i++) {
				JSONObject row = jsonarray.getJSONObject(i);
				String subject = row.optString("subject");
				String roomseq = row.optString("irseq");
				DaoPracticeInterviewCategory1 dao = new DaoPracticeInterviewCategory1();
				dao.setTypeName(subject);
				dao.setCode(roomseq);
				daoPracticeInterviewCategory1s.add(dao);
			}
			// A new adapter is set per response. The click listener is attached only here, so rows
			// respond only after a list has been parsed.
			MyListAdapter adapter = new MyListAdapter(this, daoPracticeInterviewCategory1s);
			listPracticeInterviewStep1_1.setAdapter(adapter);
			listPracticeInterviewStep1_1.setOnItemClickListener(mItemClickListener);
		} catch (JSONException e) {
			Log2.e("error:" + e.getLocalizedMessage());
		}
	}

	/**
	 * Fetches the questions of one room, sending its code as "roomseq". The title is carried
	 * through to jsonDetail for the next screen's header.
	 */
	private void getInterviewRoomListDetail(String roomseq, String title) {

		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
			return;
		}

		localDataStore.setIsExperience(false);
		progressDialog.show();
		
		// OkHttpClient 생성 (Timeout 설정 포함)
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(3, TimeUnit.SECONDS)
				.readTimeout(3, TimeUnit.SECONDS)
				.writeTimeout(3, TimeUnit.SECONDS)
				.build();
		
		// Retrofit 객체 생성
		String schoolUrl = "https://" + localDataStore.getSchoolCode() + ".school-portal.example";
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(schoolUrl)
				.client(okHttpClient)
				.addConverterFactory(ScalarsConverterFactory.create()) // 문자열 응답 변환기
				.build();
		
		// RetrofitService 인터페이스 생성 및 API 호출
		RetrofitService retrofitService = retrofit.create(RetrofitService.class);

		HashMap<String, Object> data = new HashMap<>();
		data.put("roomseq", roomseq);
		Call<String> call = retrofitService.getInterviewRoomListDetail(data);

		call.enqueue(new AutoRetryCallback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// Unlike the list request, a parse failure here is only logged, because the room
				// list is still on screen.
				if (response.isSuccessful()) {
					String result = response.body();
					Log2.i("result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String strResult = jsonObject.optString("result", "");
						if (strResult.equals("0")) {
							Dialog(jsonObject.optString("resulttext"));
						} else {
							jsonDetail(jsonObject, title);
						}
					} catch (Exception jsone) {
						Log2.e("error:" + jsone.getMessage());
					}
				}
				progressDialog.dismiss();
			}
			
			@Override
			public void onFinalFailure(Call<String> call, Throwable t) {
				// A final failure closes the spinner and shows the server_error alert.
				progressDialog.dismiss();
				Log2.e("onFinalFailure:" + t.getMessage());
				Dialog(getString(R.string.server_error));
			}
		});

	}
	
	/**
	 * Opens the detail screen only when listcount is above 0. A missing listcount reads as 0
	 * through optInt, so nothing happens and no message is shown. Each row maps seq to the code,
	 * subject to the name, and mp4url and lang to the URL and language. Every question is marked
	 * non-admin, so its checkbox stays enabled on the detail screen.
	 */
	private void jsonDetail(JSONObject jsonObject, String roomTitle) {
		try {
			int listcount = jsonObject.optInt("listcount");
			if (listcount > 0) {
				ArrayList<DaoPracticeInterviewCategory3> daoPracticeInterviewCategory3s = new ArrayList<>();
				JSONArray jsonarray = jsonObject.getJSONArray("list");
				Log2.i("arrayToString:" + jsonarray.toString());
				int cnt = jsonarray.length();
				for (int i = 0; i < cnt; i++) {
					JSONObject row = jsonarray.getJSONObject(i);
					String subject = row.optString("subject");
					String qseq = row.optString("seq");
					int toronqtime = row.optInt("toronqtime");
					int wait_time = row.optInt("wait_time");
					String mp4url = row.optString("mp4url").replace("http://", "https://");
					String lang = row.optString("lang");
					DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
					daoPracticeInterviewCategory3.setCode(qseq);
					daoPracticeInterviewCategory3.setTypeName(subject);
					daoPracticeInterviewCategory3.setQtime(wait_time);
					daoPracticeInterviewCategory3.setWait_time(toronqtime);
					daoPracticeInterviewCategory3.setAdmin(false);
					daoPracticeInterviewCategory3.setUrl(mp4url);
					daoPracticeInterviewCategory3.setLanguage(lang);
					daoPracticeInterviewCategory3s.add(daoPracticeInterviewCategory3);
				}
				// The selection list is reset to empty each time a room opens, so the detail
				// screen starts with 0 selected. The parsed questions replace the shared list that
				// the detail screen reads in onCreate.
				application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<>();
				application.arListDaoPracticeInterviewCategory3s = daoPracticeInterviewCategory3s;
				Intent intent = new Intent(this, ListPublicInterviewRoomDetail.class);
				intent.putExtra("title", roomTitle);
				// This roomseq is the field set in onItemClick, not a parameter of this method.
				intent.putExtra("roomseq", roomseq);
				startActivity(intent);
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The code is stored in the field first so jsonDetail can forward it once the
			// asynchronous response arrives.
			roomseq = daoPracticeInterviewCategory1s.get(position).getCode();
			// 선택한 면접실의 질문 리스트 조회
			getInterviewRoomListDetail(roomseq, daoPracticeInterviewCategory1s.get(position).getTypeName());
		}
	};
	
	/**
	 * Builds a titled alert with a single Close button that just cancels it. It is used for the
	 * offline, server-message and server-error cases.
	 */
	private void Dialog(String message) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(ListPublicInterviewRoom.this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(message).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}
	
	/**
	 * getItem returns the room name string rather than the DAO, and getItemId is simply the
	 * position.
	 */
	public class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory1;

		public MyListAdapter (Context context, ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory1) {
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory1 = listPracticeInterviewCategory1;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory1.size();
		}

		@Override
		public Object getItem(int position) {
			return listPracticeInterviewCategory1.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and their child views are looked up again on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_practice_interview_step1_1, parent, false);
			}
			TextView txtTypeName = convertView.findViewById(R.id.txtTypeName);
			TextView txtCount = convertView.findViewById(R.id.txtCount);

			txtTypeName.setText(listPracticeInterviewCategory1.get(position).getTypeName());

			// The count badge shows only for positive counts. INVISIBLE keeps its space, so names
			// stay aligned across rows.
			if (listPracticeInterviewCategory1.get(position).getCount() > 0) {
				txtCount.setText("" + listPracticeInterviewCategory1.get(position).getCount());
				txtCount.setVisibility(View.VISIBLE);
			} else {
				txtCount.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}
	
}
