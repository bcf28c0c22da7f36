/*
 * Full-screen tutorial overlay that inflates the layout named by a tutorial type and fades it in.
 * It can also cut a transparent rounded hole over the region of the host activity that lies
 * between two edge views. initTutorialView runs the steps in order: initLayout inflates the
 * content and hides it, showView fades it in, and runSetHighlightBounds measures the edge views to
 * size the layout's highlight view and store the corners that onDraw clears. A tap on the overlay
 * or its button, or a BusEventHideTutorialView received while attached, fades the content out. The
 * end of that fade posts BusEventHideTutorialViewFinished with the tutorial type.
 */
package com.galbeto.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.tutorial.BusEventHideTutorialView;
import com.galbeto.sdk.events.tutorial.BusEventHideTutorialViewFinished;
import com.galbeto.sdk.listener.SimpleAnimatorListener;
import com.galbeto.sdk.manager.TutorialManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class TutorialView extends RelativeLayout {

    /**
     * Duration in milliseconds, shared by the fade-in in showView and the fade-out in hideView.
     */
    private final int SHOW_ANIMATION_DURATION = 200;

    private TutorialManager.TutorialType tutorialType;

    private DatingApplication application;

    private boolean isAttached;

    private Paint highlightPaint;

    private View leftEdgeView;

    private View rightEdgeView;

    private View highlightView;

    private ViewGroup rootView;

    /**
     * Top-left corner of the hole in window coordinates, which onDraw uses directly as canvas
     * coordinates; when this or rightBottomEdge is null, no hole is drawn.
     */
    private Point leftTopEdge;

    private Point rightBottomEdge;

    /**
     * Takes the left edge view's top-left corner, and the right edge view's right side, as the
     * opposite corners of the highlight rectangle. It keeps reposting itself until the left view
     * has a height.
     */
    private Runnable runSetHighlightBounds = new Runnable() {
        @Override
        public void run() {
            int[] leftViewlocation = new int[2];
            leftEdgeView.getLocationInWindow(leftViewlocation);
            leftTopEdge = new Point(leftViewlocation[0], leftViewlocation[1]);

            int[] rightViewlocation = new int[2];
            rightEdgeView.getLocationInWindow(rightViewlocation);

            int viewHeight = leftEdgeView.getHeight();
            if (viewHeight == 0) {
                // The edge view has not been laid out yet, so no highlight is drawn for now.
                leftTopEdge = null;
                rightBottomEdge = null;

                // Try again later.
                post(runSetHighlightBounds);
            } else {
                // The bottom comes from the left view's top and height, not the right view's.
                // Example: left view at (40, 300) with height 60 and right view at x 500 with
                // width 80 give corners (40, 300) and (580, 360), so the highlight is 540 by 60 at
                // margins 40 and 300.
                rightBottomEdge = new Point(rightViewlocation[0] + rightEdgeView.getWidth(),
                        leftViewlocation[1] + leftEdgeView.getHeight());

                highlightView = rootView.findViewById(R.id.tutorial_hightlight_view);
                // The highlight view's layout params must be margin params, or this cast throws.
                MarginLayoutParams params = (MarginLayoutParams) highlightView.getLayoutParams();
                params.width = rightBottomEdge.x - leftTopEdge.x;
                params.height = rightBottomEdge.y - leftTopEdge.y;
                params.leftMargin = leftTopEdge.x;
                params.topMargin = leftTopEdge.y;

                //must fill rest space with some view height (if activity has bottom menu)
                initBottomMenuDummy();
                // The overlay may have been drawn already: lay out and draw again with the hole.
                requestLayout();
                invalidate();
            }
        }
    };

    /**
     * Sets the height of the footer dummy view, if present, to the height of the bottom menu.
     */
    private void initBottomMenuDummy() {
        // The footer dummy is optional, so layouts without it skip the resize.
        View dummy = findViewById(R.id.tutorial_footer_dummy);
        if (dummy != null) {
            int tabsHeight = application.getFragmentMediator().getBottomMenuHeight();
            dummy.getLayoutParams().height = tabsHeight;
        }
    }

    /**
     * Shared by the tutorial button and the whole overlay, so any tap starts the fade-out.
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hideView();
        }
    };

    @SuppressWarnings("deprecation")
    public TutorialView(Context context) {
        super(context);

        application = (DatingApplication) getContext().getApplicationContext();
        setBackgroundColor(getResources().getColor(R.color.Tutorial_Bg));
        
        // A software layer gives the view its own bitmap, so the CLEAR paint in onDraw erases this
        // view's pixels, including the background color, and the activity beneath shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        // Filling with CLEAR makes the covered pixels fully transparent instead of painting a
        // color.
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // The bus delivers onEvent only between this registration and the unregister in
        // onDetachedFromWindow.
        application.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        application.getEventBus().unregister(this);
    }

    /**
     * Either edge id equal to 0, or either edge view missing from the activity, leaves both
     * corners null, so no hole is drawn.
     */
    public void initTutorialView(TutorialManager.TutorialType tutorialType) {
        this.tutorialType = tutorialType;
        initLayout(tutorialType);
        showView();

        if (tutorialType.leftEdgeViewId != 0 && tutorialType.rightEdgeViewId != 0) {
            Activity activity = application.getFragmentMediator().getActivity();
            leftEdgeView = activity.findViewById(tutorialType.leftEdgeViewId);
            rightEdgeView = activity.findViewById(tutorialType.rightEdgeViewId);

            if (leftEdgeView != null && rightEdgeView != null) {
                // Called directly, so bounds are set at once when the left edge view is already
                // laid out, and retried through post otherwise.
                runSetHighlightBounds.run();
            } else {
                leftTopEdge = null;
                rightBottomEdge = null;
            }
        } else {
            // If this tutorial has no edge views, set these to null rather than use the
            // values from a previous tutorial.
            leftTopEdge = null;
            rightBottomEdge = null;
        }
    }

    /**
     * Clearing the listener removes any hide listener left by hideView, so finishing a fade-in
     * does not post the hide-finished event.
     */
    public void showView() {
        ViewPropertyAnimator.animate(rootView)
                .alpha(1)
                .setListener(null)
                .setDuration(SHOW_ANIMATION_DURATION)
                .start();
    }

    private void initLayout(TutorialManager.TutorialType tutorialType) {
        // Removes the content of any previous tutorial before the new layout is inflated.
        removeAllViews();

        inflate(getContext(), tutorialType.layoutId, this);
        rootView = (ViewGroup) findViewById(R.id.tutorial_root);
        // Starts fully transparent so that showView fades in from invisible.
        ViewHelper.setAlpha(rootView, 0);

        // Every tutorial layout needs a tutorialButton view; without one, findViewById returns
        // null and this call throws.
        findViewById(R.id.tutorialButton).setOnClickListener(closeClickListener);
        setOnClickListener(closeClickListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (leftTopEdge != null && rightBottomEdge != null) {
            RectF rectF = new RectF(leftTopEdge.x, leftTopEdge.y, rightBottomEdge.x, rightBottomEdge.y);
            // Half the highlight view's height, in integer division, makes the ends fully round.
            // For example, a height of 61 gives a radius of 30.
            float radius = highlightView.getHeight() / 2;
            canvas.drawRoundRect(rectF, radius, radius, highlightPaint);
        }
    }

    private Animator.AnimatorListener hideAnimationListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs when the fade-out in hideView ends, and reports the type stored by
            // initTutorialView.
            application.getEventBus().post(new BusEventHideTutorialViewFinished(tutorialType));
        }
    };

    public void hideView() {
        ViewPropertyAnimator.animate(rootView)
                .alpha(0)
                .setListener(hideAnimationListener)
                .setDuration(SHOW_ANIMATION_DURATION)
                .start();
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void onEvent(BusEventHideTutorialView event) {
        hideView();
    }
}
