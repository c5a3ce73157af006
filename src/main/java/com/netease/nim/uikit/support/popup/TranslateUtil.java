/*
 * Shows a copy/revoke popup for a long-pressed chat message and wires its two actions to a
 * TranslateProvider. The provider reads and removes text kept in the message's local extension
 * map. Placement comes from PopupWindowUtil. Copy puts the provider's text on the clipboard.
 * Revoke strips the text from the extension, saves the message through MsgService and runs the
 * caller's callback. The two providers differ only in which extension keys they use.
 */
package com.netease.nim.uikit.support.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public final class TranslateUtil {
    public static void showOnLongClick(Activity context, IMMessage msg, View view, ViewGroup viewGroup, TranslateUtil.TranslateProvider provider, Runnable revokeTrans) {
        TranslatePopupWindow pw = new TranslatePopupWindow(context);
        int[] ints = PopupWindowUtil.calculatePopWindowPos(view, pw.getLinearLayout(), viewGroup);
        // Flag 2 means the popup opens below the anchor, so the item order is flipped.
        if (ints[2] == 2) {
            pw.reversalPopup();
        }
        Log.e("坐标", ints[0] + "==" + ints[1]);
        // 居中显示时以参考布局为锚点，否则以长按的view为锚点
        if (ints[2] == 3) {
            pw.showAtLocation(viewGroup, Gravity.NO_GRAVITY, ints[0], ints[1]);
        } else {
            pw.showAtLocation(view, Gravity.NO_GRAVITY, ints[0], ints[1]);
        }

        String msgText = provider.getTransformText(msg);
        // TextUtils.isEmpty treats null and "" alike, so the copy item is hidden whenever no text
        // is stored.
        pw.getTvCopy().setVisibility(TextUtils.isEmpty(msgText) ? View.GONE : View.VISIBLE);
        pw.getTvCopy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read again at click time, so it reflects the extension as it is
                // then.
                String transformText = provider.getTransformText(msg);
                if (transformText != null) {
                    ClipboardUtil.clipboardCopyText(context, transformText);
                }
                pw.dismiss();
            }
        });

        pw.getTvRevoke().setOnClickListener(v -> {
            // The edited map is set back on the message and persisted before the callback runs, so
            // the callback sees the updated message.
            Map<String, Object> map = provider.removeTransformText(msg);
            msg.setLocalExtension(map);
            NIMClient.getService(MsgService.class).updateIMMessage(msg);
            revokeTrans.run();
            pw.dismiss();
        });
    }

    //操作数据模型
    public static interface TranslateProvider {
        String getTransformText(IMMessage msg);

        Map<String, Object> removeTransformText(IMMessage msg);
    }

    public static class TransformProvier implements TranslateProvider {

        @Override
        public String getTransformText(IMMessage msg) {
            // A missing key returns null. A value that is not a String makes this cast throw
            // ClassCastException.
            return (String) msg.getLocalExtension().get("transform");
        }

        @Override
        public Map<String, Object> removeTransformText(IMMessage msg) {
            Map<String, Object> localExtension = msg.getLocalExtension();
            localExtension.remove("transform");
            // The text and its companion flag key are removed together.
            localExtension.remove("transform_flag");
            return localExtension;
        }
    }

    public static class TranslateProvierImpl implements TranslateProvider {

        @Override
        public String getTransformText(IMMessage msg) {
            return (String) msg.getLocalExtension().get("transform_language");
        }

        @Override
        public Map<String, Object> removeTransformText(IMMessage msg) {
            Map<String, Object> localExtension = msg.getLocalExtension();
            localExtension.remove("transform_language");
            return localExtension;
        }
    }
}
