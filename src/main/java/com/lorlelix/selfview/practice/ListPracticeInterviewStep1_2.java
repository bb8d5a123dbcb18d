/*
 * Shows the second-level practice interview categories passed in by the launching intent. When one
 * is tapped, it fetches that category's questions from the server and opens the next screen with
 * them. A tap fills the shared postParameters field, shows a spinner and starts RetriveTask, which
 * posts on a background thread. onPostExecute passes a non-blank reply to processEntity, which
 * either shows the server's message or lets jsonList2 build the question list, store it on the
 * application object and start ListPracticeInterviewStep1_3. The count of already selected
 * questions also lives on the application object; onResume re-reads it, and it decides whether the
 * next button may proceed.
 */
package com.lorlelix.selfview.practice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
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

public class ListPracticeInterviewStep1_2 extends Activity {
	
	
	SelfviewApplication application;
	ListView listPracticeInterviewStep1_2;
	TextView txtSelectedCount;
	int m_nPosition;

	ProgressDialog progressDialog;
	
	/**
	 * Rows for the list, taken as-is from the "list" intent extra and also handed to the adapter,
	 * so a tapped position indexes the same list the adapter draws.
	 */
	ArrayList<DaoPracticeInterviewCategory2> m_arListPracticeInterviewCategory2s;
	/**
	 * Rebuilt on each successful question load, then published to the application object.
	 */
	ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;
	private String category1seq;
	/**
	 * Written by getCategory3List and read by RetriveTask when it builds the request body, so each
	 * tap replaces the parameters of the previous one.
	 */
	ArrayList<NameValuePair> postParameters;
	
	SelfviewDBManager selfviewDBManager;
	ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions;
	/**
	 * Size of the selected list as of the last onCreate or onResume; the next button reads this
	 * cached value, not the live list.
	 */
	int selectedQuestionsSize;
	LocalDataStore localDataStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_practice_interview_step1_2);
		
		application = (SelfviewApplication) getApplicationContext();
		localDataStore = LocalDataStore.getInstance(this);
		selfviewDBManager = new SelfviewDBManager(this);
		
		Intent intent = getIntent();
		m_arListPracticeInterviewCategory2s = (ArrayList<DaoPracticeInterviewCategory2>) intent.getSerializableExtra("list");
		category1seq = intent.getStringExtra("code");
		
		
		TextView txtMax = (TextView) findViewById(R.id.txtMax);
		// Concatenating with an empty string turns the int into text; setText with a bare int
		// would be taken as a string resource id.
		txtMax.setText(localDataStore.getMaxCount()+"");
		
		listPracticeInterviewStep1_2 = (ListView) findViewById(R.id.list);
		
		progressDialog = new ProgressDialog(ListPracticeInterviewStep1_2.this);
		progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		// The same list object the application holds, so selections made on later screens are
		// visible here.
		arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;
		selectedQuestionsSize = arListselectedQuestions.size();
		
		MyListAdapter myListAdapter = new MyListAdapter(ListPracticeInterviewStep1_2.this, m_arListPracticeInterviewCategory2s);
		
		listPracticeInterviewStep1_2.setAdapter(myListAdapter);
		listPracticeInterviewStep1_2.setOnItemClickListener(mItemClickListener);
		progressDialog.dismiss();
		
		txtSelectedCount = (TextView) findViewById(R.id.txtSelectedCount);
		txtSelectedCount.setText(selectedQuestionsSize+"");
		
		 ImageButton back_btn = (ImageButton) this.findViewById(R.id.back_btn);
		 back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 
		 
		 ImageButton next_btn = (ImageButton) this.findViewById(R.id.next_btn);
		 next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeds only when at least one question is already selected; with zero it shows
				// a notice and stays on this screen.
				if(selectedQuestionsSize > 0) {
					localDataStore.setIsExperience(false);
					Intent intent = new Intent(ListPracticeInterviewStep1_2.this, ListPracticeInterviewStep2.class);
					startActivity(intent);	
				} else {
					Dialog(ListPracticeInterviewStep1_2.this.getString(R.string.InterviewContest_List_Content10));
				}

			}
		});
		
		
		
	}

	/**
	 * Sends the tapped row's code as category2seq and its type as type.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			m_nPosition = position;
			getCategory3List(m_arListPracticeInterviewCategory2s.get(position).getCode(), m_arListPracticeInterviewCategory2s.get(position).getType());
		}
	};
	
	/**
	 * Shows the spinner before the request so it covers the whole round trip; each outcome handled
	 * in onPostExecute and processEntity dismisses it again.
	 */
	private void getCategory3List(String code, String _type) {
		progressDialog.show();
		
		// category1seq comes from the launching intent, category2seq and type from the tapped row,
		// and the two multilanguage fields from the local store.
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want", "question"));
		postParameters.add(new BasicNameValuePair("category1seq", category1seq));
		postParameters.add(new BasicNameValuePair("category2seq", code));
		postParameters.add(new BasicNameValuePair("type", _type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		Log2.i("category2seq:"+ code +" ,type:"+_type);
		
		String requestUrl = "";
		String loginLanguage = localDataStore.getSelectLoginLanguage();
		// A login language of exactly "CN" selects one fixed endpoint; any other value takes the
		// per-school branch.
		if(loginLanguage.equals("CN")) {
			requestUrl  = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
			
		} else {
			// per-school subdomain; the "co.kr" part is swapped for the configured third-level domain
			requestUrl = "https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example/ajax/app.loadcategory.ajax.php";
			requestUrl = requestUrl.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		// The task reads postParameters only when it runs, so the field must already be filled
		// before this call.
		new RetriveTask().execute(requestUrl);
		
		
	}
	
	@Override
	protected void onResume() {
		// Re-read on each return to this screen. The label turns red only when the count equals
		// the maximum, for example 5 of 5, and is blue for any other count, including one above
		// the maximum.
		arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;
		selectedQuestionsSize = arListselectedQuestions.size();
		txtSelectedCount.setText(selectedQuestionsSize+"");
		if(selectedQuestionsSize == localDataStore.getMaxCount()) {
			txtSelectedCount.setTextColor(Color.RED);
		} else {
			txtSelectedCount.setTextColor(Color.BLUE);
		}
		super.onResume();
	}
	
	/**
	 * Adapter over the category2 list that shows each row's type name.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<DaoPracticeInterviewCategory2> listPracticeInterviewCategory2;
		Context context;
		
		public MyListAdapter(Context context, ArrayList<DaoPracticeInterviewCategory2> listPracticeInterviewCategory2) {
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory2 = listPracticeInterviewCategory2;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's type name string, not the item object.
			return this.listPracticeInterviewCategory2.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates only when no recycled row is supplied; a recycled row already holds
			// txtTypeName, so only its text is reset.
			if(convertView == null) {
				view = inflater.inflate(R.layout.listitem_practice_interview_step1_2, parent,false);
			}
			TextView txtTypeName = (TextView)view.findViewById(R.id.txtTypeName);
			txtTypeName.setText(listPracticeInterviewCategory2.get(position).getTypeName());
			
			return view;
		}
	}
	
	/**
	 * One-button notice whose Close button just cancels it. It is used when nothing is selected
	 * and for a server message when result is "0".
	 */
	private void Dialog(String Message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(this.getString(R.string.notifications));
		alertDialog.setMessage(Message)
					 .setNegativeButton(this.getString(R.string.button_Close), new DialogInterface.OnClickListener(){
					   public void onClick(DialogInterface dialog, int which){
						dialog.cancel();
					   }
		});
		  AlertDialog dialog = alertDialog.create();
		  dialog.show();
	}
	
	/**
	 * Takes the endpoint URL as its only argument and returns the raw reply body, or null when no
	 * body was read.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			String strResult = null;
			
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient httpClient = new DefaultHttpClient(httpParameters); // 호출하고자하는 서버 설정값
			// Connection setup is capped at 15000 ms, and each socket read waits at most 10000 ms.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			
			HttpPost post = new HttpPost(url[0]);
			// If the UTF-8 form entity cannot be built, the post is still sent, without a body.
			try {
				Log2.i("RetriveTask url:" + url[0]);
				// 인코딩타입 UTF-8로 변경
				post.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				// writing error to Log
				e.printStackTrace();
			}
			try {
				// Each exception caught below leaves strResult null, which onPostExecute reports
				// as a connection failure.
				HttpResponse response = httpClient.execute(post);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						strResult = EntityUtils.toString(entity);
					} catch (org.apache.http.ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch(ConnectTimeoutException | UnknownHostException e) {
				// A connect timeout or an unknown host gets the retry-later dialog; a read timeout
				// gets the retry dialog instead.
				alertConnectionTimeOut();
			} catch(SocketTimeoutException e) {
				alertRetry();
			} catch (ClientProtocolException e) {
				// HttpHostConnectException extends ConnectException, and both are IOExceptions, so
				// these catches must keep this order to compile.
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch(ConnectException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after the normal path and after each caught exception, so the client's
			// connections are released in those cases.
			httpClient.getConnectionManager().shutdown();
			return strResult;
		}// endofdoInBackground

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result means nothing was read and gets the connection-failed toast. A
				// non-null one that is blank gets the server-error toast instead.
				if (result != null) {
					// A body made only of whitespace counts as empty and gets the server-error toast.
					if (result.trim().length() > 0) {
						processEntity(result);
					} else {
						 Log2.e("result is empty");;
						 progressDialog.dismiss();
						 Toast.makeText(ListPracticeInterviewStep1_2.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					}
				} else {
					 progressDialog.dismiss();
					 Toast.makeText(ListPracticeInterviewStep1_2.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
					 Log2.e("result is null");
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
	 * Expects a JSON object with keys result and resulttext, and both must be present even on
	 * success. A result of "0" shows resulttext as the dialog message; any other value counts as
	 * success. Malformed JSON or a missing key ends in the catch with the server-error toast.
	 */
	private void processEntity(String strResult) throws IllegalStateException, IOException {
		
		Log2.i("res : "+ strResult);
		
		String result = "";
		String resultText = "";
		try {
			JSONObject json = new JSONObject(strResult);
			result = json.getString("result").toString();
			resultText = json.getString("resulttext").toString();
			
			if(result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resultText);
			} else {
				progressDialog.dismiss();
				
				// The spinner is already dismissed here, so a parse failure inside jsonList2
				// leaves no spinner and opens no screen.
				jsonList2(json);
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Turns each element of the "list" array into a DaoPracticeInterviewCategory3 marked as not
	 * admin. Only a missing "list" key or an element that is not an object aborts the whole load,
	 * and then nothing is published or opened. An empty array still publishes an empty list and
	 * opens the next screen.
	 */
	private void jsonList2(JSONObject json) {
		 try {
			 m_arListPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
				JSONArray jsonArray = json.getJSONArray("list");

				final int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					// optString and optInt give an empty string or 0 for a missing field instead
					// of throwing, so one incomplete item does not stop the load.
					String title = jsonobj.optString("title").toString();
					String seq = jsonobj.optString("seq").toString();
					String type = jsonobj.optString("type").toString();
					int toronqtime = jsonobj.optInt("toronqtime");
					int wait_time = jsonobj.optInt("wait_time");
					String url = jsonobj.optString("url").toString();
					
					DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
					daoPracticeInterviewCategory3.setCode(seq);
					daoPracticeInterviewCategory3.setTypeName(title);
					daoPracticeInterviewCategory3.setLanguage(type);
					daoPracticeInterviewCategory3.setQtime(wait_time);
					daoPracticeInterviewCategory3.setWait_time(toronqtime);
					daoPracticeInterviewCategory3.setAdmin(false);
					daoPracticeInterviewCategory3.setUrl(url);
					
					
					m_arListPracticeInterviewCategory3s.add(daoPracticeInterviewCategory3);
				}
				
				// ListPracticeInterviewStep1_3 receives the questions through this application
				// field, not through the intent.
				application.arListDaoPracticeInterviewCategory3s = m_arListPracticeInterviewCategory3s;
				
				Intent intent = new Intent(this, ListPracticeInterviewStep1_3.class);
				startActivity(intent);	
		 } catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Used when a socket read times out. Either button closes the dialog.
	 */
	private void alertRetry() {
		
		// alertRetry is called from doInBackground, off the main thread. This helper thread posts
		// the dialog to the main Looper and then ends.
		Thread thread = new Thread(new Runnable(){
		     public void run(){
		        Handler hand = new Handler(Looper.getMainLooper());
	             hand.post(new Runnable(){
	                 @Override
	                 public void run(){
	                	 // A dialog cannot be attached to a finishing activity's window, so the
	                	 // posted work does nothing once the screen is closing.
	                	 if (isFinishing()) return;
	                	 new AlertDialog.Builder(ListPracticeInterviewStep1_2.this)
	         			.setTitle(getString(R.string.connection_failed))
	         			.setMessage(getString(R.string.please_retry) )
	         			.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
	         				// This handler is empty, so Yes only closes the dialog.
	         				public void onClick(DialogInterface dialog, int which) {
	         				}
	         			})
	         			.setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
	         				// onPostExecute dismisses the spinner too, as the reply is null.
	         				public void onClick(DialogInterface dialog, int which) {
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
	 * Same main-thread hand-off as alertRetry, used for connect timeouts and unknown hosts, with a
	 * single Close button.
	 */
	private void alertConnectionTimeOut() {
		Thread thread = new Thread(new Runnable(){
		     public void run(){
		        Handler hand = new Handler(Looper.getMainLooper());
	             hand.post(new Runnable(){
	                 @Override
	                 public void run(){
	                	 if (isFinishing()) return;
	     				
	                	 new AlertDialog.Builder(ListPracticeInterviewStep1_2.this)
	         			.setTitle(getString(R.string.connection_failed))
	         			.setMessage(getString(R.string.please_retry_later) )
	         			.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
	         				public void onClick(DialogInterface dialog, int which) {
	         					// Closing also dismisses the spinner; onPostExecute has already
	         					// dismissed it for the same failed request.
	         					progressDialog.dismiss();
	         				}
	         			}).show();
	                   }
	             });
		      }
		  });
		thread.start();	
	}

}
