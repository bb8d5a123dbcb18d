/*
 * Plays back a series of .mp4 clips: the intent's "list" of QuestionInfo gives one entry per clip,
 * onCreate maps each index to a file path under the movie directory, and a horizontal list of
 * numbered buttons picks which clip plays. The item click listener and the image overlay share the
 * position field, so the overlay's replay tap restarts whichever clip was last selected. On back
 * press and on destroy, a worker thread removes the example movie directory if it exists.
 */
package com.lorlelix.selfview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.Log2;

import java.io.File;
import java.util.ArrayList;

public class ResultPreview extends BaseActivity {
	private static String OUTPUT_FILE;
	String strOutFile = null;
	private ArrayList<String> listFilename;
	private ArrayList<QuestionInfo> List;

	Config config;
	TextView txtTitle;
	HorizontalListView list;
	ImageView image;
	/**
	 * Last highlighted row, reset to white when another item is chosen.
	 */
	public View row;
	VideoView video;
	int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_preview);
		
		config = Config.getInstance(this);
		
		// The caller must put a serializable ArrayList<QuestionInfo> under "list"; its size sets
		// both the number of buttons and the number of file paths.
		List = (ArrayList<QuestionInfo>)getIntent().getSerializableExtra("list");
		
		listFilename = new ArrayList<String>();
		int cnt=List.size();
		// Counting from 1, index i in the list maps to company(i+1).mp4, e.g. a list of 3 gives
		// company1.mp4, company2.mp4 and company3.mp4 under getExternalMovieDir(); the files are
		// not checked for existence here.
		for (int a=1; a<=cnt; a++) {
			OUTPUT_FILE="company"+a;
			strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
			listFilename.add(strOutFile);
		}

		
		txtTitle = findViewById(R.id.txtTitle);
		list = (HorizontalListView) findViewById(R.id.list);
		video = findViewById(R.id.video);
		image = findViewById(R.id.image);
		image.setVisibility(View.GONE);
		video.setVisibility(View.VISIBLE);
		// When a clip ends the image is shown over the video; tapping it hides it again and
		// replays the clip at position, which is 0 until an item has been clicked.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				image.setVisibility(View.VISIBLE);
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image.setVisibility(View.GONE);
				String filename = listFilename.get(position);
				video.setVideoPath(filename);
				video.start();
			}
		});
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		list.setAdapter(new MyListAdapter(ResultPreview.this));
		list.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onBackPressed() {
		final String path = Config.getInstance(this).getExternalMovieExampleDir();
		final String path2 = Config.getInstance(this).getExternalMovieExampleDirTemp();
		// Done on a new thread: the directory is first renamed to the temp path and deleted there
		// only if the rename succeeds, so a failed rename leaves everything in place. onDestroy
		// repeats the same steps.
		if (new File(path).exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean res = GeneralUtils.getInstance().rename(path, path2);
					if (res) {
						GeneralUtils.getInstance().deleteDir(path2);
					}
				}
			}).start();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		final String path = Config.getInstance(this).getExternalMovieExampleDir();
		final String path2 = Config.getInstance(this).getExternalMovieExampleDirTemp();
		if (new File(path).exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean res = GeneralUtils.getInstance().rename(path, path2);
					if (res) {
						GeneralUtils.getInstance().deleteDir(path2);
					}
				}
			}).start();
		}
		super.onDestroy();
	}

	/**
	 * Selecting an item stores its index for the replay overlay, moves the grey highlight from the
	 * previous row to this one, shows the item's title, stops any playing clip and starts the clip
	 * for that index; errors from loading or starting are logged and the selection stays.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			position = pos;
			Log2.i("itemClickListener pos:" + position);
			image.setVisibility(View.GONE);
			if (row != null) {
				row.setBackgroundColor(Color.WHITE);
			}
			row = view;
			view.setBackgroundColor(Color.parseColor("#969696"));

			txtTitle.setText(List.get(position).getTitle());
			image.setVisibility(View.GONE);
			if (video == null) return;
			if (video.isPlaying())
				video.stopPlayback();
			try {
				String filename = listFilename.get(position);
				video.setVideoPath(filename);
				video.start();
				if (video.getVisibility()!=View.VISIBLE)
					video.setVisibility(View.VISIBLE);
			} catch(Exception e) {
				Log2.e(e.getMessage());
			}
		}
	};

	public class MyListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public MyListAdapter(Context c) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = c;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.simple_item, parent, false);
			}
			Button btnList = (Button) v.findViewById(R.id.btnNum);
			// Buttons show 1-based numbers padded with spaces, so position 0 reads " 1 ".
			btnList.setText(" " + (position + 1) + " ");

			return v;
		}
	}
}
