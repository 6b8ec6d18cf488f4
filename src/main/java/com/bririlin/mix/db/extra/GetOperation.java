package com.bririlin.mix.db.extra;

import com.welnozo.openim.android.foundation.dao.Dao;
import com.welnozo.openim.android.foundation.dao.DaoExecutor;

/**
 * 同步获取临时数据任务
 */
class GetOperation extends DaoExecutor.SyncDaoTask<Dao, Void, Object> {
    final ExtraData owner;
    final String key;
    /**
     * value is the default handed back when no row is found or execute is not run.
     */
    final Object value;

    GetOperation(ExtraData owner, String key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object onDbChanged(Void param, Dao database) {
        return value;
    }

    @Override
    public Object execute(Void param, Dao database) {
        // A Dao that is not an ExtraDataStore yields the default instead of failing.
        if (database instanceof ExtraDataStore) {
            return ((ExtraDataStore) database).get(key, value);
        }

        return value;
    }
}
