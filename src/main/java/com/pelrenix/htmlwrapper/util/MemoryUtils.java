package com.pelrenix.htmlwrapper.util;

import android.os.Environment;
import android.os.StatFs;

public class MemoryUtils {

	/**
	 * Free space on the external storage, in megabytes.
	 */
	public static float megabytesAvailableExternal() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Float division keeps fractions: 1536 KiB gives 1.5.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024f * 1024f);
	}
}
