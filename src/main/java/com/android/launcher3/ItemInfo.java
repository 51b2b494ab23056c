package com.android.launcher3;

import android.content.Intent;

/**
 * Base of the items the launcher shows: an app of the model or a shortcut in the hotseat.
 */
public class ItemInfo {
    public Intent intent;
    public CharSequence title;
}
