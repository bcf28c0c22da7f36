/*
 * Shows the favourites exactly as UsersGridAdapter does, with no footer cell, since
 * hasFooterView() stays false.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;

import com.galbeto.sdk.model.User;

import java.util.List;

/**
 * The user's favourites as a grid.
 */
public class FavoritesGridAdapter extends UsersGridAdapter {

	public FavoritesGridAdapter(Context context, List<User> users, int columnsCount) {
		super(context, users, columnsCount);
	}
}
