package com.synelia.guanwan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
