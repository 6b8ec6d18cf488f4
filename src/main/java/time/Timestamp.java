/*
 * Immutable point in time made of seconds and a nanos part kept between 0 and 999999999 by of,
 * which falls back to a shared zero timestamp for invalid input. Addition uses Guava's
 * overflow-checked adds, which throw ArithmeticException on overflow, and normalizes nanos through
 * floor division. minus builds a Duration whose parts share one sign.
 */
package time;

import com.google.common.math.LongMath;
import com.google.common.primitives.Longs;

import java.math.RoundingMode;

@javax.annotation.concurrent.Immutable
public abstract class Timestamp implements Comparable<Timestamp>{

    private static final Timestamp ZERO = new TimestampImpl(0L, 0);

    Timestamp() {

    }

    public abstract long getSeconds();

    public abstract int getNanos();

    public static Timestamp of(long seconds, int nanos) {

        if (seconds < -315576000000L
                || seconds > 315576000000L) {
            return ZERO;
        }

        if (nanos < 0 || nanos > 999999999) {
            return ZERO;
        }

        return new TimestampImpl(seconds, nanos);
    }

    public static Timestamp ofMillis(long epochMilli) {
        // Floor division keeps nanos non-negative: -1500 ms becomes -2 s plus 500000000 ns.
        return Timestamp.of(floorDiv(epochMilli, 1000),
                (int)(floorMod(epochMilli, 1000) * 1000000));
    }

    /**
     * Normalizes a nanos count that may be negative or past one second: (5, -300000000) becomes
     * (4, 700000000).
     */
    private static Timestamp addToSeconds(long seconds, long nanos) {

        long secs = LongMath.checkedAdd(seconds, floorDiv(nanos, 1000000000));
        int nos = (int) floorMod(nanos, 1000000000);

        return Timestamp.of(secs, nos);
    }

    private Timestamp plusSecondsAndNanos(long secondsToAdd, long nanosToAdd) {

        // The OR is zero only when both amounts are zero, and then this is returned unchanged.
        if ((secondsToAdd | nanosToAdd) == 0) {
            return this;
        }

        long seconds = LongMath.checkedAdd(getSeconds(), secondsToAdd);
        // Whole seconds are split out first, leaving a remainder under one second to add to the
        // current nanos; (5, 800000000) plus 1500000000 ns gives 6 s and 1300000000 ns, which is
        // normalized to (7, 300000000).
        long nanos = nanosToAdd / 1000_000_000;
        seconds = LongMath.checkedAdd(seconds, nanos);
        nanos = nanosToAdd % 1000_000_000;
        long nos = (long) getNanos() + nanos;

        return addToSeconds(seconds, nos);
    }

    public Timestamp plusNanos(long nanosToAdd) {

        return plusSecondsAndNanos(0, nanosToAdd);
    }

    public Duration minus(Timestamp that) {

        long secs = this.getSeconds() - that.getSeconds();
        int nos = this.getNanos() - that.getNanos();
        // Borrows one second when the signs disagree, since Duration.of rejects mixed signs: (5,
        // 200000000) minus (3, 900000000) gives (2, -700000000), then (1, 300000000).
        if (secs < 0 && nos > 0) {

            secs++;
            nos -= 1000000000;
        } else if (secs > 0 && nos < 0) {
            secs--;
            nos += 1000000000;
        }

        return Duration.of(secs, nos);
    }

    public Timestamp plus(Duration duration) {

        long secsToAdd = duration.getSeconds();
        int nanosToAdd = duration.getNanos();

        return plusSecondsAndNanos(secsToAdd, nanosToAdd);
    }

    @Override
    public int compareTo(Timestamp that) {

        //compareTo method compares the seconds values first
        //then if compares the nanos values
        int cmp = Longs.compare(this.getSeconds(), that.getSeconds());
        if (cmp != 0)
            return cmp;

        return Longs.compare(this.getNanos(), that.getNanos());
    }

    private static long floorMod(long x, long y) {

        return x - floorDiv(x, y) * y;
    }

    private static long floorDiv(long x, long y) {

        return LongMath.divide(x, y, RoundingMode.FLOOR);
    }
}
