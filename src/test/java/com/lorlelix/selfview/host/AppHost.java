package com.lorlelix.selfview.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlelix.selfview.LoginAccountActivity;
import com.lorlelix.selfview.R;
import com.lorlelix.selfview.TabMain;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runs the app's screens under Robolectric as Android would: starts them, lets their work finish, follows the next screen. */
public final class AppHost {
	private AppHost() {
	}

	/** Creates, starts and shows a screen, then lets the work it started finish. */
	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
		settle(300);
		return activity;
	}

	/** Lets the main looper run what is due (delayed posts too) while background tasks work. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to timeoutMillis for the screen to start another and returns that Intent, or null. */
	public static Intent nextIntent(Activity from, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null || System.currentTimeMillis() > end) {
				return next;
			}
			settle(100);
		}
	}

	/** Starts the screen that the Intent names. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(screen, intent);
	}

	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	/** Opens the screen that the Intent names after the given one; as Android does, pauses the given one before and stops (or destroys) it after. */
	@SuppressWarnings("unchecked")
	public static Activity open(Activity from, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> old = screens.remove(from);
		if (old != null) {
			old.pause();
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible();
		screens.put(screen.get(), screen);
		if (old != null) {
			old.stop();
			if (from.isFinishing()) {
				old.destroy();
			}
		}
		settle(300);
		return screen.get();
	}

	private static final Map<Activity, IntentForResult> callers = new HashMap<>();

	/** Starts the screen that the caller started for a result. */
	public static Activity openForResult(Activity caller, long timeoutMillis) throws ClassNotFoundException {
		long end = System.currentTimeMillis() + timeoutMillis;
		IntentForResult started;
		while ((started = shadowOf(caller).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
			settle(100);
		}
		if (started == null) {
			return null;
		}
		shadowOf(caller).getNextStartedActivity();
		Activity screen = follow(started.intent);
		callers.put(screen, started);
		return screen;
	}

	/** Hands the result that the finished screen set back to the screen that started it. */
	public static void returnResult(Activity caller, Activity screen) {
		settle(100);
		shadowOf(caller).receiveResult(callers.remove(screen).intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle(300);
	}

	/** Taps the row at position in the first shown list (an AdapterView) of the screen. */
	public static void tapRow(Activity activity, int position) {
		AdapterView<?> list = firstList(activity.getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle(300);
	}

	/** The first shown list (an AdapterView) of a view tree that has rows. */
	public static AdapterView<?> firstList(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null && ((AdapterView<?>) view).getAdapter().getCount() > 0) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> found = firstList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Logs in on the login screen as the user does: school `demo` from the school list, then ID and password. */
	public static Activity logIn(String id, String password) throws ClassNotFoundException {
		Activity login = launch(LoginAccountActivity.class, new Intent());
		login.findViewById(R.id.btnSelectSchool).performClick();
		Activity schools = openForResult(login, 5000);
		tapRow(schools, 0);
		returnResult(login, schools);
		((EditText) login.findViewById(R.id.user_id)).setText(id);
		((EditText) login.findViewById(R.id.user_pw)).setText(password);
		login.findViewById(R.id.start_btn).performClick();
		return login;
	}

	/** Logs in and opens the main screen that the login leads to. */
	public static TabMain logInToMain(String id, String password) throws ClassNotFoundException {
		Activity login = logIn(id, password);
		return (TabMain) follow(nextIntent(login, 5000));
	}

	/** Switches the main screen to a tab and returns the screen that the tab shows. */
	public static Activity tab(TabMain main, int index) {
		main.getTabHost().setCurrentTab(index);
		settle(500);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The texts that the screen shows, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
