/*
 * Passes three elements to ImmutableLists.unmodifiableListOf and returns that list.
 */
package app.settings;

import java.util.List;

import movie.ImmutableLists;

public final class ListBuilder {
    public static <E> List<E> listOf(E element1, E element2, E element3) {
        return ImmutableLists.unmodifiableListOf(element1, element2, element3);
    }
}
