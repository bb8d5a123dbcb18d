/*
 * Runs a live video room on OpenTok and reports the user's presence to web endpoints. onCreate
 * posts a first billing report and connects the session. The session's connect callback publishes
 * the local camera, and its stream callbacks subscribe remote participants into mCpList. mCpList
 * backs the list adapter, where row 0 is the local user, and supplies the single subscriber shown
 * in the zoom container, tracked as mCurrentSelectSubscriber. Each server call sets mode and
 * postParameters and then starts a RetriveTask, which posts in the background and hands the JSON
 * reply to processEntity; the first successful billing reply starts a 30-second timer that repeats
 * the report.
 */
package com.lorlelix.selfview.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.opentok.android.demo.config.OpenTokConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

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
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewLiveActivity extends Activity implements
		SubscriberKit.VideoListener {

	/**
	 * Values for mode, which tells processEntity what kind of request a reply answers. Each
	 * request overwrites mode, so a reply is handled under the mode of the latest request started.
	 */
	private static final int MODE_SENDMSG = 1000;
	private static final int MODE_LEAVEROOM = 2000;
	private static final int MODE_STARTRECORD = 3000;

	private int mode;

	private Session mSession;

	/**
	 * Remote subscribers in the order they were added; list row i+1 shows entry i, and entry 0 is
	 * the one zoomed by default.
	 */
	private ArrayList<Subscriber> mCpList = new ArrayList<Subscriber>(); // 컨택센터

	private FrameLayout mPublisherViewContainer = null;
	private Publisher mPublisher;

	private MyListAdapter mSubscriberListAdapter = null;
	private ListView mSubscriberList = null;

	private LinearLayout mZoomViewContainer = null;
	/**
	 * Subscriber whose view fills the zoom container; the selection code turns video on only for
	 * this one, because subscribers are created with video off.
	 */
	private Subscriber mCurrentSelectSubscriber = null;

	private String seq;

	
	/**
	 * Form fields that the next RetriveTask reads in doInBackground; each request method replaces
	 * this list before it starts its task.
	 */
	ArrayList<NameValuePair> postParameters;
	/**
	 * Replaced when the local stream is created: the first '|'-separated field of the connection
	 * data plus "(나)", so "A|B" gives "A(나)".
	 */
	public static String myName = "나";
	
	/**
	 * Filled from the first successful billing reply and sent only with start "2" reports.
	 */
	private String billingSeq = "";
	/**
	 * Null until processEntity creates it, so a non-null timer means the repeating report is
	 * already scheduled.
	 */
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.liveroomactivity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisherView);
		mZoomViewContainer = (LinearLayout) findViewById(R.id.subscriberView);

		mSubscriberList = (ListView) findViewById(R.id.subscriberlist);
		mSubscriberListAdapter = new MyListAdapter(this);
		mSubscriberList.setAdapter(mSubscriberListAdapter);
		mSubscriberListAdapter.notifyDataSetChanged();
		mSubscriberList.setOnItemClickListener(onItemClick);

		((Button) findViewById(R.id.exitlive)).setOnClickListener(onClick);
		((ImageButton) findViewById(R.id.changecam))
				.setOnClickListener(onClick);
		((ImageButton) findViewById(R.id.mutepublisher))
				.setOnClickListener(onClick);
		((ImageButton) findViewById(R.id.nocampublisher))
				.setOnClickListener(onClick);
		
		// Room identifier from the launching intent, sent as roomseq in every request.
		seq = getIntent().getStringExtra("seq");
		
		// Built here but scheduled only after the first billing reply succeeds; it runs on the
		// Timer's own thread, not the UI thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Log2.i("Timer update");
				sendServerMsg("2");
			}};
		
		// This start "1" report is sent before the session connects, and its reply is what starts
		// the timer.
		sendServerMsg("1");
		
		this.sessionConnect();
	}

	@Override
	public void onPause() {
		super.onPause();
	
		if (mSession != null) {
			mSession.onPause();
		}
		// Cancelling stops the start "2" reports before the start "3" report goes out; the
		// activity then finishes, so losing the foreground ends the room.
		if (timer != null) {
			timer.cancel();
		}
		sendServerMsg("3");
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop; because onPause finishes the activity, the disconnect branch is
		// normally taken as well.
		leaveRoom();
		if (isFinishing()) {
			if (mSession != null) {
				mSession.disconnect();
			}
		}
	}

	public void onDestroy() {
		// mSession may already be null here if the session's onDisconnected callback has run.
		if (mSession != null) {
			mSession.disconnect();
		}

		super.onDestroy();
		finish();
	}

	private void sessionConnect() {
		
		Log2.i("sessionConnect");
		
		// Builds and connects the session at most once while mSession is set; the rest of the
		// setup happens in OnSessionListener.onConnected.
		if (mSession == null) {
			mSession = new Session.Builder(InterviewLiveActivity.this,
					OpenTokConfig.API_KEY, OpenTokConfig.SESSION_ID).build();
			mSession.setSessionListener(OnSessionListener);
			mSession.connect(OpenTokConfig.TOKEN);

		}
	}

	private PublisherKit.PublisherListener OnPublisherListener = new PublisherKit.PublisherListener() {

		@Override
		public void onStreamCreated(PublisherKit publisherKit, Stream stream) {

			Log2.i("onStreamCreated");
			// Matching connection ids tells this device's own stream apart from others; the own
			// stream only supplies the local display name.
			if (mSession.getConnection().getConnectionId()
					.equals(stream.getConnection().getConnectionId())) {

				String addData = stream.getConnection().getData();
				try {
					// Connection data arrives URL-encoded and is decoded before the name field is
					// split off.
					addData = URLDecoder.decode(addData, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} // decoding

				if (addData != null && addData.length() > 0) {

					try {
						// The regex "[|]" matches a literal bar. Data such as "|" splits to an
						// empty array, so [0] throws, the exception is swallowed and myName keeps
						// its old value.
						myName = addData.split(("[|]"))[0] + "(나)";
						mSubscriberListAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}

				return;
			}

			// Scans for an existing subscriber with the same stream id so a stream is not
			// subscribed twice; with an empty list the loop does not run and isNewStream stays
			// true.
			boolean isNewStream = true;
			for (int i = 0; i < mCpList.size(); i++) {
				if (mCpList.get(i).getStream().getStreamId()
						.equals(stream.getStreamId())) {
					isNewStream = false;
					break;
				}
			}

			if (isNewStream || (mCpList.size() == 0)) {
				Subscriber sub = new Subscriber.Builder(
						InterviewLiveActivity.this, stream).build();

				sub.setSubscriberListener(OnSubscriberListener);
				sub.setVideoListener(InterviewLiveActivity.this);
				// Subscribes with video off; video is turned on only for the selected subscriber.
				sub.setSubscribeToVideo(false);
				mSession.subscribe(sub);
				mCpList.add(sub);
				mSubscriberListAdapter.notifyDataSetChanged();
				// The list is never empty after the add, so every newly added subscriber sends
				// another record-start request.
				if (mCpList.size() >=1) {
					startRecord();
				}
			}

		}

		@Override
		public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
		}

		@Override
		public void onError(PublisherKit publisherKit, OpentokError opentokError) {
		}
	};

	private SubscriberKit.SubscriberListener OnSubscriberListener = new SubscriberKit.SubscriberListener() {
		@Override
		public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
		}

		@Override
		public void onDisconnected(SubscriberKit subscriber) {  // 연결이 해제

		}

		@Override
		public void onConnected(SubscriberKit subscriberKit) {

			// The first subscriber to connect while nothing is selected makes entry 0 the
			// selection and enables its video. Its view is attached only when this callback
			// belongs to that same stream.
			if (mCurrentSelectSubscriber == null) {
				mCurrentSelectSubscriber = mCpList.get(0);
				mCurrentSelectSubscriber.setSubscribeToVideo(true);

				if (mCurrentSelectSubscriber.getStream().equals(subscriberKit.getStream() ))  // 첫번째 아이템에 비디오 연결
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// Clearing first keeps exactly one video view in the zoom container.
					mZoomViewContainer.removeAllViews();
					mZoomViewContainer.addView(mCurrentSelectSubscriber.getView(),
							layoutParams);

					mCurrentSelectSubscriber.setStyle(
							BaseVideoRenderer.STYLE_VIDEO_SCALE,
							BaseVideoRenderer.STYLE_VIDEO_FILL);
				}
			}
		}
	};

	private Session.SessionListener OnSessionListener = new Session.SessionListener() {
		@Override
		public void onError(Session session, OpentokError opentokError) {
		}

		@Override
		public void onDisconnected(Session session) {
			// Detaches both views and drops every reference, and nulls mSession so a later
			// sessionConnect would build a new session.
			if (mPublisher != null) {
				mPublisherViewContainer.removeView(mPublisher.getRenderer()
						.getView());
			}

			if (mCurrentSelectSubscriber != null) {
				mZoomViewContainer.removeView(mCurrentSelectSubscriber
						.getRenderer().getView());

			}

			mPublisher = null;
			mCpList.clear();

			mSession = null;
			mCurrentSelectSubscriber = null;
		}

		@Override
		public void onStreamReceived(Session session, Stream stream) {
			// Same setup as the publisher path but without the duplicate check; audio is switched
			// on explicitly and video stays off until the subscriber is selected.
			Subscriber sub = new Subscriber.Builder(InterviewLiveActivity.this,
					stream).build();
			sub.setSubscriberListener(OnSubscriberListener);

			sub.setVideoListener(InterviewLiveActivity.this);

			sub.setSubscribeToVideo(false);
			sub.setSubscribeToAudio(true);
			mSession.subscribe(sub);

			mCpList.add(sub);
			mSubscriberListAdapter.notifyDataSetChanged();
			if (mCpList.size() >=1) {
				startRecord();
			}

		}

		@Override
		public void onStreamDropped(Session session, Stream stream) { // 스트림 드랍

			// If the dropped stream is the zoomed one, it is unsubscribed and the zoom area is
			// emptied; no other subscriber is selected in its place.
			if (mCurrentSelectSubscriber != null
					&& mCurrentSelectSubscriber.getStream().getStreamId()
							.equals(stream.getStreamId())) {

				mSession.unsubscribe(mCurrentSelectSubscriber);
				mZoomViewContainer.removeAllViews();
				mCurrentSelectSubscriber = null;
			}

			// Removes only the first entry with a matching stream id, then refreshes the list
			// rows.
			for (int i = 0; i < mCpList.size(); i++) {
				if (stream.getStreamId().equals(
						mCpList.get(i).getStream().getStreamId())) {
					mCpList.remove(i);
					mSubscriberListAdapter.notifyDataSetChanged();

					break;
				}
			}
		}

		@Override
		public void onConnected(Session session) {  // 연결됐을때

			// The publisher is created once per connection; onDisconnected resets it to null.
			if (mPublisher == null) {
				mPublisher = new Publisher.Builder(InterviewLiveActivity.this)
						.build();
				mPublisher.setPublisherListener(OnPublisherListener);
				mPublisher.getRenderer().setStyle(
						BaseVideoRenderer.STYLE_VIDEO_SCALE,
						BaseVideoRenderer.STYLE_VIDEO_FILL);

				mPublisherViewContainer.addView(mPublisher.getView());

				// setZOrderOnTop puts the preview's surface above the window, so the camera
				// preview draws over the subscriber video.
				if (mPublisher.getView() instanceof GLSurfaceView) {
					((GLSurfaceView) mPublisher.getView())
							.setZOrderOnTop(true);
				}

				// Once publishing starts, the mute and camera button icons are set from the
				// publisher's current state.
				mSession.publish(mPublisher);
	
				((ImageButton) findViewById(R.id.mutepublisher))
						.setImageResource(mPublisher.getPublishAudio() ? R.drawable.unmute_pub
								: R.drawable.mute_pub);

				((ImageButton) findViewById(R.id.nocampublisher))
						.setImageResource(mPublisher.getPublishAudio() ? R.drawable.no_cam
								: R.drawable.no_cam_over);
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Row 0 is the local user and has no subscriber, so row n maps to mCpList index n-1;
			// for example, row 2 selects mCpList.get(1).
			if (position == 0) {
				return;
			}

			// Tapping the subscriber already zoomed re-enables its video and keeps the existing
			// view.
			if (mCurrentSelectSubscriber != null
					&& mCurrentSelectSubscriber.getStream().getStreamId()
							.equals(mCpList.get(position - 1).getStream().getStreamId())) {
				mCurrentSelectSubscriber.setSubscribeToVideo(true);
				return;
			}

			// Turns off the previous selection's video so that selecting through the list leaves
			// only one subscriber receiving video.
			if (mCurrentSelectSubscriber != null)
				mCurrentSelectSubscriber.setSubscribeToVideo(false);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			mCurrentSelectSubscriber = mCpList.get(position - 1);
			mCurrentSelectSubscriber.setSubscribeToVideo(true);

			mZoomViewContainer.removeAllViews();
			mZoomViewContainer.addView(mCurrentSelectSubscriber.getView(),
					layoutParams);

			mCurrentSelectSubscriber.setStyle(
					BaseVideoRenderer.STYLE_VIDEO_SCALE,
					BaseVideoRenderer.STYLE_VIDEO_FILL);

		}
	};

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {

			switch (clickedView.getId()) {
			// Disconnects, posts the leave request and finishes; onStop then posts the leave
			// request again.
			case R.id.exitlive:
				if (mSession != null) {
					mSession.disconnect();
				}
				leaveRoom();
				finish();
				break;
			case R.id.changecam:
				if (mPublisher != null) {
					mPublisher.swapCamera();
				}
				break;
			case R.id.mutepublisher:
				if (mPublisher != null) {
					// Toggles audio, then picks the icon from the state read back afterwards.
					mPublisher.setPublishAudio(!mPublisher.getPublishAudio());
					((ImageButton) findViewById(R.id.mutepublisher))
							.setImageResource(mPublisher.getPublishAudio() ? R.drawable.unmute_pub
									: R.drawable.mute_pub);

				}

				break;

			case R.id.nocampublisher:
				if (mPublisher != null) {
					mPublisher.setPublishVideo(!mPublisher.getPublishVideo());
					((ImageButton) findViewById(R.id.nocampublisher))
							.setImageResource(mPublisher.getPublishVideo() ? R.drawable.no_cam
									: R.drawable.no_cam_over);

					// Hides the container along with the view, so the preview area takes no space
					// while video is off.
					if (mPublisher.getPublishVideo() == true) {
						mPublisher.getView().setVisibility(View.VISIBLE);
						mPublisherViewContainer.setVisibility(View.VISIBLE);
					} else {
						mPublisher.getView().setVisibility(View.GONE);
						mPublisherViewContainer.setVisibility(View.GONE);
					}

					
				}

				break;

			}

		}
	};

	/**
	 * Adds the publisher view at full container size with fill scaling.
	 */
	private void attachPublisherView(Publisher publisher) {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mPublisherViewContainer.addView(publisher.getView(), params);
		mPublisherViewContainer.setDrawingCacheEnabled(true);
		publisher.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
				BaseVideoRenderer.STYLE_VIDEO_FILL);
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Scales by screen density and truncates; at density 2.75, 10 dp gives 27 px.
		return (int) ((double) displayMetrics.density * dp);
	}
	
	/**
	 * Sends its fields in the query string and replaces postParameters with an empty list, so the
	 * form body is empty. The host name starts with the stored school code.
	 */
	private void startRecord() {
		mode = MODE_STARTRECORD;
		postParameters = new ArrayList<NameValuePair>();

		LocalDataStore dataStore = LocalDataStore.getInstance(this);
		String url = "https://" + dataStore.getSchoolCode() +".interview-live.example/live/ajax/recordstart.ajax.php?"
				+ "userseq="+dataStore.getMemberSeq()
				+"&roomseq="+seq
				+"&start=1";
		
		Log2.i("url:" + url);
		
		new RetriveTask().execute(url);
	}

	/**
	 * Adapts mCpList for the ListView with one extra leading row for the local user.
	 */
	public class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;

		public MyListAdapter(Context context) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		@Override
		public int getCount() {
			// The +1 is the local user's row.
			return mCpList.size() + 1;
		}

		@Override
		public Object getItem(int pos) {
			// Shifts the row to a list index; row 0 has no list entry.
			return mCpList.get(pos - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// Rows are reused, so every field below, including the tag and click listener, is set
			// again on each call.
			if (v == null) {
				v = inflater.inflate(R.layout.listitem_name, parent, false);
			}

			TextView txtName = (TextView) v.findViewById(R.id.txtName);

			ImageButton muteSubscriber = (ImageButton) v
					.findViewById(R.id.muteSubscriber);

			if (position == 0) // myInfo
			{
				txtName.setText(myName);
				muteSubscriber.setVisibility(View.INVISIBLE);
			} else {

				int realPosition = position - 1;

				String addData = mCpList.get(realPosition).getStream()
						.getConnection().getData();

				try {
					addData = URLDecoder.decode(addData, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} // decoding

				// Shown when the connection data is empty or yields no first field.
				String rName = "이름없음";
				if (addData != null && addData.length() > 0) {

					try {
						rName = addData.split(("[|]"))[0];
					} catch (Exception e) {
					}
				}

				txtName.setText(rName);

				// The tag stores the list index so the click handler reads the index from the view
				// at click time.
				muteSubscriber.setTag(realPosition);
				muteSubscriber.setVisibility(View.VISIBLE);
				// A focusable button inside a row would stop the ListView's item clicks, so it is
				// made non-focusable.
				muteSubscriber.setFocusable(false);
				muteSubscriber
						.setImageResource(mCpList.get(realPosition)
								.getSubscribeToAudio() ? R.drawable.unmute_sub
								: R.drawable.mute_sub);
				muteSubscriber.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles that subscriber's audio and updates only this button's icon,
						// without refreshing the adapter.
						int index = (Integer) v.getTag();

						mCpList.get(index).setSubscribeToAudio(
								!mCpList.get(index).getSubscribeToAudio());
						((ImageButton) v)
								.setImageResource(mCpList.get(index)
										.getSubscribeToAudio() ? R.drawable.unmute_sub
										: R.drawable.mute_sub);
					}
				});

			}

			return v;
		}
	}

	/**
	 * start is "1" from onCreate, "2" from the timer and "3" from onPause; only "2" carries
	 * billingseq.
	 */
	private void sendServerMsg(String start) {
		mode = MODE_SENDMSG;

		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("userseq", "0"));
		postParameters.add(new BasicNameValuePair("roomseq", seq));
		postParameters.add(new BasicNameValuePair("start", start));
		postParameters.add(new BasicNameValuePair("ismobile", "1"));
		postParameters.add(new BasicNameValuePair("name",
				LocalDataStore.getInstance(this).getName()));
		postParameters.add(new BasicNameValuePair("etc1", "android "
				+ Build.MODEL));

		if (start.equals("2")) {
			postParameters.add(new BasicNameValuePair("billingseq", billingSeq));
		}

		// Always posts to a fixed host, unlike startRecord, which builds its host from the school
		// code.
		String url = "https://demo" + ".interview-live.example/live/ajax/billing.ajax.php";
		
		Log2.i("url:" + url);
		new RetriveTask().execute(url);

	}

	private void processEntity(String res) throws IllegalStateException,
			IOException {

		Log2.i("res : " + res);
		// Missing keys make getString throw JSONException, which is caught and printed, so a reply
		// without "result" is ignored.
		try {
			JSONObject jsonObject = new JSONObject(res);

			String result = jsonObject.getString("result").toString();
			String resultText = jsonObject.getString("resulttext").toString();

			// result "0" is logged together with resulttext; any other value counts as success.
			if (result.equals("0")) {
				Log2.e("resulttext:" + resultText);
			} else {

				if (mode == MODE_SENDMSG) {
					
					// Schedules only once. The timer is started before billingseq is read, so if
					// that key is missing the reports still repeat, with billingSeq left at "".
					if (timer == null) {
						Log2.i("Timer start");
						timer = new Timer();
						// First run 30,000 ms after scheduling, then every 30,000 ms.
						timer.schedule(timerTask, 30000, 30000);
						billingSeq = jsonObject.getString("billingseq");
					}

				}
				
				else if (mode == MODE_LEAVEROOM) {
					
				} else if (mode == MODE_STARTRECORD) {
					
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts postParameters to the URL in the background and returns the body text, or null after
	 * any network or read failure.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();

			// Allows up to 20 s to connect and 8 s of socket inactivity while reading.
			HttpConnectionParams.setConnectionTimeout(
					client.getParams(), 20000); // 연결 타임아웃 20초
			HttpConnectionParams.setSoTimeout(
					client.getParams(), 8000);

			HttpPost post = new HttpPost(params[0]);

			HttpResponse response = null;
			String httpString = null;

			try {
				// Reads the shared field as it stands when the background thread runs.
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {
				response = client.execute(post);
				if (response.getEntity() != null) {
					try {
						httpString = EntityUtils.toString(response.getEntity());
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

			// Each task owns its client, so shutting down its connection manager affects only this
			// request.
			client.getConnectionManager().shutdown();
			return httpString;
		}

		protected void onPostExecute(String res) {

			// A null result means the request failed, and nothing is processed.
			if (res != null) {
				try {

					processEntity(res);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onVideoDataReceived(SubscriberKit subscriberKit) {
		
		if (mCurrentSelectSubscriber == null) { 
			mCurrentSelectSubscriber = mCpList.get(0);
			if (mCurrentSelectSubscriber.getStream().equals(subscriberKit.getStream())) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				mZoomViewContainer.removeAllViews();
				mZoomViewContainer.addView(mCurrentSelectSubscriber.getView(),
						layoutParams);

				mCurrentSelectSubscriber.setStyle(
						BaseVideoRenderer.STYLE_VIDEO_SCALE,
						BaseVideoRenderer.STYLE_VIDEO_FILL);
			}
		}
	}

	@Override
	public void onVideoDisableWarning(SubscriberKit subscriberKit) {
		
	}

	@Override
	public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
		
	}

	@Override
	public void onVideoDisabled(SubscriberKit subscriberKit, String reason) {
		
	}

	@Override
	public void onVideoEnabled(SubscriberKit subscriberKit, String reason) {
		
	}
	private void leaveRoom() {
		// The reply comes back under MODE_LEAVEROOM, where processEntity does nothing beyond
		// logging a "0" result.
		mode = MODE_LEAVEROOM;

		postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("userseq", "0"));
		postParameters.add(new BasicNameValuePair("roomseq", seq));
		postParameters.add(new BasicNameValuePair("mode", "app"));
		new RetriveTask().execute("https://demo.interview-live.example/live/ajax/require_end.ajax.php");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation. Yes posts the leave request and finishes, and No just closes
		// the dialog. Returning true keeps the default back handling from finishing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.notifications))
					.setMessage(getString(R.string.live_exit_question))
					.setPositiveButton(getString(R.string.button_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									leaveRoom();
									finish();
								}
							})
					.setNegativeButton(getString(R.string.button_No),  null)

					.show();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	
}
