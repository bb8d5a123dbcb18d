/*
 * Shows the in-progress interviews fetched from a server in a pull-to-refresh list. Tapping a row
 * loads that interview's question set and opens EPreview with it. Each request method sets MODE
 * and postParameters, shows the shared spinner and starts a RetriveTask. The task posts the form
 * on a background thread and, back on the UI thread, restores its snapshot and hands the reply to
 * processEntity, which dispatches on MODE to the matching parser. When LocalDataStore holds no
 * e-interview user seq, a connect request runs first, and its reply triggers the list load.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoActualInterview;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
 * Runs hosted inside a parent activity: the spinner and the alert dialogs are built on
 * getParent(), and closing an alert finishes that parent.
 */
public class ListInterviewInProgress extends BaseActivity{
	PullToRefreshListView listRercommendedInterview;
	TextView txtNoData;
	/**
	 * Rows of the last list reply that had a nonzero count, indexed like the adapter's rows. It
	 * stays null until such a reply arrives, so a detail request depends on an earlier list load.
	 */
	ArrayList<DaoActualInterview> mActualInterviews;
	LocalDataStore localDataStore;
	/**
	 * Shown by each request method and dismissed by the reply handlers, so two requests in flight
	 * share a single spinner instance.
	 */
	ProgressDialog progressDialog;
	
	
	/**
	 * Shared by every request. Each RetriveTask keeps the list it was created with, so it must be
	 * filled before the task is created.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Request kinds stored in MODE; processEntity picks the reply parser by this value.
	 */
	static final int JOIN_CHECK = 100;
	static final int LOAD_LIST = 101;
	static final int LOAD_DETAIL = 102;
	static final int EINTERVIEW_CONNECT = 103;
	/**
	 * Each RetriveTask keeps the value set before it was created and restores it before its reply
	 * is handled.
	 */
	int MODE = 0;
    /**
     * Index into mActualInterviews of the tapped row, already corrected for the header. Both the
     * detail request and jsonDetail read it, the latter after RetriveTask restores it.
     */
    int m_nPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_interviewinprogress);
		localDataStore = LocalDataStore.getInstance(this);
		localDataStore.setIsAccountLoginMode(true);
		txtNoData = (TextView)findViewById(R.id.txtNoData);
		// Stays hidden until a list reply with a zero interview count makes it visible.
		txtNoData.setVisibility(View.GONE);
		
		listRercommendedInterview = (PullToRefreshListView)findViewById(R.id.listActualInterview);
		listRercommendedInterview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// The header records when this refresh began, not when its reply arrives.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// mActualInterviews keeps the visible rows until jsonList replaces it with the
				// adapter, so a tap before the reply still finds its row.
				tryLoadingInterviewInProgressList();
			}
		});

        // Built on the parent activity because this one is hosted inside it; every request reuses
        // this same instance.
        progressDialog = new ProgressDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        // Touches outside the spinner do not close it; the reply handlers dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);

        // Without a stored e-interview user seq, only the connect request starts here; its reply
        // loads the list, so the list load waits for it.
        if(localDataStore.getEinterviewUserSeq()==null)
        	tryEinterviewConnect();
		else
			tryLoadingInterviewInProgressList();
	}

    @Override
    protected void onRestart() {
        // Reloads only when another screen has set the refresh flag. jsonList clears the flag
        // after binding rows, so returning without changes keeps the current rows and makes no
        // request.
        if(localDataStore.getATRefresh())
            tryLoadingInterviewInProgressList();

        super.onRestart();
    }

    //e-interview function*****************************************************************************/
    private void tryEinterviewConnect() {
    	// Sends the member seq to the e-interview connect endpoint; jsonConnect handles the reply,
    	// storing the returned seq and type.
    	MODE = EINTERVIEW_CONNECT;
    	postParameters = new ArrayList<NameValuePair>();
    	postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
    	Log2.i("userseq:" + localDataStore.getMemberSeq());

        progressDialog.show();

    	String url = "";
    	// A login language of "CN" uses a fixed host. Any other language uses a per-school
    	// subdomain whose country part is then replaced by the stored third domain.
    	if(localDataStore.getSelectLoginLanguage().equals("CN")){
	        url = "https://203.0.113.10/ajax/app.guin_connect.ajax.php";
    	}else{
	        String url_tmp = "https://" + localDataStore.getSchoolCode() + ".campus-host.co.kr.example/ajax/app.guin_connect.ajax.php";
	        // String.replace swaps every occurrence of "co.kr", and the school code is inserted
	        // before the swap, so a school code containing that text would be rewritten too.
	        url = url_tmp.replace("co.kr", localDataStore.getThirdDomain());
    	}
        new RetriveTask().execute(url);
	}
	
	private void tryCheckJoin(){
		MODE = JOIN_CHECK;
    	postParameters = new ArrayList<NameValuePair>();
    	postParameters.add(new BasicNameValuePair("collegetype", localDataStore.getSchoolCode()));
    	postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));

        progressDialog.show();
		
        String url_tmp = "https://www.portal-host.co.kr.example/cajax/app.iscinterviewmember.ajax.php";
        String url = url_tmp.replace("co.kr", localDataStore.getThirdDomain());
        Log2.i("url:" + url);

		new RetriveTask().execute(url);
	}

    private void tryLoadingInterviewInProgressList() {
    	MODE = LOAD_LIST;
    	postParameters = new ArrayList<NameValuePair>();
    	// Maps the stored school type to the interviewtype form value: "college" sends 1, "chs"
    	// sends 3, "hs" sends 5, and any other type sends 0.
    	String interviewtype = "0";
    	if(localDataStore.getSchoolType().equals("college")){
    		interviewtype = "1";
    	}else if(localDataStore.getSchoolType().equals("chs")){
    		interviewtype = "3";
    	}else if(localDataStore.getSchoolType().equals("hs")){
    		interviewtype = "5";
    	}
    	postParameters.add(new BasicNameValuePair("interviewtype", interviewtype));

        progressDialog.show();

        String url_tmp = "https://www.portal-host.co.kr.example/cajax/app.loadcinterview.ajax.php";
        String url = url_tmp.replace("co.kr", localDataStore.getThirdDomain());
        Log2.i("url:" + url);

        new RetriveTask().execute(url);
    }

    private void tryLoadingInterviewInProgressDetail(){
    	MODE = LOAD_DETAIL;
    	postParameters = new ArrayList<NameValuePair>();
    	// m_nPosition must already index mActualInterviews. The item listener sets it just before
    	// calling here, and the new task copies it so that jsonDetail reads the same row.
    	postParameters.add(new BasicNameValuePair("interviewsetseq", mActualInterviews.get(m_nPosition).getSeq()));
    	
        progressDialog.show();
        String url_tmp = "https://www.portal-host.co.kr.example/cajax/app.loadcinterviewdetail.ajax.php";
        String url = url_tmp.replace("co.kr", localDataStore.getThirdDomain());
        Log2.i("url:" + url);

        new RetriveTask().execute(url);
    }
    
    /**
     * Parses the server's JSON response and handles it according to the current MODE.
     * @throws IllegalStateException 
     * @throws IOException 
     */
    private void processEntity(String res) throws IllegalStateException, IOException{
    	Log2.i("res : " + res);

        try {
	        // RetriveTask returns null on any network or read failure. Null becomes an empty
	        // string, so JSONObject throws and the server-error toast path below runs.
	        JSONObject Json = new JSONObject(res == null ? "" : res);
	        // getString throws when a key is absent, so a reply missing result or resulttext also
	        // lands in the error path.
	        String result = Json.getString("result").toString();
	        String resulttext = Json.getString("resulttext").toString();

	        // A result of "0" is treated as failure: its text goes to a dialog whose Close button
	        // finishes the parent activity, and no parser runs.
	        if(result.equals("0")){
                progressDialog.dismiss();
	        	Dialog(resulttext);
	        }else
        	switch(MODE){
	        	case JOIN_CHECK :
	        		jsonDetail(Json);
	        	break;
	        	case LOAD_LIST :
		        	jsonList(Json);	        	
	        	break;
	        	case LOAD_DETAIL :
	        		jsonDetail(Json);
	        	break;
	        	case EINTERVIEW_CONNECT :
	        		jsonConnect(Json);
	        	break;
	        }
	    }catch (JSONException e) {
	    	progressDialog.dismiss();
	    	// Also ends the pull-to-refresh animation, which would otherwise keep spinning after a
	    	// failed reload.
	    	listRercommendedInterview.onRefreshComplete();
	    	Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
	        e.printStackTrace();
	    }
    }

    private void jsonList(JSONObject Json) {
    	int interview_cnt = 0;
    	try {
    		// optInt yields 0 when interview_cnt is absent or not numeric, so such a reply is
    		// handled as an empty list.
    		interview_cnt = Json.optInt("interview_cnt");
            // An empty list shows a notice dialog, whose Close button finishes the parent, and
            // swaps the list view for the no-data text; mActualInterviews keeps its previous rows.
            if(interview_cnt == 0){
                Dialog("추천할 면접이 없습니다.");
                progressDialog.dismiss();
                txtNoData.setVisibility(View.VISIBLE);
                listRercommendedInterview.setVisibility(View.GONE);
                return;
            }else{
                txtNoData.setVisibility(View.GONE);
                listRercommendedInterview.setVisibility(View.VISIBLE);
            }

        	// The number of rows comes from the array length; interview_cnt only decides the empty
        	// case.
        	JSONArray array = Json.getJSONArray("interview");
        	int count = array.length();
        	// Allocated fresh rather than cleared, so the previous adapter's list is not changed
        	// under it before setAdapter below replaces that adapter.
        	mActualInterviews = new ArrayList<DaoActualInterview>();
	        for(int i=0; i < count; i++){
	    		JSONObject json = array.getJSONObject(i);
	    		// optString gives an empty string for absent fields, so every row gets all six
	    		// values even when the reply omits some.
	    		String seq = json.optString("seq").toString();
	    		String interviewtype = json.optString("interviewtype").toString();
	    		String name = json.optString("name").toString();
	    		String subject = json.optString("subject").toString();
	    		String interviewtime = json.optString("interviewtime").toString();
				String surveyseq = json.optString("surveyseq").toString();

	    		DaoActualInterview actualInterview = new DaoActualInterview();
	    		actualInterview.setSeq(seq);
	    		actualInterview.setInterviewType(interviewtype);
	    		actualInterview.setName(name);
	    		actualInterview.setSubject(subject);
	    		actualInterview.setInterviewTime(interviewtime);
				actualInterview.setSurveySeq(surveyseq);

	    		mActualInterviews.add(actualInterview);
	        }
	        
	        MyListAdapter adapter = new MyListAdapter(this, mActualInterviews);
	        listRercommendedInterview.setAdapter(adapter);
	        listRercommendedInterview.setOnItemClickListener(mItemClickListener);
			listRercommendedInterview.onRefreshComplete();
	        progressDialog.dismiss();
	        // Cleared only after rows are bound, so onRestart retries a load that failed or came
	        // back empty.
	        localDataStore.setATRefresh(false);
		} catch (JSONException e) {
			// A malformed interview array dismisses the spinner and ends the refresh animation
			// without binding a new adapter.
			progressDialog.dismiss();
			listRercommendedInterview.onRefreshComplete();
			e.printStackTrace();
		}        
    }
    
    /**
     * Tapping a row requests that interview's question set; jsonDetail handles the reply and opens
     * EPreview.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the pull-to-refresh header occupies the first row
            m_nPosition = position-1;
            tryLoadingInterviewInProgressDetail();
        }
    };
    
	/**
	 * Builds the question list for the tapped interview, saves the interview and survey seqs to
	 * LocalDataStore, then opens EPreview with the list.
	 */
	private void jsonDetail(JSONObject Json) {
		int question_cnt = 0;
    	try {
    		// A missing or zero question_cnt shows the notice dialog instead, whose Close button
    		// finishes the parent activity.
    		question_cnt = Json.optInt("question_cnt");
            if(question_cnt == 0){
                progressDialog.dismiss();
                Dialog("질문셋 데이터가 없습니다.");
                return;
            }

        	// The array length decides how many questions are sent on; question_cnt only gates the
        	// empty case and is also forwarded as a string extra.
        	JSONArray array = Json.getJSONArray("question");
        	int count = array.length();
        	ArrayList<QuestionInfo> questionInfos = new ArrayList<QuestionInfo>();
	        for(int i=0; i < count; i++){
	    		JSONObject json = array.getJSONObject(i);
	    		String title = json.optString("title").toString();
	    		// Missing wait or answer times become 0 through optInt.
	    		int waittime = json.optInt("waittime");
	    		int answertime = json.optInt("answertime");
	    		String seq = json.optString("seq");
	    		String url = json.optString("url");
	    		String language = json.optString("lang");

	    		QuestionInfo questionInfo = new QuestionInfo();
	    		questionInfo.setTitle(title);
	    		questionInfo.setWaittime(waittime);
	    		questionInfo.setAnswertime(answertime);
	    		questionInfo.setSeq(seq);
	    		questionInfo.setUrl(url);	    		
	    		questionInfo.setLanguage(language);
	    		questionInfos.add(questionInfo);
	        }
            progressDialog.dismiss();

            // An empty array paired with a nonzero question_cnt dismisses the spinner but opens
            // nothing.
            if(questionInfos.size() > 0) {
                // m_nPosition here is the value RetriveTask restored, that is, the row tapped when
                // this request was created, even if another row has been tapped since.
                localDataStore.setASeq(mActualInterviews.get(m_nPosition).getSeq());
                localDataStore.setSurveySeq(mActualInterviews.get(m_nPosition).getSurveySeq());
                Intent intent = new Intent(this, EPreview.class);
                intent.putExtra("subject", Json.optString("subject"));
                intent.putExtra("question_cnt", Json.optString("question_cnt"));
                intent.putExtra("endtime", Json.optString("endtime"));
                intent.putExtra("where", mActualInterviews.get(m_nPosition).getName());
                // An ArrayList resolves to the Serializable putExtra overload, so each
                // QuestionInfo must be serializable for the intent to carry it.
                intent.putExtra("list", questionInfos);
                startActivity(intent);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}     	
	}
	
	private void jsonCheck(JSONObject Json) {
		int question_cnt = 0;
    	try {
    		question_cnt = Json.optInt("question_cnt");
            if(question_cnt == 0){
                Dialog("질문셋 데이터가 없습니다.");
                return;
            }

        	JSONArray array = Json.getJSONArray("question");
        	int count = array.length();
        	ArrayList<QuestionInfo> questionInfos = new ArrayList<QuestionInfo>();
	        for(int i=0; i < count; i++){
	    		JSONObject json = array.getJSONObject(i);
	    		String title = json.optString("title").toString();
	    		int waittime = json.optInt("waittime");
	    		int answertime = json.optInt("answertime");
	    		String seq = json.optString("seq");
	    		String url = json.optString("url");
	    		String language = json.optString("lang");

	    		QuestionInfo questionInfo = new QuestionInfo();
	    		questionInfo.setTitle(title);
	    		questionInfo.setWaittime(waittime);
	    		questionInfo.setAnswertime(answertime);
	    		questionInfo.setSeq(seq);
	    		questionInfo.setUrl(url);	    		
	    		questionInfo.setLanguage(language);
	    		questionInfos.add(questionInfo);
	        }
            progressDialog.dismiss();

            if(questionInfos.size() > 0) {
                localDataStore.setASeq(mActualInterviews.get(m_nPosition).getSeq());
                Intent intent = new Intent(this, EPreview.class);
                intent.putExtra("subject", Json.optString("subject"));
                intent.putExtra("question_cnt", Json.optString("question_cnt"));
                intent.putExtra("endtime", Json.optString("endtime"));
                intent.putExtra("where", mActualInterviews.get(m_nPosition).getName());
                intent.putExtra("list", questionInfos);
                startActivity(intent);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}     	
	}
	
	/**
	 * Both eseq and type are required. getString throws if either is missing, which shows the
	 * server-error toast with nothing stored.
	 */
	private void jsonConnect(JSONObject Json) {
    	try {
    		String eseq = Json.getString("eseq").toString();
    		String type = Json.getString("type").toString();
    		localDataStore.setEinterviewUserSeq(eseq);
    		localDataStore.setEinterviewType(type);
            progressDialog.dismiss();
            // A blank eseq is still stored, but the flow stops here: the spinner closes and the
            // list is not requested.
            if(eseq.trim().length()>0){
            	tryLoadingInterviewInProgressList();
            	Log2.i("eseq:" + eseq);
            	Log2.i("type:" + type);
            }
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
		} 
    }

    //alert notification******************************************************************************/
    private void Dialog(String alertNoti){
        // Built on the parent activity like the spinner. Close cancels the dialog and then
        // finishes the parent, which leaves the whole hosting screen rather than just this list.
        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this.getParent());
        alert_dialog.setTitle(getString(R.string.notifications));
        alert_dialog.setMessage(alertNoti)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ListInterviewInProgress.this.getParent().finish();
                    }
                });

        AlertDialog alert = alert_dialog.create();
        alert.show();
    }

    /**
     * Posts the form to the URL given to execute and returns the response body as a string, or
     * null when the post, the connection or the body read fails.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
		// Taken when the task is created, so a later request does not change this one.
		private final int taskMode = MODE;
		private final int taskPosition = m_nPosition;
		private final ArrayList<NameValuePair> taskParameters = postParameters;

		@Override
		protected String doInBackground(String... params) {
	    	HttpClient client = new DefaultHttpClient();
	    	// Sets 15-second limits for connecting and for waiting on socket reads. A timeout
	    	// surfaces as one of the exceptions below and leaves the result null.
	    	HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			 HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
			
	        HttpPost post = new HttpPost(params[0]);
	        try {
	            // UTF-8 is a charset every Java platform must support, so this encoding call is
	            // not expected to fail.
	            post.setEntity(new UrlEncodedFormEntity(taskParameters, "UTF-8"));
	        } catch (UnsupportedEncodingException e) {
	            // writing error to Log
	            e.printStackTrace();
	        }
	 
	        // Making HTTP Request
	        HttpResponse response = null;
	        // Each failure is only logged: response stays null, the method returns null, and
	        // processEntity turns that into the server-error toast.
	        try {
	            response = client.execute(post);
	        } catch (ConnectTimeoutException e) {
	            // writing exception to log
	            e.printStackTrace();
	        } catch (UnknownHostException e) {
	        	e.printStackTrace();
			} catch (SocketTimeoutException e) {
	            // writing exception to log
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            // writing exception to log
	            e.printStackTrace();
			} catch (HttpHostConnectException e){
				e.printStackTrace();
			} catch (ConnectException e){
				e.printStackTrace();
			} catch (IOException e) {
	            // writing exception to log
	            e.printStackTrace();
	        }
	        
	        String resText = null;
	        if(response != null && response.getEntity() != null){
		        try {
					resText = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
	        }
	        // Each task creates its own client, so its connections are released here once the body
	        // has been read into a String.
	        client.getConnectionManager().shutdown();
			return resText;
		}

		@Override
		protected void onPostExecute(String result) {
			// Restoring the snapshot lets processEntity and jsonDetail see the values of the
			// request that produced this reply, even if a newer request has overwritten the fields
			// since.
			MODE = taskMode;
			m_nPosition = taskPosition;
			try {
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
	 * Binds each DaoActualInterview to a row showing its name, subject and interview time, with an
	 * icon chosen by interview type.
	 */
	public class MyListAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoActualInterview> actualInterviews;
		public MyListAdapter(Context context, ArrayList<DaoActualInterview> actualInterviews) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.actualInterviews = actualInterviews;
		}

		@Override
		public int getCount() {
			// Counts the list it was given, so its rows always mirror the mActualInterviews list
			// bound in jsonList.
			return actualInterviews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the subject string, not the row object; the click listener indexes
			// mActualInterviews directly instead.
			return actualInterviews.get(position).getSubject();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row is reused when one is given, so each field below must be set on every
			// call, or a previous row's values would show.
			if(convertView == null)
			{
				view = inflater.inflate(R.layout.listitem_actualinterview, parent, false);
			}
			else
			{
				view = convertView;
			}
			
			final ImageView img = (ImageView) view.findViewById(R.id.img);
			
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			TextView txtContent = (TextView) view.findViewById(R.id.txtContent);
			TextView txtDetail = (TextView) view.findViewById(R.id.txtDetail);
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
			
			txtTitle.setText(actualInterviews.get(position).getName());
			txtContent.setText(actualInterviews.get(position).getSubject());
			txtDate.setText(actualInterviews.get(position).getInterviewTime());
			
			txtDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			// Types "1", "2" and "3" pick an icon. Any other value clears the background with
			// resource 0, which matters because a recycled row may still carry an old icon.
			if(actualInterviews.get(position).getInterviewType().equals("1"))
				img.setBackgroundResource(R.drawable.r_univ_jobinterview);
			else if(actualInterviews.get(position).getInterviewType().equals("2"))
				img.setBackgroundResource(R.drawable.r_hs_jobinterview);
			else if(actualInterviews.get(position).getInterviewType().equals("3"))
				img.setBackgroundResource(R.drawable.r_simulation);
			else
				img.setBackgroundResource(0);
			
			return view;
		}

	}
	
	/**
	 * Back returns to TabMain: CLEAR_TOP with SINGLE_TOP reuses an existing TabMain in the task
	 * and closes the activities above it, then this activity finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		  // Replace the default 'Back' button action

		  if (keyCode == KeyEvent.KEYCODE_BACK) { 

            Intent intent = new Intent(ListInterviewInProgress.this, TabMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
		 }

		  return super.onKeyDown(keyCode, event);
  }
}
