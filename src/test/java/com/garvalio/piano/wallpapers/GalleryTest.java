/*
 * Robolectric tests that start the app through its manifest launch intent and compare what the
 * gallery and photo screens show against the assets decoded directly. Pixel (0,0) serves as each
 * image's fingerprint. The helpers here are also used by the other UI tests to reach a gallery
 * whose visible thumbnails have loaded.
 */
package com.garvalio.piano.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	/** Starts the manifest's launcher activity as Android would and waits for its thumbnails. */
	static Activity startGallery() throws Exception {
		// Taking the class from the launch intent means the test follows whatever activity the
		// manifest marks as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() drives the activity through create, start and resume, so the list is laid out.
		Activity gallery = (Activity) Robolectric.buildActivity(
			Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Only children already laid out are waited for.
		for (int i = 0; i < recycler.getChildCount(); i++)
			waitForBitmap((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail));
		return gallery;
	}

	/** Runs the main looper until the decode started for the view has reached it. */
	static int waitForBitmap(ImageView view) throws InterruptedException {
		// Sleeping lets the background decode finish, and idling runs the posted delivery; 500
		// tries of 10 ms cap the wait near five seconds, after which the next line fails on the
		// missing drawable.
		for (int tries = 0; tries < 500 && view.getDrawable() == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** The colour of a photo asset, decoded as the app decodes it. */
	static int assetColor(Activity activity, int position) throws Exception {
		String name = activity.getResources().getStringArray(R.array.Gallery94976_photo_files)[position];
		return android.graphics.BitmapFactory.decodeStream(
			activity.getAssets().open("Gallery94976/gallery_0/" + name)).getPixel(0, 0);
	}

	@Test
	public void galleryShowsOneThumbnailPerPhoto() throws Exception {
		Activity gallery = startGallery();
		assertEquals(gallery.getString(R.string.Gallery94976_activity_title),
			((AppCompatActivity) gallery).getSupportActionBar().getTitle());
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Counting the index file array ties the adapter's size to the resources.
		int photos = gallery.getResources().getStringArray(R.array.Gallery94976_photo_index_files).length;
		assertEquals(photos, recycler.getAdapter().getItemCount());
		// An equal child count means every thumbnail is laid out at once.
		assertEquals(photos, recycler.getChildCount());
		for (int i = 0; i < photos; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(assetColor(gallery, i), waitForBitmap(thumbnail));
		}
		// The first two photos must differ, or a swapped position would go unnoticed.
		assertTrue(assetColor(gallery, 0) != assetColor(gallery, 1));
	}

	@Test
	public void tapOpensThePhotoAndUpReturns() throws Exception {
		Activity gallery = startGallery();
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery94976_Content.class.getName(), started.getComponent().getClassName());
		Activity content = Robolectric.buildActivity(Gallery94976_Content.class, started).setup().get();
		assertEquals(assetColor(gallery, 1), waitForBitmap((ImageView) content.findViewById(R.id.photo)));

		Toolbar toolbar = content.findViewById(R.id.toolbar);
		// The Up arrow is an ImageButton child of the toolbar; clicking it sends the home item to
		// onOptionsItemSelected.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		// Up starts the first parent class name and finishes the photo screen.
		assertEquals(Gallery94976.class.getName(),
			shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}
}
