/*
 * Hosts the login child fragment and a registration form, which take turns being visible, plus
 * Google and Facebook sign-in buttons. The form is checked locally and sent as a
 * RegistrationAction through the NetworkManager; responses come back to onServerAction while the
 * fragment is started. A BusEventLogin plays the login animation and then moves to the search or
 * to the main activity. The picked birthday and the visible form survive recreation through
 * onSaveInstanceState.
 */
package com.galbeto.sdk.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeAuthDimLayerVisibility;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventSomethingWentWrong;
import com.galbeto.sdk.listener.SimpleAnimatorListener;
import com.galbeto.sdk.manager.GooglePlusManager;
import com.galbeto.sdk.ui.animation.BaseLoginAnimationWrapper;
import com.galbeto.sdk.ui.fragment.child.LoginFragment;
import com.nineoldandroids.animation.Animator;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.data.Gender;

/**
 * The screen of a logged-out user: the login form, a registration form, and sign-in with Google
 * or Facebook. Once logged in, the main activity shows the search.
 */
public class AuthFragment extends BaseContentFragment {

	private static final String LOGIN_TAG = "login_fragment";
	private static final String STATE_BIRTHDAY = "birthday";
	private static final String STATE_REGISTRATION = "registration_shown";
	/**
	 * Years subtracted from today to set the picker's starting date when no birthday has been
	 * picked yet.
	 */
	private static final int DEFAULT_AGE = 30;

	private View loginContainer;
	private View registrationForm;
	private TextView birthdayView;
	private Date birthday;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_auth, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		loginContainer = view.findViewById(R.id.auth_login_container);
		registrationForm = view.findViewById(R.id.auth_registration_form);
		birthdayView = (TextView) view.findViewById(R.id.registration_birthday);
		// After recreation the child manager restores the login fragment, so it is added only the
		// first time.
		if (getChildFragmentManager().findFragmentByTag(LOGIN_TAG) == null) {
			getChildFragmentManager().beginTransaction().replace(R.id.auth_login_container, getLoginFragment(), LOGIN_TAG).commit();
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_BIRTHDAY)) {
			// Stored as epoch milliseconds by onSaveInstanceState.
			setBirthday(new Date(savedInstanceState.getLong(STATE_BIRTHDAY)));
		}
		// On first creation there is no saved state, so the login is shown and the form hidden.
		showRegistration(savedInstanceState != null && savedInstanceState.getBoolean(STATE_REGISTRATION));
		initButtons(view);
	}

	private void initButtons(View view) {
		view.findViewById(R.id.auth_show_registration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: if the form is visible, this switches back to the login.
				showRegistration(registrationForm.getVisibility() != View.VISIBLE);
			}
		});
		birthdayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickBirthday();
			}
		});
		view.findViewById(R.id.registration_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		view.findViewById(R.id.auth_google_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GooglePlusManager googlePlusManager = GooglePlusManager.getInstance(getActivity());
				// The activity is bound to the manager before sign-in starts.
				googlePlusManager.initActivity(getActivity());
				googlePlusManager.signIn();
			}
		});
		view.findViewById(R.id.auth_facebook_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApplication().getFacebookManager().login();
			}
		});
	}

	/**
	 * The form and the login container are never visible together, and the toggle's label always
	 * names the one that is hidden.
	 */
	private void showRegistration(boolean show) {
		registrationForm.setVisibility(show ? View.VISIBLE : View.GONE);
		loginContainer.setVisibility(show ? View.GONE : View.VISIBLE);
		((TextView) getView().findViewById(R.id.auth_show_registration))
				.setText(show ? R.string.auth_show_login : R.string.auth_show_registration);
	}

	private void pickBirthday() {
		Calendar calendar = Calendar.getInstance();
		if (birthday != null) {
			calendar.setTime(birthday);
		} else {
			// For example, if today is 10 March, the picker opens on 10 March thirty years
			// earlier.
			calendar.add(Calendar.YEAR, -DEFAULT_AGE);
		}
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// Clearing zeroes the time fields, so the birthday is local midnight of the picked
				// day. The month is zero-based, exactly as the picker delivers it.
				picked.clear();
				picked.set(year, month, day);
				setBirthday(picked.getTime());
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setBirthday(Date date) {
		birthday = date;
		// Formatted in the default locale's date style.
		birthdayView.setText(DateFormat.getDateInstance().format(date));
	}

	/**
	 * Every field is required; the first empty one gets an error and nothing is sent.
	 */
	private void register() {
		View view = getView();
		EditText email = (EditText) view.findViewById(R.id.registration_email);
		EditText password = (EditText) view.findViewById(R.id.registration_password);
		EditText screenName = (EditText) view.findViewById(R.id.registration_screen_name);
		EditText location = (EditText) view.findViewById(R.id.registration_location);
		RadioGroup gender = (RadioGroup) view.findViewById(R.id.registration_gender);
		String required = getString(R.string.auth_field_required);
		// Checks run in this order: email, password, screen name, then birthday, gender and
		// location. Text is trimmed first, so a field holding only spaces counts as empty.
		for (EditText field : new EditText[] { email, password, screenName }) {
			if (TextUtils.isEmpty(field.getText().toString().trim())) {
				field.setError(required);
				field.requestFocus();
				return;
			}
		}
		if (birthday == null) {
			// No focus is requested here, because the birthday is chosen through a dialog.
			birthdayView.setError(required);
			return;
		}
		if (gender.getCheckedRadioButtonId() == -1) {
			((TextView) view.findViewById(R.id.registration_gender_female)).setError(required);
			return;
		}
		if (TextUtils.isEmpty(location.getText().toString().trim())) {
			location.setError(required);
			location.requestFocus();
			return;
		}
		// Any checked button other than male is taken as female.
		Gender selectedGender = gender.getCheckedRadioButtonId() == R.id.registration_gender_male ? Gender.MALE : Gender.FEMALE;
		getFragmentMediator().hideKeyboard();
		// The password is sent exactly as typed, without trimming, unlike the other text fields.
		getApplication().getNetworkManager().requestRegistration(new RegistrationAction(email.getText().toString().trim(),
				password.getText().toString(), null, birthday, selectedGender, location.getText().toString().trim(),
				screenName.getText().toString().trim(), null));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removals in onStop, so the fragment listens for these only while it is
		// started.
		getApplication().getNetworkManager().registerServerAction(this, RegistrationAction.class);
		getApplication().getEventBus().register(this, BusEventSomethingWentWrong.class, BusEventChangeAuthDimLayerVisibility.class);
	}

	@Override
	public void onStop() {
		getApplication().getNetworkManager().unregisterServerActions(this);
		getApplication().getEventBus().unregister(this, BusEventSomethingWentWrong.class, BusEventChangeAuthDimLayerVisibility.class);
		super.onStop();
	}

	public void onEvent(BusEventSomethingWentWrong event) {
		getDialogHelper().showDefaultError();
	}

	/**
	 * Dims the auth screen while a sign-in with another service runs.
	 */
	public void onEvent(BusEventChangeAuthDimLayerVisibility event) {
		if (getView() != null) {
			// The view is set to 40% opacity while dimmed and back to full opacity otherwise.
			getView().setAlpha(event.isVisible() ? 0.4f : 1f);
		}
	}

	public void onServerAction(RegistrationAction action) {
		// A successful registration needs no handling here.
		if (action.isSuccess()) {
			return;
		}
		// Shows the server's error text when the response carries one; otherwise shows the default
		// error.
		if (action.getResponse().getMeta() != null && action.getResponse().getMeta().getError() != null) {
			getDialogHelper().showDefaultDialog(getString(R.string.auth_registration_failed), null, action.getResponse().getMeta().getError());
		} else {
			getDialogHelper().showDefaultError();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a picked birthday is saved, which is why restoring checks containsKey first.
		if (birthday != null) {
			outState.putLong(STATE_BIRTHDAY, birthday.getTime());
		}
		// State can be saved before the views were looked up, so the form's visibility is stored
		// only once it is known.
		if (registrationForm != null) {
			outState.putBoolean(STATE_REGISTRATION, registrationForm.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Inside the main activity the search replaces this screen; elsewhere the main activity starts.
	 */
	@Override
	public void onEvent(BusEventLogin event) {
		// Replaces the base handling of BusEventLogin, which only rebuilds the options menu.
		getLoginAnimationWrapper().animateAfterLogin(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The fragment may have been detached while the animation ran.
				if (getActivity() == null) {
					return;
				}
				// isInstance also matches subclasses of the main activity class.
				if (getMainActivityClass().isInstance(getActivity())) {
					getFragmentMediator().showSearch();
				} else {
					// Finishing the current activity keeps the logged-out screen from staying
					// behind the main one.
					startActivity(new Intent(getActivity(), getMainActivityClass()));
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Returns the wrapper with no methods overridden; subclasses can supply their own.
	 */
	protected BaseLoginAnimationWrapper getLoginAnimationWrapper() {
		return new BaseLoginAnimationWrapper() {
		};
	}

	/**
	 * Override this to start a different main activity after login.
	 */
	protected Class getMainActivityClass() {
		return com.galbeto.sdk.ui.activity.MainActivity.class;
	}

	/**
	 * Override this to host a different login fragment.
	 */
	protected LoginFragment getLoginFragment() {
		return new LoginFragment();
	}

	@Override
	public String getTitle() {
		return getString(R.string.app_name);
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}
}
