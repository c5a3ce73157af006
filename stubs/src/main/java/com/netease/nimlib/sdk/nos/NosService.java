// Stand-in for the IM SDK's NosService: file upload to the stand-in's "server", a folder under the app's files dir.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

import java.io.File;

public interface NosService {
    /** Copies the file and gives its file: URL. */
    AbortableFuture<String> upload(File file, String mimeType);
}
