/*
 * Wraps a file as an OkHttp request body that reports upload progress. create returns an anonymous
 * subclass whose writeTo streams the file through a forwarding sink. Each write passes the bytes
 * on, adds them to a running count and calls the listener with that count and the file length.
 */
package com.zalderix.gangxin.agx.qrcode;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Source;

public abstract class ProgressRequestBody extends RequestBody {

    //设置requestbody
    public static ProgressRequestBody create(final MediaType contentType, final File file,final ProgressListener progressListener) {
        // A null file fails at creation instead of later during writing.
        if (file == null) {
            throw new NullPointerException("content == null");
        }
        return new ProgressRequestBody(){

            @Override
            public MediaType contentType() {
                return contentType;
            }
            @Override
            public long contentLength() {
                return file.length();
            }
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                BufferedSink sinkTemp=Okio.buffer(new ForwardingSink(sink) {
                    long bytesWritten = 0L;
                    long contentLength = 0L;
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        // The file length is fetched on the first write and reused for the later
                        // ones.
                        if (contentLength == 0) {
                            contentLength = contentLength();
                        }
                        bytesWritten += byteCount;
                        if(progressListener!=null){
                            progressListener.progress(bytesWritten, contentLength);
                        }
                    }
                });
                try {
                    source = Okio.source(file);
                    sinkTemp.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
                // Flushing the wrapping buffer pushes the last buffered bytes through the
                // forwarding sink, so the final progress call reports the full length.
                sinkTemp.flush();
            }
        };
    }
}
