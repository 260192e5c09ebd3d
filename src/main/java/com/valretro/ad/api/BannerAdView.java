package com.valretro.ad.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valretro.movie.R;

import app.casting.AdService;

/**
 * 横幅的广告View
 */
public class BannerAdView extends LinearLayout {
    /**
     * Reads adType from the XML attributes (default 1) and asks the ad backend to load an ad
     * into this view.
     */
    public BannerAdView(Context context, AttributeSet attr) {
        super(context, attr);
        // The layout editor preview shows an empty view and loads nothing.
        if (isInEditMode()) {
            return;
        }

        setScrollBarSize(0);

        // 获取xml中配置的adType
        int adType = 1;
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.AdView);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.AdView_adType) {
                adType = array.getInt(index, 1);
            }
        }
        // The TypedArray must not be read after recycle.
        array.recycle();

        // 加载广告
        AdService.getBackend().showBanner(context, this, adType);
    }
}
