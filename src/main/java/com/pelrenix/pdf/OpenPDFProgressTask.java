package com.pelrenix.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.pelrenix.htmlwrapper.activity.BaseActivity;
import com.pelrenix.htmlwrapper.util.Log;

/**
 * Waits, behind a progress dialog, until the background download, which has moved the PDF to the
 * front of its queue, has brought it in, then opens it in PDFActivity.
 */
public class OpenPDFProgressTask extends AsyncTask<Uri, Void, Boolean> {

	private Context context;

	private ProgressDialog dialog;

	private Uri uri;
	protected BaseActivity activity;

	public OpenPDFProgressTask(BaseActivity activity) {
		this.activity = activity;
		this.context = activity;
		// A ProgressDialog needs a looper thread, so construct this on the main thread.
		dialog = new ProgressDialog(this.context);
	}

	@Override
	protected void onPreExecute() {
		this.dialog.setCancelable(true);
		this.dialog.setTitle("Downloading Document");
		this.dialog.setMessage("Please wait");
		this.dialog.show();
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		// Cancelling the dialog skips opening the document.
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
			Intent intent = new Intent(activity, PDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			// Runs even when waiting failed.
			activity.startActivityForResult(intent, BaseActivity.CODE_PDF);
		}
	}

	@Override
	protected Boolean doInBackground(Uri... param) {
		try {
			while (stillDownloading()) {
				// Polls every 20 ms.
				Thread.sleep(20);
			}
			// The Uri is set only once waiting is over.
			uri = param[0];
			return true;
		} catch (Exception e) {
			Log.e("waiting for the PDF failed", e);
			return false;
		}
	}

	protected boolean stillDownloading() {
		// Waiting ends once the PDF's request has finished or the background download stops.
		return !activity.HasFinishedPDFDownloadRequest() && activity.IsDownloadingCollateral();
	}
}
