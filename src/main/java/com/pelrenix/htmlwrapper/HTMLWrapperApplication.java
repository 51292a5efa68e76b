package com.pelrenix.htmlwrapper;

import java.io.File;

import android.app.Application;

import com.pelrenix.htmlwrapper.preference.SharedPreferences;

public class HTMLWrapperApplication extends Application {

	/**
	 * Set only in onCreate, so get() returns null until the application object has been created.
	 */
	private static HTMLWrapperApplication self;

	protected SharedPreferences prefs;

	public SharedPreferences getPreferences() {
		return prefs;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		self = this;

		// Runs after self is assigned, so preference code may already call get().
		initPref();
	}

	public void initPref() {
		// Calling this again replaces prefs with a new instance; earlier getPreferences() results
		// keep the old one.
		prefs = new SharedPreferences(this);

	}

	public static HTMLWrapperApplication get() {
		return self;
	}

	/**
	 * @return A filesystem path to the directory where these data files should
	 *         be written. This place is application-specific,
	 *         and NOT the global app directory
	 */
	public String getStoragePath() {
		/* Application-specific folder, i.e. /data/data/com.acme.app/files/ */
		File dir = getFilesDir();

		return dir.getPath();
	}
	
	public String getApplicationId() {
		return getString(R.string.config_app_id);
	}

}
