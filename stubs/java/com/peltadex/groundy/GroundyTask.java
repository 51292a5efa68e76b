/*
 * Stand-in for the Groundy task library (not served by any registry); see README.md.
 */
package com.peltadex.groundy;

import android.content.Context;
import android.os.Bundle;

import com.peltadex.groundy.annotations.OnCallback;
import com.peltadex.groundy.annotations.OnProgress;

/**
 * A unit of background work queued through {@link Groundy}. Progress and callbacks go to the
 * handler on the main thread, in the order they are sent.
 */
public abstract class GroundyTask {

    public static final String KEY_PROGRESS = "com.peltadex.groundy.key.PROGRESS";

    private Context context;
    private final Bundle args = new Bundle();
    private volatile boolean quitting;
    private Groundy.Delivery delivery;

    protected abstract TaskResult doInBackground();

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void addArgs(Bundle args) {
        if (args != null) {
            this.args.putAll(args);
        }
    }

    void setDelivery(Groundy.Delivery delivery) {
        this.delivery = delivery;
    }

    public String getStringArg(String key) {
        return args.getString(key);
    }

    protected boolean isQuitting() {
        return quitting;
    }

    void stopTask(int reason) {
        quitting = true;
    }

    protected TaskResult succeeded() {
        return new Succeeded();
    }

    protected TaskResult failed() {
        return new Failed();
    }

    protected TaskResult cancelled() {
        return new Cancelled();
    }

    protected void updateProgress(int progress) {
        updateProgress(progress, new Bundle());
    }

    protected void updateProgress(int progress, Bundle extraData) {
        Bundle data = new Bundle(extraData);
        data.putInt(KEY_PROGRESS, progress);
        send(OnProgress.class, null, data);
    }

    protected void callback(String name, Bundle data) {
        send(OnCallback.class, name, data);
    }

    private void send(Class<?> event, String name, Bundle data) {
        // A task run synchronously (BasicGroundyCommand.sync) has no handler to tell.
        if (delivery != null) {
            delivery.post(event, name, Groundy.toMap(data));
        }
    }
}
