package com.galnorex.lite.pet.view.animator;

/**
 * Interpolates xScale and yScale linearly between the min and max by percentScaled, where 0 is min
 * and 1 is max.
 */
public class ScaleAnimator {

	public float xScale = 0;
	public float yScale = 0;
	public float xPivot = 0;
	public float yPivot = 0;
	public boolean isAnimating = false;
	
	private float yScaleMaxTarget = 1.0f;
	private float yScaleMinTarget = 0.0f;
	private float xScaleMaxTarget = 1.0f;
	private float xScaleMinTarget = 0.0f;
	
	private boolean isAutoReverse = false;
	
	private float percentScaled = 0.0f;
	private float percentScaledDelta = 0.0f;
	private float percentScaledTarget = 0.0f;

	public ScaleAnimator(float xMinScale, float xMaxScale, float yMinScale, float yMaxScale, float xPivot, float yPivot) {
		this.xScaleMinTarget = xMinScale;
		this.xScaleMaxTarget = xMaxScale;
		this.yScaleMinTarget = yMinScale;
		this.yScaleMaxTarget = yMaxScale;
		this.xPivot = xPivot;
		this.yPivot = yPivot;
		
		// Starts at the min scales, matching percentScaled 0.
		this.xScale = xScaleMinTarget;
		this.yScale = yScaleMinTarget;

	}

	public void animateFrame() {
		if(isAnimating) {
			percentScaled += percentScaledDelta;

			// Checking the direction lets an overshoot on either side end the leg, without an
			// exact float match.
			if(percentScaledDelta > 0 && percentScaled >= percentScaledTarget) {
				handleTargetReached();
			} else if (percentScaledDelta < 0 && percentScaled <= percentScaledTarget) {
				handleTargetReached();
			}

			//Update scales based upon translation percentage
			xScale = xScaleMinTarget + (xScaleMaxTarget - xScaleMinTarget)*percentScaled;
			yScale = yScaleMinTarget + (yScaleMaxTarget - yScaleMinTarget)*percentScaled;
		}

	}
	
	private void handleTargetReached() {
		// Snapping to the target makes the scale land exactly on it.
		percentScaled = percentScaledTarget;
		if(isAutoReverse) {
			// A target of 0 marks the return leg, so a forward target of 0 with auto-reverse stops
			// after one leg.
			if(percentScaledTarget == 0) {
				isAnimating = false;
			} else {
				percentScaledTarget = 0;
				percentScaledDelta = -1*percentScaledDelta;
			}
		} else {
			isAnimating = false;
		}
	}

	/**
	 * Scales the object so that it reaches the target after the duration, then isAnimating turns false.
	 * 
	 * Requires ScaleAnimator.animateFrame() to be called every frame.
	 * 
	 * @param relativePercentScaledTarget Where to animate.
	 * @param durationSeconds How long it should take to get to target.
	 */
	public void setTarget(float relativePercentScaledTarget, float durationSeconds) {
		this.setTarget(relativePercentScaledTarget, durationSeconds, false);
	}

	/**
	 * Sets the scale target causing the object to grow/shrink toward it.
	 * 
	 * Requires ScaleAnimator.animateFrame() to be called every frame.
	 * 
	 * @param relativePercentScaledTarget Where to animate.
	 * @param durationSeconds How long it should take to get to target.
	 * @param autoReverseOnce When reaching target set ending relativePercentScaledTarget to 0 and animate toward it at the same rate, then set isAnimating 
	 * to false when returned back to 0 (so an object which starts invisible will animate toward target and then back to invisible).
	 */
	public void setTarget(float relativePercentScaledTarget, float durationSeconds, boolean autoReverseOnce) {
		this.percentScaledTarget = relativePercentScaledTarget;
		// The rate covers the full 0 to 1 range at 30 frames per second, not the remaining
		// distance. With 1 second, moving from 0 to 0.5 takes 15 frames. A duration of 0 gives an
		// infinite step, which reaches the target in one frame.
		this.percentScaledDelta = (1.0f/(30.0f*durationSeconds));
		// If the current value equals the target, the delta stays positive and the first frame
		// snaps back to the target.
		if(percentScaled > percentScaledTarget)
			percentScaledDelta *= -1.0f;
		this.isAnimating = true;
		this.isAutoReverse = autoReverseOnce;
	}

	/**
	 * Jumps without animating and leaves isAnimating unchanged, so a running animation continues
	 * from here.
	 */
	public void setCurrentPosition(float relativePercentScaled) {
		this.percentScaledTarget = relativePercentScaled;
		this.percentScaled = percentScaledTarget;
		this.xScale = xScaleMinTarget + (xScaleMaxTarget - xScaleMinTarget)*percentScaled;
		this.yScale = yScaleMinTarget + (yScaleMaxTarget - yScaleMinTarget)*percentScaled;
	}

}
