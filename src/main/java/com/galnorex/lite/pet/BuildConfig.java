package com.galnorex.lite.pet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
