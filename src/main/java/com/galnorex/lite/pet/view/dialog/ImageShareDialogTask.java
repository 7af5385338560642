package com.galnorex.lite.pet.view.dialog;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.PetView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds and shows a dialog with a captured bitmap and offers save and share buttons. The task
 * owns the bitmap and recycles it on dismiss, unless a save or share has taken it over.
 */
public class ImageShareDialogTask extends AsyncTask<Void, Void, Void> implements
		DialogInterface.OnDismissListener, DialogInterface.OnClickListener {

	private static final String PICTURES_PARENT_DIRECTORY = "Pictures";
	private static final String FURDIBURB_PICTURES_DIRECTORY = "Furdiburb";
	
	private Context context = null;
	private PetView petView = null;
	private Bitmap bitmap = null;
	private AlertDialog dialog = null;
	private AlertDialog.Builder builder = null;
	private File directory = null;
	private boolean recycleOnDismiss = true;	
	private int titleId = 0;
	private int messageId = 0;
	private int negativeButtonTextId = 0;
	private GrowthBean.InfoMessages messageType = null;
	
	public ImageShareDialogTask(Context context, PetView petView, Bitmap bitmap, 
			GrowthBean.InfoMessages messageType) {
		this.context = context;
		this.petView = petView;
		this.bitmap = bitmap;
		this.messageType = messageType;
		
		// Recycle the bitmap when the dialog is dismissed, unless it is being saved.
		recycleOnDismiss = true;
		if (messageType == null) {
			titleId = R.string.captureTitle;
			messageId = 0;
			negativeButtonTextId = R.string.captureCancel;
		} else {
			// Set up to display the appropriate information for the achievement.
			titleId = messageType.titleId;
			messageId = messageType.descriptionId;
			// The negative button just becomes an ok button for the achievement dialog.
			negativeButtonTextId = R.string.ok;
		}
		
	}
	
	/**
	 * Nulling the field after recycling makes repeated calls do nothing.
	 */
	private void recycle() {
		// Free the memory used by the bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}			
	}
	
	@Override
	protected Void doInBackground(Void... v) {
		builder = new AlertDialog.Builder(context);
		// If the save directory can't be prepared, the builder is cleared so that onPostExecute
		// shows no dialog, and an error toast is posted instead.
		if (initializeDirectory()) {
			LayoutInflater factory
				= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.image_with_description_dialog, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
			imageView.setImageBitmap(bitmap);
			TextView text = (TextView) view.findViewById(R.id.image_description);
			// A message id of 0 means a plain capture with no message type, so the description
			// view is hidden.
			if (messageId == 0) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(messageId);
			}
	        builder.setView(view);
			builder.setTitle(titleId);
			builder.setIcon(R.drawable.icon);
			builder.setNegativeButton(negativeButtonTextId, this);
			builder.setNeutralButton(R.string.captureSave, this);
			builder.setPositiveButton(R.string.captureShare, this);
				
		} else {
			builder = null;
			toastMessage(R.string.captureError, true);
		}
		return null;
	}
	
	private void toastMessage(final int messageId, final boolean longDuration) {
		// Post to the PetView so the Toast is made on the UI thread.
		petView.post(new Runnable() {
			@Override
			public void run() {
				// 0 and 1 are the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
				int duration = 0;
				if (longDuration) {
					duration = 1;
				}
				Toast.makeText(context, messageId, duration).show();						
			}
		});
	}
	
	@Override
	protected void onPostExecute(Void v) {
		// A null builder means directory setup failed in the background.
		if (builder != null) {
			dialog = builder.create();
			if (dialog != null) {
				// Let the PetView manage the dialog.
				petView.onDialogCreated(dialog);
				
				// Set the dismiss listener so we can cleanup after this dialog is dismissed.				
				dialog.setOnDismissListener(this);
				
				// Actually show the dialog on screen.
				try {
					dialog.show();				
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private void saveAndShareImage(final boolean share) {
		// This is cleared before the writer thread starts, so a dismissal after the click cannot
		// recycle the bitmap while it is still being compressed. The thread recycles it after
		// writing.
		recycleOnDismiss = false;

		// Write the image in a separate thread rather than synchronously.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// The millisecond timestamp gives each save its own name, for example
					// Furdiburb_123456.png, so earlier images are not overwritten.
					File outputFile = new File(directory, "Furdiburb_" + System.currentTimeMillis() + ".png");
					outputFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(outputFile); 
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					// The bitmap is written by now and no longer needed, even if sharing or the
					// gallery entry still follows.
					recycle();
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
					// A failure to create or write the file, or to start the chooser, is reported
					// with the long error toast.
					toastMessage(R.string.captureError, true);
					e.printStackTrace();
				}
			}
		};
		t.start();				
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button does nothing more, so the dismiss that follows recycles the bitmap.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Save the image and open the chooser so the image can be shared.
			saveAndShareImage(true);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			// Only save the image.
			saveAndShareImage(false);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// In this case we do nothing.
			break;
		}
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
	private boolean initializeDirectory() {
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

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Note the dismissal of the dialog.
		petView.onDialogDismissed(dialog, messageType);
		// This flag is false after a save or share, and the writer thread then frees the bitmap
		// instead.
		if (recycleOnDismiss) {
			recycle();
		}
	}
}
