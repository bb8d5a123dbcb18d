/*
 * Shows the first-level interview question categories fetched from the server and, when a row is
 * tapped, fetches that row's second-level categories and passes them to the next step. Both
 * fetches share one RetriveTask and one processEntity. The mode field, set just before each
 * request, tells processEntity whether the reply fills the list (LIST) or opens
 * ListPracticeInterviewStep1_2 (LIST2). Request parameters travel through the postParameters
 * field, which is built on the UI thread and read by the background task. The tapped row index is
 * kept in position so the LIST2 reply can name its parent category.
 */
package com.lorlelix.selfview.practice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;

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
 * First step of the category question choice (laid out like NCSStep1, which shares its layout):
 * the first-level categories of the "type" extra ("" by type, "foreign", "ipsi") under the
 * "title" extra. A row loads its second-level categories and opens ListPracticeInterviewStep1_2
 * with them ("list") and its seq ("code"); questions are then picked in ListPracticeInterviewStep1_3
 * into the application-wide selection.
 */
public class ListPracticeInterviewStep1_1 extends BaseActivity {
	/**
	 * Reply kinds for the mode field: LIST fills this screen's list, and LIST2 opens the next
	 * step.
	 */
	static final int LIST = 1001;
	static final int LIST2 = 1002;

	SelfviewApplication application;
	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	/**
	 * Form fields for the next request; each request method replaces this list before starting its
	 * task, and doInBackground encodes whatever is here when it runs.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Rows of the list in server order; row indexes from the ListView index straight into it.
	 */
	ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
	ListView listPracticeInterviewStep1_1;
	String type;
	/**
	 * mode tells processEntity how to read the current reply; position is the last tapped row,
	 * read again when its second-level reply arrives.
	 */
	int mode, position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_practice_interview_step1_1);

		application = (SelfviewApplication) getApplicationContext();
		localDataStore = LocalDataStore.getInstance(this);

		// A new question choice starts here, with the same settings the practice hub uses before
		// ListPracticeInterviewStep1_2.
		application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
		localDataStore.setMaxCount(5);
		localDataStore.setStartMode("INTERVIEW_PRACTICE");
		localDataStore.setTabPracticeIndex("tab_ListPracticeInterviewStep1_1");

		// As a tab of TabInterviewPractice, dialogs need the host activity's window.
		progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// A missing extra becomes an empty string, so the request always carries a type parameter.
		if (type == null) type = "";
		((TextView) findViewById(R.id.main_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.txtGuide)).setText(getString(R.string.practice_step1_1_guide));

		listPracticeInterviewStep1_1 = (ListView) findViewById(R.id.list);

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The first request goes out only after the dialog and the views it touches are set up.
		getCategoryList();
	}

	private String categoryUrl() {
		// A CN login uses one fixed host; any other login builds the host from the stored school
		// code and then swaps every occurrence of the literal co.kr text for the stored third
		// domain, including any occurrence inside the school code.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			return "https://203.0.113.10/ajax/app.loadcategory.ajax.php";
		}
		return ("https://" + localDataStore.getSchoolCode() + ".interview-app.co.kr.example/ajax/app.loadcategory.ajax.php")
				.replace("co.kr", localDataStore.getThirdDomain());
	}

	private void getCategoryList() {
		mode = LIST;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want", "category1"));
		// The type extra picks which family of first-level categories comes back.
		postParameters.add(new BasicNameValuePair("type", type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		new RetriveTask().execute(categoryUrl());
	}

	private void getCategory2List(String category1seq, String type) {
		mode = LIST2;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want", "category2"));
		postParameters.add(new BasicNameValuePair("category1seq", category1seq));
		postParameters.add(new BasicNameValuePair("type", type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		Log2.i("category1seq:" + category1seq + " ,type:" + type);
		new RetriveTask().execute(categoryUrl());
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored before the request so processEntity can look up the same row when the reply
			// comes back.
			ListPracticeInterviewStep1_1.this.position = position;
			// Passes the row's seq as category1seq and the row's type value (stored as lang) as
			// type, not the screen's type extra; a row parsed from
			// {"name":"A","seq":"7","type":"ipsi"} sends category1seq=7 and type=ipsi.
			getCategory2List(daoPracticeInterviewCategory1s.get(position).getCode(),
					daoPracticeInterviewCategory1s.get(position).getLang());
		}
	};

	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			HttpClient httpClient = new DefaultHttpClient();
			// Gives up after 15 s trying to connect or after 10 s waiting for data; either timeout
			// surfaces as an IOException and yields null.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(url[0]);
			String result = null;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(httpPost);
				// A reply with a body returns that body whatever its status code; only a failed
				// call or an empty entity gives null.
				if (response.getEntity() != null) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each call builds and then shuts down its own client, so no connection outlives the
			// request.
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so processEntity may touch views and dialogs.
			processEntity(result);
		}
	}

	private void processEntity(String res) {
		Log2.i("res : " + res);
		// The spinner is closed before any outcome is handled, so a failed reply never leaves it
		// showing.
		progressDialog.dismiss();
		if (res == null) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(res);
			// A missing result key throws JSONException and shows the server error toast; a result
			// of 0 shows the server's own message, which is empty if resulttext is absent.
			if (json.getString("result").equals("0")) {
				Dialog(json.optString("resulttext"));
				return;
			}
			// Both reply kinds carry their rows in list, and a reply without it is treated as a
			// server error.
			JSONArray jlist = json.getJSONArray("list");
			if (mode == LIST) {
				daoPracticeInterviewCategory1s = new ArrayList<DaoPracticeInterviewCategory1>();
				for (int i = 0; i < jlist.length(); i++) {
					JSONObject c = jlist.getJSONObject(i);
					DaoPracticeInterviewCategory1 category1 = new DaoPracticeInterviewCategory1();
					// Missing keys become empty strings through optString rather than failing the
					// whole list.
					category1.setTypeName(c.optString("name"));
					category1.setCode(c.optString("seq"));
					category1.setLang(c.optString("type"));
					daoPracticeInterviewCategory1s.add(category1);
				}
				listPracticeInterviewStep1_1.setAdapter(new MyListAdapter(this, daoPracticeInterviewCategory1s));
				// The click listener is set only in this branch, so taps start only after the
				// first reply has filled daoPracticeInterviewCategory1s.
				listPracticeInterviewStep1_1.setOnItemClickListener(mItemClickListener);
			} else {
				ArrayList<DaoPracticeInterviewCategory2> category2s = new ArrayList<DaoPracticeInterviewCategory2>();
				for (int i = 0; i < jlist.length(); i++) {
					JSONObject c = jlist.getJSONObject(i);
					DaoPracticeInterviewCategory2 category2 = new DaoPracticeInterviewCategory2();
					category2.setCode(c.optString("seq"));
					category2.setTypeName(c.optString("name"));
					category2.setType(c.optString("type"));
					category2s.add(category2);
				}
				Intent intent = new Intent(this, ListPracticeInterviewStep1_2.class);
				// code comes from the row recorded in position when it was tapped; an empty
				// second-level list still opens the next step.
				intent.putExtra("code", daoPracticeInterviewCategory1s.get(position).getCode());
				intent.putExtra("list", category2s);
				startActivity(intent);
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void Dialog(String msg) {
		new AlertDialog.Builder(getParent() != null ? getParent() : this).setTitle(getString(R.string.notifications)).setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), null).show();
	}

	private class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<DaoPracticeInterviewCategory1> category1s;

		public MyListAdapter(Context context, ArrayList<DaoPracticeInterviewCategory1> category1s) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.category1s = category1s;
		}

		@Override
		public int getCount() {
			return category1s.size();
		}

		@Override
		public Object getItem(int position) {
			return category1s.get(position).getTypeName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their text is reset.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_practice_interview_step1_1, parent, false);
			}
			((TextView) convertView.findViewById(R.id.txtTypeName)).setText(category1s.get(position).getTypeName());
			return convertView;
		}
	}
}
