/*
 * A block of HTML text that starts clipped to a fixed height and expands on tap. setDescription
 * renders the text and registers a one-shot layout listener. After the text view's first layout,
 * that listener records its natural height. If that height exceeds description_height, it clamps
 * the text, shows the shadow mask and arrow and makes the whole view clickable. Each click then
 * switches between the recorded height and the clamp, flipping mCollapsed.
 */
package sybetix.travel.guide.widgets;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;

import sybetix.travel.guide.R;

@SuppressLint("NewApi")
public class DescriptionView extends RelativeLayout {

	private int mPadding;

	/**
	 * The text's natural height from its first layout, which the expanded state restores.
	 */
	private int mDescriptionHeight;

	private int maxHeight;

	private boolean mCollapsed = true;

	private TextView mDescriptionTextView;

	private ImageView mArrowImageView;

	private View mShadowMask;

	private LayoutTransition mLayoutTransition;

	public DescriptionView(Context context) {
		super(context);
		init(context);
	}

	public DescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.description_view, this);
		mPadding = getResources().getDimensionPixelSize(
				R.dimen.content_padding);
		setPadding(mPadding, mPadding, mPadding, 0);

		maxHeight = getResources().getDimensionPixelSize(
				R.dimen.description_height);

		mDescriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		mArrowImageView = (ImageView) findViewById(R.id.arrowImageView);
		mShadowMask = findViewById(R.id.shadowMask);
	}

	/**
	 * An empty description hides the whole view and registers no listener, so it never becomes
	 * expandable.
	 */
	public void setDescription(String description) {
		if (TextUtils.isEmpty(description)) {
			setVisibility(View.GONE);
		} else {
			mDescriptionTextView.setText(Html.fromHtml(description));
			mDescriptionTextView.getViewTreeObserver()
					.addOnGlobalLayoutListener(mDescriptionListener);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mDescriptionListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			mDescriptionHeight = mDescriptionTextView.getHeight();
			// Text that fits within maxHeight gets no click listener, and its arrow and mask keep
			// the visibility set in the layout.
			if (mDescriptionHeight > maxHeight) {
				mShadowMask.setVisibility(View.VISIBLE);
				mArrowImageView.setVisibility(View.VISIBLE);
				mDescriptionTextView.setHeight(maxHeight);

				setOnClickListener(expandClickListener);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mLayoutTransition = new LayoutTransition();
					mLayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
				}
			}
			// Removing itself keeps later layouts, including those caused by the height changes
			// below, from recording the clamped height as the natural one.
			mDescriptionTextView.getViewTreeObserver()
			.removeGlobalOnLayoutListener(mDescriptionListener);
		}
	};

	private OnClickListener expandClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On Jelly Bean and later the CHANGING transition animates the height change.
				// mLayoutTransition is only created on those versions, so older ones resize at
				// once.
				setLayoutTransition(mLayoutTransition);
			}
			
			// The arrow turns half a circle in 100 ms: +180 when opening and -180 when closing, so
			// it returns to its starting angle.
			ViewPropertyAnimator.animate(mArrowImageView).rotationBy(mCollapsed ? 180 : -180).setDuration(100).start();
			
			if (mCollapsed) {
				mDescriptionTextView.setHeight(mDescriptionHeight);
				mShadowMask.setVisibility(View.GONE);
			} else {
				mDescriptionTextView.setHeight(maxHeight);
				mShadowMask.setVisibility(View.VISIBLE);
			}

			mCollapsed = !mCollapsed;
		}
	};

}
