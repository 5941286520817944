/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written for this app, not xUtils' code. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 把对象存进 Android 的 SQLite：每个类一张表（表名为类名），每个非 static、非 transient 字段一列
 * （long/int/boolean/String/枚举），long 字段 id 为主键（0 表示新记录，保存后填入）。
 */
public class DbUtils {
	private SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		// Opens a new database handle on every call, unlike xUtils, which caches one instance per
		// database name.
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Field idField = null;
			ContentValues values = new ContentValues();
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (field.getName().equals("id")) {
					idField = field;
					if ((Long) value != 0) {
						values.put("id", (Long) value);
					}
				} else {
					values.put(field.getName(), value == null ? null : String.valueOf(value));
				}
			}
			long rowId = database.replaceOrThrow(table(entity.getClass()), null, values);
			idField.set(entity, rowId);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> result = new ArrayList<T>();
		try {
			// A missing table is created here and gives an empty list, where xUtils returns null.
			Cursor cursor = database.query(table(entityType), null, null, null, null, null, "id");
			try {
				while (cursor.moveToNext()) {
					T entity = entityType.getDeclaredConstructor().newInstance();
					for (Field field : columns(entityType)) {
						String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
						if (value != null) {
							field.set(entity, parse(field.getType(), value));
						}
					}
					result.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return result;
	}

	public void delete(Object entity) throws DbException {
		try {
			for (Field field : columns(entity.getClass())) {
				if (field.getName().equals("id")) {
					database.delete(table(entity.getClass()), "id=?", new String[] { String.valueOf(field.get(entity)) });
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parse(Class<?> type, String value) {
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		} else if (type.isEnum()) {
			return Enum.valueOf((Class) type, value);
		}
		return value;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/** 表不存在时建表，返回表名 */
	private String table(Class<?> type) {
		// The simple class name is used, unlike xUtils, whose default is the full class name with
		// dots replaced by underscores.
		String table = type.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (!field.getName().equals("id")) {
				sql.append(", ").append(field.getName());
			}
		}
		database.execSQL(sql.append(")").toString());
		return table;
	}
}
