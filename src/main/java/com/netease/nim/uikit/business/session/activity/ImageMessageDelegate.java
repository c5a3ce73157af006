/*
 * Declares the image data that implementations supply (source flag, GIF flag, file name, download
 * state, URL, paths, extension) plus an anchor IMMessage.
 */
package com.netease.nim.uikit.business.session.activity;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 图片消息抽象抽象代理 提供图片基本数据
 */
public interface ImageMessageDelegate {
    boolean equals(Object obj);

    boolean isSourceIn();

    boolean isGif();

    String getFileName();

    boolean isDownloaded();

    String getUrl();

    String getPath();

    String getThumbPath();

    String getExtension();

    IMMessage createAnchor();
}
