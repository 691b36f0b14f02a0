/*
 * Keeps the ads-free flag in memory behind a lock and mirrors it to the default shared preferences
 * under the key "ads_free". load and save must be called explicitly; the setter changes only the
 * in-memory value.
 */
package app.premium;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class AdsFreeState {

    /**
     * Guards adsFree so that readers and writers on different threads see each other's writes.
     */
    private final Object lock = new Object();
    private boolean adsFree;

    public AdsFreeState(){
        adsFree = false;
        setAdsFree(false);
    }

    /**
     * A missing key reads as false.
     */
    public void load(Context context){
        boolean ads_free = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_free", false);
        setAdsFree(ads_free);
    }

    public boolean isAdsFree() {
        synchronized (lock){
            return adsFree;
        }
    }

    public boolean isAdsVisible(){ return !isAdsFree(); }

    public boolean isPurchased(){ return isAdsFree(); }

    public boolean isAdsHidden(){ return !isAdsFree(); }

    public void setAdsFree(boolean new_value) {
        synchronized (lock){
            adsFree = new_value;
        }
    }

    /**
     * commit writes synchronously, so the value is on disk before save returns; the lint warning
     * about that is suppressed.
     */
    @SuppressLint("ApplySharedPref")
    public void save(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("ads_free", adsFree);
        edit.commit();
    }
}
