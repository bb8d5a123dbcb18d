/*
 * Shows the coaching-talk and assessment history of one interview answer set as a chat-style list,
 * and lets the user add a text comment, delete their own entries and play voice comments. Each
 * server call sets the shared MODE and postParameters fields and then runs RetriveTask, whose
 * onPostExecute hands the body to processEntity. That method dispatches on MODE, and a successful
 * send or delete is followed by getCommentList, which rebuilds the adapter. onResume reloads the
 * list on every resume, so the history passed in the Intent is replaced once that reload succeeds.
 * A single MediaPlayer field serves every voice row, and setVoiceLinearChange releases the old
 * player before preparing a new one.
 */
package com.lorlelix.selfview.mypage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabInside_CampusEvalRequest;
import com.lorlelix.selfview.WebDirectAssessment;
import com.lorlelix.selfview.dao.DaoCampusEvalReviewer;
import com.lorlelix.selfview.dao.DaoHistory;
import com.lorlelix.selfview.voicerecorder.VoiceRecorderActivity;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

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
 * 인터뷰 결과의 코칭토크 / 평가 리스트
 */
public class ListInterviewResultDetailRatingCommentList extends BaseActivity{
	LocalDataStore localDataStore;
	TextView txtTotalCount,txtGoodCount,txtGoodRatio,txtBadCount,txtBadRatio;
	String answersetseq;
	/**
	 * Rows currently backing the list. The long-press handler indexes this field by position, so
	 * it is replaced together with the adapter whenever a freshly parsed list arrives.
	 */
	ArrayList<DaoHistory> daoHistories;
	EditText edtMsg;
	ListView listComment;
	/**
	 * Kind of request in flight, one of the four constants below. processEntity reads it when a
	 * reply arrives, so it describes the most recently started request.
	 */
	int MODE=0;
	static final int LOAD_CAMPUS_EVAL_REQUEST_REVIEWER=101;
	static final int SEND_RATINS_MSG = 102;
	static final int GET_COMMENT_LIST = 103;
	static final int DELETE_RATING_MSG = 104;
	
	/**
	 * Spinner shown at the start of each request; the reply handlers, the JSON parsers and the
	 * null-result path in onPostExecute dismiss it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Form fields for the pending request, built by the calling method and read by RetriveTask on
	 * its background thread when it encodes the POST body.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Player for the voice comment now playing, or null when nothing plays. It is released in
	 * setVoiceLinearChange, on completion and in onPause.
	 */
	private MediaPlayer mMediaPlayer;
	
	/**
	 * Icons and duration label of the last voice row started, kept so that starting another row
	 * can put that row back to its play icon and full-length text.
	 */
	ImageView previousImgPlay,previousImgPause;
	TextView previousTxtDuration;
	/**
	 * Adapter index of the voice row last tapped. The row's click listener sets it just before
	 * calling setVoiceLinearChange, which reads it to pick the file URL.
	 */
	int selectedPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_interviewresult_detail_assessment_comment);
		localDataStore = LocalDataStore.getInstance(this);
	    
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		
    	ImageButton btnBack= (ImageButton) findViewById(R.id.back_btn);
    	Button btnRecording = (Button)findViewById(R.id.btnRecording);
    	edtMsg = (EditText)findViewById(R.id.edtMsg);
    	Button btnSend = (Button)findViewById(R.id.btnSend);
    	
    	txtTotalCount = (TextView)findViewById(R.id.txtTotalCount);
    	txtGoodCount = (TextView)findViewById(R.id.txtGoodCount);
    	txtGoodRatio = (TextView)findViewById(R.id.txtGoodRatio);
    	txtBadCount = (TextView)findViewById(R.id.txtBadCount);
    	txtBadRatio = (TextView)findViewById(R.id.txtBadRatio);
    	listComment = (ListView)findViewById(R.id.listComment);
    	

		//리스트로부터 넘어온값 받기.
		Intent intent= getIntent();
		// Each count defaults to 0 when its extra is absent; normalcount and goodcount feed the
		// summary below.
		int normalcount = intent.getIntExtra("normalcount", 0);
		final int goodcount = intent.getIntExtra("goodcount", 0);
		final int replycount = intent.getIntExtra("replycount", 0);
		final int globalrequest = intent.getIntExtra("globalrequest", 0);
		 answersetseq = intent.getStringExtra("seq");
		
		// Initial rows passed by the caller; they stay on screen until the reload started in
		// onResume replaces them.
		daoHistories = (ArrayList<DaoHistory>)intent.getSerializableExtra("list");
		
    	
    	//여기에 평가/코칭 토크 갯수중에서 받은 데이터값을 세팅한다.
    	int totalcount = normalcount+goodcount;
    	txtTotalCount.setText(totalcount+getString(R.string.people));
    	txtGoodCount.setText(goodcount+getString(R.string.people));
    	// The ratios truncate toward zero: 3 good out of 4 total gives 0.75*100 = 75, shown as
    	// "(75)%", and 1 out of 3 gives 33. With no ratings both counts are 0, so 0.0/0.0 is NaN
    	// and the int cast yields 0.
    	txtGoodRatio.setText("("+(int)(((double)goodcount/(double)totalcount)*100)+")%");
    	txtBadCount.setText(normalcount+getString(R.string.people));
    	txtBadRatio.setText("("+(int)(((double)normalcount/(double)totalcount)*100)+")%");
        
	    // This adapter holds the list from the Intent. getCommentList and
	    // jsonInterviewResultCommentList later swap in a new adapter rather than updating this
	    // one.
	    final MyListAdapter adapter=new MyListAdapter(daoHistories);
        listComment.setAdapter(adapter);
        listComment.setOnItemLongClickListener(mItemLongClickListener);
		//최하단으로 스크롤이동
		if(daoHistories.size()>0){
			// Selecting the last row is queued on the list's message queue, so it runs after
			// onCreate's current work and the adapter is attached, leaving the newest entry in
			// view.
			listComment.post(new Runnable() {
				@Override
				public void run() {
					listComment.setSelection(daoHistories.size() - 1);
				}
			});
		}
        
    	btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    	btnRecording.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//녹음 액티비티로 넘어간다.
		    	Intent intent = new Intent(ListInterviewResultDetailRatingCommentList.this, VoiceRecorderActivity.class);
		    	startActivity(intent);
		    	
			}
		});
    	btnSend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Input that is blank after trimming is not sent; the field's hint text is shown
				// in a dialog instead. When text is sent, sendInterviewRatingComment posts it
				// untrimmed.
				if(edtMsg.getText().toString().trim().length()>0){
					sendInterviewRatingComment();
				}else{
					String title = edtMsg.getHint().toString();
					Dialog(title);
				}
			}
		});

	}/*------oncreate끝------*/

	/**
	 * Posts the stored answer set, member and country code to the consultant endpoint. Because
	 * MODE is set here, the reply is routed to jsonCampusEvalRequestReviewers.
	 */
	private void tryLoadingCampusEvalRequestList() {
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq",localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		MODE=LOAD_CAMPUS_EVAL_REQUEST_REVIEWER;
		String _url = "";
		String selectLogin = localDataStore.getSelectLoginLanguage();
		// With the CN login language a fixed host is used. Otherwise the host begins with the
		// school code, and its co.kr part is replaced by the stored third-level domain. Each
		// request method repeats this same choice.
		if(selectLogin.equals("CN")){
			_url ="https://203.0.113.10/ajax/app.load_campus_consultant.ajax.php";
		}else{
			_url = "https://"+localDataStore.getSchoolCode()+".interviewapp.co.kr.example/ajax/app.load_campus_consultant.ajax.php";
			_url = _url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(_url);
	}
	
	/**
	 * Asks the server to remove one history entry, identified by its seq and its type such as
	 * "comment" or "assessment". On success, processEntity reloads the list.
	 */
	private void deleteInterviewRatingComment(String contentSeq, String type){
		MODE=DELETE_RATING_MSG;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("seq", contentSeq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("type", type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		Log2.i("seq:"+contentSeq+", type:"+type);
		String _url = "";
		String selectLogin = localDataStore.getSelectLoginLanguage();
		if(selectLogin.equals("CN")){
			_url ="https://203.0.113.10/ajax/app.web.del_comment.ajax.php";
		}else{
			_url = "https://"+localDataStore.getSchoolCode()+".interviewapp.co.kr.example/ajax/app.web.del_comment.ajax.php";
			_url = _url.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(_url);
		
	}

	/**
	 * Posts the typed text as a comment with grade "0" for the answer set held in LocalDataStore.
	 * On success, processEntity clears the field and reloads the list.
	 */
	private void sendInterviewRatingComment() {
		MODE=SEND_RATINS_MSG;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("comment", edtMsg.getText().toString()));
		postParameters.add(new BasicNameValuePair("grade", "0"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		String _url = "";
		String selectLogin = localDataStore.getSelectLoginLanguage();
		if(selectLogin.equals("CN")){
			_url ="https://203.0.113.10/ajax/reg_comment.ajax.php";
		}else{
			_url = "https://"+localDataStore.getSchoolCode()+".interviewapp.co.kr.example/ajax/reg_comment.ajax.php";
			_url = _url.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(_url);
	}
	
	/**
	 * Requests the history of the answer set stored in LocalDataStore; the answersetseq field
	 * taken from the Intent is only logged here.
	 */
	private void getCommentList() {
		progressDialog.show();
		MODE=GET_COMMENT_LIST;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq",localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		Log2.i("answersetseq:"+answersetseq);
		String _url = "";
		String selectLogin = localDataStore.getSelectLoginLanguage();
		if(selectLogin.equals("CN")){
			_url ="https://203.0.113.10/ajax/app.web.coachinghistory.ajax.php";
		}else{
			_url = "https://"+localDataStore.getSchoolCode()+".interviewapp.co.kr.example/ajax/app.web.coachinghistory.ajax.php";
			_url = _url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(_url);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so returning from the
		// recorder or the result screen reloads the list.
		getCommentList();
		
		super.onResume();
	}

	/**
	 * Each reply must be a JSON object with "result" and "resulttext". A result of "0" shows
	 * resulttext in a dialog, and any other value dispatches on MODE. A missing key or a non-JSON
	 * body throws JSONException, which shows the server-error toast.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {
		Log2.i("res : " +result);
		try {
			JSONObject object = new JSONObject(result);
			String errorCode = object.getString("result").toString();
			String errorMessage = object.getString("resulttext").toString();
			if(errorCode.equals("0")){
				progressDialog.dismiss();
				Dialog(errorMessage);
			}else{
				switch (MODE) {
				// Load and list replies dismiss the spinner inside their parsers. Send and delete
				// replies dismiss it here, just before getCommentList shows it again.
				case LOAD_CAMPUS_EVAL_REQUEST_REVIEWER:
					jsonCampusEvalRequestReviewers(object);
					break;
				case SEND_RATINS_MSG:
					progressDialog.dismiss();
					edtMsg.setText("");
					getCommentList();
					break;
					
				case GET_COMMENT_LIST:
					jsonInterviewResultCommentList(object);
					break;
				case DELETE_RATING_MSG:
					progressDialog.dismiss();
					getCommentList();
					break;
		
				}
				
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the list from "history". The loop runs to "historycount", not to the array length,
	 * so a count larger than the array throws JSONException and leaves the old list in place. A
	 * count of 0 shows an empty list.
	 */
	private void jsonInterviewResultCommentList(JSONObject json) {
		try {
			// optInt returns 0 when the key is missing or not numeric, which takes the empty-list
			// branch.
			int count = json.optInt("historycount"); //HistoryList개수
			
			ArrayList<DaoHistory> historyList = new ArrayList<DaoHistory>();
			if(count>0){
				JSONArray history = json.getJSONArray("history");
				
				for(int i=0; i<count; i++){
					JSONObject json_history = history.getJSONObject(i);
					// optString yields "" for an absent field, so the string tests in getView
					// compare empty strings, not null.
					String type = json_history.optString("type").toString();
					String regdate = json_history.optString("regdate").toString();
					String content = json_history.optString("content").toString();
					String userseq = json_history.optString("userseq").toString();
					String regdatedate = json_history.optString("regdatedate").toString();
					String name = json_history.optString("name").toString();
					String membertype = json_history.optString("membertype").toString();
					String seq = json_history.optString("seq").toString();
					String voicefile = json_history.optString("voicefile").toString();
					String voicefileurl = json_history.optString("voicefileurl").toString();//다운로드URL
					
					DaoHistory interviewresultDetail = new DaoHistory();
					interviewresultDetail.setType(type);
					interviewresultDetail.setRegdate(regdate);
					interviewresultDetail.setContent(content);
					interviewresultDetail.setUserseq(userseq);
					interviewresultDetail.setRegdatedate(regdatedate);
					interviewresultDetail.setName(name);
					interviewresultDetail.setMembertype(membertype);
					interviewresultDetail.setSeq(seq);
					interviewresultDetail.setVoicefile(voicefile);
					interviewresultDetail.setVoicefileurl(voicefileurl);
					historyList.add(interviewresultDetail);
				}
				
				// The activity field is replaced along with the adapter so that long-press
				// positions match the rows on screen.
				daoHistories=historyList;
				//최종리스트뿌린다.
				MyListAdapter adapter = new MyListAdapter(historyList);
				listComment.setAdapter(adapter);
				progressDialog.dismiss();
				final int size = historyList.size();
				
				if(historyList.size()>0){
					listComment.post(new Runnable() {
						@Override
						public void run() {
							listComment.setSelection(size - 1);
						}
					});
				}
				
			}else{
				//히스토리데이터가 없다.
				daoHistories=historyList;
				listComment.setAdapter(new MyListAdapter(historyList));
				progressDialog.dismiss();
			}

			
		} catch (JSONException e) {
			progressDialog.dismiss();
			e.printStackTrace();
		}
	}

	
	private void jsonCampusEvalRequestReviewers(JSONObject json) {
		try {
			// listcount only decides whether "consultant" is read at all; the loop then runs over
			// the array's own length.
			int count = json.optInt("listcount"); //consultant개수
			ArrayList<DaoCampusEvalReviewer> consultantLists = new ArrayList<DaoCampusEvalReviewer>();
			if(count>0){
				JSONArray consultant = json.getJSONArray("consultant");
				for(int i=0,len=consultant.length(); i<len; i++){
					JSONObject json_consultant = consultant.getJSONObject(i);
					String consultingstate = json_consultant.optString("consultingstate").toString();
					String professor_seq = json_consultant.optString("professor_seq").toString();
					String name = json_consultant.optString("name").toString();
					// The non-greedy pattern strips HTML tags, so "<b>Ten</b> years" becomes "Ten
					// years".
					String summary = json_consultant.optString("summary").toString().replaceAll("\\<.*?\\>", "");
					String image = json_consultant.optString("image").toString();
					//DaoCampusEvalReviewer는 컨설턴트이다. reviewer가 아님에 주의한다.
					DaoCampusEvalReviewer consultantList = new DaoCampusEvalReviewer();
					consultantList.setSeq(professor_seq);
					consultantList.setName(name);
					consultantList.setImage_url(image);
					consultantList.setCareer(summary);
					consultantLists.add(consultantList);
				}
			}
			progressDialog.dismiss();
			// Both school-type branches open TabInside_CampusEvalRequest with the parsed
			// consultants, which is an empty list when listcount is 0.
			if((localDataStore.getSchoolType().equals("college"))||(localDataStore.getSchoolType().equals("kiup"))){
				Intent intent = new Intent(ListInterviewResultDetailRatingCommentList.this , TabInside_CampusEvalRequest.class);
				intent.putExtra("list", consultantLists);
				startActivity(intent);
			}else{
				Intent intent = new Intent(ListInterviewResultDetailRatingCommentList.this , TabInside_CampusEvalRequest.class);
				intent.putExtra("list", consultantLists);
				startActivity(intent);
			}
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Sends one URL-encoded UTF-8 POST to params[0] built from postParameters. It returns the
	 * response body, or null when connecting, reading or the entity fails.
	 */
	private class RetriveTask extends AsyncTask<String , Void , String>{
		@Override
		protected String doInBackground(String... params) {
			String str = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Ten-second limits apply to connecting and to waiting for data; a timeout is caught
			// below and becomes a null result.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
	        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(params[0]);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));  
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				// A response without an entity also leaves str null, which onPostExecute treats as
				// a failed connection.
				if(httpEntity != null){
					try {
						str = EntityUtils.toString(httpEntity);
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
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each task creates its own client, and that client is shut down after the request
			// whether or not it succeeded.
			httpClient.getConnectionManager().shutdown();
			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null body means the request failed, so the spinner is dismissed, a
			// connection-failed toast is shown and processEntity is never reached.
			if(result != null){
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
				Toast.makeText(ListInterviewResultDetailRatingCommentList.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Modal notice with a notifications title and a single Close button that only cancels the
	 * dialog.
	 */
	private void Dialog(String msg){
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.notifications));
		ab.setMessage(msg)
		.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ab.create().show();
	}
	
	/**
	 * Only entries whose userseq matches the logged-in member get a delete confirmation; a long
	 * press on any other entry does nothing. Returning false leaves the event unconsumed.
	 */
	private OnItemLongClickListener mItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			Log2.i("daoHistories.get(position).getUserseq():"+daoHistories.get(position).getUserseq());
			Log2.i("localDataStore.getMemberSeq():"+localDataStore.getMemberSeq());
			if(daoHistories.get(position).getUserseq().equals(localDataStore.getMemberSeq())){
				new AlertDialog.Builder(ListInterviewResultDetailRatingCommentList.this)
				.setTitle(getString(R.string.notifications))
				.setMessage(getString(R.string.InterviewResult_Detail_DeleteMsg))
				.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The entry is looked up by the captured position in the list current at
						// the moment Yes is tapped, and its seq and type are sent for deletion.
						deleteInterviewRatingComment(daoHistories.get(position).getSeq(),daoHistories.get(position).getType());
					}
				}).setNegativeButton(getString(R.string.button_No), null).show();
			}
			return false;
		}
	};
	
	
	/**
	 * Binds one recycled row per DaoHistory. Every row layout holds all six bubble variants, and
	 * getView shows at most one of them.
	 */
	private class MyListAdapter extends BaseAdapter{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * This field holds its own reference to the row list, shadowing the activity field; the
		 * click listeners set up in getView read this one.
		 */
		ArrayList<DaoHistory> daoHistories;
			
		public MyListAdapter(ArrayList<DaoHistory> daoHistories) {
			this.daoHistories = daoHistories;
		}
		public int getCount() {
			return this.daoHistories.size();
		}
		/**
		 * Returns the entry's name, not the DaoHistory itself.
		 */
		public Object getItem(int position) {
			return daoHistories.get(position).getName();
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View view, ViewGroup parent) {
			Log2.i("position:"+position);
			// Views are recycled, so the visibility of all six variants is reset further down on
			// each bind before one of them is chosen.
			if(view==null){
				view = inflater.inflate(R.layout.listitem_interviewresult_detail_assessment_comment, parent, false);
			}
			
			RelativeLayout rlOther = (RelativeLayout)view.findViewById(R.id.rlOther);
			RelativeLayout rlOtherAssessment = (RelativeLayout)view.findViewById(R.id.rlOtherAssessment);
			RelativeLayout rlMe = (RelativeLayout)view.findViewById(R.id.rlMe);
			RelativeLayout rlMyAssessment = (RelativeLayout)view.findViewById(R.id.rlMyAssessment);
			RelativeLayout rlMyVoice = (RelativeLayout)view.findViewById(R.id.rlMyVoice);
			RelativeLayout rlOtherVoice = (RelativeLayout)view.findViewById(R.id.rlOtherVoice);
			
			TextView txtOtherName = (TextView)view.findViewById(R.id.txtOtherName);
			TextView txtOtherMsg = (TextView)view.findViewById(R.id.txtOtherMsg);
			TextView txtOtherDate = (TextView)view.findViewById(R.id.txtOtherDate);
			
			TextView txtOtherNameAssessment = (TextView)view.findViewById(R.id.txtOtherNameAssessment);
			TextView txtOtherMsgAssessment = (TextView)view.findViewById(R.id.txtOtherMsgAssessment);
			Button btnResult = (Button)view.findViewById(R.id.btnResult);
			TextView txtOtherDateAssessment = (TextView)view.findViewById(R.id.txtOtherDateAssessment);
			
			
			TextView txtMyNameAssessment = (TextView)view.findViewById(R.id.txtMyNameAssessment);
			TextView txtMyMsgAssessment = (TextView)view.findViewById(R.id.txtMyMsgAssessment);
			Button btnMyResult = (Button)view.findViewById(R.id.btnMyResult);
			TextView txtMyDateAssessment = (TextView)view.findViewById(R.id.txtMyDateAssessment);
			
			TextView txtMyName = (TextView)view.findViewById(R.id.txtMyName);
			TextView txtMyMsg = (TextView)view.findViewById(R.id.txtMyMsg);
			TextView txtMyDate = (TextView)view.findViewById(R.id.txtMyDate);
			
			TextView txtMyVoiceName = (TextView)view.findViewById(R.id.txtMyVoiceName);
			final ImageView imgPlay = (ImageView)view.findViewById(R.id.imgPlay);
			final ImageView imgPause = (ImageView)view.findViewById(R.id.imgPause);
			final TextView txtMyDuration = (TextView)view.findViewById(R.id.txtDuration);
			txtMyDuration.setTextColor(Color.BLACK);
			TextView txtMyVoiceDate = (TextView)view.findViewById(R.id.txtMyVoiceDate);
				final TextView txtDuration = txtMyDuration;
				final LinearLayout linearVoiceComment = (LinearLayout) view.findViewById(R.id.linearVoiceComment);
			
			TextView txtOtherVoiceName = (TextView)view.findViewById(R.id.txtOtherVoiceName);
			final ImageView imgOtherVoicePlay = (ImageView)view.findViewById(R.id.imgOtherVoicePlay);
			final ImageView imgOtherVoicePause = (ImageView)view.findViewById(R.id.imgOtherVoicePause);
			final TextView txtOtherVoiceDuration = (TextView)view.findViewById(R.id.txtOtherVoiceDuration);
			TextView txtOtherVoiceDate = (TextView)view.findViewById(R.id.txtOtherVoiceDate);
				final LinearLayout linearOtherVoiceComment = (LinearLayout) view.findViewById(R.id.linearOtherVoiceComment);
				txtOtherVoiceDuration.setTextColor(Color.BLACK);
			
			
			// Both voice bubbles store this row's position in selectedPosition before toggling
			// playback, because setVoiceLinearChange looks up the file URL by that index.
			linearVoiceComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					setVoiceLinearChange(linearVoiceComment,imgPlay,imgPause,daoHistories,txtDuration);
				}
			});
			linearOtherVoiceComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					setVoiceLinearChange(linearOtherVoiceComment,imgOtherVoicePlay,imgOtherVoicePause,daoHistories,txtOtherVoiceDuration);
				}
			});
			
			//평가/코칭히스토리 의 상세결과보기
			btnResult.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both result buttons open WebDirectAssessment with the Intent's answersetseq
					// and the entry author's userseq passed as "seq".
					Intent intent = new Intent (ListInterviewResultDetailRatingCommentList.this, WebDirectAssessment.class);
					intent.putExtra("answersetseq", answersetseq);
					intent.putExtra("seq", daoHistories.get(position).getUserseq());
					startActivity(intent);
				}
			});
			
			//평가/코칭히스토리 의 상세결과보기
			btnMyResult.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent (ListInterviewResultDetailRatingCommentList.this, WebDirectAssessment.class);
					intent.putExtra("answersetseq", answersetseq);
					intent.putExtra("seq", daoHistories.get(position).getUserseq());
					startActivity(intent);
				}
			});
			
			// All six variants are hidden first and then at most one is shown. An unknown type, a
			// blank comment or a voice entry without a URL leaves the row empty.
			rlOtherAssessment.setVisibility(View.GONE);
			rlOther.setVisibility(View.GONE);
			rlMe.setVisibility(View.GONE);
			rlMyAssessment.setVisibility(View.GONE);
			rlMyVoice.setVisibility(View.GONE);
			rlOtherVoice.setVisibility(View.GONE);
			
			
			
			// Entries are split first by type. Whether userseq equals the logged-in member then
			// picks the "my" or the "other" bubble.
			if(daoHistories.get(position).getType().equals("assessment")){
				if(daoHistories.get(position).getUserseq().equals(localDataStore.getMemberSeq())){ // 나의 평가일때
					rlMyAssessment.setVisibility(View.VISIBLE);
					
					txtMyNameAssessment.setText(daoHistories.get(position).getName());
					// Assessment rows show a fixed message rather than the entry's content.
					txtMyMsgAssessment.setText("평가가 등록되었습니다.");
					txtMyDateAssessment.setText(daoHistories.get(position).getRegdatedate());
				
				}else{
					rlOtherAssessment.setVisibility(View.VISIBLE);
					
					txtOtherNameAssessment.setText(daoHistories.get(position).getName());
					txtOtherMsgAssessment.setText("평가가 등록되었습니다.");
					txtOtherDateAssessment.setText(daoHistories.get(position).getRegdatedate());
					
				}
				
			}else if(daoHistories.get(position).getType().equals("comment")){
				if(daoHistories.get(position).getContent().trim().length()>0){
					if(daoHistories.get(position).getUserseq().equals(localDataStore.getMemberSeq())){ // 나의 코멘트일때
						rlMe.setVisibility(View.VISIBLE);
						
						txtMyName.setText(daoHistories.get(position).getName());
						txtMyMsg.setText(daoHistories.get(position).getContent());
						txtMyDate.setText(daoHistories.get(position).getRegdatedate());
					
					}else{
						rlOther.setVisibility(View.VISIBLE);
						
						txtOtherName.setText(daoHistories.get(position).getName());
						txtOtherMsg.setText(daoHistories.get(position).getContent());
						txtOtherDate.setText(daoHistories.get(position).getRegdatedate());
					}
				}
				
			}else if(daoHistories.get(position).getType().equals("commentvoice")){
				if(daoHistories.get(position).getVoicefileurl().trim().length()>0){ //voicefileurl에 녹음파일 다운로드 URL이 있는 경우만 음성을취급한다.
					if(daoHistories.get(position).getUserseq().equals(localDataStore.getMemberSeq())){
						//나의음성 등록
						rlMyVoice.setVisibility(View.VISIBLE);
						
						txtMyVoiceName.setText(daoHistories.get(position).getName());
						txtMyVoiceDate.setText(daoHistories.get(position).getRegdatedate());
							// The file is fetched and prepared synchronously on the UI thread only
							// to read its length, and the player is released straight after. The
							// formatted length goes into both the text and the tag, and
							// setVoiceLinearChange restores that tag when another row starts.
							MediaPlayer mMediaPlayer = null;
							try {
								Log2.i("getVoicefileurl:"+daoHistories.get(position).getVoicefileurl());
								mMediaPlayer = new MediaPlayer();
								mMediaPlayer.setDataSource(daoHistories.get(position).getVoicefileurl());
								mMediaPlayer.prepare(); 
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							Log2.i("duration:"+getTime(mMediaPlayer.getDuration()));
							String duration = getTime(mMediaPlayer.getDuration());
							txtDuration.setText(duration);
							txtDuration.setTag(getTime(mMediaPlayer.getDuration()));
							mMediaPlayer.release();
							mMediaPlayer = null;
						// A bound voice row starts in the stopped state, with the play icon shown.
						imgPlay.setVisibility(View.VISIBLE);
						imgPause.setVisibility(View.GONE);
					}else{
						rlOtherVoice.setVisibility(View.VISIBLE);
						
						txtOtherVoiceName.setText(daoHistories.get(position).getName());
						txtOtherVoiceDate.setText(daoHistories.get(position).getRegdatedate());
							MediaPlayer mMediaPlayer = null;
							try {
								Log2.i("getVoicefileurl:"+daoHistories.get(position).getVoicefileurl());
								mMediaPlayer = new MediaPlayer();
								mMediaPlayer.setDataSource(daoHistories.get(position).getVoicefileurl());
								mMediaPlayer.prepare(); 
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							Log2.i("duration:"+getTime(mMediaPlayer.getDuration()));
							String duration = getTime(mMediaPlayer.getDuration());
							txtOtherVoiceDuration.setText(duration);
							txtOtherVoiceDuration.setTag(getTime(mMediaPlayer.getDuration()));
							mMediaPlayer.release();
							mMediaPlayer = null;
						imgOtherVoicePlay.setVisibility(View.VISIBLE);
						imgOtherVoicePause.setVisibility(View.GONE);
					}
				}
				
			}
			
			return view;
		}
		
	}
	
	/*
	 * linearVoiceComment : 음성메시지의 말풍선 
	 * imgPlay : 말풍선안에 재생이미지 버튼
	 * imgPause : 말풍선안에 일시중지이미지 버튼
	 * duration : 말풍선바로아래 이미지의 재생시간
	 */
	private void setVoiceLinearChange(LinearLayout linearVoiceComment, ImageView imgPlay, ImageView imgPause,
			ArrayList<DaoHistory> daoHistory, TextView duration) {
		// A visible play icon is taken to mean "not playing": this branch starts playback and the
		// other branch stops it.
		if(imgPlay.getVisibility()==View.VISIBLE){ //실행전 
			imgPlay.setVisibility(View.GONE);
			imgPause.setVisibility(View.VISIBLE);
			linearVoiceComment.setTag(true);
			
			try {
				// Any earlier player is released here before the new one below
				// replaces it.
				if(mMediaPlayer != null){
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				// The previous row's label is reset from its tag, the full length stored by
				// getView, and its icons go back to play before this row takes over.
				if(previousTxtDuration != null){
					previousTxtDuration.setText(previousTxtDuration.getTag().toString());
					previousTxtDuration.setTextColor(Color.BLACK);
					previousImgPlay.setVisibility(View.VISIBLE);
					previousImgPause.setVisibility(View.GONE);
				}
				// prepare() blocks until the source is ready, and the listeners are attached only
				// after it returns.
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(daoHistory.get(selectedPosition).getVoicefileurl());
				mMediaPlayer.prepare(); // might take long! (for buffering, etc) 
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On completion the row returns to the play state with its full length in black, and
			// the player is released, leaving the field null.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() { 
				@Override
				public void onCompletion(MediaPlayer mp) { // 끝났을때
					imgPlay.setVisibility(View.VISIBLE);
					imgPause.setVisibility(View.GONE);
					duration.setText(getTime(mMediaPlayer.getDuration()));
					duration.setTextColor(Color.BLACK);
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			});
			
			// Once prepared, this listener shows the full length, starts playback and shows the
			// pause icon.
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					duration.setText(getTime(mMediaPlayer.getDuration()));
					mMediaPlayer.start(); 
					imgPlay.setVisibility(View.GONE);
					imgPause.setVisibility(View.VISIBLE);
				}
			});
			
			mMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if(mMediaPlayer!=null){
						// Shows the remaining time in blue. For example, a 30000 ms file at
						// position 12000 gives 18000, which is shown as "00:18".
						int finalTime = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();
		        		String show = getTime(finalTime);
		        		Log2.i("Time : " + show +"/ "+ getTime(mMediaPlayer.getDuration()));
		        		duration.setText(getTime(finalTime));
		        		duration.setTextColor(Color.BLUE);
					}
				}
			});
			
			
			// This row is remembered so that the next start can reset its icons and label.
			previousTxtDuration = duration;
			previousImgPlay = imgPlay;
			previousImgPause = imgPause;
		}else{ //실행중
			// Tapping a playing row stops it. The player is paused and released, so a later tap
			// prepares the file again and starts from the beginning.
			imgPlay.setVisibility(View.VISIBLE);
			imgPause.setVisibility(View.GONE);
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			
		}
		
	}


	//시간변환
	private String getTime(int time) {
		String minutes;
	    String seconds;
	    // Converts milliseconds to "mm:ss". For example, 125000 ms becomes 125 s, sec is 5 and
	    // minutes is 125/60 = 2, giving "02:05".
	    time = time/1000;
		int min = time/3600;
		time = time%3600;

		int sec = time%60;
		minutes  = padStr(time/60,"0",2);
		seconds  = padStr(sec%60,"0",2);
		// padStr already returns at least two characters, so the width of 2 adds no spaces.
		return   String.format("%2s:%2s",minutes,seconds);  
	}
	
	/**
	 * Left-pads with pad until the string is at least len characters long; a longer string is kept
	 * whole. For example, (5,"0",2) gives "05" and (123,"0",2) gives "123".
	 */
	public String padStr(int time, String pad,int len) {
		String s = Integer.toString(time);
		while(s.length() < len) {
			s = pad + s;
		}
		return s;
}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here stops playback when the screen leaves the foreground; the row icons are
		// not reset.
		if(mMediaPlayer != null){
		mMediaPlayer.release();
		mMediaPlayer = null;
		}
	}
}
