/*
 * Renders one micro-app search result as a label, an icon and a tap target that opens the app
 * through MiniProgramHelper. The constructor keeps the Activity for Glide and for the helper.
 * bindViews fills the view fields from the inflated item, and handleData then fills them for each
 * row, so bindViews must run before handleData.
 */
package com.zalderix.gangxin.agx.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.utils.MiniProgramHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import kale.adapter.item.AdapterItem;

public class AppHolder extends BaseSearchItem implements AdapterItem<ResMicroApp> {
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.img_icon)
    HeadImageView imgIcon;
    @BindView(R.id.root)
    LinearLayout llRoot;

    private MiniProgramHelper miniProgramUtil;
    private Activity activity;
    private Context mContext;

    public AppHolder(Activity activity) {
        // The helper is built once per holder and reused by every click listener that handleData
        // sets.
        miniProgramUtil = new MiniProgramHelper(activity);
        this.activity = activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_search_app;
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
        mContext = view.getContext();
    }

    @Override
    public void setViews() {

    }

    /**
     * func:没有图标地址时用本地资源，否则用glide加载图标
     */
    @Override
    public void handleData(final ResMicroApp resMicroApp, int position) {
        tvLabel.setText(resMicroApp.getLabel());
        if (TextUtils.isEmpty(resMicroApp.getIconUrl())) {
            // A resource id of zero means none was set, so the default rectangle drawable is shown
            // instead of an invalid id.
            imgIcon.setImageResource(resMicroApp.getImgResource() != 0 ? resMicroApp.getImgResource() : R.drawable.icon_rectangle_defalt);
        } else {
            // Glide is tied to the constructor's Activity and decodes at
            // DimenUtil.dip2px(activity, 32) on both sides. It caches on disk and shows the
            // default rectangle both while loading and on error.
            Glide.with(activity).load(resMicroApp.getIconUrl())
                    .override(DimenUtil.dip2px(activity, 32), DimenUtil.dip2px(activity, 32))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icon_rectangle_defalt)
                    .error(R.drawable.icon_rectangle_defalt)
                    .into(imgIcon);
        }
        // The listener is replaced on every bind, so a recycled row always opens the app it
        // currently shows.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miniProgramUtil.jump(resMicroApp);
            }
        });
    }
}
