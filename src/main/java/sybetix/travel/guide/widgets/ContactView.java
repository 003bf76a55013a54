/*
 * Shows call, web and mail buttons for one place record and starts the matching system activity
 * when one is tapped. init inflates the layout and finds the three buttons. setDetails then reads
 * the phone, email and website columns from the cursor's current row, hides each button whose
 * value is empty and gives the others one shared click listener. That listener switches on the
 * tapped view's id and builds a dial, view or mailto intent from the stored strings.
 */
package sybetix.travel.guide.widgets;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import sybetix.travel.guide.R;

public class ContactView extends RelativeLayout{
	
	private int mPadding;
	
	private String mPhoneNumber, mEmailAddress, mWebAddress;
	
	private Button mCallButton, mWebButton, mMailButton;

	public ContactView(Context context) {
		super(context);
		init(context);
	}

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.contact_view, this);
		mPadding = getResources().getDimensionPixelSize(R.dimen.content_padding);
		setPadding(mPadding, mPadding, mPadding, 0);
		
		mCallButton = (Button) findViewById(R.id.callButton);
		mWebButton = (Button) findViewById(R.id.webButton);
		mMailButton = (Button) findViewById(R.id.mailButton);
	}
	
	/**
	 * The cursor must already be positioned on a row. TextUtils.isEmpty treats both null and
	 * zero-length values as empty.
	 */
	public void setDetails(Cursor data) {
		mPhoneNumber = data.getString(data.getColumnIndex("phone"));
		mEmailAddress = data.getString(data.getColumnIndex("email"));
		mWebAddress = data.getString(data.getColumnIndex("website"));
		
		if (TextUtils.isEmpty(mPhoneNumber)) {
			mCallButton.setVisibility(View.GONE);
		} else {
			mCallButton.setOnClickListener(mButtonClickListener);
		}
		if (TextUtils.isEmpty(mWebAddress)) {
			mWebButton.setVisibility(View.GONE);
		} else {
			mWebButton.setOnClickListener(mButtonClickListener);
		}
		if (TextUtils.isEmpty(mEmailAddress)) {
			mMailButton.setVisibility(View.GONE);
		} else {
			mMailButton.setOnClickListener(mButtonClickListener);
		}
		// When all three values are empty no button is left, so the whole view is dropped from
		// layout.
		if (TextUtils.isEmpty(mEmailAddress) && TextUtils.isEmpty(mPhoneNumber) && TextUtils.isEmpty(mWebAddress)) {
			setVisibility(View.GONE);
		}
	}
	
	private OnClickListener mButtonClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.callButton:
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				Intent callIntent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mPhoneNumber));
				getContext().startActivity(callIntent);
				break;
			case R.id.webButton:
				Uri uri = Uri.parse(mWebAddress);
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case R.id.mailButton:
				Intent mailIntent = new Intent(Intent.ACTION_VIEW);
				mailIntent.setData(Uri.parse("mailto:" + mEmailAddress));
				getContext().startActivity(mailIntent);
				break;

			default:
				break;
			}
			
		}
	};

}
