/*
 * Builds an unmodifiable list of the given elements, throwing NullPointerException on any null
 * element before a list is returned.
 */
package movie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableLists {
    @SafeVarargs
    public static <E> List<E> unmodifiableListOf(E... elements) {
        List<E> list = new ArrayList<>(elements.length);
        for (E e : elements) {
            Objects.requireNonNull(e);
            list.add(e);
        }
        return Collections.unmodifiableList(list);
    }
}
