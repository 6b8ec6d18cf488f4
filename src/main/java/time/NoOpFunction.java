package time;

/**
 * apply ignores its argument and returns null.
 */
class NoOpFunction implements Function<Object, Void> {

    @Override
    public Void apply(Object ignored) {
        return null;
    }
}
