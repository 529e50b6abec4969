/*
 * Event object carrying a numeric code, an optional string and a flag. It has constructors for the
 * full form, a masked form, code only, and code plus flag; any field not set stays 0, null or
 * false.
 */
package app.event;

public final class HostMessage {
    public int code;
    public String data;
    public boolean enabled;

    public HostMessage(int code, String data, int pv, byte[] pvData, boolean enabled, int mask) {
        // In the masked form, bit 1 clears code, bit 2 clears data and bit 16 clears enabled; for
        // example, mask 30 keeps only the code.
        this.code = (mask & 1) == 0 ? code : 0;
        this.data = (mask & 2) == 0 ? data : null;
        this.enabled = (mask & 16) == 0 ? enabled : false;
    }

    public HostMessage(int code, String data, int pv, byte[] pvData, boolean enabled) {
        this.code = code;
        this.data = data;
        this.enabled = enabled;
    }

    public HostMessage(int code) {
        this.code = code;
    }

    public HostMessage(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }
}
