/*
 * Static factory for Function instances. noOp and the two throwing functions return shared
 * singletons cast to the caller's result type, while of builds a function around a given value.
 * The throwing instances never return from apply, so their cast result type is never produced.
 */
package time;

public final class Functions {

    private Functions() {

    }

    private static final Function<Object, Void> NO_OP = new NoOpFunction();

    private static final Function<Object, Void> THROW_ILLEGAL_ARGUMENT = new IllegalArgumentThrower();

    private static final Function<Object, Void> THROW_ASSERTION_ERROR = new AssertionErrorThrower();

    @SuppressWarnings("unchecked")
    public static <T> Function<Object, T> noOp() {

        return (Function<Object, T>) NO_OP;
    }

    @SuppressWarnings("unchecked")
    public static <T> Function<Object, T> throwAssertionError() {

        return (Function<Object, T>) THROW_ASSERTION_ERROR;
    }

    @SuppressWarnings("unchecked")
    public static <T> Function<Object, T> throwIllegalArgument() {

        return (Function<Object, T>) THROW_ILLEGAL_ARGUMENT;
    }


    public static <T> Function<Object, T> of(T input) {

        // A new ConstantFunction is built on every call, unlike the shared instances above.
        return new ConstantFunction(input);
    }
}
