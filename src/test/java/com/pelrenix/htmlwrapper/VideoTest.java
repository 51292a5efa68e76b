package com.pelrenix.htmlwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.pelrenix.htmlwrapper.activity.VideoActivity;
import com.pelrenix.htmlwrapper.activity.VideoPlayer;
import com.pelrenix.htmlwrapper.util.FileUtils;
import com.pelrenix.htmlwrapper.util.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void showVideoPlaysTheMediaFileAndTheCompletionBringsThePageBack() throws Exception {
        Activity app = started();
        WebView web = AppHost.web(app);
        File clip = media(app, "clip.mp4");
        for (String selector : new String[] {"showVideo", "playVideoFileWithPath"}) {
            AppHost.navigate(app, "lfap://" + selector + ":clip.mp4:cb");

            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            assertEquals(VideoPlayer.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(clip.getPath(), started.intent.getData().toString());
            // The page stays hidden while the player runs and becomes visible again only when the
            // result comes back.
            assertEquals(View.GONE, web.getVisibility());

            // The player is built from the exact intent that the app started, which shows that the
            // path carried in the intent data reaches the VideoView.
            VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, started.intent).setup().get();
            VideoView view = (VideoView) player.findViewById(R.id.surfacevideoview);
            assertEquals(clip.getPath(), shadowOf(view).getVideoURIString());
            shadowOf(view).getOnCompletionListener().onCompletion(null);
            assertTrue(player.isFinishing());

            // The result is handed back by hand with receiveResult; a RESULT_CANCELED with no data
            // is enough to bring the page back.
            shadowOf(app).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertEquals(View.VISIBLE, web.getVisibility());
        }
    }

    @Test
    public void videoActivityMinimisesToTheManifestCornerExpandsAndIsFlungAway() throws Exception {
        Activity app = started();
        File clip = media(app, "clip.mp4");
        VideoActivity.start(app, "clip.mp4");
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Video video = ReflectionHelpers.getField(activity, "video");
        View big = activity.findViewById(R.id.videoContainer);
        View small = activity.findViewById(R.id.smallVideoContainer);
        View placeholder = activity.findViewById(R.id.videoPlaceholder);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, small.getVisibility());
        assertEquals(clip.getPath(), ReflectionHelpers.getField(activity.findViewById(R.id.video), "mUri").toString());

        // The first tap shrinks the player: the big container becomes INVISIBLE rather than GONE,
        // and the small one is shown pinned to the parent's left edge only.
        placeholder.performClick();
        idle();
        assertFalse(video.extended);
        assertEquals(View.VISIBLE, small.getVisibility());
        assertEquals(View.INVISIBLE, big.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) small.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // A second tap, made after the looper has idled, grows the player back to full size and
        // removes the small container from the layout.
        placeholder.performClick();
        idle();
        assertTrue(video.extended);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, small.getVisibility());

        // The swipe runs along y = 100 over 40 ms; for a 1080 px wide container the x positions
        // are 1075, 540 and 5. After being flung away the player stops and hides along with its
        // placeholder, yet extended stays true.
        int width = big.getWidth();
        long t = SystemClock.uptimeMillis();
        big.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 5, 100, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width / 2, 100, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 100, 0));
        assertFalse(video.isPlaying());
        assertTrue(video.extended);
        assertEquals(View.INVISIBLE, big.getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());
    }

    @Test
    public void aMoveCutShortOrAPlayerFlungAwayLeavesTheFullSizePlayerNext() throws Exception {
        Activity app = started();
        media(app, "clip.mp4");
        VideoActivity.start(app, "clip.mp4");
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Video video = ReflectionHelpers.getField(activity, "video");
        View big = activity.findViewById(R.id.videoContainer);
        View small = activity.findViewById(R.id.smallVideoContainer);
        View placeholder = activity.findViewById(R.id.videoPlaceholder);

        // a second tap while the player shrinks turns it back
        placeholder.performClick();
        placeholder.performClick();
        // The looper advances only after both taps, so the second tap lands while the first shrink
        // is still running, and the player ends up full size.
        idle();
        assertTrue(video.extended);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, small.getVisibility());

        // A third tap shrinks the player again, so the fling below acts on the small container
        // rather than the big one.
        placeholder.performClick();
        idle();
        // This fling runs from one pixel inside the right edge to x = 0, at y = 10.
        int width = small.getWidth();
        long t = SystemClock.uptimeMillis();
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 1, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width / 2, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 0, 10, 0));
        assertFalse(video.isPlaying());
        assertTrue("the next start plays full size", video.extended);

        // closed while the player shrinks: nothing plays afterwards
        ActivityController<VideoActivity> second = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        Video again = ReflectionHelpers.getField(second.get(), "video");
        second.get().findViewById(R.id.videoPlaceholder).performClick();
        // Pausing and stopping happen before idle() lets the shrink finish, so the check covers an
        // activity closed mid-shrink: nothing plays afterwards and the player is flagged full
        // size.
        second.pause().stop();
        idle();
        assertFalse(again.isPlaying());
        assertTrue(again.extended);
    }

    private static Activity started() {
        Activity app = AppHost.launch().get();
        // Every test in this class expects the start page to be mobile.html before it goes on.
        AppHost.waitFor("the page", () -> AppHost.url(AppHost.web(app)).endsWith("/mobile.html"));
        return app;
    }

    private static File media(Activity app, String name) throws Exception {
        // The file holds only the text "video"; the tests check that its path reaches the player,
        // not that it plays.
        File file = new File(FileUtils.getAppMediaLocation(app), name);
        AppHost.write(file, "video");
        return file;
    }

    private static void idle() {
        // idleFor runs every main-looper task due within the next two seconds, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
