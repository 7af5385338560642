/*
 * Chooses and plays the background track for the pet's current location and time of day through a
 * single MediaPlayer. A location maps to a raw resource id, and a changed id starts a background
 * thread that fades the old player out, releases it, then creates and starts the new track. The
 * player and the isValid flag are shared between callers and these threads under one lock object.
 * Transitions only touch the player after startMusic has run, and stopMusic disables them again;
 * an id of 0 means silence.
 */
package com.galnorex.lite.pet.view.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;

public class MusicManager {

	/**
	 * Raw resource id of the track treated as current; 0 stands for no music.
	 */
	private int currentMusic;
	private int newMusic;
	private MediaPlayer mp = null;
	/**
	 * Set by startMusic and cleared by stopMusic; while it is false, fade threads leave the player
	 * alone, so transitions only update currentMusic.
	 */
	private boolean isValid = false;
	/**
	 * Makes the first load adopt the track directly, so transitionMusicTo sees no change and
	 * starts no thread, leaving startMusic to play that track.
	 */
	private boolean loadFirstTime = true;
	private Object musicSync = new Object();
	
	private Context mContext;
	
	public enum Music {
		FURDIBURB(R.raw.furdiburb),
		MORNING (R.raw.morning),
		STARQUEST (R.raw.abandoned),
		INTRO (R.raw.intro),
		AFTERNOON(R.raw.afternoon), 
		INSIDE_KRAKEN(R.raw.drip), 
		PIZZICATO_ISLAND(R.raw.jig),
		SUMMON_KRAKEN(R.raw.forboding), 
		MUSIC_PUZZLE_SONG(R.raw.techno),
		ANTENNA_MUSIC_PUZZLE_SONG(R.raw.techno2),
		FIREFLIES(R.raw.fireflies),
		GOODBYE_FURDI(R.raw.goodbye_furdi),
		PLANET_AFTERNOON(R.raw.maw),
		PLANET_OFFICE(R.raw.wicked)
		;

		private int songFile;

		Music(int song) {
			songFile = song;
		}

		public int getSongFile() {
			return songFile;
		}
	}

	public MusicManager(Context context) {
		loadMusic(PetEventManager.getInstance().getCurrentLocation());
		this.mContext = context;
	}

	public void loadMusic(int music) {	
		newMusic = music;

		if (loadFirstTime) {
			loadFirstTime = false;
			currentMusic = newMusic;
		}

		transitionMusicTo(newMusic);
	}
	
	public void loadMusic(PetEventManager.Location location) {
		// allows goodbye music to always finish playing
		if (currentMusic == Music.GOODBYE_FURDI.getSongFile()) {
			// The switch is allowed only when a player exists and reports it is not playing; a
			// missing player or an exception keeps it blocked.
			boolean allowMusicTransition = false;
			synchronized (musicSync) {
				if ((null != mp)) {
					try {
						if (mp.isPlaying()) {
							allowMusicTransition = false;
						} else {
							allowMusicTransition = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (!allowMusicTransition) return;
		}
		
		int m = 0;
		
		switch (location) {
			case INTRO:
				m = Music.INTRO.getSongFile();
				break;
			case PIZZICATO_ISLAND:
				m = Music.PIZZICATO_ISLAND.getSongFile();
				break;
			case INSIDE_KRAKEN:
				m = Music.INSIDE_KRAKEN.getSongFile();
				break;
			// 0 makes the fade thread stop the old track without starting another.
			case MUSIC_GRID:
				m = 0;
				break;
			case MUSIC_GRID_SOLVED:
				m = Music.MUSIC_PUZZLE_SONG.getSongFile();
				break;
			
			case FIREFLY_GAME:
				m = Music.FIREFLIES.getSongFile();
				break;
			
			case FURDIBURBIA_CREDITS_OUTSIDE:
				if (currentMusic == Music.PLANET_OFFICE.getSongFile()) {
					// this allows the credit to loop from the beginning of music and doesnt bump out of office
					m = Music.PLANET_OFFICE.getSongFile();
				} else {
					m = Music.PLANET_AFTERNOON.getSongFile();
				}
				break;
			case FURDIBURBIA_CREDITS_INSIDE:	
			case FURDIBURBIA_COLOR_SHOP:
				m = Music.PLANET_OFFICE.getSongFile();
				break;
			
			default:
				// Other locations follow the day state: Earth locations get a track per state, and
				// off-Earth ones always get the planet afternoon track.
				switch(PetEventManager.getInstance().getSunMoonCycleBean().getDayState()) {
				case morning:
					if (location.isOnEarth) {
						m = Music.MORNING.getSongFile();
					} else {
						m = Music.PLANET_AFTERNOON.getSongFile();
					}
					break;
				case afternoon:
					if (location.isOnEarth) {
						m = Music.AFTERNOON.getSongFile();
					} else {
						m = Music.PLANET_AFTERNOON.getSongFile();
					}
					break;
				case night:
					if (location.isOnEarth) {
						m = Music.FURDIBURB.getSongFile();
					} else {
						m = Music.PLANET_AFTERNOON.getSongFile();
					}
					break;
				
				}
				break;
		}
		
		loadMusic(m);
	}
	
	
	// Creates and starts the current track, looping unless it is the goodbye track, and marks the player as usable
	public void startMusic() {
		synchronized (musicSync) {
			if (currentMusic != 0) {
				try {
					mp = MediaPlayer.create(mContext, currentMusic);
					mp.setLooping(currentMusic != Music.GOODBYE_FURDI.getSongFile());
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mp = null;
			}
			isValid = true;
		}

	}

	// intended to convert the current music into the new music over a period of
	// time (specified by fadeMilliseconds)
	public void transitionMusicTo(int newMusic, int fadeMilliseconds) {
		// currentMusic is set before the thread runs, so a repeated request for the same id starts
		// no second fade.
		if (currentMusic != newMusic) {
			currentMusic = newMusic;
			FadeAndLoadMusic fnl = new FadeAndLoadMusic(newMusic, fadeMilliseconds);
			fnl.start();
		}
	}

	public void transitionMusicTo(int newMusic) {
		if (currentMusic != newMusic) {
			currentMusic = newMusic;
			FadeAndLoadMusic fnl = new FadeAndLoadMusic(newMusic);
			fnl.start();
		}
	}

	private class FadeAndLoadMusic extends Thread {

		int songFile = Music.FURDIBURB.getSongFile();
		int milliseconds = 1500;

		FadeAndLoadMusic(int newSong) {
			songFile = newSong;
			milliseconds = 1500;
		}

		FadeAndLoadMusic(int newSong, int fadeMilliseconds) {
			songFile = newSong;
			// A non-positive fade becomes 10 ms, which is 0.2 ms per step; the cast to long makes
			// that a sleep of 0, so the fade is immediate.
			if (fadeMilliseconds <= 0) {
				milliseconds = 10;
			} else {
				milliseconds = fadeMilliseconds;
			}
		}

		@Override
		public void run() {
			// The lock is held for the whole fade, so startMusic, stopMusic and the goodbye check
			// wait until it ends. With the default 1500 ms, each of about 50 steps sleeps 30 ms
			// and lowers the volume by 0.02.
			synchronized (musicSync) {
				// Fade the output
				float volume = 1;
				float fadeSteps = 50;
				float sleepTime = (milliseconds / fadeSteps);
				float fadeDelta = volume / fadeSteps;
				while (isValid && (volume > 0) && (mp != null)) {
					try {
						mp.setVolume(volume, volume);
						volume -= fadeDelta;
						Thread.sleep((long) sleepTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Rechecked because stopMusic may have cleared the flag during the fade; in that
				// case no new track is created.
				if (isValid) {

					if (mp != null) {
						try {
							mp.stop();
							mp.release();
							mp = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (songFile != 0) {

						mp = MediaPlayer.create(mContext, songFile);

						if (mp != null) {
							// Set the music to full volume
							mp.setVolume(1, 1);

							// The goodbye track plays once so that, once it ends, location changes
							// are no longer blocked.
							if (songFile == Music.GOODBYE_FURDI.getSongFile()) {
								mp.setLooping(false);
							} else {
								mp.setLooping(true);

							}
							mp.start();
						}
					}
				}

			}
		}

	}

	public void stopMusic() {
		// Cleared before taking the lock so that a running fade loop exits at its next check
		// instead of running its full length.
		isValid = false;
		synchronized (musicSync) {
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

}
