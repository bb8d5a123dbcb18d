/*
 * Runs the sign-in screen: the user picks a country and a school and enters an ID, then the
 * activity sends a chain of form POSTs and finally opens TabMain. Each request method replaces the
 * shared postParameters list, stores a number in mode and starts a RetriveTask. The task posts the
 * form off the main thread and hands the reply text to processEntity, which switches on mode to
 * parse it and often starts the next request. A sign-in goes through checkLogin, then login, then
 * an optional email update, then getVideoInterviewCategory, whose reply fills the application's
 * category list and opens TabMain. The chosen country is kept in imgCountry's tag and the chosen
 * school in btnSelectSchool's tag, and a null tag means nothing is chosen yet.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.consultant.message.SelfviewConsultantListActivity;
import com.lorlelix.selfview.dao.DaoCountry;
import com.lorlelix.selfview.dao.DaoVideoInterviewCategory;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.dao.SchoolCode;
import com.lorlelix.selfview.dao.UserInfo;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.woozzu.android.util.HangulUtils;

import java.io.File;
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

public class LoginAccountActivity extends BaseActivity {

	/**
	 * Spinner that every request method shows. processEntity dismisses it once the reply's result
	 * fields parse, and the retry dialog's No button also dismisses it.
	 */
	ProgressDialog progressDialog;
	CheckBox chkAutoLogin;
	EditText user_id;
	EditText user_pw;
	TextView start_text, txtContactUs;
	Button start_btn, start2_btn;
	/**
	 * Level of the school picked on a selection or join screen, such as "hs" or "college";
	 * onActivityResult uses it to choose the ID field's hint.
	 */
	String grade;

	QuestionInfo QINFO;
	private ArrayList<QuestionInfo> List;
	JSONArray array;

	/**
	 * Form fields for the next POST. Each request method builds a fresh list and only then calls
	 * execute, because RetriveTask reads this field inside doInBackground rather than taking it as
	 * an argument.
	 */
	ArrayList<NameValuePair> postParameters;
	SelfviewApplication application;
	private UserInfo INFO;

	/**
	 * Set true in onCreate just before the country list is requested; jsonCountryList then picks
	 * the first country itself instead of opening the country list screen.
	 */
	boolean bFirst;

	/**
	 * Tells processEntity how to read a reply and tells alertRetry which request to repeat. Each
	 * request method sets it before starting its task, and a reply is routed by whatever value
	 * mode holds when that reply arrives.
	 */
	int mode;

	LocalDataStore localDataStore;
	TextView txtCountry;
	ImageView imgCountry;
	ImageView imgSpinner;

	/**
	 * Domain string of the chosen country, taken from the country list's "domain" field or from
	 * ListCountry's result; takeSchoolList prefixes the college-list path with it.
	 */
	String countrydomain;

	RelativeLayout relativeSelectCountry;
	Button btnSelectSchool;

	/**
	 * School, high-school and company lists. They are first read from the launching intent, then
	 * rebuilt from each college-list reply and handed on to the selection, join and find-account
	 * screens.
	 */
	ArrayList<SchoolCode> univCodes;
	ArrayList<SchoolCode> highschoolCodes;
	ArrayList<SchoolCode> companyCodes;

	String osVer, model;

	/**
	 * Kept in a field so the OK and Cancel listeners, which are built before the dialog object
	 * exists, can dismiss it when they are clicked.
	 */
	Dialog dialogInputEmail;

	/**
	 * Gives postParameters a value before any request method runs, so RetriveTask never starts
	 * with a null list.
	 */
	public LoginAccountActivity() {
		postParameters = new ArrayList<NameValuePair>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		// The application object holds the shared video category list that
		// jsonVideoInterviewCategory fills in.
		application = (SelfviewApplication) getApplicationContext();

		localDataStore = LocalDataStore.getInstance(this);

		// Every visit to this screen starts with no stored ID, password or member sequence; the
		// login reply stores the member sequence again.
		localDataStore.setID("");
		localDataStore.setPwd("");
		localDataStore.setMemberSeq("");

		// In developer mode, a policy that logs disk and network access on the main thread is set
		// first.
		if (Config.DEVELOPER_MODE) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork() // 网络读写
							.penaltyLog().build());
		}
		// This call replaces whatever thread policy was set above, leaving one that permits
		// network access on this thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build());

		model = android.os.Build.MODEL;
		osVer = android.os.Build.VERSION.SDK_INT + "";
		Log2.i("modelName is :" + Build.MODEL);
		Log2.i("device is :" + Build.DEVICE);
		Log2.i("ProductName is :" + Build.PRODUCT);
		Log2.i("OS ver. is :" + Build.VERSION.SDK_INT);

		// Movie folder and its temporary twin, used for the cleanup below.
		final String path = Config.getInstance(this).getExternalMovieDir();
		final String path2 = Config.getInstance(this).getExternalMovieDirTemp();
		File f = new File(path);
		if (f.exists()) {
			// The cleanup runs on its own thread so onCreate does not wait on file work. The
			// folder is first renamed to the temporary path, which frees the original path at
			// once, and the renamed copy is then deleted.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean bRet = GeneralUtils.getInstance().rename(path,
							path2);

					// Deletion runs only when the rename succeeded, so a failed rename leaves the
					// folder where it was.
					if (bRet) {
						GeneralUtils.getInstance().deleteDir(path2);
					}

				}
			});
			thread.start();

		}

		// Tapping outside cannot hide the spinner, so the screen stays blocked while a request is
		// in flight.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);
		user_id = (EditText) findViewById(R.id.user_id);
		user_pw = (EditText) findViewById(R.id.user_pw);
		start_text = (TextView) findViewById(R.id.start_text);
		txtContactUs = (TextView) findViewById(R.id.txtContactUs);

		start_btn = (Button) findViewById(R.id.start_btn);
		start2_btn = (Button) findViewById(R.id.start2_btn);
		TextView btnJoin = (TextView) findViewById(R.id.btnJoin);
		TextView btnFindPw = (TextView) findViewById(R.id.btnFindPw);

		btnSelectSchool = (Button) findViewById(R.id.btnSelectSchool);
		// A null tag marks "no school chosen"; the school button and the start button both check
		// this.
		btnSelectSchool.setTag(null);

		relativeSelectCountry = (RelativeLayout) findViewById(R.id.relativeSelectCountry);
		txtCountry = (TextView) findViewById(R.id.txtCountry);
		imgSpinner = (ImageView) findViewById(R.id.imgSpinner);
		imgCountry = (ImageView) findViewById(R.id.imgCountry);
		// A null tag marks "no country chosen" until jsonCountryList or onActivityResult stores
		// the country initial here.
		imgCountry.setTag(null);

		// The auto-login box and the country row are never shown; auto-login is switched on by the
		// reply handlers, and the country comes from the country list reply.
		chkAutoLogin.setVisibility(View.INVISIBLE);

		relativeSelectCountry.setVisibility(View.GONE);

		// The string resource holds markup, which fromHtml renders as styled text.
		txtContactUs.setText(Html.fromHtml(getString(R.string.login_Content2)));
		// A tap opens the mail app with a new message addressed to support.
		txtContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// start E-Mail app & show new message view
				Uri uri = Uri.parse("mailto:support@interview-host.example");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
		});

		// School lists passed in by the launching screen; getSerializableExtra gives null for any
		// key that is missing.
		Intent intent = getIntent();
		univCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.UNIV_CODES_KEY);
		highschoolCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.HIGHSCHOOL_CODES_KEY);
		companyCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.COMPANY_CODES_KEY);

		// Join is opened with request code 1, and its result fills in the ID, school and country
		// in onActivityResult.
		btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginAccountActivity.this, Join.class);
				addActivity(LoginAccountActivity.this);
				startActivityForResult(intent, 1);
			}
		});

		btnFindPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginAccountActivity.this, FindAccount.class);
				startActivity(intent);
			}
		});

		// A school list depends on the country, so a tap with no country chosen only shows a
		// prompt.
		btnSelectSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imgCountry.getTag() == null) {
					Dialog(getString(R.string.SelectCountry_Content));
					return;
				}

				takeSchoolList();
			}
		});

		// mode is set here, but checkLogin overwrites it with its own value before any request
		// goes out. The check needs a country, a school and a non-blank ID; the password is not
		// checked at this point.
		start_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = 1002;

				if (imgCountry.getTag() == null
						|| btnSelectSchool.getTag() == null
						|| user_id.getText().toString().trim().equals("")) {
					// The prompt's Yes button opens the example preview instead of the sign-in
					// flow.
					Dialog();
					return;
				}

				checkLogin();
			}
		});

		start2_btn.setVisibility(View.GONE);

		// The whole text of the experience link is underlined so it reads as a link.
		SpannableString content = new SpannableString(
				getString(R.string.login_Experience));

		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		start_text.setText(content);
		start_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginAccountActivity.this,
						ExamplePreview.class);
				startActivity(intent);
			}
		});

		// The first country reply is auto-selected, so bFirst must be set before takeCountryList
		// runs.
		bFirst = true;

		takeCountryList();
	}

	/**
	 * Asks the chosen country's server for its college, high-school and company lists, with no
	 * form fields. It relies on countrydomain and on imgCountry's tag being set; the reply is
	 * handled as case 0 in processEntity.
	 */
	private void takeSchoolList(){
		progressDialog.show();

		Log2.i("CountryCode:" + imgCountry.getTag().toString());
		String url = "";

		mode = 0;
		postParameters = new ArrayList<NameValuePair>();

		url = countrydomain + "/ajax/app.loadcollegelist.ajax.php";

		Log2.i("url:" + url);
		new RetriveTask().execute(url);
	}

	/**
	 * Fetches the country list from a fixed host with mode 1016; jsonCountryList handles the
	 * reply.
	 */
	private void takeCountryList() {
		progressDialog.show();

		mode = 1016;
		postParameters = new ArrayList<NameValuePair>();

		String url = "https://demo.interview-host.example/ajax/app.loadcountrylist.ajax.php";

		Log2.i("url:" + url);
		new RetriveTask().execute(url);
	}

	/**
	 * Each return to this screen resets the recording-step counter to 0.
	 */
	@Override
	protected void onResume() {
		Log2.i("onResume");

		localDataStore.setCompletedRecordingStep(0);
		
		super.onResume();

	}

	/**
	 * Sends the device serial, member sequence and push registration ID under type "android". The
	 * mode 1019 reply is only logged.
	 */
	private void registerDeviceId() {
		progressDialog.show();

		String url = "";
		mode = 1019;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("uniqueid", localDataStore
				.getDeviceSerial()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("deviceid", localDataStore
				.getGcmRegId()));
		postParameters.add(new BasicNameValuePair("type", "android"));
		Log2.i("deviceid:" + localDataStore.getGcmRegId());

		// When the login language is CN a fixed address is used; otherwise the selected school's
		// initial becomes the first label of the host name. Any "co.kr" in the result is then
		// replaced with the stored third domain, and the other request methods build their URLs
		// the same way.
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/deviceid_add.ajax.php";
		else
			url = "https://" + btnSelectSchool.getTag()
					+ ".interview-host.example/ajax/deviceid_add.ajax.php";

		url = url.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(url);
	}

	/**
	 * Sends the ID and password in encrypted form with isenc set to "1". The reply is read as mode
	 * 1002. Both tags must be set, because getTag().toString() is called on each of them.
	 */
	private void login() {

		mode = 1002;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();

		String encodeID = null;
		String encodePw = null;

		String id = user_id.getText().toString();
		String pw = user_pw.getText().toString();

		// Every catch block only prints the trace, so if encryption fails that field is sent with
		// a null value.
		try {
			encodePw = AES256Cipher.AES_Encode(pw,
					"AES256_KEY_PLACEHOLDER_32_CHARS_");

			encodeID = AES256Cipher.AES_Encode(id,
					"AES256_KEY_PLACEHOLDER_32_CHARS_");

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

		Log2.i("encodeID : " + encodeID);

		postParameters.add(new BasicNameValuePair("email", encodeID));
		postParameters.add(new BasicNameValuePair("pw", encodePw));
		postParameters.add(new BasicNameValuePair("isenc", "1"));
		postParameters.add(new BasicNameValuePair("college", btnSelectSchool
				.getTag().toString()));

		// multilanguage carries the chosen country initial and multilanguage2 the stored app
		// language; the other requests send the same pair.
		postParameters.add(new BasicNameValuePair("multilanguage", imgCountry
				.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));

		String url = "";

		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.login2.ajax.php";
		else
			url = "https://" + btnSelectSchool.getTag()
					+ ".interview-host.example/ajax/app.login2.ajax.php";

		url = url.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(url);
	}

	/**
	 * First step of a sign-in: it sends only the plain ID, with mode 1014. The reply's result code
	 * decides whether to log in, look the account up, or show the server text.
	 */
	private void checkLogin() {
		progressDialog.show();

		mode = 1014;
		postParameters = new ArrayList<NameValuePair>();

		String url = "";

		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.login2check.ajax.php";
		else
			url = "https://"
					+ btnSelectSchool.getTag()
					+ ".interview-host.example/ajax/app.login2check.ajax.php";

		url = url.replace("co.kr", localDataStore.getThirdDomain());

		String id = user_id.getText().toString();

		postParameters.add(new BasicNameValuePair("multilanguage", imgCountry
				.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));
		postParameters.add(new BasicNameValuePair("id", id));

		new RetriveTask().execute(url);
	}

	/**
	 * Account lookup with mode 1015. The typed ID goes out as the email, with an empty name,
	 * together with the chosen school.
	 */
	private void tryFind() {
		progressDialog.show();

		mode = 1015;
		postParameters = new ArrayList<NameValuePair>();

		String url = "";

		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.idpwfind.ajax.php";
		else
			url = "https://" + btnSelectSchool.getTag()
					+ ".interview-host.example/ajax/app.idpwfind.ajax.php";

		url = url.replace("co.kr", localDataStore.getThirdDomain());

		String email2 = user_id.getText().toString();

		postParameters.add(new BasicNameValuePair("college", btnSelectSchool
				.getTag().toString()));
		postParameters.add(new BasicNameValuePair("name", ""));
		postParameters.add(new BasicNameValuePair("email", email2));
		postParameters.add(new BasicNameValuePair("multilanguage",
				imgCountry.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));

		new RetriveTask().execute(url);
	}

	/**
	 * Sends the email typed into the email dialog, with mode 1013. The host comes from the stored
	 * school code, which case 1014 saved before login ran, rather than from the button tag.
	 */
	private void modifyEmail(String email) {
		progressDialog.show();

		String url = "";
		mode = 1013;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("multilanguage", imgCountry
				.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("email", email));

		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/ajax/app.emailmodify.ajax.php";
		else
			url = "https://"
					+ localDataStore.getSchoolCode()
					+ ".interview-host.example/ajax/app.emailmodify.ajax.php";

		url = url.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(url);
	}

	// 인터뷰 동영상 설정 가져오기
	private void getVideoInterviewCategory() {
		progressDialog.show();

		mode = 1012;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("multilanguage", imgCountry
				.getTag().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));

		String url = "";

		if (localDataStore.getSelectLoginLanguage().equals("CN"))
			url = "https://203.0.113.10/interviewmovie/ajax/leftnavigation.ajax.php";
		else
			url = "https://"
					+ localDataStore.getSchoolCode()
					+ ".interview-host.example/interviewmovie/ajax/leftnavigation.ajax.php";

		url = url.replace("co.kr", localDataStore.getThirdDomain());

		new RetriveTask().execute(url);
	}

	/**
	 * Parses every reply. A reply without "result" or "resulttext" throws inside getString, and
	 * the catch dismisses the spinner. When result is "0" the password is cleared and the server
	 * text is shown. Otherwise mode picks the handler, and several handlers start the next
	 * request, which shows the spinner again.
	 */
	private void processEntity(String result) throws IllegalStateException,
			IOException {

		Log2.i("res : " + result);

		try {
			JSONObject json = new JSONObject(result);

			String ret = json.getString("result").toString();
			String retText = json.getString("resulttext").toString();

			// The spinner is dismissed only after both required keys have parsed, so a bad reply
			// still reaches the catch with the spinner showing.
			progressDialog.dismiss();

			if (ret.equals("0")) {
				user_pw.setText("");
				alertDialog(retText);
				return;
			}

			switch (mode) {

			// College-list reply: builds three SchoolCode lists and opens the school selection
			// screen.
			case 0: {
				JSONArray jsonArray = json.getJSONArray("college");
				int length = jsonArray.length();

				String prevName = null;
				univCodes = new ArrayList<SchoolCode>();
				for (int i = 0; i < length; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					String name = item.optString("name");
					SchoolCode code = new SchoolCode();
					code.setName(name);
					code.setInitial(item.optString("initial"));
					code.setGrade("college");
					code.setSecondomain(item.optString("secondomain"));
					code.setThirddomain(item.optString("thirddomain"));

					// The first entry always starts a section. After that, for KR only, an entry
					// starts a new section when the initial sound of its first letter differs from
					// the previous name's. With initial sounds A, A, B the flags come out true,
					// false, true. For other countries, entries after the first keep SchoolCode's
					// default separator value.
					if (i == 0) {
						code.setSeparator(true);
						prevName = name;
					} else {
						if (imgCountry.getTag().toString().equals("KR")) {
							if (!HangulUtils.getHangulInitialSound(
									name.substring(0, 1).toUpperCase())
									.equals(HangulUtils.getHangulInitialSound(prevName
											.substring(0, 1).toUpperCase()))) {
								code.setSeparator(true);
							} else
								code.setSeparator(false);
							prevName = name;
						}
					}
					univCodes.add(code);
				}

				// 고등학교 코드
				jsonArray = json.getJSONArray("hs");
				length = jsonArray.length();

				prevName = null;
				highschoolCodes = new ArrayList<SchoolCode>();
				for (int i = 0; i < length; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					String name = item.optString("name");
					SchoolCode code = new SchoolCode();
					code.setName(item.optString("name"));
					code.setInitial(item.optString("initial"));
					code.setGrade("hs");
					code.setSecondomain(item.optString("secondomain"));
					code.setThirddomain(item.optString("thirddomain"));

					if (i == 0) {
						code.setSeparator(true);
						prevName = name;
					} else {
						if (imgCountry.getTag().toString().equals("KR")) {
							if (!HangulUtils.getHangulInitialSound(
									name.substring(0, 1).toUpperCase())
									.equals(HangulUtils.getHangulInitialSound(prevName
											.substring(0, 1).toUpperCase()))) {
								code.setSeparator(true);
							} else
								code.setSeparator(false);
							prevName = name;
						}
					}
					highschoolCodes.add(code);
				}

				// Unlike "college" and "hs", a missing "kiup" array is allowed here: optJSONArray
				// gives null, length becomes 0 and the company list stays empty.
				jsonArray = json.optJSONArray("kiup");

				if (jsonArray == null)
					length = 0;
				else
					length = jsonArray.length();

				prevName = null;
				companyCodes = new ArrayList<SchoolCode>();
				for (int i = 0; i < length; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					String name = item.optString("name");
					SchoolCode code = new SchoolCode();
					code.setName(item.optString("name"));
					code.setInitial(item.optString("initial"));
					code.setGrade("kiup");
					code.setSecondomain(item.optString("secondomain"));
					code.setThirddomain(item.optString("thirddomain"));

					if (i == 0) {
						code.setSeparator(true);
						prevName = name;
					} else {
						if (imgCountry.getTag().toString().equals("KR")) {
							if (!HangulUtils.getHangulInitialSound(
									name.substring(0, 1).toUpperCase())
									.equals(HangulUtils.getHangulInitialSound(prevName
											.substring(0, 1).toUpperCase()))) {
								code.setSeparator(true);
							} else
								code.setSeparator(false);
							prevName = name;
						}
					}

					// Entries with a blank name are left out of the company list only; the college
					// and high-school lists keep every entry.
					if(name.trim().length()>0)
						companyCodes.add(code);
				}

				if (univCodes == null || highschoolCodes == null
						|| companyCodes == null) {
					Toast.makeText(this, getString(R.string.NoData),
							Toast.LENGTH_SHORT).show();

				} else {
					// KR opens the tabbed selection screen with all three lists and the country
					// code. Any other country opens the global screen with colleges only. Both use
					// request code 0, so the pick comes back through onActivityResult.
					if (imgCountry.getTag().toString().equals("KR")) {
						Intent intent = new Intent(LoginAccountActivity.this,
								SelectSchoolTabsStyled.class);
						intent.putExtra(Config.UNIV_CODES_KEY, univCodes);
						intent.putExtra(Config.HIGHSCHOOL_CODES_KEY,
								highschoolCodes);
						intent.putExtra(Config.COMPANY_CODES_KEY, companyCodes);
						intent.putExtra("countrycode", imgCountry.getTag()
								.toString());
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(LoginAccountActivity.this,
								SelectSchoolUnivGlobal.class);
						intent.putExtra(Config.UNIV_CODES_KEY, univCodes);
						startActivityForResult(intent, 0);
					}
				}
				break;
			}

			case 1: {
				jsonMoveJoin(json);
				break;
			}

			case 2: {
				jsonMoveFindAccount(json);
				break;
			}

			// Login reply: stores the member fields. Before any category request runs, the country
			// initial is saved as the country code, because jsonVideoInterviewCategory reads it
			// back to choose the intro movie language.
			case 1002: {

				localDataStore.setMemberSeq(json.optString("memberseq")
						.toString());
				localDataStore.setGrade(json.optString("grade").toString());
				localDataStore.setClassroom(json.optString("clas").toString());
				localDataStore.setAttenNum(json.optString("attennum")
						.toString());
				Log2.i("schooltype:" + json.optString("schooltype").toString());
				localDataStore.setSchoolType(json.optString("schooltype")
						.toString());

				// Only the exact string "1" turns lite mode on; any other value or a missing key
				// turns it off.
				if (json.optString("hslite").equals("1"))
					localDataStore.setLite(true);
				else
					localDataStore.setLite(false);

				localDataStore.setMemberType(json.optString("membertype")
						.toString());

				String name = json.optString("name").toString();
				String email = json.optString("email").toString();

				localDataStore.setName(name);
				localDataStore.setCountryCode(imgCountry.getTag().toString());

				// For CN and HK an email address is required before continuing. A stored email
				// leads straight to the category request; a blank one opens the email dialog,
				// whose OK button goes on through modifyEmail.
				if (imgCountry.getTag().toString().equals("CN")
						|| imgCountry.getTag().toString().equals("HK")) {
					email = email.trim();
					if (email.length() > 0) {
						getVideoInterviewCategory();
						localDataStore.setAutoLogin(true);
					} else {
						DialogInputEmail();
					}
				} else {
					getVideoInterviewCategory();
				}
				break;
			}

			// The device registration reply needs nothing beyond a result other than "0".
			case 1019: {
				Log2.i("Device ID Registered!");
				break;
			}

			case 1012: {
				jsonVideoInterviewCategory(json);
				break;
			}

			// Once the email is saved, auto-login is turned on and the flow continues exactly as
			// it does for a stored email.
			case 1013: {
				localDataStore.setAutoLogin(true);
				getVideoInterviewCategory();
				break;
			}

			// The result is "1", "2" or "3" here, since "0" was handled above. "1" saves start
			// mode HOME and the school code, then logs in. "2" runs the account lookup. "3" shows
			// the server's text. Any other value does nothing further.
			case 1014: {
				String ret2 = json.getString("result").toString();

				if (ret2.equals("1")) {
					String id = user_id.getText().toString();
					localDataStore.setStartMode("HOME");
					localDataStore.setSchoolCode(btnSelectSchool.getTag()
							.toString());
					login();
				} else if (ret2.equals("2")) {
					tryFind();
				} else if (ret2.equals("3")) {
					Dialog(retText);
				}

				break;
			}

			// A non-blank userseq means a match was found. The raw reply text and the school
			// initial go to the results screen; otherwise the no-data notice is shown.
			case 1015: {
				String ret2 = json.optString("userseq").toString();

				if (!ret2.trim().equals("")) {
					Intent intent = new Intent(LoginAccountActivity.this,
							ListSearchResultsOfAccount2.class);
					intent.putExtra(Config.JSON_DATA_KEY, result);
					intent.putExtra(Config.SCHOOL_CODES_KEY, btnSelectSchool
							.getTag().toString());
					startActivity(intent);
				} else
					Dialog(getString(R.string.NoData));
				break;
			}


			case 1016: {
				jsonCountryList(json);
				break;
			}

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds DaoCountry entries from the "country" array, reusing the json variable for each item.
	 * It then selects a country or offers a choice.
	 */
	private void jsonCountryList(JSONObject json) {
		try {
			JSONArray jsonArray = json.getJSONArray("country");
			int length = jsonArray.length();

			ArrayList<DaoCountry> arListCountry = new ArrayList<DaoCountry>();

			for (int i = 0; i < length; i++) {
				json = jsonArray.getJSONObject(i);

				String name1 = json.optString("name1").toString();
				String country = json.optString("country").toString();
				String icon = json.optString("icon").toString();
				String domain = json.optString("domain").toString();

				DaoCountry dao = new DaoCountry();
				dao.setName(name1);
				dao.setInitial(country);
				dao.setImage(icon);
				dao.setDomain(domain);

				arListCountry.add(dao);
			}

			// On the first load with a non-empty list, the first country is selected without
			// asking. Otherwise a non-empty list opens ListCountry with request code 1016, and an
			// empty list shows the no-data notice.
			if (bFirst && length > 0) {
				DaoCountry dao = arListCountry.get(0);

				String initial = dao.getInitial();
				String image = dao.getImage();
				String name1 = dao.getName();

				// Only the text before the first "|" is shown; for example "Alpha|Beta " becomes
				// "Alpha" after the trim below.
				if (name1.contains("|")) {
					String[] array = name1.split("\\|");
					name1 = array[0];
				}

				name1 = name1.trim();

				countrydomain = dao.getDomain();

				txtCountry.setVisibility(View.VISIBLE);
				imgSpinner.setVisibility(View.VISIBLE);

				txtCountry.setText(name1);
				imgCountry.setTag(initial);
				// Picking a country clears the school choice, because schools belong to a country,
				// and puts back the button's default label.
				btnSelectSchool.setTag(null);
				btnSelectSchool.setText(getString(R.string.login_Button_Department));
				// The URL builders compare this stored initial with "CN" to choose between the
				// fixed address and the school subdomain.
				localDataStore.setSelectLoginLanguage(initial);
			} else {
				if (length > 0) {
					Intent intent = new Intent(LoginAccountActivity.this,
							ListCountry.class);
					intent.putExtra("Country", arListCountry);
					startActivityForResult(intent, 1016);
				} else
					Dialog(getString(R.string.NoData));
			}

		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}
	}

	/**
	 * Turns the "list" array into the application's flat category list, placing sub-entries right
	 * after their parent. If anything results, it opens TabMain and closes this screen; an empty
	 * list shows the no-data notice.
	 */
	private void jsonVideoInterviewCategory(JSONObject json) {
		try {

			JSONArray jsonArray = json.getJSONArray("list");

			int length = jsonArray.length();

			// The shared list is replaced, not appended to, so a repeated request does not leave
			// duplicates.
			application.arListVideoInterviewCategory = new ArrayList<DaoVideoInterviewCategory>();

			for (int i = 0; i < length; i++) {
				json = jsonArray.getJSONObject(i);

				String name = json.optString("name").toString();
				String category1 = json.optString("category").toString();
				String category2 = json.optString("category2").toString();
				String isSpan = json.optString("isspan").toString();

				DaoVideoInterviewCategory dao = new DaoVideoInterviewCategory();
				dao.setName(name);
				dao.setIsspan(isSpan);

				// If "category" is empty, "category2" is used and the code type is "2"; otherwise
				// "category" is used with code type "1". For example, category "" with category2
				// "x" gives category1 "x" and code type "2".
				if (category1.length() == 0) {
					dao.setCategory1(category2);
					dao.setCodeType("2");
				}
				else
				{
					dao.setCategory1(category1);
					dao.setCodeType("1");
				}

				String strType="regular";

				// Only the raw categories "answer" and "foreign" count as irregular; sub-entries
				// copy this type from their parent.
				if (category1.equals("answer")) {
					dao.setType("irregular");
					strType="irregular";
				}
				else if (category1.equals("foreign")) {
					dao.setType("irregular");
					strType="irregular";
				}
				else {
					dao.setType("regular");
					strType="regular";
				}

				application.arListVideoInterviewCategory.add(dao);

				/**
				 * 하위 카테고리
				 */
				if (isSpan.equals("1")) {
					int spanCount = json.optInt("spancount");

					if (spanCount > 0) {

						JSONArray jsonArray2 = json.getJSONArray("sublist");

						int length2 = jsonArray2.length();

						for (int j = 0; j < length2; j++) {
							JSONObject json2 = jsonArray2.getJSONObject(j);

							DaoVideoInterviewCategory dao2 = new DaoVideoInterviewCategory();

							String name2 = json2.optString("nametext")
									.toString();
							String category2_2 = json2.optString("name")
									.toString();

							Log2.i("name:" + name2);
							Log2.i("category:" + category1);

							// The leading dot marks the entry as a child when it is listed. The
							// parent's raw "category" value is copied, even when the parent fell
							// back to category2, and the child's own "name" field becomes its
							// subname.
							dao2.setName("  · " + name2);
							dao2.setCategory1(category1);
							dao2.setType(strType);
							dao2.setCodeType("1"); // 코드타입

							dao2.setSubname(category2_2);

							application.arListVideoInterviewCategory.add(dao2);
						}

					}
				}
			}

			if (application.arListVideoInterviewCategory.size() > 0) {

				// CN, KR and JP each pick their own intro movie language; every other country code
				// gets EN.
				if (localDataStore.getCountryCode().equals("CN"))
					localDataStore.setIntroMovieLanguage("CN");
				else if (localDataStore.getCountryCode().equals("KR"))
					localDataStore.setIntroMovieLanguage("KR");
				else if (localDataStore.getCountryCode().equals("JP"))
					localDataStore.setIntroMovieLanguage("JP");
				else
					localDataStore.setIntroMovieLanguage("EN");

				localDataStore.setAutoLogin(true);

				// This static flag is set before TabMain starts so the consultant list sees it
				// when it is created.
				SelfviewConsultantListActivity.bIsFirst = true;

				// CLEAR_TOP with SINGLE_TOP reuses a TabMain already in the task, and finish
				// removes this screen so Back does not return to the sign-in screen.
				Intent intent = new Intent(this, TabMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();

				application.registerPushID();
			} else {
				Dialog(getString(R.string.NoData));
			}
		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}
	}

	/**
	 * Builds the three school lists for the join screen. Separators always use the initial-sound
	 * comparison, whatever the country. "kiup" is read with getJSONArray, so a missing array lands
	 * in the catch and shows a server-error toast.
	 */
	private void jsonMoveJoin(JSONObject json) {
		try {
			JSONArray jsonArray = json.getJSONArray("college");
			int length = jsonArray.length();

			String prevName = null;
			univCodes = new ArrayList<SchoolCode>();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.optString("name");
				SchoolCode code = new SchoolCode();
				code.setName(name);
				code.setInitial(item.optString("initial"));
				code.setGrade("college");

				if (i == 0) {
					code.setSeparator(true);
					prevName = name;
				} else {
					if (!HangulUtils.getHangulInitialSound(
							name.substring(0, 1).toUpperCase()).equals(
							HangulUtils.getHangulInitialSound(prevName
									.substring(0, 1).toUpperCase()))) {
						code.setSeparator(true);
					} else
						code.setSeparator(false);
					prevName = name;
				}
				univCodes.add(code);
			}

			// 고등학교 코드
			jsonArray = json.getJSONArray("hs");
			length = jsonArray.length();

			prevName = null;
			highschoolCodes = new ArrayList<SchoolCode>();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.optString("name");
				SchoolCode code = new SchoolCode();
				code.setName(item.optString("name"));
				code.setInitial(item.optString("initial"));
				code.setGrade("hs");

				if (i == 0) {
					code.setSeparator(true);
					prevName = name;
				} else {
					if (!HangulUtils.getHangulInitialSound(
							name.substring(0, 1).toUpperCase()).equals(
							HangulUtils.getHangulInitialSound(prevName
									.substring(0, 1).toUpperCase()))) {
						code.setSeparator(true);
					} else
						code.setSeparator(false);
					prevName = name;
				}
				highschoolCodes.add(code);
			}

			jsonArray = json.getJSONArray("kiup");
			length = jsonArray.length();

			prevName = null;
			companyCodes = new ArrayList<SchoolCode>();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.optString("name");
				SchoolCode code = new SchoolCode();
				code.setName(item.optString("name"));
				code.setInitial(item.optString("initial"));
				code.setGrade("kiup");

				if (i == 0) {
					code.setSeparator(true);
					prevName = name;
				} else {
					if (!HangulUtils.getHangulInitialSound(
							name.substring(0, 1).toUpperCase()).equals(
							HangulUtils.getHangulInitialSound(prevName
									.substring(0, 1).toUpperCase()))) {
						code.setSeparator(true);
					} else
						code.setSeparator(false);
					prevName = name;
				}
				companyCodes.add(code);
			}

			if (univCodes == null || highschoolCodes == null
					|| companyCodes == null) {
				Toast.makeText(this, getString(R.string.NoData),
						Toast.LENGTH_SHORT).show();

			} else {
				Intent intent = new Intent(LoginAccountActivity.this,
						Join.class);
				intent.putExtra(Config.UNIV_CODES_KEY, univCodes);
				intent.putExtra(Config.HIGHSCHOOL_CODES_KEY, highschoolCodes);
				intent.putExtra(Config.COMPANY_CODES_KEY, companyCodes);
				startActivityForResult(intent, 1);
			}

		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the same three lists as jsonMoveJoin and hands them to FindAccount. FindAccount is
	 * started without a request code, so nothing comes back to onActivityResult.
	 */
	private void jsonMoveFindAccount(JSONObject json) {
		try {
			JSONArray jsonArray = json.getJSONArray("college");
			int length = jsonArray.length();

			String prevName = null;
			univCodes = new ArrayList<SchoolCode>();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.optString("name");
				SchoolCode code = new SchoolCode();
				code.setName(name);
				code.setInitial(item.optString("initial"));
				code.setGrade("college");

				if (i == 0) {
					code.setSeparator(true);
					prevName = name;
				} else {
					if (!HangulUtils.getHangulInitialSound(
							name.substring(0, 1).toUpperCase()).equals(
							HangulUtils.getHangulInitialSound(prevName
									.substring(0, 1).toUpperCase()))) {
						code.setSeparator(true);
					} else
						code.setSeparator(false);
					prevName = name;
				}
				univCodes.add(code);
			}

			// 고등학교 코드
			jsonArray = json.getJSONArray("hs");
			length = jsonArray.length();

			prevName = null;
			highschoolCodes = new ArrayList<SchoolCode>();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.optString("name");
				SchoolCode code = new SchoolCode();
				code.setName(item.optString("name"));
				code.setInitial(item.optString("initial"));
				code.setGrade("hs");

				if (i == 0) {
					code.setSeparator(true);
					prevName = name;
				} else {
					if (!HangulUtils.getHangulInitialSound(
							name.substring(0, 1).toUpperCase()).equals(
							HangulUtils.getHangulInitialSound(prevName
									.substring(0, 1).toUpperCase()))) {
						code.setSeparator(true);
					} else
						code.setSeparator(false);
					prevName = name;
				}
				highschoolCodes.add(code);
			}

			jsonArray = json.getJSONArray("kiup");
			length = jsonArray.length();

			prevName = null;
			companyCodes = new ArrayList<SchoolCode>();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String name = item.optString("name");
				SchoolCode code = new SchoolCode();
				code.setName(item.optString("name"));
				code.setInitial(item.optString("initial"));
				code.setGrade("kiup");

				if (i == 0) {
					code.setSeparator(true);
					prevName = name;
				} else {
					if (!HangulUtils.getHangulInitialSound(
							name.substring(0, 1).toUpperCase()).equals(
							HangulUtils.getHangulInitialSound(prevName
									.substring(0, 1).toUpperCase()))) {
						code.setSeparator(true);
					} else
						code.setSeparator(false);
					prevName = name;
				}
				companyCodes.add(code);
			}

			if (univCodes == null || highschoolCodes == null
					|| companyCodes == null) {
				Toast.makeText(this, getString(R.string.NoData),
						Toast.LENGTH_SHORT).show();

			} else {
				Intent intent = new Intent(LoginAccountActivity.this,
						FindAccount.class);
				intent.putExtra(Config.UNIV_CODES_KEY, univCodes);
				intent.putExtra(Config.HIGHSCHOOL_CODES_KEY, highschoolCodes);
				intent.putExtra(Config.COMPANY_CODES_KEY, companyCodes);
				startActivity(intent);
			}

		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shown when the country, school or ID is missing. It cannot be dismissed except by its
	 * buttons: Yes opens the example preview and No only closes the dialog.
	 */
	private void Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LoginAccountActivity.this);
		builder.setMessage(getString(R.string.login_PleaseInput))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.button_Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(
										LoginAccountActivity.this,
										ExamplePreview.class);
								startActivity(intent);
							}
						}).setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the server's text for a result of "0". It can only be closed with its confirm button,
	 * which does nothing else.
	 */
	private void alertDialog(final String retText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(retText)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.button_Confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Handles three screens: request code 0 is school selection, 1 is Join and 1016 is
	 * ListCountry. Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log2.i("onActivityResult resultCode:" + resultCode + ",resultCode:"
				+ resultCode);

		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// Only this branch checks data for null; the Join and ListCountry branches read
				// its extras directly.
				if (data != null) {
					Bundle extras = data.getExtras();
					String initial = extras.getString("initial");
					String name = extras.getString("name");
					grade = extras.getString("grade");
					String second = extras.getString("second");
					String third = extras.getString("third");

					btnSelectSchool.setText(name);
					// The school initial stored here becomes the host label in later URLs and is
					// sent as the college field.
					btnSelectSchool.setTag(initial);
					localDataStore.setSecondDomain(second);
					localDataStore.setThirdDomain(third);
					Log2.i("grade:" + grade);

					// High schools and unknown grades share the default hint; only "college" gets
					// the university hint.
					if (grade.equals("hs")) {
						user_id.setHint(getString(R.string.login_HintID));
					} else if (grade.equals("college")) {
						user_id.setHint(getString(R.string.login_HintID_Univ));
					} else
						user_id.setHint(getString(R.string.login_HintID));
				}
			} else if (requestCode == 1) {
				Bundle extras = data.getExtras();
				String id = extras.getString(Config.ID_KEY);
				String initial = extras.getString("initial");
				String name = extras.getString("name");
				grade = extras.getString("grade");
				String second = extras.getString("second");
				String third = extras.getString("third");
				String icountry = extras.getString("country_initial");
				String ncountry = extras.getString("country_name");

				user_id.setText(id);
				btnSelectSchool.setText(name);
				btnSelectSchool.setTag(initial);
				localDataStore.setSecondDomain(second);
				localDataStore.setThirdDomain(third);
				txtCountry.setVisibility(View.VISIBLE);
				txtCountry.setText(ncountry);
				imgCountry.setTag(icountry);
			} else if (requestCode == 1016) {
				Bundle extras = data.getExtras();
				String initial = extras.getString("initial");
				String image = extras.getString("image");
				String name1 = extras.getString("name");
				countrydomain = extras.getString("domain");

				if (name1.contains("|")) {
					String[] array = name1.split("\\|");
					name1 = array[0];
				}

				name1 = name1.trim();

				txtCountry.setVisibility(View.VISIBLE);
				imgSpinner.setVisibility(View.VISIBLE);

				txtCountry.setText(name1);
				imgCountry.setTag(initial);
				btnSelectSchool.setTag(null);
				btnSelectSchool.setText(getString(R.string.login_Button_Department));
				localDataStore.setSelectLoginLanguage(initial);
			}
		}
	}

	/**
	 * Offers a retry after a request that gave no reply. The dialog is posted to the main looper
	 * so it is built on the UI thread, and it is skipped if the activity is finishing, since a
	 * dialog cannot be shown for a finishing window.
	 */
	private void alertRetry() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(LoginAccountActivity.this)
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// Yes repeats the request named by mode. Any mode
												// not listed here, such as 1013 or 1019, reruns
												// login().
												if (mode == 1016)
													takeCountryList();
												else if (mode == 0)
													takeSchoolList();
												else if (mode == 1014)
													checkLogin();
												else if (mode == 1012)
													getVideoInterviewCategory();
												else if (mode == 1015)
													tryFind();
												else
													login();
											}
										})
								.setNegativeButton(getString(R.string.button_No),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// No only dismisses the spinner and leaves the user
												// on the current form.
												progressDialog.dismiss();
											}
										}).show();
					}
				});
			}
		});

		thread.start();

	}

	/**
	 * Shows a notice that is safe to call from any thread, including RetriveTask's background
	 * thread, because the dialog itself is built in a runnable posted to the main looper.
	 */
	private void Dialog(final String content) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());

				handler.post(new Runnable() {

					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(LoginAccountActivity.this);
						builder.setTitle(getString(R.string.notifications));

						builder.setMessage(content)
								.setNegativeButton(
										getString(R.string.button_Close),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						builder.create().show();
					}
				});
			}
		});

		thread.start();
	}

	/**
	 * One POST per instance. The URL is the first argument, the body comes from postParameters,
	 * and the reply body goes to the UI thread as a string, or as null when nothing was read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			String result = null;

			// The client is forced to speak HTTP 1.1.
			HttpParams httpParameters = new BasicHttpParams();
			// set http protocol version to 1.1
			httpParameters
					.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

			HttpClient client = new DefaultHttpClient(httpParameters);

			// Connecting and each socket read may take up to 10000 ms, which is 10 seconds, before
			// a timeout exception is thrown.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);

			// Each field is logged before sending, with the value of the "pw" field replaced by
			// "***".
			for (int i = 0; i < postParameters.size(); i++) {
				NameValuePair item = postParameters.get(i);
				Log2.i(item.getName() + ":"
						+ ("pw".equals(item.getName()) ? "***" : item.getValue()));
			}

			Log2.i("url:" + args[0]);

			HttpPost post = new HttpPost(args[0]);

			try {
				// Fields are sent as a UTF-8 URL-encoded form body.
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Only the two timeouts show the server-error notice. Every other failure just prints
			// a trace. In every failure case result stays null, so onPostExecute also offers a
			// retry.
			try {
				HttpResponse response = client.execute(post);
				if (response.getEntity() != null) {
					try {
						result = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				Dialog(getString(R.string.server_error));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Dialog(getString(R.string.server_error));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Each task builds its own client, so its connection manager is shut down here once
			// the response body has been read.
			client.getConnectionManager().shutdown();

			return result;
		}

		/**
		 * A null result opens the retry dialog. A blank or whitespace-only reply is skipped
		 * without any handler running, so the spinner stays up.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					if (result.trim().length() > 0)
						processEntity(result);
				} else
					alertRetry();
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
	 * Asks CN and HK users with no email on file for one. OK with a non-blank address sends it
	 * through modifyEmail; a blank entry only shows a toast.
	 */
	private void DialogInputEmail(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dlg_input_email, null);

		final EditText edtEmail = (EditText)layout.findViewById(R.id.edtEmail);
		Button btnOk = (Button)layout.findViewById(R.id.btnOk);
		Button btnCancel = (Button)layout.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the input is checked, so a blank entry leaves the user
				// back on the sign-in form.
				dialogInputEmail.dismiss();

				if (edtEmail.getText().toString().trim().length() > 0) {
					String email = edtEmail.getText().toString();
					modifyEmail(email);
				} else {
					Toast.makeText(LoginAccountActivity.this, getString(R.string.dlg_input_email_Content), Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogInputEmail.dismiss();
			}
		});

		dialogInputEmail = new Dialog(this);
		dialogInputEmail.setContentView(layout);
		dialogInputEmail.setCancelable(false);
		dialogInputEmail.setCanceledOnTouchOutside(false);
		// A transparent window background lets the inflated layout draw its own frame.
		dialogInputEmail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = dialogInputEmail.getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Moves the dialog 150 pixels from its gravity position, while it spans the full screen
		// width.
		lp.y = -150;
		dialogInputEmail.getWindow().setAttributes(lp);

		dialogInputEmail.show();
	}

	@Override
	protected void onRestart() {
		Log2.i("onRestart");

		super.onRestart();
	}

	@Override
	protected void onStart() {
		Log2.i("onStart");

		super.onStart();
	}

	/**
	 * Back asks before exiting. Yes releases the status timer and then kills the whole process
	 * instead of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.notifications))
					.setMessage(getString(R.string.exit))
					.setPositiveButton(getString(R.string.button_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									StatusTimer.getInstance(localDataStore).release();

									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton(getString(R.string.button_No), null)
					.show();
			// Returning true consumes the Back press, so the activity is not closed by the default
			// handling.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
