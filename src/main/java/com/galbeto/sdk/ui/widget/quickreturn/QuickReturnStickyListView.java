package com.galbeto.sdk.ui.widget.quickreturn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Sticky-header list with a "quick return" view: the view slides up out of sight as the list
 * scrolls down and comes back as soon as it scrolls up. The scroll listener set from outside still
 * gets every call.
 */
public class QuickReturnStickyListView extends StickyListHeadersListView {

	private View quickReturnView;
	private boolean quickReturnEnabled;
	private AbsListView.OnScrollListener externalListener;
	private int lastFirstItem = -1;
	private int lastTop;
	private int lastHeight;

	public QuickReturnStickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(scrollListener);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		externalListener = listener;
	}

	public void setQuickReturnView(View view) {
		quickReturnView = view;
	}

	public void setQuickReturnEnabled(boolean enabled) {
		quickReturnEnabled = enabled;
		if (!enabled && quickReturnView != null) {
			quickReturnView.setTranslationY(0);
		}
	}

	private void onListScrolled(AbsListView list, int firstItem) {
		View first = list.getChildAt(0);
		if (first == null) {
			return;
		}
		int top = first.getTop();
		int dy;
		if (firstItem == lastFirstItem) {
			dy = top - lastTop;
		} else if (firstItem == lastFirstItem + 1) {
			dy = top - (lastTop + lastHeight + divider(list));
		} else if (firstItem == lastFirstItem - 1) {
			dy = top + first.getHeight() + divider(list) - lastTop;
		} else {
			dy = firstItem > lastFirstItem ? -Integer.MAX_VALUE / 2 : Integer.MAX_VALUE / 2;
		}
		lastFirstItem = firstItem;
		lastTop = top;
		lastHeight = first.getHeight();
		if (quickReturnEnabled && quickReturnView != null) {
			float translation = quickReturnView.getTranslationY() + dy;
			if (firstItem == 0 && top >= 0) {
				translation = 0;
			}
			quickReturnView.setTranslationY(Math.max(-quickReturnView.getHeight(), Math.min(0, translation)));
		}
	}

	private static int divider(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getDividerHeight() : 0;
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (externalListener != null) {
				externalListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			onListScrolled(view, firstVisibleItem);
			if (externalListener != null) {
				externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};
}
