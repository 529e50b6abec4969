/*
 * Callback contract for host-side progress: an IP becoming known, status text changing, and
 * completion.
 */
package app.broker;

public interface HostListener {
        void onIpReceived(String ip);

        void onStatusChanged(String status);

        void onFinished();
    }
