/*
 * Shows a user's photos in a GridView whose cells are squares sized from the grid's width.
 * bindUser and the setters can be called before or after the view exists. They store their values
 * in fields that onCreateView applies, and they update the grid directly once it exists. The
 * adapter reads the shared photos list, so a rebind refills that list and notifies.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.ProgressImageSwitcher;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.Photo;

/**
 * A grid of square previews of a user's photos, in the order of the user's photo entries.
 */
public class SquareUserPhotoGridFragment extends Fragment {

	/**
	 * Owned by this fragment. bindUser replaces its contents, and the adapter reads it directly.
	 */
	private final List<Photo> photos = new ArrayList<Photo>();
	/**
	 * Three columns until setColumnCount changes it.
	 */
	private int columnCount = 3;
	private AdapterView.OnItemClickListener itemClickListener;
	private GridView grid;
	private final PhotosAdapter adapter = new PhotosAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		grid = (GridView) inflater.inflate(R.layout.fragment_square_photo_grid, container, false);
		grid.setNumColumns(columnCount);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(itemClickListener);
		return grid;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		if (grid != null) {
			grid.setNumColumns(columnCount);
		}
	}

	public void bindUser(User user) {
		// Cleared first, so a null user or a user without photo entries leaves an empty grid.
		photos.clear();
		if (user != null && user.getPhotoEntries() != null) {
			photos.addAll(user.getPhotoEntries());
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
		if (grid != null) {
			grid.setOnItemClickListener(listener);
		}
	}

	private class PhotosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Photo getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_square_photo, parent, false);
			}
			// Each cell's side is the grid width divided by the column count; for example, a
			// 720-pixel grid with 3 columns gives 240×240 cells. Before layout the width is 0, so
			// the size is 0 and the inflated layout's own params are kept.
			int size = parent.getWidth() / columnCount;
			if (size > 0) {
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			((ProgressImageSwitcher) view.findViewById(R.id.square_photo)).bindSmallPhoto(getItem(position));
			return view;
		}
	}
}
