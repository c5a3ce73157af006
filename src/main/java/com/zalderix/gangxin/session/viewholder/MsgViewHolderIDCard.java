/*
 * Shows a contact-card message as a nickname, an avatar and a role inside a bubble whose
 * background depends on the message direction. A click opens the current user's own profile when
 * the card's user id equals DataManager's user id, and otherwise opens that user's profile. The
 * attachment is cached during bind and read again on click.
 */
package com.zalderix.gangxin.session.viewholder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.netease.nim.uikit.business.recent.attachment.IDCardAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class MsgViewHolderIDCard extends MsgViewHolderBase {

    private LinearLayout linearLayout;
    private HeadImageView imageView;
    private TextView titleView;
    private TextView describeView;

    /**
     * Set in bindContentView; onItemClick uses the card from the most recent bind.
     */
    private IDCardAttachment attachment;

    public MsgViewHolderIDCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.link_image;
    }

    @Override
    protected void inflateContentView() {
        linearLayout = view.findViewById(R.id.linearlayout);
        imageView = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.title);
        describeView = view.findViewById(R.id.describe);
    }

    @Override
    protected void onItemClick() {
        // The card's id is compared with equals against the logged-in user's id to tell one's own
        // card from someone else's.
        if (attachment.getUserId().equals(DataManager.getUserId())) {
            ActivityUtil.toMineUserInfoActivity(context);
        } else {
            ActivityUtil.toUserInfoActivity(context, attachment.getUserId());
        }
    }

    @Override
    protected void bindContentView() {
        attachment = ((IDCardAttachment) message.getAttachment());
        // Only the Out and In directions change the background; any other direction value leaves
        // whatever background the view already had.
        if (message.getDirect() == MsgDirectionEnum.Out) {   // 我发送的
            linearLayout.setBackgroundResource(R.drawable.shape_idcard_right_12_ffffff);
        } else if (message.getDirect() == MsgDirectionEnum.In) {  // 接收别人发送的
            linearLayout.setBackgroundResource(R.drawable.shape_idcard_left_12_ffffff);
        }
        titleView.setText(attachment.getNickName());
        imageView.loadAvatar(attachment.getAvatarUrl());
        describeView.setText(attachment.getRole());
    }
}
