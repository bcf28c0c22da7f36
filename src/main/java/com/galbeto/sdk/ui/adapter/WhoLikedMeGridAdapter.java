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
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.WhoLikedMeUser;
import com.galbeto.sdk.ui.widget.FilteredUserPhotoSection;
import com.galbeto.sdk.util.DateTimeUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * Grid of users who liked the current user, split into sticky sections by each item's
 * relative-time text.
 */
public class WhoLikedMeGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private DatingApplication application;

    private LoadMoreListener loadMoreListener;

    private LayoutInflater inflater;

    private List<WhoLikedMeUser> likedMeList;

    private DateTimeUtils dateTimeUtils;

    /**
     * Rows from the end at which more items are requested: with 20 items, binding positions 15 to
     * 19 triggers a load.
     */
    private final int POSITION_TO_LOAD_MORE = 5;

    public WhoLikedMeGridAdapter(Context context, List<WhoLikedMeUser> likedMeList) {
        application = (DatingApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.likedMeList = likedMeList;
        dateTimeUtils = DateTimeUtils.getInstance(context);
    }

    @Override public int getCount() {
        return likedMeList.size();
    }

    @Override public Object getItem(int position) {
        return likedMeList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View contentView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (contentView == null) {
            holder = new ViewHolder();

            // The photo's payment zone is set once per inflated view, so reused views keep it.
            view = inflater.inflate(R.layout.grid_item_who_liked_me, parent, false);
            FilteredUserPhotoSection photo = (FilteredUserPhotoSection) view.findViewById(R.id.photo);
            photo.setPaymentZone(PaymentManager.PaidFeature.WHO_LIKED_ME);
            fillPhoto(view, holder);

            view.setTag(holder);
        } else {
            view = contentView;
            holder = (ViewHolder) view.getTag();
        }

        // A user without a vCard is looked up locally, then fetched from the network if still
        // incomplete. Null users get no binding and no load-more check.
        User user = likedMeList.get(position).getUser();
        if (user != null) {
            if (user.getVCard() != null) {
                fillUserData(holder, user);
            } else {
                User realUser = application.getUserManager().findUserById(user.getId());
                if (realUser != null && realUser.getVCard() != null) {
                    fillUserData(holder, realUser);
                    // Stores the resolved user so later binds of this row skip the lookup.
                    likedMeList.get(position).setUser(realUser);
                } else {
                    if (holder.photo != null) {
                        holder.photo.setCurrentStateLoading();
                    }
                    application.getNetworkManager().requestUserInfo(user, "WhoLikedMeGridAdapter.getView");
                }
            }

            // Fires on every bind of the last five rows, so the listener can be called several
            // times before new data arrives.
            if (likedMeList.size() - position <= POSITION_TO_LOAD_MORE && loadMoreListener != null) {
                loadMoreListener.loadMore();
            }
        }

        return view;
    }

    /**
     * holder.photo is only assigned here, and getView relies on it being set.
     */
    protected void fillPhoto(View view, ViewHolder holder) {
        holder.photo = (FilteredUserPhotoSection) view.findViewById(R.id.photo);
    }

    private void fillUserData(ViewHolder holder, User realUser) {
        holder.photo.bindData(realUser);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Items whose time text is equal get the same header id and so share one section.
     */
    @Override public long getHeaderId(int position) {
        String diff = dateTimeUtils.getTimeDiffString(likedMeList.get(position).getTime().getTime());
        return diff.hashCode();
    }

    @Override public View getHeaderView(int position, View contentView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (contentView == null) {
            holder = new HeaderViewHolder();
            contentView = inflater.inflate(R.layout.section_liked_me_date, parent, false);
            holder.header = (TextView) contentView.findViewById(R.id.date);
            contentView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) contentView.getTag();
        }

        holder.header.setText(dateTimeUtils.getTimeDiffString(likedMeList.get(position).getTime().getTime()));
        return contentView;
    }

    public static class ViewHolder {
        public FilteredUserPhotoSection photo;
    }

    public static class HeaderViewHolder {
        TextView header;
    }

}
