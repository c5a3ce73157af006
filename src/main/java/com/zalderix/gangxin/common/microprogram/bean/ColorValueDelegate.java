/*
 * Lets an implementer report a color as a single int value.
 */
package com.zalderix.gangxin.common.microprogram.bean;

public interface ColorValueDelegate {

    int getColorInt();
}
