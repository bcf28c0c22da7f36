/*
 * TabLayout whose tabs carry custom TabView views with a title and a counter. setupWithViewPager
 * lets the base class create tabs from the pager, then gives each tab a new TabView with the
 * adapter's page title, the text appearance read from XML and the selected state of the current
 * page. The views are kept by position so setCounter can reach them. setOnTabSelectedListener
 * wraps an outside listener so that selecting a tab also moves the pager.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.galbeto.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CounterTabLayout extends TabLayout {

	/**
	 * Positions match tab positions; the list is rebuilt on every setupWithViewPager call.
	 */
	private List<TabView> tabs = new ArrayList<TabView>();
	/**
	 * Zero means no appearance was given; it is only read in the attribute constructor.
	 */
	private int textAppearance;

	public CounterTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		init();
	}

    public CounterTabLayout(Context context) {
        super(context);
        init();
    }

	private void init() {
        setTabGravity(TabLayout.GRAVITY_FILL);
	}

    private void readAttributes(AttributeSet attributes) {
        // Reads the same tabTextAppearance attribute as the base TabLayout, so XML styling carries
        // over to the custom views.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributes, R.styleable.TabLayout);
        try {
            textAppearance = typedArray.getResourceId(R.styleable.TabLayout_tabTextAppearance, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
		// Old views would keep stale indexes after the pager changes.
		tabs.clear();
		int currentSelectedIndex = viewPager.getCurrentItem();

        PagerAdapter pagerAdapter = viewPager.getAdapter();
        for (int i=0; i < getTabCount(); i++) {
            // The pager needs an adapter, and every page title must be non-null.
            String title = pagerAdapter.getPageTitle(i).toString();

            Tab tab = getTabAt(i);
            TabView tabView = new TabView(getContext());
            tab.setCustomView(tabView);
            tabs.add(tabView);

            tabView.setTitle(title);
            if (textAppearance != 0) {
                tabView.setTextAppearance(textAppearance);
            }

            // The custom view does not follow the tab's selection by itself, so the initial page
            // is marked by hand.
            if (i == currentSelectedIndex) {
                tabView.setSelected(true);
            }
        }
    }

	public void setCounter(int tabIndex, int count) {
		// Valid only after setupWithViewPager; before that the list is empty and any index throws.
		TabView tabView = tabs.get(tabIndex);
		tabView.setCounter(count);
	}

    /**
     * To make customized tabs works right it needs to change onTabSelectedListener
     */
    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener externalOnTabSelectedListener, ViewPager viewPager) {
        // Replaces any listener set earlier; the outside listener must not be null, because each
        // callback calls it directly.
        super.setOnTabSelectedListener(new OnTabSelectedListener(viewPager, externalOnTabSelectedListener));
    }

    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private TabLayout.OnTabSelectedListener externalListener;
        private ViewPager viewPager;

        private OnTabSelectedListener(ViewPager viewPager, TabLayout.OnTabSelectedListener externalListener) {
            this.externalListener = externalListener;
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // The pager moves first, so the outside listener already sees the new page.
            viewPager.setCurrentItem(tab.getPosition());
            externalListener.onTabSelected(tab);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            externalListener.onTabUnselected(tab);
        }

        @Override
        public void onTabReselected(Tab tab) {
            externalListener.onTabReselected(tab);
        }
    }
}
