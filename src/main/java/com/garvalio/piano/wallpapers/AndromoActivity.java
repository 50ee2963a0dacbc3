/*
 * Base activity that fixes the startup order for its subclasses: layout, then toolbar, then Up
 * arrow, then one analytics event, each drawn from abstract hooks. The Up item walks the
 * subclass's parent class names and starts the first one that loads.
 */
package com.garvalio.piano.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class AndromoActivity extends AppCompatActivity {
	/**
	 * Tells whether the name of the app's theme holds a given word.
	 */
	public static class ThemeChecker {
		public boolean matches(Context context, String word) {
			int theme = context.getApplicationInfo().theme;
			// A theme of 0 means none is set and returns false before any name lookup; the name is
			// lowercased but the word is not, so only a lowercase word can match.
			return theme != 0 && context.getResources().getResourceEntryName(theme).toLowerCase().contains(word);
		}
	}

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before the toolbar lookup below.
		setContentView();
		if (isToolbarEnabled())
			setSupportActionBar(findViewById(R.id.toolbar));
		// Without a toolbar, and with a theme lacking an action bar, this is null and the Up arrow
		// is skipped.
		if (isParentReachable() && getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Analytics.trackEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up starts the first parent class that loads.
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			// A name whose class fails to load is skipped; if none loads, the event falls through
			// to the superclass.
			for (String className : getParentClassNamesArray()) {
				try {
					Intent intent = new Intent(this, Class.forName(className));
					// Closes the activities above an already running parent instead of stacking a
					// second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					return true;
				} catch (ClassNotFoundException ex) {
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
