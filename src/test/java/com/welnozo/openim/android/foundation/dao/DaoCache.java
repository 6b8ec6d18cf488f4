package com.welnozo.openim.android.foundation.dao;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each Robolectric test has a new application and files: the Daos cached for the last test are
 * dropped before a test opens its databases.
 */
public final class DaoCache {

    private DaoCache() {
    }

    public static void clear() throws Exception {
        Field daos = DaoExecutor.class.getDeclaredField("daos");
        daos.setAccessible(true);
        ((Map<?, ?>) daos.get(null)).clear();
    }
}
