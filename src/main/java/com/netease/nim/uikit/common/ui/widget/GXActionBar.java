/*
 * Builds a reusable top bar by inflating the actionbar_gx layout into this LinearLayout and
 * caching its back, title and right-hand child views in public fields, so callers can adjust them
 * directly. Construction runs init, which inflates and then calls findView, so the fields are
 * filled before any setter can be used. The text setters show a view when given text and hide it
 * when given null or empty, while the image setters always show their view. setStyle first makes
 * most views visible again and then applies one of ten numbered presets. Tapping the back text or
 * the back arrow closes the hosting Activity.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class GXActionBar extends LinearLayout {

    /**
     * These codes are values for setStyle, where 0, 1 and 2 select the matching switch cases.
     */
    private static int AB_MSGLIST = 1;
    private static int AB_MSG = 2;
    private static int AB_QRCODE = 0;// 扫一扫


    public FrameLayout flRoot;

    public LinearLayout llBack;
    public ImageView ivBack;
    public TextView tvBack;


    public LinearLayout llTitle;
    public TextView tvTitle;
    public TextView tvSubTitle;

    public LinearLayout llRight;
    public ImageView ivRightLeft;
    public ImageView ivRightRight;
    public TextView tvRight;

    /**
     * Kept so the back listeners can cast it to Activity; the bar must therefore be created with
     * an Activity context, or a back tap throws ClassCastException.
     */
    private Context context;

    public GXActionBar(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public GXActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the layout's views as children of the bar, which
        // findView then looks up.
        LayoutInflater.from(context).inflate(R.layout.actionbar_gx, this);

        findView();
    }

    private void findView() {
        flRoot = (FrameLayout) findViewById(R.id.fl_root);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBack = (TextView) findViewById(R.id.tv_back);

        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);

        llRight = (LinearLayout) findViewById(R.id.ll_right);
        ivRightRight = (ImageView) findViewById(R.id.iv_right_right);
        ivRightLeft = (ImageView) findViewById(R.id.iv_right_left);
        tvRight = (TextView) findViewById(R.id.tv_right);

        // Both the back text and the back image end the host Activity, so either one alone handles
        // a back tap; the surrounding llBack gets no listener of its own.
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 动态设置标题
     */
    public void setTitle(String content) {
        // Null or empty text hides the view with GONE, removing its space; any non-empty text
        // makes it visible again.
        if (TextUtils.isEmpty(content)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(content);
        }
    }

    public void setTitle(int id) {
        // Unlike the String overload there is no empty check, so the resource text is always
        // shown.
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(id);
    }

    public void setSubTitle(String content) {
        if (TextUtils.isEmpty(content)) {
            tvSubTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setVisibility(VISIBLE);
            tvSubTitle.setText(content);
        }
    }

    public void hideBackImg(boolean hide) {
        // Only hides; passing false leaves the current visibility as it is, so showing the image
        // again needs ivBack.setVisibility or setStyle.
        if (hide) {
            ivBack.setVisibility(GONE);
        }
    }

    public void setBackText(String content) {
        if (TextUtils.isEmpty(content)) {
            tvBack.setVisibility(GONE);
        } else {
            tvBack.setVisibility(VISIBLE);
            tvBack.setText(content);
        }
    }

    public void setImgRightLeft(int drawable) {
        // The image is made visible, but it only appears on screen if llRight is visible too, and
        // several setStyle presets set llRight to GONE.
        ivRightLeft.setVisibility(VISIBLE);
        ivRightLeft.setImageResource(drawable);
    }

    public void setImgRightRight(int drawable) {
        ivRightRight.setVisibility(VISIBLE);
        ivRightRight.setImageResource(drawable);

    }

    public void setRightText(String content) {
        if (TextUtils.isEmpty(content)) {
            tvRight.setVisibility(GONE);
        } else {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(content);
        }
    }

    public void setThemeColor(int color) {
        flRoot.setBackgroundColor(color);
    }

    /**
     * 设置整体actionbar样式，需要改变样式的可调用该方法传type进行修改
     *
     * @param type 参数类型
     */
    public void setStyle(int type) {
        // 初始状态
        llBack.setVisibility(VISIBLE);
        // This reset covers visibility only: texts, colors and images from an earlier call stay
        // unless the chosen case replaces them, and ivRightLeft is not in the list, so it keeps
        // whatever visibility it had.
        tvBack.setVisibility(VISIBLE);
        ivBack.setVisibility(VISIBLE);
        llTitle.setVisibility(VISIBLE);
        tvTitle.setVisibility(VISIBLE);
        tvSubTitle.setVisibility(VISIBLE);
        llRight.setVisibility(VISIBLE);
        ivRightRight.setVisibility(VISIBLE);
        tvRight.setVisibility(VISIBLE);

        // An unknown type falls to default, which leaves the bar with every reset view visible and
        // its previous texts.
        switch (type) {
            case 0:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_221d1d));
                ivBack.setImageResource(R.drawable.icon_back_white);
                tvBack.setText("返回");
                tvBack.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvTitle.setText("扫一扫");
                tvTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvSubTitle.setVisibility(GONE);
                llRight.setVisibility(GONE);

                break;
            case 1:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                llBack.setVisibility(GONE);
                llRight.setVisibility(GONE);
                tvSubTitle.setVisibility(GONE);
                tvTitle.setText("消息");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                // INVISIBLE rather than GONE keeps the back text's space in the layout, so the
                // arrow and title stay where they would be with the text shown; this case sets no
                // title text, so the caller's earlier title remains.
                tvBack.setVisibility(View.INVISIBLE);
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setTextColor(getResources().getColor(R.color.color_a0a0a0));
                llRight.setVisibility(GONE);
                break;
            case 3:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                // Back arrow alone: the text is removed with GONE, so no space is reserved for it.
                llBack.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.GONE);
                llRight.setVisibility(GONE);
                tvSubTitle.setVisibility(GONE);
                tvTitle.setText("设置");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("文件下载");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(GONE);
                llRight.setVisibility(GONE);
                break;
            case 5:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                // Cases 5 and 6 swap the arrow for a text button; that text still finishes the
                // Activity through the listener set in findView.
                ivBack.setVisibility(View.GONE);
                tvBack.setVisibility(View.VISIBLE);
                tvBack.setText("取消");
                tvTitle.setText("群名字");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(GONE);
                llRight.setVisibility(View.GONE);

                break;
            case 6:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setVisibility(View.GONE);
                tvBack.setVisibility(View.VISIBLE);
                tvBack.setText("上一级");
                tvTitle.setText("群名字");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(GONE);
                // The right area shows only its text label here; tvRight gets no click listener
                // from this class, so any tap handling has to be set on it by the caller.
                llRight.setVisibility(View.VISIBLE);
                ivRightRight.setVisibility(View.GONE);
                ivRightLeft.setVisibility(View.GONE);
                tvRight.setText("主级");
                break;
            case 7:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("文件下载");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(GONE);
                // Compared with case 4 this keeps the right area and hides only ivRightRight;
                // ivRightLeft stays as earlier calls left it, because the reset skips it.
                llRight.setVisibility(View.VISIBLE);
                ivRightRight.setVisibility(View.GONE);
                tvRight.setTextColor(getResources().getColor(R.color.black));
                tvRight.setText("菜单");
                break;
            case 8:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("文件预览");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(GONE);
                // llRight stays visible from the reset, so the right text and the right-right
                // image show with whatever content they already have.
                break;
            case 9:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("文件下载");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(GONE);
                llRight.setVisibility(View.VISIBLE);
                // Only the right-right image is turned on here; the caller supplies its drawable
                // through setImgRightRight.
                ivRightRight.setVisibility(View.VISIBLE);
                tvRight.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

}
