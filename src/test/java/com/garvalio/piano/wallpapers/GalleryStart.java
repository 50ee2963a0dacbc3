/*
 * Launches the gallery, draws its whole window into a bitmap and writes it to target/gallery.png
 * for a visual check; nothing is asserted.
 */
package com.garvalio.piano.wallpapers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android would and saves its screen as a PNG: mvn -q test -Dtest=GalleryStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {
	@Test
	public void start() throws Exception {
		Activity gallery = GalleryTest.startGallery();
		View screen = gallery.getWindow().getDecorView();
		// Width and height come from the laid-out window; if either were 0, createBitmap would
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory the test runs in.
		File png = new File("target/gallery.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Gallery screen saved to " + png.getAbsolutePath());
	}
}
