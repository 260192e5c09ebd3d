package res;

import com.valretro.movie.R;

/**
 * Layouts of the shared screens.
 */
public final class Layouts {
    public static final int webActivity = R.layout.common_web;
}
