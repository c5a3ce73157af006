/*
 * Provides a header bar that inflates a layout with a back button, title, menu area and mask,
 * where the back button finishes the host Activity. updateHeader merges an incoming H5Header into
 * the stored one; the first call keeps that object as the store. It then draws visibility, back
 * button, title and menu items, and ends by applying the theme. Menu item clicks pass their click
 * string to the IHybridNativeInterface given to setJsCallback. setTheme maps a theme name to a
 * title color and backgrounds, then recolors the existing menu labels. The default theme is static
 * and shared by every instance.
 */
package com.zalderix.hybrid.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringDef;

import com.zalderix.common.utils.SystemConfig;
import com.zalderix.hybrid.R;
import com.zalderix.hybrid.core.IHybridNativeInterface;
import com.zalderix.hybrid.protocol.H5Header;
import com.bumptech.glide.Glide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HybridHeaderView extends LinearLayout {
    /**
     * The first header passed in is kept by reference, and later updates change that same object.
     */
    private H5Header mData;

    private ViewGroup mHybridHeaderContent;

    private FrameLayout mHybridHeaderGroup;

    private TextView tvTitle;

    private ImageView imBack;

    private Drawable mDefaultBackDrawable;

    private ViewGroup vgMenus;

    private View mHybridMask;

    private IHybridNativeInterface mJsCallback;

    /**
     * Set by setTheme. For GRADIENT_BLUE it records the flat default value even though the group
     * shows a drawable.
     */
    private int mCurrentBackgroundColor;

    /**
     * Static, so changing it affects every instance. It is used when setTheme gets an empty theme
     * and as each instance's starting mCurrentTheme.
     */
    protected static String DEFAULT_THEME = HybridHeaderView.BLUE;

    public HybridHeaderView(Context context) {
        super(context);
        init(null, 0);
    }

    public HybridHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HybridHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    /**
     * The item's tag holds its click string; items without one never get this listener.
     */
    private View.OnClickListener menuOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (mJsCallback != null && obj != null)
                mJsCallback.processJs((String) obj);
        }
    };


    private void init(AttributeSet attrs, int defStyle) {
        final Context context = getContext();

        // Inflated without attaching, then added as the single child at the end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.hybrid_header_view, HybridHeaderView.this, false);

        mHybridMask = view.findViewById(R.id.hybrid_mask);

        mHybridHeaderGroup = (FrameLayout) view.findViewById(R.id.hybrid_header_group);

        // A one-shot listener that adds the system UI height to the group's height after the first
        // layout, for example 48 + 24 = 72 px. It removes itself first because requestLayout
        // causes further layout passes, which would otherwise add the height again each time.
        mHybridHeaderGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHybridHeaderGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this); //避免重复调用
                mHybridHeaderGroup.getLayoutParams().height += SystemConfig.getSystemUIHeight(getContext());
                mHybridHeaderGroup.requestLayout();
            }
        });
        mHybridHeaderContent = (ViewGroup) view.findViewById(R.id.hybrid_header_content);
        tvTitle = (TextView) view.findViewById(R.id.hybrid_headerview_title);
        vgMenus = (ViewGroup) view.findViewById(R.id.hybrid_headerview_menus);
        imBack = (ImageView) view.findViewById(R.id.hybrid_headerview_back);
        // Kept so setTheme can restore the default icon after WHITE has replaced it.
        mDefaultBackDrawable = imBack.getDrawable();
        imBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        this.addView(view);
    }

    public void hideMask() {
        mHybridMask.setVisibility(View.GONE);
    }

    /**
     * The empty click listener consumes taps so they do not reach views beneath the mask.
     */
    public void showMask(int color, float alpha) {
        mHybridMask.setVisibility(View.VISIBLE);
        mHybridMask.setAlpha(alpha);
        mHybridMask.setBackgroundColor(color);
        mHybridMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    /**
     * Instances already built keep the mCurrentTheme they were initialized with; only later
     * empty-theme calls and new instances see the change.
     */
    public static void setDefaultTheme(@Theme String theme) {
        DEFAULT_THEME = theme;
    }

    public static String getDefaultTheme() {
        return DEFAULT_THEME;
    }

    public H5Header getData() {
        return mData;
    }

    public void updateHeader(H5Header data) {

        if (mData == null) {
            mData = data;
        } else {
            String title = data.getTitle();
            if (!TextUtils.isEmpty(title))
                mData.setTitle(title);

            Boolean hasBack = data.getHasback();
            if (hasBack != null)
                mData.setHasback(hasBack);

            Boolean pullenable = data.getPullenable();
            if (pullenable != null)
                mData.setPullenable(pullenable);

            Boolean visible = data.getVisible();
            if (visible != null)
                mData.setVisible(visible);

            List<H5Header.MenuBean> menus = data.getMenu();
            if (menus != null && !menus.isEmpty())
                mData.setMenu(menus);

            String theme = data.getTheme();
            if (!TextUtils.isEmpty(theme))
                mData.setTheme(theme);
        }

        Boolean visible = mData.getVisible();

        // A null visible counts as hidden, and so does a null hasback for the back button below.
        if (visible != null && visible) {
            this.setVisibility(View.VISIBLE);
            imBack.setVisibility(Boolean.TRUE.equals(mData.getHasback()) ? View.VISIBLE : View.GONE);
            tvTitle.setText(mData.getTitle());

            List<H5Header.MenuBean> menuBeans = mData.getMenu();
            // Menu views are rebuilt from scratch on each update.
            vgMenus.removeAllViews();

            // With no menus the theme is still applied before returning.
            if (menuBeans == null || menuBeans.isEmpty()) {
                setTheme(mData.getTheme());
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());

            int menuCount = menuBeans.size();

            H5Header.MenuBean menuBean;
            for (int i = 0; i < menuCount; i++) {
                menuBean = menuBeans.get(i);
                View itemView = inflater.inflate(R.layout.hybrid_headerview_menu_item, vgMenus, false);
                boolean handleDefault = false;
                String key = menuBean.getKey();
                ImageView imgIcon = (ImageView) itemView.findViewById(R.id.hybrid_headerview_menu_item_icon);

                if (!TextUtils.isEmpty(key)) {
                    // Only the key "calendar" uses a bundled icon; any other key, or none, loads
                    // getIcon() through Glide.
                    switch (key) {
                        case "calendar":
                            imgIcon.setImageResource(R.drawable.hybrid_icon_calendar);
                            handleDefault = true;
                            break;
                    }
                }

                if (!handleDefault) {
                    Glide.with(getContext()).load(menuBean.getIcon()).into(imgIcon);
                }

                TextView tvLable = (TextView) itemView.findViewById(R.id.hybrid_headerview_menu_item_label);
                String lable = menuBean.getLabel();

                if (TextUtils.isEmpty(lable)) {
                    tvLable.setVisibility(View.GONE);
                } else {
                    tvLable.setVisibility(View.VISIBLE);
                    tvLable.setText(lable);
                }

                // Items without a click string stay inert.
                String click = menuBean.getClick();
                if (!TextUtils.isEmpty(click)) {
                    itemView.setTag(click);
                    itemView.setOnClickListener(menuOnClickListener);
                }

                vgMenus.addView(itemView);
            }

            setTheme(mData.getTheme());
        } else {
            this.setVisibility(View.GONE);
        }
    }

    public void setJsCallback(IHybridNativeInterface jsCallback) {
        mJsCallback = jsCallback;
    }

    private String mCurrentTheme = DEFAULT_THEME;

    public String getCurrentTheme() {
        return mCurrentTheme;
    }

    public int getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }

    /**
     * The first switch picks the title color and mCurrentBackgroundColor, and WHITE swaps the back
     * icon. The second switch sets the group and content backgrounds. Unknown names fall through
     * to the defaults of both switches. For example, "red" gives title 0xFFFFFFFF and puts
     * 0xFFFF0000 on both group and content through the second default branch.
     */
    public void setTheme(@Theme String theme) {
        if (TextUtils.isEmpty(theme)) {
            theme = DEFAULT_THEME;
        }

        mCurrentTheme = theme;

        int titleTextColor;

        mCurrentBackgroundColor = 0xFF09A9E5;

        // Resetting first means that leaving WHITE for another theme brings back the default back
        // icon.
        imBack.setImageDrawable(mDefaultBackDrawable);

        switch (theme) {

            case WHITE:
                titleTextColor = 0xFF424952;
                mCurrentBackgroundColor = Color.WHITE;
                imBack.setImageResource(R.drawable.hybrid_icon_back_grey);
                break;

            case RED:
                titleTextColor = 0xFFFFFFFF;
                mCurrentBackgroundColor = 0xFFFF0000;
                break;

            case TRANS:
                titleTextColor = 0xFFFFFFFF;
                mCurrentBackgroundColor = Color.TRANSPARENT;
                break;

            case GRADIENT_BLUE:
            case BLUE:
            default:
                titleTextColor = 0xFFFFFFFF;
                mCurrentBackgroundColor = 0xFF09A9E5;
                break;
        }

        switch (theme) {
            case GRADIENT_BLUE:
                mHybridHeaderGroup.setBackgroundResource(R.drawable.hybrid_actionbar_gradient_blue);
                mHybridHeaderContent.setBackgroundColor(Color.TRANSPARENT);
                break;

            case TRANS:
                mHybridHeaderGroup.setBackgroundColor(Color.TRANSPARENT);
                mHybridHeaderContent.setBackgroundColor(Color.TRANSPARENT);
                break;

            case WHITE:
                mHybridHeaderGroup.setBackgroundColor(0xFFCFCFD3);
                mHybridHeaderContent.setBackgroundColor(Color.WHITE);
                break;

            default:
                mHybridHeaderGroup.setBackgroundColor(mCurrentBackgroundColor);
                mHybridHeaderContent.setBackgroundColor(mCurrentBackgroundColor);
                break;
        }

        tvTitle.setTextColor(titleTextColor);

        // Only labels of items already in vgMenus are recolored; updateHeader calls this after
        // adding its items, so new labels get the color.
        if (vgMenus.getVisibility() == View.VISIBLE) {
            TextView menuLabel;


            int count = vgMenus.getChildCount();

            for (int i = 0; i < count; i++) {
                menuLabel = vgMenus.getChildAt(i).findViewById(R.id.hybrid_headerview_menu_item_label);
                menuLabel.setTextColor(titleTextColor);
            }
        }
    }

    /**
     * The annotation is checked only at build time with source retention, so any string from an
     * H5Header can still reach setTheme and take the default branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {GRADIENT_BLUE, BLUE, RED, WHITE, TRANS})
    public @interface Theme {
    }

    public static final String BLUE = "blue";
    public static final String GRADIENT_BLUE = "gradient_blue";
    public static final String RED = "red";
    public static final String WHITE = "white";
    public static final String TRANS = "trans";
}
