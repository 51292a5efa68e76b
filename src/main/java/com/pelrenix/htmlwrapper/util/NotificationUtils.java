/*
 * Posts inbox-style notifications that reopen BaseActivity when tapped, through one instance per
 * process. getInstance creates that instance on the first call. Later calls only replace the
 * shared static context, so new notifications use the latest context while the NotificationManager
 * stays the one from the first context. Each posted notification takes the next id from lastId, is
 * stored in the notifications map, and its id is returned to the caller.
 */
package com.pelrenix.htmlwrapper.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.activity.BaseActivity;

import java.util.HashMap;

public class NotificationUtils {
    private final static String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Static and reassigned by every getInstance call after the first. The intent, the builder and
     * the sound URI's package name all read it.
     */
    private static Context context;
    private final static String DEFAULT_ID_ICON = "1";
    private final static String DEFAULT_ID_TONE = "1";
    /**
     * The next id to hand out. It starts at 0 and advances after each post, giving 0, 1, 2 and so
     * on for the life of the instance.
     */
    private int lastId = 0;
    private NotificationManager manager;
    /**
     * Holds each posted notification under its id. Nothing in this class removes entries.
     */
    private HashMap<Integer, Notification> notifications;
    private static NotificationUtils instance;

    /**
     * Only the first call's context is used to obtain the NotificationManager.
     */
    public static NotificationUtils getInstance(Context con){
        if (NotificationUtils.instance == null) {
            NotificationUtils.instance = new NotificationUtils(con);
        }else {
            NotificationUtils.context = con;
            
        }

        return NotificationUtils.instance;
    }

    private NotificationUtils(Context con) {
        NotificationUtils.context = con;
        this.manager = (NotificationManager) NotificationUtils.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifications = new HashMap<Integer, Notification>();
    }

    /**
     * title and message form the collapsed view and ticker, while contentTitle and the strings
     * lines form the expanded inbox view. vibrateInfo is optional. Both id arguments are compared
     * with "1", but every branch picks the launcher icon and the ringtone resource.
     */
    public int createInfoNotification(String title, String message, String contentTitle, String[] strings, long[] vibrateInfo, String tmpImageId, String tmpSoundId) {

        //validate the incoming params and set their default values if 'null' or 'empty string' or ...
        int idImageToUse = R.drawable.ic_launcher;
        if (DEFAULT_ID_ICON.equals(tmpImageId)) idImageToUse = R.drawable.ic_launcher;
        else if (DEFAULT_ID_ICON.equals(tmpImageId)) idImageToUse = R.drawable.ic_launcher;
        int idSoundToUse = R.raw.ringtone;
        if (DEFAULT_ID_TONE.equals(tmpSoundId)) idSoundToUse = R.raw.ringtone;
        else if (DEFAULT_ID_TONE.equals(tmpSoundId)) idSoundToUse = R.raw.ringtone;

        Intent notificationIntent = new Intent(NotificationUtils.context, BaseActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, a BaseActivity already on the task receives the intent,
        // and any activities above it are finished.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(NotificationUtils.context)
                .setSmallIcon(idImageToUse)
                .setAutoCancel(true).setTicker(message)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL);

        nb.setSound(Uri.parse("android.resource://" + NotificationUtils.context.getPackageName() + "/" + idSoundToUse));

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        if (contentTitle != null) {
            inboxStyle.setBigContentTitle(contentTitle);
        }
        //Add the string lines to the inbox style.
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                inboxStyle.addLine(strings[i]);
            }
        }
        nb.setStyle(inboxStyle);

        if (vibrateInfo != null) nb.setVibrate(vibrateInfo);

        // Current millis, cut to int, serve as the request code, so each call normally gets its
        // own PendingIntent. FLAG_UPDATE_CURRENT refreshes one that matches.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(NotificationUtils.context, requestID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        nb.setContentIntent(contentIntent);

        Notification notification = nb.build();
        this.manager.notify(this.lastId, notification);
        this.notifications.put(this.lastId, notification);

        // Post-increment returns the id just used, then moves on to the next one.
        return this.lastId++;
    }
}
