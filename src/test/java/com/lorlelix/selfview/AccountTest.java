/*
 * Robolectric tests that drive the account screens end to end through AppHost: starting from the
 * intro screen, logging in, joining, finding an account and resetting a password, picking a
 * school, and opening the terms pages. Each test launches its own starting activity, clicks real
 * views and follows the screens those clicks start. Dialog text is read through ShadowAlertDialog
 * and stored values through LocalDataStore. The private helpers open Join and Find Account from
 * the login screen and pick the first school. forgetStarted empties Robolectric's lists of started
 * screens so that the next openForResult finds the picker.
 */
package com.lorlelix.selfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorlelix.selfview.dao.DaoAutoSelectionMenu;
import com.lorlelix.selfview.host.AppHost;
import com.lorlelix.util.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Auto-login at the start, joining, finding an account and resetting its password, the school picker, the terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The first intro launch runs without a login, and its started screens are dropped. After
	 * logInToMain, a second intro launch must hand over straight to TabMain, which has four tabs.
	 */
	@Test
	public void autoLoginStartOpensTabMain() throws Exception {
		Activity first = AppHost.launch(IntroActivity.class, new Intent());
		AppHost.nextIntent(first, 3000);
		// Drains the first intro's recorded starts so that they are not left queued when the
		// second launch is checked.
		forgetStarted(first);
		AppHost.logInToMain("student01", "pass1234");
		Activity intro = AppHost.launch(IntroActivity.class, new Intent());
		Intent next = AppHost.nextIntent(intro, 3000);
		assertEquals(TabMain.class.getName(), next.getComponent().getClassName());
		TabMain main = (TabMain) AppHost.follow(next);
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
	}

	/**
	 * The picker must show three pages with the university page at index 1, and list the demo
	 * university together with the header text ㄷ. Tapping row 0 must set the button text, switch
	 * the id hint to the university hint and store co.kr as the third-level domain.
	 */
	@Test
	public void schoolPickerTabsReturnTheChosenSchool() throws Exception {
		Activity login = AppHost.launch(LoginAccountActivity.class, new Intent());
		login.findViewById(R.id.btnSelectSchool).performClick();
		Activity schools = AppHost.openForResult(login, 5000);
		assertEquals(SelectSchoolTabsStyled.class, schools.getClass());
		ViewPager pager = schools.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(login.getString(R.string.SelectSchool_univ), pager.getAdapter().getPageTitle(1).toString());
		List<String> shown = AppHost.texts(schools);
		assertTrue(shown.toString(), shown.contains("데모대학교") && shown.contains("ㄷ"));
		AppHost.tapRow(schools, 0);
		AppHost.returnResult(login, schools);
		Button school = login.findViewById(R.id.btnSelectSchool);
		assertEquals("데모대학교", school.getText().toString());
		assertEquals(login.getString(R.string.login_HintID_Univ), ((EditText) login.findViewById(R.id.user_id)).getHint().toString());
		assertEquals("co.kr", LocalDataStore.getInstance(login).getThirdDomain());
	}

	/** The school picker turned after it opened still lists the schools and returns the one tapped. */
	@Test
	public void turnedSchoolPickerStillReturnsTheChosenSchool() throws Exception {
		Activity login = AppHost.launch(LoginAccountActivity.class, new Intent());
		login.findViewById(R.id.btnSelectSchool).performClick();
		// Only the picker's intent is kept; a controller built from it allows recreate(), which
		// destroys and rebuilds the activity as a configuration change does.
		Intent picker = AppHost.openForResult(login, 5000).getIntent();
		ActivityController<SelectSchoolTabsStyled> screen = Robolectric.buildActivity(SelectSchoolTabsStyled.class, picker).setup();
		AppHost.settle(300);
		// tapRow below acts on the rebuilt instance, so the list must have been restored after the
		// recreation.
		Activity turned = screen.recreate().get();
		AppHost.settle(300);
		AppHost.tapRow(turned, 0);
		// The chosen school comes back under the name extra, and the tap also finishes the picker.
		assertEquals("데모대학교", shadowOf(turned).getResultIntent().getStringExtra("name"));
		assertTrue(turned.isFinishing());
	}

	/** The two-tab university picker of the practice questions, turned after it opened, still returns the university tapped. */
	@Test
	public void turnedUniversityPickerStillReturnsTheChosenUniversity() throws Exception {
		// Builds the single univ entry by hand and passes an empty college list, so row 0 is this
		// entry and its seq 7 must be the one returned.
		DaoAutoSelectionMenu univ = new DaoAutoSelectionMenu();
		univ.setSeq("7");
		univ.setName("데모대학교");
		univ.setSeparator(true);
		Intent picker = new Intent().putExtra("title", "대학목록").putExtra("univ", new ArrayList<>(List.of(univ)))
				.putExtra("college", new ArrayList<DaoAutoSelectionMenu>());
		ActivityController<SelectSchoolTabsStyled2> screen = Robolectric.buildActivity(SelectSchoolTabsStyled2.class, picker).setup();
		AppHost.settle(300);
		Activity turned = screen.recreate().get();
		AppHost.settle(300);
		AppHost.tapRow(turned, 0);
		assertEquals("7", shadowOf(turned).getResultIntent().getStringExtra("seq"));
		assertTrue(turned.isFinishing());
	}

	/**
	 * The nanoTime-based id gives every run an account that does not exist yet. After the success
	 * dialog's negative button Join finishes, and logging in with the new id must reach TabMain
	 * with the entered name stored.
	 */
	@Test
	public void newMemberJoinsAndLogsIn() throws Exception {
		Activity join = openJoin();
		assertEquals("대한민국", ((TextView) join.findViewById(R.id.txtCountry)).getText().toString());
		String id = "join" + System.nanoTime() + "@demo.example";
		fillJoin(join, id, true);
		join.findViewById(R.id.btnJoin).performClick();
		AppHost.settle(1500);
		assertEquals(join.getString(R.string.dlg_etc_43), latestMessage());
		tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(join.isFinishing());

		Activity login = AppHost.logIn(id, "newpass1");
		Intent next = AppHost.nextIntent(login, 5000);
		assertEquals(TabMain.class.getName(), next.getComponent().getClassName());
		assertEquals("김가입", LocalDataStore.getInstance(login).getName());
	}

	/**
	 * Walks the join checks in order. With no agreement ticked the result is loginCode_Content3;
	 * ticks with an empty form give dlg_etc_19, and so does a filled form with no major. A
	 * complete form with an existing id gives the taken-id message and Join stays open.
	 */
	@Test
	public void joinRefusesMissingAgreementFieldsMajorAndTakenId() throws Exception {
		Activity join = openJoin();
		join.findViewById(R.id.btnJoin).performClick();
		assertEquals(join.getString(R.string.loginCode_Content3), latestMessage());

		((CheckBox) join.findViewById(R.id.chkTermsAgree)).setChecked(true);
		((CheckBox) join.findViewById(R.id.chkPrivacyPolicyAgree)).setChecked(true);
		join.findViewById(R.id.btnJoin).performClick();
		assertEquals(join.getString(R.string.dlg_etc_19), latestMessage());

		fillJoin(join, "student01@demo.example", false);
		join.findViewById(R.id.btnJoin).performClick();
		assertEquals(join.getString(R.string.dlg_etc_19), latestMessage());

		join.findViewById(R.id.btnSelectMajor).performClick();
		// Item 0 is the first major in the dialog; fillJoin picks item 1 when asked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		join.findViewById(R.id.btnJoin).performClick();
		AppHost.settle(1500);
		assertEquals("이미 사용 중인 아이디입니다.", latestMessage());
		assertFalse(join.isFinishing());
	}

	/**
	 * Each link must open a screen whose title and loaded WebView URL match terms or privacy; only
	 * the path and the country parameter are checked, not the host.
	 */
	@Test
	public void termsAndPrivacyPolicyOpenFromJoin() throws Exception {
		Activity join = openJoin();
		join.findViewById(R.id.txtDetailTerms).performClick();
		Activity terms = AppHost.follow(AppHost.nextIntent(join, 2000));
		assertEquals(join.getString(R.string.terms_or_privacypolicy_terms), ((TextView) terms.findViewById(R.id.txtTitle)).getText().toString());
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl().contains("/termsapp.php?country="));

		join.findViewById(R.id.txtDetailPrivacyPolicy).performClick();
		Activity privacy = AppHost.follow(AppHost.nextIntent(join, 2000));
		assertEquals(join.getString(R.string.terms_or_privacypolicy_privacypolicy), ((TextView) privacy.findViewById(R.id.txtTitle)).getText().toString());
		assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl().contains("/privacyapp.php?country="));
	}

	/**
	 * Searching by email lists the account. Tapping it shows a dialog naming the address, and the
	 * positive button leads to CompleteResetPwd, whose gofirst button returns to the login screen.
	 */
	@Test
	public void findAccountByEmailSendsPasswordReset() throws Exception {
		Activity find = openFindAccount();
		pickSchool(find);
		((EditText) find.findViewById(R.id.edtEmail)).setText("student01@demo.example");
		find.findViewById(R.id.btnSearch).performClick();
		Intent next = AppHost.nextIntent(find, 5000);
		assertEquals(ListSearchResultsOfAccount.class.getName(), next.getComponent().getClassName());
		Activity results = AppHost.follow(next);
		assertTrue(AppHost.texts(results).contains("student01@demo.example"));
		AppHost.tapRow(results, 0);
		assertTrue(latestMessage().contains("student01@demo.example"));
		tapDialogButton(AlertDialog.BUTTON_POSITIVE);
		Activity done = AppHost.follow(AppHost.nextIntent(results, 5000));
		assertEquals(CompleteResetPwd.class, done.getClass());
		done.findViewById(R.id.gofirst).performClick();
		assertEquals(LoginAccountActivity.class.getName(), AppHost.nextIntent(done, 1000).getComponent().getClassName());
	}

	/**
	 * Without a school the search stops at dlg_etc_19; with a school but an unknown name, the
	 * NoData dialog appears after the wait.
	 */
	@Test
	public void findAccountRefusesMissingSchoolAndUnknownName() throws Exception {
		Activity find = openFindAccount();
		((EditText) find.findViewById(R.id.edtName)).setText("김데모");
		find.findViewById(R.id.btnSearch).performClick();
		assertEquals(find.getString(R.string.dlg_etc_19), latestMessage());

		pickSchool(find);
		((EditText) find.findViewById(R.id.edtName)).setText("없는사람");
		find.findViewById(R.id.btnSearch).performClick();
		AppHost.settle(1500);
		assertEquals(find.getString(R.string.NoData), latestMessage());
	}

	/**
	 * An email typed as the login id with an empty password routes to the second variants of the
	 * results list and the reset screen, not to TabMain.
	 */
	@Test
	public void emailAsLoginIdLeadsToPasswordReset() throws Exception {
		Activity login = AppHost.logIn("student01@demo.example", "");
		Intent next = AppHost.nextIntent(login, 5000);
		assertEquals(ListSearchResultsOfAccount2.class.getName(), next.getComponent().getClassName());
		Activity results = AppHost.follow(next);
		assertTrue(AppHost.texts(results).contains("student01@demo.example"));
		AppHost.tapRow(results, 0);
		tapDialogButton(AlertDialog.BUTTON_POSITIVE);
		Activity done = AppHost.follow(AppHost.nextIntent(results, 5000));
		assertEquals(CompleteResetPwd2.class, done.getClass());
		done.findViewById(R.id.gofirst).performClick();
		assertEquals(LoginAccountActivity.class.getName(), AppHost.nextIntent(done, 1000).getComponent().getClassName());
	}

	/** Opens Join through the login screen's link; Join loads the countries and takes the first. */
	private static Activity openJoin() throws Exception {
		Activity login = AppHost.launch(LoginAccountActivity.class, new Intent());
		login.findViewById(R.id.btnJoin).performClick();
		Activity join = AppHost.openForResult(login, 2000);
		assertNotNull(join);
		// This settle is the wait for Join's country load, since newMemberJoinsAndLogsIn reads
		// txtCountry right after.
		AppHost.settle(500);
		return join;
	}

	/**
	 * Find Account is reached through nextIntent rather than openForResult, so it is expected to
	 * be started without a result request.
	 */
	private static Activity openFindAccount() throws Exception {
		Activity login = AppHost.launch(LoginAccountActivity.class, new Intent());
		login.findViewById(R.id.btnFindPw).performClick();
		return AppHost.follow(AppHost.nextIntent(login, 2000));
	}

	private static void pickSchool(Activity screen) throws Exception {
		// Draining first leaves the school picker as the only for-result start that openForResult
		// can find.
		forgetStarted(screen);
		screen.findViewById(R.id.btnSelectSchool).performClick();
		Activity schools = AppHost.openForResult(screen, 5000);
		AppHost.tapRow(schools, 0);
		// Delivers the picker's result back to the screen; the settle gives the screen time to
		// apply it before the caller fills in the rest.
		AppHost.returnResult(screen, schools);
		AppHost.settle(500);
	}

	/** Picks the school and fills the form; the major is chosen only when asked. */
	private static void fillJoin(Activity join, String id, boolean chooseMajor) throws Exception {
		pickSchool(join);
		((EditText) join.findViewById(R.id.edtName)).setText("김가입");
		((EditText) join.findViewById(R.id.edtEmail)).setText(id);
		((EditText) join.findViewById(R.id.edtPwd)).setText("newpass1");
		((EditText) join.findViewById(R.id.edtStudentNumber)).setText("20249999");
		((CheckBox) join.findViewById(R.id.chkTermsAgree)).setChecked(true);
		((CheckBox) join.findViewById(R.id.chkPrivacyPolicyAgree)).setChecked(true);
		if (chooseMajor) {
			join.findViewById(R.id.btnSelectMajor).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
	}

	/** Robolectric lists screens started with startActivity among those started for a result too: forget them. */
	private static void forgetStarted(Activity screen) {
		// Each pass removes one entry from each of Robolectric's two started-activity lists, and
		// the loop ends once the for-result list is empty.
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
			shadowOf(screen).getNextStartedActivity();
		}
	}

	private static void tapDialogButton(int which) {
		// Settles for 300 ms after the click so that the dialog's listener can finish or start
		// screens before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppHost.settle(300);
	}

	private static String latestMessage() {
		// Always reads the most recently shown AlertDialog, so each step being checked must show a
		// new one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
