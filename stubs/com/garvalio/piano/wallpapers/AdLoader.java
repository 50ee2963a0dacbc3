// Stand-in for the ad network, which this build cannot reach: no ad is served, so the ad area is hidden.
package com.garvalio.piano.wallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
	public static void load(Activity activity, LinearLayout adLayout) {
		if (adLayout != null)
			adLayout.setVisibility(View.GONE);
	}
}
