/*
 * Callback with one method, called when a video animation has ended.
 */
package com.pelrenix.htmlwrapper.util;

public interface OnVideoAnimationFinishedListener {
	
	public abstract void onVideoAnimationFinishedListener();
}
