/*
 * Posts one delayed Runnable per key on a main-looper Handler and keeps it in a map, so
 * destroyTimeOutTask can cancel it by key. A task that fires removes itself from the map first and
 * then calls the callback.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * One timeout task a key on the main looper: unless the task is destroyed within the timeout
 * (ms), the callback is called once. A timeout of 0 or less creates no task.
 */
public class ULAdvTimeOut {
    private final int timeout;
    private final ULAdvITimeOut callback;
    /**
     * Bound to the main looper, so the callback runs on the main thread whichever thread created
     * the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    public ULAdvTimeOut(int timeout, ULAdvITimeOut callback) {
        this.timeout = timeout;
        this.callback = callback;
    }

    public void createTimeOutTask(final String key) {
        if (timeout <= 0) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Removed before the callback, so a later destroy for this key finds nothing and
                // does nothing.
                tasks.remove(key);
                callback.onAdTimeOut();
            }
        };
        tasks.put(key, task);
        handler.postDelayed(task, timeout);
    }

    public void destroyTimeOutTask(String key) {
        // A key that is unknown or has already fired returns null and is ignored.
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
