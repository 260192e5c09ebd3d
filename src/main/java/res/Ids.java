package res;

import com.valretro.movie.R;

/**
 * View ids the shared screens look up.
 */
public final class Ids {
    public static final int container = R.id.container;
    public static final int webView = R.id.webView;
}
