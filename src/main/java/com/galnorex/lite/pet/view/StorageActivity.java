/*
 * Lets the user pick a device account and either upload the game database to cloud storage or
 * download a saved copy and restore it. The upload and download buttons open confirmation dialogs
 * through showDialog and onCreateDialog. Confirming disables the controls and starts an AsyncTask
 * whose background work reports each stage through updateProgressStep, while a Timer moves the
 * secondary bar once a second during the network call. The progress and secondaryProgress fields
 * are written on background threads and read in onProgressUpdate on the UI thread. When the task
 * ends, the screen switches to the OK button on success or re-enables the controls on failure.
 */
package com.galnorex.lite.pet.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.CurrencyManager;
import com.galnorex.lite.pet.model.cloud.AccountAdapter;
import com.galnorex.lite.pet.model.cloud.CloudStorageManager;
import com.galnorex.lite.pet.model.cloud.DatabaseMarshaller;
import com.galnorex.lite.pet.model.cloud.JSONUtil;
import com.galnorex.pet.model.StorageResources;
import com.galnorex.pet.model.StorageResources.StorageStatus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageActivity extends Activity {
	
	/**
	 * Each step pairs a primary bar value, out of PROGRESS_STEPS, with the status text to show.
	 * The value on the three error steps is never applied, because updateProgressStep skips them.
	 */
	private enum PROGRESS {
		IDLE			(0, R.string.uninitialized),
		MARSHALLING		(10, R.string.cloudProgressMarshalling),
		UPLOADING		(10, R.string.cloudProgressUploading),
		UPLOADING_DONE	(100, R.string.cloudProgressUploadDone),
		UPLOADING_ERROR	(10, R.string.cloudProgressUploadError),
		DOWNLOADING		(10, R.string.cloudProgressDownloading),
		RESTORING		(90, R.string.cloudProgressRestoring),
		DOWNLOADING_DONE(100, R.string.cloudProgressDownloadDone),
		DOWNLOADING_ERROR(10, R.string.cloudProgressDownloadError),
		DOWNLOADING_ERROR_NO_DATA(10, R.string.cloudProgressDownloadErrorNoData);
		
		/**
		 * Used as the maximum for both bars, and reapplied on every progress update.
		 */
		public static final int PROGRESS_STEPS = 100;
		
		public int progress;
		public int stringId;
		
		private PROGRESS(int progress, int stringId) {
			this.progress = progress;
			this.stringId = stringId;
		}
		
		/**
		 * Returns an empty string when stringId is 0 or no Resources are passed, so
		 * publishProgress always receives a non-null value.
		 */
		public String getProgressString(Resources resources) {
			return stringId != 0 && resources != null ? resources.getString(stringId) : "";
		}
	}
	
	/**
	 * The dialog ids only need to differ from each other, because onCreateDialog switches on them.
	 */
	private static final int UPLOAD_CONFIRM_DIALOG_ID = 0;
	private static final int DOWNLOAD_CONFIRM_DIALOG_ID = 1;
	
	private static final int ACCESS_DENIED_DIALOG = 2;
	
	private TextView textView = null;
	private CloudStorageManager cloudStorageManager = null;
	private Spinner accountSpinner = null;
	private ProgressBar progressBar = null;
	
	private ViewFlipper buttonFlipper = null;
	private Button uploadButton = null;
	private Button downloadButton = null;
	
	/**
	 * Primary bar value, set from a PROGRESS step inside updateProgressStep.
	 */
	private int progress = 0;
	/**
	 * Secondary bar value, set by the tasks before the transfer and then advanced by
	 * SecondaryTimerTask.
	 */
	private int secondaryProgress = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_view);
        
        textView = (TextView) findViewById(R.id.storageTextView);
        
        // Upload / download buttons
		uploadButton = (Button) findViewById(R.id.uploadButton);
		// Upload is offered only after a premium purchase; download has no such check.
		uploadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only premium users can upload to cloud storage
				if (CurrencyManager.hasPurchasedPremiumCurrency()) {
					showDialog(UPLOAD_CONFIRM_DIALOG_ID);
				} else {
					showDialog(ACCESS_DENIED_DIALOG);
				}
			}
		});
		
		downloadButton = (Button) findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DOWNLOAD_CONFIRM_DIALOG_ID);
			}
		});
        
        // 'OK' button
		Button okButton = (Button) findViewById(R.id.storageOk);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		// Get the list of accounts registered on the device
        cloudStorageManager = new CloudStorageManager(this);
        accountSpinner = (Spinner) findViewById(R.id.accountSpinner);
        // The selected spinner entry is read later by the background tasks to choose the account
        // for the transfer.
        AccountAdapter accounts[] = cloudStorageManager.getAvailableAccounts();
		ArrayAdapter<AccountAdapter> adapter = new ArrayAdapter<AccountAdapter>(this, 
				android.R.layout.simple_spinner_item, accounts);
		accountSpinner.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.cloudStorageProgress);

        // Set up animations for the button flipper
        buttonFlipper = (ViewFlipper) findViewById(R.id.flipper);
        
        // Add these animations to the ViewFlipper
		buttonFlipper.setInAnimation(AnimationUtils.makeInAnimation(this, false));
		buttonFlipper.setOutAnimation(AnimationUtils.makeOutAnimation(this, false));

		// Disable if no accounts are present
        if (accounts == null || accounts.length == 0) {
        	setButtonsEnabled(false);
        }
    }
	
	/**
	 * Disabled while a transfer runs so the user cannot start a second, overlapping task.
	 */
	private void setButtonsEnabled(boolean enabled) {
    	uploadButton.setEnabled(enabled);
    	downloadButton.setEnabled(enabled);
    	accountSpinner.setEnabled(enabled);
    }
	
	/**
	 * Index 1 must be the OK button's position among the flipper's children in storage_view.
	 */
	private void showOkButton() {
		// Switch to the 'ok' button
		buttonFlipper.setDisplayedChild(1);
	}
	
	/**
	 * The Activity calls this once per id, on the first showDialog, and reuses the built dialog
	 * after that.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		Dialog dialog = null;
		switch (id) {
		case UPLOAD_CONFIRM_DIALOG_ID:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.uploadConfirmTitle);
			builder.setMessage(R.string.uploadConfirmMessage);
			builder.setPositiveButton(R.string.uploadPositive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The controls are disabled before the task starts; StorageTask.onPostExecute
					// enables them again only on failure.
					setButtonsEnabled(false);
					new UploadTask().execute();
				}
			});
			builder.setNegativeButton(R.string.uploadNegative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog = builder.create();
			break;
		case DOWNLOAD_CONFIRM_DIALOG_ID:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.downloadConfirmTitle);
			builder.setMessage(R.string.downloadConfirmMessage);
			builder.setPositiveButton(R.string.downloadPositive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setButtonsEnabled(false);
					(new DownloadTask()).execute();
				}
			});
			builder.setNegativeButton(R.string.downloadNegative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog = builder.create();
			break;
		case ACCESS_DENIED_DIALOG:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.uploadAccessDeniedTitle);
			builder.setMessage(R.string.uploadAccessDeniedMessage);
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * Subclasses set success inside doInBackground, and onPostExecute reads it on the UI thread
	 * once the work has finished.
	 */
	private abstract class StorageTask extends AsyncTask<Void, String, Void> {

		protected boolean success = false;
		
		@Override
		protected void onPostExecute(Void result) {
			if (success) {
				showOkButton();
			} else {
				setButtonsEnabled(true);
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			progressBar.setMax(PROGRESS.PROGRESS_STEPS);

			// Timer ticks publish null, so only the bars are redrawn and the current status text
			// stays.
			if (values != null && values.length > 0) {
				textView.setText(values[0]);
			}
			
			progressBar.setProgress(progress);
			progressBar.setSecondaryProgress(secondaryProgress);
		}
		
		/**
		 * Error steps change the text but leave the primary bar where it was. For example, an
		 * upload that fails at UPLOADING keeps the bar at 10 and shows the upload error text.
		 */
		protected void updateProgressStep(PROGRESS progressStep) {
			switch (progressStep) {
				case UPLOADING_ERROR:
				case DOWNLOADING_ERROR:
				case DOWNLOADING_ERROR_NO_DATA:
					break;
				default:
					progress = progressStep.progress;
			}
			publishProgress(progressStep.getProgressString(StorageActivity.this.getResources()));
		}
		
		/**
		 * Runs on the Timer's thread. Each tick adds 1 to secondaryProgress, and once the value
		 * passes 100 it wraps back to 10. Sample sequence: 99, 100, 10.
		 */
		protected class SecondaryTimerTask extends TimerTask {

			@Override
			public void run() {
				secondaryProgress++;
				if (secondaryProgress > PROGRESS.PROGRESS_STEPS) {
					secondaryProgress = PROGRESS.DOWNLOADING.progress;
				}
				publishProgress((String[]) null);
			}
			
		}
	}

	private class UploadTask extends StorageTask {
		
		@Override
		protected Void doInBackground(Void... params) {
			success = false;
			
			// Show progress bar
			secondaryProgress = PROGRESS.IDLE.progress;
			StorageStatus status = StorageStatus.ERROR;
			TimerTask timerTask = new SecondaryTimerTask();
			Timer timer = new Timer();

			try {
				// Marshall the data
				updateProgressStep(PROGRESS.MARSHALLING);
				JSONObject gameDataObject = 
					DatabaseMarshaller.marshalDatabase(getApplicationContext());
				
				// Upload the data
				updateProgressStep(PROGRESS.UPLOADING);
				
				// Update secondary progress bar every so often
				secondaryProgress = PROGRESS.UPLOADING.progress + 1;
				// The first tick comes after one second and then once every second, until the
				// timer is cancelled in the finally block.
				timer.schedule(timerTask, 1000, 1000);
				
				AccountAdapter accountAdapter = (AccountAdapter) accountSpinner.getSelectedItem();
				// Any exception here leaves status as ERROR, so the code below reports
				// UPLOADING_ERROR. This covers marshalling, reading the account and the upload
				// itself.
				status = cloudStorageManager.uploadData(gameDataObject, accountAdapter.getAccount());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// These calls run whether or not the upload threw, so no further ticks are
				// scheduled once the network call is over.
				timerTask.cancel();
				timer.cancel();
				timer.purge();
			}
			
			// Only OK counts as success; every other status is reported as an upload error.
			switch (status) {
				case OK:
					success = true;
					// Set progress bar to 'success' state
					updateProgressStep(PROGRESS.UPLOADING_DONE);
					break;
				default:
					// Set progress bar to 'failure' state
					updateProgressStep(PROGRESS.UPLOADING_ERROR);
					break;
			}
			
			return null;
		}		
	}

	private class DownloadTask extends StorageTask {

		@Override
		protected Void doInBackground(Void... params) {
			success = false;
			updateProgressStep(PROGRESS.DOWNLOADING);
			
			// The secondary bar starts level with the primary value of 10 and climbs one step per
			// second.
			secondaryProgress = PROGRESS.DOWNLOADING.progress;
			TimerTask timerTask = new SecondaryTimerTask();
			Timer timer = new Timer();
			// Update secondary progress bar every so often
			timer.schedule(timerTask, 1000, 1000);
			
			AccountAdapter accountAdapter = (AccountAdapter) accountSpinner.getSelectedItem();
			JSONObject restoreDataJSON = null;
			
			try {
				try {
					// A failed download leaves restoreDataJSON null, and JSONUtil.getStatus
					// decides the outcome from that value.
					restoreDataJSON = cloudStorageManager.downloadData(accountAdapter.getAccount());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				timerTask.cancel();
				timer.cancel();
				timer.purge();
			}

			// Only OK, ERROR and NO_DATA are handled. Any other status publishes no final step and
			// leaves success false, so the controls are enabled again.
			switch (JSONUtil.getStatus(restoreDataJSON)) {
				case OK:
					// Restore the data
					updateProgressStep(PROGRESS.RESTORING);
					try {
						// The saved database must sit under the "gameData" key. If the key is
						// missing, a JSONException is thrown and DOWNLOADING_ERROR is shown.
						JSONObject gameData = restoreDataJSON.getJSONObject("gameData");
						DatabaseMarshaller.unmarshalToDatabase(getApplicationContext(), gameData);
						// Set progress bar to 'success' state
						updateProgressStep(PROGRESS.DOWNLOADING_DONE);
						// Set only after unmarshalToDatabase returns, so an exception during the
						// restore leaves success false.
						success = true;
					} catch (JSONException e) {
						e.printStackTrace();
						updateProgressStep(PROGRESS.DOWNLOADING_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						updateProgressStep(PROGRESS.DOWNLOADING_ERROR);
					}
					break;
				case ERROR:
					updateProgressStep(PROGRESS.DOWNLOADING_ERROR);
					break;
				case NO_DATA:
					updateProgressStep(PROGRESS.DOWNLOADING_ERROR_NO_DATA);
					break;
			}
			
			return null;
		}
		
	}
}
