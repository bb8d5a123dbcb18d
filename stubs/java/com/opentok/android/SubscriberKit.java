// Stand-in for the OpenTok Android SDK's SubscriberKit (not served by any registry): a subscriber to
// another client's stream; Session.subscribe calls onConnected. No media arrives, so no video data is
// reported; switching video on or off reports onVideoEnabled / onVideoDisabled.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

	public interface SubscriberListener {
		void onConnected(SubscriberKit subscriber);

		void onDisconnected(SubscriberKit subscriber);

		void onError(SubscriberKit subscriber, OpentokError exception);
	}

	public interface VideoListener {
		void onVideoDataReceived(SubscriberKit subscriber);

		void onVideoDisabled(SubscriberKit subscriber, String reason);

		void onVideoEnabled(SubscriberKit subscriber, String reason);

		void onVideoDisableWarning(SubscriberKit subscriber);

		void onVideoDisableWarningLifted(SubscriberKit subscriber);
	}

	private final Stream mStream;
	private final BaseVideoRenderer mRenderer;
	SubscriberListener mSubscriberListener;
	private VideoListener mVideoListener;
	boolean mSubscribed;
	private boolean mSubscribeToAudio = true;
	private boolean mSubscribeToVideo = true;

	protected SubscriberKit(Context context, Stream stream) {
		mStream = stream;
		mRenderer = new BaseVideoRenderer(context);
	}

	public Stream getStream() {
		return mStream;
	}

	public void setSubscriberListener(SubscriberListener listener) {
		mSubscriberListener = listener;
	}

	public void setVideoListener(VideoListener listener) {
		mVideoListener = listener;
	}

	public BaseVideoRenderer getRenderer() {
		return mRenderer;
	}

	public View getView() {
		return mRenderer.getView();
	}

	public void setStyle(String key, String value) {
		mRenderer.setStyle(key, value);
	}

	public boolean getSubscribeToAudio() {
		return mSubscribeToAudio;
	}

	/**
	 * Only stored here and handed back by getSubscribeToAudio; in the OpenTok SDK false stops the
	 * stream's audio from playing.
	 */
	public void setSubscribeToAudio(boolean subscribeToAudio) {
		mSubscribeToAudio = subscribeToAudio;
	}

	public boolean getSubscribeToVideo() {
		return mSubscribeToVideo;
	}

	public void setSubscribeToVideo(boolean subscribeToVideo) {
		if (mSubscribeToVideo == subscribeToVideo)
			return;
		mSubscribeToVideo = subscribeToVideo;
		if (mSubscribed && mVideoListener != null) {
			if (subscribeToVideo)
				mVideoListener.onVideoEnabled(this, "subscribeToVideo");
			else
				mVideoListener.onVideoDisabled(this, "subscribeToVideo");
		}
	}
}
