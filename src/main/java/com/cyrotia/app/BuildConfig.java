package com.cyrotia.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
