package com.jalromex.keepcar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
