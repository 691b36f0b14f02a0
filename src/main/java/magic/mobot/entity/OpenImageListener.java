package magic.mobot.entity;

import android.content.Intent;
import android.net.Uri;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ads.tuition.SuiteItem;

public class OpenImageListener implements View.OnClickListener {

    private final MainActivityBase activity;
    private final SuiteItem item;

    public OpenImageListener(MainActivityBase parent, SuiteItem item) {
        activity = parent;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (item == null) {
            return;
        }

        // Set before the running check, so the item becomes current even when opening is refused.
        MobotApplication.getInstance().getOutcomeStore().setCurrentSuite(item.name);

        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (ProcessTracker.warnIfRunning()) {
            return;
        }

        // getMainFile takes the item's variant, which the arrow listeners change.
        File photoFile = activity.storage.getMainFile(item.name, item.variant);

        // The authority is the package name plus ".provider" and must match the FileProvider that
        // the app declares.
        Uri photoUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", photoFile);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(photoUri, "image/*");
        activity.startActivityForResult(intent, 103);
    }
}
