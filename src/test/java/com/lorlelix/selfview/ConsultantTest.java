package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlelix.selfview.consultant.TabRequestConsultant;
import com.lorlelix.selfview.consultant.Tabinside_ListRequestConsultant_Detail;
import com.lorlelix.selfview.consultant.message.MessageListActivity;
import com.lorlelix.selfview.consultant.message.MessageRoomActivity;
import com.lorlelix.selfview.consultant.message.SelfviewConsultantListActivity;
import com.lorlelix.selfview.consultant.message.TabChatMain;
import com.lorlelix.selfview.dao.UserInfo;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;

/** Consultants and the chat with them. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantTest {

	@Test
	public void memberMessagesAConsultantWhoFindsItInMessages() throws Exception {
		chat("prof01");
		FragmentActivity chat = chat("student01");
		ListView consultants = list(chat, SelfviewConsultantListActivity.class);
		View consultant = consultants.getAdapter().getView(0, null, consultants);
		assertEquals("이교수", text(consultant, R.id.txt_name));
		consultant.findViewById(R.id.chat_start).performClick();
		Activity room = next(chat);
		assertTrue(room instanceof MessageRoomActivity);
		AppHost.settle(500);
		assertEquals("이교수", text(room, R.id.txtTitle));
		String message = "면접 코칭을 받고 싶습니다 " + System.nanoTime();
		((EditText) room.findViewById(R.id.etxt_message)).setText(message);
		room.findViewById(R.id.btn_send).performClick();
		AppHost.settle(500);
		assertTrue(AppHost.texts(room).contains(message));

		// The consultant's app is another process, started anew, whose consultant list is still on its way
		// (its request held back here) when the messages show.
		forgetStartedScreens();
		AppHost.logInToMain("prof01", "pass1234");
		SelfviewConsultantListActivity.mSelefviewConsultantList = consultantListOfAFreshProcess();
		ShadowPausedAsyncTask.overrideExecutor(request -> {
		});
		FragmentActivity professor = AppHost.launch(TabChatMain.class, new Intent());
		ListView channels = list(professor, MessageListActivity.class);
		View channel = channels.getAdapter().getView(0, null, channels);
		assertEquals("김데모", text(channel, R.id.txt_topic));
		assertEquals(message, text(channel, R.id.txt_desc));
		assertEquals("1", text(channel, R.id.txt_unread_count));
		channels.performItemClick(channel, 0, 0);
		Activity joined = next(professor);
		AppHost.settle(500);
		assertTrue(AppHost.texts(joined).contains(message));
	}

	@Test
	public void staffToDoListShowsAMembersEvaluationRequestAndOpensIt() throws Exception {
		// The member asks 이교수 to evaluate an answer set: results to take, answers, evaluation request.
		CompanyInterviewTest.answerSetOfAiAssignment();
		Activity results = tapTab(CompanyInterviewTest.companyInterviews(), 1);
		TabActivity result = (TabActivity) AppHost.follow(Steps.tapRow(results, "AI 역량 면접 과제", TabActualInterviewResult.class));
		Activity request = CompanyInterviewTest.requestScreen(result.getLocalActivityManager().getCurrentActivity());
		ListView consultants = request.findViewById(R.id.listConsultant);
		consultants.performItemClick(consultants.getChildAt(0), 0, 0);
		request.findViewById(R.id.btnRequest).performClick();
		Steps.await(request::isFinishing);

		// 이교수: more, consultant, to-do list, and the request's detail.
		forgetStartedScreens();
		TabMain main = AppHost.logInToMain("prof01", "pass1234");
		Activity more = tapTab(main, main.getTabWidget().getTabCount() - 1);
		AppHost.tapRow(more, 0);
		Activity todo = ((TabRequestConsultant) next(more)).getLocalActivityManager().getCurrentActivity();
		Steps.await(() -> Steps.rows(todo).stream().anyMatch(row -> row.startsWith("김데모")));
		assertTrue(Steps.rows(todo).toString(), Steps.rows(todo).stream().anyMatch(row -> row.matches("김데모\\|\\d{4}/\\d{2}/\\d{2}\\|01:30")));
		Activity detail = AppHost.follow(Steps.tapRow(todo, "김데모", Tabinside_ListRequestConsultant_Detail.class));
		assertEquals("김데모", text(detail, R.id.txtName));
	}

	/** Taps the tab's indicator, as the user does, and returns the screen that the tab shows. */
	private static Activity tapTab(TabActivity tabs, int index) {
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		AppHost.settle(500);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Logs in and opens the chat home. No screen of the app starts TabChatMain; it is opened as
	 * itself (it takes no extras) after the log-in that it reads the member from.
	 */
	private static FragmentActivity chat(String id) throws ClassNotFoundException {
		forgetStartedScreens();
		AppHost.logInToMain(id, "pass1234");
		FragmentActivity chat = AppHost.launch(TabChatMain.class, new Intent());
		AppHost.settle(1500);
		return chat;
	}

	/** The consultant list as a new process holds it: read from a new copy of its class, whose statics start anew. */
	@SuppressWarnings("unchecked")
	private static ArrayList<UserInfo> consultantListOfAFreshProcess() throws Exception {
		String name = SelfviewConsultantListActivity.class.getName();
		ClassLoader app = SelfviewConsultantListActivity.class.getClassLoader();
		byte[] code;
		try (InputStream in = app.getResourceAsStream(name.replace('.', '/') + ".class")) {
			code = in.readAllBytes();
		}
		Class<?> copy = new ClassLoader(app) {
			Class<?> copy() {
				return defineClass(name, code, 0, code.length);
			}
		}.copy();
		return (ArrayList<UserInfo>) copy.getField("mSelefviewConsultantList").get(null);
	}

	/** Drops the screens that earlier screens started and the test did not follow. */
	private static void forgetStartedScreens() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivityForResult() != null) {
			// dropped
		}
		app.clearNextStartedActivities();
	}

	private static ListView list(FragmentActivity activity, Class<?> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = AppHost.nextIntent(from, 8000);
		assertNotNull("no screen after " + from.getClass().getSimpleName(), intent);
		return AppHost.follow(intent);
	}
}
