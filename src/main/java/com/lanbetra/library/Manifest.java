/*
 * Groups permission name strings in a nested permission class, so callers reference them as
 * Manifest.permission constants, as with the platform's own permissions.
 */
package com.lanbetra.library;

/**
 * Custom permission names used by the download manager.
 */
public final class Manifest {
    public static final class permission {
    	public static final String ACCESS_DOWNLOAD_MANAGER="com.lanbetra.permission.ACCESS_DOWNLOAD_MANAGER";

    	public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.lanbetra.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";

    	public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.lanbetra.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";  
    }
}
