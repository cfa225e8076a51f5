package com.calvivia.android.otog;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
