/*
 * Pages through the list of users the current user liked and caches it. requestUsers either
 * reloads from page 0, when the list is marked changed, or only re-announces the cached list;
 * loadNextPage asks for the following page. onServerAction merges each reply and posts
 * BusEventMyLikesUpdated. loadingInProgress keeps a second request from starting while one is
 * pending, and hasMoreUsers stops paging once a short or failed page arrives.
 */
package com.galbeto.sdk.manager;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventMyLikesUpdated;
import com.galbeto.sdk.model.MyLikedUser;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.MyLikesAction;
import tn.phoenix.api.data.MyLikesData;
import tn.phoenix.api.data.ServerResponse;

/**
 * Keeps the users the current user liked: page 0 replaces the list, later pages are appended.
 */
public class MyLikesManager {

    private List<MyLikedUser> myLikedUsers = new ArrayList<MyLikedUser>();
    private DatingApplication application;
    private int currentPage;
    /**
     * Starts true so the first requestUsers call fetches page 0 instead of announcing an empty
     * list.
     */
    private boolean isMyLikesChanged = true;
    private boolean loadingInProgress;
    private boolean hasMoreUsers = true;

    public MyLikesManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        application.getEventBus().register(this, BusEventLogin.class);
        application.getNetworkManager().registerServerAction(this, MyLikesAction.class);
    }

    /**
     * Login empties the list and forces a reload from page 0, with paging open again.
     */
    public void onEvent(BusEventLogin event) {
        myLikedUsers.clear();
        isMyLikesChanged = true;
        currentPage = 0;
        hasMoreUsers = true;
    }

    public void onServerAction(MyLikesAction action) {
        loadingInProgress = false;
        // Any reply, failed or not, marks the list as current, so requestUsers will not refetch
        // until setMyLikesChanged or a login sets the flag again.
        isMyLikesChanged = false;
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());

        ServerResponse<MyLikesData> response = action.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS && response.getData() != null && response.getData().getUsers() != null) {
            List<MyLikedUser> newLikedUsers = application.getUserManager().convertMyLikedUsers(response.getData().getUsers());
            if (action.getPage() == 0) {
                myLikedUsers.clear();
            }
            myLikedUsers.addAll(newLikedUsers);
            // A full page of PAGE_USERS_COUNT users keeps paging open; a page even one user short
            // is taken as the last.
            hasMoreUsers = newLikedUsers.size() == MyLikesAction.PAGE_USERS_COUNT;
            onUsersListUpdated();
        } else {
            // A failed or empty reply also ends paging, so loadNextPage stops until a login resets
            // the flag.
            hasMoreUsers = false;
        }
    }

    // region Users list request
    private void onUsersListUpdated() {
        application.getEventBus().post(new BusEventMyLikesUpdated());
    }

    public List<MyLikedUser> getUsers() {
        return myLikedUsers;
    }

    public void loadNextPage() {
        if (hasMoreUsers && !loadingInProgress) {
            // Pre-increment: after page 0 the next call requests page 1; currentPage advances even
            // if that request later fails.
            requestLikesFromServer(++currentPage);
        }
    }

    public void requestUsers() {
        if (loadingInProgress) {
            return;
        }
        if (isMyLikesChanged) {
            currentPage = 0;
            requestLikesFromServer(currentPage);
        } else {
            // Nothing changed, so listeners are simply told to read the cached list again.
            onUsersListUpdated();
        }
    }

    private void requestLikesFromServer(int page) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI());
        loadingInProgress = true;
        application.getNetworkManager().requestMyLikesList(page);
    }
    // endregion 

    public void setMyLikesChanged() {
        isMyLikesChanged = true;
    }
}
