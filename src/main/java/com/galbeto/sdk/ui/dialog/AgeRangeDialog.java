/*
 * Shows an age range picker bounded to 18 through 79, with a label that follows both thumbs. The
 * start and end ages come from the arguments on first creation and from the saved state
 * afterwards, under the same keys. They are always reported lower first. The contract is kept only
 * in a field, so a recreated dialog closes itself in onActivityCreated.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.widget.AgeRangeSeekBar;

/**
 * Picks an age range on an AgeRangeSeekBar; the contract gets the range, lower age first, on
 * the positive button.
 */
public class AgeRangeDialog extends BaseDialogFragment {

	private static final int MIN_AGE = 18;
	private static final int MAX_AGE = 79;
	private static final String ARG_START = "start";
	private static final String ARG_END = "end";
	private static final String FORMAT_AGE_RANGE = "%d - %d";

	private AgeRangeContract contract;
	/**
	 * Read by getStartAge and getEndAge, so those only work after onCreateDialog has assigned it.
	 */
	private AgeRangeSeekBar<Integer> seekBar;

	public interface AgeRangeContract {
		void onPositiveButtonClicked(int ageStart, int ageEnd);
	}

	public static AgeRangeDialog newInstance(int startAge, int endAge, AgeRangeContract contract) {
		AgeRangeDialog dialog = new AgeRangeDialog();
		Bundle args = new Bundle();
		args.putInt(ARG_START, startAge);
		args.putInt(ARG_END, endAge);
		dialog.setArguments(args);
		dialog.contract = contract;
		return dialog;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved state and arguments use the same keys, so either bundle can seed the bar.
		Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_age_range, null);
		final TextView rangeView = (TextView) view.findViewById(R.id.dialog_age_range_text);
		seekBar = (AgeRangeSeekBar<Integer>) view.findViewById(R.id.dialog_age_range_seek_bar);
		seekBar.init(MIN_AGE, MAX_AGE);
		seekBar.setSelectedMinValue(state.getInt(ARG_START));
		seekBar.setSelectedMaxValue(state.getInt(ARG_END));
		// The listener is attached after the thumbs are set, so the label is filled here for the
		// starting values.
		rangeView.setText(String.format(FORMAT_AGE_RANGE, getStartAge(), getEndAge()));
		seekBar.setOnRangeSeekBarChangeListener(new AgeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(AgeRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				rangeView.setText(String.format(FORMAT_AGE_RANGE, getStartAge(), getEndAge()));
			}
		});
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_age_range_title)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (contract != null) {
							contract.onPositiveButtonClicked(getStartAge(), getEndAge());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private int getStartAge() {
		// Taking the min and max of both thumbs fixes the order even if the thumbs cross: thumbs
		// at 40 and 25 give 25 - 40.
		return Math.min(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue());
	}

	private int getEndAge() {
		return Math.max(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved lower first, so restoring puts the thumbs back in order.
		outState.putInt(ARG_START, getStartAge());
		outState.putInt(ARG_END, getEndAge());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A recreated dialog has lost its caller's contract, so it cannot report a range.
		if (contract == null) {
			dismissAllowingStateLoss();
		}
	}
}
