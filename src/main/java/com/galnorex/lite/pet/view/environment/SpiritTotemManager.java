/*
 * Draws the totem scene in three layers, as background, middle and foreground passes, and reacts
 * to taps on it. The totem shows a lit icon and a seated spirit for each spirit the
 * SpiritsController reports as found. Missing spirits are offered as a floating spirit or a spirit
 * hidden in the shrubs. Both notify a listener that resyncs the totem, and once every spirit is
 * found the button lights up and opens the door to a reward. The door animation, the button bounce
 * and the reward pickup only advance inside the draw passes. load therefore has to run before
 * drawing, and touches are ignored until it has finished.
 */
package com.galnorex.lite.pet.view.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.SpiritsController;
import com.galnorex.lite.pet.control.VibratorManager;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.CrossFadingComponent;
import com.galnorex.lite.pet.view.components.FadingButton;
import com.galnorex.lite.pet.view.environment.characters.FloatingSpiritManager;
import com.galnorex.lite.pet.view.environment.characters.HiddenSpiritManager;
import com.galnorex.lite.pet.view.environment.characters.SpiritManager;
import com.galnorex.lite.pet.view.environment.objects.RustlingShrubManager;

/**
 * Manages the totem for the totem environment. Controls the icons of the
 * found spirits on the totem, the clocks of the two star sisters, the
 * button and the door holding the reward.
 * 
 * This view also manages any {@link SpiritManager} object currently attached.
 * 
 * This view controls whether a lost Spirit is visible.
 * 
 */
public class SpiritTotemManager extends DrawableManager {
	/**
	 * Vibration length, in milliseconds, used both when the button is pressed and when the door
	 * finishes opening.
	 */
	private static final int VIBRATE_MILLIS = 50;

	private Paint paint = new Paint();

	private VibratorManager vibratorManager = null;

	private Bitmap totemBitmap = null;
	private Bitmap grassBitmap = null;
	private float xTotem = 0;
	private float yTotem = 0;
	private float xGrass = 0;
	private float yGrass = 0;

	/**
	 * One icon per SPIRIT value; index i is the same spirit index passed to
	 * SpiritsController.hasFoundSpirit(i) and used in spirits.
	 */
	private FadingButton[] iconDrawables = new FadingButton[SpiritManager.SPIRIT
			.values().length];
	/**
	 * Set once every spirit is found and never cleared here; while true, a pressed button stays
	 * hidden and a press opens the door instead of bouncing.
	 */
	private boolean isActive = false;

	private Bitmap buttonBitmap = null;
	private float xButton = 0;
	private float yButton = 0;
	private float wButton = 0;
	private float hButton = 0;
	/**
	 * While pressed, the button is not drawn; buttonTimer counts down one per drawMG call to bring
	 * it back.
	 */
	private boolean isButtonPressed = false;
	private int buttonTimer = 0;

	private Bitmap doorBitmap = null;
	private float xDoor = 0;
	private float yDoor = 0;
	/**
	 * Door animation target and speed in pixels per frame, set by requestOpenDoor.
	 */
	private float yDoorTarget = 0;
	private float yDoorVelocity = 0;

	private enum DOOR_STATE {
		CLOSED, OPENNING, OPEN
	};

	private DOOR_STATE doorState = DOOR_STATE.CLOSED;
	/**
	 * Region from the door's top edge down to 5dp above the totem's bottom; the sliding door and
	 * the reward are clipped to it.
	 */
	private RectF doorClipBounds = new RectF();

	private Bitmap rewardBitmap = null;
	private float xReward = 0;
	private float yReward = 0;
	private boolean isRewardVisible = true;
	/**
	 * Set by a tap and consumed on the next draw of the reward, so the item spawn happens during
	 * drawing.
	 */
	private boolean rewardAcquireRequested = false;

	private Bitmap bgBitmap = null;
	private float xBg = 0;
	private float yBg = 0;

	private RustlingShrubManager shrubsManager = null;

	private Bitmap starSisterBitmapLeft = null;
	private Bitmap starSisterBitmapRight = null;
	private float xStarSisterLeft = 0;
	private float yStarSisterLeft = 0;
	private float xStarSisterRight = 0;
	private float yStarSisterRight = 0;

	private CrossFadingComponent clockLeft = null;
	private CrossFadingComponent clockRight = null;

	/**
	 * Spirits seated on the totem, indexed by SPIRIT ordinal; a slot stays null until that spirit
	 * is loaded.
	 */
	private SpiritManager[] spirits = new SpiritManager[SpiritManager.SPIRIT
			.values().length];

	private Rect rect = null;
	private float density = 1.0f;
	/**
	 * Guards onTouchEvent until load has set up every bitmap and component.
	 */
	private boolean isInitialized = false;

	/**
	 * Holds a spirit hidden in the shrubs, created only while spirit 4 is missing.
	 */
	private HiddenSpiritManager shrubSpiritManager = null;
	/**
	 * Holds at most one flying spirit, for spirit 0 or 2, and is destroyed once a found spirit is
	 * newly seated.
	 */
	private FloatingSpiritManager floatingSpiritManager = null;

	public SpiritTotemManager(Context context, VibratorManager vibrator) {
		super(context);
		vibratorManager = vibrator;
	}

	/**
	 * The floating spirit is drawn right after the boulders, so everything in the middle and
	 * foreground passes covers it.
	 */
	public void drawBG(Canvas canvas) {
		canvas.drawBitmap(bgBitmap, xBg, yBg, paint);
		if (floatingSpiritManager != null) {
			floatingSpiritManager.draw(canvas);
		}
	}

	public void drawMG(Canvas canvas) {
		// The star sisters and their clocks
		clockLeft.draw(canvas);
		canvas.drawBitmap(starSisterBitmapLeft, xStarSisterLeft,
				yStarSisterLeft, paint);

		clockRight.draw(canvas);
		canvas.drawBitmap(starSisterBitmapRight, xStarSisterRight,
				yStarSisterRight, paint);

		// Draw from the back of the totem forward.
		// So back spirits first
		if (spirits[2] != null) {
			spirits[2].draw(canvas);
		}
		if (spirits[3] != null) {
			spirits[3].draw(canvas);
		}
		// And then the totem, its button and its door
		canvas.drawBitmap(totemBitmap, xTotem, yTotem, paint);
		drawButton(canvas);
		drawDoor(canvas);

		// And then any spirits in front of the totem
		if (spirits[0] != null) {
			spirits[0].draw(canvas);
		}
		if (spirits[1] != null) {
			spirits[1].draw(canvas);
		}
		if (spirits[4] != null) {
			spirits[4].draw(canvas);
		}
		if (spirits[5] != null) {
			spirits[5].draw(canvas);
		}

		// Icons come after all spirits so they sit on top of them; iconsTmpIndex is a field reused
		// as the loop counter.
		for (iconsTmpIndex = 0; iconsTmpIndex < iconDrawables.length; iconsTmpIndex++) {
			iconDrawables[iconsTmpIndex].draw(canvas);
		}

		// And the grass overlaid over everything else
		canvas.drawBitmap(grassBitmap, xGrass, yGrass, paint);
	}

	/**
	 * Each call is one frame of the press bounce. With buttonTimer at 30, the pre-decrement
	 * reaches -1 on the 31st call, so the button stays hidden for 31 frames. When isActive is true
	 * the press is never cleared.
	 */
	private void drawButton(Canvas canvas) {
		if (isButtonPressed) {
			if (--buttonTimer < 0 && !isActive) {
				isButtonPressed = false;
			}
		} else {
			canvas.drawBitmap(buttonBitmap, xButton, yButton, paint);
		}
	}

	/**
	 * CLOSED draws only the door, and OPEN draws only the reward. While opening, the door moves
	 * down one step per frame and snaps to yDoorTarget with a vibration. The clip hides whatever
	 * slides below the clip bottom and keeps the reward behind the door.
	 */
	private void drawDoor(Canvas canvas) {
		switch (doorState) {
		case CLOSED:
			canvas.drawBitmap(doorBitmap, xDoor, yDoor, paint);
			break;
		case OPENNING:
			yDoor += yDoorVelocity;
			if (yDoor >= yDoorTarget) {
				yDoor = yDoorTarget;
				vibratorManager.vibrate(VIBRATE_MILLIS);
				doorState = DOOR_STATE.OPEN;
			}

			canvas.save();
			canvas.clipRect(doorClipBounds);
			drawReward(canvas);
			canvas.drawBitmap(doorBitmap, xDoor, yDoor, paint);
			canvas.restore();
			break;
		default:
			drawReward(canvas);
			break;
		}
	}

	/**
	 * The reward item is spawned once, at the reward's own position, and the drawn reward is
	 * hidden in the same frame.
	 */
	private void drawReward(Canvas canvas) {
		if (isRewardVisible) {
			canvas.drawBitmap(rewardBitmap, xReward, yReward, paint);
		}
		if (rewardAcquireRequested) {
			isRewardVisible = false;
			rewardAcquireRequested = false;
			PetEventManager.getInstance().spawnItem(
					PlantResources.FruitStates.TOTEM_REWARD,
					PetEventManager.Location.TOTEM, xReward, yReward,
					ItemBean.ITEM_DRAW_STATE.DROPPED);
		}
	}

	/**
	 * A request made while the reward is already gone is dropped.
	 */
	private void requestAcquireReward() {
		if (isRewardVisible) {
			rewardAcquireRequested = true;
		}
	}

	/**
	 * Only a closed door starts opening, so repeated presses are ignored. The reward bitmap is
	 * loaded the first time, centred on the door and bottom-aligned with it. For a 100px door and
	 * a 40px reward, xReward = xDoor + 50 - 20.
	 */
	private void requestOpenDoor() {
		if (doorState == DOOR_STATE.CLOSED) {
			if (rewardBitmap == null) {
				rewardBitmap = loadBitmap(R.drawable.totem_reward);
				xReward = xDoor + doorBitmap.getWidth() / 2
						- rewardBitmap.getWidth() / 2.0f;
				yReward = yDoor + doorBitmap.getHeight()
						- rewardBitmap.getHeight();
			}
			// The step is 1/60 of the door's height per frame; a 120px door moves 2px per frame
			// until it reaches the clip bottom.
			yDoorVelocity = doorBitmap.getHeight() / 60.0f;
			yDoorTarget = doorClipBounds.bottom;
			doorState = DOOR_STATE.OPENNING;
		}
	}

	public void drawFG(Canvas canvas) {
		// The hidden spirit is drawn before the shrubs so the shrubs cover it.
		if (shrubSpiritManager != null) {
			shrubSpiritManager.draw(canvas);
		}
		shrubsManager.draw(canvas);
	}

	@Override
	public void load(Rect rect, float density) {
		this.rect = rect;
		this.density = density;
		// Density cancels out, leaving rect.height() / 320. A 640px-tall area gives 2.0, so the
		// vertical gap scales with screen height, not pixel density.
		float yDensity = (rect.height()) / (320.0f * density) * density;

		bgBitmap = loadBitmap(R.drawable.boulders_bg);
		xBg = 22 * density;
		yBg = rect.height() - bgBitmap.getHeight() - 54 * yDensity;

		shrubsManager = new RustlingShrubManager(context, RustlingShrubManager.TYPE.BLACK_AND_GREEN);
		shrubsManager.load(rect, density, 10 * density, true);

		totemBitmap = loadBitmap(R.drawable.totem);
		// Horizontally centred on rect.right, with its bottom edge 26dp above the bottom of the
		// area.
		xTotem = (rect.right / 2.0f) - (totemBitmap.getWidth() / 2.0f);
		yTotem = rect.bottom - 26 * density - totemBitmap.getHeight();

		grassBitmap = loadBitmap(R.drawable.totem_grass);
		xGrass = xTotem + (totemBitmap.getWidth() / 2.0f)
				- (grassBitmap.getWidth() / 2.0f);
		yGrass = yTotem + totemBitmap.getHeight() - grassBitmap.getHeight();

		doorBitmap = loadBitmap(R.drawable.totem_door);
		xDoor = xTotem + 90 * density;
		yDoor = yTotem + 191 * density;
		// The clip bottom becomes the door's target, so the door slides until its top edge reaches
		// 5dp above the totem base.
		doorClipBounds.set(xDoor, yDoor, xDoor + doorBitmap.getWidth(), yTotem
				+ totemBitmap.getHeight() - 5 * density);

		// Icon offsets are in dp from the totem's top-left corner, as a top row and a bottom row
		// of three.
		iconDrawables[0] = new FadingButton(context,
				R.drawable.totem_icon_on_0, false);
		iconDrawables[0].load(rect, density, xTotem + 71.6f * density, yTotem
				+ 134 * density);
		iconDrawables[1] = new FadingButton(context,
				R.drawable.totem_icon_on_1, false);
		iconDrawables[1].load(rect, density, xTotem + 114 * density, yTotem
				+ 133 * density);
		iconDrawables[2] = new FadingButton(context,
				R.drawable.totem_icon_on_2, false);
		iconDrawables[2].load(rect, density, xTotem + 155 * density, yTotem
				+ 134 * density);
		iconDrawables[3] = new FadingButton(context,
				R.drawable.totem_icon_on_3, false);
		iconDrawables[3].load(rect, density, xTotem + 73 * density, yTotem
				+ 163 * density);
		iconDrawables[4] = new FadingButton(context,
				R.drawable.totem_icon_on_4, false);
		iconDrawables[4].load(rect, density, xTotem + 113 * density, yTotem
				+ 163.5f * density);
		iconDrawables[5] = new FadingButton(context,
				R.drawable.totem_icon_on_5, false);
		iconDrawables[5].load(rect, density, xTotem + 154 * density, yTotem
				+ 163 * density);

		// Lifts both star sisters 14dp above the totem's bottom edge.
		float yOffset = -14 * density;

		starSisterBitmapLeft = loadBitmap(R.drawable.totem_star_sister_left);
		xStarSisterLeft = xTotem - starSisterBitmapLeft.getWidth() + 56
				* density;
		yStarSisterLeft = yTotem + totemBitmap.getHeight()
				- starSisterBitmapLeft.getHeight() + yOffset;
		starSisterBitmapRight = loadBitmap(R.drawable.totem_star_sister_right);
		xStarSisterRight = xTotem + totemBitmap.getWidth() - 64 * density;
		yStarSisterRight = yTotem + totemBitmap.getHeight()
				- starSisterBitmapRight.getHeight() + yOffset;

		clockLeft = new CrossFadingComponent(context,
				R.drawable.totem_clock_nine_off,
				R.drawable.totem_clock_nine_on);
		clockLeft.load(rect, density, xStarSisterLeft - 15 * density,
				yStarSisterLeft - 7 * density);
		// Both clocks start stopped; updateTotem swaps them at load time for spirits already
		// found, or starts them when spirit 0 or 2 is newly seated.
		clockLeft.stop();
		clockRight = new CrossFadingComponent(context,
				R.drawable.totem_clock_noon_off,
				R.drawable.totem_clock_noon_on);
		clockRight.load(rect, density, xStarSisterRight + 63 * density,
				yStarSisterRight + 6 * density);
		clockRight.stop();

		// Syncs icons, seated spirits, clocks and button with saved progress before touches are
		// accepted.
		updateTotem(true, true);
		isInitialized = true;
	}

	/**
	 * updates the location and activity state of the totem.
	 * 
	 * @param isLoadTime
	 *            if this function is being called from initialization; spirits
	 *            are then shown fully opaque and the clocks are swapped
	 *            instead of started.
	 * @param loadSpirits
	 *            if spirits should be loaded into the totem
	 */
	private void updateTotem(boolean isLoadTime, boolean loadSpirits) {
		SpiritsController spiritsController = PetEventManager.getInstance()
				.getSpiritsController();
		int count = 0;

		// Outside load time, newly seated spirits get alpha 0 instead of 255.
		float defaultAlpha = 0;
		if (isLoadTime) {
			defaultAlpha = 255;
		}

		for (int i = 0; i < iconDrawables.length; i++) {
			boolean isVisible = spiritsController.hasFoundSpirit(i);
			iconDrawables[i].setVisible(isVisible);


			if (isVisible) {
				count++; // Also count only found spirits

				boolean isNewSpiritLoaded = false;

				// Each case seats its spirit at fixed dp offsets from the totem corner; spirit 0
				// drives the left clock and spirit 2 the right one.
				switch (i) {
				case 0:
					if (isLoadTime) {
						clockLeft.swap();
					}
					if (loadSpirits
							&& (isNewSpiritLoaded = atomicLoadSpirit(i, 77,
									103, defaultAlpha))) {
						if (!isLoadTime) {
							clockLeft.start();
						}
					}
					break;
				case 1:
					if (loadSpirits) {
						atomicLoadSpirit(i, 121, -14, defaultAlpha);
					}
					break;
				case 2:
					if (isLoadTime) {
						clockRight.swap();
					}
					if (loadSpirits
							&& (isNewSpiritLoaded = atomicLoadSpirit(i, 185,
									148, defaultAlpha))) {
						if (!isLoadTime) {
							clockRight.start();
						}
					}
					break;
				case 3:
					if (loadSpirits) {
						atomicLoadSpirit(i, 138, 42, defaultAlpha);
					}
					break;
				case 4:
					if (loadSpirits) {
						atomicLoadSpirit(i, 2, 182, defaultAlpha);
					}
					break;
				case 5:
					if (loadSpirits) {
						atomicLoadSpirit(i, 202, 181, defaultAlpha);
					}
					break;
				}
				// Only cases 0 and 2 record whether a spirit was newly seated, so only they remove
				// the floating spirit.
				if (isNewSpiritLoaded && floatingSpiritManager != null) {
					floatingSpiritManager.destroy();
					floatingSpiritManager = null;
				}
				
				
			} else {
				
				// This spirit is now missing!
				// Make sure it can 'appear' when needed

				switch (i) {
				// Spirits 0 and 2 appear as the floating spirit only while the controller reports
				// their visible time; if one already exists, no second one is made.
				case 0:
				case 2:
					if (spiritsController.isSpiritVisibleTime(i)) {
						atomicLoadFloatingSpirit(
								SpiritManager.SPIRIT.values()[i]);
					}
					break;
				// Spirit 4 hides in the shrubs, placed 14dp right of and 8dp above the shrub
				// manager's position.
				case 4:
					if (shrubSpiritManager == null) {
						HiddenSpiritManager shrubManager = new HiddenSpiritManager(
								context, new LocalSpiritListener());
						shrubManager.load(rect, density,
								SpiritManager.SPIRIT.SPIRIT_4,
								shrubsManager.x + 14 * density, shrubsManager.y
								- 8 * density);
						shrubSpiritManager = shrubManager;
					}
					break;
				}

			}
		}

		// The lit button is loaded whenever every spirit is found; otherwise the unlit one is
		// loaded only if no button exists yet.
		if (count >= iconDrawables.length) {
			loadButton(R.drawable.totem_button_on);
			isActive = true;
		} else if (buttonBitmap == null) {
			loadButton(R.drawable.totem_button_off);
		}

	}

	/**
	 * The new bitmap is loaded before the old one is recycled; its size is cached for the button
	 * hit test in onTouchEvent.
	 */
	private void loadButton(int buttonId) {
		Bitmap oldBitmap = buttonBitmap;
		buttonBitmap = loadBitmap(buttonId);
		recycle(oldBitmap);
		xButton = xTotem + 110 * density;
		yButton = yTotem + 95 * density;
		wButton = buttonBitmap.getWidth();
		hButton = buttonBitmap.getHeight();
	}

	/**
	 * Loads a spirit into the spirit totem
	 * 
	 * @return true if a new spirit was loaded
	 */
	private boolean atomicLoadSpirit(int index, float x, float y, float alpha) {
		boolean isLoaded = false;

		// An occupied slot is left as is, so repeated updateTotem calls never replace or duplicate
		// a seated spirit.
		if (index >= 0 && index < spirits.length && spirits[index] == null) {
			SpiritManager spirit = new SpiritManager(context,
					SpiritManager.SPIRIT.values()[index]);
			spirit.load(rect, density, xTotem + density * x, yTotem + density
					* y);
			spirit.setAlpha(alpha);
			spirits[index] = spirit;
			isLoaded = true;
		}

		return isLoaded;
	}

	private void atomicLoadFloatingSpirit(SpiritManager.SPIRIT newSpirit) {
		if (floatingSpiritManager == null) {
			FloatingSpiritManager manager = new FloatingSpiritManager(context,
					new LocalSpiritListener());
			manager.load(rect, density, newSpirit);
			// The floating spirit flies toward its own icon on the totem after it is caught.
			float xTarget = 76;
			// Spirit 2 shifts by 155 - 71.6 = 83.4dp, the x gap between icons 2 and 0, giving a
			// target of 159.4dp.
			if (newSpirit == SpiritManager.SPIRIT.values()[2]) {
				xTarget += 155 - 71.6f;
			}
			manager.setFlyAwayTarget(xTotem + xTarget * density, yTotem + 140
					* density);
			floatingSpiritManager = manager;
		}
	}

	/**
	 * Returns false while a press is still in progress, so the tap falls through to no other
	 * handler.
	 */
	private boolean pressButton() {
		if (isButtonPressed) {
			return false;
		}

		boolean isHandled = true;

		isButtonPressed = true;
		vibratorManager.vibrate(VIBRATE_MILLIS);
		if (isActive) {
			requestOpenDoor();
		} else {
			buttonTimer = 30;
		}

		return isHandled;
	}

	/**
	 * Only ACTION_DOWN is handled. Priority runs button, reward, seated spirits, shrubs, hidden
	 * spirit, then floating spirit. Shrub rustling never consumes the tap, and false is returned
	 * when nothing takes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (!isInitialized) {
				break;
			}

			if (isRectangleTouched(xButton, yButton, wButton, hButton, event)) {
				return pressButton();
			}

			// Once the door is open and the reward is showing, any tap past the button check takes
			// the reward, wherever it lands.
			if (doorState == DOOR_STATE.OPEN && isRewardVisible) {
				requestAcquireReward();
				return isHandled;
			}

			for (int i = 0; i < spirits.length; i++) {
				if (spirits[i] != null && spirits[i].onTouchEvent(event)) {
					return isHandled;
				}
			}

			if (shrubsManager != null) {
				shrubsManager.onTouchEvent(event);
			}

			if (shrubSpiritManager != null
					&& shrubSpiritManager.onTouchEvent(event)) {
				return isHandled;
			}

			if (floatingSpiritManager != null
					&& floatingSpiritManager.onTouchEvent(event)) {
				return isHandled;
			}

			break;
		}

		return false;
	}

	@Override
	public void destroy() {
		recycle(bgBitmap);
		bgBitmap = null;

		recycle(totemBitmap);
		totemBitmap = null;

		recycle(grassBitmap);
		grassBitmap = null;

		for (FadingButton button : iconDrawables) {
			if (button != null) {
				button.destroy();
			}
		}
		iconDrawables = null;

		recycle(buttonBitmap);
		buttonBitmap = null;

		recycle(doorBitmap);
		doorBitmap = null;

		recycle(rewardBitmap);
		rewardBitmap = null;

		if (shrubsManager != null) {
			shrubsManager.destroy();
			shrubsManager = null;
		}

		recycle(starSisterBitmapLeft);
		starSisterBitmapLeft = null;

		recycle(starSisterBitmapRight);
		starSisterBitmapRight = null;

		if (clockLeft != null) {
			clockLeft.destroy();
			clockLeft = null;
		}
		if (clockRight != null) {
			clockRight.destroy();
			clockRight = null;
		}

		for (SpiritManager spirit : spirits) {
			if (spirit != null) {
				spirit.destroy();
			}
		}

		spirits = null;

		if (shrubSpiritManager != null) {
			shrubSpiritManager.destroy();
			shrubSpiritManager = null;
		}

		if (floatingSpiritManager != null) {
			floatingSpiritManager.destroy();
			floatingSpiritManager = null;
		}

	}

	/**
	 * A caught spirit refreshes icons and the button without seating anything. A spirit that has
	 * flown away seats the spirit, starts its clock and removes the floating spirit.
	 */
	private class LocalSpiritListener implements SpiritManager.SpiritListener {

		@Override
		public void onSpiritCaughtEvent() {
			updateTotem(false, false);
		}

		@Override
		public void onSpiritFlownAwayEvent() {
			updateTotem(false, true);
		}

	}

	private int iconsTmpIndex = 0;

}
