/*
 * Binds the search box at the top of the recent-contact list, which is a text field with a clear
 * button. Each bind does three things: it wires the clear button to empty the field, consumes
 * Enter key events, and installs a new TextWatcher. The watcher toggles the clear button and
 * forwards every edit to an EtSearchChangeCallBack. The callback is taken from the adapter when it
 * is a RecentContactAdapter, or set later through setEtSearchChangeCallBack. The watcher reads the
 * field when an edit happens, so a callback set after binding still takes effect without a rebind.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.EtSearchChangeCallBack;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SearchViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, RecentContact> {

    RecentContactAdapter adapter;
    private EtSearchChangeCallBack etSearchChangeCallBack;

    public void setEtSearchChangeCallBack(EtSearchChangeCallBack etSearchChangeCallBack) {
        this.etSearchChangeCallBack = etSearchChangeCallBack;
    }

    public SearchViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
        // If the adapter is not a RecentContactAdapter, the cast throws and the exception is
        // swallowed. Both adapter and callback then stay null until a callback is set explicitly.
        try {
            this.adapter = (RecentContactAdapter) adapter;
            etSearchChangeCallBack = this.adapter.getSearchCallback();
        } catch (Exception e) {

        }
    }

    @Override
    public void convert(final BaseViewHolder holder, final RecentContact item, int position, boolean isScrolling) {
        EditText etSearch = (EditText) holder.getView(R.id.et_search);
        ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions deliver no key event
                if (event == null) {
                    return false;
                }
                int keyCode = event.getKeyCode();
                // Returning true consumes Enter so the field's default action does not run. Every
                // other key returns false and keeps its normal handling.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });

        // Views are recycled, so the previous bind's watcher is kept in the field's tag and
        // removed before a new one is added. Without this, each rebind would stack another
        // watcher, and one edit would call the callback several times.
        Object oldWatcher = etSearch.getTag(R.id.et_search);
        if (oldWatcher instanceof TextWatcher) {
            etSearch.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The clear button shows only while there is text. For example, deleting the last
                // character hides it.
                if (TextUtils.isEmpty(arg0)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etSearchChangeCallBack != null) {
                    String string = editable != null ? editable.toString() : "";
                    // The callback receives the full current text and the field itself, not just
                    // the changed range.
                    etSearchChangeCallBack.etSearchChange(string, etSearch);
                }
            }
        };
        etSearch.addTextChangedListener(watcher);
        etSearch.setTag(R.id.et_search, watcher);
    }

    @Override
    public void setMultiSelectState(boolean selected) {

    }
}
