package com.pelrenix.htmlwrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelrenix.htmlwrapper.controller.JSManager;
import com.pelrenix.htmlwrapper.util.NotificationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: starts the app as the launcher does, runs the main looper while the
 * queued tasks work, and reads what the page was given.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Context context() {
        // The Robolectric application of the current test.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the manifest names as launcher, as a fresh process would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        // Static singletons would survive from a previous test in the same JVM. Clearing them
        // makes each launch start fresh.
        reset(JSManager.class, "jsInstance");
        reset(NotificationUtils.class, "instance");
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        try {
            Class<T> activity = (Class<T>) Class.forName(launcher.getComponent().getClassName());
            // setup() runs create, start, resume and visible, as a real launch does.
            return Robolectric.buildActivity(activity, launcher).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs everything queued on the main thread; the sleep below lets background threads
            // move on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String url(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // "" before any load, so callers compare without a null check.
        return url == null ? "" : url;
    }

    /** The page navigates to url, as a tap on a link does; returns the last URL the WebView was given. */
    public static String navigate(Activity activity, String url) {
        WebView web = web(activity);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return url(web);
    }

    public static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.web);
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        // Creates missing parent folders first.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            // Static fields only. A renamed field fails the test instead of going unnoticed.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
