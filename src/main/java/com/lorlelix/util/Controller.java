/*
 * Process-wide singleton that carries one SharedPreferences reference; it returns null until
 * setPreferences is called, so the reference must be set before any reader asks for it.
 */
package com.lorlelix.util;

import android.content.SharedPreferences;

/**
 * Holds the preferences that the in-app browser reads (e.g. "AdBlockerEnable").
 */
public class Controller {
	private static Controller instance;
	private SharedPreferences mPreferences;

	public static synchronized Controller getInstance() {
		if (instance == null)
			instance = new Controller();
		return instance;
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}
}
