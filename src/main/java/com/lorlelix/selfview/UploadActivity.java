/*
 * Uploads the recorded answer videos of a session to a server one file at a time, then, for some
 * start modes, posts a follow-up submission before opening a completion screen. onCreate picks the
 * layout and upload endpoint from the start mode, login mode and language held in LocalDataStore,
 * collects the existing company<N>.mp4 files up to the completed recording step, sums their sizes
 * for the progress bar and starts RetriveTask one second later. RetriveTask sends one multipart
 * POST per file and resends a file after an exception or a result of "0". When the last file
 * succeeds, onPostExecute either fills postParameters and runs RetriveTask2 through a trySubmit
 * method or goes straight to Complete or EComplete. RetriveTask2's JSON reply is handled by
 * processEntity, and onDestroy renames and deletes the movie directory on a background thread.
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

import com.lorlelix.selfview.dao.QuestionInfo;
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

/**
 * State is shared through fields: onCreate fills files, total, questionCount and uploadurl, the
 * background task updates sendBytes, Count, strText and isSuccess, and postParameters is set just
 * before RetriveTask2 reads it.
 */
public class UploadActivity extends BaseActivity {
	/**
	 * Reused for every video: it is opened and closed per file while sizing in onCreate, then
	 * reopened per file by RetriveTask and closed in that task's finally block.
	 */
	private FileInputStream mFileInputStream = null;
	private URL connectUrl = null;
	ArrayList<NameValuePair> postParameters;

	Config config;
	/**
	 * Name of the file most recently built in onCreate's loop, without directory or extension.
	 */
	private static String OUTPUT_FILE;

	/**
	 * Pieces of the multipart body: each part opens with twoHyphens + boundary + lineEnd and the
	 * body ends with twoHyphens + boundary + twoHyphens, so the boundary must match the one given
	 * in the Content-Type header.
	 */
	String lineEnd = "\r\n";
	String twoHyphens = "--";
	String boundary = "*****";
	/**
	 * bytesAvailable holds the current stream's available() count, sendBytes the running byte
	 * total across all files shown by the progress bar, and total the summed size of all files,
	 * used as the bar's maximum.
	 */
	int bytesAvailable;
	int sendBytes;
	int total;
	String strOutFile = null;
	HttpURLConnection conn;
	String strText;
	/**
	 * Index of the file currently being sent; written by the background loop and read for the
	 * last-file and completion checks.
	 */
	int Count = 0;
	int questionCount;
	RetriveTask retriveTask;
	String answersetseq;
	String endtime;
	String subject;
	String collegeacc;
	String question_cnt;
	/**
	 * Set only once the last file's upload is accepted; onPostExecute does nothing unless it is
	 * true.
	 */
	boolean isSuccess = false;
	String study;
	String firsturl;

	ProgressDialog progressDialog;

	ProgressBar pd;
	TextView title;
	LocalDataStore localDataStore;
	/**
	 * Number of finished recordings; files company1 through company<N> are looked up for N equal
	 * to this value.
	 */
	int completedStep;

	/**
	 * Question list passed in through the starting Intent and forwarded unchanged to the
	 * completion screen.
	 */
	private ArrayList<QuestionInfo> List;
	// 녹화영상 파일
	static ArrayList<File> files;

	/**
	 * Multipart upload endpoint chosen in onCreate; the same address is used for every file.
	 */
	String uploadurl;

	/**
	 * Reads session data from the Intent and LocalDataStore, picks the layout and upload endpoint,
	 * gathers the video files and their total size, then schedules the upload.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localDataStore = LocalDataStore.getInstance(this);
		completedStep = localDataStore.getCompletedRecordingStep();
		// The start mode selects one of three layouts: the project and contest modes share
		// upload2, ACTUAL_INTERVIEW uses e_upload, and any other mode uses upload.
		if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
				|| localDataStore.getStartMode().equals(
						"SUBMIT_PROJECT_CODE")
				|| localDataStore.getStartMode().equals(
						"INTERVIEW_CONTEST")) {

			setContentView(R.layout.upload2);
		} else if (localDataStore.getStartMode().equals(
				"ACTUAL_INTERVIEW")) {

			setContentView(R.layout.e_upload);
		} else {

			setContentView(R.layout.upload);
		}
		config = Config.getInstance(this);
		// Keeps the screen on so the device does not sleep while a long upload is running.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();

		subject = intent.getStringExtra("subject");
		question_cnt = intent.getStringExtra("question_cnt");
		endtime = intent.getStringExtra("endtime");
		answersetseq = intent.getStringExtra("answersetseq");
		collegeacc = intent.getStringExtra("collegeacc");
		List = (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
		study = intent.getStringExtra("study");
		// The school code becomes the leading host label of the non-CN upload addresses below.
		firsturl = LocalDataStore.getInstance(UploadActivity.this)
				.getSchoolCode();

		// In account login mode, SUBMIT_PROJECT uses the first upload script, ACTUAL_INTERVIEW a
		// fixed host, and every other mode the second script; outside account login mode the first
		// script is used. A CN login language switches to a fixed host, otherwise the school code
		// prefixes the host and the literal domain fragment is replaced with getThirdDomain().
		if (localDataStore.getIsAccountLoginMode()) {

			if (localDataStore.getStartMode().equals(
					"SUBMIT_PROJECT")) {
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					uploadurl = "https://203.0.113.10/ajax/app.uploadinterview.ajax.php";
				} else {
					uploadurl = "https://" + firsturl
							+ ".portal.co.kr.example/ajax/app.uploadinterview.ajax.php";
					uploadurl = uploadurl
							.replace("co.kr", localDataStore
									.getThirdDomain());
				}
			} else if (localDataStore.getStartMode().equals(
					"ACTUAL_INTERVIEW")) {
				uploadurl = "https://www.eportal.co.kr.example/cajax/app.uploadinterview2.ajax.php";
				uploadurl = uploadurl
						.replace("co.kr", localDataStore
								.getThirdDomain());
			} else {
				if (localDataStore.getSelectLoginLanguage().equals("CN")) {
					uploadurl = "https://203.0.113.10/ajax/app.uploadinterview2.ajax.php";
				} else {
					uploadurl = "https://" + firsturl
							+ ".portal.co.kr.example/ajax/app.uploadinterview2.ajax.php";
					uploadurl = uploadurl
							.replace("co.kr", localDataStore
									.getThirdDomain());
				}
			}
		} else {
			if (localDataStore.getSelectLoginLanguage().equals("CN")) {
				uploadurl = "https://203.0.113.10/ajax/app.uploadinterview.ajax.php";
			} else {
				uploadurl = "https://" + firsturl
						+ ".portal.co.kr.example/ajax/app.uploadinterview.ajax.php";
				uploadurl = uploadurl.replace("co.kr", localDataStore
						.getThirdDomain());

			}
		}

		files = new ArrayList<File>();
		// Collects company<i>.mp4 for i from 1 to completedStep and skips any that do not exist;
		// with completedStep 0 the list stays empty and nothing is uploaded.
		for (int i = 1; i <= completedStep; i++) {
			OUTPUT_FILE = "company" + i;
			strOutFile = config.getExternalMovieDir() + "/" + OUTPUT_FILE
					+ ".mp4";
			File f = new File(strOutFile);
			if (f.exists()) {
				files.add(f);
			}
		}

		pd = (ProgressBar) findViewById(R.id.progressBar1);
		title = (TextView) findViewById(R.id.sendtitle);

		pd.setProgress(0);

		// questionCount is the number of files actually found, which is what the upload loop
		// iterates over.
		questionCount = files.size();
		// Sums each file's available() byte count into total, opening and closing a stream per
		// file; for example files of 3,000 and 5,000 bytes give a progress maximum of 8,000.
		for (int i = 0; i < files.size(); i++) {
			try {
				mFileInputStream = new FileInputStream(files.get(i));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			try {
				bytesAvailable = mFileInputStream.available();
				mFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			total += bytesAvailable;
		}
		Log2.i("total:" + total);
		pd.setMax(total);

		// 실제로 데이터파일을 업로드시킨다.

		Handler handler = new Handler();
		// The handler is created on the main thread, so the upload is started from there one
		// second after onCreate has returned.
		handler.postDelayed(new Runnable() {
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
	 * Hands control to HttpFileUpload, which creates and starts the background task.
	 */
	private void DoFileUpload() throws IOException {
		HttpFileUpload(uploadurl, "", strOutFile);
	}

	/**
	 * Only an exception thrown while creating or starting the task reaches this toast; errors
	 * during the upload are handled inside RetriveTask.
	 */
	private void HttpFileUpload(String urlString, String params,
			String fileName) {
		try {
			uploading();

		} catch (Exception e) {
			Toast.makeText(UploadActivity.this,
					getString(R.string.dlg_etc_12), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A new RetriveTask is made for each call because an AsyncTask instance can be executed only
	 * once; keeping it in the field lets onBackPressed cancel it.
	 */
	private void uploading() {
		retriveTask = new RetriveTask();
		retriveTask.execute();
	}

	/**
	 * Uploads every file in sequence on a background thread, each as its own POST request, and
	 * passes byte progress and status text to the UI thread.
	 */
	private class RetriveTask extends AsyncTask<String, Integer, String> {

		/**
		 * Posted through runOnUiThread because views may only be changed on the main thread; it
		 * shows whatever strText holds at the moment it runs, in bold.
		 */
		private Runnable changeMessage = new Runnable() {
			public void run() {
				title.setText(strText);
				title.setPaintFlags(title.getPaintFlags()
						| Paint.FAKE_BOLD_TEXT_FLAG);
			}
		};

		@Override
		protected String doInBackground(String... params) {
			// Progress restarts from zero each time the task runs.
			sendBytes = 0;
			pd.setProgress(sendBytes);

			String s = "";
			// cnt remembers sendBytes after the last accepted file so a rejected file can be
			// resent without counting its bytes twice; isFail marks that the current index is a
			// resend.
			int cnt = 0;
			boolean isFail = false;
			// i is decremented on failure so the same file is sent again; the loop moves forward
			// only after an accepted reply, ends on cancellation, and returns early on a blank
			// reply.
			for (int i = 0; i < questionCount; i++) {
				if (isCancelled())
					break;

				Count = i;
				if (isFail) {
					Log2.i((Count + 1) + "번째 재시작");
				} else {
					Log2.i((Count + 1) + "번째 시작");
				}

				try {
					connectUrl = new URL(uploadurl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				try {
					conn = (HttpURLConnection) connectUrl.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
				}

				conn.setDoInput(true); // 입력 가능
				conn.setDoOutput(true);// 출력 가능
				conn.setUseCaches(false);// 캐쉬 설정 X
				conn.setConnectTimeout(30 * 1000);

				// Chunked streaming sends the body in 64 KiB chunks, so the video need not be
				// buffered whole in memory or its length known in advance.
				conn.setChunkedStreamingMode(64 * 1024);
				try {
					conn.setRequestMethod("POST");
				} catch (ProtocolException e) {
					e.printStackTrace();
				}

				conn.setRequestProperty("Connection", "Keep-Alive");
				// The boundary declared here must equal the one written between the parts below.
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				try {
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());

					// 업로드 파일 양식
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					// The userseq part carries the e-interview user sequence in ACTUAL_INTERVIEW
					// mode and the member sequence in every other mode.
					if (localDataStore.getStartMode().equals(
							"ACTUAL_INTERVIEW")) {
						dos.writeBytes("Content-Disposition: form-data; name=\"userseq\"\r\n\r\n"
								+ localDataStore.getEinterviewUserSeq() + "\r\n");

						dos.writeBytes(twoHyphens + boundary + lineEnd);

					} else {
						dos.writeBytes("Content-Disposition: form-data; name=\"userseq\"\r\n\r\n"
								+ localDataStore.getMemberSeq() + "\r\n");

						dos.writeBytes(twoHyphens + boundary + lineEnd);

					}
					dos.writeBytes("Content-Disposition: form-data; name=\"rotate\"\r\n\r\n2\r\n");

					dos.writeBytes(twoHyphens + boundary + lineEnd);

					dos.writeBytes("Content-Disposition: form-data; name=\"seq\"\r\n\r\n"
							+ answersetseq + "\r\n");

					dos.writeBytes(twoHyphens + boundary + lineEnd);

					int complete = 0;

					// Only the last file in the list is sent with complete=1, and only then is the
					// qr=1 part added for a session started from a QR code; for example with 3
					// files, indexes 0 and 1 send complete=0 and index 2 sends complete=1.
					if (Count == questionCount - 1) {
						complete = 1;
						if (localDataStore.getStartPoint().equals(
								"QR_CODE")) {
							dos.writeBytes("Content-Disposition: form-data; name=\"qr\"\r\n\r\n1\r\n");

							dos.writeBytes(twoHyphens + boundary + lineEnd);
							Log2.i("localDataStore.getStartPoint():"
									+ localDataStore.getStartPoint());
						}
						complete = 1;
					}

					dos.writeBytes("Content-Disposition: form-data; name=\"complete\"\r\n\r\n"
							+ complete + "\r\n");

					dos.writeBytes(twoHyphens + boundary + lineEnd);

					dos.writeBytes("Content-Disposition: form-data; name=\"type\"\r\n\r\none\r\n");

					dos.writeBytes(twoHyphens + boundary + lineEnd);

					// number is the one-based position in the file list; it is sent as a field and
					// also used in the uploaded filename.
					int number = i + 1;

					dos.writeBytes("Content-Disposition: form-data; name=\"number\"\r\n\r\n"
							+ number + "\r\n");

					if (localDataStore.getStartMode().equals(
							"ACTUAL_INTERVIEW")) {
						Log2.i("euserseq :"
								+ localDataStore.getEinterviewUserSeq());

					} else {
						Log2.i("userseq :" + localDataStore.getMemberSeq());
					}

					if (localDataStore.getIsAccountLoginMode())
						Log2.i("answersetseq :" + answersetseq);
					else
						Log2.i("getCSeq :" + localDataStore.getCSeq());
					Log2.i("complete :" + complete);
					Log2.i("number :" + number);

					// -- 파일 이름이 추가
					String path = files.get(i).getAbsolutePath();
					Log2.i(path);
					mFileInputStream = new FileInputStream(files.get(i));

					// The file part comes last, named qu, with a filename built from the movie
					// directory and number rather than from the path of the file being read.
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\"qu\"; filename=\""
							+ config.getExternalMovieDir() + "/company" + number
							+ ".mp4" + "\"" + lineEnd);
					dos.writeBytes(lineEnd);

					bytesAvailable = mFileInputStream.available();

					// The status text differs for a resend; the project and contest modes use the
					// Upload2 strings and the others the Upload strings, each formatted with the
					// file count and current number.
					if (isFail) {
						if (localDataStore.getStartMode().equals(
								"SUBMIT_PROJECT")
								|| localDataStore.getStartMode().equals(
										"SUBMIT_PROJECT_CODE")
								|| localDataStore.getStartMode().equals(
										"INTERVIEW_CONTEST")) {
							strText = String.format(
									getString(R.string.Upload2_Content4),
									questionCount, number);
						} else {
							strText = String.format(
									getString(R.string.Upload_Content4),
									questionCount, number);
						}
					} else {
						if (localDataStore.getStartMode().equals(
								"SUBMIT_PROJECT")
								|| localDataStore.getStartMode().equals(
										"SUBMIT_PROJECT_CODE")
								|| localDataStore.getStartMode().equals(
										"INTERVIEW_CONTEST")) {

							strText = String.format(
									getString(R.string.Upload2_Content1),
									questionCount, number);
						} else {
							strText = String.format(
									getString(R.string.Upload_Content1),
									questionCount, number);
						}
					}
					Log2.i(strText);
					UploadActivity.this.runOnUiThread(changeMessage);

					// Copies the file in blocks of at most 2048 bytes sized by available(); for
					// example 5,000 bytes are read as 2048, 2048 and 904, then available() is 0,
					// the next read returns 0 and the loop ends.
					int bufferSize = Math.min(bytesAvailable, 2048);
					byte[] buffer = new byte[bufferSize];

					int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

					while (bytesRead > 0) {
						dos.write(buffer, 0, bytesRead);
						sendBytes += bytesRead;
						bytesAvailable = mFileInputStream.available();
						// Each block triggers onProgressUpdate, which sets the bar to the shared
						// sendBytes total.
						publishProgress();
						bufferSize = Math.min(bytesAvailable, 2048);
						bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
					}
					// Ends the file part and then the whole multipart body with the closing
					// boundary.
					dos.writeBytes(lineEnd);
					dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

					mFileInputStream.close();
					dos.flush();
					Log2.i("dos.flush complete");
					// 보낸 데이터 결과 받기

					InputStream is = conn.getInputStream();

					// getInputStream waits for the server's reply; the body is read byte by byte
					// and each byte is appended as one char, so multibyte text is not decoded.
					StringBuffer b = new StringBuffer();
					for (int ch; (ch = is.read()) != -1;) {
						b.append((char) ch);
					}
					Log2.i("test111111111111111111");
					s = b.toString();
					Log2.i("s:" + s);
					if (s == null) {
						Log2.i("s==null");
					}
					// An empty or whitespace-only reply shows the error text and ends the task at
					// once with isSuccess still false, so onPostExecute takes no action and no
					// further files are sent.
					if (s.equals(null)) {
						Log2.e("서버에서 결과 못받아옴");
						if (localDataStore.getStartMode().equals(
								"SUBMIT_PROJECT")
								|| localDataStore.getStartMode().equals(
										"SUBMIT_PROJECT_CODE")
								|| localDataStore.getStartMode().equals(
										"INTERVIEW_CONTEST")) {
							strText = getString(R.string.error);
						} else {
							strText = getString(R.string.error);
						}
						UploadActivity.this.runOnUiThread(changeMessage);
						return s;
					} else if (s.trim().length() == 0) {
						Log2.e("서버에서 결과 못받아옴");
						if (localDataStore.getStartMode().equals(
								"SUBMIT_PROJECT")
								|| localDataStore.getStartMode().equals(
										"SUBMIT_PROJECT_CODE")
								|| localDataStore.getStartMode().equals(
										"INTERVIEW_CONTEST")) {
							strText = getString(R.string.error);
						} else {
							strText = getString(R.string.error);
						}
						UploadActivity.this.runOnUiThread(changeMessage);
						return s;
					}
					// The reply must be a JSON object; a parse failure falls into the catch below
					// and the same file is sent again.
					JSONObject jobj = new JSONObject(s);
					String result = jobj.optString("result");
					Log2.i("result:" + result);
					dos.close();

					// A result of "0" rolls sendBytes back to cnt and resends the same index; for
					// example if 8,000 bytes were accepted and 2,000 of the rejected file were
					// sent, progress drops from 10,000 back to 8,000.
					if (result.equals("0")) {
						// 실패한 파일을 처음부터 다시 전송
						sendBytes = cnt;
						isFail = true;
						UploadActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								if (localDataStore.getStartMode().equals(
										"SUBMIT_PROJECT")
										|| localDataStore.getStartMode().equals(
												"SUBMIT_PROJECT_CODE")
										|| localDataStore.getStartMode()
												.equals("INTERVIEW_CONTEST")) {
									strText = getString(R.string.error);
								} else {
									strText = getString(R.string.error);
								}
							}
						});
						i--;
						continue;
					}
					// An accepted reply clears the resend flag and records the new accepted byte
					// total.
					isFail = false;
					cnt = sendBytes;

				} catch (Exception e) {
					// Any exception, from the network or from parsing the reply, sends the same
					// index again; apart from cancellation there is no limit on attempts.
					Log2.d(e.getMessage());
					i--;
					continue;
				} finally {
					// Runs after every attempt, including the continue and return paths, so each
					// file stream is closed and the connection released.
					if (mFileInputStream != null) {
						try {
							mFileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					conn.disconnect();
				}
				Log2.i((Count + 1) + "번째 완료");
				// Completion is recognised only after the last index is accepted; with zero files
				// the loop never runs and isSuccess stays false.
				if (Count + 1 == questionCount) {
					isSuccess = true;
				}

			}
			return s;
		}

		/**
		 * Reads the shared sendBytes field rather than the published values, since publishProgress
		 * is called with none.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(sendBytes);
		}

		@Override
		protected void onPostExecute(String result) {
			// In account login mode the start mode decides between a follow-up submission and
			// going straight to a completion screen; outside it Complete is opened directly.
			if (isSuccess) {
				if (localDataStore.getIsAccountLoginMode()) {
					if (localDataStore.getStartMode().equals(
							"SUBMIT_PROJECT")) {

						progressDialog.show();
						postParameters = new ArrayList<NameValuePair>();
						postParameters.add(new BasicNameValuePair(
								"homeworkseq", localDataStore.getHomeworkSeq()));
						postParameters.add(new BasicNameValuePair(
								"answersetseq", answersetseq));

						// kiup schools send collegeacc under the name mobile; other school types
						// send it as collegeacc, except for ADMIN and PROFESSOR members.
						if (localDataStore.getSchoolType().equals("kiup")) {
							postParameters.add(new BasicNameValuePair("mobile",
									collegeacc));
						} else {
							if (!(localDataStore.getMemberType().equals("ADMIN"))
									&& !(localDataStore.getMemberType()
											.equals("PROFESSOR"))) {
								postParameters.add(new BasicNameValuePair(
										"collegeacc", collegeacc));
							}
						}

						// study is sent only for college schools and only for members who are
						// neither ADMIN nor PROFESSOR.
						if (localDataStore.getSchoolType()
								.equals("college")) {
							if (!(localDataStore.getMemberType().equals("ADMIN"))
									&& !(localDataStore.getMemberType()
											.equals("PROFESSOR"))) {
								postParameters.add(new BasicNameValuePair(
										"study", study));
							}
						}
						postParameters.add(new BasicNameValuePair("userseq",
								localDataStore.getMemberSeq()));
						Log2.i("userseq:" + localDataStore.getMemberSeq());
						postParameters.add(new BasicNameValuePair(
								"multilanguage", localDataStore.getCountryCode()));
						postParameters.add(new BasicNameValuePair(
								"multilanguage2", localDataStore.getLanguage()));
						postParameters.add(new BasicNameValuePair(
								"membertype", localDataStore.getMemberType()));
						
						
						trySubmitProject();

					} else if (localDataStore.getStartMode().equals(
							"SUBMIT_PROJECT_CODE")) {
						Log2.i("Config.SUBMIT_PROJECT_CODE");
						Log2.i("localDataStore.getLectureSeq():"
								+ localDataStore.getLectureSeq());

						// A lecture sequence stored as the text "null" means there is no lecture,
						// so the homework post is used; otherwise the lecture post goes through
						// trySubmitInterviewCoach. Both take collegeacc from LocalDataStore
						// instead of the Intent.
						if (localDataStore.getLectureSeq().equals("null")) {
							collegeacc = localDataStore.getCollegeAcc();
							// 포스트 파라미터 설정
							postParameters = new ArrayList<NameValuePair>();
							postParameters.add(new BasicNameValuePair(
									"homeworkseq", localDataStore
											.getHomeworkSeq()));
							postParameters.add(new BasicNameValuePair(
									"answersetseq", answersetseq));
							postParameters.add(new BasicNameValuePair(
									"collegeacc", collegeacc));
							postParameters.add(new BasicNameValuePair(
									"userseq", localDataStore.getMemberSeq()));
							Log2.i("collegeacc:" + collegeacc);
							Log2.i("answersetseq:" + answersetseq);
							Log2.i("userseq:" + localDataStore.getMemberSeq());
							postParameters.add(new BasicNameValuePair(
									"multilanguage", localDataStore.getCountryCode()));
							postParameters.add(new BasicNameValuePair(
									"multilanguage2", localDataStore.getLanguage()));
							

							trySubmitProject();
						} else {

							collegeacc = localDataStore.getCollegeAcc();
							// 포스트 파라미터 설정
							postParameters = new ArrayList<NameValuePair>();
							postParameters.add(new BasicNameValuePair(
									"lectureseq", localDataStore.getLectureSeq()));
							postParameters.add(new BasicNameValuePair(
									"answersetseq", answersetseq));
							postParameters.add(new BasicNameValuePair(
									"collegeacc", localDataStore
											.getCollegeAcc()));
							postParameters.add(new BasicNameValuePair(
									"userseq", localDataStore.getMemberSeq()));

							postParameters.add(new BasicNameValuePair(
									"multilanguage", localDataStore.getCountryCode()));
							postParameters.add(new BasicNameValuePair(
									"multilanguage2", localDataStore.getLanguage()));
							trySubmitInterviewCoach();
						}
					} else if (localDataStore.getStartMode().equals(
							"INTERVIEW_CONTEST")) {
						progressDialog.show();
						postParameters = new ArrayList<NameValuePair>();
						postParameters.add(new BasicNameValuePair(
								"competitionseq", localDataStore.getASeq()));
						postParameters.add(new BasicNameValuePair(
								"answersetseq", answersetseq));
						if (!(localDataStore.getMemberType().equals("ADMIN"))
								&& !(localDataStore.getMemberType()
										.equals("PROFESSOR"))) {
							postParameters.add(new BasicNameValuePair(
									"collegeacc", collegeacc));
						}
						postParameters.add(new BasicNameValuePair("userseq",
								localDataStore.getMemberSeq()));
						Log2.i("userseq:" + localDataStore.getMemberSeq());
						postParameters.add(new BasicNameValuePair(
								"multilanguage", localDataStore.getCountryCode()));
						postParameters.add(new BasicNameValuePair(
								"multilanguage2", localDataStore.getLanguage()));
						
						postParameters.add(new BasicNameValuePair(
								"membertype", localDataStore.getMemberType()));
						
						trySubmitInterviewContest();
					} else if(localDataStore.getStartMode().equals("ACTUAL_INTERVIEW")){
						Intent intent = new Intent(UploadActivity.this,
							EComplete.class);
					startActivity(intent);
						finish();
					}else {

						Intent intent = new Intent(UploadActivity.this,
								Complete.class);
						intent.putExtra("subject", subject);
						intent.putExtra("question_cnt", question_cnt);
						intent.putExtra("endtime", endtime);
						intent.putExtra("list", List);
						startActivity(intent);
						finish();
					}
				} else {
					// Outside account login mode no follow-up submission is made.
					Intent intent = new Intent(UploadActivity.this,
							Complete.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				}

			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Renames the movie directory to the temporary path and deletes it there on a separate
		// thread, deleting only if the rename succeeded; this runs however the activity ends,
		// including after a failed or cancelled upload.
		final String path = Config.getInstance(this).getExternalMovieDir();
		final String path2 = Config.getInstance(this)
				.getExternalMovieDirTemp();
		File dir = new File(path);
		if (dir.exists()) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					if (GeneralUtils.getInstance().rename(path, path2)) {
						GeneralUtils.getInstance().deleteDir(path2);
					}
				}
			});
			thread.start();
		}

		super.onDestroy();
	}

	/**
	 * Asks for confirmation before leaving; Yes cancels the upload and returns to
	 * LoginAccountActivity for SUBMIT_PROJECT_CODE or outside account login mode, otherwise to
	 * TabMain, clearing the activities above the target.
	 */
	@Override
	public void onBackPressed() {
		String message = null;
		if (localDataStore.getStartMode().equals("SUBMIT_PROJECT")
				|| localDataStore.getStartMode().equals(
						"SUBMIT_PROJECT_CODE")
				|| localDataStore.getStartMode().equals(
						"INTERVIEW_CONTEST")) {

			message = getString(R.string.dlg_etc_27);
		} else {
			message = getString(R.string.dlg_etc_28);
		}

		new AlertDialog.Builder(UploadActivity.this)
				.setTitle(getString(R.string.notifications))
				.setMessage(message)
				.setPositiveButton(
						getString(R.string.button_Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (retriveTask != null) {
									// cancel(true) interrupts the worker thread, and the upload
									// loop also checks isCancelled() before each file.
									retriveTask.cancel(true);
								}

								if (localDataStore.getIsAccountLoginMode()) {
									if (localDataStore.getStartMode().equals(
											"SUBMIT_PROJECT_CODE")) {
										Intent intent = new Intent(
												UploadActivity.this,
												LoginAccountActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										finish();
									} else {
										Intent intent = new Intent(
												UploadActivity.this,
												TabMain.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										finish();
									}
								} else {
									Intent intent = new Intent(
											UploadActivity.this,
											LoginAccountActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									finish();
								}
							}
						})
				.setNegativeButton(getString(R.string.button_No), null).show();

	}

	/**
	 * Builds the homework post address by the same rules as the upload address and runs
	 * RetriveTask2, which posts postParameters, so those must be filled before this call.
	 */
	private void trySubmitProject() {
		String addr;

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			addr = "https://203.0.113.10/ajax/app.homeworkpost.ajax.php";
		} else {
			addr = "https://" + localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/ajax/app.homeworkpost.ajax.php";
			addr = addr.replace("co.kr", localDataStore
					.getThirdDomain());
		}

		RetriveTask2 task = new RetriveTask2();
		task.execute(addr);
	}

	/**
	 * Same address rules as trySubmitProject, aimed at the lecture post script.
	 */
	private void trySubmitInterviewCoach() {
		String addr;

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			addr = "https://203.0.113.10/interviewlecture/app.lecturepost.ajax.php";
		} else {
			addr = "https://" + localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/interviewlecture/app.lecturepost.ajax.php";
			addr = addr.replace("co.kr", localDataStore
							.getThirdDomain());
		}

		RetriveTask2 task = new RetriveTask2();
		task.execute(addr);
	}

	/**
	 * Same address rules as trySubmitProject, aimed at the competition submit script.
	 */
	private void trySubmitInterviewContest() {
		String addr;

		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			addr = "https://203.0.113.10/ajax/app.competition_submit.ajax.php";
		} else {
			addr = "https://" + localDataStore.getSchoolCode()
					+ ".portal.co.kr.example/ajax/app.competition_submit.ajax.php";
			addr = addr.replace("co.kr", localDataStore
							.getThirdDomain());
		}

		RetriveTask2 task = new RetriveTask2();
		task.execute(addr);
	}

	/**
	 * Sends postParameters as a UTF-8 URL-encoded form to the address passed as the first argument
	 * and returns the response body, or null when no body was obtained.
	 */
	private class RetriveTask2 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			// Limits both connecting and waiting for data to 20 seconds.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000); // 타임아웃
			HttpConnectionParams.setSoTimeout(client.getParams(), 20000);

			HttpPost post = new HttpPost(params[0]);

			try {
				post.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpResponse response = null;
			String responseBody = null;
			try {
				response = client.execute(post);
			} catch (ConnectTimeoutException cte) {
				// Connect timeouts, refused connections and unreachable hosts open a retry dialog
				// on the UI thread where Yes reruns the submission matching the start mode and No
				// only closes it; the other exceptions are just logged and leave the result null.
				UploadActivity.this.runOnUiThread(new Runnable() {
					public void run() {
				// No dialog is shown once the activity is finishing, since its window may already
				// be going away.
				if (isFinishing()) return;
				new AlertDialog.Builder(UploadActivity.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (localDataStore
												.getStartMode()
												.equals("SUBMIT_PROJECT")) {
											trySubmitProject();

										} else if (localDataStore
												.getStartMode()
												.equals("SUBMIT_PROJECT_CODE")) {
											if (localDataStore.getLectureSeq()
													.equals("null")) {
												trySubmitProject();
											} else {
												trySubmitInterviewCoach();
											}

										} else if (localDataStore
												.getStartMode()
												.equals("INTERVIEW_CONTEST")) {
											trySubmitInterviewContest();
										}

									}
								})
						.setNegativeButton(getString(R.string.button_No),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										return;
									}
								}).show();
					}
				});

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (HttpHostConnectException e) {

				UploadActivity.this.runOnUiThread(new Runnable() {
					public void run() {
				if (isFinishing()) return;
				new AlertDialog.Builder(UploadActivity.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (localDataStore
												.getStartMode()
												.equals("SUBMIT_PROJECT")) {
											trySubmitProject();

										} else if (localDataStore
												.getStartMode()
												.equals("SUBMIT_PROJECT_CODE")) {
											if (localDataStore.getLectureSeq()
													.equals("null")) {
												trySubmitProject();
											} else {
												trySubmitInterviewCoach();
											}

										} else if (localDataStore
												.getStartMode()
												.equals("INTERVIEW_CONTEST")) {
											trySubmitInterviewContest();
										}

									}
								})
						.setNegativeButton(getString(R.string.button_No),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										return;
									}
								}).show();
					}
				});
			} catch (ConnectException e) {

				UploadActivity.this.runOnUiThread(new Runnable() {
					public void run() {
				if (isFinishing()) return;
				new AlertDialog.Builder(UploadActivity.this)
						.setTitle(getString(R.string.connection_failed))
						.setMessage(getString(R.string.please_retry))
						.setPositiveButton(getString(R.string.button_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (localDataStore
												.getStartMode()
												.equals("SUBMIT_PROJECT")) {
											trySubmitProject();

										} else if (localDataStore
												.getStartMode()
												.equals("SUBMIT_PROJECT_CODE")) {
											if (localDataStore.getLectureSeq()
													.equals("null")) {
												trySubmitProject();
											} else {
												trySubmitInterviewCoach();
											}

										} else if (localDataStore
												.getStartMode()
												.equals("INTERVIEW_CONTEST")) {
											trySubmitInterviewContest();
										}

									}
								})
						.setNegativeButton(getString(R.string.button_No),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										return;
									}
								}).show();
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			}

			// A body is read only when a response with an entity arrived; otherwise responseBody
			// stays null.
			if (response != null && response.getEntity() != null) {
				try {
					responseBody = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Releases the client's connections whether or not the request succeeded.
			client.getConnectionManager().shutdown();
			return responseBody;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null result only hides the progress dialog; if a retry dialog was shown, its Yes
			// button starts a new RetriveTask2.
			if (result == null) {
				progressDialog.dismiss();
				return;
			}
			try {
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
	 * Handles the submission reply: result "0" shows resulttext in a dialog and keeps the user
	 * here, any other result opens the completion screen for the start mode, and a reply that is
	 * not JSON or lacks result shows a server error toast.
	 */
	private void processEntity(String res)
			throws IllegalStateException, IOException {
		Log2.i("res : " + res);

		try {
			JSONObject json = new JSONObject(res);

			String result = json.getString("result").toString();

			String answersetseq = json.optString("answersetseq").toString();

			String resulttext = json.optString("resulttext").toString();

			progressDialog.dismiss();

			if (result.equals("0")) {
				Dialog(resulttext);
			} else {
				// The project and contest modes open Complete and ACTUAL_INTERVIEW opens
				// EComplete, each with the same extras this activity received.
				if (localDataStore.getStartMode().equals(
						"SUBMIT_PROJECT")
						|| localDataStore.getStartMode().equals(
								"SUBMIT_PROJECT_CODE")) {
					Intent intent = new Intent(UploadActivity.this,
							Complete.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
				} else if(localDataStore.getStartMode().equals("INTERVIEW_CONTEST")){
					Intent intent = new Intent(UploadActivity.this,
							Complete.class);
					intent.putExtra("subject", subject);
					intent.putExtra("question_cnt", question_cnt);
					intent.putExtra("endtime", endtime);
					intent.putExtra("list", List);
					startActivity(intent);
					finish();
					
				}
				else if (localDataStore.getStartMode().equals(
						"ACTUAL_INTERVIEW")) {
					Intent intent = new Intent(UploadActivity.this,
							EComplete.class);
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
			Toast.makeText(UploadActivity.this,
					getString(R.string.server_error), Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}

	// Dialog메소드.
	private void Dialog(String content) {
		// Shows a message with a single Close button that only dismisses the dialog, leaving the
		// user on this screen.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
				UploadActivity.this);
		alert_confirm.setTitle(getString(R.string.notifications));
		alert_confirm
				.setMessage(content)
				.setNegativeButton(getString(R.string.button_Close),

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

}
