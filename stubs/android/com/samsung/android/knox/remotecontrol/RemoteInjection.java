// Stand-in for the Samsung Knox SDK's RemoteInjection (see EnterpriseDeviceManager). Injection is
// refused as the SDK refuses it without an activated licence, which the licence stand-in never gives.
package com.samsung.android.knox.remotecontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class RemoteInjection {
    public boolean injectPointerEvent(MotionEvent event, boolean sync) {
        // Throws on every call and ignores both arguments; no event is ever injected.
        throw new SecurityException("Knox licence not activated");
    }

    public boolean injectKeyEvent(KeyEvent event, boolean sync) {
        throw new SecurityException("Knox licence not activated");
    }
}
