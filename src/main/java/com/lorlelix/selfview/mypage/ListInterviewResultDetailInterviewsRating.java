/*
 * Renders up to three rating sections (response attitude, response time and ranking score) from a
 * JSON object that must already be stored on SelfviewApplication before this screen opens.
 * onCreate binds every view first and then calls jsonGetInterviewResultQuestionRating once. Each
 * section is hidden when its array key is absent and shown otherwise. When the array has entries,
 * only the first one is read, together with count and average fields taken from the top-level
 * object. Each section then sets a progress value, a red, orange or green bar color chosen by
 * threshold, and a formatted label.
 */
package com.lorlelix.selfview.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.SelfviewApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInterviewResultDetailInterviewsRating extends BaseActivity {
    private JSONObject jsonObject;

    private TextView txtResponseAttitude, txtResponseAttitudeLabel;
    private TextView txtResponseTime, txtResponseTimeLabel;
    private TextView txtAverageScore, txtAverageScoreLabel;
    private RoundCornerProgressBar pbResponseAttitude;
    private RoundCornerProgressBar pbResponseTime;
    private RoundCornerProgressBar pbAverageScore;
    private LinearLayout linearResponseAttitude;
    private LinearLayout linearResponseTime;
    private LinearLayout linearAverageScore;
    SelfviewApplication selfviewApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_interviewresult_detail_interviewrating);

        selfviewApplication = (SelfviewApplication) getApplicationContext();
        // The object must already be set on the application; jsonGetInterviewResultQuestionRating
        // dereferences it without a null check.
        jsonObject = selfviewApplication.jsonObjectInterviewResultAnswersetRating;

        linearResponseAttitude = (LinearLayout) findViewById(R.id.linearResponseAttitude);
        linearResponseTime = (LinearLayout) findViewById(R.id.linearResponseTime);
        linearAverageScore = (LinearLayout) findViewById(R.id.linearAverageScore);
        txtResponseAttitude = (TextView) findViewById(R.id.txtResponseAttitude);
        txtResponseAttitudeLabel = (TextView) findViewById(R.id.txtResponseAttitudeLabel);
        txtResponseTime = (TextView) findViewById(R.id.txtResponseTime);
        txtResponseTimeLabel = (TextView) findViewById(R.id.txtResponseTimeLabel);
        txtAverageScore = (TextView) findViewById(R.id.txtAverageScore);
        txtAverageScoreLabel = (TextView) findViewById(R.id.txtAverageScoreLabel);
        pbResponseAttitude = (RoundCornerProgressBar) findViewById(R.id.pbResponseAttitude);
        pbResponseTime = (RoundCornerProgressBar) findViewById(R.id.pbResponseTime);
        pbAverageScore = (RoundCornerProgressBar) findViewById(R.id.pbAverageScore);

        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after all findViewById calls, because the method writes to those view fields.
        jsonGetInterviewResultQuestionRating(jsonObject);
    }

    private void jsonGetInterviewResultQuestionRating(JSONObject jsonObject) {
        try{
            // optJSONArray returns null when a key is missing or does not hold an array, and that
            // null is what sends a section down the GONE branch.
            JSONArray jsonArrayAttitude = jsonObject.optJSONArray("attitudebyanswerset");
            JSONArray jsonArrayAnswertime = jsonObject.optJSONArray("answertimebyanswerset");
            JSONArray jsonArrayRanking = jsonObject.optJSONArray("rankingbyanswerset");
            int colorAttitude, colorAnswertime, colorRanking;
            if(jsonArrayAttitude == null){
                linearResponseAttitude.setVisibility(View.GONE);
            }else{
                linearResponseAttitude.setVisibility(View.VISIBLE);
                // An empty array leaves the section visible but with its views unfilled.
                if(jsonArrayAttitude.length()>0){
                    JSONObject jo = jsonArrayAttitude.getJSONObject(0);
                    // optString gives an empty string for a missing key; the trailing toString()
                    // does not change the value.
                    String ranking = jo.optString("ranking").toString();
                    String attitude = jo.optString("attitude").toString();
                    // The count and average are read from the top-level object, not from the array
                    // element.
                    String attitudeCount = jsonObject.optString("attitudebyanswersetcount");
                    String attitudeAverage = jsonObject.optString("attitudebyanswersetaverage");
                    // A missing or non-integer attitude throws NumberFormatException, which is not
                    // a JSONException and so is not handled by the catch at the end of this
                    // method.
                    int attitudeInt = Integer.parseInt(attitude);
                    pbResponseAttitude.setProgress(attitudeInt);
                    // Attitude uses the bands 70 and up green, 30 to 69 orange, and below 30 red;
                    // for example, 45 falls through to the orange branch.
                    if (attitudeInt > 69) {
                        colorAttitude = R.color.custom_progress_green_progress;
                    } else if (attitudeInt > 29) {
                        colorAttitude = R.color.custom_progress_orange_progress;
                    } else {
                        colorAttitude = R.color.custom_progress_red_progress;
                    }
                    pbResponseAttitude.setProgressColor(getResources().getColor(colorAttitude));
                    txtResponseAttitude.setText(attitude);
                    // Arguments are passed in the order ranking, count, average to fill the
                    // placeholders of the string resource.
                    txtResponseAttitudeLabel.setText(String.format(getString(R.string.InterviewResult_Detail_Content7), ranking, attitudeCount, attitudeAverage));

                }
            }
            if(jsonArrayAnswertime == null){
                linearResponseTime.setVisibility(View.GONE);
            }else{
                linearResponseTime.setVisibility(View.VISIBLE);
                if(jsonArrayAnswertime.length()>0){
                    JSONObject jo = jsonArrayAnswertime.getJSONObject(0);
                    String ranking = jo.optString("ranking").toString();
                    String answertime = jo.optString("answertime").toString();
                    String answertimeCount = jsonObject.optString("answertimebyanswersetcount");
                    String answertimeAverage = jsonObject.optString("answertimebyanswersetaverage");
                    int answertimeInt = Integer.parseInt(answertime);
                    pbResponseTime.setProgress(answertimeInt);
                    // Answer time uses lower bands than attitude: 40 and up green, 20 to 39
                    // orange, below 20 red; for example, 25 gives orange and 40 gives green.
                    if (answertimeInt > 39) {
                        colorAnswertime = R.color.custom_progress_green_progress;
                    } else if (answertimeInt > 19) {
                        colorAnswertime = R.color.custom_progress_orange_progress;
                    } else {
                        colorAnswertime = R.color.custom_progress_red_progress;
                    }
                    pbResponseTime.setProgressColor(getResources().getColor(colorAnswertime));
                    txtResponseTime.setText(answertime);
                    txtResponseTimeLabel.setText(String.format(getString(R.string.InterviewResult_Detail_Content6), ranking, answertimeCount, answertimeAverage));
                }
            }
            if(jsonArrayRanking == null){
                linearAverageScore.setVisibility(View.GONE);
            }else{
                linearAverageScore.setVisibility(View.VISIBLE);
                if(jsonArrayRanking.length()>0){
                    JSONObject jo = jsonArrayRanking.getJSONObject(0);
                    String ranking = jo.optString("ranking").toString();
                    String rankingpoint = jo.optString("rankingpoint").toString();
                    // The ranking section has no average field, so its label below takes only the
                    // ranking and the count.
                    String rankingCount = jsonObject.optString("rankingbyanswersetcount");
                    int rankingpointInt = Integer.parseInt(rankingpoint);
                    pbAverageScore.setProgress(rankingpointInt);
                    // Uses the same bands as answer time; for example, 19 gives red and 20 gives
                    // orange.
                    if (rankingpointInt > 39) {
                        colorRanking = R.color.custom_progress_green_progress;
                    } else if (rankingpointInt > 19) {
                        colorRanking = R.color.custom_progress_orange_progress;
                    } else {
                        colorRanking = R.color.custom_progress_red_progress;
                    }
                    pbAverageScore.setProgressColor(getResources().getColor(colorRanking));
                    txtAverageScore.setText(rankingpoint);
                    txtAverageScoreLabel.setText(String.format(getString(R.string.InterviewResult_Detail_Content8), ranking, rankingCount));
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
