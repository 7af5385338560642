package com.galnorex.lite.pet;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.PetActivity;
import com.galnorex.lite.pet.view.PetView;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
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

	/** The game started last, which {@link #tearDown()} pauses if its test did not. */
	private static PetHost latest;

	/** The time zone in force before {@link #setLocalHour(int)}, which {@link #tearDown()} restores. */
	private static TimeZone savedZone;

	private boolean paused;

	public PetHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(1000, 0);
			// Robolectric's player schedules a looping clip's next end twice as it restarts (in
			// doStart and again after the event), so the ends double with each loop and flood the
			// main looper. Run after the restart, this drops both, and the one scheduled after the
			// event stays. A clip that plays once ends as before.
			clip.scheduleEventAtOffset(1000, (player, shadow) -> {
				if (player.isLooping())
					shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
			});
			return clip;
		});
		latest = this;
		controller = Robolectric.buildActivity(PetActivity.class).create().start().resume().visible();
		controller.windowFocusChanged(true);
		surface().create();
	}

	/**
	 * Starts a new game with the pet hatched in the location, changes it, and starts again from the
	 * save; closes the messages that greet it and wakes it if it sleeps.
	 */
	public static PetHost startHatchedIn(Location location, Consumer<PetEventManager> change) {
		PetHost host = new PetHost();
		host.run(1000);
		PetEventManager game = PetEventManager.getInstance();
		game.getGrowthBean().setGrowthState(GrowthStates.GROW5);
		game.getGrowthBean().setTutorial_greeting(false);
		game.onSceneChangeEvent(location);
		change.accept(game);
		host.pause();
		host = new PetHost();
		host.run(1500);
		host.closeMessages();
		host.wake();
		return host;
	}

	/**
	 * For an @After: pauses the game that a failed test left running (PetEventManager is a static
	 * singleton, so it would run on into the next test) and restores the time zone.
	 */
	public static void tearDown() {
		if (latest != null && !latest.paused && PetEventManager.getInstance() != null)
			latest.pause();
		latest = null;
		if (savedZone != null)
			TimeZone.setDefault(savedZone);
		savedZone = null;
	}

	/** For a @Rule: each test plays at noon, when the pet is awake, and {@link #tearDown()} follows it. */
	public static TestRule atNoon() {
		return new ExternalResource() {
			@Override
			protected void before() {
				setLocalHour(12);
			}

			@Override
			protected void after() {
				tearDown();
			}
		};
	}

	/** Plays in a time zone where it is now that hour (the sun, the moon and the pet's sleep follow the clock). */
	public static void setLocalHour(int hour) {
		if (savedZone == null)
			savedZone = TimeZone.getDefault();
		int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		if (offset > 12)
			offset -= 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	/** Reads a field that the game keeps to itself, looking in the superclasses too. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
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

	/** Runs the game until the condition holds, for at most that many milliseconds; tells whether it holds. */
	public boolean runUntil(long millis, BooleanSupplier condition) {
		for (long t = 0; t < millis; t += 100) {
			if (condition.getAsBoolean())
				return true;
			run(100);
		}
		return condition.getAsBoolean();
	}

	/** Presses at the first point, moves in small steps through the others and lets go at the last. */
	public void drag(float... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		run(100);
		for (int p = 2; p < xy.length; p += 2) {
			for (int i = 1; i <= 4; i++) {
				touch(MotionEvent.ACTION_MOVE, xy[p - 2] + (xy[p] - xy[p - 2]) * i / 4, xy[p - 1] + (xy[p + 1] - xy[p - 1]) * i / 4);
				run(100);
			}
		}
		run(300);
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		run(200);
	}

	public PetManager pet() {
		return field(view(), "petManager");
	}

	/** At night the pet sleeps; a tap on it wakes it, as it would for a player. */
	public void wake() {
		PetManager pet = pet();
		if (pet.isSleeping()) {
			tap(pet.xCoordinate + pet.petBitmap.getWidth() / 2f, pet.yCoordinate + pet.petBitmap.getHeight() / 2f);
			run(300);
		}
	}

	/** Whether the game's message dialog shows a message. */
	public boolean isMessageShown() {
		return "SHOWN".equals(String.valueOf((Object) field(field(view(), "messageDialog"), "animateState")));
	}

	/** Closes the message that shows, if one does, with its button. */
	public void closeMessage() {
		if (isMessageShown()) {
			tap(430, 25);
			run(300);
		}
	}

	/** Closes the message dialogs that show within a few seconds. */
	public void closeMessages() {
		for (int i = 0; i < 8; i++) {
			run(400);
			closeMessage();
		}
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
		pause();
		paused = false;
		controller.resume();
		controller.windowFocusChanged(true);
		surface().create();
	}

	/**
	 * Pauses the activity, which saves the game on a thread of its own (ModelManager's), and waits
	 * for that save, so that a start right after loads it.
	 */
	public void pause() {
		controller.pause();
		paused = true;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(ModelManager.class.getName() + "$")) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
