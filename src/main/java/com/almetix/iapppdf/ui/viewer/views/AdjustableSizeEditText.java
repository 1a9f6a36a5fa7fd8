/*
 * Multi-line text field that lowers its paint's text size one pixel at a time until the text fits
 * the field's width, stopping at 8.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.widget.EditText;

/** A text field over a form field whose text shrinks to fit. */
public class AdjustableSizeEditText extends EditText {

	public AdjustableSizeEditText(Context context) {
		super(context);
	}

	public void init() {
		setSingleLine(false);
		setBackgroundColor(0x3300AAFF);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		float size = getTextSize();
		// Skipped before layout, while the width is 0; the size only goes down and does not grow
		// back when text is deleted.
		while (getWidth() > 0 && size > 8 && getPaint().measureText(text.toString()) > getWidth()) {
			size -= 1;
			getPaint().setTextSize(size);
		}
	}
}
