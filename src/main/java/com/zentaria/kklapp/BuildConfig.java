package com.zentaria.kklapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
