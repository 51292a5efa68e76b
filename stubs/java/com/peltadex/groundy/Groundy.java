/*
 * Stand-in for the Groundy task library (not served by any registry); see README.md.
 */
package com.peltadex.groundy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltadex.groundy.annotations.OnCallback;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnProgress;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a task with its arguments and handler, and queues it. Queued tasks run off the main
 * thread one at a time, in the order queued; what they report reaches the handler's annotated
 * methods on the main thread.
 */
public class Groundy {

    private static final String TAG = "Groundy";

    /**
     * Tasks run on this single in-process daemon thread here, while the Groundy library runs them
     * inside its own Android service.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "groundy-queue");
        thread.setDaemon(true);
        return thread;
    });

    private final Class<? extends GroundyTask> taskClass;
    private final Bundle args = new Bundle();
    private Object handler;
    private boolean allowNonUiCallbacks;

    private Groundy(Class<? extends GroundyTask> taskClass) {
        this.taskClass = taskClass;
    }

    public static Groundy create(Class<? extends GroundyTask> taskClass) {
        return new Groundy(taskClass);
    }

    /**
     * Only String arguments exist in this stub; Groundy's builder also has arg overloads for other
     * value types.
     */
    public Groundy arg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public Groundy callback(Object handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Lets results reach a handler that is not a running activity (a service, or an activity
     * that has since been closed).
     */
    public Groundy allowNonUiCallbacks() {
        allowNonUiCallbacks = true;
        return this;
    }

    /**
     * This stub returns nothing, whereas Groundy's queueUsing returns a TaskHandler for cancelling
     * the task.
     */
    public void queueUsing(Context context) {
        final GroundyTask task;
        try {
            task = taskClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + taskClass, e);
        }
        task.setContext(context);
        task.addArgs(args);
        final Delivery delivery = new Delivery(task.getClass(), handler, allowNonUiCallbacks);
        task.setDelivery(delivery);
        QUEUE.execute(() -> {
            TaskResult result;
            try {
                result = task.doInBackground();
            } catch (RuntimeException e) {
                Log.e(TAG, taskClass.getSimpleName() + " crashed", e);
                result = new Failed();
            }
            // A Cancelled result is posted to no handler here, while Groundy hands cancellations
            // to methods annotated with OnCancel.
            if (result instanceof Succeeded) {
                delivery.post(OnSuccess.class, null, result.values);
            } else if (result instanceof Failed) {
                delivery.post(OnFailure.class, null, result.values);
            }
        });
    }

    static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /**
     * Hands one task's events to its handler on the main thread.
     */
    static final class Delivery {
        private final Class<?> taskClass;
        private final Object handler;
        private final boolean allowNonUi;

        Delivery(Class<?> taskClass, Object handler, boolean allowNonUi) {
            this.taskClass = taskClass;
            this.handler = handler;
            this.allowNonUi = allowNonUi;
        }

        void post(final Class<?> event, final String name, final Map<String, Object> values) {
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(() -> deliver(event, name, values));
            }
        }

        private void deliver(Class<?> event, String name, Map<String, Object> values) {
            if (!allowNonUi && !(handler instanceof Activity && !((Activity) handler).isFinishing())) {
                return;
            }
            for (Method method : handler.getClass().getMethods()) {
                Annotation annotation = method.getAnnotation(event.asSubclass(Annotation.class));
                if (annotation == null || !listensTo(annotation, name)) {
                    continue;
                }
                try {
                    method.invoke(handler, arguments(method, values));
                } catch (Exception e) {
                    throw new RuntimeException("Handler " + method + " failed", e);
                }
            }
        }

        private boolean listensTo(Annotation annotation, String name) {
            Class<? extends GroundyTask>[] tasks;
            if (annotation instanceof OnSuccess) {
                tasks = ((OnSuccess) annotation).value();
            } else if (annotation instanceof OnFailure) {
                tasks = ((OnFailure) annotation).value();
            } else if (annotation instanceof OnProgress) {
                tasks = ((OnProgress) annotation).value();
            } else {
                OnCallback onCallback = (OnCallback) annotation;
                if (!onCallback.name().equals(name)) {
                    return false;
                }
                tasks = onCallback.value();
            }
            for (Class<? extends GroundyTask> task : tasks) {
                if (task.isAssignableFrom(taskClass)) {
                    return true;
                }
            }
            return false;
        }

        private static Object[] arguments(Method method, Map<String, Object> values) {
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] arguments = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object value = null;
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Param) {
                        value = values.get(((Param) annotation).value());
                    }
                }
                if (value == null && types[i].isPrimitive()) {
                    value = types[i] == boolean.class ? Boolean.FALSE : 0;
                }
                arguments[i] = value;
            }
            return arguments;
        }
    }
}
