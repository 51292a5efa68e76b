/*
 * Queues a DownloadCommand task with Groundy, passing the URL, the Id under PARAM_NAME, the Name
 * under PARAM_FILENAME and the Callback string under PARAM_RESULT_CALLBACK, which is separate from
 * the callback object that gets the results.
 */
package com.pelrenix.htmlwrapper.command.download;

import android.content.Context;

import com.pelrenix.htmlwrapper.command.DownloadCommand;
import com.peltadex.groundy.Groundy;

public class SingleFileContentCommand extends DownloadCommand {
	public static void start(Context context, Object callback, String Url,
			String Id, String Name, String Callback) {
		Groundy.create(SingleFileContentCommand.class)
				.arg(PARAM_URL, Url).arg(PARAM_NAME, Id)
				.arg(PARAM_FILENAME, Name).arg(PARAM_RESULT_CALLBACK, Callback).callback(callback).queueUsing(context);
	}
}
