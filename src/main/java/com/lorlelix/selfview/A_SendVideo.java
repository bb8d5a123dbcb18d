/*
 * Shows the recording's size and user name, then sends a pre-upload request to the school's server
 * as soon as the screen opens. Depending on the start mode and school type, it then opens
 * UploadActivity directly or first asks for a student number or major. The form parameters go in
 * the postParameters field, and the mode field records which request is in flight. RetriveTask
 * posts them off the UI thread and passes the reply to processEntity. The retry and home buttons
 * rebuild the navigation stack from the start mode stored in LocalDataStore and the question list
 * received from the caller.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.practice.AutoSelectionQuestionPreview;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;

import java.io.File;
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
import org.json.JSONException;
import org.json.JSONObject;

/* * 편집이 이루어진 파일들을 서버로 전송하는 기능을 담당하는 activity. */

public class A_SendVideo extends BaseActivity {
	/**
	 * Request kinds stored in mode; processEntity reads mode when the reply arrives to pick how to
	 * route the server result.
	 */
	static final int MAKE_ANSWERSET = 101;
	static final int PREUPLOAD = 102;

	TextView txtSize, name;
	Button send, retry, resultPreview;
	ArrayList<NameValuePair> postParameters;
	/**
	 * Number of entries in the external movie directory, or 0 when listFiles returns null; sent to
	 * the server and compared with the question count.
	 */
	int filecount;
	Dialog dialogInputStudentNumber;
	ProgressDialog progressDialog;
	LocalDataStore localDataStore;
	SelfviewDBManager selfviewDBManager;
	private int mode; // mode 101:MAKE_ANSWERSET 102:PREUPLOAD
	private ArrayList<QuestionInfo> List;
	/**
	 * Number of questions ticked in the retry dialog; each tick adds one and each untick removes
	 * one, and the OK button refuses to proceed while it is 0 or below.
	 */
	private int continueCount;
	String subject, question_cnt, endtime, where;
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localDataStore = LocalDataStore.getInstance(this);
		// Only these three start modes use the sendvideo2 layout; every other mode gets sendvideo.
		if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
				|| localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
				|| localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
			setContentView(R.layout.sendvideo2);
		} else {
			setContentView(R.layout.sendvideo);
		}

		selfviewDBManager = new SelfviewDBManager(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();		
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		// The question list and discussion list come from the starting intent and are passed on
		// unchanged by every navigation path below.
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");		
		interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>) intent.getSerializableExtra("toron");

		// 로그인된 학생의 이름을 표시하고
		name = (TextView) findViewById(R.id.name);
		name.setText(localDataStore.getName() + " " + getString(R.string.user));

		// 업로드한 파일들의 용량을 계산해서 표시한다.
		GeneralUtils g = GeneralUtils.getInstance();
		txtSize = (TextView) findViewById(R.id.txtSize);
		// listFiles returns null when the directory is missing or unreadable, so filecount falls
		// back to 0 instead of failing.
		File[] files = new File(Config.getInstance(A_SendVideo.this)
				.getExternalMovieDir()).listFiles();
		filecount = files != null ? files.length : 0;
		// Reported size is the total of the movie folder computed by folderMemoryCheck, formatted
		// by readableFileSize.
		txtSize.setText(g.readableFileSize(g.folderMemoryCheck(Config
				.getInstance(A_SendVideo.this).getExternalMovieDir())));
		// 페이지 이동에 사용하는 버튼들
		send = (Button) findViewById(R.id.send); // 파일 업로드 -> UploadActivity로
														// 이동
		resultPreview = (Button) findViewById(R.id.btnResultPreview); // 결과보기 ->
																	// TabInside_ResultPreview로
																	// 이동
		retry = (Button) findViewById(R.id.retry);	//다시하기
		ImageButton gofirst = (ImageButton)findViewById(R.id.gofirst);
		gofirst.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final String path = Config.getInstance(A_SendVideo.this).getExternalMovieDir();
				final String path2 = Config.getInstance(A_SendVideo.this).getExternalMovieDirTemp();
				
				// The folder is first renamed to the temp path and then deleted on a worker
				// thread, so the original path is gone as soon as rename returns while the slower
				// recursive delete runs off the UI thread; nothing is deleted if rename fails.
				if(new File(path).exists())
				{
					new Thread(new Runnable(){
						@Override
						public void run() {
							if(GeneralUtils.getInstance().rename(path, path2))
								GeneralUtils.getInstance().deleteDir(path2);
						}}).start();
				}
				// ACTUAL_INTERVIEW returns to its own main tab; every other mode returns to
				// TabMain, with CLEAR_TOP and SINGLE_TOP reusing the existing instance.
				if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) {
					Intent intent = new Intent(A_SendVideo.this,
							TabActualInterviewMain.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(A_SendVideo.this, TabMain.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preUploadInterview();
			}
		});

		// Opens the result preview on top of this screen without finishing it, so the user can
		// come back here.
		resultPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(A_SendVideo.this,
						TabInside_ResultPreview.class);
				intent.putExtra("list", List);
				startActivity(intent);
			}
		});

		retry.setOnClickListener(new View.OnClickListener() {

			// With more than one question the user picks which ones to redo in a dialog; with one
			// or none the flow restarts directly using the same routing as the dialog's OK button.
			@Override
			public void onClick(View v) {
				// 모의면접,취업면접,원격면접연습,과제제출,코드과제제출,실전편집부 구분하여 처리
				if (List != null && List.size() > 1) {
					setReTryDialog();
				} else {
					// Practice and classroom modes split again by the practice tab: automatic
					// selection, review, or manually entered questions.
					if (localDataStore.getStartMode().equals("INTERVIEW_PRACTICE")
							|| localDataStore.getStartMode().equals("INTERVIEW_CLASSROOM")) {
						if (localDataStore.getTabPracticeIndex().equals(
								"tab_AutomaticSelectionQuestions")) {
							Intent intent = new Intent(A_SendVideo.this,
									AutoSelectionQuestionPreview.class);
							intent.putExtra("question_cnt", question_cnt);
							intent.putExtra("endtime", endtime);
							intent.putExtra("list", List);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (localDataStore.getTabPracticeIndex().equals("interview_review")
								 || localDataStore.getTabPracticeIndex().equals("interview_review2")) {
							// Review mode resets the recording step and record flag before
							// reopening Recording, and takes the question count and end time from
							// the application object rather than from the intent.
							localDataStore.setCompletedRecordingStep(0);
							localDataStore.setIsRecord(false);
							SelfviewApplication app = (SelfviewApplication) getApplicationContext();
							Intent intent2 = new Intent(A_SendVideo.this,
									Recording.class);
							intent2.putExtra("question_cnt", Integer.toString(app.reviewQuestionList.size()));
							intent2.putExtra("endtime", app.reviewQuestionEndTime);
							intent2.putExtra("list", List);
							startActivity(intent2);
							finish();
						} else {
							// 문항 입력을 수동으로 한 경우 면접 연습을 처음부터 다시 시작 (리스트로 넘어감)
							Intent intent = new Intent(A_SendVideo.this,
									ListPracticeInterviewStep2.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							if(interviewDiscussArrayList != null){
								intent.putExtra("toron", interviewDiscussArrayList);
							}
							intent.putExtra("reTryList", List);							
							startActivity(intent);
							finish();
						}
					} else if (localDataStore.getStartMode().equals("VIDEO_INTERVIEW")) {
						//원격면접연습용
						finish();
					} else if (localDataStore.getStartMode().equals("NCS")
							|| (localDataStore.getStartMode().equals(
									"SUBMIT_PROJECT"))
							&& NCSSelectQuestion.g_squestionseqlist.length() > 0) {
						// Java binds && tighter than ||, so this branch runs for every NCS start,
						// or for SUBMIT_PROJECT only when the NCS question list string is
						// non-empty; otherwise SUBMIT_PROJECT falls through to the Preview branch.
						Intent intent = new Intent(A_SendVideo.this,
								ListPracticeInterviewStep2.class);
						intent.putExtra("ncsQuestionList",
								NCSSelectQuestion.g_squestionseqlist);
						intent.putExtra("ncsseq", NCSSelectQuestion.g_sncsseq);
						intent.putExtra("ncsQuestionCount",
								NCSSelectQuestion.g_icount);
						intent.putExtra("answersetseq",
								NCSSelectQuestion.g_sanswersetseq);
						intent.putExtra("category4seq",
								NCSSelectQuestion.g_strCurrentCategory4);
						intent.putExtra("reTryList", List);
						startActivity(intent);
						finish();
					}					
					else if (localDataStore.getStartMode().equals(
							"ACTUAL_INTERVIEW")) {
						Intent intent = new Intent(A_SendVideo.this,
								EPreview.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("where", where);
						intent.putExtra("list", List);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						// Fallback for all remaining modes; the list is sent both as list and as
						// reTryList.
						Intent intent = new Intent(A_SendVideo.this,
								Preview.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("isAgree", false);
						intent.putExtra("list", List);
						intent.putExtra("reTryList", List);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			}
		});

		
		// 과제제출, 실전체험이면 녹화 파일 수가 문항 수 이상일 때만 send버튼 보이게하기
		send.setVisibility(View.INVISIBLE);
		// In submission and contest modes, send stays hidden unless there are at least as many
		// files as questions, e.g. 3 questions and 2 files keeps it invisible, while 3 and 3 shows
		// it; other modes always show it.
		if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
				|| localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")
				|| localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
			if (files != null) {
				// This reads List.size(), so in these modes the caller must supply the list extra.
				if (List.size() <= filecount) {
					send.setVisibility(View.VISIBLE);
				}
			}
		} else {
			send.setVisibility(View.VISIBLE);
		}
		
		// The pre-upload request starts automatically on every creation, whether or not the send
		// button is visible.
		preUploadInterview();
	}

	/**
	 * Builds the question selection dialog for retry; a ticked row marks its question with
	 * tryContinue false.
	 */
	private void setReTryDialog() {
		final Dialog dialog = new Dialog(A_SendVideo.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_retry_question_select);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final ListView listView = (ListView) dialog
				.findViewById(R.id.list);
		// Every question starts unticked (tryContinue true, tryMode true) and the counter is
		// reset, so earlier selections do not carry over when the dialog is reopened.
		for (int i = 0; i < List.size(); i++) {
			List.get(i).setTryContinue(true);
			List.get(i).setTryMode(true);
		}

		continueCount = 0;

		MyListAdapter adapter = new MyListAdapter(A_SendVideo.this);
		listView.setAdapter(adapter);

		Button ok = (Button) dialog
				.findViewById(R.id.dlg_ok);
		Button cancel = (Button) dialog
				.findViewById(R.id.dlg_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Example: with 3 questions and rows 1 and 3 ticked, continueCount is 2 and those
				// two items have tryContinue false; with nothing ticked a toast is shown and the
				// dialog stays open.
				if (continueCount <= 0) {
					Toast.makeText(A_SendVideo.this,
							getString(R.string.InterviewContest_List_Content10),
							Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				
				// 모의면접,취업면접,원격면접연습,과제제출,코드과제제출,실전편집부 구분하여 처리
				if (localDataStore.getStartMode().equals("INTERVIEW_PRACTICE")
						|| localDataStore.getStartMode().equals("INTERVIEW_CLASSROOM")) {
					if (localDataStore.getTabPracticeIndex().equals(
							"tab_AutomaticSelectionQuestions")) {
						Intent intent = new Intent(A_SendVideo.this,
								AutoSelectionQuestionPreview.class);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("list", List);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (localDataStore.getTabPracticeIndex().equals("interview_review")
							 || localDataStore.getTabPracticeIndex().equals("interview_review2")) {
						localDataStore.setCompletedRecordingStep(0);
						localDataStore.setIsRecord(false);
						SelfviewApplication app = (SelfviewApplication) getApplicationContext();
						Intent intent2 = new Intent(A_SendVideo.this,
								Recording.class);
						intent2.putExtra("question_cnt", Integer.toString(app.reviewQuestionList.size()));
						intent2.putExtra("endtime", app.reviewQuestionEndTime);
						intent2.putExtra("list", List);
						startActivity(intent2);
						finish();
					} else {
						// 문항 입력을 수동으로 한 경우 면접 연습을 처음부터 다시 시작 (리스트로 넘어감)
						Intent intent = new Intent(A_SendVideo.this,
								ListPracticeInterviewStep2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(interviewDiscussArrayList != null){
							intent.putExtra("toron", interviewDiscussArrayList);
						}
						intent.putExtra("reTryList", List);							
						startActivity(intent);
						finish();
					}
				} else if (localDataStore.getStartMode().equals("VIDEO_INTERVIEW")) {
					// This mode only closes this screen and returns to whatever activity is
					// beneath it.
					finish();
				} else if (localDataStore.getStartMode().equals("NCS")
						|| (localDataStore.getStartMode().equals(
								"SUBMIT_PROJECT"))
						&& NCSSelectQuestion.g_squestionseqlist.length() > 0) {
					Intent intent = new Intent(A_SendVideo.this,
							ListPracticeInterviewStep2.class);
					intent.putExtra("ncsQuestionList",
							NCSSelectQuestion.g_squestionseqlist);
					intent.putExtra("ncsseq", NCSSelectQuestion.g_sncsseq);
					intent.putExtra("ncsQuestionCount",
							NCSSelectQuestion.g_icount);
					intent.putExtra("answersetseq",
							NCSSelectQuestion.g_sanswersetseq);
					intent.putExtra("category4seq",
							NCSSelectQuestion.g_strCurrentCategory4);
					intent.putExtra("reTryList", List);
					startActivity(intent);
					finish();
				}
				else if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) {
					Intent intent = new Intent(A_SendVideo.this,
							EPreview.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("where", where);
					intent.putExtra("list", List);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();	
				} else {
					Intent intent = new Intent(A_SendVideo.this,
							Preview.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("isAgree", false);
					intent.putExtra("list", List);
					intent.putExtra("reTryList", List);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();		
	}

	/**
	 * Adapter over the activity's List that also updates continueCount and each item's tryContinue
	 * flag when a checkbox is clicked.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		CheckBox checkBox;
		/**
		 * Shared by all rows: the change listener stores the new state here, and the click
		 * listener that runs after the toggle reads it to decide whether to count up or down.
		 */
		boolean isChecked2;
		Context context;

		public MyListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public Object getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_practice_interview_step1_3, parent, false);
			}
			TextView txtType2 = (TextView) convertView.findViewById(R.id.txtTypeName);
			checkBox = (CheckBox) convertView.findViewById(R.id.chkBox);

			// Rows are numbered from 1, e.g. position 0 with title "Intro" shows "1. Intro".
			txtType2.setText(String.format("%d. %s", position+1, List.get(position).getTitle()));
			
			checkBox.setTag(position);
			// Listeners are attached before setChecked below, so restoring a recycled row's state
			// updates isChecked2 but not continueCount, which changes only on a user click.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					isChecked2 = isChecked;
				}
			});
			
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the view tag rather than the captured parameter, so
					// recycled views act on the row they currently show.
					Integer pos = (Integer) v.getTag();
					
					if (isChecked2) {
						continueCount++;
						List.get(pos).setTryContinue(false);
					} else {
						continueCount--;
						List.get(pos).setTryContinue(true);
					}
				}
			});
			// Checked state is derived from tryContinue, the inverse of the tick, so rows scrolled
			// back into view show their stored selection.
			if (!List.get(position).isTryContinue()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			return convertView;
		}
	}
	
	@Override
	protected void onStop() {
		// Dismissing in onStop keeps the input dialog from staying attached to a stopped activity;
		// only the most recently created dialog is held here.
		if(dialogInputStudentNumber != null) { dialogInputStudentNumber.dismiss(); }
		super.onStop();
	}

	/**
	 * Asks for the student number, and for college submissions the major too, then opens
	 * UploadActivity with the given answer set number and the typed values as collegeacc and
	 * study.
	 */
	public void DialogInputStudentNum(final String answersetseq) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.dlg_input_studentnumbers,	null);
		final EditText edtStudentNum = (EditText) popupView.findViewById(R.id.edtStudentNum);
		final EditText edtStudy = (EditText) popupView.findViewById(R.id.edtStudy);
		Button btnOk = (Button) popupView.findViewById(R.id.btnOk);
		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		
		// High schools see only the number field with a number hint; colleges add the major field
		// only in SUBMIT_PROJECT; every other school type shows just the number field with a
		// contact hint.
		if(localDataStore.getSchoolType().equals("chs") || localDataStore.getSchoolType().equals("hs")){
			edtStudentNum.setVisibility(View.VISIBLE);
			edtStudentNum.setHint(getString(R.string.dlg_etc_2));
			edtStudy.setVisibility(View.GONE);
		}else if(localDataStore.getSchoolType().equals("college")){
			edtStudentNum.setVisibility(View.VISIBLE);	
			if(localDataStore.getStartMode().equals("SUBMIT_PROJECT")){
				edtStudy.setVisibility(View.VISIBLE);						
			}else{
				edtStudy.setVisibility(View.GONE);
			}
		}else{
			edtStudentNum.setVisibility(View.VISIBLE);	
			edtStudy.setVisibility(View.GONE);
			edtStudentNum.setHint("연락처 입력");				
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one field must hold non-blank text after trimming, but the untrimmed
				// text is what gets sent.
				if ((edtStudentNum.getText().toString().trim().length() > 0 || edtStudy.getText().toString().trim().length() > 0)) {
					final Intent intent = new Intent(A_SendVideo.this,
							UploadActivity.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("answersetseq", answersetseq);
					intent.putExtra("collegeacc", edtStudentNum.getText().toString());
					intent.putExtra("study", edtStudy.getText().toString());
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				} else {
					// kiup school types get their own reminder message; all others get the default
					// one.
					if (localDataStore.getSchoolType().equals("kiup")) {
						Toast.makeText(A_SendVideo.this,
								getString(R.string.dlg_etc_1_2), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(A_SendVideo.this,
								getString(R.string.dlg_etc_1),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		dialogInputStudentNumber = new Dialog(A_SendVideo.this);
		dialogInputStudentNumber.setContentView(popupView);
		// Not cancellable by back or outside touch, so only the OK and cancel buttons close it.
		dialogInputStudentNumber.setCancelable(false);
		dialogInputStudentNumber.setCanceledOnTouchOutside(false);
		dialogInputStudentNumber.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams params = dialogInputStudentNumber.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full width, content height, and shifted up 150 pixels from the default position of the
		// window.
		params.y = -150;
		dialogInputStudentNumber.getWindow().setAttributes(params);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInputStudentNumber.dismiss();
			}
		});
		dialogInputStudentNumber.show();
	}
	
	/**
	 * Same rename-then-delete of the movie folder as the home button, with the delete run on a
	 * background thread.
	 */
	public void deleteDir(){
		final String path = Config.getInstance(A_SendVideo.this).getExternalMovieDir();
		final String path2 = Config.getInstance(A_SendVideo.this).getExternalMovieDirTemp();
		
		if(new File(path).exists())
		{
			new Thread(new Runnable(){
				@Override
				public void run() {
					if(GeneralUtils.getInstance().rename(path, path2))
						GeneralUtils.getInstance().deleteDir(path2);
				}}).start();
		}
	}

	/**
	 * Prepares the answer set request: sets mode first so processEntity treats the reply as an
	 * answer set result, and posts whatever postParameters currently holds.
	 */
	private void tryMakeAnswerSet() {
		mode = MAKE_ANSWERSET;
		String url = "";
		if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) {
			url = "https://www.sample-interview.co.kr.example/cajax/app.getsetinfo.ajax.php";
			// Every occurrence of co.kr is replaced by the stored third-level domain, so the same
			// template can point at another regional host.
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		} else {
			// 중국은 별도의 서버
			if(localDataStore.getSelectLoginLanguage().equals("CN")){
				// Chinese login language goes to a fixed address instead of the per-school
				// subdomain.
				url = "https://203.0.113.10/ajax/app.getsetinfo.ajax.php";
			}else{
				url = "https://" + localDataStore.getSchoolCode() + ".sample-service.co.kr.example/ajax/app.getsetinfo.ajax.php";
				url = url.replace("co.kr", localDataStore.getThirdDomain());
			}
		}
		
		new RetriveTask().execute(url);
	}

	/**
	 * Sends the stored answer set number, member number, file count and country code; the progress
	 * dialog shown here is dismissed on every path through processEntity.
	 */
	private void preUploadInterview() {
		mode = PREUPLOAD;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore.getAnswersetSeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		// The count is sent as a decimal string, e.g. 4 files becomes "4".
		postParameters.add(new BasicNameValuePair("filecount", filecount + ""));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode())); // 다국어 처리관련
		String url = "";
		
		if(localDataStore.getSelectLoginLanguage().equals("CN")){
			url = "https://203.0.113.10/ajax/app.pre_uploadinterview.ajax.php";
		}else{
			url = "https://" + localDataStore.getSchoolCode() + ".sample-service.co.kr.example/ajax/app.pre_uploadinterview.ajax.php";
			// Example: a school code abc gives the abc subdomain, and the co.kr part is then
			// swapped for the stored third domain.
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		
		new RetriveTask().execute(url);
	}

	/**
	 * Posts postParameters as a UTF-8 form to the given URL and returns the body as a string, or
	 * null on any connection or read failure.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			HttpParams param = new BasicHttpParams();
			param.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(param);
			// Both connect and read time out after 10000 ms, after which execute throws and the
			// result stays null.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost httppost = new HttpPost(arg0[0]);

			try {
				// If encoding fails the request goes out without a body, and the exception is only
				// logged.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			HttpResponse response = null;
			String responseString = null;

			// Every network exception is logged and swallowed, so the caller sees only a null
			// result.
			try {
				response = client.execute(httppost);
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The body is read only when both the response and its entity exist; a read failure
			// also leaves null.
			if (response != null && response.getEntity() != null) {
				try {
					responseString = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Shutting down the connection manager releases the client's connections, since a new
			// client is made for each request.
			client.getConnectionManager().shutdown();
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so processEntity can show toasts and start activities
			// directly.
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
	 * Handles the server reply: null means no reply, a result of "0" shows the server's text, and
	 * any other result routes by mode, start mode and school type to UploadActivity or the student
	 * number dialog.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException {
		Log2.i("res : " + res);
		// 통신 실패로 응답이 없는 경우
		if (res == null) {
			// A null string means the request failed or there was no body; the spinner is closed
			// and a generic server error is shown.
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(res);
			// A missing result key throws JSONException, which is caught below and reported as a
			// server error, while optString yields an empty string when answersetseq is absent.
			String resultStr = json.getString("result").toString();
			String answersetseq = json.optString("answersetseq").toString();
			progressDialog.dismiss();
			
			// 결과값이 0 이면 서버 메시지 표시
			if (resultStr.equals("0")) {
				// The server supplies the message shown when it rejects the request.
				Toast.makeText(getApplicationContext(), json.optString("resulttext").toString(), Toast.LENGTH_SHORT).show();
			} else {
				// mode holds the value set by the most recent request method, so a reply is read
				// according to the last request started.
				if (mode == MAKE_ANSWERSET) {
					// Only a blank answer set number from the server stops here; whitespace alone
					// counts as blank.
					if (answersetseq.trim().length() == 0) {
						Toast.makeText(getApplicationContext(), getString(R.string.dlg_etc_3), Toast.LENGTH_SHORT).show();
					} else {
						// 과제제출,INTERVIEW_CONTEST이면 학번 필수 처리
						if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
								|| localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
							// 학번이 필수인 학교인지 체크
							boolean isEssentialNumber = false;
							// The stored details count as complete only if college SUBMIT_PROJECT
							// has both student number and major, and every other case has a
							// non-empty student number.
							if (localDataStore.getSchoolType().equals("college")) {
								if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")) {
									if (localDataStore.getStudentNumber().length() > 0 && localDataStore.getMajor().length() > 0) {
										isEssentialNumber = true;
									} else {
										isEssentialNumber = false;
									}
								} else {
									if (localDataStore.getStudentNumber().length() > 0) {
										isEssentialNumber = true;
									} else {
										isEssentialNumber = false;
									}
								}
							} else {
								if (localDataStore.getStudentNumber().length() > 0) {
									isEssentialNumber = true;
								} else {
									isEssentialNumber = false;
								}
							}

							// With stored details present, the dialog is skipped and those values
							// go straight to UploadActivity.
							if (isEssentialNumber) {
								Intent intent = new Intent(A_SendVideo.this, UploadActivity.class);
								intent.putExtra("subject", subject);
								intent.putExtra("question_cnt", question_cnt);
								intent.putExtra("endtime", endtime);
								intent.putExtra("answersetseq", answersetseq);
								intent.putExtra("collegeacc", localDataStore.getStudentNumber());
								intent.putExtra("study", localDataStore.getMajor());
								intent.putExtra("list", List);
								startActivity(intent);
								finish();
							} else {
								DialogInputStudentNum(answersetseq);
							}
						} else {
							Intent intent = new Intent(A_SendVideo.this, UploadActivity.class);
							intent.putExtra("subject", subject);
							intent.putExtra("question_cnt", question_cnt);
							intent.putExtra("endtime", endtime);
							intent.putExtra("answersetseq", answersetseq);
							intent.putExtra("list", List);
							startActivity(intent);
							finish();
						}
					}				
				} else if (mode == PREUPLOAD) {
					// In pre-upload mode the answer set number comes from local storage, not the
					// reply; high schools need a stored student number, colleges need number and
					// major, and any other school type always gets the dialog.
					if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
							|| localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
						// 학번이 필수인 학교인지 체크
						if (localDataStore.getSchoolType().equals("hs") || localDataStore.getSchoolType().equals("chs")) {
							if (localDataStore.getStudentNumber().length() > 0) {
								Intent intent = new Intent(A_SendVideo.this,UploadActivity.class);
								intent.putExtra("subject", subject);
								intent.putExtra("question_cnt", question_cnt);
								intent.putExtra("endtime", endtime);
								intent.putExtra("answersetseq", localDataStore.getAnswersetSeq());
								intent.putExtra("collegeacc", localDataStore.getStudentNumber());
								intent.putExtra("study", localDataStore.getMajor());
								intent.putExtra("list", List);
								startActivity(intent);
								finish();
							} else {
								DialogInputStudentNum(localDataStore.getAnswersetSeq());
							}
						} else if (localDataStore.getSchoolType().equals("college")) {
							if (localDataStore.getStudentNumber().length() > 0 && localDataStore.getMajor().length() > 0) {
								Intent intent = new Intent(A_SendVideo.this,UploadActivity.class);
								intent.putExtra("subject", subject);
								intent.putExtra("question_cnt", question_cnt);
								intent.putExtra("endtime", endtime);
								intent.putExtra("answersetseq", localDataStore.getAnswersetSeq());
								intent.putExtra("collegeacc", localDataStore.getStudentNumber());
								intent.putExtra("study", localDataStore.getMajor());
								intent.putExtra("list", List);
								startActivity(intent);
								finish();
							} else {
								DialogInputStudentNum(localDataStore.getAnswersetSeq());
							}
						} else {
							DialogInputStudentNum(localDataStore.getAnswersetSeq());
						}
					} else {
						// Modes that need no student number go straight to the upload screen with
						// the stored answer set number.
						Intent intent = new Intent(A_SendVideo.this,UploadActivity.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("answersetseq", localDataStore.getAnswersetSeq());
						intent.putExtra("list", List);
						startActivity(intent);
						finish();
					}
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {	
		// Back asks for confirmation; Yes returns to TabMain with the stack cleared above it, and
		// No just closes the alert.
		new AlertDialog.Builder(this).setTitle(getString(R.string.notifications))
				.setMessage(getString(R.string.dlg_etc_5))
				.setPositiveButton(getString(R.string.button_Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(A_SendVideo.this, TabMain.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								finish();
							}
						}).setNegativeButton(getString(R.string.button_No), null).show();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's key-down is answered with false without calling the base class, so its
		// default handling for that event is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
