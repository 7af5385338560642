/*
 * Places a sun, moon or satellite bitmap on an elliptical arc across the drawing surface.
 * updateOrbit picks the arc's start angle and sweep from the day state, reloads the bitmap only
 * when the day state or the on-earth flag changes, then sets x and y from the cycle index; draw
 * paints the bitmap at those coordinates. destroy clears the cached day state, so the next
 * updateOrbit loads a bitmap again.
 */
package com.galnorex.lite.pet.view.environment.sky;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.SunMoonCycleBean;
import com.galnorex.lite.pet.view.DrawableManager;

public class OrbitManager extends DrawableManager {
	/**
	 * Off-screen until updateOrbit computes a position.
	 */
	public float x = -100;
	public float y = -100;
	public Bitmap orbitDrawable = null;

	private Paint paint = new Paint();
	/**
	 * Null here makes the first updateOrbit call load a bitmap.
	 */
	private SunMoonCycleBean.DayStates currentDayState = null;
	private boolean isCurrentlyOnEarth = true;

	public OrbitManager(Context _context) {
		super(_context);
		paint.setFilterBitmap(true);
	}

	public void draw(Canvas _canvas) {
		if (orbitDrawable != null)
			_canvas.drawBitmap(orbitDrawable, x, y, paint);
	}

	public void updateOrbit(SunMoonCycleBean _sunBean, Rect _surface,
			boolean _isOnEarth) {
		if (_surface == null || _surface.width() <= 0 || _surface.height() <= 0)
			return;

		double theta, phi;
		double displacement;

		// phi is the starting angle and theta the angle swept over the whole phase: a quarter turn
		// in morning and afternoon, a half turn at night.
		switch (_sunBean.getDayState()) {
		case morning:
			theta = Math.PI / 2.;
			phi = 0;
			break;
		case afternoon:
			theta = Math.PI / 2.;
			phi = -Math.PI / 2.;
			break;
		case night:
			theta = Math.PI;
			phi = 0;
			break;
		default:
			System.err.println("ERROR: Orbit.updateOrbit()");
			return;
		}

		int width, height;

		// Reload the orbiting bitmap when the day state or the location
		// changes.
		if (currentDayState != _sunBean.getDayState()
				|| isCurrentlyOnEarth != _isOnEarth) {
			Bitmap prev = orbitDrawable;

			switch (_sunBean.getDayState()) {
			case morning:
				theta = Math.PI / 2.;

				if (_isOnEarth) {
					orbitDrawable = loadBitmap(R.drawable.sun);
				} else {
					orbitDrawable = loadBitmap(R.drawable.furdiburbia_satelite_day);
				}
				break;
			case afternoon:
				theta = Math.PI / 2.;
				phi = -Math.PI / 2.;

				if (_isOnEarth) {
					orbitDrawable = loadBitmap(R.drawable.sun);
				} else {
					orbitDrawable = loadBitmap(R.drawable.furdiburbia_satelite_day);
				}
				break;
			case night:
				if (_isOnEarth) {
					orbitDrawable = loadBitmap(R.drawable.moon);
				} else {
					orbitDrawable = loadBitmap(R.drawable.furdiburbia_satelite_night);
				}
				break;
			default:
				System.err.println("ERROR: Orbit.updateOrbit()");
				return;
			}

			// The old bitmap is recycled only after orbitDrawable already points at the new one.
			try {
				if (prev != null) {
					prev.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			currentDayState = _sunBean.getDayState();
			isCurrentlyOnEarth = _isOnEarth;
		}

		if (orbitDrawable != null) {
			width = orbitDrawable.getWidth();
			displacement = _surface.width() + width;
			height = _surface.height();

			// Angle runs from phi to phi - theta as the index goes from 0 to maximum. For example,
			// a 1000-wide surface and a 100-wide bitmap give displacement 1100; morning index 0
			// gives x 1000 and y height/2, and index maximum gives x 450 and y 0.
			double temp = _sunBean.getIndex();
			temp = temp * (theta / _sunBean.getMaximum());
			x = ((float) displacement / 2.f)
					+ (float) (Math.cos(phi - temp) * ((float) displacement / 2.))
					- (float) width;
			y = ((float) height / 2.f)
					+ (float) (Math.sin(phi - temp) * ((float) height / 2.));
		}
	}

	@Override
	public void load(Rect _surface, float skyDensity) {
	}

	@Override
	public void destroy() {
		try {
			if (orbitDrawable != null) {
				orbitDrawable.recycle();
				orbitDrawable = null;
			}
			currentDayState = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
