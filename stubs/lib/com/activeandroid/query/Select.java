// Small stand-in for ActiveAndroid (not served), written from its callers: SELECT * FROM a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a select of whole rows. */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
