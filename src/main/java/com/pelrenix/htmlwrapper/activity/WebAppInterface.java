/*
 * Exposes a small set of native calls to page script through WebView's JavaScript bridge: toasts,
 * key/value storage in the app preferences, opening links in an external app, and reading the
 * stored push token and the app version code. Only methods marked @JavascriptInterface can be
 * reached from script. These calls arrive on a WebView bridge thread, not the UI thread.
 */
package com.pelrenix.htmlwrapper.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pelrenix.htmlwrapper.HTMLWrapperApplication;
import com.pelrenix.htmlwrapper.preference.SharedPreferences;
import com.pelrenix.htmlwrapper.util.ApplicationVersionHelper;
import com.pelrenix.htmlwrapper.util.Log;

/**
 * Interface exposed to the web page's JavaScript
 */
public class WebAppInterface {
    Context mContext;
    WebView web;

    WebAppInterface(Context c, WebView web) {
        mContext = c;
        this.web = web;
    }

    /**
     * Show a toast from the web page
     */
    @JavascriptInterface
    public void showToast(String toast) {
        // The text and the short duration are both chosen by the calling page.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Send site specific data to storage
     */
    @JavascriptInterface
    public void sendDataToStorage(String key, String value) {

        // The edit is written with commitSync even if putString threw, so any earlier puts on this
        // editor are still saved.
        SharedPreferences.Editor keyValuesEditor = HTMLWrapperApplication.get().getPreferences().edit();
        try {
            keyValuesEditor.putString(key, value);
        } catch (Exception e) {
            Log.e("Data was not encoded clearly ", e);

        }
        keyValuesEditor.commitSync();
    }

    /**
     * Get site specific data from storage
     */
    @JavascriptInterface
    public String getDataFromStorage(String key) {
        // Returns the value stored by sendDataToStorage under the same key.
        return HTMLWrapperApplication.get().getPreferences().getString(key);
    }

    /**
     * Open site in external webbrowser
     */
    @JavascriptInterface
    public void openURL(String url) {
        try {
            // Any string from the page is parsed as a URI and sent to whichever app handles
            // ACTION_VIEW for it; if no app can, the user sees a toast instead of a crash.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No application can handle this request, Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getDeviceId(){
        // Returns the push token kept in preferences, not a hardware identifier.
        return HTMLWrapperApplication.get().getPreferences().pushToken().get();
    }

    @JavascriptInterface
    public String getVersionNumber() {
        // Returns the numeric version code converted to a string, for example "12", not the
        // display version name.
        return String.valueOf(ApplicationVersionHelper.getApplicationVersionCode(mContext));
    }
}
