/*
 * A TextView that applies a font loaded from the app's assets. Every constructor chains to the
 * three-argument one, which sets the font. getSystemTypeFace loads the asset once, through the
 * application held in KuaiApplcation.mApplication. It keeps the result in a static map keyed by
 * path, so all instances share one Typeface.
 */
package com.lanbetra.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanbetra.library.KuaiApplcation;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 自定义显示的字体加载,默认加载字体为fonts/mc.ttf
 */
public class McTextView extends TextView {

	/**
	 * Created lazily on the first lookup and shared by every instance.
	 */
	protected static Map<String, Typeface> mTypefaces;
	
	//字体路径
	static final String typefaceAssetPath = "fonts/mc.ttf";

	public McTextView(Context context) {
		this(context, null);
	}

	public McTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public McTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeFace(context);
	}

	protected void setTypeFace(Context context) {
		Typeface newTypeface = getSystemTypeFace();
		// Only a non-null font replaces the one the view already has.
		if (newTypeface != null)
			setTypeface(newTypeface);
	}
	
	/**
	 * 返回assets中的自定义字体，加载后缓存
	 * @return
	 */
	public static Typeface getSystemTypeFace(){
		if(mTypefaces == null) {
			mTypefaces = new HashMap<String, Typeface>();
		}
		Typeface newTypeface = null;
		if (mTypefaces.containsKey(typefaceAssetPath)) {
			newTypeface = mTypefaces.get(typefaceAssetPath);
		} else {
			newTypeface = Typeface.createFromAsset(KuaiApplcation.mApplication.getAssets(), typefaceAssetPath);
			mTypefaces.put(typefaceAssetPath, newTypeface);
		}
		return newTypeface;
	}
	
}
