/*
 * Shows the detail of one rating result: good and normal counts and percentages passed as intent
 * extras, the status, name, date and comment of the first evaluation entry, and a horizontal strip
 * with one numbered button per preview item. Tapping a button stores its index in position, shows
 * that item's question and highlights the button. A type "1" item then shows its text answer, and
 * any other type plays the video at its file path. The play overlay replays the item at the stored
 * position after a video finishes, and onPause stops playback and brings the thumbnail back.
 */
package com.lorlelix.selfview.interviewrating;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.VideoView;

import com.lorlelix.selfview.HorizontalListView;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class TabInside_RatingResultsDetail extends BaseActivity {
	private Handler handler;

	LinearLayout linearMain, linearThumbnail;
	ImageView imgThumbnail, imagePlay;
	TextView txtMsg, txtResult, txtQuestion;
	HorizontalListView list;
	VideoView video;
	LocalDataStore localDataStore;
	ArrayList<DaoResultPreview> daoResultPreviews;
	String normalcount, goodcount, normalpercent, goodpercent, subject, answerset_seq;
	ArrayList<DaoCampusEvalResult> arlistCampusEvalResults;
	ArrayList<NameValuePair> postParameters;
	/**
	 * Index of the last tapped preview item. It starts at 0, so the play overlay targets the first
	 * item until something is tapped.
	 */
	int position=0;
	Dialog dialogResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_ratingresult_detail);
		handler = new Handler();
		localDataStore = LocalDataStore.getInstance(this);
		Intent i = getIntent();
		normalcount = i.getStringExtra("normalcount");
		goodcount = i.getStringExtra("goodcount");
		normalpercent = i.getStringExtra("normalpercent");
		goodpercent = i.getStringExtra("goodpercent");
		subject = i.getStringExtra("subject");		

		// Empty extras become "0" so the Integer.parseInt calls below succeed. For example,
		// normalcount "" and goodcount "3" gives a total of 3.
		if(normalcount.equals("")) normalcount="0";
		if(goodcount.equals("")) goodcount="0";
		if(normalpercent.equals("")) normalpercent="0";
		if(goodpercent.equals("")) goodpercent="0";

		// Unchecked casts: the caller must put ArrayLists of these DAO types under "list" and
		// "list2".
		daoResultPreviews = (ArrayList<DaoResultPreview>) i.getSerializableExtra("list");
		arlistCampusEvalResults = (ArrayList<DaoCampusEvalResult>) i.getSerializableExtra("list2");

		ImageButton btnReg = (ImageButton)findViewById(R.id.back_btn);

		linearMain = (LinearLayout)findViewById(R.id.linearMain);
		imgThumbnail = (ImageView)findViewById(R.id.imgThumbnail);
		txtMsg = (TextView)findViewById(R.id.txtMsg);
		linearThumbnail = (LinearLayout)findViewById(R.id.linearThumbnail);
		video = (VideoView)findViewById(R.id.video);
		imagePlay = (ImageView)findViewById(R.id.imagePlay);
		txtResult = (TextView)findViewById(R.id.txtResult);
		txtQuestion = (TextView)findViewById(R.id.txtQuestion);
		txtQuestion.setVisibility(View.GONE);

		TextView txtTotalCount, txtGoodCount, txtGoodRatio, txtBadCount, txtBadRatio, txtGood, txtNormal, txtName, txtDate, txtComment;
		txtTotalCount = (TextView)findViewById(R.id.txtTotalCount);
		txtGoodCount = (TextView)findViewById(R.id.txtGoodCount);
		txtGoodRatio = (TextView)findViewById(R.id.txtGoodRatio);
		txtBadCount = (TextView)findViewById(R.id.txtBadCount);
		txtBadRatio = (TextView)findViewById(R.id.txtBadRatio);
		txtGood = (TextView)findViewById(R.id.txtGood);
		txtNormal = (TextView)findViewById(R.id.txtNormal);
		txtName = (TextView)findViewById(R.id.txtName);
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtComment = (TextView)findViewById(R.id.txtComment);

		// The total is the sum of the two parsed counts, e.g. "2" and "3" shows 5 followed by the
		// people string. Percentages are shown exactly as received, inside parentheses.
		txtTotalCount.setText((Integer.parseInt(normalcount)+Integer.parseInt(goodcount))+getString(R.string.people));
		txtGoodCount.setText(goodcount+getString(R.string.people));
		txtGoodRatio.setText("("+goodpercent+"%)");
		txtBadCount.setText(normalcount+getString(R.string.people));
		txtBadRatio.setText("("+normalpercent+"%)");

		// Only the first entry of list2 is read, so that list must not be empty. Status "2" shows
		// the good label, and any other status shows the normal label.
		if(arlistCampusEvalResults.get(0).getStatus().equals("2")) {
			txtGood.setVisibility(View.VISIBLE);
			txtNormal.setVisibility(View.GONE);
		} else {
			txtGood.setVisibility(View.GONE);
			txtNormal.setVisibility(View.VISIBLE);
		}

		txtName.setText(arlistCampusEvalResults.get(0).getName());
		txtDate.setText(arlistCampusEvalResults.get(0).getDateTime());
		txtComment.setText(arlistCampusEvalResults.get(0).getComment());


		list = (HorizontalListView)findViewById(R.id.list);

		MyListAdapter adapter = new MyListAdapter(this, daoResultPreviews);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);

		// A subject that is blank or only whitespace falls back to the R.string.no text.
		if(subject.trim().length()>0) txtMsg.setText(subject);
		else  txtMsg.setText(getString(R.string.no));

		// When a video ends, the play overlay reappears so the same item can be replayed.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				imagePlay.setVisibility(View.VISIBLE);
			}
		});

		imagePlay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Log2.i("onClick");
				imagePlay.setVisibility(View.GONE);

				// Plays the item at the stored position, not one passed in by the view.
				Uri uri = Uri.parse(daoResultPreviews.get(position).getFilePath());
				video.setVideoURI(uri);
				video.start();
			}
		});

		btnReg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Renders each preview item as a button labelled with its 1-based index. getItem returns the
	 * question text, not the DAO object.
	 */
	public class MyListAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Context context;
		ArrayList<DaoResultPreview> daoResultPreviews;

		public MyListAdapter(Context context, ArrayList<DaoResultPreview> daoResultPreviews) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.daoResultPreviews = daoResultPreviews;


		}
		@Override
		public int getCount() {
			return daoResultPreviews.size();
		}

		@Override
		public Object getItem(int position) {
			return daoResultPreviews.get(position).getQuestsion();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled views are reused. The background is set on every call, so a reused view
			// never keeps the colour from its previous item.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.simple_item, parent, false);

			Button btnNum;
			btnNum = (Button) convertView.findViewById(R.id.btnNum);

			btnNum.setText(" " + (position + 1) + " ");

			// Items whose isExist is false get the solid theme colour. All other items get the
			// stroked drawable.
			if (daoResultPreviews.get(position).isExist() == false) {
				btnNum.setBackgroundResource(R.color.main_theme_color);
			} else {
				btnNum.setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);				
			}

			return convertView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TabInside_RatingResultsDetail.this.position=position;
			// The literal string "null" hides the question line. Otherwise the question is
			// numbered from 1, e.g. position 2 shows "3. " and then the text.
			if(daoResultPreviews.get(position).getQuestsion().equals("null")) {
				txtQuestion.setVisibility(View.GONE);
			}
			else {
				txtQuestion.setText((TabInside_RatingResultsDetail.this.position+1)+". "+daoResultPreviews.get(position).getQuestsion());
				txtQuestion.setVisibility(View.VISIBLE);
			}

			// Highlights the clicked child view and clears the other laid-out children.
			for(int i=0;i<list.getChildCount();i++) {
				// Children are compared by identity with the clicked view, and only children that
				// are currently laid out are restyled.
				if(list.getChildAt(i)==view) {
					((Button)list.getChildAt(i).findViewById(R.id.btnNum)).setBackgroundResource(R.color.main_theme_color);
				}else {
					((Button)list.getChildAt(i).findViewById(R.id.btnNum)).setBackgroundResource(R.drawable.btn_theme_color_stroke_solid);
				}
			}

			imagePlay.setVisibility(View.GONE);

			// A null type and any type other than "1" both lead to video playback. Only type "1"
			// shows a text answer.
			if(daoResultPreviews.get(TabInside_RatingResultsDetail.this.position).getType()==null) {
				txtResult.setVisibility(View.GONE);

				if(video==null)
					return;

				// Any current playback is stopped before the new URI is set, so only one item
				// plays at a time.
				if(video.isPlaying()) video.stopPlayback();

				try {
					Uri uri = Uri.parse(daoResultPreviews.get(TabInside_RatingResultsDetail.this.position).getFilePath());
					video.setVideoURI(uri);				
					video.start();

					// The first time a video plays, the thumbnail is swapped for the video view.
					// Later taps leave the visibility as it is.
					if(video.getVisibility()!=View.VISIBLE) {
						linearThumbnail.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A failure while parsing the path or starting the video is only logged, and
					// the screen is left as it was.
					Log2.e(e.getMessage());				
				}
			}else if(daoResultPreviews.get(TabInside_RatingResultsDetail.this.position).getType().equals("1")) {
				linearThumbnail.setVisibility(View.GONE);
				video.setVisibility(View.GONE);
				imagePlay.setVisibility(View.GONE);
				txtResult.setVisibility(View.VISIBLE);

				String answer = daoResultPreviews.get(TabInside_RatingResultsDetail.this.position).getText();
				// A null, blank or literal "null" answer is replaced with the R.string.no text and
				// centred. A real answer is only centred vertically.
				if(answer==null) {
					answer = getString(R.string.no);
					txtResult.setGravity(Gravity.CENTER);
				} else if(answer.trim().length()==0||answer.equals("null")) {
					answer = getString(R.string.no);
					txtResult.setGravity(Gravity.CENTER);
				} else {
					txtResult.setGravity(Gravity.CENTER_VERTICAL);
				}
				txtResult.setText(answer);
			}
			else {
				txtResult.setVisibility(View.GONE);

				if(video==null)
					return;
				if(video.isPlaying()) video.stopPlayback();

				try {
					Uri uri = Uri.parse(daoResultPreviews.get(TabInside_RatingResultsDetail.this.position).getFilePath());
					video.setVideoURI(uri);				
					video.start();
					
					if(video.getVisibility()!=View.VISIBLE) {
						linearThumbnail.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					Log2.e(e.getMessage());				
				}
			}
		}
	};

	@Override
	protected void onPause() {
		Log2.i("onPause");
		// All of this runs only while a video is playing. Pausing while idle leaves the views
		// unchanged.
		if(video!=null && video.isPlaying()) {
			imagePlay.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			linearThumbnail.setVisibility(View.VISIBLE);
			video.stopPlayback();
		}
		super.onPause();
	}
}
