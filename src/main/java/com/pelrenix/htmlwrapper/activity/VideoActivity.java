/*
 * Shows a named video in an overlay that can be swiped away, on top of the native layout. start()
 * passes the name as an intent extra, and onCreate hands it to Video.start. Playback progress is
 * written into the intent extras in onPause and read back in onResume, so the same intent carries
 * the state across pauses. Touches on the large and small containers first set the gesture
 * thresholds to the current video view's size, then feed the shared GestureDetector. Its onFling
 * either toggles the video or dismisses it in the swipe direction.
 */
package com.pelrenix.htmlwrapper.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.util.OnVideoAnimationFinishedListener;
import com.pelrenix.htmlwrapper.util.Video;

/**
 * Activity that support animated video view over native view
 */
@Deprecated
public class VideoActivity extends BasicActivity {

    private static final String NAME = "NAME";

    /**
     * Launches the activity with the video name as an extra; getName later reads it back from the
     * same intent.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(NAME, name);
        context.startActivity(intent);
    }

    public String getName() {
        return getIntent().getStringExtra(NAME);
    }

    private VideoGesture gestureListener;
    private GestureDetector gestureDetector;

    /**
     * Reference to video object
     */
    private Video video;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // ignore orientation/keyboard change
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        gestureListener = new VideoGesture();
        gestureDetector = new GestureDetector(this, gestureListener);

        View videoContainer = findViewById(R.id.videoContainer);
        // The large and small containers use different listeners only so that each measures its
        // own video view for the thresholds; both feed the same detector.
        videoContainer.setOnTouchListener(extendedViewListener);

        View smallVideoContainer = findViewById(R.id.smallVideoContainer);
        smallVideoContainer.setOnTouchListener(smallViewListener);

        video = new Video(this, findViewById(R.id.videoRootContainer));
        // The listener is set to an empty body, so the end of the animation triggers nothing here.
        video.setOnVideoAnimationFinishedListener(new OnVideoAnimationFinishedListener() {
            @Override
            public void onVideoAnimationFinishedListener() {
            }
        });

        video.start(getName());

        View videoPlaceholder = findViewById(R.id.videoPlaceholder);
        videoPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.toggle();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the extras hold only the name, because progress is written only
        // after a pause.
        Bundle savedInstanceState = getIntent().getExtras();
        video.restoreVideo(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saved progress is merged into the launch intent's extras, so the next onResume restores
        // it via getIntent().
        Bundle outState = new Bundle(3);
        video.remainProgress(outState);
        getIntent().putExtras(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        video.stop();
    }

    private View.OnTouchListener extendedViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The thresholds are reset from the view size on every touch event, which undoes the
            // halving that onFling does to the stored values.
            int deltaX = findViewById(R.id.video).getWidth();
            int deltaY = findViewById(R.id.video).getHeight();

            gestureListener.setThresholdHorizontally(deltaX);
            gestureListener.setThresholdVertically(deltaY);

            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    private View.OnTouchListener smallViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int deltaX = findViewById(R.id.smallVideo).getWidth();
            int deltaY = findViewById(R.id.smallVideo).getHeight();

            gestureListener.setThresholdHorizontally(deltaX);
            gestureListener.setThresholdVertically(deltaY);

            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Fling thresholds are half the touched video view's width and height at the time of the
     * fling.
     */
    private class VideoGesture extends GestureDetector.SimpleOnGestureListener {

        private static final String TAG = "GEST";
        private int thresholdVertically;
        private int thresholdHorizontally;

        public void setThresholdVertically(int thresholdVertically) {
            this.thresholdVertically = thresholdVertically;
        }

        public void setThresholdHorizontally(int thresholdHorizontally) {
            this.thresholdHorizontally = thresholdHorizontally;
        }

        /**
         * Returning true from onDown claims the gesture, so the detector keeps tracking it and can
         * report a later fling.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, "onFling");

            // Halving happens on the stored fields, so the thresholds must be set again before
            // each fling; the touch listeners do this.
            thresholdVertically = thresholdVertically / 2;
            thresholdHorizontally = thresholdHorizontally / 2;

            int deltaVertically = (int) Math.abs(e1.getY() - e2.getY());
            // Unlike the vertical distance, the horizontal one keeps its sign: a positive value
            // means the finger moved left.
            int deltaHorizontally = (int) (e1.getX() - e2.getX());

            // The vertical check comes first. For a 400x300 view, a fling from x=350 to x=100 with
            // 20 px of vertical travel gives 20 < 150 and 250 > 200, so the video is dismissed
            // RIGHT_TO_LEFT. The same fling from x=100 to x=350 gives -250, which fails the second
            // test but passes the absolute-value test, so it is dismissed LEFT_TO_RIGHT.
            if (thresholdVertically < deltaVertically) {
                video.toggle();
            } else if (thresholdHorizontally < deltaHorizontally) {
                video.dismiss(Video.AnimationType.RIGHT_TO_LEFT);
            } else if (thresholdHorizontally < Math.abs(deltaHorizontally)) {
                video.dismiss(Video.AnimationType.LEFT_TO_RIGHT);
            }

            return true;
        }
    }
}
