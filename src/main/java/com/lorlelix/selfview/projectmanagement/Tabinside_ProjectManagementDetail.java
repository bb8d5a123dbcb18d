/*
 * Shows the detail of one interview answer set: a horizontal strip of numbered questions, where
 * tapping one plays that answer's video or shows its text, plus a five-star rating and a message
 * button showing a count. Most data arrives in the launching Intent, and each resume posts to the
 * server again to refresh the rating and message count. Both server calls build postParameters and
 * set MODE, then start a RetriveTask that posts in the background and hands the JSON reply to
 * processEntity. processEntity dispatches on MODE to jsonInterviewResultDetail or
 * jsonInterviewResultCommentList. The rating area opens one of two web screens, depending on
 * whether starpoint is -1.
 */
package com.lorlelix.selfview.projectmanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.HorizontalListView;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.WebDirectAssessment;
import com.lorlelix.selfview.WebDirectAssessmentWriting;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoHistory;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.selfview.mypage.ListInterviewResultDetailRatingCommentList;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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

public class Tabinside_ProjectManagementDetail extends BaseActivity
{
	/**
	 * Views looked up once in onCreate and reused by the click handlers, onPause and the response
	 * handlers.
	 */
	LinearLayout linearMain,linearThumbnail;
	Button btnMsg;
	ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, imgThumbnail, imagePlay;

	/**
	 * Form body for the next request, rebuilt by GetRequestConsultantDetail or getCommentList; it
	 * must be filled before a RetriveTask is constructed, because the task captures it in a field
	 * initializer.
	 */
	ArrayList<NameValuePair> postParameters;

	/**
	 * Request codes stored in MODE; processEntity switches on them to pick the parser for the
	 * reply.
	 */
	final static int GET_REQUEST_CONSULTANT_DETAIL = 1002;
	final static int GET_COMMENT_LIST = 1001;
	/**
	 * Set by each request method before its task is created; the task captures it and writes it
	 * back before processEntity reads it.
	 */
	int MODE;

	/**
	 * Index of the last tapped question; it starts at 0, so the play overlay plays the first item
	 * until another is tapped. coachinghistorycount only sets the first button label.
	 */
	int position = 0,coachinghistorycount;

	/**
	 * Taken from the "list" extra and shared with the adapter; each entry supplies question text,
	 * type, answer text and file path.
	 */
	ArrayList<DaoResultPreview> daoResultPreviews;

	// 멤버변수
	ArrayList<DaoCampusEvalResult> arlistCampusEvalResults;

	String professorseq;
	String answerset_seq;

	LocalDataStore localDataStore;

	ProgressDialog progressDialog;
	/**
	 * Score from 0 to 100, or -1 for not yet rated; it drives the stars and which screen a rating
	 * tap opens, and the server value overwrites it on each refresh.
	 */
	int starpoint;
	Dialog dialogResult;

	HorizontalListView list;
	VideoView video;
	TextView txtQuestion,txtResult;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_project_management_detail);
		localDataStore = LocalDataStore.getInstance(this);

		// The spinner is shown for each server call and dismissed by the response handlers.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Touches outside the spinner are ignored while a request runs.
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		String strName = intent.getStringExtra("name");
		// Defaults to 0 when the extra is absent.
		starpoint = intent.getIntExtra("starpoint", 0);
		answerset_seq = intent.getStringExtra("seq");
		professorseq = intent.getStringExtra("professorseq");
		// Declared final because the rating click listener captures it.
		final String memberseq = intent.getStringExtra("memberseq");
		coachinghistorycount = intent.getIntExtra("coachinghistorycount",0);
		Log2.i("starpoint:" + starpoint);
		Log2.i("answerset_seq:" + answerset_seq);
		Log2.i("memberseq:" + memberseq);

		// Both lists are passed as Serializable ArrayList extras; the adapter and the item
		// handlers read "list" directly, so the launcher has to supply it.
		daoResultPreviews = (ArrayList<DaoResultPreview>) intent.getSerializableExtra("list");
		arlistCampusEvalResults = (ArrayList<DaoCampusEvalResult>) intent.getSerializableExtra("list2");

		// 위젯 참조
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		linearMain = (LinearLayout) findViewById(R.id.linearMain);
		imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
		linearThumbnail = (LinearLayout)findViewById(R.id.linearThumbnail);
		video = (VideoView) findViewById(R.id.video);
		imagePlay = (ImageView) findViewById(R.id.imagePlay);
		txtResult = (TextView)findViewById(R.id.txtResult);
		txtQuestion = (TextView)findViewById(R.id.txtQuestion);

		TextView txtName = (TextView) findViewById(R.id.txtName);
		LinearLayout linearRating = (LinearLayout) findViewById(R.id.linearRating);

		imgStar1 = (ImageView) findViewById(R.id.imgStar1);
		imgStar2 = (ImageView) findViewById(R.id.imgStar2);
		imgStar3 = (ImageView) findViewById(R.id.imgStar3);
		imgStar4 = (ImageView) findViewById(R.id.imgStar4);
		imgStar5 = (ImageView) findViewById(R.id.imgStar5);


		btnMsg = (Button) findViewById(R.id.btnMsg);
		// Label is the message text followed by the count in parentheses, e.g. "(3)";
		// jsonInterviewResultDetail rewrites it with the server count.
		btnMsg.setText(getString(R.string.Consultant_Message) + "("+coachinghistorycount+")");

		btnMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The history is fetched again on each tap rather than kept from an earlier reply.
				getCommentList(answerset_seq);
			}
		});

		linearRating.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 별점 평가 안되었을 경우
				if (starpoint == -1)
				{
					// Unrated answers go to the writing screen with memberseq; rated ones go to
					// the viewing screen with professorseq passed under the key "seq".
					Intent i = new Intent(Tabinside_ProjectManagementDetail.this, WebDirectAssessmentWriting.class);
					i.putExtra("answersetseq", answerset_seq);
					i.putExtra("memberseq", memberseq);
					startActivity(i);
				}
				else
				// 별점 평가가 되었을 경우
				{
					Intent i = new Intent(Tabinside_ProjectManagementDetail.this, WebDirectAssessment.class);
					i.putExtra("answersetseq", answerset_seq);
					i.putExtra("seq", professorseq);
					startActivity(i);
				}

			}
		});

		txtName.setText(strName);

		// These stars come from the Intent value and are replaced once the detail reply arrives.
		setCustomRatingStar(imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, starpoint);

		list = (HorizontalListView) findViewById(R.id.list);
		// The adapter holds the same list instance that the click handlers index by position.
		MyListAdapter adapter = new MyListAdapter(this, daoResultPreviews);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{		
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Shows the play overlay again after playback ends so the user can replay.
				imagePlay.setVisibility(View.VISIBLE);
			}
		});

		imagePlay.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				Log2.i("onClick");
				imagePlay.setVisibility(View.GONE);
				// Plays the file at position: the last tapped item, or the first if none has been
				// tapped.
				Uri uri = Uri.parse(daoResultPreviews.get(position).getFilePath());
				video.setVideoURI(uri);
				video.start();
			}
		});
		
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		// Runs on each resume, including the first start and the return from a rating screen, so
		// the stars and count are re-read from the server each time.
		GetRequestConsultantDetail(answerset_seq);
		super.onResume();
	}

	private void GetRequestConsultantDetail(String answerset_seq)
	{
		// MODE must be set before the task is constructed, since the task copies it then.
		MODE = GET_REQUEST_CONSULTANT_DETAIL;
		progressDialog.show();
		// A new list each call means a task already in flight keeps the parameters it captured.
		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("answersetseq", answerset_seq));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("professorseq", professorseq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));

		String model = android.os.Build.MODEL;

		Log2.i("model:" + model);
		// 특정 기기는 영상 회전 각도를 함께 보냄
		if (model.contains("SHV-E330"))
		{
			postParameters.add(new BasicNameValuePair("angle", "270"));
			Log2.i("angle:" + 270);
		}

		Log2.i("answersetseq:" + answerset_seq);
		Log2.i("userseq:" + localDataStore.getMemberSeq());

		String webAddress = "";
		// 중국일 경우
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
		{
			webAddress = "https://203.0.113.10/ajax/app.loadmyview.ajax.php";
		}
		else
		{
			webAddress = ("https://" + localDataStore.getSchoolCode() + ".appserver.example/ajax/app.loadmyview.ajax.php")
					.replace("example", localDataStore.getThirdDomain());
		}

		// A fresh task is needed per request because an AsyncTask can execute only once.
		new RetriveTask().execute(webAddress);
	}

	/**
	 * Maps the score onto five stars in steps of 20: 100 lights five, 80–99 four, 60–79 three,
	 * 40–59 two, 20–39 one, and anything below 20 (including -1) none. For example, 75 lights
	 * three stars.
	 */
	private void setCustomRatingStar(ImageView imgStar1, ImageView imgStar2, ImageView imgStar3, ImageView imgStar4,
			ImageView imgStar5, int starpoint)
	{
		// 초기값
		imgStar1.setImageResource(R.drawable.star_off);
		// Every star is reset first, so a lower score clears stars lit by an earlier call.
		imgStar2.setImageResource(R.drawable.star_off);
		imgStar3.setImageResource(R.drawable.star_off);
		imgStar4.setImageResource(R.drawable.star_off);
		imgStar5.setImageResource(R.drawable.star_off);

		if (starpoint == -1)
		{
			// 평가 하지 않음 회색
		}
		else
		{
			if (starpoint == 100)
			{
				imgStar1.setImageResource(R.drawable.star_on);
				imgStar2.setImageResource(R.drawable.star_on);
				imgStar3.setImageResource(R.drawable.star_on);
				imgStar4.setImageResource(R.drawable.star_on);
				imgStar5.setImageResource(R.drawable.star_on);
			}
			else if (starpoint >= 80)
			{
				imgStar1.setImageResource(R.drawable.star_on);
				imgStar2.setImageResource(R.drawable.star_on);
				imgStar3.setImageResource(R.drawable.star_on);
				imgStar4.setImageResource(R.drawable.star_on);
			}
			else if (starpoint >= 60)
			{
				imgStar1.setImageResource(R.drawable.star_on);
				imgStar2.setImageResource(R.drawable.star_on);
				imgStar3.setImageResource(R.drawable.star_on);
			}
			else if (starpoint >= 40)
			{
				imgStar1.setImageResource(R.drawable.star_on);
				imgStar2.setImageResource(R.drawable.star_on);
			}
			else if (starpoint >= 20)
			{
				imgStar1.setImageResource(R.drawable.star_on);
			}
		}
	}

	/**
	 * Sends only answersetseq and the country code, and picks the host the same way as the detail
	 * request, using the coachinghistory endpoint.
	 */
	private void getCommentList(String answerset_seq)
	{
		progressDialog.show();
		MODE = GET_COMMENT_LIST;
		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("answersetseq", answerset_seq));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		Log2.i("answersetseq:" + answerset_seq);

		String webAddress = "";
		// 중국일 경우
		if (localDataStore.getSelectLoginLanguage().equals("CN"))
		{
			webAddress = "https://203.0.113.10/ajax/app.web.coachinghistory.ajax.php";
		}
		else
		{
			webAddress = ("https://" + localDataStore.getSchoolCode() + ".appserver.example/ajax/app.web.coachinghistory.ajax.php")
					.replace("example", localDataStore.getThirdDomain());
		}

		new RetriveTask().execute(webAddress);
	}

	/**
	 * The task copies MODE and postParameters when it is created and restores its MODE before
	 * processEntity reads it, so two requests in flight at once each keep their own.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Field initializers run on the UI thread when the task is constructed, before execute,
		 * which captures the request's own mode and body.
		 */
		private final int mode = MODE;
		/**
		 * Holds the list reference; because each request method builds a new list, a later request
		 * does not change this one.
		 */
		private final ArrayList<NameValuePair> taskParameters = postParameters;

		@Override
		protected String doInBackground(String... params)
		{
			HttpClient httpclient = new DefaultHttpClient();
			// Both connect and read time out after 10 seconds; a timeout is caught below and
			// leaves response null.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000); // 10초
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000); // 10초

			HttpPost httppost = new HttpPost(params[0]);
			try
			{
				// Parameters are sent URL-form-encoded in UTF-8.
				httppost.setEntity(new UrlEncodedFormEntity(taskParameters, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// Stays null if the entity is missing or any listed exception is caught, which
			// onPostExecute treats as a failed connection.
			String response = null;
			try
			{
				HttpResponse httpResponse = httpclient.execute(httppost);
				HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null)
				{
					try
					{
						response = EntityUtils.toString(httpEntity);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (ConnectTimeoutException e)
			{
				e.printStackTrace();
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (HttpHostConnectException e)
			{
				e.printStackTrace();
			}
			catch (ConnectException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Connections are released after success as well as after any caught exception.
			httpclient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{

			// A null result from a failed request closes the spinner and shows connection_failed.
			if (result != null)
			{
				// Puts back the mode captured at construction, so processEntity parses the reply
				// as the request that produced it.
				MODE = mode;
				try
				{
					processEntity(result);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				progressDialog.dismiss();
				Toast.makeText(Tabinside_ProjectManagementDetail.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Saves the index so the play overlay later replays this item.
			Tabinside_ProjectManagementDetail.this.position = position;
			// The literal string "null" from the server hides the question; otherwise it is
			// numbered from 1, so index 2 shows "3. " plus the text.
			if (daoResultPreviews.get(position).getQuestsion().equals("null"))
			{
				txtQuestion.setVisibility(View.GONE);
			}
			else
			{
				txtQuestion.setText((Tabinside_ProjectManagementDetail.this.position+1)+". "+daoResultPreviews.get(position).getQuestsion());
				txtQuestion.setVisibility(View.VISIBLE);
			}

			// Only the child views currently attached to the strip are checked: the tapped one
			// gets a solid theme fill and the rest get the stroked background.
			for (int i=0;i<list.getChildCount();i++)
			{
				if (list.getChildAt(i) == v){
					Button btnNum= (Button) list.getChildAt(i).findViewById(R.id.btnNum);
					btnNum.setBackgroundResource(R.color.main_theme_color);
				}
				else{
					Button btnNum= (Button) list.getChildAt(i).findViewById(R.id.btnNum);
					btnNum.setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
				}
			}

			// A null type and any type other than "1" take the video branches; type "1" shows a
			// text answer instead.
			imagePlay.setVisibility(View.GONE);
			if (daoResultPreviews.get(Tabinside_ProjectManagementDetail.this.position).getType() == null)
			{
				txtResult.setVisibility(View.GONE);
				if (video == null) return;
				
				if (video.isPlaying())
				{
					video.stopPlayback();
				}

				try
				{
					Uri uri = Uri.parse(daoResultPreviews.get(Tabinside_ProjectManagementDetail.this.position).getFilePath());
					video.setVideoURI(uri);
					video.start();

					// The first video shown replaces the thumbnail container; later taps skip this
					// because the video is already visible.
					if (video.getVisibility() != View.VISIBLE)
					{
						linearThumbnail.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e)
				{
					Log2.e(e.getMessage());
				}
			}
			else if (daoResultPreviews.get(Tabinside_ProjectManagementDetail.this.position).getType().equals("1"))
			{
				linearThumbnail.setVisibility(View.GONE);
				video.setVisibility(View.GONE);
				imagePlay.setVisibility(View.GONE);
				txtResult.setVisibility(View.VISIBLE);
				String text = daoResultPreviews.get(Tabinside_ProjectManagementDetail.this.position).getText();
				if (text == null)
				{
					text = getString(R.string.no);
					txtResult.setGravity(Gravity.CENTER);
				}
				else if (text.trim().length() == 0 || text.equals("null"))
				{
					text = getString(R.string.no);
					txtResult.setGravity(Gravity.CENTER);
				}
				else{
					txtResult.setGravity(Gravity.CENTER_VERTICAL);
				}

				txtResult.setText(text);
			}
			else
			{
				txtResult.setVisibility(View.GONE);
				if (video == null) return;
				if (video.isPlaying())
				{
					video.stopPlayback();
				}

				try
				{
					Uri uri = Uri.parse(daoResultPreviews.get(Tabinside_ProjectManagementDetail.this.position).getFilePath());
					video.setVideoURI(uri);
					video.start();

					if (video.getVisibility() != View.VISIBLE)
					{
						linearThumbnail.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e)
				{
					Log2.e(e.getMessage());
				}
			}
		}
	};
	

	@Override
	protected void onPause()
	{
		Log2.i("onPause");
		// Only a playing video is stopped; its view is hidden and the thumbnail shown, so the next
		// tap makes it visible again through the visibility check in the item handler.
		if (video != null)
		{			
			if (video.isPlaying())
			{
				imagePlay.setVisibility(View.GONE);
				video.setVisibility(View.GONE);
				linearThumbnail.setVisibility(View.VISIBLE);
				video.stopPlayback();
			}
		}
		super.onPause();
	}

	// 전문을 파싱하는 함수
	private void processEntity(String res) throws IllegalStateException, IOException
	{
		Log2.i("res : " + res);
		JSONObject jsonObject = null;

		try
		{
			// A reply that is not JSON, or lacks "result" or "resulttext", raises JSONException
			// and ends in the server_error toast below.
			jsonObject = new JSONObject(res);

			String strRESULT = jsonObject.getString("result").toString();
			String strRESULT_TEXT = jsonObject.getString("resulttext").toString();

			// 에러인 경우 result는 0 리턴시 resultText 는 에러 메세지이다.
			if (strRESULT.equals("0"))
			{
				progressDialog.dismiss();
				Dialog(strRESULT_TEXT);
			}
			else
			{
				// MODE was restored from the task that sent this request.
				switch (MODE)
				{
				case GET_REQUEST_CONSULTANT_DETAIL:
					// An empty or missing question_cnt (optString gives "") is treated like zero:
					// the user gets a no-data message and the screen closes when it is closed.
					if (jsonObject.optString("question_cnt").toString().equals("0") || jsonObject.optString("question_cnt").toString().equals(""))
					{
						progressDialog.dismiss();
						Dialog(getString(R.string.NoData)).setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							public void onDismiss(DialogInterface dialog)
							{
								finish();
							}
						});
					}
					else
					{
						jsonInterviewResultDetail(jsonObject);
					}
					break;
				// The spinner is closed before parsing, and the comment parser also closes it on
				// each of its paths.
				case GET_COMMENT_LIST:
				
					progressDialog.dismiss();
					jsonInterviewResultCommentList(jsonObject);
					break;				
				}
			}
		}
		catch (JSONException e)
		{
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Builds one DaoHistory per history entry and opens the comment list screen. When the count is
	 * above zero, the normal, good, reply and globalrequest counts go along too; otherwise only an
	 * empty list and the seq are passed.
	 */
	private void jsonInterviewResultCommentList(JSONObject jsonObject)
	{
		try
		{
			int historycount = jsonObject.optInt("historycount");
			ArrayList<DaoHistory> arlist = new ArrayList<DaoHistory>();
			if (historycount > 0)
			{
				JSONArray jsonArray = jsonObject.getJSONArray("history");

				// Indexes from 0 to historycount-1; an array shorter than that throws
				// JSONException, which is caught below.
				for (int i = 0; i < historycount; i++)
				{
					JSONObject item = jsonArray.getJSONObject(i);
					String type = item.optString("type").toString();
					String regdate = item.optString("regdate").toString();
					String content = item.optString("content").toString();
					String userseq = item.optString("userseq").toString();
					String regdatedate = item.optString("regdatedate").toString();
					String name = item.optString("name").toString();
					String membertype = item.optString("membertype").toString();
					// The entry's "seq" key is stored through setSeq.
					String countseq = item.optString("seq").toString();
					String voicefile = item.optString("voicefile").toString();
					String voicefileurl = item.optString("voicefileurl").toString();
					
					DaoHistory daoHistory = new DaoHistory();
					daoHistory.setType(type);
					daoHistory.setRegdate(regdate);
					daoHistory.setContent(content);
					daoHistory.setUserseq(userseq);
					daoHistory.setRegdatedate(regdatedate);
					daoHistory.setName(name);
					daoHistory.setMembertype(membertype);
					daoHistory.setSeq(countseq);
					daoHistory.setVoicefile(voicefile);
					daoHistory.setVoicefileurl(voicefileurl);

					arlist.add(daoHistory);
				}

				// optInt yields 0 for any missing count.
				int normalcount = jsonObject.optInt("normalcount");
				int goodcount = jsonObject.optInt("goodcount");
				int replycount = jsonObject.optInt("replycount");
				int globalrequest = jsonObject.optInt("globalrequest");
			
				Intent intent = new Intent(Tabinside_ProjectManagementDetail.this, ListInterviewResultDetailRatingCommentList.class);
				intent.putExtra("list", arlist);
				intent.putExtra("normalcount", normalcount);
				intent.putExtra("goodcount", goodcount);
				intent.putExtra("replycount", replycount);
				intent.putExtra("globalrequest", globalrequest);
				intent.putExtra("seq", answerset_seq);	
				startActivity(intent);
				progressDialog.dismiss();
			}
			else
			{
				progressDialog.dismiss();
				Intent intent = new Intent(Tabinside_ProjectManagementDetail.this, ListInterviewResultDetailRatingCommentList.class);
				intent.putExtra("list", arlist);
				intent.putExtra("seq", answerset_seq);	
				startActivity(intent);
			}
		}
		catch (JSONException e)
		{
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void jsonInterviewResultDetail(JSONObject jsonObject) throws JSONException
	{

		// A server value of 0, or a missing one (optInt gives 0), is stored as -1, so the rating
		// tap opens the writing screen. For example, 85 stays 85 and lights four stars.
		starpoint = jsonObject.optInt("coachingstarpoint");
		if (starpoint == 0)
		{
			starpoint = -1;
		}
		// This local shadows the field, so only the button label uses the server count.
		int coachinghistorycount = jsonObject.optInt("coachinghistorycount");
		Log2.i("coachingstarpoint:" + starpoint);
		Log2.i("coachinghistorycount:" + coachinghistorycount);

		setCustomRatingStar(imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, starpoint);
	
		
		btnMsg.setText(getString(R.string.Consultant_Message) + "("+coachinghistorycount+")");

		progressDialog.dismiss();
	}

	/**
	 * Shows msg with a single close button and returns the dialog. Closing only dismisses it.
	 */
	private AlertDialog Dialog(String msg)
	{
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Tabinside_ProjectManagementDetail.this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm
				.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// cancel also dismisses the dialog, which fires any dismiss listener a
						// caller attached, such as the one that finishes the screen when there is
						// no data.
						dialog.cancel();
					}
				});

		AlertDialog alert = alert_confirm.create();
		alert.show();
		return alert;
	}

	/**
	 * Supplies one numbered button per DaoResultPreview for the horizontal strip; getItem returns
	 * the question text rather than the entry.
	 */
	public class MyListAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoResultPreview> daoResultPreviews;

		public MyListAdapter(Context context, ArrayList<DaoResultPreview> daoResultPreviews)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.daoResultPreviews = daoResultPreviews;
		}

		@Override
		public int getCount()
		{
			return daoResultPreviews.size();
		}

		@Override
		public Object getItem(int position)
		{
			return daoResultPreviews.get(position).getQuestsion();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// Recycled views are reused and only have their label and background reset.
			if (view == null)
			{
				view = inflater.inflate(R.layout.simple_item, parent, false);
			}
			
			Button btnNum = (Button)view.findViewById(R.id.btnNum);
			
			// The label is padded with spaces and counts from 1, so position 0 shows " 1 ".
			btnNum.setText(" "+(position+1)+" ");
			
			// Entries whose isExist is false get the solid theme fill; the rest get the stroked
			// background.
			if(!daoResultPreviews.get(position).isExist()){
				btnNum.setBackgroundResource(R.color.main_theme_color);
			}
			else{
				btnNum.setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
			}

			return view;
		}
	}
}
