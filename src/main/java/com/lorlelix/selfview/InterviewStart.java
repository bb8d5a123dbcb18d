/*
 * Plays an intro video before interview recording and then moves to the Recording screen. onCreate
 * resets the stored recording progress, reads the session extras and wires the next button, which
 * is enabled 2 seconds after creation or when the player reports ready. The player is built in
 * onStart and released in onStop. The clip is picked from raw resources by homework type and the
 * hide-interviewer setting. Both the next button and the end of playback open Recording with the
 * same extras, and isNextBtnClick lets only the first of them do so. A skip button, shown only to
 * admin or professor members for AI homework, jumps ahead by the stored step flags.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.game.GameStartPreviewProject;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class InterviewStart extends BaseActivity {
	private ArrayList<QuestionInfo> List;
	String subject;
	String question_cnt;
	String language;
	String endtime;
	String where;
	boolean isNextBtnClick = false;
	LocalDataStore localDataStore;
	ImageButton next_btn;
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
	private boolean isTendencystep, isGamestep;

	private PlayerView exoPlayerView;
	private SimpleExoPlayer player;
	/**
	 * releasePlayer saves these when the player is torn down; initializePlayer applies
	 * playWhenReady again.
	 */
	private Boolean playWhenReady = true;
	private int currentWindow = 0;
	private Long playbackPosition = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewstart);

		// The screen stays on while the intro plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		localDataStore = LocalDataStore.getInstance(this);
		
		// Progress is reset here, so each pass through this screen starts at step 0 with recording
		// off.
		localDataStore.setCompletedRecordingStep(0);
		localDataStore.setRecordStep(0);
		localDataStore.setIsRecord(false);
		
		language = getResources().getConfiguration().locale.getLanguage();
		Log2.i("language:" + language);
		
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		List = (ArrayList<QuestionInfo>)intent.getSerializableExtra("list");
		interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>)intent.getSerializableExtra("toron");
		isTendencystep = intent.getBooleanExtra("tendencystep", false);
		isGamestep = intent.getBooleanExtra("gamestep", false);

		next_btn = (ImageButton) findViewById(R.id.next_btn);

		// Disabled at first; the delayed task below or the player's ready state turns it on.
		next_btn.setEnabled(false);

		exoPlayerView = findViewById(R.id.playerView);

		Button btnSkip = findViewById(R.id.btnSkip);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag makes a double tap, or a tap racing the end of playback, start
				// Recording only once.
				if (!isNextBtnClick) {
					isNextBtnClick = true;
					Intent intent = new Intent(InterviewStart.this, Recording.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("where", where);
					intent.putExtra("list", List);
					// "toron" is forwarded only when it was received.
					if (interviewDiscussArrayList != null) {
						intent.putExtra("toron", interviewDiscussArrayList);
					}
					startActivity(intent);

					finish();
				}
			}
		});

		btnSkip.setOnClickListener(v -> {
			// Order matters: the tendency step wins over the game step, and when neither is set
			// the assignment submission screen opens.
			if (localDataStore.isTendencyStep()) {
				Intent next = new Intent(this, Big5PersonalityTestActivity.class);
				startActivity(next);
				finish();
			} else if (localDataStore.isGameStep()) {
				Intent next = new Intent(this, GameStartPreviewProject.class);
				startActivity(next);
				finish();
			} else {
				Intent next = new Intent(this, SubmitAssignmentActivity.class);
				startActivity(next);
				finish();
			}
		});

		// This enables the button after 2000 ms even if playback never becomes ready; the
		// isFinishing check leaves a closing screen untouched.
		new Handler().postDelayed(() -> {
			if (!isFinishing()) {
				next_btn.setEnabled(true);
			}
		}, 2000);

		// Skip is visible only when the homework type is "ai" and the member type is ADMIN or
		// PROFESSOR; every other case hides it.
		if (localDataStore.getHomeworkType().equals("ai")) {
			if (localDataStore.getMemberType().equals("ADMIN") || localDataStore.getMemberType().equals("PROFESSOR")) {
				btnSkip.setVisibility(View.VISIBLE);
			} else {
				btnSkip.setVisibility(View.GONE);
			}
		} else {
			btnSkip.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initializePlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releasePlayer();
	}

	private void initializePlayer() {
		// A player is built only when none exists. releasePlayer nulls it in onStop, so each
		// onStart gets a fresh instance.
		if (player == null) {
			player = new SimpleExoPlayer.Builder(this).build();
			exoPlayerView.setPlayer(player);

			exoPlayerView.setUseController(false);

			player.setVolume(1);
		}

		String url;

		// AI homework gets its own intro; otherwise the hide-interviewer setting chooses between
		// the two standard clips.
		if (localDataStore.getHomeworkType().equals("ai")) {
			url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.ai_interview_intro;
		} else if (localDataStore.isHideInterviewerVideo()) {
			url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.interviewstart_3;
		} else {
			url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.interviewstart;
		}

		Log2.i("url:" + url);

		MediaSource mediaSource = buildMediaSource(Uri.parse(url));
		// With resetPosition set to true, the clip restarts from its beginning on every onStart.
		player.prepare(mediaSource, true, false);
		player.setPlayWhenReady(playWhenReady);

		player.addListener(new Player.EventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				Log2.i("playbackState:" + playbackState);

				switch (playbackState) {
					case Player.STATE_IDLE:
						break;
					case Player.STATE_BUFFERING:
						break;
					case Player.STATE_READY:
						next_btn.setEnabled(true);

						break;
					// At the end of playback the screen advances by itself, unless the user
					// already tapped next.
					case Player.STATE_ENDED:
						if (isNextBtnClick) {
							break;
						}
						isNextBtnClick = true;
						Intent intent = new Intent(InterviewStart.this, Recording.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("where", where);
						intent.putExtra("list", List);
						if (interviewDiscussArrayList != null) {
							intent.putExtra("toron", interviewDiscussArrayList);
						}
						startActivity(intent);
						finish();

						break;
					default:
						break;
				}
			}
		});
	}

	private MediaSource buildMediaSource(Uri uri) {
		String userAgent = Util.getUserAgent(this, this.getPackageName());

		MediaItem mediaItem = MediaItem.fromUri(uri);

		// The media source type is chosen by the last path segment. For the android.resource URIs
		// built here, that segment is the numeric resource id, such as 2131689472, which contains
		// neither "mp3", "mp4" nor "m3u8", so the final branch reading through
		// DefaultDataSourceFactory is taken.
		if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
			DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);

			return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
		} else if (uri.getLastPathSegment().contains("m3u8")) {
			DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);

			return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
		} else {
			DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
			return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			// State is saved before release, and the view is detached so it does not keep the
			// released player.
			playbackPosition = player.getCurrentPosition();
			currentWindow = player.getCurrentWindowIndex();
			playWhenReady = player.getPlayWhenReady();
			exoPlayerView.setPlayer(null);
			player.release();
			player = null;
		}
	}
}
