/*
 * Builds the common base screen that the other activities extend, with progress-bar helpers, alert
 * dialogs, a last-known location lookup and stream-to-byte-array helpers. It also handles picked
 * or captured photos: onActivityResult routes request codes 1, 2 and 3 to a decoder. Each decoded
 * image is re-encoded as PNG, Base64-encoded on a single line, and passed to
 * JSManager.showLoadedPhotoCallback. Camera photos are found through a URI string kept in the app
 * preferences and are scaled to fit 1024 x 768. Gallery photos are read from the result intent's
 * data URI and are not scaled.
 */
package com.pelrenix.htmlwrapper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.pelrenix.htmlwrapper.GCMIntentService;
import com.pelrenix.htmlwrapper.HTMLWrapperApplication;
import com.pelrenix.htmlwrapper.controller.JSManager;
import com.pelrenix.htmlwrapper.preference.SharedPreferences;
import com.pelrenix.htmlwrapper.util.GPSUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * Basic activity with some default useful methods
 */
public class BasicActivity extends FragmentActivity {
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Grab app object
     */
    protected HTMLWrapperApplication app;

    /**
     * Get application instance
     */
    public HTMLWrapperApplication getApp() {
        return app;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any subclass can read app from onCreate onward, but only after calling super.onCreate,
        // because this is where it is set.
        app = HTMLWrapperApplication.get();

        // Runs on every creation of this activity or a subclass, using the application context
        // rather than the activity.
        GCMIntentService.register(getApplicationContext());
    }
    
    /**
     * Hide progress bar
     */
    public void hideProgress() {
        setProgressBarIndeterminateVisibility(false);
        setProgressBarVisibility(false);
    }
    
    /**
     * Update progress bar
     */
    public void updateProgress(int percent) {
        // Maps a 0–100 percentage onto the window progress range of 0–10000; for example, 50
        // becomes 5000, which is half full.
        int progress = percent * 100;
        setProgress(progress);
    }
    
    /**
     * Update progress bar with size
     */
    public void updateSubProgress(int percent) {
    }

    /**
     * Simple notification.
     * 
     * @param text Content text to display
     */
    protected void notifyUser(String text) {
        new AlertDialog.Builder(this)
                .setTitle("Notification")
                .setMessage(text)
                .setPositiveButton(android.R.string.yes, null).show();
    }

    /**
     * When forceClose is true, pressing OK ends the whole process with System.exit(0) rather than
     * just finishing this activity; otherwise OK only closes the dialog.
     */
    protected void notifyUserForceClose(String text, Boolean forceClose) {
        new AlertDialog.Builder(this)
                .setTitle("Notification")
                .setMessage(text)
                .setPositiveButton(android.R.string.yes, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (forceClose) {
                            System.exit(0);
                        }
                    }
                })
                .show();

    }

    /**
     * Show progress with text title
     */
    public void showProgress(int title) {
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        setTitle(title);
    }

    /**
     * Show progress with a formatted title
     */
    public void showProgress(int title, int current, int total) {
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        // The title string resource is used as a format string with current and total as its
        // arguments, so 2 and 5 fill a pattern such as "%1$d of %2$d".
        setTitle(getString(title, current, total));
    }

    /**
     * Get current location
     * @return LatLng Object
     */
    public GPSUtils.LatLng getLocation() {

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // An empty Criteria places no requirements, and passing false lets getBestProvider pick a
        // provider even if it is disabled.
        Criteria criteria = new Criteria();
        String bestProvider = locationManager
                .getBestProvider(criteria, false);
        // Returns the cached fix without waiting for a new one, so it can be stale or null.
        Location location = locationManager.getLastKnownLocation(bestProvider);

        GPSUtils.LatLng latLng = null;
        try {

            // A null location throws here, and the catch below turns that into a null return, so
            // callers must check for null.
            Double lat = location.getLatitude();
            Double lon = location.getLongitude();

             latLng = new GPSUtils.LatLng(lat, lon);
            
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return latLng;
    }

    /**
     * Simple dialog fragment
     */
    public static class ErrorDialogFragment extends DialogFragment {
        private Dialog mDialog = null;
 
        /**
         * Set dialog
         */
        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }
 
        /**
         * Callback when dialog created
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return mDialog;
        }
    }


    /**
     * Reads the whole file into memory in 8 KB chunks. It returns null on any IOException,
     * including a missing file, and returns an empty array for an empty file.
     */
    public static byte[] convertFileToByteArray(File f)
    {
        byte[] byteArray = null;
        // Try-with-resources closes the file stream whether the read succeeds or fails.
        try (InputStream inputStream = new FileInputStream(f))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024*8];
            int bytesRead =0;

            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Works like convertFileToByteArray but leaves the given stream open, so the caller still owns
     * it and must close it; it returns null on a read error.
     */
    public static byte[] convertStreamToByteArray(InputStream f)
    {
        byte[] byteArray = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024*8];
            int bytesRead =0;

            while ((bytesRead = f.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * These request codes must match the codes used when the camera, gallery or chooser intents
     * are started, because onActivityResult dispatches on them.
     */
    private final int PICTURE_TAKEN_FROM_CAMERA = 1;
    private final int PICTURE_TAKEN_FROM_GALLERY = 2;
    private final int PICTURE_CHOOSER = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case(PICTURE_TAKEN_FROM_CAMERA):

                if(resultCode == RESULT_OK)
                {
                    // The camera result is read from the file recorded in preferences, not from
                    // the result intent.
                    CameraResult();
                }
                break;
            case(PICTURE_TAKEN_FROM_GALLERY):

                if(resultCode==RESULT_OK)
                {
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    try (InputStream ist = getContentResolver().openInputStream(data.getData())) {
                        // decodeStream returns null for content that is not an image, and the code
                        // turns that into an IOException so that it ends up in the same catch path
                        // as read errors.
                        Bitmap bitmap = BitmapFactory.decodeStream(ist, null, options);
                        if (bitmap == null) {
                            throw new IOException("Not a picture: " + data.getData());
                        }


                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect. NO_WRAP
                        // keeps the Base64 text on one line with no newlines.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                        JSManager.getInstance(null,null).showLoadedPhotoCallback(encodedImage);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case(PICTURE_CHOOSER):

                if(resultCode==RESULT_OK)
                {

                    boolean isCamera;
                    // A null result intent is treated as a camera capture; a non-null intent
                    // counts as a camera result only if its action is ACTION_IMAGE_CAPTURE.
                    if(data == null)
                    {
                        //no data present
                        isCamera = true;
                    }
                    else
                    {
                        String action = data.getAction();
                        if(action == null)
                        {
                            // An intent with no action is taken to come from the gallery, and its
                            // data URI is decoded below.
                            isCamera = false;
                        }
                        else
                        {
                            isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                        }
                    }

                    if(isCamera)
                    {
                        // get photo from camera
                        CameraResult();
                    }
                    else
                    {
                        // get photo from gallery
                        BitmapFactory.Options options=new BitmapFactory.Options();
                        try (InputStream ist = getContentResolver().openInputStream(data.getData())) {
                            Bitmap bitmap = BitmapFactory.decodeStream(ist, null, options);
                            if (bitmap == null) {
                                throw new IOException("Not a picture: " + data.getData());
                            }


                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                            JSManager.getInstance(null,null).showLoadedPhotoCallback(encodedImage);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    private void CameraResult()
    {

        SharedPreferences editor = HTMLWrapperApplication.get().getPreferences();
        // The stored value is parsed as a URI, and only its path part is used to find the file on
        // disk.
        String photo = editor.tempCameraPhoto().get();

        Uri selectedImage = Uri.parse(photo);

        String picturePath = selectedImage.getPath();

        File file = new File(picturePath);

        Bitmap bm = BitmapFactory.decodeFile(picturePath);
        if (bm == null) {
            // If the file is missing or cannot be decoded, nothing is sent to JSManager.
            return;
        }
        // fitted into 1024 x 768, keeping its shape
        float scale = Math.min(1024f / bm.getWidth(), 768f / bm.getHeight());
        // The scale can shrink or enlarge the image. A 4032x3024 image scales by 0.254 to
        // 1024x768, and a 1000x1000 image takes the smaller factor, 0.768, giving 768x768.
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        JSManager.getInstance(null,null).showLoadedPhotoCallback(encodedImage);

    }
}
