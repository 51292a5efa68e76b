package com.pelrenix.pdf;

import com.pelrenix.htmlwrapper.activity.BaseActivity;

/**
 * Waits, behind a progress dialog, until the PDF's download on demand has finished, then opens it
 * in PDFActivity.
 */
public class OpenPDFProgressTaskSingle extends OpenPDFProgressTask {

	public OpenPDFProgressTaskSingle(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected boolean stillDownloading() {
		// The same wait, watching the on-demand download's flags instead.
		return !activity.HasFinishedPDFSingleDownloadRequest() && activity.IsDownloadingSingleCollateral();
	}
}
