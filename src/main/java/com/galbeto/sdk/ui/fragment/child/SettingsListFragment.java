/*
 * Shows the settings entries as a plain text list and hands clicks to the SettingListAction set by
 * the owning code. Entries come from all SettingsAction values, minus feedback when
 * isFeedbackAvailable is false and minus safe mode unless the current user's safe-mode settings
 * say it is available. A clicked position is the index into getSettingsActions, because labels are
 * built in the same order. The checked entry is restored from saved state only in landscape and
 * cleared on resume in portrait; setSettingListAction must be called before onResume or a click.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.TrackingManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.fragment.BaseContentFragment;
import com.galbeto.sdk.ui.fragment.SettingsFragment;
import com.galbeto.sdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.SafeModeSettings;

public class SettingsListFragment extends BaseContentFragment implements AdapterView.OnItemClickListener {

  public static final String FRAGMENT_TAG = "SETTINGS_FRAGMENT_TAG";
  private static final String SELECTED_LIST_POSITION = "selected_position";

  protected ListView listView;
  protected ArrayAdapter<String> adapter;
  protected TrackingManager trackingManager;
  protected List<SettingsFragment.SettingsAction> settingsActions = new ArrayList<>();
  private SettingListAction settingListAction;
  private int selectedPosition = -1;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Set before super so the base fragment sees that this fragment has an options menu.
    setHasOptionsMenu(true);
    super.onActivityCreated(savedInstanceState);
    injectViewById(R.layout.fragment_settings_list);
    preferenceManager = getApplication().getPreferenceManager();
    trackingManager = getApplication().getTrackingManager();
    // initUI looks up the list in getView, so it runs after the settings layout is injected.
    initUI();
    // Must follow initUI, since selecting an item uses listView.
    tryRestoreState(savedInstanceState);
  }

  protected void initUI() {
    listView = (ListView) getView().findViewById(android.R.id.list);
    createSettingsList();
    String[] settings = new String[settingsActions.size()];
    for (int i = 0; i < settingsActions.size(); i++) {
      settings[i] = getString(settingsActions.get(i).getStringId());
    }
    adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_settings, settings);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    settingListAction.onSettingsListResumed();
    if (ScreenUtils.isPortrait(getApplication())) {
      // In portrait no entry stays checked after returning to the list.
      listView.clearChoices();
    }
  }

  private void tryRestoreState(Bundle savedInstanceState) {
    // The checked state is restored only in landscape, matching the portrait clearing in onResume.
    if (savedInstanceState != null
        && savedInstanceState.containsKey(SELECTED_LIST_POSITION)
        && ScreenUtils.isLandscape(getApplication())) {
      selectedPosition = savedInstanceState.getInt(SELECTED_LIST_POSITION);
      selectListItem(selectedPosition);
    }
  }

  protected void createSettingsList() {
    // Cleared first so a repeated initUI does not duplicate entries.
    settingsActions.clear();
    for (SettingsFragment.SettingsAction setting : SettingsFragment.SettingsAction.values()) {
      settingsActions.add(setting);
    }
    if (!isFeedbackAvailable()) {
      settingsActions.remove(SettingsFragment.SettingsAction.FEEDBACK);
    }
    if (!isSafeModeAvailable()) {
      settingsActions.remove(SettingsFragment.SettingsAction.SAFE_MODE);
    }
  }

  protected boolean isFeedbackAvailable() {
    return false;
  }

  private boolean isSafeModeAvailable() {
    User currentUser = getApplication().getUserManager().getCurrentUser();
    // No current user means safe mode is left out.
    if (currentUser != null) {
      SafeModeSettings safeModeSettings = currentUser.getVCard().getSafeModeSettings();
      return safeModeSettings != null && safeModeSettings.isAvailable();
    }
    return false;
  }

  @Override
  public void onStart() {
    super.onStart();
    trackingManager.trackPageView(GATracking.Pages.SETTINGS_LIST);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saved even when no item was clicked, in which case it is -1.
    outState.putInt(SELECTED_LIST_POSITION, selectedPosition);
    super.onSaveInstanceState(outState);
  }

  protected int getBottomMenuHeight() {
    DatingApplication application = (DatingApplication) getActivity().getApplication();
    return application.getFragmentMediator().getBottomMenuHeight();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Kept for onSaveInstanceState; the position indexes settingsActions, which is in the same
    // order as the adapter labels.
    selectedPosition = position;
    settingListAction.onSettingItemSelected(position);
  }

  private void selectListItem(int position) {
    listView.setItemChecked(position, true);
  }

  @Override
  public String getTagForFragment() {
    return FRAGMENT_TAG;
  }

  @Override
  public int getActionBarTitleView() {
    return R.layout.action_bar_title_without_menu;
  }

  public void setSettingListAction(SettingListAction settingListAction) {
    this.settingListAction = settingListAction;
  }

  public List<SettingsFragment.SettingsAction> getSettingsActions() {
    return settingsActions;
  }

  @Override
  protected boolean needSetFragmentAsCurrentContent() {
    return false;
  }

  public interface SettingListAction {
    void onSettingItemSelected(int position);

    void onSettingsListResumed();
  }
}
