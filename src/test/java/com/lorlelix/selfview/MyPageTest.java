/*
 * Exercises the my page flows under Robolectric, with the RecordingDevice recorder shadow in
 * place. Most tests first start a practice, which makes the server create an answer set, then open
 * the newest result and go on to its rating, coaching talk, voice comments or assessments. Screens
 * are reached by tapping a view and following the intent that the tap starts, through next, which
 * fails when no screen follows. The settings tests each log in a member whose password, name,
 * grade or major they change. The log-out test compares the server log at target/stub-server.log
 * before and after to see the device removal.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;
import com.lorlelix.selfview.interviewrating.TabInside_ParticipationRateStart;
import com.lorlelix.selfview.interviewrating.TabInside_ParticipationRatings;
import com.lorlelix.selfview.interviewrating.TabInside_RatingResultsDetail;
import com.lorlelix.selfview.interviewrating.TabInside_RatingResultsList;
import com.lorlelix.selfview.mypage.ListInterviewResult;
import com.lorlelix.selfview.mypage.ListInterviewResultDetail;
import com.lorlelix.selfview.mypage.ListInterviewResultDetailInterviewsRating;
import com.lorlelix.selfview.mypage.ListInterviewResultDetailRatingCommentList;
import com.lorlelix.selfview.mypage.Setting;
import com.lorlelix.selfview.mypage.TabMypage;
import com.lorlelix.selfview.voicerecorder.VoiceRecorderActivity;
import com.lorlelix.util.LocalDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The member's interview results, their ratings, comments and assessments, and the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingDevice.Recorder.class)
public class MyPageTest {

	@Before
	public void grantDevicePermissions() {
		// The grants are made on the application, so they cover the recorder and any other screen
		// that checks them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
		// a media file the player opens plays three seconds, as a short clip does on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void startedPracticeShowsInResultsAndOpensItsDetail() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		// startPractice returns the texts of the two questions it chose, in list order.
		List<String> questions = startPractice(main);
		Activity detail = openNewestResult(main);
		assertTrue(detail instanceof ListInterviewResultDetail);
		// The detail numbers its questions from 1, so the first chosen question appears as "1. "
		// followed by its text.
		assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("1. " + questions.get(0)));
		// nothing was recorded yet: the second question has no answer to play
		((HorizontalListView) detail.findViewById(R.id.list)).performItemClick(null, 1, 1);
		assertEquals(detail.getString(R.string.screens2_result_no_answer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberWithoutResultsIsToldThereAreNone() throws Exception {
		// student02 has no results, so the result list raises the NoData alert.
		Activity results = results(AppHost.logInToMain("student02", "pass1234"));
		assertEquals(results.getString(R.string.NoData), dialogMessage());
	}

	@Test
	public void ratingOfResultShowsItsRanks() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		startPractice(main);
		Activity detail = openNewestResult(main);
		detail.findViewById(R.id.btnRating).performClick();
		Activity rating = next(detail);
		assertTrue(rating instanceof ListInterviewResultDetailInterviewsRating);
		// nothing was answered yet: a response attitude of 0
		assertEquals("0", text(rating, R.id.txtResponseAttitude));
		// Only the label's prefix is fixed; the rest of it may vary.
		assertTrue(text(rating, R.id.txtResponseAttitudeLabel).startsWith("응답 태도 "));
		// The average score block shows even when every score is zero.
		assertEquals(View.VISIBLE, rating.findViewById(R.id.linearAverageScore).getVisibility());
	}

	@Test
	public void commentShowsInTalkAndAsAssessment() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		startPractice(main);
		Activity detail = openNewestResult(main);
		// The answer set sequence is read now, because the assessment URL checked later must carry
		// it.
		String answerset = LocalDataStore.getInstance(detail).getASeq();
		Activity talk = openTalk(detail);
		// Sending with an empty box raises an alert and posts nothing.
		talk.findViewById(R.id.btnSend).performClick();
		assertEquals("메시지를 입력하세요", dialogMessage());

		String comment = "좋은 답변입니다 " + System.nanoTime();
		((EditText) talk.findViewById(R.id.edtMsg)).setText(comment);
		// The comment ends with System.nanoTime, so it cannot match a comment left by an earlier
		// run; after sending, the talk lists it and the input box is emptied.
		talk.findViewById(R.id.btnSend).performClick();
		AppHost.settle(1500);
		assertTrue(AppHost.texts(talk).contains(comment));
		assertEquals("", text(talk, R.id.edtMsg));

		// Reopening the newest result loads it again, so the assessment button reflects the new
		// comment.
		Activity again = openNewestResult(main);
		Button assessment = (Button) again.findViewById(R.id.btnAssessment);
		assertEquals(View.VISIBLE, assessment.getVisibility());
		// The button counts assessments in brackets: one comment gives (1).
		assertEquals("평가 보기 (1)", assessment.getText().toString());
		assessment.performClick();
		Activity list = next(again);
		// The assessment list shows the commenter's display name.
		assertTrue(AppHost.texts(list).contains("김데모"));
		AppHost.tapRow(list, 0);
		Activity web = next(list);
		assertTrue(web instanceof WebDirectAssessment);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The web view loads the assessment page for this answer set and member sequence 1001; the
		// trailing & shows that more parameters follow.
		assertTrue(url, url.contains("/member/assessment_view.html?seq=" + answerset + "&u_seq=1001&"));

		// deleted in the talk, the comment leaves the talk and the assessments
		Steps.firstList(talk.getWindow().getDecorView()).getChildAt(0).performLongClick();
		// Confirms the delete dialog that the long press on the first talk row raised.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertFalse(AppHost.texts(talk).contains(comment));
		// With no assessment left, the button is hidden (GONE), not just disabled.
		assertEquals(View.GONE, openNewestResult(main).findViewById(R.id.btnAssessment).getVisibility());
	}

	@Test
	public void recordedVoiceCommentShowsInTalk() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		startPractice(main);
		Activity detail = openNewestResult(main);
		Activity talk = openTalk(detail);
		talk.findViewById(R.id.btnRecording).performClick();
		Activity recorder = next(talk);
		assertTrue(recorder instanceof VoiceRecorderActivity);
		recorder.findViewById(R.id.btnSend).performClick();
		// Sending before anything is recorded only shows the no-voice toast.
		assertEquals(recorder.getString(R.string.screens2_voice_none), ShadowToast.getTextOfLatestToast());

		// The first tap starts recording and sets the guide text; the second tap stops it.
		recorder.findViewById(R.id.btnRecord).performClick();
		assertEquals(recorder.getString(R.string.screens2_voice_recording), text(recorder, R.id.txtGuide));
		recorder.findViewById(R.id.btnRecord).performClick();
		recorder.findViewById(R.id.btnSend).performClick();
		AppHost.settle(1500);
		// A successful upload shows the done toast and closes the recorder.
		assertEquals(recorder.getString(R.string.screens2_voice_done), ShadowToast.getTextOfLatestToast());
		assertTrue(recorder.isFinishing());

		// Opening the talk again from the same detail gives a freshly loaded list, whose first row
		// must be the voice comment.
		detail.findViewById(R.id.btnComment).performClick();
		Activity reloaded = next(detail);
		assertEquals(View.VISIBLE, firstRow(reloaded).findViewById(R.id.rlMyVoice).getVisibility());
		assertEquals("김데모", text(firstRow(reloaded), R.id.txtMyVoiceName));
	}

	@Test
	public void memberRatesAnotherMembersAnswersAndTheOwnerReadsTheComment() throws Exception {
		// student03 is the rater; hostIn runs the start screen inside the main screen's activity
		// group.
		Activity start = hostIn(AppHost.logInToMain("student03", "pass1234"), TabInside_ParticipationRateStart.class);
		Steps.drain();
		start.findViewById(R.id.btnStart).performClick();
		Activity rating = AppHost.follow(Steps.next(TabInside_ParticipationRatings.class));
		// Waits until the answers being rated have loaded and their title shows in txtMsg.
		Steps.await(() -> "동료 평가 요청 면접".equals(text(rating, R.id.txtMsg)));
		String comment = "자신감 있는 답변입니다 " + System.nanoTime();
		((EditText) rating.findViewById(R.id.edtMsg)).setText(comment);
		// The like button submits the typed comment together with the rating.
		rating.findViewById(R.id.btnLike).performClick();
		AppHost.settle(1000);
		// Clears the screens started so far, so that the intents read next belong to the owner's
		// session.
		while (shadowOf(rating).getNextStartedActivityForResult() != null) {
			// the screens opened so far, before the owner logs in
		}
		// The owner, student01, opens the rating results list in the same hosted way.
		Activity results = hostIn(AppHost.logInToMain("student01", "pass1234"), TabInside_RatingResultsList.class);
		// The row is found by the interview title and must open the results detail.
		Activity detail = AppHost.follow(Steps.tapRow(results, "동료 평가 요청 면접", TabInside_RatingResultsDetail.class));
		assertEquals("최데모", text(detail, R.id.txtName));
		// The detail shows the rater's name and the exact comment, which the nanoTime suffix makes
		// unique.
		assertEquals(comment, text(detail, R.id.txtComment));
	}

	@Test
	public void settingChangesPasswordAfterChecks() throws Exception {
		// student04 is used only here because this test changes its password, while the others
		// keep pass1234.
		Setting setting = setting("student04");
		setting.findViewById(R.id.btnChangePwd).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// The new password and its confirmation differ, so the form is rejected first.
		submitPassword(form, "pass1234", "pass5678", "pass8765");
		assertEquals(setting.getString(R.string.dlg_input_password_DifferentPasswords), dialogMessage());
		// Matching new passwords with a wrong current one give the mismatch alert.
		submitPassword(form, "wrong", "pass5678", "pass5678");
		assertEquals("현재 비밀번호가 일치하지 않습니다.", dialogMessage());

		// A valid change shows the dlg_etc_18 toast and sends the member to the log-in screen.
		submitPassword(form, "pass1234", "pass5678", "pass5678");
		assertEquals(setting.getString(R.string.dlg_etc_18), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginAccountActivity.class.getName(), AppHost.nextIntent(setting, 3000).getComponent().getClassName());
		while (shadowOf(setting).getNextStartedActivityForResult() != null) {
			// the log-in screen the app opened, checked above
		}
		// Logging in with the new password must lead to the main screen.
		Activity login = AppHost.logIn("student04", "pass5678");
		assertEquals(TabMain.class.getName(), AppHost.nextIntent(login, 5000).getComponent().getClassName());
	}

	@Test
	public void settingChangesName() throws Exception {
		Setting setting = setting("student02");
		setting.findViewById(R.id.btnModifyName).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(form).getView()).setText(" 박새이름 ");
		// The name is typed with spaces around it, and the name shown after saving is trimmed.
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertEquals("박새이름", text(setting, R.id.txtName));
	}

	@Test
	public void settingChangesGradeClassAndNumber() throws Exception {
		Setting setting = setting("student02");
		// The grade row is shown for this member.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.linearGrade).getVisibility());
		setting.findViewById(R.id.btnModify).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// Only a grade is picked; with class and number unset, OK raises the dlg_etc_19 alert.
		pick(form, R.id.btnGrade, 2);
		form.findViewById(R.id.btnOk).performClick();
		assertEquals(setting.getString(R.string.dlg_etc_19), dialogMessage());

		pick(form, R.id.btnClassroom, 2);
		// Class and number show one more than their index (2 gives class 3, 14 gives number 15),
		// while grade index 2 shows as grade 2.
		pick(form, R.id.btnNumber, 14);
		form.findViewById(R.id.btnOk).performClick();
		AppHost.settle(2000);
		assertEquals("2학년 3반 15번", text(setting, R.id.txtGradeAndClassroom));
	}

	@Test
	public void settingChangesMajorFromSchoolList() throws Exception {
		Setting setting = setting("student03");
		assertEquals("경영학과", text(setting, R.id.txtMajor));
		setting.findViewById(R.id.btnModifyMajor).performClick();
		AppHost.settle(1500);
		// The major dialog lists the school's majors, and item 1 becomes the new major.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHost.settle(1500);
		assertEquals("컴퓨터공학과", text(setting, R.id.txtMajor));
		assertEquals(setting.getString(R.string.dlg_etc_25), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutUnregistersTheDeviceClearsTheAccountAndRestarts() throws Exception {
		Setting setting = setting("student01");
		LocalDataStore store = LocalDataStore.getInstance(setting);
		// The device label is built as the server log writes it, from the stored serial and member
		// sequence.
		String device = "device '" + store.getDeviceSerial() + "' of member " + store.getMemberSeq();
		Path serverLog = Paths.get("target/stub-server.log");
		// Byte length of the log before log-out; only the bytes appended after it are searched.
		int logged = Files.readAllBytes(serverLog).length;
		setting.findViewById(R.id.btnLogout).performClick();
		assertEquals(IntroActivity.class.getName(), AppHost.nextIntent(setting, 3000).getComponent().getClassName());
		AppHost.settle(1500);
		byte[] log = Files.readAllBytes(serverLog);
		// Decodes only the appended bytes, as UTF-8.
		String added = new String(log, logged, log.length - logged, StandardCharsets.UTF_8);
		assertTrue(added, added.contains("removed " + device));
		// No server error toast may follow the log-out.
		assertNotEquals(setting.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		// The account is cleared: the member sequence is empty and the school code is null.
		assertEquals("", store.getMemberSeq());
		assertNull(store.getSchoolCode());
		assertTrue(setting.isFinishing());
	}

	/** Starts a screen inside the main screen's activity group, as a tab's screen, so that it has its parent. */
	private static Activity hostIn(ActivityGroup group, Class<? extends Activity> screen) {
		// The screen's class name is its id in the local activity manager, and getActivity below
		// looks it up by that id.
		group.getLocalActivityManager().startActivity(screen.getName(), new Intent(group, screen));
		AppHost.settle(500);
		return group.getLocalActivityManager().getActivity(screen.getName());
	}

	/** Logs in and opens the settings, the third tab of the my page tab. */
	private static Setting setting(String id) throws ClassNotFoundException {
		TabMypage mypage = (TabMypage) AppHost.tab(AppHost.logInToMain(id, "pass1234"), 2);
		// Switches the inner tab to index 2, the settings, and settle lets the screen load.
		mypage.getTabHost().setCurrentTab(2);
		AppHost.settle(1500);
		return (Setting) mypage.getLocalActivityManager().getCurrentActivity();
	}

	private static void submitPassword(Dialog form, String current, String password, String confirm) {
		((EditText) form.findViewById(R.id.password)).setText(current);
		((EditText) form.findViewById(R.id.newPassword)).setText(password);
		((EditText) form.findViewById(R.id.conPW)).setText(confirm);
		// The same form is reused between calls, and each call overwrites all three fields.
		form.findViewById(R.id.btnOk).performClick();
		AppHost.settle(1500);
	}

	/** Taps a choice button of the dialog and picks the item at index. */
	private static void pick(Dialog form, int button, int index) {
		form.findViewById(button).performClick();
		// The choice button opens an alert list, and clickOnItem picks the row at index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** Opens the newest row of the result list. */
	private static Activity openNewestResult(TabMain main) throws ClassNotFoundException {
		Activity results = results(main);
		assertTrue(results instanceof ListInterviewResult);
		AppHost.tapRow(results, 1);
		return next(results);
	}

	/** The message (coaching talk) button of a result detail. */
	private static Activity openTalk(Activity detail) throws ClassNotFoundException {
		detail.findViewById(R.id.btnComment).performClick();
		Activity talk = next(detail);
		assertTrue(talk instanceof ListInterviewResultDetailRatingCommentList);
		return talk;
	}

	private static View firstRow(Activity activity) {
		ListView list = Steps.firstList(activity.getWindow().getDecorView());
		// Builds row 0 from the adapter, so it is read even when it is not laid out.
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		// Message of the most recently shown alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Chooses the first two questions of the first type in the practice hub and starts: the server makes the answer set then. */
	private static List<String> startPractice(TabMain main) throws ClassNotFoundException {
		Activity hub = AppHost.tab(main, 0);
		// Opens practice by type, then takes row 0 of each of the next two step screens.
		AppHost.tapRow(hub, rowOf(hub, hub.getString(R.string.category_interview_practice_by_type)));
		Activity step1 = next(hub);
		AppHost.tapRow(step1, 0);
		Activity step12 = next(step1);
		AppHost.tapRow(step12, 0);
		Activity step13 = next(step12);
		ListView list = Steps.firstList(step13.getWindow().getDecorView());
		List<String> chosen = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// getChildAt counts only visible children, so the first visible position is
			// subtracted; rows 0 and 1 must be on screen.
			list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.chkBox).performClick();
			// The question text is taken as the adapter item's string value.
			chosen.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		step13.findViewById(R.id.next_btn).performClick();
		Activity step2 = next(step13);
		// The second step's next button starts the practice, and an intent started in time shows
		// it began.
		step2.findViewById(R.id.next_btn).performClick();
		assertNotNull("practice did not start", AppHost.nextIntent(step2, 8000));
		return chosen;
	}

	/** The result list: the first tab of the my page tab. */
	private static Activity results(TabMain main) {
		TabMypage mypage = (TabMypage) AppHost.tab(main, 2);
		// Goes back to the results tab, since an earlier call may have left settings current.
		mypage.getTabHost().setCurrentTab(0);
		AppHost.settle(1500);
		return mypage.getLocalActivityManager().getCurrentActivity();
	}

	private static Activity next(Activity from) throws ClassNotFoundException {
		// Fails with the source screen's simple name when nothing was started, and otherwise
		// follows the intent to its screen.
		Intent intent = AppHost.nextIntent(from, 8000);
		assertNotNull("no screen after " + from.getClass().getSimpleName(), intent);
		return AppHost.follow(intent);
	}

	private static int rowOf(Activity activity, String text) {
		ListView list = Steps.firstList(activity.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches the adapter item's string value, not the text of a row view.
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
