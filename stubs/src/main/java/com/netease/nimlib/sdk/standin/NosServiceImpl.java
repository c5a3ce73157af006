// Part of the IM SDK stand-in (see StandInServer): upload keeps a copy of the file under the app's files dir
// (nim/nos) and gives its file: URL.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;

final class NosServiceImpl implements NosService {
    @Override
    public AbortableFuture<String> upload(File file, String mimeType) {
        String url = StandInServer.upload(file);
        return url == null ? ResultFuture.<String>failed(ResponseCode.RES_ENONEXIST) : ResultFuture.success(url);
    }
}
