/*
 * Holds a single constant: the content provider authority string.
 */
package com.android.launcher3.config;

public class ProviderConfig {
    public static final String AUTHORITY = "com.lanbetra.launcher.settings";
}
