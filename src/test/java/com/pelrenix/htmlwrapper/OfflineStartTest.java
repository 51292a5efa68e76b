/*
 * Checks start-up when no content server answers: the launch falls back to mobile.html in the
 * app's files dir, with Manifest.js next to it, and a free-space check on external storage decides
 * whether a notice appears. Two launches run in order, first with too little space and then with
 * enough. The storage stats and the dialog shadow's latest-dialog record are reset between them,
 * so the second check sees only its own launch.
 */
package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void withoutTheServerTheBundledWebAppStartsAndWarnsOfLowStorage() {
        String external = Environment.getExternalStorageDirectory().getPath();
        // With the shadow's 4096-byte blocks, 10 available blocks are about 40 KB, far below the
        // 50 MB the notice asks for.
        ShadowStatFs.registerStats(external, 100, 10, 10);

        Activity first = AppHost.launch().get();
        AppHost.waitFor("the bundled mobile page", () -> AppHost.url(AppHost.web(first)).endsWith("/mobile.html"));
        assertEquals("file://" + first.getFilesDir() + "/mobile.html", AppHost.url(AppHost.web(first)));
        assertTrue(new File(first.getFilesDir(), "Manifest.js").exists());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("At least 50 MB of free storage is needed.", shadowOf(notice).getMessage().toString());
        // Manifest.js asks for no forced close: the notice's button only closes the notice
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal is handled on the main looper, so the looper is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());

        ShadowAlertDialog.reset();
        // 50000 blocks of 4096 bytes are about 204 MB, above the 50 MB limit.
        ShadowStatFs.registerStats(external, 100000, 50000, 50000);
        first.finish();
        Activity second = AppHost.launch().get();
        AppHost.waitFor("the bundled mobile page again", () -> AppHost.url(AppHost.web(second)).endsWith("/mobile.html"));
        assertNull("enough space: no notice", ShadowAlertDialog.getLatestAlertDialog());
    }
}
