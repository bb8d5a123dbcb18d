/*
 * Lists the names of attenders for one UCC item passed in the launching intent under "uccinfo".
 * onCreate prepares the spinner and list view, then loadUserList posts the item's getInfo8() value
 * as uccseq through RetriveTask. The task runs the POST off the UI thread and passes the body to
 * processEntity. processEntity refills the shared arrUserList and attaches a new MyListAdapter
 * that reads that list directly.
 */
package com.lorlelix.selfview.ucc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UccSettingUserList extends BaseActivity {
	private LocalDataStore localDataStore;
	/**
	 * Form for the POST; it must be set before the task starts, because doInBackground reads it on
	 * the task's thread.
	 */
	private ArrayList<NameValuePair> postParameters;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Has no adapter until a load returns a positive listcount.
	 */
	private ListView mUccUserListView = null;	
	/**
	 * Backing store for the adapter; processEntity clears and refills it.
	 */
	private ArrayList<String> arrUserList = new ArrayList<String>();
	
	private UCCInfo currentUCCInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucc_user_list);
		addActivity(this);
		localDataStore = LocalDataStore.getInstance(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Read before loadUserList, which sends its getInfo8() value.
		currentUCCInfo = (UCCInfo)getIntent().getSerializableExtra("uccinfo");
		
		mUccUserListView = (ListView) findViewById(R.id.ucc_user_list);
		
		// The load starts as soon as the screen is created.
		loadUserList();
	}

	/**
	 * Reads arrUserList from the enclosing activity instead of keeping its own copy, so its row
	 * count follows that list.
	 */
	private class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return arrUserList.size();
		}

		public Object getItem(int position) {
			return arrUserList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.listitem_menu, parent, false);
			}

			TextView txtTitle = (TextView) v.findViewById(R.id.txtName);
			txtTitle.setText(arrUserList.get(position));
			return v;
		}
	}
	
	/**
	 * The host is chosen the same way as in UccSetting: CN uses one fixed host, and any other
	 * language uses the school code host with every co.kr replaced by getThirdDomain().
	 */
	private void loadUserList() {
		this.postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("uccseq", currentUCCInfo.getInfo8()));

		progressDialog.show();
		String url = localDataStore.getSelectLoginLanguage().equals("CN") 
				? "https://203.0.113.10/ajax/ucc/load_attenderlist.ajax.php" 
				: ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/load_attenderlist.ajax.php")
						.replace("co.kr", localDataStore.getThirdDomain());
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * A result of "0" shows resulttext in a dialog; any other value counts as success, and the
	 * list is rebuilt from the list array when listcount is positive.
	 */
	private void processEntity(String result)
			throws IllegalStateException, IOException {
		Log2.i("res : " + result);
		try {
			JSONObject json = new JSONObject(result);
			String res = json.getString("result").toString();
			String resText = json.getString("resulttext").toString();
			if (res.equals("0")) {
				progressDialog.dismiss();
				Dialog(resText);
			} else {
				// 성공한 경우
				progressDialog.dismiss();
				// listcount is read as a string and parsed, so "3" gives 3; with 0 or less, the
				// list and the adapter are left as they were.
				int i = Integer.parseInt(json.getString("listcount").toString());
				if (i > 0) {
					try {
						JSONArray array = json.getJSONArray("list");
						int cnt = array.length();
						// Cleared only once a list is present, so earlier names are replaced
						// rather than appended.
						arrUserList.clear();
						for (int j = 0; j < cnt; j++) {
							JSONObject jo = array.getJSONObject(j);
							// optString does not throw when name is missing, so such an entry
							// still gets a row.
							String title = jo.optString("name").toString();
							
							arrUserList.add(title);
						}
						// A new adapter is attached after the list is filled; the loop bound comes
						// from the array length, not from listcount.
						mUccUserListView.setAdapter(new MyListAdapter(UccSettingUserList.this));
					} catch (Exception e) {
					}
				}
			}
		} catch (JSONException e) {
			// A body that is not JSON, or that lacks result or resulttext, closes the spinner and
			// shows the server error toast.
			progressDialog.dismiss();
			Toast.makeText(UccSettingUserList.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * A modal notice with the server's text and one Close button that only cancels the dialog.
	 */
	private void Dialog(String err) {
		AlertDialog.Builder mdialog = new AlertDialog.Builder(
				UccSettingUserList.this);
		mdialog.setTitle(getResources().getString(R.string.notifications));
		mdialog.setMessage(err)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = mdialog.create();
		alert.show();
	}
	
	/**
	 * Posts postParameters to the URL given to execute and returns the body, or null when none was
	 * read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = null;

			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

			HttpClient client = new DefaultHttpClient(httpParameters);
			// Allows up to 15000 ms to connect and 10000 ms of socket inactivity.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost httpost = new HttpPost(params[0]);

			try {
				httpost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse mResponse = client.execute(httpost);
				// The status code is not checked; any body present is read and handed to
				// processEntity.
				if (mResponse.getEntity() != null) {

					try {
						response = EntityUtils.toString(mResponse.getEntity());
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
			// Each caught network exception leaves response null, which onPostExecute reports as a
			// connection failure.
			client.getConnectionManager().shutdown();
			return response;
		}

		/**
		 * Runs on the UI thread; null is reported as a connection failure and a whitespace-only
		 * body as a server error.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// Only a non-blank body is parsed. A blank or null body closes the spinner.
					if (result.trim().length() > 0) {
						processEntity(result);
					} else {
						progressDialog.dismiss();
						Toast.makeText(UccSettingUserList.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
						Log2.e("result is empty");
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(UccSettingUserList.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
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
	}
}
