/*
 * Chooses which child fragment fills the organization screen: a join-company screen when the user
 * has no company, otherwise the workmates list. The first choice is made in initView from the
 * cached company list. Later choices come from "sync_data" or org-user update events on the main
 * thread, and these use DataManager.isRegistered() instead of the list. Both children are created
 * once and swapped under one tag, so the event handler can look up which one is showing.
 */
package com.zalderix.gangxin.agx.main.fragment;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.common.CommonFragment;
import com.zalderix.gangxin.workmate.WorkmatesFragment;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationFragment extends CommonFragment {

    /**
     * Every child is added under this tag, so findFragmentByTag in onSubscribeOrg always returns
     * whichever child is currently shown.
     */
    public static final String FRAGMENT_TAG = "organization_content";


    /**
     * Both children are built once with the parent and reused on every swap, rather than
     * recreated.
     */
    private JoinCompanyFragment joinCompanyFragment = new JoinCompanyFragment();
    private WorkmatesFragment workmatesFragment = new WorkmatesFragment();


    @Override
    protected void initView() {
        ButterKnife.bind(this, getView());
        List<ResCompanyDetail> list = DataManager.getCompanyList();
        // A null list and an empty list both count as having no company.
        if (list == null || list.isEmpty()) {
            replaceFagment(joinCompanyFragment);
        } else {
            replaceFagment(workmatesFragment);
        }
    }

    private void replaceFagment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the host has saved its state, such
        // as when an event arrives in the background; the swap may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_organization;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeOrg(EventRefreshUIKit eventRefreshUIKit) {
        if (eventRefreshUIKit == null) {
            return;
        }
        if (eventRefreshUIKit.getEventName().equals("sync_data")
                || EventRefreshUIKit.UPDATE_ORG_USERS.equals(eventRefreshUIKit.getEventName())) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            // A registered user gets the workmates list. If it is already showing, it is only
            // asked to reload, not re-added.
            if (DataManager.isRegistered()) {
                if (fragment == null || !(fragment instanceof WorkmatesFragment)) {
                    replaceFagment(workmatesFragment);
                } else {
                    workmatesFragment.requestData();
                }
            } else {
                // An unregistered user is sent back to the join screen, even when that screen is
                // already shown.
                replaceFagment(joinCompanyFragment);
            }

        }
    }
}
