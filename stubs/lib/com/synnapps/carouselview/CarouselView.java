// A small stand-in for CarouselView (com.synnapps:carouselview), written from its callers:
// a ViewPager whose pages are the listener's views.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A plain ViewPager here, with no page indicator and no automatic sliding, both of which the
 * library's CarouselView adds.
 */
public class CarouselView extends ViewPager {
    private int pageCount;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set before the listener.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setViewListener(ViewListener listener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = listener.setViewForPosition(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
