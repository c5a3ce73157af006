/*
 * Fills the twelve view fields of HeaderViewHolder from the header row's view tree and clears them
 * again in unbind. The constructor must get a root that contains every listed id, because each
 * lookup is required. After unbind the holder's fields are all null, so the adapter's header code
 * must not touch the holder after that. Each field here matches the @BindView id declared on the
 * holder.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class TodoDetailAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private TodoDetailAdapter.HeaderViewHolder target;

    public TodoDetailAdapter$HeaderViewHolder_ViewBinding(TodoDetailAdapter.HeaderViewHolder target,
                                                          View source) {
        this.target = target;

        // Every lookup uses the required variant, so a missing id or a view of another class
        // throws at once, and the message names the field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", HeadImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
        target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
        // ll_container is cast to TableLayout. The adapter's header code removes its children and
        // then adds one view per form row into it.
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", TableLayout.class);
        // The field swSign is paired with the id sign_toggle, so renaming either side must keep
        // the two in step.
        target.swSign = Utils.findRequiredViewAsType(source, R.id.sign_toggle, "field 'swSign'", Switch.class);
        target.llSign = Utils.findRequiredViewAsType(source, R.id.ll_sign, "field 'llSign'", LinearLayout.class);
        target.imgAdd = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'imgAdd'", ImageView.class);
        target.tvStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tvStep'", TextView.class);
        target.llStep = Utils.findRequiredViewAsType(source, R.id.ll_step, "field 'llStep'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TodoDetailAdapter.HeaderViewHolder target = this.target;
        // target is copied to a local and nulled before the fields are cleared, so a repeated
        // unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imgHead = null;
        target.tvNickname = null;
        target.tvDate = null;
        target.tvText1 = null;
        target.tvText2 = null;
        target.llContainer = null;
        target.swSign = null;
        target.llSign = null;
        target.imgAdd = null;
        target.tvStep = null;
        target.llStep = null;
    }
}
