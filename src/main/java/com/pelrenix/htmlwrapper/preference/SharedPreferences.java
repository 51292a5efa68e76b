/*
 * Stores app state in one private Android preferences file and exposes each key through a getter
 * and a chained setter on Editor. String getters return a StringWrapper pairing the key with its
 * current value; a missing key reads as the empty string, and boolean getters default to false.
 * Writes go through edit(): set methods stage values on a fresh Android editor, and nothing is
 * persisted until commitSync or applyAsync, except setPushToken, which applies itself. Keys are
 * prefixed with the class name, so renaming or moving the class orphans values already stored.
 */
package com.pelrenix.htmlwrapper.preference;

import android.content.Context;
import android.text.TextUtils;

/**
 * A basic "framework" for UI related data storing.
 */

public class SharedPreferences implements Preferences {


    /**
     * Fully qualified class name used as the prefix of every key below; for example, the index key
     * is this name followed by ".KEY_INDEX".
     */
    protected static final String NAMESPACE = SharedPreferences.class.getName();

    private static final String KEY_INDEX_METADATA = NAMESPACE.concat(".KEY_INDEX_METADATA");

    private static final String KEY_INDEX = NAMESPACE.concat(".KEY_INDEX");

    private static final String KEY_PUSH_TOKEN = NAMESPACE.concat(".KEY_PUSH_TOKEN");

    private static final String KEY_MEDIA_METADATA = NAMESPACE.concat(".KEY_MEDIA_METADATA");

    private static final String KEY_TABLET_ALLOW_PORTRAIT = NAMESPACE.concat(".KEY_TABLET_ALLOW_PORTRAIT");

    private static final String KEY_TABLET_ALLOW_LANDSCAPE = NAMESPACE.concat(".KEY_TABLET_ALLOW_LANDSCAPE");

    private static final String KEY_TABLET_INDEX = NAMESPACE.concat(".KEY_TABLET_INDEX");

    private static final String KEY_TABLET_VIDEO_POSITION = NAMESPACE.concat(".KEY_TABLET_VIDEO_POSITION");

    private static final String KEY_MOBILE_ALLOW_PORTRAIT = NAMESPACE.concat(".KEY_MOBILE_ALLOW_PORTRAIT");

    private static final String KEY_MOBILE_ALLOW_LANDSCAPE = NAMESPACE.concat(".KEY_MOBILE_ALLOW_LANDSCAPE");

    private static final String KEY_MOBILE_INDEX = NAMESPACE.concat(".KEY_MOBILE_INDEX");

    private static final String KEY_MOBILE_VIDEO_POSITION = NAMESPACE.concat(".KEY_MOBILE_VIDEO_POSITION");

    private static final String KEY_PDF_ORIENTATION = NAMESPACE.concat(".KEY_PDF_ORIENTATION");

    /**
     * Unlike the other keys, this suffix is lower case; changing it would make values already
     * stored under it unreadable.
     */
    private static final String KEY_TEMP_CAMERA_PHOTO = NAMESPACE.concat(".tempcameraphoto");


    private static final String KEY_JS_CALLBACK = NAMESPACE.concat(".KEY_JS_CALLBACK");

    private static final String KEY_LOW_MEMORY = NAMESPACE.concat(".KEY_LOW_MEMORY");

    private static final String KEY_DISABLE_BACK_BUTTON = NAMESPACE.concat(".KEY_DISABLE_BACK_BUTTON");

    private static final String KEY_BACK_BUTTON_EVENT = NAMESPACE.concat(".KEY_BACK_BUTTON_EVENT");

    /**
     * Reached only through getLastIndexDate and setLastIndexDate; neither this key nor the
     * collateral one below has an entry in the Preferences interface.
     */
    private static final String KEY_LAST_CONTENT_CHECK = NAMESPACE.concat(".KEY_LAST_CONTENT_CHECK");

    private static final String KEY_LAST_COLLATERAL_CHECK = NAMESPACE.concat(".KEY_LAST_COLLATERAL_CHECK");

    private static final String KEY_DOWNLOAD_OVER_WIFI_ONLY = NAMESPACE.concat(".KEY_DOWNLOAD_OVER_WIFI_ONLY");

    private Context context;

    /**
     * Android store behind every getter and, through Editor, behind every write.
     */
    private android.content.SharedPreferences prefs;

    public SharedPreferences(Context context) {

        this.context = context;

        // The file name is the package name plus a fixed suffix, opened MODE_PRIVATE. Android
        // returns the same store for the same name within a process, so separate wrapper instances
        // see each other's writes.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_lillypad",
                Context.MODE_PRIVATE);

    }

    @Override
    public StringWrapper indexMetaData() {
        // Reads the value at call time. The wrapper is a snapshot and does not follow later
        // writes; a missing key gives "", so exists() is false.
        return new StringWrapper(KEY_INDEX_METADATA, this.prefs.getString(KEY_INDEX_METADATA, ""));
    }

    @Override
    public StringWrapper index() {
        return new StringWrapper(KEY_INDEX, prefs.getString(KEY_INDEX, ""));
    }

    @Override
    public StringWrapper pushToken() {
        return new StringWrapper(KEY_PUSH_TOKEN, prefs.getString(KEY_PUSH_TOKEN, ""));
    }

    @Override
    public StringWrapper mediaMetaData() {
        return new StringWrapper(KEY_MEDIA_METADATA, prefs.getString(KEY_MEDIA_METADATA, ""));
    }

    /**
     * False when never stored, so tablet portrait stays disallowed until savePreferences or a
     * setter writes it.
     */
    @Override
    public boolean tabletAllowPortrait() {
        return prefs.getBoolean(KEY_TABLET_ALLOW_PORTRAIT, false);
    }

    @Override
    public boolean tabletAllowLandscape() {
        return prefs.getBoolean(KEY_TABLET_ALLOW_LANDSCAPE, false);
    }

    @Override
    public boolean downloadOverWifiOnly() {
        return prefs.getBoolean(KEY_DOWNLOAD_OVER_WIFI_ONLY, false);
    }

    @Override
    public StringWrapper tabletIndex() {
        return new StringWrapper(KEY_TABLET_INDEX, prefs.getString(KEY_TABLET_INDEX, ""));
    }

    @Override
    public StringWrapper tabletVideoPosition() {
        return new StringWrapper(KEY_TABLET_VIDEO_POSITION, prefs.getString(KEY_TABLET_VIDEO_POSITION, ""));
    }

    @Override
    public boolean mobileAllowPortrait() {
        return prefs.getBoolean(KEY_MOBILE_ALLOW_PORTRAIT, false);
    }

    @Override
    public boolean mobileAllowLandscape() {
        return prefs.getBoolean(KEY_MOBILE_ALLOW_LANDSCAPE, false);
    }

    @Override
    public StringWrapper mobileIndex() {
        return new StringWrapper(KEY_MOBILE_INDEX, prefs.getString(KEY_MOBILE_INDEX, ""));
    }

    @Override
    public StringWrapper mobileVideoPosition() {
        return new StringWrapper(KEY_MOBILE_VIDEO_POSITION, prefs.getString(KEY_MOBILE_VIDEO_POSITION, ""));
    }

    @Override
    public StringWrapper pdfOrientation() {
        return new StringWrapper(KEY_PDF_ORIENTATION, prefs.getString(KEY_PDF_ORIENTATION, ""));
    }

    @Override
    public StringWrapper tempCameraPhoto() {
        return new StringWrapper(KEY_TEMP_CAMERA_PHOTO, prefs.getString(KEY_TEMP_CAMERA_PHOTO, ""));
    }

    @Override
    public StringWrapper jsCallback() {
        return new StringWrapper(KEY_JS_CALLBACK, prefs.getString(KEY_JS_CALLBACK, ""));
    }

    /**
     * Same snapshot semantics as the interface getters, for a key the interface does not declare.
     */
    public StringWrapper getLastCollateralDate(){
        return new StringWrapper(KEY_LAST_COLLATERAL_CHECK, prefs.getString(KEY_LAST_COLLATERAL_CHECK, ""));
    }

    public StringWrapper getLastIndexDate() {
        return new StringWrapper(KEY_LAST_CONTENT_CHECK, prefs.getString(KEY_LAST_CONTENT_CHECK, ""));
    }

    @Override
    public boolean disableBackButton() {
        return prefs.getBoolean(KEY_DISABLE_BACK_BUTTON, false);
    }

    @Override
    public StringWrapper backButtonEvent() {
        return new StringWrapper(KEY_BACK_BUTTON_EVENT, prefs.getString(KEY_BACK_BUTTON_EVENT, ""));
    }

    @Override
    public boolean lowMemory() {
        // Written through Editor.setLowMemory; false if never set.
        return prefs.getBoolean(KEY_LOW_MEMORY, false);
    }

    /*
     * HELPER
     */

    public String getString(String key) {
        // Raw read of any key, returning "" when it is missing. Android throws ClassCastException
        // if the key holds a non-String value, such as one of the boolean flags.
        return prefs.getString(key, "");
    }

    /**
     * Each call returns a new Editor with its own pending changes, so values must be committed on
     * the same Editor that staged them. For example, edit().setIndex(x); edit().commitSync() saves
     * nothing.
     */
    public Editor edit() {
        return new Editor(this);
    }

    /**
     * Staging wrapper whose setters return this, so a write reads as edit().setX(v).commitSync().
     */
    public static final class Editor {

        private android.content.SharedPreferences.Editor editor;

        /**
         * Reads the outer class's private prefs field, which is allowed because Editor is nested
         * inside it.
         */
        public Editor(SharedPreferences shrPref) {
            this.editor = shrPref.prefs.edit();
        }

        /**
         * Exposes the underlying Android editor for operations this class has no setter for;
         * StringWrapper.remove relies on it.
         */
        public android.content.SharedPreferences.Editor getEditor() {
            return this.editor;
        }

        /**
         * Only stages the value; it is lost unless this Editor is later committed or applied.
         */
        public void putString(String key, String value) {
            this.editor.putString(key, value);
        }

        /**
         * Writes to disk on the calling thread and returns true only if the write succeeded.
         */
        public boolean commitSync() {
            return this.editor.commit();
        }

        /**
         * Updates the in-memory values at once and writes to disk in the background, without
         * reporting failure.
         */
        public void applyAsync() {
            this.editor.apply();
        }

        /**
         * Staged like the setters and takes effect only on commit or apply.
         */
        public void remove(String key) {
            this.editor.remove(key);
        }

        public Editor setIndexMetaData(String value) {
            this.editor.putString(KEY_INDEX_METADATA, value);
            return this;
        }

        public Editor setIndex(String value) {
            this.editor.putString(KEY_INDEX, value);
            return this;
        }

        public Editor setPushToken(String value) {
            this.editor.putString(KEY_PUSH_TOKEN, value);
            // Unlike every other setter, this applies immediately, so the token persists without a
            // later commit. Anything staged earlier on this Editor is applied along with it.
            this.editor.apply();
            return this;
        }

        public Editor setMediaMetaData(String value) {
            this.editor.putString(KEY_MEDIA_METADATA, value);
            return this;
        }

        public Editor setTabletAllowPortrait(boolean allow) {
            this.editor.putBoolean(KEY_TABLET_ALLOW_PORTRAIT, allow);
            return this;
        }

        public Editor setTabletAllowLandscape(boolean allow) {
            this.editor.putBoolean(KEY_TABLET_ALLOW_LANDSCAPE, allow);
            return this;
        }

        public Editor setDownloadOverWifiOnly(boolean wifiOnly) {
            this.editor.putBoolean(KEY_DOWNLOAD_OVER_WIFI_ONLY, wifiOnly);
            return this;
        }

        public Editor setTabletIndex(String value) {
            this.editor.putString(KEY_TABLET_INDEX, value);
            return this;
        }

        public Editor setTabletVideoPosition(String value) {
            this.editor.putString(KEY_TABLET_VIDEO_POSITION, value);
            return this;
        }

        public Editor setMobileAllowPortrait(boolean allow) {
            this.editor.putBoolean(KEY_MOBILE_ALLOW_PORTRAIT, allow);
            return this;
        }

        public Editor setMobileAllowLandscape(boolean allow) {
            this.editor.putBoolean(KEY_MOBILE_ALLOW_LANDSCAPE, allow);
            return this;
        }

        public Editor setMobileIndex(String value) {
            this.editor.putString(KEY_MOBILE_INDEX, value);
            return this;
        }

        public Editor setMobileVideoPosition(String value) {
            this.editor.putString(KEY_MOBILE_VIDEO_POSITION, value);
            return this;
        }

        public Editor setPdfOrientation(String value) {
            this.editor.putString(KEY_PDF_ORIENTATION, value);
            return this;
        }

        public Editor setJsCallback(String value) {
            this.editor.putString(KEY_JS_CALLBACK, value);
            return this;
        }

        public Editor setTempCameraPhoto(String value) {
            this.editor.putString(KEY_TEMP_CAMERA_PHOTO, value);
            return this;
        }

        public Editor setLowMemory(boolean isLow) {
            this.editor.putBoolean(KEY_LOW_MEMORY, isLow);
            return this;
        }

        public Editor setDisableBackButton(boolean disable) {
            this.editor.putBoolean(KEY_DISABLE_BACK_BUTTON, disable);
            return this;
        }

        public Editor setBackButtonEvent(String eventName) {
            this.editor.putString(KEY_BACK_BUTTON_EVENT, eventName);
            return this;
        }

        public Editor setLastCollateralDate(String date){
            this.editor.putString(KEY_LAST_COLLATERAL_CHECK, date);
            return this;
        }

        public Editor setLastIndexDate(String date){
            this.editor.putString(KEY_LAST_CONTENT_CHECK, date);
            return this;
        }
    }

    /**
     * Non-static inner class, so each wrapper keeps a reference to the SharedPreferences that
     * created it, which remove() uses.
     */
    public class StringWrapper {

        private final String key;
        private final String value;

        public StringWrapper(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so a key stored as "" reads as not
         * existing.
         */
        public boolean exists() {
            return !TextUtils.isEmpty(value);
        }

        public String get() {
            return value;
        }

        /**
         * Deletes the key through a fresh editor applied asynchronously. This wrapper's value does
         * not change, so get() still returns the old value afterwards.
         */
        public void remove(){
            SharedPreferences.this.edit().getEditor().remove(this.key).apply();
        }
    }



}
