/*
 * Runs a form screen that creates or edits a live interview room and posts it to a server as a
 * URL-encoded form. onCreate fills the form from an optional room passed in the launching intent
 * and seeds the date and times from the current clock. onClick drives the pickers and toggles. On
 * submit, addRoomList rebuilds the shared postParameters list and starts RetriveTask, which posts
 * off the UI thread and passes the response body to processEntity. The spinner shown before the
 * request is dismissed by processEntity or, when no body arrives, by onPostExecute.
 */
package com.lorlelix.selfview.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoLiveRoom;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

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
import org.json.JSONException;
import org.json.JSONObject;

public class AddInterviewLiveRoom extends Activity implements View.OnClickListener{
	

	/**
	 * Rebuilt on each submit on the UI thread and then read by RetriveTask on its background
	 * thread, so it must be complete before execute is called.
	 */
	private ArrayList<NameValuePair> postParameters;
	private LocalDataStore localDataStore;
	private EditText editTitle = null;
	private EditText editName = null;
	private EditText editPhone = null;
	private EditText editEmail = null;
	private TextView txtDate = null;
	private TextView txtTime1 = null;
	private TextView txtTime2 = null;
	private CheckBox checkTime = null;
	private CheckBox checkTarget = null;
	private ProgressDialog progressDialog;
	/**
	 * Null means create mode. Non-null means edit mode, which changes the heading and adds a seq
	 * parameter to the request.
	 */
	private DaoLiveRoom mRoomInfo = null;
	/**
	 * Schedule state, changed only by the pickers and read by addRoomList; the month holds the
	 * picker's 0-based index.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mStartHour;
	private int mStartMimute;
	private int mEndHour;
	private int mEndMinute;
	/**
	 * Room key copied from mRoomInfo in edit mode and sent only when mRoomInfo is non-null.
	 */
	private String seq;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_liveroom);
		
		
		localDataStore = LocalDataStore.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Touching outside the spinner does not dismiss it. It is dismissed once the request
		// finishes.
		progressDialog.setCanceledOnTouchOutside(false);
		
		ImageButton btn =(ImageButton)findViewById(R.id.back_btn);
		btn.setOnClickListener(this);
		ImageButton btnNext = (ImageButton)findViewById(R.id.next_btn);
		btnNext.setOnClickListener(this);
		
		editTitle = (EditText)findViewById(R.id.edit_subject);
		
		txtDate = (TextView) findViewById(R.id.live_date);
		txtTime1 = (TextView) findViewById(R.id.live_time1);
		txtTime2 = (TextView) findViewById(R.id.live_time2);
		
		checkTime = (CheckBox)findViewById(R.id.check_time);
		checkTarget = (CheckBox)findViewById(R.id.check_target);
		
		editName =  (EditText)findViewById(R.id.edit_target_name);
		editPhone =  (EditText)findViewById(R.id.edit_target_phone);
		editEmail =  (EditText)findViewById(R.id.edit_target_email);
		
		 TextView txtTitle = (TextView)findViewById(R.id.title);
		
		txtDate.setOnClickListener(this);
		txtTime1.setOnClickListener(this);
		txtTime2.setOnClickListener(this);
		checkTime.setOnClickListener(this);
		checkTarget.setOnClickListener(this);
		
		// With no "roomInfo" extra this is null and the screen stays in create mode.
		mRoomInfo = (DaoLiveRoom) getIntent().getSerializableExtra("roomInfo");
		
		if(mRoomInfo != null)
		{
			// A value of "1" marks an always-open room, so the schedule fields are disabled to
			// match the checked box.
			if(mRoomInfo.getAlways().equals("1"))
			{
				checkTime.setChecked(true);
				txtDate.setEnabled(false);
				txtTime1.setEnabled(false);
				txtTime2.setEnabled(false);
			}
			else
			{
				checkTime.setChecked(false);
				txtDate.setEnabled(true);
				txtTime1.setEnabled(true);
				txtTime2.setEnabled(true);
			}
			
			// In edit mode only the subject is prefilled; the contact fields start enabled and
			// empty, with the "anyone" box cleared.
			checkTarget.setChecked(false);
			editName.setEnabled(true);
			editPhone.setEnabled(true);
			editEmail.setEnabled(true);
			
			editTitle.setText(mRoomInfo.getSubject());
			seq = mRoomInfo.getSeq();
			
			txtTitle.setText(getString(R.string.edit_interview_room));
		}
		else
		{
			txtTitle.setText(getString(R.string.create_interview_room));
		}
		//initialize
		checkTime.setChecked(mRoomInfo != null && mRoomInfo.getAlways().equals("1"));
		checkTarget.setChecked(false);		 
		
		// month is kept 0-based, as the date picker uses it
		Calendar c = Calendar.getInstance();
		// Start and end both come from the same Calendar, so the end time first equals the start
		// time.
		mStartYear = c.get(Calendar.YEAR);
        mStartMonth = c.get(Calendar.MONTH);
        mStartDay = c.get(Calendar.DAY_OF_MONTH); 
        mStartHour = c.get(Calendar.HOUR_OF_DAY);
		mStartMimute = c.get(Calendar.MINUTE);
		
		mEndHour = c.get(Calendar.HOUR_OF_DAY);
		mEndMinute = c.get(Calendar.MINUTE);
		
		txtDate.setText(String.format("%d-%02d-%02d", mStartYear, mStartMonth+1, mStartDay));
		// Times are not zero-padded, so hour 9 and minute 5 show as "9:5", while the date pads
		// month and day, so month index 2 shows as "03".
		txtTime1.setText(String.format("%d:%d", mStartHour,mStartMimute));
		txtTime2.setText(String.format("%d:%d", mEndHour, mEndMinute));
	}
	

	@Override
	public void onClick(View v) {
		
		// Dispatches on the id of the clicked view; each view was registered with this listener in
		// onCreate.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.next_btn:  
		{
			
			String roomTitle = editTitle.getText().toString();
			// An empty subject returns with no message and sends no request.
			if(roomTitle == null || roomTitle.length() <= 0)
			{
				return;
			}
			
			addRoomList(roomTitle);
		}
		break;
		
		case R.id.check_time:
		
			// Checking "always" only disables the schedule fields and keeps their values;
			// addRoomList then sends always=1 instead of them.
			if(checkTime.isChecked() == true)
			{
				txtDate.setEnabled(false);
				txtTime1.setEnabled(false);
				txtTime2.setEnabled(false);
			}
			else
			{
				txtDate.setEnabled(true);
				txtTime1.setEnabled(true);
				txtTime2.setEnabled(true);
			}
			
			
			break;
		
			
		case R.id.check_target:
			
				// Checking the target box means anyone may join, so the interviewer's name, phone
				// and email are disabled and not sent.
				if(checkTarget.isChecked() == true)
				{
					editName.setEnabled(false);
					editPhone.setEnabled(false);
					editEmail.setEnabled(false);
				}
				else
				{
					editName.setEnabled(true);
					editPhone.setEnabled(true);
					editEmail.setEnabled(true);
				}
			
				break;
		
				
		case R.id.live_date:
		{				
			
			// Opens on the stored date; the listener writes the chosen values back so the next
			// open and the request both use them.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		        public void onDateSet(DatePicker view, int year,
		                int monthOfYear, int dayOfMonth) {
		        	mStartYear = year;
		        	mStartMonth = monthOfYear;
		        	mStartDay = dayOfMonth;
		        	
		        	txtDate.setText(String.format("%d-%02d-%02d", mStartYear, mStartMonth+1, mStartDay));

		        }
		    }, mStartYear, mStartMonth, mStartDay ).show(); //현재 연도와 달 지정해줌.
		}
		break;
		
		case R.id.live_time1:
		{
			// Uses a 24-hour picker seeded from the stored start time; the callback updates only
			// the start fields.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		        	mStartHour = hourOfDay;
		        	mStartMimute = minute;
		        	
		        	txtTime1.setText(String.format("%d:%d", mStartHour, mStartMimute));
				}
			}, mStartHour, mStartMimute, true).show();
		}
		break;
			
		case R.id.live_time2:
		{
			
			// The callback writes only the end fields and the second time label.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		        	mEndHour = hourOfDay;
		        	mEndMinute = minute;
		        	txtTime2.setText(String.format("%d:%d", mEndHour, mEndMinute));
				}
			}, mStartHour, mStartMimute, true).show();
		}
		break;
			
		default:
			break;
		}
	}
	
	private void addRoomList(String title) {
		// The spinner is shown only after the connectivity check passes, so the offline path has
		// nothing to dismiss.
		if (isOnline() == false) { // 인터넷에 연결되어 있는지 확인
			Dialog(getString(R.string.connection_check)); // 인터넷에 연결이 되어 있는지 확인하라는 메세지를 사용자에게 보냄
		} else {

			progressDialog.show();
			// A fresh list per submit keeps parameters from an earlier attempt out of this
			// request.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));

			postParameters.add(new BasicNameValuePair("subject", title));
			if(checkTime.isChecked() == true)
			{
				postParameters.add(new BasicNameValuePair("always", "1"));
			}
			else
			{
				// Sends the date as year then zero-padded month and day, with the month shifted
				// from 0-based; for month index 0 and day 5 the tail is "0105".
				postParameters.add(new BasicNameValuePair("start_d", String.format("%d%02d%02d", mStartYear,mStartMonth+1,mStartDay )));
	
				// Hours and minutes are sent as plain, unpadded integers.
				postParameters.add(new BasicNameValuePair("starth", String.format("%d", mStartHour)));
				postParameters.add(new BasicNameValuePair("startm", String.format("%d", mStartMimute)));
				
				postParameters.add(new BasicNameValuePair("endh", String.format("%d", mEndHour)));
				postParameters.add(new BasicNameValuePair("endm", String.format("%d", mEndMinute)));
			}
			
			if(checkTarget.isChecked() == true)
			{
				postParameters.add(new BasicNameValuePair("anyone", "1"));
			}
			else
			{
				postParameters.add(new BasicNameValuePair("interviewername", editName.getText().toString()));
				postParameters.add(new BasicNameValuePair("intervieweremail", editEmail.getText().toString()));
				postParameters.add(new BasicNameValuePair("interviewermobile", editPhone.getText().toString()));
			}
			
			
			// Only edit mode sends seq, which is how the request names the room being edited.
			if(mRoomInfo != null) {
				postParameters.add(new BasicNameValuePair("seq", seq));
			}	
			
			String url = "";
			// The "CN" login language selects a fixed host. Otherwise the host is the school code
			// under a shared domain, and "co.kr" anywhere in the assembled string is replaced with
			// the stored third domain.
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/live/ajax/makeliveroom.ajax.php"; // 중국 서버
			} else {
				url = ("https://" + localDataStore.getSchoolCode() + ".liveroom.example/live/ajax/makeliveroom.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			}

			// The task reads postParameters, which must not be rebuilt until the request has been
			// sent.
			new RetriveTask().execute(url);
		}
	}
	
	
	

	/**
	 * Parsing the RESULT
	 * 
	 */
	private void processEntity(String res) throws IllegalStateException, IOException {
		// Expects a JSON object with string fields "result" and "resulttext".
		Log2.i("res : " + res);
		try {
			JSONObject child = new JSONObject(res);
			// A missing key throws JSONException, which is handled as a server error below.
			String result = child.getString("result").toString();
			String resultText = child.getString("resulttext").toString();

			// Any result other than "0" counts as success and closes the screen. A "0" keeps the
			// form open and shows the server's text.
			if (result.equals("0")) // 값이 0일때는 문제가 있고 1일때는 정상적으로 완료
			{
				progressDialog.dismiss();
				Dialog(resultText);
			} else {
				progressDialog.dismiss();
				finish();
			}
		} catch (JSONException e) {
			// Malformed JSON still clears the spinner before the toast, so the form stays usable.
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows a message dialog with a close button
	 * 
	 * @param message
	 */
	private void Dialog(String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(getString(R.string.notifications));
		alertbox.setMessage(message)

		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; the activity stays open.
				dialog.cancel();
			}
		});
		alertbox.create().show();
	}

	/**
	 * Checks the network connection status
	 * 
	 * @return true if a network is connected or connecting
	 */
	public boolean isOnline() {
		// A null active network counts as offline, and a network that is still connecting counts
		// as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnectedOrConnecting());
	}
	

	/**
	 * Posts the parameters to the server and returns the response body
	 * 
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			String res = null;
			// A new client is made for each request and shut down after the response or any caught
			// failure.
			HttpClient client = new DefaultHttpClient();
			// Allows up to 20 seconds to connect and 8 seconds of silence while reading.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 8000);
			HttpPost post = new HttpPost(url[0]);
			try {
				// Encodes the form as UTF-8 so non-ASCII subjects and names keep their characters.
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				// Every listed network failure is caught, so res stays null and onPostExecute
				// shows the connection-failed toast.
				HttpResponse response = client.execute(post);
				if (response.getEntity() != null) {
					try {
						// A response with no entity also leaves res null.
						res = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) { // No Internet Connection
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				// Host Connection fail
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
			return res;
		}

		/**
		 * Runs on the UI thread, so it can touch dialogs, toasts and finish().
		 */
		@Override protected void onPostExecute(String result) {
			if (result != null) {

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
				// A null body means no usable response, so the spinner is cleared here because
				// processEntity never runs.
				progressDialog.dismiss();
				Toast.makeText(AddInterviewLiveRoom.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	


}
