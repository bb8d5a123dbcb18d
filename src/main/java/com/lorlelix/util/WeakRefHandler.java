package com.lorlelix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its receiver weakly, so a pending delayed message does not keep
 * a finished activity alive. Messages that arrive after the receiver is gone are dropped.
 */
public class WeakRefHandler extends Handler {
	private final WeakReference<IOnHandlerMessage> mHandlerActivity;

	public WeakRefHandler(IOnHandlerMessage activity) {
		super(Looper.getMainLooper());
		mHandlerActivity = new WeakReference<IOnHandlerMessage>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		IOnHandlerMessage receiver = mHandlerActivity.get();
		if (receiver != null)
			receiver.handleMessage(msg);
	}
}
