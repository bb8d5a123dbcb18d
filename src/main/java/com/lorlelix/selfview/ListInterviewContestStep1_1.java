/*
 * Shows the first step of picking questions for an interview contest. The questions passed in
 * through the intent become a locked, preselected list, and a first-level category list is fetched
 * from the server. Each request fills the shared postParameters field, records in mode which
 * response it expects, and runs RetriveTask; onPostExecute hands the body to processEntity, which
 * dispatches on mode to jsonList or jsonList2. Tapping a first-level category fetches its second
 * level and opens ListInterviewContestStep1_2 with it. The selection lives in a list on the
 * application object, which onResume re-reads to rebuild the selected-list view each time the
 * screen returns.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory1;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecommendedInterview;
import com.lorlelix.selfview.dao.QuestionInfo;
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

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInterviewContestStep1_1 extends BaseActivity {

	/**
	 * Holds SelectedarListDaoPracticeInterviewCategory3s, the selection list that outlives this
	 * activity's views.
	 */
	SelfviewApplication application;
	LocalDataStore localDataStore;

	ArrayList<DaoPracticeInterviewCategory1> daoPracticeInterviewCategory1s;
	ArrayList<DaoPracticeInterviewCategory2> m_arListPracticeInterviewCategory2s;
	/**
	 * After onResume this is the application's selection list itself, so the selected-list adapter
	 * and the delete handler act on one list object.
	 */
	ArrayList<DaoPracticeInterviewCategory3> arListselectedQuestions;
	ArrayList<DaoRecommendedInterview> mDaoRecommendedInterviews;

	ListView listPracticeInterviewStep1_1, listSelected;

	TextView txtSelectedCount, txtNoData;

	/**
	 * Filled by getCategoryList or getCategory2List right before a task starts and read in
	 * doInBackground, so a request sends whatever parameters were set last.
	 */
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	String s_subject, s_question_cnt, s_endtime;
	/**
	 * mode holds LIST or LIST2 for the request in flight and picks both the parser in
	 * processEntity and the call repeated by alertRetry; position is the last tapped first-level
	 * row, reused by that retry.
	 */
	int selectedQuestionsSize, mode, position;
	/**
	 * The two values only need to differ from each other; they tag which kind of server response
	 * mode expects.
	 */
	static final int LIST = 1001;
	static final int LIST2 = 1002;
	/**
	 * Questions from the intent's "list" extra, copied into the selection in onCreate.
	 */
	private java.util.ArrayList<QuestionInfo> List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_interviewcontest_step1_1);
		application = (SelfviewApplication) getApplicationContext();
		localDataStore = LocalDataStore.getInstance(ListInterviewContestStep1_1.this);
		// One dialog is reused for every request: shown when a request starts and dismissed on the
		// result paths in onPostExecute and processEntity and by the alert buttons.
		progressDialog = new ProgressDialog(ListInterviewContestStep1_1.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent initent = getIntent();
		s_subject = initent.getStringExtra("subject");
		s_question_cnt = initent.getStringExtra("question_cnt");
		s_endtime = initent.getStringExtra("endtime");
		List = (java.util.ArrayList<QuestionInfo>) initent
				.getSerializableExtra("list");
		// A fresh list replaces any earlier selection each time the activity is created, so the
		// selection starts as exactly the intent's questions.
		application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList();

		// 将传入的题目全部作为已选题目（管理员设置）
		for (int i = 0; i < List.size(); i++) {
			DaoPracticeInterviewCategory3 category3 = new DaoPracticeInterviewCategory3();
			category3.setCode(List.get(i).getSeq());
			category3.setTypeName(List.get(i).getTitle());
			category3.setLanguage(List.get(i).getLanguage());
			category3.setQtime(List.get(i).getAnswertime());
			category3.setWait_time(List.get(i).getWaittime());
			// Marked admin so MySelectedListAdapter shows these rows with a lock icon and no
			// delete action.
			category3.setAdmin(true);
			category3.setUrl(List.get(i).getUrl());
			application.SelectedarListDaoPracticeInterviewCategory3s
					.add(category3);
		}

		txtNoData = (TextView) findViewById(R.id.txtNoData);
		// Starts visible; onResume hides it when the selection is not empty.
		txtNoData.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.txtMax))
				.setText(localDataStore.getMaxCount() + "");

		listSelected = (ListView) findViewById(R.id.listSelected);
		listSelected.setVisibility(View.GONE);

		listPracticeInterviewStep1_1 = (ListView) findViewById(R.id.list);
		getCategoryList();

		ImageButton btn_back = (ImageButton) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txtSelectedCount = (TextView) findViewById(R.id.txtSelectedCount);
		// selectedQuestionsSize is still 0 at this point; onResume runs after onCreate and sets
		// the real count.
		txtSelectedCount.setText(selectedQuestionsSize + "");
		ImageButton btn_arangement = (ImageButton) findViewById(R.id.next_btn);
		btn_arangement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// arListselectedQuestions is assigned in onResume, which runs before the user can
				// tap this button.
				selectedQuestionsSize = arListselectedQuestions.size();
				if (selectedQuestionsSize > 0) {
					// Example with a maximum of 5: with 3 selected, the message is formatted with
					// 5 and shown; with 5 or more, Preview opens with the subject.
					if (selectedQuestionsSize < localDataStore.getMaxCount()) {
						String string = String.format(
								getString(R.string.InterviewContest_List_Content9),
								localDataStore.getMaxCount());
						Dialog(string);
					} else {
						Intent i = new Intent(ListInterviewContestStep1_1.this,
								Preview.class);
						i.putExtra("subject", s_subject);
						startActivity(i);
					}
				} else {
					// Reached only when no questions are selected at all.
					Dialog(getString(R.string.InterviewContest_List_Content10));
				}
			}
		});
	}

	// 得到网络某分类数据
	private void getCategoryList() {
		// Tags the response for processEntity before the request goes out.
		mode = LIST;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want", "category1"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		// For a "CN" login language the request goes to a fixed host; otherwise the host is built
		// from the school code as a subdomain, with "co.kr" replaced by the store's third domain.
		String url = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10/ajax/app.loadcategory.ajax.php" : ("https://" + localDataStore.getSchoolCode() +
				 ".demoapp.co.kr.example/ajax/app.loadcategory.ajax.php").replace("co.kr",localDataStore.getThirdDomain());
		new RetriveTask().execute(url);
	}

	/**
	 * 得到第二层目录
	 * 
	 * @param category1seq
	 * @param type
	 */
	private void getCategory2List(String category1seq, String type) {
		// Both arguments come from a first-level item: its code, and the value jsonList stored as
		// lang from the server's "type" field.
		mode = LIST2;
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("want", "category2"));
		postParameters.add(new BasicNameValuePair("category1seq", category1seq));
		postParameters.add(new BasicNameValuePair("type", type));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		Log2.i("category1seq:" + category1seq + " ,type:" + type);
		String url = localDataStore.getSelectLoginLanguage().equals("CN") ? "https://203.0.113.10/ajax/app.loadcategory.ajax.php" : ("https://" + localDataStore.getSchoolCode() +
				 ".demoapp.co.kr.example/ajax/app.loadcategory.ajax.php").replace("co.kr",localDataStore.getThirdDomain());
		new RetriveTask().execute(url);
	}

	// 根据所有子项的高度设置ListView的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Sizes the ListView tall enough to show every row at once by measuring each row with
		// unspecified specs. Example: three rows of 40 px and a 2 px divider give 120 + 2 × 2 =
		// 124 px.
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
		 return;
		 }
		for (int i = 0; i < adapter.getCount(); i++) {
		 // A new row view is built per item, with a null convertView, only so it can be measured.
		 View listItem = adapter.getView(i, null, listView);
		 listItem.measure(0, 0); // 计算子项View 的宽高
		 totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		 }
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
		 + (listView.getDividerHeight() * (adapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		 listView.setLayoutParams(params);
		 listView.requestLayout();
	}

	// 当返回时候处理已经选择数组对象
	@Override
	protected void onResume() {
		// Re-read on every return, so the count and the list reflect the selection's current
		// contents.
		arListselectedQuestions = application.SelectedarListDaoPracticeInterviewCategory3s;
		selectedQuestionsSize = arListselectedQuestions.size();
		txtSelectedCount.setText(selectedQuestionsSize + "");
		// Red marks a full selection; only a count exactly equal to the maximum triggers it.
		if (selectedQuestionsSize == localDataStore.getMaxCount()) {
			txtSelectedCount.setTextColor(Color.RED);
		} else {
			txtSelectedCount.setTextColor(Color.parseColor("#1D73FF"));
		}

		if (selectedQuestionsSize > 0) {
			txtNoData.setVisibility(View.GONE);
			listSelected.setVisibility(View.VISIBLE);
		} else {
			txtNoData.setVisibility(View.VISIBLE);
			listSelected.setVisibility(View.GONE);
		}
		// A new adapter is made on each resume and bound to the shared list itself, so removals
		// made through it change the application's selection.
		MySelectedListAdapter adapter = new MySelectedListAdapter(this, arListselectedQuestions);

		listSelected.setAdapter(adapter);
		// Must follow setAdapter, since the height is measured from the adapter's rows.
		setListViewHeightBasedOnChildren(listSelected);
		super.onResume();
	}

	// 提示错误
	private void Dialog(String result) {
		// A notice with only a close button, used for server messages and for the selection-count
		// checks.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.notifications));
		alert.setMessage(result)
				.setNegativeButton(getString(R.string.button_Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Returns null when the request or the body read fails. onPostExecute then closes the
	 * progress dialog and shows server_error.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Uses HTTP 1.1, a 15 s connect timeout and a 10 s read timeout; the form body comes
			// from the outer postParameters field and the URL from the first argument.
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					15000); // 设置链接超时
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);

			String postURL = params[0];

			HttpPost httpost = new HttpPost(postURL);
			try {
				httpost.setEntity(new UrlEncodedFormEntity(postParameters,
						HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Stays null on every failure path below, timeouts included, so onPostExecute also
			// shows server_error alongside any alert.
			String result = null;
			try {
				HttpResponse response = httpclient.execute(httpost);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					try {
						result = EntityUtils.toString(resEntity);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ConnectTimeoutException | UnknownHostException e) {
				// These run on the background thread, so the helpers post the dialog to the main
				// Looper.
				alertConnectionTimeOut();
			} catch (java.net.SocketTimeoutException e) {
				// A read timeout offers a retry dialog, while a failed connect or an unknown host
				// only offers Close.
				alertRetry();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, so the client's connections are released
				// either way.
				httpclient.getConnectionManager().shutdown();
			}
			return result;
		}

		/**
		 * Runs on the UI thread, so it can touch the progress dialog, toasts and list views.
		 */
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// A body made only of whitespace counts as empty.
					if (result.trim().length() > 0) {
						processEntity(result);
					} else {
						Log2.e("result is empty");
						progressDialog.dismiss();
						Toast.makeText(ListInterviewContestStep1_1.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
					}
				} else {
					Log2.e("result is null");
					progressDialog.dismiss();
					Toast.makeText(ListInterviewContestStep1_1.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void processEntity(String res)
			throws IllegalStateException, IOException {
		Log2.i("res : " + res);
		try {
			// Expects an object with "result" and "resulttext"; if either is missing, getString
			// throws and the catch shows server_error.
			JSONObject jsonObj = new JSONObject(res);
			String result = jsonObj.getString("result").toString();
			String resulttext = jsonObj.getString("resulttext").toString();
			// "0" means the server refused, and its resulttext is shown as is; any other value is
			// treated as success.
			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resulttext);
			} else {
				// mode is the value set by whichever request was started last.
				switch (mode) {
				case LIST:
					progressDialog.dismiss();
					jsonList(jsonObj);
					break;
				case LIST2:
					progressDialog.dismiss();
					jsonList2(jsonObj);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(ListInterviewContestStep1_1.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	// 解析第一层目录
	private void jsonList(JSONObject jsonObj) {
		JSONArray jlist;
		try {
			// Replaced on each load, so the click listener indexes the same list the adapter
			// shows.
			daoPracticeInterviewCategory1s = new ArrayList();
			jlist = jsonObj.getJSONArray("list");
			int max = jlist.length();
			for (int i = 0; i < max; i++) {
				JSONObject c = jlist.getJSONObject(i);
				// optString yields an empty string for a missing key, so incomplete items still
				// appear in the list.
				String typeName = c.optString("name").toString();
				String code = c.optString("seq").toString();
				// The server's "type" is kept as lang and later sent back as the "type" parameter
				// of the second-level request.
				String lang = c.optString("type").toString();
				DaoPracticeInterviewCategory1 daoPracticeInterviewCategory1 = new DaoPracticeInterviewCategory1();
				daoPracticeInterviewCategory1.setTypeName(typeName);
				daoPracticeInterviewCategory1.setCode(code);
				daoPracticeInterviewCategory1.setLang(lang);
				daoPracticeInterviewCategory1s.add(daoPracticeInterviewCategory1);
			}
			MyListAdapter adapter = new MyListAdapter(this, daoPracticeInterviewCategory1s);
			listPracticeInterviewStep1_1.setAdapter(adapter);
			listPracticeInterviewStep1_1.setOnItemClickListener(mItemClickListener);
			setListViewHeightBasedOnChildren(listPracticeInterviewStep1_1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析第二层目录并跳转
	private void jsonList2(JSONObject jsonObj) {
		JSONArray jlist;
		try {
			m_arListPracticeInterviewCategory2s = new ArrayList();
			jlist = jsonObj.getJSONArray("list");
			int max = jlist.length();
			for (int i = 0; i < max; i++) {
				JSONObject c = jlist.getJSONObject(i);
				String typeName = c.optString("name").toString();
				String code = c.optString("seq").toString();
				String type = c.optString("type").toString();
				DaoPracticeInterviewCategory2 daoPracticeInterviewCategory2 = new DaoPracticeInterviewCategory2();
				daoPracticeInterviewCategory2.setCode(code);
				daoPracticeInterviewCategory2.setTypeName(typeName);
				daoPracticeInterviewCategory2.setType(type);
				m_arListPracticeInterviewCategory2s.add(daoPracticeInterviewCategory2);
			}

			// Opens the next step with the parsed list, even when it is empty; the subject is
			// passed on for later steps.
			Intent i = new Intent(ListInterviewContestStep1_1.this,
					ListInterviewContestStep1_2.class);
			i.putExtra("list", m_arListPracticeInterviewCategory2s);
			i.putExtra("subject", s_subject);
			startActivity(i);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a "please retry" dialog with Yes and No. Yes repeats the request named by mode,
	 * rebuilding the second-level one from the saved position; No only closes the progress dialog.
	 */
	private void alertRetry() {
		new Thread(new Runnable() {
			public void run() {
				// Posted to the main looper, so the dialog and its buttons run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Skips the dialog once the activity is finishing, since its window can no
						// longer show one.
						if (isFinishing()) return;
						new AlertDialog.Builder(ListInterviewContestStep1_1.this)
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(
										getString(R.string.please_retry))
								// 设置确定按钮
								.setPositiveButton(getString(R.string.button_Yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (mode) {
												case LIST:
													progressDialog.dismiss();
													getCategoryList();
													break;
												case LIST2:
													progressDialog.dismiss();
													getCategory2List(
															daoPracticeInterviewCategory1s
																	.get(position)
																	.getCode(),
															daoPracticeInterviewCategory1s
																	.get(position)
																	.getLang());
													break;
												default:
													break;
												}

											}
										})
								// 设置取消按钮
								.setNegativeButton(getString(R.string.button_No),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												progressDialog.dismiss();
											}
										}).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Works like alertRetry but offers only a Close button; it is used when the host cannot be
	 * reached at all.
	 */
	private void alertConnectionTimeOut() {
		new Thread(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(ListInterviewContestStep1_1.this)
								.setTitle(
										getString(R.string.connection_failed))
								.setMessage(
										getString(R.string.please_retry_later))
								.setNegativeButton(getString(R.string.button_Close),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												progressDialog.dismiss();
											}
										}).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Adapter for the first-level categories; each row shows the name on a single line, and
	 * convertView is reused when given.
	 */
	private class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory1;

		public MyListAdapter(Context context,
				ArrayList<DaoPracticeInterviewCategory1> listPracticeInterviewCategory1) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory1 = listPracticeInterviewCategory1;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory1.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the name string rather than the item object; getItemId is simply the
			// position.
			return listPracticeInterviewCategory1.get(arg0).getTypeName();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_practice_interview_step1_1,
						arg2, false);
			}
			TextView txtQuestion = (TextView) convertView
					.findViewById(R.id.txtTypeName);
			txtQuestion
					.setText(listPracticeInterviewCategory1.get(position).getTypeName());
			txtQuestion.setSingleLine(true);

			return convertView;
		}
	}

	/**
	 * Adapter for the selected questions, numbered from 1. Admin rows are locked, and the other
	 * rows get a delete icon.
	 */
	public class MySelectedListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3;

		public MySelectedListAdapter(Context context,
				ArrayList<DaoPracticeInterviewCategory3> listPracticeInterviewCategory3) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.listPracticeInterviewCategory3 = listPracticeInterviewCategory3;
		}

		@Override
		public int getCount() {
			return listPracticeInterviewCategory3.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listPracticeInterviewCategory3.get(arg0).getTypeName();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_selected_interviewcontest,
						arg2, false);
			}

			TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
			ImageView imgDel = (ImageView) convertView.findViewById(R.id.imgDel);
			// Example: position 0 with the name "A" shows "1.A".
			txtQuestion.setText(position + 1 + "." + listPracticeInterviewCategory3.get(position).getTypeName());
			// 如果是管理员设置的话
			if (listPracticeInterviewCategory3.get(position).isAdmin()) {
				imgDel.setClickable(false);
				imgDel.setBackgroundResource(R.drawable.lock);
				txtQuestion.setTextColor(Color.parseColor("#A0A0A0"));
			} else {
				// Recycled row views can move between the two branches, so each branch sets
				// clickability, background and text color again.
				imgDel.setClickable(true);
				imgDel.setBackgroundResource(R.drawable.delete_item);
				txtQuestion.setTextColor(Color.BLACK);
				imgDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by code rather than by index, deleting the first entry in the
						// shared list whose code matches; because the adapter holds that same
						// list, the row also disappears from it.
						DaoPracticeInterviewCategory3 temp = listPracticeInterviewCategory3.get(position);
						int j = application.SelectedarListDaoPracticeInterviewCategory3s.size();
						for (int i = 0; i < j; i++) {
							if (temp.getCode().equals(
									application.SelectedarListDaoPracticeInterviewCategory3s.get(i).getCode())) {
								application.SelectedarListDaoPracticeInterviewCategory3s.remove(i);
								break;
							}
						}
						// The count is updated here directly because onResume does not run for an
						// in-place removal.
						txtSelectedCount.setText(application.SelectedarListDaoPracticeInterviewCategory3s.size() + "");
						if (application.SelectedarListDaoPracticeInterviewCategory3s.size() > 0) {

							MySelectedListAdapter.this.notifyDataSetChanged();
						} else {
							// When the last row is removed, the list is hidden and the no-data
							// text is shown instead of refreshing an empty list.
							txtNoData.setVisibility(View.VISIBLE);
							listSelected.setVisibility(View.GONE);
						}
					}
				});
			}

			return convertView;
		}
	}

	// 列表item点击
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Saved so alertRetry can rebuild the same second-level request.
			ListInterviewContestStep1_1.this.position = position;
			Log2.i("code:"+daoPracticeInterviewCategory1s.get(position).getCode());
			getCategory2List(daoPracticeInterviewCategory1s.get(position).getCode(),
					daoPracticeInterviewCategory1s.get(position).getLang());
		}
	};

}
