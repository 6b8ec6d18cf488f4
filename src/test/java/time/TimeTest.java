/*
 * Checks the Duration and Timestamp value types, which are built from seconds plus nanos, and a
 * few Function factories. Out-of-range or mixed-sign input, and results past the supported range,
 * come back as zero rather than throwing. A Duration keeps its seconds and nanos of one sign,
 * while a Timestamp keeps its nanos non-negative by borrowing from the seconds.
 */
package time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TimeTest {

    @Test
    public void durationCreationRejectsBadInputAsZero() {
        Duration zero = Duration.of(0, 0);
        // One second past the bound, a full second's worth of nanos, and seconds and nanos of
        // opposite signs each give zero.
        assertEquals(zero, Duration.of(315576000001L, 0));
        assertEquals(zero, Duration.of(0, 1000000000));
        assertEquals(zero, Duration.of(1, -1));
        assertEquals(Duration.of(0, -5), Duration.of(0, -5));
        // -1500 ms splits as -1 s and -500000000 ns, both negative.
        Duration d = Duration.ofMillis(-1500);
        assertEquals(-1, d.getSeconds());
        assertEquals(-500000000, d.getNanos());
        assertTrue(Duration.of(1, 0).compareTo(Duration.of(0, 999999999)) > 0);
        assertTrue(Duration.of(-1, -1).compareTo(Duration.of(-1, 0)) < 0);
    }

    @Test
    public void timestampArithmeticNormalisesNanos() {
        // As a timestamp the same -1500 ms is -2 s plus 500000000 ns, which keeps the nanos
        // non-negative.
        Timestamp t = Timestamp.ofMillis(-1500);
        assertEquals(-2, t.getSeconds());
        assertEquals(500000000, t.getNanos());
        assertEquals(Timestamp.of(0, 0), Timestamp.of(1, -1));

        // 800000000 + 500000000 ns carries one second: 5 + 1 + 1 = 7 s, with 300000000 ns left.
        Timestamp sum = Timestamp.of(5, 800000000).plus(Duration.ofMillis(1500));
        assertEquals(Timestamp.of(7, 300000000), sum);
        // Taking 0.3 s from 5 s borrows a second, giving 4 s and 700000000 ns.
        assertEquals(Timestamp.of(4, 700000000), Timestamp.of(5, 0).plusNanos(-300000000));

        assertEquals(Duration.of(0, 300000000), Timestamp.of(1, 200000000).minus(Timestamp.of(0, 900000000)));
        // The reversed difference comes back as a Duration with negative nanos.
        assertEquals(Duration.of(0, -300000000), Timestamp.of(0, 900000000).minus(Timestamp.of(1, 200000000)));

        assertTrue(Timestamp.of(1, 1).compareTo(Timestamp.of(1, 0)) > 0);
        assertTrue(Timestamp.of(-1, 0).compareTo(Timestamp.of(0, 0)) < 0);
    }

    @Test
    public void resultsPastTheRangeGiveZero() {
        Timestamp max = Timestamp.of(315576000000L, 0);
        // Stepping past either end of the timestamp range, or taking a difference too large for a
        // Duration, gives zero.
        assertEquals(Timestamp.of(0, 0), max.plus(Duration.of(1, 0)));
        assertEquals(Timestamp.of(0, 0), Timestamp.of(-315576000000L, 0).plusNanos(-1));
        assertEquals(Duration.of(0, 0), max.minus(Timestamp.of(-315576000000L, 0)));
    }

    @Test
    public void functions() {
        assertNull(Functions.noOp().apply("x"));
        // noOp returns one shared instance that maps any input to null.
        assertSame(Functions.noOp(), Functions.noOp());
        assertEquals("v", Functions.of("v").apply(1));
        try {
            Functions.throwIllegalArgument().apply(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Functions.throwAssertionError().apply(null);
            fail();
        } catch (AssertionError expected) {
        }
    }
}
