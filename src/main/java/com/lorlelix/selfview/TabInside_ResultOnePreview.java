/*
 * Shows the video just recorded for the current interview question and lets the user play it
 * inline, open it in an external player, record it again, or move on. The step number from
 * LocalDataStore picks the question from the "list" extra and also names the file
 * company<step>.mp4 in the external movie folder. The isFirst flag is shared by the listeners:
 * while it is true, the next prepared video starts on its own, and the tap-to-toggle overlay stays
 * inactive. The next and retry buttons forward the same intent extras to the next screen and
 * finish this one.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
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

public class TabInside_ResultOnePreview extends BaseActivity {
	MyListAdapter myListAdapter;
	public View row;
	ListView listMyInterviewVideo;
	/**
	 * Row last tapped in the list; it is only stored and logged here.
	 */
	int position;
	
	VideoView video;
	ImageView image;
	ImageView imgExpand;
	LinearLayout linearThumbnail;
	
	private static String OUTPUT_FILE;
	
	String question_cnt;
	String subject;
	String endtime;
	
	/**
	 * True until a freshly loaded video has started; it is set again on an error and on a list
	 * tap, so the next prepare auto-starts.
	 */
	boolean isFirst;
	
	Config config;
	
	private ArrayList<QuestionInfo> List; 	//면접질문
	
	String strOutFile = null;
	
	ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
	DisplayImageOptions options; //이미지 옵션 정보
	LocalDataStore localDataStore; //무슨단계에 속하는
	ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;;/// 면접질문 추가 컬럼들
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inside_resultone_preview);
		
		localDataStore = LocalDataStore.getInstance(getApplicationContext());
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading150) // 없을때 보여주는 이미지
		.showImageForEmptyUri(R.drawable.no_img)  //이미지 주소가 없을때 보여지는 이미지
		.showImageOnFail(R.drawable.ic_error) //로딩이 실패 했을때 보여지는 이미지
		.cacheInMemory()//캐쉬기능 켜기(cacheInMemory(),cacheOnDisc())
		.cacheOnDisc()//캐쉬기능 켜기(cacheInMemory(),cacheOnDisc())
		.displayer(new RoundedBitmapDisplayer(5)) // int값을 픽셀로 변환 5값의 모서리 둥근효과
		.build();
		
		config = Config.getInstance(this);
		
		isFirst = true;
		
		Intent result_reslove = getIntent();
		List = (ArrayList<QuestionInfo>)result_reslove.getSerializableExtra("list");
		
		subject = result_reslove.getStringExtra("subject");						//지원회사
		question_cnt = result_reslove.getStringExtra("question_cnt");			//질문 개수
		endtime = result_reslove.getStringExtra("endtime");						//남은시간
		interviewDiscussArrayList = (ArrayList<DaoInterviewDiscuss>)result_reslove.getSerializableExtra("toron");//토론면접 정보(토론주제internal, proandcon)
			
		int index = localDataStore.getRecordStep();		//기존단계
		
		// The record step counts from 1, so step 3 reads element 2 and, below, the file
		// company3.mp4; a step below 1 or above the list size throws here.
		QuestionInfo questionInfo = List.get(index-1);
		
		OUTPUT_FILE = "company" + (index);
		strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE + ".mp4";
		
		
		LinearLayout  linearTemp = (LinearLayout)findViewById(R.id.linearTemp);
		video = (VideoView)findViewById(R.id.video);
		image = (ImageView)findViewById(R.id.image);
		imgExpand = (ImageView)findViewById(R.id.imgExpand);
		
		linearThumbnail = (LinearLayout)findViewById(R.id.linearThumbnail);
		listMyInterviewVideo = (ListView)findViewById(R.id.listMyInterviewVideo);
		
		// The thumbnail panel shows first, and the overlay and video stay hidden until the user
		// plays.
		linearThumbnail.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		video.setVisibility(View.GONE);
		
		video.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				image.setBackgroundResource(R.drawable.video_play);
				
				image.setVisibility(View.VISIBLE);
				imgExpand.setVisibility(View.VISIBLE);
			}
		});
		
		//이미지를 클릭했을때 
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image.setVisibility(View.GONE);
				video.setVideoPath(strOutFile);	//영상을 플레이
				video.start();
				
			}
		});
		
		// Resetting isFirst lets the next tap reload the path and auto-start it; returning false
		// leaves the error to VideoView's own handling.
		video.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
					isFirst = true;
				return false;
			}
		});
		
		video.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log2.i("onPrepared");
				
				// Starts only the first prepare after a path is set, then clears the flag so the
				// touch overlay begins to react.
				if (isFirst == true) {
					mp.start();
					isFirst = false;
				}
			}
		});

		linearTemp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log2.i("onTouch");

				// Reacts only to ACTION_DOWN after playback has begun, and shows pause or play to
				// match the player state; returning true consumes every touch on this layout.
				if (isFirst == false && event.getAction() == MotionEvent.ACTION_DOWN) {
					if(image.getVisibility() == View.VISIBLE){
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
					} else{
					
						image.setVisibility(View.VISIBLE);
						imgExpand.setVisibility(View.VISIBLE);
						
						if (video.isPlaying() == true) {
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
				
				return true;
			}
		});
		
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There are three cases: playing pauses, a first play loads the path and lets
				// onPrepared start it, and otherwise a paused video resumes.
				if(video.isPlaying() == true) {
					video.pause();
					image.setBackgroundResource(R.drawable.video_play);
				} else {
					if (isFirst == true) {
						//영상을 최초로 재생할때
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
						
						video.setVisibility(View.VISIBLE);
						video.setVideoPath(strOutFile);		//영상을 플레이
					} else {
						// 일시정지 -> 재생시작
						video.start();
						video.setVisibility(View.VISIBLE);
						image.setVisibility(View.GONE);
						imgExpand.setVisibility(View.GONE);
					}
				}
			}
		});
		
		imgExpand.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback stops before the external player takes over, so the inline player
				// leaves the play icon showing.
				if (video.isPlaying() == true) {
					video.stopPlayback();
					
					image.setBackgroundResource(R.drawable.video_play);
					image.setVisibility(View.VISIBLE);
				}
				
				//동영상을 기본 플레이어에서 열기
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package name serves as the provider authority; getUriForFile throws if no
				// provider under that authority covers this path.
				Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), new File(strOutFile));
				intent.setDataAndType(uri, "video/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});
		
		final ImageButton next_btn = (ImageButton)findViewById(R.id.next_btn); //확인
		next_btn.setOnClickListener(new View.OnClickListener() { //확인페이지로 이동하는 버튼
			public void onClick(View v) {
				int index = localDataStore.getRecordStep();		//기존단계
			
				
				// question_cnt must parse as an integer or this throws. With "5", step 5 goes to
				// the send screen and step 3 goes back to Recording.
				if(index >= Integer.parseInt(question_cnt)){
					//녹화 초기화 후 '보내기' 페이지로 이동
					localDataStore.setCompletedRecordingStep(-1);
					
					Intent inside_result = new Intent(TabInside_ResultOnePreview.this, A_SendVideo.class);
					inside_result.putExtra("subject", subject);
					inside_result.putExtra("question_cnt", question_cnt);
					inside_result.putExtra("endtime",endtime );
					inside_result.putExtra("list", List);
					// The discussion extra is forwarded only when it was received, in this branch
					// and the ones below.
					if(interviewDiscussArrayList != null) {
						inside_result.putExtra("toron", interviewDiscussArrayList);
					}
					startActivity(inside_result);
					finish();
				} else {
					//다음 단계별로 녹화입력
					Intent inside_result = new Intent(TabInside_ResultOnePreview.this, Recording.class);
					inside_result.putExtra("subject", subject);
					inside_result.putExtra("question_cnt", question_cnt);
					inside_result.putExtra("endtime",endtime );
					inside_result.putExtra("list", List);
					if(interviewDiscussArrayList != null) {
						inside_result.putExtra("toron", interviewDiscussArrayList);
					}
					startActivity(inside_result);
					finish();
				}
			}
		});
		
		
		//촬영 다시하기
		Button btnRetry = (Button)findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//녹화단계를 1단계씩 감소
				int tempStep;
				
				tempStep = localDataStore.getRecordStep();
				Log2.i("RecordStep:"+tempStep);
				// Both counters drop by one so Recording records this same question again; step 3
				// becomes 2, and the completed step drops by one too.
				localDataStore.setRecordStep(tempStep - 1);
				Log2.i("RecordStep:"+(tempStep - 1));
				
				tempStep = localDataStore.getCompletedRecordingStep();
				Log2.i("CompletedRecordingStep:"+tempStep);
				localDataStore.setCompletedRecordingStep(tempStep - 1);
				Log2.i("CompletedRecordingStep:"+(tempStep - 1));
				

				Intent inside_result = new Intent(TabInside_ResultOnePreview.this, Recording.class);
				inside_result.putExtra("subject", subject);
				inside_result.putExtra("question_cnt", question_cnt);
				inside_result.putExtra("endtime",endtime );
				inside_result.putExtra("list", List);
				if(interviewDiscussArrayList != null) {
					inside_result.putExtra("toron", interviewDiscussArrayList);
				}
				startActivity(inside_result);
				finish();
				
			}
		});
		
		myListAdapter = new MyListAdapter(this, questionInfo);
		listMyInterviewVideo.setAdapter(myListAdapter);
		listMyInterviewVideo.setOnItemClickListener(itemClickListener);
		
	}

	
	@Override
    protected void onPause() {
		
		// If video was playing, the play icon is made visible before playback stops, so the
		// overlay is correct on return.
		if (video != null) {
			if (video.isPlaying() == true) {
				image.setVisibility(View.VISIBLE);
			}
			video.stopPlayback();
		}
		
		
		
        super.onPause();
    }
	
	/**
	 * Returns the video length in milliseconds; parseInt throws if the file has no duration
	 * metadata.
	 */
	public int getDuration(String duration){
		Log2.i("path:"+duration);
		
		android.media.MediaMetadataRetriever mediaMetadataRetriever = new android.media.MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(duration);
		
		String stringTime = mediaMetadataRetriever
	       .extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION); //millisec
		
		return Integer.parseInt(stringTime);
	}
	
	/**
	 * Uses two MediaStore lookups: the video _ID by its file path, then the thumbnail file path by
	 * that ID. Both rows must exist, or getString on an empty cursor throws.
	 */
	private String getThumbnailPath(String filePath) {
		Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			 
		String[]proj = {MediaStore.Video.Media._ID };
		String selection = MediaStore.Video.Media.DATA + "=?" ;
		String[] selectionArgs = { filePath };
		final Cursor mCursor =getContentResolver().query(images,proj,selection,selectionArgs,null);
		mCursor.moveToFirst();
		String imageId = mCursor.getString(0);
		Uri thumbnails =MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		proj = new String[] {MediaStore.Video.Thumbnails.DATA };
		selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
		selectionArgs = new String[] { imageId };
		final Cursor thumbCursor =getContentResolver().query(thumbnails,proj,selection,selectionArgs,null);
		thumbCursor.moveToFirst();
		return thumbCursor.getString(0);
	}
	
	/**
	 * For example, 125000 ms gives 2 minutes and 5 seconds, so "02:05". Each part is zero-padded
	 * to two digits, but a minute count above 99 prints in full, so 6000000 gives "100:00".
	 */
	private String changeToMinutes(int tmpDuration){
		//밀리세컨드단위를 분/초로 변경
		int tempMinute = (int)Math.floor((tmpDuration/60000));//floor는 내림 함수
		int tempSecond = (int)Math.floor((tmpDuration - tempMinute*60000)/1000);
		
		String tmpSubMinute = "";
		String tmpSubSecond = "";
		if(tempMinute < 10){
			tmpSubMinute = "0" + tempMinute;
		}else{
			tmpSubMinute = "" + tempMinute;
		}
		
		if(tempSecond < 10){
			tmpSubSecond = "0" + tempSecond;
		}else{
			tmpSubSecond = "" + tempSecond;
		}
		return tmpSubMinute+":"+tmpSubSecond;
	}
	/* 썸네일 생성 */
	  private Bitmap createThumbnail(String path) {
			// ThumbnailUtils returns null when it cannot decode the file, which leaves the list
			// image empty.
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	  }
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			
			TabInside_ResultOnePreview.this.position = position;
			Log2.i("itemClickListener pos:"+TabInside_ResultOnePreview.this.position);
			
			// Highlights the tapped row; setting isFirst makes onPrepared start the reloaded
			// video.
			myListAdapter.setSelectedPosition(position);
			isFirst = true;
			image.setVisibility(View.GONE);
			imgExpand.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			
			
			if(video == null) return;
			if (video.isPlaying() == true) {
				video.stopPlayback();
			}
			
			
			
			try{

				// The same recorded file plays for any row, since the list has only one entry.
				video.setVideoPath(strOutFile);	//영상을 플레이
				video.start();
				
				// On the first play from the list, the thumbnail panel gives way to the video
				// view.
				if (video.getVisibility() != View.VISIBLE){
					linearThumbnail.setVisibility(View.GONE);
					video.setVisibility(View.VISIBLE);
				}
				
				
				
			}catch(Exception e){
				Log2.e(e.getMessage());
			}
		}

	};
	
	
	/**
	 * Lists exactly one row for the current question, and each position maps to that single
	 * QuestionInfo.
	 */
	public class MyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		/**
		 * -1 means no row is highlighted until one is tapped.
		 */
		private int selectedPos = -1;
		private ImageLoadingListener animateFirstListener = new TabInside_ResultOnePreview.AnimateFirstDisplayListener();
		Context context;
		
		QuestionInfo questionInfo;

		public MyListAdapter(Context context, QuestionInfo questionInfo) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.questionInfo = questionInfo;
		}

		public void setSelectedPosition(int position) {
			selectedPos = position;
			this.notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		public Object getItem(int position) {
			return questionInfo.getTitle();
		}

		public View getView(final int arg0, View row, ViewGroup parent) {

			if (row == null) {
				row = inflater.inflate(R.layout.listitem_myinterview_video, parent, false);
			}
			
			Log2.i("arg0:"+arg0);
			Log2.i("selectedPos:"+selectedPos);

			RelativeLayout relativeLayoutRoot = (RelativeLayout)row.findViewById(R.id.relativeLayoutRoot);
			
			ImageView imgThumbnail = (ImageView)row.findViewById(R.id.imgThumbnail);
			TextView txtQuestion = (TextView)row.findViewById(R.id.txtQuestion);
			TextView txtDuration = (TextView)row.findViewById(R.id.txtDuration);
			
			Button btnRecommend = (Button)row.findViewById(R.id.btnRecommend);
			//listview의 아이템에있는 버튼에 checkBox, button를 사용하여 onItemClick 이벤트가 안먹히는 문제 해결(focusble)
			btnRecommend.setFocusable(false);
			btnRecommend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent recommendedReading = new Intent(TabInside_ResultOnePreview.this, TabInside_RecommendedReading.class);
					// Opens the reading screen for this question, passing its seq as "no".
					recommendedReading.putExtra("no", questionInfo.getSeq());
					startActivity(recommendedReading);
				}
			});
			
			
			txtQuestion.setText(questionInfo.getTitle());
			
			txtDuration.setVisibility(View.INVISIBLE);
			// The thumbnail is decoded from the video file each time the row is bound.
			imgThumbnail.setImageBitmap(createThumbnail(strOutFile));
			
			
			// The selected row uses a dark background with white text, and other rows use a light
			// background with black text.
			if (selectedPos == arg0) {
				relativeLayoutRoot.setBackgroundColor(Color.parseColor("#A6A6A6"));
				txtQuestion.setTextColor(Color.WHITE);
				txtDuration.setTextColor(Color.WHITE);
				
			} else {
				relativeLayoutRoot.setBackgroundColor(Color.parseColor("#E3E3E3"));
				txtQuestion.setTextColor(Color.BLACK);
				txtDuration.setTextColor(Color.BLACK);
				
			}
			
			return row;
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Always one row, so positions other than 0 never reach getView.
			return 1;
		}
	}
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static and synchronized, so a URI fades in only on its first load within the
		 * process, whatever listener instance loads it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades the image in over 500 ms the first time each URI loads; a null bitmap is
			// ignored.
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
	
	@Override
	public void onBackPressed() {
		
		// Back asks for confirmation, and "No" just dismisses the dialog.
		AlertDialog.Builder alert_backkey = new AlertDialog.Builder(TabInside_ResultOnePreview.this);
		
		alert_backkey.setTitle(getString(R.string.notifications));
		alert_backkey.setMessage(getString(R.string.dlg_etc_26));
		
		alert_backkey.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent backintent = new Intent(TabInside_ResultOnePreview.this, TabMain.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing TabMain on the stack and removes
			// the screens above it, instead of stacking a new one.
			backintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(backintent);
			finish();
		}
	});
	
	alert_backkey.setNegativeButton(getString(R.string.button_No), null);
	alert_backkey.show();
	
	}

}
