/*
 * Search criteria panel that either slides in from the right through a translate helper or, before
 * API 11, is toggled with plain visibility. withAnimation is set once in initUI and picks the path
 * in isViewVisible, hide and show. The age range is chosen in a dialog and written back to
 * startAge and endAge.
 */
package com.telvevel.maturedating.ui.fragment;

import android.os.Build;
import android.view.View;

import com.galbeto.sdk.ui.dialog.AgeRangeDialog;
import com.galbeto.sdk.ui.widget.util.ViewTranslateFactory;
import com.galbeto.sdk.ui.widget.util.ViewTranslateHelper;
import com.telvevel.maturedating.R;

public class SearchParamsFragment extends com.galbeto.sdk.ui.fragment.child.SearchParamsFragment{
	
	private ViewTranslateHelper translator;
    private boolean withAnimation;
	@Override
	protected void initUI() {
		super.initUI();
        // HONEYCOMB is API 11, the first level with view translation animations.
        withAnimation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        if(withAnimation)
            initViewTranslationHelper();
        else
            hide();
	}

    private void initViewTranslationHelper(){
        translator = ViewTranslateFactory.createViewTranslateHelper(ViewTranslateFactory.Direction.RIGHT, getView(), true);
    }

    @Override
    protected void initAgeRangeSelector() {
        // Loads the age values first, so the dialog opens with the current range.
        initAgeValues();

        getView().findViewById(R.id.search_criterias_age_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getDialogHelper().showAgeRangePicker(startAge, endAge, new AgeRangeDialog.AgeRangeContract() {
                    @Override
                    public void onPositiveButtonClicked(int ageStart, int ageEnd) {
                        // The range changes only on the positive button; a cancelled dialog keeps
                        // the old values.
                        startAge = ageStart;
                        endAge = ageEnd;
                        refreshAgeRangeText();
                    }
                });
            }
        });
    }


    @Override
    protected void updateCurrentRange() {
        // ignore
    }

    public boolean isViewVisible(){
        // Before initUI, withAnimation is false, so this falls back to the view check, which is
        // false when there is no view.
        return withAnimation ? translator.isViewVisible() : getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    public void hide(){
            // Needs the view and, with animation, the translator, so call it only after initUI.
            if (withAnimation)
                translator.hideView();
            else
                getView().setVisibility(View.GONE);
    }

    public void show(){
        // Does nothing before the view exists.
        if(getView() != null) {
            if (withAnimation)
                translator.showView();
            else
                getView().setVisibility(View.VISIBLE);
        }
    }

}
