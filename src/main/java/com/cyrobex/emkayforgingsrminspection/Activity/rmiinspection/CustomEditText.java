package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Entry field of the screens: a CustomText in the edit-text style, editable through the
 * inputType that the layout gives it.
 */
public class CustomEditText extends CustomText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
	}
}
