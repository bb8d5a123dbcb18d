/*
 * Shows the recorded interview answers as a list and plays the selected one in an inline
 * VideoView. onCreate builds listFilename from the question list in the intent, using the stored
 * completed-recording step to decide which entries point at a movie file and which hold the marker
 * "NO". MyListAdapter reads both lists to draw each row's thumbnail, title and highlight. Tapping
 * a row stores its index in position, resets isFirst and starts playback. The overlay image, the
 * touch area and the expand icon then toggle pause and play, or hand the same file to an external
 * player through a FileProvider URI.
 */
package com.lorlelix.selfview;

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
import com.lorlelix.util.BaseActivity;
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

public class TabInside_ResultPreview extends BaseActivity {
	private static String OUTPUT_FILE;
	private ArrayList<String> listFilename;
	private ArrayList<QuestionInfo> List;
	VideoView video;
	ImageView image, imgExpand;
	/**
	 * True while a newly set path has not yet started; the prepared listener auto-starts playback
	 * only in this state and clears it, and the error listener sets it back.
	 */
	boolean isFirst;
	/**
	 * Index of the selected row, used to pick the path for inline playback and for the expand
	 * intent; it starts at 0, so those clicks act on the first entry until a row is tapped.
	 */
	int position;
	MyListAdapter myListAdapter;
	DisplayImageOptions options;	
	ListView listMyInterviewVideo;
	public View row;
	LinearLayout linearThumbnail,linearRequest,linearResult;	
	String strOutFile = null;
	Config config;
	LocalDataStore localDataStore;	
	ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_inside_result_preview);
		// Loader options: stub, empty-URI and failure drawables, memory and disc caching, and
		// corners rounded by 5.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150)
		.showImageForEmptyUri(R.drawable.no_img)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();

		isFirst = true;
		config = Config.getInstance(this);
		localDataStore = LocalDataStore.getInstance(this);		
		// Count of questions recorded so far; any question whose 1-based number is above it is
		// marked "NO" in the loop below.
		int step = localDataStore.getCompletedRecordingStep();
		Log2.i("completedStep : " + step);
		// A missing "list" extra makes this null, and List.size() below then throws a
		// NullPointerException.
		List = (ArrayList<QuestionInfo>) (getIntent().getSerializableExtra("list"));
		listFilename = new ArrayList<String>();
		int maxLength = List.size();
		// Questions not yet recorded are marked "NO" instead of a file path
		for (int i = 1; i <= maxLength; i++) {
			OUTPUT_FILE = "company" + i;
			strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
			// Example: with step 2 and three questions, listFilename becomes [dir/company1.mp4,
			// dir/company2.mp4, "NO"], so index i-1 lines up with question i and with the adapter
			// rows.
			if (step < i) {
				listFilename.add("NO");
			} else {
				Log2.i("added : strOutFile");
				listFilename.add(strOutFile);
			}	
		}
		LinearLayout linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
		video = (VideoView) findViewById(R.id.video);
		image = (ImageView) findViewById(R.id.image);

		imgExpand = (ImageView) findViewById(R.id.imgExpand);
		linearThumbnail = (LinearLayout)findViewById(R.id.linearThumbnail);
		linearRequest  = (LinearLayout)findViewById(R.id.linearRequest);
		linearResult  = (LinearLayout)findViewById(R.id.linearResult);

		// Both panels start hidden, though their click handlers are still registered further down.
		linearRequest.setVisibility(View.GONE);
		linearResult.setVisibility(View.GONE);

		listMyInterviewVideo = (ListView) findViewById(R.id.listMyInterviewVideo);
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Initial state: the thumbnail area is shown, and the overlay and video stay hidden until
		// a row is chosen.
		linearThumbnail.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		video.setVisibility(View.GONE);
		// When playback ends, the play icon and expand icon come back so the user can replay or
		// open the file externally.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
				imgExpand.setVisibility(View.VISIBLE);
			}
		});
		image.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						image.setVisibility(View.GONE);
						String path = listFilename.get(position);
						video.setVideoPath(path);
						video.start();
					}
				});

		// Resetting isFirst lets the next prepared event start playback again; returning false
		// leaves the error unhandled, so VideoView's own error handling still runs.
		video.setOnErrorListener(
				new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						isFirst = true;
						return false;
					}
				}
				);
		// Only the first prepare after a new path auto-starts. Later prepares leave starting to
		// the overlay click.
		video.setOnPreparedListener(
				new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log2.i("onPrepared");
						if (isFirst) {
							mp.start();
							isFirst = false;
						}
					}
				}
				);
		// Touches toggle the overlay only once playback has begun (isFirst false), showing the
		// pause icon while playing and the play icon otherwise; returning true makes the container
		// consume every touch event.
		linearTemp.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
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
				}
				);
		// Overlay click: if playing, pause; if a new path has not started yet, set it and let the
		// prepared listener start it; otherwise resume the paused video.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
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
		// Stops inline playback first, then opens the file in an external player. The URI
		// authority is the package name, so it must match a FileProvider declared with that
		// authority, and the read flag lets the receiving app open it.
		imgExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.stopPlayback();
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}

				Intent it = new Intent(Intent.ACTION_VIEW); 
				it.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName(), new File(listFilename.get(position))), "video/*"); 
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(it);
			}
		});

		myListAdapter = new MyListAdapter(this);
		listMyInterviewVideo.setAdapter(myListAdapter);
		listMyInterviewVideo.setOnItemClickListener(itemClickListener);

		linearRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(TabInside_ResultPreview.this, TabInside_CampusEvalRequest.class);
				startActivity(intent);
			}
		});
		
		linearResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabInside_ResultPreview.this, TabInside_CampusEvalResult.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * The position parameter shadows the field, so the field is assigned through the outer-class
	 * qualifier.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			TabInside_ResultPreview.this.position = position;
			Log2.i("itemClickListener pos:" + position);
			// Redraws the list so that only the tapped row is highlighted.
			myListAdapter.setSelectedPosition(position);
			isFirst = true;
			image.setVisibility(View.GONE);				
			imgExpand.setVisibility(View.GONE);
			if (video == null) {
				return;
			}
			if (video.isPlaying()) {
				video.stopPlayback();
			}
			try {
				String path = listFilename.get(TabInside_ResultPreview.this.position);
				video.setVideoPath(path);
				video.start();
				// On the first selection the thumbnail area is swapped out for the video view;
				// later selections keep the video visible.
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
	 * Fades each image in for 500 ms the first time its URI loads. The static synchronized list
	 * remembers shown URIs across all instances and threads.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * Provides one row per question, keyed by the same index as listFilename.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;		
		/**
		 * -1 means no row is selected, so no row is highlighted until setSelectedPosition is
		 * called.
		 */
		private int selectedPos = -1;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public MyListAdapter(Context c) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = c;
		}
		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns the question title, not the QuestionInfo itself.
			return List.get(index).getTitle();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view in the row is reset below; otherwise a reused row
			// would keep the previous row's image and colours.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_myinterview_video, parent, false);
			}
			Log2.i("getView:" + position);
			Log2.i("selectedPos:" + selectedPos);
			Log2.i(position + " listFilename : " + listFilename.get(position));

			RelativeLayout relativeLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutRoot);
			ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
			TextView txtDuration = (TextView) convertView.findViewById(R.id.txtDuration);
			Button btnRecommend = (Button) convertView.findViewById(R.id.btnRecommend);
			// Without this, the focusable button would take focus and ListView item clicks would
			// no longer reach itemClickListener.
			btnRecommend.setFocusable(false);			
			txtDuration.setVisibility(View.INVISIBLE);	

			txtQuestion.setText((position + 1) + ". " + List.get(position).getTitle());
			// "NO" rows get the placeholder image. Recorded rows get a thumbnail decoded from the
			// video file on every bind; a null result from ThumbnailUtils clears the image.
			if (listFilename.get(position).equals("NO")) {
				imgThumbnail.setImageBitmap( ( (BitmapDrawable) getResources().getDrawable(R.drawable.no_img) ).getBitmap());
			} else {
				imgThumbnail.setImageBitmap(createThumbnail(listFilename.get(position)));
			}

			// The selection check comes first, so a selected "NO" row is drawn in the selected
			// style rather than the unrecorded one.
			if (selectedPos == position) {
				relativeLayoutRoot.setBackgroundColor(Color.parseColor("#5D5D5D"));
				txtQuestion.setTextColor(Color.WHITE);
				txtDuration.setTextColor(Color.WHITE);
			} else if (listFilename.get(position).equals("NO")) {
				relativeLayoutRoot.setBackgroundColor(Color.parseColor("#D2D2D2"));
				txtQuestion.setTextColor(Color.parseColor("#8E8E8E"));
				txtDuration.setTextColor(Color.parseColor("#8E8E8E"));
			} else {
				relativeLayoutRoot.setBackgroundColor(Color.parseColor("#A6A6A6"));
				txtQuestion.setTextColor(Color.BLACK);
				txtDuration.setTextColor(Color.BLACK);
			}

			// The captured final position ties the click to this bind's question; its seq is
			// passed as the "no" extra.
			btnRecommend.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TabInside_ResultPreview.this, TabInside_RecommendedReading.class);
							intent.putExtra("no", List.get(position).getSeq());
							Log2.i("seq:" + List.get(position).getSeq());
							startActivity(intent);
						}
					});

			return convertView;
		}
	}
	/**
	 * Stopping playback releases the player when the screen leaves the foreground; if it was
	 * playing, the overlay is left visible for resuming.
	 */
	@Override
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
	 * Returns the duration in milliseconds; parseInt throws NumberFormatException if the file has
	 * no duration metadata.
	 */
	public int getDuration(String path) {
		Log2.i("path:" + path);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		return Integer.parseInt(time);
	}

	/**
	 * Two MediaStore lookups: the video's _ID by its DATA path, then the thumbnail file path by
	 * that VIDEO_ID. Each query is expected to return at least one row, because moveToFirst is not
	 * checked.
	 */
	private String getThumbnailPath(String path) {
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] proj = { MediaStore.Video.Media._ID };
		Cursor cursor = getContentResolver().query(uri, proj, MediaStore.Video.Media.DATA + "=?", new String[] { path }, null);
		cursor.moveToFirst();
		String videoID = cursor.getString(0);
		uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		proj = new String[] { MediaStore.Video.Thumbnails.DATA };
		cursor = getContentResolver().query(uri, proj, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[] { videoID }, null);
		cursor.moveToFirst();
		return cursor.getString(0);
	}

	/**
	 * Example: 125000 ms gives minutes = 2 and seconds = (125000 - 120000) / 1000 = 5, so the
	 * result is "02:05". Integer division truncates before floor is applied.
	 */
	private String changeToMinutes(int timeMs) {
		final int MINUTE = 60000;
		final int SECOND = 1000;

		int minutes = (int) Math.floor(timeMs / MINUTE);
		int seconds = (int) Math.floor((timeMs - (minutes * MINUTE)) / SECOND);

		String result = minutes < 10 ? "0" + minutes : minutes + "";
		result += ":";
		result += seconds < 10 ? "0" + seconds : seconds + "";
		return result;
	}
	/**
	 * MINI_KIND requests the smaller, list-sized thumbnail.
	 */
	private Bitmap createThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
	}
}
