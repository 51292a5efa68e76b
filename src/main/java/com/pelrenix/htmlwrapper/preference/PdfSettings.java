/*
 * Interprets a stored PDF orientation string and turns it into an Android activity orientation
 * constant. Null, the empty string and "both" all allow every orientation, so an unset preference
 * leaves rotation free.
 */
package com.pelrenix.htmlwrapper.preference;

import android.content.pm.ActivityInfo;

public class PdfSettings {

    private static final String PORTRAIT = "portrait";
    private static final String LANDSCAPE = "landscape";

    private static final String BOTH = "both";
    /**
     * Empty string is treated like "both".
     */
    private static final String BOTH_IN_COMPATIBLE_MODE = "";

    private String value;

    public PdfSettings(String orientationValue) {
        // Null is replaced by the empty string, so getOrientationValue never returns null and a
        // null input behaves as "both".
        value = orientationValue == null ? "" : orientationValue;
    }

    public String getOrientationValue(){
        return value;
    }

    public boolean allowPortrait(){
        if (PORTRAIT.equals(value) || isBothAvailable()) return true;
        return false;
    }

    public boolean allowLandscape(){
        if (LANDSCAPE.equals(value) || isBothAvailable()) return true;
        return false;
    }

    // returns the integer value for the activity
    public int getOrientation() {
        // Worked cases: "both" or "" gives UNSPECIFIED, and "landscape" gives
        // SCREEN_ORIENTATION_LANDSCAPE. Every other string, including "portrait" or an
        // unrecognised value, falls through to SCREEN_ORIENTATION_PORTRAIT.
        return isBothAvailable() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : allowLandscape()
                ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    // both "" and "both" allow all orientations
    private boolean isBothAvailable() {
        if (BOTH_IN_COMPATIBLE_MODE.equals(value) || BOTH.equals(value)) return true;
        return false;
    }

}
