// Small stand-in for ActiveAndroid (not served), written from its callers: DELETE FROM a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a delete. */
public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
