/*
 * Supplies drawable ids, the level index, whether more levels follow, and the passing score
 * fraction.
 */
package com.galnorex.lite.pet.view.shmup;

public interface ShmupResourceProvider 
{
	public int getRDrawableId(String drawableName); 
    
	public int getCurrentLevelIndex();
	public boolean hasMoreLevels();
	
	public float getPassingScorePercent();
}
