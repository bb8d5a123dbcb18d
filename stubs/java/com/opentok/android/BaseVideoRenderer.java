// Stand-in for the OpenTok Android SDK's BaseVideoRenderer (not served by any registry): there is no
// video here, so the renderer is a plain black View and style settings change nothing.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BaseVideoRenderer {
	public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
	public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

	private final View mView;

	BaseVideoRenderer(Context context) {
		mView = new View(context);
		mView.setBackgroundColor(Color.BLACK);
	}

	public View getView() {
		return mView;
	}

	public void setStyle(String key, String value) {
	}
}
