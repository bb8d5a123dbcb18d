/*
 * Runs the interview-code login screen. The user must tick both agreement boxes and enter a code
 * and a name; login() then picks a server from the code's suffix and posts the form through
 * RetriveTask. processEntity reads the numeric "result" field: "0" shows the server's message,
 * "2", "3" and "4" lead to another login with autojoin "1" (directly, after an email prompt, or
 * after confirming an email), and any other value is treated as success. On a LOGIN success the
 * account fields are stored and a second request for the question list follows; that list is
 * passed to Preview. The MODE, postParameters and countryCode fields are shared state written
 * before each request and read by the worker thread or the response handler.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.QuestionInfo;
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

public class TakeTheInterviewActivity extends BaseActivity {
	
	EditText edtCode, edtName;
	CheckBox chkTermsAgree, chkPrivacyPolicyAgree; 
	/**
	 * Tells processEntity which request a response belongs to. It is LOGIN while the code is being
	 * checked and LOAD_PROJECT_DETAIL while the question list is being fetched.
	 */
	int MODE;
	final static int LOGIN = 101;
	final static int LOAD_PROJECT_DETAIL = 102;
	
	ProgressDialog progressDialog;	
	
	LocalDataStore localDataStore;
	
	AlertDialog alert;
	/**
	 * Rebuilt by login and tryLoadingProjectDetail before each request, then read by RetriveTask
	 * on its worker thread, so it must be complete before execute is called.
	 */
	ArrayList<NameValuePair> postParameters;
	
	String email;
	/**
	 * Set by login from the code suffix. tryLoadingProjectDetail sends it as "multilanguage", so
	 * it always holds the value from the most recent login.
	 */
	String countryCode;
	/**
	 * "0" on the first attempt from the button, and "1" on every repeat that follows a server
	 * answer of 2, 3 or 4.
	 */
	String autojoin;
	Dialog dialogInputEmail;
	
	CheckBox chkHighQuality;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code);

        email = null;
        
        localDataStore = LocalDataStore.getInstance(this);
        // Clears the lecture sequence before any login, so tryLoadingProjectDetail only sees a
        // value stored by this screen's own successful login.
        localDataStore.setIsAccountLoginMode(true);
        localDataStore.setLectureSeq("");
        localDataStore.setSchoolType("code");
        
        progressDialog = new ProgressDialog(TakeTheInterviewActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
        
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtName = (EditText) findViewById(R.id.edtName);
        chkTermsAgree = (CheckBox) findViewById(R.id.chkTermsAgree);
        chkPrivacyPolicyAgree = (CheckBox) findViewById(R.id.chkPrivacyPolicyAgree);
        
        Button btnTakeTheInterview = (Button) findViewById(R.id.btnTakeTheInterview);  
        ImageButton btnCancel =  (ImageButton) findViewById(R.id.back_btn);  
              
		LinearLayout linearHighQuality = (LinearLayout) findViewById(R.id.linearHighQuality);
		chkHighQuality = (CheckBox) findViewById(R.id.chkHighQuality);
		
		// The checkbox is set before its listener is attached, so restoring the saved state does
		// not write it back to the store.
		if (localDataStore.getIsHighQuality()) {
			chkHighQuality.setChecked(true);
		} else {
			chkHighQuality.setChecked(false);
		}

		chkHighQuality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {				
				localDataStore.setIsHighQuality(isChecked);
			}
		});

		// Below Lollipop the row is hidden and the stored preference is forced to false. The
		// checkbox may still be checked, but it can no longer be seen or changed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			linearHighQuality.setVisibility(View.GONE);
			localDataStore.setIsHighQuality(false);
		} else {
			linearHighQuality.setVisibility(View.VISIBLE);
		}
        
        btnTakeTheInterview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both agreements are checked first, then both fields must be non-blank after
				// trimming. Each failure shows its own message and sends no request.
				if (chkTermsAgree.isChecked() && chkPrivacyPolicyAgree.isChecked()) {
					if ((edtCode.getText().toString().trim().length() > 0) && (edtName.getText().toString().trim().length() > 0)) {
						// The first attempt sends autojoin "0" and an empty email. Later server
						// answers may change both before login runs again.
						autojoin = "0";
						email = "";
						login();
			        } else {
			        	alertDialog(getString(R.string.loginCode_Content2));
			        }
				} else {
					alertDialog(getString(R.string.loginCode_Content3));
				}	
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        TextView txtDetailTerms = (TextView) findViewById(R.id.txtDetailTerms);
        TextView txtDetailPrivacyPolicy = (TextView) findViewById(R.id.txtDetailPrivacyPolicy);
        
        txtDetailTerms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TakeTheInterviewActivity.this, TermsOrPrivacyPolicy.class);
				// TermsOrPrivacyPolicy reads this extra: 0 shows the terms page and 1 shows the
				// privacy policy page.
				intent.putExtra("mode", 0);
				startActivity(intent);
			}
		});
        
        txtDetailPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TakeTheInterviewActivity.this, TermsOrPrivacyPolicy.class);
				intent.putExtra("mode", 1);
				startActivity(intent);
			}
		});
	}
	
	private void login() {
		// MODE is set before the request starts, so the response is routed to the login handling
		// in processEntity.
		MODE = LOGIN;
		
		progressDialog.show();
		
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("interviewcode", edtCode.getText().toString().trim()));
		postParameters.add(new BasicNameValuePair("name", edtName.getText().toString().trim()));
		postParameters.add(new BasicNameValuePair("autojoin", autojoin));
		postParameters.add(new BasicNameValuePair("email", email));
		
		String code = edtCode.getText().toString().trim();
		
		// Example: "ABC_KRH" gives index 3 and length 7, so the suffix "KRH" selects the hs
		// server. "AB_C" has length 4 and any code without "_" has index -1; both take the demo
		// branch below.
		int index = code.lastIndexOf("_");
		String countryCode;
		String url;
		
		// the suffix after the last "_" of the code selects the server
		if ((code.length() <= 4) || (index == -1)) {
			url = "https://demo.interview-host.co.kr.example/homework/app.homeworkinvite.ajax.php";			
			countryCode = "KR";
			localDataStore.setSchoolCode("demo");
		} else {
			// Takes everything after the last underscore, so "A_B_CN1" yields "CN1".
			String lang = code.substring(index + 1, code.length());
	
			Log2.i("code:" + lang);
			
			if (lang.equals("KRU")) {
				url = "https://demo.interview-host.co.kr.example/homework/app.homeworkinvite.ajax.php";			
				countryCode = "KR";
				localDataStore.setSchoolCode("demo");
			} else if (lang.equals("KRH")) {
				url = "https://hs.interview-host.co.kr.example/homework/app.homeworkinvite.ajax.php";	
				countryCode = "KR";
				localDataStore.setSchoolCode("hs");
			} else if (lang.equals("CN1")) {
				url = "https://203.0.113.10/homework/app.homeworkinvite.ajax.php";	
				countryCode = "CN";				
				localDataStore.setSchoolCode("www");
			} else {
				// An unknown suffix leaves both url and countryCode null, so no request is sent.
				url = null;
				countryCode = null;
				progressDialog.dismiss();
				alertDialog(getString(R.string.loginCode_Content2));
				return;
			}
		}
		
		// Copies the local value into the field, which the local variable hides in this method, so
		// the later detail request can send the same country.
		this.countryCode = countryCode;
		
		localDataStore.setCountryCode(countryCode);
		
		postParameters.add(new BasicNameValuePair("multilanguage", countryCode));
		// "multilanguage2" carries the app language from the store, which is separate from the
		// server country chosen above.
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		Log2.i("multilanguage:" + countryCode);
		Log2.i("multilanguage2:" + localDataStore.getLanguage());
		
		// For CN, every "co.kr" in the url is rewritten to "net" before the request is sent.
		if (countryCode.equals("CN")) {
			url = url.replace("co.kr", "net");
		}
		
		Log2.i("url:" + url);
		
		// The POST runs off the UI thread, and its body reaches processEntity through
		// onPostExecute.
		new RetriveTask().execute(url);
	}
	
	private void tryLoadingProjectDetail() {
		// Marks the coming response so that processEntity passes it to jsonProjectDetail instead
		// of storing login fields.
		MODE = LOAD_PROJECT_DETAIL;
		
		progressDialog.show();
		
		postParameters = new ArrayList<NameValuePair>();
		
		String url;
		
		// This compares against the text "null", not a null reference. It selects the homework
		// endpoint; any other lecture value, including an empty one, uses the lecture endpoint.
		if(localDataStore.getLectureSeq().equals("null")) {		
			postParameters.add(new BasicNameValuePair("homeworkseq", localDataStore.getHomeworkSeq()));
			Log2.i("homeworkseq:" + localDataStore.getHomeworkSeq());
			
			// The login-language choice and the stored country code are checked separately, one
			// for the host here and one for the "net" rewrite below.
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://" + "203.0.113.10" + "/ajax/app.loadhomeworkdetail.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.loadhomeworkdetail.ajax.php";
				// The school code becomes the subdomain, then "co.kr" is replaced by the stored
				// third domain; for example, school "hs" with domain "net" gives an hs host under
				// "net".
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
		} else {
			postParameters.add(new BasicNameValuePair("lectureseq", localDataStore.getLectureSeq()));
			Log2.i("lectureseq:" + localDataStore.getLectureSeq());
			
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://" + "203.0.113.10" + "/ajax/app.loadinterviewlecturedetail.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.loadinterviewlecturedetail.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
		}
		
		// Uses the countryCode field written by login, so this request repeats the country of the
		// login that led to it.
		postParameters.add(new BasicNameValuePair("multilanguage", countryCode));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		
		if (localDataStore.getCountryCode().equals("CN")) {
			url = url.replace("co.kr", "net");
		}
				
		Log2.i("url:" + url);
		
		new RetriveTask().execute(url);	
	}
	
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			// Stays null unless a response with an entity is read, so every failure path returns
			// null to onPostExecute.
			HttpResponse response = null;
			String resEntity = null;	
			
			HttpParams httpParameters = new BasicHttpParams();

			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// Connecting and waiting for data each fail after 10000 ms, which sends a timeout to
			// alertRetry.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);

			HttpPost httppost = new HttpPost(url[0]);

			try {
				// If encoding fails, the exception is only printed and the POST is sent with no
				// body.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} 
			
			try {
				response = httpclient.execute(httppost);
			} catch (ConnectTimeoutException e) {
				// Called on the worker thread. The response stays null, so onPostExecute also
				// dismisses the progress dialog while the retry dialog is shown.
				alertRetry();	
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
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
			
			if (response != null) {
			    if (response.getEntity()!= null) {
			        try {
			        	resEntity = EntityUtils.toString(response.getEntity());
			        } catch (ParseException e) {
			            e.printStackTrace();
			        } catch (IOException e) {
			            e.printStackTrace();
			        }
			    }
			}
			
			// The client is created per request and shut down here, so no connections carry over
			// to the next task.
			httpclient.getConnectionManager().shutdown();
			return resEntity;
		}
		
	    @Override
	    protected void onPostExecute(String response) {
	    	// the request failed; there is nothing to parse
	    	if (response == null) {
	    		// Hides the spinner without any message, since a timeout has already queued its
	    		// own retry dialog and other failures have only been printed.
	    		progressDialog.dismiss();
	    		return;
	    	}
	    	try {
				processEntity(response);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	}
	
	private void processEntity(String res) throws 
				IllegalStateException, UnsupportedEncodingException, IOException {
		Log2.i("res : " + res);
				
		try {
			// A missing "result" or "resulttext" field throws JSONException and is reported as a
			// connection failure below.
			JSONObject jObj = new JSONObject(res);
			String result = jObj.getString("result").toString();
			String resultText = jObj.getString("resulttext").toString();
			
			// "0" is a refusal: the server's own text is shown and nothing is stored.
			if (result.equals("0")) {
				progressDialog.dismiss();
				alertDialog(resultText);
			} else if (result.equals("2")) {
				// "2" repeats the login at once with autojoin "1" and an empty email. The spinner
				// stays up because login shows it again.
				autojoin = "1";
				email = "";
				login();
			} else if (result.equals("3")) {		// if you have no email
				progressDialog.dismiss();
				DialogInputEmail();
			}  else if (result.equals("4")) {		// if you have a email
				progressDialog.dismiss();
				// This local copy hides the email field; the field is only set if the user
				// confirms in alertConfirmEmail.
				String email = jObj.getString("email").toString();
				alertConfirmEmail(email);
			} else {
				// Any result other than 0, 2, 3 or 4 counts as success. optString stores an empty
				// string for any field that is missing.
				if (MODE == LOGIN) {
					progressDialog.dismiss();
					localDataStore.setMemberSeq(jObj.optString("userseq").toString());
					localDataStore.setHomeworkSeq(jObj.optString("homeworkseq").toString());							
					localDataStore.setLectureSeq(jObj.optString("lectureseq").toString());
					localDataStore.setSchoolCode(jObj.optString("collegename").toString());
					localDataStore.setID(jObj.optString("email").toString());
					// Stores the code text as typed, untrimmed, while the request sent a trimmed
					// copy.
					localDataStore.setPwd(edtCode.getText().toString());
					localDataStore.setCollegeAcc(jObj.optString("collegeacc").toString());
					localDataStore.setName(jObj.optString("name").toString());
					
					// Chains the second request; the spinner was dismissed just above and is shown
					// again by tryLoadingProjectDetail.
					tryLoadingProjectDetail();
				} else if (MODE == LOAD_PROJECT_DETAIL) {		
					jsonProjectDetail(jObj);	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressDialog.dismiss();
			alertDialog(getString(R.string.connection_failed));
		}
	}
	
	private void jsonProjectDetail(JSONObject jObj) {
		try {
			// A missing "question" array throws JSONException and leads to the connection-failure
			// alert.
			JSONArray array = jObj.getJSONArray("question");
			int cnt = array.length();

			ArrayList<QuestionInfo> projectList = new ArrayList<QuestionInfo>();

			for (int i = 0; i < cnt; i++) {
				JSONObject object = array.getJSONObject(i);

				String title = object.optString("title").toString();
				// optInt gives 0 when a question has no waittime or answertime.
				int waittime = object.optInt("waittime");
				int answertime = object.optInt("answertime");
				String seq = object.optString("seq");
				String url = object.optString("url");
				String language = object.optString("lang");

				QuestionInfo info = new QuestionInfo();
				info.setTitle(title);
				info.setWaittime(waittime);
				info.setAnswertime(answertime);
				info.setSeq(seq);
				info.setUrl(url);
				info.setLanguage(language);

				projectList.add(info);
			}

			// The spinner is dismissed before the size check, so an empty list ends here with no
			// message and no new screen.
			progressDialog.dismiss();

			if (projectList.size() > 0) {
				// These three fields are only read when questions exist; if one is missing, the
				// alert is shown and Preview is not started.
				String subject = jObj.getString("subject").toString();
				String question_cnt = jObj.getString("question_cnt").toString();
				String endtime = jObj.getString("endtimetext").toString();

				localDataStore.setStartMode("SUBMIT_PROJECT_CODE");		
				
				Intent intent = new Intent(this, Preview.class);
				intent.putExtra("subject", subject);
				intent.putExtra("question_cnt", question_cnt);
				intent.putExtra("endtime", endtime);
				intent.putExtra("list", projectList);				
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressDialog.dismiss();
			alertDialog(getString(R.string.connection_failed));
		}
	}
	
	private void DialogInputEmail() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.dlg_input_email, null);
				
		final EditText edtStudentNum = (EditText) dialogLayout.findViewById(R.id.edtEmail);
		Button btnOk = (Button) dialogLayout.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the check, so a blank entry closes it and only the
				// toast appears.
				dialogInputEmail.dismiss();				
				
				if (edtStudentNum.getText().toString().trim().length() > 0) {
					dialogInputEmail.dismiss();	
					// The email is stored untrimmed, although it is checked in trimmed form.
					email = edtStudentNum.getText().toString();					
					autojoin = "1";
					login();
				} else {
					Toast.makeText(TakeTheInterviewActivity.this, getString(R.string.dlg_input_email_Content), Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogInputEmail.dismiss();
			}
		});

		// The listeners above read dialogInputEmail only when clicked, which happens after this
		// assignment and show().
		dialogInputEmail = new Dialog(this);
		dialogInputEmail.setContentView(dialogLayout);
		// The back key and outside taps do not close the dialog; only OK or Cancel close it.
		dialogInputEmail.setCancelable(false);
		dialogInputEmail.setCanceledOnTouchOutside(false);
		
		// A color value of 0 makes the window background fully transparent, so only the inflated
		// layout is visible.
		dialogInputEmail.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wmlp = dialogInputEmail.getWindow().getAttributes();
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;	
		// Moves the dialog 150 pixels up from the position set by its gravity.
		wmlp.y = -150;
		dialogInputEmail.getWindow().setAttributes(wmlp);
		
		dialogInputEmail.show();
	}
	
	/**
	 * Called from doInBackground's worker thread. A new thread posts the dialog to the main Looper
	 * so it is shown and handled on the UI thread. "Yes" always repeats login(),
	 * whatever MODE the failed request had.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the dialog if the activity is already closing, since the post may
						// run after the user has left the screen.
						if (isFinishing()) return;
						new AlertDialog.Builder(TakeTheInterviewActivity.this).setTitle(getString(R.string.connection_failed))
								.setMessage(getString(R.string.please_retry))
								.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										login();
									}

								}).setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Hides the spinner if it is still up; the null-response
										// path may already have dismissed it.
										progressDialog.dismiss();
									}
								}).show();
					}
				});
			}
		}).start();
		
	}
	
	private void alertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With setCancelable(false) the back key cannot close it, and Confirm only closes the
		// dialog without any other action.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(getString(R.string.button_Confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		// This local variable hides the alert field, which stays unset.
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void alertConfirmEmail(final String email) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Shows the email the server returned above the confirmation question.
		builder.setMessage(email + "\n" + getString(R.string.loginCode_Content4)).setCancelable(false)
				.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						autojoin = "1";
						// The parameter hides the field, so the qualified name is needed to store
						// the confirmed email for login.
						TakeTheInterviewActivity.this.email = email;
						login();
					}
				}).setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {		
						// Declining the suggested email opens the manual entry dialog instead.
						DialogInputEmail();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
