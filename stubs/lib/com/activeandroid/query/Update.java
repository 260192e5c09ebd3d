// Small stand-in for ActiveAndroid (not served), written from its callers: UPDATE of a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** Starts an update. */
public final class Update {
    private final TableInfo table;

    public Update(Class<? extends Model> type) {
        table = TableInfo.of(type);
    }

    public Set set(String set, Object... args) {
        return new Set(table, set, args);
    }
}
