/*
 * Runs the main activity under Robolectric as a command-line program and prints its view tree. The
 * main method passes its arguments as one path-separated system property, runs the single test
 * through JUnit, and exits with 1 on any failure. The test grants storage and starts the activity.
 * With files given, it answers the picker request with them, waits for the import, then prints the
 * screen again and lists the saved main and icon files.
 */
package magic.reveal.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import magic.mobot.entity.MobotApplication;

/**
 * The start command (README): runs the app in Robolectric as the system would and prints the
 * screen. Picture files given on the command line are picked and imported as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Joining with the path separator lets the test split the arguments back apart; no
        // arguments give an empty string, and the test then stops after the first print.
        System.setProperty("start.files", String.join(File.pathSeparator, args));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Storage access granted up front, as by a user who allowed it before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print("Main screen", activity);

        String files = System.getProperty("start.files", "");
        if (files.isEmpty()) {
            return;
        }
        activity.findViewById(R.id.process_button_select).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        String[] paths = files.split(File.pathSeparator);
        // A single file goes in the intent's data; two or more go in clip data, where the first
        // item builds the clip and the rest are added to it.
        if (paths.length == 1) {
            answer.setData(Uri.fromFile(new File(paths[0]).getAbsoluteFile()));
        } else {
            ClipData clip = null;
            for (String path : paths) {
                ClipData.Item item = new ClipData.Item(Uri.fromFile(new File(path).getAbsoluteFile()));
                if (clip == null) {
                    clip = new ClipData("pictures", new String[]{"image/*"}, item);
                } else {
                    clip.addItem(item);
                }
            }
            answer.setClipData(clip);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer);
        // Prints the latest toast as of the result; with none, this prints null.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        // The import runs on the app's single background executor: a marker queued behind it
        // tells when it has ended.
        CountDownLatch done = new CountDownLatch(1);
        MobotApplication.getInstance().backgroundExecutor.executor.execute(done::countDown);
        // Idling the main looper between 50 ms waits lets main-thread tasks keep running while the
        // marker is pending.
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        print("After the import", activity);
        File root = activity.getExternalFilesDir(null);
        for (String folder : new String[]{"main", "icon"}) {
            String[] names = new File(root, folder).list();
            // Sorted so the listing is the same from run to run.
            java.util.Arrays.sort(names);
            System.out.println(folder + "/ " + names.length + " files: " + String.join(" ", names));
        }
    }

    /**
     * Advances the main looper by ten seconds of clock time, running anything that falls due
     * within it.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints one line per view, indented two spaces per level, with the class name, resource entry
     * name, a gone or invisible mark and any text. Only visible groups are descended into, so a
     * hidden subtree shows as a single line.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Positive ids only; an id with no resource name throws and is skipped.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
