package com.galnorex.lite.pet.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.components.ManagedBitmap;

/**
 * Builds and shows a dialog with a captured bitmap and offers save and share buttons. The task
 * owns the bitmap and recycles it on dismiss, unless a save or share has taken it over.
 */
public class ImageShareDialogTask extends AsyncTask<Void, Void, Void> implements
		DialogInterface.OnDismissListener, DialogInterface.OnClickListener {

	private Context context = null;
	private PetView petView = null;
	private Bitmap bitmap = null;
	private AlertDialog dialog = null;
	private AlertDialog.Builder builder = null;
	private ImageShareHandler shareHandler = null;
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
		this.shareHandler = new ImageShareHandler(context, petView);
		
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
		if (shareHandler.initializeDirectory()) {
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
			recycle();
			shareHandler.toastMessage(R.string.captureError, true);
		}
		return null;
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
		// recycle the bitmap while it is still being compressed. The handler's thread holds its own
		// reference and recycles the bitmap after writing, once this task's reference is freed.
		recycleOnDismiss = false;

		ManagedBitmap managedBitmap = new ManagedBitmap(bitmap);
		bitmap = null;
		shareHandler.saveAndShareImage(managedBitmap, share);
		managedBitmap.free();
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
