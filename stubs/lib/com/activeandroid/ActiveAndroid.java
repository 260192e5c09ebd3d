// Small stand-in for ActiveAndroid (not served), written from its callers, over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the open database. initialize opens (or creates) it for the given context on every call, so a
 * new application with a new data folder gets its own file; each model's table is made on its first use.
 */
public final class ActiveAndroid {
    private static SQLiteDatabase database;
    private static final Set<String> created = new HashSet<>();

    /**
     * Each call here closes any open database and opens the file again; ActiveAndroid ignores
     * every initialize call after the first.
     */
    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    static synchronized SQLiteDatabase getDatabase(TableInfo table) {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
        }
        if (created.add(table.name)) {
            table.create(database);
        }
        return database;
    }
}
