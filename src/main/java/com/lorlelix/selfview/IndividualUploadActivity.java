/*
 * Uploads one recorded answer video, the file "company<step>.mp4" in the external movie folder, as
 * a multipart POST and shows the bytes sent in a progress bar. After that it moves to the next
 * screen. The choice depends on the login mode, the start mode and whether this was the last
 * question, meaning question_cnt equals completedStep. It may return to Recording, open a result
 * screen, or send a second form POST (RetriveTask2) whose JSON reply processEntity reads. onCreate
 * fills the fields and starts the upload one second later. The isSuccess flag is set by the upload
 * task, read by its onPostExecute, and checked by onDestroy to decide whether the recordings are
 * deleted. postParameters is built on the UI thread before each second POST and read by that
 * task's background thread.
 */
package com.lorlelix.selfview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.game.GameStartPreviewProject;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.Config;
import com.lorlelix.util.GeneralUtils;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualUploadActivity extends BaseActivity {
	
	/**
	 * Shared store that supplies the mode flags, the sequence values and the step counters used by
	 * every branch below.
	 */
	LocalDataStore localDataStore;
	
	String schoolCode;
	/**
	 * Chosen once in onCreate and read again by every upload attempt, including retries from the
	 * failure dialog.
	 */
	String uploadurl;
	/**
	 * Kept as the intent's string and parsed with Integer.parseInt at each comparison with
	 * completedStep, so a non-numeric value throws at that point.
	 */
	String question_cnt;
	String subject;
	String endtime;
	String collegeacc;
	String study;
	/**
	 * Taken from the store, not the intent; sent as the "seq" multipart field and as the
	 * "answersetseq" form parameter.
	 */
	String answersetseq;
	int questionCount;
	private ArrayList<QuestionInfo> List;
	/**
	 * Rebuilt in each onCreate. It holds the current recording only when that file exists, and
	 * later code always reads index 0.
	 */
	static ArrayList<File> files;
	/**
	 * Number of answers recorded so far. It names the file (step 3 gives company3.mp4), is sent as
	 * "number", and marks the last question when it equals question_cnt.
	 */
	int completedStep;
	/**
	 * Its maximum is the file size in bytes and its progress is sendBytes, so the bar fills as
	 * bytes are written.
	 */
	ProgressBar pd; 	
	ProgressDialog progressDialog;
	TextView title;
	Config config;
	
	private FileInputStream mFileInputStream = null;
	
	private URL connectUrl = null;
    HttpURLConnection conn = null;
    /**
     * Multipart pieces: each part starts with "--*****" plus CRLF, and the body ends with
     * "--*****--" plus CRLF.
     */
    String lineEnd = "\r\n"; 
    String twoHyphens = "--";
    String boundary =  "*****"; 
    /**
     * Updated while the file is copied. It is still 0 when onCreate adds it to total.
     */
    int bytesAvailable; 
    int total;
    String strOutFile = null; 
    private static String OUTPUT_FILE;
    
    String strText;
    
    /**
     * Written by the upload task's background thread and by the back-press dialog; read by
     * onPostExecute and by onDestroy.
     */
    boolean isSuccess = false;
    /**
     * Running count of file bytes written to the request; reset at the start of each upload
     * attempt.
     */
    int sendBytes;
    
    ArrayList<DaoInterviewDiscuss> interviewDiscussArrayList = null;
    
    /**
     * Form fields for the second POST. Each branch rebuilds the list just before calling a
     * trySubmit method, and a retry reuses the same list.
     */
    ArrayList<NameValuePair> postParameters;
    
    /**
     * Holds the most recent upload task, so a back press cancels the attempt now running.
     */
    RetriveTask retriveTask;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		localDataStore = LocalDataStore.getInstance(this);
		
		// Read before the file name is built, because the step number is part of the recording's
		// path.
		completedStep = localDataStore.getCompletedRecordingStep();
		
		setContentView(R.layout.upload2);
		
		config = Config.getInstance(this);
		
		// Keeps the screen on while this activity is shown, which covers the whole upload.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		// Spinner used only around the second POST. It is dismissed by processEntity, or by
		// RetriveTask2 when no reply arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);
		
		Intent intent = getIntent();
		
		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		answersetseq = localDataStore.getAnswersetSeq();
		collegeacc = intent.getStringExtra("collegeacc");
		// Unchecked casts of serializable extras; both lists are passed on unchanged to Recording
		// or Complete.
		List = (ArrayList<QuestionInfo>)intent.getSerializableExtra("list");
		study = intent.getStringExtra("study");
		
		interviewDiscussArrayList =  (ArrayList<DaoInterviewDiscuss>)intent.getSerializableExtra("toron");
		
		Log2.i("subject = " + subject + ", question_cnt = " + question_cnt + ", endtime = " + endtime + ", answersetseq = " + answersetseq + ", collegeacc = " + collegeacc 
				+ ", study = " + study + ", List = " + List);
		
		schoolCode = LocalDataStore.getInstance(this).getSchoolCode();
		// In account login mode, SUBMIT_PROJECT uses the school subdomain with
		// app.uploadinterview, ACTUAL_INTERVIEW uses one fixed host with app.uploadinterview2, and
		// any other mode uses the school subdomain with app.uploadinterview2. Without account
		// login the school subdomain and app.uploadinterview are used. For example, schoolCode
		// "abc" in SUBMIT_PROJECT yields a host starting "abc.". Each branch then replaces any
		// "co.kr" in the URL with the stored third domain.
		if(localDataStore.getIsAccountLoginMode()){
			
			if(localDataStore.getStartMode().equals("SUBMIT_PROJECT")){
				uploadurl = "https://"+schoolCode+".videoapp.example/ajax/app.uploadinterview.ajax.php";
				uploadurl = uploadurl.replace("co.kr",localDataStore.getThirdDomain());
			}else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")){
				uploadurl = "https://www.interviewapp.example/cajax/app.uploadinterview2.ajax.php";
				uploadurl = uploadurl.replace("co.kr",localDataStore.getThirdDomain());
			}else{
				uploadurl = "https://"+schoolCode+".videoapp.example/ajax/app.uploadinterview2.ajax.php";
				uploadurl = uploadurl.replace("co.kr",localDataStore.getThirdDomain());
			}
		}else{
			uploadurl = "https://"+schoolCode+".videoapp.example/ajax/app.uploadinterview.ajax.php";
			uploadurl = uploadurl.replace("co.kr",localDataStore.getThirdDomain());
		}
		
		
		files = new ArrayList<File>();
		
		// Example: completedStep 4 gives OUTPUT_FILE "company4" and strOutFile "<movie
		// dir>/company4.mp4"; the same name is rebuilt as the filename of the upload part.
		OUTPUT_FILE = "company" + completedStep;
		strOutFile = config.getExternalMovieDir()+"/"+OUTPUT_FILE+".mp4";
		
		File file = new File(strOutFile);
	   	 // The file is added only if it exists; the sizing code and the task after this read
	   	 // files.get(0), so they expect the recording to be present.
	   	 if(file.exists()){
	   		files.add(file);
	   		Log2.i("File Size = " + files.get(0).length());
			
	   	 }
	   	 
	   	pd = (ProgressBar)findViewById(R.id.progressBar1); 	
			title = (TextView) findViewById(R.id.sendtitle);
			TextView textView = (TextView) findViewById(R.id.textView3);
			

			// Homework type "ai" selects a different body text; any other type uses the default
			// one.
			if(localDataStore.getHomeworkType().equals("ai"))
			{
				textView.setText(getString(R.string.Upload2_Content5));
			}else{
				textView.setText(getString(R.string.Upload2_Content2));
			}
			
			pd.setProgress(0);
			questionCount = completedStep;
			
			// Opens the file only to measure it with available(), which for a local file gives the
			// bytes left to read, then closes it. The task later opens its own stream.
			try {
				mFileInputStream = new FileInputStream(files.get(0));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			
			
			try {
				total = mFileInputStream.available();
				mFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// bytesAvailable is still 0 here, so a 5,000,000-byte file sets the bar maximum to
			// 5,000,000.
			total = total + bytesAvailable;
			
			
			
			Log2.i("total:"+total);
			pd.setMax(total);
			
	   	 // Handler() binds to the main looper of onCreate, so the upload starts on the main thread
	   	 // about one second after onCreate; the network work itself runs in RetriveTask.
	   	 new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					DoFileUpload();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}
    
	/**
	 * Logs the target URL and passes on to HttpFileUpload. The upload task reads the URL and the
	 * file from fields, not from these arguments.
	 */
	private void DoFileUpload() throws IOException
	{  
		
		
		Log2.i("Upload Url = " + uploadurl);
		HttpFileUpload(uploadurl, "",strOutFile);
		
	}
	
	/**
	 * Any exception thrown while creating or starting the task shows a long failure toast; errors
	 * during the transfer are handled inside the task.
	 */
	private void HttpFileUpload(String urlString, String params, String fileName) {
		
		try { 
			uploading();
			
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.dlg_etc_12), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Creates a new task on each call, because one AsyncTask instance can execute only once; the
	 * retry dialog depends on this.
	 */
	private void uploading() {
		retriveTask = new RetriveTask();
		retriveTask.execute();
	}
	
	private class RetriveTask extends AsyncTask<String, Integer, String>{

		/**
		 * When run, shows strText in the title with the fake-bold paint flag added to the existing
		 * flags.
		 */
		private Runnable changeMessage=new Runnable()
		{
			@Override
			public void run() {
				

				
				title.setText(strText);
				title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					
			}	
		};

		@Override
	    protected String doInBackground(String... urls) {
	       
			
			String str = "";
			
	        
	        sendBytes = 0;
	        pd.setProgress(0);
			try {
				// A bad URL or a failure to open is only printed, and execution continues with the
				// fields as they are.
				connectUrl = new URL(uploadurl);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
	        try {
				conn = (HttpURLConnection) connectUrl.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);
	        // Only a 30-second connect timeout is set; reading the reply has no timeout here.
	        conn.setConnectTimeout(30000);
	        // Chunked mode sends the body in 64 KiB chunks without a Content-Length, so the
	        // request body is not buffered in full before it is sent.
	        conn.setChunkedStreamingMode(65536);
	        try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
	        
	        

	        DataOutputStream dos;
			try {
				// Getting the output stream opens the connection; the opening boundary line must
				// come first, before any part header.
				dos = new DataOutputStream( conn.getOutputStream() );
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				
				// ACTUAL_INTERVIEW sends the interview user seq as "userseq"; all other modes send
				// the member seq under the same name.
				if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW"))
				{
					dos.writeBytes("Content-Disposition: form-data; name=\"userseq\"\r\n\r\n"+  localDataStore.getEinterviewUserSeq()+"\r\n");
				    dos.writeBytes(twoHyphens + boundary + lineEnd);
				}else{
					dos.writeBytes("Content-Disposition: form-data; name=\"userseq\"\r\n\r\n"+  localDataStore.getMemberSeq()+"\r\n");
				    dos.writeBytes(twoHyphens + boundary + lineEnd);
				}
			   


			    // Each text part is written as a header, a blank line, the value and CRLF, then
			    // followed by the next boundary line.
			    dos.writeBytes("Content-Disposition: form-data; name=\"rotate\"\r\n\r\n2\r\n");
				dos.writeBytes(twoHyphens + boundary + lineEnd);

			    dos.writeBytes("Content-Disposition: form-data; name=\"seq\"\r\n\r\n" + answersetseq + "\r\n");
			    dos.writeBytes(twoHyphens + boundary + lineEnd);

			    int complete = 0;
			    
			    // complete is 1 only on the last question. For example, question_cnt "5" and
			    // completedStep 5 give 1, while step 3 gives 0. The extra "qr" part goes out only
			    // on the last question and only when the start point is QR_CODE.
			    if(Integer.parseInt(question_cnt) == completedStep)
			    {
			    	complete = 1;
			    	
			    	if(localDataStore.getStartPoint().equals("QR_CODE")){
			    		
			    		 dos.writeBytes("Content-Disposition: form-data; name=\"qr\"\r\n\r\n1\r\n");
						 dos.writeBytes(twoHyphens + boundary + lineEnd);
						 Log2.i("localDataStore.getStartPoint():" + localDataStore.getStartPoint());
			    	}
			    }
			    
			    dos.writeBytes("Content-Disposition: form-data; name=\"complete\"\r\n\r\n" + complete + "\r\n");
			    dos.writeBytes(twoHyphens + boundary + lineEnd);

			    dos.writeBytes("Content-Disposition: form-data; name=\"type\"\r\n\r\none\r\n");
			    dos.writeBytes(twoHyphens + boundary + lineEnd);

			    // This part gets no boundary of its own here; the boundary written before the file
			    // part ends it.
			    dos.writeBytes("Content-Disposition: form-data; name=\"number\"\r\n\r\n" + completedStep + "\r\n");
			    
			    
			    
			    if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW"))
				{
					Log2.i("euserseq :" + localDataStore.getEinterviewUserSeq());
				}else{
					Log2.i("userseq :" + localDataStore.getMemberSeq());
				}
			    
			    if(localDataStore.getIsAccountLoginMode()){
					Log2.i("answersetseq :" + answersetseq);
				}else{
					Log2.i("getCSeq :" + localDataStore.getCSeq());
				}
			    
			    
			    Log2.i("complete :" + complete);
			    Log2.i("number :" + completedStep);
			    Log2.i("" + files.get(0).getAbsolutePath());
			    
			    
	        
			        // Opens a new stream, because the one used for sizing in onCreate was closed.
			        mFileInputStream = new FileInputStream(files.get(0));
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					// The filename sent is the full local path; the file part has no Content-Type
					// header, only this disposition and the blank line after it.
					dos.writeBytes("Content-Disposition: form-data; name=\"qu\"; filename=\""+ config.getExternalMovieDir()+"/company"+completedStep +".mp4\"\r\n");
				        dos.writeBytes(lineEnd);
	
				        bytesAvailable = mFileInputStream.available();
	
				        // The buffer is allocated once at min(available, 2048) bytes, and every
				        // later read asks for min(available, 2048), so no read exceeds the buffer.
				        // For a 5,000-byte file the reads are 2048, 2048 and 904; then available
				        // is 0, the read asks for 0 bytes and returns 0, and the loop ends with
				        // sendBytes at 5,000.
				        int maxBufferSize = 1024*2;
				        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				        byte[] buffer = new byte[bufferSize];
	
				        int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				        
				        while (bytesRead > 0) {
				        	
				            dos.write(buffer, 0, bytesRead);
				            sendBytes = sendBytes + bytesRead;
				            bytesAvailable = mFileInputStream.available();
				            // Each chunk posts a progress update; onProgressUpdate reads sendBytes
				            // instead of a passed value.
				            publishProgress();
				            bufferSize = Math.min(bytesAvailable, maxBufferSize);
				            bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				           }
				        
				        
				        dos.writeBytes(lineEnd);
				        
				        // The CRLF ends the file data, and the boundary with a trailing "--"
				        // closes the multipart body.
				        dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				        mFileInputStream.close();
				        dos.flush(); 
				    Log2.i("dos.flush complete");
				   
				    // Blocks until the server answers; each byte is widened to one char until end
				    // of stream.
				    InputStream is = conn.getInputStream();
				    
					StringBuffer b = new StringBuffer();
				    int ch;
				    while ( (ch = is.read()) != -1 ) {
				            b.append( (char)ch );
				    }
				    String s=b.toString(); 
				    str = s;
				    Log2.i("s:" + s);

				   
				    if(s==null)
				    {
				    	Log2.i("s==null");
				    }
				    // A blank reply sets isSuccess false, and the JSONObject constructor after it
				    // then throws, so the catch below leaves isSuccess false.
				    if(s.equals(null)) { 
				    	Log2.e("서버에서 결과 못받아옴"); 
					    isSuccess = false;
				    }
			
				    else if(s.trim().length()==0) {
				    	Log2.e("서버에서 결과 못받아옴");
					    isSuccess = false;
				    }
			
				    JSONObject json = new JSONObject( s );
		    	    // optString turns a numeric 0 into "0" and a missing key into "". Only "0"
		    	    // counts as failure: {"result":"1"} and a missing key both set isSuccess to
		    	    // true.
		    	    String result=json.optString("result");
		    	    
		    	    
		    	    final String strResult = result;
		    	    Log2.i("result:" + result);
		    	    

			        dos.close(); 
			        
			        
			        if(strResult.equals("0")){
			        	isSuccess = false;
			        	
				
			        }else{
			        	
			        	isSuccess = true;
			        }
			        
				}catch (Exception e) {
					Log2.d(e.getMessage());
				} finally {
					// Runs on every path: it closes the file stream and drops the connection even
					// when the body was not fully sent.
					try {
						mFileInputStream.close();
					} catch (Exception e) {
						Log2.d(e.getMessage());
					}
					conn.disconnect();
				}
			        
			return str;
	    }
		
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(sendBytes);
			
		}

		
		@Override
		protected void onPostExecute(String result) {
			
			// On failure the user is told and may send the recording again; back still leaves.
			if(isSuccess)
			{
				
				// In account login mode the next screen depends on the start mode; without it the
				// next screen is always Complete.
				if(localDataStore.getIsAccountLoginMode())
				{
					if(localDataStore.getStartMode().equals("SUBMIT_PROJECT"))
					{
						// Last question of a project: "ai" homework goes on to further steps, and
						// any other type submits the whole answer set with a second POST.
						if(Integer.parseInt(question_cnt) == completedStep)
						{
							//질문답변완료
							
							if(localDataStore.getHomeworkType().equals("ai")){
								
								// Checked in order: the tendency step first, then the game step,
								// then the assignment-submit screen. This path sends no form POST.
								if(localDataStore.isTendencyStep())
								{
									Intent intent = new Intent(IndividualUploadActivity.this, Big5PersonalityTestActivity.class);
					    			startActivity(intent);
									finish();
								}else if(localDataStore.isGameStep()){
									Intent intent = new Intent(IndividualUploadActivity.this, GameStartPreviewProject.class);
									startActivity(intent);
									finish();
								}
								else{
									Intent intent = new Intent(IndividualUploadActivity.this, SubmitAssignmentActivity.class);
									startActivity(intent);
									finish();
								}

							}else{
								// The spinner stays up until RetriveTask2 returns. "kiup" schools
								// send the account value under "mobile". Other schools send
								// "collegeacc", except for ADMIN and PROFESSOR members. "college"
								// schools also send "study" under the same rule.
								progressDialog.show();
								postParameters = new ArrayList<NameValuePair>();
								postParameters.add(new BasicNameValuePair("homeworkseq", localDataStore.getHomeworkSeq()));
								postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
								
								if(localDataStore.getSchoolType().equals("kiup"))
								{
									postParameters.add(new BasicNameValuePair("mobile", collegeacc));
								}
								else
								{
									if(!localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR")){
										postParameters.add(new BasicNameValuePair("collegeacc", collegeacc));
									}	
								}
								
								if(localDataStore.getSchoolType().equals("college"))
								{
									if(!localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR")){
										postParameters.add(new BasicNameValuePair("study", study));
									}
									
								}
								postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
								Log2.i("userseq:" +  localDataStore.getMemberSeq());
								
								postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
								postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
								
								postParameters.add(new BasicNameValuePair("membertype", localDataStore.getMemberType()));
								
								
								trySubmitProject();
							}
							
						}
						else
						{
							// Not the last question: the record step is set to the completed count
							// and recording is cleared, then Recording opens again with the same
							// extras. "toron" is passed only when it is present.
							localDataStore.setRecordStep(localDataStore.getCompletedRecordingStep());
							
			    			localDataStore.setIsRecord(false);

							Intent intent = new Intent(IndividualUploadActivity.this, Recording.class);
							intent.putExtra("subject", subject);
							intent.putExtra("question_cnt", question_cnt);
							intent.putExtra("endtime", endtime);
							intent.putExtra("list", List);
							
							if(interviewDiscussArrayList != null)
							{
								intent.putExtra("toron", interviewDiscussArrayList);
							}
							
							startActivity(intent);
							finish();
						}
						
					}else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE"))
					{
						Log2.i("Config.SUBMIT_PROJECT_CODE");
						Log2.i("localDataStore.getLectureSeq():" + localDataStore.getLectureSeq());
						// The lecture seq is compared with the literal text "null". That value
						// sends the homework POST; any other value sends the lecture POST with
						// "lectureseq". There is no last-question check in this mode.
						if(localDataStore.getLectureSeq().equals("null"))
						{
							//질문답변완료 수행평가
							collegeacc = localDataStore.getCollegeAcc();
							postParameters = new ArrayList<NameValuePair>();
							postParameters.add(new BasicNameValuePair("homeworkseq", localDataStore.getHomeworkSeq()));
							
							postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
							
							
							postParameters.add(new BasicNameValuePair("collegeacc", collegeacc));
							
							
							
							postParameters.add(new BasicNameValuePair("userseq",localDataStore.getMemberSeq()));
							
							Log2.i("collegeacc:" + collegeacc);
							
							Log2.i("answersetseq:" + answersetseq);
							
							Log2.i("userseq:" +  localDataStore.getMemberSeq());
							
							
							
							postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
							postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
							
							trySubmitProject();
							
						}else{
							collegeacc = localDataStore.getCollegeAcc();
							postParameters = new ArrayList<NameValuePair>();
							postParameters.add(new BasicNameValuePair("lectureseq", localDataStore.getLectureSeq()));
							
							postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
							
							postParameters.add(new BasicNameValuePair("collegeacc", localDataStore.getCollegeAcc()));
							
							postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
							
							postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
							postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
							
							trySubmitInterviewCoach();
						}
						
						
					}else if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
						// Contest mode sends the whole answer set only after the last question,
						// using getASeq as "competitionseq"; before that it returns to Recording.
						if(Integer.parseInt(question_cnt) == completedStep)
						{
							//질문답변완료
							progressDialog.show();
							postParameters = new ArrayList<NameValuePair>();
							postParameters.add(new BasicNameValuePair("competitionseq", localDataStore.getASeq()));
							
							postParameters.add(new BasicNameValuePair("answersetseq", answersetseq));
							
							if(!localDataStore.getMemberType().equals("ADMIN") && !localDataStore.getMemberType().equals("PROFESSOR")){
								postParameters.add(new BasicNameValuePair("collegeacc", collegeacc));
							}
							
							postParameters.add(new BasicNameValuePair("userseq", localDataStore.getMemberSeq()));
							Log2.i("userseq:" +  localDataStore.getMemberSeq());
							
							postParameters.add(new BasicNameValuePair("multilanguage", localDataStore.getCountryCode()));
							postParameters.add(new BasicNameValuePair("multilanguage2", localDataStore.getLanguage()));
							
							postParameters.add(new BasicNameValuePair("membertype", localDataStore.getMemberType()));
							
							trySubmitInterviewContest();
							
						}else{
							localDataStore.setRecordStep(localDataStore.getCompletedRecordingStep());
							
			    			localDataStore.setIsRecord(false);

							Intent intent = new Intent(IndividualUploadActivity.this, Recording.class);
							intent.putExtra("subject", subject);
							intent.putExtra("question_cnt", question_cnt);
							intent.putExtra("endtime", endtime);
							intent.putExtra("list", List);
							
							if(interviewDiscussArrayList != null)
							{
								intent.putExtra("toron", interviewDiscussArrayList);
							}
							
							startActivity(intent);
							finish();
						}
					}	
					else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW"))
					{
						
						// Opens EComplete with no extras, unlike the Complete screens below.
						Intent intent = new Intent(IndividualUploadActivity.this, EComplete.class);
						startActivity(intent);
						finish();
					}else{
						
						Intent intent = new Intent(IndividualUploadActivity.this, Complete.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("list", List);
						startActivity(intent);
						finish();
					}
					
				}else{
					
					Intent intent = new Intent(IndividualUploadActivity.this, Complete.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				}
				
			}else{
				// Yes starts a fresh upload of the whole file through uploading(), which creates a
				// new task; No only closes the dialog.
				new AlertDialog.Builder(IndividualUploadActivity.this)
				.setTitle(getString(R.string.dlg_etc_12))
				.setMessage(getString(R.string.please_retry))
				.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						uploading();
					}
				})
				.setNegativeButton(getString(R.string.button_No), null)
				.show();
			}
			
			super.onPostExecute(result);
		}
		

    }
	
	@Override
	protected void onDestroy() {
		if(isSuccess)
		{
			deleteFiles();
		}
		super.onDestroy();
	}
	
	
/**
 * Only when the movie folder exists, a worker thread renames it to the temp path and deletes the
 * temp folder only if the rename returned true.
 */
private void deleteFiles(){
		
		final String path = Config.getInstance(this).getExternalMovieDir();
		final String path2 = Config.getInstance(this).getExternalMovieDirTemp();
		
		Log2.i("path = " + path);
		Log2.i("path2 = " + path2);
		
		File filepath = new File(path);
		
		if(filepath.exists())
		{	
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					if(GeneralUtils.getInstance().rename(path, path2))
					{
						GeneralUtils.getInstance().deleteDir(path2);
					}
				}
			});
			thread.start();
			
		}
	}
	
	@Override
	public void onBackPressed() {
		String message;
		
		// The three submit-style modes get one warning text and all other modes get another.
		if(localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
		{
			message = getString(R.string.dlg_etc_27);
		}else{
			message = getString(R.string.dlg_etc_28);
		}
		
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.notifications))
		.setMessage(message)
		.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// cancel(true) may interrupt the running upload, and setting isSuccess to true
				// makes onDestroy delete the recordings.
				retriveTask.cancel(true);
				isSuccess = true;
				
				if(localDataStore.getIsAccountLoginMode())
				{
					// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and
					// removes the activities above it. Account login with SUBMIT_PROJECT_CODE goes
					// to LoginAccountActivity, other account modes go to TabMain, and no account
					// login goes to LoginAccountActivity.
					if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE"))
					{
						Intent intent = new Intent(IndividualUploadActivity.this, LoginAccountActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    			startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(IndividualUploadActivity.this, TabMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    			startActivity(intent);
						finish();
					}
					
				}else{
					
					Intent intent = new Intent(IndividualUploadActivity.this, LoginAccountActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			startActivity(intent);
					finish();
				}
				
				
			}
		}).setNegativeButton(getString(R.string.button_No), null).show();
	}
	
	
	
	
	/**
	 * Posts the form already in postParameters to the school's homework endpoint; callers build
	 * that list first.
	 */
	private void trySubmitProject()
	{
		
		
		
		String url = "https://"+localDataStore.getSchoolCode()+".videoapp.example/ajax/app.homeworkpost.ajax.php";
		url = url.replace("co.kr",localDataStore.getThirdDomain());
		
		new RetriveTask2().execute(url);

		
	}
	
	/**
	 * Used when a lecture seq is present, and reuses the form list built for the lecture branch.
	 */
	private void trySubmitInterviewCoach()
	{
		String url = "https://"+localDataStore.getSchoolCode()+".videoapp.example/interviewlecture/app.lecturepost.ajax.php";
		url = url.replace("co.kr",localDataStore.getThirdDomain());
		new RetriveTask2().execute(url);

	}
	
	private void trySubmitInterviewContest()
	{
		
		
		String url = "https://"+localDataStore.getSchoolCode()+".videoapp.example/ajax/app.competition_submit.ajax.php";
		url = url.replace("co.kr",localDataStore.getThirdDomain());
		new RetriveTask2().execute(url);

	}
	
	
	/**
	 * Reads the second POST's reply. A missing "result" key makes getString throw, which ends in a
	 * toast. "0" shows the server's resulttext and keeps the user on this screen. Any other value
	 * moves on: submit and contest modes go to Complete on the last question and back to Recording
	 * otherwise; ACTUAL_INTERVIEW goes to EComplete; any other mode only dismisses the spinner.
	 */
	private void processEntity(String result) throws IllegalStateException, IOException {
			
		Log2.i("res : " + result);
		try {
			JSONObject jObject = new JSONObject(result);
			String errormsg = jObject.getString("result").toString();
			jObject.optString("answersetseq").toString();
			String resulttext = jObject.optString("resulttext").toString();
			
			progressDialog.dismiss();
			
			
			if(errormsg.equals("0"))
			{
				Dialog(resulttext);
				
				
			}else{
				
				if(localDataStore.getStartMode().equals("SUBMIT_PROJECT") || localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE") || localDataStore.getStartMode().equals("INTERVIEW_CONTEST"))
				{
					if(Integer.parseInt(question_cnt) == completedStep)
					{
						//마지막 문제
						Log2.i("Completed last question");
						Intent intent = new Intent(IndividualUploadActivity.this, Complete.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("list", List);
						startActivity(intent);
						finish();
					}
					else
					{
						//아닌 문제
						Log2.i("Not last question");
						localDataStore.setRecordStep(localDataStore.getCompletedRecordingStep());
						
		    			localDataStore.setIsRecord(false);

						Intent intent = new Intent(IndividualUploadActivity.this, Recording.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("list", List);
						
						if(interviewDiscussArrayList != null)
						{
							intent.putExtra("toron", interviewDiscussArrayList);
						}
						
						startActivity(intent);
						finish();
					} 
					
					
				}	
				else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")){
					
					Intent intent = new Intent(IndividualUploadActivity.this, EComplete.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				}	
				
				
			}
			
			
		} catch (JSONException e) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.server_error),  Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
			
		
	}
	 /**
	  * Sends postParameters as a UTF-8 form with 20-second connect and read timeouts, and returns
	  * the reply body, or null when no response or body was read.
	  */
	 private class RetriveTask2 extends AsyncTask<String, Void, String> {
			@Override
	        protected String doInBackground(String... urls) {
		        HttpClient httpClient = new DefaultHttpClient();
		        //연결 시간 20초로 설정.
		        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
		        //응답 대기 시간 20초로 설정.
		        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
				for( NameValuePair pair : postParameters ){
					Log2.i(pair.getName()+":"+pair.getValue());
				}
				Log2.i("url:"+urls[0]);
		        HttpPost httppost = new HttpPost(urls[0]);
		        try {
					httppost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        
		        HttpResponse response = null;

		     
		        String text = null;
		        
		        try {
		            response = httpClient.execute(httppost);
		          

		        } catch (ConnectTimeoutException e) {
		        	
		        	// The dialog has to be built on the UI thread. Yes calls the same trySubmit
		        	// method that the start mode chose at first, with the unchanged parameter
		        	// list.
		        	runOnUiThread(() -> new AlertDialog.Builder(IndividualUploadActivity.this)
			     	.setTitle(getString(R.string.connection_failed)) 
			     	.setMessage(getString(R.string.please_retry)) 
			     	.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() 
			     	{ public void onClick(DialogInterface dialog, int whichButton) { 

						if(localDataStore.getStartMode().equals("SUBMIT_PROJECT"))
						{
							trySubmitProject();
							
						}else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE"))
						{
							if(localDataStore.getLectureSeq().equals("null"))
							{
								trySubmitProject();
								
							}else{
								trySubmitInterviewCoach();
							}
		    				
						}else if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
		    				
		    				trySubmitInterviewContest();
		    			}
	         
	             }
	         })
	         .setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) {
	                 dialog.dismiss();
	             }
	         }).show());

		        } catch (UnknownHostException e) {
		            e.printStackTrace();
		        } catch (SocketTimeoutException e) {
		            e.printStackTrace();
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (HttpHostConnectException e){
		        	
		        	// HttpHostConnectException extends ConnectException, so this catch must stay
		        	// before the ConnectException catch; it offers the same retry dialog.
		        	runOnUiThread(() -> new AlertDialog.Builder(IndividualUploadActivity.this)
			     	.setTitle(getString(R.string.connection_failed)) 
			     	.setMessage(getString(R.string.please_retry)) 
			     	.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() 
			     	{ public void onClick(DialogInterface dialog, int whichButton) { 

						if(localDataStore.getStartMode().equals("SUBMIT_PROJECT"))
						{
							trySubmitProject();
							
						}else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE"))
						{
							if(localDataStore.getLectureSeq().equals("null"))
							{
								trySubmitProject();
								
							}else{
								trySubmitInterviewCoach();
							}
		    				
						}else if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
		    				
		    				trySubmitInterviewContest();
		    			}
	         
	             }
	         })
	         .setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) {
	                 dialog.dismiss();
	             }
	         }).show());
		        } catch (ConnectException e){
		        	
		        	runOnUiThread(() -> new AlertDialog.Builder(IndividualUploadActivity.this)
			     	.setTitle(getString(R.string.connection_failed)) 
			     	.setMessage(getString(R.string.please_retry)) 
			     	.setPositiveButton(getString(R.string.button_Yes), new DialogInterface.OnClickListener() 
			     	{ public void onClick(DialogInterface dialog, int whichButton) { 

						if(localDataStore.getStartMode().equals("SUBMIT_PROJECT"))
						{
							trySubmitProject();
							
						}else if(localDataStore.getStartMode().equals("SUBMIT_PROJECT_CODE"))
						{
							if(localDataStore.getLectureSeq().equals("null"))
							{
								trySubmitProject();
								
							}else{
								trySubmitInterviewCoach();
							}
		    				
						}else if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
		    				
		    				trySubmitInterviewContest();
		    			}
	         
	             }
	         })
	         .setNegativeButton(getString(R.string.button_No), new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) {
	                 dialog.dismiss();
	             }
	         }).show());
		        	
		        }  
		        
		        catch (IOException e) {
		            e.printStackTrace();
		        }
			
		        
		        //웹상에서 받은 값 읽기.
		        HttpEntity resEntity = response != null ? response.getEntity() : null;
		        if(resEntity != null) {
		            try {
		                text = EntityUtils.toString(resEntity);
		            } catch (ParseException e) {
		                e.printStackTrace();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }

		        // Releases the client's connections before returning; each task creates its own
		        // client.
		        httpClient.getConnectionManager().shutdown();
		        return text;
		        
		        
			} 
			
			protected void onPostExecute(String result) {
					// A null result means no reply was read, so only the spinner is closed; any
					// connection-failure dialog was already posted from the background thread.
					if (result == null) {
						progressDialog.dismiss();
						return;
					}
					
			        try			      {
										  
					    processEntity(result);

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
 * Shows the server's message with a single Close button, and the user stays on this screen.
 */
private void Dialog(String msg) {
		
		
			AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
			alert_confirm.setTitle(getString(R.string.notifications));
			alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.button_Close),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {	
								    dialog.cancel();
								}
							});
			AlertDialog alert = alert_confirm.create();
			alert.show();
		
		
	}
	
}
