// Stand-in for Google Play services' GoogleCloudMessaging (GCM, not served by any registry): register
// returns a registration id of this device, derived from Settings.Secure.ANDROID_ID and the sender
// ids, without any network; unregister forgets it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class GoogleCloudMessaging {
	private final Context mContext;
	private String mRegistrationId;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null)
			androidId = "0";
		mRegistrationId = androidId + "-" + Integer.toHexString(String.join(",", senderIds).hashCode());
		return mRegistrationId;
	}

	public synchronized void unregister() throws IOException {
		mRegistrationId = null;
	}
}
