/*
 * Plays an introduction video before recording starts and then hands over to the recording screen.
 * onCreate resets the stored recording counters and flag and keeps the next button disabled until
 * two seconds pass or the player reports it is ready. The player is built in onStart and released
 * in onStop, with its play-when-ready setting carried across that cycle. Either a next-button tap
 * or the end of playback starts ExampleRecording and finishes this screen, and a shared flag lets
 * only the first of the two do so.
 */
package com.lorlelix.selfview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class ExampleInterViewStart extends BaseActivity {
    ImageButton next_btn;
    String language;


    /**
     * Set by whichever of the button or the playback end runs first, so the recording screen is
     * started only once.
     */
    boolean isNextBtnClick = false;

    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    /**
     * Saved by releasePlayer and applied again when the player is rebuilt in onStart.
     */
    private Boolean playWhenReady = true;
    private int currentWindow = 0;
    private Long playbackPosition = 0L;
    private LocalDataStore localDataStore;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exampleinterviewstart);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        localDataStore = LocalDataStore.getInstance(this);
        // Counters start at zero for each run, since the following screens read and change them
        // through LocalDataStore.
        localDataStore.setCompletedRecordingStep(0);
        localDataStore.setRecordStep(0);
        localDataStore.setIsRecord(false);

        language = getResources().getConfiguration().locale.getLanguage();
        Log2.i("language:"+language);

        next_btn = findViewById(R.id.next_btn);
        // Disabled until one of two events enables it: the delayed post below or the player's
        // ready state.
        next_btn.setEnabled(false);
        exoPlayerView = findViewById(R.id.playerView);


        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isNextBtnClick) {
                    isNextBtnClick = true;
                    Intent i = new Intent(ExampleInterViewStart.this, ExampleRecording.class);
                    startActivity(i);
                    finish();
                }
            }
        });


        // The isFinishing check skips the enable if the screen has already been left within the
        // two seconds.
        new Handler().postDelayed(() -> {
            if (!isFinishing())
                next_btn.setEnabled(true);
        }, 2000);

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
        // A player is built only when none exists; after onStop it is null, so each onStart makes
        // a fresh one and attaches a fresh listener to it.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            exoPlayerView.setPlayer(player);
            exoPlayerView.setUseController(false);
            player.setVolume(1f);
        }

        String url;
        // The resource URI's last segment is the numeric resource id, which contains none of the
        // extensions tested in buildMediaSource, so both videos take its fallback branch.
        if (localDataStore.isHideInterviewerVideo()) {
            url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.intro;
        } else {
            url = "android.resource://" + localDataStore.getPackageName() + "/" + R.raw.joy;
        }
        Log2.i("url:" + url);

        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
        // resetPosition true and resetState false make playback start from the beginning of the
        // clip.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(playWhenReady);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                Log2.i("playbackState:" + playbackState);
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        next_btn.setEnabled(true);
                        break;
                    // Reaching the end starts recording automatically unless the button already
                    // did.
                    case Player.STATE_ENDED:
                        if (!isNextBtnClick) {
                            isNextBtnClick = true;
                            Intent i = new Intent(ExampleInterViewStart.this, ExampleRecording.class);
                            startActivity(i);
                            finish();
                        }
                        break;
                }

            }

        });
    }

    /**
     * Picks a source type from the last path segment: one containing mp3 or mp4 gives a
     * progressive HTTP source, one containing m3u8 an HLS source, and anything else a progressive
     * source over DefaultDataSourceFactory, which also reads local and resource URIs.
     */
    private MediaSource buildMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(this, getPackageName());
        HttpDataSource.Factory dataSourceFactory;
        MediaItem mediaItem = MediaItem.fromUri(uri);
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else if (uri.getLastPathSegment().contains("m3u8")) {
            dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            DataSource.Factory dataSourceFactory2 = new DefaultDataSourceFactory(this, userAgent);
            return new ProgressiveMediaSource.Factory(dataSourceFactory2).createMediaSource(mediaItem);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // State is read before release() and the view is detached so it keeps no released
            // player; clearing the field lets initializePlayer build a new one.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            exoPlayerView.setPlayer(null);
            player.release();
            player = null;
        }

    }


}
