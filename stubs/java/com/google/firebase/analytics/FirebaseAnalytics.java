// Stand-in for Firebase Analytics, used because that service can't be had here. It sends nothing;
// it only keeps whether collection is enabled, one instance per application context.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class FirebaseAnalytics {

    private static final Map<Context, FirebaseAnalytics> instances = new WeakHashMap<>();

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    /**
     * The instance of the context's application, made on first use.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        final Context appContext = context.getApplicationContext();
        FirebaseAnalytics instance = instances.get(appContext);
        if (instance == null) {
            instance = new FirebaseAnalytics();
            instances.put(appContext, instance);
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    /**
     * Test hook: whether collection is enabled; true until turned off.
     */
    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
