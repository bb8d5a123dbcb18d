/*
 * Lets the user pick an interested company for interview practice by fetching a list from the
 * server and opening a picker screen. A click sets the static MODE and builds postParameters, then
 * RetriveTask POSTs them off the UI thread and hands the reply to processEntity. processEntity
 * dispatches on MODE to a parser that builds DaoAutoSelectionMenu rows with section separators and
 * starts ListAutoSelectionMenu through the parent activity, using MODE as the request code. The
 * static ActivityResult later stores the chosen seq and updates the button. It relies on the
 * static fields set in onCreate.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.lorlelix.selfview.ListAutoSelectionMenu;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.woozzu.android.util.HangulUtils;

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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutomaticSelectionQuestionsUniv extends BaseActivity implements
		OnClickListener {
	/**
	 * Static so that the static ActivityResult can reach it; it is only assigned in onCreate, so
	 * ActivityResult must not run before that.
	 */
	static LocalDataStore localDataStore;
	/**
	 * Rebuilt on each request and read later by RetriveTask on its background thread, so starting
	 * a second request before the first is sent replaces the body the first one posts.
	 */
	ArrayList<NameValuePair> postParameters;
	String companyButtonText;
	ProgressDialog progressDialog;
	/**
	 * Static because processEntity and ActivityResult both branch on it; 1005 is company, 1006
	 * job, 1007 major, and the same value is the request code of the picker.
	 */
	int m_nPosition;

	static Button btnInterestedCompany;

	static int MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_selection_questions_college);

		localDataStore = LocalDataStore.getInstance(this);
		// Marks the stored session as account-login mode each time this screen is created.
		localDataStore.setIsAccountLoginMode(true);

		// 회사
		companyButtonText =getString(R.string.InterviewPractice_Univ_Button_Company);

		// Dialogs are built on getParent(), so this activity must be hosted inside a parent
		// activity.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		btnInterestedCompany = (Button) findViewById(R.id.btnInterestedCompany);
		
		btnInterestedCompany.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnInterestedCompany:
			MODE = 1005;
			LoadAutoSelectionMenu();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Shows Msg with a single Close button that only cancels the dialog.
	 */
	private void Dialog(String Msg) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getParent());
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm
				.setMessage(Msg)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

	private void LoadAutoSelectionMenu() {
		postParameters = new ArrayList<NameValuePair>();
		// Only school type "college" maps to "univ"; any other type posts a null collegetype
		// value.
		String collegeType = null;
		if(localDataStore.getSchoolType().equals("college")){
			collegeType = "univ";
		}
		
		postParameters.add(new BasicNameValuePair("collegetype",collegeType));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));

		Log2.i("collegetype:" + localDataStore.getSchoolType());
		progressDialog.show();

		String url = "";

		if ((localDataStore.getSelectLoginLanguage()).equals("CN")) {
			url = "https://203.0.113.10/ajax/app.loadautoselectmenu.ajax.php";
		} else {
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".interview-host.co.kr.example/ajax/app.loadautoselectmenu.ajax.php").replace(
					"co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);

	}
	
	/**
	 * Sends the school code and language settings to the fixed college-info endpoint through the
	 * same RetriveTask, so the reply is still routed by the current MODE in processEntity.
	 */
	private void getCollegeInfo() {
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();

		// 대학 이름
		postParameters.add(new BasicNameValuePair("collegename", localDataStore.getSchoolCode()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String url2 = "";

		url2 = "https://demo.interview-host.co.kr.example/ajax/app.getcollegeinfo.ajax.php";
		
		url2 = url2.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url2);

		new RetriveTask().execute(url2);
	}

	/**
	 * The reply must be a JSON object with "result" and "resulttext"; a missing key or malformed
	 * text lands in the catch and shows the server-error toast. Result "0" shows resulttext as an
	 * error dialog; any other result is parsed according to MODE.
	 */
	private void processEntity(String res) throws IllegalStateException,
			IOException {
		Log2.i("res : " + res);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res);
			String result = jsonObject.getString("result").toString();
			String resulttext = jsonObject.getString("resulttext").toString();

			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				switch (MODE) {
				case 1005:
					jsonCompanyList(jsonObject);
					break;
				case 1006:
					jsonJobList(jsonObject);
					break;
				case 1007:
					jsonMajorList(jsonObject);
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}


	
	/**
	 * Builds picker rows from the "kiup" array. The first row always starts a section. Later rows
	 * start one only for country code KR, when the initial-sound key of the upper-cased first
	 * character differs from the previous name's key. For example, names whose keys are A, A, B
	 * get separators true, false, true. Every name after the first must be non-empty for KR, since
	 * substring(0, 1) is taken on it.
	 */
	private void jsonCompanyList(JSONObject jsonObject){
		
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("kiup");

			int length = jsonArray.length();
			
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

			String preFirstChar = null;
		
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				
				String seq = object.optString("seq");
				String name = object.optString("name");
				
				DaoAutoSelectionMenu mDaoAutoSelectionMenu = new DaoAutoSelectionMenu();
				mDaoAutoSelectionMenu.setSeq(seq);
				mDaoAutoSelectionMenu.setName(name);
				if (i == 0) {
					mDaoAutoSelectionMenu.setSeparator(true);
					// Later rows compare against the previous name, not the first row of the
					// section; because the keys are equal within a section, the result is the
					// same.
					preFirstChar = name;
				} else {
					
					//한국어 언어인경우에만 색션을 구분
					if(localDataStore.getCountryCode().equals("KR")){
					
						String firstChar = HangulUtils.getHangulInitialSound(name
								.substring(0, 1).toUpperCase());

						String preFirstCharExtracted = HangulUtils
								.getHangulInitialSound(preFirstChar.substring(0, 1)
										.toUpperCase());

						Log2.i("preFirstChar:" + preFirstCharExtracted);
						Log2.i("firstChar:" + firstChar);

						if (!firstChar.equals(preFirstCharExtracted)) {
							mDaoAutoSelectionMenu.setSeparator(true);
						} else {
							mDaoAutoSelectionMenu.setSeparator(false);
						}

						preFirstChar = name;
					}else{
						// Outside KR the list is shown as one section, so preFirstChar is never
						// needed.
						mDaoAutoSelectionMenu.setSeparator(false);
					}
				}
				
				
				mDaoAutoSelectionMenus.add(mDaoAutoSelectionMenu);
			}
			progressDialog.dismiss();
			Intent intent = new Intent(this, ListAutoSelectionMenu.class);
			intent.putExtra("title", getString(R.string.SelectSchool_Title));
			intent.putExtra("list", mDaoAutoSelectionMenus);
			// Started from the parent, so the picker's result is delivered to the parent activity
			// with MODE as the request code.
			getParent().startActivityForResult(intent, MODE);
					
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Same row building as jsonCompanyList for the "jikjong" array, except sections are split by
	 * initial sound for every country code. On a JSON error it only prints the stack trace.
	 */
	private void jsonJobList(JSONObject jsonObject){
		
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("jikjong");

			int length = jsonArray.length();
			
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

			String preFirstChar = null;
		
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				
				String seq = object.optString("seq");
				String name = object.optString("name");
				
				DaoAutoSelectionMenu mDaoAutoSelectionMenu = new DaoAutoSelectionMenu();
				mDaoAutoSelectionMenu.setSeq(seq);
				mDaoAutoSelectionMenu.setName(name);
				if (i == 0) {
					mDaoAutoSelectionMenu.setSeparator(true);
					preFirstChar = name;
				} else {
					String firstChar = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					String preFirstCharExtracted = HangulUtils.getHangulInitialSound(preFirstChar.substring(0, 1).toUpperCase());
					
					Log2.i("preFirstChar:" + preFirstCharExtracted);
					Log2.i("firstChar:" + firstChar);
					
					if(!firstChar.equals(preFirstCharExtracted)){
						mDaoAutoSelectionMenu.setSeparator(true);
					}else{
						mDaoAutoSelectionMenu.setSeparator(false);
					}
					
					preFirstChar = name;
				}
				
				mDaoAutoSelectionMenus.add(mDaoAutoSelectionMenu);
			}
			progressDialog.dismiss();
			Intent intent = new Intent(this, ListAutoSelectionMenu.class);
			intent.putExtra("title", getString(R.string.SelectSchool_Title));
			intent.putExtra("list", mDaoAutoSelectionMenus);
			getParent().startActivityForResult(intent, MODE);
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as jsonJobList but reads the "major" array.
	 */
	private void jsonMajorList(JSONObject jsonObject){
		
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray("major");

			int length = jsonArray.length();
			
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

			String preFirstChar = null;
		
			for (int i = 0; i < length; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				
				String seq = object.optString("seq");
				String name = object.optString("name");
				
				DaoAutoSelectionMenu mDaoAutoSelectionMenu = new DaoAutoSelectionMenu();
				mDaoAutoSelectionMenu.setSeq(seq);
				mDaoAutoSelectionMenu.setName(name);
				if (i == 0) {
					mDaoAutoSelectionMenu.setSeparator(true);
					preFirstChar = name;
				} else {
					String firstChar = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					String preFirstCharExtracted = HangulUtils.getHangulInitialSound(preFirstChar.substring(0, 1).toUpperCase());
					
					Log2.i("preFirstChar:" + preFirstCharExtracted);
					Log2.i("firstChar:" + firstChar);
					
					if(!firstChar.equals(preFirstCharExtracted)){
						mDaoAutoSelectionMenu.setSeparator(true);
					}else{
						mDaoAutoSelectionMenu.setSeparator(false);
					}
					
					preFirstChar = name;
				}
				
				mDaoAutoSelectionMenus.add(mDaoAutoSelectionMenu);
			}
			progressDialog.dismiss();
			Intent intent = new Intent(this, ListAutoSelectionMenu.class);
			intent.putExtra("title", getString(R.string.SelectSchool_Title));
			intent.putExtra("list", mDaoAutoSelectionMenus);
			getParent().startActivityForResult(intent, MODE);
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts postParameters form-encoded in UTF-8 to the URL in params[0] and returns the response
	 * body, or null when no response or no body was obtained.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// Both the connect and the read timeout are 15000 ms; a timeout is caught below and
			// ends as a null result.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					15000); // 15초 이상 응답 없으면 TimeOut 발생
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);

			HttpPost httpPost = new HttpPost(params[0]);
			HttpResponse response = null;

			try {
				// If encoding fails the entity stays unset and the POST goes out without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Every network failure is only logged, leaving response null; onPostExecute then
			// shows the NoData dialog.
			try {
				response = httpClient.execute(httpPost);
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

			if (response != null) {

				if (response.getEntity() != null) {
					try {
						// The body is read whatever the HTTP status, so an error page reaches
						// processEntity and fails there as JSON.
						result = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A new client is made for each request and shut down here, after the body has been
			// read.
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					processEntity(result);
				} else {
					progressDialog.dismiss();
					Dialog(getString(R.string.NoData));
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
	 * Holds the rows of the most recent parse; it is replaced, not appended to, on each reply.
	 */
	ArrayList<DaoAutoSelectionMenu> mDaoAutoSelectionMenus;

	/**
	 * Static and given the parent's result arguments; only a RESULT_OK result with a non-zero
	 * request code and non-null data is applied. It records the current MODE as a string and the
	 * picked seq in localDataStore. Only in MODE 1005 does it also show the name on the button and
	 * keep the seq as its tag.
	 */
	public static void ActivityResult(int requestCode, int resultCode, Intent data) {
		Log2.i("onActivityResult resultCode:" + resultCode + ",resultCode:" + resultCode);
		if (resultCode == RESULT_OK) {
			if(requestCode != 0){

				if(data != null){
					Bundle bundle = data.getExtras();
					String seq = bundle.getString("seq");
					String name = bundle.getString("name");

					localDataStore.setSelectAutoMode(""+MODE);
					localDataStore.setAutoSelectSeq(seq);
					
					if(MODE == 1005){
						btnInterestedCompany.setText(name);

						btnInterestedCompany.setTag(seq);
					}
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is consumed and turned into an exit prompt. Yes releases the StatusTimer and
			// kills the whole process; No just closes the dialog. Other keys fall through to the
			// default handling.
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(getParent())
						.setTitle(getString(R.string.notifications))
						.setMessage(getString(R.string.exit))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
								StatusTimer.getInstance(localDataStore).release();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
						.setNegativeButton(getString(R.string.button_No), null)
						.show();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
