package com.galnorex.lite.pet;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.PetActivity;
import com.galnorex.lite.pet.view.PetView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part for PetActivity under Robolectric: starts it with window focus, gives its
 * PetView a surface, runs the game while idling the main looper, and pauses it (which saves).
 */
public class PetHost {

	public final ActivityController<PetActivity> controller;

	public PetHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(PetActivity.class).create().start().resume().visible();
		controller.windowFocusChanged(true);
		surface().create();
	}

	public PetActivity activity() {
		return controller.get();
	}

	public PetView view() {
		return (PetView) activity().findViewById(R.id.petView);
	}

	public ShadowPetSurface.Holder surface() {
		ShadowPetSurface shadow = Shadow.extract(view());
		return shadow.holder();
	}

	/** Sends a touch at (x, y) on the 480x320 surface, as the window would. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	/** Lets the game run, idling the main looper, for about that many milliseconds. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public Bitmap lastFrame() {
		return surface().lastFrame();
	}

	public void saveFrame(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			lastFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Pauses the activity, which saves the game, then resumes it, which loads it again. */
	public void pauseAndResume() {
		controller.pause();
		controller.resume();
		controller.windowFocusChanged(true);
		surface().create();
	}

	public void pause() {
		controller.pause();
	}
}
