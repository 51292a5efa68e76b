/*
 * Keeps the device's push registration in step with the app's server and turns incoming push
 * messages into notifications. The static register asks for a token only when none is held. The
 * base service then calls back onRegistered, which stores the token in preferences and starts the
 * server command. onUnregistered starts the matching removal command, and onError only logs.
 */
package com.pelrenix.htmlwrapper;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.pelrenix.htmlwrapper.command.web.RegisterClientGCMCommand;
import com.pelrenix.htmlwrapper.command.web.UnRegisterClientGCMCommand;
import com.pelrenix.htmlwrapper.util.Log;
import com.pelrenix.htmlwrapper.util.NotificationUtils;

/**
 * The app's push service: keeps the device token with the push server and shows push messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Asks for a registration when the app holds none.
	 */
	public static void register(Context context) {
		// Registers only when no id is stored, so repeated calls at start-up don't ask again.
		if ("".equals(GCMRegistrar.getRegistrationId(context))) {
			GCMRegistrar.register(context, context.getString(R.string.config_push_app_id));
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		HTMLWrapperApplication.get().getPreferences().edit().setPushToken(registrationId);
		RegisterClientGCMCommand.start(context, this);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		UnRegisterClientGCMCommand.start(context, this);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		// The title is passed both as the title and as the third argument; a missing extra reaches
		// the notification as null.
		NotificationUtils.getInstance(context).createInfoNotification(title, message, title, null, null, "1", "1");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("Push registration failed: " + errorId);
	}
}
