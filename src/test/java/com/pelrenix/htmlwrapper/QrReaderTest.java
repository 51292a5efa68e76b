/*
 * Follows a qrreader request from the page to SimpleScannerActivity and back. The scanner is built
 * from the intent the launch started, and a QR code drawn into a preview frame is fed to the
 * scanner view. The decoded text must then reach the page's callback while the scanner finishes.
 * The frame is sized from the camera's own preview size, which is read once the preview is laid
 * out.
 */
package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrenix.htmlwrapper.activity.SimpleScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class QrReaderTest {

    @Test
    public void scannedCodeReachesThePageAndTheScannerCloses() throws Exception {
        Activity base = AppHost.launch().get();
        WebView web = AppHost.web(base);
        AppHost.waitFor("the page", () -> AppHost.url(web).endsWith(".html"));
        AppHost.navigate(base, "lfap://qrreader:cb");

        Intent started = shadowOf(base).getNextStartedActivity();
        assertEquals(SimpleScannerActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the scanner through create, start and resume.
        Activity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started).setup().get();
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // the camera opens on the view's own thread; its preview and view finder are then laid out
        AppHost.waitFor("the camera preview", () -> view.getChildCount() == 2 && view.getChildAt(1).getWidth() > 0);
        // The view keeps its camera in the mCamera field, and its preview size fixes the frame's
        // dimensions.
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Calling onPreviewFrame directly feeds one frame as if the camera had delivered it.
        view.onPreviewFrame(frame("TICKET-42", size.width, size.height), camera);
        AppHost.waitFor("the page's callback", () -> AppHost.url(web).equals("javascript:cb('TICKET-42')"));
        assertTrue(scanner.isFinishing());
    }

    /**
     * An NV21 preview frame with the code in its middle (the view rotates portrait frames about
     * it, and its framing rect is centred).
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // For a 640 x 480 preview: side 240, left 200, top 120, and a frame of 460800 bytes.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a luminance plane of width * height bytes followed by half as many chroma
        // bytes; only the luminance plane is drawn on, white except for the code's dark cells.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // A dark cell gets luminance 0 at row top + y, column left + x.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
