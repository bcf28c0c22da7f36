/*
 * A banner that starts hidden and offers the paid My Likes feature. Tapping its upgrade button
 * opens the payment page and records a tracking action, but only while the payment manager reports
 * that not all of the user's likes are available. Callers show or hide the banner through
 * setVisible.
 */
package com.galbeto.sdk.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.GATracking;

@SuppressWarnings("deprecation")
public class MyLikesBanner extends LinearLayout {

    private DatingApplication application;

    public MyLikesBanner(Context context) {
        super(context);
        init(context);
    }

    public MyLikesBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        // Starts as GONE, so the banner takes no space until a caller passes true to setVisible.
        setVisible(false);
        initUI();

        setBackgroundResource(R.color.MyLikes_Banner_BG);
    }

    protected void initUI() {
        View layout = inflate(getContext(), R.layout.section_my_likes_banner, this);
        View buttonLayout = layout.findViewById(R.id.upgrade_button);

        buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once all likes are available, the button does nothing.
                if (canShowPaymentPage()) {
                	 application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.MY_LIKES);
                	 application.getPaymentManager().trackPaymentAction(GATracking.Label.PAYMENT_MY_LIKES);
                }
            }
        });
    }
    
    public boolean canShowPaymentPage() {
    	return !application.getPaymentManager().isAllMyLikesAvailable();
    }

    public void setVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden banner also gives up its layout space.
        int visibility = visible ? VISIBLE : GONE;
        setVisibility(visibility);
    }

}
