/*
 * A title bar view that inflates its own layout once XML inflation finishes, binds its title,
 * back, menu and minimize views, and exposes them through ITitleBar. Menu entries are kept in a
 * list, and tapping the menu icon turns the current list into a MenusDialog whose rows each run
 * their entry's action and then close the dialog. setMinimizeAction and setMenuColor act on the
 * minimize and menu icons directly.
 */
package com.zalderix.gangxin.common.microprogram;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;

import java.util.ArrayList;
import java.util.List;

public final class TitleBar extends FrameLayout implements ITitleBar {

    @BindView(R.id.tv_title)
    TextView mTv_title;
    @BindView(R.id.iv_back)
    ImageView mIv_back;
    @BindView(R.id.iv_more)
    ImageView mIv_menus;
    @BindView(R.id.iv_min)
    ImageView mIv_min;

    /**
     * Menu entries in insertion order. The list is read again each time the dialog opens, so
     * additions and removals take effect on the next tap.
     */
    private final List<MenuItem> mList = new ArrayList<>();
    /**
     * The dialog that is showing, or null once a row click has dismissed it.
     */
    private MenusDialog mMenuDialog;

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation and binding happen here rather than in the constructors, so the bound view
        // fields stay null until onFinishInflate has run.
        LayoutInflater.from(getContext()).inflate(R.layout.view_title_bar, this);
        ButterKnife.bind(this, this);

        mIv_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
    }

    @Override
    public TextView getTitleView() {
        return mTv_title;
    }

    @Override
    public ImageView getBackView() {
        return mIv_back;
    }

    @Override
    public ImageView getMenuView() {
        return mIv_menus;
    }

    @Override
    public void addMenuItem(MenuItem item) {
        mList.add(item);
    }

    @Override
    public void removeMenuItemByCategory(int category) {
        // Loops over a copy because removing from mList while iterating it would throw
        // ConcurrentModificationException. Every entry with a matching category is removed.
        List<MenuItem> list = new ArrayList<>(mList);
        for (MenuItem item : list) {
            if (item.getCategory() == category) {
                mList.remove(item);
            }
        }
    }

    @Override
    public void setMenuColor(int color) {
        // The minimize icon is tinted along with the menu icon, so both always share one color.
        TintDrawableHelper.tintImageView(mIv_menus, color);
        TintDrawableHelper.tintImageView(mIv_min, color);
    }

    private void showMenuDialog() {
        List<MenusDialog.Item> items = new ArrayList<>();
        for (final MenuItem item : mList) {
            MenusDialog.Item dialogItem = new MenusDialog.Item();
            dialogItem.setText(item.getText());
            dialogItem.setTextColor(Color.BLACK);
            dialogItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs before the dismiss, so it executes while the dialog is still
                    // on screen.
                    item.getAction().run();
                    dismissMenuDialog();
                }
            });
            items.add(dialogItem);
        }

        // A new dialog is built on every tap, and it replaces the reference to any earlier one.
        mMenuDialog = new MenusDialog.Builder()
                .setContext(getContext())
                .setLayoutId(R.layout.dialog_menus)
                .setItemsRootViewId(R.id.vg_menus)
                .setCancelViewId(R.id.tv_cancel)
                .setItemLayoutId(R.layout.view_item)
                .setItemTextViewId(R.id.tv_item)
                .addItems(items)
                .build();
        mMenuDialog.show();
    }

    /**
     * Clearing the field after dismiss makes a second call do nothing.
     */
    private void dismissMenuDialog() {
        if (mMenuDialog != null) {
            mMenuDialog.dismiss();
            mMenuDialog = null;
        }
    }

    @Override
    public void setMinimizeAction(final Runnable action) {
        // Replaces any earlier minimize listener. The action must be non-null by the time the icon
        // is tapped.
        mIv_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

}
