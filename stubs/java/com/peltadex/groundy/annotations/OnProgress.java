/*
 * Stand-in for the Groundy task library (not served by any registry); see README.md.
 */
package com.peltadex.groundy.annotations;

import com.peltadex.groundy.GroundyTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler method that receives this event of the given tasks or their subclasses.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnProgress {
    Class<? extends GroundyTask>[] value();
}
