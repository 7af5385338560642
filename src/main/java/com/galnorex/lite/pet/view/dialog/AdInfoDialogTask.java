package com.galnorex.lite.pet.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.util.DonutApi;
import com.galnorex.lite.pet.model.items.AdBean;
import com.galnorex.lite.pet.view.PetView;

/**
 * Shows an ad offer from the inventory as an alert dialog with the ad's image, name and
 * description. The dialog is built and shown in onPostExecute, on the UI thread, and petView is
 * told when it is created and when it is dismissed.
 */
public class AdInfoDialogTask extends AsyncTask<Void, Void, Void> {

	private Context context = null;
	private PetView petView = null;
	private AdBean adBean = null;
	private Drawable iconDrawable = null;

	public AdInfoDialogTask(Context context, PetView petView, AdBean adBean) {
		this.context = context;
		this.petView = petView;
		this.adBean = adBean;

		// The inventory recycles ad bitmaps when its list changes, so the dialog gets its own
		// copy, scaled to 48 dp high. Without a bitmap the app icon is used.
		if (adBean.bitmap != null) {
			try {
				float imageHeight = 48f * context.getResources().getDisplayMetrics().density;
				float scaleFactor = imageHeight / adBean.bitmap.getHeight();
				Bitmap iconBitmap = Bitmap.createScaledBitmap(adBean.bitmap,
						(int) (adBean.bitmap.getWidth() * scaleFactor),
						(int) (imageHeight),
						true);
				iconDrawable = DonutApi.newBitmapDrawable(context.getResources(), iconBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Nothing to prepare; all dialog work belongs on the UI thread.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (context != null) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			if (iconDrawable != null) {
				b.setIcon(iconDrawable);
			} else {
				b.setIcon(R.drawable.icon);
			}
			b.setTitle(adBean.getName());
			b.setMessage(adBean.getDescriptionId());
			b.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			try {
				AlertDialog ad = b.create();
				// petView hears about the dialog before it is displayed, and the dismiss listener
				// is attached before show() so that no dismissal can be missed.
				petView.onDialogCreated(ad);
				ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						petView.onDialogDismissed(dialog);
					}
				});
				ad.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
