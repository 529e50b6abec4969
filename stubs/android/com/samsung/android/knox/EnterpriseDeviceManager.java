// Stand-in for the Samsung Knox SDK (not served anywhere this project can reach). Only the members
// the app calls. Knox exists only on Samsung devices: elsewhere getAPILevel and getInstance throw as
// the SDK does. Injection needs an activated Knox licence, which the licence stand-in never grants.
package com.samsung.android.knox;

import android.content.Context;
import android.os.Build;

import com.samsung.android.knox.remotecontrol.RemoteInjection;

public class EnterpriseDeviceManager {
    /** The Knox API level this stand-in answers with on a Samsung device. */
    private static final int KNOX_API_LEVEL = 35;
    private static EnterpriseDeviceManager instance;
    private final RemoteInjection remoteInjection = new RemoteInjection();

    public static int getAPILevel() {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new RuntimeException("Knox is not available on this device");
        }
        // Always this fixed level, where Knox reports the level of the device's own Knox release.
        return KNOX_API_LEVEL;
    }

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        getAPILevel();
        if (instance == null) instance = new EnterpriseDeviceManager();
        return instance;
    }

    public RemoteInjection getRemoteInjection() {
        return remoteInjection;
    }
}
