/*
 * Lets the user pick an application field and then a university, or pick a major on its own, and
 * shows each choice on one of three buttons. The field list is built locally. The university and
 * major lists are fetched by posting a form to a server chosen by the stored login language. They
 * are parsed from JSON into DaoAutoSelectionMenu items, with a separator wherever the Hangul
 * initial changes, and shown in a picker activity started through the parent activity. The static
 * MODE records which button started the last picker, and the same value routes the HTTP result in
 * processEntity, the retry in alertRetry and the picked item in the static ActivityResult, which
 * updates the buttons and LocalDataStore.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorlelix.selfview.ListAutoSelectionMenu;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.SelectSchoolTabsStyled2;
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

import org.apache.http.HttpEntity;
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

public class AutomaticSelectionQuestionsChs extends BaseActivity implements View.OnClickListener
	 {
	 	/**
	 	 * Static so the static ActivityResult can write the chosen values; it is assigned in
	 	 * onCreate, which must therefore have run first.
	 	 */
	 	static LocalDataStore localDataStore;
	 	ProgressDialog progressDialog;	 
	 	/**
	 	 * Form fields for the next RetriveTask; each Load method replaces the list just before
	 	 * execute, and doInBackground reads it on the worker thread.
	 	 */
	 	ArrayList<NameValuePair> postParameters;	
	 	/**
	 	 * Each button's tag holds the seq of its current choice, or null when nothing is chosen;
	 	 * onClick checks the family tag before allowing the university picker.
	 	 */
	 	static Button btnSupportFamily,btnInterestedUniv,btnSupportMajor;
	 	/**
	 	 * seq is the last picked item; seqType is the picked family's seq, sent as "k" when
	 	 * loading universities and compared with "7" when parsing them.
	 	 */
	 	static String seq,seqType;
		ArrayList<DaoAutoSelectionMenu> mDaoAutoSelectionMenus; 	
		ArrayList<DaoAutoSelectionMenu> mUnivList; 	
		ArrayList<DaoAutoSelectionMenu> mCollegeList; 	
		int m_nPosition;
		/**
		 * Request code of the current picker: 1007 major, 1008 university, 1009 family. It is set
		 * on each click and read later by processEntity, alertRetry and ActivityResult, so only
		 * one pending picker is tracked at a time.
		 */
		static  int MODE ;
	 	 
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.automatic_selection_questions_chs);
			localDataStore = LocalDataStore.getInstance(this);	
			localDataStore.setIsAccountLoginMode(true);
			// Dialogs are built on the parent activity's context because this activity is embedded
			// in it, as getParent() shows.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.msg_Wating));
			progressDialog.setCanceledOnTouchOutside(false);	
			btnSupportFamily=(Button)findViewById(R.id.btnSupportFamily);
			btnInterestedUniv=(Button)findViewById(R.id.btnInterestedUniv);
			btnSupportMajor=(Button)findViewById(R.id.btnSupportMajor);
			// Tags start null, so the university button stays blocked until a family is picked.
			btnSupportFamily.setTag(null);
			btnInterestedUniv.setTag(null);
			btnSupportMajor.setTag(null);				
			btnSupportFamily.setOnClickListener(this);
			btnInterestedUniv.setOnClickListener(this);
			btnSupportMajor.setOnClickListener(this);					
		}	
		@Override
		public void onClick(View v)
		{
			if(v.getId() ==R.id.btnSupportFamily)
			{
				// The family list is fixed, so no request is made; the chosen item's seq ("1",
				// "2", "7" or "6") comes back through ActivityResult and becomes seqType.
				MODE=1009;
				mDaoAutoSelectionMenus = new  ArrayList<DaoAutoSelectionMenu>();		
				DaoAutoSelectionMenu daoAutoSelectionMenuYA = new DaoAutoSelectionMenu();
				daoAutoSelectionMenuYA.setSeq("1");
				daoAutoSelectionMenuYA.setName("인문계");					
				mDaoAutoSelectionMenus.add(daoAutoSelectionMenuYA);			
				DaoAutoSelectionMenu daoAutoSelectionMenuSA = new DaoAutoSelectionMenu();
				daoAutoSelectionMenuSA.setSeq("2");
				daoAutoSelectionMenuSA.setName("자연계");					
				mDaoAutoSelectionMenus.add(daoAutoSelectionMenuSA);
				DaoAutoSelectionMenu daoAutoSelectionMenuBA = new DaoAutoSelectionMenu();
				daoAutoSelectionMenuBA.setSeq("7");
				daoAutoSelectionMenuBA.setName("교대");									
				mDaoAutoSelectionMenus.add(daoAutoSelectionMenuBA);							
				DaoAutoSelectionMenu daoAutoSelectionMenuOther = new DaoAutoSelectionMenu();
				daoAutoSelectionMenuOther.setSeq("6");
				daoAutoSelectionMenuOther.setName("그외");							
				mDaoAutoSelectionMenus.add(daoAutoSelectionMenuOther);		
				Intent intent = new Intent(AutomaticSelectionQuestionsChs.this, ListAutoSelectionMenu.class);
				intent.putExtra("title", "계열 목록");
				intent.putExtra("list", mDaoAutoSelectionMenus);
				// Started from the parent, so the result is delivered to the parent activity
				// rather than to this activity's own onActivityResult.
				getParent().startActivityForResult(intent,MODE);
			}	
			else if(v.getId() ==R.id.btnInterestedUniv)
			{
				// The university list depends on seqType, which is set only when a family is
				// picked.
				if(btnSupportFamily.getTag() ==null)
				{
					Dialog("자신의 지원계열을 먼저 선택해주세요.");	
				}
				else
				{
					MODE=1008;
					LoadSchoolListMenu();
				}	
			}	
			else if(v.getId() ==R.id.btnSupportMajor)
			{		
				// The major list has no prerequisite; the request is keyed by the stored school
				// type.
				MODE=1007;
				LoadAutoSelectionMenu();
			}			
		}
		private void Dialog(String message)
	    {	
		    // Shows a notice with a single Close button that only cancels the dialog.
		    AlertDialog.Builder builder = new AlertDialog.Builder(getParent());	
		    builder.setTitle(getString(R.string.notifications));
		    builder.setMessage(message)
	    	.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int id) {
 				dialog.cancel();
 			}
	    	});
		    AlertDialog alertDialog = builder.create();
		    alertDialog.show();	
	    }	
		private void LoadAutoSelectionMenu()
		{
			postParameters = new ArrayList<NameValuePair>();
			// The server filters majors by the school type kept in LocalDataStore.
			postParameters.add(new BasicNameValuePair("collegetype",localDataStore.getSchoolType()));		 
			Log2.i("collegetype:" + localDataStore.getSchoolType() );
			progressDialog.show();
			String url="";
			// With "CN" as login language a fixed host is used; otherwise the host is built from
			// the school code, and its "co.kr" segment is swapped for the stored third-level
			// domain, so a stored value "X" turns "...co.kr..." into "...X...".
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.loadautoselectmenu.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".demo-school.co.kr.example/ajax/app.loadautoselectmenu.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			// Runs the POST off the UI thread; the spinner shown above is dismissed later by a
			// parser, by onPostExecute or by the retry dialog.
			new RetriveTask().execute(url);		
		}
		private void LoadSchoolListMenu()
		{
			postParameters = new ArrayList<NameValuePair>();
			// "k" carries the picked family's seq, so the server returns the universities for that
			// family.
			postParameters.add(new BasicNameValuePair("k",seqType));					
			Log2.i("seq:" + seqType);	
			progressDialog.show();
			String url="";
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				url = "https://203.0.113.10/ajax/app.load_chscollegelist.ajax.php";
			} else {
				url = "https://" + localDataStore.getSchoolCode() + ".demo-school.co.kr.example/ajax/app.load_chscollegelist.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
			new RetriveTask().execute(url);	
		}
		private class RetriveTask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... urls) {
				// A new client per request, shut down at the end of doInBackground; connect and
				// read timeouts are both 10 seconds.
				HttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);		
				HttpPost request = new HttpPost(urls[0]);
				try {
					// Encodes postParameters as a UTF-8 form body; if encoding fails, the request
					// is still sent, without that body.
					request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Stays null on any caught failure, which onPostExecute treats as a connection
				// failure.
				String result=null;
				try
				{		
					HttpResponse response = httpClient.execute(request);
						HttpEntity entity = response.getEntity();
						// A response without a body also leaves result null.
						if(entity != null)
						{					
							try {
								result = EntityUtils.toString(entity);
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
				}
				catch(ConnectTimeoutException e)
				{
					e.printStackTrace();
				}
				catch (UnknownHostException e) {
					e.printStackTrace();
				}
				catch(java.net.SocketTimeoutException se)
				{	
					// Only a read timeout offers a retry. Every other failure leaves result null,
					// and onPostExecute then closes the spinner and shows connection_failed.
					alertRetry();		
				}
				catch (ClientProtocolException e)
				{	
					e.printStackTrace();
				}
				catch (org.apache.http.conn.HttpHostConnectException e)
				{
					e.printStackTrace();
				} 
				catch (java.net.ConnectException e1)
				{                
					e1.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// Reached after success and after each caught exception, so the client's
				// connections are released on those paths.
				httpClient.getConnectionManager().shutdown();
				return result;
			}
	
			@Override
			protected void onPostExecute(String result) {	
				// Runs on the UI thread, so processEntity can dismiss dialogs and start
				// activities.
				if (result != null)
				{
					try {
						// processEntity handles JSONException itself; these other exceptions come
						// only from its declared throws clause.
						processEntity(result);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					progressDialog.dismiss();
					Toast.makeText(AutomaticSelectionQuestionsChs.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
				}
			}
		}
		private void processEntity(String result) throws IllegalStateException, IOException
		{
			Log2.i("res : "+result);        	
			JSONObject jsonRoot;				
				try {
					// The response must be a JSON object; its lists are read by the MODE-specific
					// parser below.
					jsonRoot = new JSONObject(result);		
					String  resultCode = jsonRoot.optString("result").toString();
					String  resultText = jsonRoot.optString("resulttext").toString();
					// MODE 1009 never reaches here because the family list needs no request.
					switch(MODE)
					{	
						case 1007:
							jsonMajorList(jsonRoot);
							break;	
						case 1008:
							jsonUnivList(jsonRoot);
							break;									
					}	
				} catch (JSONException e) {
					progressDialog.dismiss();
					// Reached only when the response is not a JSON object. JSON errors inside the
					// list parsers are caught there.
					Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();			
					e.printStackTrace();
				}								
		}
		private void jsonUnivList(JSONObject json)
		{
			try{
				// Family seq "7" yields one list under "gubun2", shown in the plain picker; any
				// other family yields two lists, "gubun0" and "gubun1", shown in the tabbed
				// picker.
				if(seqType.equals("7"))
				{
					JSONArray jsonArray = json.getJSONArray("gubun2");
					int length = jsonArray.length();
					
					String seq,college_name,preFirstChar,firstChar;
					String preName=null;
					mDaoAutoSelectionMenus = new  ArrayList<DaoAutoSelectionMenu>();		
		            for(int i=0; i<length; i++)
		            { 
		            	JSONObject jobject = jsonArray.getJSONObject(i);		            	
		            	seq = jobject.optString("seq");		            
		            	college_name = jobject.optString("college_name");
		            	DaoAutoSelectionMenu daoAutoSelectionMenuBA = new DaoAutoSelectionMenu();
						daoAutoSelectionMenuBA.setSeq(seq);
						daoAutoSelectionMenuBA.setName(college_name);		
						// The first item always opens a section; each later item opens one only
						// when its Hangul initial differs from the previous item's, so names
						// starting 가, 갈, 나 get flags true, false, true.
						if(i==0)
		            	{
		            		daoAutoSelectionMenuBA.setSeparator(true);
		            	}	
						else
						{
			            	// Only the first character is compared; toUpperCase makes a leading
			            	// Latin letter group with its other case.
			            	firstChar = HangulUtils.getHangulInitialSound(college_name.substring(0, 1).toUpperCase());
		            		preFirstChar = HangulUtils.getHangulInitialSound(preName.substring(0, 1).toUpperCase());
		            		Log2.i("preFirstChar:" + preFirstChar);	
							Log2.i("firstChar:" +  firstChar);	
			            	
			            	if (!firstChar.equals(preFirstChar))
			            	{	
			            		daoAutoSelectionMenuBA.setSeparator(true);
			            	}
			            	else
						    {
			            		daoAutoSelectionMenuBA.setSeparator(false);
						    }				            
						}	
			            // preName must be updated after each item so the next comparison uses the
			            // neighbour just added.
			            preName=college_name;
					    mDaoAutoSelectionMenus.add(daoAutoSelectionMenuBA);        
		            }	
		            progressDialog.dismiss();
		            Intent intent = new Intent(AutomaticSelectionQuestionsChs.this, ListAutoSelectionMenu.class);
					intent.putExtra("title", "대학목록");
					intent.putExtra("list", mDaoAutoSelectionMenus);
					getParent().startActivityForResult(intent,MODE);
				}	
				else
				{
					JSONArray jsonArray = json.getJSONArray("gubun0");
					int length = jsonArray.length();					
					String seq,college_name,preFirstChar,firstChar;
					String preName=null;
					// bFirst replaces the i==0 test here because skipped entries mean the first
					// listed item may not be at index 0, and preName must hold the last added
					// name, not the last one read.
					boolean bFirst=true;
					mUnivList = new  ArrayList<DaoAutoSelectionMenu>();		
		            for(int i=0; i<length; i++)
		            { 
		            	JSONObject jobject = jsonArray.getJSONObject(i);		            	
		            	seq = jobject.optString("seq");		            
		            	college_name = jobject.optString("college_name");		            	
			            // entries with seq "0" are not listed
			            if(!seq.equals("0"))
			            {	
			            	DaoAutoSelectionMenu daoAutoSelectionMenuBA = new DaoAutoSelectionMenu();
			            	daoAutoSelectionMenuBA.setSeq(seq);
			            	daoAutoSelectionMenuBA.setName(college_name);		
			            	if(bFirst)
			            	{
			            		daoAutoSelectionMenuBA.setSeparator(true);
			            		bFirst=false;
			            	}		
			            	else
							{
				            	firstChar = HangulUtils.getHangulInitialSound(college_name.substring(0, 1).toUpperCase());
			            		preFirstChar = HangulUtils.getHangulInitialSound(preName.substring(0, 1).toUpperCase());
			            		Log2.i("preFirstChar:" + preFirstChar);	
								Log2.i("firstChar:" +  firstChar);	
				            	
				            	if (!firstChar.equals(preFirstChar))
				            	{
				            		daoAutoSelectionMenuBA.setSeparator(true);
				            	}	
				            	else
							    {
				            		daoAutoSelectionMenuBA.setSeparator(false);
				            	}				            
			            	}	
			            	preName=college_name;	
			            	mUnivList.add(daoAutoSelectionMenuBA);        	
			            }		            
		            }	

		            // The second list restarts section marking at index 0; preName still holds the
		            // last university name but is not read when i is 0.
		            JSONArray jsonArray1 = json.getJSONArray("gubun1");
					int length1 = jsonArray1.length();					
		            bFirst=true;
					mCollegeList = new  ArrayList<DaoAutoSelectionMenu>();		
		            for(int i=0; i<length1; i++)
		            { 
		            	JSONObject jobject = jsonArray1.getJSONObject(i);		            	
		            	seq = jobject.optString("seq");		            
		            	college_name = jobject.optString("college_name");		            	
		            	DaoAutoSelectionMenu daoAutoSelectionMenuBA = new DaoAutoSelectionMenu();
		            	daoAutoSelectionMenuBA.setSeq(seq);
		            	daoAutoSelectionMenuBA.setName(college_name);	
		            	if(i==0)
		            	{
		            		daoAutoSelectionMenuBA.setSeparator(true);
		            	}	
		            	else
						{
			            	firstChar = HangulUtils.getHangulInitialSound(college_name.substring(0, 1).toUpperCase());
		            		preFirstChar = HangulUtils.getHangulInitialSound(preName.substring(0, 1).toUpperCase());
		            		Log2.i("preFirstChar:" + preFirstChar);	
							Log2.i("firstChar:" +  firstChar);	
			            	
			            	if (!firstChar.equals(preFirstChar))
			            	{	
			            		daoAutoSelectionMenuBA.setSeparator(true);
			            	}
			            	else
						    {
			            		daoAutoSelectionMenuBA.setSeparator(false);
						    }					            	
						}  
		            	preName=college_name;
			            mCollegeList.add(daoAutoSelectionMenuBA);        	
		            }
		            progressDialog.dismiss();
		            // Both lists travel in one intent to the tabbed picker, under "univ" and
		            // "college".
		            Intent intent = new Intent(AutomaticSelectionQuestionsChs.this , SelectSchoolTabsStyled2.class);
		            intent.putExtra("title", "대학목록");
		            intent.putExtra("univ", mUnivList);	
				    intent.putExtra("college", mCollegeList);	
				    getParent().startActivityForResult(intent,MODE);	
				}
			} catch (JSONException e) {
				// A missing list key or a malformed entry ends parsing here, and no picker opens.
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		private void jsonMajorList(JSONObject json)
		{
			try{
				// Majors arrive under "major" with "seq" and "name" fields, unlike the
				// "college_name" field used for universities.
				JSONArray jsonArray = json.getJSONArray("major");
				int length = jsonArray.length();	
				
				String seq,name,preFirstChar,firstChar;
				String preName=null;
				mDaoAutoSelectionMenus = new  ArrayList<DaoAutoSelectionMenu>();		
	            for(int i=0; i<length; i++)
	            { 
	            	JSONObject jobject = jsonArray.getJSONObject(i);		            	
	            	seq = jobject.optString("seq");		            
	            	name = jobject.optString("name");
	            	DaoAutoSelectionMenu daoAutoSelectionMenuMajor = new DaoAutoSelectionMenu();
	            	daoAutoSelectionMenuMajor.setSeq(seq);
	            	daoAutoSelectionMenuMajor.setName(name);		
	            	if(i==0)
	            	{
	            		daoAutoSelectionMenuMajor.setSeparator(true);
	            	}	
					else
					{
		            	firstChar = HangulUtils.getHangulInitialSound(name.substring(0, 1).toUpperCase());
	            		preFirstChar = HangulUtils.getHangulInitialSound(preName.substring(0, 1).toUpperCase());
	            		Log2.i("preFirstChar:" + preFirstChar);	
						Log2.i("firstChar:" +  firstChar);	
		            	
		            	if (!firstChar.equals(preFirstChar))
		            	{
		            		daoAutoSelectionMenuMajor.setSeparator(true);
		            	}	
		            	else
					    {
		            		daoAutoSelectionMenuMajor.setSeparator(false);
					    }				            
					}	
			        preName=name;		            		            
	            	mDaoAutoSelectionMenus.add(daoAutoSelectionMenuMajor);
	            }		           	 
	            progressDialog.dismiss();		
	           
				Intent intent = new Intent(AutomaticSelectionQuestionsChs.this, ListAutoSelectionMenu.class);
				intent.putExtra("title", "전공목록");
				intent.putExtra("list", mDaoAutoSelectionMenus);
				getParent().startActivityForResult(intent,MODE);
			} catch (JSONException e) {
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}			
		}	
		/**
		 * Static so it can be invoked without an instance; it relies on the static buttons, store
		 * and MODE set earlier. MODE, not requestCode, selects the case, and requestCode only has
		 * to be nonzero.
		 */
		public static void ActivityResult(int requestCode,int resultCode, Intent data)
		{
			Log2.i("onActivityResult resultCode:" + resultCode +",resultCode:" + resultCode);		  
		    // A cancelled picker changes nothing.
		    if (resultCode == RESULT_OK)
			{				    	
			    if(requestCode!=0&&data!=null)
				{	
			    	Bundle extras=data.getExtras();
				    // The picker returns the chosen item's "seq" and "name" extras.
				    seq=extras.getString("seq");
				    String Current =extras.getString("name");
				    // The mode is stored as text, for example "1008" after a university pick,
				    // together with the chosen seq.
				    localDataStore.setSelectAutoMode(""+MODE);
			    	localDataStore.setAutoSelectSeq(seq);
				    switch(MODE)
				    {
						// Picking a major clears the family and university choices, resetting
						// their labels and tags.
						case 1007:
							btnSupportMajor.setText(Current);	
							btnSupportMajor.setTag(seq);
							btnSupportFamily.setText("자신의 지원계열 선택");
							btnInterestedUniv.setText("자신의 관심대학 선택");	
							btnSupportFamily.setTag(null);		
							btnInterestedUniv.setTag(null);									
							break;
						// Picking a university clears only the major; the family stays, since the
						// university list depends on it.
						case 1008:
							btnInterestedUniv.setText(Current);		
							btnInterestedUniv.setTag(seq);
							btnSupportMajor.setText("자신의 지원학과 선택");		
							btnSupportMajor.setTag(null);									
							break;
						// Picking a family clears both other choices and the stored auto-select
						// seq. The family seq is kept as the chs type seq and in seqType for the
						// next university request.
						case 1009:
							seqType=extras.getString("seq");
							localDataStore.setAutoSelectSeq(null);
							localDataStore.setAutoSelectChsTypeSeq(seqType);
							btnSupportFamily.setText(Current);
							btnSupportFamily.setTag(seq);	
							btnInterestedUniv.setText("자신의 관심대학 선택");	
							btnSupportMajor.setText("자신의 지원학과 선택");	
							btnInterestedUniv.setTag(null);			
							btnSupportMajor.setTag(null);									
							break;					
					}	
				
				}	
			}
		}
	    @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Back asks for confirmation; Yes releases the StatusTimer and ends the whole process
	        // rather than finishing this activity.
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	new AlertDialog.Builder(getParent())
	            .setTitle(getString(R.string.notifications))
	            .setMessage(getString(R.string.exit))		            
	            .setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	StatusTimer.getInstance(localDataStore).release();
	                    android.os.Process.killProcess(android.os.Process.myPid());
	                }
	            })
	            .setNegativeButton(getString(R.string.button_No), null)
	            .show();           	        	
	        	// Returning true consumes the key, so the default back handling does not run.
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);    
	    }    
	    /**
	     * Called from doInBackground on the worker thread; the dialog work is posted to the main
	     * looper because views may only be touched there.
	     */
	    private void alertRetry()    
	    {
	    	new Thread(new Runnable() {
		  	    public void run()
		  	    {		  	    	
		  	    	new Handler(Looper.getMainLooper()).post(new Runnable() {	  
		      		    public void run()     
		      		    {    		
		      		    	// Skips the dialog if the activity is already closing.
		      		    	if (isFinishing()) return;
		      		    	progressDialog.dismiss();
		      		    	AlertDialog dialog = new AlertDialog.Builder(getParent())    			
		    	  			.setTitle(getString(R.string.connection_failed))		    					    					
		    	  			.setMessage(getString(R.string.please_retry))
		    	  			.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
		    					public void onClick(DialogInterface dialog, int whichButton) {
		    						// Yes repeats the request for the current MODE, rebuilding the
		    						// URL and parameters.
		    						switch(MODE)
							    	{
										case 1007:
											LoadAutoSelectionMenu();
											break;
										case 1008:
											LoadSchoolListMenu();
											break;
							    	} 	
		    						
		    					}
		    				})
		    				.setNegativeButton(getString(R.string.button_No), null)
		    				.show();				
		      		    }
		      	    });    
		  	    }  
	    	}).start();
	    }  
	}
