/*
 * Tests the pet's life cycle through PetHost: a new game, the egg cracking and hatching, sleep at
 * night, and growth over time. Most tests begin with startInMeadow, which saves the game in the
 * meadow and loads it again, so they start from a loaded save and not from the intro. Each test
 * then acts through touches, menu clicks, direct PetEventManager calls or a direct database edit,
 * and checks both GrowthBean and the drawn PetManager. A test that finishes pauses its host so the
 * save thread ends; the @After pauses any game a failed test left running.
 */
package com.galnorex.lite.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetGrowthManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.DatabaseManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.GrowthBean.HatchActions;
import com.galnorex.lite.pet.view.pet.PetManager;
import com.galnorex.pet.model.StorageResources.TableKeys1;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Reset, hatching, sleep and growth. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetLifeTest {

	/**
	 * PetEventManager is a static singleton, so without this a failed test's game and its shifted
	 * time zone would carry into the next test.
	 */
	@After
	public void tearDown() {
		PetHost.tearDown();
	}

	/** Starts a game that is already past the intro, in the meadow by the hut. */
	private static PetHost startInMeadow() {
		PetHost host = started(new PetHost());
		// Only the scene changes here; the pause and resume that follow save it and load it back.
		PetEventManager.getInstance().onSceneChangeEvent(Location.MEADOW);
		host.pauseAndResume();
		started(host);
		host.closeMessages();
		return host;
	}

	/** Runs the game until it has loaded and drawn its scene. */
	private static PetHost started(PetHost host) {
		// The null check comes first because the singleton may not exist yet. The result is
		// ignored, so a game that never starts shows up in the test's later assertions.
		host.runUntil(8000, () -> PetEventManager.getInstance() != null && PetEventManager.getInstance().isRunning()
				&& ReflectionHelpers.getField(host.view(), "currentScene") != null);
		// Extra time lets the loaded scene draw some frames before the test touches it.
		host.run(500);
		return host;
	}

	/** Picks the pet up, carries it to (toX, toY) and lets go. */
	private static void dragPet(PetHost host, float toX, float toY) {
		PetManager pet = host.pet();
		// The press starts at the centre of the pet's bitmap so that it lands on the pet.
		host.drag(pet.xCoordinate + pet.petBitmap.getWidth() / 2f, pet.yCoordinate + pet.petBitmap.getHeight() / 2f, toX, toY);
	}

	@Test
	public void resetFromSettingsStartsANewGame() {
		PetHost host = startInMeadow();
		PetEventManager game = PetEventManager.getInstance();
		// The balance is read before the 40 extra credits, so the later check shows that the reset
		// dropped them.
		long startCredits = game.getCurrencyManager().getCreditsBalanceManager().getBalance();
		game.getCurrencyManager().getCreditsBalanceManager().incrementBalance(40);

		// The cast picks the Activity overload of shadowOf, which has clickMenuItem.
		shadowOf((android.app.Activity) host.activity()).clickMenuItem(R.id.menuSettings);
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.settingsReset).performClick();
		host.run(100);
		assertFalse(settings.isShowing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(500);
		assertEquals(host.activity().getString(R.string.resetToast), ShadowToast.getTextOfLatestToast());

		// The reset is checked after a save and reload, so the values come from storage, not from
		// memory.
		host.pauseAndResume();
		started(host);
		game = PetEventManager.getInstance();
		assertEquals(Location.INTRO, game.getCurrentLocation());
		assertEquals(GrowthStates.EGG, game.getGrowthBean().getGrowthState());
		assertEquals(startCredits, game.getCurrencyManager().getCreditsBalanceManager().getBalance());
		host.pause();
	}

	@Test
	public void eggDroppedSatOnAndRockedCracksThenHatches() {
		PetHost host = startInMeadow();
		PetEventManager game = PetEventManager.getInstance();
		GrowthBean growth = game.getGrowthBean();
		assertEquals(GrowthStates.EGG, growth.getGrowthState());

		// Dropped from high up, again and again: the egg cracks, then moves on.
		for (int i = 0; i < 8 && growth.getGrowthState() == GrowthStates.EGG; i++)
			dragPet(host, 240, 40);
		// The loop stops at the first stage change, and at most eight drops are allowed for it.
		assertEquals(GrowthStates.CRACK1, growth.getGrowthState());
		assertEquals(1, growth.getNumberOfBottomCracks());
		assertEquals(GrowthStates.CRACK1, host.pet().currentGrowthState);
		// The same action twice in a row does not count.
		for (int i = 0; i < 12; i++)
			game.onEggDropped();
		// Twelve drops in a row leave the stage at CRACK1.
		assertEquals(GrowthStates.CRACK1, growth.getGrowthState());

		// The chicken is taken from the hut roof and set on the egg: a crack, then the next stage.
		Object scene = ReflectionHelpers.getField(host.view(), "currentScene");
		Object shelter = ReflectionHelpers.getField(scene, "shelterManager");
		Object chicken = ReflectionHelpers.getField(scene, "chickenMamaManager");
		Bitmap chickenBitmap = ReflectionHelpers.getField(chicken, "chickenDrawable");
		// The chicken's coordinates are relative to the hut, so the hut's position is added. The
		// press is at the chicken's horizontal centre, two pixels above its bottom edge.
		float x = ReflectionHelpers.<Float>getField(shelter, "hutX") + ReflectionHelpers.<Float>getField(chicken, "xCoordinate") + chickenBitmap.getWidth() / 2f;
		float y = ReflectionHelpers.<Float>getField(shelter, "hutY") + ReflectionHelpers.<Float>getField(chicken, "yCoordinate") + chickenBitmap.getHeight() - 2;
		PetManager egg = host.pet();
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		// The release point is half a chicken width right of the egg's centre.
		float onEggX = egg.xCoordinate + egg.petBitmap.getWidth() / 2f + chickenBitmap.getWidth() / 2f;
		float onEggY = egg.yCoordinate + egg.petBitmap.getHeight() / 2f;
		host.touch(MotionEvent.ACTION_MOVE, onEggX, onEggY);
		host.touch(MotionEvent.ACTION_UP, onEggX, onEggY);
		// The cracks are counted after the first wait, while the stage is still CRACK1; the stage
		// reaches CRACK2 only after the second.
		host.run(4500);
		assertTrue(growth.getNumberOfBottomCracks() > 1);
		assertEquals(GrowthStates.CRACK1, growth.getGrowthState());
		host.run(4500);
		assertEquals(GrowthStates.CRACK2, growth.getGrowthState());

		// Rocking and dropping by turns, as the tilt and the touches report them, until it hatches.
		for (int step = 0; step < 6; step++) {
			// Each step repeats the action opposite to the last one recorded, up to twelve times,
			// until the recorded action changes; six steps alternate rock and drop.
			HatchActions last = growth.getHatchAction();
			for (int i = 0; i < 12 && growth.getHatchAction() == last; i++) {
				if (last == HatchActions.DROP)
					game.onEggRocked();
				else
					game.onEggDropped();
			}
		}
		// After hatching, the pet has four bottom cracks and GROW0, and the drawn pet follows
		// within 300 ms.
		assertEquals(4, growth.getNumberOfBottomCracks());
		assertTrue(growth.isHatched());
		assertEquals(GrowthStates.GROW0, growth.getGrowthState());
		host.run(300);
		assertEquals(GrowthStates.GROW0, host.pet().currentGrowthState);
		host.pause();
	}

	@Test
	public void atNightThePetSleepsInItsBed() {
		// One in the morning is sleep time; checking it before the start makes a wrong clock fail
		// here.
		PetHost.setLocalHour(1);
		assertTrue(GrowthBean.isSleepTime());

		PetHost host = startInMeadow();
		// The hatched stage is set and then saved and loaded, so the pet comes back asleep.
		PetEventManager.getInstance().getGrowthBean().setGrowthState(GrowthStates.GROW0);
		host.pauseAndResume();
		started(host);
		host.closeMessages();
		PetManager pet = host.pet();
		assertTrue(pet.isSleeping());

		// A touch wakes the pet; it is carried to the hut and put down at its window.
		dragPet(host, pet.xCoordinate + 5, pet.yCoordinate + 5);
		assertFalse(pet.isSleeping());
		Object shelter = ReflectionHelpers.getField(ReflectionHelpers.getField(host.view(), "currentScene"), "shelterManager");
		// Twenty pixels in from the hut's corner puts the drop on the hut.
		float hutX = ReflectionHelpers.<Float>getField(shelter, "hutX") + 20;
		float hutY = ReflectionHelpers.<Float>getField(shelter, "hutY") + 20;
		dragPet(host, hutX, hutY);
		assertEquals(Location.INSIDE_HOUSE, PetEventManager.getInstance().getGrowthBean().petLocation);
		assertTrue(pet.isSleeping());

		// A long press on the hut zooms into the house, where the pet lies asleep in its bed.
		host.touch(MotionEvent.ACTION_DOWN, hutX, hutY);
		// Holding for 1200 ms makes this a long press, not a tap.
		host.run(1200);
		host.touch(MotionEvent.ACTION_UP, hutX, hutY);
		host.run(2500);
		assertEquals(Location.INSIDE_HOUSE, PetEventManager.getInstance().getCurrentLocation());
		Object bed = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(host.view(), "currentScene"), "shelterInsideManager"), "bedManager");
		assertTrue(ReflectionHelpers.<Boolean>getField(bed, "isPetInBed"));
		assertTrue(pet.isSleeping());
		host.pause();
	}

	@Test
	public void petGrowsOverTimeAndWhileAwayAndTheFountainMakesItYounger() {
		PetHost host = startInMeadow();
		GrowthBean growth = PetEventManager.getInstance().getGrowthBean();
		growth.setGrowthState(GrowthStates.GROW0);
		growth.setIndex(GrowthStates.GROW0.getMaximum() - 2);
		host.run(3500);
		assertEquals(GrowthStates.GROW1, growth.getGrowthState());
		assertEquals(GrowthStates.GROW1, host.pet().currentGrowthState);
		host.pause();

		// A day and an hour pass before the next start: the pet grows one stage on loading.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DatabaseManager.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues values = new ContentValues();
		// The last viewed date moves back by the GROW1 maximum plus an hour, in milliseconds. The
		// row key is the enum's ordinal as a string, and exactly one row must match.
		values.put("numericalValue", Calendar.getInstance().getTimeInMillis() - (GrowthStates.GROW1.getMaximum() + 3600) * 1000L);
		assertEquals(1, db.update("userAndFurdiburb", values, "key = ?",
				new String[] { Integer.toString(TableKeys1.LAST_VIEWED_DATE.ordinal()) }));
		db.close();
		// The new host loads the back-dated save, and the game adds growth for the time away.
		host = new PetHost();
		started(host);
		PetEventManager game = PetEventManager.getInstance();
		growth = game.getGrowthBean();
		assertEquals(GrowthStates.GROW2, growth.getGrowthState());

		// The fountain of youth, as the star game reports it: one stage younger, never below GROW0.
		game.onGrowYoungerRequested();
		assertEquals(GrowthStates.GROW1, growth.getGrowthState());
		// Growing younger puts the index back to the start of the new stage.
		assertEquals(0, growth.getIndex());
		game.onGrowYoungerRequested();
		// From GROW1, the first call gives GROW0 and the second leaves it there.
		game.onGrowYoungerRequested();
		assertEquals(GrowthStates.GROW0, growth.getGrowthState());
		host.pause();
	}

	@Test
	public void hungerWhileAwayCountsTheWholeDayBetweenWhateverTheSecondOfFeeding() {
		// At noon, the two days back and the day between are whole calendar days in the test's
		// zone.
		PetHost.setLocalHour(12);
		PetGrowthManager growth = new PetGrowthManager();
		// Fed two days ago after dinner: the day in between costs a whole day's hunger.
		Calendar fed = Calendar.getInstance();
		fed.add(Calendar.DAY_OF_MONTH, -2);
		fed.set(Calendar.HOUR_OF_DAY, 23);
		fed.set(Calendar.MINUTE, 59);
		fed.set(Calendar.SECOND, 0);
		// A feeding at 23:59:00 two days ago leaves the whole of yesterday between it and now.
		fed.set(Calendar.MILLISECOND, 0);
		int fedOnTheMinute = growth.calculateHunger(fed.getTimeInMillis());
		// The day between costs at least nine hunger points.
		assertTrue(fedOnTheMinute <= -9);
		fed.set(Calendar.SECOND, 59);
		fed.set(Calendar.MILLISECOND, 999);
		// The last second of that minute, down to the millisecond, must give the same hunger.
		assertEquals(fedOnTheMinute, growth.calculateHunger(fed.getTimeInMillis()));
	}
}
