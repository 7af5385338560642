/*
 * Plays the running game through PetHost touches and taps, and reads its internal state by
 * reflection through PetHost.field to check the inventory, the grocery shop, the machine,
 * rain-grown plants, the groundhog and the premium plant mound. Each test starts a hatched pet in
 * one location and seeds items through a lambda that receives the game. It then touches screen
 * points worked out from the positions and bitmap sizes of game objects and waits with run or
 * runUntil for the game thread to react. The drag helpers first move the pet aside when the drag
 * starts over it. The clouds' finger point is worked out from the cloud that was actually picked
 * up.
 */
package com.galnorex.lite.pet;

import static com.galnorex.lite.pet.PetHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.control.PremiumPlantController;
import com.galnorex.lite.pet.control.util.SafeArray;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.ItemBean.ITEM_DRAW_STATE;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.PlantBean.PlantStates;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.model.items.resources.HouseResources.RUG_TYPE;
import com.galnorex.lite.pet.model.items.resources.PlantResources.FruitStates;
import com.galnorex.lite.pet.model.items.resources.PoopResources.PoopImages;
import com.galnorex.lite.pet.view.PetView;
import com.galnorex.lite.pet.view.components.AnimationDrawable;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.components.ScalingButton;
import com.galnorex.lite.pet.view.components.ScalingDrawable;
import com.galnorex.lite.pet.view.components.ToggleButton;
import com.galnorex.lite.pet.view.environment.MachineManager;
import com.galnorex.lite.pet.view.environment.OutsideGroceryShopManager;
import com.galnorex.lite.pet.view.environment.objects.VaporizerManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneManager;
import com.galnorex.lite.pet.view.environment.sky.MeteorologyManager;
import com.galnorex.lite.pet.view.inventory.InventoryManager;
import com.galnorex.lite.pet.view.items.PlantManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Inventory, shops, recipes and plants. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsTest {

	/**
	 * Eleven fruits, enough to fill more than one inventory page, which the paging step needs.
	 */
	private static final FruitStates[] FRUITS = {FruitStates.STRAWBERRY, FruitStates.CHERRIES, FruitStates.EGGPLANT,
			FruitStates.HOTDOG, FruitStates.MANGOSTEEN, FruitStates.PUMPKIN, FruitStates.CHEESE, FruitStates.PINEAPPLE,
			FruitStates.BUTTERNUT_SQUASH, FruitStates.DRAGON_FRUIT, FruitStates.SQUIRREL};

	/** The pet sleeps at night; the tests play at noon. */
	@Before
	public void daytime() {
		PetHost.setLocalHour(12);
	}

	/**
	 * A test that failed before its own pause leaves the game running, and the machine keeps its
	 * power in a static field: either would leak into the next test.
	 */
	@After
	public void stopTheGameAndSwitchTheMachineOff() throws Exception {
		PetHost.tearDown();
		// Sets the static machineState back to its first enum constant by reflection, since the
		// field is not reachable otherwise.
		Field state = MachineManager.class.getDeclaredField("machineState");
		state.setAccessible(true);
		state.set(null, state.getType().getEnumConstants()[0]);
	}

	@Test
	public void longPressOpensTheInventoryWhichPagesAndDropsAnItem() {
		PetHost host = PetHost.startHatchedIn(Location.MEADOW, game -> {
			for (FruitStates fruit : FRUITS)
				game.onAcquiredItem(new PlantBean(fruit));
		});
		PetEventManager game = PetEventManager.getInstance();
		PetManager pet = field(host.view(), "petManager");
		InventoryManager inventory = field(host.view(), "inventoryManager");
		// The touch point is the pet's horizontal centre, 15 pixels below its top.
		float x = pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y = pet.yCoordinate + 15;
		// Down, a held second and up make a long press, which opens the inventory.
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.run(1000);
		host.touch(MotionEvent.ACTION_UP, x, y);
		host.run(500);
		assertTrue(inventory.isInventoryShowing());
		assertEquals(FRUITS.length, game.getInventoryItems().size());

		// visibleItemCount is the page size: one scroll right moves the first visible index from 0
		// to that count, for example 0 to n for a page of n items.
		int page = field(inventory, "visibleItemCount");
		host.tap((float) field(inventory, "xScrollRightBitmap") + 5, (float) field(inventory, "yScrollRightBitmap") + 5);
		host.run(300);
		assertEquals(page, (int) field(inventory, "visibleItemIndex"));

		// The item at index page is the first one on the second page, which the tap just inside
		// the first column and below the second row divider drops.
		ItemBean item = game.getInventoryItems().get(page);
		int meadowPlants = count(game, Location.MEADOW);
		float[] columns = field(inventory, "xVerticalDivider"), rows = field(inventory, "yHorizontalDivider");
		host.tap(columns[0] + 20, rows[1] + 20);
		host.run(1000);
		assertFalse(inventory.isInventoryShowing());
		// A dropped fruit becomes a plant in the meadow, so the meadow gains one plant and the
		// inventory loses one item.
		assertEquals(meadowPlants + 1, count(game, Location.MEADOW));
		assertEquals(FRUITS.length - 1, game.getInventoryItems().size());
		assertFalse(contains(game, item));
		host.pause();
	}

	@Test
	public void inTheShopTheKeeperTalksAndCreditsBuyAQuantityButNotTooMuch() {
		PetHost host = PetHost.startHatchedIn(Location.OUTSIDE_GROCERY_SHOP,
				game -> game.getCurrencyManager().getCreditsBalanceManager().incrementBalance(120));
		PetEventManager game = PetEventManager.getInstance();
		// A long press on the wagon's zoom point walks into the shop.
		host.touch(MotionEvent.ACTION_DOWN, OutsideGroceryShopManager.xWagonZoom, OutsideGroceryShopManager.yWagonZoom);
		host.run(1000);
		host.touch(MotionEvent.ACTION_UP, OutsideGroceryShopManager.xWagonZoom, OutsideGroceryShopManager.yWagonZoom);
		host.run(3000);
		assertEquals(Location.INSIDE_GROCERY_SHOP, ((SceneManager) field(host.view(), "currentScene")).sceneType);
		Object dialog = field(host.view(), "messageDialog");
		assertEquals(InfoMessages.GROCERY_CLERK_GREETING, field(dialog, "currentMessage"));
		// The same tap at (430, 25) follows each message before the next step, and the hidden
		// state checked later shows the dialog closed.
		host.tap(430, 25);
		host.run(1000);

		Object clerk = field(field(field(host.view(), "currentScene"), "shopManager"), "shopKeeperManager");
		float clerkX = field(clerk, "xBody"), clerkY = field(clerk, "yBody");
		Bitmap body = field(clerk, "bodyBitmap");
		host.tap(clerkX + body.getWidth() + 10, clerkY + 10);	// beside the clerk, who stays quiet
		host.run(1000);
		// The dialog's state is compared by name, so its enum type is not needed here.
		assertEquals("HIDDEN", String.valueOf((Object) field(dialog, "animateState")));
		host.tap(clerkX + body.getWidth() / 2f, clerkY + body.getHeight() / 2f);
		host.run(1000);
		assertEquals(InfoMessages.GROCERY_CLERK_MESSAGE_0, field(dialog, "currentMessage"));
		host.tap(430, 25);
		host.run(1000);

		Object shop = field(field(field(host.view(), "currentScene"), "shopManager"), "shopInventoryManager");
		Vector<ItemBean> shelf = field(shop, "itemBeans");
		ItemBean cherries = find(shelf, FruitStates.CHERRIES), cheese = find(shelf, FruitStates.CHEESE);
		host.tap(cherries.x + cherries.bitmap.getWidth() / 2f, cherries.y + cherries.bitmap.getHeight() / 2f);
		host.run(1000);
		assertEquals(cherries, field(field(dialog, "purchaseView"), "currentItem"));
		ScalingButton more = field(field(dialog, "purchaseView"), "moreButton");
		// The more button raises the quantity from one to two before the buy button is pressed.
		host.tap(more.getX() + more.getWidth() / 2f, more.getY() + more.getHeight() / 2f);
		ToggleButton buy = field(field(dialog, "purchaseView"), "purchaseButton");
		host.tap(buy.getX() + buy.getCurrentWidth() / 2f, buy.getY() + buy.getCurrentHeight() / 2f);
		host.run(1500);
		// The balance falls from 120 to 20, so the two cherries cost 100 together.
		assertEquals(20, game.getCurrencyManager().getCreditsBalanceManager().getBalance());
		assertEquals(2, find(game.getInventoryItems(), FruitStates.CHERRIES).quantity);

		// With only 20 credits left, the cheese cannot be paid, so the balance stays 20 and no
		// cheese enters the inventory.
		host.tap(cheese.x + cheese.bitmap.getWidth() / 2f, cheese.y + cheese.bitmap.getHeight() / 2f);
		host.run(1000);
		assertEquals(cheese, field(field(dialog, "purchaseView"), "currentItem"));
		// The purchase button fetched for the cherries is tapped again, since the same purchase
		// view now shows the cheese.
		host.tap(buy.getX() + buy.getCurrentWidth() / 2f, buy.getY() + buy.getCurrentHeight() / 2f);
		host.run(1000);
		assertEquals(20, game.getCurrencyManager().getCreditsBalanceManager().getBalance());
		assertEquals(null, find(game.getInventoryItems(), FruitStates.CHEESE));
		host.pause();
	}

	@Test
	public void theMachineCombinesThreeVaporizedItemsIntoAReward() {
		PetHost host = PetHost.startHatchedIn(Location.MACHINE, game -> {
			for (int i = 0; i < 3; i++)
				game.spawnItem(FruitStates.STRAWBERRY, Location.MACHINE, 20 + 40 * i, 200, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
		});
		PetEventManager game = PetEventManager.getInstance();
		MachineManager machine = field(field(host.view(), "currentScene"), "machineManager");
		machine.onInteractionEvent();	// the lightning strikes the power tower
		for (int i = 0; i < 3; i++) {
			PlantBean strawberry = null;
			// Scanning downward and overwriting ends on the lowest index, so each pass takes the
			// first strawberry still listed in the machine scene.
			for (int j = game.plantBeans.size() - 1; j >= 0; j--)
				if (game.plantBeans.get(j) != null && game.plantBeans.get(j).location == Location.MACHINE)
					strawberry = game.plantBeans.get(j);
			// The three vaporizers are separate fields, vaporizerManager0 to vaporizerManager2,
			// reached by building the field name from i.
			dragPlant(host, strawberry, ((VaporizerManager) field(machine, "vaporizerManager" + i)).getTarget());
		}
		FadingButton start = field(machine, "mainButton");
		// The start button must be active once all three vaporizers are loaded.
		assertTrue(start.isActive());
		host.tap((float) field(start, "x") + start.getWidth() / 2f, (float) field(start, "y") + start.getHeight() / 2f);
		host.run(4000);

		AnimationDrawable door = field(machine, "machineDoorAnimation");
		ItemBean reward = field(machine, "generatedItemBean");
		// Three strawberries give a RUG_4 as the reward.
		assertEquals(RUG_TYPE.RUG_4, reward.getItemSubType());
		// Tapping the centre of the machine door collects the reward into the rugs inventory.
		host.tap(door.x + door.getApproximateWidth() / 2f, door.y + door.getApproximateHeight() / 2f);
		host.run(2000);
		SafeArray<ItemBean> rugs = game.getModel().inventoryManager.getRugsInventoryItems();
		boolean owned = false;
		for (int i = 0; i < rugs.size(); i++)
			owned |= rugs.get(i).getItemSubType() == RUG_TYPE.RUG_4;
		assertTrue(owned);
		host.pause();
	}

	@Test
	public void rainGrowsASproutWhoseFruitIsPluckedIntoTheInventoryAndReplanted() {
		PetHost host = PetHost.startHatchedIn(Location.MEADOW, game -> { });
		PetEventManager game = PetEventManager.getInstance();
		PetManager pet = field(host.view(), "petManager");
		PlantBean sprout = null;
		// Keeps the meadow sprout whose x is farthest from the pet's x.
		for (int i = 0; i < game.plantBeans.size(); i++) {
			PlantBean bean = game.plantBeans.get(i);	// the one farthest from the pet
			if (bean.location == Location.MEADOW && bean.getPlantState() == PlantStates.SPROUT
					&& (sprout == null || Math.abs(bean.x - pet.xCoordinate) > Math.abs(sprout.x - pet.xCoordinate)))
				sprout = bean;
		}
		Bitmap plant = ((PlantManager) field(host.view(), "plantManager")).plantBitmap;
		// rain let go over the pet as well goes to the pet instead, so it falls once the pet is off the sprout
		float xRain = sprout.x + plant.getWidth() / 2f, yRain = sprout.y + plant.getHeight() / 2f;
		// Waits until the rain point lies outside the pet's bounding box on either axis.
		host.runUntil(10000, () -> xRain < pet.xCoordinate || xRain > pet.xCoordinate + pet.petBitmap.getWidth()
				|| yRain < pet.yCoordinate || yRain > pet.yCoordinate + pet.petBitmap.getHeight());
		dragCloud(host, xRain, yRain);
		PlantBean watered = sprout;
		// the cloud drifts over the sprout, rains 90 frames (3 seconds at 30 frames a second) and
		// the plant grows in 2 to 4 seconds more
		host.runUntil(30000, () -> watered.getPlantState() == PlantStates.PLUCKABLE);
		assertEquals(PlantStates.PLUCKABLE, sprout.getPlantState());

		int plants = count(game, Location.MEADOW);
		// The pluck touch lands 5 pixels inside the sprout's stem position.
		float x = sprout.x + sprout.stemXCoordinate + 5, y = sprout.y + sprout.stemYCoordinate + 5;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.run(1000);
		host.touch(MotionEvent.ACTION_UP, x, y);
		host.runUntil(10000, () -> !game.getInventoryItems().isEmpty());
		assertEquals(sprout.getFruitState(), game.getInventoryItems().get(0).getItemSubType());
		// The plucked plant is gone from the list, yet the meadow keeps the same plant count, so a
		// new plant has taken its place.
		for (int i = 0; i < game.plantBeans.size(); i++)
			assertTrue(game.plantBeans.get(i) != sprout);
		assertEquals(plants, count(game, Location.MEADOW));
		host.pause();
	}

	@Test
	public void theGroundhogStealsASeedFromTheMoundAndSleepsAfterASleepyRoot() {
		PetHost host = PetHost.startHatchedIn(Location.FARM, game -> {
			// The seed lies at x 20 and the sleepy root at x 400, apart from each other.
			game.spawnItem(FruitStates.SEED_PLUMERIA, Location.FARM, 20, 200, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
			game.spawnItem(FruitStates.SLEEPY_ROOT, Location.FARM, 400, 200, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
		});
		PetEventManager game = PetEventManager.getInstance();
		Object dialog = field(host.view(), "messageDialog");
		// The mound is the left premium plant manager's item target; both seed and root are
		// dropped on it.
		RectF mound = field(field(field(host.view(), "currentScene"), "leftPremiumPlantManager"), "itemInteractionTarget");
		PlantBean seed = find(game, FruitStates.SEED_PLUMERIA);
		dragPlant(host, seed, mound);
		// The groundhog takes the seed, which leaves the centre premium plant controller reporting
		// a plucked plant.
		host.runUntil(10000, () -> game.getGroundhogController().hasBeenCaughtStealing());
		assertTrue(game.getGroundhogController().hasBeenCaughtStealing());
		assertEquals(null, find(game, FruitStates.SEED_PLUMERIA));
		assertTrue(game.getModel().getCenterPremiumPlantController().isPlucked());
		host.run(500);
		assertEquals(InfoMessages.QUEST_MESSAGE_FARM_EXCLAMATION, field(dialog, "currentMessage"));
		host.tap(430, 25);
		host.run(1000);

		// A sleepy root on the mound puts the groundhog to sleep and brings the thank-you message.
		dragPlant(host, find(game, FruitStates.SLEEPY_ROOT), mound);
		host.runUntil(10000, () -> game.isGroundhogSleeping());
		assertTrue(game.isGroundhogSleeping());
		host.run(500);
		assertEquals(InfoMessages.QUEST_MESSAGE_FARM_THANK_YOU, field(dialog, "currentMessage"));
		host.pause();
	}

	@Test
	public void aSeedInTheMoundSproutsInRainBlossomsOnFertilizerAndIsPlucked() {
		PetHost host = PetHost.startHatchedIn(Location.FARM, game -> {
			// A sleeping groundhog leaves the seed in the mound for the growth steps that follow.
			game.getGroundhogController().setSleeping(true);
			game.spawnItem(FruitStates.SEED_PLUMERIA, Location.FARM, 20, 200, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
			game.spawnItem(PoopImages.FERTILIZER_POOP, Location.FARM, 400, 200, ITEM_DRAW_STATE.DEFAULT_DRAW_STATE);
		});
		PetEventManager game = PetEventManager.getInstance();
		PremiumPlantController controller = game.getModel().getCenterPremiumPlantController();
		Object plant = field(field(host.view(), "currentScene"), "leftPremiumPlantManager");
		RectF mound = field(plant, "itemInteractionTarget"), dirt = field(plant, "cloudInteractionTarget");
		dragPlant(host, find(game, FruitStates.SEED_PLUMERIA), mound);
		assertEquals(FruitStates.SEED_PLUMERIA, ((ItemBean) field(plant, "currentItemBean")).getItemSubType());

		dragCloud(host, dirt.left + 5, dirt.centerY());	// the cloud overlaps the dirt
		host.runUntil(10000, () -> field(plant, "stemAnimation") != null);	// the seed has sunk and sprouted
		assertEquals(FruitStates.SEED_PLUMERIA, controller.getSeedType());
		assertFalse(controller.isPlucked());

		PoopBean fertilizer = null;
		for (int i = 0; i < game.poopBeans.size(); i++)
			if (game.poopBeans.get(i).location == Location.FARM && game.poopBeans.get(i).getPoopImage() == PoopImages.FERTILIZER_POOP)
				fertilizer = game.poopBeans.get(i);
		// The end point is half the fertilizer's width right of the mound centre, as dragPlant
		// does for a fruit at least MIN_TOUCH_WIDTH wide.
		drag(host, fertilizer.x + 5, fertilizer.y + 5, mound.centerX() + fertilizer.bitmap.getWidth() / 2f, mound.centerY());
		host.runUntil(10000, () -> field(plant, "blossomDrawable") != null);
		assertTrue(controller.isBlossomStage());
		ScalingDrawable blossom = field(plant, "blossomDrawable");
		// Tapping just inside the blossom plucks it and leaves a plumeria flower lying in the
		// farm.
		host.tap(blossom.x + 5, blossom.y + 5);
		host.run(1000);
		assertTrue(controller.isPlucked());
		PlantBean flower = find(game, FruitStates.FLOWER_PLUMERIA);
		assertEquals(Location.FARM, flower.location);
		host.pause();
	}

	private static ItemBean find(Vector<ItemBean> items, FruitStates fruit) {
		for (ItemBean item : items)
			if (item.getItemSubType() == fruit)
				return item;
		return null;
	}

	/**
	 * SafeArray slots may be null, so these are skipped, unlike in the Vector search above.
	 */
	private static ItemBean find(SafeArray<ItemBean> items, FruitStates fruit) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) != null && items.get(i).getItemSubType() == fruit)
				return items.get(i);
		return null;
	}

	/** Drags a fruit lying in the scene onto the target; a dragged fruit hangs left of the finger by its touch width. */
	private static void dragPlant(PetHost host, PlantBean fruit, RectF target) {
		// The finger ends right of the target centre by the touch width minus half the bitmap
		// width: a fruit w wide, where w is at least MIN_TOUCH_WIDTH, ends w/2 right, so its
		// centre lands on the target.
		drag(host, fruit.x + 5, fruit.y + 5,
				target.centerX() + Math.max(fruit.bitmap.getWidth(), PetView.MIN_TOUCH_WIDTH) - fruit.bitmap.getWidth() / 2f, target.centerY());
	}

	/**
	 * Picks up a cloud that is wholly on screen and lets it go where it rains on (x, y). The touch
	 * takes the first cloud in the array under the finger, which may be another one (the clouds
	 * overlap and drift on the game's own thread), so the finger's end is worked out from the cloud
	 * that was taken: a dragged cloud hangs left of the finger and rains from its bottom centre.
	 */
	private static void dragCloud(PetHost host, float x, float y) {
		MeteorologyManager weather = field(host.view(), "meteorology");
		Bitmap[] clouds = field(weather, "cloudDrawables");
		// the sky has a random number of clouds, as few as one, which may be drifting in from off screen
		assertTrue(host.runUntil(30000, () -> cloudOnScreen(weather, clouds) >= 0));
		// The index is read again after the wait, since the clouds keep moving.
		int i = cloudOnScreen(weather, clouds);
		// The finger goes down on the chosen cloud's centre.
		host.touch(MotionEvent.ACTION_DOWN, weather.cloudXCoordinates[i] + clouds[i].getWidth() / 2f, weather.cloudYCoordinates[i] + clouds[i].getHeight() / 2f);
		int taken = 0;
		// The cloud that went USER_CONTROLLED is the one actually picked up; the loop relies on
		// one being found.
		while (!"USER_CONTROLLED".equals(String.valueOf(weather.cloudStates[taken])))
			taken++;
		// For a 100 by 60 cloud meant to rain on (200, 150), the finger goes to (250, 120).
		float fingerX = x + clouds[taken].getWidth() / 2f, fingerY = y - clouds[taken].getHeight() / 2f;
		host.touch(MotionEvent.ACTION_MOVE, fingerX, fingerY);
		host.touch(MotionEvent.ACTION_UP, fingerX, fingerY);
	}

	/** The first cloud that is wholly on screen, or -1. */
	private static int cloudOnScreen(MeteorologyManager weather, Bitmap[] clouds) {
		// 480 by 320 is the screen size that the bounds are checked against.
		for (int i = 0; i < clouds.length; i++)
			if (weather.cloudXCoordinates[i] >= 0 && weather.cloudXCoordinates[i] + clouds[i].getWidth() <= 480
					&& weather.cloudYCoordinates[i] >= 0 && weather.cloudYCoordinates[i] + clouds[i].getHeight() <= 320)
				return i;
		return -1;
	}

	/** Drags from one point to another; the pet takes touches first, so a pet lying there is carried off first. */
	private static void drag(PetHost host, float fromX, float fromY, float toX, float toY) {
		PetManager pet = field(host.view(), "petManager");
		// Only the x range is checked; over the pet, the pet is dragged to x 470 when the start is
		// left of 240, else to 120, away from the start.
		if (fromX >= pet.xCoordinate && fromX <= pet.xCoordinate + pet.petBitmap.getWidth()) {
			float y = pet.yCoordinate + 15, away = fromX < 240 ? 470 : 120;
			host.touch(MotionEvent.ACTION_DOWN, pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y);
			host.touch(MotionEvent.ACTION_MOVE, away, y);
			host.touch(MotionEvent.ACTION_UP, away, y);
			host.run(1000);
		}
		// in one move: let go after small steps over the time of a drag, the mound does not take the seed
		host.touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		host.touch(MotionEvent.ACTION_MOVE, toX, toY);
		host.touch(MotionEvent.ACTION_UP, toX, toY);
		// The short run lets the game thread handle the drop before callers read its result.
		host.run(300);
	}

	/**
	 * Returns the first non-null plant with that fruit state, or null when none is listed.
	 */
	private static PlantBean find(PetEventManager game, FruitStates fruit) {
		for (int i = 0; i < game.plantBeans.size(); i++)
			if (game.plantBeans.get(i) != null && game.plantBeans.get(i).getFruitState() == fruit)
				return game.plantBeans.get(i);
		return null;
	}

	/**
	 * Null slots are skipped, so only placed plants at that location are counted.
	 */
	private static int count(PetEventManager game, Location location) {
		int n = 0;
		for (int i = 0; i < game.plantBeans.size(); i++)
			if (game.plantBeans.get(i) != null && game.plantBeans.get(i).location == location)
				n++;
		return n;
	}

	/**
	 * Compares by identity, so an equal but different item does not count.
	 */
	private static boolean contains(PetEventManager game, ItemBean item) {
		for (int i = 0; i < game.getInventoryItems().size(); i++)
			if (game.getInventoryItems().get(i) == item)
				return true;
		return false;
	}
}
