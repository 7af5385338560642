package com.galnorex.lite.pet;

import static com.galnorex.lite.pet.PetHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.InstructionManager.INSTRUCTION;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.PetEventManager.Location;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.view.environment.BurrowManager;
import com.galnorex.lite.pet.view.environment.objects.TotemManager;
import com.galnorex.lite.pet.view.environment.scenes.InsideFurnitureShopSceneManager;
import com.galnorex.lite.pet.view.pet.PetManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Travel, the intro and messages, the instruction overlays, the totems. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPetSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {

	/** The running game, paused after each test even when the test fails. */
	private PetHost host;

	/** Each test plays at noon, when the pet is awake, and a game it leaves running is paused. */
	@Rule
	public final TestRule noon = PetHost.atNoon();

	@Test
	public void introEndsInTheMeadowWithTheGreetingThenTheHatchingInstructions() throws Exception {
		host = new PetHost();
		PetEventManager game = PetEventManager.getInstance();
		assertTrue(host.runUntil(12000, () -> game.getCurrentLocation() == Location.MEADOW));
		Object dialog = field(host.view(), "messageDialog");
		assertTrue(host.runUntil(8000, host::isMessageShown));
		assertEquals(InfoMessages.GREETING, field(dialog, "currentMessage"));
		assertFalse(game.getGrowthBean().isTutorial_greeting());

		// Closing the greeting puts up the first hatching instruction over the scene.
		Object overlay = field(host.view(), "instructionManager");
		host.tap(430, 25);
		assertTrue(host.runUntil(3000, () -> field(overlay, "currentInstruction") == INSTRUCTION.HATCHING_DROP));
		assertNotNull(field(overlay, "instructionBitmap"));
		// Dropping the egg completes it, and the next one follows.
		game.onEggDropped();
		assertEquals(INSTRUCTION.HATCHING_WITH_ENVIRONMENT, field(overlay, "currentInstruction"));
	}

	@Test
	public void screenCaptureMessageAndCompletedInstructionsStayDone() throws Exception {
		host = PetHost.startHatchedIn(Location.MEADOW, game -> { });
		PetEventManager game = PetEventManager.getInstance();
		Object overlay = field(host.view(), "instructionManager");
		assertEquals(INSTRUCTION.WATER_PLANT, field(overlay, "currentInstruction"));

		// The hatching thanks comes with a capture of the screen; closing it shows the watering
		// instruction again.
		host.view().onInstructionEventOccured(null);
		game.fireMessageEvent(InfoMessages.THANKS_FOR_HATCHING);
		Object dialog = field(host.view(), "messageDialog");
		assertTrue(host.runUntil(3000, host::isMessageShown));
		assertEquals("IMAGE", String.valueOf((Object) field(dialog, "currentLayout")));
		host.tap(430, 25);
		assertTrue(host.runUntil(3000, () -> field(overlay, "currentInstruction") == INSTRUCTION.WATER_PLANT));

		// Once done, it leads on to saving, and a later start does not show it again.
		game.onInstructionCompleted(INSTRUCTION.WATER_PLANT);
		assertEquals(INSTRUCTION.INVENTORY_SAVE, field(overlay, "currentInstruction"));
		host.pauseAndResume();
		host.run(1500);
		assertEquals(INSTRUCTION.TRAVEL_PLACE_PET, field(field(host.view(), "instructionManager"), "currentInstruction"));
	}

	@Test
	public void alertDialogTaskShowsTheMessageAndReportsItsDismissal() throws Exception {
		host = new PetHost();
		host.run(500);
		host.activity().showLiteVersionMessage();
		AlertDialog dialog = null;
		for (int i = 0; i < 20 && dialog == null; i++) {
			host.run(100);
			dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		assertEquals(host.activity().getString(R.string.liteExpiredMessage), shadowOf(dialog).getMessage().toString());
		assertEquals(1, ((List<?>) field(host.view(), "dialogs")).size());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.run(100);
		assertFalse(dialog.isShowing());
		assertTrue(((List<?>) field(host.view(), "dialogs")).isEmpty());
	}

	@Test
	public void swipesLongPressAndExitButtonTravel() throws Exception {
		host = PetHost.startHatchedIn(Location.MEADOW, game -> { });
		PetEventManager game = PetEventManager.getInstance();

		// A swipe to the left along the bottom brings in the east scene, the woods.
		swipe(host, false, 310);
		assertTrue(host.runUntil(3000, () -> game.getCurrentLocation() == Location.SCARY_WOODS));
		// One higher up on the screen does nothing.
		swipe(host, true, 100);
		host.run(1000);
		assertEquals(Location.SCARY_WOODS, game.getCurrentLocation());
		// A swipe to the right brings back the meadow.
		swipe(host, true, 310);
		assertTrue(host.runUntil(3000, () -> game.getCurrentLocation() == Location.MEADOW));

		// Long-pressing the hut zooms into it; its exit button zooms back out.
		host.touch(MotionEvent.ACTION_DOWN, 130, 150);
		host.run(900);
		host.touch(MotionEvent.ACTION_UP, 130, 150);
		assertTrue(host.runUntil(3000, () -> game.getCurrentLocation() == Location.INSIDE_HOUSE));
		host.tap(25, 295);
		assertTrue(host.runUntil(3000, () -> game.getCurrentLocation() == Location.MEADOW));
	}

	@Test
	public void petDroppedOnTheBurrowGoesDownAndTheTunnelLeadsUp() throws Exception {
		host = PetHost.startHatchedIn(Location.FARM, game -> { });
		PetEventManager game = PetEventManager.getInstance();
		// Only a pet shrunk by the shrinking mushroom fits in the burrow.
		game.fireScalePetEvent(true);
		host.run(300);
		Object entrance = field(field(host.view(), "currentScene"), "burrowEntranceManager");
		RectF burrow = (RectF) field(entrance, "burrowBounds");
		PetManager pet = (PetManager) field(host.view(), "petManager");
		// The pet can't be grabbed while it jumps or slides, nor under a message: then try again.
		for (int attempt = 0; attempt < 3 && !(Boolean) field(entrance, "isContainingPet"); attempt++) {
			if (attempt > 0)
				host.closeMessages();
			float x = pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y = pet.yCoordinate + pet.petBitmap.getHeight() / 2f;
			host.touch(MotionEvent.ACTION_DOWN, x, y);
			host.run(200);
			for (int i = 1; i <= 10; i++) {
				host.touch(MotionEvent.ACTION_MOVE, x + (burrow.centerX() - x) * i / 10, y + (burrow.centerY() - y) * i / 10);
				host.run(50);
			}
			host.touch(MotionEvent.ACTION_UP, burrow.centerX(), burrow.centerY());
		}
		assertTrue(host.runUntil(8000, () -> game.getCurrentLocation() == Location.FARM_BURROW));

		RectF tunnel = ((BurrowManager) field(field(host.view(), "currentScene"), "burrowManager")).tunnelRect;
		// a scene still zooming in takes no touch
		host.runUntil(3000, () -> "NONE".equals(String.valueOf((Object) field(host.view(), "currentSceneTransitionType"))));
		// A pet left in the tunnel's mouth takes the touch there, so it is first set down aside.
		float x = pet.xCoordinate + pet.petBitmap.getWidth() / 2f, y = pet.yCoordinate + pet.petBitmap.getHeight() / 2f;
		if (Math.abs(x - tunnel.centerX()) < pet.petBitmap.getWidth() && Math.abs(y - tunnel.bottom) < pet.petBitmap.getHeight())
			host.drag(x, y, 100, 200);
		host.tap(tunnel.centerX() - 2, tunnel.bottom);
		assertTrue(host.runUntil(4000, () -> game.getCurrentLocation() == Location.FARM));
	}

	@Test
	public void allFourTotemsBringOutTheCastleWhoseDoorLeadsIntoTheShop() throws Exception {
		host = PetHost.startHatchedIn(Location.OUTSIDE_FURNITURE, game -> { });
		PetEventManager game = PetEventManager.getInstance();
		Object outside = field(field(host.view(), "currentScene"), "outsideManager");
		// Before the castle, its keeper gives hints.
		Object keeper = field(outside, "shopKeeperDrawable");
		host.tap((Float) field(keeper, "x") + 10, (Float) field(keeper, "y") + 10);
		Object dialog = field(host.view(), "messageDialog");
		assertTrue(host.runUntil(3000, host::isMessageShown));
		assertEquals(InfoMessages.QUEST_MESSAGE_FURNITURE_SHOP_1, field(dialog, "currentMessage"));
		host.closeMessages();
		// Each totem reports itself once its torch, altar, water container or pinwheel is done.
		for (String totem : new String[] { "fireTotem", "earthTotem", "waterTotem" })
			((TotemManager) field(outside, totem)).onActivationEvent();
		host.run(300);
		assertFalse(game.isFurnitureStoreVisible());
		assertFalse((Boolean) field(outside, "isCastleVisible"));
		((TotemManager) field(outside, "windTotem")).onActivationEvent();
		host.run(1500);
		assertTrue(game.isFurnitureStoreVisible());
		assertTrue((Boolean) field(outside, "isCastleVisible"));

		// The totems and the castle stay after a save, and a long press on the door enters the shop.
		host.pauseAndResume();
		host.run(1500);
		host.closeMessages();
		outside = field(field(host.view(), "currentScene"), "outsideManager");
		assertTrue(((TotemManager) field(outside, "earthTotem")).isActive());
		assertTrue((Boolean) field(outside, "isCastleVisible"));
		RectF door = (RectF) field(outside, "door");
		host.touch(MotionEvent.ACTION_DOWN, door.centerX(), door.centerY());
		host.run(900);
		host.touch(MotionEvent.ACTION_UP, door.centerX(), door.centerY());
		assertTrue(host.runUntil(3000, () -> field(host.view(), "currentScene") instanceof InsideFurnitureShopSceneManager));
	}

	/** A quick swipe at height y, to the right or to the left, beside the pet so as not to pick it up. */
	private static void swipe(PetHost host, boolean toTheRight, float y) throws Exception {
		// a scene still turning in takes no swipe
		host.runUntil(3000, () -> "NONE".equals(String.valueOf((Object) field(host.view(), "currentSceneTransitionType"))));
		PetManager pet = (PetManager) field(host.view(), "petManager");
		float left = pet.xCoordinate - 10, right = pet.xCoordinate + pet.petBitmap.getWidth() + 10;
		float start = left - 10 > 470 - right ? 10 : right, end = start + 170;
		if (!toTheRight) {
			start = end;
			end = start - 170;
		}
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, start + (end - start) * i / 5, y, 0);
			host.view().dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
