/*
 * Renders a chat message that carries a file attachment: an icon and name taken from the display
 * name, then either the size alone (when a local path is set), the size plus a preview or download
 * wording, or a progress bar while the file is in transfer. The R.id.tag_item tag on
 * fileStatusLabel holds whether the file qualifies for preview. The bind path writes that tag and
 * onItemClick reads it to choose between the picture viewer, OfficeViewActivity and
 * FileDownloadActivity. msgAttachment is cached during bind and used again on click, so a click
 * relies on a bind having run first.
 */
package com.zalderix.gangxin.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalderix.common.utils.CommonUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.file.FileIcons;
import com.zalderix.gangxin.session.activity.FileDownloadActivity;
import com.zalderix.gangxin.session.activity.OfficeViewActivity;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.realm.ReadItemManager;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

public class MsgViewHolderFile extends MsgViewHolderBase {
    private static final String TAG = "FileAction";

    private ImageView fileIcon;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar progressBar;
    /**
     * Replaced on every bind; the helpers and onItemClick read this copy rather than fetching the
     * attachment again.
     */
    private FileAttachment msgAttachment;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        fileIcon = view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = view.findViewById(R.id.message_item_file_status_label);
        progressBar = view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes this holder is only bound to file messages; any other attachment type
        // throws ClassCastException here.
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();
        initDisplay();
        // A non-empty local path takes the short path: only the size is shown, and the tag is set
        // without the status text that updateFileStatusLabel would add.
        if (!TextUtils.isEmpty(path)) {
            //文件已下载
            //设置tag
            setFileStateTag();
            loadImageView();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case def: // 文件没有下载
                    updateFileStatusLabel();//反显下载状态
                    break;
                case transferred:// 文件下载成功
                case fail:// 文件下载失败
                    updateFileStatusLabel();//反显下载状态
                    break;
                case transferring:// 文件下载中
                    // The holder's views are reused across messages, so clearing the tag drops any
                    // preview flag left by an earlier bind.
                    fileStatusLabel.setTag(R.id.tag_item, null);
                    fileStatusLabel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    //下载进度
                    int percent = (int) (getMsgAdapter().getProgress(message) * 100);
                    progressBar.setProgress(percent);
                    break;
            }
        }
    }

    private void loadImageView() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        String size = FileUtil.formatFileSize(msgAttachment.getSize());
        // Concatenating with "" gives the label a String even though only the size is shown.
        fileStatusLabel.setText("" + size);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 初始化文件显示
     */
    private void initDisplay() {
        // The icon resource is picked from the display name, so the name's extension decides the
        // icon.
        int res = FileIcons.smallIcon(msgAttachment.getDisplayName());
        fileIcon.setImageResource(res);
        fileNameLabel.setText(msgAttachment.getDisplayName());
    }


    /**
     * 根据文件下载状态更新文件传输状态
     */
    private void updateFileStatusLabel() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The label text is built as "<size>  <action>", with two spaces before the action wording
        // appended below.
        StringBuilder builder = new StringBuilder();
        builder.append(FileUtil.formatFileSize(msgAttachment.getSize()));
        builder.append("  ");

        // Preview needs both a supported extension and a size the preview check accepts;
        // setFileStateTag applies the same two checks, so the tag agrees on both bind paths.
        if (CommonUtil.supportPreview(msgAttachment.getExtension())
                && CommonUtil.isPreviewFileSize(msgAttachment.getSize())) {
            builder.append("预览");
            fileStatusLabel.setTag(R.id.tag_item, true);
        } else {
            // For files that cannot be previewed, the wording depends on whether a file already
            // exists at the save path.
            if (AttachmentStore.isFileExist(msgAttachment.getPathForSave())) {
                builder.append(context.getString(R.string.file_transfer_state_downloaded));
            } else {
                builder.append(context.getString(R.string.file_transfer_state_undownload));
            }
            fileStatusLabel.setTag(R.id.tag_item, false);
        }
        String text = builder.toString();
        fileStatusLabel.setText(text);
    }



    /**
     * Sets the preview flag using the same rule as updateFileStatusLabel but leaves the label text
     * alone, for messages whose local path is already set.
     */
    private void setFileStateTag() {
        if (CommonUtil.supportPreview(msgAttachment.getExtension())
                && CommonUtil.isPreviewFileSize(msgAttachment.getSize())) {
            fileStatusLabel.setTag(R.id.tag_item, true);
        } else {
            fileStatusLabel.setTag(R.id.tag_item, false);
        }
    }


    @Override
    protected void onItemClick() {
        //标记为已读
        ReadItemManager.get().addReadMessage(message);

        // Marking the message read happens before this check, so a tap during transfer still marks
        // it read and then does nothing else.
        AttachStatusEnum status = message.getAttachStatus();
        if (status == AttachStatusEnum.transferring) {
            return;
        }

        // Images go to the picture viewer whatever the preview tag says.
        if (CommonUtil.isImage(msgAttachment.getExtension())) {
            WatchMessagePictureActivity.start(context, message, false);
        } else if (Predicates.isTrue(fileStatusLabel.getTag(R.id.tag_item))) {
            // When the preview tag is true, the URL, name, MD5, size, the message itself and its
            // time are passed in a bundle under the AGAR_1 to AGAR_6 keys.
            ActivityUtil.toActivity(context, OfficeViewActivity.class, new BundleHelper()
                    .putString("AGAR_1", msgAttachment.getUrl())
                    .putString("AGAR_2", msgAttachment.getDisplayName())
                    .putString("AGAR_3", msgAttachment.getMd5())
                    .putLong("AGAR_4", msgAttachment.getSize())
                    .putSerializable("AGAR_5", message)
                    .putLong("AGAR_6", message.getTime())
                    .getBundle());

        } else {
            // Every other case, including files that cannot be previewed, goes to the download
            // screen.
            FileDownloadActivity.start(context, message);
        }
    }


    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }


}
