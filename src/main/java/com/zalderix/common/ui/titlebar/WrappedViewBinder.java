/*
 * Adapts a SimpleViewBinder to the view, item, title and menu binder interfaces, creating the
 * SimpleViewBinder on demand. bind records the parent weakly. If no SimpleViewBinder exists yet,
 * the bind is marked pending and is carried out when one is set, either directly or when the first
 * title or menu creates one. Later item changes rebind by clearing the parent and binding again.
 * Item creation goes through the overridable onCreateMenuItem and onCreateTitleItem hooks, which
 * return null in this class.
 */
package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heaven7.core.util.DimenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * wrap implements of {@link ViewBinder}, {@link ItemBinder}, {@link TitleBinder}, {@link MenuBinder}.
 */
public class WrappedViewBinder implements ViewBinder, ItemBinder, TitleBinder, MenuBinder {
    /**
     * Spacing between menu items in dip, converted to pixels when a menu binder is built.
     */
    private static final int MENU_SPACE = 10;

    private SimpleViewBinder mBinder;
    /**
     * Weak reference, so this binder does not keep the parent view alive.
     */
    private WeakReference<ViewGroup> mWeakParent;
    /**
     * True when bind was called before any SimpleViewBinder existed.
     */
    private boolean mPendingBind;

    /**
     * get the SimpleViewBinder.
     *
     * @return the SimpleViewBinder.
     */
    public SimpleViewBinder getSimpleViewBinder() {
        return mBinder;
    }

    /**
     * set the SimpleViewBinder.
     *
     * @param binder the SimpleViewBinder used to bind
     */
    public void setSimpleViewBinder(SimpleViewBinder binder) {
        mBinder = binder;
        handleBind();
    }

    private void handleBind() {
        // mWeakParent is always set when the flag is true, because only bind sets the flag; if the
        // parent was collected the flag stays true.
        if (mPendingBind) {
            ViewGroup parent = mWeakParent.get();
            if (parent != null) {
                mPendingBind = false;
                mBinder.bind(parent);
            }
        }
    }

    private void rebind() {
        ViewGroup parent = mWeakParent != null ? mWeakParent.get() : null;
        if (parent != null) {
            // Existing children are removed first so binding again does not duplicate views; does
            // nothing if bind was never called or the parent was collected.
            parent.removeAllViews();
            mBinder.bind(parent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bind(ViewGroup parent) {
        mWeakParent = new WeakReference<>(parent);
        if (mBinder != null) {
            mPendingBind = false;
            mBinder.bind(parent);
        } else {
            mPendingBind = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewByType(int type) {
        if (mBinder != null) {
            return (T) mBinder.getViewByType(type);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SimpleViewBinder.Item getItemByType(int type) {
        if (mBinder != null) {
            return mBinder.getItemByType(type);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addItem(SimpleViewBinder.Item item) {
        // Requires a SimpleViewBinder to be set already; unlike addMenu this does not create one
        // or rebind.
        mBinder.addItem(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addMenu(Context context, int menuType, View.OnClickListener listener) {
        SimpleViewBinder.Item item = onCreateMenuItem(context, menuType);
        item.setType(menuType);
        item.setOnClickListener(listener);
        // The first menu creates the SimpleViewBinder, which also runs any pending bind; later
        // menus are appended and the parent is rebound.
        if (mBinder == null) {
            SimpleViewBinder newBinder = new SimpleViewBinder.Builder()
                    .setSpace(DimenUtil.dip2px(context, MENU_SPACE))
                    .addItem(item)
                    .build();
            setSimpleViewBinder(newBinder);
        } else {
            mBinder.addItem(item);
            rebind();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMenus(Context context, int... menuTypes) {
        List<SimpleViewBinder.Item> menuItems = new ArrayList<>();
        for (int type : menuTypes) {
            SimpleViewBinder.Item item = onCreateMenuItem(context, type);
            item.setType(type);
            menuItems.add(item);
        }
        // Replaces every item with the new list; an empty menuTypes array clears the items of an
        // existing binder and rebinds.
        if (mBinder == null) {
            SimpleViewBinder newBinder = new SimpleViewBinder.Builder()
                    .setSpace(DimenUtil.dip2px(context, MENU_SPACE))
                    .setItems(menuItems)
                    .build();
            setSimpleViewBinder(newBinder);
        } else {
            mBinder.setItems(menuItems);
            rebind();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(Context context, CharSequence title) {
        // Passes firstSet false, so a null listener leaves any existing title listener in place.
        setTitle(context, title, null, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(Context context, CharSequence title, View.OnClickListener listener) {
        // Passes firstSet true, so the given listener is always applied, even null, which clears
        // an earlier one.
        setTitle(context, title, listener, true);
    }

    private void setTitle(Context context, CharSequence title, View.OnClickListener listener, boolean firstSet) {
        // A null context returns silently without changing anything.
        if (context == null)
            return;
        // With no SimpleViewBinder yet, a new one is built holding only the title item with 3 dip
        // spacing; otherwise the existing title item is updated in place.
        if (mBinder == null) {
            SimpleViewBinder.TextItem item = onCreateTitleItem(context, Items.TYPE_TITLE);
            item.setType(Items.TYPE_TITLE);
            item.setText(title);
            if (firstSet || listener != null) {
                item.setOnClickListener(listener);
            }
            SimpleViewBinder newBinder = new SimpleViewBinder.Builder()
                    .setSpace(DimenUtil.dip2px(context, 3))
                    .addItem(item)
                    .build();
            setSimpleViewBinder(newBinder);
        } else {
            // If the existing binder has no title item, for example one built only from menus, the
            // title is not added.
            SimpleViewBinder.Item titleItem = getItemByType(Items.TYPE_TITLE);
            if (titleItem != null) {
                SimpleViewBinder.TextItem tiTextItem = (SimpleViewBinder.TextItem) titleItem;
                tiTextItem.setText(title);
                if (firstSet || listener != null) {
                    tiTextItem.setOnClickListener(listener);
                }
                // The item is bound again with the context instead of rebinding the whole parent.
                tiTextItem.bind(context);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubTitle(Context context, int seq, View.OnClickListener listener) {
        // A sub title needs an existing SimpleViewBinder, normally created by setTitle.
        if(mBinder == null){
            throw new IllegalStateException("sub title only exist when title exist");
        }
        SimpleViewBinder.TextItem subTitle = onCreateTitleItem(context, Items.TYPE_SUB_TITLE);
        subTitle.setOnClickListener(listener);
        // The sub title is appended after the current items, then the parent is rebound so it
        // appears.
        mBinder.addItem(subTitle);
        //rebind
        rebind();
    }

    /**
     * called on create a menu item when attempt add menu.
     *
     * @param context  the context
     * @param menuType the menu type
     * @return the menu item. return to add.
     */
    protected SimpleViewBinder.Item onCreateMenuItem(Context context, int menuType) {
        //to solve the super impl.
        return null;
    }

    /**
     * called on create the title Item.
     *
     * @param context  the context
     * @param titleType the title type
     * @return the title item to create.
     * @see #setTitle(Context, CharSequence)
     */
    protected SimpleViewBinder.TextItem onCreateTitleItem(Context context, int titleType) {
        //to solve the super impl.
        return null;
    }
}
