// Stand-in for the OpenTok Android SDK's PublisherKit (not served by any registry): the local
// publisher; Session.publish gives it a stream and calls onStreamCreated. It sends no media, and its
// view is a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {

	public interface PublisherListener {
		void onStreamCreated(PublisherKit publisher, Stream stream);

		void onStreamDestroyed(PublisherKit publisher, Stream stream);

		void onError(PublisherKit publisher, OpentokError exception);
	}

	private final BaseVideoRenderer mRenderer;
	PublisherListener mPublisherListener;
	private boolean mPublishAudio = true;
	private boolean mPublishVideo = true;

	protected PublisherKit(Context context) {
		mRenderer = new BaseVideoRenderer(context);
	}

	public void setPublisherListener(PublisherListener listener) {
		mPublisherListener = listener;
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

	public boolean getPublishAudio() {
		return mPublishAudio;
	}

	public void setPublishAudio(boolean publishAudio) {
		mPublishAudio = publishAudio;
	}

	public boolean getPublishVideo() {
		return mPublishVideo;
	}

	public void setPublishVideo(boolean publishVideo) {
		mPublishVideo = publishVideo;
	}
}
