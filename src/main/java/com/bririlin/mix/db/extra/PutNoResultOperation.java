/*
 * Task that writes one key and value through ExtraDataStore.put when the Dao it runs against
 * implements that interface. It yields null from both execute and onDbChanged, so callers never
 * get a result back.
 */
package com.bririlin.mix.db.extra;

import com.welnozo.openim.android.foundation.dao.Dao;
import com.welnozo.openim.android.foundation.dao.DaoExecutor;

/**
 * 放置临时数据任务，无返回结果
 */
class PutNoResultOperation extends DaoExecutor.SyncDaoTask<Dao, Void, Object> {
    final ExtraData owner;
    final String key;
    final Object value;

    PutNoResultOperation(ExtraData owner, String key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object execute(Void param, Dao database) {
        if (database instanceof ExtraDataStore) {
            ((ExtraDataStore) database).put(key, value);
        }
        return null;
    }

    /**
     * Returns null when execute is not run, the same as a completed put.
     */
    @Override
    public Object onDbChanged(Void param, Dao database) {
        return null;
    }
}
