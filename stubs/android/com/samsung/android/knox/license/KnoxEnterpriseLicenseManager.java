// Stand-in for the Samsung Knox licence manager (not served). The real one asks Samsung's licence
// server; this one has no server that knows any key, so it ALWAYS refuses: it answers every
// activation with a KNOX_LICENSE_STATUS broadcast carrying an error code, never success (code 0).
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {
    private static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String EXTRA_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
    private static final String EXTRA_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
    /** Missing key or package. */
    private static final int ERROR_NULL_PARAMS = 101;
    /** The licence server does not know the key. */
    private static final int ERROR_INVALID_LICENSE = 201;

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context);
    }

    public void activateLicense(String licenseKey, String packageName) {
        boolean missing = licenseKey == null || licenseKey.isEmpty() || packageName == null || packageName.isEmpty();
        Intent answer = new Intent(ACTION_LICENSE_STATUS)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_ERROR_CODE, missing ? ERROR_NULL_PARAMS : ERROR_INVALID_LICENSE)
                .putExtra(EXTRA_STATUS, "fail");
        context.sendBroadcast(answer);
    }
}
