/*
 * Supplies the extra object a consumer receives for a given context and event identifier.
 */
package com.zalderix.gangxin.common.h5;

import android.content.Context;

public interface H5EventContextProvider {
    Object provideExtra(Context context, String eventIdentifier);
}
