/*
 * Page adapter for the like-or-not screen that shows one zoomable large photo per page. Each page
 * binds its photo, turns off double-tap on the zoomable image and sends single taps to whichever
 * click listener is set at the moment of the tap. When the payment manager forbids viewing a
 * photo, the page also shows a banner with buttons to upload photos or buy the feature that shows
 * them. Payment-zone and current-user events both call notifyDataSetChanged, which rebuilds every
 * page.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.ui.widget.ProgressImageSwitcher;
import com.galbeto.sdk.ui.widget.touchgallery.ZoomGalleryAdapter;
import com.galbeto.sdk.ui.widget.touchgallery.ZoomableImageView;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.Photo;

public class LikeOrNotPhotosAdapter extends ZoomGalleryAdapter {

    private View.OnClickListener clickListener;
    protected Gender currentUserGender;
    private int progressImage =R.drawable.search_dummy_large;

    public LikeOrNotPhotosAdapter(Context context) {
        // Starts with an empty list; the photos are supplied afterwards through setItems.
        super(context, new ArrayList<Photo>());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(application).inflate(R.layout.like_or_not_viewpager_photo, null, false);
        container.addView(convertView);
        ProgressImageSwitcher userPhoto = (ProgressImageSwitcher) convertView.findViewById(R.id.item_grid_user_photo);
        // Called before the photo is bound, so the progress image and text are in place while
        // loading; subclasses can override it.
        initProgressImage(userPhoto);
        Photo photo = items.get(position);
        userPhoto.bindLargePhoto(photo);
        userPhoto.setProgressTextColor(application.getResources().getColor(R.color.Widget_LikeOrNot_Progress_Text));
        ZoomableImageView image = (ZoomableImageView) userPhoto.findViewById(R.id.image_for_switch);
        image.disableDoubleClick();
        // The wrapper reads clickListener when tapped, so a listener set after the page was built
        // still receives the taps.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View image) {
                if (clickListener != null) {
                    clickListener.onClick(image);
                }
            }
        });

        // The banner appears only when the check passes; a freshly inflated page starts with
        // whatever visibility the layout gives it.
        if (application.getPaymentManager().viewPhotoIsForbidden(position, photo)) {
            View showPhotosBanner = convertView.findViewById(R.id.add_photos_banner);
            showPhotosBanner.setVisibility(View.VISIBLE);
            View addPhotoButton = showPhotosBanner.findViewById(R.id.add_photo_button);
            addPhotoButton.setOnClickListener(addMorePhotosClickListener);
            View buyFeatureButton = showPhotosBanner.findViewById(R.id.buy_feature_button);
            buyFeatureButton.setOnClickListener(buyShowAllPhotosFeatureClickListener);
        }
        return convertView;
    }

    private View.OnClickListener addMorePhotosClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            application.getFragmentMediator().showPhotoUpload();
        }
    };

    private View.OnClickListener buyShowAllPhotosFeatureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the payment page for the paid feature that shows these photos.
            application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.SHOW_SEXY_PHOTOS);
        }
    };

    /**
     * These events can change what viewPhotoIsForbidden returns. With POSITION_NONE, all pages are
     * rebuilt. LikeOrNotFragment registers the adapter while its view exists.
     */
    public void onEvent(BusEventPaymentZonesReceived event) {
        notifyDataSetChanged();
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        notifyDataSetChanged();
    }

    protected void initProgressImage(ProgressImageSwitcher userPhoto) {
        userPhoto.setProgressImage(getProgressImage());
        userPhoto.setProgressText(R.string.loading);
    }

    protected int getProgressImage() {
       return progressImage;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setCurrentUserGender(Gender currentUserGender) {
        // Only stored here; this class does not read it, but subclasses can through the protected
        // field.
        this.currentUserGender = currentUserGender;
    }

    public void setItems(List<Photo> items) {
        // Replaces the list without notifying; the caller must call notifyDataSetChanged for the
        // pager to see it.
        this.items = items;
    }

    public void setProgressImage(int progressImage) {
        // Applies only to pages built after the call.
        this.progressImage = progressImage;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
