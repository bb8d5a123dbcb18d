/*
 * Launches IntroActivity and LoginAccountActivity under Robolectric through AppHost and checks
 * where each start or login leads. It covers the plain first start, a start that only brings the
 * task to the front, a good login that opens TabMain and a wrong password that shows the server's
 * message.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.selfview.host.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start routes to the login screen, and logging in there opens TabMain or shows the server's error. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Test
	public void firstLaunchRestsOnLoginWithNoDialog() throws Exception {
		Activity intro = AppHost.launch(IntroActivity.class, new Intent());
		// The intro must start the login screen by itself, with no input from the test.
		Intent next = AppHost.nextIntent(intro, 3000);
		assertEquals(LoginAccountActivity.class.getName(), next.getComponent().getClassName());
		Activity login = AppHost.follow(next);
		AppHost.settle(3000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was made but is no longer showing also passes.
		assertTrue(dialog == null || !dialog.isShowing());
		assertFalse(login.isFinishing());

		// back asks whether to leave, and No stays on the login screen
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the down and the up event are sent; Activity acts on the back key when it is
		// released.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(login.getString(R.string.exit), Steps.dialogMessage());
		// The negative button must dismiss the question without finishing the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(login.isFinishing());
	}

	/** A start that brings the app's task to the front only closes the extra intro and opens no screen. */
	@Test
	public void broughtToFrontStartOpensNoScreen() throws Exception {
		// With FLAG_ACTIVITY_BROUGHT_TO_FRONT the intro must finish at once and start nothing.
		Activity intro = AppHost.launch(IntroActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		assertTrue(intro.isFinishing());
		assertNull(AppHost.nextIntent(intro, 1000));
	}

	@Test
	public void seedMemberLogsInToTabMain() throws Exception {
		Activity login = AppHost.logIn("student01", "pass1234");
		// After login the school button's tag must be "demo".
		assertEquals("demo", ((Button) login.findViewById(R.id.btnSelectSchool)).getTag());
		Intent next = AppHost.nextIntent(login, 5000);
		assertNotNull(next);
		assertEquals(TabMain.class.getName(), next.getComponent().getClassName());
		TabMain main = (TabMain) AppHost.follow(next);
		// At least four tabs, and a current tab activity, show that TabMain finished building its
		// tabs.
		assertTrue(main.getTabHost().getTabWidget().getTabCount() >= 4);
		assertNotNull(main.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void wrongPasswordShowsServerError() throws Exception {
		Activity login = AppHost.logIn("student01", "wrong");
		AppHost.settle(2000);
		// A wrong password must start no activity; the error is shown on the login screen itself.
		assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
		ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog text is compared exactly with the server's error message.
		assertEquals("비밀번호가 일치하지 않습니다.", dialog.getMessage().toString());
	}
}
