// Stand-in for the OpenTok Android SDK's Session (not served by any registry): sessions with the same
// session id in this process meet in memory. connect, publish, subscribe and disconnect call the
// session, publisher and subscriber listeners on the main thread as the service would: a publisher
// gets onStreamCreated, the other connected sessions onStreamReceived (and onStreamDropped when it
// leaves). A connection's data is the one its token carries. No media is sent.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

	public interface SessionListener {
		void onConnected(Session session);

		void onDisconnected(Session session);

		void onStreamReceived(Session session, Stream stream);

		void onStreamDropped(Session session, Stream stream);

		void onError(Session session, OpentokError exception);
	}

	public static class Builder {
		private final Context mContext;
		private final String mApiKey;
		private final String mSessionId;

		public Builder(Context context, String apiKey, String sessionId) {
			mContext = context;
			mApiKey = apiKey;
			mSessionId = sessionId;
		}

		public Session build() {
			return new Session(mContext, mApiKey, mSessionId);
		}
	}

	/** Connected sessions by session id. */
	private static final Map<String, List<Session>> sConnected = new HashMap<String, List<Session>>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mSessionId;
	private final List<Stream> mPublished = new ArrayList<Stream>();
	private SessionListener mSessionListener;
	private Connection mConnection;
	private boolean mConnected;

	/**
	 * The context and API key are ignored in this stub, and no service is reached; in the OpenTok
	 * SDK the API key and session id together name the session on the service.
	 */
	protected Session(Context context, String apiKey, String sessionId) {
		mSessionId = sessionId == null ? "" : sessionId;
	}

	public void setSessionListener(SessionListener listener) {
		mSessionListener = listener;
	}

	public Connection getConnection() {
		return mConnection;
	}

	public void connect(String token) {
		if (mConnection != null)
			return;
		// Any token is accepted here: one that is null, too short or not Base64 just gives empty
		// connection data, whereas the OpenTok SDK reports a bad token through the session
		// listener's onError.
		mConnection = new Connection(connectionData(token));
		mHandler.post(new Runnable() {
			public void run() {
				List<Session> others;
				synchronized (sConnected) {
					List<Session> list = sConnected.get(mSessionId);
					if (list == null) {
						list = new ArrayList<Session>();
						sConnected.put(mSessionId, list);
					}
					others = new ArrayList<Session>(list);
					list.add(Session.this);
					mConnected = true;
				}
				if (mSessionListener != null) {
					mSessionListener.onConnected(Session.this);
					for (Session other : others) {
						for (Stream stream : new ArrayList<Stream>(other.mPublished))
							mSessionListener.onStreamReceived(Session.this, stream);
					}
				}
			}
		});
	}

	/** The connection data that the token carries ("T1==" and Base64 of its fields), as the service hands it on. */
	private static String connectionData(String token) {
		try {
			String fields = new String(Base64.decode(token.substring(4), Base64.DEFAULT), "UTF-8");
			for (String field : fields.split("&"))
				if (field.startsWith("connection_data="))
					return URLDecoder.decode(field.substring("connection_data=".length()), "UTF-8");
		} catch (Exception e) {
		}
		return "";
	}

	private List<Session> others() {
		synchronized (sConnected) {
			List<Session> list = sConnected.get(mSessionId);
			List<Session> others = list == null ? new ArrayList<Session>() : new ArrayList<Session>(list);
			others.remove(this);
			return others;
		}
	}

	public void publish(final PublisherKit publisher) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mConnected) {
					if (publisher.mPublisherListener != null)
						publisher.mPublisherListener.onError(publisher, new OpentokError("Session is not connected"));
					return;
				}
				Stream stream = new Stream(mConnection);
				mPublished.add(stream);
				if (publisher.mPublisherListener != null)
					publisher.mPublisherListener.onStreamCreated(publisher, stream);
				for (Session other : others()) {
					if (other.mSessionListener != null)
						other.mSessionListener.onStreamReceived(other, stream);
				}
			}
		});
	}

	public void subscribe(final SubscriberKit subscriber) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mConnected) {
					if (subscriber.mSubscriberListener != null)
						subscriber.mSubscriberListener.onError(subscriber, new OpentokError("Session is not connected"));
					return;
				}
				subscriber.mSubscribed = true;
				if (subscriber.mSubscriberListener != null)
					subscriber.mSubscriberListener.onConnected(subscriber);
			}
		});
	}

	/**
	 * Only clears the flag that lets setSubscribeToVideo report to the video listener; in the
	 * OpenTok SDK unsubscribing also stops the subscriber's stream.
	 */
	public void unsubscribe(SubscriberKit subscriber) {
		subscriber.mSubscribed = false;
	}

	public void disconnect() {
		if (mConnection == null)
			return;
		mHandler.post(new Runnable() {
			public void run() {
				if (!mConnected)
					return;
				synchronized (sConnected) {
					List<Session> list = sConnected.get(mSessionId);
					if (list != null)
						list.remove(Session.this);
					mConnected = false;
				}
				for (Session other : others()) {
					if (other.mSessionListener == null)
						continue;
					for (Stream stream : mPublished)
						other.mSessionListener.onStreamDropped(other, stream);
				}
				mPublished.clear();
				if (mSessionListener != null)
					mSessionListener.onDisconnected(Session.this);
			}
		});
	}

	/**
	 * Empty in this stub; in the OpenTok SDK this pauses the session's video when the activity
	 * pauses.
	 */
	public void onPause() {
	}
}
