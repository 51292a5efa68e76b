/*
 * Checks that the app, launched against a local ContentServer that serves a webapp folder, shows
 * the page that Manifest.js names for the device class, and that a later start reuses what the
 * first one stored. Before each test, startServer writes index, phone and pad pages and the
 * manifest into a temporary content folder, and stopServer shuts the server down afterwards. With
 * the default configuration phone.html is expected, and with the "large" qualifier pad.html is
 * expected.
 */
package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpSyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        File content = folder.newFolder("content");
        AppHost.write(new File(content, "webapp/index.html"), "<h1>index</h1>");
        AppHost.write(new File(content, "webapp/phone.html"), "<h1>phone</h1>");
        AppHost.write(new File(content, "webapp/pad.html"), "<h1>pad</h1>");
        AppHost.write(new File(content, "webapp/Manifest.js"), "{\"tablet\":{\"allowPortrait\":1,\"allowLandscape\":1,"
                + "\"index\":\"pad.html\",\"videoPlayerMinimise\":\"Right\"},\"mobile\":{\"allowPortrait\":1,"
                + "\"allowLandscape\":1,\"index\":\"phone.html\",\"videoPlayerMinimise\":\"Left\"}}");
        server = new ContentServer(content, ContentServer.PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartDownloadsTheWebAppAndASecondStartReusesIt() {
        Activity first = AppHost.launch().get();
        AppHost.waitFor("the mobile page", () -> AppHost.url(AppHost.web(first)).endsWith("/phone.html"));
        File storage = first.getFilesDir();
        // The page is loaded from the activity's files directory rather than from the server, so
        // the first start must have stored the web app locally.
        assertEquals("file://" + storage.getPath() + "/phone.html", AppHost.url(AppHost.web(first)));

        File archive = new File(storage, "index.rar");
        // Deleting the archive before the second start makes any new download visible: if the
        // second start fetched index.rar again, the file would exist at the final check.
        archive.delete();
        first.finish();
        Activity second = AppHost.launch().get();
        AppHost.waitFor("the mobile page again", () -> AppHost.url(AppHost.web(second)).endsWith("/phone.html"));
        assertFalse("nothing downloaded", archive.exists());
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletGetsTheTabletPage() {
        Activity activity = AppHost.launch().get();
        AppHost.waitFor("the tablet page", () -> AppHost.url(AppHost.web(activity)).endsWith("/pad.html"));
    }
}
