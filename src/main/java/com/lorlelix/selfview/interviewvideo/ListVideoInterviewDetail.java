/*
 * Shows one video interview from a JSON reply handed over by the caller and lets the user play it
 * inline. onCreate parses the reply's "detail" object once. It fills the question, the name and
 * view-count line, the body text and the thumbnail, and picks the video address, preferring
 * "mp4url" over "url". Playback is lazy: the VideoView gets its URI only on the first tap of the
 * play image, tracked by isFirst. The completion, error and onPause paths put the play icon back
 * so the image offers the next action.
 */
package com.lorlelix.selfview.interviewvideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Log2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video interview. The callers (the video interview list, its search, the interview room
 * search and a follow QR code) request app.interviewqa.detail.ajax.php and pass the raw reply in
 * the "JSON" extra together with the item's TYPE, SEQ and QUSEQ. The reply's "detail" object
 * supplies the question, the answer video and its text.
 */
public class ListVideoInterviewDetail extends BaseActivity {
	VideoView video;
	ImageView image;
	ImageView imgThumbnail;
	String videoUrl = "";
	/**
	 * True until the video URI has been set once; the first tap on the play image sets it, later
	 * taps pause or resume.
	 */
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_videointerview_detail);

		Intent intent = getIntent();
		String json = intent.getStringExtra("JSON");
		Log2.i("TYPE:" + intent.getStringExtra("TYPE") + ", SEQ:" + intent.getStringExtra("SEQ") + ", QUSEQ:"
				+ intent.getStringExtra("QUSEQ"));

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.category_answer_case_report_practice));
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		video = (VideoView) findViewById(R.id.video);
		image = (ImageView) findViewById(R.id.image);
		imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
		TextView txtSubject = (TextView) findViewById(R.id.txtSubject);
		TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
		TextView txtContent = (TextView) findViewById(R.id.txtContent);

		JSONObject detail = null;
		// A missing "JSON" extra, a reply that cannot be parsed and a reply without a "detail"
		// object all leave detail null, and all three end the screen with the no-data toast.
		try {
			detail = new JSONObject(json).optJSONObject("detail");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (detail == null) {
			Toast.makeText(this, getString(R.string.NoData), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// optString returns "" for absent keys, so these fields are non-null and the length checks
		// below need no null test.
		String subject = detail.optString("subject").trim();
		String content = detail.optString("content");
		String name = detail.optString("name");
		String viewcount = detail.optString("viewcount");
		String imagesrc = detail.optString("imagesrc");
		videoUrl = detail.optString("mp4url");
		// Falls back to "url" only when "mp4url" is absent or empty; if both are empty, the play
		// image is hidden further down.
		if (videoUrl.length() == 0) videoUrl = detail.optString("url");

		txtSubject.setText(subject.length() > 0 ? "Q. " + subject : getString(R.string.no));

		// Example: name "abc" with viewcount "" gives "abc"; name "" with viewcount "12" gives
		// just the formatted count; both set gives "abc | " followed by the formatted count.
		String info = name;
		if (viewcount.length() > 0) {
			info = (info.length() > 0 ? info + " | " : "") + String.format(getString(R.string.screens2_viewcount), viewcount);
		}
		txtInfo.setText(info);

		// Content may be HTML (information square items) or plain text; plain text keeps its line
		// breaks.
		if (content.contains("<")) {
			txtContent.setText(Html.fromHtml(content));
		} else {
			txtContent.setText(content);
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		ImageLoader.getInstance().displayImage(imagesrc, imgThumbnail, options);

		image.setBackgroundResource(R.drawable.video_play);
		// Without any video address there is nothing to play, so the thumbnail stays as a still
		// picture with no play control.
		if (videoUrl.length() == 0) {
			image.setVisibility(View.GONE);
		}

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// isFirst stays false here, so the next tap calls start on the URI already set,
				// without loading it again.
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Resetting isFirst makes the next tap set the URI again, and the thumbnail comes
				// back over the failed view; returning true tells VideoView the error is handled,
				// so it shows no dialog of its own.
				isFirst = true;
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
				imgThumbnail.setVisibility(View.VISIBLE);
				Toast.makeText(ListVideoInterviewDetail.this, getString(R.string.dlg_etc_15), Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on isPlaying: after a pause, start is called without a new URI because
				// isFirst is already false, so playback resumes from the paused position.
				if (video.isPlaying()) {
					video.pause();
					image.setBackgroundResource(R.drawable.video_play);
				} else {
					imgThumbnail.setVisibility(View.GONE);
					if (isFirst) {
						isFirst = false;
						video.setVideoURI(Uri.parse(videoUrl));
					}
					video.start();
					image.setBackgroundResource(R.drawable.video_pause);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Pauses rather than stops, so coming back to the screen and tapping play resumes where it
		// left off; the icon is switched back to match.
		if (video != null && video.isPlaying()) {
			video.pause();
			image.setBackgroundResource(R.drawable.video_play);
		}
		super.onPause();
	}
}
