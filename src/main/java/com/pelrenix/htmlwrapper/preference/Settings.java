/*
 * Process-wide accessor that reads and writes navigation settings through the application's
 * SharedPreferences wrapper. For each value it picks the tablet or mobile variant from the current
 * screen size. Getters call isTablet on the context passed to the most recent getInstance call.
 * Setters take the device kind explicitly, so savePreferences can store both variants from one
 * JSON object. Every write opens a new editor and commits it synchronously, one key per commit.
 */
package com.pelrenix.htmlwrapper.preference;

import android.content.Context;
import android.content.res.Configuration;

import com.pelrenix.htmlwrapper.HTMLWrapperApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple singleton for accessing all relevant "navigation" and general settings from the {@link SharedPreferences}
 */

public final class Settings {

    /**
     * Created once; its context and app fields are replaced on every getInstance call.
     */
    private static Settings instance;

    /**
     * Context of the latest getInstance caller, read only by isTablet for the screen layout.
     */
    private Context context;

    private HTMLWrapperApplication app;

    public static Settings getInstance(Context ctx) {

        // The lock ensures only one instance is created even when several threads call at once.
        synchronized (Settings.class) {

            // Creates only once
            if (instance == null) instance = new Settings();
        }

        // Repeatable getter
        instance.context = ctx;

        // The cast requires the application context to be an HTMLWrapperApplication, otherwise it
        // throws ClassCastException; getPref reads through this reference.
        instance.app = (HTMLWrapperApplication) ctx.getApplicationContext();

        return Settings.instance;
    }


    /**
     * The tablet check uses the stored context, so the answer follows that context's current
     * configuration.
     */
    public boolean isAllowPortrait() {
        return isTablet(context) ? getPref().tabletAllowPortrait() : getPref().mobileAllowPortrait();
    }

    /**
     * Writes the flag for the given device kind, whatever the current device is, and blocks until
     * the commit finishes.
     */
    public void setAllowPortrait(boolean isAllow, boolean isTablet) {

        if (isTablet) getPref().edit().setTabletAllowPortrait(isAllow).commitSync();
        else          getPref().edit().setMobileAllowPortrait(isAllow).commitSync();
    }

    public boolean isAllowLandscape() {
        return isTablet(context) ? getPref().tabletAllowLandscape() : getPref().mobileAllowLandscape();
    }

    public void setAllowLandscape(boolean isAllow, boolean isTablet) {

        if (isTablet) getPref().edit().setTabletAllowLandscape(isAllow).commitSync();
        else          getPref().edit().setMobileAllowLandscape(isAllow).commitSync();
    }

    /**
     * A single key serves both tablet and mobile, unlike the orientation, index and video
     * settings.
     */
    public void setDisableBackButton(boolean disable) {
        getPref().edit().setDisableBackButton(disable).commitSync();
    }

    public boolean getDisableBackButton() {
        return getPref().disableBackButton();
    }

    public void setBackButtonEvent(String backButtonEvent) {
        getPref().edit().setBackButtonEvent(backButtonEvent).commitSync();
    }

    public String getBackButtonEvent() {
        return getPref().backButtonEvent().get();
    }


    public String getIndex() {
        // Returns "" when nothing has been stored for the current device kind, because the wrapper
        // defaults to an empty string.
        return isTablet(context) ? getPref().tabletIndex().get() : getPref().mobileIndex().get();
    }


    public void setIndex(String index, boolean isTablet) {

        if (isTablet) getPref().edit().setTabletIndex(index).commitSync();
        else          getPref().edit().setMobileIndex(index).commitSync();
    }

    public VideoPosition getVideoPosition() {

        // An unset key yields "", which is passed to VideoPosition unchanged.
        String position = isTablet(context) ? getPref().tabletVideoPosition().get() : getPref().mobileVideoPosition().get();

        return new VideoPosition(position);
    }


    public void setVideoPosition(VideoPosition videoPosition, boolean isTablet) {

        if (isTablet) getPref().edit().setTabletVideoPosition(videoPosition.getPosition()).commitSync();
        else          getPref().edit().setMobileVideoPosition(videoPosition.getPosition()).commitSync();
    }

    public PdfSettings getPdfOrientation() {

        // An unset key yields "", which PdfSettings treats as allowing both orientations.
        String value = getPref().pdfOrientation().get();

        return new PdfSettings(value);
    }

    public void setPdfOrientation(PdfSettings settings) {
        getPref().edit().setPdfOrientation(settings.getOrientationValue()).commitSync();
    }

    /**
     * Parsing all JSON settings to locals ones
     */
    public static void savePreferences(Context ctx, JSONObject settings) throws JSONException {

        // Both objects are fetched before any write, so a missing "tablet" or "mobile" key throws
        // JSONException and changes nothing.
        JSONObject tablet = settings.getJSONObject("tablet");
        JSONObject mobile = settings.getJSONObject("mobile");

        Settings pref = Settings.getInstance(ctx);

        // optInt returns 0 for a missing key, so only an explicit 1 enables an orientation. For
        // example, allowPortrait 1 stores true, while 0 or an absent key stores false.
        pref.setAllowPortrait(tablet.optInt("allowPortrait") == 1, true);
        pref.setAllowLandscape(tablet.optInt("allowLandscape") == 1, true);
        // getString throws when "index" or "videoPlayerMinimise" is missing. Since each setter
        // commits on its own, values written before the throw remain saved.
        pref.setIndex(tablet.getString("index"), true);

        pref.setVideoPosition(new VideoPosition(tablet.getString("videoPlayerMinimise")), true);

        pref.setAllowPortrait(mobile.optInt("allowPortrait") == 1, false);
        pref.setAllowLandscape(mobile.optInt("allowLandscape") == 1, false);
        pref.setIndex(mobile.getString("index"), false);

        pref.setVideoPosition(new VideoPosition(mobile.getString("videoPlayerMinimise")), false);

        // The navigation block is optional; without it, the back-button settings keep their
        // earlier values.
        if(settings.has("navigation")) {
            JSONObject navigation = settings.getJSONObject("navigation");
            pref.setDisableBackButton(navigation.optInt("disableBackButton") == 1);
            // Throws when backButtonEvent is missing, after disableBackButton has already been
            // committed.
            pref.setBackButtonEvent(navigation.getString("backButtonEvent"));
        }
    }

    /**
     * Fetches the wrapper from the application on every call instead of caching it.
     */
    private SharedPreferences getPref() {
        return app.getPreferences();
    }

    /**
     * Masks the size bits of screenLayout and compares them, so LARGE and XLARGE count as tablet
     * while SMALL, NORMAL and undefined count as mobile.
     */
    private static boolean isTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
