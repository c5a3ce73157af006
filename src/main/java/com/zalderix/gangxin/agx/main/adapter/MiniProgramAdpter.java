/*
 * Shows ResMicroApp entries as tiles with a title, an icon and an optional unread badge, and opens
 * the entry through MiniProgramHelper when a tile is tapped. One helper built from the activity is
 * shared by all holders, and handleData uses both the helper and the activity when filling a tile.
 * bindViews fills the view fields, so it has to run before handleData.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class MiniProgramAdpter extends CommonRcvAdapter {
    private MiniProgramHelper miniProgramHelper;
    private Activity activity;

    public MiniProgramAdpter(List data, Activity activity) {
        super(data);
        this.activity = activity;
        miniProgramHelper = new MiniProgramHelper(this.activity);
    }

    @Override
    public AdapterItem createItem(Object viewType) {
        return new MiniProgramHolder();
    }

    @Override
    public Object getItemType(Object o) {
        // The entry itself is the type key given to createItem, which ignores it and returns a
        // MiniProgramHolder each time.
        return o;
    }

    class MiniProgramHolder implements AdapterItem<ResMicroApp> {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.view_badge)
        TextView viewBadge;
        @BindView(R.id.img_icon)
        ImageView imgIcon;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        private Context mContext;

        @Override
        public int getLayoutResId() {
            return R.layout.item_microapp;
        }

        @Override
        public void bindViews(View root) {
            ButterKnife.bind(this, root);
            mContext = root.getContext();
        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(ResMicroApp data, int position) {
            tvTitle.setText(data.getLabel());
            // Without an icon URL the entry's local drawable is shown, or the default one when
            // that id is 0.
            if (TextUtils.isEmpty(data.getIconUrl())) {
                imgIcon.setImageResource(data.getImgResource() != 0 ? data.getImgResource() : R.drawable.icon_rectangle_defalt);
            } else {
                // Glide loads the URL at 32 dp square, converted to pixels for this screen, caches
                // on disk, and shows the default drawable while loading and on failure.
                Glide.with(activity).load(data.getIconUrl())
                        .override(DimenUtil.dip2px(activity, 32), DimenUtil.dip2px(activity, 32))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.icon_rectangle_defalt)
                        .error(R.drawable.icon_rectangle_defalt).into(imgIcon);
            }
            // showUnread hides the badge again when the count is below 1, even though the entry
            // says it has one.
            if (data.isHasBadge()) {
                viewBadge.setVisibility(View.VISIBLE);
                showUnread(viewBadge, data.getBadgeNum());
            } else {
                viewBadge.setVisibility(View.GONE);
            }
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miniProgramHelper.jump(data);
                }
            });
        }

        /**
         * 显示未读消息个数
         *
         * @param view
         * @param badgeNum
         */
        private void showUnread(TextView view, int badgeNum) {
            // Count rules: 0 or less hides the badge, 1 to 99 shows the number, more than 99 shows
            // an ellipsis; e.g. 5 shows "5" and 150 shows "···".
            if (badgeNum < 1) {
                view.setText("0");
                view.setVisibility(View.GONE);
            } else {
                if (badgeNum > 99) {
                    view.setText("···");
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setText(String.valueOf(badgeNum));
                    view.setVisibility(View.VISIBLE);
                }
            }
            // Single digits get the circular background and 10 or more the wider arc, e.g. 42 gets
            // the arc; counts below 1 get the circle while hidden.
            if (badgeNum < 10) {
                view.setBackgroundResource(R.drawable.circle_f85756);
            } else {
                view.setBackgroundResource(R.drawable.arc_f85756);
            }
        }
    }
}
