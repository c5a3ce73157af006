/*
 * Wraps one Activity and its StyledTitleBar so a screen can set up the bar in single calls: the
 * back button, search mode, menus, title and subtitle, and the bar's line. Most methods fetch an
 * item or binder from the bar, set its click listener or text, then bind it to the held activity
 * so the change shows. The search icon added by setupForSearch switches the bar into search style.
 * handleBackPressed leaves search style by restoring the start-title style and emptying the search
 * box, so it belongs in the activity's back handling. concatRecyclerView ties the bar's line to
 * how far a list is scrolled.
 */
package com.zalderix.common.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.ui.titlebar.AndroidTitleStyleDelegate;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SearchStyleDelegate;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.view.ClearableEditText;

/**
 * 封装 StyledTitleBar 的常用设置
 */
public final class StyledTitleBarHelper {
    /**
     * Passed to every bind and binder call, and finished by the default back listeners.
     */
    private final Activity activity;
    private final StyledTitleBar stb;

    public StyledTitleBarHelper(Activity activity, StyledTitleBar stb) {
        this.activity = activity;
        this.stb = stb;
    }

    public StyledTitleBar getTitleBar() {
        return stb;
    }

    /**
     * 联系 RecyclerView
     * @param recyclerView the RecyclerView
     */
    public void concatRecyclerView(RecyclerView recyclerView){
        // While the list is dragged or flung the line stays visible; once scrolling stops it is
        // hidden only if the list is back at its top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled also fires for scroll changes made while no gesture is running, so
                // the line is checked again then; during a drag onScrollStateChanged already keeps
                // it visible.
                if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    checkVisible(recyclerView);
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        checkVisible(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        stb.setLineVisible(true);
                        break;
                }
            }
            void checkVisible(RecyclerView recyclerView){
                int scrollDistance = CommonUtil.getScrollY(recyclerView);
                // Example: a reported distance of 120 shows the line, while 0 (or any negative
                // value) hides it.
                if(scrollDistance > 0){
                    stb.setLineVisible(true);
                }else {
                    stb.setLineVisible(false);
                }
            }
        });
    }
    /**
     * Title的样式设置为回退样式，点击按钮关闭当前的Activity
     */
    public void setupForBack() {
        setupForBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Title的样式设置为回退样式，自定义点击按钮时的操作
     *
     * @param click 点击时的操作
     */
    public void setupForBack(View.OnClickListener click) {
        // Reuses an existing title item and only replaces its listener; without one, a title with
        // empty text and this listener is created through the title binder.
        SimpleViewBinder.Item leftItem = stb.getItemByType(Items.TYPE_TITLE);
        if (leftItem != null) {
            leftItem.setOnClickListener(click);
            leftItem.bind(activity);
        } else {
            setTitle("", click);
        }
    }

    /**
     * Same flow as the View.OnClickListener overload, but each click is forwarded to the listener
     * with the clicked view.
     */
    public void setupForBack(final OnItemClickInterface listener) {
        SimpleViewBinder.Item leftItem = stb.getItemByType(Items.TYPE_TITLE);
        if (leftItem != null) {
            leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemClick(v);
                }
            });
            leftItem.bind(activity);
        } else {
            setTitle("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemClick(v);
                }
            });
        }
    }

    /**
     * Title的样式设置为搜索样式，setupForSearch("")的简写
     *
     * @param watcher 在搜索框输入内容时的响应逻辑
     */
    public void setupForSearch(TextWatcher watcher) {
        setupForSearch("", watcher);
    }

    /**
     * Title的样式设置为搜索样式，在点击右上角按钮时，切换为搜索样式；为搜索框设置输入过滤；点击左上角的按钮为关闭当前的Activity
     *
     * @param hint 在搜索框中的提示语句
     */
    public void setupForSearch(String hint, TextWatcher watcher) {
        // Sets the search menu first because the lookup on the next line expects the item this
        // call creates.
        stb.getMenuBinder().setMenus(activity, Items.TYPE_SEARCH);
        SimpleViewBinder.Item rightSearchItem = stb.getItemByType(Items.TYPE_SEARCH);
        rightSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters search style; handleBackPressed is the way back to the start-title style.
                stb.setStyle(StyledTitleBar.STYLE_SEARCH);
            }
        });
        rightSearchItem.bind(activity);
        // Sets up the title so the left item fetched next exists.
        stb.setUpTitle();
        SimpleViewBinder.Item leftBackItem = stb.getItemByType(Items.TYPE_TITLE);
        leftBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        leftBackItem.bind(activity);
        SearchStyleDelegate delegate = stb.getSearchStyleDelegate();
        // Resets the search style before configuring its view; each call adds one more
        // TextWatcher, so calling setupForSearch twice registers the watcher twice.
        delegate.setDefault();
        ClearableEditText searchView = (ClearableEditText) delegate.getRealSearchView();
        searchView.setHint(hint);
        // setFilters replaces any filters the search view already had with this single filter.
        searchView.setFilters(new InputFilter[]{CharFilter.wnrCharFilter()});
        searchView.addTextChangedListener(watcher);
    }

    /**
     * 添加一个类型为2的menu
     *
     * @param click 点击时的响应事件
     */
    public void addMenuAdd(View.OnClickListener click) {
        stb.getMenuBinder().addMenu(activity, Items.TYPE_ADD, click);
    }

    /**
     * 添加某个menu
     *
     * @param type  Menu的类型
     * @param click 点击时的响应事件
     */
    public void addMenu(int type, View.OnClickListener click) {
        stb.getMenuBinder().addMenu(activity, type, click);
    }

    /**
     * 设置SubTitle
     *
     * @param gravity    SubTitle的位置
     * @param clickEvent 点击Subtitle时的响应操作
     */
    public void addSubTitle(int gravity, View.OnClickListener clickEvent) {
        stb.getTitleBinder().addSubTitle(activity, gravity, clickEvent);
    }

    /**
     * 添加一个默认的SubTitle，不添加点击事件
     */
    public void addSubTitle() {
        stb.getTitleBinder().addSubTitle(activity, 100, null);
    }

    /**
     * 获得title layout
     *
     * @return ViewGroup
     */
    public ViewGroup getTitleLayout() {
        // The delegate stored for STYLE_START_TITLE_END_MENUS must be an
        // AndroidTitleStyleDelegate, or this cast throws ClassCastException.
        AndroidTitleStyleDelegate delegate = (AndroidTitleStyleDelegate) stb.getStyleDelegate(StyledTitleBar.STYLE_START_TITLE_END_MENUS);
        return delegate.getTitleLayout();
    }

    /**
     * Returns true when it consumed the back press: in any other style, such as search, it
     * restores the start-title style and clears the search text. false tells the caller to go on
     * with normal back handling.
     */
    public boolean handleBackPressed() {
        if (stb.getStyle() != StyledTitleBar.STYLE_START_TITLE_END_MENUS) {
            stb.setStyle(StyledTitleBar.STYLE_START_TITLE_END_MENUS);
            resetSearch();
            return true;
        }
        return false;
    }

    /**
     * 清空搜索框
     */
    public void resetSearch() {
        // Only the text is cleared; the hint, the filter and the watchers added in setupForSearch
        // stay in place.
        ClearableEditText searchView = (ClearableEditText) stb.getSearchStyleDelegate().getRealSearchView();
        searchView.setText("");
    }
    public void setSearchVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden search icon takes up no room in the bar.
        stb.getViewByType(Items.TYPE_SEARCH).setVisibility( visible ? View.VISIBLE : View.GONE);

    }
    public void setTitle(CharSequence charSequence) {
        stb.getTitleBinder().setTitle(activity, charSequence);
    }
    public void setTitle(CharSequence charSequence, View.OnClickListener click) {
        stb.getTitleBinder().setTitle(activity, charSequence, click);
    }

    public void setSubTitle(String subTitle) {
        // The subtitle item must already exist, for example through addSubTitle, and must be a
        // TextItem for this cast to work.
        SimpleViewBinder.TextItem subTitleItem = (SimpleViewBinder.TextItem) stb.getItemByType(Items.TYPE_SUB_TITLE);
        subTitleItem.setText(subTitle);
        subTitleItem.bind(activity);
    }

    /**
     * 动态设置高度为wrap_content
     */
    public void makeTitleLayoutWrapContent() {
        // 设置自定义Title时的高度为wrap_content
        ViewGroup ll_title = getTitleLayout();
        // Changes the existing params and sets them back so the view lays itself out again; the
        // title layout must already have params, meaning it has a parent.
        ViewGroup.LayoutParams layoutParams = ll_title.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll_title.setLayoutParams(layoutParams);
    }

    /**
     * Click callback accepted by one setupForBack overload.
     */
    public interface OnItemClickInterface {
        void OnItemClick(View view);
    }

}
