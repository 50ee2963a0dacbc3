/*
 * Shows the bundled photo assets as a grid of thumbnails, opens a detail screen on tap, and offers
 * share and set-as-wallpaper from a long-press context menu. PhotoAdapter binds thumbnails through
 * ImageCache, and ThumbnailHolder reports taps to onItemClick and builds the menu whose group id
 * picks the action in onContextItemSelected. The wallpaper action first secures the storage
 * permission, then setAsWallpaper either writes the asset straight to WallpaperManager or calls
 * shareOrSetWallpaper, which exports the file to Pictures, resolves a MediaStore uri and offers an
 * attach-data chooser. The receiver registered in onCreate and unregistered in onDestroy toasts
 * success once per direct write, using the wallpaperPending flag.
 */
package com.garvalio.piano.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery94976 extends AndromoActivity implements ItemClickListener {
	/**
	 * Computed once when the class loads and kept static so ThumbnailHolder can read it without an
	 * activity; it gates the menu item and every wallpaper method.
	 */
	private static boolean canSetWallpaper = !WallpaperSupport.isRestricted();
	
	/**
	 * Nothing in this class reassigns it, so sharing stays enabled for the menu and
	 * createShareIntent.
	 */
	private static boolean canShare = true;
	
	/**
	 * Shared by all instances; isParentReachable asks it whether the current theme matches
	 * "material".
	 */
	private static AndromoActivity.ThemeChecker materialChecker = new AndromoActivity.ThemeChecker();

	/**
	 * Copies the asset into a "Piano Wallpapers" folder under the public Pictures directory, then
	 * asks the media scanner to index it. A copy failure is logged, the partial file is deleted
	 * and null is returned.
	 */
	private Uri exportPhotoToPictures(int itemId, boolean asWallpaper) {
		// An empty path means the photo array entry is blank, so there is nothing to export.
		String assetPath = getAssetPath(itemId);
		if (assetPath == "")
			return null;
		
		Uri src = Uri.parse(assetPath);
		
		if (src == null)
			return null;
		
		String filename = src.getLastPathSegment();
		// The extension keeps the dot, e.g. "sunset.jpg" yields ".jpg".
		String extension = filename.substring(filename.lastIndexOf("."));
		
		// For a wallpaper the base name becomes "wallpaper" while the asset's extension is kept,
		// so "sunset.png" is saved as "wallpaper.png" or a numbered variant; otherwise the asset's
		// own name is reused.
		if (asWallpaper) {
			if (filename == null || "".equals(filename)) {
				filename = "wallpaper";
				extension = ".jpg";
			} else {
				extension = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
			}   
		} else if (filename == null || "".equals(filename)) {
			filename = "image";
	        extension = ".jpg";
        }

		File dest = null;
		// API 8 and later use the public Pictures directory; older releases build the same path by
		// hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			dest = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), File.separator + "Piano Wallpapers");
		else
			dest = new File(Environment.getExternalStorageDirectory() + 
				File.separator + "Pictures" + File.separator + "Piano Wallpapers");
		
		// The mkdirs result is not checked; if the folder cannot be made, the copy below fails
		// with an IOException and the method returns null.
		if (!dest.exists())
			dest.mkdirs();
		
		String uri = dest.getAbsolutePath();
		
		if (uri != null) 
			uri = uniqueFileUri(uri, filename, extension);
		
		Uri dstUri = null;
		File dstFile = null;
		
		if (uri != null) {
			dstUri = Uri.parse(uri);
			if (dstUri != null) 
				dstFile = new File(dstUri.getPath());
		}
		
		if (dstFile != null) {
			try {
				copyAssetToFile(getResources().getAssets().openFd(assetPath), dstFile);
				// The scan lets MediaStore index the copy, but it runs asynchronously, so
				// findOrInsertMediaUri may still find no row and then inserts one itself.
				Intent scanIntent = new Intent(
            			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            			dstUri);
				sendBroadcast(scanIntent);
            } catch(IOException ex) {
            	ex.printStackTrace();
            	dstFile.delete();
            	return null;
            }
        } 
		
		return dstUri;
	}
	
	/**
	 * A single instance is kept so the same object registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Non-static so it can read and clear the activity's wallpaperPending flag.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a direct WallpaperManager write sets the flag, so wallpaper changes made
			// elsewhere or through the chooser produce no toast, and the flag is cleared so each
			// write toasts once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Looks up the image row whose DATA column equals the file's absolute path; if none exists but
	 * the file does, inserts a row holding only DATA, and returns null when neither applies. The
	 * cursor is closed in finally on every return path.
	 */
	private static Uri findOrInsertMediaUri(Context ctx, File dstFile) {
        String dstPath = dstFile.getAbsolutePath();
        String query = MediaStore.Images.Media.DATA + "=? ";
        final String[] projection = new String[] {MediaStore.Images.Media._ID};
        ContentResolver resolver = ctx.getContentResolver();

		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, query,
                new String[]{dstPath}, null);
		try {
            if (cursor != null && cursor.moveToFirst()) {
                // The content uri is built from the row id, e.g. id 42 gives EXTERNAL_CONTENT_URI
                // followed by "/42".
                int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(cursor.getInt(idx)));
			} else if (dstFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, dstPath);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
    }
	
	private static String uniqueFileUri(String dirPath, String filename, String extension) {
		int count = 0;
		String name = filename + extension;
		File file = new File(dirPath, name);
		while (file.exists()) {
			name = filename + (++count) + extension;
			file = new File(dirPath, name);
		}
		return "file://" + dirPath + File.separator + name;
	}
	
	/**
	 * Streams the asset in 8 KiB chunks; failures are printed and rethrown so
	 * exportPhotoToPictures can delete the partial file and return null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dest)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];		
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			int read;
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch(IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null)
					in.close();
				if (out != null)
					out.close();
            } catch(IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
	}
	
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * -1 means not yet resolved; onCreate fills it from DisplayModeResolver on first creation.
	 */
	int displayMode = -1;
	private int lastSelectedIndex = -1;
	
	/**
	 * Maps an adapter position to its asset path through the photo_files array, so that array must
	 * have an entry at every position PhotoAdapter shows from photo_index_files, in the same
	 * order.
	 */
	private String getAssetPath(int itemId) {		
	    String[] photoFiles = this.getResources().getStringArray(R.array.Gallery94976_photo_files);
	    if (photoFiles[itemId] != "")
        	return "Gallery94976/gallery_0/" + photoFiles[itemId];
        else
        	return "";
	}
    
    /**
     * Set just before a direct setStream call and cleared by the receiver's toast or by a failed
     * write, so an unrelated later change shows no success message.
     */
    private boolean wallpaperPending = false;
    
    private void setAsWallpaper(int itemId) {
    	if (!canSetWallpaper)
    		return;
    	
    	// On Gingerbread and later, or when FallbackWallpaperHelper prefers it, the chooser route
    	// is taken; only older releases write the asset stream directly.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || FallbackWallpaperHelper.isSetAsPreferred()) {
            shareOrSetWallpaper(itemId);
    	} else {
    		String assetPath = getAssetPath(itemId);
    		if (assetPath != "") {
		        try {
		            // Set before the write so the wallpaper-changed broadcast that follows finds
		            // it; reset in the catch so a failed attempt leaves no pending toast.
		            wallpaperPending = true;
		            InputStream is = getResources().getAssets().open(assetPath);
		            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery94976.this);
		            wallpaperManager.setStream(is);
		            is.close();
		            getActivityTitleForAnalytics();
		            Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
		            Analytics.trackEvent("Photo", "Set as wallpaper");
		        } catch(IOException ex) {
		            wallpaperPending = false;
		            Toast.makeText(Gallery94976.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        }
		    }
    	}
	}
	
	/**
	 * Exports the asset, resolves a MediaStore uri for the copy and offers every app that accepts
	 * ACTION_ATTACH_DATA; any step returning null ends the method silently.
	 */
	private void shareOrSetWallpaper(int itemId) {
		if (!canSetWallpaper)
			return;

		String assetPath = getAssetPath(itemId);	
		if (assetPath == "")
			return;
	    
	    // canSetWallpaper is always true here because of the check above, so the export always
	    // uses the "wallpaper" base name.
	    Uri dstUri = exportPhotoToPictures(itemId, canSetWallpaper);
	    if (dstUri == null)
	    	return;
		Uri mediaUri = findOrInsertMediaUri(this, new File(dstUri.getPath()));
	    if (mediaUri == null)
			return;
	            
	    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(mediaUri, "image/*");
		intent.putExtra("mimeType", "image/*");
	    // The grant flags let the chosen app open the MediaStore content uri, and NEW_TASK is
	    // added to the chooser itself.
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
	    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    getActivityTitleForAnalytics();
	    Analytics.trackLabeledEvent("Photo", "Set picture as", assetPath);
	    Analytics.trackEvent("Photo", "Set picture as");

		try {
		    startActivity(chooserIntent);
		} catch (ActivityNotFoundException ex) {
			// With no app to handle the chooser, the fallback helper is used if present, otherwise
			// the same direct WallpaperManager write that setAsWallpaper does on older releases.
			if (FallbackWallpaperHelper.isAvailable()) {
				FallbackWallpaperHelper.launch(this);
			} else {
				try {				
					if (assetPath != "") {
						try {
							wallpaperPending = true;
							InputStream is = getResources().getAssets().open(assetPath);
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery94976.this);
				            wallpaperManager.setStream(is);
				            is.close();
							getActivityTitleForAnalytics();
							Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
							Analytics.trackEvent("Photo", "Set as wallpaper");
						} catch(IOException ex2) {
							wallpaperPending = false;
							Toast.makeText(Gallery94976.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				} catch (NullPointerException ex4) {
				}
			}	            
		}	
	}
    
    /**
     * Holds the tapped position across the asynchronous permission request so
     * onRequestPermissionsResult can finish the action.
     */
    private int pendingItemId;
	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches that value to resume the
	 * wallpaper action.
	 */
	int permissionRequestCode;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    final int itemId = item.getItemId();
	    // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is not bound, so no
	    // action is taken.
	    if (itemId == RecyclerView.NO_POSITION)
	        return super.onContextItemSelected(item);
	    
	    // Group ids come from onCreateContextMenu (1 for wallpaper, 3 for share) and the item id
	    // carries the adapter position; group 2 is consumed with no action.
	    switch (item.getGroupId()) {
	        case 1: {  // Set as wallpaper
	            if (!canSetWallpaper)
	                return true;
	            
	            permissionRequestCode = 2;	                
	            pendingItemId = itemId;
	            // Write access is needed because the chooser path copies the asset into the public
	            // Pictures folder.
	            int writeExternalStorageMode = ContextCompat.checkSelfPermission(this,
	                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
	            if (writeExternalStorageMode != PackageManager.PERMISSION_GRANTED) {
	            	// After an earlier denial, an explanation dialog is shown first; only its
	            	// positive button issues the request, and cancel shares the listener and does
	            	// nothing.
	            	if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	            			Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	            		String msg = getString(R.string.file_save_permission_request);
	            		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	            		    public void onClick(DialogInterface dialog, int button) {
	            		        if (button == DialogInterface.BUTTON_POSITIVE) {
	        	        	        ActivityCompat.requestPermissions(Gallery94976.this,
	    	        	        	        new String[]{
	    	        	    	    	        Manifest.permission.WRITE_EXTERNAL_STORAGE
	    	        	        	        },
	    	        	        	        permissionRequestCode);
	            		        }  
            		    	}
            			};
            		    new AlertDialog.Builder(this).setMessage(msg)
            		                  .setPositiveButton(android.R.string.ok, listener)
            		                  .setNegativeButton(android.R.string.cancel, listener)
            		                  .create()
            		                  .show();
	            	} else {
	    	        	ActivityCompat.requestPermissions(this,
	    	        	        new String[]{
	    	    	    	        Manifest.permission.WRITE_EXTERNAL_STORAGE
	    	        	        },
	    	        	        permissionRequestCode);
	            	}
	            } else {
	                // Permission already held, so the wallpaper action runs at once without a
	                // round trip.
	                setAsWallpaper(pendingItemId);
	            }
	            
	            return true;
	        }
	            
	        case 3: {  // Share
	            if (!canShare)
	                return true;
	            
	            // Null comes back for a blank asset entry, in which case nothing is launched.
	            final Intent chooserIntent = createShareIntent(itemId);
	            if (chooserIntent != null)
		            startActivity(chooserIntent);

	            return true;
	        }
	        case 2:
	            return true;
	    }
	    
	    return super.onContextItemSelected(item);
	}
	
	protected boolean isDetailActivity() {
	    return false;
	}
	
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery94976_activity_title);
	}

	protected boolean isToolbarEnabled() {
		return true;
	}
	
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * The parent activity class names come from the activity_000_classes resource array.
	 */
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	protected boolean isParentReachable() {
		return materialChecker.matches(this, "material");
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	private int layoutMode = 1;
	
	private Intent createShareIntent(int itemId) {
	    if (!canShare)
	        return null;
	    
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        String assetPath = getAssetPath(itemId);
        
        if (assetPath == "")
            return null;
        
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
            "content://com.garvalio.piano.wallpapers.provider.FileAssetProvider/" + assetPath));
        
        return Intent.createChooser(sharingIntent, this.getString(R.string.share_using));
	}
	
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Registered here and unregistered in onDestroy, so the receiver lives as long as the
    	// activity.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	registerReceiver(wallpaperChangeReceiver, filter);
		
		if (this.displayMode == -1) {
			this.displayMode = DisplayModeResolver.resolve(this);
		}

		this.setToolbarTitle(R.string.Gallery94976_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, then rounds the column count up and shrinks
            // the cell so columns fill the width exactly: 1000x1600 gives 333, 1000/333 is 3 but
            // 3.003 exceeds 3, so 4 columns of 250; 1080x1920 gives exactly 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount++;
            
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            
            // layoutMode is fixed at 1 in this class, so a grid with columnCount spans is used; 0
            // or any other value falls back to a single-column list.
            switch (layoutMode) {
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                } break;
                    
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                } break;
                
                default: {
                    layoutManager = new LinearLayoutManager(this);
                } break;
            }
                
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            
            // Spacing between cells is added only in grid mode.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            
            recyclerView.setAdapter(photoAdapter);
        }

        // The ad is loaded here and again from onDelayedAdLoad into the same container.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
	    AdLoader.load(this, adLayout);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		return super.onOptionsItemSelected(item);
	}
	
    @Override
    public final void onItemClick(int itemId) {
       try {
	            Class<?> contentClass;
	            contentClass = Class.forName("com.garvalio.piano.wallpapers.Gallery94976_Content");
	            Intent intent = new Intent(this, contentClass);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.putExtra("index_position", itemId);
				ActivityLauncher.start(this, intent);
	        } catch (ClassNotFoundException ex) {
	        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only code 2 from the wallpaper menu is handled here, and only the first result is
        // checked; other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    setAsWallpaper(pendingItemId);
                }
            } break;
			default:
			    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
	public void onStop() {
		super.onStop();
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
		// past the activity.
		unregisterReceiver(wallpaperChangeReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    /**
     * Static so it holds no activity reference; thumbnails come from the photo_index_files array,
     * whose length sets the item count.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesArrayId = R.array.Gallery94976_photo_index_files;
        private final LayoutInflater inflater;
        String [] fileNames;
        Resources resources;
		private ImageCache imageCache = null;
		private int thumbnailSize;
		
        private ItemClickListener itemClickListener;
        
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
	        fileNames = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = thumbSize;
            itemClickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null) {
				if (thumbHolder.thumbnail != null) {
					// The view is tagged with its asset path before the cache lookup; a cache hit
					// sets the image at once and clears the tag, while on a miss the tag stays the
					// path and the ImageRequest is left with the cache.
					String fileName = "Gallery94976/gallery_0/" + fileNames[position];
					ImageRequest request = new ImageRequest(thumbHolder.thumbnail, fileName);
					thumbHolder.thumbnail.setTag(fileName);
					BitmapDrawable bm = imageCache.get(fileName, request);
					if (bm != null) {
						thumbHolder.thumbnail.setImageDrawable(bm);
						thumbHolder.thumbnail.setTag(null);
					}
				}
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
    	    // Every cell gets the same square size computed in onCreate.
    	    return new ThumbnailHolder(view, thumbnailSize, itemClickListener);
        }
    
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder 
    	    	implements View.OnClickListener, View.OnCreateContextMenuListener {
    		ImageView thumbnail = null;
    		private ItemClickListener clickListener;

    	    public ThumbnailHolder(View view, int viewSize, ItemClickListener listener) {
    	        super(view);
    	        
    	        clickListener = listener;

    	        view.setOnClickListener(this);
    	        // The context menu listener is attached only when at least one menu action is
    	        // enabled.
    	        if (Gallery94976.canSetWallpaper || Gallery94976.canShare)
    	            view.setOnCreateContextMenuListener(this);
    	        
    	        thumbnail = view.findViewById(R.id.thumbnail);
    	        if (thumbnail != null) {
    	            // Forces the thumbnail to a viewSize square so grid cells line up.
    	            LinearLayout.LayoutParams params =
    	                new LinearLayout.LayoutParams(viewSize, viewSize);
    	            thumbnail.setLayoutParams(params);
    	        }
    	    }

    	    public final void onClick(View view) {
    	        if (clickListener != null) {
    	            // Reports the current adapter position, not the position at bind time.
    	            final int itemId = getAdapterPosition();
    	            clickListener.onItemClick(itemId);
    	        }
    	    }
    	    
    	    public final void onCreateContextMenu(ContextMenu menu, View view, 
    	            ContextMenu.ContextMenuInfo menuInfo) {
    	        // The position becomes each menu item's id, and group ids 1 and 3 tell
    	        // onContextItemSelected which action was picked.
    	        int position = getAdapterPosition();
    	        menu.setHeaderTitle(R.string.photo_context_menu_title);
    	        if (Gallery94976.canSetWallpaper)
    	            menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
    	        if (Gallery94976.canShare)
    	            menu.add(3, position, 0, R.string.photo_context_menu_share);
    	    }
    	}
    }
    
}
