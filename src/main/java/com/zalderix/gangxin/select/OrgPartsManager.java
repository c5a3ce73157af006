/*
 * Manages a stack of SelectOrgUIPart screens inside one activity view. Each new part gets the
 * shared callback plus the extras of the activity's launch intent, and the first part can never be
 * popped.
 */
package com.zalderix.gangxin.select;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalderix.gangxin.common.UIPartsManager;
import com.zalderix.gangxin.common.UiPartDelegate;
import com.zalderix.gangxin.workmate.DataHelper;

public final class OrgPartsManager extends UIPartsManager {

    /**
     * The DataHelper held for the parts, which reach it through getDataHelper().
     */
    private final DataHelper mDataHelper;
    private final SelectOrgUIPart.Callback mCallback;

    public OrgPartsManager(FragmentActivity mContext, ViewGroup mContentView,
                           DataHelper dataHelper, SelectOrgUIPart.Callback callback) {
        super(mContext, mContentView);
        this.mDataHelper = dataHelper;
        this.mCallback = callback;
    }

    public DataHelper getDataHelper() {
        return mDataHelper;
    }

    /**
     * Refuses to pop when one part or none is left, so the base screen stays; the false result
     * tells the caller nothing was popped.
     */
    @Override
    public boolean pop() {
        if (getUiParts().size() <= 1) {
            return false;
        }
        return super.pop();
    }

    /**
     * Every part built here reads the launching Intent's extras as its context arguments.
     */
    @Override
    protected UiPartDelegate onCreateUIPart(UIPartsManager manager) {
        SelectOrgUIPart part = new SelectOrgUIPart(this, mCallback);
        Intent intent = getActivity().getIntent();
        part.setContextArguments(intent.getExtras());
        return part;
    }
}
