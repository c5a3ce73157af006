package com.netease.nim.uikit.common.util.storage;

/**
 * The folders the UI kit writes under its storage root.
 */
public enum StorageType {
    TYPE_LOG("log/"),
    TYPE_TEMP("temp/"),
    TYPE_FILE("file/"),
    TYPE_AUDIO("audio/"),
    TYPE_IMAGE("image/"),
    TYPE_VIDEO("video/"),
    TYPE_THUMB_IMAGE("thumb/");

    private final String path;

    StorageType(String path) {
        this.path = path;
    }

    /** The folder, relative to the storage root, ending with '/'. */
    public String getStoragePath() {
        return path;
    }
}
