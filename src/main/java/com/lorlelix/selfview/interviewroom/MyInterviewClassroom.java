/*
 * Shows a paged list of interview rooms for the mode passed in the intent, and opens a room's
 * questions when a row is tapped. Each list load goes through setParameter, which builds the
 * shared postParameters and shows the progress dialog, and then GetInterviewRoomList, which starts
 * a RetriveTask. GetInterviewRoomListDetail does the same for one room. The task posts the form on
 * a worker thread, and processEntity then checks the result field on the UI thread and routes the
 * JSON by requestMode. mLockListView, isRestart and isFooterRemove together decide when scrolling
 * may fetch another page, when the adapter is rebuilt and when the footer must be added back.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoInterviewRoom;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists interview rooms for one of four modes, loading them 10 at a time from the server. Tapping
 * a row fetches that room's questions and opens InterviewClassroomDetail. One RetriveTask serves
 * both requests, and requestMode tells processEntity how to read the reply.
 */
public class MyInterviewClassroom extends BaseActivity implements AbsListView.OnScrollListener {
	
	/**
	 * Values of requestMode: LIST marks a page request for the room list and DETAIL a request for
	 * one room's questions. processEntity and alertRetry branch on them.
	 */
	final static int LIST = 1000;
	final static int DETAIL = 1001;

	/**
	 * Set before each RetriveTask starts and read when its reply arrives, so it must still hold
	 * the value of the request whose reply is being processed.
	 */
	int requestMode;
	/**
	 * Taken from the intent extra "mode", default 1. Values 1 to 4 pick the title, the type
	 * parameter sent and the JSON keys read back. Any other value sends no type and reads a count
	 * of zero.
	 */
	int mode;
	
	/**
	 * True while a reload from the first page is pending. jsonInterviewRoomList then builds a new
	 * adapter for the fresh list and clears this flag.
	 */
	boolean isRestart = false;
	/**
	 * Records that the loading footer has been taken off the list, so a reload adds it back once
	 * before fetching.
	 */
	boolean isFooterRemove = false;
	private LayoutInflater mInflater;	
	
	private String type;
	
	/**
	 * When true, onScroll requests no further page. It is set while a request is in flight and
	 * after a short page marks the end of the list. A full page of 10 clears it, and so does a
	 * failed page request that was not a reload.
	 */
	private boolean mLockListView;
	MyListAdapter1 myListAdapter;
	
	/**
	 * Rows shown by the adapter. A reload replaces this list with a new one, which is why the
	 * adapter is recreated while isRestart is set.
	 */
	ArrayList<DaoInterviewRoom> mDaoInterviewRooms1;
	PullToRefreshListView listInterviewClassroom1;
	
	/**
	 * seq of the last row parsed, sent as lastseq to fetch the page after it.
	 */
	String m_sLastSeq;
	
	LocalDataStore localDataStore;
	/**
	 * Form fields for the next request. RetriveTask reads them on its worker thread when it runs,
	 * so they must be built before execute.
	 */
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;

	// 선택 리스트 세션 세팅
	String roomseq, public2, name;
	/**
	 * Set together with roomseq, public2 and name from the tapped row, and passed on with them
	 * when the detail screen opens.
	 */
	String selectedMyinterviewroomadded, subscribed;
	
	ListView actualListView;
	// Footer
	View footer1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinterviewclassroom);
		
		localDataStore = LocalDataStore.getInstance(this);
		// One dialog instance is reused for every request. A touch outside it does not close it;
		// the reply and failure paths dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		isRestart = false;
		// Scroll paging stays locked until the first page arrives.
		mLockListView = true;
		mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
		listInterviewClassroom1 = (PullToRefreshListView) findViewById(R.id.listInterviewClassroom);
		// Pull-to-refresh repeats the reload done in onResume. It restores the footer if needed,
		// starts a fresh list and asks for the first page, where "-1" means no lastseq is sent.
		listInterviewClassroom1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				isRestart = true;
				mLockListView = true;
				if(isFooterRemove) { actualListView.addFooterView(footer1); isFooterRemove = false; }
				mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
				setParameter("-1");
				GetInterviewRoomList();
			}
		});

		// This hook does nothing; onScroll drives paging instead.
		listInterviewClassroom1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
			}
		});
		
		//NoData
		LinearLayout IrNoData = (LinearLayout)findViewById(R.id.linearNodata);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listInterviewClassroom1.setOnScrollListener(this);
		// The same footer view is removed when pages run out and added back later, with
		// isFooterRemove tracking which state it is in.
		footer1 = mInflater.inflate(R.layout.footer, null);
		// Item clicks, the footer and the empty view are all set on the inner ListView that the
		// pull-to-refresh wrapper holds.
		actualListView = listInterviewClassroom1.getRefreshableView();
		actualListView.setOnItemClickListener(mItemClickListener1);
		actualListView.addFooterView(footer1);
		// linearNodata is shown in place of the list when the adapter has no data rows.
		actualListView.setEmptyView(IrNoData);
		
		mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		// type is only logged and forwarded to the detail screen.
		mode = intent.getIntExtra("mode", 1);
		type = intent.getStringExtra("type");

		String title = null;
		// A mode outside 1 to 4 leaves the title null.
		switch (mode) {
		case 1:
			title = getString(R.string.InterviewClassroom_Subhead1);
			break;
		case 2:
			title = getString(R.string.InterviewClassroom_Subhead2);
			break;
		case 3:
			title = getString(R.string.InterviewClassroom_Subhead3);
			break;
		case 4:
			title = getString(R.string.InterviewClassroom_Subhead4);
			break;
		}
		txtTitle.setText(title);
	}

	@Override
	protected void onResume() {
		// Runs each time the screen comes back, so the list always reloads from the first page;
		// this also performs the first load after onCreate.
		isRestart = true;
		mLockListView = true;
		if(isFooterRemove) { actualListView.addFooterView(footer1); isFooterRemove = false; }
		mDaoInterviewRooms1 = new ArrayList<DaoInterviewRoom>();
		setParameter("-1");
		GetInterviewRoomList();
		super.onResume();
	}
	
	/**
	 * Builds the form for a list page and shows the progress dialog. lastSeq "-1" asks for the
	 * first page by leaving lastseq out. Any other value is sent as lastseq: after a page whose
	 * last row had seq "57", addItems passes "57".
	 */
	private void setParameter(String lastSeq) {
		progressDialog.show();
		requestMode = LIST;
		Log2.i("last_seq:" + lastSeq);
		
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// Page size. jsonInterviewRoomList treats fewer than 10 rows as the last page, so the two
		// values must match.
		postParameters.add(new BasicNameValuePair("listcount", "10"));
		if(mode == 1) {
			postParameters.add(new BasicNameValuePair("type", "mylist"));
		} else if(mode == 2) {
			postParameters.add(new BasicNameValuePair("type", "sblist"));
		} else if(mode == 3) {
			postParameters.add(new BasicNameValuePair("type", "exlist"));
		} else if(mode == 4) {
			postParameters.add(new BasicNameValuePair("type", "publist"));
		}
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		Log2.i("mode:" + mode);
		if(!lastSeq.equals("-1")) postParameters.add(new BasicNameValuePair("lastseq", lastSeq));
	}	
	/**
	 * Sends whatever postParameters holds, so setParameter must run first. The host depends on the
	 * stored login language. Outside the CN case it is built from the school code, with co.kr
	 * replaced by the stored third domain.
	 */
	private void GetInterviewRoomList() {
		requestMode = LIST;

		String serverUrl;
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			serverUrl = "https://203.0.113.10/ir/mobile/left_navigation.ajax.php";
		} else {
			serverUrl = "https://"+localDataStore.getSchoolCode()+".interviewhub.co.kr.example/ir/mobile/left_navigation.ajax.php";
			serverUrl = serverUrl.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(new String[]{ serverUrl });
	}
	/**
	 * Replaces postParameters with the room fields, sets requestMode to DETAIL and posts to the
	 * detail endpoint. That endpoint's host is chosen the same way as the list endpoint's.
	 */
	private void GetInterviewRoomListDetail(String roomseq) {
		requestMode = DETAIL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("roomseq", roomseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		progressDialog.show();
		
		String serverUrl;
		if(localDataStore.getSelectLoginLanguage().equals("CN")) {
			serverUrl = "https://203.0.113.10/ir/mobile/my.ajax.php";
		} else {
			serverUrl = "https://"+localDataStore.getSchoolCode()+".interviewhub.co.kr.example/ir/mobile/my.ajax.php";
			serverUrl = serverUrl.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(new String[]{ serverUrl });

	}
	/**
	 * Runs one POST per execute. doInBackground returns the body, or null on any caught failure,
	 * and onPostExecute runs on the UI thread to parse the body or clean up.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			HttpClient client = new DefaultHttpClient();
			// Allows up to 20 s to connect and 8 s between reads. A read that waits too long
			// surfaces as the SocketTimeoutException below.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 8000);
			
			HttpPost post = new HttpPost(urls[0]);
			try {
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			String response = null;
			try {
				HttpResponse execute = client.execute(post);
				// A reply with no entity leaves response null and is handled like a failure.
				if(execute.getEntity() != null) { 
					try {
						response = EntityUtils.toString(execute.getEntity());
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
				// Only a read timeout offers a retry. Every other failure returns null, and
				// onPostExecute then only dismisses the progress and ends the refresh.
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
			// Placed after the catches, so it runs whether or not the request failed with a
			// checked I/O error.
			client.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a non-null body reaches processEntity. The parsing methods dismiss the progress
			// dialog on that path.
			if(result != null) {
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
				listInterviewClassroom1.onRefreshComplete();
				// A failed page request unlocks paging so scrolling can try again. A failed reload
				// keeps paging locked, because isRestart is still true.
				if(requestMode == LIST && !isRestart) mLockListView = false;
			}
		}
	}
	/**
	 * Parses the reply as a JSON object holding result and resulttext. A result of "0" shows
	 * resulttext in a dialog, and any other value is routed by requestMode. Malformed JSON or a
	 * missing key shows a server error toast.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {
		Log2.i("res : " + result);
		try {
			JSONObject root = new JSONObject(result);
			String resultvalue = root.getString("result").toString();
			String resulttext = root.getString("resulttext").toString();
			if (resultvalue.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				// 제대로 DATA를 받았을때

				switch (requestMode) {
				case LIST:
					jsonInterviewRoomList(root);
					break;
				case DETAIL:
					jsonInterviewRoomListDetail2(root);
					break;
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Reads the count and the row array under keys chosen by mode; mode 2, for example, reads
	 * sblistcount and sblist. Each row becomes a DaoInterviewRoom appended to mDaoInterviewRooms1,
	 * and the method then sets the footer and the paging lock.
	 */
	private void jsonInterviewRoomList(JSONObject json) {
		try {
			int listcount = 0;
			JSONArray array = null;
			if (mode == 1) {
				listcount = json.optInt("mylistcount");
			} else if (mode == 2) {
				listcount = json.optInt("sblistcount");
			} else if (mode == 3) {
				listcount = json.optInt("exlistcount");
			} else if (mode == 4) {
				listcount = json.optInt("publistcount");
			}
			Log2.i("type:" + type);
			Log2.i("count:" + listcount +", mode:" + mode);
			
			// The array is read only when the count is positive. The number of rows actually
			// appended is array.length(), and that number decides whether this was the last page.
			if (listcount > 0) {
				if (mode == 1) {
					array = json.getJSONArray("mylist");
				} else if (mode == 2) {
					array = json.getJSONArray("sblist");
				} else if (mode == 3) {
					array = json.getJSONArray("exlist");
				} else if (mode == 4) {
					array = json.getJSONArray("publist");
				}
				int count = array.length();
				JSONObject jsonData;
				for (int i = 0; i < count; i++) {
					jsonData = array.getJSONObject(i);
					String seq = jsonData.optString("seq");
					String title = jsonData.optString("subject").trim();
					String name = jsonData.optString("name");
					String regdate = jsonData.optString("regdate");
					String playcount = jsonData.optString("playcount");
					String public2 = jsonData.optString("public");
					String imagesrc = jsonData.optString("imagesrc");
					String myinterviewroomadded = jsonData.optString("myinterviewroomadded");
					String subscribed = jsonData.optString("isbookmarked");
					int info_cnt = jsonData.optInt("info_cnt");
					Log2.i("subject:" + title);
					Log2.i("isbookmarked:" + subscribed);
					
					// Relative image paths get the same host that the requests go to as a prefix.
					if(!imagesrc.contains("http://") && !imagesrc.contains("https://")) {
						String serverUrl;
						if(localDataStore.getSelectLoginLanguage().equals("CN")) {
							serverUrl = "https://203.0.113.10";
						} else {
							serverUrl = "https://"+localDataStore.getSchoolCode()+".interviewhub.co.kr.example";
							serverUrl = serverUrl.replace("co.kr", localDataStore.getThirdDomain());
						}
						imagesrc = serverUrl+imagesrc;
					}
					
					String formatdate = "";
					// regdate holds seconds since the epoch and is multiplied by 1000 to get
					// milliseconds, so "1500000000" becomes 1500000000000 before it is formatted
					// as yyyy/MM/dd in the device time zone. An empty value or the text "null"
					// leaves the date blank.
					if (regdate.length() > 0  && !regdate.equals("null")) {
						long dt = Long.parseLong(regdate) * 1000;
						formatdate = DateFormat.format("yyyy/MM/dd", dt).toString();
					}
					// Overwritten for each row, so it ends as the last row's seq, which is the
					// cursor for the next page.
					m_sLastSeq = seq;
					
					DaoInterviewRoom dao = new DaoInterviewRoom();
					dao.setSeq(seq);
					dao.setTitle(title);
					dao.setName(name);
					dao.setDate(formatdate);
					dao.setPlaycount(playcount);
					dao.setPublic2(public2);
					dao.setImagesrc(imagesrc);
					dao.setCount("" + info_cnt);
					dao.setMyinterviewroomadded(myinterviewroomadded);
					dao.setSubscribed(subscribed);
					mDaoInterviewRooms1.add(dao);
				}

				// On a reload, a new adapter wraps the new list. Fewer than 10 rows, say 7, means
				// there is no further page: the footer comes off and paging stays locked. Exactly
				// 10 rows unlocks paging.
				if (isRestart) {
					myListAdapter = new MyListAdapter1(this, mDaoInterviewRooms1);
					actualListView.setAdapter(myListAdapter);
					isRestart = !isRestart;
					if(count < 10) {
						actualListView.removeFooterView(footer1);
						mLockListView = true;
						isFooterRemove = true;
					} else {
						mLockListView = false;
					}
				} else {
					// The adapter keeps a reference to mDaoInterviewRooms1, so rows added
					// to that same list show up after notifyDataSetChanged.
					if (myListAdapter == null) {
						myListAdapter = new MyListAdapter1(this, mDaoInterviewRooms1);
						actualListView.setAdapter(myListAdapter);
					}
					// Applies the same end-of-list test to appended pages. The adapter is only
					// notified, because it already holds this list.
					if(count < 10) {
						actualListView.removeFooterView(footer1);
						myListAdapter.notifyDataSetChanged();
						mLockListView = true;
						isFooterRemove = true;
					} else {
						myListAdapter.notifyDataSetChanged();
						mLockListView = false;
						isFooterRemove = false;
					}
				}
			} else {
				// An empty reply still installs an adapter on a reload, so the old rows disappear
				// and the empty view can show. In every empty case the footer is removed and
				// paging is locked.
				if (isRestart) {
					myListAdapter = new MyListAdapter1(this, mDaoInterviewRooms1);
					actualListView.setAdapter(myListAdapter);
					isRestart = false;
				}
				actualListView.removeFooterView(footer1);
				mLockListView = true;
				isFooterRemove = true;
			}
			progressDialog.dismiss();
			listInterviewClassroom1.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the list it is given, which it holds by reference. Each row shows the title and
	 * a second line with count, name and date.
	 */
	private class MyListAdapter1 extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoInterviewRoom> mDaoInterviewRooms1;

		public MyListAdapter1(Context context, ArrayList<DaoInterviewRoom> mDaoInterviewRooms1) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.mDaoInterviewRooms1 = mDaoInterviewRooms1;
		}

		@Override
		public int getCount() {
			return mDaoInterviewRooms1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the title, not the DaoInterviewRoom. The click listener reads rows from
			// mDaoInterviewRooms1 directly.
			return mDaoInterviewRooms1.get(position).getTitle();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			final int pos = position;
			// A recycled row is reused, and both texts are rewritten, so no values from an earlier
			// row remain.
			if (convertView == null) {
				view = this.inflater.inflate(R.layout.listitem_interviewclassroom, parent, false);
			} else {
				view = convertView;
			}

			TextView mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);
			TextView mTxtCount = (TextView) view.findViewById(R.id.txtCount);
			mTxtTitle.setText(mDaoInterviewRooms1.get(pos).getTitle());
			// The second line reads as label, count and unit, then name, then date, joined by " |
			// ".
			mTxtCount.setText(String.format("%s | %s | %s", getString(R.string.InterviewClassroom_Detail_Content1) + mDaoInterviewRooms1.get(pos).getCount() + getString(R.string.number), 
					mDaoInterviewRooms1.get(pos).getName(), mDaoInterviewRooms1.get(pos).getDate()));
			return view;
		}

	}

	private AdapterView.OnItemClickListener mItemClickListener1 = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list view's position is one ahead of the data list because of the leading header
			// row. Subtracting one gives the index into mDaoInterviewRooms1.
			position = position - 1;
			// Clicks past the data, such as on the footer, fall outside the list and are ignored.
			if(position >= mDaoInterviewRooms1.size()) return;
			roomseq = mDaoInterviewRooms1.get(position).getSeq();
			public2 = mDaoInterviewRooms1.get(position).getPublic2();
			name = mDaoInterviewRooms1.get(position).getName();
			selectedMyinterviewroomadded = mDaoInterviewRooms1.get(position).getMyinterviewroomadded();
			// The selection is stored in LocalDataStore before the request. The fields set above
			// are read again when the detail reply arrives.
			localDataStore.setAutoSelectSeq(roomseq);
			localDataStore.setIsExperience(false);
			GetInterviewRoomListDetail(roomseq);
		}
	};
	
	/**
	 * Builds the question list from list when listcount is positive, then starts
	 * InterviewClassroomDetail. It passes that list with the fields saved on click, plus subject,
	 * content and subscribed from the reply. The ArrayList goes in as a Serializable extra.
	 */
	private void jsonInterviewRoomListDetail2(JSONObject root) {
		try {
			int listcount = root.optInt("listcount");
			ArrayList<DaoInterviewClassroomQuestion2> questionList = new ArrayList<DaoInterviewClassroomQuestion2>();
			if (listcount > 0) {
				JSONArray array = root.getJSONArray("list");

				int count = array.length();
				JSONObject jsonData;
				for (int i = 0; i < count; i++) {
					jsonData = array.getJSONObject(i);

					String subject = jsonData.optString("subject").toString().trim();
					String type = jsonData.optString("type").toString();
					String imagesrc = jsonData.optString("imagesrc").toString();
					String mp4url = jsonData.optString("mp4url");
					String seq = jsonData.optString("seq");
					String qu_seq = jsonData.optString("quseq");
					String viewcount = jsonData.optString("viewcount").toString();
					String answerseq = jsonData.optString("answerseq").toString();
					String duration = jsonData.optString("duration").toString();
					String name = jsonData.optString("name").toString();
					String content = jsonData.optString("content").toString();
					String voice_sink = jsonData.optString("voice_sink").toString();
					String lang = jsonData.optString("lang").toString();
					String memotext = jsonData.optString("memotext").toString();
					int a_time = jsonData.optInt("wait_time");
					int q_time = jsonData.optInt("toronqtime");
					// Both the text "null" and an empty value become "", so the detail screen gets
					// a blank memo.
					if(memotext == null || memotext.equals("null") || memotext.length() <= 0) memotext = "";

					DaoInterviewClassroomQuestion2 dao = new DaoInterviewClassroomQuestion2();
					dao.setSubject(subject);
					dao.setType(type);
					dao.setImagesrc(imagesrc);
					dao.setUrl(mp4url);
					dao.setSeq(seq);
					dao.setQuseq(qu_seq);
					dao.setViewcount(viewcount);
					dao.setAnswersetseq(answerseq);
					dao.setDuration(duration);
					dao.setName(name);
					dao.setContent(content);
					dao.setWaittime(q_time);
					dao.setAnswertime(a_time);
					dao.setVoice_sink(voice_sink);
					dao.setLang(lang);
					dao.setMemotext(memotext);
					questionList.add(dao);
				}
			}
			String subject = root.optString("subject").toString();

			String content = root.optString("content").toString();
			String subscribed = root.optString("subscribed").toString();

			Intent intent = new Intent(this, InterviewClassroomDetail.class);
			intent.putExtra("list", questionList);
			intent.putExtra("roomseq", roomseq);
			intent.putExtra("name", name);
			intent.putExtra("subject", subject);
			intent.putExtra("public2", public2);
			intent.putExtra("subscribed", subscribed);
			intent.putExtra("myinterviewroomadded", selectedMyinterviewroomadded);
			intent.putExtra("type", type);
			intent.putExtra("content", content);
			startActivity(intent);
			progressDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed list or a missing required field shows the no-data toast, and the detail
			// screen is not opened.
			Toast.makeText(getApplicationContext(), getString(R.string.NoData), Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * Fades an image in over 500 ms, but only the first time its URI finishes loading. The static
	 * synchronized list remembers the URIs already shown for as long as the class stays loaded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	/**
	 * Fires when the last visible row reaches the end of the adapter's items, footer included.
	 * With 12 items and 6 visible, for example, it triggers once firstVisibleItem is 6 or more.
	 * The list must be non-empty and unlocked, so only one page is requested at a time.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem >= (totalItemCount - visibleItemCount)) {
			if (totalItemCount != 0 && !mLockListView) {
				Log2.i("Loading next items");
				addItems(10);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Locks paging at once, because onScroll keeps firing while the end stays visible. The request
	 * is then posted to this thread's Handler, so it runs after the current scroll callback
	 * returns.
	 */
	private void addItems(int number) {
		mLockListView = true;
		Runnable worker1 = new Runnable() {
			@Override
			public void run() {
				setParameter(m_sLastSeq);
				GetInterviewRoomList();
			}
		};
		new Handler().post(worker1);
	}
	/**
	 * Shows the server's resulttext with a single close button and leaves the list state
	 * unchanged.
	 */
	private void Dialog(String content) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(getString(R.string.notifications));
		alt_bld.setMessage(content).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	private void alertRetry() {
		// Called from the task's worker thread, which has no Looper. This thread posts the dialog
		// to the main Looper, so the dialog callbacks run on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Skips the dialog when the activity is already finishing.
						if (isFinishing()) return;
						new AlertDialog.Builder(MyInterviewClassroom.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// On a list failure, Yes resends the current postParameters, so
								// the same page is requested again.
								switch(requestMode) {
								case LIST:
									progressDialog.dismiss();
									GetInterviewRoomList();
									break;
								case DETAIL:
									progressDialog.dismiss();
									break;
								}
							}
						}).setNegativeButton(getString(R.string.button_No), null).show();
					}
				});
			}
		}).start();
	}
}
