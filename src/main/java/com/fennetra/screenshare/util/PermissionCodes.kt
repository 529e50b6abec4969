/*
 * One request code, shared by the consent request and the replies matched against it.
 */
package com.fennetra.screenshare.util

object PermissionCodes {
    /** Request code of the screen-capture consent and of the permissions asked along with it. */
    const val REQUEST_MEDIA_PROJECTION = 32
}
