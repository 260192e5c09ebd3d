package res;

import com.valretro.movie.R;

/**
 * The app's styleables, under the names the views use.
 */
public final class Styleable {
    public static final int[] AdView = R.styleable.AdView;
    public static final int AdView_adType = R.styleable.AdView_adType;
}
