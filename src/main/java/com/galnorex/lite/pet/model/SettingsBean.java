/*
 * Holds two user switches, vibration and music; both start on, and only their setters can turn
 * them off.
 */
package com.galnorex.lite.pet.model;

public class SettingsBean {
	private boolean vibrate = true;
	private boolean music = true;

	public boolean isVibrateOn() {
		return vibrate;
	}
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	public boolean isMusicOn() {
		return music;
	}
	public void setMusic(boolean music) {
		this.music = music;
	}
}
