/*
 * Holds Callback, the interface through which cache loads deliver their values.
 */
package com.welnozo.openim.android.foundation.cache;

public final class Callbacks {

    private Callbacks() {
    }

    public interface Callback<V> {

        void onLoaded(V v);
    }
}
