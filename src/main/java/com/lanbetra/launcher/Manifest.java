/*
 * Holds the names of four custom permissions as string constants in a nested permission class;
 * each name is the package prefix followed by a permission suffix.
 */
package com.lanbetra.launcher;

public final class Manifest {
    public static final class permission {
        public static final String PRELOAD_WORKSPACE = "com.lanbetra.launcher.permission.PRELOAD_WORKSPACE";
        public static final String READ_SETTINGS = "com.lanbetra.launcher.permission.READ_SETTINGS";
        public static final String RECEIVE_LAUNCH_BROADCASTS = "com.lanbetra.launcher.permission.RECEIVE_LAUNCH_BROADCASTS";
        public static final String WRITE_SETTINGS = "com.lanbetra.launcher.permission.WRITE_SETTINGS";
    }
}
