/*
 * Opens, one per test, screens that the app's own screens never start, as an outside caller would,
 * after logging in through AppHost against the server the app calls. Each test then drives widgets
 * and checks what the screen starts, stores in its settings or SQLite tables, or shows. Helpers
 * build the shared paths: openPractice reaches the practice tabs, takeInterviewCode submits an
 * invite code, and hostIn starts a screen inside a tab activity group so it has a parent.
 * addQuestion fills the create-question form and addUccBoard adds a board, while serverQuestions
 * reads back what the server keeps. Unique titles come from System.nanoTime so they can be found
 * among rows added earlier.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.dao.DaoInterviewDiscuss;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecentSearches;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;
import com.lorlelix.selfview.interviewvideo.ListVideoInterviewDetail;
import com.lorlelix.selfview.interviewvideo.SearchVideoInterview;
import com.lorlelix.selfview.practice.AutoSelectionQuestionPreview;
import com.lorlelix.selfview.practice.AutomaticSelectionQuestionsHs;
import com.lorlelix.selfview.practice.CreatingQuestions;
import com.lorlelix.selfview.practice.InterviewPracticeUserGuide;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.selfview.practice.TabInterviewPractice;
import com.lorlelix.selfview.ucc.AddUcc;
import com.lorlelix.selfview.ucc.DetailUccList;
import com.lorlelix.selfview.ucc.TabUCCMain;
import com.lorlelix.selfview.ucc.UccSetting;
import com.lorlelix.util.SelfviewDBManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Screens that no screen of the app starts: each test logs in, then starts the screen as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

	@Test
	public void interviewCodeLeadsToPreviewWithTheProjectsQuestions() throws Exception {
		// The code screen opens a Preview carrying the project's subject and three questions, and
		// stores the project-code start mode in the app's settings.
		Intent preview = takeInterviewCode();
		assertEquals("1학기 모의 면접 과제", preview.getStringExtra("subject"));
		assertEquals(3, ((List<?>) preview.getSerializableExtra("list")).size());
		assertEquals("SUBMIT_PROJECT_CODE", Steps.store().getStartMode());
	}

	@Test
	public void practiceGuideResetsRecordingAndPassesTheQuestionsOn() throws Exception {
		Intent preview = takeInterviewCode();
		// The record step is set to 2 first, so the later check for 0 shows that the guide reset
		// it.
		Steps.store().setRecordStep(2);
		// The guide gets the same question count, end time and question list extras that the code
		// screen handed to the Preview.
		Activity guide = AppHost.launch(InterviewPracticeUserGuide.class, new Intent().putExtra("question_cnt", preview.getStringExtra("question_cnt"))
				.putExtra("endtime", preview.getStringExtra("endtime")).putExtra("list", preview.getSerializableExtra("list")));
		Steps.drain();
		guide.findViewById(R.id.next_btn).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Either recording entry screen is accepted, matched by class-name suffix; both must
		// receive all three questions.
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("InterviewStart")
				|| next.getComponent().getClassName().endsWith("Recording"));
		assertEquals(3, ((List<?>) next.getSerializableExtra("list")).size());
		assertEquals(0, Steps.store().getRecordStep());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void createdQuestionIsListedKeptInSqliteAndLetsPracticeGoOn() throws Exception {
		TabInterviewPractice practice = openPractice();
		// Tab 2 of the practice screen is the create-question screen.
		CreatingQuestions create = (CreatingQuestions) Steps.tab(practice, 2);
		// Tapping next before any question exists only shows the Content7 message.
		practice.findViewById(R.id.next_btn).performClick();
		assertEquals(create.getString(R.string.InterviewPractice_CreateQuestion_Content7), Steps.dialogMessage());
		// System.nanoTime gives a title that differs from any question stored before.
		String title = "나만의 질문 " + System.nanoTime();
		((EditText) create.findViewById(R.id.edtQuestion)).setText(title);
		create.findViewById(R.id.btnAdd).performClick();
		// The first added question is listed with the prefix "1.".
		Steps.assertRow(create, "1." + title);
		List<String> kept = new ArrayList<>();
		// The question must also be kept in SQLite, found by its type name among all created
		// questions.
		for (DaoPracticeInterviewCategory3 q : new SelfviewDBManager(RuntimeEnvironment.getApplication()).fetchAllCreatedQuestionData())
			kept.add(q.getTypeName());
		assertTrue(kept.toString(), kept.contains(title));
		Steps.drain();
		practice.findViewById(R.id.next_btn).performClick();
		// With one question added, next now leads to step 2.
		Steps.next(ListPracticeInterviewStep2.class);
	}

	@Test
	public void createdQuestionsAreKeptByTheServerWithTheirOwnTimes() throws Exception {
		CreatingQuestions create = (CreatingQuestions) Steps.tab(openPractice(), 2);
		// Positions index the two time dialogs: (1, 1) is stored by the server as 5/40 and (4, 4)
		// as 20/90.
		String first = addQuestion(create, 1, 1, "1.");
		String second = addQuestion(create, 4, 4, "2.");
		String qulist = "";
		// The created questions' codes are joined with a trailing bar; for example, two codes a
		// and b give "a|b|".
		for (DaoPracticeInterviewCategory3 q : new SelfviewDBManager(RuntimeEnvironment.getApplication()).fetchAllCreatedQuestionData())
			qulist += q.getCode() + "|";
		List<String> kept = new ArrayList<>();
		JSONArray questions = serverQuestions(qulist);
		for (int i = 0; i < questions.length(); i++)
			kept.add(questions.getJSONObject(i).getString("title") + " " + questions.getJSONObject(i).getString("waittime") + "/"
					+ questions.getJSONObject(i).getString("answertime"));
		// Order and times must both match, showing that each question keeps its own wait and
		// answer times.
		assertEquals(List.of(first + " 5/40", second + " 20/90"), kept);
	}

	@Test
	public void deletingOneOfFiveCreatedQuestionsLetsAnotherBeAdded() throws Exception {
		CreatingQuestions create = (CreatingQuestions) Steps.tab(openPractice(), 2);
		// Each question is added at the first position of both time dialogs; rows are numbered 1.
		// to 5.
		for (int i = 1; i <= 5; i++)
			addQuestion(create, 0, 0, i + ".");
		ListView list = Steps.firstList(create.getWindow().getDecorView());
		// A fresh row view for position 4 is built from the adapter, and its delete icon is
		// tapped.
		list.getAdapter().getView(4, null, list).findViewById(R.id.imgDel).performClick();
		// The count drops to 4.
		assertEquals("4", Steps.text(create, R.id.txtCount2));
		// A new question can then be added and is numbered 5. again.
		addQuestion(create, 0, 0, "5.");
	}

	@Test
	public void chosenLanguageIsStoredAndReturnsToTabMain() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		Activity languages = AppHost.launch(ListLanguage.class, new Intent());
		Steps.drain();
		// Tapping the language row returns to TabMain and stores both the code and the name shown.
		Steps.tapRow(languages, "한국어", TabMain.class);
		assertEquals("ko", Steps.store().getLanguage());
		assertEquals("한국어", Steps.store().getLanguageName());
	}

	@Test
	public void companySearchIsKeptAndACompanyGivesItsQuestionPreview() throws Exception {
		TabInterviewPractice practice = openPractice();
		// Tab 0 holds the search field, and tapping it opens the company search.
		Activity auto = Steps.tab(practice, 0);
		Steps.drain();
		auto.findViewById(R.id.edtSearch).performClick();
		Activity search = AppHost.follow(Steps.next(SearchCompany.class));
		String term = "전자";
		((EditText) search.findViewById(R.id.edtSearch)).setText(term);
		search.findViewById(R.id.btnSearch).performClick();
		// Results arrive from the server, so the test waits for the row before checking that it is
		// the only one.
		Steps.await(() -> Steps.rows(search).contains("데모전자"));
		assertEquals("[데모전자]", Steps.rows(search).toString());
		List<String> kept = new ArrayList<>();
		// The term is kept in the member's recent company searches.
		for (DaoRecentSearches r : new SelfviewDBManager(RuntimeEnvironment.getApplication()).fetchAllRecentSearchesCompany(Steps.store().getMemberSeq()))
			kept.add(r.getSearches());
		assertTrue(kept.toString(), kept.contains(term));
		// The found company leads to an auto-selection preview with five questions.
		Intent preview = Steps.tapRow(search, "데모전자", AutoSelectionQuestionPreview.class);
		assertEquals("자동 선택 질문", preview.getStringExtra("subject"));
		assertEquals(5, ((List<?>) preview.getSerializableExtra("list")).size());
	}

	@Test
	public void discussTopicOpensItsDetailAndTheChosenSideGoesToStep2() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		// The "code" extra selects the topic list to show.
		Activity list = AppHost.launch(ListInterviewDiscuss.class, new Intent().putExtra("code", "toron"));
		Steps.drain();
		AppHost.tapRow(list, 0);
		Activity detail = AppHost.follow(Steps.next(DiscussInterviewDetail.class));
		DaoInterviewDiscuss first = new SelfviewDBManager(RuntimeEnvironment.getApplication()).fetchAllInterviewDiscussQuestionData().get(0);
		// The detail title matches the first topic stored in SQLite, the one behind row 0.
		assertEquals(first.getTitle(), Steps.text(detail, R.id.txtTitle));
		detail.findViewById(R.id.btnDisagree).performClick();
		// Choosing disagree hands step 2 is_agree false and the topic's position, 0.
		Intent step2 = Steps.next(ListPracticeInterviewStep2.class);
		assertEquals(false, step2.getBooleanExtra("is_agree", true));
		assertEquals(0, step2.getIntExtra("position", -1));
		Activity questions = AppHost.follow(step2);
		Steps.grantCameraAndMic();
		questions.findViewById(R.id.next_btn).performClick();
		// The disagree side of the school uniform topic is asked about school uniforms.
		List<QuestionInfo> asked = (List<QuestionInfo>) AppHost.nextIntent(questions, 5000).getSerializableExtra("list");
		assertEquals(2, asked.size());
		for (QuestionInfo q : asked)
			assertTrue(q.getTitle(), q.getTitle().contains("교복"));
	}

	@Test
	public void staffAddsUccBoardThatShowsInTheList() throws Exception {
		// prof01 is a staff login; boards are added from the UCC board list.
		TabMain main = AppHost.logInToMain("prof01", "pass1234");
		// Starting the board list inside TabMain's group gives it TabMain as its parent.
		Activity ucc = hostIn(main, TabUCCMain.class);
		String subject = addUccBoard(ucc);
		// Saving goes to the server, so the test waits for the subject to appear in the reloaded
		// list before asserting.
		Steps.await(() -> String.join("|", Steps.rows(ucc)).contains(subject));
		assertTrue(Steps.rows(ucc).toString(), String.join("|", Steps.rows(ucc)).contains(subject));
	}

	@Test
	public void boardSettingsEditRenamesTheBoard() throws Exception {
		TabMain main = AppHost.logInToMain("prof01", "pass1234");
		Activity ucc = hostIn(main, TabUCCMain.class);
		String subject = addUccBoard(ucc);
		Activity detail = AppHost.follow(Steps.tapRow(ucc, subject, DetailUccList.class));
		Steps.drain();
		detail.findViewById(R.id.navi_setting).performClick();
		Activity setting = AppHost.follow(Steps.next(UccSetting.class));
		// The first settings row opens AddUcc as an edit form, already filled with the board's
		// subject.
		Activity edit = AppHost.follow(Steps.tapRow(setting, setting.getString(R.string.ucc_setting_title1), AddUcc.class));
		assertEquals(subject, ((EditText) edit.findViewById(R.id.edtSubject)).getText().toString());
		((EditText) edit.findViewById(R.id.edtSubject)).setText(subject + " 수정");
		edit.findViewById(R.id.btnSave).performClick();
		Steps.await(edit::isFinishing);
		// The list is restarted so it loads the renamed board.
		Steps.restart(ucc);
		Steps.await(() -> String.join("|", Steps.rows(ucc)).contains(subject + " 수정"));
		assertTrue(Steps.rows(ucc).toString(), String.join("|", Steps.rows(ucc)).contains(subject + " 수정"));
	}

	@Test
	public void postedUccEntryLeavesItsPhotoOutOfTheNextEntry() throws Exception {
		TabMain main = AppHost.logInToMain("prof01", "pass1234");
		Activity ucc = hostIn(main, TabUCCMain.class);
		String subject = addUccBoard(ucc);
		Activity detail = AppHost.follow(Steps.tapRow(ucc, subject, DetailUccList.class));
		Steps.drain();
		detail.findViewById(R.id.enterucc).performClick();
		Dialog entry = ShadowDialog.getLatestDialog();
		// Storage must read as mounted for the photo pick to go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		entry.findViewById(R.id.getphoto).performClick();
		// Item 0 of the chooser starts a capture for a result with an "output" file Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Writing three bytes to that path stands in for the photo the camera would leave before
		// returning OK.
		Files.write(new File(((Uri) camera.getParcelableExtra("output")).getPath()).toPath(), new byte[] { 1, 2, 3 });
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		// The returned photo shows in the entry's file row.
		assertEquals(View.VISIBLE, entry.findViewById(R.id.file_layout1).getVisibility());
		((EditText) entry.findViewById(R.id.subject)).setText("사진 한 장");
		((EditText) entry.findViewById(R.id.name)).setText("이교수");
		entry.findViewById(R.id.add_ok).performClick();
		Steps.await(() -> String.join("|", Steps.rows(detail)).contains("사진 한 장"));
		detail.findViewById(R.id.enterucc).performClick();
		// A fresh entry dialog after posting has its file row hidden again, so the earlier photo
		// is not carried over.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.file_layout1).getVisibility());
	}

	@Test
	public void recommendedInterviewOpensPreviewWithItsQuestions() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity list = hostIn(main, ListRecommendedInterview.class);
		// Rows come from the server, so the test waits for them before tapping row 1.
		Steps.await(() -> !Steps.rows(list).isEmpty());
		Steps.drain();
		AppHost.tapRow(list, 1);
		Intent preview = Steps.next(Preview.class);
		assertTrue(((List<?>) preview.getSerializableExtra("list")).size() > 0);
		// Opening a recommended interview also stores a non-empty ASeq in settings.
		assertTrue(Steps.store().getASeq().length() > 0);
	}

	@Test
	public void mainIntroPagesTheIntroImages() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity intro = hostIn(main, MainIntroImage.class);
		ViewPager pager = intro.findViewById(R.id.pager);
		// The pager holds three pages, and moving to the last one sticks.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		AppHost.settle(300);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void mainIntroShowsTheServersNotice() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		hostIn(main, MainIntroImage.class);
		String notice = "3월 모의 면접 주간 안내: 3월 4일부터 면접 연습실을 엽니다.";
		// The notice arrives from the server after the screen opens, so the test waits for the
		// dialog to show it.
		Steps.await(() -> notice.equals(Steps.dialogMessage()));
		assertEquals(notice, Steps.dialogMessage());
	}

	@Test
	public void informationSquareLogoutTurnsAutoLoginOffAndOpensLogin() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		// Auto login is turned on first, so the later false shows that logging out cleared it.
		Steps.store().setAutoLogin(true);
		Activity square = AppHost.launch(InformationSquare.class, new Intent());
		Steps.drain();
		square.findViewById(R.id.btnLogout).performClick();
		// Logging out opens the login screen and finishes the square screen.
		Steps.next(LoginAccountActivity.class);
		assertEquals(false, Steps.store().getAutoLogin());
		assertTrue(square.isFinishing());
	}

	@Test
	public void webQrCodeShowsTheScannedPage() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		String html = "<html><body>QR " + System.nanoTime() + "</body></html>";
		Activity web = AppHost.launch(WebQRCode.class, new Intent().putExtra("qrcode", html));
		// The "qrcode" extra is loaded as page data through loadDataWithBaseURL, unchanged.
		assertEquals(html, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void videoSearchIsKeptAndAFoundVideoOpensItsDetail() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		Activity search = AppHost.launch(SearchVideoInterview.class, new Intent());
		((EditText) search.findViewById(R.id.edtSearch)).setText("자기소개");
		search.findViewById(R.id.btnSearch).performClick();
		// The term is checked in recent searches right after the tap, before the results arrive.
		List<String> kept = new ArrayList<>();
		for (DaoRecentSearches r : new SelfviewDBManager(RuntimeEnvironment.getApplication()).fetchAllRecentSearches(Steps.store().getMemberSeq()))
			kept.add(r.getSearches());
		assertTrue(kept.toString(), kept.contains("자기소개"));
		Steps.await(() -> String.join("|", Steps.rows(search)).contains("1분 자기소개 모범 답변"));
		Intent detail = Steps.tapRow(search, "1분 자기소개 모범 답변", ListVideoInterviewDetail.class);
		// The found video's detail gets its sequence, 7001, in the "SEQ" extra.
		assertEquals("7001", detail.getStringExtra("SEQ"));
		// a search without a hit shows no video, not the last ones
		((EditText) search.findViewById(R.id.edtSearch)).setText("연봉 협상");
		search.findViewById(R.id.btnSearch).performClick();
		// The test waits for the earlier hits to leave the list after a search with no hit.
		Steps.await(() -> !String.join("|", Steps.rows(search)).contains("자기소개"));
		assertFalse(Steps.rows(search).toString(), String.join("|", Steps.rows(search)).contains("자기소개"));
	}

	@Test
	public void highSchoolCompanyChoiceFromTheMenuGivesItsQuestionPreview() throws Exception {
		// student02 is the login for the high-school practice path.
		TabInterviewPractice practice = openPractice("student02");
		Activity hs = hostIn(practice, AutomaticSelectionQuestionsHs.class);
		// Drains every for-result start made while the screens opened, so openForResult picks the
		// one from the button tap.
		while (shadowOf((Activity) practice).getNextStartedActivityForResult() != null) {
		}
		hs.findViewById(R.id.btnInterestedCompany).performClick();
		Activity menu = AppHost.openForResult(practice, 15000);
		assertEquals(ListAutoSelectionMenu.class, menu.getClass());
		// No class is passed because picking a row only sets a result and starts no screen.
		Steps.tapRow(menu, "데모은행", null);
		// The menu's result goes back to the practice screen, which updates the HS screen's button
		// text and stores the chosen sequence, 12.
		AppHost.returnResult(practice, menu);
		assertEquals("데모은행", Steps.text(hs, R.id.btnInterestedCompany));
		assertEquals("12", Steps.store().getAutoSelectSeq());
		Steps.drain();
		practice.findViewById(R.id.next_btn).performClick();
		Intent preview = Steps.next(AutoSelectionQuestionPreview.class);
		assertEquals(5, ((List<?>) preview.getSerializableExtra("list")).size());
	}

	@Test
	public void interviewCodeFormRulesAndTheServersRefusal() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		// Rules are checked in order: unchecked agreements give Content3, a blank name or a code
		// with an underscore gives Content2, and only a well-formed unknown code reaches the
		// server.
		Activity code = AppHost.launch(TakeTheInterviewActivity.class, new Intent());
		((EditText) code.findViewById(R.id.edtCode)).setText("WRONG999");
		((EditText) code.findViewById(R.id.edtName)).setText("김학생");
		code.findViewById(R.id.btnTakeTheInterview).performClick();
		assertEquals(code.getString(R.string.loginCode_Content3), Steps.dialogMessage());
		((CheckBox) code.findViewById(R.id.chkTermsAgree)).setChecked(true);
		((CheckBox) code.findViewById(R.id.chkPrivacyPolicyAgree)).setChecked(true);
		((EditText) code.findViewById(R.id.edtName)).setText("  ");
		code.findViewById(R.id.btnTakeTheInterview).performClick();
		assertEquals(code.getString(R.string.loginCode_Content2), Steps.dialogMessage());
		((EditText) code.findViewById(R.id.edtName)).setText("김학생");
		((EditText) code.findViewById(R.id.edtCode)).setText("WRONG_999");
		code.findViewById(R.id.btnTakeTheInterview).performClick();
		assertEquals(code.getString(R.string.loginCode_Content2), Steps.dialogMessage());
		((EditText) code.findViewById(R.id.edtCode)).setText("WRONG999");
		code.findViewById(R.id.btnTakeTheInterview).performClick();
		Steps.await(() -> "인터뷰 코드가 올바르지 않습니다.".equals(Steps.dialogMessage()));
		assertEquals("인터뷰 코드가 올바르지 않습니다.", Steps.dialogMessage());
	}

	/** Picks the times at the positions of the two time dialogs, writes a question and adds it; returns its title. */
	private static String addQuestion(CreatingQuestions create, int wait, int answer, String number) {
		create.findViewById(R.id.btnWaitingTime).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(wait);
		create.findViewById(R.id.btnRecordingTime).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(answer);
		String title = "나만의 질문 " + System.nanoTime();
		((EditText) create.findViewById(R.id.edtQuestion)).setText(title);
		create.findViewById(R.id.btnAdd).performClick();
		Steps.assertRow(create, number + title);
		return title;
	}

	/** The questions as the server keeps them, asked as the practice screens ask for question info. */
	private static JSONArray serverQuestions(String qulist) throws Exception {
		// The question codes are posted form-encoded under "qulist", and the JSON reply's "list"
		// array is returned.
		HttpURLConnection info = (HttpURLConnection) new URL("https://demo.practice-host.co.kr.example/ajax/load_questioninfo.ajax.php").openConnection();
		info.setDoOutput(true);
		try (OutputStream out = info.getOutputStream()) {
			out.write(("qulist=" + URLEncoder.encode(qulist, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = info.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
		}
	}

	/** Logs in and opens PracticeInterview, then its next button's TabInterviewPractice. */
	private static TabInterviewPractice openPractice() throws Exception {
		return openPractice("student01");
	}

	private static TabInterviewPractice openPractice(String user) throws Exception {
		// Every user shares the same password here.
		AppHost.logInToMain(user, "pass1234");
		Activity intro = AppHost.launch(PracticeInterview.class, new Intent());
		Steps.drain();
		// The intro's next button leads to TabInterviewPractice, which is followed and returned.
		intro.findViewById(R.id.next_btn).performClick();
		return (TabInterviewPractice) AppHost.follow(Steps.next(TabInterviewPractice.class));
	}

	/** Logs in and takes the interview with the invite code, as its screen's user does; returns the Preview it opens. */
	private static Intent takeInterviewCode() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		// A valid code, a name and both agreements are entered before the tap, so the form's
		// checks pass.
		Activity code = AppHost.launch(TakeTheInterviewActivity.class, new Intent());
		((EditText) code.findViewById(R.id.edtCode)).setText("DEMO1234");
		((EditText) code.findViewById(R.id.edtName)).setText("김학생");
		((CheckBox) code.findViewById(R.id.chkTermsAgree)).setChecked(true);
		((CheckBox) code.findViewById(R.id.chkPrivacyPolicyAgree)).setChecked(true);
		// Pending work is drained before the tap so that the started Preview is the next one
		// recorded.
		Steps.drain();
		code.findViewById(R.id.btnTakeTheInterview).performClick();
		return Steps.next(Preview.class);
	}

		/** Starts tab content inside a tab screen's activity group, so that it has its parent as in a tab. */
	private static Activity hostIn(ActivityGroup group, Class<? extends Activity> screen) {
		// The class name serves as the local activity id, and the same id fetches the started
		// screen back.
		group.getLocalActivityManager().startActivity(screen.getName(), new Intent(group, screen));
		// 500 ms let the hosted screen start its work before it is returned.
		AppHost.settle(500);
		return group.getLocalActivityManager().getActivity(screen.getName());
	}

	/** Adds a UCC board with a unique subject from the board list's add button and returns the subject. */
	private static String addUccBoard(Activity ucc) throws Exception {
		// Pending starts are drained so that Steps.next sees the one from the add button.
		Steps.drain();
		ucc.findViewById(R.id.adducc).performClick();
		Activity add = AppHost.follow(Steps.next(AddUcc.class));
		// A nanoTime subject can be found among boards added earlier.
		String subject = "UCC " + System.nanoTime();
		((EditText) add.findViewById(R.id.edtSubject)).setText(subject);
		add.findViewById(R.id.btnSave).performClick();
		Steps.await(add::isFinishing);
		assertTrue(add.isFinishing());
		// The list is restarted so the new board loads.
		Steps.restart(ucc);
		return subject;
	}
}
