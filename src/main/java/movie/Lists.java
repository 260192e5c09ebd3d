package movie;

import java.util.List;

public final class Lists {
    /**
     * A one-element list that rejects null and cannot be modified.
     */
    public static <E> List<E> singletonList(E e) {
        return ImmutableLists.unmodifiableListOf(e);
    }
}
