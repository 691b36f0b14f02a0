/*
 * Resets the tuition manager's list to a single entry: the onboarding tutorial under its title
 * string.
 */
package magic.mobot.resources;

import android.content.Context;

import app.ads.tuition.TuitionManager;

import magic.reveal.pro.R;

public class TutorialLauncher {
    public static void addTutorials(Context context, TuitionManager tuitionManager) {
        tuitionManager.clearItems();
        tuitionManager.addItem(context, TutorialOnboarding.class, R.string.tutorial_onboarding_title);
    }
}
