/*
 * Lets the user write up to five practice interview questions, each with a waiting time and a
 * recording time picked from a list. Add posts the question as a form to a server address chosen
 * from the stored login language and school code. A background task returns the raw reply, and
 * processEntity, back on the UI thread, saves the returned question sequence with the text and
 * times into the local database. The list and counter are then reloaded from that database, and
 * deleting a row removes it from both the database and the shown list. createdQuestionsSize gates
 * Add, and the local table is emptied each time the screen is created.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.StatusTimer;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewDBManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.json.JSONException;
import org.json.JSONObject;

public class CreatingQuestions extends BaseActivity implements View.OnClickListener {

	/**
	 * Options of the most recent time picker; its item click listener reads the chosen label from
	 * this array by index.
	 */
	CharSequence[] items;
	SelfviewDBManager selfviewDBManager;
	/**
	 * Rows last loaded from the database; the adapter is given this same list and removes rows
	 * from it on delete.
	 */
	ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions;

	EditText edtQuestion;
	Button btnWaitingTime, btnRecordingTime, btnAdd;
	ListView listInputedQuestion;
	TextView txtCount, txtNoData;
	/**
	 * Seconds parsed from the button labels in tryAddQuestion and reused when the server's reply
	 * is saved locally.
	 */
	int recordingTime, waitingTime;
	/**
	 * Number of questions shown; Add is refused once it reaches 5. It is updated on each reload
	 * and on each delete.
	 */
	int createdQuestionsSize = 0;
	/**
	 * Question sequence number returned by the server for the last added question.
	 */
	String seq;
	
	/**
	 * Mode codes passed to DialogArray to pick the option set and the target button.
	 */
	final int WATING = 0;
	final int RECORDING = 1;
	
	/**
	 * One spinner reused by every add request; shown in tryAddQuestion and dismissed when the
	 * reply or the failure is handled.
	 */
	ProgressDialog progressDialog;

	LocalDataStore localDataStore;
	/**
	 * Form fields of the pending request, built on the UI thread in tryAddQuestion and read by
	 * RetriveTask on its background thread.
	 */
	ArrayList<NameValuePair> postParameters;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.creatings_questions);

		localDataStore = LocalDataStore.getInstance(this);
		selfviewDBManager = new SelfviewDBManager(this);
		// Each visit starts with an empty local question table, matching the zero count and hidden
		// list set below.
		selfviewDBManager.clearCreatedQuestion();
		
		// Built on getParent(), as every dialog here, so it appears in the hosting parent
		// activity's window.
		progressDialog = new ProgressDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		edtQuestion = (EditText) findViewById(R.id.edtQuestion);
		btnWaitingTime = (Button) findViewById(R.id.btnWaitingTime);
		btnRecordingTime = (Button) findViewById(R.id.btnRecordingTime);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		txtCount = (TextView) findViewById(R.id.txtCount2);
		txtCount.setText("0");
		
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		listInputedQuestion = (ListView) findViewById(R.id.listInputedQuestion);
		listInputedQuestion.setVisibility(View.GONE);
		txtNoData.setVisibility(View.VISIBLE);
		
		btnWaitingTime.setOnClickListener(this);
		btnRecordingTime.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
	}

	/**
	 * Both button labels must hold a number: a label of 15 followed by the unit gives waittime 15,
	 * and parseInt throws on a label with no digits. The fields must be in place before the task
	 * starts, because the task reads them.
	 */
	private void tryAddQuestion() {
		postParameters = new ArrayList<NameValuePair>();
		waitingTime = Integer.parseInt(getOnlyDigit1(btnWaitingTime.getText().toString()));
		recordingTime = Integer.parseInt(getOnlyDigit1(btnRecordingTime.getText().toString()));
		postParameters.add(new BasicNameValuePair("waittime", ""
				+ waitingTime));
		postParameters.add(new BasicNameValuePair("answertime", ""
				+ recordingTime));
		postParameters.add(new BasicNameValuePair("title", edtQuestion
				.getText().toString()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// The question type is fixed to KR here and again when processEntity stores the row
		// locally.
		postParameters.add(new BasicNameValuePair("type", "KR"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String sUrl;

	    // Shown before the address is built; it stays up until onPostExecute or processEntity
	    // dismisses it.
	    progressDialog.show();
	    
        // 超级多语言
        if(localDataStore.getSelectLoginLanguage().equals("CN")){
		    // A selected login language of CN uses a fixed host; every other language gets a host
		    // built from the school code.
		    sUrl = "https://203.0.113.10/ajax/app.addquestion.ajax.php";
        }else{
        sUrl = "https://" + localDataStore.getSchoolCode()
                + ".interview-host.co.kr.example/ajax/app.addquestion.ajax.php";
		
		    // The fixed domain segment of the template is swapped for getThirdDomain(), so one
		    // template serves several domains.
		    sUrl = sUrl.replace("co.kr", localDataStore.getThirdDomain());
        }

		// The URL is the task's only parameter; the form fields travel through postParameters.
		new RetriveTask().execute(sUrl);
	}

	/**
	 * Shows a server message in a notification dialog that has only a Close button.
	 */
	private void Dialog(String content) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getParent());

		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(content)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertdialog = alert.create();
		alertdialog.show();
	}

	/**
	 * Shows the choices for waiting (WATING) or recording (RECORDING) time. The chosen label goes
	 * onto the matching button, and tryAddQuestion later turns it back into seconds with
	 * getOnlyDigit1.
	 */
	private void DialogArray(final int mode) {
		// Unit label appended to each number; getOnlyDigit1 later strips it off again.
		String sUnit = getString(R.string.Recording2_Second);
		String sTitle = null;
		
		if(mode == WATING){
			sTitle = getString(R.string.InterviewPractice_CreateQuestion_Content4);
			// Waiting choices run from 3 to 60 seconds.
			items = new CharSequence[] { 
					3 + sUnit,
					5 + sUnit,
					10 + sUnit,
					15 + sUnit,
					20+ sUnit,
					30 + sUnit, 
					40 + sUnit, 
					50 + sUnit, 
					60 + sUnit };
		}else if(mode == RECORDING){
			// Recording choices run longer, from 30 to 120 seconds.
			sTitle = getString(R.string.InterviewPractice_CreateQuestion_Content5);
			items = new CharSequence[] { 
					30 + sUnit, 
					40 + sUnit, 
					50 + sUnit, 
					60 + sUnit,
					90 + sUnit,
					120 + sUnit };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle(sTitle);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The toast echoes the choice; only the button label keeps it, and nothing is sent
				// until Add.
				Toast.makeText(CreatingQuestions.this, items[item], Toast.LENGTH_SHORT).show();
				
				if(mode == WATING){
					btnWaitingTime.setText(items[item]);
				}else if(mode == RECORDING){
					btnRecordingTime.setText(items[item]);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Removes every non-digit character and keeps the rest in order. For example, "1a2b 3" becomes
	 * "123". Null or empty input, or input with no digits, gives an empty string.
	 */
	public static String getOnlyDigit1(String msg){   // numbers only
		String returnValue = "";
		if ( msg == null || msg.length() == 0 ) {
			returnValue = "";
		} else {
			StringBuffer buffer = new StringBuffer();
			if ( msg.length() != 0 ) {
				Pattern digitPattern = Pattern.compile("[^\\d]");
				Matcher digitMatcher = digitPattern.matcher(msg);
				while (digitMatcher.find()) {
					// Each non-digit match is replaced with nothing, and appendTail then adds the
					// text after the last match.
					digitMatcher.appendReplacement(buffer, "");
				}
				digitMatcher.appendTail(buffer);
			} else {
				buffer.append("");
			}
			returnValue = buffer.toString();
		}
		return returnValue;
	}
	
	/**
	 * A result of "0" means the server refused: resulttext is shown and nothing is stored. Any
	 * other result requires quseq, which is saved with the question text and the times parsed in
	 * tryAddQuestion; the input is then cleared and the list reloaded. A reply that is not JSON,
	 * or lacks one of these keys, shows server_error.
	 */
	private void processEntity(String sResponse) throws IllegalStateException, IOException{
		Log2.i("res : " + sResponse);

		try {
			JSONObject json = new JSONObject(sResponse);

			String result = json.getString("result").toString();
			String result_text = json.getString("resulttext").toString();

			// Dismissed before the branch so both outcomes close the spinner; the catch below
			// covers parse failures.
			progressDialog.dismiss();

			if (result.equals("0")) {
				Dialog(result_text);
			} else {
				seq = json.getString("quseq").toString();
				
				// The question text is read from the field here, after the reply arrives, and only
				// then cleared.
				selfviewDBManager.insertCreatedQuestion(seq, edtQuestion.getText().toString(), recordingTime, waitingTime, 0, "KR");
				
				// 선택 데이터 삭제
				edtQuestion.setText("");
				setCreatedQuestionList();
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Routes the three buttons. Add ignores blank or whitespace-only text, and once five questions
	 * are listed it shows the limit message instead of sending.
	 */
	@Override
	public void onClick(View v) {
		// 대기시간 설정
		if (v.getId() == R.id.btnWaitingTime) {
			DialogArray(WATING);
		} 
		// 녹화시간 설정
		else if (v.getId() == R.id.btnRecordingTime) {
			DialogArray(RECORDING);
		} 
		// 등록(추가) 하기
		else if (v.getId() == R.id.btnAdd) {

			if (edtQuestion.getText().toString().trim().length() > 0) {
				// 질문을 5개 초과할수 없음
				if (createdQuestionsSize < 5) {
					tryAddQuestion();
				} else {
					// 질문 등록은 5개를 초과할 수 없습니다.
					Toast.makeText(
							this,
							getString(R.string.InterviewPractice_CreateQuestion_Content6),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reloads all rows from the local database, updates the count and builds a new adapter. The
	 * count turns red at 5, the limit that Add checks, and blue below it; with no rows the no-data
	 * text replaces the list.
	 */
	private void setCreatedQuestionList(){
		arListselectedQuestions = selfviewDBManager.fetchAllCreatedQuestionData();
		createdQuestionsSize =  arListselectedQuestions.size();
		
		arListselectedQuestions = selfviewDBManager.fetchAllCreatedQuestionData();
		createdQuestionsSize =  arListselectedQuestions.size();

		txtCount.setText(""+createdQuestionsSize);
		if(createdQuestionsSize>0){
			if(createdQuestionsSize==5){
				txtCount.setTextColor(Color.RED);
			}else{
				txtCount.setTextColor(Color.BLUE);
			}
			MyCreatedListAdapter myAdaptor = new MyCreatedListAdapter(this, arListselectedQuestions);
			listInputedQuestion.setAdapter(myAdaptor);
			
			txtNoData.setVisibility(View.GONE);
			listInputedQuestion.setVisibility(View.VISIBLE);
		}else{
			txtNoData.setVisibility(View.VISIBLE);
			listInputedQuestion.setVisibility(View.GONE);
		}
	}

	// Adapter
	public class MyCreatedListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		/**
		 * The same list object the activity loaded, so a delete here also changes
		 * arListselectedQuestions.
		 */
		ArrayList<DaoPracticeInterviewCategory3> listSelectedQuestions;

		public MyCreatedListAdapter(Context context, ArrayList<DaoPracticeInterviewCategory3> listSelectedQuestions) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listSelectedQuestions = listSelectedQuestions;
		}

		@Override
		public int getCount() {
			return listSelectedQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the question text, not the row object.
			return listSelectedQuestions.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given. Rows marked admin get a lock image, grey text and
		 * a non-clickable icon with no new listener. Other rows get a delete icon whose listener
		 * uses the position captured at bind time.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_selected_interviewcontest, parent, false);
			}
			
			TextView txtQuestion = ((TextView) convertView.findViewById(R.id.txtQuestion));
			ImageView imgDel=(ImageView)convertView.findViewById(R.id.imgDel);

			txtQuestion.setText((position+1) + "." + listSelectedQuestions.get(position).getTypeName());
			if(listSelectedQuestions.get(position).isAdmin()){
				imgDel.setClickable(false);
				imgDel.setBackgroundResource(R.drawable.lock);
				txtQuestion.setTextColor(Color.parseColor("#A0A0A0"));
			}else{
				imgDel.setClickable(true);
				imgDel.setBackgroundResource(R.drawable.delete_item);
				txtQuestion.setTextColor(Color.BLACK);
				
				imgDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes by the row's code in the database, then removes the same index
						// from the list so both stay in step. With 5 rows, deleting one leaves 4,
						// sets createdQuestionsSize to 4 and turns the count blue, so Add works
						// again.
						selfviewDBManager.deleteCreatedQuestion(listSelectedQuestions.get(position).getCode());
						listSelectedQuestions.remove(position);
						
						int createdQuestions = createdQuestionsSize = listSelectedQuestions.size();
						txtCount.setText(""+createdQuestions);

						// While rows remain, the adapter is refreshed so the numbering and
						// positions are rebound; at zero rows the list is hidden instead.
						if(createdQuestions>0){
							notifyDataSetChanged();
							if(createdQuestions==5){
								txtCount.setTextColor(Color.RED);
							}else{
								txtCount.setTextColor(Color.BLUE);
							}
						}else{
							txtCount.setTextColor(Color.BLUE);
							txtNoData.setVisibility(View.VISIBLE);
							listInputedQuestion.setVisibility(View.GONE);
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Posts postParameters as a UTF-8 form to the URL given to execute and passes the body text to
	 * the UI thread. Network, protocol and read failures are printed and become a null result,
	 * which onPostExecute reports as connection_failed.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpParams sParams = new BasicHttpParams();
			sParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			HttpClient httpClient = new DefaultHttpClient(sParams);

			// connection and socket timeouts in milliseconds
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);

			HttpPost httpPost = new HttpPost(params[0]);

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String sResponse = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// A response without an entity leaves sResponse null, and onPostExecute then shows
				// connection_failed.
				if (httpResponse.getEntity() != null) {
					try {
						sResponse = EntityUtils.toString(httpResponse
								.getEntity());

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
			// The client is created for each request, so its connection manager is shut down
			// before returning, whether the call succeeded or not.
			httpClient.getConnectionManager().shutdown();
			return sResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so processEntity can update views and dialogs.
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
				Toast.makeText(CreatingQuestions.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Back asks for confirmation. Yes releases the status timer and kills the whole process. The
	 * back key is consumed once the dialog is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 종료
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
					getParent());
			alert_confirm.setTitle(getString(R.string.notifications))
					.setMessage(getString(R.string.exit))
					.setPositiveButton(getString(R.string.button_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Released first, because killProcess ends the process and
									// nothing after it runs.
									StatusTimer.getInstance(localDataStore)
											.release();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton(getString(R.string.button_No), null)
					.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
