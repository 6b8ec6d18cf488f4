/*
 * Base DAO for data not tied to any user: all subclasses share one fixed database file, open a
 * greenDAO session on it once in the constructor, and cannot override the name, suffix or rebuild
 * answer, because those methods are final.
 */
package com.bririlin.mix.db.base;

import android.support.annotation.NonNull;

import com.bririlin.mix.greendao.DaoMaster;
import com.bririlin.mix.greendao.DaoSession;
import com.welnozo.openim.android.foundation.dao.Dao;

import org.greenrobot.greendao.AbstractDaoSession;

/**
 * 通用数据库DAO
 *
 * 该DAO只针对通用数据(与用户无关的数据)，其数据库名称固定。
 */
public abstract class CommonDatabaseDao<Entity, ID> extends Dao<Entity, ID> {
    protected DaoSession session;

    protected CommonDatabaseDao() {
        // Uses the inherited helper, so it must already be set up when this constructor runs.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    @NonNull
    @Override
    protected AbstractDaoSession getDaoSession() {
        return session;
    }

    @Override
    public final boolean needsRebuild() {
        return false;
    }

    @Override
    protected final String getDbName() {
        return  String.format("%s", "koala_common.db");
    }

    @Override
    protected final String getDbSuffix() {
        //与用户无关
        return null;
    }
}
