/*
 * Stand-in for the Groundy task library (not served by any registry); see README.md.
 */
package com.peltadex.groundy;

public class Cancelled extends TaskResult {
}
