/*
 * Follows a push token from registration to the server and the page, a received message to a
 * tapped notification, and unregistration back to the server. A served Manifest.js with one page
 * lets the activity load, and the finally block stops the server. Each push step broadcasts the
 * push service's intent, lets the main looper deliver it, and then runs the service the receiver
 * started. The steps depend on each other, so they run in this order, and each one waits on the
 * server or the notification manager.
 */
package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelrenix.htmlwrapper.activity.BaseActivity;
import com.pelrenix.htmlwrapper.activity.WebAppInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tokenReachesServerAndPageMessageNotifiesUnregistrationDropsToken() throws Exception {
        File content = folder.newFolder("content");
        String mode = "{\"index\":\"i.html\",\"videoPlayerMinimise\":\"Left\"}";
        AppHost.write(new File(content, "webapp/i.html"), "<h1>i</h1>");
        AppHost.write(new File(content, "webapp/Manifest.js"), "{\"tablet\":" + mode + ",\"mobile\":" + mode + "}");
        ContentServer server = new ContentServer(content, ContentServer.PORT).start();
        try {
            Activity activity = AppHost.launch().get();
            WebView web = AppHost.web(activity);
            AppHost.waitFor("the page", () -> AppHost.url(web).endsWith(".html"));
            Application app = activity.getApplication();
            // Launching asks the push service to register, with the sender id taken from
            // config_push_app_id.
            Intent request = shadowOf(app).getNextStartedService();
            assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
            assertEquals(app.getString(R.string.config_push_app_id), request.getStringExtra("sender"));

            // The registration id is sent to the server and kept in preferences; waitFor polls
            // until the server lists the token.
            push(app, new Intent(REGISTRATION).putExtra("registration_id", "token-1"));
            AppHost.waitFor("the token at the server", () -> server.tokens().contains("token-1"));
            assertEquals("token-1", HTMLWrapperApplication.get().getPreferences().pushToken().get());
            AppHost.navigate(activity, "lfap://sendDeviceTokenToCallback:cb");
            assertTrue(AppHost.url(web), AppHost.url(web).startsWith("javascript:cb(") && AppHost.url(web).contains("token-1"));
            // The page's bridge gives the same token as its device id.
            assertEquals("token-1", ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).getDeviceId());

            // A RECEIVE message with title and message extras becomes one notification that uses
            // them as title and text.
            push(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News").putExtra("message", "Hello"));
            ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            AppHost.waitFor("the notification", () -> notifications.size() == 1);
            Notification notification = notifications.getAllNotifications().get(0);
            assertEquals("News", shadowOf(notification).getContentTitle());
            assertEquals("Hello", shadowOf(notification).getContentText());
            // Sending the notification's content intent starts BaseActivity.
            notification.contentIntent.send();
            assertEquals(BaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // An unregistered extra naming this package makes the service drop the token at the
            // server.
            push(app, new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
            AppHost.waitFor("the token dropped at the server", () -> server.tokens().isEmpty());
        } finally {
            server.stop();
        }
    }

    /** The device's push service broadcasts to the app; the service the receiver starts is run. */
    private static void push(Application app, Intent intent) {
        // The category is the package name, so the app's receiver matches the broadcast. Idling
        // the looper delivers it, and the service it starts is only queued, so it is built here
        // and given one start command.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }
}
