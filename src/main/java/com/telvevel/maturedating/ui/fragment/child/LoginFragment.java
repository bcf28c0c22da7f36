/*
 * Adds a tappable, underlined forgot-password link to the base login screen; tapping it calls
 * showRestorePassword.
 */
package com.telvevel.maturedating.ui.fragment.child;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.telvevel.maturedating.R;

public class LoginFragment extends com.galbeto.sdk.ui.fragment.child.LoginFragment {

	@Override
	public void initUI() {
		// The base builds the UI first, so getView() returns the inflated layout before the link
		// is looked up in it.
		super.initUI();
		TextView forgotPassword = (TextView) getView().findViewById(R.id.login_forgot_password);
		forgotPassword.setOnClickListener(forgotPasswordClickListener);
		// The underline is added to the existing paint flags, which stay set.
		forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private View.OnClickListener forgotPasswordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showRestorePassword();
		}
	};
}
