package com.lorlelix.selfview;

import android.app.Activity;
import android.content.Intent;

import com.lorlelix.selfview.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches the app from IntroActivity under Robolectric, its host, follows
 * each screen it opens, prints the screen's class and texts, and saves the last one to target/start.png.
 * Its name keeps it out of the test run; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Activity screen = AppHost.launch(IntroActivity.class, new Intent());
		while (true) {
			System.out.println("== " + screen.getClass().getName());
			for (String text : AppHost.texts(screen)) {
				System.out.println("   " + text);
			}
			Intent next = AppHost.nextIntent(screen, 3000);
			if (next == null) {
				break;
			}
			screen = AppHost.follow(next);
		}
		AppHost.screenshot(screen, new File("target/start.png"));
		System.out.println("screenshot: target/start.png");
	}
}
