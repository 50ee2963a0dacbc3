/*
 * Robolectric tests of the thumbnail long-press menu: its two items, exporting a photo and
 * offering it to a Set As app, the storage permission request and rationale, the direct
 * WallpaperManager route when no app handles the intent, and sharing the asset bytes. The helpers
 * open the menu and pick an item, idling the main looper after each step so dialogs and posted
 * work have run.
 */
package com.garvalio.piano.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMenuTest {
	private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** Long-presses a thumbnail and returns the context menu dialog that opens. */
	static AlertDialog longPress(Activity gallery, int position) {
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
		// Idling lets the long-press handler's dialog appear before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Long-presses a thumbnail and picks the context menu's item at index. */
	static void pick(Activity gallery, int position, int index) {
		shadowOf(longPress(gallery, position).getListView()).performItemClick(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] assetBytes(Activity gallery, int position) throws Exception {
		InputStream in = gallery.getAssets().open("Gallery94976/gallery_0/"
			+ gallery.getResources().getStringArray(R.array.Gallery94976_photo_files)[position]);
		// The raw bytes, not a decode, so the export can be checked byte for byte.
		return in.readAllBytes();
	}

	/**
	 * Exports are expected in the public Pictures directory, subfolder Piano Wallpapers.
	 */
	private static File exported(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			"Piano Wallpapers/" + name);
	}

	@Test
	public void longPressOffersWallpaperAndShare() throws Exception {
		Activity gallery = GalleryTest.startGallery();
		AlertDialog menu = longPress(gallery, 0);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		ListAdapter items = menu.getListView().getAdapter();
		// Exactly two items: set as wallpaper at index 0 and share at index 1.
		assertEquals(2, items.getCount());
		assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), ((MenuItem) items.getItem(0)).getTitle());
		assertEquals(gallery.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(1)).getTitle());
	}

	@Test
	public void grantedSetAsWallpaperExportsThePhotoAndOffersSetAs() throws Exception {
		// Granting before start means the export runs at once, without a request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
		Activity gallery = GalleryTest.startGallery();
		pick(gallery, 1, 0);
		assertArrayEquals(assetBytes(gallery, 1), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
		// The Set As offer arrives wrapped in a chooser.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attached Uri has the media authority, so the export is handed over as a MediaStore
		// content Uri.
		assertEquals("media", attach.getData().getAuthority());
		// Both grant flags must be set so the receiving app can read and write the Uri.
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);

		// A second export must not overwrite the first: the name gains a number, wallpaper.jpg
		// then wallpaper1.jpg.
		pick(gallery, 2, 0);
		assertArrayEquals(assetBytes(gallery, 2), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
	}

	@Test
	public void withoutPermissionItIsRequestedAndAGrantSetsTheWallpaper() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).denyPermissions(PERMISSION);
		Activity gallery = GalleryTest.startGallery();
		pick(gallery, 0, 0);
		// Request code 2 is the code onRequestPermissionsResult is later called with.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// A fresh gallery starts with no recorded permission request, so the rationale case is
		// checked apart from the first.
		gallery = GalleryTest.startGallery();
		// With a rationale due, picking the item shows a dialog instead of requesting.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
		pick(gallery, 0, 0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining the rationale requests nothing.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		pick(gallery, 0, 0);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// Earlier starts are cleared so only the one caused by the grant is seen.
		shadowOf(gallery).clearNextStartedActivities();
		// A granted result resumes the pending export and the Set As offer.
		gallery.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
		assertTrue(exported("wallpaper.jpg").exists());
	}

	@Test
	public void withoutSetAsAppTheAssetBecomesTheWallpaperAndOneToastTells() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSION);
		// checkActivities makes a start with no matching activity throw, so no Set As app is found
		// and the wallpaper is set directly.
		shadowOf(app).checkActivities(true);
		Activity gallery = GalleryTest.startGallery();
		pick(gallery, 2, 0);
		assertEquals(GalleryTest.assetColor(gallery, 2),
			shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

		// Two change broadcasts must yield one toast, so only the first is reacted to.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsThePhotoBytesToTheReceivingApp() throws Exception {
		Activity gallery = GalleryTest.startGallery();
		// Item 1 of the menu is share; the ACTION_SEND sits inside the chooser's EXTRA_INTENT.
		pick(gallery, 1, 1);
		Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The resolver reads the stream Uri back, so the shared bytes must equal the asset's.
		InputStream in = resolver.openInputStream(stream);
		assertArrayEquals(assetBytes(gallery, 1), in.readAllBytes());
		in.close();
		// A path naming no asset surfaces as FileNotFoundException from the provider's authority,
		// which is named after its class.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
			Uri.parse("content://com.garvalio.piano.wallpapers.provider.FileAssetProvider/Gallery94976/none.jpg")));
	}
}
