/*
 * Wraps one SessionActivity reference in an immutable holder.
 */
package app.connection.watchdog

import com.fennetra.screenshare.session.view.SessionActivity

class SessionActivityHolder(val mSessionActivity: SessionActivity)
