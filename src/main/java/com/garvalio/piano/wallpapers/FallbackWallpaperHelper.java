package com.garvalio.piano.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * This build ships no fallback helper, so the direct WallpaperManager route is the fallback.
 */
public final class FallbackWallpaperHelper {
	public static boolean isSetAsPreferred() {
		return false;
	}

	public static boolean isAvailable() {
		return false;
	}

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
