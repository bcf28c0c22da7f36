/*
 * Builds a sectioned list on top of another adapter. findSections() walks the wrapped items once,
 * asks the Sectionizer for each title and records where each header row goes. Every list position
 * is then either a header drawn here or an item mapped back to a wrapped index through
 * getIndexForPosition(). A data change in the wrapped adapter flows through
 * notifyDataSetChanged(), which recomputes the headers before the list redraws.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and puts a header row before each run of items with the same section
 * title. Header rows are not clickable; getItem() gives null for them.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {

	private static final int VIEW_TYPE_HEADER = 0;

	private final Context context;
	private final BaseAdapter listAdapter;
	private final int headerLayoutId;
	private final int headerTitleId;
	private final Sectionizer<T> sectionizer;
	/** List positions of the header rows, ascending. */
	private final List<Integer> headerPositions = new ArrayList<Integer>();
	/**
	 * Titles are kept in the same order as headerPositions, so one index links a header's position
	 * to its text.
	 */
	private final List<String> headerTitles = new ArrayList<String>();

	public SimpleSectionAdapter(Context context, BaseAdapter listAdapter, int headerLayoutId, int headerTitleId, Sectionizer<T> sectionizer) {
		this.context = context;
		this.listAdapter = listAdapter;
		this.headerLayoutId = headerLayoutId;
		this.headerTitleId = headerTitleId;
		this.sectionizer = sectionizer;
		findSections();
		// Forwarding the wrapped adapter's changes makes this adapter recompute its headers;
		// without this the header positions would go stale.
		listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void findSections() {
		headerPositions.clear();
		headerTitles.clear();
		String last = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			String title = sectionizer.getSectionTitleForItem((T) listAdapter.getItem(i));
			if (i == 0 || !title.equals(last)) {
				// Each header already added pushes later rows down by one. With titles A, A, B the
				// headers land at 0 and at 2 + 1 = 3.
				headerPositions.add(i + headerTitles.size());
				headerTitles.add(title);
				last = title;
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		findSections();
		super.notifyDataSetChanged();
	}

	public BaseAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * The item index in the wrapped adapter of a list position (a header maps to its first item).
	 */
	public int getIndexForPosition(int position) {
		// Counts the headers at or before the position. In the A, A, B layout, position 4 has two
		// such headers and maps to index 2. The header at 3 also counts itself, so the +1 below
		// maps it to 2, the first B item.
		int headersBefore = 0;
		for (int headerPosition : headerPositions) {
			if (headerPosition <= position) {
				headersBefore++;
			}
		}
		return position - headersBefore + (headerPositions.contains(position) ? 1 : 0);
	}

	private boolean isHeader(int position) {
		return headerPositions.contains(position);
	}

	@Override
	public int getCount() {
		return listAdapter.getCount() + headerPositions.size();
	}

	@Override
	public Object getItem(int position) {
		return isHeader(position) ? null : listAdapter.getItem(getIndexForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return listAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeader(position)) {
			return VIEW_TYPE_HEADER;
		}
		int type = listAdapter.getItemViewType(getIndexForPosition(position));
		// The header takes type 0, so the wrapped adapter's types shift up by one. Negative types,
		// such as the ignore marker, pass through unchanged.
		return type < 0 ? type : type + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position) && listAdapter.isEnabled(getIndexForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isHeader(position)) {
			return listAdapter.getView(getIndexForPosition(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
		}
		((TextView) convertView.findViewById(headerTitleId)).setText(headerTitles.get(headerPositions.indexOf(position)));
		return convertView;
	}
}
