/*
 * A full-screen QR reader, opened with the name of a page callback. The camera runs only between
 * onResume and onPause. The first decoded result is handed with that name to JSManager, and then
 * the activity closes.
 */
package com.pelrenix.htmlwrapper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.pelrenix.htmlwrapper.controller.JSManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen QR reader; the scanned text goes to the page's callback and the reader closes.
 */
public class SimpleScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    /**
     * The intent extra key under which start() stores the callback name that handleResult reads
     * back.
     */
    private static final String CALLBACK = "CALLBACK";

    private ZXingScannerView scannerView;

    public static void start(Activity activity, String callback) {
        Intent intent = new Intent(activity, SimpleScannerActivity.class);
        intent.putExtra(CALLBACK, callback);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume before the camera starts, since onPause stopped
        // the camera.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // The callback name comes from this activity's own intent, as start() put it there.
        JSManager.getInstance(null, null).showQRReaderCallback(result.getText(), getIntent().getStringExtra(CALLBACK));
        finish();
    }
}
