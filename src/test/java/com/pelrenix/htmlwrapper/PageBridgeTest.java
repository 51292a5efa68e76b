package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.pelrenix.htmlwrapper.activity.WebAppInterface;
import com.pelrenix.htmlwrapper.util.SimpleCryptography;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns once the WebView's URL ends with the given path, such as "/mobile.html"; the first
     * argument to waitFor names what is awaited.
     */
    private static Activity start(String page) {
        Activity activity = AppHost.launch().get();
        AppHost.waitFor(page, () -> AppHost.url(AppHost.web(activity)).endsWith(page));
        return activity;
    }

    /**
     * Fetches the object the activity registered in the WebView under the JavaScript name
     * "Android", so tests can call the bridge's methods as the page would.
     */
    private static WebAppInterface android(Activity activity) {
        return (WebAppInterface) shadowOf(AppHost.web(activity)).getJavascriptInterface("Android");
    }

    @Test
    public void deviceInfoReachesThePage() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(-1.25);
        Context context = AppHost.context();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network, whose type name is what the page is
        // told.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the name unset
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Activity app = start("/mobile.html");

        // The selector's last part, cb, names the page function that gets the result; the last
        // known GPS location reaches it as a JSON string inside the quotes.
        assertEquals("javascript:cb('{\"latitude\":52.5,\"longitude\":-1.25}')", AppHost.navigate(app, "lfap://passLocationInCallback:cb"));
        assertEquals("javascript:net('WIFI')", AppHost.navigate(app, "lfap://networkConnection:net"));
        // With no active network the page is told None rather than getting an error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("javascript:net('None')", AppHost.navigate(app, "lfap://networkConnection:net"));
        assertEquals("javascript:v('7')", AppHost.navigate(app, "lfap://getVersionNumber:v"));
        // The interface method gives the same version directly, without a callback.
        assertEquals("7", android(app).getVersionNumber());
    }

    @Test
    public void pageStorageGivesValuesBack() throws Exception {
        Activity app = start("/mobile.html");
        AppHost.navigate(app, "lfap://saveValueForKey:colour:blue");
        String stored = HTMLWrapperApplication.get().getPreferences().getString("colour");
        // The preference holds an encrypted form seeded by config_app_id, not the plain text.
        assertNotEquals("blue", stored);
        assertEquals("blue", SimpleCryptography.decrypt(app.getString(R.string.config_app_id), stored));
        assertEquals("javascript:cb('blue')", AppHost.navigate(app, "lfap://getValueForKeyInCallback:cb:colour"));
        // Only the colon after the key separates key from value, so a value with colons of its
        // own, like this URL, is kept whole.
        AppHost.navigate(app, "lfap://saveValueForKey:link:http://example.org/a:b");
        assertEquals("javascript:cb('http://example.org/a:b')", AppHost.navigate(app, "lfap://getValueForKeyInCallback:cb:link"));

        android(app).sendDataToStorage("size", "large");
        assertEquals("large", android(app).getDataFromStorage("size"));
    }

    @Test
    public void navigationActions() {
        Activity app = start("/mobile.html");
        // Landscape follows the sensor, so either landscape side is allowed, while portrait is
        // fixed.
        AppHost.navigate(app, "lfap://setLandscapeCallback:cb");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
        AppHost.navigate(app, "lfap://setPortraitCallback:cb");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());

        // Everything after openNativeApp:, query included, becomes the data of an ACTION_VIEW
        // intent.
        AppHost.navigate(app, "lfap://openNativeApp:https://example.org/a?b=c");
        assertView(app, "https://example.org/a?b=c");
        android(app).openURL("geo:0,0?q=here");
        assertView(app, "geo:0,0?q=here");
        // a link off the web app opens in the browser, away from the page's bridge
        String page = AppHost.url(AppHost.web(app));
        // The returned URL is the page's own, so the WebView did not load the link itself.
        assertEquals(page, AppHost.navigate(app, "https://example.org/elsewhere"));
        assertView(app, "https://example.org/elsewhere");
        // a selector without its callback part is passed over
        assertEquals(page, AppHost.navigate(app, "lfap://getVersionNumber"));

        // The mailto address, subject, body and cc parameters become SEND extras, and the SEND
        // intent is wrapped in a chooser.
        AppHost.navigate(app, "mailto:ann@example.org?subject=Hi&body=Text&cc=bob@example.org");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"ann@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"bob@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));

        // tel: opens the dialler with the number as data instead of placing the call.
        AppHost.navigate(app, "tel:5551234");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        String root = "file://" + app.getFilesDir().getPath() + "/index.html";
        // The root is index.html in the files dir even though mobile.html is shown, and the
        // selector's argument becomes the fragment.
        assertEquals(root + "#home", AppHost.navigate(app, "lfap://redirectToRoot:home"));

        android(app).showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        WebView web = AppHost.web(app);
        // With a.html, b.html and c.html in history, back steps the WebView to b.html rather than
        // closing the activity.
        for (String entry : new String[] {"a.html", "b.html", "c.html"}) {
            shadowOf(web).pushEntryToHistory(entry);
        }
        app.onBackPressed();
        assertEquals("b.html", web.getOriginalUrl());
    }

    /**
     * Takes the next started intent off the activity's queue, so each call must follow the step
     * that started it.
     */
    private static void assertView(Activity app, String url) {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void storageRefusesWhatItDidNotEncrypt() throws Exception {
        String seed = "com.pelrenix.htmlwrapper";
        // Encryption depends on the seed: a different seed, or text that encrypt never produced,
        // makes decrypt throw.
        String secret = SimpleCryptography.encrypt(seed, "blue");
        assertThrows(Exception.class, () -> SimpleCryptography.decrypt("another.app", secret));
        assertThrows(Exception.class, () -> SimpleCryptography.decrypt(seed, "thisIsPlainTextThatWasNeverEncryptedHere0000"));

        Activity app = start("/mobile.html");
        // a key never saved: decrypting "" fails, the page is given null and the app goes on
        assertEquals("javascript:cb(null)", AppHost.navigate(app, "lfap://getValueForKeyInCallback:cb:missing"));
    }

    @Test
    public void aScreenMadeAnewGetsThePagesAnswers() {
        // Keeps the controller so the same activity can be recreated, as on a configuration
        // change; the new instance must still answer the page's calls.
        ActivityController<Activity> controller = AppHost.launch();
        AppHost.waitFor("the page", () -> AppHost.url(AppHost.web(controller.get())).endsWith("/mobile.html"));
        Activity again = controller.recreate().get();
        assertEquals("javascript:v('7')", AppHost.navigate(again, "lfap://getVersionNumber:v"));
    }

    /**
     * One display mode of Manifest.js: both orientations allowed and phone.html as the page to
     * open.
     */
    private static final String PAGE = "{\"allowPortrait\":1,\"allowLandscape\":1,\"index\":\"phone.html\","
            + "\"videoPlayerMinimise\":\"Left\"}";

    @Test
    public void navigationFallbacks() throws Exception {
        File content = folder.newFolder("content");
        AppHost.write(new File(content, "webapp/index.html"), "<h1>index</h1>");
        AppHost.write(new File(content, "webapp/phone.html"), "<h1>phone</h1>");
        // Served content whose navigation block turns off the back button and names onBack as the
        // script to run on back.
        AppHost.write(new File(content, "webapp/Manifest.js"), "{\"tablet\":" + PAGE + ",\"mobile\":" + PAGE
                + ",\"navigation\":{\"disableBackButton\":1,\"backButtonEvent\":\"onBack\"}}");
        // The server is needed only while the page loads; the finally block stops it even if
        // loading fails, and the rest of the test uses the loaded activity.
        ContentServer server = new ContentServer(content, ContentServer.PORT).start();
        Activity app;
        try {
            app = start("/phone.html");
        } finally {
            server.stop();
        }
        // With disableBackButton set, back runs the page's onBack function instead of going back
        // or closing.
        app.onBackPressed();
        assertEquals("javascript:onBack()", AppHost.url(AppHost.web(app)));

        // checkActivities(true) makes starting an activity fail when nothing matches the intent,
        // so the unknown schemes below reach the app's no-handler toast.
        shadowOf(app.getApplication()).checkActivities(true);
        AppHost.navigate(app, "lfap://openNativeApp:nothing:here");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application can handle this request"));
        // Reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        android(app).openURL("nothing:there");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No application can handle this request"));
    }
}
