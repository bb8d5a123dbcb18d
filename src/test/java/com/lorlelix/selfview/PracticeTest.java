/*
 * Robolectric tests that drive the practice hub's choice of questions by type, from logging in to
 * the Intent that step two starts once its next button is tapped. Each screen is reached by
 * tapping a row with tapRow and then following, within five seconds, the Intent that the tapped
 * screen started. The chosen questions are kept across category screens, and the application
 * object's list holds them. So the five-question limit applies to the whole selection, and a
 * refused pick leaves both the count and that list unchanged.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.SelfviewApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Choosing practice questions from the practice hub, up to where they are handed to the interview start. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	@Test
	public void questionsChosenByTypeGoToTheInterviewStart() throws Exception {
		Activity questions = open(open(openTypes(), "인성 면접"), "자기소개");
		check(questions, 0);
		check(questions, 1);
		check(questions, 2);
		// A second tap on row 1 unchecks it, so rows 0 and 2 stay chosen; that is why the count
		// reads "2" and the handed list holds 9001 and then 9003.
		check(questions, 1);
		assertEquals("2", text(questions, R.id.txtSelectedCount));

		questions.findViewById(R.id.next_btn).performClick();
		Activity step2 = next(questions);
		assertEquals("2개 문항.", text(step2, R.id.textQuestion));
		assertEquals("약 3분 소요", text(step2, R.id.textTime));
		Intent start = startInterview(step2);
		assertEquals(InterviewStart.class.getName(), start.getComponent().getClassName());
		assertEquals("2", start.getStringExtra("question_cnt"));
		// The end time given to the interview matches the "약 3분" shown on step two for these two
		// questions.
		assertEquals("3", start.getStringExtra("endtime"));
		ArrayList<QuestionInfo> handed = list(start);
		assertEquals(2, handed.size());
		assertEquals("9001", handed.get(0).getSeq());
		assertEquals("1분 동안 자기소개를 해 주세요.", handed.get(0).getTitle());
		assertEquals(30, handed.get(0).getWaittime());
		assertEquals(60, handed.get(0).getAnswertime());
		assertEquals("9003", handed.get(1).getSeq());
		assertEquals("KR", LocalDataStore.getInstance(step2).getIntroMovieLanguage());
		assertTrue(LocalDataStore.getInstance(step2).getAnswersetSeq().length() > 0);
	}

	@Test
	public void personalityTestComesBeforeTheInterview() throws Exception {
		Activity questions = open(open(openTypes(), "직무 면접"), "경영/사무");
		check(questions, 1);
		questions.findViewById(R.id.next_btn).performClick();
		Activity step2 = next(questions);
		// With the personality test ticked, the same tap starts the Big5 test in place of
		// InterviewStart, and the chosen questions still travel in the "list" extra.
		step2.findViewById(R.id.cbPersonalityTest).performClick();
		Intent start = startInterview(step2);
		assertEquals(Big5PersonalityTestActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("9009", list(start).get(0).getSeq());
	}

	@Test
	public void selectionCarriesAcrossCategoriesUpToFive() throws Exception {
		Activity types = openTypes();
		Activity personality = open(types, "인성 면접");
		Activity intro = open(personality, "자기소개");
		check(intro, 0);
		check(intro, 1);
		check(intro, 2);
		// Back returns to the personality categories, and the same Activity object is tapped again
		// to open 가치관.
		intro.findViewById(R.id.back_btn).performClick();
		Activity values = open(personality, "가치관");
		// "3" here before any tap shows that the three 자기소개 picks carried over to this screen.
		assertEquals("3", text(values, R.id.txtSelectedCount));
		check(values, 0);
		check(values, 1);
		assertEquals("5", text(values, R.id.txtSelectedCount));
		values.findViewById(R.id.back_btn).performClick();
		personality.findViewById(R.id.back_btn).performClick();

		Activity job = open(open(types, "직무 면접"), "경영/사무");
		// This would be the sixth pick, so it is refused: the dialog appears, the box stays
		// unchecked and the count stays at 5.
		check(job, 0);
		assertEquals("질문은 최대 5개까지 선택할 수 있습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppHost.settle(300);
		assertEquals("5", text(job, R.id.txtSelectedCount));
		assertFalse(row(job, 0).isChecked());
		assertEquals(5, ((SelfviewApplication) job.getApplication()).SelectedarListDaoPracticeInterviewCategory3s.size());
	}

	@Test
	public void nextWithoutQuestionsAsksForOne() throws Exception {
		Activity categories = open(openTypes(), "인성 면접");
		// Next on the category list is refused when nothing is chosen, just as it is on a question
		// list.
		categories.findViewById(R.id.next_btn).performClick();
		assertEquals("질문을 하나 이상 선택해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Activity questions = open(categories, "가치관");
		questions.findViewById(R.id.next_btn).performClick();
		assertEquals("질문을 하나 이상 선택해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppHost.settle(200);
		// Nothing further was started from the category list after either refusal.
		assertNull(shadowOf(categories).getNextStartedActivity());
	}

	/** From the start: logs in and opens the practice hub's "by type" menu; returns its first-level categories. */
	private static Activity openTypes() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity hub = AppHost.tab(main, 0);
		return open(hub, hub.getString(R.string.category_interview_practice_by_type));
	}

	/** Taps the row and opens the screen it starts. */
	private static Activity open(Activity screen, String row) throws Exception {
		tapRow(screen, row);
		return next(screen);
	}

	private static Activity next(Activity screen) throws Exception {
		Intent intent = AppHost.nextIntent(screen, 5000);
		assertNotNull(intent);
		return AppHost.follow(intent);
	}

	/** Taps next on the last step with camera and microphone granted; returns what it starts with the questions. */
	private static Intent startInterview(Activity step2) {
		// Camera and microphone are granted before the tap, so step two goes on with both
		// permissions in place.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		step2.findViewById(R.id.next_btn).performClick();
		return AppHost.nextIntent(step2, 5000);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<QuestionInfo> list(Intent intent) {
		// The questions travel as a serializable ArrayList under "list"; the cast is unchecked.
		return (ArrayList<QuestionInfo>) intent.getSerializableExtra("list");
	}

	/** Taps the row of the screen's list (listMenu on the hub, list elsewhere) whose adapter item is the text. */
	private static void tapRow(Activity activity, String item) {
		// The hub's list has the id listMenu, and the other screens have no such view, so they
		// fall back to list.
		AdapterView<?> list = activity.findViewById(R.id.listMenu) != null ? activity.findViewById(R.id.listMenu) : activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the adapter item itself rather than on the row's text, so only lists
			// whose items are these strings can be tapped this way.
			if (item.equals(list.getAdapter().getItem(i))) {
				// The position is passed as the row id as well.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppHost.settle(300);
				return;
			}
		}
		throw new AssertionError("no row " + item);
	}

	/** Taps the check box of the question row at position. */
	private static void check(Activity questions, int position) {
		row(questions, position).performClick();
	}

	private static CheckBox row(Activity questions, int position) {
		ListView list = (ListView) questions.findViewById(R.id.list);
		// getChildAt counts only the rows laid out, so the position is shifted by the first
		// visible one; a row scrolled out of view has no child here.
		return (CheckBox) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.chkBox);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
