/*
 * Shows a list of users in a GridView whose column count is fixed at construction; showIn()
 * attaches the adapter and opens a profile on tap. Positions below users.size() are user cells,
 * inflated once with a ViewHolder and refilled by fillUserItem(). The one position after them,
 * present only when hasFooterView() is true, is a spinner cell with no item. Subclasses turn the
 * footer on and can extend initViewHolder() and fillUserItem().
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.widget.ProgressImageSwitcher;
import com.galbeto.sdk.ui.widget.UserPhotoSection;
import com.galbeto.sdk.ui.widget.UserProfileBadges;

import java.util.List;

/**
 * Grid of users: a square photo with "name, age" per cell, and, when hasFooterView(), a last
 * cell with a spinner (more users are on their way).
 */
public class UsersGridAdapter extends BaseAdapter {

	private static final int TYPE_USER = 0;
	private static final int TYPE_FOOTER = 1;

	/**
	 * Holds the views of one user cell and is kept as the cell's tag. badges is left null here and
	 * is filled only if a subclass sets it.
	 */
	public static class ViewHolder {
		public ProgressImageSwitcher photoSection;
		public UserProfileBadges badges;
		public TextView name;
	}

	protected Context context;
	protected LayoutInflater inflater;
	protected List<User> users;
	private final int columnsCount;

	public UsersGridAdapter(Context context, List<User> users, int columnsCount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.columnsCount = columnsCount;
	}

	/**
	 * Shows the users in the users_grid of root; a tap on a user opens the profile.
	 */
	public GridView showIn(View root) {
		GridView grid = (GridView) root.findViewById(R.id.users_grid);
		grid.setNumColumns(columnsCount);
		grid.setAdapter(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer position yields a null item, so a tap there opens nothing.
				if (getItem(position) != null) {
					((DatingApplication) context.getApplicationContext()).getFragmentMediator().showUserProfile(getItem(position));
				}
			}
		});
		return grid;
	}

	protected boolean hasFooterView() {
		return false;
	}

	@Override
	public int getCount() {
		// With 5 users and a footer the count is 6, and position 5 is the spinner cell.
		return users.size() + (hasFooterView() ? 1 : 0);
	}

	@Override
	public User getItem(int position) {
		return position < users.size() ? users.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop the list from handing a spinner cell to a user position, or the
		// reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < users.size() ? TYPE_USER : TYPE_FOOTER;
	}

	@Override
	public boolean isEnabled(int position) {
		// The footer can't be selected or clicked.
		return position < users.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_FOOTER) {
			if (convertView == null) {
				FrameLayout footer = new FrameLayout(context);
				footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// The spinner is centred in a full-width cell that wraps its height.
				footer.addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				convertView = footer;
			}
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_user, parent, false);
			ViewHolder holder = new ViewHolder();
			initViewHolder(holder, convertView);
			convertView.setTag(holder);
		}
		// A recycled cell reuses the holder in its tag, so only fillUserItem() runs on it.
		fillUserItem((ViewHolder) convertView.getTag(), getItem(position));
		return convertView;
	}

	protected void initViewHolder(ViewHolder holder, View convertView) {
		holder.photoSection = (ProgressImageSwitcher) convertView.findViewById(R.id.grid_item_user_photo);
		holder.name = (TextView) convertView.findViewById(R.id.grid_item_user_name);
	}

	protected void fillUserItem(ViewHolder holder, User user) {
		VCard vCard = user.getVCard();
		holder.name.setText(vCard.getScreenName() + ", " + vCard.getAge());
		((UserPhotoSection) holder.photoSection).bindData(user);
		if (holder.badges != null) {
			holder.badges.bindData(user);
		}
	}
}
