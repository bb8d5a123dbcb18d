/*
 * Shows the recorded answers to a question list: each row pairs a question title with its saved
 * mp4 file, and tapping a row plays that file in an inline VideoView. onCreate builds listFilename
 * from the intent's question list and the stored completed-step count, so row i maps to file
 * "company(i+1).mp4" or to the marker "NO". The list click listener, the play/pause overlay, the
 * expand button and onPause all share the fields position, isFirst and video. Buttons can open the
 * clip in an external player, share every recorded clip, retry, or leave to the main or login
 * screen.
 */
package com.lorlelix.selfview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.Config;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class previews the recorded video.
 */

public class ExperienceInterviewResult extends Activity {

	ListView listMyInterviewVideo;

	VideoView video;
	ImageView image, imgExpand;
	LinearLayout linearThumbnail;
	/**
	 * True while the clip for the current selection has not yet been prepared; onPrepared only
	 * auto-starts when it is set, and item clicks and playback errors set it again.
	 */
	boolean isFirst;
	/**
	 * Index of the last tapped row, 0 until a row is tapped; the overlay and expand handlers read
	 * listFilename at this index.
	 */
	int position;
	LinearLayout linearRetry, linearSendEmail;

	String question_cnt, endtime, subject, where;

	Config config;
	LocalDataStore localDataStore;
	private static String OUTPUT_FILE;
	String strOutFile = null;

	/**
	 * Question list passed in by the caller; its size sets both the row count and the length of
	 * listFilename, and the two stay aligned index by index.
	 */
	private ArrayList<QuestionInfo> List;
	public View row;

	MyListAdapter myListAdapter;

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<Uri> fileList;
	private ArrayList<String> listFilename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_interview_result);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading150)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();

		fileList = new ArrayList<Uri>();

		isFirst = true;

		config = Config.getInstance(this);
		localDataStore = LocalDataStore.getInstance(this);

		int completedStep = localDataStore.getCompletedRecordingStep();
		Log2.i("completedStep : " + completedStep);

		Intent intent = getIntent();

		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		where = intent.getStringExtra("where");
		// The "list" extra must be present, since List.size() is called on it just below.
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");

		// Steps not yet recorded are marked "NO"; recorded ones point to their mp4 file
		listFilename = new ArrayList<String>();
		int listCnt = List.size();

		// Steps are 1-based; for example, with 3 questions and completedStep 2 the result is
		// company1.mp4, company2.mp4 and "NO", and fileList gets two URIs.
		for (int i = 1; i <= listCnt; i++) {
			OUTPUT_FILE = "company" + i;
			strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
			if (completedStep < i) {
				listFilename.add("NO");
			} else {
				Log2.i("added : strOutFile");
				listFilename.add(strOutFile);
				fileList.add(Uri.parse("file://" + strOutFile));
			}
		}

		LinearLayout linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
		video = (VideoView) findViewById(R.id.video);
		image = (ImageView) findViewById(R.id.image);
		imgExpand = (ImageView) findViewById(R.id.imgExpand);

		linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);
		linearRetry = (LinearLayout) findViewById(R.id.linearRetry);
		linearSendEmail = (LinearLayout) findViewById(R.id.linearSendEmail);
		listMyInterviewVideo = (ListView) findViewById(R.id.listMyInterviewVideo);

		linearThumbnail.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		video.setVisibility(View.GONE);

		// -------------------------------------플레이어 화면-------------------------
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
				imgExpand.setVisibility(View.VISIBLE);
			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				image.setVisibility(View.GONE);
				String path = listFilename.get(position);
				video.setVideoPath(path);
				video.start();
			}
		});

		// Marking isFirst again makes the next overlay tap reload the path; returning false leaves
		// the error to VideoView's default handling.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				isFirst = true;
				return false;
			}
		});

		// Starts playback once after each new path is loaded; later prepares do not restart the
		// clip on their own.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				Log2.i("onPrepared");
				if (isFirst) {
					mp.start();
					isFirst = false;
				}
			}
		});

		// Touches toggle the overlay only after playback has begun (isFirst false); the icon shows
		// pause while playing and play otherwise, and returning true consumes the event.
		linearTemp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				Log2.i("onTouch");
				if (!isFirst) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						if (image.getVisibility() == View.VISIBLE) {
							image.setVisibility(View.GONE);
							imgExpand.setVisibility(View.GONE);
						} else {
							image.setVisibility(View.VISIBLE);
							imgExpand.setVisibility(View.VISIBLE);
							if (video.isPlaying()) {
								image.setBackgroundResource(R.drawable.video_pause);
								image.setVisibility(View.VISIBLE);
								imgExpand.setVisibility(View.VISIBLE);
							} else {
								image.setBackgroundResource(R.drawable.video_play);
								image.setVisibility(View.VISIBLE);
								imgExpand.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				return true;
			}
		});

		// Three cases: a playing clip is paused; a clip not yet loaded gets its path set and
		// onPrepared starts it; a paused clip resumes.
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.pause();
					image.setBackgroundResource(R.drawable.video_play);
				} else {
					if (isFirst) {
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
						video.setVisibility(View.VISIBLE);
						String path = listFilename.get(position);
						video.setVideoPath(path);

					} else {
						video.start();
						video.setVisibility(View.VISIBLE);
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
					}
				}
			}
		});

		// Stops inline playback first, then gives the file to an external viewer; unrecorded rows
		// ("NO") do nothing.
		imgExpand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (video.isPlaying()) {
					video.stopPlayback();
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}

				String path = listFilename.get(position);
				if (path.equals("NO")) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);

				// The FileProvider authority is the package name, so a provider with that
				// authority must be declared; the flag lets the receiving app read the content
				// URI.
				intent.setDataAndType(FileProvider.getUriForFile(ExperienceInterviewResult.this, getPackageName(), new File(path)), "video/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log2.e(e.getMessage());
				}
			}
		});

		// A non-blank member seq goes to TabMain, otherwise to login; CLEAR_TOP with SINGLE_TOP
		// reuses an existing instance of the target and drops the screens above it.
		ImageButton gofirst = (ImageButton) findViewById(R.id.gofirst);
		gofirst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (localDataStore.getMemberSeq().trim().length() > 0) {
					Intent intent = new Intent(ExperienceInterviewResult.this, TabMain.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(ExperienceInterviewResult.this, LoginAccountActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					startActivity(intent);
					finish();
				}
			}
		});

		myListAdapter = new MyListAdapter(this);
		listMyInterviewVideo.setAdapter(myListAdapter);
		listMyInterviewVideo.setOnItemClickListener(itemClickListener);
		linearRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// Sends every recorded clip at once; any exception while launching is only printed.
		linearSendEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
					shareIntent.setType("video/mp4");
					shareIntent.putParcelableArrayListExtra(
							Intent.EXTRA_STREAM, fileList);

					startActivity(shareIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * Switching rows highlights the new row, resets isFirst, hides the overlay and stops the
	 * current clip before loading the new one.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

			position = pos;
			Log2.i("itemClickListener pos:" + position);

			myListAdapter.setSelectedPosition(pos);

			isFirst = true;
			image.setVisibility(View.GONE);
			imgExpand.setVisibility(View.GONE);
			if (video == null) {
				return;
			} else {
				if (video.isPlaying())
					video.stopPlayback();
			}

			try {

				String path = listFilename.get(position);
				// Unrecorded rows stop here, after playback was already stopped, so nothing new is
				// loaded.
				if (path.equals("NO")) {
					return;
				}
				video.setVideoPath(path);
				video.start();

				// The thumbnail panel is hidden the first time a clip is shown, and the video view
				// stays visible afterwards.
				if (video.getVisibility() != View.VISIBLE) {
					linearThumbnail.setVisibility(View.GONE);
					video.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				Log2.e(e.getMessage());
			}
		}
	};

	/**
	 * Stopping releases the player, so the play icon is shown again if a clip was running when the
	 * screen left.
	 */
	protected void onPause() {
		if (video != null) {
			if (video.isPlaying()) {
				image.setVisibility(View.VISIBLE);
			}
			video.stopPlayback();
		}

		super.onPause();

	}

	/**
	 * Returns the clip length in milliseconds as read from the file's metadata; a missing duration
	 * entry makes parseInt throw.
	 */
	public int getDuration(String path) {
		Log2.i("path:" + path);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		return Integer.parseInt(time);
	}

	/**
	 * Two MediaStore lookups: the video's _ID by its file path, then the thumbnail file path by
	 * that ID; both expect a matching row.
	 */
	private String getThumbnailPath(String path) {
		Uri u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Video.Media._ID };
		String[] selArgs = { path };
		Cursor c = getContentResolver().query(u, projection,
				MediaStore.Video.Media.DATA + "=?", selArgs, null);
		c.moveToFirst();
		String origId = c.getString(0);
		u = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		projection = new String[] { MediaStore.Video.Thumbnails.DATA };
		selArgs = new String[] { origId };
		c = getContentResolver().query(u, projection,
				MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selArgs, null);
		c.moveToFirst();
		return c.getString(0);
	}

	/**
	 * Formats milliseconds as mm:ss using integer division, e.g. 125000 gives 2 minutes and 5
	 * seconds, "02:05"; 100 minutes or more prints three digits.
	 */
	private String changeToMinutes(int duration) {
		String returnValue;
		int minutes = (int) Math.floor(duration / (1000 * 60));
		int seconds = (int) Math.floor((duration - minutes * (1000 * 60)) / 1000);

		returnValue = ((minutes < 10) ? "0" + minutes : "" + minutes) + ":"
				+ ((seconds < 10) ? "0" + seconds : "" + seconds);

		return returnValue;
	}

	/**
	 * Decodes a frame from the file on the calling thread; the result can be null when no frame
	 * can be read.
	 */
	private Bitmap createThumbnail(String strPath) {
		return ThumbnailUtils.createVideoThumbnail(strPath,
				MediaStore.Video.Thumbnails.MINI_KIND);
	}

	/**
	 * Row titles come from List and thumbnails from listFilename at the same index.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public MyListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * -1 means no row is highlighted; setSelectedPosition redraws the rows so the highlight
		 * moves.
		 */
		private int selectedPos = -1;

		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		public int getCount() {
			return List.size();
		}

		public Object getItem(int position) {
			return List.get(position).getTitle();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so every visual attribute is set on each call and nothing from a
		 * previous row carries over.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listitem_myinterview_video, parent, false);
			}
			Log2.i("getView:" + position);
			Log2.i("selectedPos:" + selectedPos);

			Log2.i(position + " listFilename : " + listFilename.get(position));

			TextView textView1 = null, textView2 = null;
			RelativeLayout relativeLayout1 = null;
			ImageView imageView = null;
			Button imgVwRecommend = null;

			relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayoutRoot);
			imageView = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			textView1 = (TextView) convertView.findViewById(R.id.txtQuestion);
			textView2 = (TextView) convertView.findViewById(R.id.txtDuration);
			imgVwRecommend = (Button) convertView.findViewById(R.id.btnRecommend);
			// Not focusable, so the button does not take row clicks away from the list's item
			// listener.
			imgVwRecommend.setFocusable(false);

			imgVwRecommend.setVisibility(View.GONE);
			textView2.setVisibility(View.INVISIBLE);

			textView1.setText((position + 1) + ". " + List.get(position).getTitle());

			// Recorded rows get a thumbnail decoded from the mp4 on each bind; unrecorded rows
			// show the placeholder image.
			if (listFilename.get(position).equals("NO")) {
				imageView.setImageBitmap(((BitmapDrawable) getResources()
						.getDrawable(R.drawable.no_img)).getBitmap());
			} else {
				imageView
						.setImageBitmap(createThumbnail(listFilename.get(position)));
			}
			// Selected rows are dark grey with white text; otherwise unrecorded rows are light
			// grey with grey text and recorded rows are mid grey with black text.
			if (selectedPos == position) {
				relativeLayout1.setBackgroundColor(Color.parseColor("#5D5D5D"));
				textView1.setTextColor(Color.WHITE);
				textView2.setTextColor(Color.WHITE);
			} else {
				if (listFilename.get(position).equals("NO")) {
					relativeLayout1.setBackgroundColor(Color
							.parseColor("#D2D2D2"));
					textView1.setTextColor(Color.parseColor("#8E8E8E"));
					textView2.setTextColor(Color.parseColor("#8E8E8E"));
				} else {
					relativeLayout1.setBackgroundColor(Color
							.parseColor("#A6A6A6"));
					textView1.setTextColor(Color.BLACK);
					textView2.setTextColor(Color.BLACK);
				}
			}

			// Opens reading for this row's question, passing its seq as "no".
			imgVwRecommend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ExperienceInterviewResult.this, TabInside_RecommendedReading.class);
					intent.putExtra("no", List.get(position).getSeq());
					Log2.i("seq:" + List.get(position).getSeq()); 
					startActivity(intent);				 
				}
			});

			return convertView;
		}
	}

	/**
	 * Fades an image in for 500 ms only the first time its URI finishes loading; the static
	 * synchronized list records URIs already shown across every instance.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
