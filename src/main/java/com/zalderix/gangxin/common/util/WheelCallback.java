/*
 * Callback that receives an activity, five wheel items and an extra object supplied by the caller.
 */
package com.zalderix.gangxin.common.util;

import android.app.Activity;

import jsc.kit.wheel.base.IWheel;

public interface WheelCallback {
	void onClickOk(Activity activity, IWheel a, IWheel b, IWheel c, IWheel d, IWheel e, Object param);
}
