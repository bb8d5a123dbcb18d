package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * From the practice hub the user chooses questions, records an answer to each, sends the
 * set and finds it in the results; the rules of recording and sending around that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingDevice.Recorder.class, RecordingDevice.Texture.class, RecordingDevice.Camera.class})
public class RecordAndSendTest {

	@Before
	public void setUp() {
		RecordingDevice.setUp();
	}

	@Test
	public void sentAnswerSetShowsInResults() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity complete = send(record(choose(main, 2)));
		assertTrue(AppHost.texts(complete).contains("면접 영상 전송이 완료되었습니다."));
		assertEquals("답변 2개", newestAnswerCount(main));
	}

	@Test
	public void surveyAfterSendingIsAnsweredWithARating() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity complete = send(record(choose(main, 1)));
		complete.findViewById(R.id.btnConfirm).performClick();
		Activity poll = next(complete);
		assertTrue(poll instanceof Poll);
		poll.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(poll.getString(R.string.etc_2), Steps.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(poll.isFinishing());
		poll.findViewById(R.id.rb1).performClick();
		poll.findViewById(R.id.btnReg).performClick();
		Intent home = AppHost.nextIntent(poll, 5000);
		assertEquals(TabMain.class.getName(), home.getComponent().getClassName());
		assertEquals("설문이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingAtTheSecondQuestionSendsOnlyTheFirstAnswer() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity second = next(answer(start(choose(main, 2))));
		assertTrue(second instanceof Recording);
		second.onBackPressed(); // back twice leaves the interview
		second.onBackPressed();
		Activity preview = next(second);
		preview.findViewById(R.id.linearSave).performClick();
		Activity upload = next(next(preview));
		advance(2);
		AppHost.settle(500);
		assertEquals("1개 중 1번째 영상을 전송하고 있습니다.", ((TextView) upload.findViewById(R.id.sendtitle)).getText().toString());
		next(upload);
		assertEquals("답변 1개", newestAnswerCount(main));
	}

	@Test
	public void answerWhoseFileWasNotWrittenLeadsToCreateFileFailureAndItsRetry() throws Exception {
		Context app = RuntimeEnvironment.getApplication(); // a phone without a front camera records no file
		shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).removeCamera("1");
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity failure = record(choose(main, 1));
		assertTrue(failure instanceof CreateFileFailure);
		failure.findViewById(R.id.retry).performClick();
		Activity preview = next(failure);
		assertTrue(preview instanceof Preview);
		assertTrue(AppHost.texts(preview).contains("1개 문항."));
	}

	/** With clear quality switched off in the settings, a recorder that can't start (no camera of the old API here) leads to CreateFileFailure at once, not after the answer. */
	@Test
	public void standardQualityRecorderThatCannotStartLeadsToCreateFileFailureAtOnce() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		TabActivity myPage = (TabActivity) AppHost.tab(main, 2);
		myPage.getTabHost().setCurrentTab(2);
		AppHost.settle(1500);
		myPage.getLocalActivityManager().getCurrentActivity().findViewById(R.id.switchQuality).performClick();
		try {
			Activity question = start(choose(main, 1));
			question.findViewById(R.id.record_btn).performClick();
			Activity recording = next(question);
			assertTrue(recording instanceof Recording2);
			AppHost.settle(1000); // the recorder starts half a second after the screen, well before the answer time ends
			assertTrue(recording.isFinishing());
			assertTrue(next(recording) instanceof CreateFileFailure);
		} finally {
			Steps.store().setIsHighQuality(true); // the settings outlive the test
		}
	}

	@Test
	public void retryFromThePreviewDropsTheRecordingsAndReturnsToTheSet() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity preview = record(choose(main, 1));
		File answer = new File(com.lorlelix.util.Config.getInstance(preview).getExternalMovieDir(), "company1.mp4");
		assertTrue(answer.exists());
		preview.findViewById(R.id.btnRetry).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity again = next(preview);
		assertTrue(again instanceof ListPracticeInterviewStep2);
		assertTrue(AppHost.texts(again).contains("1개 문항."));
		AppHost.settle(300);
		assertFalse(answer.exists());
	}

	@Test
	public void contestAnswersAreSentOneByOneAndSubmitted() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity hub = AppHost.tab(main, 0);
		AppHost.tapRow(hub, rowShowing(hub, hub.getString(R.string.tab_home_interivewcontest)));
		Activity contests = next(hub);
		AppHost.tapRow(contests, rowShowing(contests, "데모 면접 경진대회"));
		Activity detail = next(contests);
		((EditText) detail.findViewById(R.id.txtStudentNumber)).setText("20240001");
		detail.findViewById(R.id.next_btn).performClick();
		Activity complete = record(choose(next(detail), 2));
		assertTrue(complete instanceof Complete);
		assertEquals("답변 2개", newestAnswerCount(main));
	}

	@Test
	public void freeLandscapeRecordingIsUploadedWithItsSummaryAndListed() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo(); // the landscape screen records with the back camera
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		AppHost.logInToMain("student01", "pass1234");
		TabActivity tabs = (TabActivity) AppHost.open(null, new Intent(RuntimeEnvironment.getApplication(), TabInterviewRecording.class));
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		Activity tab = tabs.getLocalActivityManager().getCurrentActivity();
		tab.findViewById(R.id.btnStart).performClick();
		Activity camera = next(tab);
		RecordingDevice.showSurface((SurfaceView) camera.findViewById(R.id.video));
		camera.findViewById(R.id.btnRecordStart).performClick();
		advance(5);
		camera.findViewById(R.id.btnRecordStart).performClick();
		advance(2);
		camera.findViewById(R.id.btnPlay).performClick();
		Activity play = next(camera);
		play.findViewById(R.id.btnSave).performClick();
		Activity save = next(play);
		String summary = "자유 녹화 " + System.nanoTime();
		((EditText) save.findViewById(R.id.edtContents)).setText(summary);
		save.findViewById(R.id.btnSave).performClick();
		Activity upload = next(save);
		advance(2);
		Activity complete = next(upload);
		assertEquals(complete.getString(R.string.InterviewRecordLandscape_Complete_Content), ((TextView) complete.findViewById(R.id.txtResult)).getText().toString());
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		Activity results = tabs.getLocalActivityManager().getCurrentActivity();
		Steps.await(() -> String.join("|", Steps.rows(results)).contains(summary));
		assertTrue(Steps.rows(results).toString(), String.join("|", Steps.rows(results)).contains(summary));
	}

	/** The answer count that the newest row of the my page tab's result list shows, once the list has come. */
	private static String newestAnswerCount(TabMain main) {
		Activity myPage = AppHost.tab(main, 2);
		Activity results = ((TabActivity) myPage).getLocalActivityManager().getCurrentActivity();
		ListView list = Steps.firstList(results.getWindow().getDecorView());
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; AppHost.settle(200)) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				String count = textStartingWith(list.getAdapter().getView(i, null, list), "답변 ");
				if (count != null) {
					return count;
				}
			}
		}
		return null;
	}

	private static String textStartingWith(View view, String prefix) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String found = textStartingWith(((ViewGroup) view).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- the user's way through the screens

	/** From the practice hub's questions by type: the first questions of 인성 면접 / 자기소개, up to the next screen. */
	private static Activity choose(TabMain main, int count) throws ClassNotFoundException {
		Activity hub = AppHost.tab(main, 0);
		AppHost.tapRow(hub, rowShowing(hub, hub.getString(R.string.category_interview_practice_by_type)));
		return choose(next(hub), count);
	}

	/** On a category list: 인성 면접, then 자기소개, ticks its first questions and goes on. */
	private static Activity choose(Activity categories, int count) throws ClassNotFoundException {
		AppHost.tapRow(categories, rowShowing(categories, "인성 면접"));
		Activity subcategories = next(categories);
		AppHost.tapRow(subcategories, rowShowing(subcategories, "자기소개"));
		Activity questions = next(subcategories);
		ListView list = Steps.firstList(questions.getWindow().getDecorView());
		for (int i = 0; i < count; i++) {
			list.getChildAt(i).findViewById(R.id.chkBox).performClick();
		}
		questions.findViewById(R.id.next_btn).performClick();
		return next(questions);
	}

	/** Starts the interview from its ready screen; returns the first question's screen. */
	private static Activity start(Activity ready) throws ClassNotFoundException {
		ready.findViewById(R.id.next_btn).performClick();
		Activity intro = next(ready);
		Intent afterFilm = AppHost.nextIntent(intro, 5000); // the intro film ends by itself,
		if (afterFilm == null) {
			intro.findViewById(R.id.next_btn).performClick(); // or the user taps next
		}
		return afterFilm != null ? AppHost.open(intro, afterFilm) : next(intro);
	}

	/** Starts the interview and records an answer to each question; returns the screen after the last. */
	static Activity record(Activity ready) throws ClassNotFoundException {
		Activity screen = start(ready);
		while (screen instanceof Recording) {
			screen = next(answer(screen));
			while (screen instanceof IndividualSendVideo || screen instanceof IndividualUploadActivity) {
				advance(2);
				screen = next(screen);
			}
		}
		return screen;
	}

	/** On a question's screen: starts recording, answers for the minimum time and taps next; returns the recording screen. */
	private static Activity answer(Activity question) throws ClassNotFoundException {
		question.findViewById(R.id.record_btn).performClick();
		Activity recording = next(question);
		advance(12); // the minimum answer time
		recording.findViewById(R.id.next_btn).performClick();
		advance(3);
		return recording;
	}

	/** Saves the recorded set from its preview and lets it upload; returns Complete. */
	private static Activity send(Activity preview) throws ClassNotFoundException {
		preview.findViewById(R.id.linearSave).performClick();
		Activity sending = next(preview);
		Activity upload = next(sending);
		advance(2);
		return next(upload);
	}

	// ---- host: Android's activity lifecycle, the looper's clock, lists

	/**
	 * Opens the screen that the given one started, pausing the given one before and stopping it
	 * (destroying it when it finished) after, as Android does.
	 */
	private static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = AppHost.nextIntent(from, 8000);
		assertNotNull("no screen after " + from.getClass().getSimpleName(), intent);
		return AppHost.open(from, intent);
	}

	/** Lets the main looper's clock run on (count-downs, delayed posts). */
	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Position of the row of the screen's list that shows the text. */
	private static int rowShowing(Activity activity, String text) {
		ListView list = Steps.firstList(activity.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
