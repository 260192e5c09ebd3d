// Small stand-in for ActiveAndroid (not served), written from its callers: a stored record.
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

/** A row of its class's table; the @Column fields are its values. */
public abstract class Model {
    Long id;

    /** Inserts the row, or updates it once it has an id (saved or loaded before); returns the id. */
    public final Long save() {
        var table = TableInfo.of(getClass());
        var values = new ContentValues();
        try {
            for (Field field : table.fields) {
                // Every column value is cast to String here, whereas ActiveAndroid also stores
                // numbers, booleans and other field types.
                values.put(TableInfo.column(field), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        var db = table.getDatabase();
        if (id == null) {
            id = db.insertOrThrow(table.name, null, values);
        } else {
            db.update(table.name, values, "Id=?", new String[]{id.toString()});
        }
        return id;
    }
}
