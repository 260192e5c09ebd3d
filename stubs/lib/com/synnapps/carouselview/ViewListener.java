// A small stand-in for CarouselView's ViewListener (com.synnapps:carouselview), written from its callers.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
