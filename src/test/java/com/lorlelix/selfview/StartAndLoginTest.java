package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lorlelix.selfview.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Area 1: the start routes to the login screen, and logging in there opens TabMain or shows the server's error. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Test
	public void firstLaunchOpensLogin() {
		Activity intro = AppHost.launch(IntroActivity.class, new Intent());
		Intent next = AppHost.nextIntent(intro, 3000);
		assertEquals(LoginAccountActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Logs in on the login screen as the user does: school from the school list, then ID and password. */
	static Activity logIn(String id, String password) throws Exception {
		Activity login = AppHost.launch(LoginAccountActivity.class, new Intent());
		Button school = login.findViewById(R.id.btnSelectSchool);
		school.performClick();
		Activity schools = AppHost.openForResult(login, 5000);
		AppHost.tapRow(schools, 0);
		AppHost.returnResult(login, schools);
		assertEquals("demo", school.getTag());
		((EditText) login.findViewById(R.id.user_id)).setText(id);
		((EditText) login.findViewById(R.id.user_pw)).setText(password);
		login.findViewById(R.id.start_btn).performClick();
		return login;
	}

	@Test
	public void seedMemberLogsInToTabMain() throws Exception {
		Activity login = logIn("student01", "pass1234");
		Intent next = AppHost.nextIntent(login, 5000);
		assertNotNull(next);
		assertEquals(TabMain.class.getName(), next.getComponent().getClassName());
		TabMain main = (TabMain) AppHost.follow(next);
		assertTrue(main.getTabHost().getTabWidget().getTabCount() >= 4);
		assertNotNull(main.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void wrongPasswordShowsServerError() throws Exception {
		Activity login = logIn("student01", "wrong");
		AppHost.settle(2000);
		assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
		ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("비밀번호가 일치하지 않습니다.", dialog.getMessage().toString());
	}
}
