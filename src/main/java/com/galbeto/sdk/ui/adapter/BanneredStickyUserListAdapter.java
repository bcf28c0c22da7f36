/*
 * Decorates another sticky search adapter and inserts a remarketing banner row after every
 * bannerInterval positions once a non-empty banner list arrives through bindBannerData. Row
 * positions are converted to user indexes by getItemIndexInAdaptersQueue, and user indexes back to
 * row positions by getItemPositionByUserPosition, and every user-related call is forwarded to the
 * wrapped adapter with the converted index. A banner is requested in the constructor and can be
 * requested again with updateBanners; until data is bound, or if the bound list is empty,
 * positions pass straight through.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.listener.UserClickListener;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.remarketing.IRemarketingBannerContainer;
import com.galbeto.sdk.remarketing.RemarketingManager;
import com.galbeto.sdk.remarketing.SearchBannerImageView;

import java.util.Random;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import tn.phoenix.api.data.BannerListData;

/**
 * Wraps a StickySearchListAdapter and inserts a banner row every bannerInterval positions, but
 * only once a non-empty banner list is bound. bannerInterval must be above one, or the divisions
 * throw.
 */
public class BanneredStickyUserListAdapter extends StickySearchListAdapter implements IRemarketingBannerContainer,
        StickyListHeadersAdapter {
    private final int TYPE_BANNER_ITEM = 1;
    private final int TYPE_USER_ITEM = 0;
    /**
     * Receives every user row, header and click listener, always called with the user index and
     * never with the row position.
     */
    private StickySearchListAdapter wrappedAdapter;
    private BannerListData bannersData;
    private RemarketingManager remarketingManager;
    private Random random = new Random();
    private int bannerInterval;
    private DatingApplication application;
    private SearchBannerImageView bannerView;
    private RemarketingManager.RemarketingPlacement placement;

    public BanneredStickyUserListAdapter(Context context, StickySearchListAdapter adapter, RemarketingManager.RemarketingPlacement placement) {
        super(context, adapter.getUsers());
        application = (DatingApplication)context.getApplicationContext();
        wrappedAdapter = adapter;
        this.placement = placement;
        remarketingManager = application.getRemarketingManager();
        // Read once, when the adapter is built.
        bannerInterval = remarketingManager.getSearchBannersInterval();
        updateBanners();
    }
    
    public void updateBanners(){
        // This adapter is passed in as the banner container; when the banners arrive they come
        // back through bindBannerData.
        remarketingManager.requestBanner(this, placement);
    }

    @Override
    public int getCount() {
        // The rows end with the last user's. Example: 10 users with an interval of 4 give 12 rows.
        return getItemPositionByUserPosition(wrappedAdapter.getCount() - 1) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // if we have banners, after each bannerInterval (but not on the first
        // place)
        return bannersData != null && !bannersData.getBannersList().isEmpty() && position > 0
                && position % bannerInterval == 0 ? TYPE_BANNER_ITEM : TYPE_USER_ITEM;
    }

    @Override
    public User getItem(int position) {
        // Banner rows have no user, so null is returned for them.
        return getItemViewType(position) == TYPE_BANNER_ITEM ? null : wrappedAdapter
                .getItem(getItemIndexInAdaptersQueue(position));
    }

    @Override
    public int getPositionForSection(int section) {
        // Section and position use the same row-to-user mapping, so a section number is treated as
        // a row position here.
        return getItemIndexInAdaptersQueue(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return getItemIndexInAdaptersQueue(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, user rows and banner rows alike.
        return 0;
    }

    private int getItemIndexInAdaptersQueue(int position) {
        // Takes out one slot for each banner at or before this row. Example with interval 4: row 9
        // has two banners before it (rows 4 and 8), so it shows user 7, and row 5 shows user 4.
        return position
                - (bannersData != null && !bannersData.getBannersList().isEmpty() ? position / bannerInterval : 0);
    }
    
    public int getItemPositionByUserPosition(int userPosition) {
        // The inverse of getItemIndexInAdaptersQueue: the first block holds bannerInterval users,
        // each later one bannerInterval - 1. Example with interval 4: user 7 is at row 9.
        return bannersData != null && !bannersData.getBannersList().isEmpty() && userPosition >= bannerInterval
                ? userPosition + (userPosition - 1) / (bannerInterval - 1) : userPosition;
    }
    
    private View getBannerView(View convertView) {
        // A recycled banner view is reused; else a new one takes its minimum height from the
        // measured height of the recycled view offered.
        if (convertView instanceof SearchBannerImageView) {
            bannerView = (SearchBannerImageView) convertView;
        } else {
            bannerView = new SearchBannerImageView(application);
            bannerView.setAdjustViewBounds(true);
            if (convertView != null) {
                int measuredHeight = convertView.getMeasuredHeight();
                bannerView.setMinimumHeight(measuredHeight);
            }
        }
        // The background is set on every bind, whether the view is new or recycled.
        bannerView.setBackgroundColor(bannerView.getResources().getColor(R.color.Search_Banner_Background_Color));
        // The listener is cleared before the next banner is bound, so a recycled view does not
        // keep the listener from its earlier banner.
        bannerView.removeImageLoadingListener();
        // A banner is drawn at random on every bind, so scrolling back to a banner row can show a
        // different banner.
        int index = random.nextInt(bannersData.getBannersList().size());
        bannerView.bindBanner(bannersData.getBannersList().get(index));
        return bannerView;
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == TYPE_BANNER_ITEM) {
            // Banner rows get an empty header view with no tag, in place of a header from the
            // wrapped adapter.
            view = new View(context);
            view.setTag(null);
        } else {
            int itemIndexInAdaptersQueue = getItemIndexInAdaptersQueue(position);
            view = wrappedAdapter.getHeaderView(itemIndexInAdaptersQueue, convertView, parent);
        }
        return view;
    }    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == TYPE_BANNER_ITEM) {
            view = getBannerView(convertView);
        } else {
            // A recycled view with no tag is passed on as null, so the wrapped adapter builds its
            // own row rather than reusing that view.
            convertView = convertView != null && convertView.getTag() == null ? null : convertView;
            int itemIndexInAdaptersQueue = getItemIndexInAdaptersQueue(position);
            view = wrappedAdapter.getView(itemIndexInAdaptersQueue, convertView, parent);
        }
        return view;
    }
    
    /**
     * Default listener for click event on user item
     * 
     * @param userClickListener {@link UserClickListener}
     */
    @Override
    public void setUserClickListener(UserClickListener userClickListener) {
        wrappedAdapter.setUserClickListener(userClickListener);
    }    

    @Override
    public void bindBannerData(BannerListData bannersData) {
        this.bannersData = bannersData;
        // The row count and view types both depend on the banner list, so the list must be
        // refreshed after it changes.
        notifyDataSetChanged();
    }    
}
