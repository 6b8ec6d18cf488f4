package time;

/**
 * apply ignores its argument and returns the value given at construction.
 */
class ConstantFunction<T> implements Function<Object, T> {

    private final T value;

    ConstantFunction(T value) {
        this.value = value;
    }

    @Override
    public T apply(Object ignored) {
        return value;
    }
}
