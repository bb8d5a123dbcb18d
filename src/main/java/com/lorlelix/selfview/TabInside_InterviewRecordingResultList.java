/*
 * Lists the user's saved recordings from the server and opens the chosen one in the detail screen.
 * Both network calls go through RetriveTask, which takes the request mode and form parameters at
 * the moment it is created. When it finishes, it hands the response to processEntity, which either
 * rebuilds the list or turns the detail response into the detail screen's extras. A detail request
 * depends on state left by earlier steps: the list already loaded into recordings, and the row
 * position saved when the row was tapped.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoResultPreview;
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
 * Result tab of TabInterviewRecording: the user's saved free recordings (answer sets of type2 "4",
 * as InterviewSaveLandscape makes them). A row opens TabInside_InterviewRecordingResultDetail with
 * the recording, its summary, date and length; the answer set is stored as ASeq for that screen.
 */
public class TabInside_InterviewRecordingResultList extends BaseActivity {
	/**
	 * Request kinds stored in MODE, telling processEntity whether a response is the list or one
	 * recording's detail.
	 */
	static final int MODE_LIST = 1003;
	static final int MODE_DETAIL = 1004;

	LocalDataStore localDataStore;
	/**
	 * Form fields for the next request, rebuilt by each tryLoad method and captured by the
	 * RetriveTask it creates.
	 */
	ArrayList<NameValuePair> postParameters;
	int MODE;
	/**
	 * Row tapped last; processEntity reads its seq, total answer time and interview time when the
	 * detail response arrives.
	 */
	int m_nPosition;

	/**
	 * Only rows whose type2 is "4"; replaced on each list response, never edited in place.
	 */
	ArrayList<JSONObject> recordings = new ArrayList<JSONObject>();
	MyListAdapter myListAdapter;
	TextView txtNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_interview_recording_result_list);

		localDataStore = LocalDataStore.getInstance(this);

		txtNoData = (TextView) findViewById(R.id.txtNoData);
		ListView listRecording = (ListView) findViewById(R.id.listRecording);
		myListAdapter = new MyListAdapter();
		listRecording.setAdapter(myListAdapter);
		listRecording.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved before the request so the detail response can be matched back to this row.
				m_nPosition = position;
				String seq = recordings.get(position).optString("seq");
				// Stored before loading, so the detail screen can read the answer set from the
				// shared store.
				localDataStore.setASeq(seq);
				tryLoadDetail(seq);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so a recording just uploaded from the landscape screens shows.
		tryLoadList();
	}

	/**
	 * Picks the server by login language. For example, with third domain "com" and path "/x", the
	 * address becomes the school's subdomain under interview-app.com.example/x.
	 */
	private String host(String path) {
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			return "https://203.0.113.10" + path;
		}
		return ("https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example" + path)
				.replace("co.kr", localDataStore.getThirdDomain());
	}

	/**
	 * Runs on every resume, so taps and reloads can overlap; each task carries its own mode.
	 */
	private void tryLoadList() {
		MODE = MODE_LIST;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		new RetriveTask().execute(host("/ajax/app.loadmylist.ajax.php"));
	}

	private void tryLoadDetail(String answersetseq) {
		MODE = MODE_DETAIL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		new RetriveTask().execute(host("/ajax/app.loadmyview.ajax.php"));
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		/**
		 * Field initialisers run when the task is constructed on the UI thread, so these hold the
		 * values set by the tryLoad call that created it.
		 */
		final int mode = MODE;
		final ArrayList<NameValuePair> params = postParameters;

		@Override
		protected String doInBackground(String... url) {
			HttpClient httpClient = new DefaultHttpClient();
			// Connection and socket timeouts of 10 seconds each; a timeout surfaces as an
			// IOException.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(url[0]);
			// Stays null if the response has no body or an I/O error occurs, which processEntity
			// reports as a server error.
			String result = null;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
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
			// Restores the mode this request was made with, so a response that arrives after
			// another request has changed MODE still takes the right branch.
			MODE = mode;
			processEntity(result);
		}
	}

	private void processEntity(String result) {
		Log2.i("res : " + result);
		if (result == null) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing "result" key throws and ends in the server error toast; "0" shows the
			// server's own message instead.
			if (json.getString("result").equals("0")) {
				Toast.makeText(this, json.optString("resulttext"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (MODE == MODE_LIST) {
				recordings = new ArrayList<JSONObject>();
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject row = list.getJSONObject(i);
						// Keeps only type2 "4". For example, rows typed "1", "4", "4" leave two
						// entries.
						if (row.optString("type2").equals("4")) {
							recordings.add(row);
						}
					}
				}
				txtNoData.setVisibility(recordings.size() > 0 ? View.GONE : View.VISIBLE);
				myListAdapter.notifyDataSetChanged();
			} else {
				// The detail response supplies the summary and file path (a1), while seq, duration
				// and interview time come from the list row.
				JSONObject row = recordings.get(m_nPosition);
				DaoResultPreview recording = new DaoResultPreview();
				recording.setSeq(row.optString("seq"));
				recording.setQuestsion(json.optString("summary"));
				recording.setFilePath(json.optString("a1"));

				ArrayList<DaoResultPreview> list = new ArrayList<DaoResultPreview>();
				list.add(recording);
				Intent intent = new Intent(this, TabInside_InterviewRecordingResultDetail.class);
				// The detail screen gets a one-element list.
				intent.putExtra("list", list);
				intent.putExtra("duration", row.optString("totalanswertime"));
				intent.putExtra("interviewtime", row.optString("interviewtime"));
				startActivity(intent);
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recordings.size();
		}

		@Override
		public Object getItem(int position) {
			return recordings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TabInside_InterviewRecordingResultList.this)
						.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			String title = recordings.get(position).optString("title");
			// A blank title, or one that reads "null", is shown as the "no" string instead.
			if (title.trim().length() == 0 || title.trim().equals("null")) {
				title = getString(R.string.no);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
			((TextView) convertView.findViewById(android.R.id.text2))
					.setText(recordings.get(position).optString("interviewtime"));
			return convertView;
		}
	}
}
