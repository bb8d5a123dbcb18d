/*
 * Lets the user pick one interested company or one desired job from a server-supplied list and
 * remembers the choice. A button click sets the static MODE and calls LoadAutoSelectionMenu, which
 * builds the POST parameters and starts RetriveTask. The task's result goes to processEntity,
 * which uses MODE to pick jsonCompanyList or jsonJobList. Each of those builds a sectioned list
 * and starts ListAutoSelectionMenu through the parent activity. The static ActivityResult then
 * reads the picked entry and updates the buttons and LocalDataStore. The static fields exist so
 * that this static method can reach the buttons, the store and MODE.
 */
package com.lorlelix.selfview.practice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class AutomaticSelectionQuestionsHs extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so that the static ActivityResult can write the chosen entry into the store.
	 */
	static LocalDataStore localDataStore;
	static Button btnInterestedCompany;
	static Button btnInterestedJob;

	int m_nPosition;
	final static int LOAD_RECOMMENDED_INTERVIEW_LIST = 100;
	final static int LOAD_RECOMMENDED_INTERVIEW_DETAIL = 101;

	ArrayList<DaoAutoSelectionMenu> mDaoAutoSelectionMenus;

	ArrayList<NameValuePair> postParameters;
	/**
	 * Holds 0 until a button is clicked, then 1005 (company) or 1006 (job); processEntity, the
	 * request code and ActivityResult all depend on it staying unchanged until the result comes
	 * back.
	 */
	static int MODE = 0;
	ProgressDialog progressDialog;

	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_selection_questions_hs);

		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);
		// The dialog is built on the parent activity, the same window that the alert dialogs and
		// startActivityForResult use.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		btnInterestedCompany = (Button) findViewById(R.id.btnInterestedCompany);
		btnInterestedJob = (Button) findViewById(R.id.btnInterestedJob);

		btnInterestedCompany.setOnClickListener(this);
		btnInterestedJob.setOnClickListener(this);

	}

	public void onClick(View view) {

		if (view.getId() == R.id.btnInterestedCompany) {// 관심기업
			MODE = 1005;
			LoadAutoSelectionMenu();
		} else if (view.getId() == R.id.btnInterestedJob) {// 지망직책
			MODE = 1006;
			LoadAutoSelectionMenu();
		}

	}

	/**
	 * Shows a server message in a single-button alert on the parent activity; the Close button
	 * only cancels the dialog.
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(getString(R.string.notifications));
		builder.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Must run after MODE is set, because the response is dispatched on MODE rather than on
	 * anything in the request itself.
	 */
	private void LoadAutoSelectionMenu() {

		// Replaced on every call; RetriveTask reads this field when it runs, so it always posts
		// the most recently built parameters.
		postParameters = new ArrayList<NameValuePair>();

		// 학교종류
		postParameters.add(new BasicNameValuePair("collegetype",
				localDataStore.getSchoolType()));

		Log2.i("collegetype:" + localDataStore.getSchoolType());

		progressDialog.show();

		String url = "";
		// CN logins post to a fixed host; all other logins post to a per-school host.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.loadautoselectmenu.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode()
					+ ".sample-host.co.kr.example/ajax/app.loadautoselectmenu.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(url);

	}

	/**
	 * A result of "0" is a server-side refusal, and its resulttext is shown to the user. Any other
	 * value hands the whole object on according to MODE.
	 */
	private void processEntity(String res) throws IllegalStateException,
			IOException {

		Log2.i("res : " + res);

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(res);

			String result = jsonObj.getString("result").toString();
			String resulttext = jsonObj.getString("resulttext").toString();

			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				switch (MODE) {
				case 1005:// 관심기업
					jsonCompanyList(jsonObj);
					break;
				case 1006:// 지망직책
					jsonJobList(jsonObj);
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Reads the "kiup" array into list items. An item is marked as a section start when its
	 * leading sound differs from the previous item's.
	 */
	private void jsonCompanyList(JSONObject jsonObj) {
		try {
			JSONArray jsonArray = jsonObj.getJSONArray("kiup");

			int length = jsonArray.length();

			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

			// Holds the previous item's full name; it is reduced to its first character's initial
			// sound only at the moment of comparison.
			String preFirstChar = "";

			for (int i = 0; i < length; i++) {
				JSONObject ItemObj = jsonArray.getJSONObject(i);

				String seq = ItemObj.optString("seq");
				String name = ItemObj.optString("name");

				DaoAutoSelectionMenu itemData = new DaoAutoSelectionMenu();
				itemData.setSeq(seq);
				itemData.setName(name);
				// The first entry always opens a section, so the comparison below never has to
				// deal with an empty previous name.
				if (i == 0) {
					itemData.setSeparator(true);
				} else {
					// Both first characters are upper-cased before lookup, so "Apple" followed by
					// "avocado" gives the same input "A" and no separator.
					String firstChar = HangulUtils.getHangulInitialSound(name
							.substring(0, 1).toUpperCase());
					preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar
							.substring(0, 1).toUpperCase());
					Log2.i("preFirstChar:" + preFirstChar);
					Log2.i("firstChar:" + firstChar);
					if (!firstChar.equals(preFirstChar)) {
						itemData.setSeparator(true);
					} else {
						itemData.setSeparator(false);
					}
				}
				// The raw name is stored, not the reduced sound, because the next pass reduces it
				// again.
				preFirstChar = name;
				mDaoAutoSelectionMenus.add(itemData);
			}
			progressDialog.dismiss();

			Intent sub = new Intent(this, ListAutoSelectionMenu.class);
			sub.putExtra("title", "기업목록");// 제목
			sub.putExtra("list", mDaoAutoSelectionMenus);// 면접데이터
			// The parent activity receives the result, with MODE as the request code, so the
			// choice comes back through ActivityResult.
			getParent().startActivityForResult(sub, MODE);

		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Does the same as jsonCompanyList, but reads the "jikjong" array and uses a different list
	 * title.
	 */
	private void jsonJobList(JSONObject jsonObj) {
		try {
			JSONArray jsonArray = jsonObj.getJSONArray("jikjong");

			int length = jsonArray.length();

			mDaoAutoSelectionMenus = new ArrayList<DaoAutoSelectionMenu>();

			String preFirstChar = "";

			for (int i = 0; i < length; i++) {
				JSONObject ItemObj = jsonArray.getJSONObject(i);

				String seq = ItemObj.optString("seq");
				String name = ItemObj.optString("name");

				DaoAutoSelectionMenu itemData = new DaoAutoSelectionMenu();
				itemData.setSeq(seq);
				itemData.setName(name);
				if (i == 0) {
					itemData.setSeparator(true);
				} else {

					String firstChar = HangulUtils.getHangulInitialSound(name
							.substring(0, 1).toUpperCase());
					preFirstChar = HangulUtils.getHangulInitialSound(preFirstChar
							.substring(0, 1).toUpperCase());
					Log2.i("preFirstChar:" + preFirstChar);
					Log2.i("firstChar:" + firstChar);
					if (!firstChar.equals(preFirstChar)) {
						itemData.setSeparator(true);
					} else {
						itemData.setSeparator(false);
					}
				}
				preFirstChar = name;
				mDaoAutoSelectionMenus.add(itemData);
			}

			progressDialog.dismiss();

			Intent sub = new Intent(this, ListAutoSelectionMenu.class);
			sub.putExtra("title", "직무목록");// 제목
			sub.putExtra("list", mDaoAutoSelectionMenus);// 면접데이터
			getParent().startActivityForResult(sub, MODE);

		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Posts the form parameters off the UI thread and returns the raw body text, or null on any
	 * failure.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {
			HttpResponse response = null;

			// setup params
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(params);
			// Connection and read timeouts are each 15000 ms, so a dead host fails within about 15
			// seconds per phase.
			HttpConnectionParams.setConnectionTimeout(
					httpClient.getParams(), 15000); 
			HttpConnectionParams.setSoTimeout(
					httpClient.getParams(), 15000);

			HttpPost httpPost = new HttpPost(urls[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				// Every network exception is only logged and leaves response null, which turns
				// into a null result below.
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
			String response_str = null;
			if (response != null && response.getEntity() != null) {
				try {
					response_str = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The connection manager is shut down on every path before returning, because a new
			// client is created for each request.
			httpClient.getConnectionManager().shutdown();
			return response_str;
		}

		@Override
		protected void onPostExecute(String result) {
			// no response from the server
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(AutomaticSelectionQuestionsHs.this,
						getString(R.string.server_error), Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// json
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
	 * Static entry point for the list screen's result; it relies on MODE still holding the value
	 * that started the request.
	 */
	public static void ActivityResult(int requestCode, int resultCode, Intent data) {
		Log2.i("onActivityResult resultCode:" + resultCode + ",resultCode:" + resultCode);
		// Only a confirmed pick with a nonzero request code and returned data changes anything;
		// cancelling leaves both buttons as they were.
		if (resultCode == Activity.RESULT_OK && requestCode != 0
				&& data != null) {
			Bundle extras = data.getExtras();
			String seq = extras.getString("seq");
			String name = extras.getString("name");
			// Stores the mode as text, "1005" or "1006", next to the chosen seq, so only one kind
			// of selection is kept at a time.
			localDataStore.setSelectAutoMode("" + MODE);
			localDataStore.setAutoSelectSeq(seq);
			switch (MODE) {
			case 1005:// 기업목록
				btnInterestedCompany.setText(name);
				btnInterestedCompany.setTag(seq);
				// Choosing a company resets the job button to its prompt text, matching the single
				// selection kept in the store.
				btnInterestedJob
						.setText("자신의 관심직무 선택");
				break;
			case 1006:// 직무목록
				btnInterestedJob.setText(name);
				btnInterestedJob.setTag(seq);
				btnInterestedCompany
						.setText("자신의 관심기업 선택");
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens a confirmation dialog instead of finishing this activity. Yes releases the
		// status timer and kills the whole process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(getParent())
					.setTitle(getString(R.string.notifications))
					.setMessage(getString(R.string.exit))
					.setPositiveButton(getString(R.string.button_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									StatusTimer.getInstance(localDataStore).release();
									android.os.Process
											.killProcess(android.os.Process.myPid());

								}
							}).setNegativeButton(getString(R.string.button_No), null)
					.show();
			// Returning true consumes the key, so the default back handling never runs while the
			// dialog is shown.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
