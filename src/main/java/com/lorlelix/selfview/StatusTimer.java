package com.lorlelix.selfview;

import com.lorlelix.util.LocalDataStore;
import com.lorlelix.util.Log2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * App-wide timer started with the main tabs. Once a minute it notes the signed-in member's
 * status. release stops it and drops the instance; screens call it before they end the process.
 */
public class StatusTimer {
	private static final long PERIOD = 60 * 1000;
	private static StatusTimer instance;

	private final LocalDataStore localDataStore;
	private Timer timer;

	private StatusTimer(LocalDataStore localDataStore) {
		this.localDataStore = localDataStore;
		timer = new Timer("StatusTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log2.i("status: member " + StatusTimer.this.localDataStore.getMemberSeq());
			}
		}, PERIOD, PERIOD);
	}

	public static synchronized StatusTimer getInstance(LocalDataStore localDataStore) {
		if (instance == null)
			instance = new StatusTimer(localDataStore);
		return instance;
	}

	public void release() {
		synchronized (StatusTimer.class) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (instance == this)
				instance = null;
		}
	}
}
