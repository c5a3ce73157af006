/*
 * Lets the user pick files from a file manager and sends each one into the current session. A tap
 * first checks storage and network permissions, then opens the file manager for a result. The
 * returned "files" list of paths is walked in order, and each path becomes an image message when
 * its extension is recognised as an image and a file message otherwise.
 */
package com.zalderix.gangxin.session.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zalderix.common.utils.CommonUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.heaven7.java.base.util.FileUtils;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件选择框
 */

public class FileAction extends BaseAction {
    public static final String TAG = "FileAction";
    /**
     * All three must be granted before the file manager opens; a false check leaves the tap
     * without effect.
     */
    private final static String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,//发送文件时须要网络权限
    };
    /**
     * 请求文件管理权限码
     */
    private static final int REQUEST_PERMISSIONS = 1;

    public FileAction() {
        super(R.drawable.message_plus_file_selector, R.string.input_panel_file);
    }

    private void chooseFile() {
        //进入文件管理界面
        ActivityUtil.toFileManager(getActivity(), makeRequestCode(3));
    }

    @Override
    public void onClick() {
        if (CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, getActivity())) {//检查文件权限，通过则执行后续操作
            chooseFile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other result code is ignored without a message.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            ArrayList<CharSequence> filePathList = data.getCharSequenceArrayListExtra("files");
            // A missing or empty list is reported to the user instead of sending nothing silently.
            if (filePathList == null || filePathList.isEmpty()) {
                Toast.makeText(getActivity(), "选择文件出错", Toast.LENGTH_SHORT).show();
            } else {
                IMMessage msg;
                // One message per path, sent in list order; for example, "a.jpg" then "b.pdf" give
                // an image message followed by a file message, if CommonUtil.isImage accepts
                // "jpg".
                for (CharSequence filePath : filePathList) {//多文件循环进行发送
                    // The file name is passed as the display name of both message kinds.
                    File file = new File(filePath.toString());
                    if (CommonUtil.isImage(FileUtils.getFileExtension(file))) {
                        msg = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
                    } else {
                        msg = MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName());
                    }
                    sendMessage(msg);
                }
            }
        }
    }
}
