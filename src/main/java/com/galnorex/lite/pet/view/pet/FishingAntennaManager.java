/*
 * Draws a fishing-rod antenna on a pet and runs its fishing state machine: swing, cast, wait,
 * bite, then hook or reel in. Taps arrive through onTouchEvent, which moves the state on through
 * updateState. Each frame, drawAntenna draws the rod and maps the line's attachment point into
 * currentLineAnchorPoint. drawForeground then reads that point to draw the line, hook and bait for
 * the current state. Replaced bait bitmaps are queued and recycled at the end of the next
 * drawForeground call rather than at once.
 */
package com.galnorex.lite.pet.view.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnorex.lite.pet.control.FishingLogicManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.GrowthBean;
import com.galnorex.lite.pet.model.items.PlantBean;
import com.galnorex.lite.pet.model.items.resources.PlantResources;
import com.galnorex.lite.pet.view.audio.MusicManager;
import com.galnorex.lite.pet.view.environment.scenes.SceneEventListener;

import java.util.ArrayList;

/**
 * Bait or caught items are held as their own scaled bitmap, distinct from any bitmap a caller
 * passes in. Callers may therefore recycle their source bitmap after handing it over.
 */
public class FishingAntennaManager extends AntennaManager {

    /**
     * SWINGING_LINE and CASTING_LINE advance only inside drawForeground. FISH_BITING's motion
     * advances in drawAntenna. RAISING_LINE returns to NOT_FISHING on its own once the line is
     * short again. KRAKEN_HOOKED has no exit in this class except cancelCurrentAction.
     */
    public enum FISHING_SEQUENCE {
        NOT_FISHING,
        SWINGING_LINE,
        CASTING_LINE,
        WAITING,
        FISH_BITING,
        RAISING_LINE,
        KRAKEN_HOOKED
    }

    /**
     * Fired from hookNewFish only when the generated catch is the kraken, after the state has
     * already moved to KRAKEN_HOOKED.
     */
    public interface FishingEventListener {
        void onKrakenHookedEvent(FishingAntennaManager fishingAntennaManager);
    }

    private static final float HOOKED_FISH_DEFAULT_ROTATION = -90.0f;
    private static final float MIN_POSITIVE_PITCH = 5.0f;
    private static final float MIN_NEGATIVE_PITCH = -5.0f;
    /**
     * About 12 degrees in radians. A swing angle of 180 degrees divided by 15 in drawAntenna gives
     * exactly this value.
     */
    private static final float MAX_ABS_X_SKEW = 0.20943952f;
    private static final float MAX_BAIT_WIDTH = 60.0f;
    private static final float MAX_BAIT_HEIGHT = 88.0f;
    private static final float MIN_NEGATIVE_ANGLE = -5.0f;
    private static final float MIN_POSITIVE_ANGLE = 5.0f;
    private static final float DEFAULT_LINE_LENGTH = 6.0f;
    private static final float GRAVITY_ROTATION_DELTA = 5.0f;
    private static final float CASTING_LINE_DIMINISHING_SCALE = 0.9f;
    private static final int FRAMES_PER_SECOND = 30;

    /**
     * Read by both draw methods and switched mostly through updateState. RAISING_LINE and
     * onInteractionEvent assign it directly.
     */
    private FISHING_SEQUENCE fishingSequence = FISHING_SEQUENCE.NOT_FISHING;
    private GrowthBean.ANTENNA_TYPE replacementAntenna = GrowthBean.ANTENNA_TYPE.DEFAULT;
    private float terminalVelocity = 10.0f;
    private float waterCurrentVelocity = 2.0f;
    private float antennaRelativeXOffset = 1.0f;

    /**
     * Rod-local line attachment point, replaced each drawAntenna call by its position after the
     * rod's matrix, so the line follows the rod tip.
     */
    private float[] currentLineAnchorPoint = new float[2];
    private float density = 1.0f;

    private float xSkew = 0.0f;
    private float ySkew = 0.0f;

    private Rect surfaceRect = new Rect();

    private float xLineAnchor = 0.0f;
    private float yLineAnchor = 0.0f;
    private float xBaitOffset = 0.0f;
    private float yBaitOffset = 0.0f;

    private float yLineLength = 0.0f;

    private float gravityDelta = 0.0f;

    private float lineAngle = 0.0f;
    private float lineAngleDelta = 20.0f;

    /**
     * Serves two countdowns in frames: the wait before a bite (set entering WAITING) and the
     * bite's length (set entering FISH_BITING).
     */
    private int fishBiteTimer = 0;

    private Bitmap baitBitmap = null;
    private PlantResources.FruitStates baitType = null;

    /**
     * Screen position of the hook end of the line. It is recomputed from the anchor when hanging,
     * swinging or raising, and integrated frame by frame while casting, drifting or biting.
     */
    public float xLineDest = 0.0f;
    public float yLineDest = 0.0f;

    private Bitmap hookBitmap = null;
    private float xHookOffset = 0.0f;
    private float yHookOffset = 0.0f;
    private float xLineOffset = 0.0f;
    private float yLineOffset = 0.0f;

    private float xDestAdjusted = 0.0f;
    private float yDestAdjusted = 0.0f;

    private float xLineDestDelta = 16.0f;
    private float yLineDestDelta = 0.0f;

    private float xLineDestMin = 0.0f;
    private float xLineDestMax = 480.0f;

    /**
     * Only updated when pitch leaves the band of -5 to 5, so small wobbles near level do not flip
     * the rod's facing. It starts at 0, which selects the mirrored branch.
     */
    private float stabilizedPitch = 0.0f;
    /**
     * True while an item or bait hangs on the hook. Bait is drawn and handed to the inventory only
     * when this is set.
     */
    private boolean isHooked = false;

    private boolean flip = false;
    private Matrix fishMatrix = new Matrix();

    private SceneEventListener sceneEventListener = null;
    private boolean isFishAlive = true;
    /**
     * Reset on each cast, so at most one bite happens per cast.
     */
    private boolean hasFishBitten = false;

    private FishingLogicManager.FISHING_ROD_CLASS currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_0;

    private FishingEventListener fishingEventListener = null;
    /**
     * Scale for the show and hide animation. show and hide set it with a step of plus or minus 0.1
     * per frame, which takes about ten frames.
     */
    private float lineScale = 1.0f;
    private float lineScaleDelta = 0.1f;
    private PlantResources.FruitStates newFishType = PlantResources.FruitStates.JUNK_1;
    private float arc = 0.0f;
    private float sweepAngle = 0.0f;
    private float hypotenuse = 0.0f;
    private RectF arcOval = new RectF();
    private Path linePath = new Path();
    private Matrix lineMatrix = new Matrix();
    private ArrayList<Bitmap> recycleBitmapList = new ArrayList<Bitmap>();
    /**
     * Starts true, so the first drawForeground runs a recycle pass even with an empty queue.
     */
    private boolean recycleRequested = true;


    public FishingAntennaManager(Context context, SceneEventListener sceneEventListener, AntennaListener antennaListener) {
        super(context, antennaListener);

        this.sceneEventListener = sceneEventListener;

        // The stroke style makes drawLine, drawPath and drawArc outline the fishing line rather
        // than fill shapes.
        antennaPaint.setDither(true);
        antennaPaint.setAntiAlias(true);
        antennaPaint.setFilterBitmap(true);
        antennaPaint.setColor(0xFFFFFFCC);
        antennaPaint.setStyle(Paint.Style.STROKE);
    }

    public void setFishingEventListener(FishingEventListener fishingEventListener) {
        this.fishingEventListener = fishingEventListener;
    }


    @Override
    public void drawForeground(Canvas canvas, float petRotation, float xCanvasOffset, float yCanvasOffset, float yforegroundOffset) {
        // The line is anchored to currentLineAnchorPoint, which only drawAntenna fills in. A
        // drawAntenna call each frame before this one keeps the anchor current.
        if (isInitialized) {
            // Folds the rotation into the range -90 to 90, so an upside-down pet still has its
            // line hang downward. For example, 120 becomes 60 and -150 becomes -30.
            if (petRotation > 90.0f) {
                petRotation = 180.0f - petRotation;
            }
            else if (petRotation < -90.0f) {
                petRotation = -180.0f - petRotation;
            }

            canvas.save();
            xLineAnchor = currentLineAnchorPoint[0] + xCanvasOffset;
            yLineAnchor = currentLineAnchorPoint[1] + yCanvasOffset + yforegroundOffset;

            // Growing toward 1 after show, shrinking toward 0 after hide. Once a limit is reached
            // the delta is cleared, so later frames skip this block.
            if (lineScaleDelta != 0.0f) {
                if (lineScaleDelta > 0.0f) {
                    // Scaling in
                    lineScale += lineScaleDelta;
                    if (lineScale >= 1.0f) {
                        lineScale = 0.0f;
                        lineScaleDelta = 0.0f;
                    } else {
                        canvas.scale(lineScale, lineScale, xLineAnchor, yLineAnchor);
                    }
                } else if (lineScaleDelta < 0.0f) {
                    // Scaling out
                    lineScale += lineScaleDelta;
                    if (lineScale <= 0.0f) {
                        lineScale = 0.0f;
                        lineScaleDelta = 0.0f;
                        // Fires once per hide, because the delta is zeroed here, and reports which
                        // antenna should replace this one.
                        antennaListener.onHideCompleteEvent(replacementAntenna);
                    }
                    canvas.scale(lineScale, lineScale, xLineAnchor, yLineAnchor);
                }
            }

            switch (fishingSequence) {
                case NOT_FISHING:
                    // A slack line hangs straight down from the anchor for 6 dp, 12 px at density
                    // 2, before the canvas rotation tilts it.
                    yLineLength = DEFAULT_LINE_LENGTH * density;
                    xLineDest = xLineAnchor;
                    yLineDest = yLineAnchor + yLineLength;

                    // An empty hook follows half the pitch, a hooked item the full pitch.
                    if (!isHooked) {
                        lineAngle = petRotation / 2.0f;
                    }
                    else {
                        lineAngle = petRotation;
                    }

                    canvas.rotate(lineAngle, xLineAnchor, yLineAnchor);
                    canvas.drawLine(xLineAnchor, yLineAnchor, xLineDest, yLineDest, antennaPaint);
                    canvas.drawBitmap(hookBitmap, xLineDest - xHookOffset, yLineDest - yHookOffset, antennaPaint);
                    // Items needing rotation are fish drawn through drawHookedFish so live ones
                    // can flap. Other items are drawn centred on the hook by their offsets.
                    if (baitBitmap != null && isHooked) {
                        if (baitType.isRotationRequired) {
                            drawHookedFish(canvas);
                        }
                        else {
                            canvas.drawBitmap(baitBitmap, xLineDest - xBaitOffset, yLineDest - yBaitOffset, antennaPaint);
                        }
                    }
                    break;
                case SWINGING_LINE:
                    yLineLength = DEFAULT_LINE_LENGTH * density;
                    xLineDest = xLineAnchor;
                    yLineDest = yLineAnchor + yLineLength;

                    // Spins the line around the anchor by lineAngleDelta, plus or minus 24 degrees
                    // per frame as set in onInteractionEvent. It wraps back into the 0 to 360
                    // range.
                    lineAngle += lineAngleDelta;

                    if (lineAngle > 360.0f) {
                        lineAngle -= 360.0f;
                    }
                    else if (lineAngle < 0.0f) {
                        lineAngle += 360.0f;
                    }

                    canvas.rotate(lineAngle, xLineAnchor, yLineAnchor);
                    canvas.drawLine(xLineAnchor, yLineAnchor, xLineDest, yLineDest, antennaPaint);
                    canvas.drawBitmap(hookBitmap, xLineDest - xHookOffset, yLineDest - yHookOffset, antennaPaint);
                    if (baitBitmap != null && isHooked) {
                        if (baitType.isRotationRequired) {
                            drawHookedFish(canvas);
                        }
                        else {
                            canvas.drawBitmap(baitBitmap, xLineDest - xBaitOffset, yLineDest - yBaitOffset, antennaPaint);
                        }
                    }

                    break;
                case CASTING_LINE:
                    // Simple projectile motion: x moves at a fixed step, while y starts from the
                    // launch speed set in updateState and gains gravityDelta each frame until
                    // terminalVelocity.
                    xLineDest += xLineDestDelta;
                    yLineDest += yLineDestDelta;

                    if (yLineDestDelta < terminalVelocity) {
                        yLineDestDelta += gravityDelta;
                    }

                    // Eases the hook's tilt toward level by 5 degrees per frame, stopping once it
                    // is within plus or minus 5.
                    if (lineAngle > MIN_POSITIVE_ANGLE) {
                        lineAngle -= MIN_POSITIVE_ANGLE;
                    }
                    else if (lineAngle < MIN_NEGATIVE_ANGLE) {
                        lineAngle += MIN_POSITIVE_ANGLE;
                    }


                    // Each frame appends the new hook position relative to the anchor and then
                    // scales the whole stored path by 0.9. Older points are shrunk once per later
                    // frame, so the trailing line curls in toward the rod. The newest point is
                    // scaled once, which matches xDestAdjusted and yDestAdjusted below.
                    linePath.lineTo(xLineDest - xLineAnchor, yLineDest - yLineAnchor);
                    canvas.save();
                    lineMatrix.setScale(CASTING_LINE_DIMINISHING_SCALE, CASTING_LINE_DIMINISHING_SCALE);
                    linePath.transform(lineMatrix);
                    canvas.translate(xLineAnchor, yLineAnchor);

                    canvas.drawPath(linePath, antennaPaint);
                    canvas.restore();
                    xDestAdjusted = xLineAnchor + (xLineDest - xLineAnchor) * CASTING_LINE_DIMINISHING_SCALE;
                    yDestAdjusted = yLineAnchor + (yLineDest - yLineAnchor) * CASTING_LINE_DIMINISHING_SCALE;

                    canvas.rotate(lineAngle, xDestAdjusted, yDestAdjusted);
                    canvas.drawBitmap(hookBitmap, xDestAdjusted - xHookOffset, yDestAdjusted - yHookOffset, antennaPaint);
                    if (baitBitmap != null && isHooked) {
                        canvas.drawBitmap(baitBitmap, xDestAdjusted - xBaitOffset, yDestAdjusted - yBaitOffset, antennaPaint);
                    }

                    // The cast ends when the hook passes the bottom of the surface, which starts
                    // the wait for a bite.
                    if (yLineDest > surfaceRect.height()) {
                        updateState(FISHING_SEQUENCE.WAITING);
                    }
                    break;

                case FISH_BITING:
                    // The bite animation itself is advanced in drawAntenna
                case KRAKEN_HOOKED:
                    canvas.drawLine(xLineAnchor, yLineAnchor, xLineDest, yLineDest, antennaPaint);
                    break;
                case WAITING:
                    // Drifts the hook with the pet's tilt while it stays inside the surface. With
                    // density 2, waterCurrentVelocity 4 and a rotation of 45, positive pitch moves
                    // it 6 px left per frame. Negative pitch moves it the same amount the other
                    // way.
                    if (stabilizedPitch > 0.0f && xLineDest > 0.0f) {
                        xLineDest -= density + waterCurrentVelocity * petRotation / 45.0f;
                    }
                    else if (stabilizedPitch < 0.0f && xLineDest < surfaceRect.width()) {
                        xLineDest -= waterCurrentVelocity * petRotation / 45.0f - density;
                    }

                    fishBiteTimer--;
                    // The bite starts only when the countdown set on entering WAITING runs out. It
                    // cannot start again if a bite already happened on this cast.
                    if (fishBiteTimer < 0 && !hasFishBitten) {
                        updateState(FISHING_SEQUENCE.FISH_BITING);
                    }

                    // Draws the slack line as a half ellipse from anchor to hook, bowed wider the
                    // more the line leans. At a line angle of 30 degrees the half-width is 1 +
                    // 0.524 * 5, about 3.6 px, and the bow side follows the angle's sign.
                    arc = 1.0f + Math.abs((float) Math.toRadians(lineAngle) * 5.0f);
                    sweepAngle = 180.0f;
                    if (lineAngle < 0.0f) {
                        sweepAngle = -180.0f;
                    }
                    hypotenuse = (float) Math.hypot(xLineDest - xLineAnchor, yLineDest - yLineAnchor);
                    arcOval.set(xLineAnchor - arc, yLineAnchor, xLineAnchor + arc, yLineAnchor + hypotenuse);
                    canvas.save();
                    canvas.rotate(lineAngle, xLineAnchor, yLineAnchor);
                    canvas.drawArc(arcOval, -90.0f, sweepAngle, false, antennaPaint);
                    canvas.restore();


                    break;
                case RAISING_LINE:
                    // Reels the line in by gravityDelta per frame. hookNewFish sets yLineLength to
                    // the real distance first, so reeling starts from where the hook lay.
                    yLineLength -= gravityDelta;
                    xLineDest = xLineAnchor;
                    yLineDest = yLineAnchor + yLineLength;

                    // Swings the line back toward vertical by 1.5 degrees per frame. Once inside
                    // plus or minus 5 degrees it follows the pet's rotation, half of it when
                    // nothing is on the hook.
                    if (lineAngle < MIN_NEGATIVE_ANGLE) {
                        lineAngle += 1.5f;
                    }
                    else if (lineAngle > MIN_POSITIVE_ANGLE) {
                        lineAngle -= 1.5f;
                    }
                    else {
                        if (baitBitmap == null) {
                            lineAngle = petRotation / 2.0f;
                        }
                        else {
                            lineAngle = petRotation;
                        }
                    }

                    canvas.rotate(lineAngle, xLineAnchor, yLineAnchor);

                    // Once shorter than the resting length, the line goes back to the idle state
                    // directly, skipping updateState.
                    if (yLineDest - yLineAnchor <= DEFAULT_LINE_LENGTH * density) {
                        fishingSequence = FISHING_SEQUENCE.NOT_FISHING;
                    }
                    canvas.drawLine(xLineAnchor, yLineAnchor, xLineDest, yLineDest, antennaPaint);
                    canvas.drawBitmap(hookBitmap, xLineDest - xHookOffset, yLineDest - yHookOffset, antennaPaint);

                    if (baitBitmap != null && isHooked) {
                        if (baitType.isRotationRequired) {
                            drawHookedFish(canvas);
                        }
                        else {
                            canvas.drawBitmap(baitBitmap, xLineDest - xBaitOffset, yLineDest - yBaitOffset, antennaPaint);
                        }
                    }

                    break;
            }

            canvas.restore();

            // Deferred recycling happens only after this frame's drawing, so no bitmap is recycled
            // while this frame might still draw it.
            if (recycleRequested) {
                recycleRecycleables();
            }
        }
    }

    private void drawHookedFish(Canvas canvas) {
        // A live fish is mirrored in about a quarter of frames at random, which makes it look like
        // it flaps. Dead fish never flip.
        flip = isFishAlive && Math.random() > 0.75;
        if (flip) {
            // Mirroring about the column at xBaitOffset keeps the hook point fixed. After the
            // translate, that column lands exactly on xLineDest, as in the unflipped draw.
            fishMatrix.setScale(-1.0f, 1.0f, xBaitOffset, 0.0f);
            fishMatrix.postTranslate(xLineDest - xBaitOffset, yLineDest - yBaitOffset);
            canvas.drawBitmap(baitBitmap, fishMatrix, antennaPaint);
        }
        else {
            canvas.drawBitmap(baitBitmap, xLineDest - xBaitOffset, yLineDest - yBaitOffset, antennaPaint);
        }
    }

    /**
     * Builds the rod's matrix: rotation about its anchor, then a facing mirror and change scale,
     * then an offset to the body, then a skew from the line angle. Draws the rod and records the
     * mapped line anchor. Returns a negative x offset only when facing the positive-pitch way with
     * the rod left of the body, and 0 otherwise.
     */
    @Override
    public float drawAntenna(Canvas canvas, float pitch, float antennaYScale, float antennaChangeScale, float antennaChangeScaleDelta, float antennaXAnchor, float antennaBodyXAnchor, float antennaYOffset, Matrix antennaMatrix, Bitmap antennaBitmap, float petWidth, float petHeight, float antennaRotation) {
        float rotateOffset = 0.0f;
        if (!isInitialized) {
            return rotateOffset;
        }
        antennaRelativeYOffset = -1 * antennaBitmap.getHeight() + antennaYOffset;
        antennaRelativeXOffset = antennaBodyXAnchor - antennaXAnchor;
        antennaMatrix.setRotate(antennaRotation, antennaXAnchor, -antennaRelativeYOffset);

        if (pitch > MIN_POSITIVE_PITCH) {
            stabilizedPitch = pitch;
        }
        else if (pitch < MIN_NEGATIVE_PITCH) {
            stabilizedPitch = pitch;
        }

        // Positive stabilized pitch draws the rod unmirrored. Otherwise it is flipped horizontally
        // about its anchor. While a change scale is animating, the scale pivots at the bitmap's
        // bottom instead.
        if (stabilizedPitch > 0.0f) {
            if (antennaChangeScaleDelta == 0.0f) {
                antennaMatrix.postScale(1.0f, 1.0f);
            }
            else {
                antennaMatrix.postScale(antennaChangeScale, antennaChangeScale, antennaXAnchor, antennaBitmap.getHeight());
            }
        }
        else {
            if (antennaChangeScaleDelta == 0.0f) {
                antennaMatrix.postScale(-1.0f, 1.0f, antennaXAnchor, 0.0f);
            }
            else {
                antennaMatrix.postScale(-1.0f * antennaChangeScale, antennaChangeScale, antennaXAnchor, antennaBitmap.getHeight());
            }
        }
        antennaMatrix.postTranslate(antennaRelativeXOffset, antennaRelativeYOffset);

        switch(fishingSequence){
            case NOT_FISHING:
                break;
            case SWINGING_LINE:
                break;
            case CASTING_LINE:
                break;
            // FISH_BITING deliberately falls through, so the bite motion is applied first and then
            // the line angle is recomputed from the moved hook, the same way as in WAITING.
            case FISH_BITING:
                animateFishBite();
            case WAITING:
                yLineLength = yLineDest - yLineAnchor;
                hypotenuse = (float) Math.sqrt(Math.pow(xLineDest - xLineAnchor, 2) + Math.pow(yLineLength, 2));

                // The angle between the line and straight down, negated when the hook is right of
                // the anchor. With dx 100 and dy 100 this gives acos(0.707), which is 45, so the
                // result is -45 degrees.
                lineAngle = (float) Math.toDegrees(Math.acos(yLineLength / hypotenuse));
                if (xLineDest - xLineAnchor > 0.0f) {
                    lineAngle *= -1.0f;
                }

                break;
            case RAISING_LINE:
                break;
        }

        if (fishingSequence == FISHING_SEQUENCE.SWINGING_LINE) {
            // Swing angles above 180 are folded as 180 minus the remainder, so 270 becomes 90.
            // Dividing by 15 keeps the skew small: 90 degrees gives about 0.105 rad.
            float absoluteAngle = lineAngle > 180.0f ? 180.0f - (lineAngle % 180.0f) : lineAngle;
            xSkew = (float) Math.toRadians(absoluteAngle) / 15.0f;
        }
        else if (fishingSequence == FISHING_SEQUENCE.FISH_BITING) {
            // The remainder keeps the bite's skew magnitude below the cap while keeping the sign
            // of the angle.
            xSkew = (float) Math.toRadians(lineAngle);
            xSkew %= MAX_ABS_X_SKEW;
        }
        else {
            xSkew = (float) Math.toRadians(lineAngle);
        }

        if (xSkew > 0.0f && xSkew > MAX_ABS_X_SKEW) {
            xSkew = MAX_ABS_X_SKEW;
        }
        else if (xSkew < 0.0f && xSkew < -MAX_ABS_X_SKEW) {
            xSkew = -MAX_ABS_X_SKEW;
        }

        antennaMatrix.postSkew(xSkew, ySkew, antennaXAnchor, 0.0f);

        // The rod's line attachment offset is mapped through the same matrix just built, so the
        // line anchor follows the rod's rotation, mirror, skew and scale.
        currentLineAnchorPoint[0] = xLineOffset;
        currentLineAnchorPoint[1] = yLineOffset;
        antennaMatrix.mapPoints(currentLineAnchorPoint);

        canvas.drawBitmap(antennaBitmap, antennaMatrix, antennaPaint);

        if (stabilizedPitch > 0.0f && antennaRelativeXOffset < 0.0f) {
            return antennaRelativeXOffset;
        }
        return rotateOffset;
    }

    private Bitmap loadBitmap(PlantResources.FruitStates itemType) {
        // Fish sprites are stored upright and turned by -90 degrees so they hang head-down from
        // the hook.
        if (itemType.isRotationRequired) {
            return loadRotatedBitmap(itemType.getDrawableId(), HOOKED_FISH_DEFAULT_ROTATION);
        }
        else {
            return loadBitmap(itemType.getDrawableId());
        }
    }

    /**
     * Called on a tap during a bite, using the catch generated when the bite began. The freshly
     * loaded bitmap is only an intermediate: setItemOnHook makes a scaled copy and queues the
     * loaded one, and the bait it replaces is queued here.
     */
    private void hookNewFish() {
        if (newFishType != null) {
            isFishAlive = newFishType.isFloppy;
            baitType = newFishType;
            Bitmap oldItemOnHook = baitBitmap;
            baitBitmap = loadBitmap(baitType);
            setItemOnHook(baitBitmap, baitType);

            // Recomputes the line's angle from the hook's real position and sets the length to the
            // true distance. RAISING_LINE rotates the line by that angle, so it starts from where
            // the hook lay.
            yLineLength = yLineDest - yLineAnchor;
            float hypotenuse = (float) Math.sqrt(Math.pow(xLineDest - xLineAnchor, 2) + Math.pow(yLineLength, 2));
            lineAngle = (float) Math.toDegrees(Math.acos(yLineLength / hypotenuse));
            yLineLength = hypotenuse;
            if (xLineDest - xLineAnchor > 0.0f) {
                lineAngle *= -1.0f;
            }

            queueRecycleable(oldItemOnHook);
        }
        else {
            // No fish was generated
            isHooked = false;
        }

        // The kraken is not kept on the hook: isHooked is cleared so nothing is drawn or handed to
        // the inventory. Every other catch is reeled in.
        switch(newFishType){
            case KRAKEN:
                updateState(FISHING_SEQUENCE.KRAKEN_HOOKED);
                PetEventManager.getInstance().getMusicManager().transitionMusicTo(MusicManager.Music.SUMMON_KRAKEN.getSongFile());
                if (fishingEventListener != null) {
                    fishingEventListener.onKrakenHookedEvent(this);
                }
                isHooked = false;
                break;
            default: updateState(FISHING_SEQUENCE.RAISING_LINE);
                break;
        }
    }

    @Override
    public void cancelCurrentAction() {
        updateState(FISHING_SEQUENCE.NOT_FISHING);
    }

    /**
     * Sets up per-state values before switching. States without a case only switch the sequence.
     */
    private void updateState(FISHING_SEQUENCE newState) {
        switch (newState) {
            case CASTING_LINE:
                hasFishBitten = false;
                // Places the hook on the swing circle at the current angle and launches it. With a
                // 480 px width and a 30 degree angle, x moves by -4 px per frame.
                xLineDest = xLineAnchor + (float) Math.sin(Math.toRadians(lineAngle)) * yLineLength;
                yLineDest = yLineAnchor + (float) Math.cos(Math.toRadians(lineAngle)) * yLineLength;

                xLineDestDelta = (float) Math.sin(Math.toRadians(lineAngle)) * surfaceRect.width() / -60.0f;
                // The launch speed is an eighth of the height less, 7.5 frames' worth. It points
                // up if the hook was above the anchor when released and down if it hung below.
                yLineDestDelta = surfaceRect.height() / -7.5f;
                if (yLineDest > yLineAnchor) {
                    yLineDestDelta  *= -1.0f;
                }

                // Clears the previous cast's trail so drawForeground grows a new one from the
                // anchor.
                linePath.reset();

                fishingSequence = newState;
                break;
            case WAITING:
                // A bite consumes the bait
                if (hasFishBitten) {
                    isHooked = false;
                }

                // Picks a whole number of seconds from the minimum up to, but not including, the
                // maximum, then converts to frames. A range of 5 to 10 gives 5 to 9 seconds, 150
                // to 270 frames.
                fishBiteTimer = (currentFishingRodType.minimum + (int) (Math.random() * (currentFishingRodType.maximum - currentFishingRodType.minimum))) * FRAMES_PER_SECOND;
                fishingSequence = newState;
                break;
            case FISH_BITING:
                // The catch is decided now, from the bait and rod, so a tap during the bite hooks
                // whatever was generated here.
                newFishType = PetEventManager.getInstance().generateFish(baitType, currentFishingRodType);

                hasFishBitten = true;

                xSkew = 0.0f;
                ySkew = 0.0f;
                // The hook jerks within 2 steps either side of where it landed: at density 2 the
                // step is 32 px, giving 64 px each way.
                xLineDestDelta = 16.0f * density;
                xLineDestMax = xLineDest + xLineDestDelta * 2.0f;
                xLineDestMin = xLineDest - xLineDestDelta * 2.0f;

                // If the window would pass the right edge, it is clamped at the surface width and
                // its left bound moves left by the overflow.
                if (xLineDestMax > surfaceRect.width()) {
                    float xOffset = xLineDestMax - surfaceRect.width();
                    xLineDestMax = surfaceRect.width();
                    xLineDestMin -= xOffset;
                }
                else if (xLineDestMin < 0.0f) {
                    xLineDestMax += xLineDestMin;      // The minimum is already less than 0
                    xLineDestMin = 0.0f;
                }

                // The bite lasts as long as the generated fish's class allows, in frames.
                fishBiteTimer = (int) (newFishType.getFishClassType().durationSeconds * (float)FRAMES_PER_SECOND);

                fishingSequence = newState;
                break;
            case RAISING_LINE:
            default:
                fishingSequence = newState;
                break;
        }
    }

    private void animateFishBite() {
        // Moves the hook by the current step and reverses it at a larger 44 dp step once it passes
        // either bound, so it jerks side to side.
        xLineDest += xLineDestDelta;

        if (xLineDest < xLineDestMin) {
            xLineDestDelta = 44.0f * density;
        }
        else if (xLineDest > xLineDestMax) {
            xLineDestDelta = -44.0f * density;
        }

        fishBiteTimer--;
        if (fishBiteTimer < 0) {
            // The bite lapsed without a tap. Going back to WAITING with hasFishBitten set consumes
            // the bait and prevents a second bite.
            updateState(FISHING_SEQUENCE.WAITING);
        }
    }

    @Override
    public void onInteractionEvent(PlantBean plantBean, PetEventManager.Location currentEnvironment) {
        // Hangs an item from the plant on the hook. Nothing happens if the item or its bitmap is
        // null.
        if (plantBean != null && plantBean.bitmap != null) {
            Bitmap copy = plantBean.bitmap;
            if (plantBean.fruitState.isRotationRequired) {
                copy = createRotatedBitmap(plantBean.bitmap, HOOKED_FISH_DEFAULT_ROTATION);
                // Rotated items arriving this way are treated as dead, so they are never flipped
                // in drawHookedFish.
                isFishAlive = false;
                setItemOnHook(copy, plantBean.fruitState);
                // Only the temporary rotated copy is recycled. setItemOnHook has already made its
                // own bitmap from it, and the plant's original bitmap is left alone.
                if (copy != null) {
                    copy.recycle();
                }
            }
            else {
                setItemOnHook(copy, plantBean.fruitState);
            }
            // Picks a random swing direction at a fixed 24 degrees per frame.
            lineAngleDelta = (Math.random() > 0.5 ? 1.0f : -1.0f) * 4 * 0.5f * 12.0f;

            switch (currentEnvironment) {
                case PIZZICATO_ISLAND:
                    fishingSequence = FISHING_SEQUENCE.SWINGING_LINE;
                    break;
                default:
                    fishingSequence = FISHING_SEQUENCE.NOT_FISHING;
                    break;
            }
        }
    }

    private void setItemOnHook(Bitmap targetBitmap, PlantResources.FruitStates fruitStates) {
        if (targetBitmap != null) {
            Bitmap oldBaitBitmap = baitBitmap;
            float scale = 1.0f;
            // Shrinks, never enlarges, to fit within 60 by 88 dp times antennaScale, choosing the
            // smaller ratio. At density 2 and scale 1, a 240 by 176 bitmap fits 120 by 176 with
            // ratio 0.5, giving 120 by 88.
            if (targetBitmap.getHeight() > MAX_BAIT_HEIGHT * density * antennaScale) {
                scale = MAX_BAIT_HEIGHT * density * antennaScale / targetBitmap.getHeight();
            }
            if (targetBitmap.getWidth() > MAX_BAIT_WIDTH * density * antennaScale) {
                float scaleWidth = (MAX_BAIT_WIDTH * density * antennaScale / targetBitmap.getWidth());
                if (scaleWidth < scale) {
                    scale = scaleWidth;
                }
            }

            baitBitmap = Bitmap.createScaledBitmap(targetBitmap, (int) (targetBitmap.getWidth() * scale), (int) (targetBitmap.getHeight() * scale), true);
            // createScaledBitmap can return the source itself when the size is unchanged. A copy
            // is then made so baitBitmap never shares the caller's bitmap, which callers may
            // recycle.
            if (targetBitmap == baitBitmap) {
                baitBitmap = targetBitmap.copy(targetBitmap.getConfig(), true);
            }

            baitType = fruitStates;
            // Rotated items swap their anchor coordinates, since the bitmap was turned a quarter
            // turn. The y offset is lowered by the rod's bait offset so the item sits on the hook.
            if (baitType.isRotationRequired) {
                xBaitOffset = baitType.rotateYCoordinate * density * scale;
                yBaitOffset = baitType.rotateXCoordinate * density * scale - currentFishingRodType.yBaitOffset * density * antennaScale;
            }
            else {
                xBaitOffset = baitType.rotateXCoordinate * density * scale;
                yBaitOffset = baitType.rotateYCoordinate * density * scale - currentFishingRodType.yBaitOffset * density * antennaScale;
            }

            // The replaced bitmap is only queued and is recycled after the next drawForeground
            // pass.
            queueRecycleable(oldBaitBitmap);

            isHooked = true;
        }
    }

    @Override
    public boolean onTouchEvent() {
        switch(fishingSequence) {
            case NOT_FISHING:
                return acquireFish();
            case SWINGING_LINE:
                updateState(FISHING_SEQUENCE.CASTING_LINE);
                break;
            case FISH_BITING:
                hookNewFish();
                break;
            case WAITING:
                updateState(FISHING_SEQUENCE.RAISING_LINE);
                break;
            default:
                break;
        }
        return false;
    }

    private boolean acquireFish() {
        boolean fishAcquired = true;

        if (isHooked && baitBitmap != null) {
            // Runs only when something is on the hook. The inventory receives its own bitmap copy
            // placed at the item's current screen position. The hook's bitmap stays as is and is
            // replaced the next time an item is hooked.
            PetEventManager.getInstance().checkFishCharges();
            PlantBean newItem = new PlantBean(PetEventManager.Location.PIZZICATO_ISLAND);
            newItem.setFruitState(baitType);
            newItem.bitmap = baitBitmap.copy(baitBitmap.getConfig(), true);
            newItem.isBitmapCached = false;
            newItem.x = xLineDest - xBaitOffset;
            newItem.y = yLineDest - yBaitOffset;
            sceneEventListener.acquireNewItemIntoInventory(newItem);
            isHooked = false;
        }
        else {
            fishAcquired = false;
        }
        return fishAcquired;
    }

    @Override
    public void setAntennaType(GrowthBean.ANTENNA_TYPE currentAntennaType, GrowthBean.GrowthStates growthState) {
        currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_0;
        switch(currentAntennaType) {
            case FISHING_1:
                currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_1;
                break;
            case FISHING_2:
                currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_2;
                break;
            case FISHING_KRAKEN:
                currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_KRAKEN;
                break;
            case FISHING_LIGHTNING:
                currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_LIGHTNING;
                break;
            case FISHING_0:
            default:
                currentFishingRodType = FishingLogicManager.FISHING_ROD_CLASS.ROD_0;
                break;
        }

        // The hook bitmap is reloaded for the new rod and the old one recycled at once. The
        // offsets are converted to pixels with density and antennaScale.
        Bitmap oldHookBitmap = hookBitmap;
        hookBitmap = loadScaledBitmap(currentFishingRodType.fishHookBitmapId, antennaScale);
        xHookOffset = currentFishingRodType.xHookOffset * density * antennaScale;
        yHookOffset = currentFishingRodType.yHookOffset * density * antennaScale;
        xLineOffset = currentFishingRodType.xLineOffset * density * antennaScale;
        yLineOffset = currentFishingRodType.yLineOffset * density * antennaScale;

        if (oldHookBitmap != null) {
            oldHookBitmap.recycle();
        }
    }

    @Override
    public void load(Rect surfaceRect, float displayDensity) {
        this.surfaceRect = surfaceRect;
        density = displayDensity;

        // The height and frame rate are both int, so these divisions truncate before becoming
        // floats. A height of 800 gives a terminal velocity of 26 and a gravity step of 13.
        terminalVelocity = surfaceRect.height() / FRAMES_PER_SECOND;
        gravityDelta = (surfaceRect.height() / FRAMES_PER_SECOND * 0.5f);
        waterCurrentVelocity = density * 2.0f;
    }

    @Override
    public void show() {
        lineScale = 0.0f;
        lineScaleDelta = 0.1f;
    }

    @Override
    public void hide(GrowthBean.ANTENNA_TYPE nextAntenna) {
        this.replacementAntenna = nextAntenna;
        lineScale = 1.0f;
        lineScaleDelta = -0.1f;
    }

    private void queueRecycleable(Bitmap oldBitmap) {
        // Null bitmaps are ignored, so callers can pass the previous bait even when there was
        // none.
        if (oldBitmap != null) {
            recycleBitmapList.add(oldBitmap);
            recycleRequested = true;
        }
    }

    /**
     * Skips bitmaps already recycled elsewhere, then empties the queue and clears the request
     * flag.
     */
    private synchronized void recycleRecycleables() {
        Bitmap bitmap;
        for (int i = 0; i < recycleBitmapList.size(); i++) {
            bitmap = recycleBitmapList.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        recycleBitmapList.clear();
        recycleRequested = false;
    }

    @Override
    protected void destroyAntenna() {
        if (baitBitmap != null && !baitBitmap.isRecycled()) {
            baitBitmap.recycle();
            baitBitmap = null;
        }

        if (hookBitmap != null && !hookBitmap.isRecycled()) {
            hookBitmap.recycle();
            hookBitmap = null;
        }

        recycleRecycleables();
    }
}
