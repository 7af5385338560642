package com.galnorex.lite.pet.view.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.components.ManagedBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a captured bitmap as a PNG in the app's pictures directory and, when asked, opens the
 * share chooser for it. Used by MessageDialog and ImageShareDialogTask. The writer thread holds
 * its own reference to the bitmap, so the caller may free its reference right after the call.
 */
public class ImageShareHandler {

	private static final String PICTURES_PARENT_DIRECTORY = "Pictures";
	private static final String FURDIBURB_PICTURES_DIRECTORY = "Furdiburb";

	private Context context = null;
	private PetView petView = null;
	private File directory = null;

	public ImageShareHandler(Context context, PetView petView) {
		this.context = context;
		this.petView = petView;
	}

	void toastMessage(final int messageId, final boolean longDuration) {
		// Post to the PetView so the Toast is made on the UI thread.
		petView.post(new Runnable() {
			@Override
			public void run() {
				int duration = Toast.LENGTH_SHORT;
				if (longDuration) {
					duration = Toast.LENGTH_LONG;
				}
				Toast.makeText(context, messageId, duration).show();
			}
		});
	}

	public void saveAndShareImage(final ManagedBitmap managedBitmap, final boolean share) {
		// The reference is taken before the writer thread starts, so the caller freeing its own
		// reference cannot recycle the bitmap while it is still being compressed. The thread frees
		// this reference after writing.
		managedBitmap.incrementReferenceCount();

		// Write the image in a separate thread rather than synchronously.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					File outputFile = null;
					try {
						// Without writable storage nothing is written, and the error toast below
						// reports it.
						if (!initializeDirectory()) {
							throw new IOException("Storage is not available");
						}
						// The millisecond timestamp gives each save its own name, for example
						// Furdiburb_123456.png, so earlier images are not overwritten.
						outputFile = new File(directory, "Furdiburb_" + System.currentTimeMillis() + ".png");
						outputFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(outputFile);
						managedBitmap.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
					} finally {
						// The bitmap is written by now, or could not be, and is no longer needed
						// by this thread, even if sharing or the gallery entry still follows.
						managedBitmap.free();
					}
					if (share) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_TEXT, context.getText(R.string.captureShareText));
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getText(R.string.captureShareSubject));
						shareIntent.setType("image/png");
						Uri pictureUri = Uri.fromFile(outputFile);
						shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
						Intent chooserIntent = Intent.createChooser(shareIntent, context.getText(R.string.captureShareChooserTitle));
						context.startActivity(chooserIntent);
					}

					// Add the name and title so the image will show up in the gallery nicer.
					try {
						ContentResolver cr = context.getContentResolver();
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DISPLAY_NAME, context.getText(R.string.app_name).toString());
						values.put(MediaStore.Images.Media.TITLE, context.getText(R.string.app_name).toString());
						values.put(MediaStore.Images.Media.DESCRIPTION, context.getText(R.string.app_name).toString());
						values.put(MediaStore.Images.ImageColumns.DATA, outputFile.getAbsolutePath());
						Uri result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						// Only a plain save gets a toast, since sharing already opens the chooser.
						// A failed gallery insert is caught here and does not undo the saved file.
						if (result != null && !share) {
							// Let the user know the save worked.
							toastMessage(R.string.captureSaveMessage, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// A failure to prepare storage, to create or write the file, or to start the
					// chooser, is reported with the long error toast.
					toastMessage(R.string.captureError, true);
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Returns true only when storage is mounted read-write. Read-only media counts as unavailable.
	 */
	private boolean isStorageAvailable() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	/**
	 * Create the save directories for the images captured in the app.
	 *
	 * @return True if successful, false if any directories discovered to have not existed couldn't
	 * 		be created for some reason.
	 */
	boolean initializeDirectory() {
		// Assume the operation failed unless we know it didn't fail.
		boolean success = false;

		if (isStorageAvailable()) {
			success = true;
			// Create the save directory.  Create parent directories if required.
			if (directory == null) {
				// mkdir creates a single level, so the parent must exist before the app folder.
				// The directory field is set only after this succeeds, so later calls skip this
				// block.
				File parentDirectory = new File(Environment.getExternalStorageDirectory()
												+ File.separator
												+ PICTURES_PARENT_DIRECTORY
												+ File.separator);
				if (!parentDirectory.exists()) {
					if (!parentDirectory.mkdir()) {
						success = false;
					}
				}
				if (success) {
					directory = new File(Environment.getExternalStorageDirectory()
							+ File.separator
							+ PICTURES_PARENT_DIRECTORY
							+ File.separator
							+ FURDIBURB_PICTURES_DIRECTORY
							+ File.separator);
				}
			}
			if (success) {
				if (!directory.exists()) {
					if (!directory.mkdir()) {
						success = false;
					}
				}
			}
		}
		return success;
	}
}
