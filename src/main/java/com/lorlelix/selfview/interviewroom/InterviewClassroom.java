/*
 * Every request takes the same path. A start method sets MODE and a fresh postParameters, shows
 * the spinner and runs RetriveTask against serverUrl(path). The task posts the form off the main
 * thread and hands the reply to processEntity, which dispatches on MODE either to build the
 * section rows or to open the detail screen. MODE, postParameters and the selected-row fields are
 * activity state shared across that round trip, so only one request should be in flight at a time.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoInterviewRoom;
import com.lorlelix.selfview.interviewroom.CreateInterviewRoom.AddInterviewRoom;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interview room tab of TabHome. One left_navigation request fills four sections (my rooms,
 * bookmarked rooms, rooms added to mine, public rooms; the last only when the
 * "is_display_public_interviewroom" extra is true) with up to SECTION_ROWS rows each. "More"
 * opens MyInterviewClassroom with the section's mode, and a row loads the room's questions and
 * opens InterviewClassroomDetail with them in the "list" extra, as MyInterviewClassroom does.
 */
public class InterviewClassroom extends BaseActivity {
	/**
	 * LIST and DETAIL are the two values MODE takes; processEntity treats any value other than
	 * LIST as DETAIL.
	 */
	final static int LIST = 1000;
	final static int DETAIL = 1001;
	/**
	 * Sent as listcount and also used to cap the rows drawn per section, so server and screen
	 * agree on three.
	 */
	final static int SECTION_ROWS = 3;

	/**
	 * Kind of the last request started; processEntity reads it when the reply arrives.
	 */
	int MODE;
	/**
	 * RetriveTask reads this field when doInBackground runs, not when the task is created, so
	 * replacing it before then changes what is sent.
	 */
	ArrayList<NameValuePair> postParameters;
	ProgressDialog progressDialog;
	LocalDataStore localDataStore;
	/**
	 * Controls only whether section four is visible; publist rows are still built into its hidden
	 * list.
	 */
	boolean isDisplayPublic;

	// The selected row's values, sent on with the detail reply.
	String roomseq, public2, name, type, myinterviewroomadded;

	/**
	 * Index s links these four arrays: LIST_KEYS[s] fills LIST_IDS[s] and toggles EMPTY_IDS[s] and
	 * MORE_IDS[s], so all four must keep the same length and order.
	 */
	static final String[] LIST_KEYS = { "mylist", "sblist", "exlist", "publist" };
	static final int[] LIST_IDS = { R.id.listSection1, R.id.listSection2, R.id.listSection3, R.id.listSection4 };
	static final int[] EMPTY_IDS = { R.id.txtEmpty1, R.id.txtEmpty2, R.id.txtEmpty3, R.id.txtEmpty4 };
	static final int[] MORE_IDS = { R.id.btnMore1, R.id.btnMore2, R.id.btnMore3, R.id.btnMore4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_classroom);

		localDataStore = LocalDataStore.getInstance(this);
		// Defaults to false, which hides the public section when the caller sets no extra.
		isDisplayPublic = getIntent().getBooleanExtra("is_display_public_interviewroom", false);

		// Inside TabHome the dialogs need the parent activity's window.
		progressDialog = new ProgressDialog(dialogContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		findViewById(R.id.linearSection4).setVisibility(isDisplayPublic ? View.VISIBLE : View.GONE);

		for (int i = 0; i < MORE_IDS.length; i++) {
			// Button i opens mode i + 1, so the second button opens mode 2 with type "all"; only
			// mode 1 uses "my".
			final int mode = i + 1;
			findViewById(MORE_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InterviewClassroom.this, MyInterviewClassroom.class);
					intent.putExtra("mode", mode);
					intent.putExtra("type", mode == 1 ? "my" : "all");
					startActivity(intent);
				}
			});
		}

		((Button) findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InterviewClassroom.this, SearchInterviewClassroom.class));
			}
		});

		// A new room starts as the member's own public room; AddInterviewRoom and AddQuestion
		// hand these values on to InterviewClassroomDetail.
		((Button) findViewById(R.id.btnCreate)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NO_HISTORY keeps AddInterviewRoom out of the back stack once the user leaves it.
				Intent intent = new Intent(InterviewClassroom.this, AddInterviewRoom.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("name", localDataStore.getName());
				intent.putExtra("public2", "1");
				intent.putExtra("subscribed", "0");
				intent.putExtra("type", "my");
				// An empty question list, since a new room has none yet.
				intent.putExtra("list", new ArrayList<DaoInterviewClassroomQuestion2>());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a room created, bookmarked or deleted elsewhere shows.
		getInterviewRoomList();
	}

	private Activity dialogContext() {
		// getParent() is non-null when this activity runs embedded in TabHome; a standalone launch
		// uses the activity itself.
		return getParent() != null ? getParent() : this;
	}

	private String serverUrl(String path) {
		String url;
		// CN logins go to a fixed address; all others go to a host named after the school code.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10" + path;
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".interviewhub.co.kr.example" + path;
			// Example: school code "abc" with third domain "com" turns
			// ".interviewhub.co.kr.example" into ".interviewhub.com.example". replace swaps every
			// occurrence, so a school code containing co.kr would change as well.
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		return url;
	}

	private void getInterviewRoomList() {
		// MODE is set before the task starts because processEntity reads it only when the reply
		// arrives.
		MODE = LIST;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("listcount", "" + SECTION_ROWS));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		// Skipped while finishing, since a dialog on a closing window fails.
		if (!isFinishing()) progressDialog.show();
		new RetriveTask().execute(serverUrl("/ir/mobile/left_navigation.ajax.php"));
	}

	private void getInterviewRoomListDetail(String roomseq) {
		MODE = DETAIL;
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("roomseq", roomseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
		progressDialog.show();
		new RetriveTask().execute(serverUrl("/ir/mobile/my.ajax.php"));
	}

	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			HttpClient client = new DefaultHttpClient();
			// 20 seconds to connect and 8 seconds of silence allowed between reads.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 8000);
			HttpPost post = new HttpPost(urls[0]);
			String response = null;
			try {
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				// A reply without a body leaves response null, which onPostExecute treats like a
				// connection failure.
				if (httpResponse.getEntity() != null) {
					response = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				// Errors are only printed; response stays null and the user sees the connection
				// message.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after every request, success or failure, because each request builds its
				// own client.
				client.getConnectionManager().shutdown();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that arrives after the screen began finishing is dropped.
			if (isFinishing()) return;
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(InterviewClassroom.this, getString(R.string.connection_check), Toast.LENGTH_SHORT).show();
				return;
			}
			processEntity(result);
		}
	}

	/**
	 * A "result" of "0" shows "resulttext"; any other value is read by MODE.
	 */
	private void processEntity(String result) {
		Log2.i("res : " + result);
		try {
			JSONObject root = new JSONObject(result);
			// getString throws when result or resulttext is missing, so such a reply goes to the
			// catch and shows a server error even if it carried data.
			String resultvalue = root.getString("result");
			String resulttext = root.getString("resulttext");
			// Dismissed before dispatch, so the detail screen or notice opens without the spinner.
			progressDialog.dismiss();
			if (resultvalue.equals("0")) {
				Dialog(resulttext);
			} else if (MODE == LIST) {
				jsonInterviewRoomList(root);
			} else {
				jsonInterviewRoomListDetail(root);
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void jsonInterviewRoomList(JSONObject json) {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int s = 0; s < LIST_KEYS.length; s++) {
			final String sectionType = s == 0 ? "my" : "all";
			// The count key is the list key plus "count", for example "mylistcount"; optInt gives
			// 0 when it is absent, which hides More.
			int listcount = json.optInt(LIST_KEYS[s] + "count");
			JSONArray array = json.optJSONArray(LIST_KEYS[s]);
			LinearLayout listSection = (LinearLayout) findViewById(LIST_IDS[s]);
			// Cleared first because onResume reloads every time; without this, rows would pile up
			// on each return.
			listSection.removeAllViews();

			// Example: an array of 5 rooms gives 3 rows, and a missing array gives 0 rows and the
			// empty text.
			int count = array == null ? 0 : Math.min(array.length(), SECTION_ROWS);
			for (int i = 0; i < count; i++) {
				JSONObject jsonData = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (jsonData == null) continue;
				final DaoInterviewRoom dao = new DaoInterviewRoom();
				dao.setSeq(jsonData.optString("seq"));
				dao.setTitle(jsonData.optString("subject").trim());
				dao.setName(jsonData.optString("name"));
				dao.setPublic2(jsonData.optString("public"));
				dao.setMyinterviewroomadded(jsonData.optString("myinterviewroomadded"));
				dao.setSubscribed(jsonData.optString("isbookmarked"));
				// A missing info_cnt reads 0 and is stored as the text "0".
				dao.setCount("" + jsonData.optInt("info_cnt"));
				// regdate is in seconds; an empty or "null" value leaves the date blank.
				String regdate = jsonData.optString("regdate");
				String formatdate = "";
				// regdate times 1000 gives milliseconds for DateFormat. A non-numeric value is
				// shown as the raw text, and "" or "null" leaves the date blank.
				if (regdate.length() > 0 && !regdate.equals("null")) {
					try {
						formatdate = DateFormat.format("yyyy/MM/dd", Long.parseLong(regdate) * 1000).toString();
					} catch (NumberFormatException e) {
						formatdate = regdate;
					}
				}
				dao.setDate(formatdate);

				View row = inflater.inflate(R.layout.listitem_interviewclassroom, listSection, false);
				((TextView) row.findViewById(R.id.txtTitle)).setText(dao.getTitle());
				((TextView) row.findViewById(R.id.txtCount)).setText(String.format("%s | %s | %s",
						getString(R.string.InterviewClassroom_Detail_Content1) + dao.getCount() + getString(R.string.number),
						dao.getName(), dao.getDate()));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's values are copied into activity fields because the detail
						// reply arrives later and jsonInterviewRoomListDetail reads them there;
						// tapping another row before that reply overwrites them.
						roomseq = dao.getSeq();
						public2 = dao.getPublic2();
						name = dao.getName();
						type = sectionType;
						myinterviewroomadded = dao.getMyinterviewroomadded();
						// Records the chosen room and sets the experience flag to false before the
						// detail request starts.
						localDataStore.setAutoSelectSeq(roomseq);
						localDataStore.setIsExperience(false);
						getInterviewRoomListDetail(roomseq);
					}
				});
				listSection.addView(row);
			}
			findViewById(EMPTY_IDS[s]).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
			// More appears only when the server reports more rooms than were drawn, for example
			// mylistcount 5 with 3 rows; with exactly 3 it stays hidden.
			findViewById(MORE_IDS[s]).setVisibility(listcount > count ? View.VISIBLE : View.GONE);
		}
	}

	private void jsonInterviewRoomListDetail(JSONObject root) {
		ArrayList<DaoInterviewClassroomQuestion2> questions = new ArrayList<DaoInterviewClassroomQuestion2>();
		JSONArray array = root.optJSONArray("list");
		// A listcount of 0 or a missing list still opens the detail screen, with an empty list.
		if (root.optInt("listcount") > 0 && array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonData = array.optJSONObject(i);
				if (jsonData == null) continue;
				String memotext = jsonData.optString("memotext");
				// The literal text "null" from the server is shown as empty.
				if (memotext.equals("null")) memotext = "";

				DaoInterviewClassroomQuestion2 dao = new DaoInterviewClassroomQuestion2();
				dao.setSubject(jsonData.optString("subject").trim());
				dao.setType(jsonData.optString("type"));
				dao.setImagesrc(jsonData.optString("imagesrc"));
				dao.setUrl(jsonData.optString("mp4url"));
				dao.setSeq(jsonData.optString("seq"));
				dao.setQuseq(jsonData.optString("quseq"));
				dao.setViewcount(jsonData.optString("viewcount"));
				dao.setAnswersetseq(jsonData.optString("answerseq"));
				dao.setDuration(jsonData.optString("duration"));
				dao.setName(jsonData.optString("name"));
				dao.setContent(jsonData.optString("content"));
				// Same pairing as MyInterviewClassroom: toronqtime is the wait time and wait_time
				// the answer time.
				dao.setWaittime(jsonData.optInt("toronqtime"));
				dao.setAnswertime(jsonData.optInt("wait_time"));
				dao.setVoice_sink(jsonData.optString("voice_sink"));
				dao.setLang(jsonData.optString("lang"));
				dao.setMemotext(memotext);
				questions.add(dao);
			}
		}

		// roomseq, name, public2, myinterviewroomadded and type come from the tapped row; subject,
		// subscribed and content come from this reply.
		Intent intent = new Intent(this, InterviewClassroomDetail.class);
		intent.putExtra("list", questions);
		intent.putExtra("roomseq", roomseq);
		intent.putExtra("name", name);
		intent.putExtra("subject", root.optString("subject"));
		intent.putExtra("public2", public2);
		intent.putExtra("subscribed", root.optString("subscribed"));
		intent.putExtra("myinterviewroomadded", myinterviewroomadded);
		intent.putExtra("type", type);
		intent.putExtra("content", root.optString("content"));
		startActivity(intent);
	}

	private void Dialog(String content) {
		// Built on dialogContext(), so it shows over TabHome when this screen is embedded there.
		new AlertDialog.Builder(dialogContext())
				.setTitle(getString(R.string.notifications))
				.setMessage(content)
				.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}
}
