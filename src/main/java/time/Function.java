/*
 * A one-argument function. ConstantFunction and NoOpFunction implement it.
 */
package time;

public interface Function<A, B> {

    B apply(A input);
}
