/*
 * Final screen of the example run: a horizontal strip holds one numbered button per entry of the
 * title array, and tapping one plays the matching ExampleN.mp4 from the example movie folder,
 * where N is the position plus one. When a clip ends an image overlay appears, and tapping it
 * replays the clip at the stored position. The submit button offers every example file to other
 * apps in one send intent, and the other button returns to the login activity. Leaving by back or
 * destruction moves the example folder to a temporary path and deletes it on a background thread.
 */
package com.lorlelix.selfview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.Log2;

import java.io.File;
import java.util.ArrayList;

public class ExampleComplete extends BaseActivity {

    VideoView video;
    ImageView image;
    /**
     * The currently highlighted row, or null before the first tap; the click listener resets it to
     * white when another row is picked.
     */
    public View row;
    Button gofirst;
    String[] artitle;
    /**
     * Selected list index, shared by the list click listener and the replay overlay so both play
     * the same file.
     */
    int position;
    HorizontalListView list;
    Config config;

    /**
     * URIs of the example files, one per title, built once in onCreate for the send intent.
     */
    private ArrayList<Uri> fileList;

    TextView txtTitle;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

            // Storing the index first lets the overlay's replay handler reuse it later; position 2
            // selects Example3.mp4 and the third title.
            ExampleComplete.this.position = position;
            Log2.i("itemClickListener pos:" + ExampleComplete.this.position);
            image.setVisibility(View.GONE);
            if (null != ExampleComplete.this.row)
                ExampleComplete.this.row.setBackgroundColor(Color.WHITE);
            ExampleComplete.this.row = row;
            row.setBackgroundColor(Color.parseColor("#969696"));


            txtTitle.setText(artitle[ExampleComplete.this.position]);

            ExampleComplete.this.image.setVisibility(View.GONE);

            // Without a video view there is nothing to play, so only the highlight and title
            // change.
            if (null == ExampleComplete.this.video)
                return;

            // The running clip is stopped before the new path is set.
            if (video.isPlaying())
                ExampleComplete.this.video.stopPlayback();


            // A failure to open or start the file is only logged; the row stays highlighted and
            // the title stays changed.
            try {
                String filename = config.getExternalMovieExampleDir() + "/Example" + (ExampleComplete.this.position + 1) + ".mp4";
                ExampleComplete.this.video.setVideoPath(filename);
                ExampleComplete.this.video.start();
                if (video.getVisibility() != View.VISIBLE)
                    video.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Log2.e(e.getMessage());
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examplecomplete);
        config = Config.getInstance(this);

        fileList = new ArrayList<Uri>();


        txtTitle = findViewById(R.id.txtTitle);
        gofirst = findViewById(R.id.gofirst);

        list = findViewById(R.id.list);

        video = findViewById(R.id.video);
        image = findViewById(R.id.image);
        image.setVisibility(View.GONE);
        video.setVisibility(View.VISIBLE);

        // At the end of every clip the overlay becomes visible and acts as the replay button.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                // Same naming as the list handler, so the last chosen clip replays; before any tap
                // position is 0 and Example1.mp4 plays.
                String pos = (position + 1) + "";
                String filename = config.getExternalMovieExampleDir() + "/Example" + pos + ".mp4";
                video.setVideoPath(filename);
                video.start();
            }
        });

        gofirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying()) video.stopPlayback();
                Intent intent = new Intent(ExampleComplete.this, LoginAccountActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing login activity, removing the
                // activities above it, rather than starting a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        artitle = getResources().getStringArray(R.array.title);



        for (int i = 0; i < artitle.length; i++){
            String videoPath = config.getExternalMovieExampleDir() + "/Example" + (i+1) + ".mp4";
            fileList.add(Uri.parse("file://" + videoPath));
            Log2.i(videoPath);
        }



        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SEND_MULTIPLE carries the whole list in EXTRA_STREAM; if no app can
                    // handle it, the exception is caught and printed.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("video/mp4");
// the attachments
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
                    startActivity(emailIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        MyListAdapter ma = new MyListAdapter(this);
        list.setAdapter(ma);
        list.setOnItemClickListener(itemClickListener);
    }

    /**
     * Adapter over the title array: its count matches the titles, but each row shows only its
     * one-based number padded with spaces.
     */
    public class MyListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public MyListAdapter(Context c) {
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context = c;
        }

        public int getCount() {
            return artitle.length;
        }

        public Object getItem(int index) {
            return artitle[index];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; the number label is set
            // again on every call.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.simple_item, parent, false);
            Button txtName = convertView.findViewById(R.id.btnNum);
            String pos = " " + (position + 1) + " ";
            txtName.setText(pos);

            return convertView;
        }

    }

    @Override
    public void onBackPressed() {

        // The folder is renamed to the temp path first and deleted only if the rename succeeds;
        // the work runs on a new thread so back navigation does not wait for it.
        final String path = Config.getInstance(this).getExternalMovieExampleDir();
        final String path2 = Config.getInstance(this).getExternalMovieExampleDirTemp();
        final File dir = new File(path);
        if (dir.exists()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (GeneralUtils.getInstance().rename(path, path2)) {
                        GeneralUtils.getInstance().deleteDir(path2);
                    }
                }
            }).start();

        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Same cleanup as the back handler, so the folder is also removed when the screen is
        // destroyed some other way; if it is already gone, the exists check skips the work.
        final String path = Config.getInstance(this).getExternalMovieExampleDir();
        final String path2 = Config.getInstance(this).getExternalMovieExampleDirTemp();
        final File dir = new File(path);
        if (dir.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (GeneralUtils.getInstance().rename(path, path2)) {
                        GeneralUtils.getInstance().deleteDir(path2);

                    }
                }
            }).start();

        }


        super.onDestroy();
    }
}
