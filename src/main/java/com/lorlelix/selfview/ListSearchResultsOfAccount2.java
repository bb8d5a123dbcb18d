/*
 * Lists the accounts carried as JSON in the launching intent and, once the user picks one and
 * confirms, posts a password-reset request for that account to the server. onCreate parses the
 * JSON into mAccountInfos, which MyListAdapter renders, and a row click stores that row's userseq
 * in m_sUserseq and opens the confirm dialog. Confirming fills postParameters and calls
 * trySendResetPwd, which picks the host and runs RetriveTask. RetriveTask's background thread
 * reads the same postParameters, and its onPostExecute hands the reply to processEntity on the UI
 * thread. progressDialog is shown at confirm time and dismissed once a reply, or the lack of one,
 * is handled.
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

public class ListSearchResultsOfAccount2 extends BaseActivity {

	/**
	 * Spinner built once in onCreate; the confirm dialog shows it, and processEntity or
	 * onPostExecute dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Accounts in display order; list positions index straight into it, and MyListAdapter
	 * reassigns it to the list it is given.
	 */
	ArrayList<AccountInfo> mAccountInfos;
	/**
	 * userseq of the last clicked row, sent as the userseq form field.
	 */
	String m_sUserseq;
	/**
	 * School code from the intent, used as the host's first label in trySendResetPwd unless the
	 * login language is CN.
	 */
	String m_schoolCode;
	/**
	 * Form fields shared with RetriveTask: written on the UI thread before a task starts and read
	 * on its background thread.
	 */
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_account2);

        // Created here but shown only after the user confirms a reset; touches outside it do not
        // close it.
        progressDialog = new ProgressDialog(ListSearchResultsOfAccount2.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);  
		
		ListView lv = (ListView)findViewById(R.id.listAccount);
		ImageButton btn = (ImageButton)findViewById(R.id.back_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});

		mAccountInfos = new ArrayList<AccountInfo>();

		Intent intent = getIntent();
		// The account JSON arrives as a string under Config.JSON_DATA_KEY and is parsed just
		// below.
		String msg = intent.getStringExtra(Config.JSON_DATA_KEY);
		m_schoolCode = intent.getStringExtra(Config.SCHOOL_CODES_KEY);
		JSONObject data = null;
		try 
		{ 
			data = new JSONObject(msg); 
		} 
		catch (JSONException e) 
		{ 
			e.printStackTrace(); 
		}
		
		AccountInfo AccountItem;
		// optString yields an empty string for a missing key, so JSON without a type, or with any
		// type other than the two below, leaves the list empty.
		String info = data.optString("type").toString();
		// "email" carries a single account, "name" a list of matching members
		if("email".equals(info)){
			// In the email case the account fields sit at the top level of the JSON itself, not
			// inside an array.
			String userName = data.optString("name").toString();
			String userEmail = data.optString("email").toString();
			String userSchool = data.optString("collegename").toString();
			String userSeq = data.optString("userseq").toString();
			
			AccountItem = new AccountInfo();
			
            AccountItem.setName(userName);
            AccountItem.setEmail(userEmail);
            AccountItem.setCollegeName(userSchool);
            AccountItem.setUserSeq(userSeq);
            mAccountInfos.add(AccountItem);
		}
		else if("name".equals(info)){
			 JSONArray memberStatus;
			 
				try {
					
					// A missing member array or a non-object element throws JSONException, which
					// ends the loop but keeps the accounts added before it.
					memberStatus = data.getJSONArray("member");
					
					int size = memberStatus.length();
					
					for (int i = 0; i < size; i++) {
						
						JSONObject obj = memberStatus.getJSONObject(i);
						
						String userName = obj.optString("name").toString();
						String userEmail = obj.optString("email").toString();
						String userSchool = obj.optString("collegename").toString();
						String userSeq = obj.optString("userseq").toString();
						
				        AccountItem = new AccountInfo();
				        AccountItem.setName(userName);
				        AccountItem.setEmail(userEmail);
				        AccountItem.setCollegeName(userSchool);
				        AccountItem.setUserSeq(userSeq);
				        mAccountInfos.add(AccountItem);
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				} 

		}
		
		// The adapter is given mAccountInfos itself, so the adapter and the click listener read
		// the same list and the same positions.
		lv.setAdapter(new MyListAdapter(ListSearchResultsOfAccount2.this, mAccountInfos));
		lv.setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * Builds the confirm message from the clicked account and remembers its userseq for the reset
	 * request.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// For name N, college C and email E the message reads "N C", then E, then the resource
        	// text, each on its own line.
        	String content = mAccountInfos.get(position).getName()+ " " + mAccountInfos.get(position).getCollegeName()+ "\n"
        			+ mAccountInfos.get(position).getEmail()+"\n"
        			+ getString(R.string.Find_ID_PW_List_Content2);
        	// Set before the dialog opens, so the OK handler sends this row's userseq even if
        	// another row was clicked earlier.
        	m_sUserseq = mAccountInfos.get(position).getUserSeq();
        	Dialog(getString(R.string.notifications), content);
        }
    };
    
    /**
     * OK shows the spinner, fills the form anew with userseq plus the stored country code and
     * language, and starts the request. Cancel only closes the dialog.
     */
    private void Dialog(String title, String msg){	
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
					progressDialog.show();
					// Without clearing, the pairs from an earlier confirm would stay in the form
					// and be sent again with the new ones.
					postParameters.clear();
					postParameters.add(new BasicNameValuePair("userseq", m_sUserseq)); 
					postParameters.add(new BasicNameValuePair("multilanguage", LocalDataStore.getInstance(getApplicationContext()).getCountryCode()));
					postParameters.add(new BasicNameValuePair("multilanguage2", LocalDataStore.getInstance(getApplicationContext()).getLanguage()));
					trySendResetPwd();
				}
	    	})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
			// Empty handler; the button's default dismissal closes the dialog.
			public void onClick(DialogInterface dialog, int which){
					
			}
	    	});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }

    /**
     * Shows an error message with a single Close button, whose empty handler relies on the button
     * dismissing the dialog by default.
     */
    private void alertDialog(String title, String msg){	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
			.setMessage(msg)
			.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				
			}
	    	});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }

	/**
	 * Picks the reset endpoint from the stored login language and starts one RetriveTask; the
	 * retry prompts in RetriveTask call it again with the unchanged postParameters.
	 */
	private void trySendResetPwd(){	
		
		LocalDataStore localDataStore = LocalDataStore.getInstance(this);
		
		// the host is chosen by the school code
		String serverURL;
		
		// CN logins go to one fixed host; all others build the host from m_schoolCode.
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			serverURL = "https://203.0.113.10/ajax/app.pwmessage.ajax.php";
		}else{
			serverURL = "https://" + m_schoolCode + ".appserver.co.kr.example/ajax/app.pwmessage.ajax.php";
			
			// replace swaps each occurrence of the fixed domain segment for the stored third
			// domain, so getThirdDomain decides the host's tail.
			serverURL = serverURL.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		// A new task on each call, since an AsyncTask instance can be executed only once.
		new RetriveTask().execute(serverURL);
    }

	/**
	 * Reads result and resulttext from the reply; if either key is missing, getString throws and
	 * the server_error toast is shown instead.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException{
		
		Log2.i("res : " + res);
		
		JSONObject jObj = null; 
		try {
			jObj = new JSONObject(res);
			
			String msgResult = jObj.getString("result").toString();
			String msgText = jObj.getString("resulttext").toString();
			
			// Dismissed before branching, so the spinner is gone whether the error dialog or the
			// next screen follows.
			progressDialog.dismiss();
			
			// A result of "0" shows resulttext under the error title; any other value, such as
			// "1", opens CompleteResetPwd2.
			if(msgResult.equals("0")){
				alertDialog(getString(R.string.error),msgText);
			}else{
				Intent intent = new Intent(ListSearchResultsOfAccount2.this, CompleteResetPwd2.class);
				startActivity(intent);
			}			
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(ListSearchResultsOfAccount2.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
    }
    /**
     * Posts postParameters to the URL in params[0] off the UI thread and returns the body as a
     * string, or null when no response or no body arrives.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpResponse response = null;
			HttpClient client = new DefaultHttpClient();
			// The connect wait and the read wait are each capped at 10000 ms, that is 10 seconds.
			HttpConnectionParams.setConnectionTimeout(client.getParams(),10000); //Timeout Limit
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost post = new HttpPost(params[0]);
			
			try {
				// The form is URL-encoded as UTF-8; if encoding fails, the post goes out without a
				// body.
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			
			String res = null;
			try {
				response = client.execute(post);
		
			} catch( ConnectTimeoutException e ) {
				// Dialogs must be shown from the UI thread, so the retry prompt goes through
				// runOnUiThread; response stays null, so onPostExecute also shows the
				// connection_failed toast.
				runOnUiThread(() -> new AlertDialog.Builder( ListSearchResultsOfAccount2.this )
				.setTitle( getString(R.string.connection_failed) )
				.setMessage( getString(R.string.please_retry) )
				.setPositiveButton( getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						trySendResetPwd();
						dialog.dismiss();
					}
				})
				.setNegativeButton( getString(R.string.button_No), null )
				.show());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e2) {
				e2.printStackTrace();
			} catch (HttpHostConnectException e3) {
				// HttpHostConnectException is a subclass of ConnectException, so it has to be
				// caught before it; its prompt matches the one above.
				runOnUiThread(() -> new AlertDialog.Builder( ListSearchResultsOfAccount2.this )
				.setTitle( getString(R.string.connection_failed) )
				.setMessage( getString(R.string.please_retry) )
				.setPositiveButton( getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						trySendResetPwd();
						dialog.dismiss();
					}
				})
				.setNegativeButton( getString(R.string.button_No), null )
				.show());
			} catch (ConnectException e) {
				// Any other refused connection lands here; Yes again calls trySendResetPwd, which
				// starts a fresh task.
				runOnUiThread(() -> new AlertDialog.Builder( ListSearchResultsOfAccount2.this )
				.setTitle( getString(R.string.connection_failed) )
				.setMessage( getString(R.string.please_retry) )
				.setPositiveButton( getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						trySendResetPwd();
					}
				})
				.setNegativeButton( getString(R.string.button_No), null )
				.show());
			} catch (IOException e) {
				// Remaining I/O failures, like the unknown-host and socket-timeout cases above,
				// are only logged and leave res null.
				e.printStackTrace();
			}	
			
			// Both checks cover a failed execute and a reply without a body; in either case res
			// stays null.
			if (response != null && response.getEntity() != null) {
				try {
					res = EntityUtils.toString(response.getEntity());
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
	
			// Each task builds its own client, so it is shut down here whether or not a response
			// came back.
			client.getConnectionManager().shutdown();
			return res;
		}
		
		@Override
		protected void onPostExecute(String res) {
			// null stands for every network or body failure; a non-null body goes to processEntity
			// even when it is not JSON, and processEntity then shows server_error.
			if(res != null){
				try {
					processEntity(res);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(ListSearchResultsOfAccount2.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	/**
	 * Adapter over the activity's account list; as an inner class it reads the activity's
	 * mAccountInfos rather than keeping its own copy.
	 */
	public class MyListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public MyListAdapter(Context context, ArrayList<AccountInfo> list) 
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			// Points the activity's field at the given list; onCreate passes mAccountInfos, so the
			// field keeps the same list.
			mAccountInfos = list;
		}


		@Override
		public int getCount() {
			return mAccountInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns only the account's name, not the AccountInfo itself.
			return mAccountInfos.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the row positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{

			// Inflates listitem_account only when no recycled row is offered; recycled rows are
			// refilled with this position's data below.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.listitem_account, parent, false);
			}

			TextView TxtTitle		= (TextView)convertView.findViewById(R.id.txtName);
			TextView TxtSubTitle	= (TextView)convertView.findViewById(R.id.txtSchool);
			TextView TxtContent		= (TextView)convertView.findViewById(R.id.txtEmail);

			TxtTitle.setText(mAccountInfos.get(position).getName());
			TxtSubTitle.setText(mAccountInfos.get(position).getCollegeName());
			TxtContent.setText(mAccountInfos.get(position).getEmail());


			return convertView;
		}

	}
}
