package com.galnorex.lite.pet.view.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.galnorex.lite.pet.control.CurrencyBalanceManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.model.items.CurrencyBean;
import com.galnorex.lite.pet.model.items.ItemBean;
import com.galnorex.lite.pet.model.items.PoopBean;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.inventory.CurrencyViewManager;

public class CoinManager extends DrawableManager {
    /**
     * Not read anywhere in this class; the spawn-time spin comes from the random 1 or 2 degrees
     * set in spawnCoin.
     */
    private static final byte MAX_ABSOLUTE_ROTATE_SPEED = 2;
    private static final int FONT_COLOR = 0xFFFF6666;

    //control vars, possibly define in the framework
    private int tweeningFrameCount = 0;
    private int incrementingFrameCount = 0;

    private ItemBean coinItemBean = null;

    private Paint paint = new Paint();
    private Matrix m = new Matrix();

    //Tweening vars
    private RectF targetBounds = new RectF();
    private float xTarget = 0f;
    private float yTarget = 0f;
    private float x = 0f; //EXACT position of the money at all times
    private float y = 0f; //EXACT position of the money at all times
    private float xDelta = 0f;
    private float yDelta = 0f;

    private DRAW_STATE drawState = DRAW_STATE.IDLE;
    private CurrencyViewManager currencyViewManager = null;
    private CurrencyBalanceManager currencyManager = null;
    private float xText = 0f; // constant position for the text
    private int alpha = 255;

    /**
     * Replaced in startTweening by 255 / incrementingFrameCount, which is 255 / 15 = 17 per frame.
     */
    private int alphaDelta = 5; //calculate at draw time (255/tweeningFrameCount)

    //Rotation vars
    private float r = 0;//rotatio angle
    private float xR = 0f;//coordinates of the center point
    private float yR = 0f;

    //rotate control variables
    private float rotationDelta = 1; // must be whole integers, rotation direction determined at spawn time

    //Cents control variables
    private String originalValue = "";
    private int value = 0;
    private int valueDelta = 0; // must be whole integers

    public boolean isDrawing = false;
    private boolean isPoopDiscardPending = false;

    /**
     * Usual flow is IDLE (coin spins where it spawned), then TWEENING, INCREMENTING, FADING_OUT,
     * then drawing stops. DISPLAYING_MESSAGE stays until another call changes the state.
     */
    private enum DRAW_STATE {
        TWEENING,
        INCREMENTING,
        FADING_OUT,
        DISPLAYING_MESSAGE,
        IDLE
    }

    public CoinManager(Context context, CurrencyBalanceManager currencyManager, boolean supportProgressMessages) {
        super(context);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(FONT_COLOR);

        this.currencyManager = currencyManager;
        currencyViewManager = new CurrencyViewManager(context, currencyManager, supportProgressMessages);
        isDrawing = false;

        //TODO: calculate tweeningFrameCount and incrementingFrameCount
        tweeningFrameCount = 10;
        incrementingFrameCount = 15;
    }

    /**
     * Each call renders one frame and advances the current state by one step, so animation speed
     * follows the caller's frame rate.
     */
    public void draw(Canvas c) {
        if (isDrawing) {
            switch (drawState) {
                case TWEENING: {
                    currencyViewManager.draw(c);
                    m.reset();
                    r += rotationDelta;
                    if (r > 360) {
                        r -= 360;
                    }
                    // Rotates around the bitmap centre, then moves it, so x, y is the top-left
                    // corner of the unrotated bitmap.
                    m.setRotate(r, xR, yR);
                    m.postTranslate(x, y);
                    c.drawBitmap(coinItemBean.bitmap, m, paint);

                    x += xDelta;
                    y += yDelta;

                    // The hit box is a square one bitmap height wide around the target. With steps
                    // of a tenth of the distance, it is reached by about the tenth frame, and x, y
                    // then snap exactly onto the target.
                    if (targetBounds.contains(x, y)) {
                        // -9999 marks an infinite balance
                        if (value == -9999) {
                            // The infinite case skips INCREMENTING, since there is no amount to
                            // count up.
                            drawState = DRAW_STATE.FADING_OUT;
                            x = xTarget;
                            y = yTarget;
                            value = 0;
                            alpha = 255;
                            currencyManager.setInfiniteBalance();
                            currencyViewManager.revalidate();
                        } else {
                            drawState = DRAW_STATE.INCREMENTING;
                            x = xTarget;
                            y = yTarget;
                        }
                    }

                    // hardcoded event dispatch for poop discard, once, as the coin leaves the floor
                    if (coinItemBean.itemType == ItemBean.ItemTypes.POOP && isPoopDiscardPending) {
                        isPoopDiscardPending = false;
                        // notify the poop bean is "discarded"
                        PetEventManager.getInstance().onPoopDiscardEvent((PoopBean) coinItemBean);
                    }
                    break;
                }
                case INCREMENTING: {
                    // Example: price 100 gives valueDelta 6. Sixteen frames add 6 each, leaving
                    // value 4, which the last cycle adds. The total credited always equals the
                    // price.
                    if (valueDelta < value) {
                        currencyManager.incrementBalance(valueDelta);
                        //draw cents
                        c.drawText(originalValue, xText, currencyViewManager.yText, paint);

                        //calculate pct and decide to fadeaway
                        //TODO: set alpha to 0 exactly by the end of the tweening
                        value -= valueDelta;
                        // Falls by 17 per frame and is clamped, so the coin is fully transparent
                        // after 15 frames.
                        alpha -= alphaDelta;
                        if (alpha < 0) {
                            alpha = 0;
                        }
                        currencyViewManager.draw(c);

                        // shared paint at the moment
                        paint.setAlpha(alpha);

                        m.reset();
                        r += rotationDelta;
                        if (r > 360) {
                            r -= 360;
                        }
                        m.setRotate(r, xR, yR);
                        m.postTranslate(x, y);
                        c.drawBitmap(coinItemBean.bitmap, m, paint);

                    } else {//last cycle
                        //TODO: calculate value to add
                        currencyManager.incrementBalance(value);
                        currencyViewManager.draw(c);
                        value = 0;
                        // The coin has gone; full alpha now applies to the balance view, which
                        // FADING_OUT fades.
                        alpha = 255; // when drawing the money value...
                        drawState = DRAW_STATE.FADING_OUT;
                    }
                    break;
                }
                case FADING_OUT: {
                    //draw floating text, fading
                    // draw with alpha
                    currencyViewManager.paint.setAlpha(alpha);
                    currencyViewManager.draw(c);

                    //calculate pct and decide to fadeaway
                    alpha -= alphaDelta;
                    // Alpha runs 255 down to 0 over 16 drawn frames. The coin is recycled only
                    // after the 0-alpha frame.
                    if (alpha < 0) {
                        isDrawing = false;
                        recycleCoin(); //we are done with the coin, clean up and leave.
                    }
                    break;
                }
                case DISPLAYING_MESSAGE: {
                    //draw floating text
                    currencyViewManager.paint.setAlpha(255);
                    currencyViewManager.draw(c);
                    break;
                }
                // IDLE: the coin spins in place until it is touched or collectCoin is called.
                default: {
                    //draw rotating coin
                    m.reset();
                    r += rotationDelta;
                    if (r > 360) {
                        r -= 360;
                    }
                    m.setRotate(r, xR, yR);
                    m.postTranslate(x, y);
                    c.drawBitmap(coinItemBean.bitmap, m, paint);
                    break;
                }
            }
        }
    }

    public void spawnCoin(CurrencyBean bean, float xStart, float yStart, float width, float height) {
        if (bean != null) {
            spawnCoin((ItemBean) bean);
            // Centres the coin in the given box. Example: xStart 100, width 80 and a 40-wide
            // bitmap (xR 20) give x = 120.
            x = xStart + width / 2 - xR;
            y = yStart + height / 2 - yR;
            drawState = DRAW_STATE.IDLE;
            isDrawing = true;
        }
    }

    public void spawnCoin(CurrencyBean bean, float xStart, float yStart, float height) {
        if (bean != null) {
            spawnCoin((ItemBean) bean);
            // Left edge at xStart, centred only vertically.
            x = xStart;
            y = yStart + height / 2 - yR;
            drawState = DRAW_STATE.IDLE;
            isDrawing = true;
        }
    }

    /**
     * Non-CURRENCY beans must already carry a bitmap, because its size is read below.
     */
    private void spawnCoin(ItemBean bean) {
        if (bean != null) {
            coinItemBean = bean;
            isPoopDiscardPending = true;

            // shared paint at the moment
            alpha = 255;
            paint.setAlpha(alpha);
            currencyViewManager.paint.setAlpha(alpha);

            // load the bitmap
            switch (coinItemBean.itemType) {
                case CURRENCY:
                    coinItemBean.bitmap = loadBitmap(coinItemBean.getDrawableId());
                    break;

                default:
                    coinItemBean.bitmap = coinItemBean.bitmap;
            }

            //determine xr, yr since the bitmaps are already loaded
            xR = coinItemBean.bitmap.getWidth() / 2f;
            yR = coinItemBean.bitmap.getHeight() / 2f;
            x = bean.x;
            y = bean.y;

            //calculate valueDelta based on frameCount and cent value
            value = bean.getPrice();
            originalValue = Integer.toString(value);
            // Spread over 15 frames and never below 1. A price of 7 gives 0, which is raised to 1.
            valueDelta = value / (incrementingFrameCount);
            if (valueDelta <= 0)
                valueDelta = 1;

            r = 0.0f;
            // Gives 1 or 2 degrees per frame, with a random sign.
            rotationDelta = (byte) (int) (Math.random() * 2.0 + 1.0);
            if (Math.random() > 0.5) {
                rotationDelta *= -1;
            }
        }
    }

    public void collectCoin(PoopBean poop) {
        if (!isDrawing) {
            // Starts tweening at once, skipping the IDLE wait for a touch. Ignored while another
            // coin is drawing.
            spawnCoin(poop);
            drawState = DRAW_STATE.IDLE;
            isDrawing = true;
            collectCoin();
        }
    }

    public void hide() {
        // Only stops drawing. State, coin and bitmap are kept.
        isDrawing = false;
    }

    private void startTweening() {
        RectF currencyBounds = currencyViewManager.getBounds();
        // Target is the right edge of the balance view, with the coin vertically centred on it.
        xTarget = currencyViewManager.getBounds().right;
        yTarget = currencyViewManager.getBounds().top + currencyBounds.height() / 2f - coinItemBean.bitmap.getHeight() / 2f;

        // start validate the intersection
        float targetBoundsRadius = coinItemBean.bitmap.getHeight() / 2f;
        targetBounds.set(xTarget - targetBoundsRadius, yTarget - targetBoundsRadius, xTarget + targetBoundsRadius, yTarget + targetBoundsRadius);
        // end validate the intersection

        xText = xTarget + (coinItemBean.bitmap.getWidth());
        // Example: x 20 toward target 320 gives 30 per frame over 10 frames.
        xDelta = (xTarget - x) / tweeningFrameCount;
        yDelta = (yTarget - y) / tweeningFrameCount;

        //reset the alpha
        alpha = 255;
        alphaDelta = 255 / incrementingFrameCount;
        currencyViewManager.paint.setAlpha(alpha);

        // start rotating coin faster to indicate action
        rotationDelta = 0.75f * 64.0f;
        drawState = DRAW_STATE.TWEENING;
    }

    private void recycleCoin() {
        // Only CURRENCY bitmaps were loaded here. Other bitmaps belong to their own bean and are
        // left alone.
        if (coinItemBean != null && coinItemBean.itemType == ItemBean.ItemTypes.CURRENCY) {
            recycle(coinItemBean.bitmap);
            coinItemBean.bitmap = null; //destroy the pointer to the bitmap. It's recycled, we don't want to use it again.
            coinItemBean = null;
        }
    }

    @Override
    public void destroy() {
        // recycle both the coin and the floating message
        recycleCoin();
        if (currencyViewManager != null) {
            currencyViewManager.destroy();
            currencyViewManager = null;
        }
    }

    @Override
    public void load(Rect validSurfaceRect, float density) {
        //call currencyViewManager.load() with validSurfaceRect frame and density
        currencyViewManager.load(validSurfaceRect, density);

        //sync text profiles
        paint.setTextSize(currencyViewManager.paint.getTextSize());
    }

    public void collectCoin() {
        if (isDrawing && coinItemBean != null && coinItemBean.bitmap != null) {
            startTweening();
        }
    }

    /**
     * This method is used to handle Touch Events on the coins.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isDrawing && coinItemBean != null && coinItemBean.bitmap != null) {
            // Hit test uses the unrotated bitmap bounds at x, y. Any hit while drawing restarts
            // tweening from the current position.
            if (isRectangleTouched(x, y, coinItemBean.bitmap.getWidth(), coinItemBean.bitmap.getHeight(), event)) {
                startTweening();
                handled = true;
            }
        }
        return handled;
    }

    public void showMessage(String message) {
        // show message
        currencyViewManager.showProgressMessage(message);
        // The coin is not drawn in this state. The message shows even when no coin is spawned.
        drawState = DRAW_STATE.DISPLAYING_MESSAGE;
        isDrawing = true;
    }
}
