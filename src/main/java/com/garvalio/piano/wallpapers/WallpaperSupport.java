package com.garvalio.piano.wallpapers;

import android.os.Build;

public final class WallpaperSupport {
	/** True on devices whose maker blocks apps from setting wallpapers. */
	public static boolean isRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
