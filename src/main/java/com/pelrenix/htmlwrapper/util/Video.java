/*
 * Plays a named video from the app's media folder on one of two TextureVideoViews, a full-size one
 * and a small one, and moves between them by animating a shared placeholder view. Video is the
 * animator listener for each expand and minimize. When a move starts it stops the player in use
 * and records its position. When the move ends it flips `extended` and restarts the same video on
 * the other player from that position. VideoController owns playback, AnimationController builds
 * the moves from bounds kept in Position, and VideoLayoutWrapper sets the visibility and layout
 * params of the views found under the root.
 */
package com.pelrenix.htmlwrapper.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.preference.Settings;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;
import java.lang.ref.WeakReference;

public class Video extends AnimatorListenerAdapter {
    /**
     * Held strongly beside the weak reference in `context`, so `context.get()` cannot return null
     * while this object is reachable.
     */
    private Context mContext;

    /**
     * Picks the player (`videoViewExpanded` or `videoViewMinimized`) for every VideoController
     * call. Only onAnimationEnd flips it. stop(), dismiss(), restoreVideo and the dismiss listener
     * set it back to true.
     */
    public boolean extended = true;

    /**
     * Called with no null check at the end of every expand or minimize, so it must be set before
     * the first toggle().
     */
    private OnVideoAnimationFinishedListener onVideoAnimationFinishedListener;

    private WeakReference<Context> context;
    private AnimationController animationController;
    private VideoLayoutWrapper layout;
    private VideoController videoController;

    public enum AnimationType {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    /**
     * The layout wrapper is built before AnimationController, because that constructor reads the
     * root view from it to look up the animation length.
     */
    public Video(Context mContext, View root) {
        this.context = new WeakReference<Context>(mContext);
        this.mContext = mContext;
        this.layout = new VideoLayoutWrapper(root, mContext);
        this.videoController = new VideoController(mContext);
        this.animationController = new AnimationController(this);
    }

    public void setOnVideoAnimationFinishedListener(OnVideoAnimationFinishedListener onVideoAnimationFinishedListener) {
        this.onVideoAnimationFinishedListener = onVideoAnimationFinishedListener;
    }

    /**
     * Shows the full-size container, then plays on whichever player `extended` picks, from the
     * stored position: the last stopVideo value, a restored value, or 0 after dispose().
     */
    public void start(String videoName) {
        animationController.fullscreen();
        startVideo(videoName);
    }

    /**
     * A move runs one way by the current state. The flip of `extended` happens only when the
     * animation ends, so a move still running is ended first and the new one turns it back.
     */
    public void toggle() {
        animationController.endMove();
        if (extended) animationController.minimizeView();
        else animationController.expandVideo();
    }

    public void stop() {
        // The running move is ended first so `extended` names the player really shown; that player
        // is stopped before dispose() clears the name and position.
        animationController.endMove();
        videoController.stopVideo(extended);
        videoController.dispose();
        // Leaves both players GONE and both stubs VISIBLE, because the dismissState calls run
        // after layout.dismiss has hidden the current stub.
        animationController.closeVideoScreen(extended);
        extended = true;
    }

    /**
     * A null bundle, or one without the saved-name key, is ignored; otherwise playback restarts
     * through start().
     */
    public void restoreVideo(Bundle savedInstanceState) {
        videoController.restoreVideo(savedInstanceState);
    }

    /**
     * Writes the name, current position and playing flag, then stops the current player.
     */
    public void remainProgress(Bundle outState) {
        videoController.remainProgress(outState, extended);
    }

    public void dismiss(AnimationType type) {
        // A null type does nothing. Unlike stop(), this hides the controls, both stubs and the
        // placeholder, leaves the full-size container INVISIBLE and runs no slide.
        if (type == AnimationType.LEFT_TO_RIGHT || type == AnimationType.RIGHT_TO_LEFT) {
            animationController.endMove();
            videoController.stopVideo(extended);
            videoController.dispose();
            videoController.mediaController.hide();
            layout.stubMin.setVisibility(View.GONE);
            layout.stub.setVisibility(View.GONE);
            layout.placeHolder.setVisibility(View.GONE);
            layout.videoViewExpandedContainer.setVisibility(View.INVISIBLE);
            extended = true;
        }
    }

    /**
     * Reports the flag VideoController keeps, not the player's state: true from startVideo until
     * the next stopVideo, so it reads false while a move runs.
     */
    public boolean isPlaying() {
        return videoController.playing();
    }

    private void startVideo(String videoName) {
        layout.videoViewExpandedContainer.setAlpha(1);
        videoController.init(extended);
        videoController.startVideo(videoName, extended);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Stops the player `extended` still names and stores its position for the restart at the
        // end of the move.
        videoController.stopVideo(extended);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Flipped before the restart so restartVideo picks the player the move just revealed.
        // Example: a minimize stops the full-size player at 42000 ms; here `extended` becomes
        // false and the small player seeks to 42000 once prepared.
        extended = !extended;
        videoController.restartVideo(extended);
        onVideoAnimationFinishedListener.onVideoAnimationFinishedListener();
    }

    /**
     * Holds the current name, the last stopped position and the playing flag for every player
     * switch; both players share one MediaController.
     */
    private class VideoController {
        /**
         * Bundle keys are prefixed with this class's name so they stay apart from other entries in
         * the same Bundle.
         */
        private final String NAMESPACE = VideoController.class.getName();
        private final String EXTRA_VIDEO = NAMESPACE.concat(".EXTRA_VIDEO");
        private final String EXTRA_PROGRESS = NAMESPACE.concat(".EXTRA_PROGRESS");
        private final String EXTRA_ORIENTATION = NAMESPACE.concat("EXTRA_ORIENTATION");
        private final String EXTRA_VIDEO_STATE = NAMESPACE.concat(".EXTRA_VIDEO_STATE");

        private String videoName;
        /**
         * Milliseconds from getCurrentPosition, sought to when the next player is prepared.
         */
        private int progress;
        private MediaController mediaController;
        private boolean playing = false;

        public VideoController(Context context) {
            mediaController = new MediaController(context);
        }

        /**
         * setVideoURI only starts loading; the seek and start wait for onPrepared, which reads
         * `progress` when it fires, not when this is called.
         */
        public void startVideo(String videoName, final boolean extended) {
            this.videoName = videoName;
            playing(true);
            init(extended);
            Uri uri = Uri.parse(getPathForVideo(videoName));
            final TextureVideoView videoPlayer = layout.getVideoPlayer(extended);
            videoPlayer.setVideoURI(uri);
            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoPlayer.seekTo(progress);
                    videoPlayer.start();
                }
            });
        }

        public void restartVideo(final boolean extended) {
            startVideo(videoName, extended);
        }

        public int getProgress(boolean extended) {
            TextureVideoView videoPlayer = layout.getVideoPlayer(extended);
            return videoPlayer.getCurrentPosition();
        }

        public int stopVideo(boolean extended) {
            playing(false);
            TextureVideoView videoPlayer = layout.getVideoPlayer(extended);
            // The position is read before stopPlayback, and kept for the next startVideo as well
            // as returned.
            progress = videoPlayer.getCurrentPosition();
            videoPlayer.stopPlayback();
            mediaController.hide();
            return progress;
        }

        public void playing(boolean value) {
            playing = value;
        }

        public boolean playing() {
            return playing;
        }

        public void dispose() {
            // Clearing the position makes the next start begin at 0; the playing flag is left to
            // stopVideo.
            videoName = null;
            progress = 0;
        }

        /**
         * The playing flag is written before stopVideo, which sets it to false. EXTRA_ORIENTATION
         * is always written as true.
         */
        public void remainProgress(Bundle outState, boolean extended) {
            outState.putString(EXTRA_VIDEO, videoName);
            outState.putInt(EXTRA_PROGRESS, getProgress(extended));
            outState.putBoolean(EXTRA_ORIENTATION, true);
            outState.putBoolean(EXTRA_VIDEO_STATE, playing);
            stopVideo(extended);
        }

        public void restoreVideo(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(EXTRA_VIDEO)) {
                    // Sets the outer `extended` before start() so the saved player is used. A null
                    // name saved with putString still leaves the key present; then flags and
                    // position load but nothing starts.
                    extended = savedInstanceState.getBoolean(EXTRA_ORIENTATION);
                    playing = savedInstanceState.getBoolean(EXTRA_VIDEO_STATE);
                    videoName = savedInstanceState.getString(EXTRA_VIDEO);
                    progress = savedInstanceState.getInt(EXTRA_PROGRESS);
                    if (videoName != null) start(videoName);
                }
            }
        }

        /**
         * Anchors the controls to the full-size container whichever player is chosen, and shows
         * them only for the full-size player.
         */
        private void init(boolean extended) {
            TextureVideoView videoPlayer = layout.getVideoPlayer(extended);
            mediaController.setAnchorView(layout.videoViewExpandedContainer);
            mediaController.setVisibility(extended ? View.VISIBLE : View.GONE);
            videoPlayer.setMediaController(mediaController);
        }

        private String getPathForVideo(String videoName) {
            // Joins the folder from FileUtils.getAppMediaLocation with the name; startVideo parses
            // the result as a Uri.
            String path = FileUtils.getAppMediaLocation(context.get());
            return new File(path, videoName).getPath();
        }
    }

    /**
     * Builds and runs the expand, minimize and slide-away animations; `currentAnimator` holds the
     * expand or minimize set so a new move can cancel it.
     */
    private class AnimationController {
        private Animator.AnimatorListener animationListener;
        /**
         * The platform's short animation time, in milliseconds.
         */
        private int animationDuration;
        private float toScaleXRevert, toScaleYRevert;
        /**
         * Scale reached on minimize, recomputed each time from the small size over the display
         * size.
         */
        private float toScaleX, toScaleY;
        /**
         * Set when a move starts and cleared only on cancel, so after a finished move it still
         * points to that set.
         */
        private Animator currentAnimator;
        /**
         * Built by the first minimizeView or by activityCreated; expandVideo and activityDestroyed
         * assume it exists.
         */
        private Position position;

        public AnimationController(Animator.AnimatorListener listener) {
            animationListener = listener;
            animationDuration = layout.getRoot().getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
            toScaleXRevert = 1f;
            toScaleYRevert = 1f;
        }

        public void dismiss(AnimationType type) {
            // While minimized, the placeholder first takes the small-video layout params. The
            // shown container then slides one display width right for LEFT_TO_RIGHT, left for any
            // other value, and DismissAnimationListener does the cleanup.
            if (!extended) {
                layout.applySettings(layout.getPlaceHolder());
            }
            View view;
            if (extended) {
                view = layout.getMaxAnimatedView();
            } else {
                view = layout.getMinAnimatedView();
            }
            int[] startLocation = new int[2];
            view.getLocationOnScreen(startLocation);
            DismissAnimationListener listener = new DismissAnimationListener(view);
            float toX;
            if (type == AnimationType.LEFT_TO_RIGHT) {
                toX = layout.displayWidth;
            } else {
                toX = -layout.displayWidth;
            }
            view.animate().translationX(toX).setDuration(animationDuration).setListener(listener).start();
        }

        /**
         * Reverse of minimizeView: single-value animators run from the placeholder's current X, Y
         * and scale back to the start bounds and scale 1, so a minimize or restore must have set
         * `position` first.
         */
        public void expandVideo() {
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            View animatedView = layout.getPlaceHolder();
            layout.release(animatedView);
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(animatedView, View.X, position.getStartBounds().left))
                .with(ObjectAnimator.ofFloat(animatedView, View.Y, position.getStartBounds().top))
                .with(ObjectAnimator.ofFloat(animatedView, View.SCALE_X, toScaleXRevert))
                .with(ObjectAnimator.ofFloat(animatedView, View.SCALE_Y, toScaleYRevert));
            set.setDuration(animationDuration);
            set.setInterpolator(new DecelerateInterpolator());
            // On start Video stops the small player before the placeholder replaces it; on end the
            // full-size container is shown before Video flips `extended` and plays there.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animationListener.onAnimationStart(animation);
                    layout.toExpandState();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layout.expand();
                    animationListener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Clearing the field keeps endMove and the next move from cancelling a set
                    // that has already stopped.
                    currentAnimator = null;
                    animationListener.onAnimationCancel(animation);
                }
            });
            set.start();
            currentAnimator = set;
        }

        public void minimizeView() {
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            int width = context.get().getResources().getDimensionPixelSize(R.dimen.small_video_width);
            int height = context.get().getResources().getDimensionPixelSize(R.dimen.small_video_height);
            // Only the first call builds Position: the small container gets its params, start
            // bounds come from the root, final top-left from the Settings corner, and the pivot
            // moves to 0,0.
            if (position == null) {
                position = new Position();
                layout.applySettings(null);
                position.start(layout.getRoot(), layout.getMinAnimatedView(), width, height);
                position.setPivot(layout.getPlaceHolder());
            }
            // Example: a 360 px small width on a 1080 px display gives 360/1080 ≈ 0.333; the float
            // cast keeps the fraction integer division would drop to 0.
            toScaleX = (float) width / layout.displayWidth;
            toScaleY = (float) height / layout.displayHeight;
            View animatedView = layout.getPlaceHolder();
            // The placeholder fills the parent, less a bottom margin of small_video_padding, while
            // it animates.
            layout.prepareForAnimation(animatedView);
            AnimatorSet set = new AnimatorSet();
            // Every property gets an explicit start value, so each minimize begins from full size
            // at the start bounds.
            set.play(ObjectAnimator.ofFloat(animatedView, View.X, position.getStartBounds().left, position.getFinalBounds().left))
                .with(ObjectAnimator.ofFloat(animatedView, View.Y, position.getStartBounds().top, position.getFinalBounds().top))
                .with(ObjectAnimator.ofFloat(animatedView, View.SCALE_X, 1f, toScaleX))
                .with(ObjectAnimator.ofFloat(animatedView, View.SCALE_Y, 1f, toScaleY));
            set.setDuration(animationDuration);
            set.setInterpolator(new DecelerateInterpolator());
            // On start Video stops the full-size player and the placeholder takes its place; on
            // end the small container is shown before Video flips `extended` and plays there.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animationListener.onAnimationStart(animation);
                    layout.toMinimizedState();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layout.minimize();
                    animationListener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    currentAnimator = null;
                    animationListener.onAnimationCancel(animation);
                }
            });
            set.start();
            currentAnimator = set;
        }

        public void fullscreen() {
            layout.fullscreen();
        }

        /**
         * Ends a move that is still running. Its end handler runs, so `extended` and the layout
         * agree before anything else starts or stops the players.
         */
        public void endMove() {
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
        }

        public void closeVideoScreen(boolean extended) {
            layout.dismiss(extended);
            layout.dismissState(extended);
            layout.dismissState(!extended);
        }

        /**
         * Needs a non-null bundle. A throwaway Position answers needToRestore, since its keys
         * depend only on the class name; an existing Position is reused.
         */
        public void activityCreated(Bundle savedInstanceState) {
            Position position = new Position();
            if (position.needToRestore(savedInstanceState)) {
                if (this.position == null) {
                    this.position = new Position();
                }
                this.position.restore(savedInstanceState);
            }
        }

        /**
         * Needs `position`, so it runs only after a minimize or a restore.
         */
        public void activityDestroyed(Bundle outState) {
            position.remain(outState);
        }

        /**
         * Start and final bounds of the placeholder, both shifted by `globalOffset`; the
         * animations read only left and top.
         */
        private class Position {
            private final String NAMESPACE = Position.class.getName();
            private final String EXTRA_START_BOUNDS = NAMESPACE.concat(".EXTRA_START_BOUNDS");
            private final String EXTRA_FINAL_BOUNDS = NAMESPACE.concat(".EXTRA_FINAL_BOUNDS");
            private final String EXTRA_GLOBAL_OFFSET = NAMESPACE.concat(".EXTRA_GLOBAL_OFFSET");
            private Rect startBounds = new Rect();
            private Rect finalBounds = new Rect();
            private Point globalOffset = new Point();

            /**
             * Start bounds come from `view`; final bounds and the offset come from `setupBy`.
             */
            public void start(View view, View setupBy) {
                view.getGlobalVisibleRect(startBounds);
                setupBy.getGlobalVisibleRect(finalBounds, globalOffset);
                startBounds.offset(-globalOffset.x, -globalOffset.y);
                finalBounds.offset(-globalOffset.x, -globalOffset.y);
            }

            public void start(View view, View setupBy, float width, float height) {
                // Each getGlobalVisibleRect call overwrites `globalOffset`, so setupBy's offset
                // wins. Example: offset (0, 60) and corner (700, 1500) give a final left of 700
                // and top of 1440.
                view.getGlobalVisibleRect(startBounds, globalOffset);
                setupBy.getGlobalVisibleRect(finalBounds, globalOffset);
                Settings settings = Settings.getInstance(context.get());
                Point videoCoordinate = settings.getVideoPosition().getPositionAsViewCorner(setupBy, layout.displayWidth, layout.displayHeight, width, height);
                // Right and bottom stay from setupBy's rect; only left and top are replaced by the
                // Settings corner.
                finalBounds.top = videoCoordinate.y;
                finalBounds.left = videoCoordinate.x;
                startBounds.offset(-globalOffset.x, -globalOffset.y);
                finalBounds.offset(-globalOffset.x, -globalOffset.y);
            }

            public void setPivot(View view) {
                // With the pivot at the top-left, scaling leaves View.X and View.Y as the corner
                // that moves to the bounds.
                view.setPivotX(0);
                view.setPivotY(0);
            }

            public Rect getStartBounds() {
                return startBounds;
            }

            public Rect getFinalBounds() {
                return finalBounds;
            }

            public void remain(Bundle outState) {
                outState.putParcelable(EXTRA_START_BOUNDS, startBounds);
                outState.putParcelable(EXTRA_FINAL_BOUNDS, finalBounds);
                outState.putParcelable(EXTRA_GLOBAL_OFFSET, globalOffset);
            }

            /**
             * Replaces all three objects; only the start key is checked before reading them.
             */
            public void restore(Bundle savedInstanceState) {
                if (savedInstanceState.containsKey(EXTRA_START_BOUNDS)) {
                    startBounds = savedInstanceState.getParcelable(EXTRA_START_BOUNDS);
                    finalBounds = savedInstanceState.getParcelable(EXTRA_FINAL_BOUNDS);
                    globalOffset = savedInstanceState.getParcelable(EXTRA_GLOBAL_OFFSET);
                }
            }

            public boolean needToRestore(Bundle savedInstanceState) {
                if (savedInstanceState.containsKey(EXTRA_START_BOUNDS)) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Holds the views under the root and the display size, and sets the visibility and layout
     * params each move and dismissal needs.
     */
    public class VideoLayoutWrapper {
        public View root;
        public View videoViewExpandedContainer;
        public TextureVideoView videoViewExpanded;
        public View videoViewMinimizedContainer;
        public TextureVideoView videoViewMinimized;
        public View placeHolder;
        public View stub;
        public View stubMin;

        public Settings settings;
        /**
         * Final, so the pixel size read from the default display at construction is kept.
         */
        public final int displayWidth;
        public final int displayHeight;

        public VideoLayoutWrapper(View root, Context context) {
            Point size = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
            settings = Settings.getInstance(context);
            this.root = root;
            videoViewExpandedContainer = root.findViewById(R.id.videoContainer);
            videoViewExpanded = (TextureVideoView) root.findViewById(R.id.video);
            videoViewMinimizedContainer = root.findViewById(R.id.smallVideoContainer);
            videoViewMinimized = (TextureVideoView) root.findViewById(R.id.smallVideo);
            placeHolder = root.findViewById(R.id.videoPlaceholder);
            stub = root.findViewById(R.id.stub);
            stubMin = root.findViewById(R.id.stubSmall);
        }

        public TextureVideoView getVideoPlayer(boolean extended) {
            return extended ? videoViewExpanded : videoViewMinimized;
        }

        public View getRoot() {
            return root;
        }

        /**
         * Puts the small container, and the placeholder when given, in a small_video_width by
         * small_video_height box aligned to the parent bottom plus the side rule from Settings,
         * with padding left, top and right.
         */
        public void applySettings(View placeHolder) {
            int videoWidth = context.get().getResources().getDimensionPixelSize(R.dimen.small_video_width);
            int videoHeight = context.get().getResources().getDimensionPixelSize(R.dimen.small_video_height);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            rp.addRule(settings.getVideoPosition().getPositionAsRule());
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int padding = context.get().getResources().getDimensionPixelSize(R.dimen.small_video_padding);
            rp.setMargins(padding, padding, padding, 0);
            videoViewMinimizedContainer.setLayoutParams(rp);
            if (placeHolder != null) placeHolder.setLayoutParams(rp);
        }

        public void release(View view) {
            // Full-size params centered vertically, set before expandVideo animates the
            // placeholder back.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(rp);
        }

        public View getPlaceHolder() {
            return placeHolder;
        }

        public View getMinAnimatedView() {
            return videoViewMinimizedContainer;
        }

        public View getMaxAnimatedView() {
            return videoViewExpandedContainer;
        }

        public void toMinimizedState() {
            // INVISIBLE keeps the full-size container's layout space while the placeholder moves
            // over it.
            placeHolder.setVisibility(View.VISIBLE);
            videoViewExpandedContainer.setVisibility(View.INVISIBLE);
        }

        public void minimize() {
            placeHolder.setVisibility(View.GONE);
            stubMin.setVisibility(View.GONE);
            videoViewMinimized.setVisibility(View.VISIBLE);
            videoViewMinimizedContainer.setVisibility(View.VISIBLE);
        }

        public void toExpandState() {
            placeHolder.setVisibility(View.VISIBLE);
            videoViewMinimizedContainer.setVisibility(View.GONE);
        }

        public void expand() {
            placeHolder.setVisibility(View.GONE);
            // Alpha is set back to 1 before the container is shown.
            videoViewExpandedContainer.setAlpha(1f);
            videoViewExpandedContainer.setVisibility(View.VISIBLE);
            stub.setVisibility(View.GONE);
        }

        /**
         * Hides the player for the given state and shows its stub; the container is left as it is.
         */
        public void dismissState(boolean extended) {
            if (extended) {
                videoViewExpanded.setVisibility(View.GONE);
                stub.setVisibility(View.VISIBLE);
            } else {
                videoViewMinimized.setVisibility(View.GONE);
                stubMin.setVisibility(View.VISIBLE);
            }
        }

        public void fullscreen() {
            videoViewExpandedContainer.setAlpha(1f);
            videoViewExpandedContainer.setVisibility(View.VISIBLE);
            videoViewExpanded.setVisibility(View.VISIBLE);
            stub.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
            videoViewMinimizedContainer.setVisibility(View.GONE);
            printDebug("FULLSCREEN EXTENDED: ");
        }

        public void dismiss(boolean extended) {
            // Placeholder params are reset first, then the container and stub for the given state
            // are hidden.
            returnAnimateViewState();
            if (extended) {
                videoViewExpandedContainer.setVisibility(View.INVISIBLE);
                stub.setVisibility(View.GONE);
                printDebug("DISMISS: ");
            } else {
                videoViewMinimizedContainer.setVisibility(View.GONE);
                stubMin.setVisibility(View.GONE);
                printDebug("DISMISS: ");
            }
        }

        public void dismiss(boolean extended, int prevX, int prevY) {
            returnAnimateViewState();
            if (extended) {
                videoViewExpandedContainer.setVisibility(View.INVISIBLE);
                stub.setVisibility(View.GONE);
                printDebug("DISMISS: ");
            } else {
                videoViewMinimizedContainer.setVisibility(View.GONE);
                // Puts the small container back at the screen location DismissAnimationListener
                // read before the slide.
                videoViewMinimizedContainer.setX(prevX);
                videoViewMinimizedContainer.setY(prevY);
                stubMin.setVisibility(View.GONE);
                printDebug("DISMISS: ");
            }
        }

        private void returnAnimateViewState() {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            placeHolder.setLayoutParams(rp);
        }

        private void prepareForAnimation(View animatedView) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int padding = context.get().getResources().getDimensionPixelSize(R.dimen.small_video_padding);
            rp.setMargins(0, 0, 0, padding);
            animatedView.setLayoutParams(rp);
        }

        /**
         * Anything not GONE, INVISIBLE included, is logged as visible; the small stub's lines use
         * the same "stub" label as the large one.
         */
        private void printDebug(String prefix) {
            Log.d(prefix);
            int[] loc = new int[2];
            videoViewExpandedContainer.getLocationOnScreen(loc);
            Rect bounds = new Rect();
            videoViewExpandedContainer.getGlobalVisibleRect(bounds);
            Log.d("videoViewExpandedContainer: x=" + bounds.left + " y=" + bounds.top + "xr=" + bounds.right + " yr=" + bounds.bottom);
            Log.d("videoViewExpandedContainer: " + (videoViewExpandedContainer.getVisibility() == View.GONE ? "gone" : "visible"));
            stub.getLocationOnScreen(loc);
            Log.d("stub: x=" + loc[0] + " y=" + loc[1]);
            Log.d("stub: " + (stub.getVisibility() == View.GONE ? "gone" : "visible"));
            videoViewExpanded.getLocationOnScreen(loc);
            Log.d("videoViewExpanded: x=" + loc[0] + " y=" + loc[1]);
            Log.d("videoViewExpanded: " + (videoViewExpanded.getVisibility() == View.GONE ? "gone" : "visible"));
            videoViewMinimizedContainer.getGlobalVisibleRect(bounds);
            Log.d("videoViewMinimizedContainer: x=" + bounds.left + " y=" + bounds.top + "xr=" + bounds.right + " yr=" + bounds.bottom);
            Log.d("videoViewMinimizedContainer: " + (videoViewMinimizedContainer.getVisibility() == View.GONE ? "gone" : "visible"));
            stubMin.getLocationOnScreen(loc);
            Log.d("stub: x=" + loc[0] + " y=" + loc[1]);
            Log.d("stub: " + (stubMin.getVisibility() == View.GONE ? "gone" : "visible"));
            videoViewMinimized.getLocationOnScreen(loc);
            Log.d("videoViewMinimized: x=" + loc[0] + " y=" + loc[1]);
            Log.d("videoViewMinimized: " + (videoViewMinimized.getVisibility() == View.GONE ? "gone" : "visible"));
        }
    }

    /**
     * Records the sliding view's screen location when built, hides the current player as the slide
     * starts, and on end resets the layout and returns to the expanded state.
     */
    public class DismissAnimationListener implements Animator.AnimatorListener {
        private int[] startLocation = new int[2];

        public DismissAnimationListener(View view) {
            view.getLocationOnScreen(startLocation);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            layout.dismissState(extended);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            layout.dismiss(extended, startLocation[0], startLocation[1]);
            animationController.closeVideoScreen(extended);
            extended = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    }
}
