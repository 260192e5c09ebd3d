package app.settings;

import java.util.List;

import movie.ImmutableLists;

public final class ListBuilder {
    /**
     * Three elements in argument order; used here for the tab titles.
     */
    public static List listOf(Object element1, Object element2, Object element3) {
        List result = ImmutableLists.unmodifiableListOf(new Object[]{element1, element2, element3});
        return result;
    }
}
