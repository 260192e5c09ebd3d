// Small stand-in for ActiveAndroid (not served), written from its callers: a model's table.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of a Model class, read from its @Table and @Column annotations: an integer "Id" key and one
 * text column per field (the app's models hold strings).
 */
public final class TableInfo {
    private static final Map<Class<? extends Model>, TableInfo> tables = new ConcurrentHashMap<>();

    public final String name;
    final List<Field> fields = new ArrayList<>();
    private final Class<? extends Model> type;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        // With no @Table annotation this throws, while ActiveAndroid falls back to the class's
        // simple name.
        name = type.getAnnotation(Table.class).name();
        // Only the class's own fields are read here; ActiveAndroid also collects @Column fields
        // declared in superclasses.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        return tables.computeIfAbsent(type, TableInfo::new);
    }

    /** The open database, with this table in it. */
    public SQLiteDatabase getDatabase() {
        return ActiveAndroid.getDatabase(this);
    }

    /** Runs a select with bound arguments and returns its rows as models. */
    public <T extends Model> List<T> query(String sql, Object[] args) {
        var list = new ArrayList<T>();
        var bound = Arrays.stream(args).map(arg -> Objects.toString(arg, null)).toArray(String[]::new);
        try (Cursor cursor = getDatabase().rawQuery(sql, bound)) {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) type.getDeclaredConstructor().newInstance();
                model.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : fields) {
                    field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(column(field))));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    void create(SQLiteDatabase db) {
        var sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(column(field)).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
        for (Field field : fields) {
            if (field.getAnnotation(Column.class).index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + name + "_" + column(field)
                        + " ON " + name + " (" + column(field) + ")");
            }
        }
    }
}
