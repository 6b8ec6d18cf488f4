/*
 * Opens a Dao's database through greenDAO's DatabaseOpenHelper and passes create, upgrade and
 * downgrade to the Dao, handing it this helper. During each of these, opening points at the
 * database being opened, so the Dao's getWritableDb() calls reach that database instead of asking
 * the helper for one it is still opening. The finally blocks clear it even when the Dao throws.
 */
package com.welnozo.openim.android.foundation.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens a Dao's database and hands its create, upgrade and downgrade on to the Dao. While one of
 * those runs, getWritableDb() gives the database being opened.
 */
public class DaoHelper extends DatabaseOpenHelper {

    private final Dao dao;
    /**
     * Non-null only while a create, upgrade or downgrade callback runs.
     */
    private Database opening;

    DaoHelper(Context context, String name, int version, Dao dao) {
        super(context, name, version);
        this.dao = dao;
    }

    @Override
    public Database getWritableDb() {
        return opening != null ? opening : super.getWritableDb();
    }

    @Override
    public void onCreate(Database db) {
        opening = db;
        try {
            dao.onCreate(this);
        } finally {
            opening = null;
        }
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        opening = db;
        try {
            dao.onUpgrade(oldVersion, newVersion, this);
        } finally {
            opening = null;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onDowngrade gets a raw SQLiteDatabase, so it is wrapped into greenDAO's Database, like
        // the other two callbacks receive.
        opening = wrap(db);
        try {
            dao.onDowngrade(oldVersion, newVersion, this);
        } finally {
            opening = null;
        }
    }
}
