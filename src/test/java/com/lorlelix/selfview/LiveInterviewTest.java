package com.lorlelix.selfview;

import static com.lorlelix.selfview.InterviewRoomTest.awaitReply;
import static com.lorlelix.selfview.InterviewRoomTest.dialogMessage;
import static com.lorlelix.selfview.InterviewRoomTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorlelix.selfview.dao.DaoLiveRoom;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;
import com.lorlelix.selfview.live.AddInterviewLiveRoom;
import com.lorlelix.selfview.live.InterviewLiveActivity;
import com.lorlelix.selfview.live.InterviewLiveRoom;
import com.lorlelix.selfview.live.ListInterviewLiveRoom;
import com.lorlelix.selfview.live.LiveCheckPermission;
import com.lorlelix.selfview.live.LiveInterviewUserGuide;
import com.lorlelix.selfview.live.TabMockinterview;
import com.lorlelix.selfview.mypage.TabMore;
import com.lorlelix.selfview.tedpermission.TedPermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Live mock interviews. A student starts one with a consultant from the mock interview tab, the consultant
 * joins it from the group live tab, and both see each other (the video session is the OpenTok stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInterviewTest {
	/** Screens whose timers must stop when the test ends, as they do when the user leaves them. */
	private final List<Activity> open = new ArrayList<>();

	@After
	public void leaveScreens() {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		for (Activity screen : open) {
			instrumentation.callActivityOnPause(screen);
			instrumentation.callActivityOnStop(screen);
			instrumentation.callActivityOnDestroy(screen);
		}
		AppHost.settle(300);
	}

	@Test
	public void consultantRowShowsConsultantProfile() throws Exception {
		ListInterviewLiveRoom consultants = consultants(student());
		assertEquals("[이교수]", items(consultants, R.id.listInterviewClassroom1).toString());
		AppHost.tapRow(consultants, 0);
		awaitReply();
		Dialog profile = ShadowDialog.getLatestDialog();
		assertEquals("이교수", ((TextView) profile.findViewById(R.id.dlg_title)).getText().toString());
		assertEquals("면접 코칭 담당 교수입니다.", ((TextView) profile.findViewById(R.id.txtSubject)).getText().toString());
	}

	@Test
	public void studentAndConsultantMeetInLiveInterview() throws Exception {
		grantCameraAndMicrophone();
		ListInterviewLiveRoom consultants = consultants(student());
		row(consultants, R.id.listInterviewClassroom1, 0).findViewById(R.id.btnStart).performClick();
		Intent started = AppHost.nextIntent(consultants, 8000);
		assertEquals(InterviewLiveRoom.class.getName(), started.getComponent().getClassName());
		Activity studentRoom = enter(started);
		// Connected and publishing: the own camera view is in place, and the list shows only oneself.
		assertEquals(1, ((ViewGroup) studentRoom.findViewById(R.id.publisherView)).getChildCount());
		assertEquals(1, ((ListView) studentRoom.findViewById(R.id.subscriberlist)).getAdapter().getCount());

		// The consultant finds the requested interview in his group live list and joins it.
		TabMockinterview consultantTab = consultantLiveTab();
		Activity groupLive = showTab(consultantTab, 1);
		ListView rooms = (ListView) groupLive.findViewById(R.id.liveRoomList);
		int position = -1;
		for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
			if (((DaoLiveRoom) rooms.getAdapter().getItem(i)).getSeq().equals(started.getStringExtra("seq"))) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		row(groupLive, R.id.liveRoomList, position).findViewById(R.id.live_join).performClick();
		Activity guide = AppHost.follow(AppHost.nextIntent(groupLive, 8000));
		assertEquals(LiveInterviewUserGuide.class, guide.getClass());
		guide.findViewById(R.id.next_btn).performClick();
		Activity consultantRoom = enter(AppHost.nextIntent(guide, 3000));
		assertEquals(InterviewLiveActivity.class, consultantRoom.getClass());

		// Each side now lists the other too, and shows the other's stream in the large view.
		assertEquals(2, ((ListView) consultantRoom.findViewById(R.id.subscriberlist)).getAdapter().getCount());
		assertEquals(2, ((ListView) studentRoom.findViewById(R.id.subscriberlist)).getAdapter().getCount());
		assertEquals(1, ((ViewGroup) consultantRoom.findViewById(R.id.subscriberView)).getChildCount());
		// Each names the other as the connection data of the other's token says.
		assertEquals("김데모", ((TextView) row(consultantRoom, R.id.subscriberlist, 1).findViewById(R.id.txtName)).getText().toString());
		assertEquals("이교수", ((TextView) row(studentRoom, R.id.subscriberlist, 1).findViewById(R.id.txtName)).getText().toString());

		// The student leaves: the consultant's list drops him.
		studentRoom.findViewById(R.id.exitlive).performClick();
		AppHost.settle(500);
		assertTrue(studentRoom.isFinishing());
		assertEquals(1, ((ListView) consultantRoom.findViewById(R.id.subscriberlist)).getAdapter().getCount());
	}

	/** Going on from the guide into the live screen sends no room-leave request. */
	@Test
	public void goingOnFromTheGuideDoesNotLeaveTheRoom() throws Exception {
		String seq = requestLiveInterview();
		Activity groupLive = showTab(consultantLiveTab(), 1);
		row(groupLive, R.id.liveRoomList, position(groupLive, seq)).findViewById(R.id.live_join).performClick();
		Activity guide = AppHost.open(groupLive, AppHost.nextIntent(groupLive, 8000));
		assertEquals(LiveInterviewUserGuide.class, guide.getClass());
		Path serverLog = Paths.get("target/stub-server.log");
		int logged = Files.readAllBytes(serverLog).length;
		guide.findViewById(R.id.next_btn).performClick();
		open.add(AppHost.open(guide, AppHost.nextIntent(guide, 3000))); // the guide is stopped behind the live screen
		AppHost.settle(1500);
		byte[] log = Files.readAllBytes(serverLog);
		String added = new String(log, logged, log.length - logged, StandardCharsets.UTF_8);
		assertFalse(added, added.contains("require_end"));
	}

	/** A live room opened for editing with its room info keeps its seq: the new subject replaces the old. */
	@Test
	public void editedLiveRoomTakesTheNewSubject() throws Exception {
		String seq = requestLiveInterview();
		Activity groupLive = showTab(consultantLiveTab(), 1);
		DaoLiveRoom room = (DaoLiveRoom) ((ListView) groupLive.findViewById(R.id.liveRoomList)).getAdapter().getItem(position(groupLive, seq));
		Activity edit = AppHost.launch(AddInterviewLiveRoom.class, new Intent().putExtra("roomInfo", room));
		String subject = "수정한 라이브 면접 " + System.nanoTime();
		((EditText) edit.findViewById(R.id.edit_subject)).setText(subject);
		edit.findViewById(R.id.next_btn).performClick();
		awaitReply();
		assertTrue(edit.isFinishing());
		Steps.restart(groupLive);
		awaitReply();
		assertEquals(subject, ((DaoLiveRoom) ((ListView) groupLive.findViewById(R.id.liveRoomList)).getAdapter()
				.getItem(position(groupLive, seq))).getSubject());
	}

	@Test
	public void startWithoutPermissionsAsksForThemFirst() throws Exception {
		TabMain main = student();
		ListInterviewLiveRoom consultants = consultants(main);
		row(consultants, R.id.listInterviewClassroom1, 0).findViewById(R.id.btnStart).performClick();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		Activity check = AppHost.openForResult(tab, 3000);
		assertEquals(LiveCheckPermission.class, check.getClass());
		// The system asks; the user allows the camera, then the microphone is asked for and was allowed with it.
		TedPermissionActivity ask = (TedPermissionActivity) AppHost.follow(AppHost.nextIntent(check, 3000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent request = AppHost.nextIntent(ask, 3000);
		assertEquals("[" + Manifest.permission.CAMERA + "]", java.util.Arrays.toString(
				request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
		grantCameraAndMicrophone();
		ask.onRequestPermissionsResult(10, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(check.isFinishing());
		AppHost.returnResult(tab, check);
		assertEquals("권한 설정이 완료되었습니다.상담시작을 다시 눌러주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextIntent(consultants, 500));
	}

	@Test
	public void permissionScreenTurnedBeforeConfirmingStillAsksAndAnswers() throws Exception {
		TabMain main = student();
		ListInterviewLiveRoom consultants = consultants(main);
		row(consultants, R.id.listInterviewClassroom1, 0).findViewById(R.id.btnStart).performClick();
		Activity check = AppHost.openForResult(main.getLocalActivityManager().getCurrentActivity(), 3000);
		// The screen turns while the rationale shows; the user confirms on the turned one.
		TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class, AppHost.nextIntent(check, 3000)).setup()
				.recreate().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(AppHost.nextIntent(ask, 3000));
		grantCameraAndMicrophone();
		ask.onRequestPermissionsResult(10, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(check.isFinishing());
	}

	@Test
	public void groupLiveCodeMustBeGivenAndKnown() throws Exception {
		TabMain main = student();
		TabMockinterview tab = (TabMockinterview) AppHost.tab(main, 3);
		Activity groupLive = showTab(tab, 1);
		groupLive.findViewById(R.id.btnStart).performClick();
		assertEquals(groupLive.getString(R.string.dlg_etc_22), dialogMessage());
		((EditText) groupLive.findViewById(R.id.edtCode)).setText("NOPE" + System.nanoTime());
		groupLive.findViewById(R.id.btnStart).performClick();
		awaitReply();
		assertEquals("면접 코드가 올바르지 않습니다.", dialogMessage());
		assertNull(AppHost.nextIntent(groupLive, 300));
	}

	@Test
	public void consultantSwitchedOffMovesToOffList() throws Exception {
		ListInterviewLiveRoom consultants = (ListInterviewLiveRoom) consultantLiveTab().getLocalActivityManager().getCurrentActivity();
		View own = row(consultants, R.id.listInterviewClassroom1, 0);
		assertEquals(View.GONE, own.findViewById(R.id.btnStart).getVisibility());
		own.findViewById(R.id.set_counsel).performClick();
		awaitReply();
		boolean off = consultants.findViewById(R.id.linearInterviewClassroom1).getVisibility() == View.GONE;
		List<String> offList = items(consultants, R.id.listInterviewClassroom3);
		if (!offList.isEmpty()) {
			// Back on, as the other tests expect.
			row(consultants, R.id.listInterviewClassroom3, 0).findViewById(R.id.set_counsel).performClick();
			awaitReply();
		}
		assertTrue(off);
		assertEquals("[이교수]", offList.toString());
		assertEquals("[이교수]", items(consultants, R.id.listInterviewClassroom1).toString());
	}

	/** Switches a tab screen to a tab and returns the screen that the tab shows, once loaded. */
	private static Activity showTab(TabActivity tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		awaitReply();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private TabMain student() throws ClassNotFoundException {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		open.add(main);
		return main;
	}

	/** The student asks the first consultant for a live interview; returns the seq of the room it makes. */
	private String requestLiveInterview() throws ClassNotFoundException {
		grantCameraAndMicrophone();
		ListInterviewLiveRoom consultants = consultants(student());
		row(consultants, R.id.listInterviewClassroom1, 0).findViewById(R.id.btnStart).performClick();
		return AppHost.nextIntent(consultants, 8000).getStringExtra("seq");
	}

	/** Position of the room with the seq in the group live list of the screen. */
	private static int position(Activity groupLive, String seq) {
		ListView rooms = (ListView) groupLive.findViewById(R.id.liveRoomList);
		for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
			if (((DaoLiveRoom) rooms.getAdapter().getItem(i)).getSeq().equals(seq)) {
				return i;
			}
		}
		throw new AssertionError("no room " + seq);
	}

	/** The consultant list of the student's mock interview tab, once loaded. */
	private static ListInterviewLiveRoom consultants(TabMain main) {
		TabMockinterview tab = (TabMockinterview) AppHost.tab(main, 3);
		awaitReply();
		return (ListInterviewLiveRoom) tab.getLocalActivityManager().getCurrentActivity();
	}

	/** The consultant logs in and opens the live menu of his "more" tab. */
	private TabMockinterview consultantLiveTab() throws ClassNotFoundException {
		forgetStartedScreens();
		TabMain main = AppHost.logInToMain("prof01", "pass1234");
		open.add(main);
		TabMore more = (TabMore) AppHost.tab(main, 3);
		AppHost.tapRow(more, 2);
		TabMockinterview tab = (TabMockinterview) AppHost.follow(AppHost.nextIntent(more, 3000));
		open.add(tab);
		awaitReply();
		return tab;
	}

	/**
	 * Drops the record of screens started so far, so that logging in again in the same test follows its own screens
	 * (screens started from tabs are also recorded as started for a result).
	 */
	private void forgetStartedScreens() {
		if (open.isEmpty()) {
			return;
		}
		while (shadowOf(open.get(0)).getNextStartedActivity() != null) {
		}
		while (shadowOf(open.get(0)).getNextStartedActivityForResult() != null) {
		}
	}

	/** Opens a live room screen and lets its session connect. */
	private Activity enter(Intent intent) throws ClassNotFoundException {
		Activity room = AppHost.follow(intent);
		open.add(room);
		AppHost.settle(500);
		return room;
	}

	private static void grantCameraAndMicrophone() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	/** The row view at a position of a list of the screen, as the list shows it. */
	private static View row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}
}
