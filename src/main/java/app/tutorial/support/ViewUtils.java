/*
 * Static display helpers: a tablet check based on screen size class and density, a haptic tap on
 * the activity's container view, and conversion from dp to pixels using the display density.
 */
package app.tutorial.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import magic.reveal.pro.R;

public class ViewUtils
{
    public static boolean isTablet(Context context) {
        // Only extra-large screens can count as tablets; every smaller size class returns false at
        // once.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        if (false == xlarge){
            return false;
        }

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Among extra-large screens, only medium, tv, high and extra-high densities qualify; any
        // other density, such as 480 dpi, returns false.
        boolean largeDensity = (metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH ||
                metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM);

        return (largeDensity);
    }

    public static void performHaptic(AppCompatActivity activity){
        // Does nothing when the activity has no view with the container id.
        View view = activity.findViewById(R.id.container);
        if (null != view) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    public static int dpToPx(Activity activity, int dps)
    {
        // 160 = mdpi, 240 = hdpi, 320 = xhdpi, 480 = xxhdpi, 640 = xxxhdpi
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        // Pixels scale from the 160 dpi baseline and are truncated: 10 dp at 480 dpi gives 30 px,
        // while 5 dp at 240 dpi gives 7.5, which becomes 7.
        float ratio = (float)densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return (int)(ratio * dps);
    }
}
