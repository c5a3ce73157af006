/*
 * Sends a web page's file-upload requests to either an image picker or a file-manager activity,
 * then hands the picked files back to the page. onShowFileChooser or openFileChooser stores a
 * Uri[] callback in uploadMessageAboveL and starts a picker with request code REQ_CHOOSE or
 * REQ_CHOOSE_FILE. The host activity must pass its results into onActivityResult, which turns them
 * into Uris, delivers them (null on cancel) and clears the callback. Only one request is pending
 * at a time, and a new chooser call replaces it.
 */
package com.zalderix.gangxin.common.microprogram;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.heaven7.android.util2.WeakActivityOwner;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseChromeClient extends WebChromeClient {
    /**
     * getActivity() may return null, and both picker paths check for that before starting
     * anything.
     */
    private final WeakActivityOwner<Activity> mOwner;
    /**
     * Single-Uri callback used only on the openFileChooser path, and nulled after its first
     * answer.
     */
    private ValueCallback<Uri> mUploadMessage;

    public BaseChromeClient(Activity activity) {
        mOwner = new WeakActivityOwner<>(activity);
    }

    @Deprecated
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The single-Uri callback is answered through a Uri[] adapter once a pick returns.
        mUploadMessage = uploadMsg;
        uploadMessageAboveL = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                if (mUploadMessage != null) {
                    // Only the first pick reaches the page: two picked images deliver value[0],
                    // and an empty or null array delivers null.
                    mUploadMessage.onReceiveValue(value != null && value.length > 0 ? value[0] : null);
                    mUploadMessage = null;
                }
            }
        };
        // The match is exact, so "image/png" goes to the file manager, not the image picker.
        if (TextUtils.equals("image/*", acceptType)) {
            selectImage(false);
        } else {
            String title = "文件选择";
            chooseFile(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType, false, title);
        }
    }

    //For Android >= 5.0
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        uploadMessageAboveL = filePathCallback;
        String type = "*/*";
        String title = "选择文件";
        int mode = FileChooserParams.MODE_OPEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                type = fileChooserParams.getAcceptTypes()[0];
            }
            mode = fileChooserParams.getMode();
            CharSequence charSequence = fileChooserParams.getTitle();
            if (!TextUtils.isEmpty(charSequence)) {
                title = charSequence.toString();
            }
        }
        if (mode == FileChooserParams.MODE_OPEN) {
            if (TextUtils.equals("image/*", type)) {
                selectImage(false);
            } else {
                chooseFile("*/*", false, title);
            }
        } else {
            // any mode other than single open is treated as multiple selection
            if (TextUtils.equals("image/*", type)) {
                selectImage(true);
            } else {
                chooseFile(TextUtils.isEmpty(type) ? "*/*" : type, true, title);
            }
        }
        // Returning true tells WebView the app will call filePathCallback itself, which
        // onActivityResult does with Uris or with null.
        return true;
    }

    private void selectImage(boolean isMulti) {
        final Activity activity = mOwner.getActivity();
        if (activity == null) {
            System.err.println("selectImage activity is lost.");
            return;
        }
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.multiSelect = isMulti;
        option.crop = false;
        // The picker gets the pending callback through the option as well as through this field.
        option.uploadMessageAboveL = uploadMessageAboveL;
        PickImageHelper.pickImage(activity, REQ_CHOOSE, option, "");
    }

    private void chooseFile(String type, boolean isMulti, String title) {
        Activity activity = mOwner.getActivity();
        if (activity == null) {
            return;
        }
        // The chosen files come back through onActivityResult under REQ_CHOOSE_FILE.
        ActivityUtil.toFileManager(activity, REQ_CHOOSE_FILE);
    }

    /**
     * Non-null only between a chooser call and the result that answers it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public static final int REQ_CHOOSE = 898;
    public static final int REQ_CHOOSE_FILE = 899;

    //处理不同的回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive with no pending callback are dropped.
        if (uploadMessageAboveL == null) {
            return;
        }
        if (requestCode == REQ_CHOOSE) {
            onActivityResultL(requestCode, resultCode, data);
        }
        if (requestCode == REQ_CHOOSE_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<CharSequence> files = data.getCharSequenceArrayListExtra("files");
                List<Uri> fileUri = new ArrayList<>();
                for (CharSequence file : files) {
                    fileUri.add(Uri.fromFile(new File(file.toString())));
                }
                uploadMessageAboveL.onReceiveValue(fileUri.toArray(new Uri[files.size()]));
            } else {
                // A null value tells WebView the pick was cancelled.
                uploadMessageAboveL.onReceiveValue(null);
            }
            uploadMessageAboveL = null;
        }
    }

    private void onActivityResultL(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CHOOSE) {
            if (uploadMessageAboveL == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // The Matisse result is tried first, and the path extras are read only when it is
                // empty.
                List<Uri> selectList = Matisse.obtainResult(data);
                if (selectList != null && !selectList.isEmpty()) {
                    Uri[] results = selectList.toArray(new Uri[selectList.size()]);
                    uploadMessageAboveL.onReceiveValue(results);
                } else {
                    Uri[] results = null;
                    if (data.getBooleanExtra("extra_multi_flag", false)) {
                        ArrayList<String> images = data.getStringArrayListExtra("file_path_list");
                        List<Uri> uriList = new ArrayList<>();
                        if (images != null) {
                            for (String image : images) {
                                // Null paths are skipped, so a list of nulls yields an empty array
                                // rather than null.
                                if (image != null) {
                                    uriList.add(Uri.fromFile(new File(image)));
                                }
                            }
                        }
                        results = uriList.toArray(new Uri[uriList.size()]);

                    } else {
                        String selectResult = data.getStringExtra("file_path");
                        // A missing "file_path" leaves results null, which the page sees as a
                        // cancel.
                        if (selectResult != null) {
                            results = new Uri[]{Uri.fromFile(new File(selectResult))};
                        }
                    }
                    uploadMessageAboveL.onReceiveValue(results);
                }
            } else {
                uploadMessageAboveL.onReceiveValue(null);
            }
            // Cleared after any REQ_CHOOSE result so the next chooser starts fresh.
            uploadMessageAboveL = null;
        }
    }
}
