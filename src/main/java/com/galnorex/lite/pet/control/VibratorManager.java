package com.galnorex.lite.pet.control;

import android.content.Context;
import android.os.Vibrator;

import com.galnorex.lite.pet.model.Resources;

/**
 * This class is used to vibrate the device
 *
 */
public class VibratorManager {
	
	public static final int DEFAULT_SHORT_VIBRATE_MILLIS = 50;
	public static final int DEFAULT_EXIT_BUTTON_VIBRATE_MILLIS = 50;
	private Vibrator vibrator = null;
	
	/**
	 * Constructor. Initializes the vibrator system service
	 */
	public VibratorManager(Context context){
		// The vibrator stays null when the platform disallows it or the service is missing, and
		// vibrate then does nothing.
		if(Resources.PLATFORM.allowsVibrator){
			Object service = context.getSystemService(Context.VIBRATOR_SERVICE);
			if(service != null){
				vibrator = (Vibrator) service;
			}
		}
	}

	/**
	 * Vibrate the phone using the vibrator hardware.
	 * If the device doesn't have a vibrator or doesn't support it, this method does nothing.
	 * @param milliseconds is the vibration duration in milliseconds
	 */
	public void vibrate(long milliseconds){
		// The settings are read on every call, so turning vibration off takes effect at once.
		if(vibrator != null && PetEventManager.getInstance().getSystemSettings().isVibrateOn()){
			try {
				vibrator.vibrate(milliseconds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
