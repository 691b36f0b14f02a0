/*
 * Imports a list of content URIs on the application's background executor, passing each to
 * ImageProcessor.process and reporting to the activity on the UI thread. start returns early if
 * the permission check fails or the shared ProcessTracker is busy; otherwise it queues a new
 * instance. run marks the tracker busy, posts progress before each URI and a result for each
 * non-null path. It then sets progress to 100, marks the tracker idle and posts the count of
 * paths.
 */
package magic.mobot.entity;

import android.net.Uri;

import java.util.ArrayList;

import app.imagecache.ImageProcessor;
import app.premium.PermissionHelper;

public class ImportTask implements Runnable {
    private final MainActivityBase activity;
    private final ArrayList<Uri> uris;

    private ImportTask(MainActivityBase activity, ArrayList<Uri> uris) {
        this.activity = activity;
        this.uris = uris;
    }

    /**
     * All UI posts go through here, so they are dropped once the activity is finishing or
     * destroyed.
     */
    private void postToUi(Runnable runnable) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (runnable == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    public static void start(MainActivityBase activity, ArrayList<Uri> uris) {
        if (!PermissionHelper.checkAndRequest(activity, new String[]{"storage_read", "storage_write"})) {
            return;
        }
        // warnIfRunning shows a toast and returns true while another job holds the tracker, so a
        // second import is refused.
        if (ProcessTracker.warnIfRunning()) {
            return;
        }
        MobotApplication.getInstance().backgroundExecutor.executor.execute(new ImportTask(activity, uris));
    }

    @Override
    public void run() {
        // Returns before the tracker starts, so a null list leaves the tracker idle.
        if (uris == null) {
            return;
        }

        // stopRequest is cleared before starting so the loop condition does not see a value left by
        // an earlier job.
        MobotApplication.getInstance().processTracker.stopRequest = null;
        MobotApplication.getInstance().processTracker.start();
        MobotApplication.getInstance().processTracker.setProgress(0);

        postToUi(new Runnable() {
            @Override
            public void run() {
                activity.showInterstitialDelayed();
            }
        });

        int total = 0;
        final int totalUri = uris.size();
        // The loop ends early as soon as stopRequest becomes non-null.
        for (int i = 0; i < totalUri && MobotApplication.getInstance().processTracker.stopRequest == null; i++) {
            final Uri uri = uris.get(i);
            // This is the midpoint of this URI's share of the bar: with 4 URIs, i = 0 gives 100/8
            // = 12 and i = 3 gives 700/8 = 87.
            int percent = (i * 2 + 1) * 100 / (totalUri * 2);

            MobotApplication.getInstance().processTracker.setProgress(percent);
            postToUi(new Runnable() {
                @Override
                public void run() {
                    activity.updateProgress();
                }
            });

            final String path = ImageProcessor.process(activity, uri, activity.storage);
            if (path != null) {
                total++;
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        activity.showNewResult(path);
                    }
                });
            }
        }

        MobotApplication.getInstance().processTracker.setProgress(100);
        MobotApplication.getInstance().processTracker.stopRequest = null;
        MobotApplication.getInstance().processTracker.stop();

        // Final copy, since the anonymous Runnable can capture only final locals.
        final int found = total;
        postToUi(new Runnable() {
            @Override
            public void run() {
                activity.showResult(found);
            }
        });
    }
}
