package com.pelrenix.htmlwrapper.preference;

public interface Preferences {

    /*****************
     * SYSTEM RELATED
     */

    SharedPreferences.StringWrapper pushToken();

    SharedPreferences.StringWrapper tempCameraPhoto();

    SharedPreferences.StringWrapper jsCallback();

    /**
     * Reads a stored flag; it does not query the system's memory state.
     */
    boolean lowMemory();

    /*****************
     * INTERNAL APP
     */

    /**
     * METADATA JSON related to the CONTENT
     */
    SharedPreferences.StringWrapper indexMetaData();

    /**
     * INDEX for the actual APP
     */
    SharedPreferences.StringWrapper index();

    /*****************
     * METADATA
     */
    SharedPreferences.StringWrapper mediaMetaData();

    /*****************
     * CLASSIC SETTINGS
     */

    /**
     * <p>
     * TABLET RELATED
     * <p>
     * FALSE -> Not Allowed
     * TRUE -> Allowed
     */
    boolean tabletAllowPortrait();

    /**
     * All boolean settings in this interface return false when never stored.
     */
    boolean tabletAllowLandscape();

    SharedPreferences.StringWrapper tabletIndex();

    SharedPreferences.StringWrapper tabletVideoPosition();

    /**
     * <p>
     * MOBILE RELATED
     * <p>
     * FALSE -> Not Allowed
     * TRUE -> Allowed
     */
    boolean mobileAllowPortrait();

    boolean mobileAllowLandscape();

    SharedPreferences.StringWrapper mobileIndex();

    SharedPreferences.StringWrapper mobileVideoPosition();

    /**
     * PDF Related
     */
    SharedPreferences.StringWrapper pdfOrientation();

    /*****************
     * DOWNLOAD SETTINGS
     */
    boolean downloadOverWifiOnly();

    /**
     * Disable Back button completely
     */
    boolean disableBackButton();


    /**
     * Trigger JS click event on back button event
     */
    SharedPreferences.StringWrapper backButtonEvent();


}
