/*
 * Downloads one file from a URL into the app's media folder, or the app's storage path for one
 * name, and unzips it there when the URL ends in a "zip" extension. Download progress goes out
 * with the file name in a bundle, and unzip progress arrives through the ZipArchiveListener
 * callback. The result is cancelled, succeeded or failed, and the last two carry the filename
 * argument.
 */
package com.pelrenix.htmlwrapper.command;

import android.os.Bundle;

import com.pelrenix.htmlwrapper.util.FileUtils;
import com.pelrenix.htmlwrapper.util.Log;
import com.peltadex.groundy.BasicGroundyCommand;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.util.DownloadUtils;

import java.io.File;

public abstract class DownloadCommand extends BasicGroundyCommand implements FileUtils.ZipArchiveListener {

    /**
     * Argument keys: the URL to fetch, the name whose last path segment becomes the local file
     * name, and a filename that is only echoed back in the result.
     */
    public static final String PARAM_URL = "com.groundy.example.param.URL";
    public static final String PARAM_NAME = "com.groundy.example.param.name";
    public static final String PARAM_FILENAME = "com.groundy.example.param.Filename";

    public static final String PARAM_RESULT_CALLBACK = "PARAM_RESULT_CALLBACK";

    public static final String PARAM_RESULT = "PARAM_RESULT";

    @Override
    protected TaskResult doInBackground() {

        // Read before the try so the failed result below can still report it.
        String filename = getStringArg(PARAM_FILENAME);

        try {
            String downloadUrl = getStringArg(PARAM_URL);
            String name = getStringArg(PARAM_NAME);

            String destinationFolderPath = FileUtils.getAppMediaLocation(getContext());

            // Only this exact name goes to the app storage path; every other name goes to the
            // media location.
            if ("index.rar".equals(name)) {
                destinationFolderPath = getApp().getStoragePath();
            }

            // getName() keeps only the last segment, so a name of "a/b/c.zip" is saved as c.zip
            // directly inside the destination folder.
            File destinationFile = new File(destinationFolderPath, new File(name).getName());

            Log.d("Try to load file: " + destinationFile.getName() + " " + destinationFile.getAbsolutePath());

            // Blocks until the download finishes.
            DownloadUtils.downloadFile(getContext(), downloadUrl, destinationFile, new DownloadUtils.DownloadProgressListener() {
                @Override
                public void onProgress(String fileName, int progress) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PARAM_RESULT, fileName);

                    updateProgress(progress, bundle);
                }
            });

            // Unzip runs before the quit check, so a quit request does not stop it.
            unzipMediaResources(destinationFolderPath, downloadUrl, name);

            if (isQuitting()) {
                Log.d("isQuitting()");
                return cancelled();
            } else {
                Log.d("succeeded()");
                return succeeded().add(PARAM_RESULT, filename);
            }
        } catch (Exception e) {
            Log.d("failed()");
            return failed()
                    .add(PARAM_RESULT, filename);
        }
    }

    /**
     * Called back by FileUtils.unzip, since this command is passed as the listener.
     */
    @Override
    public void onProgress(int percent) {
        updateProgress(percent);
    }

    private void unzipMediaResources(String destinationFolderPath, String downloadUrl, String name)
    {
        String[] split = downloadUrl.split("[/]+");
        split = split[split.length-1].split("[.]+");
        String extension = split[split.length-1];

        if ("zip".equals(extension))
        {
            FileUtils.unzip(destinationFolderPath, name, this);
        }
    }
}
