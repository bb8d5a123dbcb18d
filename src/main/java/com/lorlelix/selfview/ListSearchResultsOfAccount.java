/*
 * Shows the accounts found by an earlier search, lets the user pick one, and asks the server to
 * send a password-reset message for it. onCreate parses the JSON passed in the launching intent
 * into a list of AccountInfo, which MyListAdapter renders. A tap stores the chosen userseq and
 * opens a confirmation dialog. Confirming fills the shared postParameters, then trySendResetPwd
 * picks a URL and runs RetriveTask, which posts the form off the main thread and hands the body to
 * processEntity on the UI thread.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.AccountInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSearchResultsOfAccount extends BaseActivity{

	/**
	 * Spinner shown from confirmation until the reset response is handled. It is created in
	 * onCreate, so it exists before any click can show it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Accounts shown in the list. It is filled in onCreate and indexed by list position in both
	 * the adapter and the click listener.
	 */
	ArrayList<AccountInfo> mAccountInfos;
	/**
	 * Form fields for the reset request. They are cleared and refilled on each confirmation, so a
	 * retry resends the values of the account chosen last.
	 */
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	/**
	 * m_sUserseq holds the account picked last. m_schoolCode and third come from the intent and
	 * form the request host when the login language is not CN.
	 */
	String m_sUserseq, m_schoolCode,third;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_account);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		ListView listview = (ListView) findViewById(R.id.listAccount);
		ImageButton ib = (ImageButton)findViewById(R.id.back_btn);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mAccountInfos = new ArrayList<AccountInfo>();
		Intent intent = getIntent();
		// The extra holds a JSON object whose "type" field selects which of the two shapes below
		// is read.
		String jsonAccounts = intent.getStringExtra(Config.JSON_DATA_KEY);
		m_schoolCode = intent.getStringExtra(Config.SCHOOL_CODES_KEY);
		third = intent.getStringExtra("third"); 
		
		JSONObject root = null;
		try {
			root = new JSONObject(jsonAccounts);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		// optString returns an empty string for a missing key, so an absent or unknown type
		// matches neither branch and the list stays empty.
		String sType = root.optString("type").toString();

		// An email search yields a single account, with its fields at the top level of the object.
		if("email".equals(sType)){
			String name = root.optString("name").toString();
			String email = root.optString("email").toString();
			String collegename = root.optString("collegename").toString();
			String userseq = root.optString("userseq").toString();
			
			AccountInfo aInfo = new AccountInfo();
			aInfo.setName(name);
			aInfo.setEmail(email);
			aInfo.setCollegeName(collegename);
			aInfo.setUserSeq(userseq);

			mAccountInfos.add(aInfo);
		} else if("name".equals(sType)){
			try {
				JSONArray arrayObjectsList = root.getJSONArray("member");
				int count = arrayObjectsList.length();

				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = arrayObjectsList.getJSONObject(i);

					String name = jsonObject.optString("name").toString();
					String email = jsonObject.optString("email").toString();
					String collegename = jsonObject.optString("collegename").toString();
					String userseq = jsonObject.optString("userseq").toString();
					
					AccountInfo aInfo = new AccountInfo();
					aInfo.setName(name);
					aInfo.setEmail(email);
					aInfo.setCollegeName(collegename);
					aInfo.setUserSeq(userseq);
					
					mAccountInfos.add(aInfo);
				}
			} catch (JSONException e) {
				// A parse failure part way through keeps the accounts already added before the
				// failing entry.
				e.printStackTrace();
			}
		}
		
		// The adapter gets the same list the click listener reads, so a clicked position maps to
		// the row the user saw.
		MyListAdapter listAdapter = new MyListAdapter(this, mAccountInfos);
		listview.setAdapter(listAdapter);
		listview.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * Presents each AccountInfo as one row showing name, college and email.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public MyListAdapter(Context c, ArrayList<AccountInfo> accountInfo) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = c;
			// Assigns the activity's field rather than a field of its own, so the adapter and the
			// click listener share one list.
			mAccountInfos = accountInfo;
		}

		@Override
		public int getCount() {
			return mAccountInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns only the name, not the AccountInfo, and the item id below is just the
			// position.
			return mAccountInfos.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are refilled in place; a new row is inflated only when convertView is
			// null.
			View v = convertView;
			if (convertView == null)
				v = inflater.inflate(R.layout.listitem_account, parent, false);

			TextView name = (TextView) v.findViewById(R.id.txtName);
			TextView sch = (TextView) v.findViewById(R.id.txtSchool);
			TextView email = (TextView) v.findViewById(R.id.txtEmail);
			
			name.setText(mAccountInfos.get(position).getName());
			sch.setText(mAccountInfos.get(position).getCollegeName());
			email.setText(mAccountInfos.get(position).getEmail());
			
			return v;
		}
	}

	/**
	 * Builds a confirmation message from the tapped account and remembers its userseq for the
	 * request the dialog may send.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String msg = mAccountInfos.get(position).getName() + " " + mAccountInfos.get(position).getCollegeName() + "\n" + mAccountInfos.get(position).getEmail() + "\n"+  getString(R.string.Find_ID_PW_List_Content2);
			m_sUserseq = mAccountInfos.get(position).getUserSeq();
			
			Dialog(getString(R.string.notifications), msg);
		}
	};

	/**
	 * OK starts the reset request, while Cancel only closes the dialog.
	 */
	private void Dialog(String title, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.cancel();
				// The spinner is shown before the request starts; onPostExecute or processEntity
				// dismisses it.
				progressDialog.show();
				
				// Cleared first so parameters from an earlier confirmation are not sent a second
				// time.
				postParameters.clear();
				postParameters.add(new BasicNameValuePair("userseq", m_sUserseq));
				postParameters.add(new BasicNameValuePair("multilanguage", LocalDataStore.getInstance(getApplicationContext()).getCountryCode()));
				postParameters.add(new BasicNameValuePair("multilanguage2", LocalDataStore.getInstance(getApplicationContext()).getLanguage()));
				
				trySendResetPwd();
				
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Plain dialog with only a Close button, used for errors and for failure text returned by the
	 * server.
	 */
	private void alertDialog(String title, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * Picks the endpoint and starts the background request. It is also called from the retry
	 * dialogs, reusing the current postParameters.
	 */
	private void trySendResetPwd() {
		
		 String url;
		 // With the CN login language a fixed host is used, and the intent values are not checked.
		 if(LocalDataStore.getInstance(this).getSelectLoginLanguage().equals("CN")) {
			 url = "https://203.0.113.10/ajax/app.pwmessage.ajax.php";
			}
			else
			{
				// Both values end up in the host name, so each must be non-null and made only of
				// letters, digits, dots and hyphens. Otherwise the spinner is closed and a server
				// error is shown without sending anything.
				if (!isHostPart(m_schoolCode) || !isHostPart(third)) {
					progressDialog.dismiss();
					alertDialog(getString(R.string.error), getString(R.string.server_error));
					return;
				}
				url = "https://"+m_schoolCode+".portal.co.kr.example/ajax/app.pwmessage.ajax.php";
				// swap the domain suffix for the one passed in the intent
				url = url.replace("co.kr", third);
			}
		 
		new RetriveTask().execute(url);

	}

	/**
	 * matches() tests the whole string, and an empty string fails because + needs at least one
	 * character.
	 */
	private static boolean isHostPart(String s) {
		return s != null && s.matches("[A-Za-z0-9.-]+");
	}
	
	/**
	 * Sends the form in the background and returns the body text, or null when no response could
	 * be read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = null;

			HttpClient client = new DefaultHttpClient();
			// Allows 10000 ms to connect and 10000 ms between reads; when either expires, the
			// matching exception below is caught.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost httpPost = new HttpPost(params[0]);

			try {
				// If encoding fails the post has no body, but it is still sent.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			HttpResponse resp = null;
			try {
				resp = client.execute(httpPost);
			} catch (ConnectTimeoutException e) {
				// Dialogs must be built on the UI thread, so connection failures post one there.
				// Yes calls trySendResetPwd again with the same URL rules and parameters.
				runOnUiThread(() -> new AlertDialog.Builder(ListSearchResultsOfAccount.this)
						.setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry)).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trySendResetPwd();
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.button_No), null).show());

			} catch (UnknownHostException e) {
				// Unknown host, read timeout and protocol errors are only logged. resp stays null,
				// so the task returns null.
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				// HttpHostConnectException is a subclass of ConnectException, so it must be caught
				// before that broader clause below.
				runOnUiThread(() -> new AlertDialog.Builder(ListSearchResultsOfAccount.this)
						.setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry)).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trySendResetPwd();
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.button_No), null).show());
			}

			catch (ConnectException e) {

				runOnUiThread(() -> new AlertDialog.Builder(ListSearchResultsOfAccount.this)
						.setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry)).setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trySendResetPwd();
					}
				}).setNegativeButton(getString(R.string.button_No), null).show());

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Any caught failure leaves resp null, which gives a null entity and a null result.
			HttpEntity entity = resp != null ? resp.getEntity() : null;

			if (entity != null) {
				try {
					response = EntityUtils.toString(entity);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Shutting down releases the client's connections whether or not a body was read.
			client.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result only closes the spinner; any retry dialog already posted stays on
			// screen.
			if (result == null) {
				progressDialog.dismiss();
				return;
			}
			try {
				// onPostExecute runs on the UI thread, so processEntity can show dialogs and start
				// activities directly.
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
	 * Expects a JSON object with "result" and "resulttext". A result of "0" shows resulttext as an
	 * error, and any other value opens CompleteResetPwd.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException {
		Log2.i("res : " + res);

		JSONObject root = null;
		try {
			root = new JSONObject(res);

			// getString throws JSONException for a missing key, which lands in the catch below and
			// shows a toast.
			String result = root.getString("result").toString();
			String resulttext = root.getString("resulttext").toString();

			progressDialog.dismiss();

			// For example, {"result":"0","resulttext":"..."} shows that text, while
			// {"result":"1",...} moves on to the completion screen.
			if (result.equals("0")) {
				alertDialog(getString(R.string.error), resulttext);
			} else {
				
				Intent intent = new Intent(this, CompleteResetPwd.class);
				startActivity(intent);
				
			}
		} catch (JSONException e) {
			// Dismissed here as well, because a parse failure skips the dismiss call above.
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();

		}

	}
}
