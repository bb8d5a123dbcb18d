package com.lorlelix.selfview.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Host set-up: Retrofit picks its Android platform only on a "Dalvik" VM; on the test JVM it picks plain Java,
 * whose callbacks run on OkHttp's threads, so the app's callbacks (dialogs, toasts, finish) would run off the
 * main thread. On a device they run on the main thread; this gives Retrofit that executor (robolectric.properties also instruments retrofit2).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class RetrofitMainThread {
	@Implementation
	protected Executor defaultCallbackExecutor() {
		Handler main = new Handler(Looper.getMainLooper());
		return main::post;
	}
}
