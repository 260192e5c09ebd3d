// Small stand-in for ActiveAndroid (not served), written from its callers: a select or delete on one table.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** The where clause stays as the caller wrote it; its arguments are bound. */
public final class From {
    private final TableInfo table;
    private final boolean delete;
    private String sql;
    private Object[] args = {};

    From(Class<? extends Model> type, boolean delete) {
        table = TableInfo.of(type);
        this.delete = delete;
        sql = (delete ? "DELETE FROM " : "SELECT * FROM ") + table.name;
    }

    public From where(String clause, Object... args) {
        sql += " WHERE " + clause;
        this.args = args;
        return this;
    }

    /** Runs a delete (no rows back), or a select and returns its rows. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            table.getDatabase().execSQL(sql, args);
            // A delete gives an empty list here; ActiveAndroid's execute returns null for it.
            return new ArrayList<>();
        }
        return table.query(sql, args);
    }

    /** The first row of a select, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = table.query(sql + " LIMIT 1", args);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
