package com.pelrenix.htmlwrapper;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrenix.htmlwrapper.activity.BaseActivity;
import com.pelrenix.htmlwrapper.activity.VideoPlayer;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinition;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinitionList;
import com.pelrenix.htmlwrapper.preference.PdfSettings;
import com.pelrenix.htmlwrapper.preference.SharedPreferences;
import com.pelrenix.htmlwrapper.util.FileUtils;
import com.pelrenix.pdf.PDFActivity;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.GroundyTask;
import com.peltadex.groundy.TaskResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.ContentServer;

/** Collateral sync (J3), files on demand (J4) and the PDF viewer (J5). */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

    /** Three pages: two take the page tree's 200 x 100, the last is 100 x 200. */
    private static final String PDF = "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages"
            + "/Kids[3 0 R 4 0 R 5 0 R]/Count 3/MediaBox[0 0 200 100]>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n"
            + "4 0 obj<</Type /Page/Parent 2 0 R>>endobj\n5 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 100 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    /**
     * A fresh folder for each test, so served content and written files never carry over from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;
    /**
     * The served media folder: tests put files here, and the app then downloads them into its own
     * media location.
     */
    private File media;
    /** Every URL the page was given, in order. */
    private final List<String> page = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        File content = folder.newFolder("content");
        // Both orientations are allowed and the index is start.html, the page that settled() waits
        // for.
        String device = "{\"allowPortrait\":1,\"allowLandscape\":1,\"index\":\"start.html\",\"videoPlayerMinimise\":\"Left\"}";
        AppHost.write(new File(content, "webapp/index.html"), "<h1>index</h1>");
        AppHost.write(new File(content, "webapp/start.html"), "<h1>start</h1>");
        AppHost.write(new File(content, "webapp/Manifest.js"), "{\"tablet\":" + device + ",\"mobile\":" + device + "}");
        media = new File(content, "media");
        media.mkdirs();
        // The server is started before any launch, so the app's start-up requests find it.
        server = new ContentServer(content, ContentServer.PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void collateralIsDownloadedInTheBackgroundButNotOnMobileDataWhenWifiOnlyIsAsked() throws Exception {
        // The archive holds one entry, inner.txt, so the check below can see that zips are
        // unpacked into the media folder.
        AppHost.write(new File(media, "one.txt"), "one");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(media, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("inner.txt"));
            zip.write(1);
        }
        BaseActivity first = start();
        // Each file the background sync fetched is reported to the page through
        // backgroundThreadCallback with true.
        assertTrue(page.toString(), page.contains(done("one.txt")) && page.contains(done("pack.zip")));
        File stored = new File(FileUtils.getAppMediaLocation(first));
        assertTrue("one.txt, and pack.zip unpacked", new File(stored, "one.txt").isFile()
                && new File(stored, "inner.txt").isFile());

        // Wi-Fi only is switched on and the network made mobile before a newer file appears, so
        // the second start has something it could fetch.
        AppHost.navigate(first, "lfap://downloadOverWifiOnly:true");
        shadowOf((ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        File two = new File(media, "two.txt");
        AppHost.write(two, "two");
        // Dates two.txt a minute ahead, so it is newer than anything fetched in the first run.
        two.setLastModified(System.currentTimeMillis() + 60000);
        // A second launch starts a new background sync while the mobile network stays active.
        first.finish();
        start();
        assertFalse("downloaded on mobile data", new File(stored, "two.txt").exists());
    }

    @Test
    public void filesOnDemandAreCheckedThenDownloadedAndOpened() throws Exception {
        BaseActivity activity = start();
        WebView web = AppHost.web(activity);
        // doesFileExist answers through the named callback with the file name and whether it is
        // stored locally; doc.pdf is not even on the server yet.
        AppHost.navigate(activity, "lfap://doesFileExist:doc.pdf:cb");
        assertEquals("javascript:cb('doc.pdf', false)", AppHost.url(web));
        AppHost.write(new File(media, "doc.pdf"), PDF);
        AppHost.write(new File(media, "clip.mp4"), "mp4");
        // The PDF and the clip reach the server only now, so opening them must download them
        // first.
        opens(activity, "doc.pdf", PDFActivity.class);
        AppHost.navigate(activity, "lfap://doesFileExist:doc.pdf:cb");
        // Once openFileOnDemand has fetched the file, the same check answers true.
        assertEquals("javascript:cb('doc.pdf', true)", AppHost.url(web));
        opens(activity, "clip.mp4", VideoPlayer.class);

        // A file the server lacks is reported as cb(false) instead of opening anything.
        AppHost.navigate(activity, "lfap://openFileOnDemand:none.pdf:cb");
        run(web, () -> AppHost.url(web).equals("javascript:cb(false)"));

        // two files asked for while the queue is busy are each fetched, a name outside Latin-1 too
        AppHost.write(new File(media, "a.txt"), "a");
        AppHost.write(new File(media, "b\u20ac.txt"), "b");
        // A second Hold keeps the queue busy, so both requests are queued behind it before the
        // release.
        Groundy.create(Hold.class).queueUsing(AppHost.context());
        AppHost.navigate(activity, "lfap://openFileOnDemand:a.txt:cb");
        AppHost.navigate(activity, "lfap://openFileOnDemand:b\u20ac.txt:cb");
        Hold.RELEASE.release();
        File stored = new File(FileUtils.getAppMediaLocation(activity));
        // The check reads the app's media folder, not the served one, so it holds only once both
        // requests have been downloaded.
        run(web, () -> new File(stored, "a.txt").isFile() && new File(stored, "b\u20ac.txt").isFile());
    }

    @Test
    public void aPdfWaitedForOpensInTheAskedOrientationAndReportsLowMemory() throws Exception {
        AppHost.write(new File(media, "doc.pdf"), PDF);
        AppHost.write(new File(media, "other.txt"), "other");
        // downloading() returns while the background sync still runs, so showPdf has to wait on
        // it.
        BaseActivity activity = downloading();
        // JSManager's listener call; the page's showPdfWithName sends a file not there yet to the on-demand path
        activity.showPdf("doc.pdf", "notFound");
        run(AppHost.web(activity), () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        // The viewer is opened for a result under CODE_PDF, which is how BaseActivity receives the
        // cancel sent below.
        assertEquals(BaseActivity.CODE_PDF, viewer.requestCode);
        assertTrue(new File(viewer.intent.getData().getPath()).isFile());
        // onLowMemory stores the low-memory flag and finishes; the result passed back next makes
        // BaseActivity show the low_memory alert.
        Robolectric.buildActivity(PDFActivity.class, viewer.intent).setup().get().onLowMemory();
        shadowOf(activity).receiveResult(viewer.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.low_memory),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Lets the first sync finish, so the next showPdfWithName finds doc.pdf stored and opens
        // it without waiting.
        run(AppHost.web(activity), () -> settled(activity));
        shadowOf(activity).getNextStartedActivity(); // the viewer opened above
        // The last field is the orientation, and landscape must reach PDFActivity's requested
        // orientation.
        AppHost.navigate(activity, "lfap://showPdfWithName:doc.pdf:x:y:landscape");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.intent.getData(), shown.getData());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE,
                Robolectric.buildActivity(PDFActivity.class, shown).setup().get().getRequestedOrientation());
    }

    @Test
    public void theViewerShowsAPdfAPageAtATimeAndRefusesAFileThatIsNotOne() throws Exception {
        AppHost.write(new File(media, "catalogue.pdf"), PDF);
        AppHost.write(new File(media, "broken.pdf"), "not a PDF");
        BaseActivity activity = start();
        PDFActivity viewer = viewer(activity, "catalogue.pdf");
        TextView label = viewer.findViewById(R.id.pageNumber);
        SeekBar slider = viewer.findViewById(R.id.pageSlider);
        ImageView shown = viewer.findViewById(R.id.page);
        assertEquals("1 / 3", label.getText().toString());
        assertEquals(2, slider.getMax());
        Bitmap first = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The width must be twice the height, because the first page keeps the page tree's 200 x
        // 100 aspect.
        assertEquals("200 x 100", first.getWidth(), 2 * first.getHeight());

        // setProgress fires the slider listener, which renders index 2, the third page.
        slider.setProgress(2);
        assertEquals("3 / 3", label.getText().toString());
        Bitmap last = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals("100 x 200", 2 * last.getWidth(), last.getHeight());

        // A file that is not a PDF makes the viewer finish during its own setup.
        assertTrue(viewer(activity, "broken.pdf").isFinishing());
        // The short form, with only a callback, still starts the viewer.
        AppHost.navigate(activity, "lfap://showPdfWithName:catalogue.pdf:cb");
        assertEquals(PDFActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This toast comes from broken.pdf's viewer; the catalogue intent above was only started,
        // never built.
        assertEquals(activity.getString(R.string.cannot_open_document), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAskedPdfJumpsTheQueueAndTheNewestMediaDateIsKept() throws Exception {
        BaseActivity activity = downloading();
        // doc.pdf is asked for before the media list arrives, so it has to move to the front of
        // the queue once the list comes in.
        activity.showPdf("doc.pdf", "notFound");
        MediaDefinitionList list = new MediaDefinitionList();
        // Each item is name:date, and every URL points under /missing/, so each download fails but
        // is still reported.
        for (String name : new String[] {"a.txt:3000", "b.txt:5000", "doc.pdf:4000"}) {
            String[] item = name.split(":");
            // Dates use the /Date(millis)/ form; 5000 is the newest of the three.
            list.add(new MediaDefinition().setFilename(item[0]).setId(item[0]).setDate("/Date(" + item[1] + ")/")
                    .setUrl(activity.getString(R.string.config_base_url) + "/missing/" + item[0]));
        }
        activity.onMetaMediaSuccess(list);
        // Three callbacks mean every item was tried, whatever its result.
        run(AppHost.web(activity), () -> page.stream().filter(url -> url.contains("Callback(")).count() == 3);
        // doc.pdf is reported first although it is last in the list, so it was fetched ahead of
        // a.txt and b.txt.
        assertEquals("javascript:backgroundThreadCallback('doc.pdf',false)",
                page.stream().filter(url -> url.contains("Callback(")).findFirst().get());
        // The kept date is the highest one, 5000, not the last one in the list, 4000.
        assertEquals("5000", new SharedPreferences(activity).getLastCollateralDate().get());
    }

    @Test
    public void pdfOrientationFollowsTheAskedValue() {
        // An empty or null value falls back to unspecified, the same as both.
        String[] asked = {"portrait", "landscape", "both", "", null};
        int[] orientation = {SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_UNSPECIFIED,
                SCREEN_ORIENTATION_UNSPECIFIED, SCREEN_ORIENTATION_UNSPECIFIED};
        for (int i = 0; i < asked.length; i++) {
            PdfSettings settings = new PdfSettings(asked[i]);
            assertEquals(asked[i], orientation[i], settings.getOrientation());
            // allowPortrait is false only for landscape, and allowLandscape is false only for
            // portrait.
            assertEquals(asked[i], orientation[i] != SCREEN_ORIENTATION_LANDSCAPE, settings.allowPortrait());
            assertEquals(asked[i], orientation[i] != SCREEN_ORIENTATION_PORTRAIT, settings.allowLandscape());
        }
    }

    /** Launches the app and runs it until its page is shown and the background download is over. */
    private BaseActivity start() throws InterruptedException {
        BaseActivity activity = launch();
        run(AppHost.web(activity), () -> settled(activity));
        return activity;
    }

    /** Launches the app and runs it until its background download has begun. */
    private BaseActivity downloading() throws InterruptedException {
        BaseActivity activity = launch();
        run(AppHost.web(activity), activity::IsDownloadingCollateral);
        return activity;
    }

    /** Launches the app with its task queue held, so that run() sees each of its steps. */
    private BaseActivity launch() {
        page.clear();
        // The Hold queued first keeps the app's tasks from running until the release below, after
        // setup has returned.
        Groundy.create(Hold.class).queueUsing(AppHost.context());
        BaseActivity activity = AppHost.<BaseActivity>launch().get();
        // Releasing after setup leaves the start-up work for run() to step through.
        Hold.RELEASE.release();
        return activity;
    }

    /** Holds the app's task queue while it starts, so that the test can follow it a step at a time. */
    public static class Hold extends GroundyTask {
        /**
         * It starts with no permits, so each Hold blocks until one release is made for it.
         */
        static final Semaphore RELEASE = new Semaphore(0);

        @Override
        protected TaskResult doInBackground() {
            // Uninterruptible, so the hold ends only through a release.
            RELEASE.acquireUninterruptibly();
            return succeeded();
        }
    }

    private boolean settled(BaseActivity activity) {
        // Both parts are needed, because the page can reach start.html while the sync still runs,
        // or the sync can end first.
        return page.stream().anyMatch(url -> url.endsWith("/start.html")) && !activity.IsDownloadingCollateral();
    }

    private void opens(BaseActivity activity, String name, Class<? extends Activity> viewer) throws Exception {
        AppHost.navigate(activity, "lfap://openFileOnDemand:" + name + ":cb");
        // The progress dialog showing means the waiting task has begun.
        run(AppHost.web(activity), () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(500); // as on a slow network, the waiting task spins while the main thread is busy
        run(AppHost.web(activity), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        // The intent must point at the app's local copy, not at the served file.
        assertEquals(new File(FileUtils.getAppMediaLocation(activity), name).getPath(), intent.getData().getPath());
        assertTrue(new File(intent.getData().getPath()).isFile());
    }

    private PDFActivity viewer(BaseActivity activity, String name) {
        AppHost.navigate(activity, "lfap://showPdfWithName:" + name + ":x:y:both");
        // Builds the started intent into a real PDFActivity, so its views can be read after
        // onCreate.
        return Robolectric.buildActivity(PDFActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static String done(String name) {
        // The page callback for a file the background sync fetched successfully.
        return "javascript:backgroundThreadCallback('" + name + "',true)";
    }

    /** Runs the main looper a message at a time, noting each URL the page is given, until done holds. */
    private void run(WebView web, BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Fails with the URL history, so a timeout shows how far the page got.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the page got " + page);
            }
            // When the looper is idle, this sleeps briefly so background threads can post more
            // work.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            String url = AppHost.url(web);
            // Only a change of URL is recorded, so the same URL given twice in a row appears once.
            if (page.isEmpty() || !page.get(page.size() - 1).equals(url)) {
                page.add(url);
            }
        }
    }
}
