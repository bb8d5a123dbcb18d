/*
 * Runs an account lookup screen built on three server requests: a country list loaded at start, a
 * school list loaded from the chosen country's domain, and the account search itself. Each request
 * sets the shared mode field and the shared postParameters list, then starts a RetriveTask, which
 * posts that list and passes the reply body to processEntity. processEntity reads mode to choose
 * jsonCountryList, jsonSchoolList or jsonFind, so mode must still match the request in flight when
 * its reply arrives. Picker screens report back through onActivityResult under request codes 0 and
 * 1016, which equal the school and country modes. The tags on imgCountry and btnSelectSchool hold
 * the chosen country and school initials, and null means nothing is chosen yet.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoCountry;
import com.lorlelix.selfview.dao.SchoolCode;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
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

public class FindAccount extends BaseActivity {
	
	/**
	 * Shown when each request starts, and closed by processEntity, by the no-reply branch of
	 * onPostExecute, or by the No button of the retry dialog.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * RetriveTask reads this field only when doInBackground runs, so it must hold the fields for
	 * the request in flight; each request assigns a new list rather than clearing the old one.
	 */
	ArrayList<NameValuePair> postParameters;
	
	/**
	 * 0 is the school list, 2 is the search and 1016 is the country list; processEntity and the
	 * retry dialog both branch on it.
	 */
	int mode;
	
	LocalDataStore localDataStore;
	/**
	 * Start as whatever lists the launching intent carried, possibly null, and are replaced with
	 * fresh lists each time jsonSchoolList parses a reply.
	 */
	ArrayList<SchoolCode> univCodes;
	ArrayList<SchoolCode> highschoolCodes;
	ArrayList<SchoolCode> companyCodes;
	
	EditText edtName;
	EditText edtEmail;
	Button btnSelectSchool;
	
	RelativeLayout relativeSelectCountry;
	TextView txtCountry;
	ImageView imgSpinner;
	ImageView imgCountry;
	
	/**
	 * Base URL for the school list request, taken from the country reply or from the country
	 * picker result, in the same steps that set the imgCountry tag.
	 */
	String countrydomain;
	/**
	 * These come from the school picker result; third is used to build the search host in tryFind
	 * and is passed on to the results screen.
	 */
	String grade;
	String second;
	String third;
	
	/**
	 * Creates the list up front so postParameters is never null, even before the first request
	 * assigns its own list.
	 */
	public FindAccount() {
		postParameters = new ArrayList<NameValuePair>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pw);	
		// The single progress dialog is reused for every request; a touch outside it does not
		// close it, so only a reply or the user's No choice removes it.
		localDataStore=LocalDataStore.getInstance(this);
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		Intent intent = getIntent();
		
		// These are unchecked casts of Serializable extras and are null when the launching intent
		// lacks those keys.
		univCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.UNIV_CODES_KEY);
		highschoolCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.HIGHSCHOOL_CODES_KEY);
		companyCodes = (ArrayList<SchoolCode>) intent.getSerializableExtra(Config.COMPANY_CODES_KEY);
		
		edtName=(EditText)findViewById(R.id.edtName);
		edtEmail=(EditText)findViewById(R.id.edtEmail);
		
		Button btnSearch=(Button)findViewById(R.id.btnSearch);
		Button btnCancel=(Button)findViewById(R.id.btnCancel);
		ImageButton btnBack=(ImageButton)findViewById(R.id.back_btn);
		btnSelectSchool=(Button)findViewById(R.id.btnSelectSchool);
		// A null tag means no school is selected; the search click and onActivityResult both
		// depend on this.
		btnSelectSchool.setTag(null);
		relativeSelectCountry=(RelativeLayout)findViewById(R.id.relativeSelectCountry);
		txtCountry=(TextView)findViewById(R.id.txtCountry);
		imgSpinner=(ImageView)findViewById(R.id.imgSpinner);
		imgCountry=(ImageView)findViewById(R.id.imgCountry);
		imgCountry.setTag(null);

		// With the country row hidden, the country is normally set by jsonCountryList picking the
		// first entry of the country list.
		relativeSelectCountry.setVisibility(View.GONE);
		//뒤로 가기 버튼.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//확인을 눌렀을때 실행하는 함수이다.
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(btnSelectSchool.getTag() == null) {
					Dialog(getString(R.string.dlg_etc_19));
				}
				else if(edtName.getText().toString().trim().equals("") && edtEmail.getText().toString().trim().equals("")) {
					Dialog(getString(R.string.dlg_etc_19));
				}
				else {	
					progressDialog.show();
						mode=2;
						postParameters = new ArrayList<NameValuePair>();
						// The school tag can only be set after the school picker returns, and that
						// picker opens only once a country tag exists, so both tags are non-null
						// here.
						postParameters.add(new BasicNameValuePair("college", btnSelectSchool.getTag().toString()));
						postParameters.add(new BasicNameValuePair("name", edtName.getText().toString()));
						postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
						postParameters.add(new BasicNameValuePair("multilanguage", imgCountry.getTag().toString()));
						postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
						tryFind();
				
				}
			}
		});
		//취소을 눌렀을때 실행되는 함수.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//대학을 선택하는 함수이다.
		btnSelectSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imgCountry.getTag()==null){
					Dialog(getString(R.string.SelectCountry_Content));

				}else{
					takeSchoolList();	
				}

			}
		});
		// Fetches the country list once on creation; its reply picks the first country because the
		// country tag is still null.
		takeCountryList();

	}

	//대학교 리스트 가져오는 모듈.
	private void takeSchoolList(){
		progressDialog.show();
		Log2.i("CountryCode:"+imgCountry.getTag().toString());
		mode=0;

		// The school list request is posted with an empty form body; the country is chosen only by
		// which domain the URL uses.
		postParameters = new ArrayList<NameValuePair>();	
		String url=countrydomain+"/ajax/app.loadcollegelist.ajax.php";
		Log2.i("url:"+url);
		Log2.i("url:"+url);
		new RetriveTask().execute(url);
	}

	//국가코드 가져오기 모듈.
	private void takeCountryList() {
		progressDialog.show();
		// Uses 1016 so the mode matches the request code given to the country picker in
		// jsonCountryList.
		mode=1016;
		postParameters = new ArrayList<NameValuePair>();	
		String url=null;

		// The country list always comes from one fixed host, whatever country is selected.
		url="https://demo.campus-portal.example/ajax/app.loadcountrylist.ajax.php";

		Log2.i("url:"+url);
		new RetriveTask().execute(url);

	}
	/**
	 * Posts postParameters as UTF-8 form data to the URL given to execute and returns the response
	 * body, or null when no response or body could be read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String>{
		/**
		 * Set when a timeout has already opened the retry dialog, so that onPostExecute neither
		 * shows a second failure message nor closes the spinner the retry will reuse; each request
		 * creates a new task, so it starts out false.
		 */
		private boolean retryShown;

		@Override
		protected String doInBackground(String... url_param) {
			HttpClient client=new DefaultHttpClient();
			// Connect and read timeouts of 10000 ms each, 10 seconds; going past either raises one
			// of the two timeout exceptions caught below.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost post=new HttpPost(url_param[0]);
			UrlEncodedFormEntity entity;
			try {
				// If UTF-8 encoding fails, the post is sent with no body at all.
				entity=new UrlEncodedFormEntity(postParameters, "UTF-8");
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpResponse response=null;
			try {
				// The two timeout types are caught before IOException because they are subclasses
				// of it; only they open the retry dialog, and every other failure leaves response
				// null.
				response=client.execute(post);	
			}catch (ConnectTimeoutException e) {
				retryShown = true;
				alertRetry();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				retryShown = true;
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String resultString = null;
			// response is null after any caught exception, so those cases skip reading and return
			// null.
			if(response != null && response.getEntity() != null) {
				try {
					resultString = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Each task creates its own client, so shutting down its connection manager here frees
			// this request's connections.
			client.getConnectionManager().shutdown();
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			// 요청이 실패하면 응답이 없다.
			if(result == null) {
				// After a timeout the retry dialog owns the spinner, so this branch returns
				// without touching it.
				if(!retryShown) {
					progressDialog.dismiss();
					Dialog(getString(R.string.connection_failed));
				}
				return;
			}
			try {
				// processEntity closes the spinner for any reply it can parse as JSON, and shows a
				// toast for one it cannot.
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

	//인텐트 결과를 가져오는 모듈입니다.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return another result code, so the current selections stay unchanged.
		if(resultCode==RESULT_OK){
			if(requestCode==0){
				if(data!=null){
					Bundle bundle=data.getExtras();

					// The school's initial becomes the button tag, which is later sent as the
					// college field and used as the search host prefix.
					String initial=bundle.getString("initial");
					String name=bundle.getString("name");
					grade=bundle.getString("grade");
					second=bundle.getString("second");
					third=bundle.getString("third");

					btnSelectSchool.setText(name);
					btnSelectSchool.setTag(initial);
				}
			}else if(requestCode==1016){
				Bundle bundle=data.getExtras();
				String initial= bundle.getString("initial");
				bundle.getString("image");
				String name= bundle.getString("name");
				countrydomain= bundle.getString("domain");
				// Only the text before the first bar is kept, then trimmed; for example "Name A |
				// Name B" shows as "Name A".
				if(name.contains("|")){

					String[]  names=name.split("\\|");
					name=names[0];

				}
				name=name.trim();
				txtCountry.setVisibility(View.VISIBLE);
				imgSpinner.setVisibility(View.VISIBLE);
				txtCountry.setText(name);
				imgCountry.setTag(initial);
				// Changing the country clears the school, because the old school belongs to the
				// previous country and a new school list must be loaded.
				btnSelectSchool.setTag(null);
				btnSelectSchool.setText(getString(R.string.login_Button_Department));
			}
		}
	}
	
	private void tryFind(){
		String url=null;
		
		// The stored login language is the country code that jsonCountryList saves. For "CN" the
		// search goes to a fixed host; otherwise the school tag becomes the subdomain, and
		// replace() puts third in place of the placeholder text in the domain suffix.
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url="https://203.0.113.10/ajax/app.idpwfind.ajax.php";
			}else{
				url="https://"+btnSelectSchool.getTag()+".campus-portal.example/ajax/app.idpwfind.ajax.php";
				url=url.replace("example", third);
			}
		
		new RetriveTask().execute(url);
	}
	
	/**
	 * Shows a plain notice whose only button closes it; it is used for validation, server and
	 * empty-result messages.
	 */
	private void Dialog(String message){
		AlertDialog.Builder	builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notifications));

		builder.setMessage(message)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}
	
	private void processEntity(String res) throws IllegalStateException, IOException{		
		
		
		Log2.i("res : " + res);
		
		try {
			JSONObject jsonObject=new JSONObject(res);
			// Both keys are required; if either is missing, a JSONException leads to the server
			// error toast instead of any parser being run.
			String resultValue = jsonObject.getString("result").toString();
			String resultText = jsonObject.getString("resulttext").toString();

			// The spinner is closed before branching, so a server failure, a result of "0" and
			// every mode branch all end with it hidden.
			progressDialog.dismiss();
			
			// A result of "0" means the server refused the request; its own text is shown and no
			// mode parser runs.
			if(resultValue.equals("0")) {
				Dialog(resultText);
				return;
			}

			// This reads mode as it is now, which is the mode of the request started most
			// recently.
			switch (mode) {
			case 0:
				jsonSchoolList(jsonObject);
				break;
			case 2:
				jsonFind(jsonObject, res);
				break;
		
			case 1016:
				jsonCountryList(jsonObject);
				break;
			}
		
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds DaoCountry entries from the "country" array. It either selects the first entry
	 * directly or opens the country picker with the whole list.
	 */
	private void jsonCountryList(JSONObject object){
		try {
			JSONArray country=object.getJSONArray("country");
			int size=country.length();
			String initial="";
			String image="";
			String name="";

			
			ArrayList<DaoCountry> list=new ArrayList<DaoCountry>();
			for(int i=0; i<size; i++){
				JSONObject json=country.getJSONObject(i);
				// optString gives an empty string for a missing key, so incomplete entries are
				// still added with blank fields.
				name=json.optString("name1").toString();
				initial=json.optString("country").toString();
				image=json.optString("icon").toString();
				String domain=json.optString("domain").toString();				
				DaoCountry dao= new DaoCountry();
				dao.setName(name);
				dao.setInitial(initial);
				dao.setImage(image);
				dao.setDomain(domain);
				list.add(dao);
			}
			// The tag is null only until a country is first chosen, so the first load selects
			// entry 0 without a picker; later loads, such as a retry, open ListCountry instead.
			if(imgCountry.getTag()==null && size>0){
				DaoCountry dao=list.get(0);
				initial=dao.getInitial();
				image=dao.getImage();
				name=dao.getName();
				countrydomain=dao.getDomain();

				if(name.contains("|")){

					String[]  names=name.split("\\|");
					name=names[0];

				}
				name=name.trim();
				txtCountry.setVisibility(View.VISIBLE);
				imgSpinner.setVisibility(View.VISIBLE);
				txtCountry.setText(name);
				imgCountry.setTag(initial);
				btnSelectSchool.setTag(null);
				btnSelectSchool.setText(getString(R.string.login_Button_Department));
				// Saving the country code as the login language is what lets tryFind pick the host
				// for the "CN" case.
				localDataStore.setSelectLoginLanguage(initial);	
			}else{
				if(size>0){
					Intent intent=new Intent(this, ListCountry.class);
					intent.putExtra("Country", list);
					startActivityForResult(intent, 1016);

				}else{
					Dialog(getString(R.string.NoData));
				}
			}


		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}
	}

	/**
	 * Parses the "college", "hs" and "kiup" arrays into three SchoolCode lists tagged with the
	 * grades "college", "hs" and "kiup". If any of the three arrays is missing, a JSONException
	 * shows the server error and no picker opens.
	 */
	private void jsonSchoolList(JSONObject object){
		try {
			JSONArray univ=object.getJSONArray("college");
			int iLen = univ.length();
			String previousName = null;
			univCodes = new ArrayList<SchoolCode>();
			for(int i=0; i<iLen; i++) {
				JSONObject jsonSubObject = univ.getJSONObject(i);
				String name = jsonSubObject.optString("name");
				SchoolCode schoolCode = new SchoolCode();
				schoolCode.setName(name);
				schoolCode.setInitial(jsonSubObject.optString("initial"));
				schoolCode.setGrade("college");
				schoolCode.setSecondomain(jsonSubObject.optString("secondomain"));
				schoolCode.setThirddomain(jsonSubObject.optString("thirddomain"));
				// Entry 0 always starts a group. For "KR", a later entry also starts one when the
				// HangulUtils initial sound of its first character differs from the previous
				// entry's, so names with the same initial sound share one group; for other
				// countries separator is set only on entry 0.
				if(i == 0) {
					previousName = name;
					schoolCode.setSeparator(true);
				}
				else {
					if(imgCountry.getTag().toString().equals("KR")) {
						String str1 = previousName.substring(0, 1).toUpperCase();
						String str2 = HangulUtils.getHangulInitialSound(str1);
						str1 = name.substring(0, 1).toUpperCase();
						str1 = HangulUtils.getHangulInitialSound(str1);
						if(!str1.equals(str2)) {
							schoolCode.setSeparator(true);
						}
						else
							schoolCode.setSeparator(false);
						// previousName moves forward only in the "KR" branch, since no other
						// branch reads it after entry 0.
						previousName = name;
					}
				}
				univCodes.add(schoolCode);
			}
			
			JSONArray highschool=object.getJSONArray("hs");
			iLen = highschool.length();
			previousName = null;
			highschoolCodes = new ArrayList<SchoolCode>();
			for(int i=0; i<iLen; i++) {
				JSONObject jsonSubObject = highschool.getJSONObject(i);
				String name = jsonSubObject.optString("name");
				SchoolCode schoolCode = new SchoolCode();
				schoolCode.setName(jsonSubObject.optString("name"));
				schoolCode.setInitial(jsonSubObject.optString("initial"));
				schoolCode.setGrade("hs");
				schoolCode.setSecondomain(jsonSubObject.optString("secondomain"));
				schoolCode.setThirddomain(jsonSubObject.optString("thirddomain"));
				if(i == 0) {
					previousName = name;
					schoolCode.setSeparator(true);
				}
				else {
					// The same grouping rule as for colleges, applied to the high school entries.
					if(imgCountry.getTag().toString().equals("KR")) {
						String str1 = previousName.substring(0, 1).toUpperCase();
						String str2 = HangulUtils.getHangulInitialSound(str1);
						str1 = name.substring(0, 1).toUpperCase();
						str1 = HangulUtils.getHangulInitialSound(str1);
						if(!str1.equals(str2)) {
							schoolCode.setSeparator(true);
						}
						else
							schoolCode.setSeparator(false);
						previousName = name;
					}
				}
				highschoolCodes.add(schoolCode);
			}
			
			
			JSONArray kiup=object.getJSONArray("kiup");
			iLen = kiup.length();
			previousName = null;
			companyCodes = new ArrayList<SchoolCode>();
			for(int i=0; i<iLen; i++) {
				JSONObject jsonSubObject = kiup.getJSONObject(i);
				String name = jsonSubObject.optString("name");
				SchoolCode schoolCode = new SchoolCode();
				schoolCode.setName(jsonSubObject.optString("name"));
				schoolCode.setInitial(jsonSubObject.optString("initial"));
				schoolCode.setGrade("kiup");
				schoolCode.setSecondomain(jsonSubObject.optString("secondomain"));
				schoolCode.setThirddomain(jsonSubObject.optString("thirddomain"));
				if(i == 0) {
					previousName = name;
					schoolCode.setSeparator(true);
				}
				else {
					// The same grouping rule again, applied to the company entries.
					if(imgCountry.getTag().toString().equals("KR")) {
						String str1 = previousName.substring(0, 1).toUpperCase();
						String str2 = HangulUtils.getHangulInitialSound(str1);
						str1 = name.substring(0, 1).toUpperCase();
						str1 = HangulUtils.getHangulInitialSound(str1);
						if(!str1.equals(str2)) {
							schoolCode.setSeparator(true);
						}
						else
							schoolCode.setSeparator(false);
						previousName = name;
					}
				}
				companyCodes.add(schoolCode);
			}
			
			if(univCodes == null || highschoolCodes == null || companyCodes == null)
				Toast.makeText(this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
			else {
				// For "KR" the tabbed picker gets all three lists and the country code; other
				// countries get only the university list. Both use request code 0, so
				// onActivityResult handles the choice the same way.
				if(imgCountry.getTag().toString().equals("KR")) {
					Intent intent = new Intent(this, SelectSchoolTabsStyled.class);
					intent.putExtra(Config.UNIV_CODES_KEY, univCodes);
					intent.putExtra(Config.HIGHSCHOOL_CODES_KEY, highschoolCodes);
					intent.putExtra(Config.COMPANY_CODES_KEY, companyCodes);
					intent.putExtra("countrycode", imgCountry.getTag().toString());
					startActivityForResult(intent, 0);
				} else {

					Intent intent = new Intent(this, SelectSchoolUnivGlobal.class);
					intent.putExtra(Config.UNIV_CODES_KEY, univCodes);
					startActivityForResult(intent, 0);
				}
			}
		} catch (JSONException e) {
			Dialog(getString(R.string.server_error));
		}
	}
	
	/**
	 * Works for two reply types. For "email" it needs a non-blank userseq, and for "name" it needs
	 * a membercount above zero. A match forwards the whole raw reply, third and the school tag to
	 * ListSearchResultsOfAccount; any other type value opens nothing.
	 */
	private void jsonFind(JSONObject object, String res){
		
		String type = object.optString("type").toString();		
		
		if("email".equals(type)) {
			String userseq = object.optString("userseq").toString();
			if(userseq.trim().equals("")){
				Dialog(getString(R.string.NoData));
			}else {
				Intent intent = new Intent(this, ListSearchResultsOfAccount.class);
				intent.putExtra(Config.JSON_DATA_KEY, res);
				intent.putExtra("third", third);
				intent.putExtra(Config.SCHOOL_CODES_KEY, btnSelectSchool.getTag().toString());
				startActivity(intent);
			}
		} else if("name".equals(type)) {
			// membercount is read as a string and parsed, so a value of "0" or a negative number
			// leads to the no-data dialog.
			int nMemberCount = Integer.parseInt(object.optString("membercount"));
			if(nMemberCount <= 0){
				Dialog(getString(R.string.NoData));
			}else {
				Intent intent = new Intent(this, ListSearchResultsOfAccount.class);
				intent.putExtra(Config.JSON_DATA_KEY, res);
				intent.putExtra("third", third);
				intent.putExtra(Config.SCHOOL_CODES_KEY, btnSelectSchool.getTag().toString());
				startActivity(intent);
			}
		}		
	}
	
	/**
	 * Posts the retry dialog to the main Looper from a new thread, because the caller
	 * runs off the main thread. Yes repeats the request that timed out, chosen by mode, and a
	 * search is sent again with freshly built fields.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The dialog is posted to the main Looper, so it and its callbacks run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable(){

					@Override
					public void run() {
						// A dialog cannot be shown for an activity that is closing, so the retry
						// prompt is dropped in that case.
						if (isFinishing()) return;
						new AlertDialog.Builder(FindAccount.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								// A school-list retry reuses countrydomain and a country retry
								// reuses the fixed host, so only the search needs its fields
								// rebuilt.
								if(mode==1016) {
									takeCountryList();
								} else if(mode==0) {
									takeSchoolList();
								} else {
								// The field values are read at the moment Yes is tapped, so any
								// edits made since the timed-out search are sent.
								postParameters = new ArrayList<NameValuePair>();
								postParameters.add(new BasicNameValuePair("college", btnSelectSchool.getTag().toString()));
								postParameters.add(new BasicNameValuePair("name", edtName.getText().toString()));
								postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
								postParameters.add(new BasicNameValuePair("multilanguage", imgCountry.getTag().toString()));
								postParameters.add(new BasicNameValuePair("multilanguage2", LocalDataStore.getInstance(FindAccount.this).getLanguage()));
								tryFind();	
								}
							}

						}).setNegativeButton(
								getString(R.string.button_No),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										// No only closes the spinner; mode, postParameters and the
										// selections keep their values.
										progressDialog.dismiss();
									}
								}).show();
					}
					
				}
				);
			}

		}).start();

	}
}
