/*
 * Concrete value type behind Timestamp that stores the two parts and derives equality, hashing and
 * text from them.
 */
package time;

@javax.annotation.concurrent.Immutable
final class TimestampImpl extends Timestamp {

    private final long seconds;
    private final int nanos;

    TimestampImpl(long seconds, int nanos) {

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

        // Any Timestamp with equal parts counts as equal, whichever subclass it is.
        if (o instanceof Timestamp) {

            Timestamp that = (Timestamp) o;
            return (this.seconds == that.getSeconds()) &&
                    (this.nanos == that.getNanos());
        }

        return false;
    }

    @Override
    public int hashCode() {

        int h$ = 1;
        h$ *= 1000003;
        // Mixes the high and low words of seconds; the compound ^= narrows the long to its low 32
        // bits, and equal parts always give equal hashes.
        h$ ^= (seconds >>> 32) ^ seconds;
        h$ *= 1000003;
        h$ ^= nanos;
        return h$;
    }

    @Override
    public String toString() {

        return "Timestamp{"
                + "seconds=" + seconds + ", "
                + "nanos=" + nanos
                + "}";
    }
}
