/*
 * Stand-in for the analytics SDK, which is not rebuilt here: the one served has no
 * onStartSession(Context, String). It only logs the sessions that the app opens and closes.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	/**
	 * This only logs, while the real SDK starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session started with key " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session ended");
	}
}
