/*
 * Keeps one process-wide cache of decoded asset images. A miss queues the decode on one background
 * thread, and the result is posted to the main thread, where it is cached and handed to the
 * request.
 */
package com.garvalio.piano.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps the results in memory.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final Resources resources;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Capacity is in bytes, since sizeOf counts bitmap bytes: with a 256 MB heap limit the cache
	 * holds up to 32 MB, evicting least recently used entries.
	 */
	private final LruCache<String, BitmapDrawable> cache =
		new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};

	private ImageCache(Context context) {
		resources = context.getResources();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * Returns the cached drawable, or null after starting a decode that hands the drawable to the
	 * request on the main thread.
	 */
	public BitmapDrawable get(final String assetPath, final ImageRequest request) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable != null)
			return drawable;

		// A second call for the same path before the first decode lands starts another decode; the
		// later put replaces the earlier entry.
		executor.execute(new Runnable() {
			public void run() {
				InputStream in = null;
				try {
					in = resources.getAssets().open(assetPath);
					final BitmapDrawable decoded = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
					mainHandler.post(new Runnable() {
						public void run() {
							cache.put(assetPath, decoded);
							request.deliver(decoded);
						}
					});
				} catch (IOException ex) {
					// On a read failure nothing is posted, so the request is never delivered and
					// the view keeps its tag.
					ex.printStackTrace();
				} finally {
					try {
						if (in != null)
							in.close();
					} catch (IOException ex) {
					}
				}
			}
		});
		return null;
	}
}
