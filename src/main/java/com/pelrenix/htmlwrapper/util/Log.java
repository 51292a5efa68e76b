/*
 * Thin wrapper over android.util.Log that puts one fixed tag on every message. The Bundle overload
 * writes one debug line for each extra.
 */
package com.pelrenix.htmlwrapper.util;

import android.os.Bundle;

public class Log {

	private static final String TAG = "LillyPad";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	/**
	 * The message is formatted only when arguments are given, so a bare message that contains "%"
	 * is logged as is.
	 */
	public static void d(String msg, Object... args) {
		if (args != null && args.length > 0) {
			android.util.Log.d(TAG, String.format(msg, args));
		} else {
			android.util.Log.d(TAG, msg);
		}
	}

	public static void e(String msg, Throwable throwable) {
		android.util.Log.e(TAG, msg, throwable);
	}

	public static void d(String msg, Bundle extras) {
		for (String key : extras.keySet()) {
			d("%s : key %s holds %s", msg, key, String.valueOf(extras.get(key)));
		}
	}
}
