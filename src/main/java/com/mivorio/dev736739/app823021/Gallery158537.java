/*
 * Shows the photos bundled in the app's assets as a scrolling grid, and lets the user open one,
 * set it as wallpaper or share it. Tapping a thumbnail starts a separate content activity with the
 * tapped index. Long-pressing opens a context menu whose group id selects the action and whose
 * item id carries the adapter position. Setting a wallpaper first asks for storage write
 * permission, then copies the asset to the public Pictures folder, finds or adds its MediaStore
 * row and offers the system "Set as" chooser, with a direct WallpaperManager path as fallback. The
 * flag wallpaperPending is shared with a broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, so a success toast appears only for wallpaper changes this screen
 * started.
 */
package com.mivorio.dev736739.app823021;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

/**
 * Grid screen that also acts as the tap listener for its own adapter, so clicks come back through
 * onIndexChanged.
 */
public class Gallery158537 extends MivorioActivity implements IndexListener {

	/** Whether setting a photo as wallpaper is enabled */
	private static boolean wallpaperEnabled = !BuildFlags.isRestricted();

	/** Whether sharing a photo is enabled */
	private static boolean shareEnabled = true;

	/** Checks the theme used to decide whether the parent activity is reachable */
	private static ThemeHelper navigationHelper = new ThemeHelper();

	/**
	 * Resolved once in onCreate through IdResolver while it still holds -1.
	 */
	int sourceId = -1;
	private int savedIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager call, and cleared on IOException or by the
	 * receiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Saved before a permission request so the rationale dialog asks with the same code that
	 * onRequestPermissionsResult checks.
	 */
	int pendingRequestCode;
	/**
	 * Position of the photo to apply once storage permission is granted.
	 */
	private int pendingPosition;
	protected RecyclerView recyclerView;		
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Both computed in onCreate from the display width; 0 until then.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with columnCount columns; 0 or any other value selects a single-column
	 * list.
	 */
	private int layoutType = 1;

	PhotoAdapter adapter;
    private Uri copyAssetToStorage(int position, boolean nameAsWallpaper) {
        // Determine a file name based on the provided position and whether it is named as wallpaper
        String assetPath = getAssetPath(position);
        String name = "";
        String fileName = "";
        String extension = "";

		if(assetPath != "") {
			Uri uri = Uri.parse(assetPath);

			if(uri != null){
				// For "Gallery158537/gallery_0/p1.jpg" this gives "p1.jpg".
				fileName = uri.getLastPathSegment();
				// The extension keeps its dot, e.g. ".jpg" for "a.jpg".
				extension = fileName.substring(fileName.lastIndexOf("."));

				// As wallpaper, the base name becomes "wallpaper" with the original extension.
				// Otherwise the whole last segment becomes the base name and the extension is
				// still appended, so "p1.jpg" becomes "p1.jpg.jpg".
				if(nameAsWallpaper) {
					if(fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						name = "wallpaper";
					} else {
						extension = ".jpg";
	        			name = "wallpaper";    
	        		}
				} else {
					if( fileName == null || "".equals( fileName) ){
						 name = "image";
						 extension = ".jpg";
					}else {
					     name = fileName;
					}
				}
        
        File wallpaperDir;
        // On FROYO and later the public Pictures directory comes from the platform API; before
        // that the same path is built by hand under the storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){  
        	wallpaperDir =  new File(
        	Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), 
            File.separator + "Wallpaper Harley Davidson" );
        } else {
        	wallpaperDir = new File(Environment.getExternalStorageDirectory() +  
                File.separator + "Pictures"+  
                File.separator + "Wallpaper Harley Davidson");
        }
        
        // mkdirs also creates any missing parent folders; its result is not checked.
        if (!wallpaperDir.exists()) {
        	wallpaperDir.mkdirs();
        }
                
       String localUri = wallpaperDir.getAbsolutePath();
            
        if(localUri != null){
			// Picks a name that no existing file uses, so earlier copies are never overwritten.
			localUri = uniqueFilePath(localUri, name,extension);
		}
            
        Uri localFileUri = null;
        File localFile = null;
		
        if(localUri != null) {
			localFileUri = Uri.parse(localUri);
            if(localFileUri != null){
            	localFile = new File(localFileUri.getPath());
			}
        }        
        	// Write content to the file
        	if(localFile != null) {
            	try {	
            		// openFd needs the asset to be stored uncompressed in the package; otherwise
            		// it throws an IOException, which is caught below.
            		AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
            		copyAssetToFile(afd, localFile);
            		// Asks the media scanner to index the new file so other apps can see it.
            		sendBroadcast(
		                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localFileUri));
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            }
            
            return localFileUri;
			}
        }
        
        return null;
    }

    /**
     * Returns a MediaStore content Uri for the file. If a row whose DATA column equals the
     * absolute path exists, its id is appended to the images Uri. Otherwise, if the file exists, a
     * new row holding only the path is inserted. It returns null when neither holds.
     */
    private static Uri getMediaStoreUri(Context context, File file){
    	String filePath = file.getAbsolutePath();
    	Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                                                new String[] { MediaStore.Images.ImageColumns._ID }, 
                                                MediaStore.Images.ImageColumns.DATA + "=? ", 
                                                new String[] { filePath }, null);
    	     
		if (cur != null && cur.moveToFirst()) {
				    int imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				    // The cursor is closed before the early return; the check below closes it on
				    // the no-match path.
				    cur.close();
				    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		}
		if (cur != null) {
		    cur.close();
		}

		// Inserting only the DATA column lets the provider create a row for a file the scanner may
		// not have indexed yet.
		if (file.exists()) {
		    ContentValues values = new ContentValues();
		    values.put(MediaStore.Images.Media.DATA, filePath);
		    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

    // Returns the first available filePath of the form "fileName#.fileType" in the given folder
    private static String uniqueFilePath(String folder, String fileName, String fileType) {
        // Example: with "wallpaper.jpg" and "wallpaper1.jpg" already present, the loop stops at
        // "wallpaper2.jpg"; the counter is placed between the base name and the extension.
        int nameCounter = 0;
        String newName = fileName + fileType;
        File newFile = new File(folder, newName);
        while (newFile.exists()) {
            nameCounter++;
            newName = fileName + nameCounter + fileType;
            newFile = new File(folder, newName);
        }
        return "file://" + folder + File.separator + newName;
    }
    
    /**
     * Streams the asset into the file in 8 KB chunks. Both streams are closed in the finally
     * block, input first, and any IOException is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File file)
                throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            final int length = 8192;
            final byte buffer[] = new byte[length];
            bufferedInputStream =
                new BufferedInputStream(afd.createInputStream());
            bufferedOutputStream =
                new BufferedOutputStream(new FileOutputStream(file));

            int count;
            // read returns -1 at end of stream; only the count actually read is written, so the
            // last partial chunk is exact.
            while ((count = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
  
    /**
     * Maps a grid position to its asset path, or to an empty string when the array entry is empty.
     * The index must be within the photo_files array. The adapter's positions come from
     * photo_index_files, so both arrays must list photos in the same order.
     */
    private String getAssetPath(int index) {
		final Resources resources = getResources();
		final String[] photoFiles = resources.getStringArray(R.array.Gallery158537_photo_files);

		if(!"".equals(photoFiles[index])) {
			// Example: entry "p1.jpg" gives "Gallery158537/gallery_0/p1.jpg".
			return "Gallery158537/gallery_0/" + photoFiles[index];
		} else {
			return "";
		}
	}

    /**
     * Chooses how to apply a wallpaper. On GINGERBREAD and later, or when WallpaperSupport reports
     * direct-set support, it goes through the "Set as" chooser. Otherwise it streams the asset
     * straight into WallpaperManager.
     */
    private void applyWallpaper(int position){
		// If Wallpaper was disabled by build flag then ignore the call
		if (!wallpaperEnabled)
			return;
		
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsDirectSet())) {
			launchSetAsChooser(position);
		} else {
	    	String assetPath = getAssetPath(position);
	    	if(assetPath != "") {
	    		try {
			    	// Set before setStream so that the WALLPAPER_CHANGED broadcast the change
			    	// triggers finds the flag and shows the success toast.
			    	wallpaperPending = true;
					InputStream is = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(is);
					} finally {
						// The asset stream is closed even when setStream throws.
						is.close();
					}
					
					getActivityTitleForAnalytics();
					
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			} 			
		}
    }
    
    // Launch the built in "Set As" chooser provided by the system, with a 
    // fallback to using the Wallpaper Manager API to set the wallpaper.
    private void launchSetAsChooser(int position) {
    	// If Wallpaper was disabled by build flag then ignore the call
    	if (!wallpaperEnabled)
    		return;
    	
    	String assetPath = getAssetPath(position);
    	if(assetPath != "") {
			// Copy the jpeg to sdcard since a file is required
			Uri setUri = copyAssetToStorage(position, wallpaperEnabled);
	        // The chooser gets a MediaStore content Uri rather than the file Uri.
	        Uri mediaUri = getMediaStoreUri(this, new File(setUri.getPath()));
	        if (mediaUri != null) {
	            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	            intent.setDataAndType(mediaUri, "image/*");
	            intent.putExtra("mimeType", "image/*");
	            // Lets the app that handles the request read and write the image through the
	            // granted Uri.
	            intent.addFlags(
	                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
	            Intent chooser = Intent.createChooser(intent,
	                    getString(R.string.set_as_chooser_title));
	            // Needed because the chooser may start an activity in another task.
	            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	            getActivityTitleForAnalytics();
				
	            try {
	                startActivity(chooser);
	            } catch (ActivityNotFoundException ex) {
	            	// When no app can handle the request, the platform wallpaper picker is opened
	            	// if available. Only if it is not available is the asset set directly, as in
	            	// applyWallpaper.
	            	if (WallpaperSupport.canOpenPicker()) {
	            		WallpaperSupport.openPicker(this); 
	            		return;
	            	}
	            	
	            	try {
						try {
							wallpaperPending = true;
							InputStream is = getResources().getAssets().open(assetPath);
							try {
								WallpaperManager wm = WallpaperManager.getInstance(this);
								wm.setStream(is);
							} finally {
								is.close();
							}
							
							getActivityTitleForAnalytics();
							
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
	            	} catch (NullPointerException e) {
	            		return;
	            	}
				}
	        }
    	}
    }
    
	/**
	 * The platform sends WALLPAPER_CHANGED for any wallpaper change, so the toast is gated on the
	 * flag and then shown only once.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		public void onReceive(Context context,Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Supplies one square thumbnail per entry of photo_index_files. Images come through the shared
	 * ImageCache, which is given an ImageLoadTask for entries it does not hold yet.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private ImageCache imageCache = null;
        private int thumbnailSize; 
        private IndexListener clickListener;
        /**
         * Field initializers run before the constructor body, so the array id is already set when
         * the constructor reads it.
         */
        int photoFilesArrayId = R.array.Gallery158537_photo_index_files;

		public PhotoAdapter(Context context, int thumbSize, IndexListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = thumbSize;
			this.clickListener = clickListener;        // Set the event listener
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder)holder; 
			// A holder without a thumbnail view is left unbound.
			if(photoHolder == null || photoHolder.thumbnail == null) {
	    		return;
	    	}
			
			// Load the image and set it.
	    	String file = "Gallery158537/gallery_0/" + this.photoFiles[position];
	    	ImageLoadTask imageTask = new ImageLoadTask(photoHolder.thumbnail, file);
	    	// The thumbnail is tagged with the path it is waiting for. A cache hit sets the
	    	// drawable at once and clears the tag.
	    	photoHolder.thumbnail.setTag(file);
	    	BitmapDrawable image = imageCache.getOrLoad(file, imageTask);
	    	if(image != null) {
	    		photoHolder.thumbnail.setImageDrawable(image);
	    		photoHolder.thumbnail.setTag(null);
	    	} 
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			// Every holder gets the same square size computed in onCreate.
			return new PhotoViewHolder(rowView, thumbnailSize, clickListener);
		}
		
		/**
		 * Forwards taps to the listener and builds the long-press menu. It attaches the
		 * context-menu listener only when at least one of the two actions is enabled.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder 
			implements View.OnCreateContextMenuListener, View.OnClickListener {
			private IndexListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbnailSize, IndexListener clickListener) {
				super(itemView);
				
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				if(wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					// Fixes the thumbnail to a square of the given side in pixels.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
	        }
			
			@Override
            public final void onClick(View view) {
                if(clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // being rebound or removed.
                    clickListener.onIndexChanged(getAdapterPosition());
                }
            }
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int pos = getAdapterPosition();
		    	menu.setHeaderTitle(R.string.photo_context_menu_title);
		    	if(wallpaperEnabled) {
		    		// Group 1 means wallpaper and group 3 means share; the item id carries the
		    		// position, which onContextItemSelected reads back.
		    		menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
		    	}
		    	if(shareEnabled) {
		    		menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
		    	}
			}
		}
	}

	@Override
	public final void onIndexChanged(int index) {
		try {
			Class<?> cls = Class.forName("com.mivorio.dev736739.app823021.Gallery158537_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery158537_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
	    return false;
	}	

	@Override
	protected boolean isParentReachable() {
	    // The parent counts as reachable only when ThemeHelper finds the "material" theme enabled.
	    return navigationHelper.isThemeEnabled(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Item id is the adapter position. RecyclerView.NO_POSITION (when the holder was unbound)
    	// falls through to super.
    	int pos = item.getItemId();
    	if(pos == RecyclerView.NO_POSITION) {
    		return super.onContextItemSelected(item);
    	}
    	
		switch (item.getGroupId()) {
			case 1:
			if(wallpaperEnabled) {
				// Code 2 matches the case in onRequestPermissionsResult that resumes with
				// pendingPosition.
				pendingRequestCode = 2;
				pendingPosition = pos;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// When a rationale is due, a dialog explains it first. Both buttons share one
					// listener, and only the positive button requests the permission.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						final DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery158537.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
								}
							}
						};
						new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, onOk)
								.setNegativeButton(android.R.string.cancel, onOk)
								.create()
								.show();
					} else {
						ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
				} else {
					// With permission already held, the wallpaper is applied at once.
					applyWallpaper(pos);
				}
			}
			break;
			
			case 2:
			// Group 2 is consumed without any action.
			break;
			
			case 3:
			if(shareEnabled){
				Intent shareIntent = null;
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// The type is always image/jpeg, whatever the asset's extension.
				sendIntent.setType("image/jpeg");
				String assetPath = getAssetPath(pos);
				if(assetPath != "") {
					// The stream Uri points at the app's own asset provider with the relative
					// asset path appended, so no file copy is needed for sharing.
					Uri uri = Uri.parse("content://com.mivorio.dev736739.app823021.provider.FileAssetProvider/" + assetPath);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
				}
				
				if(shareIntent != null){
					startActivity(shareIntent);
				}
			}
			break;
			
			default: 
				return super.onContextItemSelected(item);
		}
	
		// Every handled group, including ones where the action was disabled, reports the item as
		// consumed.
		return true;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // Registered here and paired with unregisterReceiver in onDestroy, so the receiver lives
	    // exactly as long as the activity.
	    registerReceiver(wallpaperReceiver, wpFilter);
        
        if (sourceId == -1) { 
        	sourceId = IdResolver.resolve(this);
        }
        
        setToolbarTitle(R.string.Gallery158537_activity_title);

		recyclerView = findViewById(R.id.recycler);
		
		if(recyclerView != null){
			WindowManager wm = (WindowManager) getSystemService(
			Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Determine the thumbnail size. 
			// Start with the current display size as the basis and adjust down.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			
			// Ensure that the images don't get too large by increasing the
			// number of columns if needed so that the images remain smaller.
			if(columnCount < (((double)display.getWidth()) / thumbnailSize)){
				columnCount++;
			}
			
			// Re-size the thumbnails to fill up the full width
			thumbnailSize = display.getWidth() / columnCount;
						
			// Item content never changes the RecyclerView's own size, so it can skip re-measuring
			// itself.
			recyclerView.setHasFixedSize(true); 
	
			// Pick the layout manager for the chosen layout type
			switch (layoutType){
				case 0: layoutManager = new LinearLayoutManager(this); break;
				case 1: layoutManager = new GridLayoutManager(this, columnCount); break;
				default: layoutManager = new LinearLayoutManager(this);
			}
	
			recyclerView.setLayoutManager(layoutManager);
	    	
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// The spacing decoration is added only for the grid layout.
			if(layoutType == 1){ recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F)); }
			recyclerView.setAdapter(adapter);
		}		
		
	    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
	    // The same ad slot is filled again in onDelayedAdLoad.
	    AdLoader.loadInto(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }	
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
      
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadInto(this, adLayout);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	@Override
    public void onPause() {
    	super.onPause();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2, the wallpaper request, is handled here; a denial does nothing, and any
		// other code goes to the superclass.
		switch (requestCode) {
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0]  == PackageManager.PERMISSION_GRANTED ){
					applyWallpaper(pendingPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
	public void onResume() {
    	super.onResume();

	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
	//region Activity Layout
    @Override
    protected void setContentView() {
        // Supplies the layout holding the recycler and the ad container that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }
	//endregion	
}
