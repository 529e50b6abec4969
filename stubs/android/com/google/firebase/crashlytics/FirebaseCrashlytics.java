// Stand-in for Firebase Crashlytics: the real library cannot start without Google's servers and the
// app's Firebase project values, which this project does not have. Only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Collected reports go to the device log; there is no server to send them to. */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Only logs; unlike Crashlytics, collection is neither turned on nor off.
        Log.i("FirebaseCrashlytics", "crash collection " + (enabled ? "enabled" : "disabled"));
    }
}
