/*
 * A single-method callback that hands the clicked User to its implementer.
 */
package com.galbeto.sdk.listener;

import com.galbeto.sdk.model.User;

public interface UserClickListener {

	void onUserClick(User user);
}
