/*
 * Runs the app under Robolectric as a staff account, whose last main tab is a menu of consulting,
 * assignment and mock-interview screens. The helpers walk the app by taking the next started
 * intent from a screen and following it (next), waiting with AppHost.settle, and reading list rows
 * through their adapters. Assignment subjects end in System.nanoTime, so each test finds its own
 * row among assignments from other runs. The last test first records an answer as a student, using
 * the RecordingDevice shadows, and then checks as staff that the submission and answer video
 * appear.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlelix.selfview.consultant.TabRequestConsultant;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;
import com.lorlelix.selfview.live.TabMockinterview;
import com.lorlelix.selfview.projectmanagement.ListProjectManagement;
import com.lorlelix.selfview.projectmanagement.TabProjectManagement;
import com.lorlelix.selfview.projectmanagement.Tabinside_ProjectManagementDetail;
import com.lorlelix.selfview.projectmanagement.add.AddProjectManagement;
import com.lorlelix.selfview.projectmanagement.add.AddQuestion;
import com.lorlelix.selfview.projectmanagement.add.QuestTabFragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The staff menu and the assignments a professor manages. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

	/**
	 * Row i of the menu must start screens[i]; the array's order is the menu's row order.
	 */
	@Test
	public void staffMenuOpensConsultingAssignmentsAndMockInterviews() throws Exception {
		Activity more = more();
		assertEquals(Arrays.asList(more.getString(R.string.Consultant_Title), more.getString(R.string.ProjectManagement_Title),
				more.getString(R.string.new_main_tab2)), rows(more));
		Class<?>[] screens = {TabRequestConsultant.class, ListProjectManagement.class, TabMockinterview.class};
		for (int i = 0; i < screens.length; i++) {
			AppHost.tapRow(more, i);
			// Only the started class name is checked and the intent is not followed, so each pass
			// of the loop taps the same menu again.
			assertEquals(screens[i].getName(), AppHost.nextIntent(more, 3000).getComponent().getClassName());
		}
	}

	@Test
	public void assignmentWithQuestionsIsCreatedAndListed() throws Exception {
		Activity more = more();
		Activity list = open(more, 1);
		list.findViewById(R.id.addProject).performClick();
		Activity add = next(list);
		assertTrue(add instanceof AddProjectManagement);
		add.findViewById(R.id.next_btn).performClick();
		// Clicking next with an empty subject must start no screen, so the form stays open.
		assertNull("no subject: the form stays", AppHost.nextIntent(add, 300));

		String subject = "면접 과제 " + System.nanoTime();
		Activity questions = fillForm(add, subject);
		questions.findViewById(R.id.next_btn).performClick();
		// With no question chosen, next shows this toast instead of moving on, so no screen is
		// followed here.
		assertEquals(questions.getString(R.string.InterviewContest_List_Content10), ShadowToast.getTextOfLatestToast());
		List<String> chosen = addQuestions(questions);
		// The list holds the catalogue question first and the typed one second, in the order
		// addQuestions returns them.
		assertEquals(chosen, rowsOf((ListView) questions.findViewById(R.id.listInputedQuestion)));
		questions.findViewById(R.id.next_btn).performClick();
		Activity project = next(questions);
		assertTrue(project instanceof TabProjectManagement);

		// The list is opened again from the menu so it is reloaded; rowOf never returns 0, so any
		// found row gives a value above 0.
		assertTrue(rowOf(open(more, 1), subject) > 0);
	}

	@Test
	public void questionRefusedByTheServerShowsItsNotice() throws Exception {
		Activity list = open(more(), 1);
		list.findViewById(R.id.addProject).performClick();
		Activity questions = fillForm(next(list), "빈 질문 과제 " + System.nanoTime());
		View manual = fragment((FragmentActivity) questions, QuestTabFragment1.class).getView();
		((EditText) manual.findViewById(R.id.edtQuestion)).setText(" ");
		manual.findViewById(R.id.btnAdd).performClick();
		AppHost.settle(1000);
		assertEquals("질문을 입력해 주세요.", Steps.dialogMessage());
	}

	@Test
	public void editingAnAssignmentShowsItsSavedQuestions() throws Exception {
		Activity more = more();
		String subject = "수정할 과제 " + System.nanoTime();
		List<String> chosen = createAssignment(more, subject);
		Activity project = openAssignment(open(more, 1), subject);
		project.findViewById(R.id.btnMore).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(105, 0);
		Activity edit = next(project);
		// After the chosen popup action, the next screen's subject field must hold this
		// assignment's subject.
		assertEquals(subject, ((EditText) edit.findViewById(R.id.edit_subject)).getText().toString());
		edit.findViewById(R.id.next_btn).performClick();
		Activity questions = next(edit);
		// The settle lets the saved questions load before the list is compared with the two titles
		// made earlier.
		AppHost.settle(1500);
		assertEquals(chosen, rowsOf((ListView) questions.findViewById(R.id.listInputedQuestion)));
	}

	@Test
	public void deletedAssignmentLeavesTheList() throws Exception {
		Activity more = more();
		String subject = "삭제할 과제 " + System.nanoTime();
		createAssignment(more, subject);
		Activity project = openAssignment(open(more, 1), subject);
		project.findViewById(R.id.btnMore).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(104, 0);
		AppHost.settle(1500);
		// After the other popup action the assignment screen finishes, and a fresh list no longer
		// has the subject (-1).
		assertTrue(project.isFinishing());
		assertEquals(-1, rowOf(open(more, 1), subject));
	}

	@Test
	@Config(shadows = {RecordingDevice.Recorder.class, RecordingDevice.Texture.class, RecordingDevice.Camera.class})
	public void submittedAssignmentShowsTheStudentsAnswersToStaff() throws Exception {
		// Must run before any recording screen opens, so the camera, profiles, permissions and URL
		// handler exist when they are used.
		RecordingDevice.setUp();
		Activity hub = AppHost.tab(AppHost.logInToMain("student03", "pass1234"), 0);
		Activity projects = AppHost.follow(Steps.tapRow(hub, hub.getString(R.string.tab_home_project), ListProject.class));
		Activity detail = AppHost.follow(Steps.tapRow(projects, "1학기 모의 면접 과제", ListProjectDetail.class));
		detail.findViewById(R.id.next_btn).performClick();
		// record must end on the Complete screen for the submission to exist before staff look for
		// it.
		assertTrue(RecordAndSendTest.record(AppHost.follow(Steps.next(Preview.class))) instanceof Complete);
		// Each call removes one started activity from the shadow's queue, so the loop ends once
		// none is left.
		while (shadowOf(hub).getNextStartedActivityForResult() != null) {
			// the student's screens, before staff log in
		}

		TabActivity project = (TabActivity) openAssignment(open(more(), 1), "1학기 모의 면접 과제");
		// The first tab is clicked and settled before its content activity is read.
		project.getTabWidget().getChildTabViewAt(0).performClick();
		AppHost.settle(1000);
		Activity todo = project.getLocalActivityManager().getCurrentActivity();
		Activity submission = AppHost.follow(Steps.tapRow(todo, "최데모", Tabinside_ProjectManagementDetail.class));
		// The expected row joins four fields with "|". The date comes from today's clock in
		// yyyy/MM/dd, so the row must be the submission made earlier in this test.
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		assertTrue(Steps.rows(todo).toString(), Steps.rows(todo).contains("최데모|20240003|" + today + "|04:30"));
		((HorizontalListView) submission.findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertEquals("1. 1분 동안 자기소개를 해 주세요.", ((TextView) submission.findViewById(R.id.txtQuestion)).getText().toString());
		String answer = shadowOf((VideoView) submission.findViewById(R.id.video)).getVideoURIString();
		// The video address must end in /media/answer_<digits>_1.mp4, the number after the last
		// underscore matching question 1.
		assertTrue(answer, answer.matches(".*/media/answer_\\d+_1\\.mp4"));
	}

	/** Logs in as staff and opens the last main tab, the staff menu. */
	private static Activity more() throws ClassNotFoundException {
		// The last tab has index count minus one; for example, with 5 tabs it is tab 4.
		TabMain main = AppHost.logInToMain("prof01", "pass1234");
		return AppHost.tab(main, main.getTabHost().getTabWidget().getTabCount() - 1);
	}

	/** Taps the menu row and opens its screen. */
	private static Activity open(Activity more, int row) throws ClassNotFoundException {
		AppHost.tapRow(more, row);
		// next fails the test when no screen starts; the settle lets the new screen load its data
		// before it is read.
		Activity screen = next(more);
		AppHost.settle(1000);
		return screen;
	}

	/** The assignment form with the subject filled in, on to the question screen. */
	private static Activity fillForm(Activity add, String subject) throws ClassNotFoundException {
		((EditText) add.findViewById(R.id.edit_subject)).setText(subject);
		((EditText) add.findViewById(R.id.edit_name)).setText("면접 실습 1분반");
		((EditText) add.findViewById(R.id.edit_lecture_time)).setText("화 2교시");
		// Subject, class name and lecture time are filled first; next must then start AddQuestion.
		add.findViewById(R.id.next_btn).performClick();
		Activity questions = next(add);
		assertTrue(questions instanceof AddQuestion);
		AppHost.settle(1000);
		return questions;
	}

	/** Picks the first catalogue question and writes one: returns both titles. */
	private static List<String> addQuestions(Activity questions) {
		// Row 0 is tapped twice, each tap followed by a settle, before the catalogue list is read.
		AppHost.tapRow(questions, 0);
		AppHost.settle(800);
		AppHost.tapRow(questions, 0);
		AppHost.settle(800);
		AdapterView<?> catalogue = AppHost.firstList(questions.getWindow().getDecorView());
		// The row is built by the adapter with no recycled view, so it can be used even if the
		// list has not laid that row out; the checkbox click goes to this new view.
		View row = catalogue.getAdapter().getView(0, null, catalogue);
		row.findViewById(R.id.chkBox).performClick();
		List<String> chosen = new ArrayList<>();
		// String.valueOf turns the item into the text compared later; a null item would become
		// "null".
		chosen.add(String.valueOf(catalogue.getAdapter().getItem(0)));

		String own = "우리 학과를 지원한 이유는 무엇입니까?";
		// The typed question goes to the QuestTabFragment1 fragment's field and add button, not to
		// the activity's own views.
		View manual = fragment((FragmentActivity) questions, QuestTabFragment1.class).getView();
		((EditText) manual.findViewById(R.id.edtQuestion)).setText(own);
		manual.findViewById(R.id.btnAdd).performClick();
		AppHost.settle(1000);
		chosen.add(own);
		return chosen;
	}

	/** Makes an assignment with two questions through the staff menu. */
	private static List<String> createAssignment(Activity more, String subject) throws ClassNotFoundException {
		Activity list = open(more, 1);
		list.findViewById(R.id.addProject).performClick();
		Activity questions = fillForm(next(list), subject);
		List<String> chosen = addQuestions(questions);
		questions.findViewById(R.id.next_btn).performClick();
		// Saving must start some screen within the bound; this helper does not follow it, so
		// callers reopen the list from the menu.
		assertNotNull(AppHost.nextIntent(questions, 5000));
		return chosen;
	}

	private static Activity openAssignment(Activity list, String subject) throws ClassNotFoundException {
		int row = rowOf(list, subject);
		// A missing subject fails the test here, naming the subject, instead of tapping a wrong
		// row.
		if (row < 0) {
			throw new AssertionError("no assignment " + subject);
		}
		AppHost.tapRow(list, row);
		return next(list);
	}

	/** The position of the assignment's row in the list (rows beyond the screen too), or -1. */
	private static int rowOf(Activity list, String subject) {
		AdapterView<?> rows = AppHost.firstList(list.getWindow().getDecorView());
		// The search starts at position 1, so position 0 is never compared; with 3 items,
		// positions 1 and 2 are checked. Rows are built through the adapter, so off-screen rows
		// count too.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// Each compared row must contain a txtCourseName TextView, or the lookup fails with
			// NullPointerException.
			if (subject.equals(((TextView) row.findViewById(R.id.txtCourseName)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static Fragment fragment(FragmentActivity activity, Class<?> type) {
		// Returns the first fragment of the type in the manager's order; none found fails the
		// test.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static List<String> rows(Activity activity) {
		return rowsOf(AppHost.firstList(activity.getWindow().getDecorView()));
	}

	private static List<String> rowsOf(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		// Reads adapter items rather than views, so every row counts, including rows off screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	private static Activity next(Activity from) throws ClassNotFoundException {
		// The assertion message names the screen that started nothing, which shows where a walk
		// through the app stopped.
		Intent intent = AppHost.nextIntent(from, 8000);
		assertNotNull("no screen after " + from.getClass().getSimpleName(), intent);
		return AppHost.follow(intent);
	}
}
