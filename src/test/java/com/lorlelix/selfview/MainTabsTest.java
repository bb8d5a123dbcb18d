/*
 * Drives the logged-in main tab screen under Robolectric. Each test logs in a demo member through
 * AppHost, reaches one tab's screen and checks which screen, extras or alert follows a tap, a row
 * choice or a scanned QR text. The tab set depends on the account: student01 gets the mock
 * interview tab at index 3, prof01 gets the more tab there. logIn keeps the opened TabMain in
 * openedMain so that closeTabs can end its hosted activities after each test. The helpers find
 * list rows by the text of their txtName view, tap views with real touch events, and return
 * scanner results to the hub as an activity result.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.lorlelix.selfview.NCS.NCSStep1;
import com.lorlelix.selfview.dao.QuestionInfo;
import com.lorlelix.selfview.game.ListGame;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.interviewroom.InterviewClassroom;
import com.lorlelix.selfview.interviewroom.InterviewClassroomDetail;
import com.lorlelix.selfview.interviewroom.ListPublicInterviewRoom;
import com.lorlelix.selfview.interviewroom.SearchInterviewClassroom;
import com.lorlelix.selfview.interviewvideo.ListVideoInterview;
import com.lorlelix.selfview.live.TabMockinterview;
import com.lorlelix.selfview.mypage.ListInterviewResult;
import com.lorlelix.selfview.mypage.Setting;
import com.lorlelix.selfview.mypage.TabMore;
import com.lorlelix.selfview.mypage.TabMypage;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep1_1;
import com.lorlelix.selfview.practice.TabPracticeSelectMain;
import com.lorlelix.selfview.projectmanagement.ListProjectManagement;
import com.lorlelix.util.LocalDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The main tabs per member type, the home, my page and more tabs, the practice hub and its QR scan. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void studentGetsPracticeHomeMypageAndMockInterviewTabs() throws Exception {
		// The account decides the fourth tab; every demo account here uses the same password.
		TabMain main = logIn("student01");
		// Tab order is fixed: practice hub at 0, home at 1, my page at 2, and for a student the
		// mock interview screen at 3.
		assertEquals(List.of(TabPracticeSelectMain.class, TabHome.class, TabMypage.class, TabMockinterview.class), tabScreens(main));
		// tabLabel reads the fourth indicator's title view, which must show the new_main_tab2
		// string.
		assertEquals(main.getString(R.string.new_main_tab2), tabLabel(main, 3));
	}

	@Test
	public void tappingEachTabIndicatorOpensItsScreen() throws Exception {
		TabMain main = logIn("student01");
		List<Class<?>> opened = new ArrayList<>();
		// The order 1, 2, 3, 0 makes every tap switch to a different tab; starting at 0 would tap
		// the tab that is already current and prove nothing.
		for (int i : new int[] {1, 2, 3, 0}) {
			// tap sends touch events instead of calling performClick, so this passes only if the
			// indicator is laid out where the touch lands.
			tap(main.getTabWidget().getChildTabViewAt(i));
			// The local activity manager's current activity is the screen the tab host has just
			// switched to.
			opened.add(main.getLocalActivityManager().getCurrentActivity().getClass());
		}
		assertEquals(List.of(TabHome.class, TabMypage.class, TabMockinterview.class, TabPracticeSelectMain.class), opened);
	}

	@Test
	public void staffGetsMoreTabWhoseMenuOpensProjectManagement() throws Exception {
		// prof01 is a staff account, which gets the more tab in place of mock interview.
		TabMain main = logIn("prof01");
		assertEquals(List.of(TabPracticeSelectMain.class, TabHome.class, TabMypage.class, TabMore.class), tabScreens(main));
		Activity more = AppHost.tab(main, 3);
		List<String> menu = AppHost.texts(more);
		// containsAll lets the menu hold other rows too; the list's toString is the failure
		// message, so a failure shows every row.
		assertTrue(menu.toString(), menu.containsAll(List.of(more.getString(R.string.Consultant_Title),
				more.getString(R.string.ProjectManagement_Title), more.getString(R.string.new_main_tab2))));
		// rowNamed finds the row's position by its text, so the test does not depend on menu
		// order.
		AppHost.tapRow(more, rowNamed(more.findViewById(R.id.listMenu), more.getString(R.string.ProjectManagement_Title)));
		assertEquals(ListProjectManagement.class.getName(), AppHost.nextIntent(more, 1000).getComponent().getClassName());
	}

	@Test
	public void homeTabListsPublicRoomAndOpensItsQuestions() throws Exception {
		TabMain main = logIn("student01");
		TabHome home = (TabHome) AppHost.tab(main, 1);
		// The home tab is itself a tab container, and its current screen is the classroom list.
		Activity classroom = home.getLocalActivityManager().getCurrentActivity();
		assertEquals(InterviewClassroom.class, classroom.getClass());
		// Lets the room sections load before they are read.
		AppHost.settle(1500);
		ViewGroup publicRooms = classroom.findViewById(R.id.listSection4);
		View room = null;
		// Scans every child of the public room section; if two rows share the title, the last one
		// is kept.
		for (int i = 0; i < publicRooms.getChildCount(); i++) {
			if (((TextView) publicRooms.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals("데모 공개 면접실")) {
				room = publicRooms.getChildAt(i);
			}
		}
		// Fails here when the demo public room is not listed.
		assertNotNull(room);
		room.performClick();
		Intent detail = AppHost.nextIntent(classroom, 5000);
		assertEquals(InterviewClassroomDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the room sequence as a string and the room's question list,
		// which has three entries for this room.
		assertEquals("3001", detail.getStringExtra("roomseq"));
		assertEquals(3, ((List<?>) detail.getSerializableExtra("list")).size());
	}

	@Test
	public void mypageTabHostsResultsAndSettingsOfTheMember() throws Exception {
		TabMain main = logIn("student01");
		TabMypage mypage = (TabMypage) AppHost.tab(main, 2);
		// My page holds three inner tabs, with the result list current first and settings at index
		// 2.
		assertEquals(3, mypage.getTabWidget().getTabCount());
		assertEquals(ListInterviewResult.class, mypage.getLocalActivityManager().getCurrentActivity().getClass());
		// The click switches the inner tab, and settle gives the settings screen time to load.
		mypage.getTabWidget().getChildTabViewAt(2).performClick();
		AppHost.settle(1500);
		Activity setting = mypage.getLocalActivityManager().getCurrentActivity();
		assertEquals(Setting.class, setting.getClass());
		// The settings screen must show the stored member name and the member's e-mail address.
		assertTrue(AppHost.texts(setting).containsAll(List.of(LocalDataStore.getInstance(setting).getName(), "student01@demo.example")));
	}

	@Test
	public void practiceHubRowsAndSearchOpenTheirFlows() throws Exception {
		TabMain main = logIn("student01");
		Activity hub = AppHost.tab(main, 0);
		AppHost.settle(1000);
		// Map equality compares entries only, so the hub may list its rows in any order as long as
		// each name opens its expected screen.
		Map<String, Class<?>> expected = new LinkedHashMap<>();
		// The public room row's title comes from the local store, not from a string resource.
		expected.put(LocalDataStore.getInstance(hub).getPublicInterviewroomTitle(), ListPublicInterviewRoom.class);
		expected.put(hub.getString(R.string.category_interview_practice_by_type), ListPracticeInterviewStep1_1.class);
		expected.put(hub.getString(R.string.category_ncs_based_job_interview), NCSStep1.class);
		// Foreign language practice opens the same step screen as practice by type; only its type
		// extra tells them apart, and the loop below checks it.
		expected.put(hub.getString(R.string.category_foreign_language_interview_practice), ListPracticeInterviewStep1_1.class);
		expected.put(hub.getString(R.string.category_answer_case_report_practice), ListVideoInterview.class);
		expected.put(hub.getString(R.string.tab_home_interivewcontest), ListInterviewContest.class);
		expected.put(hub.getString(R.string.tab_home_project), ListProject.class);
		expected.put(hub.getString(R.string.tab_home_capabilitytest), ListGame.class);

		AdapterView<?> menu = hub.findViewById(R.id.listMenu);
		Map<String, Class<?>> opened = new LinkedHashMap<>();
		// Each row is tapped in turn, and the class its intent starts is recorded under the row's
		// text; two rows with the same text would share one entry.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			String name = rowText(menu.getAdapter(), i, menu);
			AppHost.tapRow(hub, i);
			Intent next = AppHost.nextIntent(hub, 1000);
			// Class.forName throws if the component names a class that is not on the classpath.
			opened.put(name, Class.forName(next.getComponent().getClassName()));
			if (name.equals(hub.getString(R.string.category_foreign_language_interview_practice))) {
				assertEquals("foreign", next.getStringExtra("type"));
			}
		}
		assertEquals(expected, opened);

		hub.findViewById(R.id.btnSearch).performClick();
		assertEquals(SearchInterviewClassroom.class.getName(), AppHost.nextIntent(hub, 1000).getComponent().getClassName());
	}

	@Test
	public void scannedAssignmentPracticeQrOpensItsPreview() throws Exception {
		TabMain main = logIn("student01");
		Activity hub = AppHost.tab(main, 0);
		// The query asks for assignment practice (processtype=hwpractice) of homework 4001.
		scan(hub, "http://demo.selfview.example/loadqr.html?processtype=hwpractice&homeworkseq=4001");
		Intent next = AppHost.nextIntent(hub, 1000);
		// The loadqr link first goes to QRIntentClassification, which receives the query's values
		// as extras.
		assertEquals(QRIntentClassification.class.getName(), next.getComponent().getClassName());
		assertEquals("4001", next.getStringExtra("homeworkseq"));
		// follow runs the classification screen, and that screen loads the homework and starts the
		// preview.
		Activity qr = AppHost.follow(next);
		Intent preview = AppHost.nextIntent(qr, 5000);
		assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
		// The preview gets the question count as a string and a question list of the same size,
		// three here.
		assertEquals("3", preview.getStringExtra("question_cnt"));
		assertEquals(3, ((ArrayList<QuestionInfo>) preview.getSerializableExtra("list")).size());
		// Once it has handed over, the classification screen finishes itself.
		assertTrue(qr.isFinishing());
		// The scan also stores the homework sequence and sets the experience flag in the local
		// store.
		assertEquals("4001", LocalDataStore.getInstance(qr).getHomeworkSeq());
		assertTrue(LocalDataStore.getInstance(qr).getIsExperience());
	}

	@Test
	public void scannedRoomPracticeQrOpensTheRoomWithItsQuestions() throws Exception {
		TabMain main = logIn("student01");
		Activity hub = AppHost.tab(main, 0);
		// irpractice with irseq 3002 leads to an interview room instead of a homework.
		scan(hub, "http://demo.selfview.example/loadqr.html?processtype=irpractice&irseq=3002");
		Activity qr = AppHost.follow(AppHost.nextIntent(hub, 1000));
		// This takes two hops: hub to classification screen, then classification screen to room
		// detail.
		Activity room = AppHost.follow(AppHost.nextIntent(qr, 5000));
		assertEquals(InterviewClassroomDetail.class, room.getClass());
		assertEquals("데모 영상 면접실", ((TextView) room.findViewById(R.id.txtSubject)).getText().toString());
		assertEquals("2", ((TextView) room.findViewById(R.id.txtVideoCount)).getText().toString());
	}

	@Test
	public void scannedQrRoutingRules() throws Exception {
		TabMain main = logIn("student01");
		Activity hub = AppHost.tab(main, 0);

		// A loadqr link without its number parameter gets the NoData alert instead of a new
		// screen.
		scan(hub, "http://demo.selfview.example/loadqr.html?processtype=homework");
		assertEquals(hub.getString(R.string.NoData), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The expected URI has a lower-case scheme and Uri equality compares the text, so this
		// checks that the upper-case scheme is lowered before the link opens as a view intent.
		scan(hub, "HTTP://www.example.com/notice");
		Intent web = AppHost.nextIntent(hub, 1000);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.example.com/notice"), web.getData());

		// Text that is not a link goes to the classification screen as processtype customQR,
		// carrying the raw text as contents.
		scan(hub, "DEMO-BOOTH-7");
		Intent custom = AppHost.nextIntent(hub, 1000);
		assertEquals(QRIntentClassification.class.getName(), custom.getComponent().getClassName());
		assertEquals("customQR", custom.getStringExtra("processtype"));
		assertEquals("DEMO-BOOTH-7", custom.getStringExtra("contents"));
	}

	@Test
	public void answerCasesScanRefusesAQrWithoutItsNumber() throws Exception {
		TabMain main = logIn("student01");
		Activity hub = AppHost.tab(main, 0);
		AppHost.settle(1000);
		AdapterView<?> menu = hub.findViewById(R.id.listMenu);
		// The answer case report row opens the video interview list, which has its own scan
		// button.
		AppHost.tapRow(hub, rowNamed(menu, hub.getString(R.string.category_answer_case_report_practice)));
		Activity cases = AppHost.follow(AppHost.nextIntent(hub, 1000));
		assertEquals(ListVideoInterview.class, cases.getClass());
		scan(cases, "http://demo.selfview.example/loadqr.html?processtype=homework");
		// The expected text comes from the hub's resources; both screens share the app's strings.
		assertEquals(hub.getString(R.string.NoData), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Holds the main screen from this test's logIn so closeTabs can end its tabs; it stays null
	 * when a test never logs in.
	 */
	private TabMain openedMain;

	private TabMain logIn(String id) throws Exception {
		openedMain = AppHost.logInToMain(id, "pass1234");
		return openedMain;
	}

	/** Ends the tab screens, as leaving the app does: the live room list's refresh timer would post into later tests. */
	@After
	public void closeTabs() {
		if (openedMain != null) {
			// Ends every screen hosted by the main tab container, so no timer outlives the test.
			openedMain.getLocalActivityManager().removeAllActivities();
		}
	}

	/** The screens that TabMain's tabs show, in tab order. */
	private static List<Class<?>> tabScreens(TabMain main) {
		List<Class<?>> out = new ArrayList<>();
		// One entry per tab indicator, each resolved to its screen by AppHost.tab.
		for (int i = 0; i < main.getTabHost().getTabWidget().getTabCount(); i++) {
			out.add(AppHost.tab(main, i).getClass());
		}
		return out;
	}

	/** Touches the screen at the middle of the view, as a finger does: the view takes the tap only where it is laid out. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's centre in window coordinates, which is where the root view's touch dispatch
		// looks.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		// Down and up are 50 ms apart, so they form a tap and not a long press.
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.settle(500);
	}

	private static String tabLabel(TabActivity tabs, int index) {
		// Each tab indicator holds a TextView with the id title.
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.title)).getText().toString();
	}

	private static int rowNamed(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(list.getAdapter(), i, list).equals(name)) {
				return i;
			}
		}
		// Fails the test and names the row that is missing.
		throw new AssertionError(name + " is not listed");
	}

	private static String rowText(Adapter adapter, int position, ViewGroup parent) {
		// Builds a fresh row view from the adapter instead of reading laid-out children, so rows
		// scrolled out of view are found too.
		return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.txtName)).getText().toString();
	}

	/** Taps the hub's scan button with camera and microphone granted, and hands back what the scanner read. */
	private static void scan(Activity hub, String text) {
		// The grants are made on the application's shadow, so they hold for whichever screen is
		// passed in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// Drains the recorded starts so that the next one read is the scanner's.
		while (shadowOf(hub).getNextStartedActivityForResult() != null) {
			// screens started earlier with startActivity are listed there too
		}
		hub.findViewById(R.id.btnQRScan).performClick();
		AppHost.settle(200);
		IntentForResult scanner = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
		// The scanner's start is also listed among the plain started activities; taking it off
		// there lets the next nextIntent return what the result causes.
		shadowOf(hub).getNextStartedActivity();
		// The result is shaped like the ZXing scanner's: the read text under SCAN_RESULT and the
		// format under SCAN_RESULT_FORMAT.
		Intent result = new Intent("com.google.zxing.client.android.SCAN");
		result.putExtra("SCAN_RESULT", text);
		result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		// Delivers an OK result for the very intent that started the scanner, so the hub's result
		// handler matches it to its request.
		shadowOf(hub).receiveResult(scanner.intent, Activity.RESULT_OK, result);
		AppHost.settle(300);
	}
}
