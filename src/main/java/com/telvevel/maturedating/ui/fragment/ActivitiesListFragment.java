/*
 * Lists notifications under date section headers and lets them be checked while in mark mode.
 * createItems sorts the items by date, and createAdapter wraps an ActivitiesListAdapter over them
 * in a SimpleSectionAdapter. Since header rows shift list positions, getAdapter and
 * getListItemIndex give the base class the inner adapter and the item index behind a list
 * position.
 */
package com.telvevel.maturedating.ui.fragment;

import android.widget.BaseAdapter;

import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.ui.adapter.SimpleSectionAdapter;
import com.galbeto.sdk.ui.fragment.NotificationListFragment;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.adapter.ActivitiesListAdapter;
import com.telvevel.maturedating.ui.adapter.DateSectionizer;

import java.util.Collections;
import java.util.List;

public class ActivitiesListFragment extends com.galbeto.sdk.ui.fragment.child.ActivitiesListFragment {

    private NotificationData.DateComparator dateComparator = new NotificationData.DateComparator();

    @Override
    protected BaseAdapter createAdapter() {
        return new SimpleSectionAdapter<>(activity, new ActivitiesListAdapter(activity, activities,
                checkedItemsIndexes), R.layout.list_item_section_activities,
                R.id.section_activity_name, new DateSectionizer(activity.getApplicationContext()));
    }

    @Override
    protected List<NotificationData> createItems() {
        super.createItems();
        // Sorts, in place, the list that the base call filled, and returns that same list.
        Collections.sort(activities, dateComparator);
        return activities;
    }

    @Override
    protected BaseAdapter getAdapter() {
        return ((SimpleSectionAdapter) adapter).getListAdapter();
    }

    @Override
    protected int getListItemIndex(int position) {
        // Converts a list position that counts header rows into an index among the notifications
        // only.
        return ((SimpleSectionAdapter) adapter).getIndexForPosition(position);
    }

    @Override
    public void selectNotification(int position) {
        int itemIndex = getListItemIndex(position);
        NotificationData notification = getNotificationByPosition(itemIndex);
        // Nothing is done once the view or the adapter is gone.
        if (getView() == null) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        if (getState() == NotificationListFragment.State.MARK) {
            if (checkedItemsIndexes.contains(position)) {
                // The cast makes remove take an object, not an index: with checked positions [3,
                // 7], removing 3 drops the value 3 rather than the item at index 3.
                checkedItemsIndexes.remove((Integer) position);
            } else {
                checkedItemsIndexes.add(position);
            }
            getListView().setItemChecked(position, checkedItemsIndexes.contains(position));
        }
    }

}
