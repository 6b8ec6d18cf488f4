/*
 * Function that ignores its argument and always throws AssertionError.
 */
package time;

class AssertionErrorThrower implements Function<Object, Void> {

    @Override
    public Void apply(Object ignored) {

        throw new AssertionError();
    }
}
