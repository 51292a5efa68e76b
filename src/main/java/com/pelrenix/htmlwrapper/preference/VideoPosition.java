/*
 * Wraps a "Left" or "Right" string and turns it into values for a RelativeLayout: the checked
 * string, an alignment rule, or the top-left corner of a video box pinned to the bottom of the
 * display on that side. getPosition checks the value against the static map. The other two methods
 * call it first, so any other value makes them throw a RuntimeException.
 */
package com.pelrenix.htmlwrapper.preference;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class VideoPosition {
    
    public static final String PARAMS_RIGHT = "Right";
    public static final String PARAMS_LEFT = "Left";
    private static final String LEFT = PARAMS_LEFT;
    private static final String RIGHT = PARAMS_RIGHT;
    private final String value;

    /**
     * Each key maps to itself, so the map acts only as a check that the value is one of the two
     * accepted strings.
     */
    private static HashMap<String, String> map = new HashMap(2);

    static {
    	map.put(PARAMS_LEFT, LEFT);
    	map.put(PARAMS_RIGHT, RIGHT);
    }

    public VideoPosition(String value) {
    	this.value = value;
    }

    /**
     * A value that is not a key, including null, finds no entry and reaches the throw.
     */
    public String getPosition() {
    	String dirPosition = map.get(value);
    	if (dirPosition != null) {
    		return dirPosition;
    	}
    	throw new RuntimeException("Did you extend video position settings? This value is not exists: " + value);
    }
    
    /**
     * Every accepted value other than LEFT falls to ALIGN_PARENT_RIGHT.
     */
    public int getPositionAsRule() {
    	String dirPosition = getPosition();
    	int position;
    	if (LEFT.equals(dirPosition)) {
    		position = RelativeLayout.ALIGN_PARENT_LEFT;
    	} else {
    		position = RelativeLayout.ALIGN_PARENT_RIGHT;
    	}
    
    	return position;
    }


    /**
     * Both branches put the top edge desiredVideoHeight above displayHeight, e.g. displayHeight 500
     * and height 120 give y 380.
     */
    public Point getPositionAsViewCorner(View orgView, int displayWidth, int displayHeight, float desiredVideoWidth, float desiredVideoHeight) {
    	Point startPoint = new Point(0, 0);
    	// The view's layout params must be RelativeLayout.LayoutParams, or this cast throws
    	// ClassCastException.
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)orgView.getLayoutParams();
    	
    	if (LEFT.equals(getPosition())) { 
			startPoint.y = Math.round(displayHeight - desiredVideoHeight);
			// The left edge sits leftMargin from x 0, e.g. a leftMargin of 16 gives x 16.
			startPoint.x = Math.round(layoutParams.leftMargin);
    	}
    	else {
			startPoint.y = Math.round(displayHeight - desiredVideoHeight);
			// Right edge sits rightMargin inside displayWidth, e.g. 1080 - 320 - 16 gives x
			// 744.
			startPoint.x = Math.round(displayWidth - desiredVideoWidth - layoutParams.rightMargin);
    	}
    	
    	return startPoint;
    }
}
