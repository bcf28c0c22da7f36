/*
 * A RadioGroup that listens to its own check changes and mirrors the checked button into each
 * child's selected state, for drawables keyed on state_selected. setGender maps every value other
 * than MALE, null included, to the female button.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.Gender;

/**
 * Male / female choice between the child buttons gender_selector_male and gender_selector_female
 * (declared in the layout). The checked button is also the selected one.
 */
public class GenderSelector extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

	public GenderSelector(Context context) {
		super(context);
		setOnCheckedChangeListener(this);
	}

	public GenderSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every child is visited, so a cleared check (id -1) deselects them all.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(getChildAt(i).getId() == checkedId);
		}
	}

	public void setGender(Gender gender) {
		check(gender == Gender.MALE ? R.id.gender_selector_male : R.id.gender_selector_female);
	}

	/**
	 * Null while nothing is checked.
	 */
	public Gender getGender() {
		int checked = getCheckedRadioButtonId();
		if (checked == R.id.gender_selector_male) {
			return Gender.MALE;
		}
		return checked == R.id.gender_selector_female ? Gender.FEMALE : null;
	}
}
