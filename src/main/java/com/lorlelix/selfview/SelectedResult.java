/*
 * Posts the user's seq, country code and language to the result-list endpoint, finds the row whose
 * answersetseq matches the intent's, and shows that row's decision as text and an image.
 * tryLoadSelection fills postParameters and starts RetriveTask. That task posts on a background
 * thread, and processEntity updates the views back on the main thread. A load runs once in
 * onCreate and again on each "BR_REFRESH" broadcast while the activity exists.
 */
package com.lorlelix.selfview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection-result tab of TabActualInterviewResult: the company's decision on one answer set
 * ("selection" 0 pending, 1 selected, 2 not selected), read from the same result list as
 * ListResultsToTake. The tab host's refresh button sends "BR_REFRESH", which reloads it.
 */
public class SelectedResult extends BaseActivity {
	LocalDataStore localDataStore;
	/**
	 * Shared by tryLoadSelection and the background task. Each load replaces the whole list before
	 * its task starts.
	 */
	ArrayList<NameValuePair> postParameters;
	String answersetseq;
	TextView txtSelection;
	ImageView imgSelection;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so refreshes arrive only while this
	 * screen exists.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "BR_REFRESH".equals(intent.getAction())) {
				tryLoadSelection();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_result);

		localDataStore = LocalDataStore.getInstance(this);

		answersetseq = getIntent().getStringExtra("answersetseq");
		String name = getIntent().getStringExtra("name");

		TextView txtName = (TextView) findViewById(R.id.txtName);
		txtName.setText(name == null ? "" : name);
		txtSelection = (TextView) findViewById(R.id.txtSelection);
		imgSelection = (ImageView) findViewById(R.id.imgSelection);
		// Stays hidden until a "selected" or "not selected" answer arrives.
		imgSelection.setVisibility(View.INVISIBLE);

		// From API 33 on, an app targeting 34 must say whether the receiver is exported.
		if (Build.VERSION.SDK_INT >= 33) {
			// RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
			// receiver.
			registerReceiver(refreshReceiver, new IntentFilter("BR_REFRESH"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, new IntentFilter("BR_REFRESH"));
		}

		tryLoadSelection();
	}

	@Override
	protected void onDestroy() {
		// Must stay paired with the registration in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private void tryLoadSelection() {
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getEinterviewUserSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		String url = "https://www.app-service.co.kr.example/cajax/app.mylist.ajax.php";
		// String.replace swaps every "co.kr" in the address for the stored third domain.
		url = url.replace("co.kr", localDataStore.getThirdDomain());
		Log2.i("url:" + url);
		new RetriveTask().execute(url);
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			HttpClient httpClient = new DefaultHttpClient();
			// Connecting and each read are limited to 10 seconds. A timeout surfaces as an
			// IOException and leaves the result null.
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
			// Each task creates its own client and shuts it down here, whether or not the request
			// succeeded.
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
		// A null result covers network failure, a response with no entity and an encoding error.
		if (result == null) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A result of "0" means the server refused, and its resulttext replaces the status. If
			// the "result" key is missing, getString throws a JSONException, which shows the
			// server-error toast.
			if (json.getString("result").equals("0")) {
				txtSelection.setText(json.optString("resulttext"));
				return;
			}
			// The row of this answer set carries the decision; without it there is nothing to show.
			String selection = null;
			// Rows are compared by string and the first match wins. If the list is missing or no
			// row matches, selection stays null and NoData is shown.
			JSONArray list = json.optJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject row = list.getJSONObject(i);
					if (row.optString("answersetseq").equals(answersetseq)) {
						selection = row.optString("selection");
						break;
					}
				}
			}

			// Example: a matching row with selection "2" shows the not-selected image and text.
			// Any value other than "0", "1" or "2" shows NoData with the image hidden.
			if ("0".equals(selection)) {
				imgSelection.setVisibility(View.INVISIBLE);
				txtSelection.setText(getString(R.string.selected_result_pending));
			} else if ("1".equals(selection)) {
				imgSelection.setVisibility(View.VISIBLE);
				imgSelection.setBackgroundResource(R.drawable.r_selection);
				txtSelection.setText(getString(R.string.selected_result_selected));
			} else if ("2".equals(selection)) {
				imgSelection.setVisibility(View.VISIBLE);
				imgSelection.setBackgroundResource(R.drawable.r_noselection);
				txtSelection.setText(getString(R.string.selected_result_not_selected));
			} else {
				imgSelection.setVisibility(View.INVISIBLE);
				txtSelection.setText(getString(R.string.NoData));
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}
