/*
 * Wraps android.util.Log with the caller class's simple name as tag. log() and debug() both write
 * at debug level and info() at info level.
 */
package org.dradatia.ailian.util;

import android.util.Log;

/**
 * android.util.Log with the class's simple name as the tag.
 */
public class AppLogger {

    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getLogger(Class<?> type) {
        return new AppLogger(type.getSimpleName());
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }
}
