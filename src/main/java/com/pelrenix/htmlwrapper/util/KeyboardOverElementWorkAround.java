package com.pelrenix.htmlwrapper.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the soft keyboard does not resize the content, so it can cover the
 * page's focused field. This shrinks the content to the part of the window the keyboard leaves
 * visible, and gives it back its full height when the keyboard goes.
 */
public class KeyboardOverElementWorkAround {

	private final View content;
	private final FrameLayout.LayoutParams params;
	private int lastUsableHeight;

	/**
	 * Call after setContentView, since it takes child 0 of the content frame. The listener keeps
	 * the instance alive.
	 */
	public static void assistActivity(Activity activity) {
		new KeyboardOverElementWorkAround(activity);
	}

	private KeyboardOverElementWorkAround(Activity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		params = (FrameLayout.LayoutParams) content.getLayoutParams();
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeToVisibleArea();
			}
		});
	}

	private void resizeToVisibleArea() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		// The bottom edge, not the height, so the status bar above counts as usable.
		int usableHeight = visible.bottom;
		// requestLayout below fires another global layout; without this check the resize would
		// repeat on every pass.
		if (usableHeight == lastUsableHeight) {
			return;
		}
		int fullHeight = content.getRootView().getHeight();
		// Example: root 1920, visible bottom 1100 → 820 covered > 480, so the height becomes 1100.
		int covered = fullHeight - usableHeight;
		// More than a quarter of the screen hidden: the keyboard is up.
		params.height = covered > fullHeight / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
		content.requestLayout();
		lastUsableHeight = usableHeight;
	}
}
