/*
 * Limits the text to three lines until expand() lifts the limit for good; there is no collapse
 * back.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text shown in a few lines until expand() shows it all.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 3;

	private boolean expanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean canExpand() {
		Layout layout = getLayout();
		// getLayout is null before the first layout pass, so canExpand stays false until the text
		// has been measured.
		return !expanded && layout != null && layout.getLineCount() > COLLAPSED_LINES;
	}

	public void expand() {
		expanded = true;
		setMaxLines(Integer.MAX_VALUE);
	}
}
