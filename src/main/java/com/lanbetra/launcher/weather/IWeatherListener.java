/*
 * Callback contract for reporting location lookup success or failure and asking listeners to
 * refresh views.
 */
package com.lanbetra.launcher.weather;

import android.content.Context;

public interface IWeatherListener {

	public void locationSuccess(Context context, String locationCode);

	public void locationFailure(Context context, Boolean weatherSuccess);

	public void updateViews();

}
