/*
 * Lists the consultants passed as "list" in a single-choice ListView. On the button it posts the
 * stored answer set, the member, the chosen consultant's seq, the comment and the locale settings.
 * tryRequest shows a progress dialog, fills postParameters and starts RetriveTask. processEntity
 * then closes the dialog and either shows the server's message or toasts success and finishes.
 * Rows are built in the same order as consultants, so checked row n is always consultants.get(n).
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoCampusEvalReviewer;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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
 * Asks a campus consultant to evaluate the stored answer set (LocalDataStore's ASeq). The callers
 * pass the consultants as "list"; the user picks one, may add a message, and sends the request.
 */
public class TabInside_CampusEvalRequest extends BaseActivity {
	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	ArrayList<NameValuePair> postParameters;
	/**
	 * Never null after onCreate: a missing extra becomes an empty list.
	 */
	ArrayList<DaoCampusEvalReviewer> consultants;
	ListView listConsultant;
	EditText edtComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_campuseval_request);

		localDataStore = LocalDataStore.getInstance(this);

		// Created once and shown for each request. Touches outside cannot cancel it, but the
		// dialog's default cancelable setting still lets the back key close it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		consultants = (ArrayList<DaoCampusEvalReviewer>) getIntent().getSerializableExtra("list");
		if (consultants == null) {
			consultants = new ArrayList<DaoCampusEvalReviewer>();
		}

		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each row is the name alone, or the name with the trimmed career on a second line.
		// Example: a career of " 10 years " gives "name\n10 years", and a blank career gives the
		// name only.
		ArrayList<String> rows = new ArrayList<String>();
		for (DaoCampusEvalReviewer consultant : consultants) {
			String career = consultant.getCareer();
			rows.add(career == null || career.trim().length() == 0 ? consultant.getName()
					: consultant.getName() + "\n" + career.trim());
		}

		listConsultant = (ListView) findViewById(R.id.listConsultant);
		// Single-choice mode is what makes getCheckedItemPosition report the checked row.
		listConsultant.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listConsultant.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, rows));

		TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
		// The no-data text appears only when the list is empty.
		txtNoData.setVisibility(consultants.size() > 0 ? View.GONE : View.VISIBLE);

		edtComment = (EditText) findViewById(R.id.edtComment);

		Button btnRequest = (Button) findViewById(R.id.btnRequest);
		btnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVALID_POSITION means no row is checked. A dialog asks the user to choose, and
				// nothing is sent.
				int position = listConsultant.getCheckedItemPosition();
				if (position == ListView.INVALID_POSITION) {
					Dialog(getString(R.string.campus_eval_request_choose));
					return;
				}
				tryRequest(consultants.get(position).getSeq());
			}
		});
	}

	/**
	 * Replaces postParameters on each call. The comment is sent as typed and may be empty.
	 */
	private void tryRequest(String professorseq) {
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("professorseq", professorseq));
		postParameters.add(new BasicNameValuePair("comment", edtComment.getText().toString()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String url;
		// equals is called on the stored login language, so it must not be null. "CN" uses a fixed
		// host; any other value uses a host under the school code.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/app.request_campus_consultant.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".campushost.co.kr.example/ajax/app.request_campus_consultant.ajax.php";
			// Every "co.kr" in the address is replaced by the stored third domain.
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			HttpClient httpClient = new DefaultHttpClient();
			// Connecting and each read are limited to 10 seconds. A timeout ends as a null result.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(url[0]);
			String result = null;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getEntity() != null) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			processEntity(result);
		}
	}

	private void processEntity(String result) {
		Log2.i("res : " + result);
		// The dialog closes before any check, so it goes away on every outcome, including failure.
		if (progressDialog.isShowing()) progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// On "0" the server's text is shown and the screen stays open for another try. Any
			// other value counts as success and closes the screen.
			if (json.getString("result").equals("0")) {
				Dialog(json.optString("resulttext"));
			} else {
				Toast.makeText(this, getString(R.string.campus_eval_request_done), Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * The Close button only dismisses the dialog and does not finish the screen.
	 */
	private void Dialog(String msg) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.notifications)).setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), null).show();
	}
}
