/*
 * Reads the font enum from the CustomTextView styleable and, when it is set, loads the typeface
 * from assets through CustomTextView's value-to-file mapping. -1 marks an absent attribute and
 * keeps the default typeface. The TypedArray is recycled afterwards.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import sybetix.travel.guide.R;

/**
 * A button in the font that its CustomTextView font attribute names.
 */
public class CustomFontButton extends Button {

	public CustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		int fontValue = arr.getInt(R.styleable.CustomTextView_font, -1);
		if (fontValue != -1) {
			setTypeface(Typeface.createFromAsset(context.getAssets(), CustomTextView.getFontNameForValue(fontValue)));
		}
		arr.recycle();
	}
}
