package com.lanbetra.launcher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
