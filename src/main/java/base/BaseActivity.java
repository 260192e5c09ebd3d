/*
 * Shared activity base that adds a typed findViewById.
 */
package base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities: a FragmentActivity (so pagers get a FragmentManager) with a typed view lookup.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * The cast is unchecked and clazz only fixes E, so a wrong class fails with ClassCastException
     * at the caller's use.
     */
    @SuppressWarnings("unchecked")
    public <E> E getView(int id, Class<E> clazz) {
        return (E) findViewById(id);
    }
}
