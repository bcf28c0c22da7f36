/*
 * Gender radio selector that, after the superclass handles a change, gives the checked button
 * larger padding and the other button smaller padding, both read from dimension resources.
 */
package com.telvevel.maturedating.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.telvevel.maturedating.R;

public class GenderSelector extends com.galbeto.sdk.ui.widget.GenderSelector {      

    public GenderSelector(Context context) {
    	super(context);
    }
    
    public GenderSelector(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The superclass runs first, so this padding is applied after its own response to the
		// change.
		super.onCheckedChanged(group, checkedId);
		
		int buttonPaddingUnchecked = getResources().getDimensionPixelSize(R.dimen.Widget_GenderSelector_PaddingUnchecked);
		int buttonPaddingChecked = getResources().getDimensionPixelSize(R.dimen.Widget_GenderSelector_PaddingChecked);
		// change padding of button clicked
		group.findViewById(checkedId).setPadding(buttonPaddingChecked, buttonPaddingChecked, buttonPaddingChecked, buttonPaddingChecked);
		// change padding of button not clicked
		if (checkedId == R.id.gender_selector_male) {			
			group.findViewById(R.id.gender_selector_female).setPadding(buttonPaddingUnchecked, buttonPaddingUnchecked, buttonPaddingUnchecked, buttonPaddingUnchecked);
		}
		else {
			// Only two buttons are handled: any checked id other than the male button, including
			// the female one, resets the male button's padding.
			group.findViewById(R.id.gender_selector_male).setPadding(buttonPaddingUnchecked, buttonPaddingUnchecked, buttonPaddingUnchecked, buttonPaddingUnchecked);
		}
	}
	
}
