/*
 * Draws a farmer girl from a body bitmap and three swinging parts, two pigtails and a head, each
 * moved by pitch. A tap on her is reported as a quest interaction. The head image is sad or happy:
 * load chooses happy when the groundhog is sleeping. setHappy only raises a request flag, and draw
 * performs the swap. Drawing order puts the pigtails behind the body and the head in front.
 */
package com.galnorex.lite.pet.view.environment.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.QuestMessageManager;
import com.galnorex.lite.pet.view.DrawableManager;
import com.galnorex.lite.pet.view.components.SwingingDrawable;

public class FarmerGirlManager extends DrawableManager {

	private Bitmap bodyBitmap = null;
	private float xBody = 0f;
	private float yBody = 0f;
	
	private Paint paint = new Paint();

	private SwingingDrawable headDrawable = null;
	private SwingingDrawable leftPigtailDrawable = null;
	private SwingingDrawable rightPigtailDrawable = null;
	
	private Rect surfaceRect = new Rect();
	private float density = 1f;
	private float tmpPitch = 0f;

	private boolean isHappy = false;
	private boolean isHappyRequested = false;
	
	public FarmerGirlManager(Context context) {
		super(context);
	}

	public void draw(Canvas canvas, float pitch) {
		
		// Each pigtail gets half the pitch on one side and the full pitch on the other. At pitch
		// 40 the left gets 20 and the right 40; at pitch -40 the left gets -40 and the right -20.
		tmpPitch = pitch;
		if (pitch > 0f) {
			tmpPitch = pitch / 2f;
		}
		leftPigtailDrawable.draw(canvas, tmpPitch);
		
		tmpPitch = pitch;
		if (pitch < 0f) {
			tmpPitch = pitch / 2f;
		}
		rightPigtailDrawable.draw(canvas, tmpPitch);
		
		canvas.drawBitmap(bodyBitmap, xBody, yBody, paint);
	
		headDrawable.draw(canvas, pitch / 4f);
		
		// The head is swapped after this frame is drawn, so the new image first shows on the next
		// draw.
		if (isHappyRequested) {
			loadHead(true);
		}
		
	}


	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
				headDrawable != null && bodyBitmap != null) {
			
			// The hit box starts at the head's top-left and is as wide as the head. Its height of
			// head plus body covers the figure down to about the body's bottom.
			float xTouch = headDrawable.x;
			float yTouch = headDrawable.y;
			float width = headDrawable.getWidth();
			float height = headDrawable.getHeight() + bodyBitmap.getHeight();
			
			if (isRectangleTouched(xTouch, yTouch, width, height, event)) {
				
				QuestMessageManager.onFarmerInteractionEvent();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void load(Rect rect, float density) {}
	
	public void load(Rect rect, float density,
			float xRightOffsetDP, float yBottomOffsetDP) {
		// The rect and density are kept because loadHead reuses them when a happy head is
		// requested later.
		this.surfaceRect = rect;
		this.density = density;
		
		bodyBitmap = loadBitmap(R.drawable.farmer_girl_body);
		
		// The offsets are measured inward from the surface's right and bottom edges. With width
		// 1080, offset 40 and a body width of 200, xBody is 840.
		xBody = rect.width() - xRightOffsetDP - bodyBitmap.getWidth();
		yBody = rect.height() - yBottomOffsetDP - bodyBitmap.getHeight();
	
		// The head must exist before the pigtails, because their anchors are read from the head's
		// x and y.
		loadHead(PetEventManager.getInstance().isGroundhogSleeping());
		
		leftPigtailDrawable = new SwingingDrawable(context, R.drawable.farmer_girl_hair_l);	
		// The left pigtail is anchored 12dp right of the head's x and 10dp below its y; the right
		// one is anchored at 31dp and 10dp.
		leftPigtailDrawable.load(rect, density, headDrawable.x + 12f * density,
				headDrawable.y + 10f * density, 24f * density, 5 * density);
		
		rightPigtailDrawable = new SwingingDrawable(context, R.drawable.farmer_girl_hair_r);
		rightPigtailDrawable.load(rect, density, headDrawable.x + 31f * density,
				headDrawable.y + 10f * density, 3f * density, 5 * density);
	}
	
	
	/**
	 * Frees any previous head and builds the new one at the same body-relative spot, so the
	 * pigtails stay aligned. It also clears the pending request.
	 */
	private void loadHead(boolean isHappy) {
		
		if(headDrawable != null) {
			headDrawable.destroy();
		}
		
		int imageId = R.drawable.farmer_girl_head_sad;
		if (isHappy) {
			imageId = R.drawable.farmer_girl_head_happy;
		}
		headDrawable = new SwingingDrawable(context, imageId);	
		headDrawable.load(surfaceRect, density, xBody + 13f * density,
				yBody - 16f * density, 21f * density, 17f * density);
		
		this.isHappy = isHappy;
		this.isHappyRequested = false;
	}

	@Override
	public void destroy() {
		recycle(bodyBitmap);
		bodyBitmap = null;
		
		if(headDrawable != null) {
			headDrawable.destroy();
			headDrawable = null;
		}
		if(leftPigtailDrawable != null) {
			leftPigtailDrawable.destroy();
			leftPigtailDrawable = null;
		}
		if(rightPigtailDrawable != null) {
			rightPigtailDrawable.destroy();
			rightPigtailDrawable = null;
		}
	}


	public void setHappy() {
		// Does nothing if she is already happy or a swap is already pending.
		if (!isHappy && !isHappyRequested) {
			isHappyRequested = true;
		}
	}

}
