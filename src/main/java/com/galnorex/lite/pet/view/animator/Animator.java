/*
 * Shared base that holds the x and y position animators update.
 */
package com.galnorex.lite.pet.view.animator;

abstract public class Animator {

	public float x = 0;
	public float y = 0;

	public Animator() {
	}
	
}
