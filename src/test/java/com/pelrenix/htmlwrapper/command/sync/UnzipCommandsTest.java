/*
 * Runs UnzipCommand and UnzipLocalCommand on the same archives and checks that both report to a
 * handler activity through the Groundy OnSuccess and OnFailure annotations. Each test loops twice
 * in fresh temporary folders: run 0 uses UnzipCommand and run 1 uses UnzipLocalCommand. The Screen
 * handler stores the PARAM_RESULT value or sets its failed flag, and the tests poll those fields
 * with AppHost.waitFor.
 */
package com.pelrenix.htmlwrapper.command.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelrenix.htmlwrapper.AppHost;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipCommandsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The commands report to a screen, as they do to BaseActivity. */
    public static class Screen extends Activity {
        String index;
        boolean failed;

        @OnSuccess({ UnzipCommand.class, UnzipLocalCommand.class })
        public void onUnzipped(@Param("PARAM_RESULT") String result) {
            index = result;
        }

        @OnFailure({ UnzipCommand.class, UnzipLocalCommand.class })
        public void onFailed() {
            failed = true;
        }
    }

    @Test
    public void bothKeepTheFirstIndexAndSkipEntriesOutsideTheFolder() throws Exception {
        for (int run = 0; run < 2; run++) {
            File location = folder.newFolder("app" + run);
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(location, "web.zip")))) {
                // The archive holds a root index.html, a sub/ folder entry with a second
                // index.html, css/site.css whose folder has no entry of its own, and
                // ../escaped.txt, which points above the target folder. Each entry's content is
                // its own name.
                for (String name : new String[] { "index.html", "sub/", "sub/index.html", "css/site.css", "../escaped.txt" }) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(name.getBytes());
                    zip.closeEntry();
                }
            }
            Screen handler = unzip(run, location);
            AppHost.waitFor("the unzip", () -> handler.index != null);

            // The root index.html is the one reported, even though sub/index.html is written as
            // well.
            assertEquals("file://" + location.getPath() + "/index.html", handler.index);
            assertTrue(new File(location, "sub/index.html").exists());
            assertTrue("a file whose folder has no entry of its own", new File(location, "css/site.css").exists());
            // Had the ../ entry been followed, escaped.txt would land in the temporary root, one
            // level above location.
            assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        }
    }

    @Test
    public void bothReportABrokenArchiveAsAFailure() throws Exception {
        for (int run = 0; run < 2; run++) {
            File location = folder.newFolder("broken" + run);
            AppHost.write(new File(location, "web.zip"), "not a zip");
            Screen handler = unzip(run, location);
            // The wait ends on either outcome, so a wrong success fails the assertion at once
            // instead of timing out.
            AppHost.waitFor("the failure", () -> handler.failed || handler.index != null);
            assertTrue(handler.failed);
        }
    }

    private static Screen unzip(int run, File location) {
        // setup() leaves the Screen as a running activity that is not finishing; Groundy's
        // Delivery drops results for any other handler unless allowNonUiCallbacks was set.
        Screen handler = Robolectric.buildActivity(Screen.class).setup().get();
        if (run == 0) {
            UnzipCommand.start(AppHost.context(), handler, location.getPath(), "web.zip");
        } else {
            UnzipLocalCommand.start(AppHost.context(), handler, location.getPath(), "web.zip");
        }
        return handler;
    }
}
