/*
 * Shows a list of recorded example-answer videos, plays the chosen one and lets the user share the
 * files or go back to the login screen. onCreate reads the question list from the Intent and
 * derives a local file path for each row. It wires the list adapter, the video view and a replay
 * image through the shared position field. A hidden per-row button posts the question's sequence
 * to a server in an AsyncTask; processEntity and jsonRecommendedReading then either open the
 * recommended-reading screen or show a dialog. Leaving the screen moves the example directory to a
 * temporary path and deletes it on a background thread.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.lorlelix.selfview.dao.ExampleQuestionInfo;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video view and the thumbnail panel swap visibility. The first list tap hides the panel and
 * shows the video; the replay image appears after playback completes or when the screen pauses
 * mid-play.
 */
public class TabInside_ExamResultPreview extends BaseActivity {
    LinearLayout linearThumbnail;
    VideoView video;
    ListView listMyInterviewVideo;
    /**
     * Index of the last tapped row, written by the item click listener. The replay image reads it
     * to restart the same file, so before any tap it replays row 0.
     */
    int position;
    public View row;
    ImageView image;

    private static String OUTPUT_FILE;
    /**
     * Rebuilt by each tryLoadJobInterviewRresultList call and read later by
     * RetriveTask.doInBackground when it encodes the POST body.
     */
    ArrayList<NameValuePair> postParameters;
    ProgressDialog progressDialog;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Question list passed in the Intent extra "list". Its size sets both the adapter's row count
     * and the number of derived file paths, so it must be non-null before onCreate builds
     * listFilename.
     */
    private ArrayList<ExampleQuestionInfo> List;
    String[] artitle;
    Config config;
    String strOutFile = null;
    MyListAdapter myListAdapter;
    private ArrayList<Uri> fileList;

    /**
     * 모범답변의 시퀀스번호를 전역변수로 등록
     */
    String selectedSeq;

    /**
     * Local path for each row: index k holds Example(k+1).mp4 in the example movie directory, so
     * row 0 plays Example1.mp4.
     */
    private ArrayList<String> listFilename;

    /**
     * On a row tap, marks the row as selected, stops any current playback and starts the file for
     * that row. The thumbnail panel is hidden only the first time, while the video view is not yet
     * visible. A failure to set the path or start is logged, not rethrown.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            position = pos;
            Log2.i("itemClickListener pos:" + position);
            myListAdapter.setSelectedPosition(pos);
            image.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            if (video == null)
                return;
            if (video.isPlaying())
                video.stopPlayback();
            try {
                String filename = "";
                filename = listFilename.get(position);
                video.setVideoPath(filename);
                video.start();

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
     * Sets up the spinner, image options, file lists and listeners; the adapter is attached last,
     * after listFilename is filled, because getView reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_inside_exam_result_preview);

        // One spinner instance is reused for every server request; tapping outside does not close
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.msg_Wating));
        progressDialog.setCanceledOnTouchOutside(false);
        fileList = new ArrayList<Uri>();

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading150)
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();

        config = Config.getInstance(this);
        List = (ArrayList<ExampleQuestionInfo>) getIntent().getSerializableExtra(
                "list");

        listFilename = new ArrayList<String>();
        // Counts from 1 to match the file naming: with 3 questions this adds Example1.mp4,
        // Example2.mp4 and Example3.mp4 in that order.
        for (int i = 1, j = List.size(); i <= j; i++) {
            strOutFile = config.getExternalMovieExampleDir() + "/" + "Example" + i
                    + ".mp4";
            listFilename.add(strOutFile);
        }

        video = (VideoView) findViewById(R.id.video);
        image = (ImageView) findViewById(R.id.image);
        linearThumbnail = (LinearLayout) findViewById(R.id.linearThumbnail);
        listMyInterviewVideo = (ListView) findViewById(R.id.listMyInterviewVideo);
        linearThumbnail.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        video.setVisibility(View.GONE);

        // When a clip ends, the replay image is shown over the video so the user can start it
        // again.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                image.setVisibility(View.VISIBLE);
            }
        });

        // Replays the file of the last tapped row and hides the image again.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                String filename = "";
                filename = listFilename.get(position);
                video.setVideoPath(filename);
                video.start();
            }
        });
        artitle = getResources().getStringArray(R.array.title);

        // Builds the share list from the title array's length, not the question list. A file is
        // included only if it exists and is readable, so fileList can be shorter than the list and
        // its indices need not match the rows.
        for (int i = 0; i < artitle.length; i++) {
            String filePath = config.getExternalMovieExampleDir() + "/" + "Example" + (i + 1) + ".mp4";
            Log2.i(filePath);
            File file = new File(filePath);

            if (file.exists() && file.canRead()) {
                Log2.i("file:" + file.getAbsolutePath());
                // The package name is used as the FileProvider authority, so the manifest's
                // provider must declare the same authority or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
                fileList.add(uri);
            }
        }

        LinearLayout linearEmail = (LinearLayout) findViewById(R.id.linearEmail);
        linearEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Sends all collected content URIs in one multi-item share. The read-grant
                    // flag lets the receiving app open them, and any failure to start a chooser
                    // target is only printed.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    sharingIntent.setType("video/mp4");

                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton btnGoFirst = (ImageButton) findViewById(R.id.gofirst);
        btnGoFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing login activity and removes the
                // screens above it; this screen then finishes.
                Intent intent = new Intent(TabInside_ExamResultPreview.this,
                        LoginAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        myListAdapter = new MyListAdapter(this);
        listMyInterviewVideo.setAdapter(myListAdapter);
        listMyInterviewVideo.setOnItemClickListener(itemClickListener);
    }

    /**
     * The same cleanup also runs in onDestroy. Each starts only if the example directory exists,
     * renames it to the temporary path and deletes the temporary path only when the rename reports
     * success.
     */
    @Override
    public void onBackPressed() {
        final String path = Config.getInstance(this).getExternalMovieExampleDir();
        final String path2 = Config.getInstance(this).getExternalMovieExampleDirTemp();
        File tempDir = new File(path);
        if (tempDir.exists()) {
            // The rename and delete run on a new thread so file I/O does not block the back
            // navigation that follows.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (GeneralUtils.getInstance().rename(path, path2)) {
                        /** 삭제 */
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
        File tempDir = new File(path);
        if (tempDir.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (GeneralUtils.getInstance().rename(path, path2)) {
                        /** 삭제 */
                        GeneralUtils.getInstance().deleteDir(path2);
                    }
                }
            }).start();
        }
        super.onDestroy();
    }

    /**
     * Shows the replay image only if a clip was playing, then stops playback in every case so a
     * resumed screen starts from the image.
     */
    @Override
    protected void onPause() {
        if (video != null) {
            if (video.isPlaying())
                image.setVisibility(View.VISIBLE);
            video.stopPlayback();
        }
        super.onPause();
    }

    /**
     * Binds one row per question: title, a thumbnail built from the row's local file, and the
     * selected-row highlight.
     */
    public class MyListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        /**
         * -1 means no row is selected yet, so every row starts with the light background.
         */
        private int selectedPos = -1;

        public MyListAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        /**
         * Refreshing the whole list redraws the old and the new selected rows with their colours.
         */
        public void setSelectedPosition(int pos) {
            selectedPos = pos;
            // inform the view of this change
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
            // Items are the question titles; the row id is simply the position.
            return List.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int arg0, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.listitem_myinterview_video, parent,
                        false);
            } else {
                view = convertView;
            }
            Log2.i("arg0:" + arg0);
            Log2.i("selectedPos:" + selectedPos);
            RelativeLayout linearListItem = (RelativeLayout) view
                    .findViewById(R.id.relativeLayoutRoot);
            ImageView imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            TextView txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            TextView txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            Button btnRecommend = (Button) view.findViewById(R.id.btnRecommend);

            txtDuration.setVisibility(View.GONE);

            txtQuestion.setText(List.get(arg0).getTitle());
            // The thumbnail is decoded from the video file on every bind, on the calling thread; a
            // missing file gives a null bitmap and an empty image.
            imgThumbnail.setImageBitmap(createThumbnail(listFilename.get(arg0)));

            if (selectedPos == arg0) {
                linearListItem.setBackgroundColor(Color.parseColor("#A6A6A6"));
                txtQuestion.setTextColor(Color.WHITE);
            } else {
                linearListItem.setBackgroundColor(Color.parseColor("#E3E3E3"));
                txtQuestion.setTextColor(Color.BLACK);

            }
            // The recommend button stays hidden, yet its listener is still set. It captures the
            // row index, stores that row's sequence in selectedSeq and starts the server request.
            btnRecommend.setVisibility(View.GONE);
            btnRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSeq = List.get(arg0).getSeq();
                    tryLoadJobInterviewRresultList(selectedSeq);
                }
            });

            return view;
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI completes loading. The static
     * synchronized list records shown URIs across all instances, so later loads of the same URI
     * appear without animation.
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

    /**
     * Reads the container's duration metadata in milliseconds. If the key is absent the string is
     * null and parseInt throws NumberFormatException.
     */
    public int getDuration(String path) {
        int duration = 0;
        Log2.i("path:" + path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        String s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        duration = Integer.parseInt(s);
        return duration;
    }

    /**
     * Two MediaStore lookups: the first finds the video's _ID by its file path, the second finds
     * the thumbnail file path by that VIDEO_ID. Each reads the first row only, so it needs the
     * file to be indexed and to have a thumbnail entry.
     */
    private String getThumbnailPath(String path) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Video.Media._ID};
        String[] selectionArgs = {path};
        Cursor cursor = getContentResolver().query(videoUri, proj,
                MediaStore.Video.Media.DATA + "=?", selectionArgs, null);

        cursor.moveToFirst();
        String id = cursor.getString(0);
        videoUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        proj = new String[]{MediaStore.Video.Thumbnails.DATA};
        selectionArgs = new String[]{id};
        cursor = getContentResolver().query(videoUri, proj,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selectionArgs, null);

        cursor.moveToFirst();
        return cursor.getString(0);
    }

    /**
     * Formats milliseconds as mm:ss with integer division before the floor. For 125000 ms, minutes
     * are 125000/60000 = 2, giving "02"; the remainder is 5000, giving 5 seconds, "05"; the result
     * is "02:05". Minutes are not capped, so 100 minutes gives "100".
     */
    private String changeToMinutes(int duration) {
        int tmp = (int) Math.floor(duration / (1000 * 60));
        int rslt = tmp;
        String min;
        if (rslt < 10)
            min = "0";
        else
            min = "";
        min += rslt;
        tmp = duration - rslt * 1000 * 60;
        rslt = (int) Math.floor(tmp / 1000);
        String sec;
        if (rslt < 10)
            sec = "0" + rslt;
        else
            sec = "" + rslt;
        return min + ":" + sec;
    }

    /**
     * MINI_KIND asks the platform for a small frame from the video; it returns null when no frame
     * can be read.
     */
    private Bitmap createThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    private void tryLoadJobInterviewRresultList(String _seq) {
        // The spinner is dismissed in onPostExecute when the request fails, in processEntity when
        // the result is "0" or unreadable, and in jsonRecommendedReading.
        progressDialog.show();
        // Form fields for the request. The question's sequence goes in "question", and -1 is sent
        // for both the count and the start record.
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("question", _seq));
        postParameters.add(new BasicNameValuePair("mode", "app"));
        postParameters.add(new BasicNameValuePair("list_count", "-1"));
        postParameters.add(new BasicNameValuePair("start_record", "-1"));

        LocalDataStore localDataStore = LocalDataStore.getInstance(this);
        String url;
        // The host is chosen by login language: "CN" uses a fixed address. Otherwise the school
        // code forms the subdomain, and every "co.kr" in that string is replaced by the stored
        // third domain.
        if (localDataStore.getSelectLoginLanguage().equals("CN")) {
            url = "https://203.0.113.10/ajax/load_relativemovie.ajax.php";
        } else {
            url = "https://" + localDataStore.getSchoolCode() + ".videoportal.co.kr.example/ajax/load_relativemovie.ajax.php";
            url = url.replace("co.kr", localDataStore.getThirdDomain());
        }
        new RetriveTask().execute(url);
    }

    /**
     * Performs the POST off the main thread and hands the body, or null on any handled failure, to
     * onPostExecute on the main thread.
     */
    private class RetriveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String apiUrl;
            HttpParams httpParameters;
            // Both the connect and the read wait are capped at 10 seconds.
            int timeoutSocket = 10000;
            int timeoutConnection = 10000;
            String response = null;

            HttpClient httpClient = new DefaultHttpClient();

            httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            apiUrl = params[0];

            HttpPost request = new HttpPost(apiUrl);

            try {
                // If encoding fails, the request goes out with no body.
                request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                HttpResponse mResponse = httpClient.execute(request);
                if (mResponse.getEntity() != null) {
                    try {
                        response = EntityUtils.toString(mResponse.getEntity());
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
                // A read timeout shows the retry dialog and still returns null, so onPostExecute
                // also dismisses the spinner and shows the connection-failed toast.
                alertRetry();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after every caught exception, so the client's connections are released
            // before returning.
            httpClient.getConnectionManager().shutdown();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply that comes after the user left the screen is dropped.
            if (isFinishing()) return;
            try {
                if (result != null) {
                    // Parse failures are handled inside processEntity; the IO-type catches below
                    // only cover its declared exceptions.
                    processEntity(result);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(TabInside_ExamResultPreview.this, getString(R.string.connection_failed), Toast.LENGTH_LONG).show();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an information dialog with a single close button that only cancels it.
     */
    private void Dialog(String strText) {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(TabInside_ExamResultPreview.this);

        alert_confirm.setTitle(getString(R.string.notifications));
        alert_confirm
                .setMessage(strText)
                .setNegativeButton(getString(R.string.button_Close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        // 다이얼로그 생성
        AlertDialog alert = alert_confirm.create();
        // 다이얼로그 보여줌
        alert.show();

    }

    /**
     * Expects a JSON object with "result" and "resulttext". A missing key or a non-JSON body
     * raises JSONException, which dismisses the spinner and shows the server-error toast.
     */
    private void processEntity(String result) throws IllegalStateException,
            IOException {
        Log2.i("res : " + result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            String resultCode = jsonObj.getString("result").toString();
            String resultText = jsonObj.getString("resulttext").toString();

            // The code "0" is treated as a server-side refusal and its text is shown. Any other
            // code goes on to read the list count.
            if (resultCode.equals("0")) {

                progressDialog.dismiss();
                Dialog(resultText);
            } else {
                jsonRecommendedReading(jsonObj);
            }
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.server_error),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * optInt returns 0 when "listcount" is missing or not numeric, so that case shows the no-data
     * dialog instead of opening the next screen.
     */
    private void jsonRecommendedReading(JSONObject jsonObj) {

        int count = jsonObj.optInt("listcount");

        if (count > 0) {
            // Only the selected question's sequence is passed on as "no"; the list in the reply is
            // not forwarded.
            Intent intentInterview = new Intent(
                    TabInside_ExamResultPreview.this,
                    TabInside_RecommendedReading.class);
            intentInterview.putExtra("no", selectedSeq);
            startActivity(intentInterview);
        } else {
            Dialog(getString(R.string.NoData));
        }

        // Runs after either branch, so the spinner closes once the next screen starts or the
        // dialog is shown.
        progressDialog.dismiss();
    }

    /**
     * 인터넷 연결 실패시 정보 알림 후 다시 요청 시도
     */
    private void alertRetry() {
        // The dialog is skipped once the activity is finishing. Yes resends the request for the
        // current selectedSeq, and No closes the dialog without retrying.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // alertRetry is called from doInBackground; the dialog is posted to the main Looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        // 네트워크 에러
                        new AlertDialog.Builder(
                                TabInside_ExamResultPreview.this)
                                .setTitle(
                                        getString(R.string.connection_failed))
                                .setMessage(
                                        getString(R.string.please_retry))
                                .setPositiveButton(
                                        getString(R.string.button_Yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                tryLoadJobInterviewRresultList(selectedSeq);
                                            }
                                        })
                                .setNegativeButton(
                                        getString(R.string.button_No), null)
                                .show();
                    }
                });
            }
        }).start();
    }
}
