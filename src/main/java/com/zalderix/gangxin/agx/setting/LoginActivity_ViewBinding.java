/*
 * Connects LoginActivity's login form views to its fields and routes clicks on three of them to
 * one handler. The constructor looks up each view in the source view and casts it to the field's
 * type. The three clickable views are also kept in private fields, because unbind must detach
 * their listeners and not just null the activity's references. unbind may run once; after it the
 * activity's view fields are null and must not be touched.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Nulled on unbind; a null value marks the binding as already released.
     */
    private LoginActivity target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View modifyGetvcodeView;
    private View tvLinkView;
    private View tvChangePasswordView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the decor view, so the activity's layout must already be set or every required
        // lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the source view or its view has
        // another type, so the layout must contain all fourteen ids.
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", RadioButton.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", RadioButton.class);
        target.llLoginType = Utils.findRequiredViewAsType(source, R.id.ll_login_type, "field 'llLoginType'", RadioGroup.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", ClearableEditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearableEditText.class);
        target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", ClearableEditText.class);
        // Lookup and cast are split here so the same untyped view can both fill the field and
        // receive the listener.
        view = Utils.findRequiredView(source, R.id.modify_getvcode, "field 'modifyGetvcode' and method 'onViewClicked'");
        target.modifyGetvcode = Utils.castView(view, R.id.modify_getvcode, "field 'modifyGetvcode'", TextView.class);
        modifyGetvcodeView = view;
        // The debouncing listener drops clicks that arrive before the main thread runs its
        // re-enable step, so rapid taps reach onViewClicked once. The handler receives the tapped
        // view and must tell the three sources apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llInputMsg = Utils.findRequiredViewAsType(source, R.id.ll_input_msg, "field 'llInputMsg'", LinearLayout.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        view = Utils.findRequiredView(source, R.id.tv_link, "field 'tvLink' and method 'onViewClicked'");
        target.tvLink = Utils.castView(view, R.id.tv_link, "field 'tvLink'", TextView.class);
        tvLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_password, "field 'tvChangePassword' and method 'onViewClicked'");
        target.tvChangePassword = Utils.castView(view, R.id.tv_change_password, "field 'tvChangePassword'", TextView.class);
        tvChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The last two image views are bound without click handlers here.
        target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        target.ivQq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Throws on a second call, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDescription = null;
        target.tvPassword = null;
        target.tvMsg = null;
        target.llLoginType = null;
        target.etPhone = null;
        target.etPassword = null;
        target.etVcode = null;
        target.modifyGetvcode = null;
        target.llInputMsg = null;
        target.btnLogin = null;
        target.tvLink = null;
        target.tvChangePassword = null;
        target.ivWechat = null;
        target.ivQq = null;

        // Detaching the listeners keeps the anonymous classes, which capture the activity, from
        // staying attached to the views.
        modifyGetvcodeView.setOnClickListener(null);
        modifyGetvcodeView = null;
        tvLinkView.setOnClickListener(null);
        tvLinkView = null;
        tvChangePasswordView.setOnClickListener(null);
        tvChangePasswordView = null;
    }
}
