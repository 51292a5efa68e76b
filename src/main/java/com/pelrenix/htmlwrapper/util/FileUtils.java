package com.pelrenix.htmlwrapper.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	/**
	 * Told how much of an archive has been unpacked, in percent.
	 */
	public interface ZipArchiveListener {
		void onProgress(int percent);
	}

	/**
	 * The app's media folder, where collateral and files on demand are kept; created when missing.
	 */
	public static String getAppMediaLocation(Context context) {
		// The folder is under the app's private files dir.
		File media = new File(context.getFilesDir(), "media");
		if (!media.isDirectory()) {
			media.mkdirs();
		}
		return media.getPath();
	}

	/**
	 * Unpacks folder/name into folder. Entries that would land outside the folder are skipped.
	 */
	public static void unzip(String folder, String name, ZipArchiveListener listener) {
		try {
			// The trailing separator keeps a sibling like "folder-x" from passing the prefix
			// check.
			String base = new File(folder).getCanonicalPath() + File.separator;
			ZipFile zip = new ZipFile(new File(folder, name));
			try {
				// An empty archive gives 0, but the loop never runs then, so there is no division
				// by zero.
				int total = zip.size();
				int done = 0;
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File target = new File(folder, entry.getName());
					// The canonical path resolves ".." and links, so "../x" entries fail this
					// check.
					if (target.getCanonicalPath().startsWith(base)) {
						if (entry.isDirectory()) {
							target.mkdirs();
						} else {
							// Some archives list files without their folder entries.
							target.getParentFile().mkdirs();
							copy(zip.getInputStream(entry), target);
						}
					}
					done++;
					// Skipped entries count too, so progress still ends at 100; with 4 entries it
					// reports 25, 50, 75, 100.
					listener.onProgress(done * 100 / total);
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			// A failed unzip is only logged; files already written stay.
			Log.e("unzip of " + name + " failed", e);
		}
	}

	/**
	 * Takes ownership of in: both streams are closed even when the copy fails.
	 */
	private static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
