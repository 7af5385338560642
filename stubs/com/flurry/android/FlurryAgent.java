// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent). Nothing is sent
// anywhere: sessions, events and errors are written to the Android log under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/** No exception handler is installed by this stand-in, so the setting is only logged. */
	public static void setCaptureUncaughtExceptions(boolean capture) {
		Log.d(TAG, "captureUncaughtExceptions " + capture);
	}

	/** The API key is not used. */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end " + context.getClass().getName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.e(TAG, "error " + errorId + ": " + message + " (" + errorClass + ")");
	}
}
