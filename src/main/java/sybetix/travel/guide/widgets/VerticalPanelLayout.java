/*
 * Lays both children out at full size and moves the second down by the slide offset times the
 * slide range. The slide range is the layout height less the drag view's height. Touches that
 * start on the drag view are intercepted from the children. A drag moves the offset in proportion
 * to the finger, and release calls expandPane or collapsePane, which set the offset and tell the
 * listener. The shadow drawable is drawn above the panel's top edge, after the children.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children: the first fills the layout, the second is a panel that slides over it.
 * Expanded, the panel covers the layout; collapsed, only its drag view shows at the bottom. A tap on
 * the drag view toggles the panel, a drag moves it and it settles at the nearer end.
 */
public class VerticalPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelExpanded(View panel);

		void onPanelCollapsed(View panel);
	}

	/**
	 * Starts expanded with offset 0, so the panel covers the layout at first.
	 */
	private boolean mExpanded = true;
	// 0 when expanded, 1 when collapsed.
	private float mSlideOffset;
	private View mDragView;
	private Drawable mShadowDrawable;
	private PanelSlideListener mPanelSlideListener;
	/**
	 * The distance in pixels a finger must move before the touch counts as a drag rather than a
	 * tap.
	 */
	private final int mTouchSlop;
	/**
	 * The finger's y and the offset at ACTION_DOWN. Each move is measured from these, not from the
	 * previous move.
	 */
	private float mDownY, mDownOffset;
	private boolean mDragging;

	public VerticalPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A ViewGroup skips its own drawing by default; clearing the flag makes sure the draw
		// override runs to paint the shadow.
		setWillNotDraw(false);
	}

	public void setDragView(View dragView) {
		mDragView = dragView;
	}

	public void setShadowDrawable(Drawable drawable) {
		mShadowDrawable = drawable;
		invalidate();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/**
	 * The listener is told even when the panel was already expanded.
	 */
	public void expandPane() {
		mExpanded = true;
		setSlideOffset(0);
		if (mPanelSlideListener != null)
			mPanelSlideListener.onPanelExpanded(getPanel());
	}

	public void collapsePane() {
		mExpanded = false;
		setSlideOffset(1);
		if (mPanelSlideListener != null)
			mPanelSlideListener.onPanelCollapsed(getPanel());
	}

	private View getPanel() {
		return getChildAt(1);
	}

	/**
	 * For example, with a 640 px layout and a 48 px drag view the range is 592, so offset 1 puts
	 * the panel top at 592 and leaves 48 px of the panel visible.
	 */
	private int getSlideRange() {
		return getMeasuredHeight() - (mDragView == null ? 0 : mDragView.getMeasuredHeight());
	}

	private void setSlideOffset(float slideOffset) {
		// Clamped to [0, 1], so a drag past either end stops there. Layout is requested because
		// the panel's position is only applied in onLayout.
		mSlideOffset = Math.max(0, Math.min(1, slideOffset));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec mode is ignored and the given sizes are taken. Every child is measured at the
		// full size, so the panel is as tall as the layout.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, 0, r - l, b - t);
		// Offset 0.5 with a range of 592 puts the top at 296; the cast truncates fractions.
		int top = (int) (mSlideOffset * getSlideRange());
		// The panel keeps its full height, so when it moves down its lower part lies past the
		// layout's bottom.
		getPanel().layout(0, top, r - l, top + b - t);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mShadowDrawable != null && getChildCount() > 1) {
			int top = getPanel().getTop();
			// The shadow is one intrinsic height tall, spans the full width and ends at the
			// panel's top. Drawing it after super.draw places it over the first child.
			mShadowDrawable.setBounds(0, top - mShadowDrawable.getIntrinsicHeight(), getWidth(), top);
			mShadowDrawable.draw(canvas);
		}
	}

	private boolean isDragViewHit(MotionEvent ev) {
		if (mDragView == null)
			return false;
		int[] self = new int[2], drag = new int[2];
		getLocationOnScreen(self);
		mDragView.getLocationOnScreen(drag);
		// Event coordinates are relative to this layout. Adding the layout's screen position lets
		// them be compared with the drag view's screen rectangle, however deep the drag view sits.
		float x = self[0] + ev.getX(), y = self[1] + ev.getY();
		return x >= drag[0] && x < drag[0] + mDragView.getWidth() && y >= drag[1] && y < drag[1] + mDragView.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the down event is intercepted; once it is, the rest of the gesture comes to
		// onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isDragViewHit(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onTouchEvent also runs when no child took a down event outside the drag view;
			// returning false then lets that gesture go.
			if (!isDragViewHit(ev))
				return false;
			mDownY = ev.getY();
			mDownOffset = mSlideOffset;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Once past the slop, the touch stays a drag for the rest of the gesture, even if the
			// finger comes back.
			if (Math.abs(dy) > mTouchSlop)
				mDragging = true;
			if (mDragging && getSlideRange() > 0) {
				// The range check avoids dividing by zero. Example: range 592, down at offset 0,
				// finger 148 px lower gives 0 + 148 / 592 = 0.25.
				setSlideOffset(mDownOffset + dy / getSlideRange());
				if (mPanelSlideListener != null)
					mPanelSlideListener.onPanelSlide(getPanel(), mSlideOffset);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap toggles the panel; a drag settles at the nearer end.
			if (mDragging ? mSlideOffset < 0.5f : !mExpanded)
				expandPane();
			else
				collapsePane();
			return true;
		default:
			return true;
		}
	}
}
