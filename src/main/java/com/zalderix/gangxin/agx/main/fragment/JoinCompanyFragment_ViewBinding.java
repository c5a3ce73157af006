/*
 * Binds JoinCompanyFragment's tvJoin and tvCreate. Each is found by id, cast into the fragment's
 * field and given a debouncing click listener that calls onJoinClicked or onCreateClicked. unbind
 * clears the fields and listeners and may be called only once.
 */
package com.zalderix.gangxin.agx.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class JoinCompanyFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a second unbind finds it null and throws IllegalStateException.
     */
    private JoinCompanyFragment target;

    private View tvJoinView;
    private View tvCreateView;

    public JoinCompanyFragment_ViewBinding(final JoinCompanyFragment target, View source) {
        this.target = target;

        View view;
        // Throws if tv_join is missing from source or is not a TextView, and the description names
        // the field and method that required it.
        view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onJoinClicked'");
        target.tvJoin = Utils.castView(view, R.id.tv_join, "field 'tvJoin'", TextView.class);
        tvJoinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onJoinClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onCreateClicked'");
        target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
        tvCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCreateClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        JoinCompanyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvJoin = null;
        target.tvCreate = null;

        // Detaching each listener drops the reference to the fragment that the anonymous listener
        // captured.
        tvJoinView.setOnClickListener(null);
        tvJoinView = null;
        tvCreateView.setOnClickListener(null);
        tvCreateView = null;
    }
}
