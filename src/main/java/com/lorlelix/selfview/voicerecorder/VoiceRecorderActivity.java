/*
 * Records a voice comment from the microphone into one cache file, lets the user play it back, and
 * uploads it as a multipart POST on a background task before reading a JSON reply. Two flags are
 * shared by every handler: isRecording, and hasRecording, which is true only for a finished file.
 * A recording starts only after the audio permission is granted. Stopping it sets hasRecording,
 * which enables both play and send. onPause stops the recorder and the player so that neither
 * outlives the visible screen.
 */
package com.lorlelix.selfview.voicerecorder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlelix.selfview.R;
import com.lorlelix.selfview.tedpermission.PermissionListener;
import com.lorlelix.selfview.tedpermission.TedPermission;
import com.lorlelix.util.BaseActivity;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a voice comment for the answer set stored in LocalDataStore (getASeq) and posts it to
 * the server. ListInterviewResultDetailRatingCommentList reloads its list when it resumes, so the
 * new "commentvoice" entry shows there once this screen closes.
 */
public class VoiceRecorderActivity extends BaseActivity {
	LocalDataStore localDataStore;
	ProgressDialog progressDialog;
	MediaRecorder mRecorder;
	MediaPlayer mPlayer;
	File outputFile;
	boolean isRecording = false;
	/**
	 * startRecording resets this flag and only a successful stop() sets it again, so a file that
	 * is still being written is never played or sent.
	 */
	boolean hasRecording = false;
	long recordStart;

	TextView txtTime, txtGuide;
	ImageButton btnRecord;
	Button btnPlay;
	Handler handler = new Handler();

	/**
	 * Updates the elapsed time once a second while recording.
	 */
	Runnable timeUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop ends on its own once isRecording turns false, and stopRecording also
			// removes any tick that is still pending.
			if (isRecording) {
				txtTime.setText(getTime(System.currentTimeMillis() - recordStart));
				handler.postDelayed(this, 1000);
			}
		}
	};

	PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			// Recording starts only from this callback; a denial leaves every state unchanged.
			startRecording();
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_recorder);
		localDataStore = LocalDataStore.getInstance(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.msg_Wating));
		progressDialog.setCanceledOnTouchOutside(false);

		// The name is fixed, so each new recording overwrites the last one in the same file.
		outputFile = new File(getCacheDir(), "voicecomment.m4a");

		txtTime = (TextView) findViewById(R.id.txtTime);
		txtGuide = (TextView) findViewById(R.id.txtGuide);
		btnRecord = (ImageButton) findViewById(R.id.btnRecord);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnRecord.setBackgroundResource(R.drawable.btn_rec_red);

		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecording();
				} else {
					TedPermission.with(VoiceRecorderActivity.this)
							.setPermissionListener(permissionListener)
							.setRationaleMessage(getString(R.string.screens2_voice_permission))
							.setDeniedMessage(getString(R.string.screens2_voice_permission_denied))
							.setPermissions(Manifest.permission.RECORD_AUDIO)
							.check();
				}
			}
		});

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while audio is playing stops it, whatever else holds; otherwise playback
				// needs a finished file and no recording in progress.
				if (mPlayer != null) {
					stopPlaying();
				} else if (hasRecording && !isRecording) {
					startPlaying();
				} else {
					Toast.makeText(VoiceRecorderActivity.this, getString(R.string.screens2_voice_none), Toast.LENGTH_SHORT).show();
				}
			}
		});

		((Button) findViewById(R.id.btnSend)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping first finalizes the file. If stop() fails, hasRecording is false and
				// the user gets the "none" toast instead of an upload.
				if (isRecording) stopRecording();
				if (hasRecording) {
					stopPlaying();
					progressDialog.show();
					// The URL is worked out here on the UI thread and reaches doInBackground as
					// urls[0].
					new UploadTask().execute(serverUrl());
				} else {
					Toast.makeText(VoiceRecorderActivity.this, getString(R.string.screens2_voice_none), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void startRecording() {
		// Playback is released first so the player is not reading the file while the recorder
		// rewrites it.
		stopPlaying();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(outputFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log2.e("record: " + e);
			// On failure the recorder is released and both flags keep their earlier values.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(this, getString(R.string.screens2_voice_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		// State is changed only after start() has succeeded.
		isRecording = true;
		hasRecording = false;
		recordStart = System.currentTimeMillis();
		btnRecord.setBackgroundResource(R.drawable.btn_stop_red);
		txtGuide.setText(getString(R.string.screens2_voice_recording));
		// post runs the updater right away, so the timer shows "00:00" before the first one-second
		// delay.
		handler.post(timeUpdater);
	}

	private void stopRecording() {
		// The guard makes a second call harmless, for example onPause running after the stop
		// button was tapped.
		if (mRecorder == null) return;
		isRecording = false;
		handler.removeCallbacks(timeUpdater);
		try {
			mRecorder.stop();
			hasRecording = true;
		} catch (RuntimeException e) {
			// stop() throws when nothing was captured; the file is then unusable.
			hasRecording = false;
		}
		mRecorder.release();
		mRecorder = null;
		btnRecord.setBackgroundResource(R.drawable.btn_rec_red);
		txtGuide.setText(getString(hasRecording ? R.string.screens2_voice_recorded : R.string.screens2_voice_guide));
	}

	private void startPlaying() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(outputFile.getAbsolutePath());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
			return;
		}
		btnPlay.setText(getString(R.string.screens2_voice_stop));
		// On completion the player is released and the label reset, so the next tap replays the
		// file from the start.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		btnPlay.setText(getString(R.string.screens2_voice_play));
	}

	private String serverUrl() {
		String url;
		// With the "CN" login language a fixed host is used. Otherwise the school code becomes the
		// subdomain and every "co.kr" in the string is replaced by the school's third domain.
		if (localDataStore.getSelectLoginLanguage().equals("CN")) {
			url = "https://203.0.113.10/ajax/reg_voicecomment.ajax.php";
		} else {
			url = "https://" + localDataStore.getSchoolCode() + ".interviewapp.co.kr.example/ajax/reg_voicecomment.ajax.php";
			url = url.replace("co.kr", localDataStore.getThirdDomain());
		}
		return url;
	}

	/**
	 * Posts the recording as multipart form data: userseq, answersetseq, the languages and the
	 * file in "voicefile". Returns the reply body, or null when the request fails.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Each part opens with "--" plus the boundary, and the body ends with the boundary
			// followed by "--".
			String boundary = "*****";
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(urls[0]).openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setConnectTimeout(15000);
				con.setReadTimeout(15000);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

				DataOutputStream dos = new DataOutputStream(con.getOutputStream());
				String[][] fields = {
						{ "userseq", localDataStore.getMemberSeq() },
						{ "answersetseq", localDataStore.getASeq() },
						{ "multilanguage", localDataStore.getCountryCode() },
						{ "multilanguage2", localDataStore.getLanguage() } };
				for (String[] field : fields) {
					dos.writeBytes("--" + boundary + "\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n");
					// Null values are sent as empty parts. The values are UTF-8 encoded, while
					// writeBytes keeps only the low byte of each character, so the header lines
					// must stay ASCII.
					dos.write((field[1] == null ? "" : field[1]).getBytes("UTF-8"));
					dos.writeBytes("\r\n");
				}
				dos.writeBytes("--" + boundary + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\"" + outputFile.getName() + "\"\r\n");
				dos.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				byte[] buffer = new byte[4096];
				int read;
				try (FileInputStream fis = new FileInputStream(outputFile)) {
					while ((read = fis.read(buffer)) > 0) {
						dos.write(buffer, 0, read);
					}
				}
				// The leading CRLF closes the file part before the final boundary.
				dos.writeBytes("\r\n--" + boundary + "--\r\n");
				dos.flush();
				dos.close();

				// An HTTP error status makes getInputStream throw an IOException, which ends in a
				// null result.
				InputStream is = con.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((read = is.read(buffer)) > 0) {
					body.write(buffer, 0, read);
				}
				is.close();
				return body.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Once the screen is finishing, the dialog and the toasts are skipped.
			if (isFinishing()) return;
			progressDialog.dismiss();
			Log2.i("res : " + result);
			if (result == null) {
				Toast.makeText(VoiceRecorderActivity.this, getString(R.string.connection_check), Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// A "result" of "0" is a refusal whose message is shown, and any other value
				// counts as success. A missing key throws JSONException and leads to the
				// server-error toast.
				if (json.getString("result").equals("0")) {
					Dialog(json.getString("resulttext"));
				} else {
					Toast.makeText(VoiceRecorderActivity.this, getString(R.string.screens2_voice_done), Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the calling screen that the upload was accepted.
					setResult(RESULT_OK);
					finish();
				}
			} catch (JSONException e) {
				Toast.makeText(VoiceRecorderActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void Dialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.notifications))
				.setMessage(msg)
				.setNegativeButton(getString(R.string.button_Close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
	 */
	private String getTime(long millis) {
		long seconds = millis / 1000;
		// Minutes are not wrapped into hours: 3,700,000 ms is 3700 s, which gives "61:40".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onPause() {
		// Stopping here finalizes the file, so after the user returns it can still be played or
		// sent.
		if (isRecording) stopRecording();
		stopPlaying();
		super.onPause();
	}
}
