/*
 * Builds toasts whose view is inflated from the newtoast layout instead of the default toast look.
 */
package com.lanbetra.launcher.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetra.launcher.R;

/**
 * 自定义布局的toast
 */
public class NewToast  extends Toast{
	
	public NewToast(Context context) {
		super(context);
	}

	/**
	 *
	 * @param context
	 * @param resId
	 * @param duration
	 * @return
	 */
    public static Toast makeText(Context context, int resId, int duration) {
    	// A plain Toast is built here, not a NewToast, and it is not shown; the caller must still
    	// call show().
    	Toast toast = new Toast(context);    	 
        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.newtoast, null);
        TextView tv = (TextView)v.findViewById(R.id.text0);
        tv.setText(resId);
        toast.setView(v);
        // Centred vertically, then shifted 400 px down.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 400);
        toast.setDuration(duration);

        return toast;
    }
}
