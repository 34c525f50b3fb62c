/*
 * TextView subclass that only forwards its constructors; the three-argument form lets a subclass
 * such as CustomEditText choose its default style attribute.
 */
package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the screens' display fields.
 */
public class CustomText extends TextView {

	public CustomText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
