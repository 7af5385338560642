/*
 * Loads short sound effects into a SoundPool keyed by sound type and plays them at the device's
 * music-stream volume. initSounds must run first because it creates the pool and the maps.
 * loadSounds then changes the loaded set to match a location's sound list, loading only the
 * difference after the first call. Each play records its stream id per type so that stopSound can
 * stop the latest stream of that type.
 */
package com.galnorex.lite.pet.view.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galnorex.lite.pet.control.PetEventManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<Sounds.SoundType, Integer> mSoundPoolMap;
	private HashMap<Sounds.SoundType, Integer> mStreamMap;
	private AudioManager mAudioManager;
	private Context mContext;
	private boolean firstTime=true;

	public void initSounds(Context theContext) {
		mContext = theContext;
		// Allows up to 12 streams at once, played on the music stream.
		mSoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Sounds.SoundType, Integer>();
		mStreamMap = new HashMap<Sounds.SoundType, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(Sounds.SoundType soundType, int soundId) {
		mSoundPoolMap.put(soundType, mSoundPool.load(mContext, soundId, 1));
	}
	
	public void loadSounds(PetEventManager.Location location) {
		loadSounds(location.getSoundList());
	}
	
	private void loadSounds(List<Sounds.SoundType> soundList) {
		if (!firstTime) {
			// Example: loaded {A, B} and new {B, C} give the intersection {B}, so A is unloaded
			// and only C is loaded.
			HashSet<Sounds.SoundType> currentSet = new HashSet<Sounds.SoundType>(mSoundPoolMap.keySet());
			HashSet<Sounds.SoundType> newSounds = new HashSet<Sounds.SoundType>(soundList);
			HashSet<Sounds.SoundType> intersection = new HashSet<Sounds.SoundType>(newSounds);
			intersection.retainAll(currentSet);
			currentSet.removeAll(intersection);
			unload(currentSet);
			newSounds.removeAll(intersection);
			Iterator<Sounds.SoundType> it = newSounds.iterator();
			while (it.hasNext()) {
				loadSingleSound(it.next());
			}
		} else {
			Iterator<Sounds.SoundType> it = soundList.iterator();
			while (it.hasNext()) {
				loadSingleSound(it.next());
			}
		}
		firstTime=false;
	}
	
	private void loadSingleSound(Sounds.SoundType sound) {
		addSound(sound, sound.resourceId);
	}
	
	public void unload(HashSet<Sounds.SoundType> currentSet) {
		Iterator<Sounds.SoundType> it = currentSet.iterator();
		while (it.hasNext()) {
			Sounds.SoundType temp = it.next();
			Integer item = mSoundPoolMap.get(temp);
			if (null != item) {
				mSoundPool.unload(item);
				mSoundPoolMap.remove(temp);
			}
		}
	}

	public void playSound(Sounds.SoundType soundType, float speed) {

		if (PetEventManager.getInstance().getSystemSettings().isMusicOn()) {
			// Volume is the stream's current level over its maximum; for example, 7 of 15 gives
			// about 0.47 for both channels.
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume
					/ mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Integer item = mSoundPoolMap.get(soundType);
			// Types not loaded for the current location are skipped silently, and the new stream
			// id replaces any earlier one for that type.
			if (null != item)
				mStreamMap.put(soundType, mSoundPool.play(item, streamVolume, streamVolume, 1, 0, speed));
		}
	}

	public void stopSound(int index) {
		Sounds.SoundType[] types = Sounds.SoundType.values();
		// index is a SoundType ordinal; out-of-range values and types that were never played do
		// nothing.
		Integer item = (index >= 0 && index < types.length) ? mStreamMap.get(types[index]) : null;
		if (null != item) {
			mSoundPool.stop(item);
		}
	}

	public void cleanup() {
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
	}
	
}
