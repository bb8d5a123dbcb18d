package com.lorlelix.selfview.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelix.util.LocalDataStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps of a user on top of AppHost for the assignment/contest/game and company interview tests: find and tap
 * list rows by their texts, wait for the screen a tap starts, wait for replies (a first HTTPS call of the JVM
 * can take seconds here).
 */
public final class Steps {
	private Steps() {
	}

	/** Lets the screens work until the condition holds, at most 15 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			AppHost.settle(100);
	}

	/** Waits for the next started screen and checks that it is the expected one. */
	public static Intent next(Class<? extends Activity> expected) {
		Intent intent = null;
		long end = System.currentTimeMillis() + 15000;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
			AppHost.settle(100);
		assertNotNull("nothing started; last dialog: " + dialogMessage(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Forgets the screens started so far, so that next() sees only what the following tap starts. */
	public static void drain() {
		AppHost.settle(200);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The texts of every row of the shown lists, each row's texts joined with '|'. */
	public static List<String> rows(Activity activity) {
		List<String> out = new ArrayList<>();
		for (AdapterView<?> list : lists(activity.getWindow().getDecorView(), new ArrayList<>()))
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				List<String> texts = texts(list.getAdapter().getView(i, null, list));
				if (!texts.isEmpty())
					out.add(String.join("|", texts));
			}
		return out;
	}

	/** Waits until a shown list has the row and asserts it. */
	public static void assertRow(Activity activity, String row) {
		await(() -> rows(activity).contains(row));
		assertTrue(rows(activity).toString(), rows(activity).contains(row));
	}

	/** Taps the first row (of any shown list) that shows the text, and returns the screen that it starts. */
	public static Intent tapRow(Activity activity, String text, Class<? extends Activity> expected) {
		await(() -> String.join("|", rows(activity)).contains(text));
		drain();
		for (AdapterView<?> list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (texts(row).contains(text)) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					return expected == null ? null : next(expected);
				}
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(activity));
	}

	/** Brings a screen back to the front (onRestart, onStart, onResume, as when the screen above it closes). */
	public static Activity restart(Activity activity) {
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		AppHost.settle(300);
		return activity;
	}

	/** Switches a tab screen (one inside TabMain too) to a tab and returns the screen the tab shows. */
	public static Activity tab(TabActivity host, int index) {
		host.getTabHost().setCurrentTab(index);
		AppHost.settle(500);
		return host.getLocalActivityManager().getCurrentActivity();
	}

	public static String dialogMessage() {
		AppHost.settle(300);
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device's answer to the camera and microphone prompts: granted. */
	public static void grantCameraAndMic() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	public static LocalDataStore store() {
		return LocalDataStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Lays a view out on a phone-sized screen, as the window's traversal does. */
	public static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	/** The first shown ListView of a view tree. */
	public static ListView firstList(View view) {
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = firstList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<AdapterView<?>> lists(View view, List<AdapterView<?>> out) {
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
			out.add((AdapterView<?>) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				lists(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/** The shown texts of a view and its children, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			out.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
