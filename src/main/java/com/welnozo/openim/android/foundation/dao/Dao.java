package com.welnozo.openim.android.foundation.dao;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.welnozo.openim.android.foundation.AppContext;

import org.greenrobot.greendao.AbstractDaoSession;

/**
 * A data access object on its own SQLite database, named getDbName() + getDbSuffix() and opened
 * at getDbVersion(). Its helper hands the database's create, upgrade and downgrade on to it.
 * Each task that DaoExecutor runs on it is one transaction.
 */
public abstract class Dao<Entity, ID> {

    protected DaoHelper helper;

    protected Dao() {
        String suffix = getDbSuffix();
        helper = new DaoHelper(AppContext.getInstance().getContext(),
                suffix == null ? getDbName() : getDbName() + suffix, getDbVersion(), this);
    }

    @NonNull
    protected abstract AbstractDaoSession getDaoSession();

    /**
     * True when the database this Dao is bound to is no longer the one to use.
     */
    public abstract boolean needsRebuild();

    protected abstract String getDbName();

    protected abstract String getDbSuffix();

    protected abstract int getDbVersion();

    protected abstract String getTableName();

    protected abstract void onCreate(DaoHelper daoHelper);

    protected abstract void onUpgrade(int oldVersion, int newVersion, DaoHelper daoHelper);

    protected abstract void onDowngrade(int oldVersion, int newVersion, DaoHelper daoHelper);

    public boolean isDbChanged() {
        return needsRebuild();
    }

    /**
     * Opens the database, so that it is created or migrated before the first task.
     */
    public void onCreate() {
        helper.getWritableDatabase();
    }

    public void beginTask() {
        helper.getWritableDatabase().beginTransaction();
    }

    public void endTask() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
