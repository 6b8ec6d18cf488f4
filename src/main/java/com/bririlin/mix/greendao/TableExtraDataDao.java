package com.bririlin.mix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bririlin.mix.model.TableExtraData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO's DAO for TABLE_EXTRA_DATA (KEY, TYPE, DATA), written by hand.
 */
public class TableExtraDataDao extends AbstractDao<TableExtraData, String> {

    public static final String TABLENAME = "TABLE_EXTRA_DATA";

    public static class Properties {
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public static final Property Data = new Property(2, byte[].class, "data", false, "DATA");
    }

    public TableExtraDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"TYPE\" INTEGER,\"DATA\" BLOB);");
    }

    @Override
    protected TableExtraData readEntity(Cursor cursor, int offset) {
        return new TableExtraData(cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, TableExtraData entity, int offset) {
        throw new UnsupportedOperationException("TableExtraData is immutable");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TableExtraData entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        if (entity.getType() != null) {
            stmt.bindLong(2, entity.getType());
        }
        if (entity.getData() != null) {
            stmt.bindBlob(3, entity.getData());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TableExtraData entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        if (entity.getType() != null) {
            stmt.bindLong(2, entity.getType());
        }
        if (entity.getData() != null) {
            stmt.bindBlob(3, entity.getData());
        }
    }

    @Override
    protected String updateKeyAfterInsert(TableExtraData entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(TableExtraData entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    public boolean hasKey(TableExtraData entity) {
        return entity.getKey() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}
