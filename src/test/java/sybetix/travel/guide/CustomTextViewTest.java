/*
 * Checks the two font views and the divider drawing. Each font attribute value from 0 to 4 must
 * give both CustomTextView and CustomFontButton the typeface named by the matching ROBOTO_FONTS
 * constant, as Robolectric's legacy typeface shadow reports it. A view with the fontDivider colour
 * is drawn into a 100x40 bitmap. It must have that colour in its bottom pixel row and not in the
 * row above.
 */
package sybetix.travel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import sybetix.travel.guide.widgets.CustomFontButton;
import sybetix.travel.guide.widgets.CustomTextView;
import sybetix.travel.guide.widgets.CustomTextView.ROBOTO_FONTS;

public class CustomTextViewTest extends GuideTest {

	private static String family(Typeface typeface) {
		// Under the legacy shadow, a typeface made from an asset carries the asset path as its
		// family name; the test compares that with the ROBOTO_FONTS strings.
		return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
	}

	@Test
	public void everyFontValueLoadsItsAsset() {
		Context context = RuntimeEnvironment.getApplication();
		String[] fonts = { ROBOTO_FONTS.THIN, ROBOTO_FONTS.LIGHT, ROBOTO_FONTS.LIGHT_ITALIC, ROBOTO_FONTS.BOLD, ROBOTO_FONTS.CONDENSED };
		// The array index is the attribute value, so value 0 expects THIN and value 4 expects
		// CONDENSED.
		for (int value = 0; value < fonts.length; value++) {
			AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.font, String.valueOf(value)).build();
			assertEquals(fonts[value], family(new CustomTextView(context, attrs).getTypeface()));
			assertEquals(fonts[value], family(new CustomFontButton(context, attrs).getTypeface()));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bottomDrawableIsDrawnAlongTheBottomEdge() {
		Context context = RuntimeEnvironment.getApplication();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontDivider, "@color/divider").build();
		CustomTextView view = new CustomTextView(context, attrs);
		view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 40);
		Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int divider = context.getColor(R.color.divider);
		// (99, 39) is in the last pixel row. (99, 38) must differ, so at that column the divider
		// covers only the bottom row.
		assertEquals(divider, bitmap.getPixel(99, 39));
		assertNotEquals(divider, bitmap.getPixel(99, 38));
	}
}
