/*
 * A button that switches between a collapsed and an expanded label-and-arrow state and keeps that
 * state in its saved instance state. Collapsed shows the map label with an expand arrow below the
 * text. Expanded shows the list label with a collapse arrow above it. The save and restore methods
 * wrap the superclass state in a Bundle next to the flag.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import sybetix.travel.guide.R;

public class DragButton extends CustomFontButton {

	private static final String EXPAND_KEY_STATE = "expand_state";
	
	private boolean mIsExpanded;

	/**
	 * Field initializers run after the superclass constructor returns, so getResources can already
	 * be used here.
	 */
	private Drawable mExpandArrow = getResources().getDrawable(R.drawable.expand_arrow_small);
	private Drawable mCollapseArrow;
	
	public DragButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setCompoundDrawables draws each drawable at its current bounds, so both arrows get their
		// intrinsic size before first use.
		mExpandArrow.setBounds(new Rect(0, 0, mExpandArrow.getIntrinsicWidth(), mExpandArrow.getIntrinsicHeight()));
		mCollapseArrow = getResources().getDrawable(R.drawable.collapse_arrow_small);
		mCollapseArrow.setBounds(new Rect(0, 0, mCollapseArrow.getIntrinsicWidth(), mCollapseArrow.getIntrinsicHeight()));
		setCompoundDrawables(null, null, null, mExpandArrow);
		setText(getResources().getString(R.string.map_label));
	}

	public void setStateExpand() {
		mIsExpanded  = true;
		setText(getResources().getString(R.string.list_label));
		setCompoundDrawables(null, mCollapseArrow, null, null);
	}

	public void setStateCollapsed() {
		mIsExpanded = false;
		setText(getResources().getString(R.string.map_label));
		setCompoundDrawables(null, null, null, mExpandArrow);
	}
	

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putBoolean(EXPAND_KEY_STATE, mIsExpanded);
		
		return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Only a bundle that holds the flag reapplies a state, through the matching setter,
			// which resets both the text and the arrow.
			if (bundle.containsKey(EXPAND_KEY_STATE)) {
				mIsExpanded = bundle.getBoolean(EXPAND_KEY_STATE);
				if (mIsExpanded) {
					setStateExpand();
				} else {
					setStateCollapsed();
				}
			}
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}

	}
}
