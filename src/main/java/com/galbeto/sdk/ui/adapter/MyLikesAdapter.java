/*
 * Grid adapter listing the users the current user liked, with sticky headers that group rows by
 * the time label of each like. Each row binds the liked user's photo, marks it free to view when
 * the like was today or yesterday, and when user details are missing, takes them from the user
 * manager or requests them from the network. Binding any of the last few rows asks the load-more
 * listener for more data.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.listener.LoadMoreListener;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.MyLikedUser;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.FilteredUserPhotoSection;
import com.galbeto.sdk.util.DateTimeUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Date;
import java.util.List;

/**
 * Grid of users the current user liked. Sticky headers group rows by the time-difference label
 * of the like.
 */
public class MyLikesAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private DatingApplication application;
    private List<MyLikedUser> likedUsers;
    private LayoutInflater inflater;
    private DateTimeUtils dateTimeUtils;
    /**
     * Binding a row less than or equal to this many places from the end triggers a load. Example
     * with 20 items: rows 15 through 19 each trigger it.
     */
    private final int POSITION_TO_LOAD_MORE = 5;
    private LoadMoreListener loadMoreListener;

    public MyLikesAdapter(Context context, List<MyLikedUser> likedUsers) {
        application = (DatingApplication)context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.likedUsers = likedUsers;
        dateTimeUtils = DateTimeUtils.getInstance(context);
    }

    @Override
    public int getCount() {
        return likedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return likedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not kept when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_who_liked_me, parent, false);

            FilteredUserPhotoSection filteredPhoto = (FilteredUserPhotoSection) convertView.findViewById(R.id.photo);
            // Set once, when a row is inflated; recycled rows keep this payment zone.
            filteredPhoto.setPaymentZone(PaymentManager.PaidFeature.MY_LIKES);
            fillPhoto(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyLikedUser likedUser = likedUsers.get(position);
        User user = likedUser.getUser();
        // With a null user, the row keeps whatever a recycled view last showed, and the load-more
        // check is skipped.
        if (user != null) {
            long userLikeTime = likedUser.getTime().getTime();
            // Likes from today or yesterday are free to view; older ones are left to the payment
            // zone set on the photo.
            boolean isFreeToViewUser = DateTimeUtils.isToday(userLikeTime)
                    || DateTimeUtils.isYesterday(userLikeTime);
            viewHolder.photo.setIsFreeToView(isFreeToViewUser);
            if (user.getVCard() != null) {
                fillUserData(viewHolder, user);
            } else {
                // Asks the user manager for a cached copy of the user first, so no request is made
                // when a full copy is already held.
                User realUser = application.getUserManager().findUserById(user.getId());
                if (realUser != null && realUser.getVCard() != null) {
                    fillUserData(viewHolder, realUser);
                    // The list entry is replaced by the fuller user, so the next bind of this row
                    // takes the first branch.
                    likedUsers.get(position).setUser(realUser);
                } else {
                    if (viewHolder.photo != null) {
                        viewHolder.photo.setCurrentStateLoading();
                    }
                    // The row shows a loading state; the tag passed with the request names this
                    // method as the caller.
                    application.getNetworkManager().requestUserInfo(user, "MyLikesAdapter.getView");
                }
            }
            if (likedUsers.size() - position <= POSITION_TO_LOAD_MORE && loadMoreListener != null) {
                // Fires on every bind of such a row, so the listener can be called many times for
                // the same end of the list.
                loadMoreListener.loadMore();
            }
        }
        return convertView;
    }

    protected void fillPhoto(View convertView, ViewHolder viewHolder) {
        viewHolder.photo = (FilteredUserPhotoSection) convertView.findViewById(R.id.photo);
    }

    private void fillUserData(final ViewHolder viewHolder, User user) {
        viewHolder.photo.bindData(user);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same time-difference label get the same id, so adjacent likes with that
        // label share one sticky header.
        return dateTimeUtils.getTimeDiffString(likedUsers.get(position).getTime().getTime()).hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.section_liked_me_date, parent, false);
            headerViewHolder.header = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        MyLikedUser likedUser = likedUsers.get(position);
        Date likeTime = likedUser.getTime();
        // The label is computed the same way as in getHeaderId, so the header text matches its
        // grouping.
        headerViewHolder.header.setText(dateTimeUtils.getTimeDiffString(likeTime.getTime()));
        return convertView;
    }

    public static class ViewHolder {

        public FilteredUserPhotoSection photo;
    }

    public static class HeaderViewHolder {

        TextView header;
    }
}
