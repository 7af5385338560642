package com.galnorex.lite.pet.view.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galnorex.lite.pet.view.animator.Tween1DAnimator;

/**
 * Rect area that handles scrolling message based on user input.
 * Also handles logical progress bar.
 * 
 */
public class TextArea {

	private StaticLayout mTextLayout = null;

	private RectF textAreaBounds = null;
	private float yTouch = 0F;

	private float progressBarLength = 0F;
	private float yProgressBar = 0F;

	/**
	 * Ranges from zeroScrollOffset (zero or less) to maxScrollOffset. It is subtracted from the
	 * top when drawing, so larger values move the text up.
	 */
	private float scrollOffset = 0F;
	private float maxScrollOffset = 0F;

	private Paint linePaint = new Paint();
	private Tween1DAnimator lineFadeAnimator = new Tween1DAnimator();

	private static final int MAX_PROGRESS_BAR_ALPHA = 128;
	private static final float PROGRESS_BAR_FADE_DURATION = .75F;

	private boolean isListening = false;
	private float buttonScrollDelta = 50F;
	private float zeroScrollOffset = 0F;

	/**
	 * Draws the progress bar line and the scrolled message.
	 * 
	 * @param c Canvas; desired canvas
	 */
	public void draw(Canvas c) {
		//only draws progress bar line if content height exceeds bounds height
		c.drawLine(textAreaBounds.right, yProgressBar, textAreaBounds.right, yProgressBar + progressBarLength, linePaint);

		c.save();
		c.clipRect(textAreaBounds);
		// With offset 40, the text is drawn 40 px above the top and clipped to the bounds. A
		// negative offset pushes the text down.
		c.translate(textAreaBounds.left, textAreaBounds.top - scrollOffset);

		mTextLayout.draw(c);

		c.restore();

		// The fade only advances when draw is called.
		animate();
	}

	/**
	 * Does light procedural animation; animates alpha of progress bar line.
	 */
	private void animate() {
		lineFadeAnimator.animateFrame();

		linePaint.setAlpha((int) lineFadeAnimator.currentValue);
	}


	/**
	 * Returns the bottom of the text area below the message.
	 * 
	 * @return float; logical bottom of the text area below the message.
	 */
	public float getBottom() {
		float r = 0;
		if (textAreaBounds != null && mTextLayout != null) {
			// Uses the full layout height, so the result can lie below the visible bounds.
			r = textAreaBounds.top + mTextLayout.getHeight();
		}

		return r;
	}

	/**
	 * Reduces the alpha if the input is less than the current alpha.
	 * 
	 * @param alpha int; desired alpha to reduce to
	 */
	public void reduceAlpha(int alpha) {
		// Never raises alpha. The next animate call sets alpha from the animator again.
		if (alpha < linePaint.getAlpha()) {
			linePaint.setAlpha(alpha);
		}
	}

	/**
	 * Lays out the message within the given bounds and sets up the progress bar.
	 */
	public void load(float density, String messageString, TextPaint textPaint, RectF textAreaBounds, float progressLineWidth, float zeroScrollOffset) {
		this.textAreaBounds = textAreaBounds;

		buttonScrollDelta = 50F * density;
		// The sign is normalised: 20 and -20 both give -20.
		if (zeroScrollOffset > 0) {
			zeroScrollOffset *= -1F;
		}
		this.zeroScrollOffset = zeroScrollOffset;
		scrollOffset = zeroScrollOffset;

		linePaint.setColor(textPaint.getColor());
		linePaint.setStrokeWidth(progressLineWidth);
		linePaint.setAlpha(MAX_PROGRESS_BAR_ALPHA);

		lineFadeAnimator.currentValue = MAX_PROGRESS_BAR_ALPHA;
		lineFadeAnimator.setTweeningToTarget(0F, PROGRESS_BAR_FADE_DURATION);

		mTextLayout = new StaticLayout(messageString, textPaint, (int) textAreaBounds.width(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

		//scrolling is limited to the part of the text that exceeds the bounds
		maxScrollOffset = mTextLayout.getHeight() - textAreaBounds.height();
		// Text 500 tall in bounds 300 allows 200 of scroll; text 200 tall allows 0.
		if (maxScrollOffset < 0F) {
			maxScrollOffset = 0F;
		}

		progressBarLength = 0F;

		if (textAreaBounds.height() < mTextLayout.getHeight()) {
			//proportion of text height to total shown full height multiplied by textAreaBounds height
			//ratio between occlusion by height and total height
			progressBarLength = textAreaBounds.height() * (textAreaBounds.height() / mTextLayout.getHeight());
			yProgressBar = textAreaBounds.top;
		}

		updateProgressBarPosition();
	}

	/**
	 * Updates the progress bar position.
	 */
	private void updateProgressBarPosition() {
		// The bar moves over the height not covered by the bar, in proportion to the scroll.
		// Example: top 0, height 300, bar 150, offset 100 of 200 gives 75. The
		// offset is measured from zeroScrollOffset, which can be negative.
		yProgressBar = textAreaBounds.top + ((textAreaBounds.height() - progressBarLength) * ((scrollOffset - zeroScrollOffset) / (maxScrollOffset - zeroScrollOffset)));
	}

	/**
	 * Calls the {@link TextArea#scrollText(float)} method with an appropriate delta.
	 * 
	 * @param event MotionEvent; touch event
	 */
	public void onTouchEvent(MotionEvent event) {
		// Text that fits neither scrolls nor moves the bar.
		if (maxScrollOffset <= 0F) {
			return;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (textAreaBounds.contains(event.getX(), event.getY())) {
				// Only drags that start inside the bounds scroll, and the bar stays fully visible
				// while dragging.
				isListening = true;
				lineFadeAnimator.currentValue = MAX_PROGRESS_BAR_ALPHA;
				yTouch = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			lineFadeAnimator.setTweeningToTarget(0F, PROGRESS_BAR_FADE_DURATION);
			isListening = false;
			break;
		case MotionEvent.ACTION_MOVE:

			if (isListening) {
				lineFadeAnimator.currentValue = MAX_PROGRESS_BAR_ALPHA;

				// Moving the finger up gives a positive delta, which scrolls the text up.
				float delta = yTouch - event.getY();
				yTouch = event.getY();
				scrollText(delta);
			} else {
				// Returns early so the bar position is not updated.
				return;
			}

			break;
		}

		updateProgressBarPosition();
	}

	/**
	 * Function that performs the logic of scrolling the text.
	 * 
	 * @param offsetDelta float; desired text offset delta
	 */
	private void scrollText(float offsetDelta) {
		scrollOffset += offsetDelta;
		if (scrollOffset < zeroScrollOffset) {
			scrollOffset = zeroScrollOffset;
		} else if (scrollOffset > maxScrollOffset) {
			scrollOffset = maxScrollOffset;
		}
	}

	/**
	 * Method that handles the scrolling of the text when a DPad key is pressed.
	 * 
	 * @param keyCode int; desired key code
	 */
	public void onKeyDown(int keyCode) {
		if (maxScrollOffset <= 0F) {
			return;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Each D-pad press scrolls 50 density-scaled pixels, within the same limits as
			// dragging.
			scrollText(-buttonScrollDelta);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			scrollText(buttonScrollDelta);
			break;
		}

		updateProgressBarPosition();
	}
}
