/*
 * Checks that TimeFormat.formatSecondsTenths returns the expected text for four inputs, each
 * reaching a different output form.
 */
package util.timeformat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatTest {

    @Test
    public void formatsEachBranch() {
        assertEquals("2 m", TimeFormat.formatSecondsTenths(120000));
        assertEquals("1 m 05 s", TimeFormat.formatSecondsTenths(65000));
        assertEquals("8.9 s", TimeFormat.formatSecondsTenths(8900));
        // A negative input comes out as "0 m", not as seconds.
        assertEquals("0 m", TimeFormat.formatSecondsTenths(-5));
    }
}
