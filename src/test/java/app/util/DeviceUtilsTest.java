/*
 * Pins the comparison with cases that plain text comparison gets wrong: as strings "7.10.0" sorts
 * before "7.6…" and "7.6.5" after "7.6.34", the reverse of comparing part by part.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The host version check compares versions part by part (it once compared "7.7.0" as 770 < 7634). */
public class DeviceUtilsTest {
    @Test
    public void hostVersionComparedPartByPart() {
        assertTrue(DeviceUtils.isHostVersionSupported("1", "7.10.0"));
        assertTrue(DeviceUtils.isHostVersionSupported("2", "7.6.34"));
        assertFalse(DeviceUtils.isHostVersionSupported("2", "7.6.5"));
    }
}
