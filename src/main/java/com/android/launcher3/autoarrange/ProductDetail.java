/*
 * Plain data holder pairing three strings with an icon resource id.
 */
package com.android.launcher3.autoarrange;

public class ProductDetail {
    
    public String title;
    public String time;
    public String state;
    public int iconRes;

}
