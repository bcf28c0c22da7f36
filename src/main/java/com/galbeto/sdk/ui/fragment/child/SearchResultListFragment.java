/*
 * Shows the found users in a sticky-header list whose adapter is wrapped so banner rows are mixed
 * in, with an optional blank header under the quick-return view and a payment banner as footer.
 * Users come from the saved state or the search manager's found users, and the parent fragment,
 * cast to ListCallback, is asked for more when the last row shows. The clicked or first visible
 * row is kept in savedListPosition and restored after the list is rebuilt. The search tutorial is
 * shown after layout, or when a dialog-dismissed event arrives, and can first scroll the list so
 * the first row's chat button is on screen.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventDialogDismissed;
import com.galbeto.sdk.listener.UserClickListener;
import com.galbeto.sdk.manager.TutorialManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.remarketing.RemarketingManager;
import com.galbeto.sdk.ui.FragmentMediator;
import com.galbeto.sdk.ui.ListCallback;
import com.galbeto.sdk.ui.adapter.BanneredStickyUserListAdapter;
import com.galbeto.sdk.ui.adapter.StickySearchListAdapter;
import com.galbeto.sdk.ui.fragment.BaseFragment;
import com.galbeto.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.galbeto.sdk.ui.widget.LoadingView;
import com.galbeto.sdk.ui.widget.banner.SearchPaymentBanner;
import com.galbeto.sdk.ui.widget.quickreturn.QuickReturnStickyListView;
import com.galbeto.sdk.util.Debug;
import com.galbeto.sdk.util.Utils;
import com.galbeto.sdk.util.WidgetUtil;
import com.galbeto.sdk.util.images.SearchImagePreloader;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchResultListFragment extends Fragment implements AbsListView.OnScrollListener,
    RefreshableUserSearchFragment<User> {

  /**
   * Milliseconds the smooth scroll to the chat button takes.
   */
  private final int SCROLL_TO_ACTIONS_DURATION = 400;
  protected final String TAG = "SearchResultListFragment";
  private final String EXTRAS_LAST_CLICKED_POSITION = "scroll_state_y";
  private final String EXTRAS_ITEMS = "items";

  protected QuickReturnStickyListView listView;
  protected ArrayList<User> items = new ArrayList<>();
  protected StickySearchListAdapter adapter;
  protected View noMatchesView;

  protected View quickReturnView;
  protected LoadingView loadingView;

  protected SearchPaymentBanner footerPaymentBanner;
  protected DatingApplication application;

  private ListCallback<User> listCallback;
  protected int savedListPosition = 0;
  private SearchImagePreloader searchImagePreloader;

  protected UserClickListener userClickListener = new UserClickListener() {

    @Override
    public void onUserClick(User user) {
      application.getTrackingManager().trackEvent(GATracking.Category.SEARCH_LIST, GATracking.Action.CLICK,
          GATracking.Label.USER);
      // Adds the header count so the value is a list row rather than a user index; with one spacer
      // header, the user at index 4 is stored as row 5 for setSelection.
      savedListPosition = items.indexOf(user) + getListView().getHeaderViewsCount();
      BaseFragment fragment = (BaseFragment) getParentFragment();
      fragment.getFragmentMediator().showUserProfile(user);
    }
  };

  protected ListView getListView() {
    return listView.getWrappedList();
  }

  private FragmentMediator.BottomMenuHeightChangeListener layoutListener =
      new FragmentMediator.BottomMenuHeightChangeListener() {

    @Override
    public void OnHeightChanged(int newHeight) {
      // Height changes can still arrive after detach until onDetach removes this listener;
      // getResources and similar calls would fail then.
      if (!isAdded()) {
        //The fragment already detached from Activity - this callback is not needed. Exit from it
        return;
      }
      refreshFooterBannerHeight();
      refresh();
    }
  };

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    application = (DatingApplication) getActivity().getApplication();
    // The preloader is created only once per instance, so it survives a detach and re-attach
    // together with its preload state.
    if (searchImagePreloader == null) {
      searchImagePreloader = new SearchImagePreloader();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search_results_list, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The parent fragment must implement ListCallback; otherwise this cast throws, and onScroll
    // relies on the callback when more pages can load.
    listCallback = (ListCallback<User>) getParentFragment();
    application = (DatingApplication) getActivity().getApplication();
    // Items must be restored before the preloader and the adapter get them below.
    restoreState(savedInstanceState);
    initFooterPaymentBanner();
    searchImagePreloader.setUsers(items);
    initUI();
  }

  private void initFooterPaymentBanner() {
    // The null check means the footer is built and the height listener registered once per
    // fragment instance, even if the view is recreated.
    if (footerPaymentBanner == null) {
      footerPaymentBanner = getFooterView();
      footerPaymentBanner.setFooterViewEnabled(true);
      // Paired with removal in onDetach.
      application.getFragmentMediator().addBottomMenuHeightChangedListener(layoutListener);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with unregister in onStop, so onEvent runs only while the fragment is started.
    application.getEventBus().register(this, BusEventDialogDismissed.class);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Preloads are stopped in onStop because the rows they serve are no longer visible.
    searchImagePreloader.stopAllPreloads();
    application.getEventBus().unregister(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    application.getFragmentMediator().removeBottomMenuHeightChangedListener(layoutListener);
  }

  private void refreshFooterBannerHeight() {
    footerPaymentBanner.requestLayout();
  }

  protected int getQuickReturnHeight() {
    // Measures at the exact screen width with an unspecified height, so the result is the height
    // the quick-return view wants regardless of its current layout.
    quickReturnView.measure(View.MeasureSpec.makeMeasureSpec(getResources().
        getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, 0));
    return quickReturnView.getMeasuredHeight();
  }

  protected View getHeaderView() {
    // A blank spacer as tall as the quick-return view, so the first row is not hidden under it.
    View header = new View(getActivity());
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, getQuickReturnHeight());
    header.setLayoutParams(params);
    return header;
  }

  protected SearchPaymentBanner getFooterView() {
    String footerMessageText = getString(R.string.payment_banner_search_text);
    // Assigns the field as well as returning it, so refreshFooterBannerHeight below already acts
    // on the new banner.
    footerPaymentBanner = new SearchPaymentBanner(application, footerMessageText);
    refreshFooterBannerHeight();
    footerPaymentBanner.refresh();
    return footerPaymentBanner;
  }

  protected void initQuickReturnView() {
    // The quick-return view belongs to the activity layout, not this fragment's view.
    quickReturnView = getActivity().findViewById(R.id.indicator);
  }

  protected void initUI() {
    initQuickReturnView();
    loadingView = (LoadingView) getView().findViewById(R.id.loading_view);
    initListView();
    initNoMatchesView();
  }

  protected void initNoMatchesView() {
    noMatchesView = getView().findViewById(R.id.search_no_matches);
  }

  protected void saveLastListPosition() {
    savedListPosition = listView.getWrappedList().getFirstVisiblePosition();
  }

  protected void initListView() {
    listView = (QuickReturnStickyListView) getView().findViewById(android.R.id.list);
    listView.setOnScrollListener(this);
    listView.setDividerHeight((int) getActivity().getResources().getDimension(R.dimen.
        Search_List_Divider_Height));
    // Header and footer are added only while no adapter is set yet, before setAdapter below, so a
    // recreated view gets them once.
    if (listView.getAdapter() == null) {
      if (isQuickReturnEnabled()) {
        listView.addHeaderView(getHeaderView());
      }
      listView.addFooterView(footerPaymentBanner);
    }
    listView.setQuickReturnView(quickReturnView);
    listView.setQuickReturnEnabled(isQuickReturnEnabled());
    if (adapter == null) {
      // createAdapter also stores the plain adapter in the field, which createBanneredAdapter then
      // wraps.
      adapter = (StickySearchListAdapter) createAdapter();
      // The bannered adapter wraps the plain one and inserts banner rows, which shifts row
      // positions. The rows come whenever the placement's banners do, also after this point.
      adapter = createBanneredAdapter();
    } else {
      // A reused adapter is pointed at the current items, since restoreState may have replaced the
      // list instance.
      adapter.setUsers(items);
      adapter.notifyDataSetChanged();
    }
    if (adapter instanceof BanneredStickyUserListAdapter) {
      // Maps the saved user's index to its row once banners are interleaved, before setSelection
      // uses it; the header count stays added.
      int headers = getListView().getHeaderViewsCount();
      savedListPosition = ((BanneredStickyUserListAdapter) adapter).
          getItemPositionByUserPosition(savedListPosition - headers) + headers;
      ((BanneredStickyUserListAdapter) adapter).updateBanners();
    }
    listView.setAdapter(adapter);
    listView.setSelection(savedListPosition);
  }

  protected boolean isQuickReturnEnabled() {
    return true;
  }

  /**
   * Wraps the current value of the adapter field, so it must be called after createAdapter has set
   * it.
   */
  protected BanneredStickyUserListAdapter createBanneredAdapter() {
    return new BanneredStickyUserListAdapter(getActivity(), adapter,
        RemarketingManager.RemarketingPlacement.SEARCH);
  }



  @Override
  public void onResume() {
    super.onResume();
    // Refreshes each time the fragment resumes, for example on return from a user profile.
    refresh();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelableArrayList(EXTRAS_ITEMS, items);
    outState.putInt(EXTRAS_LAST_CLICKED_POSITION, savedListPosition);
    super.onSaveInstanceState(outState);
  }

  protected void restoreState(Bundle savedState) {
    if (savedState != null) {
      // Restored items replace the list object, so anything holding the old list is not updated by
      // later setData calls.
      if (savedState.containsKey(EXTRAS_ITEMS)) {
        items = savedState.getParcelableArrayList(EXTRAS_ITEMS);
      }
      if (savedState.containsKey(EXTRAS_LAST_CLICKED_POSITION)) {
        savedListPosition = savedState.getInt(EXTRAS_LAST_CLICKED_POSITION);
        // The bundle is emptied once the position has been read, so later readers of this bundle
        // find neither key.
        savedState.clear();
      }
    } else {
      // Without saved state, items already present are kept and the search manager is read only
      // when the list is empty.
      if (items.isEmpty()) {
        items.addAll(application.getSearchManager().getFoundUsers());
      }
    }
  }

  @Override
  public void setData(List<User> users) {
    if (items != null) {
      // Refills the existing list in place rather than replacing it.
      items.clear();
      items.addAll(users);
    }
    setNoMatchesViewVisible(false);
    if (isAdded()) {
      refresh();
      boolean needToShowSearchTutorial = application.getTutorialManager().
          needToShowSearchTutorial();
      // Only when the tutorial manager still asks for the search tutorial, and only while added,
      // since it needs the view.
      if (needToShowSearchTutorial) {
        tryToShowTutorial();
      }
    }
  }

  private void tryToShowTutorial() {
    TutorialManager tutorialManager = application.getTutorialManager();
    //if some dialog was shown on previous screens, we should not create tutorial yet. After it will be closed,
    //we will get BusEventDialogDismissed event and will be able to show tutorial then
    if(!tutorialManager.isAnyInitialDialogShown()) {
      // Waits for layout so list rows exist and scrollToCommunicationActions can find and measure
      // the chat button.
      WidgetUtil.runAfterOnGlobalLayout(getView(), new Runnable() {
        public void run() {
          if(!isAdded()) {
            //Maybe we left dest while waiting for layout, so check it for safety
            return;
          }

          showTutorial();
        }
      });
    }
  }

  private void showTutorial() {
    if(needToScrollToActions()) {
      scrollToCommunicationActions();
    }
    application.getTutorialManager().showSearchTutorial();
  }

  private boolean needToScrollToActions() {
    // Needs at least one user, because the scroll looks up the chat button inside a row.
    return items.size() > 0
        && application.getTutorialManager().needToShowTutorial(TutorialManager.TutorialType.SEARCH_COMMUNICATIONS);
  }

  @Override
  public void refresh() {
    refreshViewsVisibility();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    if (footerPaymentBanner != null) {
      // The footer banner is hidden while there are no users.
      footerPaymentBanner.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
      footerPaymentBanner.refresh();
    }
  }

  private boolean isFooterBannerAvailable() {
    return footerPaymentBanner != null && footerPaymentBanner.isFooterBannerVisible();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {
    // Paging is held back while the footer banner is visible.
    boolean canLoadMore = application.getSearchManager().canLoadNextPage()
        && !isFooterBannerAvailable();
    if (canLoadMore) {
      // Counts include header and footer rows; for example 20 rows with the 15th first and 5
      // visible gives 20 - 15 = 5 <= 5, so the end is reached.
      boolean lastItemVisible = (totalItemCount - firstVisibleItem <= visibleItemCount);
      // A total of 1 or less is never treated as the end, so a list holding only its header does
      // not ask for more.
      if (lastItemVisible && totalItemCount > 1) {
        listCallback.onListEnded();
      }
    }
    // Runs on every scroll, so savedListPosition follows the first visible row until a user click
    // overwrites it.
    saveLastListPosition();
    searchImagePreloader.onScroll(firstVisibleItem, firstVisibleItem + visibleItemCount);
  }

  protected void refreshViewsVisibility() {
    if ((items != null) && (footerPaymentBanner != null)) {
      footerPaymentBanner.refresh();
    }
  }

  /**
   * While loading the no-matches view is hidden; afterwards it shows only when there are no users.
   */
  protected void setNoMatchesViewVisible(boolean isLoading) {
    if (noMatchesView != null) {
      if (isLoading) {
        noMatchesView.setVisibility(View.GONE);
      } else {
        noMatchesView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
      }
    }
  }

  protected StickyListHeadersAdapter createAdapter() {
    Debug.logD(TAG, "Items=" + items);
    adapter = new StickySearchListAdapter(getActivity(), items);
    adapter.setUserClickListener(userClickListener);

    return adapter;
  }

  @Override
  public void setLoadingState(boolean isLoading) {
    if (loadingView != null) {
      loadingView.setLoadingState(isLoading);
      // The loading view shows only for a load with no users yet; loading a further page with rows
      // present keeps it hidden.
      loadingView.setVisibility(isLoading && items.isEmpty() ? View.VISIBLE : View.GONE);
    }
    setNoMatchesViewVisible(isLoading);
  }

  @Override
  public void fastScrollToTop() {
    // Skipped when there are no rows to select.
    if (listView != null && !adapter.isEmpty()) {
      listView.setSelection(0);
    }
  }

  @Override
  public void smoothScrollToTop() {
    if (listView != null && !adapter.isEmpty()) {
      listView.smoothScrollToPosition(0);
    }
  }
  /**
   * Event bus callback for BusEventDialogDismissed, registered in onStart; it lets the tutorial
   * that tryToShowTutorial held back appear once the initial dialog closes.
   */
  public void onEvent(BusEventDialogDismissed event) {
    boolean needToShowSearchTutorial = application.getTutorialManager().
        needToShowSearchTutorial();
    if (needToShowSearchTutorial) {
      showTutorial();
    }
  }

  private void scrollToCommunicationActions() {
    // Takes the first chat button found in the list's visible rows.
    View chatBtn = getListView().findViewById(R.id.user_action_chat);

    int[] chatButtonLocation = new int[2];
    chatBtn.getLocationOnScreen(chatButtonLocation);

    int bottomMenuHeight = 0;
    if(application.getFragmentMediator().isBottomMenuVisible()) {
      bottomMenuHeight = application.getFragmentMediator().getBottomMenuHeight();
    }

    // Usable height excludes the bottom menu only when it is shown.
    int screenHeight = Utils.getScreenHeight(application) - bottomMenuHeight;
    // Worked case: button top 1700 and height 100, screen 1920 minus a 200 menu gives 1720, so the
    // list scrolls 1800 - 1720 = 80 pixels.
    int distToScroll = chatButtonLocation[1] + chatBtn.getHeight() - screenHeight; //distance on screen + shift in List

    if(distToScroll > 0) {
      getListView().smoothScrollBy(distToScroll, SCROLL_TO_ACTIONS_DURATION);
    }
  }
}
