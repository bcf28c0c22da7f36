/*
 * Edits search criteria (gender, age range, online/new/all flags and location) and hands the
 * resulting SearchData to a listener. The data comes from saved instance state, or else from
 * stored preferences, with gender taken from the user profile when missing; initUI then binds each
 * control to it. Typing in the location box sends geo suggest requests, and while resumed the
 * fragment is registered for GeoSuggestAction results, which refill the autocomplete list.
 * Pressing search reads every control back into searchData, passes it through fragmentActions to
 * searchActionsListener, and saves it as the new preferences. A login event rebuilds the controls
 * from the held data.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.manager.NetworkManager;
import com.galbeto.sdk.manager.PreferenceManager;
import com.galbeto.sdk.manager.SearchManager;
import com.galbeto.sdk.manager.TrackingManager;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.SearchData;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.fragment.SearchFragmentActions;
import com.galbeto.sdk.ui.widget.AgeRangeSeekBar;
import com.galbeto.sdk.ui.widget.GenderSelector;
import com.galbeto.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.phoenix.api.actions.GeoSuggestAction;

public class SearchParamsFragment extends Fragment implements SearchFragmentActions {

    private static final String EXTRA_SEARCH_PARAMS = "extra_search_params";
    public static final String SEARCH_CRITERIAS_FRAGMENT_TAG = "search_criterias_fragment";

    protected DatingApplication application;
    protected final String TAG = "SearchFragment";

    public static SearchParamsFragment newInstance() {
        return new SearchParamsFragment();
    }

    /**
     * fragmentActions is what the search button calls. getSearchFragmentActions returns this, so
     * by default the call reaches onSearchClick below, which forwards to searchActionsListener
     * when one is set.
     */
    private SearchFragmentActions fragmentActions;
    protected SearchFragmentActions searchActionsListener;

    protected PreferenceManager preferenceManager;
    private NetworkManager networkManager;
    protected SearchManager searchManager;
    private TrackingManager trackingManager;
    private UserManager userManager;

    protected GenderSelector genderSelector;
    protected TextView ageRangeView;
    protected AgeRangeSeekBar<Integer> ageSeekBar;
    protected CompoundButton isOnlineCheckBox, isOnlyNew, checkboxAll;
    protected AutoCompleteTextView otherLocationInput;
    protected Button searchButton;
    /**
     * getSearchData writes the controls back into this same object and returns it, and the click
     * handler saves it to preferences, so the listener and the preferences get this instance
     * itself.
     */
    protected SearchData searchData;
    /**
     * calcCurrentAgeRange and updateCurrentRange store these ordered so that startAge <= endAge;
     * initAgeValues copies them from searchData as they are.
     */
    protected int startAge, endAge;
    private final String FORMAT_AGE_RANGE = "%d - %d";
    protected View containerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView and onActivityCreated, so all five managers are set by
        // the time initSearchParams uses them.
        this.fragmentActions = getSearchFragmentActions();
        this.application = (DatingApplication) getActivity().getApplication();
        this.preferenceManager = application.getPreferenceManager();
        this.networkManager = application.getNetworkManager();
        this.searchManager = application.getSearchManager();
        this.trackingManager = application.getTrackingManager();
        this.userManager = application.getUserManager();
    }

    protected SearchFragmentActions getSearchFragmentActions() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_criterias, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        networkManager.registerServerAction(this, GeoSuggestAction.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initSearchParams(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    protected void initSearchParams() {
        initSearchParams(null);
    }

    protected void initSearchParams(Bundle savedInstanceState) {
        Debug.logD(TAG, "Reading search params");
        // Saved state wins. Otherwise a searchData this instance already holds, as on a login
        // re-init, is kept, and preferences are read only when there is none.
        if (savedInstanceState != null) {
            searchData = savedInstanceState.getParcelable(EXTRA_SEARCH_PARAMS);
        }
        if (searchData == null) {
            searchData = preferenceManager.getSearchPreferences();
        }

        // Read gender from the user profile only if gender is not set
        User user = userManager.getCurrentUser();
        if (user != null && searchData.getGender() == null) {
            searchData.setGender(user.getVCard().getTargetGender());
        }

        initUI();
    }

    /**
     * A login re-runs initSearchParams and so initUI on the existing views, which means each
     * initialiser is called again. Registration is limited to BusEventLogin and lasts from onStart
     * to onStop.
     */
    public void onEvent(BusEventLogin event) {
        initSearchParams();
    }

    @Override
    public void onStart() {
        super.onStart();
        application.getEventBus().register(this, BusEventLogin.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getEventBus().unregister(this);
    }
    
    /**
     * Orders the two thumb values. If the min thumb reads 40 and the max 25, startAge becomes 25
     * and endAge 40; equal values give the same age for both.
     */
    protected void calcCurrentAgeRange() {
        final int minValue = ageSeekBar.getSelectedMinValue();
        final int maxValue = ageSeekBar.getSelectedMaxValue();

        if (minValue < maxValue) {
            startAge = minValue;
            endAge = maxValue;
        } else {
            startAge = maxValue;
            endAge = minValue;
        }
    }
    
    protected void initAgeRangeSelector() {
        ageSeekBar = (AgeRangeSeekBar) getView().findViewById(R.id.search_menu_age);
        // The bar spans ages 18 to 79, with scale labels every ten years from 18 to 78. Each
        // change recomputes startAge and endAge, then redraws the text.
        ageSeekBar.init(18, 79);
        ageSeekBar.setScaleNumbersToShow(new Integer[] { 18, 28, 38, 48, 58, 68, 78 });
        ageSeekBar
                .setOnRangeSeekBarChangeListener(new AgeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(AgeRangeSeekBar<?> bar, Integer minValue,
                            Integer maxValue) {
                        calcCurrentAgeRange();
                        refreshAgeRangeText();
                    }
                });
        // initAgeValues fills startAge and endAge, which the two setters below read, so it has to
        // come first.
        initAgeValues();
        ageSeekBar.setSelectedMinValue(startAge);
        ageSeekBar.setSelectedMaxValue(endAge);
    }

    protected void initAgeValues() {
        // A 0/0 pair means unset, so the search manager's range is used; any other pair is taken
        // as is, so start 0 with end 30 gives startAge 0 and endAge 30.
        if (searchData.getStartAge() == 0 && searchData.getEndAge() == 0) {
            this.startAge = searchManager.getMinAgeInRange();
            this.endAge = searchManager.getMaxAgeInRange();
        } else {
            this.startAge = searchData.getStartAge();
            this.endAge = searchData.getEndAge();
        }
    }

    protected void initOtherLocationView() {
        // Starts with an empty suggestion list; processAddressChange later refills this same
        // adapter.
        otherLocationAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                R.layout.list_item_text, new ArrayList());

        otherLocationInput = (AutoCompleteTextView) getView().findViewById(
                R.id.search_location_other_input);
        otherLocationInput.setAdapter(otherLocationAdapter);
        otherLocationInput.setOnItemClickListener(otherLocationItemClickListener);
        // Set up again on each login, so the watcher is taken off before it is added.
        otherLocationInput.removeTextChangedListener(otherLocationTextWatcher);
        otherLocationInput.addTextChangedListener(otherLocationTextWatcher);
        otherLocationInput.setOnEditorActionListener(locationEditorActionListener);
        otherLocationInput.setOnFocusChangeListener(onEditTextFocusChangeListener);
    }

    protected View.OnFocusChangeListener onEditTextFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasfocus) {
            if (!hasfocus)
                hideKeyboard();
        }
    };

    protected TextView.OnEditorActionListener locationEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // event is null when the action comes from the soft keyboard rather than an Enter key,
            // and then any actionId starts the search. For key events only ACTION_DOWN is handled,
            // searching on GO or Enter; other keys are consumed without a search, and any other
            // action returns false.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_GO || event == null
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    searchButton.performClick();
                }
                return true;
            } else {
                return false;
            }
        }
    };

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otherLocationInput.getWindowToken(), 0);
    }

    protected void initUI() {
        genderSelector = (GenderSelector) getView().findViewById(R.id.search_gender);
        if (searchData.getGender() != null) {
            genderSelector.setGender(searchData.getGender());
        }
        ageRangeView = (TextView) getView().findViewById(R.id.search_criterias_age_range);
        initAgeRangeSelector();
        refreshAgeRangeText();
        initOtherLocationView();
        initOnlineStatusSelector();
        searchButton = (Button) getView().findViewById(R.id.search_user_button);
        searchButton.setOnClickListener(searchButtonClickListener);

        getView().requestFocus();
        containerView = getView().findViewById(R.id.search_chriterias_container);
        // A touch on the container clears the location box's focus, which through
        // onEditTextFocusChangeListener hides the keyboard. Returning false lets the touch carry
        // on to normal handling.
        containerView.setOnTouchListener(focusInterceptorListener);
    }

    private View.OnTouchListener focusInterceptorListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            clearFocuses();
            return false;
        }
    };

    protected void initOnlineStatusSelector() {
        isOnlineCheckBox = (CompoundButton) getView().findViewById(R.id.search_user_is_online);
        isOnlineCheckBox.setChecked(searchData.isOnline());
        isOnlyNew = (CompoundButton) getView().findViewById(R.id.search_user_is_new);
        isOnlyNew.setChecked(searchData.isOnlyNew());
        // With neither online nor new set, searchAll is switched on in searchData, so the all box
        // is checked. Otherwise its stored value is kept.
        if (!searchData.isOnline() && !searchData.isOnlyNew()) {
            searchData.setSearchAll(true);
        }
        checkboxAll = (CompoundButton) getView().findViewById(R.id.search_all);
        checkboxAll.setChecked(searchData.isSearchAll());
    }

    protected void clearFocuses() {
        if (otherLocationInput != null && otherLocationInput.hasFocus()) {
            otherLocationInput.clearFocus();
        }
    }

    protected void refreshAgeRangeText() {
        ageRangeView.setText(String.format(FORMAT_AGE_RANGE, startAge, endAge));
    }

    /**
     * Same ordering as calcCurrentAgeRange. getSearchData calls it so the values match the bar
     * even if no change callback has fired.
     */
    protected void updateCurrentRange() {
            final int minValue = ageSeekBar.getSelectedMinValue();
            final int maxValue = ageSeekBar.getSelectedMaxValue();
            if (minValue < maxValue) {
                startAge = minValue;
                endAge = maxValue;
            } else {
                startAge = maxValue;
                endAge = minValue;
            }
    }
    
    protected boolean isNeedLocationRequest(CharSequence s, int start, int before, int count) {
        // Asks for a lookup only when the edit changed the length and the text has at least 3
        // characters. Typing "r" after "Pa" gives before 0, count 1 and length 3, so a request is
        // sent; replacing one character with another (before 1, count 1) sends none.
        return (before != count) && (s.length() >= 3);
    }

    protected void requestLookupAddress(String location) {
        networkManager.requestLookupAddress(location);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        networkManager.unregisterServerActions(this);
    }

    public void onServerAction(GeoSuggestAction geoSuggestAction) {
        // Unsuccessful actions are dropped here, so the error branch in processAddressChange is
        // reached only for a successful action whose locations are null or that carries an
        // exception.
        if (geoSuggestAction.isSuccess()) {
            processAddressChange(geoSuggestAction.getResponse().getData().getLocations(),
                    geoSuggestAction.getException());
        }
    }

    private void processAddressChange(List<String> locations, Throwable exception) {
        Debug.logD(TAG, "New addresses = " + locations);
        if (exception == null && locations != null) {
            List<String> searchLocations = locations;
            if (searchLocations != null) {
                // Sorts the response's list in place. The adapter is normally created in
                // initOtherLocationView, so the else branch is the usual path.
                Collections.sort(searchLocations);
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (otherLocationAdapter == null) {
                        otherLocationAdapter = new ArrayAdapter<String>(
                                activity.getApplicationContext(), R.layout.list_item_text,
                                searchLocations);
                        otherLocationInput.setAdapter(otherLocationAdapter);
                    } else {
                        otherLocationAdapter.clear();
                        // ArrayAdapter.addAll exists only from API 11 (HONEYCOMB), so older
                        // versions add the items one by one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            otherLocationAdapter.addAll(searchLocations);
                        } else {
                            for (String searchLocation : searchLocations) {
                                otherLocationAdapter.add(searchLocation);
                            }
                        }
                        otherLocationInput.setAdapter(otherLocationAdapter);
                        otherLocationAdapter.notifyDataSetChanged();
                    }
                    // Re-runs the filter against the current text so the dropdown shows the new
                    // suggestions that match what was typed.
                    otherLocationAdapter.getFilter().filter(otherLocationInput.getText());
                } else {
                    Debug.logW(TAG, "getActivity() return null");
                }

            }
        } else {
            Debug.logE(TAG, "showSearchLocationsDialog: items=" + locations, exception);

        }

    }

    protected final TextWatcher otherLocationTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isNeedLocationRequest(s, start, before, count)) {
                requestLookupAddress(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is not stored, so clearing the box keeps the old location in searchData
            // until getSearchData copies the text in, which it does even when the text is empty.
            if (!TextUtils.isEmpty(s)) {
                searchData.setLocation(s.toString());
            }
        }
    };

    private AdapterView.OnItemClickListener otherLocationItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clearing first makes the next setText reach the watcher as an insertion with before
            // 0, so a chosen suggestion of three or more characters sends another lookup.
            otherLocationInput.setText("");
            String selectedValue = otherLocationAdapter.getItem(position);
            otherLocationInput.setText(selectedValue);
            hideKeyboard();
        }
    };

    private ArrayAdapter<String> otherLocationAdapter;

    protected View.OnClickListener searchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Controls are read into searchData first, the listener sees it next, and the same
            // object is then stored as the search preferences.
            fragmentActions.onSearchClick(getSearchData());
            preferenceManager.setSearchPreferences(searchData);
        };
    };

    /**
     * The default target of fragmentActions; it does nothing until setSearchActionsListener has
     * been called.
     */
    @Override
    public void onSearchClick(SearchData searchData) {
        if (searchActionsListener != null) {
            searchActionsListener.onSearchClick(searchData);
        }
    }
    
    protected SearchData getSearchData() {
        searchData.setGender(genderSelector.getGender());
        updateCurrentRange();
        searchData.setStartAge(startAge);
        searchData.setEndAge(endAge);
        searchData.setOnline(isOnlineCheckBox.isChecked());
        searchData.setLocation(otherLocationInput.getText().toString());
        searchData.setOnlyNew(isOnlyNew.isChecked());
        searchData.setSearchAll(checkboxAll.isChecked());
        return searchData;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // getSearchData reads from the views, so it runs only while a view exists. Without one
        // nothing is saved, and initSearchParams later falls back to held data or preferences.
        if (getView() != null) {
            outState.putParcelable(EXTRA_SEARCH_PARAMS, getSearchData());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener is read at click time, so it can be set or replaced at any point in the
     * lifecycle.
     */
    public void setSearchActionsListener(SearchFragmentActions listener) {
        this.searchActionsListener = listener;
    }
}
