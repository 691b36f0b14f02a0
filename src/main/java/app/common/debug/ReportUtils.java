package app.common.debug;

import android.util.Log;

/**
 * Reports a failed check with the caller's stack trace and returns, so the caller goes on.
 */
public class ReportUtils {

    private static final String TAG = "ReportUtils";

    public static void assertionFailed() {
        log("assertion failed");
    }

    public static void report() {
        log("unexpected state");
    }

    public static void fail() {
        log("failure");
    }

    private static void log(String what) {
        Log.e(TAG, what, new Throwable(what));
    }
}
