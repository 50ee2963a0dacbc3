/*
 * Full-screen view of one gallery photo, looked up by the position extra in the photo file array
 * and loaded through ImageCache.
 */
package com.garvalio.piano.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo at the "index_position" extra of the gallery.
 */
public class Gallery94976_Content extends AndromoActivity {
	protected boolean isDetailActivity() {
		return true;
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery94976_activity_title);
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setToolbarTitle(R.string.Gallery94976_activity_title);
		ImageView photo = findViewById(R.id.photo);
		// A missing extra means position 0; a position past the array's end throws.
		int position = getIntent().getIntExtra("index_position", 0);
		String fileName = "Gallery94976/gallery_0/"
			+ getResources().getStringArray(R.array.Gallery94976_photo_files)[position];
		ImageRequest request = new ImageRequest(photo, fileName);
		// The tag is set before the lookup so an asynchronous delivery recognises this view as
		// still wanting the file.
		photo.setTag(fileName);
		BitmapDrawable bm = ImageCache.getInstance(this).get(fileName, request);
		if (bm != null) {
			photo.setImageDrawable(bm);
			// On a cache hit no decode starts, so the tag is cleared to show nothing is pending.
			photo.setTag(null);
		}
	}
}
