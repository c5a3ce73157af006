package com.zalderix.gangxin.session.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.recent.attachment.IDCardAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * Sends a contact card into the current session. A tap opens the contact selector over the
 * organisation list limited to exactly one choice. On return, the chosen account is looked up in
 * the local Realm user store, and its id, name, avatar and post name fill an IDCardAttachment sent
 * as a custom message with its own push text. If the user is not found or has no user id, only a
 * toast appears.
 */
public class IDCardAction extends BaseAction {
    public static final int REQ_CODE = 12113;

    public IDCardAction() {
        super(R.drawable.message_plus_guess_selector, R.string.idcard);
    }

    @Override
    public void onClick() {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择联系人";
        // Multi-select mode with both min and max set to 1 so the selector shows a count yet
        // returns exactly one account.
        option.multi = true;
        option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
        option.maxSelectNum = 1;
        option.maxSelectNumVisible = true;
        option.minSelectNum = 1;
        // 9 must match the request code checked in onActivityResult.
        NimUIKit.startContactSelector(getActivity(), option, makeRequestCode(9));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            // A null or empty selection ends here with no message and no toast.
            if (selected != null && !selected.isEmpty()) {

                String account = selected.get(0); //只需取数组第一个元素即可
                // The card is built from the local database, not from the server; a contact not
                // yet stored locally gives the not-found toast.
                RealmUser user = DBUtils.queryUserByAccidAndMainJob(account);
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    IDCardAttachment attachment = new IDCardAttachment();
                    attachment.setAccId(account);
                    attachment.setUserId(user.getUserId());
                    attachment.setNickName(user.getUsername());
                    attachment.setAvatarUrl(user.getAvatar());
                    attachment.setRole(user.getPostName());
                    // The selected account is passed as the message content, alongside the
                    // attachment.
                    IMMessage message = MessageBuilder.createCustomMessage(
                            getAccount(), getSessionType(), account, attachment);
                    // Push notifications show this fixed label instead of the attachment's data.
                    message.setPushContent("[个人名片]");
                    sendMessage(message);
                } else {
                    Toast.makeText(getActivity(), "未查询到该人信息", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
