/*
 * Landscape screen that records one interview video of up to thirty minutes from the front or back
 * camera, then offers playback or a camera switch. onCreate clears the previous recording folder
 * in the background, wires the buttons and builds a one-second countdown that drives the time
 * label and ends recording at the limit. The VideoView surface callbacks open the selected camera
 * and start its preview, and beginRecording hands that camera to a MediaRecorder that
 * stopRecording or onPause releases. A progress dialog covers camera work until exitRunnable,
 * posted with a delay on the weak-reference handler, dismisses it and brings the controls back.
 * Back must be pressed twice within BACKEY_TIMEOUT to leave.
 */
package com.lorlelix.selfview.landscape;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlelix.selfview.R;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.IOnHandlerMessage;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;
import com.lorlelix.util.WeakRefHandler;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class InterviewRecordingLandscape extends BaseActivity implements SurfaceHolder.Callback, IOnHandlerMessage
{
	Button btnPlay;
	Button btnQuit;
	Button btnRecordStart;
	Button btnTransition;
	TextView txtRecordingTime;
	private MediaRecorder recorder = null;
	private Camera mCamera;
    VideoView video;
    ImageView imgRecording;
	LocalDataStore localDataStore;
	LinearLayout linearRoot;
	Config config;
	/**
	 * Chooses which facing surfaceCreated opens; the transition button flips it only while a
	 * camera is open.
	 */
	boolean isFront;
	/**
	 * True while recording, so the record button acts as stop; every start, stop and timer end
	 * toggles it.
	 */
	boolean isStart;
	private CountDownTimer waittimer;
	private static String OUTPUT_FILE;
	private static final int BACKEY_TIMEOUT 	= 2000;
	/**
	 * Seconds left of the 1800-second (thirty-minute) limit, counted down and clamped at zero by
	 * onTick.
	 */
	int waitvalue;
	String strOutFile = null;
	/**
	 * Lets surfaceChanged apply camera parameters only on its first call in this activity.
	 */
	boolean isSetParameter = false;
	WeakRefHandler mTimerHander;
	private static final int MSG_TIMER_EXPIRED  = 1;
	private boolean mIsBackKeyPressed = false;
	private long mCurrentTimeInMillis = 0;
	ProgressDialog progressDialog;
	SurfaceHolder mHolder;
	View viewRight;
	View viewLeft;
	/**
	 * Seconds recorded so far, shown on the left of the time label and capped at 1800.
	 */
	int playSec;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewrecording_landscape);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		// Runs before any recording so the previous interview folder is moved aside and deleted
		// before a new file is written there.
		deleteDir();
		
		isStart = false;
		waitvalue = 1800;
		playSec = 0;
		isFront = false;
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		// Stays up until surfaceChanged starts the preview, or until exitRunnable runs after a
		// button press.
		progressDialog.show();
		
		localDataStore = LocalDataStore.getInstance(getApplicationContext());
		config = Config.getInstance(this);
		mTimerHander = new WeakRefHandler(this);
		
		linearRoot = (LinearLayout)findViewById(R.id.linearRoot);
		viewLeft = (View)findViewById(R.id.viewLeft);
		viewRight = (View)findViewById(R.id.viewRight);
        video = (VideoView) findViewById(R.id.video);
        btnRecordStart = (Button)findViewById(R.id.btnRecordStart);
        btnPlay = (Button)findViewById(R.id.btnPlay);
        btnPlay.setVisibility(View.GONE);
        btnQuit = (Button)findViewById(R.id.btnQuit);
        btnTransition = (Button)findViewById(R.id.btnTransition);
        
        txtRecordingTime = (TextView)findViewById(R.id.txtRecordingTime);
        txtRecordingTime.setText(" 00:00"+"/"+ "30:00");
	    
        video.getHolder().addCallback(this);
        imgRecording = (ImageView)findViewById(R.id.imgRecording);
        imgRecording.setVisibility(View.GONE);
        
        btnRecordStart.setOnClickListener(new OnClickListener() 
        {

			@Override
			public void onClick(View v) 
			{
				if(isStart)
				{
					progressDialog.show();
					btnRecordStart.setVisibility(View.INVISIBLE);
					// The record button stays hidden for two seconds; exitRunnable then restores
					// it, dismisses the dialog and shows the video.
					mTimerHander.postDelayed(exitRunnable, 2000);
					btnTransition.setVisibility(View.VISIBLE);
					btnPlay.setVisibility(View.VISIBLE);
			        isStart = !isStart;
			        btnRecordStart.setBackgroundResource(R.drawable.btn_rec_red);
			        stopRecording();//녹화끝
			        waittimer.cancel();
				}
				else
				{
					btnRecordStart.setVisibility(View.INVISIBLE);
					// On start the button stays hidden for five seconds, and that delay also
					// applies when recording fails to start.
					mTimerHander.postDelayed(exitRunnable, 5000);
				    btnRecordStart.setBackgroundResource(R.drawable.btn_stop_red);
					beginRecording(video.getHolder());//녹화시작
					// beginRecording nulls recorder when setup throws, so isStart stays false and
					// the timer is not started.
					if(recorder == null)
						return;
					playSec =0;
					waitvalue = 1800;
			        // CountDownTimer.start restarts the full 1801-second countdown set at
			        // construction; resetting waitvalue does not change that length.
			        waittimer.start();
		        	isStart = !isStart;
		        	btnPlay.setVisibility(View.GONE);
		        	btnTransition.setVisibility(View.GONE);
				}
			}
        });
        
        btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
	        	// Opens playback and ends this activity, so onPause releases the camera and
	        	// recorder.
	        	Intent intent = new Intent(InterviewRecordingLandscape.this, InterviewPlayLandscape.class);
	        	startActivity(intent);	
	        	finish();
			}
		});
        
        btnQuit.setOnClickListener(new OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		finish();
        	}
        });
        btnTransition.setOnClickListener(new OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		// Releases the current camera and flips the facing, then hides the VideoView; when
        		// exitRunnable shows it again after two seconds, surfaceCreated opens the other
        		// camera.
        		progressDialog.show();
        		mTimerHander.postDelayed(exitRunnable, 2000);
        		if(mCamera != null)
        		{
        			mCamera.stopPreview();
        			mCamera.release();
        			Log2.i("mCamera.release()");
        			mCamera = null;
        			isFront = !isFront;
        		}
        		video.setVisibility(View.GONE);
        		
        	}
        });
		// Length is (1800 + 1) × 1000 = 1,801,000 ms with a 1000 ms tick, so onFinish follows
		// about thirty minutes after the first tick.
		waittimer = new CountDownTimer((waitvalue+1)*1000, 1000) 
		{

			@Override
			public void onTick(long millisUntilFinished) 
			{
				// Shows playSec before incrementing it, so the first tick reads 00:00 and the next
				// reads 00:01.
				txtRecordingTime.setText(convertTime(playSec) +"/" + "30:00");
				playSec++;
				waitvalue--;
				if(waitvalue < 1)
					waitvalue = 0;
				if(playSec > 1799)
					playSec = 1800;
			}
			@Override
			public void onFinish() 
			{
				// Reached when the limit is hit; it repeats the stop branch of the record button
				// and pins the label at 30:00.
				video.stopPlayback();
				if(waittimer != null)
				{
					progressDialog.show();
					txtRecordingTime.setText("30:00"+"/"+"30:00");
					btnRecordStart.setVisibility(View.INVISIBLE);
					mTimerHander.postDelayed(exitRunnable, 2000);
					btnTransition.setVisibility(View.VISIBLE);
					btnPlay.setVisibility(View.VISIBLE);
			        isStart = !isStart;
			        btnRecordStart.setBackgroundResource(R.drawable.btn_rec_red);
					stopRecording();
					waittimer.cancel();
				}
			}
		};
	}
	
	/**
	 * Formats seconds as mm:ss, e.g. 125 gives minute 2 and second 5, so "02:05".
	 */
	private String convertTime(int second) 
	{
		int minute = second / 60;
		second= second % 60;
		return String.format("%02d:%02d", minute, second);
	}
	/**
	 * Shared by the record, stop, transition and timer-end paths to undo the hidden button and
	 * showing dialog after their delay.
	 */
	Runnable exitRunnable = new Runnable() 
    {

		@Override
		public void run() 
		{
			progressDialog.dismiss();
			btnRecordStart.setVisibility(View.VISIBLE);
			video.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height)
	{
		 Log2.i("surfaceChanged");
		 // Without an open camera, for example after a failed open, the preview is not started and
		 // the dialog stays until another path dismisses it.
		 if(mCamera == null)
		 	return;
		 Camera.Parameters parameters = mCamera.getParameters();
		 List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		 if (sizes != null) 
		 {
	           // Stops at the first size 640 wide; the preview size is only set if that entry is
	           // also 480 high, otherwise the size setCameraPreview chose stays.
	           for (int i = 0; i < sizes.size(); i++) 
	           {
	                if (sizes.get(i).width == 640) 
	                {
	                		if (sizes.get(i).height == 480) 
    	                	{
	                    		width = sizes.get(i).width;
	                    		height = sizes.get(i).height;
	                    		parameters.setPreviewSize(width, height);
    	                	}
	                    break;
	                }
	           }
		 } 
		 else 
		 {
		     Log2.e("<<none get support preview Size>>");
		 }
		 // After the first call, a camera opened by a later switch keeps the size chosen in
		 // setCameraPreview.
		 if(!isSetParameter)
		 {
			 isSetParameter = true;
			 mCamera.setParameters(parameters);
		 }
		 try
		 {
			 mCamera.setPreviewDisplay(holder);
		 }   	
		 catch (IOException e) 
		 {
		     e.printStackTrace();
		 }
		 mCamera.startPreview();
		 // Dismisses the dialog shown in onCreate once the preview is running.
		 if(progressDialog.isShowing())
			 progressDialog.dismiss();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		 Log2.i("surfaceCreated");
		 // The facing chosen here follows isFront, which the transition button flips before the
		 // surface is recreated.
		 if(isFront)
			 openFrontFacingCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);//전면
		 else
			 openFrontFacingCamera(Camera.CameraInfo.CAMERA_FACING_BACK);//후면
		 // Applies the first listed preview size and attaches the holder; surfaceChanged later
		 // starts the preview.
		 setCameraPreview(holder);
	}

	/**
	 * Camera release is handled in onPause and in the transition button rather than here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * 카메라 켜기
	 * @param cameraFacing   후면0 전면1
	 * @return 열린 카메라
	 */
	private Camera openFrontFacingCamera(int cameraFacing) 
	{
		// Opens the first camera of the requested facing; if opening throws, the loop tries later
		// cameras of that facing, and mCamera keeps its previous value when none opens.
		Log2.i("openFrontFacingCamera");
		Camera.CameraInfo info = new Camera.CameraInfo();
	    int cameraCount = Camera.getNumberOfCameras();
	    for (int camIdx = 0; camIdx < cameraCount; camIdx++) 
	    {
	        Camera.getCameraInfo(camIdx, info);
	        if (info.facing == cameraFacing) 
	        {
	            try 
	            {
	                mCamera = Camera.open(camIdx);
	                break;
	            } 
	            catch (RuntimeException e) 
	            {
	            	Log2.i("Camera failed to open: " + e.getLocalizedMessage());
	            }
	        }
	    }
	    // The caller ignores this value and uses mCamera directly.
	    return mCamera;
	}
	
	private void setCameraPreview(SurfaceHolder holder) 
	{
		// Any failure, including a null mCamera when no camera opened, is swallowed here, so the
		// screen simply shows no preview.
		try 
		{
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
             Camera.Size optimalSize = sizes.get(0);
             parameters.setPreviewSize(optimalSize.width, optimalSize.height);
             mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(holder);
		}   	
		catch(Exception e)
		{
		}
	}
	
	@Override
	protected void onPause() 
	{
        Log2.i("onPause");
		// MediaRecorder.stop throws when no valid data was recorded, so the error is logged and
		// the recorder is still released.
		if(recorder != null)
		{
			try
			{
				recorder.stop();
			}
			catch (RuntimeException e) 
			{
				Log2.e(e.getMessage());
			}
			recorder.release();
			recorder = null;
		}
       
        // Releasing the camera here lets other apps use it; surfaceCreated reopens it when the
        // surface comes back.
        if(mCamera != null)
        {
        	mCamera.stopPreview();
        	mCamera.release();
        	mCamera = null;
        	Log2.i("mCamera.stopPreview()");
        }
        // Cancels the countdown so onFinish cannot run against released objects.
        if(waittimer != null)
           waittimer.cancel();
        super.onPause();
	}
	/** 녹화 멈춤 */
	private void stopRecording() 
	{
		imgRecording.setVisibility(View.GONE);
		
		if (recorder != null) 
	    {
			try
			{
				// stop can throw if recording barely began; the catch lets reset and release still
				// run.
				recorder.stop();
			}
			catch(RuntimeException e)
			{
				Log2.e(e.toString());
			}
	        recorder.reset();
	        recorder.release();
	        // Nulling the recorder is what beginRecording's caller checks to detect a failed
	        // start.
	        recorder = null;
	    }
	}
	/** 녹화 시작 시킴*/
	private void beginRecording(SurfaceHolder surfaceHold) 
	{
		imgRecording.setVisibility(View.VISIBLE);
		
		// The storage checks only log; recording proceeds whatever the state.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			Log2.e("CAM I/O Exception");
		}
		
		Log2.i("CAM CREATE FILE");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			Log2.i("SD Card stored in " +config.getExternalMovieDir() );
	    } 
		else 
		{
			Log2.i("SD Card not ready!");
		}
		
		File file = new File(config.getExternalInterviewRecordingMovieDir());
		if (!file.isDirectory()) 
		{
			file.mkdirs();
	    }
		OUTPUT_FILE = "interview";
	    // Every recording goes to the same interview.mp4, deleting any earlier file first.
	    strOutFile = config.getExternalInterviewRecordingMovieDir() + "/" +OUTPUT_FILE + ".mp4";
	             
	    File filefileDelete = new File(strOutFile);
	    if (filefileDelete.exists()) 
	    {
	    	filefileDelete.delete();
	    }
	                
	    try 
	    {
	    	// The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
	    	// it over.
	    	mCamera.lock();
	        recorder = new MediaRecorder();
	        mCamera.unlock();
	        recorder.setCamera(mCamera);
			String model = Build.MODEL;
			if(model != null)
			{
				// These model prefixes get an H.264 encoder at 1.5 Mbps; all other devices use the
				// default video encoder.
				if(model.contains("IM-A860")
				||  model.contains("SHV-") || model.contains("SHW-"))
				{
			   		// MediaRecorder needs sources set before the output format, and the format
			   		// before size and encoders, then prepare before start.
			   		recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			
			        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			         
			        recorder.setVideoSize(640, 480);
			
			        recorder.setVideoEncodingBitRate(1500000);
			        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			         
			        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			               
			        recorder.setPreviewDisplay(surfaceHold.getSurface());
			        recorder.setOutputFile(strOutFile);
				}
				else
				{
					recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			
			        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			         
			        recorder.setVideoSize(640, 480);
			        
			        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			         
			        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			               
			        recorder.setPreviewDisplay(surfaceHold.getSurface());
			        recorder.setOutputFile(strOutFile);
				}
			}
			else
			{
				recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
		        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		
		        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		         
		        recorder.setVideoSize(640, 480);
		        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		         
		        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		               
		        recorder.setPreviewDisplay(surfaceHold.getSurface());
		        recorder.setOutputFile(strOutFile);
			}
			recorder.prepare();
			recorder.start();
	    } 
		catch (Exception e) 
		{
			Log2.e("CAM ERROR");
	        e.printStackTrace();
	        // Failure leaves no recorder and restores the record icon so the user can try again.
	        stopRecording();
	        btnRecordStart.setBackgroundResource(R.drawable.btn_rec_red);
	    }
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		int parentLayoutwidth = linearRoot.getWidth();   
		int parentLayoutheight  = linearRoot.getHeight();  
		//높이에 맞춰 4:3 비율로 가로 크기 계산
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(((float)parentLayoutheight /480) *640), parentLayoutheight);
        params.gravity = Gravity.CENTER;
        video.setLayoutParams(params);
	}
	public void deleteDir() 
	{   
		Config config = Config.getInstance(this);
		final String path = config.getExternalInterviewRecordingMovieDir();
		final String path2 = Config.getInstance(this).getExternalInterviewRecordingMovieDirTemp();

		File files = new File(path);
		if (files.exists()) 
		{
			// Renaming first frees the original path at once; the slow recursive delete runs on
			// the temp copy off the UI thread, and only if the rename succeeded.
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					boolean result = GeneralUtils.getInstance().rename(path, path2);
					if(result)
						GeneralUtils.getInstance().deleteDir(path2);
				}
			}).start();
		}
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// MSG_TIMER_EXPIRED arrives BACKEY_TIMEOUT after the first back press and cancels the
		// pending exit.
		switch(msg.what)
		{
		case MSG_TIMER_EXPIRED :
		{
			mIsBackKeyPressed = false;
		}
		break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		
		// First press records the time, shows a toast and schedules the reset message.
		if(!mIsBackKeyPressed)
		{
			mIsBackKeyPressed = true;
	 		Calendar currentCalendar = Calendar.getInstance();
	 		mCurrentTimeInMillis = currentCalendar.getTimeInMillis();
			Toast.makeText(this, getString(R.string.dlg_etc_11), Toast.LENGTH_SHORT).show();
			startTimer();
		}
		else
		{
	 		mIsBackKeyPressed = false;
	 		
	 		Calendar currentCalendar = Calendar.getInstance();
	 		long currentTimeInMillis = currentCalendar.getTimeInMillis();
	 		
	 		// Finishes only if the second press lands within 2000 ms, e.g. first at 0 ms and
	 		// second at 1500 ms exits, while a press at 2500 ms does not.
	 		if(currentTimeInMillis <= mCurrentTimeInMillis + BACKEY_TIMEOUT)
	 		{
				finish();
			}
		}
	}
	
	/**
	 * Starts the back key timeout timer
	 */
	private void startTimer()
	{
		// The message is not removed on a second press, so a pending reset can still arrive later.
		mTimerHander.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKEY_TIMEOUT);
	}
}
