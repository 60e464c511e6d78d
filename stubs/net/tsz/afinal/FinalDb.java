/*
 * Stand-in for afinal's FinalDb: the members the message store calls, on Android's SQLite.
 * A plain Java class maps to table "package_Class" (dots as "_") in database "afinal.db"; each
 * declared non-static, non-transient String or long field is a column of the same name (the types
 * MyMessageInfo has), and the field "id" is the primary key. Tables are created on first use.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final int DB_VERSION = 1;

	private static FinalDb instance;

	private final Context appContext;
	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context appContext) {
		this.appContext = appContext;
		this.db = new SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * 应用共用一个数据库连接（应用对象换了或连接已关闭时重开）
	 */
	public static synchronized FinalDb create(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext || !instance.db.isOpen()) {
			instance = new FinalDb(appContext);
		}
		return instance;
	}

	/** 插入一行 */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		String table = checkTable(clazz);
		ContentValues values = new ContentValues();
		for (Field field : columns(clazz)) {
			putValue(values, field, entity);
		}
		db.insert(table, null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	/**
	 * @param strWhere 条件（不含 WHERE），原样使用
	 * @param orderBy 排序（不含 ORDER BY），原样使用
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		String table = checkTable(clazz);
		Cursor cursor = db.query(table, null, strWhere, null, null, null, orderBy);
		try {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				list.add(toEntity(cursor, clazz));
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/** 按主键查一行，没有时返回 null */
	public <T> T findById(Object id, Class<T> clazz) {
		String table = checkTable(clazz);
		Cursor cursor = db.query(table, null, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			return cursor.moveToFirst() ? toEntity(cursor, clazz) : null;
		} finally {
			cursor.close();
		}
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(checkTable(clazz), null, null);
	}

	// 表名：类全名中的 "." 换成 "_"；首次用到时建表
	private String checkTable(Class<?> clazz) {
		String table = clazz.getName().replace('.', '_');
		synchronized (checkedTables) {
			if (!checkedTables.contains(table)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
				List<Field> fields = columns(clazz);
				for (int i = 0; i < fields.size(); i++) {
					Field field = fields.get(i);
					if (i > 0) {
						sql.append(", ");
					}
					sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
					if (field.getName().equals("id")) {
						sql.append(" PRIMARY KEY");
					}
				}
				sql.append(')');
				db.execSQL(sql.toString());
				checkedTables.add(table);
			}
		}
		return table;
	}

	// 映射为列的字段：本类声明的、非 static / transient 的 String、long 字段
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
					|| sqlType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	/**
	 * Only String and long fields become columns in this stub, so a field of another type, such as
	 * int, boolean or Date, is left out of the table and is neither saved nor loaded. afinal's
	 * FinalDb also maps those other basic types.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == long.class) {
			return "INTEGER";
		}
		return null;
	}

	private static void putValue(ContentValues values, Field field, Object entity) {
		String name = field.getName();
		Object value;
		try {
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof String) {
			values.put(name, (String) value);
		} else {
			values.put(name, (Long) value);
		}
	}

	// 一行转为对象：空值的列，String 字段设为 null，long 保持默认
	private static <T> T toEntity(Cursor cursor, Class<T> clazz) {
		try {
			T entity = clazz.getDeclaredConstructor().newInstance();
			for (Field field : columns(clazz)) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0) {
					continue;
				}
				if (field.getType() == String.class) {
					field.set(entity, cursor.getString(index));
				} else if (!cursor.isNull(index)) {
					field.set(entity, cursor.getLong(index));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
