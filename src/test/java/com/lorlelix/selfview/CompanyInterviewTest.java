/*
 * Drives the company-interview flow through the app host and checks each step. Each test logs in,
 * opens TabActualInterviewMain with a plain Intent, then taps rows and buttons and checks the
 * extras of each Intent a screen starts, and the shared store, before following it. The first test
 * goes from preview through permissions, the web survey and preparation to InterviewStart, then
 * taps the preview again once the survey is answered. The second starts the AI assignment to get
 * an answer set, then checks the results tab, the selection tab, the answer dialog and two
 * evaluation request screens. ConsultantTest reuses the static helpers.
 */
package com.lorlelix.selfview;

import static com.lorlelix.selfview.host.Steps.assertRow;
import static com.lorlelix.selfview.host.Steps.await;
import static com.lorlelix.selfview.host.Steps.dialogMessage;
import static com.lorlelix.selfview.host.Steps.drain;
import static com.lorlelix.selfview.host.Steps.grantCameraAndMic;
import static com.lorlelix.selfview.host.Steps.next;
import static com.lorlelix.selfview.host.Steps.store;
import static com.lorlelix.selfview.host.Steps.tab;
import static com.lorlelix.selfview.host.Steps.tapRow;
import static com.lorlelix.selfview.host.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorlelix.selfview.dao.DaoResultPreview;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Company interviews (TabActualInterviewMain: interviews in progress, survey, preparation) and the
 * results to take (answers, selection result, evaluation request). No screen reachable from the start opens
 * TabActualInterviewMain (only the completion screens do, in start mode ACTUAL_INTERVIEW, which nothing sets), so
 * the tests open it after logging in as those screens do: with a plain Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyInterviewTest {

	@Test
	public void companyInterviewGoesThroughTheSurveyToInterviewStart() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		// Tab 0 of the interview screen is the in-progress list; the expected row gives its cells
		// separated by |.
		Activity inProgress = tab(companyInterviews(), 0);
		assertRow(inProgress, "데모전자|데모 면접 경진대회 (기업 면접)|2024-05-01 ~ 2099-12-31|상세 보기");
		// Loading the list already puts the member's interview user seq in the store; the survey
		// URL below carries the same value as userseq=1001.
		assertEquals("1001", store().getEinterviewUserSeq());

		// tapRow returns the Intent the row started, checked to target EPreview, without opening
		// it; the question list travels as a Serializable extra, hence the unchecked cast.
		Intent previewIntent = tapRow(inProgress, "데모 면접 경진대회 (기업 면접)", EPreview.class);
		assertEquals("데모전자", previewIntent.getStringExtra("where"));
		assertEquals("2", previewIntent.getStringExtra("question_cnt"));
		assertEquals("가장 중요하게 생각하는 가치는 무엇입니까?", ((List<QuestionInfo>) previewIntent.getSerializableExtra("list")).get(0).getTitle());
		assertEquals("4501", store().getASeq());
		Activity preview = AppHost.follow(previewIntent);
		// The preview shows the interview name without the "(기업 면접)" suffix that the list row had.
		assertEquals("데모 면접 경진대회", text(preview, R.id.what));

		// Camera and microphone are granted first; the tap then starts WebSurvey and shows the
		// survey-start toast.
		grantCameraAndMic();
		preview.findViewById(R.id.next_btn).performClick();
		Activity survey = AppHost.follow(next(WebSurvey.class));
		assertEquals("설문조사를 시작하겠습니다.", ShadowToast.getTextOfLatestToast());
		// Robolectric's WebView loads nothing, so the URL it was given is read back and its form
		// is posted directly before btnNext.
		String page = shadowOf((WebView) survey.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("https://www.interview-service.example/cajax/app.surveyview.html?surveyseq=1&userseq=1001", page);
		submitSurveyForm(page);
		survey.findViewById(R.id.btnNext).performClick();
		assertPrepareHandsOn(AppHost.follow(next(EPrepare.class)));

		// With the survey now answered, the second tap on the same preview leads to EPrepare
		// rather than WebSurvey.
		drain();
		preview.findViewById(R.id.next_btn).performClick();
		assertPrepareHandsOn(AppHost.follow(next(EPrepare.class)));
	}

	@Test
	public void resultToTakeShowsAnswersSelectionAndTakesAnEvaluationRequest() throws Exception {
		// The assignment is started first so the results tab has an answer set; the row must pass
		// on that same seq.
		String answerset = answerSetOfAiAssignment();
		Activity results = tab(companyInterviews(), 1);
		Intent resultIntent = tapRow(results, "AI 역량 면접 과제", TabActualInterviewResult.class);
		assertEquals(answerset, resultIntent.getStringExtra("answersetseq"));
		assertEquals("mypage", resultIntent.getStringExtra("mode"));
		List<DaoResultPreview> answers = (List<DaoResultPreview>) resultIntent.getSerializableExtra("list");
		assertEquals("1분 동안 자기소개를 해 주세요.", answers.get(0).getQuestsion());
		// The first question has no video, since the assignment was only started, not recorded.
		assertFalse(answers.get(0).isExist());

		TabActualInterviewResult result = (TabActualInterviewResult) AppHost.follow(resultIntent);
		Activity selection = tab(result, 1);
		// The selection text is filled from a server reply, so the test waits until it is
		// non-empty before comparing.
		await(() -> text(selection, R.id.txtSelection).length() > 0);
		assertEquals("데모전자", text(selection, R.id.txtName));
		assertEquals(selection.getString(R.string.selected_result_pending), text(selection, R.id.txtSelection));

		Activity detail = tab(result, 0);
		// An answer without a video shows the dlg_etc_15 dialog instead of starting a screen,
		// hence no class is expected.
		tapRow(detail, "1분 동안 자기소개를 해 주세요.", null);
		assertEquals(detail.getString(R.string.dlg_etc_15), dialogMessage());

		Activity request = requestScreen(detail);
		ListView consultants = request.findViewById(R.id.listConsultant);
		assertEquals("이교수\n면접 코칭 담당 교수입니다.", consultants.getAdapter().getItem(0));
		request.findViewById(R.id.btnRequest).performClick();
		// Requesting with no consultant picked only shows the choose prompt; the screen stays
		// open.
		assertEquals(request.getString(R.string.campus_eval_request_choose), dialogMessage());
		consultants.performItemClick(consultants.getChildAt(0), 0, 0);
		request.findViewById(R.id.btnRequest).performClick();
		await(request::isFinishing);
		// If the toast is not the done text, the latest dialog's message is shown as the failure
		// message.
		assertEquals(dialogMessage(), request.getString(R.string.campus_eval_request_done), ShadowToast.getTextOfLatestToast());

		request = requestScreen(detail);
		// A second request screen for the same answer set lists no consultant once the only one
		// was asked, and shows txtNoData.
		assertEquals(0, ((ListView) request.findViewById(R.id.listConsultant)).getAdapter().getCount());
		assertEquals(View.VISIBLE, request.findViewById(R.id.txtNoData).getVisibility());
	}

	/** Opens the company interview screen of the logged-in member as the completion screens open it. */
	static TabActualInterviewMain companyInterviews() throws Exception {
		return (TabActualInterviewMain) AppHost.follow(new Intent(RuntimeEnvironment.getApplication(), TabActualInterviewMain.class));
	}

	/** EPrepare received the interview from EPreview or WebSurvey and hands all of it on to InterviewStart. */
	private static void assertPrepareHandsOn(Activity prepare) {
		drain();
		prepare.findViewById(R.id.next_btn).performClick();
		Intent start = next(InterviewStart.class);
		assertEquals("데모전자", start.getStringExtra("where"));
		assertEquals("데모 면접 경진대회", start.getStringExtra("subject"));
		assertEquals("2", start.getStringExtra("question_cnt"));
		// Both questions from the preview reach InterviewStart, whether EPrepare was entered from
		// EPreview or from WebSurvey.
		assertEquals(2, ((List<?>) start.getSerializableExtra("list")).size());
	}

	/** Answers the survey page as its form does (the WebView here shows no page). */
	private static void submitSurveyForm(String page) throws Exception {
		// The query string already carries surveyseq and userseq; setDoOutput with an output
		// stream makes this a POST whose body holds the answers, q3 sent empty.
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			out.write("q1=1&q2=2&q3=".getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and reads the reply; only 200 passes.
		assertEquals(200, form.getResponseCode());
		form.disconnect();
	}

	/** The student starts the ai assignment (video step first), which makes an answer set on the server. */
	static String answerSetOfAiAssignment() throws Exception {
		Activity practice = AppHost.tab(AppHost.logInToMain("student01", "pass1234"), 0);
		tapRow(practice, practice.getString(R.string.tab_home_project), null);
		// Waits up to 5000 ms for the list screen the project row starts.
		Activity list = AppHost.follow(AppHost.nextIntent(practice, 5000));
		Activity detail = AppHost.follow(tapRow(list, "AI 역량 면접 과제", ListProjectDetail.class));
		grantCameraAndMic();
		detail.findViewById(R.id.next_btn).performClick();
		next(InterviewStart.class);
		// The answer set seq is in the store once InterviewStart is started; nothing is recorded.
		return store().getAnswersetSeq();
	}

	/** Taps "evaluation request" on the answers tab and opens the consultant list it hands on. */
	static Activity requestScreen(Activity detail) throws Exception {
		drain();
		detail.findViewById(R.id.linearRequest).performClick();
		return AppHost.follow(next(TabInside_CampusEvalRequest.class));
	}
}
