/*
 * Shows a cancelable progress dialog, waits on a background thread until the activity reports its
 * single download has ended, then hands the first Uri argument to the activity for playback. The
 * dialog is created in the constructor, so the task has to be constructed on the UI thread.
 */
package com.pelrenix.htmlwrapper.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pelrenix.htmlwrapper.activity.BaseActivity;

public class OpenVideoProgressTaskSingle extends AsyncTask<Uri, Void, Boolean> {

	private Context context;

	private ProgressDialog dialog;

	private Uri uri;
	private BaseActivity activity;

	public OpenVideoProgressTaskSingle(BaseActivity activity) {
		this.activity = activity;
		this.context = activity;
		dialog = new ProgressDialog(this.context);
	}

	@Override
	protected void onPreExecute() {

		this.dialog.setCancelable(true);
		this.dialog.setTitle("Downloading Video");
		this.dialog.setMessage("Please wait");

		this.dialog.show();

	}

	@Override
	protected void onPostExecute(final Boolean success) {
		// If the user cancelled the dialog, it is no longer showing, and the video is not opened.
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
			activity.showVideoFromURI(uri);
		}

	}
	@Override
	protected Boolean doInBackground(Uri... param) {
		
		try {
			// The empty body polls without pause until HasFinishedPDFSingleDownloadRequest returns
			// true or IsDownloadingSingleCollateral returns false.
			while(!activity.HasFinishedPDFSingleDownloadRequest() && activity.IsDownloadingSingleCollateral())
			{
				
			}
			uri = param[0];
			return true;
		} catch (Exception e) {
			Log.e("error", e);
			return false;
		}
		
	}
}
