package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorlelix.selfview.NCS.NCSSelectQuestion;
import com.lorlelix.selfview.NCS.NCSSelectStep;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** NCS interviews, from the practice hub's NCS entry to the practice question list or the self-check result. */
@RunWith(RobolectricTestRunner.class)
public class NcsTest {

	/** Job performance: four category levels, then "interview" and one ability element give that element's question. */
	@Test
	public void jobPerformanceQuestionGoesToPractice() throws Exception {
		Activity step = openSelectStep();
		assertEquals("인사", ((TextView) step.findViewById(R.id.txtSelectTitle)).getText().toString());
		step.findViewById(R.id.btnTraining).performClick();
		Activity select = AppHost.follow(AppHost.nextIntent(step, 3000));
		assertEquals(NCSSelectQuestion.class, select.getClass());
		tap(select, "인력 수요 예측하기");
		assertTrue(((TextView) select.findViewById(R.id.select_quest_count_text)).getText().toString().contains("(1/10)"));
		select.findViewById(R.id.next_btn).performClick();
		Intent next = AppHost.nextIntent(select, 5000);
		assertEquals("9101|", next.getStringExtra("ncsQuestionList"));
		Activity practice = AppHost.follow(next);
		assertEquals(ListPracticeInterviewStep2.class, practice.getClass());
		AppHost.settle(1000);
		assertTrue(AppHost.texts(practice).contains("1개 문항."));
	}

	/** Self-check: a score of 5 on one of three elements is 33 %, which the result screen ranks "부족"; its interview button opens the question choice. */
	@Test
	public void selfCheckShowsTheScoreBand() throws Exception {
		Activity step = openSelectStep();
		step.findViewById(R.id.btnDiagnosis).performClick();
		Activity select = AppHost.follow(AppHost.nextIntent(step, 3000));
		row(select, "인력 수요 예측하기").findViewById(R.id.question_check5).performClick();
		select.findViewById(R.id.next_btn).performClick();
		Activity result = AppHost.follow(AppHost.nextIntent(select, 5000));
		AppHost.settle(2000);
		assertEquals("(부족)", ((TextView) result.findViewById(R.id.txtCount)).getText().toString());
		assertEquals("33%", ((TextView) result.findViewById(R.id.txtPercent)).getText().toString());
		result.findViewById(R.id.btnInterview).performClick();
		Activity again = AppHost.follow(AppHost.nextIntent(result, 3000));
		assertEquals(result.getString(R.string.ncs_select_step2_title),
			((TextView) again.findViewById(R.id.select_question_title)).getText().toString());
	}

	@Test
	public void selfCheckWithNoScoreShowsZeroPercent() throws Exception {
		Activity step = openSelectStep();
		step.findViewById(R.id.btnDiagnosis).performClick();
		Activity select = AppHost.follow(AppHost.nextIntent(step, 3000));
		select.findViewById(R.id.next_btn).performClick();
		Activity result = AppHost.follow(AppHost.nextIntent(select, 5000));
		AppHost.settle(2000);
		assertEquals("0%", ((TextView) result.findViewById(R.id.txtPercent)).getText().toString());
	}

	/** Basic skills: the hub's NCS entry loads the skills, and a chosen sub-skill gives its question. */
	@Test
	public void basicSkillQuestionGoesToPractice() throws Exception {
		Activity step1 = openNcs();
		tap(step1, step1.getString(R.string.category_job_basic_skills_interview));
		Activity select = AppHost.follow(AppHost.nextIntent(step1, 5000));
		tap(select, "경청능력");
		select.findViewById(R.id.next_btn).performClick();
		Intent next = AppHost.nextIntent(select, 5000);
		assertEquals(ListPracticeInterviewStep2.class.getName(), next.getComponent().getClassName());
		assertEquals("9112", next.getStringExtra("ncsQuestionList"));
	}

	/** A second tap unchecks the element, and going on with none checked shows the server's refusal. */
	@Test
	public void noQuestionCheckedShowsServerRefusal() throws Exception {
		Activity step = openSelectStep();
		step.findViewById(R.id.btnTraining).performClick();
		Activity select = AppHost.follow(AppHost.nextIntent(step, 3000));
		tap(select, "직무 분석하기");
		tap(select, "직무 분석하기");
		assertTrue(((TextView) select.findViewById(R.id.select_quest_count_text)).getText().toString().contains("(0/10)"));
		select.findViewById(R.id.next_btn).performClick();
		AppHost.settle(2000);
		assertEquals(null, AppHost.nextIntent(select, 0));
		assertEquals("선택한 질문이 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A category with no jobs says there is no data and stays; a job with no ability units says so on the step screen. */
	@Test
	public void emptyCategoryAndJobShowNoData() throws Exception {
		Activity categories = openCategories();
		pick(categories, "경영·회계·사무", "총무·인사", "노사관계");
		assertEquals(categories.getString(R.string.NoData), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, AppHost.nextIntent(categories, 0));
		ShadowAlertDialog.reset();
		pick(categories, "인사·조직", "노무관리");
		Activity step = AppHost.follow(AppHost.nextIntent(categories, 5000));
		AppHost.settle(1000);
		assertEquals(step.getString(R.string.NoData), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** An NCS assignment asks for its number of questions: fewer are refused with a notice, that many go to practice as the assignment. */
	@Test
	public void assignmentNeedsItsQuestionCount() throws Exception {
		Activity hub = hub();
		tap(hub, hub.getString(R.string.tab_home_project));
		Activity projects = AppHost.follow(AppHost.nextIntent(hub, 3000));
		AppHost.settle(1000);
		tap(projects, "NCS 직무 면접 과제");
		Activity project = AppHost.follow(AppHost.nextIntent(projects, 3000));
		((TextView) project.findViewById(R.id.txtStudentNumber)).setText("20240001");
		((TextView) project.findViewById(R.id.txtMajor)).setText("경영학과");
		project.findViewById(R.id.next_btn).performClick();
		Activity categories = AppHost.follow(AppHost.nextIntent(project, 3000));
		AppHost.settle(1000);
		Activity step = selectStep(categories);
		step.findViewById(R.id.btnTraining).performClick();
		Activity select = AppHost.follow(AppHost.nextIntent(step, 3000));
		tap(select, "인력 수요 예측하기");
		select.findViewById(R.id.next_btn).performClick();
		AppHost.settle(1000);
		assertEquals(select.getString(R.string.ncs_select_question_warning, 2), ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppHost.nextIntent(select, 0));
		tap(select, "채용 계획 수립하기");
		select.findViewById(R.id.next_btn).performClick();
		Intent next = AppHost.nextIntent(select, 5000);
		assertEquals("9101|9102|", next.getStringExtra("ncsQuestionList"));
		LocalDataStore store = LocalDataStore.getInstance(select);
		assertEquals("SUBMIT_PROJECT", store.getStartMode());
		assertEquals("4003", store.getHomeworkSeq());
	}

	/** Logs in and shows the practice hub. */
	static Activity hub() throws Exception {
		return AppHost.tab(AppHost.logInToMain("student01", "pass1234"), 0);
	}

	private static Activity openNcs() throws Exception {
		Activity hub = hub();
		tap(hub, hub.getString(R.string.category_ncs_based_job_interview));
		return AppHost.follow(AppHost.nextIntent(hub, 3000));
	}

	/** Opens the hub's NCS entry and job performance, and picks the seed job. */
	private static Activity openSelectStep() throws Exception {
		return selectStep(openCategories());
	}

	/** Picks the seed job at each of the four category levels and opens its step screen. */
	private static Activity selectStep(Activity categories) throws Exception {
		pick(categories, "경영·회계·사무", "총무·인사", "인사·조직", "인사");
		Activity step = AppHost.follow(AppHost.nextIntent(categories, 5000));
		assertEquals(NCSSelectStep.class, step.getClass());
		AppHost.settle(1000);
		return step;
	}

	private static Activity openCategories() throws Exception {
		Activity step1 = openNcs();
		tap(step1, step1.getString(R.string.category_job_performance_interview));
		Activity categories = AppHost.follow(AppHost.nextIntent(step1, 3000));
		AppHost.settle(1000);
		return categories;
	}

	/** Picks each category in turn, each once the level before has loaded. */
	private static void pick(Activity categories, String... names) {
		for (String name : names) {
			tap(categories, name);
			AppHost.settle(1000);
		}
	}

	/** Taps the row that shows exactly this text, in whichever list of the screen holds it. */
	static void tap(Activity activity, String text) {
		AdapterView<?> list = listShowing(activity.getWindow().getDecorView(), text);
		int i = position(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		AppHost.settle(300);
	}

	/** The row that shows exactly this text. */
	static View row(Activity activity, String text) {
		AdapterView<?> list = listShowing(activity.getWindow().getDecorView(), text);
		return list.getAdapter().getView(position(list, text), null, list);
	}

	private static AdapterView<?> listShowing(View view, String text) {
		if (view.getVisibility() != View.VISIBLE && view != view.getRootView()) {
			return null;
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null && position((AdapterView<?>) view, text) >= 0) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> found = listShowing(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		if (view == view.getRootView()) {
			throw new AssertionError("no row shows " + text);
		}
		return null;
	}

	private static int position(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
