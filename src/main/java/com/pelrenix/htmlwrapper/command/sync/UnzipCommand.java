/*
 * Extracts a zip archive held in a given folder into that same folder, as a background Groundy
 * task. doInBackground first reports the entry count through a TAG_MAX callback, then streams each
 * entry out and reports progress as a running count of entries read. _dirChecker and _isInLocation
 * keep created folders and files inside the destination. Any exception while opening or reading
 * the archive ends the task as failed.
 */
package com.pelrenix.htmlwrapper.command.sync;

import android.content.Context;
import android.os.Bundle;

import com.pelrenix.htmlwrapper.util.Log;
import com.peltadex.groundy.BasicGroundyCommand;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipCommand extends BasicGroundyCommand {
	public static final String PARAM_RESULT = "PARAM_RESULT";
	public static final String TAG_MAX = PARAM_RESULT + "12312";

	public static final String PARAM_PATH = "com.groundy.example.param.URL";
	public static final String PARAM_NAME = "com.groundy.example.param.name";
	/**
	 * Holds a file URL to the first written entry whose name ends in index.html and is returned as
	 * PARAM_RESULT; it stays null if no such entry is written.
	 */
	public String INDEX_FOLDER;
	private String _zipFile;
	private String _location;
	private int entriesRead = 0;

	public static void start(Context context, Object callback,
			String zipLocation, String zipName) {
		Groundy.create(UnzipCommand.class).arg(PARAM_PATH, zipLocation)
				.arg(PARAM_NAME, zipName).callback(callback).queueUsing(context);
	}

	@Override
	protected TaskResult doInBackground() {

		_location = getStringArg(PARAM_PATH);
		_zipFile = getStringArg(PARAM_NAME);

		Log.d(_location + " " + _zipFile);

		try {

			// Only the last name component of the archive name counts, so 'sub/pack.zip' in folder
			// '/data/x' gives '/data/x/pack.zip'.
			File dest = new File(_location, new File(_zipFile).getName());

			// The trailing slash lets entry names be joined as plain strings, as in '/data/x/' +
			// 'www/index.html'.
			_location = _location + "/";

			// report the number of entries so the caller can size its progress
			ZipFile zip = new ZipFile(dest);
			Bundle b = new Bundle();
			b.putInt(TAG_MAX, zip.size());
			zip.close();

			callback(TAG_MAX, b);

			FileInputStream fin = new FileInputStream(dest.getPath());
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;

			while ((ze = zin.getNextEntry()) != null) {
				entriesRead++;
				updateProgress(entriesRead);
				Log.d("DecompressUnzipping " + ze.getName());

				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					File target = new File(_location + ze.getName());
					// Entries that resolve outside the folder, or whose canonical path cannot be
					// worked out, are skipped and never written.
					if (!_isInLocation(target)) {
						continue;
					}
					if ((INDEX_FOLDER == null)
							&& ze.getName().endsWith("index.html")) {
						INDEX_FOLDER = "file://" + _location + ze.getName();
					}
					// An archive need not hold an entry of its own for each folder.
					target.getParentFile().mkdirs();
					byte[] buffer = new byte[2048];
					FileOutputStream outStream = new FileOutputStream(target);
					BufferedOutputStream bufferOut = new BufferedOutputStream(
							outStream, buffer.length);
					int size;
					while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
						bufferOut.write(buffer, 0, size);
					}
					bufferOut.flush();
					bufferOut.close();
				}
			}
			zin.close();
		} catch (Exception e) {
			Log.e("Decompressunzip", e);
			return failed();
		}

		return succeeded().add(PARAM_RESULT, INDEX_FOLDER);
	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!_isInLocation(f)) {
			return;
		}

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	private boolean _isInLocation(File f) {
		try {
			String base = new File(_location).getCanonicalPath();
			String path = f.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			// The prefix adds a separator so a base of '/data/x' does not accept '/data/x2/a';
			// '/data/x/../y' resolves to '/data/y' and is rejected.
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
