/*
 * Turns calls that a page in a WebView sends as colon-separated strings into native actions, and
 * answers by loading javascript: URLs that call a named function on the page. getInstance keeps
 * one shared manager, and a later caller that passes a non-null view replaces both the view and
 * the listener. The callback name of each call is saved to preferences before dispatch, so answers
 * that arrive later (picked photos, storage reads) can still find it. Showing PDFs, videos, the
 * download dialog and the QR reader is handed to the CallbackListener, while storage, location,
 * network, version and photo calls are handled in this class.
 */
package com.pelrenix.htmlwrapper.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.pelrenix.htmlwrapper.HTMLWrapperApplication;
import com.pelrenix.htmlwrapper.activity.BasicActivity;
import com.pelrenix.htmlwrapper.model.gson.LocationGSON;
import com.pelrenix.htmlwrapper.model.gson.PushGSON;
import com.pelrenix.htmlwrapper.preference.PdfSettings;
import com.pelrenix.htmlwrapper.preference.Settings;
import com.pelrenix.htmlwrapper.preference.SharedPreferences;
import com.pelrenix.htmlwrapper.util.ApplicationVersionHelper;
import com.pelrenix.htmlwrapper.util.FileUtils;
import com.pelrenix.htmlwrapper.util.GPSUtils;
import com.pelrenix.htmlwrapper.util.GSON;
import com.pelrenix.htmlwrapper.util.Log;
import com.pelrenix.htmlwrapper.util.SimpleCryptography;
import com.pelrenix.htmlwrapper.util.TakePictureHelper;

import java.io.File;

public class JSManager {


    private static final String LOCATION_LFAP = "passLocationInCallback";
    private static final String PUSH_LFAP = "sendDeviceTokenToCallback";
    private static final String APPLICATION_VERSION_CODE = "getVersionNumber";
    private static final String NETWORK_CONNECTION = "networkConnection";
    private static final String DATA_QUERY_LFAP = "saveValueForKey";
    private static final String DATA_GET_LFAP = "getValueForKeyInCallback";
    private static final String DATA_REMOVE_PHOTO = "removePhoto";
    private static final String DATA_GET_PHOTO_GALLERY = "choosePhotoGallery";
    private static final String DATA_GET_PHOTO_CAMERA = "choosePhotoCamera";
    private static final String DATA_GET_PHOTO_CHOOSER = "pickupPicture";
    private static final String QR_READER = "qrreader";
    private static final String DOES_FILE_EXISTS = "doesFileExist";
    private static final String OPEN_FILE_ON_DEMAND = "openFileOnDemand";
    private static final String DOWNLOAD_OVER_WIFI_ONLY = "downloadOverWifiOnly";
    private static final String OPEN_PDF = "showPdfWithName";
    private static final String PLAY_VIDEO = "showVideo";
    private static final String PLAY_VIDEO_WITH_PATH = "playVideoFileWithPath";
    private static final String SET_PORTRAIT = "setPortraitCallback";
    private static final String SET_LANDSCAPE = "setLandscapeCallback";
    private static final String OPEN_NATIVE_APP = "openNativeApp";
    private static final String REDIRECT_TO_ROOT = "redirectToRoot";


    /**
     * The view is static, so every method that answers through it reaches the last view passed to
     * getInstance or the constructor.
     */
    private static JSManager jsInstance = null;
    private static WebView webview;
    /**
     * Receives the actions that need UI; when it is null those actions are only logged.
     */
    private CallbackListener callbackListener;

    /**
     * Assigning through this still writes the static field, so building the instance also sets the
     * shared view.
     */
    private JSManager(CallbackListener callbackListener, WebView web) {
        this.webview = web;
        this.callbackListener = callbackListener;
    }

    /**
     * Creates the manager on the first call. On later calls a null view leaves both the view and
     * the listener as they were, so callers that only need the instance can pass nulls.
     */
    public static JSManager getInstance(CallbackListener callbackListener, WebView web) {
        if (jsInstance == null) {
            jsInstance = new JSManager(callbackListener,web);
        } else if (web != null) {
            // a screen made anew hands on its own view and listener
            webview = web;
            jsInstance.callbackListener = callbackListener;
        }
        return jsInstance;
    }

    public void processInternalInvocationString(BasicActivity context, WebView web, String invocationString) {
        String originalInvocation = invocationString;
        // Invocation format: scheme:selector:callback[:extra...]
        String[] parameters = invocationString.replaceAll("/", "").split(":");
        if (parameters.length > 2) {
            // Lower-cased so that matching against each lower-cased selector constant ignores
            // case.
            String selectorString = parameters[1].toLowerCase();
            String callback = parameters[2];
            // Stored before dispatch so that answers produced after this call returns
            // (showLoadedPhotoCallback, displayDataFromStorage) use this name.
            HTMLWrapperApplication.get().getPreferences().edit().setJsCallback(callback).commitSync();

            if (LOCATION_LFAP.toLowerCase().equals(selectorString)) {
                sendDeviceLocationToCallback(context, web, callback);

            } else if (PUSH_LFAP.toLowerCase().equals(selectorString)) {
                sendDeviceTokenToCallback(context, web, callback);

            } else if (DATA_QUERY_LFAP.toLowerCase().equals(selectorString)) {
                // the value is all after the key, with its own slashes and colons
                sendDataToStorage(context, web, callback, originalInvocation.split(":", 4)[3]);

            } else if (DATA_GET_LFAP.toLowerCase().equals(selectorString)) {
                getDataFromStorage(context, web, callback, parameters[3]);

            } else if (DATA_REMOVE_PHOTO.toLowerCase().equals(selectorString)) {
                removePhoto(context, web, callback, parameters[3]);

            } else if (DATA_GET_PHOTO_GALLERY.toLowerCase().equals(selectorString)) {
                getDataFromGallery(context, web, callback);

            } else if (DATA_GET_PHOTO_CAMERA.toLowerCase().equals(selectorString)) {
                getDataFromCamera(context, web, callback);

            } else if (DATA_GET_PHOTO_CHOOSER.toLowerCase().equals(selectorString)) {
                // With no fourth part a chooser intent opens; "saved" or "camera" picks a source
                // directly, and any other choice, or more than four parts, does nothing.
                if (parameters.length < 4) {
                    getDataFromChooser(context, web, callback);
                }else if(parameters.length == 4){
                    String choice = parameters[3];
                    if(choice.equals("saved")){
                        new TakePictureHelper().takeFromOther(context,"Choose Photos");
                    }

                    if(choice.equals("camera")){
                        new TakePictureHelper().takeFromCamera(context,"Choose Photos");
                    }

                }

            } else if (SET_PORTRAIT.toLowerCase().equals(selectorString)) {
                // Only the orientation of the passed activity changes; the callback is stored but
                // not called.
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (SET_LANDSCAPE.toLowerCase().equals(selectorString)) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            } else if(OPEN_NATIVE_APP.toLowerCase().equals(selectorString)){
               String urlString = originalInvocation.replace("lfap://openNativeApp:","");
               openWebBrowser(context,urlString);

            }else if (PLAY_VIDEO.toLowerCase().equals(selectorString) ||
                     PLAY_VIDEO_WITH_PATH.toLowerCase().equals(selectorString)) {
                Boolean fileExists = false;
                String docRoot = FileUtils.getAppMediaLocation(context);
                // The third part, already stored as the callback, is a file name relative to the
                // app media folder, and the fourth names the function given to the download dialog
                // when the file is missing.
                String fileName = parameters[2];
                String resultCallback = parameters[3];

                File file = new File(docRoot, fileName);
                if(file.exists()){
                    fileExists = true;
                }

                // A missing file opens the download dialog with an empty URL instead of playing;
                // an existing one is played by the name that sits in the callback position.
                if( fileExists.equals(false)){
                    showDownloadDialogOnly(fileName,"",resultCallback);
                }else {
                    showVideo(context, callback);
                }

            }else if (QR_READER.toLowerCase().equals(selectorString)) {
                // Only the callback name is handed over; the listener opens the reader.
                showQRReader(context, callback);

            }else if(OPEN_PDF.toLowerCase().equals(selectorString)){

                boolean compatibilityMode = parameters.length <= 5;
                String orientation = compatibilityMode ? null : parameters[5];

                boolean fileNotFoundMode = parameters.length <= 6;
                String fileNotFoundCallBack = fileNotFoundMode ? null : parameters[6];


                // Saved before the existence check, so the orientation is stored even when the
                // file is missing, and a PdfSettings built from null is stored when there are too
                // few parts.
                Settings.getInstance(context).setPdfOrientation(new PdfSettings(orientation));

                String fileName = parameters[2];

                String docRoot = FileUtils.getAppMediaLocation(context);
                File fileToCheck = new File(docRoot, fileName);
                Boolean fileExists = false;
                if(fileToCheck.exists()){
                      fileExists = true;
                }
                if( fileExists.equals(false)){

                    showDownloadDialogOnly(fileName,"",fileNotFoundCallBack);
                }else {
                    // showPdf gets the file name, which sits in the callback position.
                    showPdf(context, callback ,fileNotFoundCallBack);
                }


            }else if(DOWNLOAD_OVER_WIFI_ONLY.toLowerCase().equals(selectorString)){

                // Only the exact text "true" turns on Wi-Fi-only downloads; any other value turns
                // them off.
                String choice = parameters[2];

                if(choice.equals("true")){
                    HTMLWrapperApplication.get().getPreferences().edit().setDownloadOverWifiOnly(true).commitSync();
                }else {
                    HTMLWrapperApplication.get().getPreferences().edit().setDownloadOverWifiOnly(false).commitSync();
                }

            }else if (NETWORK_CONNECTION.toLowerCase().equals(selectorString)) {
                sendNetworkConnectionToCallback(context, web, callback);

            }else if (APPLICATION_VERSION_CODE.toLowerCase().equals(selectorString)) {
                sendApplicationCodeToCallback(context, web, callback);

            }else if (DOES_FILE_EXISTS.toLowerCase().equals(selectorString)) {
                Boolean fileExists = false;
                String docRoot = FileUtils.getAppMediaLocation(context);
                // The answer calls the fourth-part function with the escaped name and a bare
                // boolean, e.g. cb('a.pdf', true).
                String fileName = parameters[2];
                String existCallback = parameters[3];
                File file = new File(docRoot, fileName);
                if(file.exists()){
                    fileExists = true;
                }
                webview.loadUrl(String.format("javascript:%s('%s', %b)", existCallback, escapeJsString(fileName), fileExists));

            }else if (OPEN_FILE_ON_DEMAND.toLowerCase().equals(selectorString)) {
                Boolean fileExists = false;
                String docRoot = FileUtils.getAppMediaLocation(context);
                String fileName = parameters[2];
                String resultCallback = parameters[3];

                File file = new File(docRoot, fileName);
                if(file.exists()){
                    fileExists = true;
                }

                if(fileExists.equals(false)){
                    showDownloadDialogOnly(fileName,"",resultCallback);
                }else if(fileName.contains(".pdf")){
                    showPdf(context,fileName,"");
                }else if(fileName.contains(".mp4")){
                    showVideo(context,callback);

                }

            }else if (REDIRECT_TO_ROOT.toLowerCase().equals(selectorString)) {
                redirectToRoot(context,web,callback);

            }
        }
    }

    /**
     * The version code is sent as a quoted string, e.g. cb('42').
     */
    private void sendApplicationCodeToCallback(BasicActivity context, WebView web, String callback) {
        int versionCode = ApplicationVersionHelper.getApplicationVersionCode(context);
        webview.loadUrl(String.format("javascript:%s('%s')", callback, String.valueOf(versionCode)));
    }


    private void showPdf(BasicActivity context,String name,String fileNotFoundCallback) {
        if (callbackListener != null) {
            callbackListener.showPdf(name,fileNotFoundCallback);
        }else {
            Log.d("Callback listener is not exist for pdf " + name);
        }
    }

    /**
     * Every caller in this class passes an empty url, leaving the listener to resolve the file
     * itself.
     */
    private void showDownloadDialogOnly(String filename,String url, String fileNotFoundCallback){
        if (callbackListener != null) {
            callbackListener.showDownloadDialogOnly(filename,url,fileNotFoundCallback);
        }else {
            Log.d("Callback listener is not exist for pdf " + fileNotFoundCallback);
        }
    }

    private void showVideo(BasicActivity context,String name) {
        if (callbackListener != null) {
            callbackListener.showVideo(name);
        }else{
            Log.d("Video listener is not exist for video " + name);
        }
    }

    private void showQRReader(BasicActivity context,String callback) {
        if(callbackListener!= null) {
            callbackListener.showQRReader(callback);
        }else{
            Log.d("QR Reader is not exist " + callback);
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW for it; when none exists, a long toast is
     * shown and the exception is not rethrown.
     */
    public void openWebBrowser(Context context,String url){

        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            context.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application can handle this request," + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }



    /**
     * Deletion is handed to TakePictureHelper; no answer is sent to the callback.
     */
    public void removePhoto(BasicActivity context, WebView web, String callback,String photoIdToRemove) {
        new TakePictureHelper().removePhoto(photoIdToRemove);
    }


    public void getDataFromGallery(BasicActivity context, WebView web,String callback) {
        new TakePictureHelper().takeFromOther(context,"Choose Photos");
    }

    public void getDataFromCamera(BasicActivity context, WebView web,String callback) {
        new TakePictureHelper().takeFromCamera(context,"Choose Photos");
    }

    public void getDataFromChooser(BasicActivity context, WebView web,String callback) {
        new TakePictureHelper().openImageIntent(context);
    }


    /**
     * Reads the callback saved by the last invocation, since the picked photo arrives after the
     * invoking call has returned.
     */
    public void showLoadedPhotoCallback(String val) {
        String callback = HTMLWrapperApplication.get().getPreferences().jsCallback().get();
        webview.loadUrl(String.format("javascript:%s('%s')", callback, escapeJsString(val)));
    }

    /**
     * Unlike the other answers, the callback name comes from the caller rather than from
     * preferences.
     */
    public void showQRReaderCallback(String val,String callback) {

        webview.loadUrl(String.format("javascript:%s('%s')", callback, escapeJsString(val)));
    }


    public void displayDataFromStorage(String val) {
        String callback = HTMLWrapperApplication.get().getPreferences().jsCallback().get();
        webview.loadUrl(String.format("javascript:%s('%s')", callback, escapeJsString(val)));
    }

    public static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The callback position of the invocation serves as the storage key, and the value is
     * encrypted with the application id before it is stored. If encryption throws, nothing is put,
     * but the commit still runs.
     */
    public void sendDataToStorage(BasicActivity context, WebView web, String key, String value) {


        SharedPreferences.Editor keyValuesEditor = context.getApp().getPreferences().edit();

        try {
            keyValuesEditor.getEditor().putString(key, SimpleCryptography.encrypt(context.getApp().getApplicationId(), value));
        } catch (Exception e) {
            Log.e("Data was not encoded clearly ", e);
        }

        keyValuesEditor.commitSync();
    }


    /**
     * Reads the stored string for the key and decrypts it with the application id; if decryption
     * throws, the result stays null.
     */
    public void getDataFromStorage(BasicActivity context, WebView web, String callback, String key) {
        SharedPreferences keyValues = context.getApp().getPreferences();
        String result = null;
        try {
            result = SimpleCryptography.decrypt(context.getApp().getApplicationId(), keyValues.getString(key));
        } catch (Exception e) {
            Log.e("Data was not decoded clearly ", e);
        }

        // A value is sent quoted and escaped, e.g. cb('abc'); a missing result is sent as a bare
        // null, e.g. cb(null).
        web.loadUrl(String.format("javascript:%s(%s)", callback, result == null ? "null" : "'" + escapeJsString(result) + "'"));

    }

    public void sendDeviceLocationToCallback(BasicActivity context, WebView web, String callbackName) {
        // The location comes from the activity. A null location throws inside the try below and is
        // only logged, so no callback runs.
        final GPSUtils.LatLng location = context.getLocation();
        try {

            // Newlines are removed so that the JSON stays on one line inside the single-quoted
            // literal.
            String json = GSON.getInstance().getGson().toJson(new LocationGSON(location.lat, location.lon)).replace("\n", "");
            web.loadUrl(String.format("javascript:%s('%s')", callbackName, json));
        } catch (Exception e) {
            Log.e("Location failed", e);
        }
    }

    /**
     * Sends the type name of the active network, or "None" when there is none; any failure in the
     * lookup is logged and no callback runs.
     */
    public void sendNetworkConnectionToCallback(BasicActivity context, WebView web, String callbackName) {
        try {
            ConnectivityManager cm =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            String value = "None";

            if (networkInfo!= null) {
                value = networkInfo.getTypeName();
            }

            web.loadUrl(String.format("javascript:%s('%s')", callbackName, value));
        } catch (Exception e) {
            Log.e("Network Connection lookup failed", e);
        }
    }


    public void sendDeviceTokenToCallback(BasicActivity context, WebView web, String callbackName) {
        try {

            String json = GSON.getInstance().getGson().toJson(new PushGSON(context.getApp().getPreferences().pushToken().get())).replace("\n", "");
            web.loadUrl(String.format("javascript:%s('%s')", callbackName, escapeJsString(json)));
        } catch (Exception e) {
            Log.e("Failed ", e);
        }

    }

    /**
     * Loads the stored index URL with the callback name as its fragment, e.g. "index.html" and
     * "home" load "index.html#home"; failures are only logged.
     */
    public void redirectToRoot(BasicActivity context, WebView web, String callbackName){

        try {

            web.loadUrl(context.getApp().getPreferences().index().get() + "#" + callbackName);
        } catch (Exception e) {
            Log.e("Failed ", e);
        }

    }

    /**
     * Implemented by the screen that owns the view; JSManager calls it for actions that need UI.
     */
    public interface CallbackListener {

        void showPdf(String name,String fileNotFoundCallback);
        void showDownloadDialogOnly(String filename, String url, String fileNotFoundCallback);
        void showVideo(String name);
        void showQRReader(String callback);
    }
}
