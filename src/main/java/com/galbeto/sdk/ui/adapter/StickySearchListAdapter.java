/*
 * Adapts a user list for a sticky-header list view with a section indexer. getView reuses or
 * builds a photo row and binds the user, and plays the slide-in animation the first time a higher
 * position appears. A tap passes the row's bound user to the click listener. Every header id is 0,
 * so one empty header covers the whole list, and sections map one to one onto positions.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.galbeto.sdk.listener.UserClickListener;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.SearchListPhotoSection;
import com.galbeto.sdk.util.WidgetUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Search results for a sticky-header list: one row per user (here just the photo; apps inflate
 * richer rows), one empty header for all, and each position its own section. Rows slide in the
 * first time they show while scrolling down.
 */
public class StickySearchListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	protected Context context;
	protected LayoutInflater inflater;
	protected UserClickListener userClickListener;
	private List<User> users;
	/**
	 * Highest position animated so far; starting at -1 lets position 0 animate first.
	 */
	private int lastAnimatedPosition = -1;

	public StickySearchListAdapter(Context context, List<User> users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public void setUserClickListener(UserClickListener userClickListener) {
		this.userClickListener = userClickListener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a SearchListPhotoSection is reused; any other recycled view is replaced.
		SearchListPhotoSection photo = convertView instanceof SearchListPhotoSection ? (SearchListPhotoSection) convertView : null;
		if (photo == null) {
			photo = new SearchListPhotoSection(context, null);
			photo.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user is read from the row at tap time, so a recycled row reports its
					// current user, not the one it was built for.
					User user = ((SearchListPhotoSection) v).getUser();
					if (user != null && userClickListener != null) {
						userClickListener.onUserClick(user);
					}
				}
			});
		}
		photo.bindData(getItem(position));
		if (needToAnimateItem(position)) {
			doAnimationProcess(photo, position);
		}
		return photo;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	/**
	 * Scrolling back up only reaches positions at or below the mark, so rows animate only when the
	 * list moves down into new ones.
	 */
	protected boolean needToAnimateItem(int position) {
		return position > lastAnimatedPosition;
	}

	protected void doAnimationProcess(View view, int position) {
		lastAnimatedPosition = position;
		WidgetUtil.animateListViewItem(view);
	}

	/**
	 * Each user is its own section, so section and position indices are the same number.
	 */
	@Override
	public Object[] getSections() {
		return users.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}
}
