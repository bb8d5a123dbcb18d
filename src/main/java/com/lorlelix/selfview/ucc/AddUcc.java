/*
 * Edits the fields of a UCC board on one form and posts them to the server in a single request.
 * onCreate fills the form with defaults or, when a board is passed in, with that board's stored
 * values. The date buttons, colour swatches and text fields then write into startDate, endDate,
 * colorIndex and the edit texts. The save button validates these before saveUcc builds
 * postParameters for RetriveTask. processEntity reads the reply and either shows the server's
 * message or closes the screen.
 */
package com.lorlelix.selfview.ucc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.util.AES256Cipher;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a UCC board (from TabUCCMain) or edits one (from UccSetting, which passes it in the
 * "uccinfo" extra). A board has a subject, a description, a submission period and a colour index
 * 0-7 into TabUCCMain.colorList.
 */
public class AddUcc extends BaseActivity {
	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	ArrayList<NameValuePair> postParameters;
	/**
	 * Null for a new board; otherwise it is the board being edited, and its info8 is sent as the
	 * board's seq.
	 */
	UCCInfo currentUCCInfo;

	EditText edtSubject, edtContent;
	Button btnStartDate, btnEndDate;
	LinearLayout linearColor;
	/**
	 * Both start at the current date and time; only the date part is ever shown or sent.
	 */
	Calendar startDate = Calendar.getInstance();
	Calendar endDate = Calendar.getInstance();
	int colorIndex = 0;
	/**
	 * One pattern is used to show, parse and send dates, so the server gets the same yyyy-MM-dd
	 * text that the buttons display.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_ucc);
		localDataStore = LocalDataStore.getInstance(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		currentUCCInfo = (UCCInfo) intent.getSerializableExtra("uccinfo");

		edtSubject = (EditText) findViewById(R.id.edtSubject);
		edtContent = (EditText) findViewById(R.id.edtContent);
		btnStartDate = (Button) findViewById(R.id.btnStartDate);
		btnEndDate = (Button) findViewById(R.id.btnEndDate);
		linearColor = (LinearLayout) findViewById(R.id.linearColor);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		// A new board runs for a month from today.
		endDate.add(Calendar.MONTH, 1);
		if (currentUCCInfo != null) {
			txtTitle.setText(getString(R.string.ucc_setting_title1));
			edtSubject.setText(currentUCCInfo.getTitle());
			edtContent.setText(currentUCCInfo.getInfo1());
			// info4 and info5 hold the period; text that fails to parse keeps today for the start
			// and today plus one month for the end.
			parseDate(currentUCCInfo.getInfo4(), startDate);
			parseDate(currentUCCInfo.getInfo5(), endDate);
			try {
				// info2 holds the colour index as text; a non-number such as abc falls back to 0.
				colorIndex = Integer.parseInt(currentUCCInfo.getInfo2());
			} catch (NumberFormatException e) {
				colorIndex = 0;
			}
			// An index outside colorList, such as -1 or one equal to its length, also becomes 0,
			// so setColorViews always marks a swatch.
			if (colorIndex < 0 || colorIndex >= TabUCCMain.colorList.length) colorIndex = 0;
		} else {
			txtTitle.setText(getString(R.string.screens2_ucc_add_title));
		}
		showDates();
		setColorViews();

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(startDate);
			}
		});
		btnEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(endDate);
			}
		});
		((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subject must have non-blank text, while the description may be empty.
				if (edtSubject.getText().toString().trim().length() == 0) {
					Dialog(getString(R.string.screens2_ucc_need_subject));
				} else if (endDate.before(startDate)) {
					Dialog(getString(R.string.screens2_ucc_bad_period));
				} else {
					saveUcc();
				}
			}
		});
	}

	/**
	 * Reads a "yyyy-MM-dd" date into target; any other text leaves target as it is.
	 */
	private void parseDate(String text, Calendar target) {
		if (text == null) return;
		try {
			target.setTime(dateFormat.parse(text.trim()));
		} catch (ParseException e) {
			Log2.i("date:" + text);
		}
	}

	private void showDates() {
		btnStartDate.setText(dateFormat.format(startDate.getTime()));
		btnEndDate.setText(dateFormat.format(endDate.getTime()));
	}

	private void pickDate(final Calendar target) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based like Calendar's, so picking 5 March sets month
				// 2 directly; the time of day is kept.
				target.set(year, month, dayOfMonth);
				showDates();
			}
		}, target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * One swatch per TabUCCMain.colorList entry; the chosen one carries a check mark.
	 */
	private void setColorViews() {
		// Rebuilt from scratch on each pick so that exactly one swatch carries the check mark.
		linearColor.removeAllViews();
		for (int i = 0; i < TabUCCMain.colorList.length; i++) {
			final int index = i;
			TextView swatch = new TextView(this);
			// Zero width with weight 1 gives every swatch an equal share of the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(2, 2, 2, 2);
			swatch.setLayoutParams(lp);
			swatch.setGravity(Gravity.CENTER);
			swatch.setBackgroundResource(TabUCCMain.colorList[i]);
			swatch.setText(i == colorIndex ? "✓" : "");
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					colorIndex = index;
					setColorViews();
				}
			});
			linearColor.addView(swatch);
		}
	}

	private void saveUcc() {
		String userseq = "";
		try {
			// The member seq is sent encrypted with AES256Cipher; if encoding throws, userseq
			// stays empty and the request is still sent.
			userseq = AES256Cipher.AES_Encode(localDataStore.getMemberSeq(), "AES256_KEY_PLACEHOLDER_000000000");
		} catch (Exception e) {
			e.printStackTrace();
		}

		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", userseq));
		// Only an edit names the board; without uccseq the server makes a new one.
		if (currentUCCInfo != null) {
			postParameters.add(new BasicNameValuePair("uccseq", currentUCCInfo.getInfo8()));
		}
		// The subject is sent trimmed, as it was validated, while the description is sent as
		// typed.
		postParameters.add(new BasicNameValuePair("subject", edtSubject.getText().toString().trim()));
		postParameters.add(new BasicNameValuePair("content", edtContent.getText().toString()));
		postParameters.add(new BasicNameValuePair("starttime", dateFormat.format(startDate.getTime())));
		postParameters.add(new BasicNameValuePair("endtime", dateFormat.format(endDate.getTime())));
		// The colour goes as its decimal index, for example 3 for the fourth swatch.
		postParameters.add(new BasicNameValuePair("color", "" + colorIndex));

		progressDialog.show();
		// A CN login posts to a fixed host; any other login builds the host from the school code
		// and replaces every literal co.kr in it with the stored third domain.
		String url = localDataStore.getSelectLoginLanguage().equals("CN")
				? "https://203.0.113.10/ajax/ucc/add_ucc.ajax.php"
				: ("https://" + localDataStore.getSchoolCode() + ".school-portal.co.kr.example/ajax/ucc/add_ucc.ajax.php")
						.replace("co.kr", localDataStore.getThirdDomain());
		new RetriveTask().execute(url);
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpPost post = new HttpPost(params[0]);
			String response = null;
			try {
				post.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
				HttpResponse mResponse = client.execute(post);
				if (mResponse.getEntity() != null) {
					response = EntityUtils.toString(mResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that arrives after the screen has started closing is dropped without
			// touching its dialog or views.
			if (isFinishing()) return;
			progressDialog.dismiss();
			// null means the call failed or returned no body, and it gets a connection toast
			// rather than the server error toast.
			if (result == null) {
				Toast.makeText(AddUcc.this, getString(R.string.connection_check), Toast.LENGTH_SHORT).show();
				return;
			}
			processEntity(result);
		}
	}

	/**
	 * A "result" of "0" shows "resulttext". On success a new board just closes this screen
	 * (TabUCCMain reloads on resume); an edit also closes the board screens opened before it, which
	 * show the old values.
	 */
	private void processEntity(String result) {
		Log2.i("res : " + result);
		try {
			JSONObject json = new JSONObject(result);
			String res = json.getString("result");
			// Both keys are required even on success; a reply missing either one throws
			// JSONException and shows the server error toast, so nothing is closed.
			String resText = json.getString("resulttext");
			if (res.equals("0")) {
				Dialog(resText);
			} else {
				Toast.makeText(this, getString(R.string.str_save_confirm), Toast.LENGTH_SHORT).show();
				// finishedAllActivity is called only for an edit, before this screen finishes
				// itself.
				if (currentUCCInfo != null) finishedAllActivity();
				finish();
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void Dialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.notifications))
				.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closing just cancels the dialog and leaves the form as it was filled in.
						dialog.cancel();
					}
				}).show();
	}
}
