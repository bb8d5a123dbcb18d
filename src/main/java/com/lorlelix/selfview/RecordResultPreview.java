/*
 * Shows the recorded answer videos of one interview session as a list with one row per question,
 * plays a chosen recording in an embedded VideoView or an outside player, and sends the user on to
 * upload, retry or home. onCreate reads the session extras and the question list from the intent,
 * then builds listFilename in step with List: an mp4 path for each completed step and the literal
 * "NO" for the rest. The adapter, the item click listener and the playback buttons all index those
 * two lists through the shared position field. Playback state is shared through isFirst and the
 * visibility of the image and imgExpand overlay. Retry renames and deletes the movie directory,
 * then restarts the flow chosen by the start mode kept in LocalDataStore.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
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

import org.apache.http.NameValuePair;

public class RecordResultPreview extends BaseActivity {
    /**
     * Base file name of the most recent iteration of onCreate's loop; because it is static, every
     * instance of this activity shares it.
     */
    private static String OUTPUT_FILE;
    public View row;
    VideoView video;
    /**
     * Overwritten on each loop iteration, so after onCreate it holds the path built for the last
     * question.
     */
    String strOutFile = null;
    ListView listMyInterviewVideo;
    ImageView image, imgExpand;
    LinearLayout linearThumbnail, linearSave;
    Config config;
    ProgressDialog progressDialog;
    String subject;
    String question_cnt;
    String endtime;
    String intromobiletype;
    String outromobiletype;
    String where;
    /**
     * True while no clip has yet been prepared and started for the current selection. onPrepared
     * auto-starts playback only in this state, and the touch handler swallows touches while it
     * holds.
     */
    boolean isFirst;
    /**
     * Same size and order as List: entry i is the recording for question i + 1, or "NO" when that
     * step was not completed.
     */
    private ArrayList<String> listFilename;
    /**
     * Question list from the "list" extra; it is forwarded unchanged to every activity this screen
     * starts.
     */
    private ArrayList<QuestionInfo> List;
    /**
     * Index of the selected row, read by the play and expand handlers; it is 0 until a row is
     * clicked, so those handlers target the first entry by default.
     */
    int position;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    LinearLayout linearRequest, linearNotRequest, linearResult;
    LocalDataStore localDataStore;
    AlertDialog alert;
    ArrayList<NameValuePair> postParameters;
    MyListAdapter myListAdapter;
    /**
     * Filled from the "toron" extra and may be null; retry forwards it only when it is non-null.
     */
    ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;


    /**
     * Binds List to rows, takes each row's thumbnail state from listFilename at the same index,
     * and highlights selectedPos.
     */
    public class MyListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        /**
         * -1 matches no row, because positions start at 0, so nothing is highlighted until a
         * click.
         */
        private int selectedPos = -1;

        public MyListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public void setSelectedPosition(int pos) {
            selectedPos = pos;
            // Redraws the visible rows so the old highlight clears and the new one shows.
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
        public Object getItem(int position) {
            // Returns the question title, not the QuestionInfo object.
            return List.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are; every view below is reset on each bind, so
            // leftover state from another position does not show.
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
            // A focusable child inside a ListView row stops the row's item click from firing.
            // Turning focus off keeps itemClickListener working while the button still gets its
            // own clicks.
            btnRecommend.setFocusable(false);
            txtDuration.setVisibility(View.INVISIBLE);
            // Numbering is 1-based: position 0 shows as "1. " followed by the title.
            txtQuestion.setText((position + 1) + ". " + List.get(position).getTitle());
            // Rows not recorded get the no_img drawable. Recorded rows decode a video frame on
            // every bind, on the UI thread.
            if (listFilename.get(position).equals("NO")) {
                imgThumbnail.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.no_img)).getBitmap());
            } else {
                imgThumbnail.setImageBitmap(createThumbnail(listFilename.get(position)));
            }

            // The selection check comes before the "NO" check, so a selected row is dark with
            // white text even when it has no recording. Unselected rows are light gray with gray
            // text when not recorded and mid gray with black text when recorded.
            if (selectedPos == position) {
                relativeLayoutRoot.setBackgroundColor(Color.parseColor("#5D5D5D"));
                txtQuestion.setTextColor(Color.WHITE);
                txtDuration.setTextColor(Color.WHITE);
            } else {
                if (listFilename.get(position).equals("NO")) {
                    relativeLayoutRoot.setBackgroundColor(Color.parseColor("#D2D2D2"));
                    txtQuestion.setTextColor(Color.parseColor("#8E8E8E"));
                    txtDuration.setTextColor(Color.parseColor("#8E8E8E"));
                } else {
                    relativeLayoutRoot.setBackgroundColor(Color.parseColor("#A6A6A6"));
                    txtQuestion.setTextColor(Color.BLACK);
                    txtDuration.setTextColor(Color.BLACK);
                }
            }

            // A new listener is made on each bind so it captures this row's position; it passes
            // the question's seq to the reading screen as "no".
            btnRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RecordResultPreview.this, TabInside_RecommendedReading.class);
                    intent.putExtra("no", List.get(position).getSeq());
                    startActivity(intent);
                }
            });


            return convertView;
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Writes the shared position that the image and imgExpand handlers read later.
            position = i;
            Log2.i("itemClickListener pos:" + position);

            myListAdapter.setSelectedPosition(i);

            // Resetting isFirst lets onPrepared start the new clip by itself and blocks the
            // overlay touch toggle until that happens.
            isFirst = true;
            image.setVisibility(View.GONE);
            imgExpand.setVisibility(View.GONE);

            if (video == null)
                return;

            // Stops the current clip before the source changes.
            if (video.isPlaying())
                video.stopPlayback();

            try {
                // The entry is passed as a path whatever it holds, "NO" included. The catch covers
                // exceptions thrown here, while MediaPlayer errors reported later go to the
                // OnErrorListener set in onCreate.
                String pathUri = listFilename.get(position);
                video.setVideoPath(pathUri);
                video.start();

                // On the first playback the thumbnail panel is swapped for the video view; later
                // clicks leave the layout as it is.
                if (video.getVisibility() != View.VISIBLE) {
                    linearThumbnail.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log2.e(e.getMessage());
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_result_preview);

        // Loader options: a loading stub, no_img for an empty URI, an error icon on failure,
        // memory and disk caching, and corners rounded by 5.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading150)
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner message asks the user to wait a moment; touches outside the dialog do not
        // close it.
        progressDialog.setMessage("잠시만 기다려 주세요.");
        progressDialog.setCanceledOnTouchOutside(false);

        isFirst = true;
        config = Config.getInstance(this);
        localDataStore = LocalDataStore.getInstance(this);
        // Number of questions recorded so far; the loop below compares each 1-based step against
        // it.
        int completedStep = localDataStore.getCompletedRecordingStep();
        Log2.i("completedStep : " + completedStep);

        Intent intent = getIntent();

        subject = intent.getStringExtra("subject");
        question_cnt = intent.getStringExtra("question_cnt");
        endtime = intent.getStringExtra("endtime");
        intromobiletype = intent.getStringExtra("intromobiletype");
        outromobiletype = intent.getStringExtra("outromobiletype");
        where = intent.getStringExtra("where");

        // Unchecked casts of serialized extras. "list" must be present, because List.size() is
        // called right after; "toron" may be absent.
        List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
        interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>) intent.getSerializableExtra("toron");
        listFilename = new ArrayList<>();

        int listSizes = List.size();
        // Steps are 1-based to match the file names. For example, with 3 questions and
        // completedStep 2, the list becomes dir/company1.mp4, dir/company2.mp4 and "NO".
        for (int i = 1; i <= listSizes; i++) {
            OUTPUT_FILE = "company" + i;
            strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
            if (completedStep < i)
                listFilename.add("NO");
            else {
                Log2.i("added : strOutFile");
                listFilename.add(strOutFile);
            }
        }


        LinearLayout linearTemp = (LinearLayout) findViewById(R.id.linearTemp);
        video = (VideoView) findViewById(R.id.video);
        image = (ImageView) findViewById(R.id.image);
        imgExpand = (ImageView) findViewById(R.id.imgExpand);
        linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);
        TextView txtSave = (TextView) findViewById(R.id.txtSave);
        linearRequest = (LinearLayout) findViewById(R.id.linearRequest);
        linearNotRequest = (LinearLayout) findViewById(R.id.linearNotRequest);
        linearSave = (LinearLayout) findViewById(R.id.linearSave);
        linearResult = (LinearLayout) findViewById(R.id.linearResult);
        // The result link starts hidden; nothing else on this screen shows it.
        linearResult.setVisibility(View.GONE);
        listMyInterviewVideo = (ListView) findViewById(R.id.listMyInterviewVideo);
        Button btnHome = (Button) findViewById(R.id.btnHome);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        Button btnRetry = (Button) findViewById(R.id.btnRetry);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertBack();
            }
        });


        // Sets the start mode to INTERVIEW_PRACTICE before leaving. CLEAR_TOP with SINGLE_TOP
        // reuses an existing TabMain and closes every activity above it.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordResultPreview.this, TabMain.class);
                localDataStore.setStartMode("INTERVIEW_PRACTICE");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        //linearSave에 onClickListener 사용해서 제출하기
        linearSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit and contest modes go through a student-info check before uploading; every
                // other mode goes straight to A_SendVideo.
                if (localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST")) {
                    boolean isExistStudentNum = false;
                    boolean isNotAdminProf = !localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR");
                    /******************** 대학생일 경우 학과 정보까지 확인 ********************/
                    if (localDataStore.getSchoolType().equals("college")) {
                        // College students need both a student number and a major for a project
                        // submission, but only a number for a contest.
                        if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")) {
                            if (localDataStore.getStudentNumber().length() > 0 && localDataStore.getMajor().length() > 0)
                                isExistStudentNum = true;
                        }
                        //대학생이고, 과제제출이 아닐경우
                        else {
                            if (localDataStore.getStudentNumber().length() > 0)
                                isExistStudentNum = true;
                        }
                    }
                    else {
                        // Non-college users need only a student number.
                        if (localDataStore.getStudentNumber().length() > 0)
                            isExistStudentNum = true;
                    }

                    //관리자·교수이거나 학번 정보가 있을 때만 업로드 화면으로 이동
                    if (!isNotAdminProf || isExistStudentNum) {
                        // Reached when the user is an admin or professor, or has the required
                        // info. Otherwise the click does nothing and shows no message.
                        Intent intent2 = new Intent(RecordResultPreview.this, UploadActivity.class);
                        intent2.putExtra("subject", subject);
                        intent2.putExtra("question_cnt", question_cnt);
                        intent2.putExtra("endtime", endtime);
                        intent2.putExtra("answersetseq", localDataStore.getAnswersetSeq());

                        // The stored student number and major travel as "collegeacc" and "study";
                        // for admins or professors these may be empty.
                        intent2.putExtra("collegeacc", localDataStore.getStudentNumber());
                        intent2.putExtra("study", localDataStore.getMajor());

                        intent2.putExtra("list", List);
                        startActivity(intent2);
                        // finish() removes this screen, so Back from the next one does not return
                        // here.
                        finish();
                    }
                } else {
                    // This branch sends no student fields, only the session extras and
                    // answersetseq.
                    Intent intent = new Intent(RecordResultPreview.this, A_SendVideo.class);
                    intent.putExtra("subject", subject);
                    intent.putExtra("question_cnt", question_cnt);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("answersetseq", localDataStore.getAnswersetSeq());
                    intent.putExtra("list", List);
                    startActivity(intent);
                    finish();
                }


            }
        });

        GeneralUtils generalUtils = GeneralUtils.getInstance();
        // Adds up the size of the movie directory, so the save label reads as "save results
        // (size)", for example "(12 MB)" for the format readableFileSize produces.
        long size = generalUtils.folderMemoryCheck(Config.getInstance(this).getExternalMovieDir());
        txtSave.setText("결과저장" + "(" + generalUtils.readableFileSize(size) + ")");

        // The feedback request button shows and its alternative stays hidden; its click only opens
        // an explanation dialog.
        linearRequest.setVisibility(View.VISIBLE);
        linearNotRequest.setVisibility(View.GONE);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starting layout: the thumbnail panel shows, while the video and overlay stay hidden
        // until the first row is clicked.
        linearThumbnail.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        video.setVisibility(View.GONE);

        // When a clip ends, the overlay comes back with the play icon so the user can replay or
        // expand.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {   //재생이 끝났을 경우
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                image.setBackgroundResource(R.drawable.video_play);
                image.setVisibility(View.VISIBLE);
                imgExpand.setVisibility(View.VISIBLE);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                String pathUri = listFilename.get(position);
                video.setVideoPath(pathUri);
                video.start();
            }
        });

        // Setting isFirst again means the next successful prepare auto-starts. Returning false
        // leaves the error unhandled, so VideoView goes on with its own error handling.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isFirst = true;
                return false;
            }
        });

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {   //재생 준비 완료했을 경우
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log2.i("onPrepared");
                // Only the first prepare after a selection or error auto-starts. The play button
                // path that just sets the source depends on this to begin playback.
                if (isFirst) {
                    mediaPlayer.start();
                    isFirst = false;
                }
            }
        });

        // All touches on the container are consumed by returning true. Until the first clip
        // starts, they are ignored. After that, each ACTION_DOWN toggles the overlay, showing a
        // pause icon while playing and a play icon otherwise.
        linearTemp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                Log2.i("onTouch");
                if (isFirst)
                    return true;
                switch (motionEvent.getAction()) {
                    //버튼 누름
                    case MotionEvent.ACTION_DOWN:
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
                        break;
                }
                return true;
            }
        });

        // This toggles play and pause. While playing, it pauses and shows the play icon. When
        // stopped and isFirst is true, it only sets the source and onPrepared starts it. Otherwise
        // it resumes the current clip.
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
                        String pathUri = listFilename.get(position);
                        video.setVideoPath(pathUri);
                    } else {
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
            public void onClick(View view) {
                // In-app playback stops first, so the clip does not play in two places at once.
                if (video.isPlaying()) {
                    video.stopPlayback();
                    image.setBackgroundResource(R.drawable.video_play);
                    image.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(listFilename.get(position)), "video/*");
                startActivity(intent);
            }
        });

        // The adapter is created after listFilename is filled, because getView reads it by
        // position.
        myListAdapter = new MyListAdapter(this);
        listMyInterviewVideo.setAdapter(myListAdapter);
        listMyInterviewVideo.setOnItemClickListener(itemClickListener);

        linearRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explains that feedback can be requested from the practice result detail after
                // the results are saved.
                Dialog("피드백 요청은 '결과 저장' 후 '연습결과' 상세보기에서 가능합니다.");
            }
        });

        linearResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordResultPreview.this, TabInside_CampusEvalResult.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A plain notice with a title and one close button that cancels the dialog.
     */
    private void Dialog(String str) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("알림");
        alertDialog.setMessage(str).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog.create().show();
    }

    @Override
    protected void onPause() {
        // If a clip was playing, the play overlay is shown again. stopPlayback releases the
        // player, so playing again needs a new setVideoPath.
        if (video != null) {
            if (video.isPlaying())
                image.setVisibility(View.VISIBLE);
            video.stopPlayback();
        }
        super.onPause();
    }


    /**
     * Reads the duration in milliseconds from the file's metadata. Integer.parseInt throws
     * NumberFormatException if the key is missing and null comes back.
     */
    public int getDuration(String filename) {

        Log2.i("path:" + filename);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filename);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return Integer.parseInt(duration);
    }

    /**
     * The displayedImages list is static and synchronized, so every listener shares it across
     * threads. Each URI fades in over 500 ms the first time it loads and appears at once
     * afterward.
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
     * Runs two MediaStore lookups: first the video _ID whose DATA column equals the path, then the
     * thumbnail DATA for that VIDEO_ID. The path must be indexed and have a thumbnail row, because
     * reading column 0 of an empty cursor throws.
     */
    private String getThumbnailPath(String path) {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media._ID};
        String[] selectionArgs = new String[]{path};
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, MediaStore.Images.ImageColumns.DATA + "=?", selectionArgs, null);
        cursor.moveToFirst();

        String imageId = cursor.getString(0);

        uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Images.Thumbnails.DATA};
        selectionArgs = new String[]{imageId};
        cursor = resolver.query(uri, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selectionArgs, null);

        cursor.moveToFirst();
        return cursor.getString(0);
    }

    /**
     * Integer division does the flooring. For example, 125000 ms gives minutes 125000 / 60000 = 2
     * and seconds (125000 - 120000) / 1000 = 5, which returns "02:05". Each part is zero-padded
     * only below 10, so 600000 ms gives "10:00".
     */
    private String changeToMinutes(int duration) {
        int minutes = (int) Math.floor(duration / (60000));
        int seconds = (int) Math.floor((duration - (minutes * 60000)) / 1000);

        String m, s;
        if (minutes < 10)
            m = "0" + minutes;
        else
            m = "" + minutes;

        if (seconds < 10)
            s = "0" + seconds;
        else
            s = "" + seconds;

        return m + ":" + s;
    }

    private Bitmap createThumbnail(String videoPath) {
        // ThumbnailUtils returns null when the file cannot be decoded, so the row's ImageView then
        // shows no bitmap.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    public void onBackPressed() {

        // Warns that unsaved results are deleted, then clears back to TabMain. Unlike the home
        // button, it leaves the start mode unchanged.
        new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage("저장되지 않은 면접결과는 삭제됩니다. 홈화면으로 돌아가시겠습니까?")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(RecordResultPreview.this, TabMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("아니오", null).show();
    }

    private void alertBack() {
        String strTitle;
        // The word used in the warning is "submit" for the three submission-type modes and "save"
        // for the rest.
        if ((localDataStore.getStartMode().equals("SUBMIT_PROJECT")) || (localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE")) || (localDataStore.getStartMode().equals("INTERVIEW_CONTEST")))
            strTitle = "제출";
        else
            strTitle = "저장";

        new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage(strTitle + "되지 않은 면접결과는 삭제됩니다. 재도전하시겠습니까?")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The movie directory is renamed to the temp path on a background thread
                        // and deleted from there. The delete runs only when rename returns true,
                        // and it does not delay the navigation below.
                        final String path = Config.getInstance(RecordResultPreview.this).getExternalMovieDir();
                        final String pathTemp = Config.getInstance(RecordResultPreview.this).getExternalMovieDirTemp();

                        if (new File(path).exists()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (GeneralUtils.getInstance().rename(path, pathTemp))
                                        GeneralUtils.getInstance().deleteDir(pathTemp);
                                }
                            }).start();
                        }

                        // endtime falls back to 0 when parsing fails. Note that the practice
                        // branches send it as an int, while EPreview and Preview get the original
                        // String under the same key.
                        int end = 0;
                        try {
                            end = Integer.parseInt(endtime);
                        } catch (Exception e) {
                            Log2.e("e:" + e.getMessage());
                        }
                        if (localDataStore.getStartMode().equals("INTERVIEW_PRACTICE")) {
                            // Both practice branches open ListPracticeInterviewStep2 with the same
                            // extras; only the second one also forwards "toron".
                            if (localDataStore.getTabPracticeIndex().equals("tab_AutomaticSelectionQuestions")) {
                                Intent intent = new Intent(RecordResultPreview.this, ListPracticeInterviewStep2.class); //AutoQuestions
                                intent.putExtra("question_cnt", question_cnt);
                                intent.putExtra("endtime", end);
                                intent.putExtra("list", List);
                                intent.putExtra("intromobiletype", intromobiletype);
                                intent.putExtra("outromobiletype", outromobiletype);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            } else {
                                Intent intent = new Intent(RecordResultPreview.this, ListPracticeInterviewStep2.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("question_cnt", question_cnt);
                                intent.putExtra("endtime", end);
                                intent.putExtra("list", List);
                                intent.putExtra("intromobiletype", intromobiletype);
                                intent.putExtra("outromobiletype", outromobiletype);

                                if (interviewDiscussArrayList != null)
                                    intent.putExtra("toron", interviewDiscussArrayList);
                                startActivity(intent);
                                finish();
                            }
                        } else if (localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")) {
                            // An actual interview returns to EPreview and keeps the "where" extra.
                            Intent intent = new Intent(RecordResultPreview.this, EPreview.class);
                            intent.putExtra("subject", subject);
                            intent.putExtra("question_cnt", question_cnt);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("where", where);
                            intent.putExtra("list", List);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other mode returns to Preview with isAgree set to false.
                            Intent intent = new Intent(RecordResultPreview.this, Preview.class);
                            intent.putExtra("subject", subject);
                            intent.putExtra("question_cnt", question_cnt);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("isAgree", false);
                            intent.putExtra("list", List);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .setNegativeButton("아니오", null).show();
    }

    /**
     * Asks for a student number and then sends straight to A_SendVideo with it as "collegeacc".
     * The alert field keeps the dialog so Cancel can dismiss it.
     */
    public void DialogInputStudentNum(final String answersetseq) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view2 = inflater.inflate(R.layout.dlg_input_studentnumbers, null);
        final EditText edtStudentNum = view2.findViewById(R.id.edtStudentNum);
        TextView txtSchoolNum = view2.findViewById(R.id.txtSchoolNum);
        Button btnOk = view2.findViewById(R.id.btnOk);
        Button btnCancel = view2.findViewById(R.id.btnCancel);

        if (localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
            txtSchoolNum.setText("학년 반 번호를 입력해주세요");
        else
            txtSchoolNum.setText("과제를 제출하기 위해선 학번입력이 필요합니다.");

        // The "hs" grade overrides the message chosen above. The hint shows grade, class and
        // number joined, as in 30408 for grade 3, class 4, number 8.
        if (localDataStore.getGrade().equals("hs")) {
            txtSchoolNum.setText("학년 반 번호를 붙여서 입력하세요.");
            edtStudentNum.setHint("ex)3학년4반8번 : 30408");
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is rejected after trimming, but the text is sent untrimmed.
                if (edtStudentNum.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent(RecordResultPreview.this, A_SendVideo.class);
                    intent.putExtra("subject", subject);
                    intent.putExtra("question_cnt", question_cnt);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("answersetseq", answersetseq);
                    intent.putExtra("collegeacc", edtStudentNum.getText().toString());
                    intent.putExtra("list", List);
                    startActivity(intent);
                    finish();
                } else {
                    if (localDataStore.getGrade().equals("hs"))
                        Toast.makeText(RecordResultPreview.this, "학년 반 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(RecordResultPreview.this, "학번을 입력해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // alert is assigned below before show(), so it is set by the time Cancel can be clicked.
        btnCancel.setOnClickListener(view -> alert.dismiss());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("학번을 입력해주세요.");
        builder.setView(view2);
        alert = builder.create();
        alert.show();
    }
}
