/*
 * Immutable span of seconds plus nanos. Its factory methods validate both parts and return a
 * shared zero value for any invalid pair instead of throwing. Ordering compares seconds first,
 * then nanos.
 */
package time;

import com.google.common.primitives.Longs;

@javax.annotation.concurrent.Immutable
public abstract class Duration implements Comparable<Duration> {

    private static final Duration ZERO = Duration.of(0L, 0);


    Duration() {

    }

    public abstract long getSeconds();

    public abstract int getNanos();

    /**
     * Out-of-range seconds or nanos, or parts with opposite signs, give ZERO; of(-1, 500000000)
     * returns ZERO, while of(0, -5) is kept because zero matches either sign.
     */
    public static Duration of(long seconds, int nanos) {

        if (seconds < -315576000000L
                || seconds > 315576000000L) {
            return ZERO;
        }

        if (nanos < -999999999 || nanos > 999999999) {
            return ZERO;
        }

        if ((seconds < 0 && nanos > 0)
                || (seconds > 0 && nanos < 0)) {
            return ZERO;
        }

        return new DurationImpl(seconds, nanos);
    }

    public static Duration ofMillis(long m) {

        // Java division truncates toward zero, so both parts share the sign of m: 1500 gives (1,
        // 500000000) and -1500 gives (-1, -500000000), which of accepts.
        long seconds = (m / 1000L);
        int nanos = (int) ((m % 1000L) * 1000000L);

        return Duration.of(seconds, nanos);
    }

    @Override
    public int compareTo(Duration that) {

        //The compareTo method compares the seconds values first
        //if the seconds are equal, it compares the nanos values
        int cmp = Longs.compare(this.getSeconds(), that.getSeconds());
        if (cmp != 0)
            return cmp;

        return Longs.compare(this.getNanos(), that.getNanos());
    }
}
