/*
 * Square photo section that shows a user's preview photo plainly when viewing is allowed, and
 * otherwise a copy filtered by getFilteredBitmap on a worker thread. Viewing is allowed when
 * marked free, or when the payment manager reports no payment URL for the zone. bindData reloads
 * only when the user or that permission has changed. The loader callback passes the bitmap to
 * showUserPhoto, which either sets it directly or starts GetFilteredImageThread. That thread posts
 * its result to the main looper, and only the thread still held in filterProcessThread may apply
 * it.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.util.Marble;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class FilteredUserPhotoSection extends SquareUserPhotoSection {

    protected Bitmap filteredPhoto;

    private DatingApplication application;

    private PaymentManager.PaidFeature paymentZone;

    private User currentUser;

    private GetFilteredImageThread filterProcessThread;
    private int mosaicSize;

    /**
     * Permission value at the last bind, compared on the next bind to detect a change.
     */
    protected boolean lastCanShowUser;
    private boolean isFreeToViewPhoto;

    @Override
    protected void init() {
        super.init();
        application = (DatingApplication) getContext().getApplicationContext();

        currentUser = application.getUserManager().getCurrentUser();

        initFilterParams();
    }

    protected void initFilterParams() {
        mosaicSize = getResources().getInteger(R.integer.Filters_MosaicSize);
    }

    @Override
    public void bindData(User user, int desiredPhotoWidth, int desiredPhotoHeight) {
        // Example: the same user is rebound after the permission goes from false to true, so the
        // photo is reloaded and shown unfiltered.
        if (!user.equals(this.user) || lastCanShowUser != canShowUser()) {
            clearResources();
            // A filter thread still running for the earlier photo no longer shows its result.
            filterProcessThread = null;

            this.user = user;

            lastCanShowUser = canShowUser();

            requestUserPhoto(user);
        }
    }

    private boolean canShowUser() {
        boolean canShow = isFreeToViewPhoto;
        // The free flag wins; otherwise viewing is allowed only when no payment URL exists for
        // paymentZone.
        if (!isFreeToViewPhoto) {
            canShow = !application.getPaymentManager().isPaymentUrlExist(paymentZone);
        }

        return canShow;
    }

    private void clearResources() {
        // Only sends an interrupt request; run() does not check it, so the thread keeps running.
        if (filterProcessThread != null && !filterProcessThread.isInterrupted()) {
            filterProcessThread.interrupt();
        }
    }

    @Override
    protected void requestUserPhoto(User user) {
        // This view is passed as the load target, and the listener later calls the two process
        // methods below.
        application.getResourceManager().requestPhotoPreview(user, this, getImageLoaderListener());
    }

    @Override
    protected void onLoadingFailedProcess(String imageUri, View view, FailReason failReason) {
        // On failure the loading state simply ends and no photo is set.
        setCurrentStateNormal();
    }

    @Override
    protected void onLoadingCompleteProcess(String imageUri, View view, Bitmap loadedImage) {
        showUserPhoto(loadedImage);
    }

    /**
     * Hook for subclasses. A null result leaves the image view unchanged and still ends the
     * loading state.
     */
    protected Bitmap getFilteredBitmap(Bitmap bitmapToProcess) {
        return Marble.marble(bitmapToProcess);
    }

    private void showUserPhoto(Bitmap bitmapToFilter) {
        // Uses the permission cached at bind time, not a fresh check.
        if (lastCanShowUser) {
            setCurrentStateNormal();

            getImageView().setImageBitmap(bitmapToFilter);
            getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Every call starts a new thread, and the field points at the newest one.
            filterProcessThread = new GetFilteredImageThread(bitmapToFilter);
            filterProcessThread.start();
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height too, so the view is measured square from its
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private class GetFilteredImageThread extends Thread {
        private Bitmap bitmapToProcess;

        public GetFilteredImageThread(Bitmap bitmapToProcess) {
            this.bitmapToProcess = bitmapToProcess;
        }

        @Override
        public void run() {
            // Runs off the main thread on the loaded bitmap.
            final Bitmap filtered = getFilteredBitmap(bitmapToProcess);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The result is applied on the main looper because views may only be touched there.
            // A thread replaced by a rebind drops its result; otherwise the normal state is
            // restored even when filtering returned null.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (filterProcessThread != GetFilteredImageThread.this) {
                        return;
                    }
                    filteredPhoto = filtered;
                    if (filteredPhoto != null) {
                        getImageView().setImageBitmap(filteredPhoto);
                        getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

                        getImageView().requestLayout();
                    }

                    setCurrentStateNormal();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Interrupts but keeps the reference, so a result posted later still matches and is
        // applied.
        clearResources();
    }

    @Override
    protected int getDefaultBackgroundId() {
        return android.R.color.transparent;
    }

    public void setPaymentZone(PaymentManager.PaidFeature paymentZone) {
        // Read through canShowUser during bindData, so this must be set before binding to take
        // effect.
        this.paymentZone = paymentZone;
    }

    public FilteredUserPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFreeToView(boolean isFreeToViewPhoto) {
        // Like the payment zone, this only counts at the next bindData.
        this.isFreeToViewPhoto = isFreeToViewPhoto;
    }

    public boolean isFreeToView() {
        return isFreeToViewPhoto;
    }
}
