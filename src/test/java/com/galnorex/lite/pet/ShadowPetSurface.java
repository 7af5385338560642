package com.galnorex.lite.pet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface for PetView: Robolectric's own holder gives no canvas and calls no callback.
 * This one draws into a 480x320 bitmap (PetView's fixed-size base), tells the callbacks that the
 * surface exists, and keeps the last posted frame.
 */
@Implements(SurfaceView.class)
public class ShadowPetSurface extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public Holder holder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		private final Rect frame = new Rect(0, 0, 480, 320);
		private final Bitmap buffer = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		private Bitmap lastFrame = null;

		public void create() {
			for (Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, frame.width(), frame.height());
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(buffer);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = buffer.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(frame);
		}

		public synchronized Bitmap lastFrame() {
			return lastFrame;
		}
	}
}
