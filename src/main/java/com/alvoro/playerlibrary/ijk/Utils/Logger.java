/*
 * Lazily created single logger; error, warning and debug pass levels 0, 1 and 2 to show, whose
 * body is empty, so no message is written anywhere.
 */
package com.alvoro.playerlibrary.ijk.Utils;

public final class Logger {

    private static Logger self = null;

    public static Logger getInstance() {
        if (self == null) self = new Logger();
        return self;
    }

    /**
     * Log error message
     */
    public void error(String TAG, String message) {
        show(0, TAG, message);
    }

    /**
     * Log warning message
     */
    public void warning(String TAG, String message) {
        show(1, TAG, message);
    }

    /**
     * Log debug message
     */
    public void debug(String TAG, String message) {
        show(2, TAG, message);
    }


    private void show(int type, String TAG, String message) {
    }

}
