/*
 * Shows a recommendations screen under a toolbar and picks its list from the launching intent's
 * extras: a grid of TV programs when a location id is present, otherwise a list of VOD titles. The
 * home button closes the screen.
 */
package app.norvator.tv.norvator.recommendations;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.norvator.tv.norvator.base.BaseToolbarActivity;

import nl.wellaria.gelsennettv.R;

public class RecommendationsActivity extends BaseToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWithTitleRes(R.string.recommendations_title);
		addContent(getIntent().getExtras());
	}

	private void addContent(Bundle extras) {
		View content;
		// The extras must be non-null here, and only the presence of "locid" matters, not its
		// value.
		if (extras.containsKey("locid")) {
			content = new TvProgramsView(this, extras);
		} else {
			content = new VodProgressView(this, extras);
		}
		getContentLayout().addView(content);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getTrackingId() {
		return "recommendation_page";
	}
}
