/*
 * Shows the second-level interview categories passed in by the previous screen and lets the user
 * pick one to load its questions. A tap posts the chosen category's code and type to a server.
 * RetriveTask does the network call off the main thread. Its onPostExecute hands the JSON to
 * processEntity and then jsonList2, which builds the question list and opens
 * ListInterviewContestStep1_3. The spinner, the POST parameters and the count of already selected
 * questions are fields shared across these steps, and the count is kept in the application object
 * so it survives moving between screens.
 */
package com.lorlelix.selfview;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecommendedInterview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;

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

/**
 * Activity that drives category selection and the question request, and gates moving on to Preview
 * by the number of selected questions.
 */
public class ListInterviewContestStep1_2 extends BaseActivity {	
	
    /**
     * Rows come from MyListAdapter over m_arListPracticeInterviewCategory2s, so a row position
     * indexes that same list in the click listener.
     */
    ListView listPracticeInterviewStep1_2;
    /**
     * Forwarded unchanged to both ListInterviewContestStep1_3 and Preview.
     */
    String s_subject;
    int m_nPosition;
    
    static final int LOAD_RECOMMENDED_INTERVIEW_LIST = 100;
    static final int LOAD_RECOMMENDED_INTERVIEW_DETAIL = 101;
    int MODE = 0;
    ProgressDialog progressDialog;
    TextView txtSelectedCount;
    
    SelfviewApplication application;
    /**
     * Deserialized from the "list" extra of the starting intent; it must be present, because the
     * adapter and click handler read it directly.
     */
    ArrayList<DaoPracticeInterviewCategory2> m_arListPracticeInterviewCategory2s;
    ArrayList<DaoPracticeInterviewCategory3> m_arListPracticeInterviewCategory3s;
    /**
     * Points at the application-wide selected list instead of a copy, so selections made on later
     * screens show up here when onResume re-reads it.
     */
    ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions;
    LocalDataStore localDataStore;

    /**
     * Rebuilt on every tap by getCategory3List and read later by doInBackground, so it must be
     * filled before execute is called.
     */
    ArrayList<NameValuePair> postParameters;
    ArrayList<DaoRecommendedInterview> mDaoRecommendedInterviews;
    
    /**
     * Cached size of the shared selection list, refreshed in onCreate and onResume and read by the
     * next button.
     */
    int selectedQuestionsSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_interviewcontest_step1_2);
        
    	application = (SelfviewApplication)getApplicationContext();
		localDataStore = LocalDataStore.getInstance(this);

		

		Intent mainIntent = getIntent();
        s_subject = mainIntent.getStringExtra("subject");
        
        // Unchecked cast of the serialized extra; a missing extra leaves this null.
        m_arListPracticeInterviewCategory2s = (ArrayList<DaoPracticeInterviewCategory2>)mainIntent.getSerializableExtra("list");
		
		TextView txtMax = (TextView)findViewById(R.id.txtMax);
		// Shows the maximum number of questions stored in LocalDataStore, the same limit the next
		// button and onResume compare against.
		txtMax.setText(localDataStore.getMaxCount() + "");
        
        // 리스트부분
        listPracticeInterviewStep1_2 = (ListView) findViewById(R.id.list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
           
        
        // Takes the current selection from the application object so a count left over from
        // earlier screens is shown at once.
        arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;
        selectedQuestionsSize = arListselectedQuestions.size();
        
        
        
        MyListAdapter adapter = new MyListAdapter(this, m_arListPracticeInterviewCategory2s);
        listPracticeInterviewStep1_2.setAdapter(adapter);
        listPracticeInterviewStep1_2.setOnItemClickListener(mItemClickListener);
        progressDialog.dismiss();
               
        txtSelectedCount = (TextView)findViewById(R.id.txtSelectedCount);
        // Initial count only; onResume repeats this and also sets the colour.
        txtSelectedCount.setText(selectedQuestionsSize + "");
        
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}		
		});
        
        ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero selected questions gets its own message before the limit is checked.
				if(selectedQuestionsSize > 0) {
					
					// Moving on needs at least the maximum count: with a maximum of 5, selecting 3
					// shows this dialog, while 5 starts Preview.
					if(selectedQuestionsSize  < localDataStore.getMaxCount()) {
						Dialog("선택된 문항이 " + localDataStore.getMaxCount() + "개가 되지 않습니다.");
					} else {
						Intent startPractice = new Intent(ListInterviewContestStep1_2.this, Preview.class);
						startPractice.putExtra("subject", s_subject);
						startActivity(startPractice);
					}
					
				} else {
					Dialog("1개 이상의 질문을 선택해주세요.");
				}
			}		
		});
		
    }
    

    
	/***************************** ListView에 항목 넣기 *******************************/
	public class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory2> listPracticeInterviewCategory2;

		// 생성자
		public MyListAdapter(Context c, ArrayList<DaoPracticeInterviewCategory2> mPracticeInterviewCategory2s) {
			// The inflater is fetched once here and reused for every row that getView has to
			// create.
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = c;
			listPracticeInterviewCategory2 = mPracticeInterviewCategory2s;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's type name string rather than the category object itself.
			return listPracticeInterviewCategory2.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Reuses a recycled row when the ListView supplies one and inflates a new one only
			// otherwise, so the text must be set on every call.
			if (convertView == null) {
				v = inflater.inflate(R.layout.listitem_practice_interview_step1_2, parent, false);
			}

			TextView txtTypeName = (TextView) v.findViewById(R.id.txtTypeName);
			txtTypeName.setText(listPracticeInterviewCategory2.get(position).getTypeName());
		
			return v;
		}

	}
	
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
    	
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
           // Stored position; the request itself is driven by the code and type read on the next
           // line.
           m_nPosition = position;
           
           // Sends the tapped category's code and type, which the server receives as category2seq
           // and type.
           getCategory3List(m_arListPracticeInterviewCategory2s.get(position).getCode(), m_arListPracticeInterviewCategory2s.get(position).getType());
         

        }
        
    };    
    
    /**
     * Builds the form parameters and the endpoint for a question request, then starts RetriveTask;
     * the result comes back asynchronously through onPostExecute.
     */
    private void getCategory3List(String category2seq, String type){
    	// The spinner stays up until the response is handled or the user closes a
    	// connection-failure dialog.
    	progressDialog.show();
	   	 // Populating postParameters
	   	 postParameters = new ArrayList<NameValuePair>();
	   	 // The want field selects a question list from the shared loadcategory endpoint.
	   	 postParameters.add(new BasicNameValuePair("want", "question"));
	   	 postParameters.add(new BasicNameValuePair("category2seq", category2seq));
	   	 postParameters.add(new BasicNameValuePair("type", type));
	   	 postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
	   	 // Both locale values come from LocalDataStore, so the server can return titles in the
	   	 // user's country and language.
	   	 postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
	   	 
	   	Log2.i("category2seq:"+ category2seq +" ,type:"+ type);
   	 String mURL = null;
   	 // A "CN" login language uses a fixed address; any other value builds a per-school subdomain.
   	 if(localDataStore.getSelectLoginLanguage().equals("CN")) {
   		 mURL = "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
   	 } else {
   		 // 학교 코드 서브도메인 URL의 최상위 도메인 부분을 thirdDomain으로 바꿉니다.
   		 mURL = ("https://" + localDataStore.getSchoolCode() + ".interviewhost.example/ajax/app.loadcategory.ajax.php")
   				 .replace("example", localDataStore.getThirdDomain());
   	 }
   	 
	   	// A new task instance is created per tap, because an AsyncTask can only be executed once.
	   	new RetriveTask().execute(mURL);
   }
    

	@Override
	protected void onResume() {

		// Re-read on every return to this screen, since the next screens add to or remove from the
		// shared selection.
		arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;
        selectedQuestionsSize = arListselectedQuestions.size();
        
        txtSelectedCount.setText(selectedQuestionsSize + "");
        // Red marks that the selection has reached exactly the maximum; any other count is shown
        // in blue.
        if(selectedQuestionsSize == localDataStore.getMaxCount()) {
        	txtSelectedCount.setTextColor(Color.RED);
        } else {
        	txtSelectedCount.setTextColor(Color.parseColor("#1D73FF"));
        }
        
		super.onResume();
	}
	
    /**
     * Shared helper for one-button notices; Close only cancels the dialog and triggers nothing
     * else.
     */
    private void Dialog(String str){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getString(R.string.notifications));
		 builder
		   .setMessage(str)
		    .setNegativeButton(getString(R.string.button_Close),
		   new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,int id) {
		    dialog.cancel();
		   }
		  });
		
		  AlertDialog alertDialog = builder.create();
		  alertDialog.show();
	 }	 

	 
	 /**
	  * Runs the POST on a worker thread and delivers the raw response body, or null, to
	  * onPostExecute on the main thread.
	  */
	 private class RetriveTask extends AsyncTask<String, Void, String> {

			/**
			 * Returns the response body as a string, or null when the request fails, times out or
			 * has no entity.
			 */
			protected String doInBackground(String... urls) {
				String res = null;
				
				HttpParams httpParameters = new BasicHttpParams();
				httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				// Only the first URL passed to execute is used.
				HttpPost post = new HttpPost(urls[0]);
				
		           try {
		          	 // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.  
		          	 // This is typically useful while sending an HTTP POST request.  
		          	 UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);  
		           	// If encoding fails, the POST is sent with no body.
		           	post.setEntity(entityRequest);  	 
		          } catch (UnsupportedEncodingException e) {  
		              e.printStackTrace();  
		          }  	 
		      
		           try {  
		               // Connect timeout and unknown host lead to the "retry later" dialog, and a
		               // socket read timeout leads to the retry dialog. Other I/O and protocol
		               // errors are only printed, and in every one of these cases res stays null.
		               HttpResponse response = httpClient.execute(post); //수행!! 
		               if(response.getEntity() != null) {
		            	   try {
							res = EntityUtils.toString(response.getEntity());
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
		               }        
		           }catch(ConnectTimeoutException e) {
							// 통신 오류 Dialog
			        		alertConnectionTimeOut();
						}catch(UnknownHostException e) {
							// 통신 오류 Dialog
			        		alertConnectionTimeOut();
						}catch(SocketTimeoutException e) {
							/* 데이터를 받지 못할때 */
							
			        		alertRetry();
						}catch (ClientProtocolException e) {  
		               e.printStackTrace();  
		           }catch (HttpHostConnectException e) {  
		               e.printStackTrace();  
		           }catch (ConnectException e) {  
		               e.printStackTrace();  
		           } catch (IOException e) {  
		               e.printStackTrace();  
		           }      
		           
				// Closes the client's connections after each request, because a new client is
				// created per task.
				httpClient.getConnectionManager().shutdown();
				return res;
				
			}

	       /**
	        * Runs on the main thread. After a failed request res is null, so the spinner is
	        * dismissed and the server_error toast shows even when a connection dialog has also
	        * been posted.
	        */
	       protected void onPostExecute(String res) { 
	        	try{

	        		// A blank or null result dismisses the spinner and shows a server_error toast.
	        		if(res != null) {
	        			
	        			// A body of only whitespace counts as empty, so " " is treated like no
	        			// response.
	        			if(res.trim().length() > 0) {
	    		   			
	    		   				processEntity(res);
	        				
	        			} else {
	        				Log2.e("result is empty");
	        				progressDialog.dismiss();
	        				Toast.makeText(ListInterviewContestStep1_2.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
	        			}
	        		} else {
	        			Log2.e("result is null");
	        			progressDialog.dismiss();
	        			Toast.makeText(ListInterviewContestStep1_2.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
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
		 * Expects a JSON object with "result" and "resulttext". If either is missing or the body
		 * is not JSON, the resulting JSONException dismisses the spinner and shows the
		 * server_error toast.
		 */
		private void processEntity(String res) throws IllegalStateException, IOException {
			Log2.i("res : " + res);
			try {
		   		JSONObject json = new JSONObject(res);

		   		String result = json.getString("result").toString();
		   		String resulttext = json.getString("resulttext").toString();

		   		// A result of "0" means the server refused and resulttext is shown to the user;
		   		// any other value is treated as success and parsed for the list.
		   		if(result.equals("0")) {
		   			progressDialog.dismiss();
		   			Dialog(resulttext); 
		   		} else {
		   			progressDialog.dismiss();
		   			jsonList2(json);
		   			 
		   		}
		          
		   	} catch (JSONException e) {
		          
		   		progressDialog.dismiss();
		   		Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
		          
		      e.printStackTrace();
		   	}
		  
		}
		
		/**
		 * Turns the "list" array into DaoPracticeInterviewCategory3 entries and opens the next
		 * step with them; an empty array still opens it with an empty list.
		 */
		private void jsonList2(JSONObject json) {  
			  
			   try { 
				   m_arListPracticeInterviewCategory3s = new  ArrayList<DaoPracticeInterviewCategory3>();

				   // A missing "list" throws here and is only printed, so the user stays on this
				   // screen with the spinner already closed.
				   JSONArray jArray = json.getJSONArray("list");          
				  
				   int jArrayLength = jArray.length();
					 
				   for (int i = 0; i < jArrayLength; i++) {       
	      
				       JSONObject jObject = jArray.getJSONObject(i);
				       
				       // optString and optInt do not throw on a missing field: they give an empty
				       // string and 0, so incomplete items are still added.
				       String title = jObject.optString("title").toString();
				       String seq = jObject.optString("seq").toString();
				       String type = jObject.optString("type").toString();				       

				       int toronqtime = jObject.optInt("toronqtime");
				       int wait_time = jObject.optInt("wait_time");
				      
				       String mURL = jObject.optString("url").toString();
				      
				  		DaoPracticeInterviewCategory3 daoPIC3 = new DaoPracticeInterviewCategory3();
						daoPIC3.setCode(seq);
						daoPIC3.setTypeName(title);
						daoPIC3.setLanguage(type);
						daoPIC3.setQtime(wait_time);
						daoPIC3.setWait_time(toronqtime);
						daoPIC3.setAdmin(false);
						daoPIC3.setUrl(mURL);
						// Every item is marked non-admin before being added.
						m_arListPracticeInterviewCategory3s.add(daoPIC3);
				  
				   } 
					
					// 다음 단계로 이동
					Intent startNext = new Intent(this, ListInterviewContestStep1_3.class);
					// The list is passed as a Serializable extra, so the next activity receives
					// its own deserialized copy.
					startNext.putExtra("list",  m_arListPracticeInterviewCategory3s);
					startNext.putExtra("subject", s_subject);
					startActivity(startNext);
					   
				   
		    } catch (JSONException e) {
		          e.printStackTrace();
		    }
		    
		    
		 } 	 
		 
	    /**
	     * Offers a retry after a read timeout.
	     */
	    private void alertRetry() {
	   	 // This is called from doInBackground, a worker thread with no Looper. The dialog is
	   	 // posted to the main thread's Looper, which shows it and processes its messages.
	                 new Handler(Looper.getMainLooper()).post(new Runnable() {
	                 public void run() {
	   					// Skips the dialog if the activity is finishing, because a dialog cannot
	   					// be shown for a window that is going away.
	   					if (isFinishing()) return;
	   					// prepare the alert box
	   					AlertDialog.Builder alertbox = new AlertDialog.Builder(ListInterviewContestStep1_2.this);
	   		
	   					// set the message to display
	   					 //네트워크 연결이 불안정
	   					alertbox.setTitle(getString(R.string.connection_failed));
	   					alertbox.setMessage(getString(R.string.please_retry));
	   		
	   					// set a positive/yes button and create a listener
	   					alertbox.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
		   						  @Override
		   						  public void onClick(DialogInterface dialog, int which) {
		   						  }
		   					   });
	   					// No closes the spinner; Yes has an empty handler and only closes the
	   					// dialog.
	   					alertbox.setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
	   					    // do something when the button is clicked
	   						  @Override
	   						  public void onClick(DialogInterface dialog, int which) {
	   							// Dismissing an already dismissed dialog is harmless, which
	   							// matters because onPostExecute may have closed the spinner first.
	   							progressDialog.dismiss();
	   						  }
	   					   });
	   					// display box
	   					alertbox.show();
	                 }
	   	            });
	   	 
	   	 
	    }
	    
		 
	    /**
	     * Same pattern as alertRetry for connect timeouts and unknown hosts, with a single Close
	     * button and a "retry later" message.
	     */
	    private void alertConnectionTimeOut() {
	                 new Handler(Looper.getMainLooper()).post(new Runnable() {
	                 public void run() {
	   					if (isFinishing()) return;
	   					// prepare the alert box
	   					AlertDialog.Builder alertbox = new AlertDialog.Builder(ListInterviewContestStep1_2.this);
	   		
	   					// set the message to display
	   					 //네트워크 연결이 불안정
	   					alertbox.setTitle(getString(R.string.connection_failed));
	   					alertbox.setMessage(getString(R.string.please_retry_later));
	   			
	   					// set a negative/no button and create a listener
	   					alertbox.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
	   					    // do something when the button is clicked
	   						  @Override
	   						  public void onClick(DialogInterface dialog, int which) {
	   							// Close is the only button, so closing the dialog always also
	   							// dismisses the spinner.
	   							progressDialog.dismiss();
	   						  }
	   					   });
	   					// display box
	   					alertbox.show();
	   	                    
	                 }
	   	            });
	   	 
	   	 
	    }		 
}
