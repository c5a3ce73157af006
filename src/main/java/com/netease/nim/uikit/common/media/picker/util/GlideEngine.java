/*
 * Adapts Glide to Matisse's ImageEngine so that the picker's grid and preview images load through
 * Glide. Thumbnails are decoded as bitmaps, center-cropped to a resize-by-resize square and shown
 * with the given placeholder. Full images are scaled with fitCenter to fit inside resizeX by
 * resizeY and requested at high priority. supportAnimatedGif always answers false.
 */
package com.netease.nim.uikit.common.media.picker.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * {@link ImageEngine} implementation using Glide.
 */

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView,
                              Uri uri) {
        // override(resize, resize) makes Glide decode at the cell size rather than at full
        // resolution. centerCrop then fills the square and cuts off the overflow.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder,
                                 ImageView imageView, Uri uri) {
        // asBitmap is used here too, so a GIF thumbnail is decoded to a still bitmap rather than
        // an animation.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // With neither asBitmap nor asGif, Glide chooses the decoder from the data. fitCenter
        // keeps the whole image and its aspect ratio inside the bounds.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif decodes the uri as an animated GIF drawable, sized to fit inside resizeX by
        // resizeY.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // The answer is a constant false, whatever loadGifImage does.
        return false;
    }
}
