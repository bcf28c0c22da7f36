/*
 * Collects an e-mail and password, checks that both are present and sends them through the network
 * manager's requestLogin. The result comes back as a LoginAction to onServerAction. The
 * forgot-password link starts a second flow: it asks for an e-mail in a dialog and sends
 * requestRestorePassword. That request's RestorePasswordAction result is shown as a toast. Both
 * result handlers are registered only between onStart and onStop.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;

import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.RestorePasswordAction;

/**
 * The e-mail/password login form. A failed login shows the server's error on the form; a
 * successful one is handled by the NetworkManager (the own profile loads, then BusEventLogin).
 */
public class LoginFragment extends Fragment {

	protected DatingApplication application;
	protected EditText emailView;
	protected EditText passwordView;
	protected TextView errorView;
	protected View loginButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here rather than in onAttach; onStart and the click handlers depend on this having
		// run first.
		application = (DatingApplication) getActivity().getApplication();
		initUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getNetworkManager().registerServerAction(this, LoginAction.class, RestorePasswordAction.class);
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getNetworkManager().unregisterServerActions(this);
	}

	public void initUI() {
		View view = getView();
		emailView = (EditText) view.findViewById(R.id.login_email);
		passwordView = (EditText) view.findViewById(R.id.login_password);
		errorView = (TextView) view.findViewById(R.id.login_error);
		loginButton = view.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		view.findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRestorePassword();
			}
		});
	}

	protected void login() {
		// The e-mail is trimmed, but the password is sent exactly as typed, so leading or trailing
		// spaces stay part of it.
		String email = emailView.getText().toString().trim();
		String password = passwordView.getText().toString();
		// An e-mail of only spaces counts as empty after the trim; a password of only spaces does
		// not.
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
			showError(getString(R.string.login_error_empty_fields));
			return;
		}
		errorView.setVisibility(View.GONE);
		// Disabled so a second tap cannot send another request; only the LoginAction reply enables
		// it again.
		loginButton.setEnabled(false);
		application.getNetworkManager().requestLogin(email, password);
	}

	protected void showError(String error) {
		errorView.setText(error);
		errorView.setVisibility(View.VISIBLE);
	}

	public void onServerAction(LoginAction action) {
		if (getView() == null) {
			return;
		}
		// Enabled again for both outcomes; only a failure puts text on the form.
		loginButton.setEnabled(true);
		if (!action.isSuccess()) {
			showError(action.getResponse().getMeta().getError());
		}
	}

	protected void showRestorePassword() {
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setHint(R.string.login_email_hint);
		// Prefilled from the login form so the user does not have to retype the address.
		input.setText(emailView.getText());
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.login_restore_password_title)
				.setView(input)
				.setPositiveButton(R.string.login_restore_password_send, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String email = input.getText().toString().trim();
						// An empty address closes the dialog without sending anything and without
						// telling the user.
						if (!TextUtils.isEmpty(email)) {
							application.getNetworkManager().requestRestorePassword(email);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public void onServerAction(RestorePasswordAction action) {
		// Checks the activity rather than the view, because the toast needs only a context.
		if (getActivity() == null) {
			return;
		}
		String message = action.isSuccess() ? getString(R.string.login_restore_password_sent)
				: action.getResponse().getMeta().getError();
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
}
