/*
 * Inflates a fixed title-bar layout into this horizontal container, caches its child views in
 * public fields, and lets callers switch the bar among numbered presets. The constructors store
 * the context before init inflates the layout and findView looks up the children, so every field
 * is set once construction ends. setStyle first makes every child visible and lets each case hide
 * or restyle only what differs, so visibility from an earlier call never carries over. Texts,
 * colours and icons set by an earlier call stay until a later case replaces them.
 */
package com.zalderix.gangxin.agx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.gangxin.R;

public class GXActionBar extends LinearLayout {
    /**
     * Assigned during construction by findView; public so callers can set text, icons and
     * listeners directly without their own lookups.
     */
    public FrameLayout flRoot;
    public LinearLayout llBack;
    public ImageView ivBack;
    public TextView tvBack;
    public LinearLayout llTitle;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public LinearLayout llRight;
    public ImageView ivRight;
    public ImageView ivLeft;
    public TextView tvRight;

    public GXActionBar(Context context) {
        super(context);
        // Stored before init because init reads this field to get its LayoutInflater.
        this.context = context;
        init(null, 0);
    }

    public GXActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    private Context context;

    private void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the inflated children under the bar itself, which is
        // what lets findViewById in findView reach them.
        LayoutInflater.from(context).inflate(R.layout.actionbar_gx, this);
        findView();
    }


    private void findView() {
        flRoot = findViewById(R.id.fl_root);
        llBack = findViewById(R.id.ll_back);
        ivBack = findViewById(R.id.iv_back);
        tvBack = findViewById(R.id.tv_back);
        llTitle = findViewById(R.id.ll_title);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        llRight = findViewById(R.id.ll_right);
        // Both ivRight and ivLeft come from ids in the right-hand group; ivLeft is not part of the
        // back area.
        ivRight = findViewById(R.id.iv_right_right);
        ivLeft = findViewById(R.id.iv_right_left);
        tvRight = findViewById(R.id.tv_right);
    }

    /**
     * Returns the same object as the public llBack field, typed as ViewGroup.
     */
    public ViewGroup getLeftView() {
        return llBack;
    }

    /**
     * 0 扫一扫, 1 消息, 2 详情, 3 设置, 4 文件下载, 5 其他带右侧文字的页面
     */
    public void setStyle(int style) {
        // Resets all ten children to VISIBLE so each case only hides what it does not use; a style
        // outside 0 to 5 matches no case and leaves everything visible with the previous colours
        // and texts.
        llBack.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        llTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvSubTitle.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        switch (style) {
            case 0:
                // Style 0 is the only dark-background preset: white back icon, white back label
                // and title, with the subtitle and the whole right group hidden.
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_221d1d));
                ivBack.setImageResource(R.drawable.icon_back_white);
                tvBack.setText("返回");
                tvBack.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvTitle.setText("扫一扫");
                tvTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvSubTitle.setVisibility(View.GONE);
                llRight.setVisibility(View.GONE);
                break;
            case 1:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                // Style 1 hides the whole back container as well as the right group and subtitle,
                // leaving only the title.
                llBack.setVisibility(View.GONE);
                llRight.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.GONE);
                tvTitle.setText("消息");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                // Styles 2 and 5 show the arrow icon without the back label and do not set the
                // title text, so the caller supplies it; style 2 alone keeps the subtitle visible,
                // in grey.
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.GONE);
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setTextColor(getResources().getColor(R.color.color_a0a0a0));
                llRight.setVisibility(View.GONE);
                break;
            case 3:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                // Style 3 is the only case that shows the back area without assigning ivBack's
                // image, so it keeps the layout default or whatever an earlier setStyle call set.
                llBack.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.GONE);
                llRight.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.GONE);
                tvTitle.setText("设置");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.GONE);
                tvTitle.setText("文件下载");
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(View.GONE);
                llRight.setVisibility(View.GONE);
                break;
            case 5:
                flRoot.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                ivBack.setImageResource(R.drawable.back_arrow);
                tvBack.setVisibility(View.GONE);
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                tvSubTitle.setVisibility(View.GONE);
                // Style 5 is the only case that leaves llRight shown, together with both right
                // icons and tvRight; the caller supplies the right-hand text.
                tvRight.setVisibility(View.VISIBLE);
                break;
        }
    }
}
