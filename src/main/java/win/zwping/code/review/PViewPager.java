/*
 * Fills a ViewPager from a list. Fragments go through a FragmentPagerAdapter that can be tied to a
 * TabLayout, and plain views go through a PagerAdapter that moves each view into the pager. The
 * slide flag gates both touch handlers, so swipes can be switched off while setCurrentItem still
 * turns pages. Two listener helpers let callers implement only the callbacks they need.
 */
package win.zwping.code.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** ViewPager filled in one call from a list of fragments or of views. */
@SuppressWarnings("deprecation")
public class PViewPager extends ViewPager {

    /**
     * Set only by setAdapterFm; it stays null before that call and after setAdapterView.
     */
    private FragmentPagerAdapter adapterFm;
    private boolean slide = true;

    public PViewPager(Context context) {
        this(context, null);
    }

    public PViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PViewPager setAdapterFm(FragmentManager fm, final List<? extends Fragment> fragments) {
        return setAdapterFm(fm, fragments, null, null);
    }

    /** Fragments with their tab titles (none when null), shown in the given tab layout (if any). */
    public PViewPager setAdapterFm(FragmentManager fm, final List<? extends Fragment> fragments, TabLayout tabLayout, final List<String> titles) {
        // Copied, so later changes to the caller's list do not change the page count the adapter
        // reports.
        final List<Fragment> list = new ArrayList<>(fragments);
        adapterFm = new FragmentPagerAdapter(fm) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // When titles are given, the list must hold a title for every fragment position.
                return titles == null ? null : titles.get(position);
            }
        };
        setAdapter(adapterFm);
        // Called after setAdapter, so the tabs are built from the adapter's pages and titles.
        if (tabLayout != null) tabLayout.setupWithViewPager(this);
        return this;
    }

    /** Whether a swipe turns the page (false keeps the page: it turns from code only). */
    public PViewPager setIsSlide(boolean slide) {
        this.slide = slide;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False lets touches go to the page's children instead of starting a drag.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // False leaves a drag unhandled, so the page does not move.
        return slide && super.onTouchEvent(ev);
    }

    public FragmentPagerAdapter getAdapterFm() {
        return adapterFm;
    }

    public PViewPager setAdapterView(final List<? extends View> views) {
        final List<View> list = new ArrayList<>(views);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page key returned by instantiateItem is the view itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = list.get(position);
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise.
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The view stays in the list, so it is added again when its page comes back.
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** A page-change listener class whose callbacks do nothing until overridden. */
    public static class SimplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    }

    /** A page-change listener that only needs onPageSelected. */
    public interface OnPageSelectedListener extends ViewPager.OnPageChangeListener {
        /**
         * With both of these defaulted, onPageSelected is the one abstract method left, so a
         * lambda can implement the interface.
         */
        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        default void onPageScrollStateChanged(int state) {
        }
    }
}
