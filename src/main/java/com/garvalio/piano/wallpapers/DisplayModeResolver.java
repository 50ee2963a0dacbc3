package com.garvalio.piano.wallpapers;

import android.content.Context;

public final class DisplayModeResolver {
	/** The screen's orientation, a Configuration.ORIENTATION_ value. */
	public static int resolve(Context context) {
		return context.getResources().getConfiguration().orientation;
	}
}
