/*
 * Queues this command with Groundy, carrying the URL and a name as task arguments; all of the
 * download work comes from the inherited DownloadCommand.
 */
package com.pelrenix.htmlwrapper.command.download;

import android.content.Context;

import com.pelrenix.htmlwrapper.command.DownloadCommand;
import com.peltadex.groundy.Groundy;

public class IndexContentCommand extends DownloadCommand {
    public static void start(Context context, Object callback, String Url, String name) {
        Groundy.create(IndexContentCommand.class).arg(PARAM_URL, Url)
        .arg(PARAM_NAME, name).callback(callback).queueUsing(context);
    }
}
