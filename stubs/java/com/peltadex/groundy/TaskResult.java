/*
 * Stand-in for the Groundy task library (not served by any registry); see README.md.
 */
package com.peltadex.groundy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a task's doInBackground returns: its outcome and the values handed to the handlers.
 */
public class TaskResult {

    final Map<String, Object> values = new HashMap<String, Object>();

    TaskResult() {
    }

    public TaskResult add(String key, Serializable value) {
        values.put(key, value);
        return this;
    }
}
