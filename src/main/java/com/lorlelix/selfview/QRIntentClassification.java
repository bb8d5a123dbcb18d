/*
 * Turns a scanned QR code into the screen it points to. onCreate copies a processtype and its ids
 * from the launching Intent, and LoadQR posts them to the server. RetriveTask runs each POST off
 * the UI thread and hands the reply text to processEntity, which dispatches on the shared mode
 * field. From that reply, jsonLoadQR either opens a target activity, shows a detail dialog, or
 * sends a second request whose handler builds a question list and starts the interview screen.
 * Each request must set mode and postParameters before starting its task, because the task and the
 * reply handler read those fields rather than arguments.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.NCS.NCSMainActivity;
import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.NCS.NCSSelectStep;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.interviewroom.InterviewClassroomDetail;
import com.lorlelix.selfview.interviewvideo.ListVideoInterview;
import com.lorlelix.selfview.interviewvideo.ListVideoInterviewDetail;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.selfview.review.ReviewList;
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
 * Successful paths end in finish() after starting a target screen, and the Dialog helper's Close
 * button also finishes, so Back does not return here once a target has opened.
 */
public class QRIntentClassification extends BaseActivity {
	/**
	 * Assigned only in onCreate's fallback branch; jsonInterviewPractice later stores the built
	 * practice list on it before starting ListPracticeInterviewStep2.
	 */
	SelfviewApplication application;
	LocalDataStore localDataStore;

	/**
	 * One spinner shared by every request: each request method shows it and the reply handlers
	 * dismiss it, so chained requests reuse it instead of stacking new dialogs.
	 */
	ProgressDialog progressDialog;
	// for mode
	static final int LOAD_QR = 1002;
	/**
	 * These request kinds are stored in mode, and processEntity switches on them to pick the
	 * handler for the reply, so their values only need to be distinct from each other.
	 */
	static final int INTERVIEWCLASSROOM_DETAIL = 1003;

	// 해당 면접대회의 경우
	static final int INTERVIEWCONTEST_DETAIL = 1004;
	// 해당 과제면접의 경우
	static final int INTERVIEWPROJECT_DETAIL = 1005;
	// 면접 대회 신청 취소
	static final int INTERVIEWCONTEST_CANCEL = 1006;
	/**
	 * The two cancel kinds read nothing from the reply beyond result; processEntity only sets a
	 * refresh flag, toasts and finishes.
	 */
	static final int INTERVIEWPROJECT_CANCEL = 1007;
	static final int INTERVIEWFOLLOW_DETAIL = 1008;

	/**
	 * Written by each request method just before its task starts and read in processEntity when
	 * the reply arrives; a second request started before the first reply returns would send that
	 * reply to the second request's handler.
	 */
	int mode; // for Mode Value

	/**
	 * Form fields for the pending request. RetriveTask.doInBackground reads this field on its
	 * worker thread, and each request method assigns a fresh list rather than clearing the old
	 * one.
	 */
	ArrayList<NameValuePair> postParameters;
	String processtype;
	/**
	 * Holds whichever id the processtype carries: irseq, homeworkseq, competitionseq or isseq from
	 * the Intent. For follow codes the LOAD_QR reply may overwrite it. Later requests and dialog
	 * buttons reuse it as their sequence id.
	 */
	String irseq;
	String univ;
	/**
	 * qulist and lang are read only when processtype matches none of the named types; lang is also
	 * forwarded to ListPracticeInterviewStep2.
	 */
	String qulist;
	String lang;
	/**
	 * Read only for ncscategory4 codes and posted unchanged.
	 */
	String ncsseq;
	String typenumber;
	/**
	 * Raw contents of a customQR code, posted under the key code; the type in the server's reply
	 * decides where the code leads.
	 */
	String contents;

	// for followtop
	String quseq;
	/**
	 * Overwritten for each room in jsonInterviewRoomListDetail2, so the value forwarded to
	 * InterviewClassroomDetail comes from the last item in the list.
	 */
	String type;
	/**
	 * This field and roomseq, name and public2 are filled by jsonLoadQR for room codes and passed
	 * unchanged into the InterviewClassroomDetail Intent.
	 */
	String selectedMyinterviewroomadded;
	String roomseq;
	String name;
	String public2;
	/**
	 * The competition_* fields are cached from the LOAD_QR reply; competition_status decides which
	 * of the two contest dialogs is shown.
	 */
	String competition_subject;
	String competition_endtime;
	String competition_interviewtime;
	String competition_sisangplace;
	String competition_sisangday;
	String competition_status;
	String competition_detailviewlink;
	String competition_question_cnt_user;
	String competition_question_cnt;
	/**
	 * The homework* fields are cached from the LOAD_QR reply; homeworkispost decides which of the
	 * two project dialogs is shown.
	 */
	String homeworksubject;
	String homeworkname;
	String homeworkprofessor;
	String homeworklecture_time;
	String homeworkispost;
	String homeworkispostanswersetseq;
	String homeworkendtime;
	String homeworksubmission_period;

	/**
	 * Builds the shared spinner, copies the ids for the given processtype into fields, then starts
	 * the first request. processtype is compared with equals() without a null check, so the
	 * launching Intent has to carry it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrintentclassification);
		localDataStore = LocalDataStore.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 회전원 모양 Progressdialog
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// With outside touches ignored, the spinner stays up until a reply handler dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		processtype = intent.getStringExtra("processtype");
		univ = intent.getStringExtra("univ");
		// The practice variants read the same extras as their start counterparts, and follow codes
		// bring their id as isseq, but all of these ids land in irseq.
		if (processtype.equals("irquestionstart")) {
			irseq = intent.getStringExtra("irseq");
		} else if (processtype.equals("homework")) {
			irseq = intent.getStringExtra("homeworkseq");
		} else if (processtype.equals("competition")) {
			irseq = intent.getStringExtra("competitionseq");
		} else if (processtype.equals("irpractice")) {
			irseq = intent.getStringExtra("irseq");
		} else if (processtype.equals("hwpractice")) {
			irseq = intent.getStringExtra("homeworkseq");
		} else if (processtype.equals("cppractice")) {
			irseq = intent.getStringExtra("competitionseq");
		} else if (processtype.equals("follow")) {
			irseq = intent.getStringExtra("isseq");
			quseq = intent.getStringExtra("quseq");
		} else if (processtype.equals("ncscategory4")) {
			ncsseq = intent.getStringExtra("ncsseq");
			typenumber = intent.getStringExtra("typenumber");
		} else if (processtype.equals("customQR")) {
			contents = intent.getStringExtra("contents");
		} else {
			// Any other processtype is treated as a question list. This is the only branch that
			// captures application, and it resets the shared practice list to empty before
			// loading.
			qulist = intent.getStringExtra("qulist");
			lang = intent.getStringExtra("lang");
			application = (SelfviewApplication) getApplicationContext();
			application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
		}

		LoadQR();
	}

	/**
	 * Sends the scanned code to the load endpoint with mode LOAD_QR. When offline it only shows
	 * the connection message, whose Close button finishes the activity.
	 */
	private void LoadQR() {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));// 네트워크연결여부 알림창
		} else {
			mode = LOAD_QR;

			postParameters = new ArrayList<NameValuePair>();
			// Each processtype posts its id under the key the server expects. The value in irseq
			// goes out as irseq, homeworkseq, competitionseq or isseq depending on the type, and
			// follow also sends quseq.
			if (processtype.equals("irquestionstart")) {
				postParameters.add(new BasicNameValuePair("irseq", irseq));
				Log2.i("irseq:" + irseq);
			} else if (processtype.equals("homework")) {
				postParameters.add(new BasicNameValuePair("homeworkseq", irseq));
				Log2.i("homeworkseq:" + irseq);
			} else if (processtype.equals("competition")) {
				postParameters.add(new BasicNameValuePair("competitionseq",
						irseq));
				Log2.i("competitionseq:" + irseq);
			} else if (processtype.equals("irpractice")) {
				postParameters.add(new BasicNameValuePair("irseq", irseq));
				Log2.i("irseq:" + irseq);
			} else if (processtype.equals("hwpractice")) {
				postParameters.add(new BasicNameValuePair("homeworkseq", irseq));
				Log2.i("homeworkseq:" + irseq);
			} else if (processtype.equals("cppractice")) {
				postParameters.add(new BasicNameValuePair("competitionseq",
						irseq));
				Log2.i("competitionseq:" + irseq);
			} else if (processtype.equals("follow")) {
				postParameters.add(new BasicNameValuePair("isseq", irseq));
				postParameters.add(new BasicNameValuePair("quseq", quseq));
				Log2.i("competitionseq:" + irseq);
			} else if (processtype.equals("ncscategory4")) {
				postParameters.add(new BasicNameValuePair("ncsseq", ncsseq));
				postParameters.add(new BasicNameValuePair("typenumber",
						typenumber));
			} else if (processtype.equals("customQR")) {
				postParameters.add(new BasicNameValuePair("code", contents));
			} else {
				postParameters.add(new BasicNameValuePair("qulist", qulist));
				postParameters.add(new BasicNameValuePair("lang", lang));
				Log2.i("qulist:" + qulist);
				Log2.i("lang:" + lang);
			}
			// processtype, univ and multilanguage go out for every code type; userseq is added
			// only when a member sequence is stored, that is, when the user is logged in.
			postParameters
					.add(new BasicNameValuePair("processtype", processtype));
			if (localDataStore.getMemberSeq().length() > 0) {
				// 로그인 일 경우
				Log2.i("userseq:" + localDataStore.getMemberSeq());
				postParameters.add(new BasicNameValuePair("userseq",
						localDataStore.getMemberSeq()));
			}
			postParameters.add(new BasicNameValuePair("univ", univ));
			postParameters.add(new BasicNameValuePair("multilanguage",
					localDataStore.getCountryCode()));
			Log2.i("processtype:" + processtype);
			Log2.i("userseq:" + localDataStore.getMemberSeq());
			progressDialog.show();
			// Host choice repeated by every request in this class: a CN login language targets one
			// fixed host; otherwise the host is built from the school code, and each occurrence of
			// a fixed suffix string is then replaced with getThirdDomain().
			String selectedLanguage = localDataStore.getSelectLoginLanguage();
			String AJAXURL = null;
			if (selectedLanguage.equals("CN"))
				AJAXURL = "https://203.0.113.10/ajax/app.loadqr.ajax.php";
			else
				AJAXURL = ("https://"
						+ localDataStore.getSchoolCode()
						+ ".qrapp.example/ajax/app.loadqr.ajax.php").replace(
						"co.kr", localDataStore.getThirdDomain());
			// Each call creates a new task, because an AsyncTask instance can be executed only
			// once.
			new RetriveTask().execute(AJAXURL);
		}
	}

	/**
	 * Fetches the room's question list with mode INTERVIEWCLASSROOM_DETAIL and also sends the
	 * stored language as multilanguage2. processEntity requires listcount above 0 before
	 * jsonInterviewRoomListDetail2 runs.
	 */
	private void GetInterviewRoomListDetail(String roomseq) {
		if (!isOnline()) {
			Dialog(getString(R.string.connection_check));// 네트워크연결여부 알림창
		} else {
			mode = INTERVIEWCLASSROOM_DETAIL;

			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("roomseq", roomseq));
			postParameters.add(new BasicNameValuePair("multilanguage",
					localDataStore.getCountryCode()));
			postParameters.add(new BasicNameValuePair("multilanguage2",
					localDataStore.getLanguage()));
			progressDialog.show();
			String selectedLanguage = localDataStore.getSelectLoginLanguage();
			String AJAXURL = null;
			if (selectedLanguage.equals("CN"))
				AJAXURL = "https://203.0.113.10/ir/mobile/my.ajax.php";
			else
				AJAXURL = ("https://" + localDataStore.getSchoolCode()
						+ ".qrapp.example/ir/mobile/my.ajax.php").replace(
						"co.kr", localDataStore.getThirdDomain());
			new RetriveTask().execute(AJAXURL);
		}
	}

	private void GetInterviewContestDetail(String competitionseq) {
		// Posts the competition id as seq. There is no online check here; the dialog button and
		// the cppractice branch that call this method check isOnline first.
		mode = INTERVIEWCONTEST_DETAIL;

		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("seq", competitionseq));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		Log2.i("seq:" + competitionseq);
		String selectedLanguage = localDataStore.getSelectLoginLanguage();
		String AJAXURL = null;
		if (selectedLanguage.equals("CN"))
			AJAXURL = "https://203.0.113.10/ajax/load_competition_interviewdetail.ajax.php";
		else
			AJAXURL = ("https://"
					+ localDataStore.getSchoolCode()
					+ ".qrapp.example/ajax/load_competition_interviewdetail.ajax.php")
					.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(AJAXURL);
	}

	// Follow QRCode
	private void GetFollowContestDetail(String isseq) {
		// Posts the id held in irseq as seq, with type informationsquare and an empty quseq.
		// Before the reply arrives it stores that id via setASeq and sets start mode
		// VIDEO_INTERVIEW. jsonInterviewFollowDetail then forwards the whole reply.
		mode = INTERVIEWFOLLOW_DETAIL;

		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("type", "informationsquare"));
		localDataStore.setASeq(irseq);
		postParameters.add(new BasicNameValuePair("seq", irseq));
		postParameters.add(new BasicNameValuePair("quseq", ""));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2",
				localDataStore.getLanguage()));
		progressDialog.show();
		localDataStore.setStartMode("VIDEO_INTERVIEW");
		String selectedLanguage = localDataStore.getSelectLoginLanguage();
		String AJAXURL = null;
		if (selectedLanguage.equals("CN"))
			AJAXURL = "https://203.0.113.10/ajax/app.interviewqa.detail.ajax.php";
		else
			AJAXURL = ("https://" + localDataStore.getSchoolCode()
					+ ".qrapp.example/ajax/app.interviewqa.detail.ajax.php")
					.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(AJAXURL);
	}

	private void GetInterviewProjectDetail(String homeworkseq) {
		// Mode INTERVIEWPROJECT_DETAIL sends the reply to jsonInterviewProjectDetail. Both
		// callers, the project dialog's OK button and the hwpractice branch, check isOnline before
		// calling.
		mode = INTERVIEWPROJECT_DETAIL;

		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("homeworkseq", homeworkseq));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		String selectedLanguage = localDataStore.getSelectLoginLanguage();
		String AJAXURL = null;
		if (selectedLanguage.equals("CN"))
			AJAXURL = "https://203.0.113.10/ajax/app.loadhomeworkdetail.ajax.php";
		else
			AJAXURL = ("https://" + localDataStore.getSchoolCode()
					+ ".qrapp.example/ajax/app.loadhomeworkdetail.ajax.php")
					.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(AJAXURL);
	}

	// 전체 면접대회 일정 취소
	private void CancelInterviewContest(String competitionseq) {
		// Cancels the logged-in member's contest entry, with userseq taken from the stored member
		// sequence. On success processEntity sets the contest refresh flag, toasts and finishes.
		mode = INTERVIEWCONTEST_CANCEL;

		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("competitionseq",
				competitionseq));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		String selectedLanguage = localDataStore.getSelectLoginLanguage();
		String url = null;
		if (selectedLanguage.equals("CN"))
			url = "https://203.0.113.10/ajax/competition_cancel.ajax.php";
		else
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".qrapp.example/ajax/competition_cancel.ajax.php")
					.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(url);
	}

	private void CancelInterviewProject(String hwseq) {
		// Works like the contest cancel but posts hwseq; on success processEntity sets the project
		// refresh flag instead.
		mode = INTERVIEWPROJECT_CANCEL;

		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("hwseq", hwseq));
		postParameters.add(new BasicNameValuePair("multilanguage",
				localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore
				.getMemberSeq()));
		String selectedLanguage = localDataStore.getSelectLoginLanguage();
		String url = null;
		if (selectedLanguage.equals("CN"))
			url = "https://203.0.113.10/ajax/app.homeworkcancel.ajax.php";
		else
			url = ("https://" + localDataStore.getSchoolCode()
					+ ".qrapp.example/ajax/app.homeworkcancel.ajax.php")
					.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(url);
	}

	private void DialogInterviewContestDetail(String subject,
			String participationperiod, String awarddate,
			String isparticipation, String questioncnt,
			String questioncnt_user, final String detaillink) {
		// Shown when competition_status is "2". Its OK button loads the contest questions for
		// irseq. The status is also passed in as isparticipation, so here it is "2", not "1", and
		// the status line always shows the red Content4 text.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_interviewcontest_detail);
		// The transparent window background means only the inflated layout's own drawing is
		// visible.
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable
				(Color.TRANSPARENT));
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dlg_title);
		TextView tvSubject = (TextView) dialog.findViewById(R.id.txtSubject);
		TextView tvParticipationPeriod = (TextView) dialog
				.findViewById(R.id.txtParticipationPeriod);
		TextView tvAwardDate = (TextView) dialog.findViewById(R.id.txtAwardDate);
		TextView tvIsParticipation = (TextView) dialog
				.findViewById(R.id.txtIsParticipation);
		TextView txtDetail = (TextView) dialog.findViewById(R.id.txtDetail);
		TextView txtInterviewQuestion = (TextView) dialog
				.findViewById(R.id.txtInterviewQuestion);
		tvSubject.setText(subject);
		tvParticipationPeriod.setText(participationperiod);
		tvAwardDate.setText(awarddate);

		String participationstate = "";
		if (isparticipation.equals("1")) {
			tvIsParticipation.setTextColor(Color.parseColor("#0070C0"));
			participationstate = getString(R.string.InterviewContest_List_Content11);
		} else {
			tvIsParticipation.setTextColor(Color.parseColor("#C00031"));
			participationstate = getString(R.string.InterviewContest_List_Content4);
		}
		tvIsParticipation.setText(participationstate);

		txtInterviewQuestion
				.setText(String.format(
						getString(R.string.InterviewContest_List_Content5),
						questioncnt, questioncnt_user));
		// 밑줄 긋기
		SpannableString content = new SpannableString(
				getString(R.string.ViewMoreInformation));
		// The underline spans the whole string, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtDetail.setText(content);

		if (!detaillink.equals(null)) {
			// A non-blank link leaves the detail text visible; a blank one turns it light grey and
			// replaces it with the no string.
			if (detaillink.trim().length() > 0) {
				txtDetail.setVisibility(View.VISIBLE);
			} else {
				txtDetail.setTextColor(Color.LTGRAY);
				txtDetail.setText(getString(R.string.no));
			}
		} else {
			txtDetail.setVisibility(View.INVISIBLE);
		}

		// Opens the link in whichever app handles ACTION_VIEW for it, then finishes this activity
		// and takes the dialog with it.
		txtDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 상세화면의 경우 페이지 자체를 띄운다.
				Intent it = new Intent(Intent.ACTION_VIEW);
				Log2.i("url:" + detaillink);
				it.setData(Uri.parse(detaillink));
				startActivity(it);
				finish();
			}
		});

		Button dlgok = (Button) dialog.findViewById(R.id.dlg_ok);
		Button dlgcancel = (Button) dialog.findViewById(R.id.dlg_cancel);
		dlgok.setText(getString(R.string.InterviewContest_List_Content3));
		// When offline the message dialog appears over this one, and its Close button finishes the
		// activity.
		dlgok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline()) {
					Dialog(getString(R.string.connection_check));// 네트워크연결여부 알림창
				} else {
					GetInterviewContestDetail(irseq);
				}

			}
		});
		dlgcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish() so its window is not left attached to
				// the finishing activity.
				dialog.dismiss();
				finish();
			}
		});
		// copyFrom keeps the dialog's current window attributes, so only the width (full screen)
		// and height (fits content) change; they are applied before show().
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	// 전체 면접대회 일정 등록 된 경우
	private void DialogInterviewContestPostedDetail(String subject,
			String participationperiod, String awarddate,
			String isparticipation, String questioncnt,
			String questioncnt_user, final String detaillink) {
		// Uses the same layout and fields as DialogInterviewContestDetail and is shown for any
		// competition_status other than "2"; with status "1" the status line turns blue with the
		// Content11 text.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_interviewcontest_detail);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable
				(Color.TRANSPARENT));
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dlg_title);
		TextView tvSubject = (TextView) dialog.findViewById(R.id.txtSubject);
		TextView tvParticipationPeriod = (TextView) dialog
				.findViewById(R.id.txtParticipationPeriod);
		TextView tvAwardDate = (TextView) dialog.findViewById(R.id.txtAwardDate);
		TextView tvIsParticipation = (TextView) dialog
				.findViewById(R.id.txtIsParticipation);
		TextView txtDetail = (TextView) dialog.findViewById(R.id.txtDetail);
		TextView txtInterviewQuestion = (TextView) dialog
				.findViewById(R.id.txtInterviewQuestion);
		tvSubject.setText(subject);
		tvParticipationPeriod.setText(participationperiod);
		tvAwardDate.setText(awarddate);

		String participationstate = "";
		if (isparticipation.equals("1")) {
			tvIsParticipation.setTextColor(Color.parseColor("#0070C0"));
			participationstate = getString(R.string.InterviewContest_List_Content11);
		} else {
			tvIsParticipation.setTextColor(Color.parseColor("#C00031"));
			participationstate = getString(R.string.InterviewContest_List_Content4);
		}
		tvIsParticipation.setText(participationstate);

		txtInterviewQuestion
				.setText(String.format(
						getString(R.string.InterviewContest_List_Content5),
						questioncnt, questioncnt_user));
		// 밑줄 긋기
		SpannableString content = new SpannableString(
				getString(R.string.ViewMoreInformation));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtDetail.setText(content);

		if (!detaillink.equals(null)) {
			if (detaillink.trim().length() > 0) {
				txtDetail.setVisibility(View.VISIBLE);
			} else {
				txtDetail.setTextColor(Color.LTGRAY);
				txtDetail.setText(getString(R.string.no));
			}
		} else {
			txtDetail.setVisibility(View.INVISIBLE);
		}

		txtDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 상세화면의 경우 페이지 자체를 띄운다.
				Intent it = new Intent(Intent.ACTION_VIEW);
				Log2.i("url:" + detaillink);
				it.setData(Uri.parse(detaillink));
				startActivity(it);
				finish();
			}
		});

		// The ok button cancels the entry.
		Button dlgok = (Button) dialog.findViewById(R.id.dlg_ok);
		Button dlgcancel = (Button) dialog.findViewById(R.id.dlg_cancel);
		dlgok.setText(getString(R.string.InterviewContest_List_Content8));
		dlgok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline()) {
					Dialog(getString(R.string.connection_check));// 네트워크연결여부 알림창
				} else {
					// Cancels using irseq, the competition id read from the Intent.
					CancelInterviewContest(irseq);
				}
			}
		});
		dlgcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	private void DialogInterviewProjectDetail(String coursename,
			String projectname, String professor, String lecturedate,
			String isPosted, String deadline) {
		// Shown when homeworkispost is "0", so the status line here is red with the Content2 text.
		// OK dismisses this dialog and then loads the homework questions.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_project_detail);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable
				(Color.TRANSPARENT));
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dlg_title);
		TextView txtCourseName = (TextView) dialog
				.findViewById(R.id.txtCourseName);
		TextView txtProjectName = (TextView) dialog
				.findViewById(R.id.txtProjectName);
		TextView txtProfessor = (TextView) dialog.findViewById(R.id.txtProfessor);
		TextView txtLectureDate = (TextView) dialog
				.findViewById(R.id.txtLectureDate);
		TextView txtProjectSubmitOrNot = (TextView) dialog
				.findViewById(R.id.txtProjectSubmitOrNot);
		TextView txtSubmissionPeriod = (TextView) dialog
				.findViewById(R.id.txtSubmissionPeriod);
		txtCourseName.setText(coursename);
		txtProjectName.setText(projectname);
		txtProfessor.setText(professor);
		txtLectureDate.setText(lecturedate);
		tvTitle.setText(getString(R.string.InterviewProject_List_Content4));

		String ispostedstate = "";
		if (isPosted.equals("1")) {
			txtProjectSubmitOrNot.setTextColor(Color.parseColor("#009900"));
			ispostedstate = getString(R.string.InterviewProject_List_Content3);
		} else {
			txtProjectSubmitOrNot.setTextColor(Color.RED);
			ispostedstate = getString(R.string.InterviewProject_List_Content2);
		}
		txtProjectSubmitOrNot.setText(ispostedstate);

		txtSubmissionPeriod.setText(deadline);

		Button dlgok = (Button) dialog.findViewById(R.id.dlg_ok);
		Button dlgcancel = (Button) dialog.findViewById(R.id.dlg_cancel);
		dlgok.setText(getString(R.string.InterviewContest_List_Content3));
		dlgok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first leaves the spinner shown by GetInterviewProjectDetail as the
				// only thing on screen during the request.
				dialog.dismiss();
				if (!isOnline()) {// 네트워크연결여부 알림창
					Dialog(getString(R.string.connection_check));
				} else {
					GetInterviewProjectDetail(irseq);
				}
			}
		});
		dlgcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();

	}

	// 과제면접 등록 된 경우
	private void DialogInterviewProjectPostedDetail(String coursename,
			String projectname, String professor, String lecturedate,
			String isPosted, String deadline) {
		// Shown for any homeworkispost other than "0"; with "1" the status line is green with the
		// Content3 text, and OK dismisses the dialog and calls CancelInterviewProject with irseq.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_project_detail);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable
				(Color.TRANSPARENT));
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dlg_title);
		TextView txtCourseName = (TextView) dialog
				.findViewById(R.id.txtCourseName);
		TextView txtProjectName = (TextView) dialog
				.findViewById(R.id.txtProjectName);
		TextView txtProfessor = (TextView) dialog.findViewById(R.id.txtProfessor);
		TextView txtLectureDate = (TextView) dialog
				.findViewById(R.id.txtLectureDate);
		TextView txtProjectSubmitOrNot = (TextView) dialog
				.findViewById(R.id.txtProjectSubmitOrNot);
		TextView txtSubmissionPeriod = (TextView) dialog
				.findViewById(R.id.txtSubmissionPeriod);
		txtCourseName.setText(coursename);
		txtProjectName.setText(projectname);
		txtProfessor.setText(professor);
		txtLectureDate.setText(lecturedate);
		tvTitle.setText(getString(R.string.InterviewProject_List_Content6));

		String ispostedstate = "";
		if (isPosted.equals("1")) {
			txtProjectSubmitOrNot.setTextColor(Color.parseColor("#009900"));
			ispostedstate = getString(R.string.InterviewProject_List_Content3);
		} else {
			txtProjectSubmitOrNot.setTextColor(Color.RED);
			ispostedstate = getString(R.string.InterviewProject_List_Content2);
		}
		txtProjectSubmitOrNot.setText(ispostedstate);

		txtSubmissionPeriod.setText(deadline);

		Button dlgok = (Button) dialog.findViewById(R.id.dlg_ok);
		Button dlgcancel = (Button) dialog.findViewById(R.id.dlg_cancel);
		dlgok.setText(getString(R.string.InterviewContest_List_Content8));
		dlgok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!isOnline()) {// 네트워크연결여부 알림창
					Dialog(getString(R.string.connection_check));
				} else {
					CancelInterviewProject(irseq);
				}
			}
		});
		dlgcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/**
	 * Common reply handler. Every response must be a JSON object with result and resulttext. A
	 * result of "0" shows resulttext in the closing dialog; any other value dispatches on mode. A
	 * missing key or a malformed body raises JSONException, which dismisses the spinner and only
	 * toasts server_error, leaving the activity open.
	 */
	private void processEntity(String result) throws IllegalStateException,
			IOException {
		Log2.i("res : " + result);

		try {
			JSONObject jsonObj = new JSONObject(result);

			String checkresult = jsonObj.getString("result").toString();
			String checkmessage = jsonObj.getString("resulttext").toString();

			if (checkresult.equals("0")) {
				progressDialog.dismiss();
				Dialog(checkmessage);
			} else {
				switch (mode) {
				// LOAD_QR is the one case that does not dismiss the spinner before handing off;
				// jsonLoadQR handles it branch by branch, and some branches chain another request
				// that reuses it.
				case LOAD_QR:
					jsonLoadQR(jsonObj);
					break;
				case INTERVIEWCLASSROOM_DETAIL:
					// optInt returns 0 when listcount is missing or not numeric, which takes the
					// NoData path.
					int listcount = jsonObj.optInt("listcount");
					if (listcount > 0) {
						progressDialog.dismiss();
						jsonInterviewRoomListDetail2(jsonObj);
					} else {
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData));
					}
					break;
				case INTERVIEWCONTEST_DETAIL:
					progressDialog.dismiss();
					jsonInterviewContestDetail(jsonObj);
					break;
				case INTERVIEWCONTEST_CANCEL:
					progressDialog.dismiss();
					// Sets the contest refresh flag in LocalDataStore before the toast and
					// finish().
					localDataStore.setCTRefresh(true);
					Toast.makeText(getApplicationContext(),
							getString(R.string.dlg_etc_14),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case INTERVIEWPROJECT_CANCEL:
					progressDialog.dismiss();
					localDataStore.setPRRefresh(true);
					Toast.makeText(getApplicationContext(),
							getString(R.string.dlg_etc_14),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case INTERVIEWPROJECT_DETAIL:
					progressDialog.dismiss();
					jsonInterviewProjectDetail(jsonObj); // 과제면접
					break;
				case INTERVIEWFOLLOW_DETAIL:
					progressDialog.dismiss();
					// The raw text goes along with the parsed object so the next screen receives
					// the reply exactly as sent.
					jsonInterviewFollowDetail(jsonObj, result);
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(QRIntentClassification.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
		}

	}

	/**
	 * Routes the LOAD_QR reply. The reply's type first overrides processtype for ncscategory4,
	 * follow, goodanswer and goodanswer2, so a customQR scan can become any of these; processtype
	 * then picks the branch. The start point is set to QR_CODE before any target screen opens.
	 */
	private void jsonLoadQR(JSONObject jsonObj) {
		localDataStore.setStartPoint("QR_CODE");
		String processtypetemp = jsonObj.optString("type");
		if (processtypetemp != null
				&& processtypetemp.equals("ncscategory4"))
			processtype = "ncscategory4";
		else if (processtypetemp != null
				&& processtypetemp.equals("follow")) {
			// For follow replies, the seq and quseq of the first list item replace the Intent
			// values. If list is missing or empty, the JSONException is swallowed and the earlier
			// values stay.
			try {
				irseq = jsonObj.getJSONArray("list").getJSONObject(0)
						.optString("seq");
				quseq = jsonObj.getJSONArray("list").getJSONObject(0)
						.optString("quseq");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			processtype = "follow";
		} else if (processtypetemp != null
				&& processtypetemp.equals("goodanswer"))
			processtype = "goodanswer";
		else if (processtypetemp != null
				&& processtypetemp.equals("goodanswer2"))
			processtype = "goodanswer2";
		// The irquestionstart and irpractice branches do the same work: they record the room
		// fields and then request the room's question list.
		if (processtype.equals("irquestionstart")) {
			roomseq = irseq;

			name = jsonObj.optString("interviewroommaker");
			public2 = "1";
			selectedMyinterviewroomadded = jsonObj
					.optString("myinterviewroomadded");
			jsonObj.optString("all");

			GetInterviewRoomListDetail(roomseq); // InterviewRoomListDetail
		} else if (processtype.equals("homework")) {
			homeworksubject = jsonObj.optString("homeworksubject");
			homeworkname = jsonObj.optString("homeworkname");
			homeworkprofessor = jsonObj.optString("homeworkprofessor");
			homeworklecture_time = jsonObj.optString("homeworklecture_time");
			homeworkispost = jsonObj.optString("homeworkispost");
			homeworkispostanswersetseq = jsonObj
					.optString("homeworkispostanswersetseq");
			homeworkendtime = jsonObj.optString("homeworkendtime");
			homeworksubmission_period = jsonObj
					.optString("homeworksubmission_period");
			// "0" shows the not-submitted dialog; any other value, including the empty string
			// optString returns for a missing key, shows the submitted variant.
			if (homeworkispost.equals("0")) {
				DialogInterviewProjectDetail(homeworksubject, homeworkname,
						homeworkprofessor, homeworklecture_time,
						homeworkispost, homeworksubmission_period);
			} else {
				DialogInterviewProjectPostedDetail(homeworksubject,
						homeworkname, homeworkprofessor,
						homeworklecture_time, homeworkispost,
						homeworksubmission_period);
			}
		} else if (processtype.equals("competition")) {
			competition_subject = jsonObj.optString("competition_subject");
			competition_endtime = jsonObj.optString("competition_endtime");
			competition_interviewtime = jsonObj
					.optString("competition_interviewtime");
			competition_sisangplace = jsonObj
					.optString("competition_sisangplace");
			competition_sisangday = jsonObj.optString("competition_sisangday");
			competition_status = jsonObj.optString("competition_status");
			competition_detailviewlink = jsonObj
					.optString("competition_detailviewlink");
			competition_question_cnt_user = jsonObj
					.optString("competition_question_cnt_user");
			competition_question_cnt = jsonObj
					.optString("competition_questioncnt");

			// "2" shows the entry dialog; any other value, including an empty one, shows the
			// variant whose OK button cancels.
			if (competition_status.equals("2")) {
				DialogInterviewContestDetail(competition_subject,
						competition_interviewtime, competition_sisangday,
						competition_status, competition_question_cnt,
						competition_question_cnt_user,
						competition_detailviewlink);
			} else {
				DialogInterviewContestPostedDetail(competition_subject,
						competition_interviewtime, competition_sisangday,
						competition_status, competition_question_cnt,
						competition_question_cnt_user,
						competition_detailviewlink);
			}
		} else if (processtype.equals("irpractice")) {
			roomseq = irseq;

			name = jsonObj.optString("interviewroommaker");
			public2 = "1";
			selectedMyinterviewroomadded = jsonObj
					.optString("myinterviewroomadded");
			jsonObj.optString("all");
			GetInterviewRoomListDetail(roomseq); // InterviewRoomListDetail
		} else if (processtype.equals("hwpractice")) {
			// The practice variants skip the dialogs and go straight to the question request.
			if (!isOnline()) {
				Dialog(getString(R.string.connection_check));
			} else {
				GetInterviewProjectDetail(irseq);
			}
		} else if (processtype.equals("cppractice")) {
			if (!isOnline()) {
				Dialog(getString(R.string.connection_check));
			} else {
				GetInterviewContestDetail(irseq);
			}
		} else if (processtype.equals("follow")) {
			if (!isOnline()) {
				Dialog(getString(R.string.connection_check));
			} else {
				// If the list gave no seq, the top-level isseq is used instead; for example, irseq
				// "" and isseq "57" request follow detail 57.
				if (irseq == null || !(irseq.length() > 0))
					irseq = jsonObj.optString("isseq");
				GetFollowContestDetail(irseq);
			}
		} else if (processtype.equals("customQR")) {
			// Only two server types are routed here: ncscategory1 opens NCSMainActivity and
			// ciacollege opens ReviewList with the college value. Types that override processtype
			// above never reach this branch. The local names are shifted by one: seq becomes the
			// ncsseq extra and category1seq becomes category1.
			if (processtypetemp.equals("ncscategory1")) {
				String category1 = jsonObj.optString("seq");
				String category2 = jsonObj.optString("category1seq");
				Intent intent = new Intent(QRIntentClassification.this,
						NCSMainActivity.class);
				intent.putExtra("category1", category2);
				intent.putExtra("ncsseq", category1);
				startActivity(intent);
				finish();
			} else if (processtypetemp.equals("ciacollege")) {
				String college = jsonObj.optString("college");
				Intent intent = new Intent(QRIntentClassification.this, ReviewList.class);
				intent.putExtra("visibletop", true);
				intent.putExtra("college", college);
				startActivity(intent);
				finish();
			}
		} else if (processtype.equals("ncscategory4")) {
			if (!isOnline()) {
				Dialog(getString(R.string.connection_check));
			} else {
				// Each categoryNseq key goes to the extra categoryN and seq goes to ncsseq, even
				// though the local variable names run one number higher.
				String category1 = jsonObj.optString("seq");
				String category2 = jsonObj.optString("category1seq");
				String category3 = jsonObj.optString("category2seq");
				String category4 = jsonObj.optString("category3seq");
				String category5 = jsonObj.optString("category4seq");
				Intent intent = new Intent(QRIntentClassification.this,
						NCSSelectStep.class);
				intent.putExtra("category1", category2);
				intent.putExtra("category2", category3);
				intent.putExtra("category3", category4);
				intent.putExtra("category4", category5);
				intent.putExtra("ncsseq", category1);
				startActivity(intent);
				finish();
			}
		} else if (processtype.equals("goodanswer")) {
			// No new screen opens: the language is left on a static field of ListVideoInterview
			// and the activity finishes, so the screen underneath shows next.
			ListVideoInterview.qrViewLang = jsonObj.optString("lang");
			finish();

		} else if (processtype.equals("goodanswer2")) {
			// The language is fixed to "KR" here, and the category comes from the reply's
			// category1.
			ListVideoInterview.qrViewLang = "KR";
			ListVideoInterview.qrCategory = jsonObj.optString("category1");
			finish();

		} else {
			// The spinner is dismissed here because this branch starts no further request.
			progressDialog.dismiss();
			int listcount = jsonObj.optInt("listcount");
			if (listcount > 0) {
				jsonInterviewPractice(jsonObj);
			} else {
				Dialog(getString(R.string.NoData));
			}
		}
	}

	// 모의면접 시작
	private void jsonInterviewPractice(JSONObject jsonObj) {
		// Builds one DaoPracticeInterviewCategory3 per list item with admin set to false,
		// publishes the list on the application object, and opens ListPracticeInterviewStep2 with
		// processtype and lang. On JSONException only a toast appears; jsonLoadQR has already
		// dismissed the spinner.
		try {
			ArrayList<DaoPracticeInterviewCategory3> arList = new ArrayList<DaoPracticeInterviewCategory3>();
			JSONArray array = jsonObj.getJSONArray("list");
			int arLen = array.length();
			for (int i = 0; i < arLen; i++) {
				JSONObject obj = array.getJSONObject(i);
				String title = obj.optString("title").toString();
				String seq = obj.optString("seq").toString();
				String type = obj.optString("type").toString();
				// optInt gives 0 for a missing or non-numeric time.
				int toronqtime = obj.optInt("toronqtime");
				int wtime = obj.optInt("wait_time");
				String url = obj.optString("url").toString();

				DaoPracticeInterviewCategory3 data = new DaoPracticeInterviewCategory3();
				data.setCode(seq);
				data.setTypeName(title);
				data.setLanguage(type);
				data.setQtime(wtime);
				data.setWait_time(toronqtime);
				data.setAdmin(false);
				data.setUrl(url);

				arList.add(data);
				Log2.i("title:" + title);
			}
			// The start mode and tab index are written before the list is published and the next
			// screen starts.
			localDataStore.setStartMode("INTERVIEW_PRACTICE");
			localDataStore.setTabPracticeIndex("qr_interviewpractice");
			application.SelectedarListDaoPracticeInterviewCategory3s = arList;
			Intent intent = new Intent(this, ListPracticeInterviewStep2.class);
			intent.putExtra("processtype", processtype);
			intent.putExtra("lang", lang);
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			Toast.makeText(QRIntentClassification.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}

	}

	// 과제 면접 시작
	private void jsonInterviewProjectDetail(JSONObject jsonObj) {

		// Turns the question array into QuestionInfo items and opens Preview. An empty array shows
		// NoData, whose Close button finishes; a missing question key only toasts.
		try {
			JSONArray array = jsonObj.getJSONArray("question");
			int arLen = array.length();
			ArrayList<QuestionInfo> arList = new ArrayList<QuestionInfo>();
			for (int i = 0; i < arLen; i++) {
				JSONObject obj = array.getJSONObject(i);
				String title = obj.optString("title").toString();
				int wtime = obj.optInt("waittime");
				int atime = obj.optInt("answertime");
				String seq = obj.optString("seq");
				String url = obj.optString("url");
				String language = obj.optString("lang");
				// Only the first question's lang becomes the intro movie language.
				if (i == 0)
					localDataStore.setIntroMovieLanguage(language);
				QuestionInfo info = new QuestionInfo();
				info.setTitle(title);
				info.setWaittime(wtime);
				info.setAnswertime(atime);
				info.setSeq(seq);
				info.setUrl(url);
				info.setLanguage(language);
				arList.add(info);
			}
			progressDialog.dismiss();
			int maxQuestionCount = arList.size();
			if (maxQuestionCount > 0) {
				LocalDataStore.getInstance(this).setHomeworkSeq(irseq);
				localDataStore.setStartMode("SUBMIT_PROJECT");
				// Resets the static question selection held on NCSSelectQuestion before the
				// preview starts.
				NCSSelectQuestion.g_squestionseqlist = "";
				Intent intent = new Intent(this, Preview.class);
				intent.putExtra("subject", jsonObj.optString("subject"));
				// The count is sent as text, so three questions become "3". The end time comes
				// from endtimetext here, while the contest handler reads endtime.
				intent.putExtra("question_cnt", "" + maxQuestionCount);
				intent.putExtra("endtime", jsonObj.optString("endtimetext"));
				intent.putExtra("list", arList);
				startActivity(intent);
				finish();
			} else {
				Dialog(getString(R.string.NoData));
			}
		} catch (JSONException e) {
			Toast.makeText(QRIntentClassification.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Hands the entire follow reply text to ListVideoInterviewDetail as JSON, with fixed category
	 * and type values and irseq as SEQ. QUSEQ is detail.quseq, or empty when detail or its quseq
	 * is missing; the catch takes any Exception.
	 */
	private void jsonInterviewFollowDetail(JSONObject jsonobj, String result) {
		Intent intent = new Intent(QRIntentClassification.this,
				ListVideoInterviewDetail.class);
		intent.putExtra("JSON", result);
		intent.putExtra("CATEGORY", "qrcode_follow");
		intent.putExtra("TYPE", "informationsquare");
		intent.putExtra("SEQ", irseq);
		String quseqtemp;
		try {
			quseqtemp = jsonobj.getJSONObject("detail").getString("quseq")
					.toString();
			intent.putExtra("QUSEQ", quseqtemp);
		} catch (Exception e) {
			intent.putExtra("QUSEQ", "");
		}

		startActivity(intent);
		finish();
	}

	// 면접 대회 시작
	private void jsonInterviewContestDetail(JSONObject jsonObj) {

		// Parses questions the same way as jsonInterviewProjectDetail. On success it stores the
		// contest id with setASeq and the question count with setMaxCount, sets start mode
		// INTERVIEW_CONTEST, and opens ListInterviewContestStep1_1.
		try {
			JSONArray array = jsonObj.getJSONArray("question");
			int arLen = array.length();
			ArrayList<QuestionInfo> arList = new ArrayList<QuestionInfo>();
			for (int i = 0; i < arLen; i++) {
				JSONObject obj = array.getJSONObject(i);
				String title = obj.optString("title").toString();
				int wtime = obj.optInt("waittime");
				int atime = obj.optInt("answertime");
				obj.optInt("endtime");
				String seq = obj.optString("seq");
				String url = obj.optString("url");
				String language = obj.optString("lang");
				if (i == 0)
					localDataStore.setIntroMovieLanguage(language);
				QuestionInfo info = new QuestionInfo();
				info.setTitle(title);
				info.setWaittime(wtime);
				info.setAnswertime(atime);
				info.setSeq(seq);
				info.setUrl(url);
				info.setLanguage(language);
				arList.add(info);
			}
			progressDialog.dismiss();
			int maxQuestionCount = arList.size();
			if (maxQuestionCount > 0) {
				localDataStore.setASeq(irseq);
				localDataStore.setStartMode("INTERVIEW_CONTEST");
				localDataStore.setMaxCount(maxQuestionCount);
				Intent intent = null;
				intent = new Intent(this, ListInterviewContestStep1_1.class);
				intent.putExtra("subject", jsonObj.optString("subject"));
				intent.putExtra("question_cnt", "" + maxQuestionCount);
				intent.putExtra("endtime", jsonObj.optString("endtime"));
				intent.putExtra("list", arList);
				startActivity(intent);
				finish();
			} else {
				Dialog(getString(R.string.NoData));
			}
		} catch (JSONException e) {
			Toast.makeText(QRIntentClassification.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}

	}

	// 모의면접경기장 Detail
	private void jsonInterviewRoomListDetail2(JSONObject jsonObj) {
		// Builds one DaoInterviewClassroomQuestion2 per list item and opens
		// InterviewClassroomDetail with the room fields kept since jsonLoadQR. processEntity has
		// already dismissed the spinner before this runs.
		try {
			JSONArray interViewRooms = jsonObj.getJSONArray("list");
			String arrayToString = interViewRooms.toString();
			Log2.i("arrayToString:" + arrayToString);

			int arLen = interViewRooms.length();

			ArrayList<DaoInterviewClassroomQuestion2> arList = new ArrayList<DaoInterviewClassroomQuestion2>();
			for (int i = 0; i < arLen; i++) {
				JSONObject jObjectRoom = interViewRooms.getJSONObject(i);

				String subject = jObjectRoom.optString("subject").toString().trim();
				type = jObjectRoom.optString("type").toString();
				String imagesrc = jObjectRoom.optString("imagesrc").toString();
				String mp4url = jObjectRoom.optString("mp4url");
				String seqtemp = jObjectRoom.optString("seq");
				String quseq = jObjectRoom.optString("quseq");
				String viewcount_temp = jObjectRoom.optString("viewcount").toString();
				String answersetseq_temp = jObjectRoom.optString("answerseq").toString();

				String duration = jObjectRoom.optString("duration").toString();
				String name = jObjectRoom.optString("name").toString();
				String content = jObjectRoom.optString("content").toString();
				String voice_sink = jObjectRoom.optString("voice_sink").toString();
				String lang = jObjectRoom.optString("lang").toString();
				if (!imagesrc.contains("http://")
						&& !imagesrc.contains("https://")) {
					String oldimagesrctemp = "";
					String selectedLanguage = localDataStore
							.getSelectLoginLanguage();
					if (selectedLanguage.equals("CN"))
						oldimagesrctemp = "https://203.0.113.10";
					else
						oldimagesrctemp = "https://"
								+ localDataStore.getSchoolCode()
								+ ".qrapp.example";
					imagesrc = oldimagesrctemp + imagesrc;

				}
				int wait_time = jObjectRoom.optInt("wait_time");
				int toronqtime = jObjectRoom.optInt("toronqtime");

				DaoInterviewClassroomQuestion2 temp = new DaoInterviewClassroomQuestion2();
				temp.setSubject(subject);
				temp.setType(type);
				temp.setImagesrc(imagesrc);
				temp.setUrl(mp4url);
				temp.setSeq(seqtemp);
				temp.setQuseq(quseq);
				temp.setViewcount(viewcount_temp);
				temp.setAnswersetseq(answersetseq_temp);
				temp.setDuration(duration);
				temp.setName(name);
				temp.setContent(content);
				temp.setWaittime(toronqtime);
				temp.setAnswertime(wait_time);
				temp.setVoice_sink(voice_sink);
				temp.setLang(lang);

				arList.add(temp);
			}
			if (arList.size() > 0) {
				String subject = jsonObj.optString("subject").toString();
				String content = jsonObj.optString("content").toString();
				String subscribed = jsonObj.optString("subscribed").toString();
				Intent intent = new Intent(QRIntentClassification.this,
						InterviewClassroomDetail.class);
				intent.putExtra("list", arList);
				intent.putExtra("roomseq", roomseq);
				// name and type here are the activity fields; the loop's name local is out of
				// scope at this point. name was set from "interviewroommaker" in jsonLoadQR, type
				// in the loop above.
				intent.putExtra("name", name);
				intent.putExtra("subject", subject);
				intent.putExtra("public2", public2);
				intent.putExtra("subscribed", subscribed);
				intent.putExtra("myinterviewroomadded",
						selectedMyinterviewroomadded);
				intent.putExtra("type", type);
				intent.putExtra("content", content);

				startActivity(intent);
				QRIntentClassification.this.finish();
			} else {
				Dialog(getString(R.string.NoData));
			}
			progressDialog.dismiss();
		} catch (JSONException e) {
			Toast.makeText(QRIntentClassification.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();
		}

	}

	// Network Check
	public boolean isOnline() {
		// Reports whether the active network is connected or connecting. With no active network,
		// getActiveNetworkInfo returns null and this returns false. Each request method either
		// checks this itself or is only called after a check.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Runs one form POST per execution on a worker thread and passes the body text, or null on any
	 * failure, to onPostExecute on the UI thread.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String result = null;
			HttpPost httppost;
			HttpResponse response = null;
			HttpClient client = new DefaultHttpClient();
			// Connecting may take up to 20000 ms, but once connected a wait of more than 8000 ms
			// for data throws, and the result stays null.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 8000);
			httppost = new HttpPost(urls[0]);
			try {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run.
				httppost.setEntity(new UrlEncodedFormEntity(postParameters,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				response = client.execute(httppost);
				// A reply without an entity leaves result null, which leads to the server_error
				// dialog.
				if (response.getEntity() != null) {
					try {
						result = EntityUtils.toString(response.getEntity());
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
			} finally {
				// Shutting down the connection manager in finally releases this client's
				// connections whether or not the request succeeded; each task builds its own
				// client.
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result (timeout, unknown host, refused connection, empty entity) dismisses
			// the progress dialog and shows the server_error message box, which ends the QR flow.
			if (result != null) {
				try {
					// processEntity handles JSON errors itself; the exceptions it declares are
					// only printed here.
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
				Dialog(getString(R.string.server_error));
			}
		}
	}


	/**
	 * Shows msg in an alert whose only button, Close, cancels it and finishes the activity. The
	 * offline, NoData, result "0" and null-reply paths all end here, and pressing Close ends the
	 * QR screen.
	 */
	private void Dialog(String msg){
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.cancel();
						QRIntentClassification.this.finish();
					}
				});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

}
