package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private Activity base;
    private WebView web;

    @Before
    public void start() {
        // FileProvider caches its roots statically; each Robolectric test has its own files dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        base = AppHost.launch().get();
        web = AppHost.web(base);
        AppHost.waitFor("the page", () -> AppHost.url(web).endsWith(".html"));
    }

    @Test
    public void photosFromCameraAndGalleryReachThePage() throws Exception {
        IntentForResult camera = ask("choosePhotoCamera:cb", 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 x 48 photo fits 1024 x 768 at scale 16, so the page gets width 1024.
        assertEquals(1024, answer(camera, shoot(output)));

        IntentForResult gallery = ask("choosePhotoGallery:cb", 2);
        Intent offered = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", offered.getType());
        // The 40 x 30 pick comes back at its own width of 40, not enlarged like the camera photo.
        assertEquals(40, answer(gallery, picked()));

        IntentForResult chooser = ask("pickupPicture:cb", 3);
        // The chooser offers the camera intent as its first initial intent, and that intent's
        // output Uri is where the photo must be written.
        Intent cameraOffered = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The same chooser request is answered twice: no data means the camera photo, and a data
        // Uri means the gallery pick.
        assertEquals(1024, answer(chooser, shoot(cameraOffered.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        assertEquals(40, answer(chooser, picked()));

        // A camera or saved argument skips the chooser and starts the camera or gallery request
        // directly, with their own request codes.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask("pickupPicture:cb:camera", 1).intent.getAction());
        assertEquals("image/*", ((Intent) ask("pickupPicture:cb:saved", 2).intent
                .getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The photo is stored under files/Pictures by the last segment of the output Uri, and
        // removePhoto deletes it by that name.
        File photo = new File(base.getFilesDir(), "Pictures/" + output.getLastPathSegment());
        assertTrue(photo.exists());
        AppHost.navigate(base, "lfap://removePhoto:cb:" + photo.getName());
        assertFalse(photo.exists());
    }

    @Test
    public void chooserAnswerIsTheCameraOnlyForTheCaptureAction() throws Exception {
        IntentForResult chooser = ask("pickupPicture:cb", 3);
        Intent cameraOffered = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shoot(cameraOffered.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // An answer whose action is ACTION_IMAGE_CAPTURE is still read as the camera photo, while
        // GET_CONTENT with a Uri is read as the pick.
        assertEquals(1024, answer(chooser, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)));
        assertEquals(40, answer(chooser, picked().setAction(Intent.ACTION_GET_CONTENT)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the default mode makes a bitmap of any bytes
    public void aPortraitPhotoKeepsItsShapeAndAPickThatIsNoPictureIsPassedOver() throws Exception {
        IntentForResult camera = ask("choosePhotoCamera:cb", 1);
        shoot(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(48, 64));
        // 48 x 64 scales by min(1024/48, 768/64) = 12, giving 576 x 768.
        assertEquals("48 x 64 fitted into 1024 x 768", 576, answer(camera, null));

        IntentForResult gallery = ask("choosePhotoGallery:cb", 2);
        shadowOf(base).receiveResult(gallery.intent, Activity.RESULT_OK, picked("not a picture".getBytes()));
        // Bytes that do not decode as a picture give no callback, so the URL stays at about:blank
        // from the last answer.
        assertFalse(AppHost.url(web).startsWith("javascript:cb("));
    }

    private IntentForResult ask(String action, int requestCode) {
        AppHost.navigate(base, "lfap://" + action);
        // Takes the next intent started for a result and checks that it used the expected request
        // code.
        IntentForResult started = shadowOf(base).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * The camera app: writes a photo into the file the output Uri names (files-path "Pictures/"
     * shared as "pictures"); answers with no data.
     */
    private Intent shoot(Uri output) throws Exception {
        return shoot(output, picture(64, 48));
    }

    private Intent shoot(Uri output, byte[] photo) throws Exception {
        // The output Uri must use the app's file provider with the pictures root. Returning null
        // gives the result no data, as with a camera that writes to EXTRA_OUTPUT.
        assertEquals("content://com.pelrenix.htmlwrapper.fileprovider/pictures", output.toString()
                .substring(0, output.toString().lastIndexOf('/')));
        Files.write(new File(base.getFilesDir(), "Pictures/" + output.getLastPathSegment()).toPath(), photo);
        return null;
    }

    /** The gallery app: answers with a content Uri of a 40x30 picture. */
    private Intent picked() {
        return picked(picture(40, 30));
    }

    private Intent picked(byte[] picture) {
        // The resolver shadow serves these bytes for this Uri, so the picture can be read through
        // the content resolver.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(base.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        return new Intent().setData(uri);
    }

    /** Answers the request; returns the width of the PNG the page's callback got. */
    private int answer(IntentForResult request, Intent data) throws Exception {
        shadowOf(base).receiveResult(request.intent, Activity.RESULT_OK, data);
        String url = AppHost.url(web);
        assertTrue(url, url.startsWith("javascript:cb('") && url.endsWith("')"));
        // javascript:cb(' is 15 characters and the closing ') is two, so the substring is the
        // base64 payload alone.
        byte[] png = Base64.decode(url.substring(15, url.length() - 2), Base64.DEFAULT);
        // The first four bytes must be the PNG signature.
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        int width = ImageIO.read(new ByteArrayInputStream(png)).getWidth();
        // Clearing the URL after each read keeps a later check from seeing an older callback.
        web.loadUrl("about:blank");
        return width;
    }

    private static byte[] picture(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank ARGB bitmap compressed as JPEG at quality 90 gives real image bytes of the
        // wanted size.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }
}
