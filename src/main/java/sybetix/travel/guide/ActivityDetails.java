/*
 * Shows one POI's details in a single fragment inside the content view. The fragment is added only
 * on first creation, because a recreated activity gets it back from its fragment manager. A
 * missing "id" extra is passed on as -1.
 */
package sybetix.travel.guide;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import sybetix.travel.guide.classes.Utils;
import sybetix.travel.guide.fragments.POIDetailsFragment;

/**
 * The details of the POI whose id the intent's "id" extra holds.
 */
public class ActivityDetails extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.setLocale(this);
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, POIDetailsFragment.newInstance(getIntent().getIntExtra("id", -1)))
					.commit();
		}
	}
}
