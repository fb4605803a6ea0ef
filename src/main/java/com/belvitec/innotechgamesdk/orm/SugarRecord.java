package com.belvitec.innotechgamesdk.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvitec.innotechgamesdk.orm.util.SugarCursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Sugar ORM的精简版：一个类对应一张表，表名为类名、列名为字段名(大写下划线，如 AccountModel -> ACCOUNT_MODEL,
 * appName -> APP_NAME)，主键列为 ID。
 */
public class SugarRecord {
    private Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 新增或(已有id时)覆盖本条记录
     */
    public long save() {
        SQLiteDatabase db = getDatabase(getClass());
        ContentValues values = new ContentValues();
        for (Field field : getTableFields(getClass())) {
            putValue(values, field, this);
        }
        if (id != null) {
            values.put("ID", id);
        }
        long rowId = db.insertWithOnConflict(toSQLName(getClass().getSimpleName()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1) {
            id = rowId;
        }
        return rowId;
    }

    public boolean delete() {
        if (id == null) {
            return false;
        }
        SQLiteDatabase db = getDatabase(getClass());
        return db.delete(toSQLName(getClass().getSimpleName()), "ID=?", new String[]{id.toString()}) > 0;
    }

    public static <T> List<T> listAll(Class<T> type) {
        return find(type, null, null, null);
    }

    public static <T> List<T> listAll(Class<T> type, String orderBy) {
        return find(type, null, null, orderBy);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return find(type, whereClause, whereArgs, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String[] whereArgs, String orderBy) {
        SQLiteDatabase db = getDatabase(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = new SugarCursor(db.query(toSQLName(type.getSimpleName()), null, whereClause, whereArgs,
                null, null, orderBy));
        try {
            while (cursor.moveToNext()) {
                result.add(inflate(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static long count(Class<?> type, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase(type);
        String sql = "SELECT COUNT(*) FROM " + toSQLName(type.getSimpleName());
        if (whereClause != null && whereClause.length() > 0) {
            sql += " WHERE " + whereClause;
        }
        Cursor cursor = db.rawQuery(sql, whereArgs);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * 打开数据库并确保该类的表存在
     */
    private static SQLiteDatabase getDatabase(Class<?> type) {
        SQLiteDatabase db = SugarDb.getDB();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(toSQLName(type.getSimpleName()))
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getTableFields(type)) {
            sql.append(", ").append(toSQLName(field.getName())).append(' ').append(columnType(field.getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        return db;
    }

    private static List<Field> getTableFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != SugarRecord.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void putValue(ContentValues values, Field field, Object object) {
        String column = toSQLName(field.getName());
        Object value;
        try {
            value = field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        }
    }

    private static <T> T inflate(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            if (object instanceof SugarRecord) {
                ((SugarRecord) object).id = cursor.getLong(cursor.getColumnIndex("ID"));
            }
            for (Field field : getTableFields(type)) {
                int index = cursor.getColumnIndex(toSQLName(field.getName()));
                if (index < 0) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(object, null);
                    }
                } else if (fieldType == String.class) {
                    field.set(object, cursor.getString(index));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(object, cursor.getInt(index));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(object, cursor.getLong(index));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + " from the database", e);
        }
    }

    /**
     * 驼峰名转为大写下划线名，如 AccountModel -> ACCOUNT_MODEL，appName -> APP_NAME
     */
    private static String toSQLName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                char prev = name.charAt(i - 1);
                boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
                if (Character.isLowerCase(prev) || Character.isDigit(prev) || (Character.isUpperCase(prev) && nextLower)) {
                    sb.append('_');
                }
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }
}
