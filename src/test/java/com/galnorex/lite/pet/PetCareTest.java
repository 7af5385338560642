/*
 * Exercises pet care: feeding with fruit, washing with rain, aloe and tornado, poops and coin
 * poops, sickness and its cures, and looks changed by potions. Each test hatches the pet in the
 * meadow through hatchedPetInMeadow, which saves with a pause and starts again, then acts as a
 * player would by touch through feedByTouch, pourOnPet and gesture, or calls the event manager
 * directly. Touch helpers call clearOfPet first, which waits for the pet to move off the touch
 * point or drags it aside, and items spawned on the ground are placed on the side away from the
 * pet. The noon rule keeps the pet awake.
 */
package com.galnorex.lite.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.GrowthBean.ANTENNA_TYPE;
import com.galnorex.lite.pet.model.GrowthBean.EYE_TYPE;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.GrowthBean.HygieneStates;
import com.galnorex.lite.pet.model.HealthBean;
import com.galnorex.lite.pet.model.HealthBean.SickTypes;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.model.TimeTable;
import com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.PotionBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.model.items.resources.PotionResources.POTION_TYPE;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Feeding, bathing, poops, sickness and potions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetCareTest {

	/** Each test plays at noon, when the pet is awake, and a game it leaves running is paused. */
	@Rule
	public final TestRule noon = PetHost.atNoon();

	/** Starts a game, hatches the pet in the meadow, and starts again so that the meadow scene is drawn. */
	private PetHost hatchedPetInMeadow() {
		// The empty runnable adds nothing before the save.
		return hatchedPetInMeadow(() -> { });
	}

	/**
	 * Runs the first tick as a grown pet in the meadow with the greeting off, then clears the
	 * other tutorials so no pop-up covers the next session's scene.
	 */
	private PetHost hatchedPetInMeadow(Runnable beforeSave) {
		PetHost host = started(new PetHost());
		PetEventManager game = PetEventManager.getInstance();
		GrowthBean pet = game.getGrowthBean();
		pet.setGrowthState(GrowthStates.GROW1);
		pet.setTutorial_greeting(false);
		game.onSceneChangeEvent(Location.MEADOW);
		// the first tick of a hatched pet plants the meadow and thanks the player
		host.run(2500);
		// no tutorial pop-ups over the scene in the next session
		pet.setTutorial_inventory(false);
		pet.setTutorial_pooping(false);
		pet.setTutorial_bathing(false);
		pet.setTutorial_sickness(false);
		// Runs just before the save, so a value it sets, such as a dirty level or the last pooped
		// day, is what the restarted game loads.
		beforeSave.run();
		return restart(host);
	}

	/** Pauses the game, which saves it, and starts it again. */
	private PetHost restart(PetHost host) {
		// The pause saves; the new host loads that save, and the extra second lets the meadow be
		// drawn.
		host.pause();
		host = started(new PetHost());
		host.run(1000);
		return host;
	}

	/** Runs the game until its clock has started. */
	private PetHost started(PetHost host) {
		// Fails the test if the game's clock has not started within 10 s.
		assertTrue(host.runUntil(10000, () -> PetEventManager.getInstance().isRunning()));
		return host;
	}

	@Test
	public void pluckedFruitFeedsAHungryPetAndAFullPetRefuses() {
		PetHost host = hatchedPetInMeadow();
		PetEventManager game = PetEventManager.getInstance();
		GrowthBean growth = game.getGrowthBean();
		PlantBean plant = null;
		// Takes the last meadow plant in the list, skipping empty slots.
		for (int i = 0; i < game.plantBeans.size(); i++)
			if (game.plantBeans.get(i) != null && game.plantBeans.get(i).location == Location.MEADOW)
				plant = game.plantBeans.get(i);
		// rain on the sprout makes it bear fruit
		game.onPlantWateredEvent(plant);
		host.run(4500);
		assertEquals(PlantBean.PlantStates.PLUCKABLE, plant.getPlantState());

		// One fruit raises hunger by one, from -3 to -2; the plucked fruit leaves plantBeans, and
		// three meadow plants remain after.
		growth.setHungerLevel(-3);
		feedByTouch(host, plant);
		assertEquals(-2, growth.getHungerLevel());
		assertFalse(holds(game.plantBeans, plant));
		assertEquals(3, meadowPlants(game));

		// A full pet refuses: hunger stays 0, and the fruit stays in plantBeans in its DROPPED
		// state.
		growth.setHungerLevelFull();
		PlantBean fruit = dropFruit(host, FruitStates.MANGOSTEEN);
		feedByTouch(host, fruit);
		assertEquals(0, growth.getHungerLevel());
		assertTrue(holds(game.plantBeans, fruit));
		assertEquals(PlantBean.PlantStates.DROPPED, fruit.getPlantState());
		host.pause();
	}

	private static int meadowPlants(PetEventManager game) {
		int count = 0;
		for (int i = 0; i < game.plantBeans.size(); i++)
			if (game.plantBeans.get(i) != null && game.plantBeans.get(i).location == Location.MEADOW)
				count++;
		return count;
	}

	@Test
	public void specialFruitsDirtyOrCureThePet() {
		PetHost host = hatchedPetInMeadow();
		GrowthBean growth = PetEventManager.getInstance().getGrowthBean();
		// The skunk fruit feeds, -6 to -5, and dirties, 0 to -1, which makes the pet DIRTY.
		growth.setHungerLevel(-6);
		growth.setDirtyLevel(0);
		feedByTouch(host, dropFruit(host, FruitStates.SKUNK));
		assertEquals(-5, growth.getHungerLevel());
		assertEquals(-1, growth.getDirtyLevel());
		assertEquals(HygieneStates.DIRTY, growth.getHygieneState());

		// The sickness is dated now; the blow fruit cures it and sets hunger to 0 from -5.
		growth.getHealthBean().setSickType(SickTypes.SQUIRREL);
		growth.getHealthBean().setSickDay(System.currentTimeMillis());
		feedByTouch(host, dropFruit(host, FruitStates.FURDIBURBIA_BLOW));
		assertEquals(0, growth.getHungerLevel());
		assertEquals(SickTypes.NONE, growth.getHealthBean().getSickType());
		host.pause();
	}

	@Test
	public void rainDrenchesAloeScrubsAndTheTornadoDries() {
		PetHost host = hatchedPetInMeadow();
		PetEventManager game = PetEventManager.getInstance();
		GrowthBean growth = game.getGrowthBean();
		growth.setDirtyLevel(-2);
		growth.setHygieneState(HygieneStates.DIRTY);
		// The tornado cannot be summoned while the pet is dirty and dry; a drench makes it WET and
		// summonable.
		assertFalse(game.isTornadoSummonable());

		game.onDrenchPetEvent();
		assertEquals(HygieneStates.WET, growth.getHygieneState());
		assertTrue(game.isTornadoSummonable());
		// Ten scrubs of 1 lift the dirt one level, -2 to -1, and ten more bring it to 0.
		for (int i = 0; i < 10; i++)
			game.onScrubPetWithAloe(1);
		assertEquals(-1, growth.getDirtyLevel());
		for (int i = 0; i < 10; i++)
			game.onScrubPetWithAloe(1);
		assertEquals(0, growth.getDirtyLevel());

		// The tornado dries the pet; a cloud cannot be summoned right after it, but can be 5.5 s
		// later.
		game.onTornadoOnPetEvent();
		assertEquals(HygieneStates.DRIED, growth.getHygieneState());
		assertEquals(0, growth.getDirtyLevel());
		assertFalse(game.isCloudOnPetSummonable());
		host.run(5500);
		assertTrue(game.isCloudOnPetSummonable());
		host.pause();
	}

	@Test
	public void aPetLeftWetCatchesAColdAndKeepsItsDirt() {
		// Dirt -2 is saved; the pet is then drenched and scrubbed to 0 but not dried. After the
		// restart it has the bathing sickness, and its dirt is the saved -2, not the 0 it was
		// scrubbed to.
		PetHost host = hatchedPetInMeadow(() -> PetEventManager.getInstance().getGrowthBean().setDirtyLevel(-2));
		PetEventManager game = PetEventManager.getInstance();
		game.onDrenchPetEvent();
		for (int i = 0; i < 20; i++)
			game.onScrubPetWithAloe(1);
		assertEquals(0, game.getGrowthBean().getDirtyLevel());

		host = restart(host);
		GrowthBean growth = PetEventManager.getInstance().getGrowthBean();
		assertEquals(SickTypes.BATHING, growth.getHealthBean().getSickType());
		assertEquals(-2, growth.getDirtyLevel());
		host.pause();
	}

	@Test
	public void theDailyDirtyTimeMakesThePetOneLevelDirtier() {
		PetHost host = hatchedPetInMeadow();
		PetEventManager game = PetEventManager.getInstance();
		GrowthBean growth = game.getGrowthBean();
		// Waits while the seconds are past 55, so the dirty time set next and the tick that checks
		// it fall in the same minute.
		while (Calendar.getInstance().get(Calendar.SECOND) > 55)
			host.run(500);
		growth.setDirtyLevel(0);
		TimeTable.getInstance().setDirtyTime(Calendar.getInstance());
		// the clock checks hunger and dirt on every sixtieth tick; the next one is that tick
		SunMoonCycleBean cycle = game.getSunMoonCycleBean();
		// Rounds the tick index up to one before the next multiple of 60: index 125 gives (125 /
		// 60 + 1) * 60 - 1 = 179, so the next tick is 180.
		cycle.setIndex((cycle.getIndex() / 60 + 1) * 60 - 1);
		host.run(1500);
		assertEquals(-1, growth.getDirtyLevel());
		assertEquals(HygieneStates.DIRTY, growth.getHygieneState());
		host.pause();
	}

	@Test
	public void poopsPileUpOverDaysAndAreFlungAwayAndACoinPoopPays() {
		// The last pooped day is set two days back, 2 * 86400000 ms, before the save.
		PetHost host = hatchedPetInMeadow(() -> PoopBean.setLastPoopedDay(System.currentTimeMillis() - 2 * 86400000L));
		PetEventManager game = PetEventManager.getInstance();
		host.run(500);
		PoopBean coin = null;
		PoopBean poop = null;
		List<PoopBean> pooped = meadowPoops(game);
		for (PoopBean bean : pooped)
			if (bean.getPoopImage().isCurrency)
				coin = bean;
			else
				poop = bean;
		// Three poops appear, one of them the currency poop; coin and poop keep the last of each
		// kind found.
		assertEquals(3, pooped.size());
		assertEquals(PoopImages.CURRENCY_POOP_0, coin.getPoopImage());

		CurrencyBalanceManager premium = game.getCurrencyManager().getPremiumCredisBalanceManager();
		long balance = premium.getBalance();
		// Tapping the coin poop pays its value into the premium balance and removes it from
		// poopBeans.
		clearOfPet(host, coin.x + 5, coin.y + 5);
		host.touch(MotionEvent.ACTION_DOWN, coin.x + 5, coin.y + 5);
		host.touch(MotionEvent.ACTION_UP, coin.x + 5, coin.y + 5);
		host.run(2000);
		assertEquals(balance + PoopImages.CURRENCY_POOP_0.getValue(), premium.getBalance());
		assertFalse(holds(game.poopBeans, coin));

		// one poop is picked up and flung off the screen
		float x = poop.x + 5;
		float y = poop.y + 5;
		clearOfPet(host, x, y);
		// Picks the poop up and moves it 30 px right and 20 px up per step, lifting at +90, -60;
		// one meadow poop is left.
		gesture(host, x, y, x + 30, y - 20, x + 60, y - 40, x + 90, y - 60);
		host.run(1500);
		assertEquals(1, meadowPoops(game).size());
		host.pause();
	}

	private static List<PoopBean> meadowPoops(PetEventManager game) {
		List<PoopBean> poops = new ArrayList<>();
		for (int i = 0; i < game.poopBeans.size(); i++) {
			PoopBean bean = game.poopBeans.get(i);
			if (bean != null && bean.location == Location.MEADOW && bean.getPoopState() == PoopBean.PoopStates.POOPED)
				poops.add(bean);
		}
		return poops;
	}

	@Test
	public void aSickPetIsHealedOnlyByTheMatchingRemedy() {
		PetHost host = hatchedPetInMeadow();
		PetEventManager game = PetEventManager.getInstance();
		HealthBean health = game.getGrowthBean().getHealthBean();
		game.getGrowthBean().setHungerLevel(-3);
		// The squirrel fruit makes the pet sick; the cold remedy leaves that sickness, and the
		// food-poisoning remedy cures it.
		feedByTouch(host, dropFruit(host, FruitStates.SQUIRREL));
		assertEquals(SickTypes.SQUIRREL, health.getSickType());

		pourOnPet(host, POTION_TYPE.COLD_REMEDY);
		assertEquals(SickTypes.SQUIRREL, health.getSickType());
		pourOnPet(host, POTION_TYPE.FOOD_POISONING_REMEDY);
		assertEquals(SickTypes.NONE, health.getSickType());
		host.pause();
	}

	@Test
	public void colourEyeAndAntennaPotionsChangeThePet() {
		PetHost host = hatchedPetInMeadow();
		GrowthBean growth = PetEventManager.getInstance().getGrowthBean();
		pourOnPet(host, POTION_TYPE.COLOR_MOD_GREEN);
		// Each potion is poured on the pet and its effect read at once: colour, then eye type,
		// then antenna.
		assertEquals(0x002500, growth.getColor());
		pourOnPet(host, POTION_TYPE.EYE_MOD_0);
		assertEquals(EYE_TYPE.CYCLOPS, growth.getEyeType());
		pourOnPet(host, POTION_TYPE.ANTENNA_MOD_0);
		assertEquals(ANTENNA_TYPE.SPIKY, growth.getAntennaType());
		host.pause();
	}

	/** Puts a potion on the meadow's ground, picks it up and holds it over the pet, as a player does. */
	private void pourOnPet(PetHost host, POTION_TYPE type) {
		PetEventManager game = PetEventManager.getInstance();
		// Spawned at y 230 on the side away from the pet; spawnItem is taken to append to
		// potionBeans, so the new potion is the last entry.
		game.spawnItem(type, Location.MEADOW, awayFromPet(host), 230, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
		PotionBean potion = game.potionBeans.get(game.potionBeans.size() - 1);
		host.run(500);
		PetManager pet = ReflectionHelpers.getField(host.view(), "petManager");
		// The touch area is at least the minimum touch size. The finger x is the pet's centre plus
		// that width less half the bitmap: a 40 px bottle with a 60 px minimum gives the pet's
		// centre + 40.
		float width = Math.max(potion.bitmap.getWidth(), PetView.MIN_TOUCH_WIDTH);
		float height = Math.max(potion.bitmap.getHeight(), PetView.MIN_TOUCH_HEIGHT);
		float x = pet.xCoordinate + pet.petBitmap.getWidth() / 2f + width - potion.bitmap.getWidth() / 2f;
		float y = pet.yCoordinate + height / 2;
		clearOfPet(host, potion.x + 5, potion.y + 5);
		// then the bottle is tossed off the screen
		gesture(host, potion.x + 5, potion.y + 5, x, y, x + 100, y - 100, x + 200, y - 200);
		host.run(500);
	}

	/** Touches down at the first point, moves through the others and lifts at the last, 20 ms apart. */
	private void gesture(PetHost host, float... points) {
		long start = SystemClock.uptimeMillis();
		// points holds x, y pairs; 8 floats give 4 events, down, move, move and up, 20 ms apart.
		// With one pair only a down is sent, since the first index is always a down.
		int last = points.length / 2 - 1;
		for (int i = 0; i <= last; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(start, start + i * 20, action, points[2 * i], points[2 * i + 1], 0);
			host.view().dispatchTouchEvent(event);
			// The event is recycled once dispatched.
			event.recycle();
		}
	}

	/** Puts a fallen fruit on the meadow's ground and lets the view draw it. */
	private PlantBean dropFruit(PetHost host, FruitStates type) {
		PetEventManager game = PetEventManager.getInstance();
		game.spawnItem(type, Location.MEADOW, awayFromPet(host), 230, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
		// The spawned fruit is taken as the last entry in plantBeans.
		PlantBean fruit = game.plantBeans.get(game.plantBeans.size() - 1);
		host.run(500);
		// A bitmap set within 500 ms shows the view has loaded the fruit.
		assertTrue(fruit.bitmap != null);
		return fruit;
	}

	/** Picks the fruit from its stem or the ground and drags it onto the pet, as a player does. */
	private void feedByTouch(PetHost host, PlantBean fruit) {
		PetManager pet = ReflectionHelpers.getField(host.view(), "petManager");
		// A pluckable fruit hangs on its stem, so the touch adds the stem offsets; a fruit on the
		// ground is touched at its own corner.
		boolean onStem = fruit.getPlantState() == PlantBean.PlantStates.PLUCKABLE;
		float x = fruit.x + (onStem ? fruit.stemXCoordinate : 0) + 5;
		float y = fruit.y + (onStem ? fruit.stemYCoordinate : 0) + 5;
		clearOfPet(host, x, y);
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		// The down alone plucks the fruit.
		assertEquals(PlantBean.PlantStates.PLUCKED, fruit.getPlantState());
		float width = Math.max(fruit.bitmap.getWidth(), PetView.MIN_TOUCH_WIDTH);
		// Moves to the pet's bounds centre plus half the touch width, at half the pet's height,
		// then lifts at (10, 10), not over the pet.
		host.touch(MotionEvent.ACTION_MOVE, pet.petBoundsLeft + pet.petBoundsWidth / 2 + width / 2,
				pet.yCoordinate + pet.petBitmap.getHeight() / 2f);
		host.touch(MotionEvent.ACTION_UP, 10, 10);
		host.run(300);
	}

	/** An x on the half of the meadow where the pet is not. */
	private float awayFromPet(PetHost host) {
		PetManager pet = ReflectionHelpers.getField(host.view(), "petManager");
		// Compares the pet's centre with 240, the middle of the 480 px scene: a pet on the left
		// gives x 380, otherwise 40.
		return pet.xCoordinate + pet.petBitmap.getWidth() / 2f < 240 ? 380 : 40;
	}

	/** Waits, as a player would, until the pet no longer stands where the player wants to touch, or carries it aside. */
	private void clearOfPet(PetHost host, float x, float y) {
		PetManager pet = ReflectionHelpers.getField(host.view(), "petManager");
		for (int i = 0; i < 30; i++) {
			float w = pet.petBitmap.getWidth();
			float h = pet.petBitmap.getHeight();
			// Returns once the point is outside a box around the pet that runs from x - w / 2 - 10
			// to x + 1.5w + 10, and likewise for y.
			if (x < pet.xCoordinate - w / 2 - 10 || x > pet.xCoordinate + 1.5f * w + 10
					|| y < pet.yCoordinate - h / 2 - 10 || y > pet.yCoordinate + 1.5f * h + 10)
				return;
			// After about 2 s of waiting, the pet is dragged to the other side, to x 400 or 80.
			// After 30 rounds the method returns even if the pet is still in the way.
			if (i == 20) {
				float xPet = pet.xCoordinate + w / 2;
				float yPet = pet.yCoordinate + h / 2;
				float xAside = x < 240 ? 400 : 80;
				host.touch(MotionEvent.ACTION_DOWN, xPet, yPet);
				host.run(100);
				host.touch(MotionEvent.ACTION_MOVE, xAside, yPet);
				host.run(100);
				host.touch(MotionEvent.ACTION_UP, xAside, yPet);
			}
			host.run(100);
		}
	}

	/**
	 * Compares by identity, so only that exact bean counts, not an equal one.
	 */
	private static <T> boolean holds(SafeArray<T> items, T item) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) == item)
				return true;
		return false;
	}
}





