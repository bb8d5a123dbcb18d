/*
 * Exercises interview rooms against the server through the app host. Rooms are reached from
 * TabHome's room tab or the practice hub. Each test taps views, then follows whatever Intent the
 * screen started with next(), which finishes screens opened with FLAG_ACTIVITY_NO_HISTORY.
 * awaitReply waits out server work by polling while a ProgressDialog shows, for up to 8 seconds.
 * Rooms made by tests get a System.nanoTime suffix so each run's titles are its own, and
 * reopenRoomsTab switches tabs away and back so the room tab reloads its lists before new rooms
 * are looked for.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlelix.selfview.dao.DaoInterviewClassroomQuestion;
import com.lorlelix.selfview.dao.DaoPracticeInterviewCategory3;
import com.lorlelix.selfview.dao.DaoRecentSearches;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;
import com.lorlelix.selfview.interviewroom.InterviewClassroom;
import com.lorlelix.selfview.interviewroom.InterviewClassroomDetail;
import com.lorlelix.selfview.interviewroom.InterviewClassroomRememberAnswers;
import com.lorlelix.selfview.interviewroom.InterviewClassroomVideo;
import com.lorlelix.selfview.interviewroom.InterviewClassroomWriteAnswers;
import com.lorlelix.selfview.interviewroom.ListPublicInterviewRoom;
import com.lorlelix.selfview.interviewroom.ListPublicInterviewRoomDetail;
import com.lorlelix.selfview.interviewroom.MyInterviewClassroom;
import com.lorlelix.selfview.interviewroom.SearchInterviewClassroom;
import com.lorlelix.selfview.interviewroom.TabAnswerReadFragment;
import com.lorlelix.selfview.interviewroom.YoutubePlayerWebview;
import com.lorlelix.selfview.interviewroom.CreateInterviewRoom.AddInterviewRoom;
import com.lorlelix.selfview.interviewroom.CreateInterviewRoom.AddQuestion;
import com.lorlelix.selfview.mypage.TabMypage;
import com.lorlelix.selfview.practice.ListPracticeInterviewStep2;
import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.SelfviewApplication;
import com.lorlelix.util.SelfviewDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Interview rooms, from TabHome's room tab and the practice hub; creating, editing and using one's own rooms. */
@RunWith(RobolectricTestRunner.class)
public class InterviewRoomTest {
	/**
	 * Seed rooms of another member; both show in the room tab's public section listSection4.
	 */
	static final String PUBLIC_ROOM = "데모 공개 면접실";
	static final String VIDEO_ROOM = "데모 영상 면접실";

	@Test
	public void homeTabRowOpensRoomWithItsQuestions() throws Exception {
		InterviewClassroom rooms = roomsTab(AppHost.logInToMain("student01", "pass1234"));
		// items reads from the adapter, so questions scrolled out of view are still listed, in
		// adapter order.
		Activity detail = openRoom(rooms, R.id.listSection4, PUBLIC_ROOM);
		assertEquals(PUBLIC_ROOM, text(detail, R.id.txtSubject));
		assertEquals("이교수", text(detail, R.id.txtUploader));
		// txtVideoCount matches the number of questions, three here as in the list below.
		assertEquals("3", text(detail, R.id.txtVideoCount));
		assertEquals("[1분 동안 자기소개를 해 주세요., 우리가 당신을 뽑아야 하는 이유는 무엇입니까?, 실패했던 경험과 그로부터 배운 점을 말씀해 주세요.]",
				items(detail, R.id.listQuestion).toString());
		// A room of others offers copying, not writing answers.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnCopyMyroom).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnWriteMemo).getVisibility());
	}

	@Test
	public void createdRoomWithQuestionsShowsOnceInMyRooms() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		// The nanoTime suffix lets the frequency check below count only this run's room.
		String title = "내 면접실 " + System.nanoTime();
		// nameRoom returns the create screen rather than the next one, so the test can later check
		// that it was finished.
		Activity create = nameRoom(roomsTab(main), title);
		Activity addQuestion = next(create);
		awaitReply();
		addQuestion(addQuestion, "지원 동기를 말해 주세요.");
		// The second tab picks a catalogue question: category, subcategory, then its check box.
		addQuestion.findViewById(R.id.tabmenu2).performClick();
		// Tapping the first category loads its subcategories; the reply is awaited before the
		// first subcategory is tapped in turn.
		AppHost.tapRow(addQuestion, 0);
		awaitReply();
		AppHost.tapRow(addQuestion, 0);
		awaitReply();
		ListView questions = (ListView) addQuestion.findViewById(R.id.listview_cat3);
		// getView builds the first catalogue row afresh; clicking its check box adds that
		// question, taking the count from 1 to 2.
		questions.getAdapter().getView(0, null, questions).findViewById(R.id.chkBox).performClick();
		assertEquals("2", text(addQuestion, R.id.txtCount2));
		addQuestion.findViewById(R.id.next_btn).performClick();
		awaitReply();
		assertTrue(addQuestion.isFinishing());
		// Back from the questions is the rooms tab: no create form left with the name, whose 다음 would make the room again.
		assertTrue(create.isFinishing());

		InterviewClassroom rooms = reopenRoomsTab(main);
		// A count of exactly 1 shows the room was saved once, not once for the create step and
		// again for the questions.
		assertEquals(1, Collections.frequency(Steps.texts(rooms.findViewById(R.id.listSection1)), title));
		Activity detail = openRoom(rooms, R.id.listSection1, title);
		assertEquals("2", text(detail, R.id.txtVideoCount));
		// The lock shows because nameRoom always picks the private setting.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgLock).getVisibility());
		assertEquals("[지원 동기를 말해 주세요., 1분 동안 자기소개를 해 주세요.]", items(detail, R.id.listQuestion).toString());
		// btnMore, with edit and delete, shows only on the member's own room.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnMore).getVisibility());
	}

	@Test
	public void roomWithoutQuestionsCannotBeSentOrPractised() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		String title = "빈 면접실 " + System.nanoTime();
		Activity addQuestion = createRoom(roomsTab(main), title);
		// With zero questions, next_btn shows the InterviewContest_List_Content10 toast and keeps
		// the question screen open.
		addQuestion.findViewById(R.id.next_btn).performClick();
		AppHost.settle(300);
		assertEquals(addQuestion.getString(R.string.InterviewContest_List_Content10), ShadowToast.getTextOfLatestToast());
		assertFalse(addQuestion.isFinishing());

		// The room itself was saved: it shows in my rooms, and practising it says there is nothing to practise.
		Activity detail = openRoom(reopenRoomsTab(main), R.id.listSection1, title);
		detail.findViewById(R.id.linearPlay).performClick();
		assertEquals(detail.getString(R.string.etc_3), dialogMessage());
		// A null from nextIntent within 300 ms means the dialog was all that happened.
		assertNull(AppHost.nextIntent(detail, 300));
	}

	@Test
	public void turnedQuestionScreenStillAddsQuestions() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity addQuestion = createRoom(roomsTab(main), "회전 면접실 " + System.nanoTime());
		// A second AddQuestion is built from the same Intent so recreate() can simulate a
		// configuration change such as rotation; the re-created screen must still add and count a
		// question.
		ActivityController<AddQuestion> screen = Robolectric.buildActivity(AddQuestion.class, addQuestion.getIntent()).setup();
		awaitReply();
		Activity turned = screen.recreate().get();
		awaitReply();
		addQuestion(turned, "회전한 뒤 쓴 질문");
		// The count is 1 because the re-created screen starts from the room's empty question list.
		assertEquals("1", text(turned, R.id.txtCount2));
	}

	@Test
	public void moreButtonListsAllMyRooms() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		String stamp = "" + System.nanoTime();
		// Four rooms are made, one more than the tab's my-rooms section shows.
		for (int i = 1; i <= 4; i++) {
			createRoom(roomsTab(main), "목록 면접실 " + i + " " + stamp);
		}
		InterviewClassroom rooms = reopenRoomsTab(main);
		// The section shows three rows and offers btnMore1 for the rest.
		assertEquals(3, ((ViewGroup) rooms.findViewById(R.id.listSection1)).getChildCount());
		assertEquals(View.VISIBLE, rooms.findViewById(R.id.btnMore1).getVisibility());
		rooms.findViewById(R.id.btnMore1).performClick();
		MyInterviewClassroom all = (MyInterviewClassroom) next(rooms);
		awaitReply();
		List<String> titles = items(all, R.id.listInterviewClassroom);
		for (int i = 1; i <= 4; i++) {
			// The full list is newest first, so room i sits at index 4 - i: room 4 at 0, room 1 at
			// 3.
			assertEquals("목록 면접실 " + i + " " + stamp, titles.get(4 - i));
		}
		// The first result is the newest room, room 4, and being the member's own it offers answer
		// writing.
		Activity detail = tapFirstResult(all);
		assertEquals("목록 면접실 4 " + stamp, text(detail, R.id.txtSubject));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnWriteMemo).getVisibility());
	}

	@Test
	public void searchShowsMatchingRoomAndKeepsTheSearch() throws Exception {
		InterviewClassroom rooms = roomsTab(AppHost.logInToMain("student01", "pass1234"));
		rooms.findViewById(R.id.btnSearch).performClick();
		Activity search = next(rooms);
		assertEquals(SearchInterviewClassroom.class, search.getClass());
		((EditText) search.findViewById(R.id.edtSearch)).setText("영상 면접실");
		search.findViewById(R.id.btnSearch).performClick();
		awaitReply();
		assertEquals("[" + VIDEO_ROOM + "]", items(search, R.id.listInterviewClassroom).toString());
		// The search text is also saved in the local database under the member's seq and read back
		// as the first entry.
		List<DaoRecentSearches> recent = new SelfviewDBManager(search)
				.fetchAllRecentSearchesInterviewClassroom(LocalDataStore.getInstance(search).getMemberSeq());
		assertEquals("영상 면접실", recent.get(0).getSearches());

		Activity detail = tapFirstResult(search);
		assertEquals(VIDEO_ROOM, text(detail, R.id.txtSubject));
	}

	@Test
	public void searchWithoutMatchSaysNoData() throws Exception {
		InterviewClassroom rooms = roomsTab(AppHost.logInToMain("student01", "pass1234"));
		rooms.findViewById(R.id.btnSearch).performClick();
		Activity search = next(rooms);
		// An empty field gives the hint toast without a search.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals(search.getString(R.string.InterviewVideo_Search_HintInput), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edtSearch)).setText("없는 면접실 " + System.nanoTime());
		search.findViewById(R.id.btnSearch).performClick();
		awaitReply();
		// A unique, nonexistent title yields the NoData dialog, and the search frame stays
		// visible.
		assertEquals(search.getString(R.string.NoData), dialogMessage());
		assertEquals(View.VISIBLE, search.findViewById(R.id.frameSearch).getVisibility());
	}

	@Test
	public void roomVideosPlayTappedQuestionAndLeadToPractice() throws Exception {
		InterviewClassroom rooms = roomsTab(AppHost.logInToMain("student01", "pass1234"));
		Activity detail = openRoom(rooms, R.id.listSection4, PUBLIC_ROOM);
		detail.findViewById(R.id.linearTop).performClick();
		InterviewClassroomVideo video = (InterviewClassroomVideo) next(detail);
		// Row 1 is the second question; the player's URI ends with that question's video file.
		AppHost.tapRow(video, 1);
		String uri = shadowOf((VideoView) video.findViewById(R.id.video)).getVideoURIString();
		assertTrue(uri, uri.endsWith("/question_9006.mp4"));

		// The practice button hands every room question on: the application's shared selection
		// holds all three, in room order.
		video.findViewById(R.id.btnInterviewClassroom).performClick();
		Intent practice = AppHost.nextIntent(video, 5000);
		assertEquals(ListPracticeInterviewStep2.class.getName(), practice.getComponent().getClassName());
		assertEquals("3001", practice.getStringExtra("roomseq"));
		assertEquals(3, selected(video).size());
		assertEquals("9001", selected(video).get(0).getCode());
	}

	@Test
	public void answerWrittenForOwnRoomShowsInRoomAndCards() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		String title = "답변 면접실 " + System.nanoTime();
		Activity addQuestion = createRoom(roomsTab(main), title);
		addQuestion(addQuestion, "입사 후 포부를 말해 주세요.");
		addQuestion.findViewById(R.id.next_btn).performClick();
		awaitReply();

		Activity detail = openRoom(reopenRoomsTab(main), R.id.listSection1, title);
		// btnWriteMemo shows on own rooms only, so the room is opened from listSection1.
		detail.findViewById(R.id.btnWriteMemo).performClick();
		Activity write = next(detail);
		assertEquals(InterviewClassroomWriteAnswers.class, write.getClass());
		ListView list = (ListView) write.findViewById(R.id.listQuestion);
		// getChildAt(0) is the first laid-out row; its edit field and save button belong to the
		// room's one question.
		View row = list.getChildAt(0);
		((EditText) row.findViewById(R.id.editA)).setText("현장 경험을 쌓겠습니다.");
		row.findViewById(R.id.btnSaveMemo).performClick();
		awaitReply();
		assertEquals(write.getString(R.string.str_save_confirm), ShadowToast.getTextOfLatestToast());

		// The answer is kept by the server: the room opened again shows it, and the answer cards show it on the back.
		detail = openRoom(reopenRoomsTab(main), R.id.listSection1, title);
		ListView questions = (ListView) detail.findViewById(R.id.listQuestion);
		// getView rebuilds row 0 from the reopened room's data, so the answer shown comes from the
		// server.
		assertEquals("현장 경험을 쌓겠습니다.", text(questions.getAdapter().getView(0, null, questions), R.id.txtA));
		detail.findViewById(R.id.tabmenu3).performClick();
		Activity cards = next(detail);
		assertEquals(TabAnswerReadFragment.class, cards.getClass());
		// "1/1": one question, whose card holds the question on one face and the answer on the
		// other.
		assertEquals("1/1", text(cards, R.id.question_count));
		assertEquals("입사 후 포부를 말해 주세요.", text(cards, R.id.flipText1));
		assertEquals("현장 경험을 쌓겠습니다.", text(cards, R.id.flipText2));
	}

	@Test
	public void copiedPublicRoomShowsAmongMyAddedRooms() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity detail = openRoom(roomsTab(main), R.id.listSection4, VIDEO_ROOM);
		detail.findViewById(R.id.btnCopyMyroom).performClick();
		awaitReply();
		// Copying shows dlg_etc_41 and then starts the room screen of the copy.
		assertEquals(detail.getString(R.string.dlg_etc_41), ShadowToast.getTextOfLatestToast());
		// The room opens again as one of mine.
		Activity mine = next(detail);
		assertEquals(VIDEO_ROOM, text(mine, R.id.txtSubject));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btnWriteMemo).getVisibility());

		// Copied rooms show in listSection3, apart from the member's created rooms in
		// listSection1.
		assertNotNull(row(reopenRoomsTab(main), R.id.listSection3, VIDEO_ROOM));
	}

	@Test
	public void ownRoomEditedKeepsQuestionsUnderNewName() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		String title = "고칠 면접실 " + System.nanoTime();
		Activity addQuestion = createRoom(roomsTab(main), title);
		addQuestion(addQuestion, "가장 존경하는 인물은 누구입니까?");
		addQuestion.findViewById(R.id.next_btn).performClick();
		awaitReply();

		Activity detail = openRoom(reopenRoomsTab(main), R.id.listSection1, title);
		// The menu item is found by its string title; see choose.
		choose(detail, R.string.create_interview_room_edit2);
		Activity edit = next(detail);
		EditText name = (EditText) edit.findViewById(R.id.create_interview_edit_name);
		assertEquals(title, name.getText().toString());
		name.setText(title + " (수정)");
		edit.findViewById(R.id.next_btn).performClick();
		awaitReply();
		// Saving the new name leads to the question editor, which loads the room's one question.
		Activity editQuestions = next(edit);
		awaitReply();
		assertEquals("1", text(editQuestions, R.id.txtCount2));
		editQuestions.findViewById(R.id.next_btn).performClick();
		awaitReply();

		// Finishing the editor opens the edited room with the new name and the same question.
		Activity edited = next(editQuestions);
		assertEquals(title + " (수정)", text(edited, R.id.txtSubject));
		assertEquals("[가장 존경하는 인물은 누구입니까?]", items(edited, R.id.listQuestion).toString());
	}

	@Test
	public void deletedOwnRoomLeavesMyRooms() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		String title = "지울 면접실 " + System.nanoTime();
		createRoom(roomsTab(main), title);
		Activity detail = openRoom(reopenRoomsTab(main), R.id.listSection1, title);
		// After the reply the room screen shows dlg_etc_16 and finishes, and the reopened tab no
		// longer has the row.
		choose(detail, R.string.InterviewResult_Detail_Button_Delete);
		awaitReply();
		assertEquals(detail.getString(R.string.dlg_etc_16), ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertNull(row(reopenRoomsTab(main), R.id.listSection1, title));
	}

	@Test
	public void videoLinkInRoomPlaysInYoutubePlayer() throws Exception {
		Activity detail = openRoom(roomsTab(AppHost.logInToMain("student01", "pass1234")), R.id.listSection4, VIDEO_ROOM);
		// The second tab of a room lists its links; the first link opens YoutubePlayerWebview with
		// the embed URL.
		detail.findViewById(R.id.tabmenu2).performClick();
		AppHost.settle(300);
		AppHost.tapRow(detail, 0);
		Intent next = AppHost.nextIntent(detail, 5000);
		assertEquals(YoutubePlayerWebview.class.getName(), next.getComponent().getClassName());
		Activity player = AppHost.follow(next);
		assertEquals("https://www.youtube.com/embed/demo-guide",
				shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void publicRoomFromPracticeHubSendsPickedQuestionsToPractice() throws Exception {
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		// Tab 0 is the practice hub; its first row opens the public room list, and that list's
		// first row the seed public room.
		Activity hub = AppHost.tab(main, 0);
		awaitReply();
		AppHost.tapRow(hub, 0);
		Activity list = next(hub);
		assertEquals(ListPublicInterviewRoom.class, list.getClass());
		awaitReply();
		AppHost.tapRow(list, 0);
		Activity pick = next(list);
		assertEquals(ListPublicInterviewRoomDetail.class, pick.getClass());
		assertEquals(PUBLIC_ROOM, text(pick, R.id.txtTitle));

		pick.findViewById(R.id.next_btn).performClick();
		// With nothing checked, next_btn shows the dialog and starts no screen.
		assertEquals(pick.getString(R.string.InterviewContest_List_Content10), dialogMessage());
		assertNull(AppHost.nextIntent(pick, 300));

		ListView questions = (ListView) pick.findViewById(R.id.list);
		// Checking the second question alone makes the count 1 and the shared selection hold just
		// that question.
		questions.getChildAt(1).findViewById(R.id.chkBox).performClick();
		assertEquals("1", text(pick, R.id.txtSelectedCount));
		pick.findViewById(R.id.next_btn).performClick();
		Intent practice = AppHost.nextIntent(pick, 5000);
		assertEquals(ListPracticeInterviewStep2.class.getName(), practice.getComponent().getClassName());
		assertEquals("3001", practice.getStringExtra("roomseq"));
		assertEquals("9006", selected(pick).get(0).getCode());
	}

	@Test
	public void practiceFromRoomsPracticeTabIsSavedUnderTheRoom() throws Exception {
		// Camera and microphone are granted first, before practice is started.
		Steps.grantCameraAndMic();
		TabMain main = AppHost.logInToMain("student01", "pass1234");
		Activity detail = openRoom(roomsTab(main), R.id.listSection4, PUBLIC_ROOM);
		detail.findViewById(R.id.tabmenu4).performClick();
		Activity pick = next(detail);
		assertEquals(ListPublicInterviewRoomDetail.class, pick.getClass());
		((ListView) pick.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.chkBox).performClick();
		pick.findViewById(R.id.next_btn).performClick();
		Activity practice = next(pick);
		assertEquals("3001", practice.getIntent().getStringExtra("roomseq"));
		practice.findViewById(R.id.next_btn).performClick();
		// Any Intent within 8000 ms counts as the practice starting; which screen it is is not
		// checked.
		assertNotNull("practice did not start", AppHost.nextIntent(practice, 8000));

		// The set is saved under the room: the newest result bears the room's name.
		Activity results = ((TabMypage) AppHost.tab(main, 2)).getLocalActivityManager().getCurrentActivity();
		awaitReply();
		AppHost.tapRow(results, 1);
		assertEquals(PUBLIC_ROOM, text(next(results), R.id.txtSubject));
	}

	/** The room tab that TabHome shows, once it has loaded its lists. */
	@Test
	public void rememberAnswersStepsThroughTheRoomsQuestionsAndTheirVideos() throws Exception {
		// The room screen is skipped: the cards screen is launched directly with a hand-built list
		// extra of two questions.
		AppHost.logInToMain("student01", "pass1234");
		ArrayList<DaoInterviewClassroomQuestion> room = new ArrayList<>();
		for (String[] q : new String[][] {{"9001", "1분 동안 자기소개를 해 주세요."}, {"9006", "우리가 당신을 뽑아야 하는 이유는 무엇입니까?"}}) {
			DaoInterviewClassroomQuestion question = new DaoInterviewClassroomQuestion();
			question.setSeq(q[0]);
			question.setTitle(q[1]);
			room.add(question);
		}
		Activity cards = AppHost.launch(InterviewClassroomRememberAnswers.class, new Intent().putExtra("list", room));
		VideoView video = (VideoView) cards.findViewById(R.id.videoView2);
		// The video URI is set after a request returns, so the test waits for it before comparing.
		Steps.await(() -> shadowOf(video).getVideoURIString() != null);
		assertEquals("(1/2)1분 동안 자기소개를 해 주세요.", text(cards, R.id.txtQuestion));
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/question_9001.mp4"));
		cards.findViewById(R.id.btnNext).performClick();
		// btnNext moves to question 2 of 2; the test waits until the URI switches to that
		// question's file.
		Steps.await(() -> shadowOf(video).getVideoURIString().endsWith("/media/question_9006.mp4"));
		assertEquals("(2/2)우리가 당신을 뽑아야 하는 이유는 무엇입니까?", text(cards, R.id.txtQuestion));
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/question_9006.mp4"));
		cards.findViewById(R.id.btnNext).performClick();
		// Past the last question, btnNext shows the no-next-question dialog.
		assertEquals("다음 질문이 없습니다.", dialogMessage());
	}

	@Test
	public void rememberAnswersLeftBeforeItsVideoArrivesStartsNoVideo() throws Exception {
		AppHost.logInToMain("student01", "pass1234");
		DaoInterviewClassroomQuestion question = new DaoInterviewClassroomQuestion();
		question.setSeq("9001");
		question.setTitle("1분 동안 자기소개를 해 주세요.");
		List<Runnable> requests = new ArrayList<>();
		// overrideExecutor collects AsyncTask work instead of running it, so requests are held
		// until after back is tapped; running them then must set no URI on the left screen.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Activity cards = AppHost.launch(InterviewClassroomRememberAnswers.class,
				new Intent().putExtra("list", new ArrayList<>(Collections.singletonList(question))));
		cards.findViewById(R.id.back_btn).performClick();
		requests.forEach(Runnable::run);
		AppHost.settle(500);
		assertNull(shadowOf((VideoView) cards.findViewById(R.id.videoView2)).getVideoURIString());
	}

	/**
	 * Tab 1 of the main screen is TabHome, whose current child is the room tab; awaitReply lets
	 * that tab load its lists first.
	 */
	private static InterviewClassroom roomsTab(TabMain main) {
		TabHome home = (TabHome) AppHost.tab(main, 1);
		awaitReply();
		return (InterviewClassroom) home.getLocalActivityManager().getCurrentActivity();
	}

	/** Leaves the home tab and comes back to it, so the room tab loads its lists again. */
	private static InterviewClassroom reopenRoomsTab(TabMain main) {
		// Going to tab 0 first makes TabHome show again, so the room tab reloads and lists rooms
		// made since.
		AppHost.tab(main, 0);
		return roomsTab(main);
	}

	/** The row of a section of the room tab that shows the title, or null. */
	private static View row(InterviewClassroom rooms, int section, String title) {
		// A section is a plain ViewGroup of laid-out rows, scanned by txtTitle; callers use the
		// null result to assert a room is gone.
		ViewGroup list = (ViewGroup) rooms.findViewById(section);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(text(list.getChildAt(i), R.id.txtTitle))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the room's row and returns the room screen that opens. */
	private static Activity openRoom(InterviewClassroom rooms, int section, String title) throws ClassNotFoundException {
		// A missing title makes row return null, so the test fails here with a
		// NullPointerException.
		row(rooms, section, title).performClick();
		Activity detail = next(rooms);
		assertEquals(InterviewClassroomDetail.class, detail.getClass());
		return detail;
	}

	/** Names a new room and returns the question screen that follows. */
	private static Activity createRoom(InterviewClassroom rooms, String title) throws ClassNotFoundException {
		Activity addQuestion = next(nameRoom(rooms, title));
		assertEquals(AddQuestion.class, addQuestion.getClass());
		// The question screen loads from the server, so its reply is awaited before questions are
		// added.
		awaitReply();
		return addQuestion;
	}

	/**
	 * Names a new private room on the create screen and taps 다음; returns the create screen. (Private, so the rooms
	 * that tests make stay out of the public lists.)
	 */
	private static Activity nameRoom(InterviewClassroom rooms, String title) throws ClassNotFoundException {
		rooms.findViewById(R.id.btnCreate).performClick();
		Activity create = next(rooms);
		assertEquals(AddInterviewRoom.class, create.getClass());
		((EditText) create.findViewById(R.id.create_interview_edit_name)).setText(title);
		create.findViewById(R.id.btncreate_interview_state).performClick();
		// Item 0 of the state dialog is picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		create.findViewById(R.id.next_btn).performClick();
		// The reply saves the room on the server before the question screen is followed.
		awaitReply();
		return create;
	}

	/** Types a question on the first tab of the question screen and adds it. */
	private static void addQuestion(Activity addQuestion, String question) {
		((EditText) addQuestion.findViewById(R.id.edtQuestion)).setText(question);
		// Adding a question sends it to the server, and txtCount2 grows once the reply arrives.
		addQuestion.findViewById(R.id.btnAdd).performClick();
		awaitReply();
	}

	/** Opens the room screen's menu and picks the item with that title. */
	private static void choose(Activity detail, int title) {
		detail.findViewById(R.id.btnMore).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (item.getTitle().toString().equals(detail.getString(title))) {
				// The popup's listener is called directly with the matching item, as a tap would;
				// an unknown title fails the test.
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + detail.getString(title));
	}

	/** Taps the first row of the screen's pull-to-refresh list (below its header row) and returns the room screen that opens. */
	private static Activity tapFirstResult(Activity screen) throws ClassNotFoundException {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listInterviewClassroom)).getRefreshableView();
		// Header rows come first in both child and position indexes, so the first result sits at
		// the header count; with one header, child 1 and position 1.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, first);
		awaitReply();
		return next(screen);
	}

	/**
	 * Starts the screen that the screen started, waiting for its server reply if it needs one. As Android does, a
	 * screen opened with FLAG_ACTIVITY_NO_HISTORY is finished once it is left.
	 */
	private static Activity next(Activity screen) throws ClassNotFoundException {
		// Waits up to 8000 ms; a null Intent fails with the screen's class name.
		Intent intent = AppHost.nextIntent(screen, 8000);
		assertNotNull("no screen started from " + screen.getClass().getSimpleName(), intent);
		// The flag is read from the screen's own start Intent.
		if ((screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
			screen.finish();
		}
		return AppHost.follow(intent);
	}

	/** Lets the screen's request finish: waits while the app's progress dialog shows (a short pause when it shows none). */
	static void awaitReply() {
		// The deadline bounds the whole wait to about 8 seconds; the first 150 ms settle gives a
		// progress dialog time to appear before it is checked.
		long end = System.currentTimeMillis() + 8000;
		AppHost.settle(150);
		Dialog progress;
		// Only the latest dialog counts: once it is dismissed, or another dialog shows after it,
		// the wait ends.
		while ((progress = ShadowDialog.getLatestDialog()) instanceof ProgressDialog && progress.isShowing()
				&& System.currentTimeMillis() < end) {
			AppHost.settle(100);
		}
	}

	/** What the rows of the screen's list hold (every row, shown or not). */
	static List<String> items(Activity screen, int listId) {
		View view = screen.findViewById(listId);
		// A PullToRefreshListView's inner list is used, and a header wrapper is unwrapped, so
		// header rows are never counted.
		ListView list = view instanceof ListView ? (ListView) view
				: ((PullToRefreshListView) view).getRefreshableView();
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is its item's toString; a null item gives "null".
			out.add(String.valueOf(adapter.getItem(i)));
		}
		return out;
	}

	private static ArrayList<DaoPracticeInterviewCategory3> selected(Activity screen) {
		// The application's shared list of selected questions, which the hand-off to practice
		// fills.
		return ((SelfviewApplication) screen.getApplication()).SelectedarListDaoPracticeInterviewCategory3s;
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
