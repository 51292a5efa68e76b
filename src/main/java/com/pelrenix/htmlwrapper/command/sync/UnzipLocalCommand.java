/*
 * Copies the app's bundled raw archive into app storage, then extracts the archive named by its
 * arguments into the given folder, as a background Groundy task. Extraction follows the same steps
 * as UnzipCommand: it sends the entry count through a TAG_MAX callback, reports progress as a
 * running entry count, skips entries outside the folder, and returns a file URL to the first
 * index.html entry as the result.
 */
package com.pelrenix.htmlwrapper.command.sync;

import android.content.Context;
import android.os.Bundle;

import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.util.Log;
import com.peltadex.groundy.BasicGroundyCommand;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipLocalCommand extends BasicGroundyCommand {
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
		Groundy.create(UnzipLocalCommand.class).arg(PARAM_PATH, zipLocation)
				.arg(PARAM_NAME, zipName).callback(callback).queueUsing(context);
	}

	@Override
	protected TaskResult doInBackground() {
		// copy the bundled raw archive into app storage first
		InputStream in = getApp().getResources().openRawResource(R.raw.index);
		FileOutputStream out = null;
		try {
			// If this open fails there is no copy to extract, and the task fails.
			out = new FileOutputStream(getApp().getStoragePath() + "/index.rar");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return failed();
		}
		// The copy moves up to 1024 bytes at a time and stops on a read of zero or less; a read or
		// write error is only logged, and extraction still goes ahead.
		byte buff[] = new byte[1024];
		int read = 0;
		try {
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream closes in its own try, so a failing close of the input still lets the
			// output be closed.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}  try {
				out.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		_location = getStringArg(PARAM_PATH);
		_zipFile = getStringArg(PARAM_NAME);

		Log.d(_location + " " + _zipFile);

		try {

			// Only the last name component of the archive name is used, so 'sub/index.zip' in
			// '/data/x' opens '/data/x/index.zip'.
			File dest = new File(_location, new File(_zipFile).getName());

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
		} catch (ZipException e) {
			Log.e("Decompressunzip", e);
			e.printStackTrace();
			return failed();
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
