/*
 * Declares a callback with one no-argument, no-result method.
 */
package com.lanbetra.weather.publics;

public interface CommonCallback {
	void exec();
}
