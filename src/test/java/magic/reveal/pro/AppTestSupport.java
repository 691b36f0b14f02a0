package magic.reveal.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import magic.mobot.entity.MobotApplication;

/**
 * What the tests share: starting the app as the system does, pictures made on the fly, waiting
 * for the background executor, and resetting the stand-ins' settings after each test.
 */
public abstract class AppTestSupport {

    @After
    public void resetStandIns() {
        BillingClient.setTestPurchases(null);
        System.clearProperty("stubs.ump.eea");
        System.clearProperty("stubs.gms.status");
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity created, started and resumed from the manifest, its looper settled. */
    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs what is due on the main looper, delayed posts included. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Waits until every job queued on the app's single background executor so far has run. */
    protected static void waitForExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        MobotApplication.getInstance().backgroundExecutor.executor.execute(done::countDown);
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** A JPEG picture with a colour pattern, as a file URI. */
    protected static Uri picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = 0xff000000 | ((x * 255 / width) << 16) | ((y * 255 / height) << 8) | ((x ^ y) & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    protected static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return activity.getString(id);
    }
}
