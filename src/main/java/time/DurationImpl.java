/*
 * Concrete value type behind Duration that holds the two parts and derives equality, hashing and
 * text from them.
 */
package time;

@javax.annotation.concurrent.Immutable
final class DurationImpl extends Duration {

    private final long seconds;
    private final int nanos;

    DurationImpl(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public int getNanos() {
        return nanos;
    }

    @Override
    public long getSeconds() {
        return seconds;
    }

    @Override
    public boolean equals(Object o) {

        if (o == this)
            return true;

        // Any Duration with equal seconds and nanos counts as equal, not only another
        // DurationImpl.
        if (o instanceof Duration) {

            Duration that = (Duration) o;
            return (this.seconds == that.getSeconds()) &&
                    (this.nanos == that.getNanos());
        }

        return false;
    }

    @Override
    public int hashCode() {

        int h$ = 1;
        h$ *= 1000003;
        // Folds the high and low halves of seconds together; the compound ^= narrows the long
        // result to its low 32 bits, so equal parts always give equal hashes.
        h$ ^= (seconds >>> 32) ^ seconds;
        h$ *= 1000003;
        h$ ^= nanos;
        return h$;
    }

    @Override
    public String toString() {
        return "Duration{"
                + "seconds=" + seconds + ", "
                + "nanos=" + nanos
                + "}";
    }
}
