/*
 * Shows the detail of one consultant request: a horizontal strip of numbered answer items, a video
 * or text pane for the selected item, a five-star rating and a message button with a count.
 * Starting data arrives in the launching intent. On each resume the activity posts a detail
 * request whose reply refreshes the stars and the count, and the message button posts a history
 * request whose reply opens the comment list screen. Both requests store their kind in MODE and
 * their form fields in postParameters, and then run through RetriveTask. processEntity reads the
 * JSON reply and branches on MODE.
 */
package com.lorlelix.selfview.consultant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity has three parts: the request methods set the shared fields, RetriveTask sends the
 * POST off the main thread, and processEntity with its two json helpers updates the screen or
 * opens the next one.
 */
public class Tabinside_ListRequestConsultant_Detail extends BaseActivity {
    // tag 구분자
    static final int GET_COMMENT_LIST = 1001;
    /**
     * MODE is only ever set to one of these two values, and processEntity's switch has a case for
     * each.
     */
    static final int GET_REQUEST_CONSULTANT_DETAIL = 1002;

    private MyListAdapter myListAdapter;
    /**
     * Index into daoResultPreviews of the item the user last tapped that has an answer, or -1
     * until then. The adapter highlights the row whose index equals this value.
     */
    int position = -1;
    /**
     * The same list object is given to MyListAdapter, so notifyDataSetChanged redraws from this
     * data.
     */
    ArrayList<DaoResultPreview> daoResultPreviews;
    ArrayList<DaoCampusEvalResult> arlistCampusEvalResults;

    ImageView imgThumbnail;
    VideoView video;
    ImageView imagePlay;
    TextView txtResult, txtQuestion;
    LinearLayout linearThumbnail;
    LinearLayout linearMain;

	Button btnMsg;
	Dialog dialogResult;

	String answerset_seq;
	String professorseq;
	String ncsseq;
	/**
	 * Rating score, or -1 when there is none. It chooses which web screen linearRating opens, and
	 * a detail reply replaces it.
	 */
	int starpoint;

    /**
     * Kind of the request being built. It is set before RetriveTask is created, because the task
     * copies it in its field initializer.
     */
    int MODE;
    /**
     * Count shown on btnMsg until a detail reply replaces the label.
     */
    int coachinghistorycount;
    ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
    HorizontalListView list;
    LocalDataStore localDataStore;
    ProgressDialog progressDialog;
    /**
     * Form fields for the next request. Each request method builds a new list instead of clearing
     * the old one, so a task already holding the previous list keeps it unchanged.
     */
    ArrayList<NameValuePair> postParameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_request_consultant_detail);

        localDataStore = LocalDataStore.getInstance(this);
        progressDialog = new ProgressDialog(Tabinside_ListRequestConsultant_Detail.this);
        // A single spinner dialog is shared by both requests. The reply handlers, the JSON error
        // path and the null-response path are where it is dismissed.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // starpoint defaults to -1, which means no rating, and the history count defaults to 0
        // when the extras are absent.
        starpoint = intent.getIntExtra("starpoint", -1);
        ncsseq = intent.getStringExtra("ncsseq");
        answerset_seq = intent.getStringExtra("seq");
        professorseq = intent.getStringExtra("professorseq");
        final String memberseq = intent.getStringExtra("memberseq");
        coachinghistorycount = intent.getIntExtra("coachinghistorycount", 0);

        Log2.i("starpoint:" + starpoint);
        Log2.i("answerset_seq:" + answerset_seq);
        Log2.i("memberseq:" + memberseq);

        // Unchecked cast of the serialized list. Every later step that indexes items relies on
        // this extra being present.
        daoResultPreviews = (ArrayList<DaoResultPreview>) intent.getSerializableExtra("list");

        arlistCampusEvalResults = (ArrayList<DaoCampusEvalResult>) intent.getSerializableExtra("list2");

        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		linearMain = (LinearLayout) findViewById(R.id.linearMain);

        imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
        linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);
        video = (VideoView) findViewById(R.id.video);
        imagePlay = (ImageView) findViewById(R.id.imagePlay);
        txtResult = (TextView) findViewById(R.id.txtResult);
        txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        TextView txtName = (TextView) findViewById(R.id.txtName);
		LinearLayout linearRating = (LinearLayout) findViewById(R.id.linearRating);
        imgStar1 = (ImageView) findViewById(R.id.imgStar1);
        imgStar2 = (ImageView) findViewById(R.id.imgStar2);
        imgStar3 = (ImageView) findViewById(R.id.imgStar3);
        imgStar4 = (ImageView) findViewById(R.id.imgStar4);
        imgStar5 = (ImageView) findViewById(R.id.imgStar5);

		btnMsg = (Button) findViewById(R.id.btnMsg);
		// The count goes in parentheses after the label text, so a count of 3 gives "<label>(3)".
		btnMsg.setText(getString(R.string.Consultant_Message) + "(" + coachinghistorycount + ")");
		btnMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getCommentList(answerset_seq);
			}
		});

		// With no rating (-1), the writing screen opens and gets the member and ncs sequence
		// numbers. Otherwise the read-only assessment opens and gets professorseq under the key
		// "seq".
		linearRating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (starpoint == -1) {
                    intent = new Intent(Tabinside_ListRequestConsultant_Detail.this, WebDirectAssessmentWriting.class);
                    intent.putExtra("answersetseq", answerset_seq);
                    intent.putExtra("memberseq", memberseq);
                    intent.putExtra("ncsseq", ncsseq);
                    startActivity(intent);
                } else {
                    intent = new Intent(Tabinside_ListRequestConsultant_Detail.this, WebDirectAssessment.class);
                    intent.putExtra("answersetseq", answerset_seq);
                    intent.putExtra("seq", professorseq);
                    startActivity(intent);
                }
            }
        });

		txtName.setText(name);
		// Stars first come from the intent value. onResume's request later replaces them with the
		// server's score.
		setCustomRatingStar(imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, starpoint);

		list = (HorizontalListView) findViewById(R.id.list);
		myListAdapter = new MyListAdapter(this, daoResultPreviews);
		list.setAdapter(myListAdapter);
		list.setOnItemClickListener(itemClickListener);

        // Showing the play overlay again when playback ends lets the user replay the clip.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                imagePlay.setVisibility(View.VISIBLE);
            }
        });

        // Plays the file of the item at position. This needs an item to have been tapped first,
        // because the index is used directly on the list.
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log2.i("onClick");
                imagePlay.setVisibility(View.GONE);

                Uri video1 = Uri.parse(daoResultPreviews.get(position).getFilePath());
                video.setVideoURI(video1);
                video.start();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // This also runs when the user comes back from the assessment screens, so the stars and
        // count show any rating made there.
        GetRequestConsultantDetail(answerset_seq);
        super.onResume();
    }

    // 컨설턴트 상담 요청 결과 상세보기
    private void GetRequestConsultantDetail(String answersetSeq) {
        // MODE must be set before the task is constructed, because the task reads it then.
        MODE = GET_REQUEST_CONSULTANT_DETAIL;
        progressDialog.show();

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("answersetseq", answersetSeq));
        postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
        postParameters.add(new BasicNameValuePair("professorseq", professorseq));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));

        // Only on a device whose model string contains this value, an extra angle field of 270 is
        // sent.
        if (Build.MODEL.contains("SHV-E330")) {
            postParameters.add(new BasicNameValuePair("angle", "270"));
            Log2.i("angle:" + "270");
        }

        String url;
        // For the "CN" login language a fixed host is used. Otherwise the host is built from the
        // school code, and String.replace swaps every occurrence of the domain segment for
        // getThirdDomain().
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10" + "/ajax/" + "app.loadmyview.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".interview.co.kr.example" + "/ajax/" + "app.loadmyview.ajax.php";

            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
        new RetriveTask().execute(url);
    }

	/**
	 * Selecting an item whose answer does not exist only shows a toast. Otherwise a null type or
	 * any type other than "1" plays the item's video file, and type "1" shows its text answer.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (daoResultPreviews.get(position).isExist()) {
				// The parameter shadows the field, so the outer field is set explicitly for the
				// adapter and the play overlay.
				Tabinside_ListRequestConsultant_Detail.this.position = position;

				// The literal string "null" counts as no question and hides the label. Otherwise
				// the label is 1-based, so index 2 shows "3. " followed by the question.
				if (daoResultPreviews.get(position).getQuestsion().equals("null")) {
					txtQuestion.setVisibility(View.GONE);
				} else {
					txtQuestion.setText((Tabinside_ListRequestConsultant_Detail.this.position + 1) + ". "
							+ daoResultPreviews.get(position).getQuestsion());
					txtQuestion.setVisibility(View.VISIBLE);
				}
				// Redraws the strip so that the newly selected button takes the theme color.
				myListAdapter.notifyDataSetChanged();

				imagePlay.setVisibility(View.GONE);

				if (daoResultPreviews.get(Tabinside_ListRequestConsultant_Detail.this.position).getType() == null) {
					txtResult.setVisibility(View.GONE);
					if (video == null) {
                        return;
                    } else if (video.isPlaying()) {
						video.stopPlayback();
					}

					try {
						Uri video1 = Uri.parse(daoResultPreviews.get(Tabinside_ListRequestConsultant_Detail.this.position).getFilePath());
						video.setVideoURI(video1);
						video.start();
						// The first play swaps the thumbnail for the video view. Later plays find
						// the view already visible and leave the layout alone.
						if (video.getVisibility() != View.VISIBLE) {
							linearThumbnail.setVisibility(View.GONE);
							video.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log2.e(e.getMessage());
					}
				} else if (daoResultPreviews.get(Tabinside_ListRequestConsultant_Detail.this.position).getType().equals("1")) {
					linearThumbnail.setVisibility(View.GONE);
					video.setVisibility(View.GONE);
					imagePlay.setVisibility(View.GONE);
					txtResult.setVisibility(View.VISIBLE);

					String txt = daoResultPreviews.get(Tabinside_ListRequestConsultant_Detail.this.position).getText();
					// A null, blank or literal "null" text is replaced with the R.string.no
					// message centered. Real text is vertically centered instead.
					if (txt == null) {
						txt = getString(R.string.no);
						txtResult.setGravity(Gravity.CENTER);
					} else if (txt.trim().length() == 0 || txt.equals("null")) {
						txt = getString(R.string.no);
						txtResult.setGravity(Gravity.CENTER);
					} else {
						txtResult.setGravity(Gravity.CENTER_VERTICAL);
					}

					txtResult.setText(txt);

				} else {
					txtResult.setVisibility(View.GONE);
					if (video == null) {
                        return;
                    } else if (video.isPlaying()) {
						video.stopPlayback();
					}

					try {
						Uri video1 = Uri.parse(daoResultPreviews.get(Tabinside_ListRequestConsultant_Detail.this.position).getFilePath());
						video.setVideoURI(video1);
						video.start();
						if (video.getVisibility() != View.VISIBLE) {
							linearThumbnail.setVisibility(View.GONE);
							video.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log2.e(e.getMessage());
					}
				}

			} else {
				Toast.makeText(Tabinside_ListRequestConsultant_Detail.this, "해당 문항에 대한 답변이 없습니다.",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

    /**
     * Maps a 0–100 score to stars. All five are reset first, then -1 leaves none lit. Exactly 100
     * lights five, ≥80 four, ≥60 three, ≥40 two and ≥20 one. A score under 20, including 0, lights
     * none. For example, 75 lights three, and 101 falls into the ≥80 branch and lights four.
     */
    private void setCustomRatingStar(ImageView imgStar1, ImageView imgStar2, ImageView imgStar3, ImageView imgStar4,
                                     ImageView imgStar5, int point) {
        imgStar1.setImageResource(R.drawable.star_off);
        imgStar2.setImageResource(R.drawable.star_off);
        imgStar3.setImageResource(R.drawable.star_off);
        imgStar4.setImageResource(R.drawable.star_off);
        imgStar5.setImageResource(R.drawable.star_off);

        if (point == -1) {
            return;
        } else if (point == 100) {
            imgStar1.setImageResource(R.drawable.star_on);
            imgStar2.setImageResource(R.drawable.star_on);
            imgStar3.setImageResource(R.drawable.star_on);
            imgStar4.setImageResource(R.drawable.star_on);
            imgStar5.setImageResource(R.drawable.star_on);
        } else if (point >= 80) {
            imgStar1.setImageResource(R.drawable.star_on);
            imgStar2.setImageResource(R.drawable.star_on);
            imgStar3.setImageResource(R.drawable.star_on);
            imgStar4.setImageResource(R.drawable.star_on);
        } else if (point >= 60) {
            imgStar1.setImageResource(R.drawable.star_on);
            imgStar2.setImageResource(R.drawable.star_on);
            imgStar3.setImageResource(R.drawable.star_on);
        } else if (point >= 40) {
            imgStar1.setImageResource(R.drawable.star_on);
            imgStar2.setImageResource(R.drawable.star_on);
        } else if (point >= 20) {
            imgStar1.setImageResource(R.drawable.star_on);
        }
    }

    /**
     * Posts only the answer set and language. The reply is handled by
     * jsonInterviewResultCommentList through processEntity.
     */
    private void getCommentList(String answersetSeq) {
        progressDialog.show();
        // MODE is set here after the spinner is shown but still before the task is created, which
        // is the order that matters.
        MODE = GET_COMMENT_LIST;

        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("answersetseq", answersetSeq));
        postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
        Log2.i("answersetseq:" + answersetSeq);

        String url;
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10" + "/ajax/" + "app.web.coachinghistory.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".interview.co.kr.example" + "/ajax/" + "app.web.coachinghistory.ajax.php";

            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }

        // The host is chosen by the same rule as in GetRequestConsultantDetail.
        new RetriveTask().execute(url);
    }

    @Override
    protected void onPause() {
        Log2.i("onPause");
        // Only a clip that is playing is stopped and swapped back to the thumbnail. A view whose
        // clip has already ended stays as it is.
        if (video != null) {
            if (video.isPlaying()) {
                imagePlay.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                linearThumbnail.setVisibility(View.VISIBLE);
                video.stopPlayback();
            }
        }
        super.onPause();
    }

    /**
     * Both request methods set MODE and replace postParameters before creating this task. The task
     * copies both fields when it is created and restores its MODE before processEntity picks its
     * branch, so two requests in flight at once each keep their own.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
        private final int mode = MODE;
        private final ArrayList<NameValuePair> taskParameters = postParameters;

        @Override
        protected String doInBackground(String... params) {
            // A new client is made for each request, with 10-second connection and read timeouts.
            HttpClient client = new DefaultHttpClient();

            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
            HttpPost post = new HttpPost(params[0]);
            HttpResponse response;

            try {
                // If encoding fails, the error is only logged and the POST is sent without a body.
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(taskParameters, HTTP.UTF_8);
                post.setEntity(ent);
            } catch (UnsupportedEncodingException e) {
                // writing error to Log
                e.printStackTrace();
            }

            String res = null;
            // Each network failure is only logged and leaves res null. Any HTTP status that has a
            // body is returned as text, whatever its code.
            try {
                response = client.execute(post);
                if (response.getEntity() != null) {
                    try {
                        res = EntityUtils.toString(response.getEntity());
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
            }

            // The connection manager is shut down after every request, so no connection is reused.
            client.getConnectionManager().shutdown();
            return res;
        }

        @Override
        protected void onPostExecute(String res) {

            // A null reply dismisses the spinner here and shows a server error toast. For a
            // non-null reply, processEntity and its helpers dismiss the spinner.
            if (res != null) {
                MODE = mode;
                try {
                    processEntity(res);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(Tabinside_ListRequestConsultant_Detail.this, getString(R.string.server_error),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Expects a JSON object with "result" and "resulttext". A "0" result shows resulttext in a
     * notice. Any other value is dispatched by MODE. If a key is missing or the JSON is malformed,
     * the catch dismisses the spinner and shows a server error toast. For example,
     * {"result":"0","resulttext":"x"} shows a notice reading x.
     */
    private void processEntity(String paramString) throws IllegalStateException, IOException {
        Log2.i("res : " + paramString);
        try {
            JSONObject json = new JSONObject(paramString);

            String result = json.getString("result").toString();
            String resulttext = json.getString("resulttext").toString();

            if (result.equals("0")) {
                progressDialog.dismiss();

                Dialog(resulttext);

            } else {
                switch (MODE) {
                    case GET_REQUEST_CONSULTANT_DETAIL: {
                        // optString returns "" when the key is absent, so a missing count and "0"
                        // are both treated as no questions. The dialog is shown and the activity
                        // finishes when it closes.
                        if (json.optString("question_cnt").toString().equals("0")
                                || json.optString("question_cnt").toString().equals("")) {
                            progressDialog.dismiss();

                            Dialog(getString(R.string.NoData)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        } else {
                            // The helper updates the stars and count and then dismisses the
                            // spinner itself.
                            jsonInterviewResultDetail(json);
                        }
                    }
                    break;

                    case GET_COMMENT_LIST: {
                        progressDialog.dismiss();
                        // The spinner is dismissed before parsing, so the next screen opens
                        // without it showing.
                        jsonInterviewResultCommentList(json);
                    }
                    break;
                }
            }

        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(Tabinside_ListRequestConsultant_Detail.this, getString(R.string.server_error),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * historycount is used as the number of entries to read from the "history" array. optInt gives
     * 0 when the key is absent, and then an empty list is sent. A JSONException is only logged,
     * and no screen is opened.
     */
    private void jsonInterviewResultCommentList(JSONObject json) {
        try {
            int historycount = json.optInt("historycount");

            ArrayList<DaoHistory> list = new ArrayList<DaoHistory>();
            if (historycount > 0) {
                JSONArray jsonaryData = json.getJSONArray("history");

                for (int i = 0; i < historycount; i++) {
                    JSONObject jsonObject = jsonaryData.getJSONObject(i);
                    // optString gives an empty string for any absent field, so every DaoHistory
                    // field is non-null.
                    String type = jsonObject.optString("type").toString();
                    String regdate = jsonObject.optString("regdate").toString();
                    String content = jsonObject.optString("content").toString();
                    String userseq = jsonObject.optString("userseq").toString();
                    String regdatedate = jsonObject.optString("regdatedate").toString();
                    String name = jsonObject.optString("name").toString();
                    String membertype = jsonObject.optString("membertype").toString();
                    String seq = jsonObject.optString("seq").toString();
                    String voicefile = jsonObject.optString("voicefile").toString();
                    String voicefileurl = jsonObject.optString("voicefileurl").toString();

                    DaoHistory daoHistory = new DaoHistory();
                    daoHistory.setType(type);
                    daoHistory.setRegdate(regdate);
                    daoHistory.setContent(content);
                    daoHistory.setUserseq(userseq);
                    daoHistory.setRegdatedate(regdatedate);
                    daoHistory.setName(name);
                    daoHistory.setMembertype(membertype);
                    daoHistory.setSeq(seq);
                    daoHistory.setVoicefile(voicefile);
                    daoHistory.setVoicefileurl(voicefileurl);
                    list.add(daoHistory);
                }

                // The four tallies are sent only when history entries exist. The empty branch
                // passes just the list and the sequence number.
                int normalcount = json.optInt("normalcount");
                int goodcount = json.optInt("goodcount");
                int replycount = json.optInt("replycount");
                int globalrequest = json.optInt("globalrequest");

                Intent intent = new Intent(Tabinside_ListRequestConsultant_Detail.this, ListInterviewResultDetailRatingCommentList.class);
                intent.putExtra("list", list);
                intent.putExtra("normalcount", normalcount);
                intent.putExtra("goodcount", goodcount);
                intent.putExtra("replycount", replycount);
                intent.putExtra("globalrequest", globalrequest);
                intent.putExtra("seq", answerset_seq);
                startActivity(intent);
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                Intent intent = new Intent(Tabinside_ListRequestConsultant_Detail.this, ListInterviewResultDetailRatingCommentList.class);
                intent.putExtra("list", list);
                intent.putExtra("seq", answerset_seq);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void jsonInterviewResultDetail(JSONObject json) throws JSONException {
        // A score of 0, or one missing from the reply, becomes -1. This leaves every star off and
        // makes linearRating open the writing screen. A score of 60 lights three stars.
        starpoint = json.optInt("coachingstarpoint");
        if (starpoint == 0) {
            starpoint = -1;
        }

        int historycount = json.optInt("coachinghistorycount");

        Log2.i("coachingstarpoint:" + starpoint);
        Log2.i("coachinghistorycount:" + historycount);
        setCustomRatingStar(imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, starpoint);
        // Replaces the label set from the intent extra, for example "<label>(5)" when the reply
        // carries 5.
        btnMsg.setText(getString(R.string.Consultant_Message) + "(" + historycount + ")");

        progressDialog.dismiss();
    }

    /**
     * A notice with a single Close button that only cancels the dialog. Returns the shown dialog.
     */
    private AlertDialog Dialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notifications));
        builder.setMessage(msg)
                .setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // cancel() also dismisses the dialog, so a dismiss listener attached to the returned
        // dialog, like the finish one in processEntity, runs on Close or on Back.
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Draws one numbered button for each preview item and colors it by whether it is selected or
     * has an answer.
     */
    public class MyListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ArrayList<DaoResultPreview> daoResultPreviews;
        Context context;

        public MyListAdapter(Context c, ArrayList<DaoResultPreview> daoResultPreviews) {
            super();
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context = c;
            this.daoResultPreviews = daoResultPreviews;
        }

        @Override
        public int getCount() {
            return daoResultPreviews.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the question text rather than the preview object.
            return daoResultPreviews.get(position).getQuestsion();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused, so text and background are reset on every call.
            if (view == null) {
                view = inflater.inflate(R.layout.simple_item, parent, false);
            }
            Button btn = ((Button) view.findViewById(R.id.btnNum));
            btn.setText(" " + (position + 1) + " ");
            // Selection is checked first, so the selected item shows the theme color even if it
            // has no answer. Items without an answer show gray, and all others use the stroked
            // background.
            if (position == Tabinside_ListRequestConsultant_Detail.this.position) {
                btn.setBackgroundResource(R.color.main_theme_color);
            } else if (!daoResultPreviews.get(position).isExist()) {
                btn.setBackgroundResource(R.color.gray);
            } else {
                btn.setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
            }

            return view;
        }
    }
}
