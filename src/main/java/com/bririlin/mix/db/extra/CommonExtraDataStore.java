/*
 * Key-value store for app data not tied to a user, kept in one table of the shared common
 * database. get runs a query and turns the row back into a typed value through
 * ExtraData.readFromCursor. put turns the value into a row through ExtraData.toContentValues and
 * replaces any earlier row for the key.
 */
package com.bririlin.mix.db.extra;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.bririlin.mix.db.base.CommonDatabaseDao;
import com.bririlin.mix.greendao.TableExtraDataDao;
import com.bririlin.mix.model.TableExtraData;
import com.welnozo.openim.android.foundation.dao.DaoHelper;

/**
 * 通用临时数据数据库
 */
public class CommonExtraDataStore extends CommonDatabaseDao<TableExtraData, String> implements ExtraDataStore {
    protected CommonExtraDataStore() {}

    @Override
    protected void onCreate(DaoHelper daoHelper) {
        TableExtraDataDao.createTable(daoHelper.getWritableDb(), true);
    }

    @Override
    protected void onUpgrade(int oldVersion, int newVersion, DaoHelper daoHelper) {
    }

    @Override
    protected void onDowngrade(int oldVersion, int newVersion, DaoHelper daoHelper) {
    }

    @Override
    protected int getDbVersion() {
        return 1;
    }

    @Override
    protected String getTableName() {
        return "TABLE_EXTRA_DATA";
    }

    @NonNull
    @Override
    public Object get(@NonNull String key, Object defaultValue) {
        String sql = String.format("Select TYPE,DATA From %s Where KEY=? Limit 1",
                session.getTableExtraDataDao().getTablename());
        String[] selectionArgs = {key};
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, selectionArgs);
        Object result = ExtraData.readFromCursor(cursor);
        // A missing row, an unparseable JSON string or an unknown type code all come back as null,
        // so each of them gives the default.
        if (result == null) result = defaultValue;
        cursor.close();
        return result;
    }

    @Override
    public void put(@NonNull String key, Object value) {
        String tablename = session.getTableExtraDataDao().getTablename();
        // For a null or unsupported value the row holds only KEY, because toContentValues adds no
        // TYPE or DATA for it.
        ContentValues values = ExtraData.toContentValues(key, value);
        helper.getWritableDatabase().delete(tablename, "KEY=?", new String[]{key}); //删除原数据，再插入新的数据
        if (values != null) {
            helper.getWritableDatabase().insertWithOnConflict(tablename, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
