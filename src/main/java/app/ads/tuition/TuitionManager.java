/*
 * Holds the ordered list of tutorials and their completion flags, persisted as an XML status
 * document in the default shared preferences under "tuition_status". Stored entries are matched to
 * items by the simple name of each item's activity class, ignoring case, so items must be added
 * before loadStatus for their flags to be restored. startNextTuition launches the first pending
 * item from the application's manager with ads off, and startTuition launches a given item with
 * ads on. The tutorial screens report completion back through markAndSave.
 */
package app.ads.tuition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import core.status.StatusDocument;
import core.status.StatusEntry;
import core.status.StatusList;
import magic.mobot.entity.MobotApplication;

public class TuitionManager {

    public final ArrayList<TuitionItem> items = new ArrayList<>();

    public static void startNextTuition(Context context){
        // Reads the application's shared manager rather than any particular instance, and does
        // nothing once every item is done.
        TuitionItem nextItem = MobotApplication.getInstance().getTuitionManager().getNextPending();
        if (null == nextItem){
            return;
        }

        Intent intent = new Intent(context, nextItem.activityClass);
        intent.putExtra("tutorial_title", nextItem.title);
        // Tutorials launched this way run without ads; those opened through startTuition allow
        // them.
        intent.putExtra("tutorial_is_show_ad", false);
        context.startActivity(intent);
    }

    public static void startTuition(Context context, TuitionItem item){
        if (null == item){
            return;
        }

        Intent intent = new Intent(context, item.activityClass);
        intent.putExtra("tutorial_title", item.title);
        intent.putExtra("tutorial_is_show_ad", true);
        context.startActivity(intent);
    }

    public static void loadStatus(Context context, TuitionManager tuitionConfig){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields null, which restoreStatus treats as nothing to restore.
        String xmlString = sharedPreferences.getString("tuition_status", null);
        tuitionConfig.restoreStatus(xmlString);
    }

    public void addItem(Context context, Class activityClass, int resId){
        // The title is resolved from the string resource when the item is added and then stays
        // fixed.
        items.add( new TuitionItem(activityClass, context.getString(resId)));
    }

    public void restoreStatus(String xmlString){
        if (null == xmlString) {
            return;
        }
        if (xmlString.isEmpty()){
            return;
        }

        StatusDocument doc = new StatusDocument("tuition");
        // Null, empty or malformed input leaves every flag untouched; only a valid document resets
        // the flags and applies the stored ones.
        if (false == doc.isValid(xmlString)){
            return;
        }
        StatusList statusList = new StatusList();
        doc.readFrom(statusList);

        // Each item first becomes not done and then takes the flag of every matching entry in
        // turn, so the last match wins and an item with no stored entry ends up not done.
        for (final TuitionItem item : items){
            item.done = false;
            // Matching uses only the simple class name, so two activity classes with the same
            // simple name in different packages share one status.
            final String itemName = item.activityClass.getSimpleName();
            for (final StatusEntry entry : statusList.entries){
                if (false == entry.name.equalsIgnoreCase(itemName)){
                    continue;
                }
                item.done = entry.done;
            }
        }
    }

    public void clearItems(){
        items.clear();
    }

    /**
     * Writes one entry per item in list order, named by simple class name, in the form that
     * restoreStatus reads back.
     */
    public String serializeStatus(){
        StatusList statusList = new StatusList();
        for (final TuitionItem item : items){
            StatusEntry entry = new StatusEntry();
            entry.name = item.activityClass.getSimpleName();
            entry.done = item.done;
            statusList.entries.add(entry);
        }
        StatusDocument doc = new StatusDocument("tuition");
        doc.writeTo(statusList);


        return doc.serialize(false);
    }

    /**
     * Returns the first item in list order whose flag is false, or null when every item is done or
     * the list is empty.
     */
    public TuitionItem getNextPending(){
        for (final TuitionItem item : items){
            if (false == item.done){
                return item;
            }
        }
        return null;
    }

    public void resetAll(Context context){
        for (TuitionItem item : items){
            item.done = false;
        }
        saveStatus(context);
    }

    /**
     * commit writes synchronously, so the status is stored before the caller goes on; the
     * annotation silences the lint hint to use apply.
     */
    @SuppressLint("ApplySharedPref")
    public void saveStatus(Context context){
        String status = serializeStatus();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tuition_status", status);
        editor.commit();
    }

    /**
     * Every item whose class has the same simple name, ignoring case, is marked; nothing is saved
     * until saveStatus runs.
     */
    public void markDone(Class clz){
        for (final TuitionItem item : items){
            if (false == item.activityClass.getSimpleName().equalsIgnoreCase(clz.getSimpleName())){
                continue;
            }
            item.done = true;
        }
    }
    public void markAndSave(Context context, Class clz){
        markDone(clz);
        saveStatus(context);
    }
}
