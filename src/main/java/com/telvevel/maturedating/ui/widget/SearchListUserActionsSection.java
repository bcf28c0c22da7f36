/*
 * Action bar for a search list entry, inflated from its own layout, with helpers that show
 * favorite and wink states through the buttons' selected, enabled and clickable flags.
 */
package com.telvevel.maturedating.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvevel.maturedating.R;

public class SearchListUserActionsSection extends com.galbeto.sdk.ui.widget.SearchListUserActionsSection {

	public SearchListUserActionsSection(Context context) {
		super(context);
	}
	
	public SearchListUserActionsSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchListUserActionsSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateLayout() {
		// The layout is attached to this view, so its buttons become children of the section.
		inflate(context, R.layout.search_list_section_user_actions, this);

    }
	protected void setFavoriteState() {
		favoriteButton.setSelected(true);
	}
	
	protected void setNotFavoriteState() {
        favoriteButton.setSelected(false);
	}
    
	/**
	 * A used wink shows as selected and disabled, so it cannot be sent again.
	 */
	protected void disableWinkButton() {
        winkButton.setEnabled(false);
        winkButton.setSelected(true);
	}
    protected void enableWinkButton() {
        // Enabling also restores clickability, which disabling leaves unchanged.
        winkButton.setClickable(true);
        winkButton.setEnabled(true);
        winkButton.setSelected(false);
	}

}
