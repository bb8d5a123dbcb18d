/*
 * Shows two grids of UCC entries, a to-do grid and a completed grid, filled from a list the server
 * returns for a POST request. Tab clicks and onResume set mNetType before calling loadUcclist,
 * which builds the form parameters and starts RetriveTask; the task captures both the parameters
 * and mNetType when it is created. On the main thread a reply reaches processEntity only if its
 * tab still matches mNetType. processEntity routes it to that tab's parse method, which refills
 * that tab's list, points arrCurrentList at it and installs a new UccListAdapter holding that
 * list.
 */
package com.lorlelix.selfview.ucc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The progress spinner and both alert dialogs are built on getParent() rather than on this
 * activity, so they attach to the parent activity that hosts this screen.
 */
public class TabUCCMain extends BaseActivity {

	/**
	 * Background colors indexed by an item's Info2 value in getView; the eight entries allow
	 * indexes 0 to 7, so a color value outside that range, or one that is not a decimal integer,
	 * makes getView throw.
	 */
	public final static int colorList[] = {R.color.colorR1,R.color.colorR2,R.color.colorR3,R.color.colorR4,R.color.colorR5,R.color.colorR6,R.color.colorR7,R.color.colorR10};
	
	private TextView btnTodo = null;
	private TextView btnCompleted = null;

	private GridView mGridTodoList = null;
	private GridView mGridCompletedList = null;

	private ArrayList<UCCInfo> arrUccListTodo = new ArrayList<UCCInfo>();
	private ArrayList<UCCInfo> arrUccListCompleted = new ArrayList<UCCInfo>();
	/**
	 * Each grid's adapter keeps the list this field held when the adapter was created. It always
	 * points to whichever list was parsed last.
	 */
	private ArrayList<UCCInfo> arrCurrentList;

	private ArrayList<NameValuePair> postParameters;
	private ProgressDialog progressDialog;

	/**
	 * Identifies the tab a request was made for; onPostExecute and processEntity compare it with
	 * the tab showing.
	 */
	private enum ENET_TYPE {
		eNetType_process, eNetType_complete,
	};

	/**
	 * The tab showing now; it must be set before each loadUcclist call, because RetriveTask reads
	 * it when constructed and again when its reply arrives.
	 */
	private ENET_TYPE mNetType = ENET_TYPE.eNetType_process;

	private LocalDataStore localDataStore;

	/**
	 * Each tab click sets mNetType before loadUcclist so that the new task captures that tab, then
	 * swaps the visible grid and tab indicator; the list is refetched even if that tab was already
	 * showing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btn_todo) {
				mNetType = ENET_TYPE.eNetType_process;

				loadUcclist("process");

				btnTodo.setTextColor(getResources().getColor(R.color.main_theme_color3));
				btnCompleted.setTextColor(getResources().getColor(R.color.main_theme_color3));
				mGridTodoList.setVisibility(View.VISIBLE);
				mGridCompletedList.setVisibility(View.GONE);

				findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
				findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
			}else if (v.getId() == R.id.btn_completed) {
				mNetType = ENET_TYPE.eNetType_complete;

				loadUcclist("complete");

				btnTodo.setTextColor(getResources().getColor(R.color.main_theme_color3));
				btnCompleted.setTextColor(getResources().getColor(R.color.main_theme_color3));
				mGridTodoList.setVisibility(View.GONE);
				mGridCompletedList.setVisibility(View.VISIBLE);

				findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
				findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
			}else if (v.getId() == R.id.adducc) {
				Intent intent = new Intent(TabUCCMain.this,AddUcc.class);
				startActivity(intent);
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position indexes the clicked grid's own adapter.
			UCCInfo tmpInfo = (UCCInfo) parent.getItemAtPosition(position);
			Intent intent = new Intent(TabUCCMain.this, DetailUccList.class);
			// UCCInfo has to implement Serializable or Parcelable for this putExtra overload to
			// accept it.
			intent.putExtra("uccinfo", tmpInfo);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_uccmain);

		this.localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsExperience(false);

		// Created once per activity and shown again by every loadUcclist call; touches outside it
		// do not dismiss it.
		this.progressDialog = new ProgressDialog(getParent());
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(getString(R.string.msg_Wating));
		this.progressDialog.setCanceledOnTouchOutside(false);

		btnTodo = (TextView) findViewById(R.id.btn_todo);
		btnCompleted = (TextView) findViewById(R.id.btn_completed);

		btnTodo.setOnClickListener(onClick);
		btnCompleted.setOnClickListener(onClick);
		
		((Button) findViewById(R.id.adducc)).setOnClickListener(onClick);
		// Only the ADMIN and PROFESSOR member types get the add button; getMemberType() must not
		// return null here, since equals is called on its result.
		if(localDataStore.getMemberType().equals("ADMIN")||localDataStore.getMemberType().equals("PROFESSOR")){
			((Button) findViewById(R.id.adducc)).setVisibility(View.VISIBLE);
		}else{
			((Button) findViewById(R.id.adducc)).setVisibility(View.GONE);
		}

		mGridTodoList = (GridView) findViewById(R.id.grid_ucc_todo);
		mGridCompletedList = (GridView) findViewById(R.id.grid_ucc_completed);

		mGridTodoList.setOnItemClickListener(onItemClick);
		mGridCompletedList.setOnItemClickListener(onItemClick);

		//default
		findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
		// The third and fourth indicators are hidden here for good; later code toggles only the
		// first and second.
		findViewById(R.id.third_tab).setVisibility(View.GONE);
		findViewById(R.id.fourth_tab).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every return to this screen, including the first one after onCreate, resets to the to-do
		// tab and refetches it, whichever tab was showing before.
		mNetType = ENET_TYPE.eNetType_process;
		loadUcclist("process");

		btnTodo.setTextColor(getResources().getColor(R.color.main_theme_color3));
		btnCompleted.setTextColor(getResources().getColor(R.color.main_theme_color3));
		mGridTodoList.setVisibility(View.VISIBLE);
		mGridCompletedList.setVisibility(View.GONE);

		findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
	}

	/**
	 * state is sent to the server as is; callers pass "process" for the to-do tab and "complete"
	 * for the completed tab, matching the mNetType they set just before.
	 */
	private void loadUcclist(String state){
		String userseq = "";
		// A fresh list is built on every call. RetriveTask keeps the list this field holds when
		// the task is created.
		postParameters = new ArrayList<NameValuePair>();

		try {
			// The member sequence is sent encrypted with AES256Cipher rather than as plain text; a
			// cipher exception is only printed and the request still goes out.
			userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES_KEY_PLACEHOLDER");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		postParameters.add(new BasicNameValuePair("userseq", userseq));
		postParameters.add(new BasicNameValuePair("state", state));

		// The spinner is shown before the request starts and is dismissed when the reply, or its
		// failure, is handled.
		this.progressDialog.show();
		String phpUrl = "";
		// A CN login language uses one fixed host; any other language puts the school code in
		// front of the host, then String.replace swaps every "co.kr" in the whole URL for
		// getThirdDomain().
		if (this.localDataStore.getSelectLoginLanguage().equals("CN")) {
		    phpUrl = "https://203.0.113.10/ajax/ucc/load_ucclist.ajax.php";
		} else {
		    phpUrl = "https://" + this.localDataStore.getSchoolCode() + ".campusapp.co.kr.example/ajax/ucc/load_ucclist.ajax.php";
            phpUrl = phpUrl.replace("co.kr", this.localDataStore.getThirdDomain());
		}

		// execute returns at once; the reply is handled later in onPostExecute on the main thread.
		new RetriveTask().execute(phpUrl);
	}

	/**
	 * optString yields an empty string for a missing key, so only a missing "list" or a non-object
	 * entry throws here; that exception is swallowed and no new adapter is set.
	 */
	private void parseTodoList(JSONObject result){
		try {
			JSONArray list = result.getJSONArray("list");
			int len = list.length();

			// Cleared only after "list" has been read, so a reply without it leaves the previous
			// items in place.
			arrUccListTodo.clear();

			for (int count = 0; count < len; count++) {

				JSONObject item = list.getJSONObject(count);

				String seq = item.optString("seq").toString();
				String subject = item.optString("subject").toString();
				String content = item.optString("content").toString();
				String starttime = item.optString("starttime").toString();
				String endtime = item.optString("endtime").toString();
				String color = item.optString("color").toString();
				String datetime = item.optString("datetime").toString();
				String userseq = item.optString("userseq").toString();
				String name = item.optString("name").toString();

				String starttimetext = item.optString("starttimetext").toString();
				String endtimetext = item.optString("endtimetext").toString();
				String isjoin = item.optString("isjoin").toString();

				UCCInfo info = new UCCInfo();

				// getView reads Info1 as content, Info2 as color index, Info4 and Info5 as the
				// period texts, Info6 as name and Info7 as join flag; Info3 and Info8 carry the
				// owner and the item seq.
				info.setTitle(subject);
				info.setInfo1(content);
				info.setInfo2(color);
				info.setInfo3(userseq);

				info.setInfo4(starttimetext);
				info.setInfo5(endtimetext);
				info.setInfo6(name);
				info.setInfo7(isjoin);
				info.setInfo8(seq);

				arrUccListTodo.add(info);
			}

			// arrCurrentList must be set before the adapter is constructed, since the adapter
			// copies the reference in its field initializer; reversing these two steps would give
			// the to-do grid whichever list was parsed before.
			arrCurrentList = arrUccListTodo;
			mGridTodoList.setAdapter(new UccListAdapter(this));


		} catch (Exception e) {
		}
	}

	/**
	 * Same parsing and error handling as parseTodoList, but it fills the completed list and does
	 * not use the server's color value.
	 */
	private void parseCompletedList(JSONObject result){
		try {
			JSONArray list = result.getJSONArray("list");
			int len = list.length();

			arrUccListCompleted.clear();

			for (int count = 0; count < len; count++) {

				JSONObject item = list.getJSONObject(count);

				String seq = item.optString("seq").toString();
				String subject = item.optString("subject").toString();
				String content = item.optString("content").toString();
				String starttime = item.optString("starttime").toString();
				String endtime = item.optString("endtime").toString();
				String color = item.optString("color").toString();
				String datetime = item.optString("datetime").toString();
				String userseq = item.optString("userseq").toString();
				String name = item.optString("name").toString();

				String starttimetext = item.optString("starttimetext").toString();
				String endtimetext = item.optString("endtimetext").toString();
				String isjoin = item.optString("isjoin").toString();

				UCCInfo info = new UCCInfo();
				info.setTitle(subject);
				info.setInfo1(content);
				// completed items always use the last color slot
				info.setInfo2("7");
				info.setInfo3(userseq);

				info.setInfo4(starttimetext);
				info.setInfo5(endtimetext);
				info.setInfo6(name);
				info.setInfo7(isjoin);
				info.setInfo8(seq);

				arrUccListCompleted.add(info);
			}

			arrCurrentList = arrUccListCompleted;
			mGridCompletedList.setAdapter(new UccListAdapter(this));

		} catch (Exception e) {
		}
	}

	/**
	 * Reads only the list it captured, so refilling the other tab's list never changes this grid's
	 * items.
	 */
	private class UccListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		/**
		 * Field initializers run before the constructor body, so this copies whatever list the
		 * outer field points to at the moment the adapter is created.
		 */
		ArrayList<UCCInfo> arrCurrentList = TabUCCMain.this.arrCurrentList;

		public UccListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrCurrentList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrCurrentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridView;

			// A recycled view is reused as is; the title, detail and background are all rewritten
			// below, so nothing from the item it showed before remains.
			if (convertView == null) {
				gridView = inflater.inflate(R.layout.listitem_uccmain, parent, false);
			} else {
				gridView = convertView;
			}

			TextView title = (TextView) gridView.findViewById(R.id.title);
			title.setText(arrCurrentList.get(position).getTitle());

			TextView detail = (TextView) gridView.findViewById(R.id.detail);

			String joinStatus = "미참가";
			// Only an isjoin value of "1" picks the joined label; any other value, empty included,
			// picks the not-joined label.
			if(arrCurrentList.get(position).getInfo7().equals("1")){
				joinStatus = "참가";
			}

			// The detail text is the content, then the Info6 name, the join label and the
			// Info4-Info5 period, each after a fixed label and separated by line breaks.
			String DetailText = String.format("%s\n\n담당자:%s\n참가여부:%s\n\n제출기간:\n%s-%s", arrCurrentList.get(position).getInfo1(), arrCurrentList.get(position).getInfo6(), joinStatus, arrCurrentList.get(position).getInfo4(),arrCurrentList.get(position).getInfo5());

			detail.setText(DetailText);

			View itemBg = gridView.findViewById(R.id.item_bg);
			// For example, a to-do item whose color is "3" gets colorList[3], and every completed
			// item, set to "7", gets the eighth entry.
			int colIndex = Integer.parseInt(arrCurrentList.get(position).getInfo2());

			itemBg.setBackgroundResource(colorList[colIndex]);

			return gridView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing; Yes releases the StatusTimer instance and
		// kills the whole process, and No just closes the dialog. Returning true stops the default
		// back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(getParent()).setTitle(getString(R.string.notifications))
					.setMessage(getString(R.string.exit))
					.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							StatusTimer.getInstance(localDataStore).release();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).setNegativeButton(getString(R.string.button_No), null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both fields are set when loadUcclist constructs the task, which fixes this request's
	 * parameters and tab even if a later call replaces the outer fields.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		private final ArrayList<NameValuePair> postParameters = TabUCCMain.this.postParameters;
		private final ENET_TYPE netType = mNetType;

		@Override
		protected String doInBackground(String... params) {
			String sResult = null;
			HttpResponse response = null;
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// A 15 second connect timeout and a 10 second read timeout; a stalled request ends in
			// a caught exception and a null result.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10 * 1000);
			HttpPost httpPost = new HttpPost(params[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Timeouts and unknown hosts are caught silently; any caught failure, or a response
			// without an entity, leaves sResult null, which onPostExecute reports as a connection
			// failure.
			try {
				response = httpClient.execute(httpPost);
				if (response.getEntity() != null) {
					try {
						sResult = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (SocketTimeoutException e) {
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A new client is built for each request, so its connection manager is shut down here
			// once the request has completed or failed with a caught exception.
			httpClient.getConnectionManager().shutdown();
			return sResult;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Null covers network failures. Neither it nor a blank body reaches processEntity,
				// and a reply for a tab no longer showing is skipped.
				if (result != null) {
					// A body of only whitespace counts as empty and is reported as a server error.
					if (result.trim().length() > 0) {
						if (netType == mNetType) {
							processEntity(result);
						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(TabUCCMain.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
						Log2.e("result is empty");
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(TabUCCMain.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
					Log2.e("result is null");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	} // End of AsyncTask

	/**
	 * Expects a JSON object whose "result" and "resulttext" are both present; invalid JSON or a
	 * missing key throws JSONException and is shown as a server error. For example, result "0"
	 * shows resulttext in a dialog, and "1" or any other value parses the list for the current
	 * tab.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {
		// Logs the full reply body before parsing.
		Log2.i("res : " + result);

		JSONObject jsonObject = null;

		try {

			jsonObject = new JSONObject(result);
			String getResult = jsonObject.getString("result").toString();
			String getResultText = jsonObject.getString("resulttext").toString();
			if (getResult.equals("0")) {
				this.progressDialog.dismiss();
	
				Dialog(getResultText);
			} else {
				this.progressDialog.dismiss();

				// Only a reply for the tab showing gets here, so mNetType is also the request's
				// tab. Callers must set it before calling loadUcclist.
				if (mNetType == ENET_TYPE.eNetType_process) {
					parseTodoList(jsonObject);
				} else if (mNetType == ENET_TYPE.eNetType_complete) {
					parseCompletedList(jsonObject);
				}
			}

		} catch (JSONException e) {
			  progressDialog.dismiss();
			  Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a server message on the parent activity in a dialog with one button; Close only
	 * cancels the dialog and leaves the grids unchanged.
	 */
	private void Dialog(String msg) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());
		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(msg);
		alert.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
}
