/*
 * Shared state of one background job: start and stop set and clear a busy marker, progress is read
 * and written under lock, and stopRequest is a public field that job loops poll to end early.
 */
package magic.mobot.entity;

import android.widget.Toast;

import magic.reveal.pro.R;

public class ProcessTracker {
    private final Object lock = new Object();
    public Object stopRequest = null;
    private Object task = null;
    private int progress = 0;

    public static boolean warnIfRunning() {
        if (MobotApplication.getInstance().processTracker.isIdle()) {
            return false;
        }
        Toast.makeText(MobotApplication.getInstance(), R.string.process_is_still_running, Toast.LENGTH_LONG).show();
        return true;
    }

    public void stop() {
        task = null;
    }

    public boolean isIdle() {
        return task == null;
    }

    public int getProgress() {
        synchronized (lock) {
            return progress;
        }
    }

    public void start() {
        task = new Object();
    }

    /**
     * Clamped to 0..100, so -5 stores 0 and 130 stores 100.
     */
    public void setProgress(int progress) {
        synchronized (lock) {
            this.progress = Math.max(0, Math.min(100, progress));
        }
    }
}
