/*
 * Shows one fragment per tab of a TabHost inside a separate container view and swaps them in
 * onTabChanged. setup has to run first, because addTab looks fragments up through the
 * FragmentManager that setup stores. addTab records a TabInfo in mTabs. onTabChanged finds the
 * chosen TabInfo by tag, detaches the fragment of mLastTab, creates or attaches the new one, and
 * then passes the tag to the outside listener.
 */
package com.zalderix.gangxin.agx.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments: the fragment of the chosen tab is shown in the container,
 * made on first choice and detached (kept) when another tab is chosen. The tabs are open to the
 * screen through getmTabs().
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Record for one tab. fragment stays null until the tab is first chosen or addTab finds a
     * fragment with the same tag, and it is then reused on every later choice.
     */
    public static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        public Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is attached now; null before the first choice and after clearAllTabs.
     */
    private TabInfo mLastTab;

    public TabFragmentHost(Context context) {
        super(context, null);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<TabInfo> getmTabs() {
        return mTabs;
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registers this host itself with TabHost. The overridden setOnTabChangedListener below
        // only stores an outside listener, so a later call cannot unhook the fragment swapping.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each tab, but the fragments live in the container, so each tab
        // gets an empty view of zero minimum size.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A fragment left from an earlier state of the screen is taken over for the tab.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            mFragmentManager.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
        }
        // The info has to be in mTabs before the onTabChanged call below, which looks tabs up
        // there by tag.
        mTabs.add(info);
        addTab(tabSpec);
        // TabHost selects its first tab without telling the listener, so its fragment is shown here.
        if (mLastTab == null && info.tag.equals(getCurrentTabTag())) {
            onTabChanged(info.tag);
        }
    }

    @Override
    public void clearAllTabs() {
        // Only the shown fragment needs detaching here, since the others were detached when they
        // were left. Fragments stay in the FragmentManager, where a later addTab with the same tag
        // takes them over.
        super.clearAllTabs();
        if (mLastTab != null && mLastTab.fragment != null) {
            mFragmentManager.beginTransaction().detach(mLastTab.fragment).commitAllowingStateLoss();
        }
        mTabs.clear();
        mLastTab = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            // There is no break, so with duplicate tags the last matching TabInfo wins.
            if (tab.tag.equals(tabId)) newTab = tab;
        }
        // Choosing the shown tab again, an unknown tag, or a call before setup changes no
        // fragment, yet the listener below is still told.
        if (newTab != null && mLastTab != newTab && mFragmentManager != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.detach(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                // The fragment is made by class name through the manager's FragmentFactory, gets
                // the tab's args before it is added, and is added under the tab tag so addTab can
                // find it again.
                newTab.fragment = mFragmentManager.getFragmentFactory()
                        .instantiate(mContext.getClassLoader(), newTab.clss.getName());
                newTab.fragment.setArguments(newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            mLastTab = newTab;
            ft.commitAllowingStateLoss();
            // Runs the transaction at once, so the new fragment is in place before the outside
            // listener is called.
            mFragmentManager.executePendingTransactions();
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }
}
