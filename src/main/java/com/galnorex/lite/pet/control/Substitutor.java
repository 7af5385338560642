/*
 * Holds run and debug flags, plus a check that treats every growth state at or after GROW1 in enum
 * order as fully grown.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.GrowthBean;

public class Substitutor {

    public boolean isRunning;
    public static final boolean debugSleepWake = false;

    public final boolean debugDirty;

    public static boolean isFullyGrown(GrowthBean.GrowthStates currentState)
    {
        return currentState.ordinal() >= GrowthBean.GrowthStates.GROW1.ordinal();
    }

    public Substitutor (){
        this.debugDirty = false;
        this.isRunning = true;
    }
}
