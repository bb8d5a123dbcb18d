/*
 * Plays the recorded interview entries passed in the starting intent and can launch an
 * interview-classroom practice run from the classroom questions. onCreate reads the entry list,
 * classroom questions, starting index and room id from intent extras, wires the player, list and
 * buttons, and then posts a task that selects and plays the starting entry. A list tap or that
 * posted task calls setListSelection, which either sends a link entry to a YouTube player or loads
 * a file into the VideoView. The prepared listener then starts playback while isFirst is set. The
 * listeners coordinate through the isFirst, index and lastUrl fields.
 */
package com.lorlelix.selfview.interviewroom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion2;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoResultPreview2;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.SelfviewApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class InterviewClassroomVideo extends BaseActivity {

    /**
     * Highlights the selected row; its count and rows come from previewList, so replacing that
     * field changes what it shows.
     */
    MyListAdapter myListAdapter;
    VideoView video;

    ImageView image, imgExpand;

    LinearLayout linearThumbnail;
    ListView listMyInterviewVideo;

    /**
     * True when a newly loaded video has not yet been auto-started: onPrepared starts playback
     * only while it is set, the touch toggle ignores touches while it is set, and the play button
     * uses it to choose the first-entry path.
     */
    boolean isFirst;

    private ArrayList<DaoResultPreview2> previewList;

    ArrayList<DaoInterviewClassroomQuestion2> alInterviewClassroomQuestion;

    /**
     * Path of the last file entry loaded by setListSelection; the play button reloads it when
     * isFirst is false, and does nothing while it is still null.
     */
    String lastUrl;
    int position, listSize;
    ProgressDialog progressDialog;

    /**
     * Selected entry, kept in step with position by setListSelection; onPrepared scrolls the list
     * back to it each time a video is prepared.
     */
    int index;
    boolean isAuto;
    SelfviewApplication application;
    LocalDataStore localDataStore;
    MediaPlayer audioMediaPlayer;

    /**
     * Room id taken from the intent and passed on unchanged to the practice screen.
     */
    String roomseq;

    /**
     * Fade-in is left to AnimateFirstDisplayListener; these options show a loading stub, fall back
     * to a no-image drawable for an empty URI or a failed load, cache in memory and on disc, and
     * round corners by 5.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.interviewclassroom_video);

        application = (SelfviewApplication) getApplicationContext();
        localDataStore = LocalDataStore.getInstance(InterviewClassroomVideo.this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading150)
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(5))
                .build();

        isFirst = true;

        Intent i = getIntent();
        // The "list" extra must be present, because its size is read a few lines below and the
        // adapter indexes into it.
        previewList = (ArrayList<DaoResultPreview2>) i
                .getSerializableExtra("list");
        alInterviewClassroomQuestion = (ArrayList<DaoInterviewClassroomQuestion2>) i
                .getSerializableExtra("listClassroom");

        index = i.getIntExtra("index", 0);
        isAuto = i.getBooleanExtra("auto", false);
        this.roomseq = i.getStringExtra("roomseq");
        listSize = previewList.size();

        Log2.i("alInterviewClassroomQuestion size:"
                + alInterviewClassroomQuestion.size());
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        ImageButton btnInterviewClassroom = (ImageButton) findViewById(R.id.btnInterviewClassroom);
        LinearLayout linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
        video = (VideoView) findViewById(R.id.video);
        image = (ImageView) findViewById(R.id.image);
        imgExpand = (ImageView) findViewById(R.id.imgExpand);

        linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);

        listMyInterviewVideo = (ListView) findViewById(R.id.listMyInterviewVideo);

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InterviewClassroomVideo.this.finish();
            }

        });

        btnInterviewClassroom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilds the shared selection list from scratch on each tap, so repeated taps do
                // not pile up entries from earlier taps.
                application.SelectedarListDaoPracticeInterviewCategory3s = new ArrayList<DaoPracticeInterviewCategory3>();
                int temp = 0;
                for (int i = 0; i < alInterviewClassroomQuestion.size(); i++) {
                    // Only entries typed "question" are copied; for example, five classroom
                    // entries with two questions give two practice items and temp = 2.
                    if (alInterviewClassroomQuestion.get(i).getType()
                            .equals("question")) {
                        DaoPracticeInterviewCategory3 daoPracticeInterviewCategory3 = new DaoPracticeInterviewCategory3();
                        daoPracticeInterviewCategory3
                                .setCode(alInterviewClassroomQuestion.get(i)
                                        .getSeq());
                        daoPracticeInterviewCategory3
                                .setTypeName(alInterviewClassroomQuestion.get(
                                        i).getSubject());
                        daoPracticeInterviewCategory3
                                .setLanguage(alInterviewClassroomQuestion.get(i)
                                        .getLang());
                        daoPracticeInterviewCategory3
                                .setQtime(alInterviewClassroomQuestion.get(i)
                                        .getAnswertime());
                        daoPracticeInterviewCategory3
                                .setWait_time(alInterviewClassroomQuestion.get(
                                        i).getWaittime());
                        daoPracticeInterviewCategory3.setAdmin(false);
                        daoPracticeInterviewCategory3
                                .setUrl(alInterviewClassroomQuestion.get(i).getUrl());

                        application.SelectedarListDaoPracticeInterviewCategory3s
                                .add(daoPracticeInterviewCategory3);

                        temp++;
                    }
                }
                if (temp > 0) {

                    // The intro language is taken from element 0 of the classroom list, which need
                    // not be one of the copied questions.
                    localDataStore.setIntroMovieLanguage(alInterviewClassroomQuestion.get(0).getLang());
                    // These three stored values are set before the next screen starts, so that
                    // screen can find them when it opens.
                    localDataStore.setStartMode("INTERVIEW_CLASSROOM");
                    localDataStore.setTabPracticeIndex("interviewroom");
                    Intent i = new Intent(InterviewClassroomVideo.this, ListPracticeInterviewStep2.class);
                    i.putExtra("roomseq", roomseq);
                    startActivity(i);
                } else {
                    // Reached when no entry had type "question", so there would be nothing to
                    // practise.
                    Dialog(getString(R.string.etc_3));
                }

            }

        });

        // when stopped, show the play button
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Both branches do the same thing, so any finished video leaves the play icon
                // showing whatever isAuto is.
                if (isAuto) {
                    image.setBackgroundResource(R.drawable.video_play);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setBackgroundResource(R.drawable.video_play);
                    image.setVisibility(View.VISIBLE);
                }

            }
        });

        // error
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Resetting isFirst means the next tap on the play button takes the first-load
                // path again, and the spinner shown for loading is closed here.
                isFirst = true;
                progressDialog.dismiss();
                // Returning false lets VideoView carry on with its own default error handling
                // instead of treating the error as handled.
                return false;
            }
        });

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Log2.i("onPrepared");
                // Only a load started with isFirst set is auto-started here, and the flag is
                // cleared so later prepares of the same session do not restart playback.
                if (isFirst) {
                    progressDialog.dismiss();
                    mp.start();
                    isFirst = false;
                }

                // Runs on every prepare, so the highlighted row is scrolled back into view after
                // each load.
                listMyInterviewVideo.requestFocusFromTouch();
                listMyInterviewVideo.setSelection(index);
                listMyInterviewVideo.requestFocus();

            }
        });

        // toggle the playback controls by touch
        linearTemp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log2.i("onTouch");
                // Touches are ignored until something has been auto-started, so the overlay cannot
                // be toggled over an empty player.
                if (!isFirst) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (image.getVisibility() == View.VISIBLE) {
                            image.setVisibility(View.GONE);
                            imgExpand.setVisibility(View.GONE);
                        } else {
                            // When the overlay appears, its icon matches the current state: pause
                            // while playing, play otherwise.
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
                // returning true stops the event here, it isn't passed further
                // down the view tree
                return true;
            }
        });

        // play video
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap while playing only pauses, so the next tap resumes through the branches
                // below.
                if (video.isPlaying()) {
                    video.pause();
                    image.setBackgroundResource(R.drawable.video_play);
                } else {
                    // On the first-load path the source is always entry 0; playback then starts in
                    // onPrepared, which also closes the spinner.
                    if (isFirst) {
                        progressDialog.show();
                        image.setVisibility(View.GONE);
                        imgExpand.setVisibility(View.GONE);

                        video.setVisibility(View.VISIBLE);

                        Uri uri = Uri.parse(previewList.get(0).getFilePath());
                        video.setVideoURI(uri);
                    } else if (lastUrl != null) {
                        Uri uri = Uri.parse(lastUrl);
                        video.setVideoURI(uri);
                        video.start();
                        video.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                        imgExpand.setVisibility(View.GONE);
                    }
                }

            }
        });

        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops before another app takes over; stopPlayback releases the player,
                // so returning needs a fresh load.
                if (video.isPlaying()) {
                    video.stopPlayback();
                    image.setBackgroundResource(R.drawable.video_play);
                    image.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // Always hands entry 0's file to an external viewer, whichever row is highlighted.
                intent.setDataAndType(
                        Uri.parse(previewList.get(0).getFilePath()), "video/*");
                startActivity(intent);
            }
        });

        myListAdapter = new MyListAdapter(this);
        listMyInterviewVideo.setAdapter(myListAdapter);
        listMyInterviewVideo.setOnItemClickListener(itemClickListener);
        listMyInterviewVideo.clearFocus();

        // Posted so it runs after the list has been attached and laid out; only then can
        // setSelection scroll to the starting index.
        listMyInterviewVideo.post(new Runnable() {
            @Override
            public void run() {
                Log2.i("index:" + index);
                Intent i = getIntent();
                // Replaces previewList with a freshly read copy of the "list" extra before
                // indexing it, so index must be within that list's range.
                InterviewClassroomVideo.this.previewList = (ArrayList<DaoResultPreview2>) i
                        .getSerializableExtra("list");


                // Entries whose voice_sink equals "200" are neither highlighted nor played at
                // start; every other value goes through the normal selection.
                if (!previewList.get(index).getVoice_sink().equals("200")) {
                    listMyInterviewVideo.requestFocusFromTouch();
                    listMyInterviewVideo.setSelection(index);
                    listMyInterviewVideo.requestFocus();

                    myListAdapter.setSelectedPosition(index);
                    setListSelection(index);
                }
            }
        });

    }// onCreate

    /**
     * Adapter for media detail info List
     */
    public class MyListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyListAdapter(Context context) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;

        }


        /**
         * -1 means no row is highlighted, since adapter positions start at 0.
         */
        private int selectedPos = -1;

        public void setSelectedPosition(int position) {
            selectedPos = position;
            // Redraws the visible rows so that the old highlight clears and the new one appears.
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPos;
        }


        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public Object getItem(int itemPosition) {
            // Returns the question text, not the entry object, to callers of getItem.
            return previewList.get(itemPosition).getQuestsion();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int itemPosition, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row is reused as is, so every child view below is set again on each call
            // to clear values left over from another position.
            if (view == null) {

                view = inflater.inflate(R.layout.listitem_myinterview_video2,
                        parent, false);
            }

            Log2.i("arg0:" + itemPosition);
            Log2.i("selectedPos:" + selectedPos);

            RelativeLayout relativeLayoutRoot;
            ImageView imgThumbnail;
            TextView txtQuestion, txtName, txtQ, txtA;

            relativeLayoutRoot = (RelativeLayout) view.findViewById(R.id.relativeLayoutRoot);

            imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtQ = (TextView) view.findViewById(R.id.txtQ);
            txtA = (TextView) view.findViewById(R.id.txtA);

            txtQuestion.setText(previewList.get(itemPosition).getQuestsion());
            txtName.setText(previewList.get(itemPosition).getName());

            imageLoader.displayImage(previewList.get(itemPosition).getThumbnailUrl(),
                    imgThumbnail, options, animateFirstListener);

            // Each row gets one of the two backgrounds on every bind; otherwise a recycled row
            // could keep another row's highlight.
            if (selectedPos == itemPosition) {
                relativeLayoutRoot.setBackgroundColor(Color
                        .parseColor("#88E3E3E3"));
            } else {
                relativeLayoutRoot.setBackgroundColor(Color
                        .parseColor("#FFFFFFFF"));
            }

            // The type picks the label: "answer" shows the A label, "url" shows neither, and any
            // other type shows the Q label.
            if (previewList.get(itemPosition).getType().equals("answer")) {
                txtQ.setVisibility(View.GONE);
                txtA.setVisibility(View.VISIBLE);

            } else if (previewList.get(itemPosition).getType().equals("url")) {
                txtQ.setVisibility(View.GONE);
                txtA.setVisibility(View.GONE);
            } else {
                txtQ.setVisibility(View.VISIBLE);
                txtA.setVisibility(View.GONE);
            }

            return view;
        }

    }// MyListAdapter

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the set of faded-in URIs is shared by every adapter and
         * survives the activity being recreated; the shown code only ever adds to it.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a given URI fades in over 500 ms; later
                // displays of the same URI appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Plays the tapped list entry
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, final View item,
                                final int position, long id) {

            // Reloads previewList from the intent before the check, the same way the posted
            // start-up task does.
            Intent i = getIntent();
            InterviewClassroomVideo.this.previewList = (ArrayList<DaoResultPreview2>) i
                    .getSerializableExtra("list");
            // A tap on an entry whose voice_sink is "200" is ignored; any other tap starts that
            // entry.
            if (!previewList.get(position).getVoice_sink().equals("200")) {
                setListSelection(position);
            }
        }
    };

    /**
     * Central entry point for switching entries: it updates the shared index, resets isFirst so
     * onPrepared will start the new file, and shows the spinner until either the link branch or
     * onPrepared closes it.
     */
    private void setListSelection(int pos) {
        position = pos;
        index = pos;
        Log2.i("itemClickListener pos:" + position);
        isFirst = true;
        progressDialog.show();
        myListAdapter.setSelectedPosition(position);

        image.setVisibility(View.GONE);
        imgExpand.setVisibility(View.GONE);

        // Returning here leaves the spinner that was just shown still on screen.
        if (video == null)
            return;

        // The current playback is stopped before the new source is set, so two videos never
        // overlap.
        if (video.isPlaying()) {
            video.stopPlayback();
        }

        try {
            // play
            if (previewList.get(position).getType().equals("url")) {

                // Link entries are played outside this screen, so the spinner is closed at once
                // and the overlay stays hidden.
                progressDialog.dismiss();
                image.setBackgroundResource(R.drawable.video_play);
                image.setVisibility(View.GONE);
                imgExpand.setVisibility(View.GONE);

                String url = previewList.get(position).getContent();
                // The +7 skips the length of "/embed/", so ".../embed/abc123" yields "abc123". If
                // the marker is absent, the whole content is used as the id.
                int index = url.indexOf("/embed/");
                // This local index hides the index field, so the field keeps pos while this value
                // only marks where the marker was found.
                String id = index < 0 ? url : url.substring(index + 7,
                        url.length());
                Log2.i("id:" + id);

                // From Honeycomb on, the id goes to the in-app web player; older devices get a
                // vnd.youtube: URI for whatever app handles it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Intent i = new Intent(InterviewClassroomVideo.this,
                            YoutubePlayerWebview.class);
                    i.putExtra("id", id);
                    startActivity(i);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("vnd.youtube:" + id)));
                }
                // Clearing isFirst lets touches toggle the overlay again, since no prepare will
                // happen to clear it.
                isFirst = false;
            } else {
                lastUrl = previewList.get(position).getFilePath();
                Uri uri = Uri.parse(lastUrl);
                video.setVideoURI(uri);

                // start is called straight after setVideoURI, while isFirst is still set, so
                // onPrepared also starts the video and closes the spinner when loading finishes.
                video.start();

                // The first file played swaps the thumbnail area for the video view; later
                // selections find it already visible.
                if (video.getVisibility() != View.VISIBLE) {
                    linearThumbnail.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        // Playback is fully stopped, not paused, and the play overlay is shown, so after returning
        // the user taps play to reload lastUrl.
        if (video != null && video.isPlaying()) {
            image.setBackgroundResource(R.drawable.video_play);
            image.setVisibility(View.VISIBLE);
            imgExpand.setVisibility(View.VISIBLE);

            video.stopPlayback();
        }
        // The audio player is stopped only if it exists and is playing.
        if (audioMediaPlayer != null && audioMediaPlayer.isPlaying()) {
            audioMediaPlayer.stop();
        }


        super.onPause();
    }

    /**
     * Shows a notice with a single Close button that only dismisses it.
     */
    private void Dialog(String notify) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(
                InterviewClassroomVideo.this);

        dlg.setTitle(getString(R.string.notifications));
        dlg.setMessage(notify).setNegativeButton(
                getString(R.string.button_Close), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog ad = dlg.create();
        ad.show();
    }

}
