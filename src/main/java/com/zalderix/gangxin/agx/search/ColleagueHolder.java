/*
 * Renders one colleague found by search, with avatar, highlighted display name and a leader tag,
 * and opens that person's profile on tap. handleData casts the item's contact to OrgIContact, so
 * only items built from org contacts can be bound here. A tap maps the chat account id to a user
 * id and hands it to the skip module API, and a failure there is reported with a short toast.
 */
package com.zalderix.gangxin.agx.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.gangxin.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.uikit.AccountUtils;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.OrgIContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kale.adapter.item.AdapterItem;

public class ColleagueHolder extends BaseSearchItem implements AdapterItem<ContactItem> {
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.img_head)
    HeadImageView imgHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_leader)
    TextView tvLeader;

    private Context context;

    @Override
    public int getLayoutResId() {
        return R.layout.item_colleague;
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
        context = view.getContext();
    }

    @Override
    public void setViews() {


    }

    @Override
    public void handleData(final ContactItem data, int position) {
        // A contact of any other type throws ClassCastException at this cast.
        OrgIContact contact = (OrgIContact) data.getContact();
        imgHead.loadBuddyAvatar(contact.getContactId());
        setText(tvNickname, contact.getDisplayName());
        // Only the exact string "1" shows the tag. Null or any other value hides it, which also
        // resets a recycled row.
        if (TextUtils.equals(contact.getLeader(), "1")) {
            tvLeader.setVisibility(View.VISIBLE);
        } else {
            tvLeader.setVisibility(View.GONE);
        }

        // throttleFirst keeps the first click and drops any further clicks for the next 1000 ms,
        // so a quick double tap opens the profile once.
        RxView.clicks(root)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        toUserInfo(data.getContact().getContactId());
                    }
                });
    }

    /**
     * func:accid to userId
     */
    private void toUserInfo(String accId) {
        String userId = AccountUtils.getUserIdByAccountId(context,accId);
        ELPublicApi.SkipApi skipApi = ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class);
        // An exception thrown while starting the profile, including one from a null module API,
        // shows the toast instead of crashing.
        try {
            String extra = "info/" + userId;
            skipApi.toELPreviewActivity(context,userId);
        } catch (Exception e) {
            Toast.makeText(context, "账号状态异常", Toast.LENGTH_SHORT).show();
        }
    }


}
