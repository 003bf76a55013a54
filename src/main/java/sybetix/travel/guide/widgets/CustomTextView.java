/*
 * A TextView that can load a Roboto font file from the app's assets and paint a drawable strip
 * along its bottom edge, both chosen through XML attributes. The constructor reads the font and
 * fontDivider attributes, and getFontNameForValue maps the font value to the file name that
 * setFont loads. When a divider is set, onMeasure sizes it to the measured width and the
 * divider_height dimension, and onDraw paints it after the text at the view's bottom.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import sybetix.travel.guide.R;

public class CustomTextView extends TextView{

    private Drawable mBottomDrawable = null;
    
    private int mDividerHeight;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        
        // -1 marks an attribute that was not set.
        int fontValue = arr.getInt(R.styleable.CustomTextView_font, -1);
        if (fontValue != -1){
            setFont(fontValue);
        }
        
        // An absent fontDivider also yields -1, so no height or drawable is loaded and both
        // drawing hooks skip the divider.
        int bottomDrawableResId = arr.getResourceId(R.styleable.CustomTextView_fontDivider, -1);
        if (bottomDrawableResId != -1) {
        	mDividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
            mBottomDrawable = getResources().getDrawable(bottomDrawableResId);
        }
        // The TypedArray goes back to the shared pool once both attributes are read and must not
        // be touched afterwards.
        arr.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
    	
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
        if (mBottomDrawable != null) {
        	// Bounds stay at the origin because onDraw moves the canvas instead. Because the width
        	// is reset on every measure, the strip follows the view when it is resized.
        	mBottomDrawable.setBounds(0, 0, getMeasuredWidth(), mDividerHeight);
        }
    }
    
    private void setFont(int fontValue) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), getFontNameForValue(fontValue));
        setTypeface(tf);
    }
    
    /**
     * Values outside 0 to 4 fall to the default branch and keep the THIN file, so 7 yields the
     * thin font. The method is static, so it needs no view instance.
     */
    static String getFontNameForValue(int fontValue) {
        String font = ROBOTO_FONTS.THIN;
        switch (fontValue) {
        case ROBOTO_FONTS_VALUES.THIN:
            font = ROBOTO_FONTS.THIN;
            break;

        case ROBOTO_FONTS_VALUES.LIGHT:
            font = ROBOTO_FONTS.LIGHT;
            break;
            
        case ROBOTO_FONTS_VALUES.LIGHT_ITALIC:
            font = ROBOTO_FONTS.LIGHT_ITALIC;
            break;
            
        case ROBOTO_FONTS_VALUES.BOLD:
            font = ROBOTO_FONTS.BOLD;
            break;
            
         case ROBOTO_FONTS_VALUES.CONDENSED:
             font = ROBOTO_FONTS.CONDENSED;
             break;

        default:
            break;
        }
        
        return font;
    }
    
    public static class ROBOTO_FONTS {
        public static final String THIN = "Roboto-Thin.ttf";
        public static final String LIGHT = "Roboto-Light.ttf";
        public static final String LIGHT_ITALIC = "Roboto-CondensedItalic.ttf";
        public static final String BOLD = "Roboto-BoldCondensed.ttf";
        public static final String CONDENSED = "Roboto-Condensed.ttf";
    }
    
    /**
     * The values of the font attribute, which getFontNameForValue maps to a file.
     */
    public static class ROBOTO_FONTS_VALUES {
        public static final int THIN = 0;
        public static final int LIGHT = 1;
        public static final int LIGHT_ITALIC = 2;
        public static final int BOLD = 3;
        public static final int CONDENSED = 4;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if (mBottomDrawable != null) {
    		// Shifting by height minus divider height puts the strip at the bottom: a 48-pixel
    		// view with a 2-pixel divider draws it from y = 46 to 48. Because it is drawn after
    		// super.onDraw, it appears over the text.
    		canvas.translate(0, getHeight() - mDividerHeight);
    		mBottomDrawable.draw(canvas);
    	}
    }
}
