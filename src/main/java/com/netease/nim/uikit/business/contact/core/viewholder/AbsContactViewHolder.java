package com.netease.nim.uikit.business.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;

/**
 * The view of one row of a {@link ContactDataAdapter}: inflated once, refreshed for each item it
 * shows. The adapter makes holders through their no-argument constructor.
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    /** What a row may show, as the screen decides. */
    public interface Callback {
        boolean shouldShowJob();
    }

    protected Context context;

    protected Callback mCallback;

    private View view;

    public final View create(Context context, Callback callback) {
        this.context = context;
        this.mCallback = callback;
        this.view = inflate(LayoutInflater.from(context));
        return view;
    }

    public View getView() {
        return view;
    }

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(ContactDataAdapter adapter, int position, T item);
}
