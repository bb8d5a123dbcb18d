/*
 * Robolectric tests that log in, open an entry of the practice hub or a my-page tab, and follow
 * assignments, contests and games through their screens. They assert on list rows, dialog
 * messages, intent extras, and values held in the local store or on the application object.
 * Activities are launched, followed and restarted through AppHost, while the statically imported
 * Steps calls read screens and started intents. The two ai-assignment tests share
 * aiAssignmentAsStaffUpToPersonalityTest, which keeps the assignment list in projectList. This
 * lets a later restart check that the list's status column has changed.
 */
package com.lorlelix.selfview;

import static com.lorlelix.selfview.host.Steps.assertRow;
import static com.lorlelix.selfview.host.Steps.await;
import static com.lorlelix.selfview.host.Steps.dialogMessage;
import static com.lorlelix.selfview.host.Steps.drain;
import static com.lorlelix.selfview.host.Steps.grantCameraAndMic;
import static com.lorlelix.selfview.host.Steps.layOut;
import static com.lorlelix.selfview.host.Steps.next;
import static com.lorlelix.selfview.host.Steps.restart;
import static com.lorlelix.selfview.host.Steps.rows;
import static com.lorlelix.selfview.host.Steps.store;
import static com.lorlelix.selfview.host.Steps.tab;
import static com.lorlelix.selfview.host.Steps.tapRow;
import static com.lorlelix.selfview.host.Steps.text;
import static com.lorlelix.selfview.host.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.Big5PersonalityTestActivity;
import com.lorlelix.selfview.game.CompleteGame;
import com.lorlelix.selfview.game.GameDetail;
import com.lorlelix.selfview.game.GameStartPreviewContest;
import com.lorlelix.selfview.game.GameStartPreviewProject;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.util.SelfviewApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Assignments (ListProject and the steps after it), contests (question choice, game contests) and games,
 * from the practice hub and my page. Seed: homework 4001 (default, 3 questions), 4002 (ai: video, personality
 * test, games), contest 4501 (the user picks 2 questions), 4502 (games only). Recording screens are not entered:
 * the tests stop at the hand-over or use InterviewStart's skip (staff, ai assignments).
 */
@RunWith(RobolectricTestRunner.class)
public class AssignmentContestGameTest {
	/**
	 * Set by aiAssignmentAsStaffUpToPersonalityTest and restarted by
	 * aiAssignmentIsSubmittedThenCancelled to read the status column. JUnit builds a new instance
	 * for each test, so the value never carries over between tests.
	 */
	private Activity projectList;

	/**
	 * As a staff member, the default assignment's detail must hand Preview the subject, a question
	 * count of 3 and the questions as a serializable list, and store homework 4001 with start mode
	 * SUBMIT_PROJECT.
	 */
	@Test
	public void assignmentDetailHandsItsQuestionsToPreview() throws Exception {
		Activity list = practiceMenu("prof01", R.string.tab_home_project);
		assertRow(list, "1학기 모의 면접 과제|모의 면접|이교수|2024-03-01 ~ 2099-12-31|미제출");
		Activity detail = AppHost.follow(tapRow(list, "1학기 모의 면접 과제", ListProjectDetail.class));
		assertEquals("영상 면접", text(detail, R.id.txtNextLabel));
		detail.findViewById(R.id.next_btn).performClick();
		Intent preview = next(Preview.class);
		assertEquals("1학기 모의 면접 과제", preview.getStringExtra("subject"));
		assertEquals("3", preview.getStringExtra("question_cnt"));
		List<QuestionInfo> questions = (List<QuestionInfo>) preview.getSerializableExtra("list");
		assertEquals("1분 동안 자기소개를 해 주세요.", questions.get(0).getTitle());
		assertEquals("9003", questions.get(2).getSeq());
		assertEquals("4001", store().getHomeworkSeq());
		assertEquals("SUBMIT_PROJECT", store().getStartMode());
	}

	/**
	 * As a student, a number of only a space is refused with Content10. A real number leads to
	 * InterviewStart, where the number is stored and an answer-set seq exists. The skip button
	 * stays GONE for students.
	 */
	@Test
	public void studentMustGiveStudentNumberBeforeTheAiInterview() throws Exception {
		Activity detail = AppHost.follow(tapRow(practiceMenu("student01", R.string.tab_home_project), "AI 역량 면접 과제", ListProjectDetail.class));
		EditText number = detail.findViewById(R.id.txtStudentNumber);
		assertEquals("20240001", number.getText().toString());
		assertEquals("경영학과", ((EditText) detail.findViewById(R.id.txtMajor)).getText().toString());
		number.setText(" ");
		detail.findViewById(R.id.next_btn).performClick();
		assertEquals(detail.getString(R.string.InterviewProject_List_Content10), dialogMessage());

		number.setText("20249999");
		// Camera and microphone are granted only before the second tap; the first tap is stopped
		// by the number check.
		grantCameraAndMic();
		detail.findViewById(R.id.next_btn).performClick();
		Intent start = next(InterviewStart.class);
		assertEquals("1", start.getStringExtra("question_cnt"));
		assertEquals("20249999", store().getStudentNumber());
		assertFalse(store().getAnswersetSeq().isEmpty());
		assertEquals(View.GONE, AppHost.follow(start).findViewById(R.id.btnSkip).getVisibility());
	}

	/**
	 * Next with no answer gives the big5_choose toast and stays at 1/10. After ten answers the
	 * games preview enables Next once its list loads, and the memory game's URL carries the stored
	 * answer-set seq.
	 */
	@Test
	public void aiAssignmentSkipsToPersonalityTestThenGames() throws Exception {
		Activity big5 = aiAssignmentAsStaffUpToPersonalityTest();
		big5.findViewById(R.id.btnNext).performClick();
		assertEquals(big5.getString(R.string.big5_choose), ShadowToast.getTextOfLatestToast());
		assertEquals("1/10", text(big5, R.id.txtProgress));

		answerPersonalityTest(big5);
		Activity games = AppHost.follow(next(GameStartPreviewProject.class));
		// Next stays disabled until the game list is ready, so the test waits on it before reading
		// rows.
		await(() -> games.findViewById(R.id.next_btn).isEnabled());
		assertEquals("AI 게임 면접", text(games, R.id.txtTitle));
		assertEquals("다음", text(games, R.id.txtNextLabel));
		assertRow(games, "숫자 기억|시작하기");
		Intent game = tapRow(games, "숫자 기억", GameDetail.class);
		assertTrue(game.getStringExtra("helpAndStartUrl").endsWith("/game/play.html?game=memory&answersetseq=" + store().getAnswersetSeq()));
		Activity play = AppHost.follow(game);
		assertEquals("숫자 기억", text(play, R.id.txtTitle));
		assertEquals(game.getStringExtra("helpAndStartUrl"), shadowOf((WebView) play.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Submitting must set the PR refresh flag, and restarting the kept list must show the
	 * submitted status. A second attempt is refused with Content9, and cancelling participation
	 * finishes the detail and puts the row back to not submitted.
	 */
	@Test
	public void aiAssignmentIsSubmittedThenCancelled() throws Exception {
		answerPersonalityTest(aiAssignmentAsStaffUpToPersonalityTest());
		Activity games = AppHost.follow(next(GameStartPreviewProject.class));
		await(() -> games.findViewById(R.id.next_btn).isEnabled());
		games.findViewById(R.id.next_btn).performClick();
		AppHost.follow(next(SubmitAssignmentActivity.class));
		Activity complete = AppHost.follow(next(Complete.class));
		assertEquals(complete.getString(R.string.Complete_Submit_Content5), text(complete, R.id.txtContent1));
		assertTrue(store().getPRRefresh());

		assertRow(restart(projectList), "AI 역량 면접 과제|AI 면접|이교수|2024-03-01 ~ 2099-12-31|제출 완료");
		Activity detail = AppHost.follow(tapRow(projectList, "AI 역량 면접 과제", ListProjectDetail.class));
		detail.findViewById(R.id.next_btn).performClick();
		assertEquals(detail.getString(R.string.InterviewProject_List_Content9), dialogMessage());
		detail.findViewById(R.id.btnCancelParticipation).performClick();
		await(detail::isFinishing);
		assertEquals(detail.getString(R.string.dlg_etc_14), ShadowToast.getTextOfLatestToast());
		assertRow(restart(projectList), "AI 역량 면접 과제|AI 면접|이교수|2024-03-01 ~ 2099-12-31|미제출");
	}

	/**
	 * Contest 4501 takes exactly 2 questions, per quusercount and txtMax, and Next with none
	 * chosen gives Content10. The first pick survives leaving step 3, so step 2 reports that fewer
	 * than 2 are chosen. Back in step 3, the next pick reaches 2 and the third is refused with the
	 * limit message, so the application list ends as 9001 and 9002.
	 */
	@Test
	public void contestQuestionsChosenAcrossCategoriesGoToPreview() throws Exception {
		Activity list = practiceMenu("prof01", R.string.tab_home_interivewcontest);
		assertRow(list, "데모 면접 경진대회|학생처|2024-05-01 ~ 2099-12-31|미참여");
		Activity detail = AppHost.follow(tapRow(list, "데모 면접 경진대회", ListInterviewContestDetail.class));
		assertEquals("영상 면접", text(detail, R.id.txtNextLabel));
		detail.findViewById(R.id.next_btn).performClick();
		Intent stepIntent = next(ListInterviewContestStep1_1.class);
		assertEquals(2, stepIntent.getIntExtra("quusercount", 0));
		Activity step1 = AppHost.follow(stepIntent);
		assertEquals("2", text(step1, R.id.txtMax));
		step1.findViewById(R.id.next_btn).performClick();
		assertEquals(step1.getString(R.string.InterviewContest_List_Content10), dialogMessage());

		Activity step2 = AppHost.follow(tapRow(step1, "인성 면접", ListInterviewContestStep1_2.class));
		Activity step3 = AppHost.follow(tapRow(step2, "자기소개", ListInterviewContestStep1_3.class));
		check(step3, "1분 동안 자기소개를 해 주세요.");
		// Closing step 3 and restarting step 2 checks the refusal with only one question picked.
		step3.finish();
		restart(step2).findViewById(R.id.next_btn).performClick();
		assertEquals("선택된 문항이 2개가 되지 않습니다.", dialogMessage());
		step3 = AppHost.follow(tapRow(step2, "자기소개", ListInterviewContestStep1_3.class));
		check(step3, "지원 동기를 말씀해 주세요.");
		check(step3, "본인의 장점과 단점은 무엇입니까?");
		assertEquals(String.format(step3.getString(R.string.InterviewContest_Participation3_Content1), 2), dialogMessage());
		assertEquals("2", text(step3, R.id.txtSelectedCount));

		step3.findViewById(R.id.next_btn).performClick();
		assertEquals("데모 면접 경진대회", next(Preview.class).getStringExtra("subject"));
		List<String> chosen = new ArrayList<>();
		// The chosen questions are held in a public list on SelfviewApplication, not in the
		// Preview intent.
		for (DaoPracticeInterviewCategory3 q : ((SelfviewApplication) RuntimeEnvironment.getApplication()).SelectedarListDaoPracticeInterviewCategory3s)
			chosen.add(q.getCode());
		assertEquals("[9001, 9002]", chosen.toString());
		assertEquals("4501", store().getASeq());
		assertEquals("INTERVIEW_CONTEST", store().getStartMode());
	}

	/**
	 * An empty student number is refused with Content17. A valid one opens the games preview,
	 * whose rotation URL has no answer-set seq. Completion sets the CT refresh flag and the
	 * MY_PAGE start mode, and cancelling from the detail brings the row back to not joined.
	 */
	@Test
	public void gameContestIsSubmittedThenCancelled() throws Exception {
		Activity list = practiceMenu("student01", R.string.tab_home_interivewcontest);
		Activity detail = AppHost.follow(tapRow(list, "데모 게임 역량 대회", ListInterviewContestDetail.class));
		assertEquals("게임 면접", text(detail, R.id.txtNextLabel));
		EditText number = detail.findViewById(R.id.txtStudentNumber);
		number.setText("");
		detail.findViewById(R.id.next_btn).performClick();
		assertEquals(detail.getString(R.string.InterviewContest_List_Content17), dialogMessage());
		number.setText("20240001");
		detail.findViewById(R.id.next_btn).performClick();

		Activity games = AppHost.follow(next(GameStartPreviewContest.class));
		await(() -> games.findViewById(R.id.next_btn).isEnabled());
		assertEquals("다음", text(games, R.id.txtNextLabel));
		Intent game = tapRow(games, "도형 회전", GameDetail.class);
		assertTrue(game.getStringExtra("helpAndStartUrl").endsWith("/game/play.html?game=rotation"));
		games.findViewById(R.id.next_btn).performClick();
		Activity complete = AppHost.follow(next(CompleteGame.class));
		assertTrue(store().getCTRefresh());
		complete.findViewById(R.id.btnConfirm).performClick();
		next(TabMain.class);
		assertEquals("MY_PAGE", store().getStartMode());

		assertRow(restart(list), "데모 게임 역량 대회|취업지원팀|2024-05-01 ~ 2099-12-31|참여 완료");
		detail = AppHost.follow(tapRow(list, "데모 게임 역량 대회", ListInterviewContestDetail.class));
		detail.findViewById(R.id.next_btn).performClick();
		assertEquals(detail.getString(R.string.InterviewContest_List_Content15), dialogMessage());
		detail.findViewById(R.id.btnCancelParticipation).performClick();
		await(detail::isFinishing);
		assertTrue(detail.isFinishing());
		assertRow(restart(list), "데모 게임 역량 대회|취업지원팀|2024-05-01 ~ 2099-12-31|미참여");
	}

	/**
	 * The practice games list has two rows; a game's intent has type AI_GAME, and its page loads
	 * the rotation play URL.
	 */
	@Test
	public void practiceGameOpensItsPage() throws Exception {
		Activity games = practiceMenu("student01", R.string.tab_home_capabilitytest);
		assertRow(games, "숫자 기억|응시");
		assertEquals(2, rows(games).size());
		Intent game = tapRow(games, "도형 회전", GameDetail.class);
		assertEquals("AI_GAME", game.getStringExtra("type"));
		Activity play = AppHost.follow(game);
		assertEquals("도형 회전", text(play, R.id.txtTitle));
		assertTrue(shadowOf((WebView) play.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/game/play.html?game=rotation"));
	}

	@Test
	public void myGameResultsListScoresAndOpenTheGame() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		// Tab 2 of the main screen is itself a TabActivity, and its inner tab 1 holds the game
		// results.
		Activity results = tab((TabActivity) AppHost.tab(main, 2), 1);
		RecyclerView recycler = results.findViewById(R.id.recyclerViewGameResult);
		await(() -> recycler.getAdapter().getItemCount() > 0);
		// The list is laid out, allowed to settle for 2 s, then laid out again so that the rows
		// are bound before their texts are read and the second row is clicked.
		layOut(recycler);
		AppHost.settle(2000);
		layOut(recycler);
		// Two results are expected; the second row opens the memory game's result page, not its
		// play page.
		assertEquals(2, recycler.getAdapter().getItemCount());
		List<String> shown = texts(results.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("공간 지각력:") && shown.contains("도형 회전") && shown.contains("75"));
		drain();
		recycler.getChildAt(1).performClick();
		Intent game = next(GameDetail.class);
		assertEquals("숫자 기억", game.getStringExtra("name"));
		assertTrue(game.getStringExtra("helpAndStartUrl").endsWith("/game/result.html?game=memory"));
	}

	/** Staff member opens the ai assignment, skips the video step on InterviewStart and lands on the personality test. */
	private Activity aiAssignmentAsStaffUpToPersonalityTest() throws Exception {
		projectList = practiceMenu("prof01", R.string.tab_home_project);
		Activity detail = AppHost.follow(tapRow(projectList, "AI 역량 면접 과제", ListProjectDetail.class));
		assertEquals("영상 면접", text(detail, R.id.txtNextLabel));
		grantCameraAndMic();
		detail.findViewById(R.id.next_btn).performClick();
		Activity start = AppHost.follow(next(InterviewStart.class));
		// The homework seq is already stored when InterviewStart opens, and staff get the skip
		// button that the student test sees hidden.
		assertEquals("4002", store().getHomeworkSeq());
		assertEquals(View.VISIBLE, start.findViewById(R.id.btnSkip).getVisibility());
		drain();
		start.findViewById(R.id.btnSkip).performClick();
		return AppHost.follow(next(Big5PersonalityTestActivity.class));
	}

	/** Answers the ten statements ("3" each); the last one saves the test. */
	private static void answerPersonalityTest(Activity big5) {
		for (int i = 0; i < 10; i++) {
			((RadioButton) big5.findViewById(R.id.rbAnswer3)).setChecked(true);
			big5.findViewById(R.id.btnNext).performClick();
		}
	}

	/** Logs in and opens a menu entry of the practice hub. */
	private static Activity practiceMenu(String id, int menu) throws Exception {
		// Tab 0 of TabMain is the practice hub. The entry is found by its label string, and the
		// screen it starts is followed and returned.
		Activity practice = AppHost.tab(AppHost.logInToMain(id, "pass1234"), 0);
		tapRow(practice, practice.getString(menu), null);
		return AppHost.follow(AppHost.nextIntent(practice, 5000));
	}

	/** Ticks the checkbox of a question row, as a tap on it does. */
	private static void check(Activity step3, String title) {
		AdapterView<?> list = step3.findViewById(R.id.list);
		// Only the rows currently attached to the list are searched, so the question must be on
		// screen. A missing title fails with an AssertionError that names it.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(title)) {
				row.findViewById(R.id.chkBox).performClick();
				AppHost.settle(200);
				return;
			}
		}
		throw new AssertionError("no question " + title);
	}
}
