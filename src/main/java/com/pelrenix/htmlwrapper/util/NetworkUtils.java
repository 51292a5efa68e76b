/*
 * Tells whether the active network is a connected mobile data one.
 */
package com.pelrenix.htmlwrapper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * True while the active connection is a mobile data one.
	 */
	public static boolean isConnectedMobile(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, so the check returns false instead of failing; Wi-Fi or
		// any other type also gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
