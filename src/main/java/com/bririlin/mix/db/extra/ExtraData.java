/*
 * Maps Java values to table rows of KEY, TYPE and DATA and back, and offers typed put and get
 * methods over them. toContentValues picks a type code from the value's runtime class, and
 * readFromCursor switches on that same code, so the two must stay in step. The typed methods go
 * through getValue and putAsync. These wrap the key in GetOperation or PutOperation and run it
 * with DaoExecutor.runSync against the Dao class from getEntityClass. Storage is touched only if
 * that Dao implements ExtraDataStore.
 */
package com.bririlin.mix.db.extra;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welnozo.openim.android.foundation.dao.Dao;
import com.welnozo.openim.android.foundation.dao.DaoExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用临时数据，这里的临时数据是指程序运行时用到数据
 */
@SuppressWarnings("unused")
public abstract class ExtraData<T extends Dao> {
    /**
     * Type codes are written to the TYPE column and read back by readFromCursor, so changing a
     * number would misread rows already stored.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_JSON_OBJECT = 1;
    public static final int TYPE_JSON_ARRAY = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;
    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;
    public static final int TYPE_BOOLEAN = 7;
    public static final int TYPE_BYTES = 8;

    //下面的类型不需要特殊处理，其存储的数据与int相同
    public static final int TYPE_SHORT = 9;
    public static final int TYPE_BYTE = 10;

    /**
     * Source-only annotation for lint checks; it lists every type code above.
     */
    @IntDef(value = {TYPE_BOOLEAN, TYPE_BYTE, TYPE_BYTES, TYPE_DOUBLE, TYPE_FLOAT, TYPE_INT, TYPE_JSON_ARRAY, TYPE_JSON_OBJECT, TYPE_LONG, TYPE_SHORT, TYPE_STRING}, flag = true)
    @Retention(RetentionPolicy.SOURCE)
    @interface ValueType {}

    /**
     * Checks the value's class in order and stores both the code and the data. For example,
     * Integer 5 gives TYPE 3 and DATA 5, and a JSONObject is stored as its toString text. A null
     * or unmatched value yields a row with only KEY; the result is never null.
     */
    public static ContentValues toContentValues(@NonNull String key, @Nullable Object value) {
        ContentValues values = new ContentValues();
        values.put("KEY", key);

        if (value instanceof String) {
            values.put("TYPE", TYPE_STRING);
            values.put("DATA", (String)value);

        } else if (value instanceof JSONObject) {
            values.put("TYPE", TYPE_JSON_OBJECT);
            values.put("DATA", value.toString());

        } else if (value instanceof JSONArray) {
            values.put("TYPE", TYPE_JSON_ARRAY);
            values.put("DATA", value.toString());

        } else if (value instanceof Integer) {
            values.put("TYPE", TYPE_INT);
            values.put("DATA", (Integer)value);

        } else if (value instanceof Long) {
            values.put("TYPE", TYPE_LONG);
            values.put("DATA", (Long)value);

        } else if (value instanceof Float) {
            values.put("TYPE", TYPE_FLOAT);
            values.put("DATA", (Float)value);

        } else if (value instanceof Double) {
            values.put("TYPE", TYPE_DOUBLE);
            values.put("DATA", (Double)value);

        } else if (value instanceof Boolean) {
            values.put("TYPE", TYPE_BOOLEAN);
            values.put("DATA", (Boolean)value);

        } else if (value instanceof byte[]) {
            values.put("TYPE", TYPE_BYTES);
            values.put("DATA", (byte[])value);

        } else if (value instanceof Short) {
            values.put("TYPE", TYPE_SHORT);
            values.put("DATA", (Short)value);

        } else if (value instanceof Byte) {
            values.put("TYPE", TYPE_BYTE);
            values.put("DATA", (Byte)value);
        }
        return values;
    }

    @Nullable
    public static Object readFromCursor(@NonNull Cursor cursor) {
        // A fresh cursor sits at -1 and is moved to its first row, and an empty result gives null.
        // A cursor already moved is read at its current row.
        if (cursor.getPosition() == -1 && !cursor.moveToFirst()) {
            return null;
        }

        Object result = null;
        // DATA is read with the getter that matches the stored code, so the returned object has
        // the same boxed class that was put, and JSON is parsed back into its object.
        int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
        int columnIndex = cursor.getColumnIndex("DATA");

        switch (type) {
            case TYPE_STRING:
                result = cursor.getString(columnIndex);
                break;

            case TYPE_JSON_OBJECT:
                String str = cursor.getString(columnIndex);
                if (str != null) {
                    try {
                        // A parse failure leaves result null, which the stores turn into the
                        // caller's default.
                        result = new JSONObject(str);
                    } catch (JSONException e) {
                        //解析失败，返回null
                    }
                }
                break;

            case TYPE_JSON_ARRAY:
                str = cursor.getString(columnIndex);
                if (str != null) {
                    try {
                        result = new JSONArray(str);
                    } catch (JSONException e) {
                        //解析失败，返回null
                    }
                }
                break;

            case TYPE_INT:
                result = cursor.getInt(columnIndex);
                break;

            case TYPE_LONG:
                result = cursor.getLong(columnIndex);
                break;

            case TYPE_FLOAT:
                result = cursor.getFloat(columnIndex);
                break;

            case TYPE_DOUBLE:
                result = cursor.getDouble(columnIndex);
                break;

            case TYPE_BOOLEAN:
                // SQLite holds a Boolean as an integer, so any nonzero value reads as true.
                result = cursor.getInt(columnIndex) != 0;
                break;

            case TYPE_BYTES:
                result = cursor.getBlob(columnIndex);
                break;

            case TYPE_SHORT:
                result = cursor.getShort(columnIndex);
                break;

            case TYPE_BYTE:
                // Read as a short and then narrowed, so a stored -5 comes back as byte -5.
                result = (byte)cursor.getShort(columnIndex);
                break;
        }

        // An unknown type code falls through the switch and returns null.
        return result;
    }

    /**
     * GetOperation and PutOperation reach storage only when the Dao they are handed implements
     * ExtraDataStore. Otherwise a get yields the default and a put writes nothing.
     */
    @NonNull
    public abstract Class<T> getEntityClass();

    public void putBoolean(@NonNull String key, boolean value) {
        putAsync(key, value);
    }

    public boolean getBoolean(@NonNull String key, boolean def) {
        // The cast needs the key to hold a Boolean. A value stored with another put, such as a
        // String, makes the cast throw ClassCastException, and the same holds for each typed
        // getter below.
        return (boolean)getValue(key, def);
    }

    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    public void putInt(@NonNull String key, int value) {
        putAsync(key, value);
    }

    public int getInt(@NonNull String key, int def) {
        return (int)getValue(key, def);
    }

    public int getInt(@NonNull String key) {
        // Absent ints default to -1, while getByte and getDouble below default to 0 and getString
        // to null.
        return getInt(key, -1);
    }

    public void putLong(@NonNull String key, long value) {
        putAsync(key, value);
    }

    public long getLong(@NonNull String key, long def) {
        return (long)getValue(key, def);
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1L);
    }

    public void putFloat(@NonNull String key, float value) {
        putAsync(key, value);
    }

    public float getFloat(@NonNull String key, float def) {
        return (float)getValue(key, def);
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, -1f);
    }

    public void putShort(@NonNull String key, short value) {
        putAsync(key, value);
    }

    public short getShort(@NonNull String key, short def) {
        return (short)getValue(key, def);
    }

    public short getShort(@NonNull String key) {
        return getShort(key, (short)-1);
    }

    public void putByte(@NonNull String key, byte value) {
        putAsync(key, value);
    }

    public byte getByte(@NonNull String key, byte def) {
        return (byte)getValue(key, def);
    }

    public byte getByte(@NonNull String key) {
        return getByte(key, (byte)0);
    }

    public void putDouble(@NonNull String key, double value) {
        putAsync(key, value);
    }

    public double getDouble(@NonNull String key, double def) {
        return (double)getValue(key, def);
    }

    public double getDouble(@NonNull String key) {
        return getDouble(key, 0d);
    }

    public void putString(@NonNull String key, String value) {
        putAsync(key, value);
    }

    public String getString(@NonNull String key, String def) {
        return (String)getValue(key, def);
    }

    public String getString(@NonNull String key) {
        return getString(key, (String)null);
    }

    public void setBytes(@NonNull String key, byte[] value) {
        putAsync(key, value);
    }

    public byte[] getBytes(@NonNull String key) {
        // Defaults to an empty array rather than null.
        return (byte[])getValue(key, new byte[0]);
    }

    public void setJsonObject(@NonNull String key, JSONObject jsonObject) {
        putAsync(key, jsonObject);
    }

    public JSONObject getJsonObject(@NonNull String key) {
        return (JSONObject)getValue(key, (JSONObject)null);
    }

    public void setJsonArray(@NonNull String key, JSONArray jsonArray) {
        putAsync(key, jsonArray);
    }

    public JSONArray getJsonArray(@NonNull String key) {
        return (JSONArray)getValue(key, (JSONArray)null);
    }

    //------------------------------------------------------------------------------------------

    public Object getValue(String key, Object def) {
        // The default travels inside GetOperation, which returns it when the row is missing or the
        // Dao is not an ExtraDataStore. The outcome's value is what the typed getters cast.
        DaoExecutor.SyncDaoTask.Outcome<Object> result = DaoExecutor.runSync((Class<Dao>) getEntityClass(), null, new GetOperation(this, key, def));
        return result.getValue();
    }

    public void putAsync(String key, Object value) {
        // Runs through DaoExecutor.runSync, the same call getValue uses, and drops the outcome.
        DaoExecutor.runSync((Class<Dao>) getEntityClass(), null, new PutOperation(this, key, value));
    }

    /**
     * Differs from putAsync only in task type: PutNoResultOperation returns null from
     * onDbChanged.
     */
    public void putDeferred(String key, Object value) {
        DaoExecutor.runSync((Class<Dao>) getEntityClass(), null, new PutNoResultOperation(this, key, value));
    }
}
