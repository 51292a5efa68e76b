/*
 * Plays the video at the launch intent's data URI full screen with standard media controls, then
 * finishes as soon as playback completes. The window features are requested in onCreate before
 * setContentView, and rotation is set to crossfade.
 */
package com.pelrenix.htmlwrapper.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelrenix.htmlwrapper.R;

public class VideoPlayer extends Activity implements MediaPlayer.OnCompletionListener {
    private VideoView mVideoView;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_activity_new);
        // The action bar is given a black background and then hidden a few lines later, so it only
        // shows again if something calls show().
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_black));
        mVideoView = (VideoView) findViewById(R.id.surfacevideoview);
        mVideoView.setVideoURI(getIntent().getData());

        mVideoView.setOnCompletionListener(this);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view positions the play, pause and seek controls
        // over it.
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        setRotationAnimation();
        getActionBar().hide();
        mVideoView.start();

    }

    private void setRotationAnimation() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        winParams.rotationAnimation = rotationAnimation;
        win.setAttributes(winParams);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called by the VideoView when playback reaches the end; finishing returns to the previous
        // screen.
        finish();
    }
}
