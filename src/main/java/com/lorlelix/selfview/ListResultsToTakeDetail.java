/*
 * Shows the recorded answers of one interview result, plays the chosen answer's video inline or
 * shows its text answer, and sends form-encoded POST requests for reviewer lists, a shareable web
 * link and deletion. onCreate reads the answer list and score extras from the launching intent,
 * wires the player overlay and buttons, and binds the list through MyListAdapter. Each request
 * method fills postParameters and MODE and then starts RetriveTask. RetriveTask's response reaches
 * processEntity, which picks a handler by MODE. progressDialog, isFirst and position are shared by
 * the row taps, the overlay taps and the player callbacks, so they must stay consistent between
 * them.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.lorlelix.selfview.dao.DaoCampusEvalReviewer;
import com.lorlelix.selfview.dao.DaoResultPreview;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListResultsToTakeDetail extends BaseActivity {

	public View row;
	ListView listMyInterviewVideo;
	MyListAdapter myListAdapter;
	int position;
	VideoView video;
	ImageView image;
	ImageView imgExpand;
	LinearLayout linearThumbnail;
	LinearLayout linearRequest;
	LinearLayout linearResult;
	LinearLayout linearSendEmail;
	LocalDataStore localDataStore;
	DisplayImageOptions options;
	/**
	 * Answer entries from the "list" extra. The adapter, the row taps and the overlay buttons all
	 * index into it with position.
	 */
	private ArrayList<DaoResultPreview> List;
	ArrayList<DaoCampusEvalResult> arlistCampusEvalResults;
	/**
	 * True until a chosen clip has been prepared and started. Selecting a row or a player error
	 * sets it back to true, which makes onPrepared start playback again and blocks the touch
	 * toggle.
	 */
	boolean isFirst;
	int position2;
	Config config;
	TextView txtResult;
	String normalcount;
	String goodcount;
	String normalpercent;
	String goodpercent;
	String subject;
	String mobilerecording;
	ProgressDialog progressDialog;
	/**
	 * Holds the request now in flight, one of the four codes below. processEntity reads it to
	 * dispatch the response, and alertRetry reads it to decide whether to retry. Starting a new
	 * request overwrites it.
	 */
	int MODE = 0;
	/**
	 * doInBackground reads this field directly rather than receiving it as a task argument, so it
	 * must hold the parameters of the request being sent.
	 */
	ArrayList<NameValuePair> postParameters;
	String strOutFile = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Codes stored in MODE that tell the response handlers which request produced the JSON.
	 */
	static final int LOAD_CAMPUS_EVAL_REQUEST_REVIEWER = 101;
	static final int LOAD_CAMPUS_EVAL_RESULT_REVIEWER = 102;
	static final int REQUEST_WEBLINK = 103;
	static final int DELETE_INTERVIEWRESULT = 104;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_results_to_take_detail);

		localDataStore = LocalDataStore.getInstance(this);

		// Row thumbnails show stub, empty and error drawables, are cached in memory and on disk,
		// and are drawn with rounded corners of radius 5.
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

		// One spinner is shared by video loading and the three requests. Touching outside it
		// cannot dismiss it, so every completion path must close it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intentRecv = getIntent();

		normalcount = intentRecv.getStringExtra("normalcount");
		goodcount = intentRecv.getStringExtra("goodcount");
		normalpercent = intentRecv.getStringExtra("normalpercent");
		goodpercent = intentRecv.getStringExtra("goodpercent");
		subject = intentRecv.getStringExtra("subject");
		position2 = intentRecv.getIntExtra("position", 0);
		mobilerecording = intentRecv.getStringExtra("subject");
		List = (ArrayList<DaoResultPreview>)intentRecv.getSerializableExtra("list");
		arlistCampusEvalResults = (ArrayList<DaoCampusEvalResult>)intentRecv.getSerializableExtra("list2");
		// The touch area that toggles the play and expand overlay during playback.
		LinearLayout linear = (LinearLayout)findViewById(R.id.linearTemp);

		video = (VideoView)findViewById(R.id.video);
		image = (ImageView)findViewById(R.id.image);
		imgExpand = (ImageView)findViewById(R.id.imgExpand);
		linearThumbnail = (LinearLayout)findViewById(R.id.linearThumbnail);
		linearRequest = (LinearLayout)findViewById(R.id.linearRequest);
		linearResult = (LinearLayout)findViewById(R.id.linearResult);
		linearSendEmail = (LinearLayout)findViewById(R.id.linearSendEmail);
		linearSendEmail.setVisibility(View.VISIBLE);
		listMyInterviewVideo = (ListView)findViewById(R.id.listMyInterviewVideo);
		txtResult = (TextView)findViewById(R.id.txtResult);
		txtResult.setVisibility(View.GONE);

		// Until a row is picked only the thumbnail area shows. The player and the overlay icons
		// stay hidden.
		linearThumbnail.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		video.setVisibility(View.GONE);

		// When a clip ends, show the play icon so the user can tap to start it again.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
			}
		});

		// Returning false lets VideoView run its default error handling. Resetting isFirst makes
		// the next selection start playback through onPrepared.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isFirst = true;
				progressDialog.dismiss();
				return false;
			}
		});

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log2.i("onPrepared");
				// Only the first prepare after a selection closes the spinner and starts playback.
				// Later prepare events leave the player alone.
				if(isFirst) {
					progressDialog.dismiss();
					mp.start();
					isFirst = false;
				}
			}
		});

		// This listener consumes every touch. Only an ACTION_DOWN after playback has started
		// toggles the overlay. When the overlay appears, its icon shows pause while the clip plays
		// and play otherwise.
		linear.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent motionevent) {
      	Log2.i("onTouch");
        if(isFirst == false && motionevent.getAction() == MotionEvent.ACTION_DOWN){
         	if(image.getVisibility() == View.VISIBLE){
          	image.setVisibility(View.GONE);
          	imgExpand.setVisibility(View.GONE);
         	}else{
          	image.setVisibility(View.VISIBLE);
          	imgExpand.setVisibility(View.VISIBLE);
						if(video.isPlaying()){
							image.setBackgroundResource(R.drawable.video_pause);
							image.setVisibility(View.VISIBLE);
							imgExpand.setVisibility(View.VISIBLE);
						}else{
							image.setBackgroundResource(R.drawable.video_play);
							image.setVisibility(View.VISIBLE);
							imgExpand.setVisibility(View.VISIBLE);
						}
         	}
        }
     		return true;
			}
		});  	

		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap while playing pauses the clip and swaps the icon to play.
				if(video.isPlaying()){
						video.pause();
						image.setBackgroundResource(R.drawable.video_play);
				}else{
						// The first tap loads the selected entry, index 0 until a row is chosen,
						// so List must not be empty. Later taps resume the paused clip.
						if(isFirst){
							progressDialog.show();
							image.setVisibility(View.GONE);
							imgExpand.setVisibility(View.GONE);
							video.setVisibility(View.VISIBLE);
							Uri uri = Uri.parse(List.get(position).getFilePath());
							video.setVideoURI(uri);
						}else{
							video.start();
							video.setVisibility(View.VISIBLE);
							image.setVisibility(View.GONE);
							imgExpand.setVisibility(View.GONE);
						}
				}
			}
		});

		imgExpand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(video.isPlaying()){
					video.stopPlayback();
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(List.get(position).getFilePath()),"video/*");
				startActivity(intent);
			}
		});

		myListAdapter = new MyListAdapter(this);
		listMyInterviewVideo.setAdapter(myListAdapter);
		listMyInterviewVideo.setOnItemClickListener(itemClickListener);
		// The request button loads reviewers, the result button opens the evaluation result screen
		// with the score extras received in onCreate, and the email button requests a web link.
		linearRequest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tryLoadingCampusEvalRequestList();
			}
		});
		
		linearResult.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ListResultsToTakeDetail.this, TabInside_CampusEvalResult.class);
				intent.putExtra("list", arlistCampusEvalResults);
				intent.putExtra("normalcount", normalcount);
				intent.putExtra("goodcount", goodcount);
				intent.putExtra("normalpercent", normalpercent);
				intent.putExtra("goodpercent", goodpercent);
				intent.putExtra("subject", subject);				
				intent.putExtra("position", position2);				
				startActivity(intent);		
				
			}
		});
		
		linearSendEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tryRequestWeblink();					
			}
		});				
	}

	/**
	 * Posts the current answer set, the member and both language values, then sets MODE so the
	 * response is read as a reviewer list.
	 */
	private void tryLoadingCampusEvalRequestList() {
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		MODE = LOAD_CAMPUS_EVAL_REQUEST_REVIEWER;
		String url;

		// When the selected login language is "CN", a fixed host is used. Otherwise the host is
		// built from the school code, and every "co.kr" in it is replaced by the third domain from
		// local storage. The other two request methods use the same rule.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			// 중국서버
			url = "https://203.0.113.10/ajax/app.load_campus_consultant.ajax.php";
		} else {
			// 외국서버
			url = "https://" + localDataStore.getSchoolCode() + ".campushost.co.kr.example/ajax/app.load_campus_consultant.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);		
	}
	
	/**
	 * Same parameters as the reviewer request but sent to the delete endpoint. On success
	 * processEntity shows a toast and finishes this screen.
	 */
	private void tryDeleteInterviewResult() {
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("answersetseq", localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		MODE = DELETE_INTERVIEWRESULT;
		String url;

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			// 중국서버
			url = "https://203.0.113.10/ajax/app.answersetdel.ajax.php";
		} else {
			// 외국서버
			url = "https://" + localDataStore.getSchoolCode() + ".campushost.co.kr.example/ajax/app.answersetdel.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);		
	}	
		
	/**
	 * Sends fixed email values and a one-month limit along with the answer set and member. The
	 * returned link is built into an email in jsonRequestWeblink.
	 */
	private void tryRequestWeblink() {
		progressDialog.show();
		postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("set_no", localDataStore.getASeq()));
		postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
		postParameters.add(new BasicNameValuePair("email", "a@a"));
		postParameters.add(new BasicNameValuePair("semail", "a@a"));
		postParameters.add(new BasicNameValuePair("limit_date", "1month"));
		postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
		postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));

		MODE = REQUEST_WEBLINK;
		String url;

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			// 중국서버
			url = "https://203.0.113.10/ajax/app.my_view_invite_email.ajax.php";
		} else {
			// 외국서버
			url = "https://" + localDataStore.getSchoolCode() + ".campushost.co.kr.example/ajax/app.my_view_invite_email.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		new RetriveTask().execute(url);		
	}
	
	/**
	 * Leaving the screen stops any playing clip and puts the play and expand icons back, so the
	 * overlay matches the stopped player.
	 */
	@Override
	protected void onPause() {
		if(video != null){
			if(video.isPlaying()){
				image.setBackgroundResource(R.drawable.video_play);
				image.setVisibility(View.VISIBLE);
				imgExpand.setVisibility(View.VISIBLE);	
				video.stopPlayback();
			}			
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log2.i("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log2.i("onDestroy");
		super.onDestroy();
	}

	/**
	 * A row is playable if its entry exists or its type is "1". Type "1" shows the entry's text
	 * answer. A null type or any other type plays the entry's file as a video. Tapping an
	 * unavailable row shows the thumbnail area, stops playback and shows a notice, and position is
	 * left unchanged.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
				long id) {
			if(List.get(itemPosition).isExist() || "1".equals(List.get(itemPosition).getType())){
				position = itemPosition;
				Log2.i("itemClickListener pos:" + position);
				// Setting isFirst before loading lets onPrepared dismiss the spinner that is shown
				// next.
				isFirst = true;
				progressDialog.show();
				// Highlights the tapped row. The adapter redraws all rows.
				myListAdapter.setSelectedPosition(itemPosition); 
				image.setVisibility(View.GONE);
				imgExpand.setVisibility(View.GONE);
				if(List.get(position).getType() == null){
					txtResult.setVisibility(View.GONE);
					if(video == null){
						return;
					}

					// Stop any clip still playing before loading the new URI.
					if(video.isPlaying()){
						video.stopPlayback();
					}

					try{
						Uri uri = Uri.parse(List.get(position).getFilePath());
						video.setVideoURI(uri);
						video.start();

						if(video.getVisibility() != View.VISIBLE){
							linearThumbnail.setVisibility(View.GONE);
							video.setVisibility(View.VISIBLE);
						}
					}catch(Exception e){
						Log2.e(e.getMessage());
					}					
				}else{
					// A text answer needs no player. The spinner is closed at once, and isFirst
					// stays true, so the touch area does nothing.
					if(List.get(position).getType().equals("1")){
						linearThumbnail.setVisibility(View.GONE);
						video.setVisibility(View.GONE);
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);		
						txtResult.setVisibility(View.VISIBLE);

						String strResult = List.get(position).getText();
						// A null text, blank text or the literal text "null" shows the "no" string
						// centred. Real text is shown with vertical centring only.
						if(strResult == null){
							strResult = getString(R.string.no);
							txtResult.setGravity(Gravity.CENTER);
						}else if(strResult.trim().length() == 0 || strResult.equals("null")){
							strResult = getString(R.string.no);
							txtResult.setGravity(Gravity.CENTER);
						}else{
							txtResult.setGravity(Gravity.CENTER_VERTICAL);
						}
						txtResult.setText(strResult);
						progressDialog.dismiss();
					}else{
						txtResult.setVisibility(View.GONE);
						if(video == null){
							return;
						}

						if(video.isPlaying()){
							video.stopPlayback();
						}

						try{							
							Uri uri = Uri.parse(List.get(position).getFilePath());
							video.setVideoURI(uri);
							video.start();

							if(video.getVisibility() != View.VISIBLE){
								linearThumbnail.setVisibility(View.GONE);
								video.setVisibility(View.VISIBLE);
							}
						}catch(Exception e){
							Log2.e(e.getMessage());
						}
					}
				}
			}else{
				// Unavailable entry. The player is hidden only when it was playing.
				linearThumbnail.setVisibility(View.VISIBLE);
				if(video.isPlaying()){
					video.stopPlayback();
					video.setVisibility(View.GONE);
				}
				Dialog(getString(R.string.dlg_etc_15));
			}
		}
	};

	/**
	 * Returns the clip length in milliseconds from the file's duration metadata. For a file
	 * without that metadata, Integer.parseInt gets null and throws NumberFormatException.
	 */
	public int getDuration( String path ) {
		Log2.i("path:"+path);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource( path );
		String time = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION );
		return Integer.parseInt( time );
	} 

	/**
	 * Looks up the video's MediaStore _ID by its file path, then finds the thumbnail file for that
	 * ID. Each query needs a matching row, because the cursors are read right after moveToFirst.
	 */
	private String getThumbnailPath(String path) {
		Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] columns1 = { MediaStore.Video.Media._ID };
		String selection1 = MediaStore.Video.Media.DATA + "=?";
		String[] selectionArgs1 = { path };
		Cursor cursor1 = getContentResolver().query(images, columns1, selection1, selectionArgs1, null);
		cursor1.moveToFirst();						
		String id = cursor1.getString(0);

		final Uri thumbnails = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		String[] columns2 = { MediaStore.Video.Thumbnails.DATA };
		String selection2 = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
		String[] selectionArgs2 = { id };
		Cursor cursor2 = getContentResolver().query(thumbnails, columns2, selection2, selectionArgs2, null);
		cursor2.moveToFirst();			
		return cursor2.getString(0);
	}

	/**
	 * Formats milliseconds as mm:ss, for example 125000 gives minutes 2 and seconds 5, which is
	 * "02:05". Both parts are padded to two digits, and minutes of 100 or more print in full.
	 */
	private String changeToMinutes(final int duration) {
		int minutes =  (int) Math.floor(duration/(60000));
		int seconds = (int) Math.floor((duration - 60000*minutes)/1000);
		String strMinutes = "";
		String strSeconds = "";

		if(minutes<10){
			strMinutes = "0"+minutes;
		}else{
			strMinutes = ""+minutes;
		}

		if(seconds<10){
			strSeconds = "0"+seconds;
		}else{
			strSeconds = ""+seconds;
		}

		return strMinutes+":"+strSeconds;
	}

	/**
	 * Builds a mini-size frame from the video file. ThumbnailUtils returns null when it cannot
	 * decode one.
	 */
	private Bitmap createThumbnail(String path){
		return ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MINI_KIND);	
	}

	/**
	 * Runs one POST with 10 second connect and read timeouts. It returns the body text, or null on
	 * any failure or when the response has no entity.
	 */
	private class RetriveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String content = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(urls[0]);

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();	
			}

			try {
				HttpResponse response = httpClient.execute(httpPost);
				if(response.getEntity() != null){
					try {
						content = EntityUtils.toString(response.getEntity());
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
				// SocketTimeoutException is a subclass of IOException, so it must be caught before
				// the final IOException catch or the code will not compile. It is the only failure
				// that offers a retry. Every other failure leaves content null, and onPostExecute
				// then closes the spinner and shows an error.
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
			// The client is created for each request, so its connection manager is shut down
			// before returning.
			httpClient.getConnectionManager().shutdown();
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request failed, so the spinner is closed here and a server
			// error is shown. Otherwise processEntity must close it.
			if (result != null) {
				try {
					processEntity(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(ListResultsToTakeDetail.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Expects "result" and "resulttext" in the response. getString throws when either is missing,
	 * and the catch below then shows a server error. A result of "0" shows resulttext in a dialog.
	 * Any other value goes to the handler for MODE.
	 */
	private void processEntity(String res) throws IllegalStateException, IOException {

		Log2.i("res : " + res);

		try {
			JSONObject rootjson = new JSONObject(res);

			String result = rootjson.getString("result").toString();
			String resultText = rootjson.getString("resulttext").toString();
			if (result.equals("0")) {
				progressDialog.dismiss();
				Dialog(resultText);
			} else {
				switch (MODE) {
				case LOAD_CAMPUS_EVAL_REQUEST_REVIEWER:
					jsonCampusEvalRequestReviewers(rootjson);
					break;
				case REQUEST_WEBLINK:
					jsonRequestWeblink(rootjson);
					break;
				// Deletion succeeded: show a toast and close this screen.
				case DELETE_INTERVIEWRESULT:
					progressDialog.dismiss();
					Toast.makeText(this, getString(R.string.dlg_etc_16), Toast.LENGTH_SHORT).show();	 
					finish();
				default:
					break;
				}
			}
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();	
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only consultants whose consultingstate is "2". optString gives an empty string for
	 * missing keys. The reviewer screen opens even when no entries pass.
	 */
	private void jsonCampusEvalRequestReviewers(JSONObject rootjson) {
		try {
			JSONArray jArray = rootjson.getJSONArray("consultant");
			int JaSize = jArray.length();

			ArrayList<DaoCampusEvalReviewer> list = new ArrayList<DaoCampusEvalReviewer>();

			for (int i = 0; i < JaSize; i++) {
				JSONObject o = jArray.getJSONObject(i);
				String consultingstate = o.optString("consultingstate").toString();
				String professor_seq = o.optString("professor_seq").toString();
				String name = o.optString("name").toString();
				// The reluctant pattern removes each tag separately, so "<b>Dr</b> Kim" becomes
				// "Dr Kim".
				String career = o.optString("summary").toString().replaceAll("\\<.*?>","");
				String image_url = o.optString("image").toString();

				if (consultingstate.equals("2")) {
					DaoCampusEvalReviewer dao = new DaoCampusEvalReviewer();
					dao.setSeq(professor_seq);
					dao.setName(name);
					dao.setImage_url(image_url);
					dao.setCareer(career);
					list.add(dao);
				}	
			}
			progressDialog.dismiss();

			Intent intent = new Intent(ListResultsToTakeDetail.this, TabInside_CampusEvalRequest.class);
			intent.putExtra("list", list);
			startActivity(intent);

		} catch (JSONException e) {
			progressDialog.dismiss();
			e.printStackTrace();
		}
	}

	private void jsonRequestWeblink(JSONObject rootjson) {
			// optString never returns null, so only an empty or blank link skips the email. The
			// toast still shows in that case.
			String strLink = rootjson.optString("link").toString();
			progressDialog.dismiss();
								
			// The toast asks the user not to edit the message, because it carries the web link.
			Toast.makeText(this, "웹링크 URL이 포함되어 있으니 내용을 수정하지 말아주시길 바랍니다.", Toast.LENGTH_LONG).show();
				
			if (strLink != null && strLink.trim().length() > 0) {
				// The body combines the member name, the returned link and a site address built
				// from the school code.
				String strMsg = localDataStore.getName() + " 님께서 동영상으로 녹화한 모의면접을 보냈습니다.\n\n아래 URL로 접속하시면 모의면접 영상을 볼 수 있습니다.\n\n" + strLink +
						"\n\n회원인경우 평가및 댓글을 남기실수 있으며\n비회원인 경우 이메일을 통하여 피드백을 주시기 바랍니다.\n\n※면접에 대한 자신감, 꼭 필요한 당신의 취업경쟁력 입니다.\n\n온라인 모의면접 셀프뷰 http://"
						+localDataStore.getSchoolCode()+".campushost.co.kr.example";
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, strMsg);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "셀프뷰 면접결과");
				// The message/rfc822 type limits the chooser to apps that handle email.
				intent.setType("message/rfc822");
				startActivity(Intent.createChooser(intent,"원하시는 Email 앱을 선택해주세요."));
			}
	}	
	
	/**
	 * This runs from doInBackground, off the main thread. It starts another thread that posts
	 * the dialog to the main Looper, so that thread ends once the dialog is posted.
	 */
	private void alertRetry() {
		new Thread(new Runnable() { 
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() { 
					public void run() { 
						// Skip the dialog when the activity is finishing. An AlertDialog needs a
						// live window.
						if (isFinishing()) return;
						AlertDialog.Builder alert = new AlertDialog.Builder(ListResultsToTakeDetail.this);
						alert.setTitle(getString(R.string.connection_failed));
						alert.setMessage(getString(R.string.please_retry));
						alert.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton){
								// Only the reviewer request is repeated on "Yes". The other modes
								// close the dialog without retrying.
								if (MODE == LOAD_CAMPUS_EVAL_REQUEST_REVIEWER) {
									tryLoadingCampusEvalRequestList();
								}
							}
						});
						alert.setNegativeButton(getString(R.string.button_No), null);
						alert.show();
					}         
				});        
			}
		}).start();
	}

	/**
	 * Fades each image in the first time its URI finishes loading. The list is static and
	 * synchronized, so it is shared by every adapter and by loader callbacks from any thread, and
	 * it lasts for the whole process.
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
	 * Rows read straight from List, so the adapter shows whatever the activity's list holds.
	 */
	public class MyListAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		Context context;
		/**
		 * -1 means no row is highlighted, which holds until setSelectedPosition is called from a
		 * row tap.
		 */
		private int selectPostion = -1;

		public MyListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		public void setSelectedPosition(int pos){
			selectPostion = pos;
			notifyDataSetChanged();
		}

		public int getSelectedPosition(){
			return selectPostion;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public Object getItem(int position) {
			return List.get(position).getQuestsion();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int itemPosition, View convertView, ViewGroup parent) {

			View view = null;

			// Recycled rows are reused, so every branch below sets the thumbnail, the colours and
			// the button listener again.
			view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_myinterview_video, parent, false);
			}

			Log2.i("arg0:"+itemPosition);
			Log2.i("selectedPos:"+selectPostion);	

			RelativeLayout root = (RelativeLayout)view.findViewById(R.id.relativeLayoutRoot);
			ImageView thumbnail = (ImageView)view.findViewById(R.id.imgThumbnail);
			TextView txtQuestion = (TextView)view.findViewById(R.id.txtQuestion);
			TextView txtDuration = (TextView)view.findViewById(R.id.txtDuration);
			Button button = (Button)view.findViewById(R.id.btnRecommend);
			// A focusable button inside a row would keep the ListView from getting row clicks.
			button.setFocusable(false);
			
			txtQuestion.setText(List.get(itemPosition).getQuestsion());
			txtDuration.setText("");
			
			// Text-type entries ("1") get a fixed document drawable. Others load their thumbnail
			// URL.
			if(List.get(itemPosition).getType() == null){		
				imageLoader.displayImage(List.get(itemPosition).getThumbnailUrl(), thumbnail, options, animateFirstListener);
			}else{		
				if(List.get(itemPosition).getType().equals("1")){		
					imageLoader.displayImage("drawable://" + R.drawable.thumb_doc_manager, thumbnail, options, animateFirstListener);
				}else{					
					imageLoader.displayImage(List.get(itemPosition).getThumbnailUrl(), thumbnail, options, animateFirstListener);
				}
			}

			// Selected rows are darkest, available rows mid grey, and unavailable rows light grey
			// with grey text. The availability rule matches the one used by the row tap.
			if(selectPostion == itemPosition){
				root.setBackgroundColor(Color.parseColor("#393939"));
				txtQuestion.setTextColor(Color.WHITE);
				txtDuration.setTextColor(Color.WHITE);
			}else{
				if(List.get(itemPosition).isExist() || "1".equals(List.get(itemPosition).getType())){
					root.setBackgroundColor(Color.parseColor("#727272"));
					txtQuestion.setTextColor(Color.WHITE);
					txtDuration.setTextColor(Color.WHITE);
				}else{
					root.setBackgroundColor(Color.parseColor("#E3E3E3"));
					txtQuestion.setTextColor(Color.parseColor("#B8B8B8"));
					txtDuration.setTextColor(Color.parseColor("#B8B8B8"));
				}
			}
			
			// Opens recommended reading for this row's entry. itemPosition is final, so the
			// listener keeps the row the view was bound for.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {					
					 Intent intent = new Intent(ListResultsToTakeDetail.this, TabInside_RecommendedReading.class);
					 intent.putExtra("no", List.get(itemPosition).getSeq());
					 startActivity(intent);					
				}
			});
			
			return view;
		}
	}

	/**
	 * Shows msg under the notifications title with a single close button.
	 */
	private void Dialog(String msg) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.button_Close),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}
}
