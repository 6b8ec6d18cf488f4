/*
 * Static helpers over Android SharedPreferences. Most methods open the private file named by
 * prefsName from the stored Application and either read a typed value with a default or write one.
 * Writes commit synchronously and return whether they succeeded. The *Value getters fix the
 * default to -1, null or false. Objects are stored by Java serialization encoded as Base64 text,
 * and string arrays are joined with '#' into a separate file named "data".
 */
package com.bririlin.mix.knowledge;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bririlin.mix.app.MixApplication;

import common.base.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Set;

/**
 * @Desc 首选项Helper
 */
public class PrefsHelper {

	/**
	 * Public and mutable: reassigning it redirects every later call, except the string-array pair,
	 * to another file.
	 */
	public static String prefsName = "my_sp";
	/**
	 * Taken from MixApplication.getInstance() when the class first loads; setApplication swaps it
	 * for all later calls.
	 */
	private static Application application = MixApplication.getInstance();

	/**
	 * Blocks instantiation, even by reflection, since the class has only static members.
	 */
	private PrefsHelper() {
		throw new AssertionError();
	}

	public static void setApplication(Application application) {
		PrefsHelper.application = application;
	}

	public static boolean putString(String key, String value) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and returns false if the write failed.
		return editor.commit();
	}

	public static int getIntValue(String key) {
		// -1 doubles as the "absent" marker, so a stored -1 cannot be told apart from a missing
		// key.
		return getInt(key, -1);
	}

	public static long getLongValue(String key) {
		return getLong(key, -1);
	}

	public static String getStringValue(String key) {
		return getString(key, null);
	}

	public static Set<String> getStringSetValue(String key) {
		return getStringSet(key, null);
	}

	public static boolean remove(String key) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		return editor.commit();
	}

	public static String[] getStringArray(String key) {
		// Reads the "data" file, where putStringArray writes, not prefsName. split drops trailing
		// empty strings, so a stored "a#b#" gives {"a","b"}, while a missing key gives a
		// one-element array holding an empty string.
		SharedPreferences sp = application.getSharedPreferences("data",Context.MODE_PRIVATE);
		String datastr = sp.getString(key, "");
		return datastr.split("#");
	}


	public static String getString(String key, String defValue) {
		SharedPreferences sp = application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String value = sp.getString(key, defValue);
		return value;
	}
	public static int getInt(String key, int defValue) {
		SharedPreferences sp = application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		int value = sp.getInt(key, defValue);
		return value;
	}

	public static boolean putInt(String key, int value) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static long getLong(String key, long defValue) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		long value = sp.getLong(key, defValue);
		return value;
	}

	public static float getFloat(String key, float defValue) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		float value = sp.getFloat(key, defValue);
		return value;
	}

	public static boolean putLong(String key, long value) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static boolean getBooleanValue(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		boolean value = sp.getBoolean(key,defValue);
		return value;
	}

	/**
	 * 向SharedPreferences中存入对象.
	 * 
	 * @param key	存储关键字
	 * @param value	要存储的对象
	 */
	public static void putObject(String key, Object value) {
		// Writes value with Java serialization, then Base64-encodes the bytes so they fit a string
		// entry. A value that isn't Serializable throws NotSerializableException, an IOException,
		// which is logged, and nothing is stored.
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(value);
			byte[] data = byteArrayOutputStream.toByteArray();
			String object = new String(Base64.encode(data, Base64.DEFAULT));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, object);
			editor.commit();
		} catch (IOException e) {
			Logger.error(e,e.getMessage());
		} finally {
			// Both streams are closed in finally whether or not writing succeeded; the object
			// stream may still be null if its constructor threw.
			try {
				byteArrayOutputStream.close();
			} catch (IOException e) {
				Logger.error(e,e.getMessage());
			}
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					Logger.error(e,e.getMessage());
				}
			}
		}
	}

	public static boolean putFloat(String key, float value) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloatValue(String key) {
		return getFloat(key, -1);
	}

	public static boolean putBoolean(String key, boolean value) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean putStringSet(String key, Set<String> value) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet(key, value);
		return editor.commit();
	}

	/**
	 * 从SharedPreferences中获取对象.
	 * 
	 * @param key	存储关键字
	 * @return	存储的对象
	 */
	public static <T> T getObject(String key, Class<T> type) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		// A missing key returns null without decoding. A stored value that fails to deserialize is
		// logged and also returns null.
		if (sp.contains(key)) {
			String objectVal = sp.getString(key, null);
			byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
			ObjectInputStream objectInputStream = null;
			try {
				objectInputStream = new ObjectInputStream(byteArrayInputStream);
				// The cast is unchecked and type is not consulted, so a stored object of another
				// class only fails where the caller uses it as T.
				T value = (T) objectInputStream.readObject();
				return value;
			} catch (StreamCorruptedException e) {
				Logger.error(e,e.getMessage());
			} catch (IOException e) {
				Logger.error(e,e.getMessage());
			} catch (ClassNotFoundException e) {
				Logger.error(e,e.getMessage());
			} finally {
				try {
					byteArrayInputStream.close();
				} catch (IOException e) {
					Logger.error(e,e.getMessage());
				}
				if (objectInputStream != null) {
					try {
						objectInputStream.close();
					} catch (IOException e) {
						Logger.error(e,e.getMessage());
					}
				}
			}
		}
		return null;
	}

	public static Set<String> getStringSet(String key, Set<String> defValue) {
		SharedPreferences sp = application.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		// Returns defValue when the key is absent; getStringSetValue passes null.
		return sp.getStringSet(key, defValue);
	}

	public static void putStringArray(String key, String[] strarray) {
		SharedPreferences sp = application.getSharedPreferences("data",Context.MODE_PRIVATE);
		String datastr = "";
		// A null or empty array writes nothing, leaving any earlier value in place. Each element
		// gets a trailing '#', so {"a","b"} becomes "a#b#".
		if (strarray != null && strarray.length > 0) {
			for (String string : strarray) {
				datastr += string;
				datastr = datastr + "#";
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, datastr);
			editor.commit();
		}
	}
}
