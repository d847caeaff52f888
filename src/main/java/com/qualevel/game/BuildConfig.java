package com.qualevel.game;

/**
 * The build's flavor, as the Android build would generate it.
 */
public final class BuildConfig {
    public static final String FLAVOR = "xinsheng";
}
