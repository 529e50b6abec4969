/*
 * Immutable pointer event holding a float position and an integer action code, with equality and
 * hashing over all three fields.
 */
package app.access;

public final class MouseEvent {
    public final float x;
    public final float y;
    public final int action;

    public MouseEvent(float x, float y, int action) {
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MouseEvent) {
                MouseEvent motionEvent = (MouseEvent)o;
                // Float.compare rather than == treats NaN as equal to itself and tells 0.0 from
                // -0.0, matching floatToIntBits in hashCode so equal events hash alike.
                if (Float.compare(this.x, motionEvent.x) == 0
                && Float.compare(this.y, motionEvent.y) == 0
                && this.action == motionEvent.action) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Standard 31-multiplier combination: x bits times 31 plus y bits, all times 31 plus
        // action; int overflow simply wraps.
        return ((Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y)) * 31 + this.action);
    }

    public String toString() {
        return "MouseEvent(x=" + this.x + ", y=" + this.y + ", action=" + this.action + ")";
    }
}
