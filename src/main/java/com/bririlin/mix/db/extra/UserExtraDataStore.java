/*
 * Per-user key-value store with the same table and row format as the common store, but opened in
 * the signed-in user's database through UserDatabaseDao. Values are encoded and decoded by
 * ExtraData, and put replaces any existing row for the key.
 */
package com.bririlin.mix.db.extra;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bririlin.mix.db.base.UserDatabaseDao;
import com.bririlin.mix.greendao.TableExtraDataDao;
import com.welnozo.openim.android.foundation.dao.DaoHelper;

public class UserExtraDataStore extends UserDatabaseDao implements ExtraDataStore {
    protected UserExtraDataStore() {}

    @Override
    protected void onCreate(DaoHelper daoHelper) {
        TableExtraDataDao.createTable(daoHelper.getWritableDb(), true);
    }

    @Override
    protected void onUpgrade(int oldVersion, int newVersion, DaoHelper daoHelper) {
    }

    @Override
    protected void onDowngrade(int oldVersion, int newVersion, DaoHelper db) {
    }

    @Override
    protected int getDbVersion() {
        return 1;
    }

    @Override
    protected String getTableName() {
        return "TABLE_EXTRA_DATA";
    }

    @Nullable
    @Override
    public Object get(@NonNull String key, Object def) {
        String sql = String.format("Select TYPE,DATA From %s Where KEY=? Limit 1",
                session.getTableExtraDataDao().getTablename());
        String[] selectionArgs = {key};
        // Reads through the writable database, unlike the common store. It falls back to def when
        // readFromCursor finds no row, a bad JSON string or an unknown type code.
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql, selectionArgs);
        Object result = ExtraData.readFromCursor(cursor);
        if (result == null) result = def;
        cursor.close();
        return result;
    }

    @Override
    public void put(@NonNull String key, Object value) {
        String tablename = session.getTableExtraDataDao().getTablename();
        // A null or unsupported value becomes a row holding only KEY, since toContentValues adds
        // no TYPE or DATA for it.
        ContentValues values = ExtraData.toContentValues(key, value);
        helper.getWritableDatabase().delete(tablename, "KEY=?", new String[]{key}); //删除原数据，再插入新的数据
        if (values != null) {
            helper.getWritableDatabase().insertWithOnConflict(tablename, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
