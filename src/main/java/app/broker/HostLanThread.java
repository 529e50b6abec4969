/*
 * Background thread that drives a host LAN connection: it accepts connections, and enters the read
 * loop only when authResult is 0. On any exception it cleans up, logs, and posts a HostMessage
 * with code 213 on the connection's event bus.
 */
package app.broker;

import android.util.Log;

import app.event.HostMessage;

public final class HostLanThread extends Thread {
    public final HostLanConnection host;

    @Override
    public void run() {
        try {
            this.host.acceptConnections();
            if (this.host.authResult == 0) {
                this.host.readLoop();
            }
        } catch (Exception e) {
            this.host.cleanup();
            e.printStackTrace();
            Log.e("HostLAN", "run: Host LAN thread exception: " + e.getMessage());
            // Mask 30 has bits 2 and 16 set but not bit 1, so the message keeps code 213 while
            // data becomes null and enabled becomes false.
            this.host.eventBus.post(new HostMessage(213,null, 0, null, false,30));
        }

        // Reached after a normal return or a caught exception, so step ends at 5 in both cases.
        this.host.step = 5;
    }

    public HostLanThread(HostLanConnection host) {
        this.host = host;
    }
}
