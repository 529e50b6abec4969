package com.fennetra.screenshare.host.remotecontrol

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service that carries out the viewer's input on the host (AccessHelper looks
 * for it among the enabled services). The gestures themselves are job 10's.
 */
class GlobalGestureService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
