/*
 * Immutable value carrying one integer key code; two events are equal exactly when their key
 * fields match, so instances with the same key compare and hash alike.
 */
package app.access;

public final class GlobalKeyEvent {

    public final int key;

    public GlobalKeyEvent(int key) {
        this.key = key;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GlobalKeyEvent) {
                GlobalKeyEvent other = (GlobalKeyEvent)o;
                if (this.key == other.key) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The key itself is the hash, which stays consistent with equals because equal events share
     * the same key.
     */
    public int hashCode() {
        return this.key;
    }

    public String toString() {
        return "GlobalKeyEvent(key=" + this.key + ")";
    }
}
