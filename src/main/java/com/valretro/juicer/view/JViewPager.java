/*
 * ViewPager whose adapter is a FragmentPagerAdapter over a list of PageProviders, asking provider
 * i for page i. addPage appends a provider and, with notify, makes the adapter recount. The
 * constructor casts its context to FragmentActivity to borrow that activity's FragmentManager, so
 * the view must be inflated with such an activity as its context. Swiping can be turned off by
 * refusing touch events.
 */
package com.valretro.juicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of Fragments, page i coming from provider i, held by the host activity's FragmentManager.
 */
public class JViewPager extends ViewPager {
    public interface PageProvider {
        Fragment getItem(int position);

        String getPageTitle(int position);
    }

    private final List<PageProvider> providers = new ArrayList<>();
    private boolean disableScroll;

    public JViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps nearby pages created but resumes only the
        // visible one.
        setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a page only when the FragmentManager holds no
                // fragment for it, so each provider is normally asked once.
                return providers.get(position).getItem(position);
            }

            @Override
            public int getCount() {
                return providers.size();
            }
        });
    }

    /**
     * With notify false the pager keeps its old count until notifyDataSetChanged runs.
     */
    public void addPage(PageProvider provider, boolean notify) {
        providers.add(provider);
        if (notify) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * True stops swiping; pages then change only through setCurrentItem.
     */
    public void setDisableScroll(boolean disable) {
        disableScroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false from both hooks means the pager neither takes touches from its children
        // nor scrolls; children still get their own events.
        return !disableScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disableScroll && super.onTouchEvent(event);
    }
}
