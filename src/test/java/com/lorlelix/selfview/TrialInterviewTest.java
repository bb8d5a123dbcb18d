/*
 * Drives the trial interview under Robolectric from the login screen's trial link through the
 * preview, the intro and three question and answer screens to the results list. The device setup
 * before each test registers a front camera, a back camera entry, a 720p camcorder profile and
 * granted camera and microphone permissions. The static map `shown` pairs each live screen with
 * its controller. openPreview clears it, and next() pauses and stops the screen that started
 * another, then registers the new one, so steps must pass through next() in order. Time moves only
 * through wait() and AppHost.settle, which idle the main looper.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.util.LocalDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The trial interview that the login screen offers without logging in, recorded with the device's front camera. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { RecordingDevice.Texture.class, TrialInterviewTest.DeviceMediaRecorder.class,
		RecordingDevice.Camera.class })
public class TrialInterviewTest {
	// Asked in this order: answerAll checks each question and answer title against these by index,
	// and the array's length sets how many rounds are recorded.
	private static final String[] QUESTIONS = { "자기소개를 해보세요.", "자신의 생활신조 또는 좌우명을 말해보세요..",
			"한국 사회에서 이슈가 되는 것을 한가지 고르고 그것에 대한 자신의 의견을 말해보세요." };

	/** The device: a front camera for the preview and recording, a camcorder profile, camera and microphone granted. */
	@Before
	public void device() {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh install: no settings left by an earlier run (the settings object outlives a test).
		LocalDataStore.getInstance(app).preferenceClear();
		// Both grants let the trial go past its permission prompt;
		// deniedCameraKeepsTheTrialOnThePreview overrides them by denying after this method runs.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// The front camera is listed to the camera2 manager under id "1", and its stream map
		// offers 640x480 as its only output size.
		CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics shadowFront = Shadow.extract(front);
		shadowFront.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
		shadowFront.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
				StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
		shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
		// The older Camera API gets a single back-facing entry at index 0.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Per createProfile's arguments, camera 0 at 720p records 30 s of MPEG-4: H.264 at
		// 2,000,000 bps, 30 fps, 1280x720, with AAC at 96,000 bps, 44,100 Hz and one channel.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30,
				CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 1280,
				720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		// The static flag outlives a test, and missingClipKeepsTheTrialFromTheResults sets it
		// false, so it is reset here for every test.
		DeviceMediaRecorder.writes = true;
	}

	@Test
	public void trialRecordsThreeAnswersAndListsThem() throws Exception {
		// The last answer screen leads to the results screen once all three questions are
		// recorded.
		Activity result = next(answerAll(startTrial(false), false));
		assertEquals(TabInside_ExamResultPreview.class, result.getClass());
		ListView list = (ListView) result.findViewById(R.id.listMyInterviewVideo);
		// The results list has one row per question, in question order, so item 2 is the third
		// question.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(QUESTIONS[2], list.getAdapter().getItem(2));
		// The first clip's non-zero length comes from DeviceMediaRecorder writing its bytes when
		// recording stops.
		File clip = new File(com.lorlelix.util.Config.getInstance(result).getExternalMovieExampleDir(), "Example1.mp4");
		assertTrue(clip.length() > 0);
		// Tapping the first row shows the VideoView and points it at that same clip's path.
		list.performItemClick(list.getChildAt(0), 0, 0);
		VideoView video = (VideoView) result.findViewById(R.id.video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());

		// The email row starts a multi-item send carrying three streams, one per recorded clip.
		result.findViewById(R.id.linearEmail).performClick();
		Intent share = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void missingClipKeepsTheTrialFromTheResults() throws Exception {
		// Recording still runs, but stop leaves no file behind.
		DeviceMediaRecorder.writes = false;
		Activity last = answerAll(startTrial(false), false);
		// The results screen is never started; a toast reports the missing file instead.
		assertNull(shadowOf(last).getNextStartedActivity());
		assertEquals("녹화 파일을 만들지 못했습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingAndReturningJustAfterTheLastAnswerStillOpensTheResults() throws Exception {
		// With leaveAndReturn set, the last answer screen is paused and resumed right after its
		// next tap, and it must still start the results screen within one second.
		Intent result = AppHost.nextIntent(answerAll(startTrial(false), true), 1000);
		assertEquals(TabInside_ExamResultPreview.class.getName(), result.getComponent().getClassName());
	}

	@Test
	public void hiddenInterviewerShowsTheQuestionCard() throws Exception {
		// Ticking the hide box on the preview gives a first question screen with the number, text,
		// preparation and answer times, and no player view.
		Activity question = startTrial(true);
		assertEquals("Q 1", text(question, R.id.txtNumber));
		assertEquals(QUESTIONS[0], text(question, R.id.questionText));
		assertEquals("3초", text(question, R.id.preparationTime));
		assertEquals("30초", text(question, R.id.txtAnswerTime));
		assertEquals(View.GONE, question.findViewById(R.id.playerView).getVisibility());
	}

	@Test
	public void deniedCameraKeepsTheTrialOnThePreview() throws Exception {
		// This denial runs after device() has granted both permissions, so it replaces that grant.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Activity preview = openPreview();
		preview.findViewById(R.id.next_btn).performClick();
		Activity ask = next(preview);
		// The positive button of the asking screen's dialog leads to the system permission
		// request, which asks for the camera first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(ask).getNextStartedActivity().getAction());
		assertEquals(Manifest.permission.CAMERA, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
		// A denial is fed back under the request code the screen used; the positive button of the
		// dialog that follows finishes the screen.
		ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertTrue(ask.isFinishing());
		// The preview starts nothing more, so the trial stays on the preview.
		assertNull(shadowOf(preview).getNextStartedActivity());
	}

	// Holds every shown screen that has not been destroyed, keyed by its activity. next() looks up
	// the screen being left here, and answerAll uses it to pause and resume the last answer
	// screen.
	private static final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();

	/** From the start: the login screen's trial link opens the trial's preview. */
	private static Activity openPreview() throws Exception {
		shown.clear();
		// The login screen is built directly and registered so that next(login) can pause and stop
		// it.
		ActivityController<LoginAccountActivity> start = Robolectric.buildActivity(LoginAccountActivity.class, new Intent()).setup().visible();
		Activity login = start.get();
		shown.put(login, start);
		AppHost.settle(300);
		TextView link = (TextView) login.findViewById(R.id.start_text);
		assertEquals("로그인 없이 체험하기", link.getText().toString());
		link.performClick();
		return next(login);
	}

	/** Through the preview (hiding the interviewer or not) and the intro, tapping next unless its clip has moved on by itself, to the first question. */
	private static Activity startTrial(boolean hideInterviewer) throws Exception {
		// The interviewer choice must be made on the preview before its next button is tapped.
		Activity preview = openPreview();
		if (hideInterviewer) {
			preview.findViewById(R.id.cbHideInterviewerVideo).performClick();
		}
		preview.findViewById(R.id.next_btn).performClick();
		Activity intro = next(preview);
		// Two seconds let the intro's clip run. If the intro has finished by itself, no tap is
		// needed; otherwise its next button must already be enabled.
		wait(2);
		if (!intro.isFinishing()) {
			assertTrue(intro.findViewById(R.id.next_btn).isEnabled());
			intro.findViewById(R.id.next_btn).performClick();
		}
		return next(intro);
	}

	/** Records the three questions, tapping next on each once its minimum time has passed (then, if asked, leaving the last answer screen and returning to it at once); returns the last answer screen. */
	private static Activity answerAll(Activity question, boolean leaveAndReturn) throws Exception {
		Activity answer = null;
		for (int q = 0; q < QUESTIONS.length; q++) {
			// From the second round on, the previous answer screen is what starts the next
			// question.
			if (answer != null) {
				question = next(answer);
			}
			// Question texts carry a count prefix; for example, q = 1 expects "(2/3) " followed by
			// QUESTIONS[1].
			assertEquals("(" + (q + 1) + "/3) " + QUESTIONS[q], text(question, R.id.questionText));
			question.findViewById(R.id.record_btn).performClick();
			answer = next(question);
			assertEquals((q + 1) + ". " + QUESTIONS[q], text(answer, R.id.title));
			// Eleven seconds pass before next is tapped, covering the answer screen's minimum
			// time.
			wait(11);
			answer.findViewById(R.id.next_btn).performClick();
			if (leaveAndReturn && q == QUESTIONS.length - 1) {
				// The answer screen is still in `shown` because next() keeps screens that did not
				// finish.
				shown.get(answer).pause().resume();
			}
			// Three seconds let the stopped recording end and the next screen start before the
			// next round or the caller calls next().
			wait(3);
		}
		return answer;
	}

	/** Starts the screen that `from` started: `from` pauses and stops (so that its clip or timers act no more), the new one shows, and `from` goes if it finished. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		Intent intent = AppHost.nextIntent(from, 1000);
		assertNotNull(intent);
		// `from` must be in `shown`: openPreview or an earlier next() put it there, and a missing
		// entry would fail at pause().
		ActivityController<? extends Activity> before = shown.remove(from);
		before.pause().stop();
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> after = Robolectric.buildActivity(screen, intent).setup().visible();
		shown.put(after.get(), after);
		// A screen that finished is destroyed and stays out of the map; any other screen is put
		// back so it can still be paused or resumed later.
		if (from.isFinishing()) {
			before.destroy();
		} else {
			shown.put(from, before);
		}
		AppHost.settle(300);
		return after.get();
	}

	/** Lets the screens' clock run on by the seconds. */
	private static void wait(int seconds) {
		// idleFor advances the looper clock and runs posts that fall due in that span; settle then
		// gives background work time to post its results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		AppHost.settle(100);
	}

	// The view under `id` must be a TextView, or the cast fails.
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device's recorder leaves a video file at its output path when stopped. */
	@Implements(MediaRecorder.class)
	public static class DeviceMediaRecorder extends ShadowMediaRecorder {
		/**
		 * Read by every recorder's stop(); device() sets it before each test.
		 */
		static boolean writes;

		@Implementation
		@Override
		protected void stop() {
			// A file is written only when the flag is on and the recorder is actually recording,
			// so stopping a recorder that never started leaves no file.
			if (writes && getState() == STATE_RECORDING) {
				try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
					// Eight fixed bytes give the clip a length above zero, which the results test
					// checks.
					out.write(new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' });
				} catch (IOException e) {
					// stop() declares no checked exceptions, so a failed write is rethrown
					// unchecked and fails the test.
					throw new RuntimeException(e);
				}
			}
			// The shadow's own stop still runs after the write, so the recorder's state moves on
			// as usual.
			super.stop();
		}
	}
}
