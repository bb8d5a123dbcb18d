/*
 * Shows a user's result for one NCS self-assessment and lets them go back to question selection.
 * onCreate reads the category, sequence, title and question list from the launching Intent and
 * fills the screen with placeholder values. It then calls getNcsQuestionSelect, which posts the
 * NCS sequence and member sequence to the server through RetriveTask. The JSON reply, handled on
 * the UI thread, fills in the rank text and a state label and sets the target percentage. A
 * self-requeuing Handler then animates the percentage text and graph toward that target one point
 * at a time.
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
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.expendablelist.DaoGroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.GroupEntity;
import com.lorlelix.selfview.NCS.expendablelist.GroupItemEntity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NCSResult extends BaseActivity {
	
	/**
	 * One GroupEntity per DaoGroupEntity from the Intent's "list" extra. The two buttons clear the
	 * check state of every item in it before leaving.
	 */
	private ArrayList<GroupEntity> arrList;


	private NcsResultGraph ncsResultGraph = null;

	/**
	 * Value currently drawn on the text and graph, raised by one per handler message until it
	 * reaches maxPercent.
	 */
	private float updatePercent = 0;
	/**
	 * Target percentage taken from the reply's "myavg". It stays 0 until a successful reply
	 * arrives.
	 */
	private float maxPercent = 0;

	private TextView txtPercent = null;
	private TextView txtCount = null;
	private TextView txtMyRank = null;
	private TextView txtRankTotal = null;
	
	private String m_strCurrentCategory1 = "";
	private String m_strCurrentCategory2 = "";
	private String m_strCurrentCategory3 = "";
	private String m_strCurrentCategory4 = "";
	private String m_strNCSSeq = "";
	private ArrayList<DaoGroupEntity> daoArrList;
	private int 	maxNcsQuestionCount = 0;
	private String	homeworkseq = "";
	private String ncsTitle = "";	
	private ProgressDialog 	progressDialog = null;
	/**
	 * Rebuilt by every getNcsQuestionSelect call and read later by RetriveTask on its background
	 * thread.
	 */
	ArrayList<NameValuePair> postParameters;
	LocalDataStore localDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncs_result);

		// Supplies the member sequence and the login language, school code and domain that choose
		// the request URL.
		localDataStore = LocalDataStore.getInstance(this);		

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		intent.getStringExtra("title");
		m_strCurrentCategory1 = intent.getStringExtra("category1");
		m_strCurrentCategory2 = intent.getStringExtra("category2");
		m_strCurrentCategory3 = intent.getStringExtra("category3");
		m_strCurrentCategory4 = intent.getStringExtra("category4");
		m_strNCSSeq = intent.getStringExtra("ncsseq");
		ncsTitle = intent.getStringExtra("ncstitle");
		// The caller must supply "list", because the loop below calls size() on it directly.
		daoArrList = (ArrayList<DaoGroupEntity>) intent.getSerializableExtra("list");
		maxNcsQuestionCount = intent.getIntExtra("ncsquestion_count", 0);
		homeworkseq = intent.getStringExtra("homeworkseq");
		
		arrList = new ArrayList<GroupEntity>();
		
		for (int i = 0; i < daoArrList.size(); i++) 
		{
			GroupEntity mEntity = new GroupEntity();
			mEntity.setData(daoArrList.get(i), 1);
			arrList.add(mEntity);
		}

		txtMyRank = (TextView) findViewById(R.id.my_rank);
		txtRankTotal = (TextView) findViewById(R.id.rank_total_count);
		ncsResultGraph = (NcsResultGraph) findViewById(R.id.result_graph);

		txtPercent = (TextView) findViewById(R.id.txtPercent);
		txtPercent.setText("0%");
		txtCount = (TextView) findViewById(R.id.txtCount);

		TextView txtRankingDesc = (TextView) findViewById(R.id.txtRankingDesc);
		txtRankingDesc.setText(String.format(getString(R.string.ncs_select_result_desc), ncsTitle));
		// Placeholder rank values that stay until processEntity writes the server's numbers.
		txtMyRank.setText(String.format("%d%s", 0, getString(R.string.ncs_rank)));
		txtRankTotal.setText(String.format(getString(R.string.ncs_rank_total), 0));

		ImageButton imageBack = (ImageButton) findViewById(R.id.back_btn);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnTry = (Button) findViewById(R.id.btnTry);
		btnTry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for(int i = 0 ; i < arrList.size() ; i++)
				{
					ArrayList<GroupItemEntity> list = arrList.get(i).getGroupItemCollection();	
					
					for(int j = 0 ; j < list.size() ; j++)
					{
						list.get(j).setCheck(0);
					}
				}
				
				Intent intent = new Intent(NCSResult.this, NCSSelectQuestion.class);
				intent.putExtra("title", getString(R.string.ncs_select_step1_title));
				// The two buttons build the same Intent and differ only in the step title and in
				// mode 1 or 2.
				intent.putExtra("mode", 1);	
				intent.putExtra("category1", m_strCurrentCategory1);
				intent.putExtra("category2", m_strCurrentCategory2);
				intent.putExtra("category3", m_strCurrentCategory3);
				intent.putExtra("category4", m_strCurrentCategory4);
				intent.putExtra("ncsseq", m_strNCSSeq);
				intent.putExtra("ncstitle", ncsTitle);
				intent.putExtra("list", daoArrList);				
				intent.putExtra("ncsquestion_count", maxNcsQuestionCount);
				
				// A null or empty homework sequence leaves the extra out rather than forwarding an
				// empty value.
				if(homeworkseq != null && homeworkseq.length() > 0)
				{
					intent.putExtra("homeworkseq", homeworkseq);
				}
				
				startActivity(intent);
				// Finishing means this result screen is not left behind under the new selection
				// screen.
				finish();
			}
		});

		Button btnInterview = (Button) findViewById(R.id.btnInterview);
		btnInterview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for(int i = 0 ; i < arrList.size() ; i++)
				{
					ArrayList<GroupItemEntity> list = arrList.get(i).getGroupItemCollection();	
					
					for(int j = 0 ; j < list.size() ; j++)
					{
						list.get(j).setCheck(0);
					}
				}
				
				Intent intent = new Intent(NCSResult.this, NCSSelectQuestion.class);
				intent.putExtra("title", getString(R.string.ncs_select_step2_title));
				intent.putExtra("mode", 2);	
				intent.putExtra("category1", m_strCurrentCategory1);
				intent.putExtra("category2", m_strCurrentCategory2);
				intent.putExtra("category3", m_strCurrentCategory3);
				intent.putExtra("category4", m_strCurrentCategory4);
				intent.putExtra("ncsseq", m_strNCSSeq);
				intent.putExtra("ncstitle", ncsTitle);
				intent.putExtra("list", daoArrList);
				intent.putExtra("ncsquestion_count", maxNcsQuestionCount);
				
				if(homeworkseq != null && homeworkseq.length() > 0)
				{
					intent.putExtra("homeworkseq", homeworkseq);
				}
				
				startActivity(intent);
				finish();
			}
		});

		// This must be assigned before getNcsQuestionSelect runs, because processEntity posts to
		// it. Each message adds one point, redraws, and queues the next one 10 ms later. With
		// myavg 73 the first message comes at 500 ms and the 73rd at 500 + 72×10 = 1220 ms.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// With maxPercent 0 the check fails at once, so one message just redraws "0%" and
				// nothing is re-queued.
				if (updatePercent < maxPercent)
					updatePercent += 1;
				txtPercent.setText(String.format("%d%%", (int) updatePercent));
				ncsResultGraph.setPerscent((int) updatePercent);

				if (updatePercent < maxPercent)
					handler.sendEmptyMessageDelayed(0, 10);
			}
		};
		
		getNcsQuestionSelect();
	}
	
	private void getNcsQuestionSelect()
	{
		// When there is no network, only a notice dialog appears; no spinner is shown and no
		// request is sent.
		if (isOnline() == true) 
		{
			progressDialog.show();		
			
			// A fresh list per call, so a retry from alertRetry sends the same three fields again.
			postParameters = new ArrayList<NameValuePair>();		
			postParameters.add(new BasicNameValuePair("processtype", "ncsselfassessment"));
			postParameters.add(new BasicNameValuePair("ncsseq", m_strNCSSeq));
			postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
			
			String url ="";
			// The "CN" login language uses a fixed host. Otherwise the school code forms the
			// subdomain, and any "co.kr" in the URL is replaced by the stored third domain.
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/interview/ajax/ncsquestionselect.ajax.php" ;
			} else {
				url = ("https://"+localDataStore.getSchoolCode()+".demo-host.example/interview/ajax/ncsquestionselect.ajax.php").replace("co.kr", localDataStore.getThirdDomain());
			}
			
			// This returns at once; the reply reaches processEntity through onPostExecute on the
			// UI thread.
			new RetriveTask().execute(url);	
		} 
		else 
		{
			Dialog(getString(R.string.connection_check));
		}		
	}
	
	/**
	 * The reply must be a JSON object with "result" and "resulttext". A missing key or malformed
	 * text throws JSONException, which shows the server-error toast and dismisses the spinner. A
	 * "result" of "0" shows resulttext in a dialog.
	 */
	private void processEntity(String para) throws IllegalStateException, IOException 
	{
		Log2.i("res : " + para);
		JSONObject mainObject;
		try 
		{
			mainObject = new JSONObject(para);
			
			String result = mainObject.getString("result").toString();
			String resulttext = mainObject.getString("resulttext").toString();
			
			if(!result.equals("0"))
			{
				progressDialog.dismiss();	
				
				// optInt yields 0 for a missing or non-numeric field, so a reply without these
				// keys shows rank 0 and animates to 0%.
				int mygrade = mainObject.optInt("mygrade");	
				int totalcount = mainObject.optInt("totalcount");
				maxPercent = mainObject.optInt("myavg");
				
				String stateLabel = "";

				// The bands are below 30, 30–49, 50–69, 70–89, and 90 or more. For example, myavg
				// 73 fails the first three tests and gets state4.
				if (maxPercent < 30)
					stateLabel = getString(R.string.ncs_select_result_state1);
				else if (maxPercent < 50)
					stateLabel = getString(R.string.ncs_select_result_state2);
				else if (maxPercent < 70)
					stateLabel = getString(R.string.ncs_select_result_state3);
				else if (maxPercent < 90)
					stateLabel = getString(R.string.ncs_select_result_state4);
				else
					stateLabel = getString(R.string.ncs_select_result_state5);	
				
				txtCount.setText(String.format("(%s)", stateLabel));
				txtMyRank.setText(String.format("%d%s", mygrade, getString(R.string.ncs_rank)));
				txtRankTotal.setText(String.format(getString(R.string.ncs_rank_total), totalcount));

				// The 500 ms delay lets the filled-in text appear before the percentage starts
				// climbing.
				handler.sendEmptyMessageDelayed(0, 500);				
			}
			else
			{
				progressDialog.dismiss();	
				
				if(resulttext.equals("max connect"))
				{						
					Dialog(resulttext);				
				}
				else
				{
					Dialog(resulttext);				
				}				
			}	
		} 
		catch (JSONException e1) 
		{	
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
			progressDialog.dismiss();	
		}	
	}
	
	/**
	 * Sends the form POST off the UI thread and hands the body text, or null, back to
	 * onPostExecute.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... strings) 
		{
			String result = null;
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			// The connection is allowed 20 s and each read 8 s; only the read timeout leads to the
			// retry dialog.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					20 * 1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8 * 1000);
			HttpPost httppost = new HttpPost(strings[0]);

			try {
				httppost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try 
			{
				HttpResponse response = httpclient.execute(httppost);
				if (response.getEntity() != null) 
				{
					try 
					{
						// The HTTP status code is not checked, so any body, including an error
						// page, goes to processEntity. Text that is not JSON ends in the
						// server-error toast.
						result = EntityUtils.toString(response.getEntity());
					} 
					catch (ParseException e)
					{
						e.printStackTrace();
					} 
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (ConnectTimeoutException e) 
			{
				e.printStackTrace();
			}
			catch (UnknownHostException e) 
			{
				e.printStackTrace();
			}
			catch (SocketTimeoutException e)
			{
				// Only a read timeout offers the retry dialog. Every other failure leaves result
				// null, and onPostExecute then dismisses the spinner and shows a message.
				alertRetry();
			}
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} 
			catch (HttpHostConnectException e)
			{
				e.printStackTrace();
			}
			catch (ConnectException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// Shutting down in finally releases the client's connections on success and after
				// every caught exception.
				httpclient.getConnectionManager().shutdown();
			}

			return result;
		}
		protected void onPostExecute(String result) 
		{
			// A null result means no body was read, either because the request threw or because
			// the response had no entity.
			if (result != null) 
			{
				try 
				{
					processEntity(result);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				progressDialog.dismiss();
				Toast.makeText(NCSResult.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	/* 재시도 다이얼로그 */
	private void alertRetry()
	{
		// Runs on a new thread because doInBackground is off the main thread. The dialog is
		// posted to the main Looper, so it and its buttons run on the UI thread.
		Thread t = new Thread(new Runnable() 
		{

			@Override
			public void run()
			{
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable()
				{
					public void run() 
					{
						// This skips the dialog when the activity is already finishing by the time
						// the posted runnable runs.
						if (isFinishing()) return;
						new AlertDialog.Builder(NCSResult.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								// Choosing Yes repeats the whole request path, including the
								// online check and the spinner.
								getNcsQuestionSelect();	
							}
						})
						.setNegativeButton(getString(R.string.button_No), null)
						.show();
					}
				});
			}
		});
		t.start();
	}
	
	/**
	 * This returns true when the active network is connected or still connecting, so a request can
	 * still fail after it passes.
	 */
	public boolean isOnline() 
	{
		boolean isState = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);		
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();

		if (networkinfo != null && networkinfo.isConnectedOrConnecting()) 
		{
			isState = true;
		}
		return isState;
	}	
	
	/**
	 * This is a plain notice with a single Close button that only cancels the dialog. It is used
	 * for the offline case and for server replies with a "result" of "0".
	 */
	private void Dialog(String message){											
			
		AlertDialog.Builder alert_check = new AlertDialog.Builder(this);
		alert_check.setTitle(getString(R.string.notifications));
		alert_check.setMessage(message)
				.setNegativeButton(getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which)
				        {
				        	 dialog.cancel();
				        }
				});
		AlertDialog alert_check2 = alert_check.create();
		alert_check2.show();
	}
	
	/**
	 * Assigned in onCreate and used by processEntity and by the handler itself to schedule the
	 * next animation step.
	 */
	private Handler handler;
}
