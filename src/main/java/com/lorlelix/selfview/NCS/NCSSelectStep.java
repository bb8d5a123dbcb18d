/*
 * Shows one selected category's details, loads its ability groups from the server, and hands them
 * to NCSSelectQuestion in one of two modes. onCreate reads the category, sequence, homework and
 * count extras, wires the buttons, and calls getNcsQuestionSelect. That method builds the POST
 * parameters and runs RetriveTask off the main thread. The task's result goes to processEntity,
 * which checks the server's result code and list count, then calls parseNcsQuestion to fill the
 * header views and daoArrList. Both buttons read daoArrList when clicked, so a click before the
 * response arrives forwards whatever the list holds at that moment.
 */
package com.lorlelix.selfview.NCS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.expendablelist.DaoGroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.DaoGroupItemEntity;
import com.lorlelix.selfview.R;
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

/**
 * The category strings, sequence, homework value and question count below come from the launching
 * Intent and are passed on unchanged to NCSSelectQuestion.
 */
public class NCSSelectStep extends BaseActivity {

	LocalDataStore localDataStore;
	/**
	 * getNcsQuestionSelect builds a new list before each request and RetriveTask reads it in the
	 * background, so a retry replaces the parameters instead of appending to them.
	 */
	ArrayList<NameValuePair> postParameters;
	
	private String m_strCurrentCategory1 = "", m_strCurrentCategory2 = "", 
				   m_strCurrentCategory3 = "", m_strCurrentCategory4 = "",
				   m_strNCSSeq = "";
	private ProgressDialog progressDialog = null;
	private TextView m_txtSelectTitle = null;
	private TextView m_txtCategoryPath = null;
	private TextView m_txtDesc = null;
	/**
	 * parseNcsQuestion fills this with one group per server list element, and both buttons forward
	 * it as the list extra; it is cleared before each parse so a retried load does not duplicate
	 * groups.
	 */
	private ArrayList<DaoGroupEntity> daoArrList = new ArrayList<DaoGroupEntity>();
	private String homeworkseq = "";
	/**
	 * Fallback only; onCreate overwrites it with the ncsquestion_count extra, which also defaults
	 * to 10 when the launcher did not set it.
	 */
	private int maxNcsQuestionCount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncs_select_step);
		
		// A string extra the launcher did not set comes back as null, and the button handlers then
		// forward that null.
		Intent getIntent = getIntent();
		m_strCurrentCategory1 = getIntent.getStringExtra("category1");
		m_strCurrentCategory2 = getIntent.getStringExtra("category2");
		m_strCurrentCategory3 = getIntent.getStringExtra("category3");
		m_strCurrentCategory4 = getIntent.getStringExtra("category4");
		homeworkseq = getIntent.getStringExtra("homeworkseq");
		
		maxNcsQuestionCount = getIntent.getIntExtra("ncsquestion_count", 10);
		
		m_strNCSSeq = getIntent.getStringExtra("ncsseq");
		
		localDataStore = LocalDataStore.getInstance(this);

		// Created once and reused: getNcsQuestionSelect shows it for each request, including
		// retries, and the response handlers dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		m_txtSelectTitle = (TextView) findViewById(R.id.txtSelectTitle);
		m_txtCategoryPath = (TextView) findViewById(R.id.txtSelectCategory);
		m_txtDesc = (TextView) findViewById(R.id.txtSelectDesc);
		
		// 백버튼
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 고급진단
		Button btnDiagnosis = (Button) findViewById(R.id.btnDiagnosis);
		// Advanced button: opens NCSSelectQuestion in mode 1 and, unlike the basic button, also
		// forwards the title currently shown as ncstitle.
		btnDiagnosis.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent selectIntent = new Intent(NCSSelectStep.this, NCSSelectQuestion.class);
				selectIntent.putExtra("title", getString(R.string.ncs_select_step1_title));
				selectIntent.putExtra("mode", 1);
				selectIntent.putExtra("category1", m_strCurrentCategory1);
				selectIntent.putExtra("category2", m_strCurrentCategory2);
				selectIntent.putExtra("category3", m_strCurrentCategory3);
				selectIntent.putExtra("category4", m_strCurrentCategory4);
				selectIntent.putExtra("ncsseq", m_strNCSSeq);
				selectIntent.putExtra("ncstitle", m_txtSelectTitle.getText().toString());
				// The ArrayList goes in through the Serializable overload of putExtra; if the
				// response has not arrived yet, the list may still be empty here.
				selectIntent.putExtra("list", daoArrList);
				selectIntent.putExtra("ncsquestion_count", maxNcsQuestionCount);
				
				// The homework sequence is forwarded only when it is non-empty, so the next screen
				// finds the extra absent rather than empty.
				if(homeworkseq != null && homeworkseq.length() > 0)
					selectIntent.putExtra("homeworkseq", homeworkseq);
				
				startActivity(selectIntent);
				// This screen closes after launching, so Back from the question screen skips past
				// it.
				finish();
				
				Log2.i("maxNcsQuestionCount:"+ maxNcsQuestionCount);
			}
		});
		
		// 기본진단
		Button btnTraining = (Button) findViewById(R.id.btnTraining);
		// Basic button: sends the same extras as the advanced button, except it uses mode 2 and
		// sends no ncstitle.
		btnTraining.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent selectIntent = new Intent(NCSSelectStep.this, NCSSelectQuestion.class);
				selectIntent.putExtra("title", getString(R.string.ncs_select_step2_title));
				selectIntent.putExtra("mode", 2);
				selectIntent.putExtra("category1", m_strCurrentCategory1);
				selectIntent.putExtra("category2", m_strCurrentCategory2);
				selectIntent.putExtra("category3", m_strCurrentCategory3);
				selectIntent.putExtra("category4", m_strCurrentCategory4);
				selectIntent.putExtra("ncsseq", m_strNCSSeq);
				selectIntent.putExtra("list", daoArrList);
				selectIntent.putExtra("ncsquestion_count", maxNcsQuestionCount);
				
				if(homeworkseq != null && homeworkseq.length() > 0)
					selectIntent.putExtra("homeworkseq", homeworkseq);
				
				startActivity(selectIntent);
				finish();
				
				Log2.i("maxNcsQuestionCount:"+ maxNcsQuestionCount);
			}
		});
		
		// load 진단료별 문항셋
		getNcsQuestionSelect();
	}

	/**
	 * Checks connectivity first; when offline it shows only a notice, so no spinner or request
	 * starts and daoArrList keeps its previous contents.
	 */
	private void getNcsQuestionSelect()
	{
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));
		} else {
			progressDialog.show();
			// init POST param
			postParameters = new ArrayList<NameValuePair>();
			// processtype selects the server action, while ncsseq and the member sequence identify
			// the category and the user.
			postParameters.add(new BasicNameValuePair("processtype", "ncscategory4"));
			postParameters.add(new BasicNameValuePair("ncsseq", m_strNCSSeq));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			
			String url = "";
			// CN 로그인 언어
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				// A CN login language always goes to one fixed host instead of a per-school one.
				url = "https://203.0.113.10" + "/interview/ajax/ncsquestionselect.ajax.php";
			} else {
				// Other languages build the host from the school code; the replace then swaps
				// co.kr for the value of getThirdDomain.
				url = "https://" + localDataStore.getSchoolCode() + ".interview-host.co.kr.example" + "/interview/ajax/ncsquestionselect.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			
			// A new task instance is created per call, because an AsyncTask can be executed only
			// once.
			new RetriveTask().execute(url);
		}
	}
	
	/**
	 * Fills the header views from the top-level category fields and rebuilds daoArrList from the
	 * list array, turning each entry into a group and each of its abilityelementlist entries into
	 * an item.
	 */
	private void parseNcsQuestion(JSONObject json) 
	{
		try
		{
			JSONArray arrList = null;
			JSONObject object = null;
			arrList = json.getJSONArray("list");
			int count = arrList.length();
			
			String category1 = json.optString("category1");
			String category2 = json.optString("category2");
			String category3 = json.optString("category3");
			String category4 = json.optString("category4");
			String category4define = json.optString("category4define");
			
			m_txtSelectTitle.setText(category4);
			// With category1..3 of A, B and C, this displays A > B > C; missing keys show as empty
			// strings, because optString returns "" for them.
			m_txtCategoryPath.setText(String.format("%s > %s > %s", category1, category2, category3));
			m_txtDesc.setText(category4define);
			
			// init
			daoArrList.clear();
			
			for (int i = 0; i < count; i++) {	
				object = arrList.getJSONObject(i);
				String ability = object.optString("ability");
				String typenumber = object.optString("typenumber");
				String typenumberdefine = object.optString("typenumberdefine");
				
				DaoGroupEntity daoGroupEntity = new DaoGroupEntity();
				daoGroupEntity.setAbility(ability);
				daoGroupEntity.setTypenumber(typenumber);
				daoGroupEntity.setTypenumberdefine(typenumberdefine);
				
				JSONArray arrGroupItems = null;
				JSONObject jsonGroupItemObj = null;
				arrGroupItems = object.getJSONArray("abilityelementlist");
				int countItems = arrGroupItems.length();
				
				daoGroupEntity.getGroupItemCollection().clear();
				
				for (int j = 0; j < countItems; j++) {
					DaoGroupItemEntity daoGroupItemEntity = new DaoGroupItemEntity();
					ArrayList<String> listRjs = daoGroupItemEntity.getWnsrjList();
					
					jsonGroupItemObj = arrGroupItems.getJSONObject(j);
					String element = jsonGroupItemObj.optString("seqname");
					String grade = jsonGroupItemObj.optString("grade");
					// wnsrjcount gives the number of numbered keys that follow: a count of 2 reads
					// wnsrj1 and then wnsrj2 into the item's list, in that order.
					int wnsrjCount = Integer.parseInt(jsonGroupItemObj.optString("wnsrjcount"));
					for(int k = 0; k < wnsrjCount; k++){
						listRjs.add(jsonGroupItemObj.optString(String.format("wnsrj%d", (k + 1))));
					}					
					
					// setting
					daoGroupItemEntity.setGrade(grade);
					
					// seqname packs three fields separated by §: a value X§Y§Z sets number X, name
					// Y and seq Z.
					String [] arr = element.split("§");
					daoGroupItemEntity.setNumber(arr[0]);
					daoGroupItemEntity.setName(arr[1]);
					daoGroupItemEntity.setSeq(arr[2]);
					
					daoGroupEntity.getGroupItemCollection().add(daoGroupItemEntity);
				}
				
				daoArrList.add(daoGroupEntity);
			}
		}
		catch(JSONException e)
		{
			// On a malformed response the screen closes after the toast; the dismiss below still
			// runs because it sits outside the try.
			Toast.makeText(NCSSelectStep.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			finish();
		}
		
		// Runs after both success and the JSON failure; the listcount branch of processEntity
		// relies on this to close the spinner.
		progressDialog.dismiss();
	}
	
	// viewing the response -----------------------------------------------------------------------------------
	private void processEntity(String res) throws IllegalStateException, IOException 
	{
		Log2.i("res : " + res);

		// result Json
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(res);

			String result, resulttext;
			// getString throws when result or resulttext is missing, which ends in the catch below
			// as a server error.
			result = jsonobj.getString("result").toString();
			resulttext = jsonobj.getString("resulttext").toString();

			// A result of 0 means the server refused the request, and its resulttext is shown as
			// it is.
			if (result.equals("0")) {
				progressDialog.dismiss();
				if (resulttext.equals("max connect")) {
					Dialog(resulttext);
				} else {
					Dialog(resulttext);
				}
			} else if(jsonobj.optInt("listcount") > 0){
				parseNcsQuestion(jsonobj);
			}
			else{
				progressDialog.dismiss();
				Dialog(getString(R.string.NoData));
			}

		} catch (JSONException e) {
			Toast.makeText(NCSSelectStep.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	private void alertRetry() {
		// Called from doInBackground, which runs off the main thread. The dialog is posted to
		// the main Looper. Yes reissues the whole request.
		Thread thread = new Thread(new Runnable() {
			public void run() {

				// The Handler is bound to the main Looper, so the dialog is built on the UI
				// thread.
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					public void run() {
						// Skips the dialog when the activity is already closing, for example after
						// Back was pressed during the request.
						if (isFinishing()) return;
						// When this activity is embedded in a parent activity, the dialog uses the
						// parent as its context.
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(NCSSelectStep.this.getParent() != null ? NCSSelectStep.this.getParent() : NCSSelectStep.this);
						alertDlg.setTitle(getString(R.string.connection_failed));
						alertDlg.setMessage(getString(R.string.please_retry));
						alertDlg.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {							
							public void onClick(DialogInterface dialog, int which) {
								// Because this calls getNcsQuestionSelect, a retry checks
								// connectivity again and sends freshly built parameters.
								getNcsQuestionSelect();
							}
						});
						alertDlg.setNegativeButton(getString(R.string.button_No), null);
						alertDlg.show();
					}
				});
			}
		});

		thread.start();
	}
	
	private class RetriveTask extends AsyncTask<String, Void, String> {

		private RetriveTask() {

		}

		/**
		 * Catches each checked failure itself and returns the body text, or null when the request,
		 * the entity or the body read fails.
		 */
		protected String doInBackground(String... urls) {

			// Creating HTTP client
			HttpClient httpClient = new DefaultHttpClient();
			// The connection may take up to 20 seconds to open, and each wait for data up to 8
			// seconds (8 * 1000 ms).
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8 * 1000);

			// Creating HTTP Post
			HttpPost httpPost = new HttpPost(urls[0]);

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String strResult = null;
			HttpResponse response;
			try {
				response = httpClient.execute(httpPost);
				// A response with no entity leaves strResult null, which is handled the same way
				// as a failed request.
				if (null != response.getEntity()) {
					try {
						strResult = EntityUtils.toString(response.getEntity());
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
				// Only a read timeout offers a retry; other failures just log. strResult stays
				// null here too, so onPostExecute also shows the connection-failed toast alongside
				// the retry prompt.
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
			// Each task creates its own client, so it is shut down here after every attempt.
			httpClient.getConnectionManager().shutdown();
			// Null when the request or the body read fails, and onPostExecute then closes the progress dialog.
			return strResult;
		}

		/**
		 * Runs on the main thread, so processEntity can update views and dialogs directly.
		 */
		protected void onPostExecute(String result) {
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
				progressDialog.dismiss();
				Toast.makeText(NCSSelectStep.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns true when an active network exists and is connected or still connecting; a
	 * connecting network also passes, so the request may still time out afterwards.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * One-button notice dialog for server messages and errors; Close cancels only the dialog and
	 * leaves the activity open.
	 */
	private void Dialog(String message) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(message)
			.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

}
