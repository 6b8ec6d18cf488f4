/*
 * Function that ignores its argument and always throws IllegalArgumentException.
 */
package time;

class IllegalArgumentThrower implements Function<Object, Void> {

    @Override
    public Void apply(Object ignored) {

        throw new IllegalArgumentException();
    }
}
