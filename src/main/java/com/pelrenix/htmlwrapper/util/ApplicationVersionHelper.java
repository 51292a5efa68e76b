package com.pelrenix.htmlwrapper.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationVersionHelper {

	/**
	 * The installed package's versionCode, or 0 when the package can't be looked up.
	 */
	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Package not found", e);
			// 0 stands for "unknown"; callers can't tell it from a real versionCode of 0.
			return 0;
		}
	}
}
