package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * A round avatar. Loads the picture at the URL given (Glide) and shows the default avatar while
 * it loads, when it fails and when there is no URL.
 */
public class HeadImageView extends AppCompatImageView {

    /** Pixel size avatars are fetched in, unless a caller asks for another. */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = 120;

    private static final int DEFAULT_AVATAR_RES_ID = R.drawable.nim_avatar_default;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAvatar(String url) {
        loadAvatar(url, DEFAULT_AVATAR_THUMB_SIZE);
    }

    /** Loads the picture fetched at thumbSize pixels (0 or less: at its own size). */
    public void loadAvatar(String url, int thumbSize) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext()).clear(this);
            setImageResource(DEFAULT_AVATAR_RES_ID);
            return;
        }
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(DEFAULT_AVATAR_RES_ID)
                .error(DEFAULT_AVATAR_RES_ID);
        if (thumbSize > 0) {
            options = options.override(thumbSize, thumbSize);
        }
        Glide.with(getContext().getApplicationContext()).asBitmap().load(url).apply(options).into(this);
    }

    public void loadAvatarWithoutThumb(String url) {
        loadAvatar(url, 0);
    }

    /** The avatar of an IM account, as the user info provider registered with NimUIKit has it. */
    public void loadBuddyAvatar(String account) {
        IUserInfoProvider provider = NimUIKit.getUserInfoProvider();
        UserInfo userInfo = provider != null && account != null ? provider.getUserInfo(account) : null;
        loadAvatar(userInfo != null ? userInfo.getAvatar() : null);
    }

    /** Stops a load and shows nothing (for a recycled row). */
    public void resetImageView() {
        Glide.with(getContext().getApplicationContext()).clear(this);
        setImageBitmap(null);
    }
}
