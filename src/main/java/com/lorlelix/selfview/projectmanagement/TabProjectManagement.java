/*
 * Shows one project's detail screen as two tabs, to-do and completed, each an embedded activity
 * that receives the project's seq. The overflow button opens a popup menu with two actions. Edit
 * forwards every received extra to the add/edit screen in edit mode and closes this screen. Delete
 * encrypts the member seq, posts it with the project seq to the server on a background task, and
 * parses the JSON reply on the main thread. The progress dialog, the post parameters and MODE are
 * fields shared between the request setup, the task and the reply handling.
 */
package com.lorlelix.selfview.projectmanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.projectmanagement.add.AddProjectManagement;
import com.lorlelix.util.AES256Cipher;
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
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab content is hosted through the local activity manager, so each tab runs its own activity
 * inside this one.
 */
public class TabProjectManagement extends TabActivity {

	private ProgressDialog progressDialog;
	/**
	 * Built in deleteProjectManagement and read by RetriveTask, so it must be set before the task
	 * is executed.
	 */
	private ArrayList<NameValuePair> postParameters;
	private LocalDataStore localDataStore;
	private PopupMenu popup;
	
	private TabHost tab_host;

	/**
	 * Project fields copied from the launching intent; any missing extra stays null and is passed
	 * on as null to the edit screen and the tabs.
	 */
	private String seq;
	private String mSubject;
	private String mName;
	private String mLectureTime;
	private String mStartDate;
	private String mEndDate;
	private String mMainPopup;
	private String mHomeworkType;
	private String mNcsQuestionCount;
	
	private static final int MENU_COPYDEL = 104;
	private static final int MENU_COPYEDIT = 105;
	
	/**
	 * MODE is compared against these codes in processEntity; only DELETE_PROJECT is assigned in
	 * this class.
	 */
	private static final int DELETE_PROJECT = 1000;
	private static final int EDIT_PROJECT = 1001;
	private int MODE  = 0;
	
	private int tabHeight = 100;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_projectmanagement);

		/** Create ProgressDialog */ 
		progressDialog = new ProgressDialog(TabProjectManagement.this); 
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		progressDialog.setMessage(getString(R.string.msg_Wating)); 
		// A tap outside the spinner does not close it; it is dismissed only by the reply or error
		// paths below.
		progressDialog.setCanceledOnTouchOutside(false);
		
		localDataStore = LocalDataStore.getInstance(this);
		
		Intent intent = this.getIntent();
		seq = intent.getStringExtra("seq");
		mSubject = intent.getStringExtra("subject");
		mName = intent.getStringExtra("name");
		mLectureTime = intent.getStringExtra("lecture_time");
		mStartDate = intent.getStringExtra("startdate");
		mEndDate = intent.getStringExtra("enddate");
		mMainPopup = intent.getStringExtra("mainpopup");
		mHomeworkType = intent.getStringExtra("homeworktype");
		mNcsQuestionCount = intent.getStringExtra("ncsquestioncount");
		
		ImageButton ib_back = (ImageButton)findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton mImageButton = (ImageButton)findViewById(R.id.btnMore);
		// The popup is anchored to the more button and built once, so both items exist before the
		// first click.
		popup = new PopupMenu(this, mImageButton);
		popup.getMenu().add(0, MENU_COPYEDIT, 1, getString(R.string.create_interview_room_edit)); 
		popup.getMenu().add(0, MENU_COPYDEL, 2, getString(R.string.InterviewResult_Detail_Button_Delete)); 
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();				
				switch (itemId) {						
					case MENU_COPYEDIT: {
						Intent intent = new Intent(TabProjectManagement.this, AddProjectManagement.class);
						// With NO_HISTORY the edit screen is not kept on the back stack once the
						// user leaves it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("seq", seq);
						intent.putExtra("subject", mSubject);
						intent.putExtra("name", mName);
						intent.putExtra("lecture_time", mLectureTime);
						intent.putExtra("startdate", mStartDate);
						intent.putExtra("enddate", mEndDate);
						intent.putExtra("mode", "edit");
						intent.putExtra("mainpopup", mMainPopup);
						intent.putExtra("homeworktype", mHomeworkType);
						intent.putExtra("ncsquestioncount", mNcsQuestionCount);
						startActivity(intent);
						// This screen closes so that returning from the edit screen does not show
						// stale project data.
						finish();
						break;
					}
					case MENU_COPYDEL: {
						deleteProjectManagement();
						break;
					}				
				}
				return true;
			}
		});
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
		
		tab_host = getTabHost();
		// setup with the activity manager is required before adding tabs whose content is an
		// Intent; without it addTab throws.
		tab_host.setup(getLocalActivityManager());
		
		// 탭 변경시 리스너 등록 
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Only the two tag ids used in setTabs are handled; any other tag leaves the
				// indicator visibility unchanged.
				if(tabId.equals("Tabinside_ListProjectManagementTodo")) {
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.GONE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				} else if(tabId.equals("Tabinside_ListProjectManagementCompleted")) {
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.GONE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				}
			}
		});
		
		// The listener is registered before tabs are added, so it also fires when the first tab
		// becomes current during addTab.
		setTabs();
}
	
	private void setTabs() {
		Intent intent1 = new Intent(this, Tabinside_ListProjectManagementTodo.class);
		intent1.putExtra("seq", seq);
		addTab(getString(R.string.Consultant_Todo), "Tabinside_ListProjectManagementTodo", intent1);
		Intent intent2 = new Intent(this, Tabinside_ListProjectManagementCompleted.class);
		intent2.putExtra("seq", seq);
		addTab(getString(R.string.Consultant_Completed), "Tabinside_ListProjectManagementCompleted", intent2);
	}
	
	/**
	 * Each tab gets a custom indicator view showing the label in the theme color, with the given
	 * intent as its content.
	 */
	private void addTab(String label, String tagId, Intent intent) {
		TabHost.TabSpec spec = tab_host.newTabSpec(tagId);
		// Passing false for attachToRoot lets the layout params come from the tab widget while the
		// view is attached later by the TabHost.
		View tabIndicator = LayoutInflater.from(this)
				.inflate(R.layout.tab_indicator2, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		
		tab_host.addTab(spec);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Log2.i("KEYCODE_BACK");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts the delete request; the reply is handled in processEntity, and network or empty-reply
	 * failures are handled in RetriveTask.
	 */
	private void deleteProjectManagement() {
		
		MODE = DELETE_PROJECT;
		
		// The spinner is shown here and must be dismissed on every reply path in onPostExecute or
		// processEntity.
		progressDialog.show();
		
		// If encryption throws, this stays empty and the request is still sent with an empty
		// userseq.
		String enc_userseq = "";
		try {
			enc_userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(),"REPLACE_WITH_32_BYTE_AES_KEY____");
			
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
		
		//userseq, homeworkseq
		postParameters = new ArrayList<NameValuePair>();
		// The server receives the encrypted member seq and the plain project seq as form fields.
		postParameters.add(new BasicNameValuePair("userseq", enc_userseq));
		postParameters.add(new BasicNameValuePair("homeworkseq", seq));
		
		String postUrl = "";

		String appendUrl = "admin/ajax/homeworkdel.ajax.php";

		// CN logins use a fixed host; all other logins build a host from the school code.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			postUrl = "https://203.0.113.10/" + appendUrl;
		} else {
			postUrl = "https://"
					+ localDataStore.getSchoolCode() + ".interviewhost.co.kr.example/"
					+ appendUrl;
			// String.replace changes every occurrence of the substring, including one inside the
			// school code, to the stored third-level domain.
			postUrl = postUrl.replace("co.kr", localDataStore.getThirdDomain());

		}
		new RetriveTask().execute(postUrl);
	}
	
	/**
	 * Runs the POST off the main thread and returns the response body, or null when the request
	 * failed, to onPostExecute.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> { 
		
		@Override 
		protected String doInBackground(String... params) { 
			HttpParams httpParameters = new BasicHttpParams(); 
			HttpProtocolParams.setVersion(httpParameters,  HttpVersion.HTTP_1_1); 			
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// The connection must open within 15 seconds; once connected, each read may wait up to
			// 10 seconds.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			// Only the first URL passed to execute is used.
			String url = params[0]; 
			HttpPost httpPost = new HttpPost(url); 
			
			// Add parameters
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8")); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace(); 
			} 
			
			// It stays null on any network exception, which onPostExecute reports as a connection
			// failure.
			String result = null; 
			try {
				
				HttpResponse response = httpClient.execute(httpPost); 
				if (response.getEntity() != null) {
					try {
						result = EntityUtils.toString(response.getEntity()); 
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				
			}catch(ConnectTimeoutException e) {
				// Runs on the background thread, so the dialog is posted through a helper thread
				// to the main looper.
				alertConnectionTimeOut();
			}catch (UnknownHostException e) { 
				// An unknown host gets the same alert as a connect timeout; onPostExecute then
				// also shows the null-result toast and dismisses the spinner.
				alertConnectionTimeOut();
			}catch(SocketTimeoutException e) {
				// 소켓 타임아웃
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			// Releases the client's connections on every path, since each call creates a new
			// client.
			httpClient.getConnectionManager().shutdown();
			return result; 
		} 
		
		@Override 
		protected void onPostExecute(String result) { 
			try {
				// Null means the request failed, while an empty or whitespace-only body is treated
				// as a server error; both dismiss the spinner here.
				if(result != null) {
					if(result.trim().length() > 0) {
						processEntity(result);
					} else {
						progressDialog.dismiss();
						Toast.makeText(TabProjectManagement.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
						Log2.e("result is empty");
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(TabProjectManagement.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
					Log2.e("result is null");
				}	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace(); 
			}catch (IllegalStateException e) {
				e.printStackTrace(); 
			} catch (IOException e) {
				e.printStackTrace(); 
			}
	
		} 
	}
	
	/**
	 * Expects a JSON object with string fields result and resulttext; a missing field or invalid
	 * JSON goes to the JSONException handler.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {
		Log2.i("res : " + result);
		
		try {
			
			JSONObject jsonResp = new JSONObject(result);
			
			String resultCode = jsonResp.getString("result").toString();
			String resultTxt = jsonResp.getString("resulttext").toString();
			
			// A result of "0" keeps the screen open and shows resulttext in a dialog; any other
			// code in delete mode closes the screen.
			if(resultCode.equals("0")) {
				progressDialog.dismiss();
				Dialog(resultTxt);
			}else {
				// With MODE at any other value the spinner is not dismissed on this branch.
				if(MODE == DELETE_PROJECT) {
					progressDialog.dismiss();
					finish();
				}
			}
		}catch(JSONException e1) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Can be called from the background task; the dialog itself is built on the main looper,
	 * because UI must not be touched from a worker thread.
	 */
	private void alertConnectionTimeOut() {
		Thread t = new Thread (new Runnable(){ 
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						 // Skips the dialog if the activity is finishing, since showing one on a
						 // closing activity can fail.
						 if (isFinishing()) return;
						 new AlertDialog.Builder(TabProjectManagement.this)
						.setTitle(TabProjectManagement.this.getString(R.string.connection_failed))
						.setMessage(TabProjectManagement.this.getString(R.string.please_retry_later))
						.setNegativeButton(TabProjectManagement.this.getString(R.string.button_Close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									// On the connect-timeout and unknown-host paths, this Close
									// button also dismisses the spinner if it is still showing.
									progressDialog.dismiss();
								}
							}).show();
					}
				});
			}
		});
		t.start();
	}
	
	/**
	 * Shows a message with a single Close button; cancel only dismisses the dialog and leaves this
	 * screen open.
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(msg).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
}
