/*
 * Task that writes one key and value through ExtraDataStore.put. Its result type is Void, and a
 * Dao that is not an ExtraDataStore is skipped without error.
 */
package com.bririlin.mix.db.extra;

import com.welnozo.openim.android.foundation.dao.Dao;
import com.welnozo.openim.android.foundation.dao.DaoExecutor;

/**
 * 同步放置临时数据任务
 */
class PutOperation extends DaoExecutor.SyncDaoTask<Dao, Void, Void> {
    final ExtraData owner;
    final String key;
    final Object value;

    PutOperation(ExtraData owner, String key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Void execute(Void param, Dao database) {
        if (database instanceof ExtraDataStore) {
            ((ExtraDataStore) database).put(key, value);
        }
        return null;
    }
}
