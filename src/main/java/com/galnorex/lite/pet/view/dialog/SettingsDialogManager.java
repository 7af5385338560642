/*
 * Builds a settings dialog whose music and vibrate checkboxes mirror the shared SettingsBean from
 * PetEventManager, and whose save button writes the checkbox states back. Music is started or
 * stopped only when the stored state changes. updateUI fills the checkboxes and shows or hides the
 * storage button; it runs during creation and again through onPrepareDialog each time the activity
 * reshows that same dialog. createSettingsDialog must run first, because it assigns the dialog
 * reference that the click listeners and the prepare check depend on.
 */
package com.galnorex.lite.pet.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.model.SettingsBean;
import com.galnorex.lite.pet.view.AbstractPetActivity;
import com.galnorex.lite.pet.view.StorageActivity;
import com.galnorex.lite.pet.view.audio.MusicManager;

public class SettingsDialogManager {

	/**
	 * Assigned by createSettingsDialog; the reset and storage listeners dismiss it, and
	 * onPrepareDialog compares against it.
	 */
	private Dialog settingsDialog = null;
	private CheckBox checkboxMusic = null;
	private CheckBox checkboxVibrate = null;

	private Activity activity = null;
	
	private Button storageButton = null;

	/**
	 * Constructor.
	 * @param activity Activity
	 */
	public SettingsDialogManager(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Creates a settings dialog.
	 * @return Dialog; created settings dialog.
	 */
	public Dialog createSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.settings_menu_layout, null);
		builder.setView(layout);
		builder.setTitle(R.string.menuSettings);

		checkboxMusic = (CheckBox) layout.findViewById(R.id.settingsMusic);
		checkboxVibrate = (CheckBox) layout.findViewById(R.id.settingsVibrate);
		
		storageButton = (Button) layout.findViewById(R.id.settingsBackupOrRestore);
		Button resetButton = (Button) layout.findViewById(R.id.settingsReset);

		// The save handler skips vibrate only on Google TV, so on other platforms without a
		// vibrator the hidden checkbox, set from the stored value by updateUI, writes that value
		// back unchanged.
		if (AbstractPetActivity.isGoogleTV || !Resources.PLATFORM.allowsVibrator) {
			checkboxVibrate.setVisibility(View.GONE);
		}

		// Must come after the findViewById calls, since updateUI dereferences storageButton
		// without a null check.
		updateUI();

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// settingsDialog is assigned by create below before any click can happen. The
				// dialog is dismissed before RESET_DIALOG is shown.
				settingsDialog.dismiss();
				activity.showDialog(AbstractPetActivity.RESET_DIALOG);
			}
		});
		
		storageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				settingsDialog.dismiss();
								
				Intent intent = new Intent(activity, StorageActivity.class);
				activity.startActivity(intent);
			}
		});

		builder.setPositiveButton(R.string.settings_save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PetEventManager pem = PetEventManager.getInstance();
				if (pem != null) {
					MusicManager musicManager = pem.getMusicManager();
					SettingsBean settingsBean = pem.getSystemSettings();
					// Checked while off starts the music and unchecked while on stops it;
					// otherwise only the flag is rewritten. If PetEventManager is null, nothing is
					// saved.
					if (checkboxMusic.isChecked()) {
						if (!settingsBean.isMusicOn()) {
							musicManager.startMusic();
						}

						settingsBean.setMusic(true);
					} else {
						if (settingsBean.isMusicOn()) {
							musicManager.stopMusic();
						}

						settingsBean.setMusic(false);
					}

					if (!AbstractPetActivity.isGoogleTV) {
						if (checkboxVibrate.isChecked()) {
							settingsBean.setVibrate(true);
						} else {
							settingsBean.setVibrate(false);
						}
					}
				}
			}
		});

		builder.setNegativeButton(R.string.settings_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		settingsDialog = builder.create();

		return settingsDialog;
	}

	/**
	 * Prepares the settings dialog.
	 * 
	 * @param id int; specified id
	 * @param dialog Dialog; desired dialog
	 */
	public void onPrepareDialog(int id, Dialog dialog) {
		// Only the dialog built here is refreshed, so its checkboxes show settings changed since
		// its last showing; any other dialog is ignored.
		if (dialog == settingsDialog) {
			updateUI();
		}
	}

	/**
	 * Updates the Settings Dialog's User Interface
	 */
	private void updateUI(){
		PetEventManager pem = PetEventManager.getInstance();
		if (pem != null) {
			// Example: a platform that allows Google with billing unsupported still shows the
			// button if backup and restore are set to be always shown.
			if (Resources.PLATFORM.allowsGoogle && (DefaultBillingManager.isBillingSupported || DefaultBillingManager.isBackupRestoreAlwaysShown)){
				storageButton.setVisibility(View.VISIBLE);
			} else {
				storageButton.setVisibility(View.GONE);
			}
			

			SettingsBean settingsBean = pem.getSystemSettings();
			// With no settings bean, the checkboxes keep whatever state they already had.
			if (settingsBean != null) {
				if (checkboxVibrate != null) {
					checkboxVibrate.setChecked(settingsBean.isVibrateOn());
				}

				if (checkboxMusic != null) {
					checkboxMusic.setChecked(settingsBean.isMusicOn());
				}
			}
		}		
	}
}
