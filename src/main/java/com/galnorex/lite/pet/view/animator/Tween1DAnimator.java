/*
 * Drives one float per frame, either sliding it to a target over a duration or bouncing it between
 * two bounds. A setter picks the mode and step size, and animateFrame, called once per frame,
 * advances the value and returns the resulting state. On arrival, a tween can hand off to
 * oscillation using the range and period given with it; otherwise it goes IDLE.
 */
package com.galnorex.lite.pet.view.animator;

public class Tween1DAnimator {
	
	public static enum STATE {IDLE, OSCILLATING, TWEENING_TO_TARGET};

	public float currentValue = 1.0f;
	public STATE state = STATE.IDLE;
	
	private float oscillationRangeAfterTweening = 0.0f;
	private float oscillationPeriodAfterTweening = 1.0f;
	private float maxTarget = 1.0f;
	private float minTarget = 0.0f;
	private float currentTarget = 0;
	private float delta = 0.0f;
	
	public Tween1DAnimator() {
		this.state = STATE.IDLE;
	}

	public STATE animateFrame() {
		switch(this.state) {
		case OSCILLATING:
			currentValue += delta;
			
			if(delta > 0) {
				// Overshoot is clamped onto the bound before the step reverses, so the value stays
				// within bounds after every reversal.
				if(currentValue >= maxTarget) {
					currentValue = maxTarget;
					delta *= -1;
				}
			} else {
				if(currentValue <= minTarget) {
					currentValue = minTarget;
					delta *= -1;
				}				
			}
			break;
		case TWEENING_TO_TARGET:
			currentValue += delta;
			
			// The tween ends only on passing the target in the direction of travel, and the value
			// is snapped so it ends exactly on the target.
			if(delta > 0 && currentValue >= currentTarget) {
				currentValue = currentTarget;
				updateState();
			} else if(delta < 0 && currentValue <= currentTarget) {
				currentValue = currentTarget;
				updateState();
			}
			break;
		case IDLE:
			break;
		default:
			break;
		
		}
		return this.state;
	}
	
	private void updateState() {
		switch(this.state) {
		case TWEENING_TO_TARGET:
			// The oscillation spans the reached value and that value plus the range, starting at
			// the reached value; a negative range oscillates below it.
			if(oscillationRangeAfterTweening != 0)
				setOscillating(currentValue, currentValue + oscillationRangeAfterTweening, currentValue, oscillationPeriodAfterTweening);
			else
				this.state = STATE.IDLE;
			break;
		case OSCILLATING:
			break;
		case IDLE:
			break;
		default:
			break;
		
		}	
	}
	
	public void setOscillating(float max, float min, float currentValue, float durationSeconds) {
		if(max > min) {
			this.maxTarget = max;
			this.minTarget = min;
		} else {
			this.maxTarget = min;
			this.minTarget = max;			
		}

		this.currentValue = currentValue;

		// After the bounds are ordered the step is non-negative, so oscillation first moves
		// upward; for example, bounds 0 and 1 over 0.5 seconds step by 1/15 per frame.
		this.delta = (maxTarget - minTarget) / (30.0f*durationSeconds);
		this.state = STATE.OSCILLATING;
	}
	
	public void setTweeningToTarget(float target, float durationSeconds) {
		this.setTweeningToTarget(target, durationSeconds, 0, 0);
	}

	public void setTweeningToTarget(float target, float durationSeconds, float oscillationRangeAfterTweening, float oscillationPeriodAfterTweening) {
		this.currentTarget = target;
		this.oscillationRangeAfterTweening = oscillationRangeAfterTweening;
		this.oscillationPeriodAfterTweening = oscillationPeriodAfterTweening;
			
		this.delta = (currentTarget - currentValue) / (30.0f*durationSeconds);
		// A zero step, as when the value already equals the target, leaves the state unchanged.
		if(delta == 0)
			return;
		this.state = STATE.TWEENING_TO_TARGET;
	}
	
	public STATE getCurrentState() {
		return this.state;
	}
	
}
