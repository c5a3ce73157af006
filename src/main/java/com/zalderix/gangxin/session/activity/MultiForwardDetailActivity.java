/*
 * Shows the messages bundled in a multi-forward attachment as a scrolling list, with the title and
 * the attachment data read from the launching intent. onCreate binds the views and sets up the
 * title bar, then setAdapter records a preview entry for each image message before it installs the
 * adapter. Rows are bound by message type: linked text, a thumbnail sized from the screen width
 * that opens a photo preview, or a file row that opens a download screen. Time, sender and avatar
 * are filled in on every row.
 */
package com.zalderix.gangxin.session.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StatusTransparentUtils;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.imagepreview.PrePhotoInfo;
import com.zalderix.gangxin.file.FileIcons;
import com.heaven7.adapter.QuickRecycleViewAdapter;
import com.heaven7.adapter.util.ViewHelper2;
import com.heaven7.core.util.ViewHelper;
import com.heaven7.core.util.viewhelper.action.IViewGetter;
import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.AccountUtils;
import com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.Linky;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MultiForwardDetailActivity extends UI {

    private StyledTitleBarHelper mTitleBarHelp;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    private MultiForwardAttachment.Data mData;
    /**
     * One entry per image message, in list order, where each entry's index is that message's
     * position in the full message list. getPhotoIndex uses this index to map a tapped row back to
     * its place in the preview gallery.
     */
    private final ArrayList<PrePhotoInfo> mPreviewInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_multi_forward_detail);
        ButterKnife.bind(this);
        StatusTransparentUtils.setStatusTransparent(getWindow(), getResources().getColor(R.color.white));
        // Both extras must be present: a missing "AGAR_2" leaves mData null, and setAdapter then
        // throws when it reads the messages.
        String title = getIntent().getStringExtra("AGAR_1");
        mData = getIntent().getParcelableExtra("AGAR_2");

        mTitleBarHelp = new StyledTitleBarHelper(this, mTitleBar);
        mTitleBarHelp.setupForBack();
        mTitleBarHelp.setTitle(title);
        setAdapter();
    }

    private void setAdapter() {
        // For example, messages [text, image, file, image] give two previews with indexes 1 and 3.
        // The adapter below gets the full list either way.
        if (!Predicates.isEmpty(mData.getMessages())) {
            int size = mData.getMessages().size();
            for (int j = 0; j < size; j++) {
                MultiForwardAttachment.Item messageDTO = mData.getMessages().get(j);
                // message type 1 is an image
                if (messageDTO.getMessageType() == 1) {
                    PrePhotoInfo photoInfo = new PrePhotoInfo();
                    photoInfo.setPath(messageDTO.getFileUrl());
                    photoInfo.setIndex(j);
                    mPreviewInfos.add(photoInfo);
                }
            }
        }
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(new MultiForwardAdapter(mData.getMessages()));
    }

    /**
     * Searches the preview list linearly for the message position. For the example above, position
     * 3 gives 1. If nothing matches, it returns 0, so the preview opens on the first image.
     */
    private int getPhotoIndex(int dataIndex) {
        int size = mPreviewInfos.size();
        for (int i = 0; i < size; i++) {
            PrePhotoInfo photoInfo = mPreviewInfos.get(i);
            if (photoInfo.getIndex() == dataIndex) {
                return i;
            }
        }
        return 0;
    }

    /**
     * For a 1080 px wide screen this gives 556 px, since 556.875 is truncated by the int cast.
     */
    public static int getImageMaxEdge() {
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    /**
     * Passes the raw image size and the screen-based max and min edges to ImageUtil to get the
     * display size, then writes that size into the view's layout params.
     */
    private void setImageSize(final MsgThumbImageView imageView, int imageW, int imageH) {
        int[] bounds = new int[]{imageW, imageH};
        int stdImageWidth = bounds[0];
        int stdImageHeight = bounds[1];
        ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(stdImageWidth, stdImageHeight,
                getImageMaxEdge(), getImageMinEdge());
        setLayoutParams(imageSize.width, imageSize.height, imageView);
    }

    /**
     * For a 1080 px wide screen this gives 256 px, since 256.5 is truncated.
     */
    public static int getImageMinEdge() {
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    /**
     * Edits each view's existing LayoutParams object in place and sets it back so the new size is
     * applied.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        ViewGroup.LayoutParams layoutParams;
        for (View view : views) {
            layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    private int maskBg() {
        // 设置图片气泡背景
        return R.drawable.nim_message_item_round_bg;
    }

    private class MultiForwardAdapter extends QuickRecycleViewAdapter<MultiForwardAttachment.Item> {

        public MultiForwardAdapter(List<MultiForwardAttachment.Item> items) {
            super(R.layout.item_multi_forward, items);
        }

        @Override
        protected void onBindData(Context context, int position, final MultiForwardAttachment.Item item, int itemLayoutId, ViewHelper2 helper) {
            // Recycled rows keep the state of earlier bindings, so each branch below sets
            // visibility and link handling for the text view again.
            TextView tvText = (TextView) helper.getView(R.id.tv_text);
            switch (item.getMessageType()) {
                case 0:
                    // Lets the link spans built by Linky respond to taps.
                    tvText.setMovementMethod(LinkMovementMethod.getInstance());
                    helper.setVisibility(R.id.tv_text, true)
                            .setVisibility(R.id.mtiv_image, false)
                            .setVisibility(R.id.vg_file, false);
                    helper.setText(R.id.tv_text, Linky.generateSpanText(context, item.getText()));
                    break;
                case 1:
                    tvText.setAutoLinkMask(0);
                    helper.setVisibility(R.id.tv_text, false)
                            .setVisibility(R.id.mtiv_image, true)
                            .setVisibility(R.id.vg_file, false);
                    // The thumbnail is sized before loading so the image fills the computed
                    // bounds. It is loaded at the max edge in both dimensions, with the rounded
                    // bubble mask.
                    helper.performViewGetter(R.id.mtiv_image, new IViewGetter<MsgThumbImageView>() {
                        @Override
                        public void onGotView(MsgThumbImageView imageView, ViewHelper helper) {
                            setImageSize(imageView, item.getWidth(), item.getHeight());
                            imageView.loadAsUrl(item.getFileUrl(), getImageMaxEdge(), getImageMaxEdge(),  maskBg(), item.getFileExtention());
                        }
                    }).setOnClickListener(R.id.mtiv_image, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter position equals the message index that setAdapter
                            // stored, so it maps directly to the preview position.
                            int photoIndex = getPhotoIndex(position);
                            ActivityUtil.toPhotoPreviewActivity(MultiForwardDetailActivity.this, mPreviewInfos, photoIndex);
                        }
                    });
                    break;
                case 6:
                    tvText.setAutoLinkMask(0);
                    helper.setVisibility(R.id.tv_text, false)
                            .setVisibility(R.id.mtiv_image, false)
                            .setVisibility(R.id.vg_file, true);
                    // The item text is used both to choose the file icon and as the displayed file
                    // name.
                    helper.setImageResource(R.id.iv_file_icon, FileIcons.smallIcon(item.getText()))
                            .setText(R.id.tv_file_name, item.getText())
                            .setOnClickListener(R.id.vg_file, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Wraps the file name and URL in a P2P custom message from the
                                    // current account, because FileDownloadActivity.start takes an
                                    // IMMessage.
                                    FileAttachment fileAttachment = new FileAttachment();
                                    fileAttachment.setDisplayName(item.getText());
                                    fileAttachment.setUrl(item.getFileUrl());
                                    IMMessage message = MessageBuilder.createCustomMessage(GXCache.getAccount(),
                                            SessionTypeEnum.P2P, fileAttachment);

                                    FileDownloadActivity.start(MultiForwardDetailActivity.this, message);
                                }
                            });
                    break;
            }
            // Runs for every message type. The nickname line joins the sender name and the main
            // post looked up by the sender's account id with a space, and the avatar also comes
            // from that account id.
            helper.setText(R.id.tv_time, TimeUtil.getTimeShowString(item.getTimestamp(), false))
                    .setText(R.id.tv_nick_name, item.getFrom() + " " + AccountUtils.getUserMainPostByAccountId(item.getFromAccid()))
                    .performViewGetter(R.id.iv_head, new IViewGetter<HeadImageView>() {
                        @Override
                        public void onGotView(HeadImageView imageView, ViewHelper helper) {
                            imageView.loadBuddyAvatar(item.getFromAccid());
                        }
                    });
        }
    }
}
