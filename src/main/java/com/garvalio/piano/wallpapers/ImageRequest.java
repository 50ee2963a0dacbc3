package com.garvalio.piano.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An ImageView waiting for an asset image. The view's tag names the asset it still wants.
 */
public final class ImageRequest {
	private final ImageView view;
	private final String assetPath;

	public ImageRequest(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	void deliver(BitmapDrawable drawable) {
		if (assetPath.equals(view.getTag()))
			view.setImageDrawable(drawable);
	}
}
