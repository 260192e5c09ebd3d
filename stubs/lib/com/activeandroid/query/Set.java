// Small stand-in for ActiveAndroid (not served), written from its callers: the SET and WHERE of an update.
package com.activeandroid.query;

import com.activeandroid.TableInfo;

import java.util.Arrays;

/** The clauses stay as the caller wrote them; the arguments of both are bound, SET's first. */
public final class Set {
    private final TableInfo table;
    private String sql;
    private Object[] args;

    Set(TableInfo table, String set, Object[] args) {
        this.table = table;
        sql = "UPDATE " + table.name + " SET " + set;
        this.args = args;
    }

    public Set where(String where, Object... whereArgs) {
        sql += " WHERE " + where;
        int n = args.length;
        args = Arrays.copyOf(args, n + whereArgs.length);
        System.arraycopy(whereArgs, 0, args, n, whereArgs.length);
        return this;
    }

    public void execute() {
        table.getDatabase().execSQL(sql, args);
    }
}
