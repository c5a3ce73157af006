package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;

/**
 * The thumbnail of an image message, drawn on the message bubble's background.
 */
public class MsgThumbImageView extends AppCompatImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image at the URL, fetched at most width x height, on the mask drawable (0: none);
     * "gif" images are loaded as animations.
     */
    public void loadAsUrl(String url, int width, int height, int maskId, String ext) {
        if (maskId != 0) {
            setBackgroundResource(maskId);
        }
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .centerCrop()
                .placeholder(R.drawable.nim_default_img)
                .error(R.drawable.nim_default_img);
        if ("gif".equalsIgnoreCase(ext)) {
            Glide.with(getContext().getApplicationContext()).asGif().load(url).apply(options).into(this);
        } else {
            Glide.with(getContext().getApplicationContext()).asBitmap().load(url).apply(options).into(this);
        }
    }

    /** Loads a file of this device. */
    public void loadAsPath(String path, int width, int height, int maskId, String ext) {
        loadAsUrl(path, width, height, maskId, ext);
    }
}
