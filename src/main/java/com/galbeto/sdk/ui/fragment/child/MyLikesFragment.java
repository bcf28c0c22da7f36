/*
 * Shows the current user's liked users in a grid backed by a list that the fragment owns and
 * refills from the likes manager. When the activity is created, it caches the application and its
 * event bus, records a page view, and wires up the grid, adapter, click handler and empty-state
 * button. Between onStart and onStop it is registered on the bus. onResume asks the manager for
 * users, and each BusEventMyLikesUpdated copies the manager's users into the list, notifies the
 * adapter and toggles the empty view. When the adapter calls its load-more listener, the manager
 * loads the next page.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventMyLikesUpdated;
import com.galbeto.sdk.listener.LoadMoreListener;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.MyLikedUser;
import com.galbeto.sdk.ui.adapter.MyLikesAdapter;
import com.galbeto.sdk.ui.widget.FilteredUserPhotoSection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyLikesFragment extends Fragment {

    public static final String FRAGMENT_TAG = "my_likes_fragment";

    protected DatingApplication application;
    /**
     * This same list instance is handed to the adapter in createAdapter, so onEvent has to clear
     * and refill it in place; assigning a new list would leave the adapter showing the old one.
     */
    protected List<MyLikedUser> myLikedUsers = new ArrayList<MyLikedUser>();
    protected MyLikesAdapter myLikesAdapter;
    protected GridView gridView;
    private EventBus eventBus;
    protected View emptyView;

    public String getTagForFragment() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so getView() in initUI is non-null here. It
        // also runs before onStart, which needs eventBus to be set here before it registers.
        this.application = (DatingApplication) getActivity().getApplication();
        eventBus = application.getEventBus();
        application.getTrackingManager().trackPageView(GATracking.Pages.MY_LIKES);
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_likes, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so update events posted while the fragment is stopped
        // reach no handler here; onResume then requests users again.
        eventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        application.getMyLikesManager().requestUsers();
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    protected void initUI() {
        emptyView = getView().findViewById(R.id.empty_text);
        gridView = (GridView) getView().findViewById(R.id.liked_grid);
        myLikesAdapter = createAdapter();
        gridView.setAdapter(myLikesAdapter);

        gridView.setOnItemClickListener(gridItemClickListener);

        myLikesAdapter.setLoadMoreListener(loadMoreListener);

        // Shows the empty view whenever the list holds no entries, for example before the first
        // update event has filled it.
        refreshViewsVisibility();

        Button emptyLikeOrNotButton = (Button) getView().findViewById(R.id.empty_button);
        emptyLikeOrNotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getFragmentMediator().showLikeOrNot();
            }
        });
    }

    /**
     * Field initialisers run at construction, before any lifecycle callback, so this listener is
     * already non-null when initUI hands it to the adapter.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void loadMore() {
            application.getMyLikesManager().loadNextPage();
        }
    };

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A cell opens the profile if it is free or all likes are unlocked; otherwise the
            // payment page for MY_LIKES opens.
            FilteredUserPhotoSection photoSection = (FilteredUserPhotoSection) view.findViewById(R.id.photo);
            if( photoSection.isFreeToView() ||
                    application.getPaymentManager().isAllMyLikesAvailable() ){
                // The position indexes the adapter, which reads from myLikedUsers, so the item is
                // cast to MyLikedUser.
                MyLikedUser user = (MyLikedUser) myLikesAdapter.getItem(position);
                application.getFragmentMediator().showUserProfile(user.getUser());
            }else{
                application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.MY_LIKES);
            }
        }

    };

    private MyLikesAdapter createAdapter() {
        return new MyLikesAdapter(getActivity(), myLikedUsers);
    }

    private void refreshViewsVisibility() {
        setEmptyViewVisible(myLikedUsers.isEmpty());
    }

    private void setEmptyViewVisible(boolean visible) {
        // emptyView is assigned only in initUI and is null if the layout has no empty_text view;
        // in either case this does nothing.
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void refresh() {
        myLikesAdapter.notifyDataSetChanged();
        refreshViewsVisibility();
    }

    /**
     * greenrobot EventBus dispatches BusEventMyLikesUpdated to this onEvent method. The whole list
     * is replaced with getUsers() rather than appended to, so the manager's getUsers result is
     * treated as the complete current set, including pages added by loadNextPage.
     */
    public void onEvent(BusEventMyLikesUpdated event) {
        myLikedUsers.clear();
        myLikedUsers.addAll(application.getMyLikesManager().getUsers());
        refresh();
    }
}
