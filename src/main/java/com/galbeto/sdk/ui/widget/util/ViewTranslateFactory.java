package com.galbeto.sdk.ui.widget.util;

import android.view.View;

public class ViewTranslateFactory {

	/**
	 * The side the view leaves by when it is hidden.
	 */
	public enum Direction {
		RIGHT(1);

		final int sign;

		Direction(int sign) {
			this.sign = sign;
		}
	}

	public static ViewTranslateHelper createViewTranslateHelper(Direction direction, View view, boolean hidden) {
		return new ViewTranslateHelper(view, direction, hidden);
	}
}
