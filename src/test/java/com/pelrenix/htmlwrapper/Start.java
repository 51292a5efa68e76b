package com.pelrenix.htmlwrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import stub.ContentServer;

/**
 * Starts the app as a user would (README: mvn -q test -Dtest=Start): the stand-in server on the
 * sample content of stubs/sample, then the launcher activity; plays the host's part until the app
 * is idle and prints what the screen shows. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.PageWebView.class)
public class Start {

    /** As in a real WebView, a javascript: URL runs in the page and leaves the page's URL as it is. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Stays empty until the first non-javascript URL is loaded.
         */
        String page = "";
        final StringBuilder scripts = new StringBuilder();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                scripts.append("\n        ").append(url);
            } else {
                page = url;
            }
            // The base shadow still records every URL, so the tests' URL checks keep working with
            // this shadow.
            super.loadUrl(url);
        }
    }

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(new File("stubs/sample"), ContentServer.PORT).start();
        try {
            Activity activity = AppHost.launch().get();
            String shown = "";
            // Runs until the screen has stayed unchanged for 3 s, or until 60 s have passed in
            // all.
            long stableSince = System.currentTimeMillis();
            long end = stableSince + 60000;
            while (System.currentTimeMillis() - stableSince < 3000 && System.currentTimeMillis() < end) {
                // Runs the main-thread work posted so far; the sleep gives background threads time
                // to post more.
                shadowOf(Looper.getMainLooper()).idle();
                String now = screen(activity);
                if (!now.equals(shown)) {
                    shown = now;
                    stableSince = System.currentTimeMillis();
                }
                Thread.sleep(50);
            }
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }

    private static String screen(Activity activity) {
        PageWebView web = Shadow.extract(AppHost.web(activity));
        // The latest dialog may already be dismissed, so its message is shown only while it is
        // showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return "title:  " + activity.getTitle()
                + "\nweb:    " + web.page
                + "\npage was told:" + web.scripts
                + "\ndialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage() : "-")
                + "\ntoast:  " + (ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : "-");
    }
}
