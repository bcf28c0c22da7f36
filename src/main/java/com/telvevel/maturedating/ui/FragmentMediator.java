/*
 * Maps navigation requests from the base mediator onto this app's fragment classes. Show methods
 * build a fragment and pass it to showFragment with true. Create methods only return a fresh
 * instance for the base class to use. Photo requests reuse the own-profile screen: showPhotoUpload
 * packs its flag into a Bundle, showOwnPhotos forwards that Bundle, and showOwnProfile sets it as
 * the fragment's arguments.
 */
package com.telvevel.maturedating.ui;

import android.content.Context;
import android.os.Bundle;

import com.galbeto.sdk.ui.fragment.BaseFragment;
import com.galbeto.sdk.ui.fragment.BaseUserProfileFragment;
import com.galbeto.sdk.ui.fragment.BottomMenuLikeOrNot;
import com.telvevel.maturedating.ui.fragment.ActivitiesFragment;
import com.telvevel.maturedating.ui.fragment.AuthFragment;
import com.telvevel.maturedating.ui.fragment.CommunicationsFragment;
import com.telvevel.maturedating.ui.fragment.FavoritesFragment;
import com.telvevel.maturedating.ui.fragment.LikeOrNotFragment;
import com.telvevel.maturedating.ui.fragment.OwnProfileFragment;
import com.telvevel.maturedating.ui.fragment.SearchFragmentMain;
import com.telvevel.maturedating.ui.fragment.SettingsFragment;
import com.telvevel.maturedating.ui.fragment.UserProfileFragment;

public class FragmentMediator extends com.galbeto.sdk.ui.FragmentMediator {

	public FragmentMediator(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void initAllowedBottomMenus() {
		// Only the like-or-not bottom menu is registered as allowed.
		allowedBottomMenus.add(BottomMenuLikeOrNot.class);
	}

	@Override
	public void showOwnProfile() {
		BaseFragment fragment = new OwnProfileFragment();
		showFragment(fragment, true);
	}

	@Override
	public void showOwnProfile(Bundle extras) {
		BaseFragment fragment = new OwnProfileFragment();
		// The extras become the fragment's arguments so it can read them, for example the
		// upload-dialog flag.
		fragment.setArguments(extras);
		showFragment(fragment, true);
	}

	@Override
	public void showOwnPhotos(Bundle extra) {
		// There is no separate photos screen here, so photo requests open the own profile with the
		// same extras.
		showOwnProfile(extra);
	}

	@Override
	protected BaseUserProfileFragment createUserProfileFragment() {
		return new UserProfileFragment();
	}

	@Override
	public void showPhotoUpload(boolean withDialog) {
		Bundle extras = new Bundle();
		// With withDialog true, the own profile opens with EXTRA_KEY_SHOW_UPLOAD_DIALOG set to
		// true in its arguments.
		extras.putBoolean(EXTRA_KEY_SHOW_UPLOAD_DIALOG, withDialog);
		showOwnPhotos(extras);
	}

	@Override
	protected AuthFragment createAuthFragment() {
		return new AuthFragment();
	}

	@Override
	protected BaseFragment createLikeOrNotFragment() {
		return new LikeOrNotFragment();
	}

	@Override
	public void showActivity() {
		BaseFragment fragment = new ActivitiesFragment();
		showFragment(fragment, true);
	}

	@Override
	protected SearchFragmentMain createMainSearchFragment() {
		return new SearchFragmentMain();
	}

	@Override
	public void showFavorites() {
		BaseFragment fragment = new FavoritesFragment();
		showFragment(fragment, true);
	}

	@Override
	public void showSettings() {
		BaseFragment fragment = new SettingsFragment();
		showFragment(fragment, true);
	}

	@Override
	protected CommunicationsFragment getCommunicationsFragment() {
		// Returns a new instance on every call, despite the get prefix.
		return new CommunicationsFragment();
	}

}
