/*
 * Items with a non-null key and an ordering, both of which SortedCache uses.
 */
package com.welnozo.openim.android.foundation.util;

import android.support.annotation.NonNull;

public interface Keyed<K> extends Comparable {

    @NonNull
    K key();
}
