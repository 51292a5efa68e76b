/*
 * Lets a GroundyTask command run directly on the caller's thread through sync, and gives
 * subclasses a cancel hook and an application accessor.
 */
package com.peltadex.groundy;

import android.content.Context;
import android.os.Bundle;

import com.pelrenix.htmlwrapper.HTMLWrapperApplication;

public abstract class BasicGroundyCommand extends GroundyTask {

    @Override
    void stopTask(int reason) {
        super.stopTask(reason);
        // The subclass hook runs only after the base stopTask returns.
        onCancel();
    }

    protected void onCancel() {

    }

    public TaskResult sync(Context context, Bundle args) {
        // Context and args are set before doInBackground runs, so it can read them.
        setContext(context);
        addArgs(args);

        return doInBackground();
    }

    protected static boolean isFailed(TaskResult result) {
        return result instanceof Failed;
    }

    protected HTMLWrapperApplication getApp() {
        return (HTMLWrapperApplication)getContext().getApplicationContext();
    }

}
