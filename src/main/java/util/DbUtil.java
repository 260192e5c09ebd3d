/*
 * Thin wrappers that run ActiveAndroid query builders the callers have already assembled, plus
 * saving a model; each call executes or saves what it is handed and adds no checks.
 */
package util;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Set;

/**
 * Runs the ActiveAndroid queries built by the callers.
 */
public final class DbUtil {

    /** The first row the select finds, or null. */
    public static Model queryFirst(From select) {
        return select.executeSingle();
    }

    public static void save(Model model) {
        model.save();
    }

    public static void update(Set update) {
        update.execute();
    }

    /** Runs a delete (or a select, whose rows are dropped). */
    public static void execute(From query) {
        query.execute();
    }
}
