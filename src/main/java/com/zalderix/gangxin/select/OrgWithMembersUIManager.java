/*
 * Manages a stack of SelectOrgWithMemberUIPart screens in one activity view. Each new part gets
 * the shared callback and the activity launch intent's extras, and the first part is never popped.
 */
package com.zalderix.gangxin.select;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalderix.gangxin.common.UIPartsManager;
import com.zalderix.gangxin.common.UiPartDelegate;
import com.zalderix.gangxin.workmate.DataHelper;

public final class OrgWithMembersUIManager extends UIPartsManager {

    /**
     * The DataHelper held for the parts, which reach it through getDataHelper().
     */
    private final DataHelper mDataHelper;
    private final SelectOrgWithMemberUIPart.Callback mCallback;

    public OrgWithMembersUIManager(FragmentActivity mContext, ViewGroup mContentView,
                                   DataHelper dataHelper, SelectOrgWithMemberUIPart.Callback callback) {
        super(mContext, mContentView);
        this.mDataHelper = dataHelper;
        this.mCallback = callback;
    }

    public DataHelper getDataHelper() {
        return mDataHelper;
    }

    /**
     * Returns false without popping when one part or none is left, so the base screen always
     * stays.
     */
    @Override
    public boolean pop() {
        if (getUiParts().size() <= 1) {
            return false;
        }
        return super.pop();
    }

    /**
     * Each new part is given the launching Intent's extras as its context arguments, so every
     * level sees the same launch options.
     */
    @Override
    protected UiPartDelegate onCreateUIPart(UIPartsManager manager) {
        SelectOrgWithMemberUIPart part = new SelectOrgWithMemberUIPart(this, mCallback);
        Intent intent = getActivity().getIntent();
        part.setContextArguments(intent.getExtras());
        return part;
    }
}
