/*
 * Read-only content provider that serves packaged assets by Uri path; querying, typing, inserting,
 * deleting and updating return null or 0.
 */
package com.garvalio.piano.wallpapers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands out the app's assets: the Uri's path, without its leading slash, names the asset.
 */
public class FileAssetProvider extends ContentProvider {
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// The path keeps its leading slash, so /Gallery94976/x.jpg becomes the asset name
			// Gallery94976/x.jpg; openFd also fails for assets stored compressed.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		} catch (IOException ex) {
			// openAssetFile may only throw FileNotFoundException, so a missing asset reaches the
			// caller as that.
			throw new FileNotFoundException(ex.getMessage());
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
