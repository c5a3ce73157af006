/*
 * Callback that receives the bytes transferred so far and the total expected.
 */
package com.zalderix.gangxin.agx.qrcode;

public interface ProgressListener {
     void progress(long currentBytes, long contentLength);
}
