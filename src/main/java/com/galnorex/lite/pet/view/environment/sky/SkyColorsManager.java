package com.galnorex.lite.pet.view.environment.sky;

import com.galnorex.lite.pet.model.SunMoonCycleBean;

/**
 * Interpolates the sky color between consecutive SKY_COLORS entries, driven by progress through
 * the current day phase.
 */
public class SkyColorsManager {
	// Used to set the color depending on the time of day.
	public int currentSkyColor = 0;

	// Color tweening variables.
	private int r;
	private int g;
	private int b;
	private int rDest;
	private int gDest;
	private int bDest;
	private int rDiff = 0;
	private int gDiff = 0;
	private int bDiff = 0;

	/**
	 * Morning covers entries 0 to 1, afternoon 1 to 4, and night 4 to 5 and then 5 back to 0.
	 */
	public void adjustSkyColor(SunMoonCycleBean _sunBean) {

		// ------------------------------------------------------------------
		// LOGIC FOR CHANGING THE SKY COLOR.
		// ------------------------------------------------------------------
		int colorsToCycle;
		int completedColors;

		switch (_sunBean.getDayState()) {
		case morning:
			// 1 set of colors before noon.
			colorsToCycle = 1;
			completedColors = 0;
			break;
		case afternoon:
			// 3 sets of colors after noon.
			colorsToCycle = 3;
			completedColors = 1;
			break;
		case night:
			// The remaining colors, starting from the night color.
			colorsToCycle = SKY_COLORS.length - 4;
			completedColors = 4;
			break;
		default:
			System.err.println("Error tweening colors");
			return;
		}

		// Fraction of the phase elapsed. Once it reaches 1, the previous color stays.
		double total = (double) _sunBean.getIndex() / _sunBean.getMaximum();

		// No color updating once the current cycle is complete.
		if (total >= 1) {
			return;
		} else {
			// Gives the segment number, 1 to colorsToCycle. A segment boundary starts the next
			// segment, so floor plus one is used.
			int colorIndex = (int) Math
					.floor(total * (double) colorsToCycle) + 1;
			if (colorIndex == 0)
				colorIndex++;

			// We are transitioning to this color.
			colorIndex += completedColors;
			// The last night segment ends at entry 0.
			if (colorIndex >= SKY_COLORS.length) {
				colorIndex = 0;
			}

			int endColor = SKY_COLORS[colorIndex];

			colorIndex -= 1;
			if (colorIndex < 0) {
				colorIndex = SKY_COLORS.length - 1;
			}

			int startColor = SKY_COLORS[colorIndex];

			r = (startColor & 0x00FF0000) >> 16;
			g = (startColor & 0x0000FF00) >> 8;
			b = (startColor & 0x000000FF);

			rDest = (endColor & 0x00FF0000) >> 16;
			gDest = (endColor & 0x0000FF00) >> 8;
			bDest = (endColor & 0x000000FF);

			rDiff = rDest - r;
			gDiff = gDest - g;
			bDiff = bDest - b;

			// The fractional part of the scaled phase progress gives progress within the segment. For
			// example, maximum 900 in the afternoon gives 300 per segment. Index 450 then gives
			// colorIndex 3, start entry 2, and halfway (150/300) toward entry 3.
			// Use the fractional part as the percentage complete of the current
			// transition, that is, a value between 0 and 1.
			double temp = total * (double) colorsToCycle;
			total = temp - Math.floor(temp);

			// Calculate the next color based on the incremental delta
			// between this color and the next.
			r += total * (double) rDiff;
			g += total * (double) gDiff;
			b += total * (double) bDiff;

			// The result is always fully opaque. Each mask keeps the bytes set so far before ORing
			// in the next channel.
			currentSkyColor = 0xFFFFFFFF;
			currentSkyColor = (currentSkyColor & 0xFF000000) | (r << 16);
			currentSkyColor = (currentSkyColor & 0xFFFF0000) | (g << 8);
			currentSkyColor = (currentSkyColor & 0xFFFFFF00) | (b & 0x000000FF);
		}
	}

	/**
	 * Calculates the resulting color from tweening the startColor toward the
	 * endColor by a normalized percentage amount.
	 * 
	 * @param _startColor
	 *            to transition from ARGB format
	 * @param _endColor
	 *            to transition to ARGB format
	 * @param _percentage
	 *            the percent completion of the transition.
	 * @return resulting tweened color in ARGB format
	 */
	public int adjustColor(int _startColor, int _endColor, double _percentage) {
		// Also overwrites currentSkyColor and the tweening fields. A percentage outside 0 to 1 can
		// push a channel past 0 to 255 and into the neighbouring byte.
		r = (_startColor & 0x00FF0000) >> 16;
		g = (_startColor & 0x0000FF00) >> 8;
		b = (_startColor & 0x000000FF);
		rDest = (_endColor & 0x00FF0000) >> 16;
		gDest = (_endColor & 0x0000FF00) >> 8;
		bDest = (_endColor & 0x000000FF);

		rDiff = rDest - r;
		gDiff = gDest - g;
		bDiff = bDest - b;

		r += _percentage * (double) rDiff;
		g += _percentage * (double) gDiff;
		b += _percentage * (double) bDiff;

		currentSkyColor = 0xFFFFFFFF;
		currentSkyColor = (currentSkyColor & 0xFF000000) | (r << 16);
		currentSkyColor = (currentSkyColor & 0xFFFF0000) | (g << 8);
		currentSkyColor = (currentSkyColor & 0xFFFFFF00) | (b & 0x000000FF);

		return currentSkyColor;
	}

	/**
	 * These are the colors that the sky transitions through during a day
	 * cycle.
	 */
	public static final int[] SKY_COLORS = { 0xFFCCFFFF, // 0
			0xFFFFFF99, // 1
			0xFFFFCC99, // 2
			0xFFFF6666, // 3
			0xFF663399, // 4 night
			0xFF020066 // 5
	};

	/**
	 * Used to set the color for night time (in SKY_COLORS array above).
	 */
	public static final int NIGHT_SKY_INDEX = 4;

	/**
	 * Used to set the color for noon (in SKY_COLORS array above).
	 */
	public static final int NOON_SKY_INDEX = 1;

}
