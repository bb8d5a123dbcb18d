/*
 * Lets the user search by subject: the text field opens a separate search screen when tapped, and
 * the Search button posts the field's text to a server. Each request builds a form-parameter list
 * and a URL, then hands both to a background task, which sends an HTTP POST. The response goes
 * back to the UI thread and is read as a JSON object with result and resulttext keys. Three parser
 * methods turn a named JSON array into a list with separator flags and open the shared list screen
 * through the parent activity. The back key asks for confirmation before it ends the whole
 * process.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlelix.selfview.ListAutoSelectionMenu;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.SearchCompany;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen runs embedded inside a parent activity: every dialog, and every list screen it
 * starts, is built on getParent(), which Android returns as null for an activity that is not
 * embedded.
 */
public class AutomaticSelectionQuestionsUniv2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Built in onCreate on the parent activity and shared by all requests; each failure or finish
	 * path dismisses it.
	 */
	ProgressDialog progressDialog;
	EditText edtSearch;

	Button btnSearch;

	/**
	 * Request code passed to startActivityForResult when the list screen opens; it is static and
	 * is not assigned in this class.
	 */
	static int MODE;
	int m_nPosition;

	/**
	 * Rebuilt from scratch by each JSON list parser and then sent in full as the "list" extra.
	 */
	ArrayList<DaoAutoSelectionMenu> mDaoAutoSelectionMenus;
	ArrayList<NameValuePair> postParameters;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate sets it again each time
	 * the activity is created.
	 */
	static LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_selection_questions_college2);
		localDataStore = LocalDataStore.getInstance(this);
		// Turns on account-login mode in the shared store as soon as this screen is created.
		localDataStore.setIsAccountLoginMode(true);
		// getParent() must be non-null here, so this activity is only meant to be started inside a
		// parent activity.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		edtSearch = (EditText) findViewById(R.id.edtSearch);

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		// With focus turned off, a tap never brings up the keyboard on this field, so the click
		// listener below gets the tap instead.
		edtSearch.setFocusable(false);  
		edtSearch.setFocusableInTouchMode(false);
		edtSearch.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				// Hides any keyboard that is still showing before the search screen opens; the
				// typed text is not passed along in the intent.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
				Intent intent = new Intent(AutomaticSelectionQuestionsUniv2.this, SearchCompany.class); 
				startActivity(intent); 
			}

		});
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// Blank or whitespace-only text is caught here and shown as a notice dialog. Text that
			// passes is sent untrimmed, so "  math " goes out with its spaces.
			if(edtSearch.getText().toString().trim().length()>0)
				searchInterviewClassroom(edtSearch.getText().toString());
			else 
				Dialog(getString(R.string.dlg_etc_22));
			break;
		}
	}

	/**
	 * Shows a notice dialog with only a Close button, which just cancels the dialog. It is used
	 * both for input errors and for server messages.
	 */
	private void Dialog(String resultText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(resultText).setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Unlike the other request builders, this one does not show the progress dialog before the
	 * task starts.
	 */
	private void searchInterviewClassroom(String sText) {
		String strSendUrl = null;
		// RetriveTask takes this list when it is created, so a newer request that replaces the
		// field does not change what an earlier task sends.
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("searchtext", sText));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); //다국어 타입 
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));   //다국어 타입 
		// A "CN" login language sends the request to a fixed host. Any other language builds the
		// host from the school code, then replaces every "co.kr" in the whole URL string with the
		// stored third domain. For example, a third domain of "com" turns the host's "co.kr" into
		// "com".
		if(localDataStore.getSelectLoginLanguage().equals("CN")) 
			strSendUrl = "https://203.0.113.10/ir/ajax/irsubjectsearch.ajax.php";
		else 
			strSendUrl = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ir/ajax/irsubjectsearch.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(strSendUrl);
	}
	
	/**
	 * Asks the server for the automatic selection menu, using the same language parameters and
	 * host rule as the subject search.
	 */
	private void LoadAutoSelectionMenu() {
		postParameters = new ArrayList<NameValuePair>();
		String collegeType = null;
		// collegeType is "univ" only when the school type is "college"; for any other type it
		// stays null and is sent as a null value.
		if (localDataStore.getSchoolType().equals("college")) {
			// it is college
			collegeType = "univ";
		} 
		// The same value goes out as both collegetype and searchtext.
		postParameters.add(new BasicNameValuePair("collegetype", collegeType));
		postParameters.add(new BasicNameValuePair("searchtext", collegeType));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); //다국어 타입 
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));   //다국어 타입 

		Log2.i("collegetype:" + localDataStore.getSchoolType());
		progressDialog.show();
		String strSendUrl = null;
		if(localDataStore.getSelectLoginLanguage().equals("CN")) 
			strSendUrl = "https://203.0.113.10/ajax/app.loadautoselectmenu.ajax.php";
		else 
			strSendUrl = ("https://" + localDataStore.getSchoolCode() + ".interview-service.co.kr.example/ajax/app.loadautoselectmenu.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
		
		new RetriveTask().execute(strSendUrl);
	}

	/**
	 * Requests college information keyed by the school code. Its host is always the demo host,
	 * with "co.kr" swapped for the third domain, whatever the login language.
	 */
	private void getCollegeInfo() {
		progressDialog.show();

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("collegename",
				localDataStore.getSchoolCode()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); //다국어 타입 
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));   //다국어 타입 
		String strSendUrl = "https://demo.interview-service.co.kr.example/ajax/app.getcollegeinfo.ajax.php".replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + strSendUrl);

		new RetriveTask().execute(strSendUrl);
	}

	/**
	 * Does the POST off the UI thread and returns the response body, or null. onPostExecute then
	 * runs on the UI thread, so it can touch dialogs.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		private final ArrayList<NameValuePair> mParams = postParameters;

		protected String doInBackground(String... urls) {
			HttpParams params = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is
			// established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = 15000;
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 15000;

			// Both limits are 15000 ms, so a server that accepts the connection but never answers
			// still fails after about 15 seconds.
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			// 설정된 파라미터로 클라이언트 생성
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			// Instantiate an HttpClient
			HttpClient httpclient = new DefaultHttpClient(params);

			// Only the first URL passed to execute() is used.
			HttpPost httppost = new HttpPost(urls[0]);

				try {
					// If UTF-8 encoding fails, the exception is only printed and the POST goes out
					// with no body.
					httppost.setEntity(new UrlEncodedFormEntity(mParams,"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}


			String content = null;

			HttpResponse httpr_response = null;
			// Every listed network failure is caught and printed, which leaves the response null.
			// The task then returns null and the user sees the NoData dialog.
			try {
				// Client 생성 및 실행(request)
				httpr_response = httpclient.execute(httppost);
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
			
			// A response with no entity also counts as a failure and yields null content.
			if (httpr_response != null && httpr_response.getEntity() != null) {
				// Null이 아닌 경우
				try {
					content = EntityUtils.toString(httpr_response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			// Releases the client's connections after the body has been read, whether the call
			// succeeded or not.
			httpclient.getConnectionManager().shutdown();
			return content;
		}

		protected void onPostExecute(String result) {

			try {
				// A null body means the network or read step failed. Any non-null string, even
				// malformed JSON, goes to processEntity.
				if (result != null) {
					// It's correct
					processEntity(result);
				} else {
					progressDialog.dismiss();
					// Error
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
	 * Both "result" and "resulttext" must be present; a missing key or text that is not JSON
	 * throws JSONException, which dismisses the spinner and shows a server-error toast.
	 */
	private void processEntity(String jsonResponse)
			throws IllegalStateException, IOException {
		String result = null;
		String resultText = null;
		Log2.i("res : " + jsonResponse);
		try {
			JSONObject jsonobject = new JSONObject(jsonResponse);
			result = jsonobject.getString("result").toString();
			resultText = jsonobject.getString("resulttext").toString();
			// Only a result of "0" is handled here: the spinner is dismissed and the server's
			// resulttext is shown in the notice dialog.
			if (result.equals("0")) 
			{
				progressDialog.dismiss();
				Dialog(resultText);
			}
		} 
		catch (JSONException e) 
		{
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Parses the "kiup" array into list entries and opens the list screen. Entries take seq and
	 * name through optString, so a missing field becomes an empty string rather than an error.
	 */
	private void jsonCompanyList(JSONObject jsonobject) {
		try {
			JSONArray arr = jsonobject.getJSONArray("kiup");
			int len = arr.length();
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
			String preFirstChar = null;
			String firstChar = null;
			for (int i = 0; i < len; i++) {
				JSONObject EduJsonVal = arr.getJSONObject(i);
				String seq = EduJsonVal.optString("seq");
				String name = EduJsonVal.optString("name");

				DaoAutoSelectionMenu data = new DaoAutoSelectionMenu();
				data.setSeq(seq);
				data.setName(name);
				// The first entry always starts a section. Its name becomes the one that the next
				// entry is compared with.
				if (i == 0) {
					data.setSeparator(true);
					preFirstChar = name;
				} else {
					// Sections are marked only for the "KR" country code. Each name's first
					// character, upper-cased, goes through HangulUtils, and its result is compared
					// with the previous name's result. For example, if the results run X, X, Y,
					// the separator flags are true, false, true.
					if(localDataStore.getCountryCode().equals("KR")) 
					{
						// 한국식 리스트 
						firstChar = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
						preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar.substring(0, 1).toUpperCase());
						Log2.i("preFirstChar:" + preFirstChar);
						Log2.i("firstChar:" + firstChar);

						// If the first character of separator is different, make separator
						if (firstChar.equals(preFirstChar) == false) 
							data.setSeparator(true);
						else
							data.setSeparator(false);
						// Stores the raw name rather than its result, because the next pass
						// converts it again.
						preFirstChar = name;
					}
					else 
						data.setSeparator(false);
				}

				mDaoAutoSelectionMenus.add(data);
			}
			// The spinner is dismissed only after the whole list is built, just before the list
			// screen opens.
			progressDialog.dismiss();
			Intent intent = new Intent(
					AutomaticSelectionQuestionsUniv2.this,
					ListAutoSelectionMenu.class);
			intent.putExtra("title", getString(R.string.SelectSchool_Title));
			intent.putExtra("list", mDaoAutoSelectionMenus);
			// Started from the parent, so the result comes back to the parent activity with MODE
			// as the request code.
			getParent().startActivityForResult(intent, MODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the company parser, but for the "jikjong" array, and it marks sections whatever the
	 * country code.
	 */
	private void jsonJobList(JSONObject jsonobject) {
		try {
			JSONArray arr = jsonobject.getJSONArray("jikjong");
			int len = arr.length();
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
			String preFirstChar = null;
			String firstChar = null;
			for (int i = 0; i < len; i++) {
				JSONObject EduJsonVal = arr.getJSONObject(i);
				String seq = EduJsonVal.optString("seq");
				String name = EduJsonVal.optString("name");

				DaoAutoSelectionMenu data = new DaoAutoSelectionMenu();
				data.setSeq(seq);
				data.setName(name);
				if (i == 0)
					data.setSeparator(true);
				else {
					firstChar = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar.substring(0, 1).toUpperCase());
					Log2.i("preFirstChar:" + preFirstChar);
					Log2.i("firstChar:" + firstChar);

					// If the first character of separator is different, make separator
					if (firstChar.equals(preFirstChar) == false) {
						data.setSeparator(true);
					} else
						data.setSeparator(false);
				}
				// Updated on every pass, including the first, so each entry is compared with the
				// one just before it.
				preFirstChar = name;
				mDaoAutoSelectionMenus.add(data);
			}
			progressDialog.dismiss();
			Intent intent = new Intent(
					AutomaticSelectionQuestionsUniv2.this,
					ListAutoSelectionMenu.class);
			intent.putExtra("title", getString(R.string.SelectSchool_Title));
			intent.putExtra("list", mDaoAutoSelectionMenus);
			getParent().startActivityForResult(intent, MODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the job parser, but for the "major" array; all three parsers reuse the
	 * school-selection title.
	 */
	private void jsonMajorList(JSONObject jsonobject) {
		try {
			JSONArray arr = jsonobject.getJSONArray("major");
			int len = arr.length();
			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();
			String preFirstChar = null;
			String firstChar = null;
			for (int i = 0; i < len; i++) {
				JSONObject EduJsonVal = arr.getJSONObject(i);
				String seq = EduJsonVal.optString("seq");
				String name = EduJsonVal.optString("name");

				DaoAutoSelectionMenu data = new DaoAutoSelectionMenu();
				data.setSeq(seq);
				data.setName(name);
				if (i == 0)
					data.setSeparator(true);
				else {
					firstChar = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
					preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar.substring(0, 1).toUpperCase());
					Log2.i("preFirstChar:" + preFirstChar);
					Log2.i("firstChar:" + firstChar);

					// If the first character of separator is different, make separator
					if (firstChar.equals(preFirstChar) == false) {
						data.setSeparator(true);
					} else
						data.setSeparator(false);
				}
				// Keeps the raw name so that the next pass can convert its first character.
				preFirstChar = name;
				mDaoAutoSelectionMenus.add(data);
			}
			progressDialog.dismiss();
			Intent intent = new Intent(
					AutomaticSelectionQuestionsUniv2.this,
					ListAutoSelectionMenu.class);
			intent.putExtra("title", getString(R.string.SelectSchool_Title));
			intent.putExtra("list", mDaoAutoSelectionMenus);
			// The result is delivered to the parent activity, as with the other two lists.
			getParent().startActivityForResult(intent, MODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close this screen; it asks whether to exit the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(getParent())
			.setTitle(getString(R.string.notifications))
			.setMessage(getString(R.string.exit))
			.setPositiveButton(getString(R.string.button_Yes),
					new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int whichButton) {
					// Releases the shared status timer before the process is killed, because
					// killing the process skips the normal activity shutdown.
					StatusTimer.getInstance(localDataStore).release();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton(getString(R.string.button_No), null)
			.show();
			// Consumes the back press so the default handling never finishes this activity, even
			// when the user answers No.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
