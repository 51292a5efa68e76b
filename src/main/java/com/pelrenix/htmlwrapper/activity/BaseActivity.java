/*
 * Hosts the app in a full-screen WebView and, at launch, walks a staged startup chain before
 * loading the page. The chain fetches index metadata, optionally downloads a new index archive,
 * fetches media metadata and downloads media files, unzips either the downloaded or the bundled
 * index, then reads the index's Manifest.js to pick a start page and an orientation lock. Each
 * stage is a background command whose success, failure and progress handlers set a stage flag and
 * call init() again, and init() picks the next step from those flags. The activity also opens PDFs
 * and videos, plays inline video with swipe-to-dismiss, moves a requested PDF to the front of the
 * media queue, and reports results back to page JavaScript through loadUrl calls.
 */
package com.pelrenix.htmlwrapper.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.command.DownloadCommand;
import com.pelrenix.htmlwrapper.command.WebSvcCommand;
import com.pelrenix.htmlwrapper.command.download.IndexContentCommand;
import com.pelrenix.htmlwrapper.command.download.MediaContentCommand;
import com.pelrenix.htmlwrapper.command.download.SingleFileContentCommand;
import com.pelrenix.htmlwrapper.command.sync.UnzipCommand;
import com.pelrenix.htmlwrapper.command.sync.UnzipLocalCommand;
import com.pelrenix.htmlwrapper.command.web.IndexMetadataCommand;
import com.pelrenix.htmlwrapper.command.web.MediaMetadataCommand;
import com.pelrenix.htmlwrapper.command.web.SingleFileMetadataCommand;
import com.pelrenix.htmlwrapper.controller.Cache;
import com.pelrenix.htmlwrapper.controller.JSManager;
import com.pelrenix.htmlwrapper.model.entity.ContentDefinition;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinition;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinitionList;
import com.pelrenix.htmlwrapper.preference.Settings;
import com.pelrenix.htmlwrapper.preference.SharedPreferences;
import com.pelrenix.htmlwrapper.util.DateTimeUtils;
import com.pelrenix.htmlwrapper.util.FileUtils;
import com.pelrenix.htmlwrapper.util.GSON;
import com.pelrenix.htmlwrapper.util.KeyboardOverElementWorkAround;
import com.pelrenix.htmlwrapper.util.Log;
import com.pelrenix.htmlwrapper.util.MemoryUtils;
import com.pelrenix.htmlwrapper.util.NetworkUtils;
import com.pelrenix.htmlwrapper.util.OnVideoAnimationFinishedListener;
import com.pelrenix.htmlwrapper.util.OpenVideoProgressTaskSingle;
import com.pelrenix.htmlwrapper.util.Video;
import com.pelrenix.pdf.OpenPDFProgressTask;
import com.pelrenix.pdf.OpenPDFProgressTaskSingle;
import com.pelrenix.pdf.PDFActivity;
import com.peltadex.groundy.GroundyTask;
import com.peltadex.groundy.annotations.OnCallback;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnProgress;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class BaseActivity extends BasicActivity implements JSManager.CallbackListener {

	/**
	 * Request code for the PDF viewer, checked in onActivityResult to show a deferred low-memory
	 * notice.
	 */
	public final static int CODE_PDF = 10;
	/**
	 * When true, onMetaIndexSuccess downloads the index archive even when the stored metadata is
	 * current, and does not mark the unzip stage as already done.
	 */
	public static boolean D = false;

	protected WebView web;
	protected View smallVideoContainer;
	protected View videoContainer;
	protected View videoRootContainer;
	protected View videoPlaceholder;
	/**
	 * Startup progress flags for the four stages that init() steps through. Each is set only by
	 * its completeStageX method.
	 */
	private boolean stageOnePassed = false;
	private boolean stageTwoPassed = false;
	private boolean stageThreePassed = false;
	private boolean stageFourPassed = false;
	/**
	 * True while media downloads run in background mode. It is cleared in completeStageTwo and
	 * read from other threads through IsDownloadingCollateral, hence volatile.
	 */
	private volatile boolean downloadOnThreadStarted = false;
	private boolean downloadOnThreadEnabled = false;
	/**
	 * Priority-PDF handshake: showPdf sets the first flag and the filename, next() sets the
	 * "Started" flag once that file is moved to the queue head, and the media success handler then
	 * raises pdfIsQueuedRequestDownloaded.
	 */
	private boolean pdfIsQueuedForDownloaded = false;
	private boolean pdfIsQueuedRequestDownloadedStarted = false;
	private volatile boolean pdfIsQueuedRequestDownloaded = false;
	private String pdfQueuedRequestFilename = "";
	// downloadOverWifiOnlyEnabled is a setting that checks if mobile connection
	// will allow downloading
	private boolean downloadOverWifiOnlyEnabled = false;
	boolean testingMode = false;
	private boolean hasDownloadedFromInternet = false;
	private String currentOrientation = "";

	/**
	 * Flags for an on-demand single file download, which is separate from the media queue. They
	 * are reset by showDownloadDialogOnly and set by the SingleFile handlers.
	 */
	private volatile boolean singlePdfIsQueuedRequestDownloaded;
	private boolean singleVideoIsQueuedRequestDownloaded;
	private volatile boolean downloadSingleCollateralStarted;
	/**
	 * Total unit count reported by the current unzip command's TAG_MAX callback, used as the
	 * divisor for percent progress.
	 */
	private int size;
	/**
	 * Name of the page JavaScript function that receives true or false for an on-demand download.
	 * It is set in showDownloadDialogOnly.
	 */
	private String fileOnDemandResultCallback;

	/**
	 * Media definitions waiting to download. next() takes them one at a time, and may replace this
	 * queue with a reordered copy.
	 */
	private LinkedBlockingQueue<MediaDefinition> queue = new LinkedBlockingQueue<MediaDefinition>();

	private Video video;
	private JSManager js;

	private GestureDetector gestureDetector;
	private VideoGesture gestureListener;

	/**
	 * Archive name passed to the index download and to both unzip commands, so all of them refer
	 * to the same file under the storage path.
	 */
	private static final String INDEX = "index.rar";

	/**
	 * ACTIVITY.
	 */

	@Override
	public void onBackPressed() {
		// A playing inline video takes the back press first. Otherwise either a page JavaScript
		// handler named in Settings runs, or the WebView history is used.
		if (video.isPlaying()) {
			resetOrientationBack();
			video.dismiss(Video.AnimationType.LEFT_TO_RIGHT);
		} else {
			if (Settings.getInstance(this).getDisableBackButton()) {
				String backButtonEvent = Settings.getInstance(this)
						.getBackButtonEvent();
				web.loadUrl(String.format("javascript:%s()", backButtonEvent));
			} else {

				WebBackForwardList mWebBackForwardList = web
						.copyBackForwardList();
				// Index 0 holds the first page loaded, the logo page from initAfterViews, and
				// index 1 the app's start page. Going back is therefore allowed only from index 2
				// or later, so the user never returns to the logo.
				if (web.canGoBack() && mWebBackForwardList.getCurrentIndex() > 1) {
					web.goBack();
				} else {
					// With no earlier app page to return to, the whole process ends instead of
					// finishing the activity.
					System.exit(1);
				}
			}
		}
	}

	/**
	 * Sets a crossfade rotation animation on API 18 and up. The version is read by parsing the
	 * Build.VERSION.SDK string.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setRotationAnimation() {
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			int rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.rotationAnimation = rotationAnimation;
			win.setAttributes(winParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * Request action bar overlay and progress features.
		 */
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// Window features must be requested before setContentView. Android throws if they are
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		BugSenseHandler.initAndStartSession(BaseActivity.this, "YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.base_activity);

		getActionBar()
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.color.actionbar_background_black));

		web = (WebView) findViewById(R.id.web);
		videoContainer = findViewById(R.id.videoContainer);
		smallVideoContainer = findViewById(R.id.smallVideoContainer);
		videoRootContainer = findViewById(R.id.videoRootContainer);
		videoPlaceholder = findViewById(R.id.videoPlaceholder);

		initAfterViews();
		initConfigValues();
		setRotationAnimation();
		// From KitKat on, WebView content can be inspected with remote debugging.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// The startup chain runs only on a fresh start. When the activity is recreated with saved
		// state, init() is skipped.
		if (savedInstanceState == null) {
			Log.d("init");
			init();
		}
		Log.d("****************************************************************");
	}

	/**
	 * Applies the optional orientation lock from the orientation_config string and reads two
	 * optional boolean resources. Any orientation value other than landscape or portrait leaves
	 * currentOrientation empty, which resetOrientationBack treats as unspecified.
	 */
	private void initConfigValues() {
		String configOrientation = this.getString(R.string.orientation_config);
		if (!configOrientation.equals("")) {
			if (configOrientation.equalsIgnoreCase("landscape")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				currentOrientation = "landscape";
			}
			if (configOrientation.equalsIgnoreCase("portrait")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				currentOrientation = "portrait";
			}
		}
		// downloadOnThreadEnabled is a setting that checks if collateral will
		// be downloaded via thread in the background
		int downloadOnThreadEnabledCheckExistence = getResources()
				.getIdentifier("downloadOnThreadEnabled", "bool",
						getPackageName());
		// getIdentifier returns 0 when the resource is not defined in the package, so a missing
		// resource leaves the feature off rather than failing on lookup.
		downloadOnThreadEnabled = false;
		if (downloadOnThreadEnabledCheckExistence != 0) {
			downloadOnThreadEnabled = getResources().getBoolean(
					R.bool.downloadOnThreadEnabled);
		}
		int downloadOverWifiOnlyEnabledCheckExistence = getResources()
				.getIdentifier("downloadOverWifiOnlyEnabled", "bool",
						getPackageName());
		downloadOverWifiOnlyEnabled = false;
		if (downloadOverWifiOnlyEnabledCheckExistence != 0) {
			downloadOverWifiOnlyEnabled = getResources().getBoolean(
					R.bool.downloadOverWifiOnlyEnabled);
		}
	}

	/**
	 * Makes the WebView visible again after a child activity returns, since showVideo hides it.
	 * For the PDF viewer it also shows a low-memory notice once if that flag was set in
	 * preferences.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		android.util.Log.d("Memory", "get result");
		web.setVisibility(View.VISIBLE);
		switch (requestCode) {
		case CODE_PDF:
			SharedPreferences sharedPreferences = new SharedPreferences(this);
			boolean afterLowMemory = sharedPreferences.lowMemory();
			if (afterLowMemory) {
				// The flag is cleared before the notice is shown, so it appears only once per
				// low-memory event.
				sharedPreferences.edit().setLowMemory(false).commitSync();
				notifyUser(getResources().getString(R.string.low_memory));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The intent extras act as storage across pause and resume: onPause writes the video progress
	 * there and this reads it back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Bundle savedInstanceState = getIntent().getExtras();
		video.restoreVideo(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The capacity of 4 is only an initial size hint for the bundle.
		final Bundle outState = new Bundle(4);
		video.remainProgress(outState);
		getIntent().putExtras(outState);
	}

	/**
	 * Wires the video overlay, its touch gestures and the WebView, then shows the bundled logo
	 * page until LoadApp replaces it. Video must be created before the listeners, because they all
	 * call into it.
	 */
	protected void initAfterViews() {

		video = new Video(this, videoRootContainer);

		gestureListener = new VideoGesture();
		gestureDetector = new GestureDetector(this, gestureListener);
		videoContainer.setOnTouchListener(extendedViewListener);
		smallVideoContainer.setOnTouchListener(smallViewListener);

		video.setOnVideoAnimationFinishedListener(new OnVideoAnimationFinishedListener() {
			@Override
			public void onVideoAnimationFinishedListener() {
				if (!video.extended) {
				}
			}
		});
		videoPlaceholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				video.toggle();
			}
		});
		// The JavaScript bridge exposed as "Android" and the URL interception below are how page
		// code reaches native features.
		js = JSManager.getInstance(BaseActivity.this, web);
		web.clearCache(true);
		// Make the web view have a transparent background
		web.setBackgroundColor(0x00000000);
		web.clearHistory();

		// JavaScript
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // Enable
																			// javascript
																			// to
																			// open
																			// floating
																			// windows
		web.addJavascriptInterface(new WebAppInterface(this, web), "Android");
		// The local logo page is shown while the startup stages run. The history check in
		// onBackPressed relies on it being the first entry.
		web.loadUrl("file:///android_asset/logo/index.html");
		web.setBackgroundColor(getResources().getColor(android.R.color.white));
		web.setVerticalScrollBarEnabled(false);
		web.setHorizontalScrollBarEnabled(false);
		// From Jelly Bean on, pages loaded from file: URLs are allowed to read other local files
		// and content from any origin.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			web.getSettings().setAllowUniversalAccessFromFileURLs(true);
			web.getSettings().setAllowFileAccessFromFileURLs(true);

		}
		// Each navigation is routed by scheme, and true is always returned, so the WebView never
		// loads a URL on its own. Internal "lfap" calls go to JSManager, mailto opens a send
		// chooser, tel opens the dialer, file is loaded here, and anything else opens in a
		// browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("lfap")) { // Internal app invocation
					js.processInternalInvocationString(BaseActivity.this, web,
							url);
				} else if (url.startsWith("mailto:")) {
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
					i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					i.putExtra(Intent.EXTRA_CC, new String[] { mt.getCc() });
					startActivity(Intent.createChooser(i, "Send Email"));
				} else if (url.startsWith("tel:")) {
					String telephonenumber = url.replaceFirst("tel:", "");
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"
							+ Uri.encode(telephonenumber.trim())));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (url.startsWith("file:")) { // Load the web app's own pages in the web view
					web.loadUrl(url);

				} else { // Any other address opens outside, away from the page's bridge
					js.openWebBrowser(BaseActivity.this, url);
				}

				// Returning true also covers the file: branch, which loads the URL explicitly with
				// loadUrl.
				return true;
			}
		});

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				Log.d("Bob", message + " -- From line " + lineNumber + " of "
						+ sourceID);
			}

		});
		KeyboardOverElementWorkAround.assistActivity(this);
	}

	/**
	 * Both listeners reset the fling thresholds to the touched view's current size on every event.
	 * This means onFling, which divides the thresholds, always starts from fresh values rather
	 * than values already divided by an earlier fling.
	 */
	private View.OnTouchListener extendedViewListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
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
	 * Turns flings on the video views into dismiss animations. Thresholds are set by the touch
	 * listeners before each event is passed to the detector.
	 */
	private class VideoGesture extends
			GestureDetector.SimpleOnGestureListener {

		private static final String TAG = "GEST";

		private int thresholdVertically;
		private int thresholdHorizontally;

		public VideoGesture() {
		}

		public void setThresholdVertically(int thresholdVertically) {
			this.thresholdVertically = thresholdVertically;
		}

		public void setThresholdHorizontally(int thresholdHorizontally) {
			this.thresholdHorizontally = thresholdHorizontally;
		}

		/**
		 * Returning true from onDown makes GestureDetector keep tracking the gesture. Without it,
		 * onFling would never fire.
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		/**
		 * A fling dismisses the video when its travel passes a fraction of the view size. For
		 * example, with a view 800 wide and a denominator of 4, the threshold is 200. A leftward
		 * swipe of 250 gives a delta of +250 and dismisses right-to-left, while a rightward swipe
		 * of 250 gives −250, which fails the signed check and passes the absolute one, so it
		 * dismisses left-to-right.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX,
				float velocityY) {
			android.util.Log.d(TAG, "onFling");
			final int denominator = getResources().getInteger(
					R.integer.denominator);
			thresholdVertically /= denominator;
			thresholdHorizontally /= denominator;
			// The vertical delta is taken as an absolute value, so an upward or downward fling
			// past the threshold counts. The horizontal delta stays signed so that direction can
			// select the animation.
			final int deltaVertically = (int) Math.abs(e1.getY() - e2.getY());
			final int deltaHorizontally = (int) (e1.getX() - e2
					.getX());
			if (thresholdVertically < deltaVertically) {
				resetOrientationBack();
				video.dismiss(Video.AnimationType.RIGHT_TO_LEFT);
			} else if (thresholdHorizontally < deltaHorizontally) {
				resetOrientationBack();
				video.dismiss(Video.AnimationType.RIGHT_TO_LEFT);
			} else if (thresholdHorizontally < Math.abs(deltaHorizontally)) {
				resetOrientationBack();
				video.dismiss(Video.AnimationType.LEFT_TO_RIGHT);
			}
			return true;
		}
	}

	/**
	 * When the video is not extended, the app's orientation lock is put back after a configuration
	 * change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (!video.extended) {
			Log.d(" onConfigurationChanged orientation back ");
			resetOrientationBack();
		}
	}

	/**
	 * CUSTOM METHODS.
	 */

	public void init() {
		// Startup state machine, called again after every stage completes. Stage one fetches index
		// metadata. Then media is either started once in the background or fetched in the
		// foreground. Next comes an unzip of the downloaded index if one was fetched, or of the
		// bundled index if none is stored. Finally the app loads.
		if (!stageOnePassed) {
			showProgress(R.string.dialog_progress_title);
			IndexMetadataCommand.start(BaseActivity.this, this);
		} else {

			// Background mode starts the media fetch once, marks it started and recurses
			// immediately. The recursive call skips this branch and goes on to unzip or load while
			// downloads continue.
			if (downloadOnThreadEnabled && downloadOnThreadStarted == false) {
				downloadOnThreadStarted = true;
				MediaMetadataCommand.start(BaseActivity.this, this);
				if (testingMode) {
					Toast.makeText(BaseActivity.this,
							"Starting Collateral On Thread", Toast.LENGTH_LONG)
							.show();
				}
				init();
			} else {
				// The foreground media fetch blocks later stages. completeStageTwo calls init()
				// again only in this mode.
				if (!stageTwoPassed && !downloadOnThreadEnabled) {
					MediaMetadataCommand.start(BaseActivity.this, this);
					return;
				} else if (!stageThreePassed && hasDownloadedFromInternet) {
					UnzipCommand.start(BaseActivity.this, this,
							getApp().getStoragePath(), INDEX);
					return;
				} else if (!stageFourPassed && !hasDownloadedFromInternet
						&& !getApp().getPreferences().index().exists()) {
					UnzipLocalCommand.start(BaseActivity.this, this, getApp()
							.getStoragePath(), INDEX);
					return;
				} else {

					// Reached after all stages have run, or been skipped. Either unzip may have
					// failed, so the stored index is checked before loading.
					if (getApp().getPreferences().index().exists()) {
						LoadApp();
					} else {
						notifyUser("Application may not proceed. This could have happened because data was not loaded. Try clearing application data and make sure the device has an internet access.");
					}
				}
			}

			setTitle(R.string.app_name);
		}
	}

	/**
	 * True for LARGE and XLARGE screen layouts, found by masking the size bits of screenLayout and
	 * comparing them to LARGE.
	 */
	public static boolean IsTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Receives the total unit count before unzipping begins. It is stored in size so later
	 * progress values can be scaled to percent.
	 */
	@OnCallback(name = UnzipCommand.TAG_MAX, value = UnzipCommand.class)
	public void onUnzipCommand(@Param(UnzipCommand.TAG_MAX) int result) {
		size = result;
		showProgress(R.string.dialog_progress_media_unzip, 0, result);
	}

	@OnProgress(UnzipCommand.class)
	public void onUnzipCommandUpdate(@Param(GroundyTask.KEY_PROGRESS) int progress) {
		setTitle(getString(R.string.dialog_progress_media_unzip_simple));
		// Converts raw progress to percent. For example, 30 of a size of 120 gives 30 × 100 / 120
		// = 25.
		updateProgress(progress * 100 / size);
	}

	/**
	 * Stores the unzipped index path as the app's index. LoadApp later derives the Manifest.js
	 * location and the start pages from it.
	 */
	@OnSuccess(UnzipCommand.class)
	public void onUnzipCommandSuccess(@Param(UnzipCommand.PARAM_RESULT) String result) {
		getApp().getPreferences().edit().setIndex(result).commitSync();
		Log.d("unzipped, core is " + result);
		completeStageThree();
	}

	/**
	 * A failed unzip still completes the stage, so init() moves on and finally reports that the
	 * app cannot proceed if no index exists.
	 */
	@OnFailure(UnzipCommand.class)
	public void onUnzipCommandFailure(@Param(UnzipCommand.PARAM_RESULT) String result) {
		completeStageThree();
	}

	/**
	 * Same handling as the downloaded-archive unzip, but for the archive bundled with the app. It
	 * completes stage four instead of stage three.
	 */
	@OnCallback(name = UnzipLocalCommand.TAG_MAX, value = UnzipLocalCommand.class)
	public void onUnzipLocalCommand(@Param(UnzipLocalCommand.TAG_MAX) int result) {
		size = result;
		showProgress(R.string.dialog_progress_media_local_unzip, 0, result);
	}

	@OnProgress(UnzipLocalCommand.class)
	public void onUnzipLocalCommandUpdate(@Param(GroundyTask.KEY_PROGRESS) int progress) {
		setTitle(getString(R.string.dialog_progress_media_unzip_simple));
		updateProgress(progress * 100 / size);
	}

	@OnSuccess(UnzipLocalCommand.class)
	public void onUnzipLocalCommandSuccess(@Param(UnzipLocalCommand.PARAM_RESULT) String result) {
		getApp().getPreferences().edit().setIndex(result).commitSync();
		Log.d("unzipped, core is " + result);
		completeStageFour();
	}

	@OnFailure(UnzipLocalCommand.class)
	public void onUnzipLocalCommandFailure(@Param(UnzipLocalCommand.PARAM_RESULT) String result) {
		completeStageFour();
	}

	/**
	 * Decides whether a new index archive must be downloaded. The downloaded metadata's date is
	 * compared with the last stored index date. A newer date triggers a download, and stage one
	 * then completes from the IndexContentCommand handlers. Otherwise, or when wifi-only blocks
	 * the download, stage one completes here.
	 */
	@OnSuccess(IndexMetadataCommand.class)
	public void onMetaIndexSuccess(@Param(WebSvcCommand.PARAM_RESULT) ContentDefinition result) {
		SharedPreferences sharedPreferences = new SharedPreferences(
				BaseActivity.this);
		Cache.setIndex(result);

		updateSubProgress(100);

		String lastCheckDate;
		boolean downloadcontent = true;
		// Downloading is suppressed only when the wifi-only feature is built in, the device is on
		// mobile data and the user preference asks for wifi only.
		if (downloadOverWifiOnlyEnabled && NetworkUtils.isConnectedMobile(this)
				&& sharedPreferences.downloadOverWifiOnly()) {
			downloadcontent = false;
		}
		if (downloadcontent) {
			SharedPreferences.StringWrapper pref = getApp().getPreferences().indexMetaData();
			if (pref != null) {
				String oldMetadata = pref.get();
				ContentDefinition oldResult = null;
				if (!TextUtils.isEmpty(oldMetadata)) {
					oldResult = GSON.getInstance().getGson()
							.fromJson(oldMetadata, ContentDefinition.class);
				}
				// With no date in the metadata, the method falls through to completeStageOne and
				// keeps whatever index is stored.
				if (result.getDate() != null) {
					lastCheckDate = sharedPreferences.getLastIndexDate().get();
					// The index is current when old metadata exists and the new date is not later
					// than the stored one. For example, a stored "1000" with a new date parsing to
					// 900 skips the download, while 1100 triggers it.
					if (oldResult != null
							&& !lastCheckDate.equals("")
							&& DateTimeUtils.parseDateString(result.getDate()) <= Long
									.parseLong(lastCheckDate)) {
						// The downloaded-unzip stage is marked done when an index already exists,
						// so init() goes straight to loading.
						stageThreePassed = getApp().getPreferences().index()
								.exists() && D == false;
						if (!D) {
							completeStageOne();
							return;
						}
					} else {
						// The new date is stored and the old index cleared before the download
						// starts. Stage three then unzips the fresh archive.
						sharedPreferences
								.edit()
								.setLastIndexDate(
										String.valueOf(DateTimeUtils
												.parseDateString(result
														.getDate())))
								.commitSync();
						stageThreePassed = D;
						getApp().getPreferences().index().remove();

						// The catch covers a null URL or other null in the metadata. In that case
						// a toast is shown, but the metadata is still saved below.
						try {
							if (!D) {
								IndexContentCommand
										.start(BaseActivity.this, this,
												result.getUrl(), INDEX);
							}
							hasDownloadedFromInternet = true;
						} catch (NullPointerException e) {
							Toast.makeText(BaseActivity.this,
									"No data was loaded, check the configuration",
									Toast.LENGTH_LONG).show();
						}

						getApp().getPreferences().edit()
								.setIndexMetaData(GSON.getInstance().getGson().toJson(result))
								.commitSync();
					}

					// When D is true, the download starts here for both the current and the newer
					// case.
					if (D) {
						IndexContentCommand.start(getApplicationContext(),
								this, result.getUrl(), INDEX);
					}
					// The method returns without completing stage one here. The
					// IndexContentCommand success or failure handler completes it.
					return;
				}
			}
		}
		completeStageOne();
	}

	@OnFailure(IndexMetadataCommand.class)
	public void onMetaIndexFail() {
		completeStageOne();
	}

	@OnSuccess(IndexContentCommand.class)
	public void onDownloadCommandSuccess() {
		completeStageOne();
	}

	@OnFailure(IndexContentCommand.class)
	public void onDownloadCommandFail() {
		completeStageOne();
	}

	/**
	 * Each finished media file is reported to the page's background callback with its result and
	 * true. The next queued file is then started, which chains the downloads one after another.
	 */
	@OnSuccess(MediaContentCommand.class)
	public void onMediaContentCommandSuccess(@Param(DownloadCommand.PARAM_RESULT) String result) {

		String backgroundCallback = this
				.getString(R.string.backgroundThreadCallback);
		if (testingMode) {
			Toast.makeText(BaseActivity.this, result, Toast.LENGTH_LONG).show();
		}
		web.loadUrl(String.format("javascript:%s('%s',%b)", backgroundCallback,
				JSManager.escapeJsString(result), true));
		// The download that just finished is the prioritised PDF, because next() polls it right
		// after moving it to the head and downloads run one at a time.
		if (pdfIsQueuedRequestDownloadedStarted) {

			Log.d("PDF Jumped to front of list ready");
			pdfIsQueuedForDownloaded = false;
			pdfIsQueuedRequestDownloadedStarted = false;
			pdfIsQueuedRequestDownloaded = true;
		}
		// In testing mode, the next download is started after one second so the toasts stay
		// readable.
		if (testingMode) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					next();
				}
			}, 1000);

		} else {
			next();
		}
	}

	@OnFailure(MediaContentCommand.class)
	public void onMediaContentCommandFail(@Param(DownloadCommand.PARAM_RESULT) String result) {

		String backgroundCallback = this
				.getString(R.string.backgroundThreadCallback);
		if (testingMode) {
			Toast.makeText(BaseActivity.this, result, Toast.LENGTH_LONG).show();
		}
		// A failure is reported to the page with false, and the queue still advances.
		web.loadUrl(String.format("javascript:%s('%s',%b)", backgroundCallback,
				JSManager.escapeJsString(result), false));

		next();
	}

	@OnProgress(DownloadCommand.class)
	public void onIndexUpdate(@Param(GroundyTask.KEY_PROGRESS) int progress) {
		updateProgress(progress);
	}

	/**
	 * Queues every returned media definition, whatever its date, and records the latest date among
	 * them before starting the download chain. For example, an empty stored date and items dated
	 * 5, 8 and 3 store "8". An empty list, or downloading blocked by wifi-only, completes stage
	 * two at once.
	 */
	@OnSuccess(MediaMetadataCommand.class)
	public void onMetaMediaSuccess(@Param(WebSvcCommand.PARAM_RESULT) MediaDefinitionList result) {

		SharedPreferences sharedPreferences = new SharedPreferences(
				BaseActivity.this);
		if (result != null && result.size() != 0) {
			boolean downloadcontent = true;
			if (downloadOverWifiOnlyEnabled
					&& NetworkUtils.isConnectedMobile(this)
					&& sharedPreferences.downloadOverWifiOnly()) {
				downloadcontent = false;
			}
			String lastCheckDate;
			Long newDeftime;
			if (downloadcontent) {
				Cache.setMedia(result);
				updateSubProgress(100);
				Log.d("MediaMetadataCommand");
				boolean reloaded = false;
				lastCheckDate = sharedPreferences.getLastCollateralDate().get();
				for (MediaDefinition newDefinition : result) {
					newDeftime = DateTimeUtils.parseDateString(newDefinition
							.getDate());

					// An empty stored date is replaced by the first item's date. After that, only
					// later dates replace it, so the value ends as the maximum.
					if (lastCheckDate.equals("")
							|| newDeftime > Long.parseLong(lastCheckDate)) {
						lastCheckDate = newDeftime.toString();
					}

					queue.add(newDefinition);

					reloaded = true;
				}

				if (reloaded) {
					sharedPreferences.edit()
							.setLastCollateralDate(lastCheckDate).commitSync();
					next();
					return;
				}
			}
			completeStageTwo();
		} else {
			completeStageTwo();
		}
	}

	/**
	 * Starts the download of the next queued media file, or completes stage two when the queue is
	 * empty. Each content command handler calls this again, so only one media download is in
	 * flight at a time.
	 */
	public void next() {
		Log.d("Next called " + queue.size());
		if (queue.size() > 0) {
			if (!downloadOnThreadEnabled) {
				// The title shows files done out of the total. For example, 10 media items with 7
				// still queued shows 3 of 10.
				setTitle(getString(R.string.dialog_progress_media_title,
						(Cache.getMedia().size() - queue.size()), Cache
								.getMedia().size()));
			}
			if (testingMode) {
				Toast.makeText(
						BaseActivity.this,
						"prep: "
								+ (Cache.getMedia().size() - queue.size() + ""),
						Toast.LENGTH_LONG).show();
			}

			MediaDefinition item = null;
			LinkedBlockingQueue<MediaDefinition> newQueue = new LinkedBlockingQueue<MediaDefinition>();

			// Move the requested PDF to the front of the download queue
			if (pdfIsQueuedForDownloaded && !pdfQueuedRequestFilename.equals("")) {

				// Builds a new queue with the requested PDF first and the rest after it in their
				// original order, then swaps it in. The loop stops at the first match, so
				// duplicate filenames move only once.
				for (MediaDefinition tempItem : queue) {

					if (tempItem
							.getFilename()
							.equals(pdfQueuedRequestFilename)) {
						Log.d("PDF Queued Found: "
								+ (Cache.getMedia().size() - queue.size() + ""));
						queue.remove(tempItem);
						newQueue.offer(tempItem);
						queue.drainTo(newQueue);
						queue = newQueue;
						pdfIsQueuedRequestDownloadedStarted = true;
						break;
					}

				}
			}
			// Cannot be null here: the size check above means the queue holds at least one item.
			item = queue.poll();
			MediaContentCommand.start(BaseActivity.this, this, item.getUrl(),
					item.getId(), item.getFilename());
		} else {
			Log.d("completing" + queue.size());
			completeStageTwo();
		}
	}

	@OnFailure(MediaMetadataCommand.class)
	public void onMetaMediaFail() {
		completeStageTwo();
	}

	/**
	 * Each completeStage method hides the progress dialog, sets its flag and re-enters init() to
	 * choose the next step. Stage two does so only in foreground mode.
	 */
	private void completeStageOne() {
		Log.d("completeStageOne");

		hideProgress();
		stageOnePassed = true;
		init();
	}

	private void completeStageTwo() {
		// In background mode, clearing the started flag tells pollers that collateral downloading
		// has ended. init() is not re-entered, because startup already moved past this stage when
		// the downloads began.
		if (downloadOnThreadEnabled) {
			if (testingMode) {
				Toast.makeText(BaseActivity.this,
						"Finished Unzipping Collateral", Toast.LENGTH_LONG)
						.show();
			}
			downloadOnThreadStarted = false;
		}
		Log.d("completeStageTwo");
		hideProgress();
		stageTwoPassed = true;
		if (!downloadOnThreadEnabled) {
			init();
		}
	}

	private void completeStageThree() {
		Log.d("completeStageThree");
		hideProgress();
		stageThreePassed = true;
		init();
	}

	private void completeStageFour() {
		Log.d("completeStageFour");
		hideProgress();
		stageFourPassed = true;
		init();
	}

	/**
	 * Status getters read by other code, such as progress tasks or the JavaScript bridge, to poll
	 * download state. Most of the flags behind them are volatile so that other threads see the
	 * latest writes.
	 */
	public boolean IsDownloadingCollateral() {
		return downloadOnThreadStarted;
	}

	public boolean HasFinishedPDFDownloadRequest() {
		return pdfIsQueuedRequestDownloaded;
	}

	public boolean IsDownloadingSingleCollateral() {
		return downloadSingleCollateralStarted;
	}

	public boolean HasFinishedPDFSingleDownloadRequest() {
		return singlePdfIsQueuedRequestDownloaded;
	}

	public boolean HasFinishedVideoSingleDownloadRequest() {
		return singleVideoIsQueuedRequestDownloaded;
	}

	private void resetOrientationBack() {
		if (currentOrientation.equals("portrait")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (currentOrientation.equals("landscape")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Opens a local media file in the full-screen player and hides the WebView. onActivityResult
	 * makes it visible again when the player returns.
	 */
	@Override
	public void showVideo(String name) {
		Intent videoPlaybackActivity = new Intent(this, VideoPlayer.class);
		Uri uri = Uri.parse(getPathForVideo(name));
		videoPlaybackActivity.setData(uri);
		web.setVisibility(View.GONE);
		startActivityForResult(videoPlaybackActivity, 90);
	}

	public void showVideoFromURI(Uri uri) {
		Intent videoPlaybackActivity = new Intent(this, VideoPlayer.class);
		videoPlaybackActivity.setData(uri);
		web.setVisibility(View.GONE);
		startActivityForResult(videoPlaybackActivity, 90);
	}

	/**
	 * Starts the QR scanner, passing the name of the page callback.
	 */
	@Override
	public void showQRReader(String callback) {
		SimpleScannerActivity.start(this, callback);
	}

	/**
	 * Marks the single on-demand download as finished for both PDF and video pollers, whichever
	 * type was requested.
	 */
	@OnSuccess(SingleFileContentCommand.class)
	public void onSingleFileContentCommandSuccess(@Param(DownloadCommand.PARAM_RESULT) String result) {
		singlePdfIsQueuedRequestDownloaded = true;
		singleVideoIsQueuedRequestDownloaded = true;
		downloadSingleCollateralStarted = false;
	}

	/**
	 * Clears the on-demand flags and tells the page's result callback that the download failed.
	 */
	@OnFailure(SingleFileContentCommand.class)
	public void onSingleFileContentCommandFail(@Param(DownloadCommand.PARAM_RESULT) String result) {
		downloadSingleCollateralStarted = false;
		singlePdfIsQueuedRequestDownloaded = false;
		singleVideoIsQueuedRequestDownloaded = false;

		web.loadUrl(String.format("javascript:%s(%b)",
				fileOnDemandResultCallback, false));
	}

	/**
	 * Given file metadata, starts the single download and at once opens a progress task chosen by
	 * file extension. The extension is matched case-insensitively and anywhere in the name, so
	 * "Guide.PDF" takes the PDF path. Null metadata is reported to the page as false, but only
	 * when a callback name was given.
	 */
	@OnSuccess(SingleFileMetadataCommand.class)
	public void onSingleFileMediaSuccess(@Param(WebSvcCommand.PARAM_RESULT) MediaDefinition result) {
		if (result == null) {
			if (!fileOnDemandResultCallback.equals("")) {
				web.loadUrl(String.format("javascript:%s(%b)",
						fileOnDemandResultCallback, false));
			}
		} else {
			SingleFileContentCommand.start(BaseActivity.this, this,
					result.getUrl(), result.getId(), result.getFilename(), "");
			String docRoot = FileUtils.getAppMediaLocation(BaseActivity.this);
			File pdf = new File(docRoot, result.getFilename());
			Uri uri = Uri.parse(pdf.getAbsolutePath());

			if (result.getFilename().toLowerCase().contains(".pdf")) {
				new OpenPDFProgressTaskSingle(BaseActivity.this)
						.execute(new Uri[] { uri });
			} else if (result.getFilename().toLowerCase().contains(".mp4")) {
				new OpenVideoProgressTaskSingle(BaseActivity.this)
						.execute(new Uri[] { uri });
			}
		}
	}

	/**
	 * Failure to fetch the single-file metadata ends the on-demand request and reports false to
	 * the page.
	 */
	@OnFailure(SingleFileMetadataCommand.class)
	public void onSingleFileMetaMediaFail() {
		downloadSingleCollateralStarted = false;
		singlePdfIsQueuedRequestDownloaded = false;
		singleVideoIsQueuedRequestDownloaded = false;
		web.loadUrl(String.format("javascript:%s(%b)",
				fileOnDemandResultCallback, false));
	}

	/**
	 * Resolves a media file name against the app's media directory.
	 */
	private String getPathForVideo(String name) {
		String path = FileUtils.getAppMediaLocation(BaseActivity.this);
		File f = new File(path, name);
		return f.getPath();
	}

	/**
	 * Opens a PDF from the media directory. If it exists, the viewer opens directly. If it is
	 * missing and no background download runs, the page's not-found callback is called. If it is
	 * missing during a background download, it is marked for priority so next() moves it to the
	 * queue head, and a progress task starts.
	 */
	@Override
	public void showPdf(String name, String fileNotFoundCallback) {
		String docRoot = FileUtils.getAppMediaLocation(BaseActivity.this);
		File pdf = new File(docRoot, name);
		Uri uri = Uri.parse(pdf.getAbsolutePath());
		Intent intent = new Intent(BaseActivity.this, PDFActivity.class);

		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		if (pdf.exists()) {
			BaseActivity.this.startActivity(intent);
		} else if (!pdf.exists() && downloadOnThreadStarted == false) {
			web.loadUrl(String.format("javascript:%s()", fileNotFoundCallback));
		} else {
			pdfIsQueuedForDownloaded = true;
			pdfQueuedRequestFilename = name;
			new OpenPDFProgressTask(BaseActivity.this).execute(new Uri[] { uri });
		}

	}

	/**
	 * Starts an on-demand fetch of one file's metadata. The download flags are reset and the
	 * callback name is stored for the handlers that follow.
	 */
	@Override
	public void showDownloadDialogOnly(String filename, String url, String resultCallback) {
		SingleFileMetadataCommand.start(BaseActivity.this, this, filename);
		downloadSingleCollateralStarted = true;
		singlePdfIsQueuedRequestDownloaded = false;
		singleVideoIsQueuedRequestDownloaded = false;
		fileOnDemandResultCallback = resultCallback;
	}

	/**
	 * Reads Manifest.js next to the stored index page, saves its settings, and checks free
	 * external storage against the manifest's minimum. It then loads the tablet or mobile start
	 * page and applies its orientation lock. Any exception during these steps, such as a missing
	 * file, a missing JSON key or bad JSON, ends in a toast.
	 */
	private void LoadApp() {
		try {
			String indexRoot = getApp().getPreferences().index().get();

			String manifestLocation = indexRoot.replace("index.html",
					"Manifest.js");
			manifestLocation = manifestLocation.replace("file://", "");

			File file = new File(manifestLocation);
			FileInputStream is = new FileInputStream(file);
			// For a local file, available() gives its full length here, so a single read fills the
			// buffer.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");
			JSONObject objJSON = new JSONObject(json);
			Settings.savePreferences(BaseActivity.this, objJSON);
			if (!objJSON.isNull("storage")) {
				JSONObject subMemoryStorageObj = objJSON.getJSONObject("storage");
				String storageErrorMessage = subMemoryStorageObj.getString("errorMessage");
				Double storageMinimumSize = subMemoryStorageObj.getDouble("minimumStorage");
				Boolean storageForceClose = subMemoryStorageObj.getBoolean("forceClose");
				float spaceAvailableMb = MemoryUtils.megabytesAvailableExternal();
				// The minimum is compared in megabytes. For example, a minimumStorage of 200 with
				// 150 MB free shows the error message, which forceClose may turn into a forced
				// close.
				if (spaceAvailableMb < storageMinimumSize) {
					notifyUserForceClose(storageErrorMessage, storageForceClose);
				}
			}

			String pageToLoad;
			String allowPortraitString;
			String allowLandscapeString;
			String indexPageString;

			if (IsTablet(BaseActivity.this)) {

				JSONObject subTabletObj = objJSON.getJSONObject("tablet");
				allowPortraitString = subTabletObj.getString("allowPortrait");
				allowLandscapeString = subTabletObj.getString("allowLandscape");
				indexPageString = subTabletObj.getString("index");
				pageToLoad = indexRoot.replace("index.html", indexPageString);

				// Orientation is locked only when exactly one of the two allow flags is "1" and
				// the other "0". When both are "1", the current lock stays.
				if (allowLandscapeString.equalsIgnoreCase("1")
						&& allowPortraitString.equalsIgnoreCase("0")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

					currentOrientation = "landscape";
				}
				if (allowPortraitString.equalsIgnoreCase("1")
						&& allowLandscapeString.equalsIgnoreCase("0")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					currentOrientation = "portrait";
				}
				web.loadUrl(pageToLoad);

			} else if (!IsTablet(BaseActivity.this)) {

				JSONObject subMobileObj = objJSON.getJSONObject("mobile");
				allowPortraitString = subMobileObj.getString("allowPortrait");
				allowLandscapeString = subMobileObj.getString("allowLandscape");
				indexPageString = subMobileObj.getString("index");
				if (allowLandscapeString.equalsIgnoreCase("1") && allowPortraitString.equalsIgnoreCase("0")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					currentOrientation = "landscape";
				}
				if (allowPortraitString.equalsIgnoreCase("1")
						&& allowLandscapeString.equalsIgnoreCase("0")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					currentOrientation = "portrait";
				}

				pageToLoad = indexRoot.replace("index.html", indexPageString);
				web.loadUrl(pageToLoad);

			} else {
				JSONObject subDefaultObj = objJSON.getJSONObject("default");
				allowPortraitString = subDefaultObj.getString("allowPortrait");
				allowLandscapeString = subDefaultObj.getString("allowLandscape");
				indexPageString = subDefaultObj.getString("index");

				if (allowLandscapeString.equalsIgnoreCase("1") && allowPortraitString.equalsIgnoreCase("0")) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					currentOrientation = "landscape";
				}
				if (allowPortraitString.equalsIgnoreCase("1") && allowLandscapeString.equalsIgnoreCase("0")) {
					this.setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					currentOrientation = "portrait";
				}

				pageToLoad = indexRoot;
				web.loadUrl(pageToLoad);

			}

			// The action bar is hidden once the app page is loading. Until then it shows startup
			// progress titles.
			getActionBar().hide();

		} catch (Exception e) {
			Toast.makeText(
					BaseActivity.this,
					"Nothing was loaded, or data corrupt. Please clear cashed data.",
					Toast.LENGTH_LONG).show();
		}
	}

}
