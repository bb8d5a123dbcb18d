/*
 * Hosts three practice tabs, each showing a child activity, and one shared Next button that acts
 * on whichever tab is selected. On the automatic-selection tab, Next builds a form POST from
 * values kept in LocalDataStore, where the endpoint and fields depend on the school type and the
 * stored auto mode. RetriveTask sends it off the main thread, processEntity and
 * jsonGetQuestionList parse the JSON reply, and a preview screen opens with the returned
 * questions. On the other two tabs, Next first checks the local database for selected or created
 * questions before opening step 2. The back key asks for confirmation and then ends the whole
 * process.
 */
package com.lorlelix.selfview.practice;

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
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewDBManager;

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

public class TabInterviewPractice extends TabActivity {
	/**
	 * Shared settings singleton that supplies school type, selection seqs, auto mode, language and
	 * domain values for both URL building and request fields.
	 */
	LocalDataStore localDataStore;
	SelfviewDBManager selfviewDBManager;
	
	/**
	 * One spinner reused for every request; tryCreateQuestion shows it and the response or error
	 * handlers dismiss it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Rebuilt by each tryCreateQuestion call and read by RetriveTask.doInBackground, so the
	 * background task sends whatever list the most recent call built.
	 */
	ArrayList<NameValuePair> postParameters;
	
	TabHost tab_host;
	private ArrayList<QuestionInfo> List;
	
	/**
	 * Tag of the current tab, written by the tab-change listener and compared by the Next button
	 * against the tags given in setTabs.
	 */
	String selectedTab;
	ArrayList<DaoResultPreview> daoResultPreviews;
	
	int tabHeight = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_interview_practice);

		localDataStore = LocalDataStore.getInstance(this);
		// Marks the session as account-login mode in the shared store before any child tab reads
		// it.
		localDataStore.setIsAccountLoginMode(true);
		selfviewDBManager = new SelfviewDBManager(this);
		
		// Clears any earlier automatic selection, so Next on the first tab shows the "choose
		// first" notice until a child screen stores a new seq.
		localDataStore.setAutoSelectSeq(null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Touches outside the spinner do not close it, so it stays up until a response handler
		// dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		
		final ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
		
		tab_host = getTabHost();
		// Tab contents are Intents, so the host needs this activity's LocalActivityManager to
		// start and hold the child activities.
		tab_host.setup(this.getLocalActivityManager());
		// Registered before setTabs, so tab selections made while tabs are added already pass
		// through it and fill selectedTab.
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				selectedTab = tabId;
				// Also stored in LocalDataStore, where other screens can read which practice tab
				// is active.
				localDataStore.setTabPracticeIndex(tabId);
				
				// Each branch shows the highlight view for its own tab, hides the other two, and
				// always keeps fourth_tab GONE.
				if (tabId.equals("tab_AutomaticSelectionQuestions")) {
					// Next only appears on the automatic tab for chs and hs schools; for other
					// school types the first tab gives Next no visible button.
					if (localDataStore.getSchoolType().equals("chs")
							|| localDataStore.getSchoolType().equals("hs")) {
						next_btn.setVisibility(View.VISIBLE);
					} else {
						next_btn.setVisibility(View.INVISIBLE);
					}
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				} else if (tabId.equals("tab_ListPracticeInterviewStep1_1")) {
					next_btn.setVisibility(View.INVISIBLE);
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				} else if (tabId.equals("tab_CreatingQuestions")) {
					next_btn.setVisibility(View.VISIBLE);
					findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					findViewById(R.id.third_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.fourth_tab).setVisibility(View.GONE);
				}
			}
		});
		// Runs after the listener is set; see the note on the listener above.
		setTabs();
		
		
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab.equals("tab_AutomaticSelectionQuestions")) {
					Log2.i("getAutoSelectSeq():" + localDataStore.getAutoSelectSeq());
					// A null seq means nothing has been picked on the automatic tab since onCreate
					// cleared it.
					if (localDataStore.getAutoSelectSeq() == null) {
						Dialog(getString(R.string.InterviewPractice_Univ_Auto_Content2));
					} else {
						// The stored mode is a numeric string; each known code maps to a type
						// word, for example 1007 gives "major". Any other value matches no case,
						// so nothing happens.
						int SelectAutoMode = Integer.parseInt(localDataStore.getSelectAutoMode());
						switch (SelectAutoMode) {
						case 1005:
							tryCreateQuestion("kiup");
							break;
						case 1006:
							tryCreateQuestion("jikmu");
							break;
						case 1007:
							tryCreateQuestion("major");
							break;
						case 1008:
							tryCreateQuestion("college");
							break;
						}
					}
				} else if (selectedTab.equals("tab_ListPracticeInterviewStep1_1")) {
					// The list and create tabs only move on when the local database holds at least
					// one question of their kind; otherwise a notice explains why.
					if (selfviewDBManager.fetchAllSelectedQuestionData().size() > 0) {
						Intent intent = new Intent(TabInterviewPractice.this, ListPracticeInterviewStep2.class);
						startActivity(intent);
					} else {
						Dialog(getString(R.string.InterviewContest_List_Content10));
					}
				} else if (selectedTab.equals("tab_CreatingQuestions")) {
					if (selfviewDBManager.fetchAllCreatedQuestionData().size() > 0) {
						Intent intent = new Intent(TabInterviewPractice.this, ListPracticeInterviewStep2.class);
						startActivity(intent);
					} else {
						Dialog(getString(R.string.InterviewPractice_CreateQuestion_Content7));
					}
				}
			}
		});
	}
	
	/**
	 * Picks the endpoint and form fields from the school type and the stored mode, appends the
	 * language fields, shows the spinner and starts RetriveTask. The SelectAutoMode argument is
	 * only sent as "type" in the college, kiup and non-1005 hs branches.
	 */
	private void tryCreateQuestion(String SelectAutoMode) {
		String url = null;
		// In each branch, CN login language uses the fixed-address host; otherwise the school code
		// becomes the subdomain and the "co.kr" part of the host name is replaced by
		// getThirdDomain().
		if (localDataStore.getSchoolType().equals("college")) {			
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.autoselectnext.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.autoselectnext.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("collegetype", "univ"));
			postParameters.add(new BasicNameValuePair("type", SelectAutoMode));
			postParameters.add(new BasicNameValuePair("seq", localDataStore
					.getAutoSelectSeq()));
			postParameters.add(new BasicNameValuePair("userseq",
					localDataStore.getMemberSeq()));
			Log2.i("collegetype:" + "univ");
			Log2.i("type:" + SelectAutoMode);
			Log2.i("seq:" + localDataStore.getAutoSelectSeq());
		} else if (localDataStore.getSchoolType().equals("kiup")) {
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.autoselectnext.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.autoselectnext.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			postParameters = new ArrayList<NameValuePair>();
			// Same fields as the college branch, but collegetype is sent empty instead of "univ".
			postParameters.add(new BasicNameValuePair("collegetype", ""));
			postParameters.add(new BasicNameValuePair("type", SelectAutoMode));
			postParameters.add(new BasicNameValuePair("seq", localDataStore
					.getAutoSelectSeq()));
			postParameters.add(new BasicNameValuePair("userseq",
					localDataStore.getMemberSeq()));
			Log2.i("collegetype:" + "");
			Log2.i("type:" + SelectAutoMode);
			Log2.i("seq:" + localDataStore.getAutoSelectSeq());
		} else if (localDataStore.getSchoolType().equals("chs")) {
			// The chs branch ignores the argument and re-reads the stored mode: 1008 posts a type
			// seq and a school seq, and 1007 posts a category seq.
			int mode = Integer.parseInt(localDataStore.getSelectAutoMode());
			Log2.i("mode:" + mode);
			if (mode == 1008) {
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.makechsquestion.ajax.php";
				} else {
					url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.makechsquestion.ajax.php";
					url = url.replace("co.kr", localDataStore.getThirdDomain());
				}
				String collegetype = localDataStore.getSchoolType();
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("type",localDataStore.getAutoSelectChsTypeSeq()));
				postParameters.add(new BasicNameValuePair("school",localDataStore.getAutoSelectSeq()));
				postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
				Log2.i("type:" + localDataStore.getAutoSelectChsTypeSeq());
				Log2.i("school:" + localDataStore.getAutoSelectSeq());
			} else if (mode == 1007) {
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.makechsmajorquestion.ajax.php";
				} else {
					url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.makechsmajorquestion.ajax.php";
					url = url.replace("co.kr", localDataStore.getThirdDomain());
				}
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("category",localDataStore.getAutoSelectSeq()));
				postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
			}
		} else if (localDataStore.getSchoolType().equals("hs")) {
			// For hs, mode 1005 posts the selected seq under "kiup" to its own endpoint; every
			// other mode goes to the shared endpoint with collegetype "hs".
			if (Integer.parseInt(localDataStore.getSelectAutoMode()) == 1005) {
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.makehsquestion.ajax.php";
				} else {
					url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.makehsquestion.ajax.php";
					url = url.replace("co.kr", localDataStore.getThirdDomain());
				}
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("kiup",localDataStore.getAutoSelectSeq()));
				postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
				Log2.i("kiup:" + localDataStore.getAutoSelectSeq());
			} else {
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					url = "https://203.0.113.10/ajax/app.autoselectnext.ajax.php";
				} else {
					url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example/ajax/app.autoselectnext.ajax.php";
					url = url.replace("co.kr", localDataStore.getThirdDomain());
				}
				String collegetype = localDataStore.getSchoolType();
				postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("collegetype",collegetype));
				postParameters.add(new BasicNameValuePair("type",SelectAutoMode));
				postParameters.add(new BasicNameValuePair("seq",localDataStore.getAutoSelectSeq()));
				postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
				Log2.i("collegetype:" + collegetype);
				Log2.i("type:" + SelectAutoMode);
				Log2.i("seq:" + localDataStore.getAutoSelectSeq());
			}
		}
		// Country code and language are added to whichever list the branch above built.
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		// Shown before the task starts, so the user cannot start a second request while the first
		// one is running.
		progressDialog.show();
		
		url = url.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url);
		new RetriveTask().execute(url);
	}
	
	/**
	 * Sends one POST per execute call with the URL given as the first argument and the fields in
	 * postParameters. It returns the body as a string, or null when sending or reading fails.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String responseString = null;
			
			// The client is built for HTTP/1.1 with a 20-second limit each for connecting and for
			// waiting on data.
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
			
			HttpPost httpPost = new HttpPost(urls[0]);
			
			try {
				// The fields are sent URL-encoded as UTF-8 form data.
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			try {
				HttpResponse response = client.execute(httpPost);
				// A response without an entity leaves responseString null, which onPostExecute
				// treats like a failure.
				if (response.getEntity() != null) {
					try {
						responseString = EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// Called on the background thread. responseString stays null after a timeout, so
				// onPostExecute closes the spinner and this prompt offers the retry.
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
			
			// A new client is made for every call, so its connection manager is shut down here
			// once the body has been read or the request failed.
			client.getConnectionManager().shutdown();
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result comes from any caught network or read failure, and shows connection_failed.
			if (result != null) {
				try {
					// processEntity handles its own parse errors and dismisses the spinner itself.
					processEntity(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(TabInterviewPractice.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shows a notice with the given message and a single Close button.
	 */
	private void Dialog(String comment) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.notifications));
		dlg.setMessage(comment)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
	// 보여주기.
	AlertDialog alert = dlg.create();
	alert.show();
	}

	/**
	 * Adds the three tabs in a fixed order. The first tab's activity depends on school type:
	 * college and kiup share one screen, and chs and hs each have their own. Each tag here must
	 * match the strings checked in the tab listener and the Next handler.
	 */
	private void setTabs()
	{
		Intent intent = null;
		if (localDataStore.getSchoolType().equals("college") || localDataStore.getSchoolType().equals("kiup")) {
			intent = new Intent(this, AutomaticSelectionQuestionsUniv2.class);
		} else if (localDataStore.getSchoolType().equals("chs")) {
			intent = new Intent(this, AutomaticSelectionQuestionsChs.class);
		} else if (localDataStore.getSchoolType().equals("hs")) {
			intent = new Intent(this, AutomaticSelectionQuestionsHs2.class);
		}
		addTab(getString(R.string.tab_practice1), "tab_AutomaticSelectionQuestions", intent);

		intent = new Intent(this, ListPracticeInterviewStep1_1.class);
		addTab(getString(R.string.tab_practice2), "tab_ListPracticeInterviewStep1_1", intent);

		intent = new Intent(this, CreatingQuestions.class);
		addTab(getString(R.string.tab_practice3), "tab_CreatingQuestions", intent);
		
		// Makes the automatic-selection tab the opening tab.
		tab_host.setCurrentTabByTag("tab_AutomaticSelectionQuestions");
		
	}
	
	// 인터뷰 연습 탭 타이틀, 타이틀 id, 인텐트 
	private void addTab(String label, String tag, Intent intent)
	{
		// The tag given to the spec is the tabId the change listener receives.
		TabHost.TabSpec spec = tab_host.newTabSpec(tag);
		// Inflated against the tab widget without attaching, so layout params apply and
		// setIndicator can attach the view itself.
		View new_tab = (View)LayoutInflater.from(this).inflate(R.layout.tab_indicator2, getTabWidget(), false);
		TextView title = (TextView)new_tab.findViewById(R.id.title);
		title.setText(label);
		// Every indicator label uses the same theme colour.
		title.setTextColor(getResources().getColor(R.color.main_theme_color3));

		spec.setIndicator(new_tab);
		// Content is an Intent, so the TabHost starts that activity as the tab body.
		spec.setContent(intent);
		tab_host.addTab(spec);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log2.i("onActivityResult resultCode:" + resultCode + ",resultCode:" + resultCode);
		if(localDataStore.getSchoolType().equals("college")){
		AutomaticSelectionQuestionsUniv.ActivityResult(requestCode, resultCode,data);
		}
		else if(localDataStore.getSchoolType().equals("chs")){
		AutomaticSelectionQuestionsChs.ActivityResult(requestCode, resultCode,data);	
		}
		else if(localDataStore.getSchoolType().equals("hs")){
		AutomaticSelectionQuestionsHs.ActivityResult(requestCode, resultCode,data);		
		}
	}
	
	@SuppressWarnings({ "unused" })
	private void processEntity(String res)
			   throws IllegalStateException, IOException {
			  
			  JSONObject jsonObject = null;
		    Log2.i("res : " + res);
			  try {
			   jsonObject = new JSONObject(res);
			   String result = jsonObject.optString("result").toString();
			   String result_text = jsonObject.optString("resulttext").toString();
			   
			   if (result.equals("0")) {		// Fail
			    progressDialog.dismiss();
			    Dialog(result_text);
			   } else {
			    jsonGetQuestionList(jsonObject);
			   }
			   
			  } catch (JSONException e) {
			   progressDialog.dismiss();
			   Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			   e.printStackTrace();
			  }
			 }

			 
			/**
			 * Turns each element of "question" into a QuestionInfo, where absent fields become ""
			 * or 0 through opt*. It then opens the preview screen with the list and the reply's
			 * subject, question count and end time. Every path ends by dismissing the spinner.
			 */
			private void jsonGetQuestionList(JSONObject jObj) {
				try {
					// Throws if "question" is missing or not an array. The catch below then closes
					// the spinner with the server-error toast.
					JSONArray questionArray = jObj.getJSONArray("question");
					int length = questionArray.length();
					ArrayList<QuestionInfo> arr = new ArrayList<QuestionInfo>();
					for (int i = 0; i < length; i++) {
						JSONObject data = questionArray.getJSONObject(i);
						String title = data.optString("title").toString();
						int waittime = data.optInt("waittime");
						int answertime = data.optInt("answertime");
						String seq = data.optString("seq");
						String url = data.optString("url");
						String language = data.optString("lang");

						QuestionInfo info = new QuestionInfo();
						info.setTitle(title);
						info.setWaittime(waittime);
						info.setAnswertime(answertime);
						info.setSeq(seq);
						info.setUrl(url);
						info.setLanguage(language);

						arr.add(info);
					}
					// An empty array shows the NoData toast and stays on this screen.
					if (arr.size() > 0) {
						Intent intent = new Intent(TabInterviewPractice.this, AutoSelectionQuestionPreview.class);
						String subject = jObj.optString("subject");
						String question_cnt = jObj.optString("question_cnt");
						String endtime = jObj.optString("endtime");
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						// An ArrayList is Serializable, so the list travels as a Serializable
						// extra under "list".
						intent.putExtra("list", arr);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.NoData), Toast.LENGTH_SHORT).show();
					}
					progressDialog.dismiss();
				} catch (JSONException e) {
					progressDialog.dismiss();
					Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			// offers to resend the request after a socket timeout
			private void alertRetry() {
				// Closes the spinner before the retry prompt appears.
				progressDialog.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The prompt is built on the main looper, since dialogs must be created on
						// the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Skips the prompt when the activity is already closing, because a
								// dialog cannot be attached to a window that is going away.
								if (isFinishing()) return;
								AlertDialog.Builder builder = new AlertDialog.Builder(TabInterviewPractice.this);
								builder.setTitle(getString(R.string.connection_failed)).setMessage(getString(R.string.please_retry)).setPositiveButton(getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											@Override public void onClick(DialogInterface dialog, int which) {
												// Same mode-to-type mapping as the Next button, so
												// Yes repeats the last kind of request from the
												// values still in LocalDataStore.
												int SelectAutoMode = Integer.parseInt(localDataStore.getSelectAutoMode());
												switch (SelectAutoMode) {
												case 1005:
													tryCreateQuestion("kiup");
													break;
												case 1006:
													tryCreateQuestion("jikmu");
													break;
												case 1007:
													tryCreateQuestion("major");
													break;
												case 1008:
													tryCreateQuestion("college");
													break;
												}
											}
										}).setNegativeButton(getString(R.string.button_No), null).show();
							} });
					}
				}).start();
			}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	new AlertDialog.Builder(this).setTitle(getString(R.string.notifications)).setMessage(getString(R.string.exit))
			.setPositiveButton(getString(R.string.button_Yes),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Releases the status timer before the process is killed, since nothing runs after
				// killProcess.
				StatusTimer.getInstance(localDataStore).release();
				android.os.Process.killProcess(android.os.Process.myPid());
	}
     }).setNegativeButton(getString(R.string.button_No), null).show();
	// Returning true stops the default back action, so the activity is not finished while the
	// dialog is open; No just closes the dialog.
	return true;
	}
	return super.onKeyDown(keyCode, event);
	}
	
}
