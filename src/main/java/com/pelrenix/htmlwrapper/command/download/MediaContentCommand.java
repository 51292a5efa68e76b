/*
 * Queues a DownloadCommand task with Groundy. The Id travels under PARAM_NAME and the Name under
 * PARAM_FILENAME, and the download itself is inherited.
 */
package com.pelrenix.htmlwrapper.command.download;

import android.content.Context;

import com.pelrenix.htmlwrapper.command.DownloadCommand;
import com.peltadex.groundy.Groundy;

public class MediaContentCommand extends DownloadCommand {
    public static void start(Context context, Object callback, String Url, String Id, String Name) {
        Groundy.create(MediaContentCommand.class).arg(PARAM_URL, Url)
        .arg(PARAM_NAME, Id).arg(PARAM_FILENAME, Name)
        .callback(callback).queueUsing(context);
    }
}
